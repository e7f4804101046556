package app.torsatro;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * The views of one declaration row, kept in the row's tag by DeclarationAdapter.
 */
public final class DeclarationViewHolder {
    public TextView dateView;
    public TextView remarkView;
    public TextView tempView;
    public TextView statusView;
    public ImageView iconView;
    public TextView resultView;
}
