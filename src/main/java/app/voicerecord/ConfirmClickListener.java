/*
 * Positive-button handler for the recorder dialog's two confirmations: mode 0 closes the dialog,
 * and any other mode discards the kept recording by starting a new one.
 */
package app.voicerecord;

import android.content.DialogInterface;

import app.util.FileUtil;

public final class ConfirmClickListener implements DialogInterface.OnClickListener {
    public final int mode;
    public final VoiceRecorderFragment fragment;

    public ConfirmClickListener(VoiceRecorderFragment fragment, int mode) {
        this.mode = mode;
        this.fragment = fragment;
    }

    public final void onClick( DialogInterface dialog, int n) {
        switch (mode) {
            case 0: {
                fragment.dismiss();
                return;
            }
            default: {
                // Same steps, in the same order, as the record button from idle; the new path
                // replaces filePath.
                fragment.setState(1);
                fragment.recorder = new FileUtil(6);
                fragment.filePath = fragment.recorder.startRecording();
                return;
            }
        }
    }
}
