package app.textfield;

import android.widget.AutoCompleteTextView;

/**
 * The drop-down end icon of a text field: opens or closes the field's list.
 */
public final class DropdownIconDelegate {
    public AutoCompleteTextView autoCompleteTextView;

    public void togglePopup() {
        if (autoCompleteTextView.isPopupShowing()) {
            autoCompleteTextView.dismissDropDown();
        } else {
            autoCompleteTextView.showDropDown();
        }
    }
}
