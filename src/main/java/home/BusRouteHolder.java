package home;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Entry row of a Home feed section: title and date. A tap opens the entry (ClickDispatcher kind
 * 5) on the Home screen routeCallback belongs to.
 */
public final class BusRouteHolder extends RecyclerView.ViewHolder {
    public final TextView titleText;
    public final TextView dateText;
    public BusRouteCallback routeCallback;

    public BusRouteHolder(View itemView) {
        super(itemView);
        titleText = itemView.findViewById(com.ralravik.eclassstudent.R.id.title);
        dateText = itemView.findViewById(com.ralravik.eclassstudent.R.id.date);
    }
}
