/*
 * Dialog button listener whose mode picks the action. In mode 0, target is an ActionClickListener
 * that points at a TemperatureRecordFragment. The tapped photo's parent view leaves photoContainer
 * and the photoMap entry keyed by the listener's position is removed, and only then does
 * updateSaveButton run, so it sees the photo gone. Any other mode hands payload, a string, to
 * WebViewFragment.uploadFile.
 */
package app.torsatro;

import android.content.DialogInterface;
import android.view.View;

import app.voicerecord.WebViewFragment;

public final class DialogClickHandler implements DialogInterface.OnClickListener {
    public final Object target;
    public final int mode;
    public final Object payload;

    public DialogClickHandler(Object target, int mode, Object payload) {
        this.mode = mode;
        this.target = target;
        this.payload = payload;
    }



    @Override
    public void onClick(DialogInterface dialog, int which) {
        Object obj;

        switch (mode) {
            case 0:

                obj = target;
            ((TemperatureRecordFragment) ((ActionClickListener) obj).target).photoContainer.removeView((View) ((View) payload).getParent());
            ((TemperatureRecordFragment) ((ActionClickListener) obj).target).photoMap.remove(Integer.valueOf(((ActionClickListener) obj).position));
            ((TemperatureRecordFragment) ((ActionClickListener) obj).target).updateSaveButton();
                return;
            default:
                ((WebViewFragment) target).uploadFile((String) payload);
        }
    }
}
