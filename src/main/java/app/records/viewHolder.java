package app.records;

import android.view.View;

/**
 * Keeps the child views of one payment record row: the plain row (date, type, total, fee) or the
 * detailed one (its own date, type, total and fee, the description and the payment method).
 */
public final class viewHolder {
	public View dateView;
	public View typeView;
	public View totalView;
	public View feeView;
	public View detailDateView;
	public View descriptionView;
	public View paymentMethodView;
	public View detailTypeView;
	public View detailTotalView;
	public View detailFeeView;
}
