/*
 * Holds the three text views of one payment row, with no behaviour of its own.
 */
package app.epayment;

import android.widget.TextView;

public final class PaymentViews {
    public TextView labelView;
    public TextView statusView;
    public TextView valueView;
}
