/*
 * Holds a collapsible section header: a divider, a title, an arrow image and the header layout.
 * Clicks on the whole row go to MultiActionClickListener mode 0, which flips the section open or
 * closed. clickState is not set here, yet mode 0 reads the adapter and holder from it, so it must
 * be assigned before the first click.
 */
package app.groupmessage;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.internal.measurement.s0_2;

public final class SectionHeaderViewHolder extends RecyclerView.ViewHolder {
    public s0_2 clickState;
    public final View divider;
    public final TextView titleView;
    public final ImageView arrowView;
    public final ConstraintLayout headerLayout;
    // the names MemberSelectAdapter binds the same views by
    public final View background;
    public final TextView titleText;
    public final View rootView;
    public final ImageView checkCheckbox;

    public SectionHeaderViewHolder(View view) {
        super(view);
        divider = view.findViewById(2131363355);
        titleView = (TextView) view.findViewById(2131363761);
        arrowView = (ImageView) view.findViewById(2131362485);
        headerLayout = (ConstraintLayout) view.findViewById(2131362111);
        // Each alias refers to the same object as its pair: background is divider, titleText is
        // titleView, rootView is headerLayout and checkCheckbox is arrowView.
        background = divider;
        titleText = titleView;
        rootView = headerLayout;
        checkCheckbox = arrowView;
        view.setOnClickListener(new MultiActionClickListener(0, this));
    }
}
