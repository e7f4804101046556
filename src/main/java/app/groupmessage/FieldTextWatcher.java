/*
 * Forwards each finished edit of a group-info input field to
 * EditGroupInfoFragment.viewChangeByListener, choosing by field ID: 0 sends the name field with
 * its clear button, and any other value sends the description field with its clear button.
 */
package app.groupmessage;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * A single TextWatcher for multiple input fields, distinguished by ID.
 */
public final class FieldTextWatcher implements TextWatcher {

    public final int fieldId;
    public final EditGroupInfoFragment owner;

    public FieldTextWatcher(EditGroupInfoFragment owner, int fieldId) {
        this.fieldId = fieldId;
        this.owner = owner;
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
    }

    @Override
    public void afterTextChanged(Editable editable) {
        // Only afterTextChanged reacts; it hands on the edited text with a fixed true in the slot
        // where the focus listener passes the focus state.
        switch (fieldId) {
            case 0:
                EditGroupInfoFragment.viewChangeByListener(owner, editable, 0, owner.clearNameButton, owner.nameInput, true);
                break;
            default:
                EditGroupInfoFragment.viewChangeByListener(owner, editable, 1, owner.clearDescriptionButton, owner.descriptionInput, true);
        }
    }
}
