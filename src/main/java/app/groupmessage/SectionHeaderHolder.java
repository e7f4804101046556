/*
 * Caches a section header row's root view, title TextView and count TextView at construction; a
 * text field is null if the inflated layout lacks its id.
 */
package app.groupmessage;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ralravik.eclassstudent.R;

public final class SectionHeaderHolder extends RecyclerView.ViewHolder {

    public final TextView titleText;
    public final TextView countText;
    public final View rootView;

    public SectionHeaderHolder(View iv) {

        super(iv);

        // cache views

        rootView = iv;
        titleText = iv.findViewById(R.id.l_1_1);
        countText = iv.findViewById(R.id.l_count);

    }
}
