package app.datepicker;

import com.fourmob.datetimepicker.date.DatePickerDialog;
import com.fourmob.datetimepicker.date.TextViewWithCircularIndicator;

/**
 * The year list of the date picker: the picker whose selected year it marks, and the row that
 * shows that year (SpinnerItemAdapter's year rows set it).
 */
public final class DatePickerController {
    public final DatePickerDialog picker;
    public TextViewWithCircularIndicator selectedView;

    public DatePickerController(DatePickerDialog picker) {
        this.picker = picker;
    }
}
