/*
 * Relays focus changes from a group-info input field to
 * EditGroupInfoFragment.viewChangeByListener, using a field ID so one class serves several fields:
 * ID 0 passes the name clear button, and any other ID passes the description clear button.
 */
package app.groupmessage;

import android.view.View;

/**
 * A single FocusChangeListener for multiple input fields, distinguished by ID.
 */
public final class FieldFocusListener implements View.OnFocusChangeListener {
    public final int fieldId;
    public final EditGroupInfoFragment owner;

    public FieldFocusListener(EditGroupInfoFragment owner, int fieldId) {
        this.fieldId = fieldId;
        this.owner = owner;
    }
    @Override
    public void onFocusChange(View view, boolean isFocused) {
        // Passes null as the text because a focus change carries no edited content, and the focus
        // flag goes through unchanged.
        switch (fieldId) {
            case 0:
                EditGroupInfoFragment.viewChangeByListener(owner, null, 0, owner.clearNameButton, owner.descriptionInput, isFocused);
                break;
            default:
                EditGroupInfoFragment.viewChangeByListener(owner, null, 1, owner.clearDescriptionButton, owner.descriptionInput, isFocused);
        }
    }
}
