/*
 * Supplies list rows for two screens, chosen by which constructor set kind. Kind 0 colours
 * temperature spinner rows by position. Kind 1 renders date picker year cells and marks the one
 * that matches the picker's selected year.
 */
package app.torsatro;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.ralravik.eclassstudent.R;
import com.fourmob.datetimepicker.date.TextViewWithCircularIndicator;

import java.util.ArrayList;

import app.datepicker.DatePickerController;

/**
 * kind and owner are set only by the constructors. kind 0 means the owner is the temperature
 * fragment, and kind 1 means it is the date picker controller.
 */
public final class SpinnerItemAdapter extends ArrayAdapter {
    public final int kind;
    public final Object owner;

    public SpinnerItemAdapter(DatePickerController owner, FragmentActivity context, ArrayList list) {
        super(context, R.layout.date_picker_year_item, list);
        this.kind = 1;
        this.owner = owner;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        switch (this.kind) {
            case 0: {
                View view = super.getView(position, convertView, parent);
                TextView tv = (TextView) view.findViewById(android.R.id.text1);
                // -65536 is 0xFFFF0000, which is opaque red. Row 0 uses the chart red resource,
                // and every row after row 1 uses the chart orange.
                if (position == 1) {
                    tv.setTextColor(-65536); // red
                } else {
                    TemperatureRecordFragment fragment = (TemperatureRecordFragment) owner;
                    if (position == 0) {
                        tv.setTextColor(fragment.getResources().getColor(R.color.ChartColor_Red));
                    } else {
                        tv.setTextColor(fragment.getResources().getColor(R.color.ChartColor_Orange));
                    }
                }
                return view;
            }
            default: {
                // Assumes the root view of date_picker_year_item is a
                // TextViewWithCircularIndicator, since the base adapter inflates that layout.
                TextViewWithCircularIndicator yearView = (TextViewWithCircularIndicator) super.getView(position, convertView, parent);
                yearView.requestLayout();
                // The cell text is parsed as the year. Text that is not a number throws
                // NumberFormatException.
                int yearValue = Integer.valueOf(yearView.getText().toString());
                DatePickerController controller = (DatePickerController) owner;
                boolean shouldDraw = controller.picker.getSelectedDay().year == yearValue;
                // Recycled views are reused, so the indicator is turned on or off here for every
                // cell.
                yearView.drawIndicator(shouldDraw);
                if (shouldDraw) {
                    // Records the highlighted cell on the controller. A cell that does not match
                    // the year leaves the earlier value in place.
                    controller.selectedView = yearView;
                }
                return yearView;
            }
        }
    }

    public SpinnerItemAdapter(TemperatureRecordFragment activity, Context context, ArrayList items) {
        super(context, android.R.layout.simple_list_item_1, items);
        this.kind = 0;
        this.owner = activity;
    }
}
