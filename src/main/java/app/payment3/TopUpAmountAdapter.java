/*
 * Builds one centred TextView cell per label for the amount grid. Every getView reads the
 * fragment's selectedAmountIndex again, so a new choice shows once the grid redraws.
 */
package app.payment3;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.ralravik.eclassstudent.R;

import java.util.ArrayList;

/**
 * The top-up amounts as grid cells ("$100"...); the cell of the amount chosen on the screen is
 * shown selected, the others plain.
 */
public final class TopUpAmountAdapter extends ArrayAdapter {
    public final PaymentTopUpFragment fragment;
    public final ArrayList labels;

    public TopUpAmountAdapter(PaymentTopUpFragment fragment, Context context, ArrayList labels, ArrayList objects) {
        super(context, android.R.layout.simple_list_item_1, objects);
        this.fragment = fragment;
        this.labels = labels;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled TextView is reused. Any other recycled view is replaced by a new TextView, so
        // the layout passed to super is never inflated.
        TextView cell = convertView instanceof TextView ? (TextView) convertView : new TextView(getContext());
        cell.setGravity(Gravity.CENTER);
        // The cell count comes from objects through super, while the text comes from labels.
        // Labels therefore needs at least as many entries as objects, or get throws.
        cell.setText((String) labels.get(position));
        boolean selected = position == fragment.selectedAmountIndex;
        cell.setSelected(selected);
        cell.setBackgroundResource(selected ? R.drawable.bg_ffffff_8dp_top_bot_960 : R.drawable.bg_ffffff_8dp_top_bot_940);
        cell.setTextColor(getContext().getResources().getColor(selected ? R.color.v1_income_amount_text_color : R.color.payment_amount_default_text_color));
        return cell;
    }
}
