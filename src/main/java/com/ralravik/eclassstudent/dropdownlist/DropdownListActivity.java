package com.ralravik.eclassstudent.dropdownlist;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import app.adapter.ItemClickListener;

import com.google.android.gms.internal.measurement.s0_2;

import java.util.ArrayList;

/**
 * A one-choice list over the screen that opened it, such as the push inbox's category filter.
 * The opener sets the rows, the checked row and the holder of its choice in the static fields
 * before starting it; ItemClickListener answers the pick and clears them.
 */
public class DropdownListActivity extends AppCompatActivity {

    public static ArrayList dropdownItems;
    public static int selectedIndex = -1;
    public static s0_2 measurementHandle;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ListView listView = new ListView(this);
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        listView.setAdapter(new ArrayAdapter<Object>(this, android.R.layout.simple_list_item_single_choice, dropdownItems));
        if (selectedIndex >= 0) {
            listView.setItemChecked(selectedIndex, true);
        }
        listView.setOnItemClickListener(new ItemClickListener(13, this));
        setContentView(listView);
    }
}
