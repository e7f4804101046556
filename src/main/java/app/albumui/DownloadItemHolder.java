/*
 * Holds the widgets of one download-list row, finding each child view by resource id once when the
 * holder is created. ClickHandler disables actionButton on tap so the same row cannot queue its
 * download twice.
 */
package app.albumui;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public final class DownloadItemHolder extends RecyclerView.ViewHolder {
    public final Button actionButton;
    public final ImageView iconView;
    public final ProgressBar progressBar;
    public final TextView statusView, subtitleView, titleView;

    public DownloadItemHolder(View view) {
        super(view);
        titleView = (TextView) view.findViewById(2131363787);
        progressBar = (ProgressBar) view.findViewById(2131363023);
        actionButton = (Button) view.findViewById(2131362021);
        subtitleView = (TextView) view.findViewById(2131363724);
        statusView = (TextView) view.findViewById(2131363568);
        iconView = (ImageView) view.findViewById(2131362450);
    }
}
