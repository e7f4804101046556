/*
 * Turns each change of checked radio button into an immediate mute request on the dialog. The
 * option index is the checked button's position among all of the group's children, which is the
 * numbering sendMuteRequest expects.
 */
package app.groupmessage;

import android.widget.RadioGroup;

public final class RadioCheckListener implements RadioGroup.OnCheckedChangeListener {
    public final RadioGroup group;
    public final MuteDialogFragment owner;

    public RadioCheckListener(MuteDialogFragment muteDialogFragment, RadioGroup radioGroup) {
        this.owner = muteDialogFragment;
        this.group = radioGroup;
    }

    @Override // android.widget.RadioGroup.OnCheckedChangeListener
    public final void onCheckedChanged(RadioGroup radioGroup, int i) {
        RadioGroup options = this.group;
        this.owner.sendMuteRequest(options.indexOfChild(options.findViewById(options.getCheckedRadioButtonId())));
    }
}
