/*
 * Holds one route row's position, bus string and direction. host.context must be the
 * BusRouteListActivity: only null is checked, and any other context makes the cast throw. On click
 * the values go out as "SelectBusInfo", "selectBusString" and "selectDirectionBus", and the
 * activity finishes with result code 1, which matches the request code BusStopFragment uses for
 * this list.
 */
package app.bus;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.ralravik.eclassstudent.busRoute.BusRouteListActivity;

import app.background.MultiTypeAdapter;

// Click listener on a route list item - returns the selected route to the calling activity and closes it
public final class BusRouteSelectListener implements View.OnClickListener {
    public final MultiTypeAdapter host;
    public final RecyclerView.ViewHolder holder;
    public final int position;
    public final String busString;
    public final String directionBus;

    public BusRouteSelectListener(MultiTypeAdapter host, RecyclerView.ViewHolder holder, int position, String busString, String directionBus) {
        this.host = host;
        this.holder = holder;
        this.position = position;
        this.busString = busString;
        this.directionBus = directionBus;
    }

    @Override
    public final void onClick(View view) {
        Activity activity = (BusRouteListActivity) this.host.context;
        if (activity != null) {
            View itemView = this.holder.itemView;
            Intent intent = activity.getIntent();
            Bundle bundle = new Bundle();
            bundle.putInt("SelectBusInfo", this.position);
            bundle.putString("selectBusString", this.busString);
            bundle.putString("selectDirectionBus", this.directionBus);
            // Reusing getIntent() means the returned data also carries the extras the list was
            // started with, such as "busRouteInfolist".
            intent.putExtras(bundle);
            activity.setResult(1, intent);
            activity.finish();
        }
    }
}
