/*
 * Shows a list of bus routes in a vertical RecyclerView backed by MultiTypeAdapter, using a
 * parcelable list passed in by the launching screen. The toolbar gets a fixed title and a sub-page
 * menu. The menu button and the home item both lead back through onBackPressed.
 */
package com.ralravik.eclassstudent.busRoute;

import app.background.MultiTypeAdapter;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.epayment.ActionClickListener;

import com.ralravik.eclassstudent.R;
import com.ralravik.eclassstudent.includes.MyApplication;

import app.base.BaseActivity;

import java.util.ArrayList;

public class BusRouteListActivity extends BaseActivity {

    public MultiTypeAdapter adapter;
    public RecyclerView recyclerView;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MyApplication app = (MyApplication) getApplicationContext();

        setContentView(R.layout.activity_bus_route_list);
        ArrayList busInfoList = new ArrayList<>();

        //  --- toolbar ---
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        getSupportActionBar().setTitle(R.string.push_message_view_route);

        Bundle bundle = getIntent().getExtras();
        // The key "busRouteInfolist" must match the extra put by the caller. The list read here
        // replaces the empty one created above and is the list the adapter shows.
        busInfoList = bundle.getParcelableArrayList("busRouteInfolist");

        adapter = new MultiTypeAdapter(this, busInfoList);
        recyclerView = (RecyclerView) findViewById(R.id.rv_bus_route);
        recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext(), RecyclerView.VERTICAL, false));
        // Set after construction, so the adapter holds this activity as its context.
        adapter.context = BusRouteListActivity.this;
        recyclerView.setAdapter(adapter);
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_sub_page, menu);
        // ActionClickListener kind 1 is attached directly to the item. Whether
        // onOptionsItemSelected also runs for it depends on what that listener's onMenuItemClick
        // returns.
        menu.findItem(R.id.my_button_id).setOnMenuItemClickListener(new ActionClickListener(1, BusRouteListActivity.this));
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        int i = item.getItemId();
        // Home and the sub-page button both go back, and super still runs afterwards for every
        // item.
        if (i == android.R.id.home) {
             this.onBackPressed();
        } else if (i == R.id.my_button_id) {
            this.onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }




}
