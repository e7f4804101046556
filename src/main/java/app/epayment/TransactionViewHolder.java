package app.epayment;

import android.widget.TextView;

/**
 * The views of one ePayment transaction row: the short row (date, type, amount, fee, balance)
 * or, for the types with details, the detail row.
 */
public final class TransactionViewHolder {
    public TextView dateText;
    public TextView typeText;
    public TextView amountText;
    public TextView feeText;
    public TextView balanceText;
    public TextView detailDateText;
    public TextView detailDescriptionText;
    public TextView detailPaymentMethodText;
    public TextView detailTypeText;
    public TextView detailAmountText;
    public TextView detailFeeText;
    public TextView detailMethodFeeText;
    public TextView detailBalanceText;
}
