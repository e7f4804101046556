/*
 * Holds the views of a list row with an icon, a title, a subtitle, a container and a divider,
 * found once so that binding can reuse them.
 */
package home;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public final class ImageItemViewHolder extends RecyclerView.ViewHolder {
    public final ImageView iconView;
    public final TextView titleText;
    public final TextView subtitleText;
    public final View container;
    public final View divider;

    /**
     * The container, title and divider ids match those in TextItemViewHolder.
     */
    public ImageItemViewHolder(View itemView) {
        super(itemView);
        container = itemView.findViewById(2131362087);
        titleText = itemView.findViewById(2131363482);
        iconView = itemView.findViewById(2131362439);
        subtitleText = itemView.findViewById(2131362794);
        ImageView extraIcon = itemView.findViewById(2131362792);
        divider = itemView.findViewById(2131361998);
    }
}
