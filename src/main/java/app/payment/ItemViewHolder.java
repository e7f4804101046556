/*
 * Caches the container, fee text, icon and amount views of one payment row, so
 * PaymentMethodAdapter's bind step can fill them directly.
 */
package app.payment;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ralravik.eclassstudent.R;

public final class ItemViewHolder extends RecyclerView.ViewHolder {
    public final RelativeLayout container;
    public final TextView feeText;
    public final ImageView iconView;
    public final TextView amountText;

    public ItemViewHolder(View item) {
        super(item);
        this.container = (RelativeLayout) item.findViewById(R.id.container);
        // The fee text is the view with id titleText in the row layout.
        this.feeText = (TextView) item.findViewById(R.id.titleText);
        this.iconView = (ImageView) item.findViewById(R.id.iconView);
        this.amountText = (TextView) item.findViewById(R.id.amountText);
    }
}
