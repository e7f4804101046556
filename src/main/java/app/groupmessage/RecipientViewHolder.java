/*
 * Recipient row holder exposing title and subtitle TextView fields; its constructor only passes
 * the row view up.
 */
package app.groupmessage;

import android.view.View;
import android.widget.TextView;

public final class RecipientViewHolder extends BaseViewHolder {
    public TextView titleView;
    public TextView subtitleView;

    public RecipientViewHolder(View view) {
        super(view);
    }
}
