package app.widget;

import android.content.Context;
import android.widget.AutoCompleteTextView;

import app.popup.DropdownPopup;

/**
 * A text field that offers its choices in its own drop-down list (ItemClickListener kind 4: a
 * chosen row becomes the field's text and goes on to the field's item click listener).
 */
public class SaveTask extends AutoCompleteTextView {
    public DropdownPopup dropdown;

    public SaveTask(Context context) {
        super(context);
    }

    /** Shows the chosen item as the field's text without filtering the list again. */
    public static void applySelection(SaveTask field, Object item) {
        field.setText(field.convertSelectionToString(item), false);
    }
}
