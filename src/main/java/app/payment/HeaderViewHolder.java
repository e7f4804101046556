/*
 * Holds the title view of a section header row, so PaymentMethodAdapter can set the header text
 * without looking the view up again.
 */
package app.payment;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ralravik.eclassstudent.R;

public final class HeaderViewHolder extends RecyclerView.ViewHolder {
    public final TextView titleText;

    public HeaderViewHolder(View header){
        super(header);
        this.titleText = (TextView) header.findViewById(R.id.titleText);
    }
}
