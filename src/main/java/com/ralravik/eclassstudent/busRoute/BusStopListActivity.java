/*
 * Shows the stops of one bus route in a vertical RecyclerView through DownloadAdapter, using a
 * parcelable list from the launching intent. The chosen direction, both as a code and as display
 * text, is kept in public fields alongside the list. The adapter is given this activity as its
 * host. The home item and the sub-page menu button both close the screen through onBackPressed.
 */
package com.ralravik.eclassstudent.busRoute;

import app.zenvetia.adapter.DownloadAdapter;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ralravik.eclassstudent.R;
import com.ralravik.eclassstudent.includes.MyApplication;

import app.base.BaseActivity;

import java.util.ArrayList;

import app.epayment.ActionClickListener;

public class BusStopListActivity extends BaseActivity {

    public DownloadAdapter adapter;
    public RecyclerView recyclerView;
    public ArrayList busStopList;
    /**
     * Both direction fields stay null if the matching extra is absent, since Bundle.getString
     * returns null for a missing key.
     */
    public String selectedDirection;
    public String selectedDirectionString;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MyApplication app = (MyApplication) getApplicationContext();

        setContentView(R.layout.activity_bus_stop_list);
        busStopList = new ArrayList<>();

        //  --- toolbar ---
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        getSupportActionBar().setTitle(R.string.push_message_bus_stop);

        Bundle bundle = getIntent().getExtras();
        // The extra keys must match the caller's: "busStopInfolist", "selectBusDirectionString"
        // and "selectBusDirection".
        busStopList = bundle.getParcelableArrayList("busStopInfolist");
        selectedDirectionString = bundle.getString("selectBusDirectionString");
        selectedDirection = bundle.getString("selectBusDirection");

        adapter = new DownloadAdapter(busStopList);
        recyclerView = (RecyclerView) findViewById(R.id.rv_bus_stop);
        recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext(), RecyclerView.VERTICAL, false));
        // The host is set after the adapter is built and before it is attached to the list.
        adapter.host = this;
        recyclerView.setAdapter(adapter);
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_sub_page, menu);
        // Uses kind 2 of ActionClickListener, where the route list screen uses kind 1.
        menu.findItem(R.id.my_button_id).setOnMenuItemClickListener(new ActionClickListener(2, this));
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        int i = item.getItemId();
        // This is the inverted form of the route screen's test. Either the home item or the menu
        // button triggers onBackPressed, and then super handles the item.
        if (i != android.R.id.home) {
            if (i == R.id.my_button_id) {
                this.onBackPressed();
            }
        } else {
            this.onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
}
