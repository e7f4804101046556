/*
 * Caches a header row's root view and its title TextView once, at construction, so binding only
 * sets text instead of searching the view tree again.
 */
package app.groupmessage;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ralravik.eclassstudent.R;

public final class HeaderHolder extends RecyclerView.ViewHolder {

    public final TextView titleText;
    public final View rootView;

    public HeaderHolder(View iv) {

        super(iv);

        // cache views

        rootView = iv;
        titleText = iv.findViewById(R.id.l_1_1);

    }
}
