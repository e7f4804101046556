package app.payment;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

/**
 * Keeps the child views of one outstanding payment item row.
 */
public final class PaymentItemHolder {
	public View rootLayout;
	public TextView titleView;
	public TextView amountView;
	public TextView dateView;
	public Button actionButton;
}
