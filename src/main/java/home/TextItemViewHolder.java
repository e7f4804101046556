/*
 * Holds a text-only row's container, title, subtitle and divider, found once when the holder is
 * constructed.
 */
package home;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public final class TextItemViewHolder extends RecyclerView.ViewHolder {
    public final TextView titleText;
    public final TextView subtitleText;
    public final View container;
    public final View divider;

    /**
     * Only the subtitle id differs from ImageItemViewHolder's.
     */
    public TextItemViewHolder(View itemView) {
        super(itemView);
        container = itemView.findViewById(2131362087);
        titleText = itemView.findViewById(2131363482);
        subtitleText = itemView.findViewById(2131362178);
        divider = itemView.findViewById(2131361998);
    }
}
