/*
 * Routes BLE command outcomes from the CommunicationObserver callbacks either to the unlock UI or
 * to an Rx stream. Success arrives in b and failure in c. In the two key-driven modes, a
 * successful CommandResult or a failure with operation 16 records the callback's type string as a
 * pending log uuid, updates the unlock image and, except for a fragment opened from login, reports
 * a log entry: code 2 with the result value on success, code 3 with -1 on failure. In mode 1 a
 * token or key result becomes onNext and a failure becomes onError on the weakly held emitter.
 */
package home;

import android.view.View;
import android.widget.ImageView;

import app.dispatch.CallbackHandler;
import app.ekey.EKeyFragment;
import app.student.EKeyItem;

import manager.AttendanceRecord;

import com.vians.ble.connect.inter.CommunicationObserver;

import java.lang.ref.WeakReference;

import logging.BleLog;


import pl.droidsonroids.gif.GifImageView;

import io.reactivex.ObservableEmitter;

import androidx.appcompat.content.res.AppCompatResources;

import response.BaseResponse;

import result.CommandResult;
import result.KeyResult;
import result.TokenResult;

/**
 * The mode selects both the target type and the behaviour. Mode 0 drives an EKeyController, mode 1
 * forwards to an ObservableEmitter held by a WeakReference, and any other mode drives an EKeyFragment. A
 * target of the wrong type makes the casts throw.
 */
public final class CommunicationObserverAdapter implements CommunicationObserver {
    /**
     * Fixed at construction; all six callbacks switch on it, so a new mode needs a case in each of
     * them.
     */
    public final int mode;
    /**
     * Not final, unlike mode, so it can be assigned after construction.
     */
    public Object target;

    public CommunicationObserverAdapter(int type, Object object) {
        mode = type;
        target = object;
    }

    /**
     * Creates the emitter-forwarding mode with a null target; until target is assigned, b and c
     * find no WeakReference and return without emitting.
     */
    public CommunicationObserverAdapter() {
        mode = 1;
    }

    private void prepare() {
    }

    private void cleanup() {
    }

    @Override
    public final void a() {
        switch (mode) {
            case 1:
                break;
            default:
                break;
        }
    }

    @Override
    public final void b(Object object, String type) {
        switch (mode) {
            case 0: {
                // In this mode, objects of other types and results with success false end the call
                // with no effect.
                if (object instanceof CommandResult) {
                    CommandResult result = (CommandResult) object;
                    if (result.success) {
                        CallbackHandler callbackHandler = CallbackHandler.getInstance();
                        AttendanceRecord attendanceRecord = AttendanceRecord.getInstance();
                        // The type string is recorded before any cast or UI change, so it is kept
                        // even if a cast below throws.
                        attendanceRecord.addPendingLogUuid(type);
                        EKeyController eKeyController = (EKeyController) target;
                        EKeyController.loadLoadingGif(eKeyController, eKeyController.unlockGifView);
                        EKeyDialogFragment homeDialog = eKeyController.eKeyDialog;
                        // The time row is hidden only while the dialog is showing; a dialog that
                        // is not visible keeps its layout.
                        if (homeDialog.isVisible()) {
                            homeDialog.timeLayout.setVisibility(View.GONE);
                        }
                        EKeyItem eKeyItem = eKeyController.currentEKey;
                        // Without a current key no log is uploaded; success pairs code 2 with the
                        // command's result value, while the failure path in c uses 3 and -1.
                        if (eKeyItem != null) {
                            eKeyController.uploadKeyLog(eKeyItem.devSn, 2, result.value);
                        }
                    }
                }
                return;
            }
            case 1:
                // A null reference, or one whose emitter has been collected, makes the result drop
                // silently.
                WeakReference weakReference = (WeakReference) target;
                if (weakReference != null) {
                    if (weakReference.get() != null) {
                        ObservableEmitter emitter = (ObservableEmitter) ((WeakReference) target).get();
                        BleLog.debug("requestTokenOrKeyS Success");
                        ObservableEmitter forwardingEmitter = emitter;
                        // Only TokenResult and KeyResult reach the subscriber; any other object,
                        // including a CommandResult, is ignored, as is every result once the
                        // subscriber has disposed.
                        if (!forwardingEmitter.isDisposed() && (object instanceof TokenResult || object instanceof KeyResult)) {
                            BaseResponse response = (BaseResponse) object;
                            if (response == null) {
                                forwardingEmitter.onError(new NullPointerException("onNext called with null. Null values are generally not allowed in 2.x operators and sources."));
                                return;
                            }
                            if (!forwardingEmitter.isDisposed()) {
                                forwardingEmitter.onNext(response);
                                return;
                            }
                        }
                    }
                }
                break;
            default: {
                if (object instanceof CommandResult) {
                    CommandResult result = (CommandResult) object;
                    if (result.success) {
                        // Unlike mode 0, the pending log uuid is recorded only when
                        // CallbackHandler has an instance.
                        if (CallbackHandler.getInstance() != null) {
                            AttendanceRecord attendanceRecord = AttendanceRecord.getInstance();
                            attendanceRecord.addPendingLogUuid(type);
                        }
                        EKeyFragment eKeyFragment = (EKeyFragment) target;
                        // If the selected view contains the child with this id, showRowOpening
                        // runs on it; otherwise showKeyLoading runs on the same selected view.
                        if (eKeyFragment.selectedView.findViewById(2131363005) != null) {
                            EKeyFragment.showRowOpening(eKeyFragment, eKeyFragment.selectedView);
                        } else {
                            EKeyFragment.showKeyLoading(eKeyFragment, eKeyFragment.selectedView);
                        }
                        // A fragment opened from login sends no record; only keyChosen is reset to
                        // false.
                        if (!eKeyFragment.isFromLogin) {
                            eKeyFragment.sendRecordRequest(eKeyFragment.selectedKey.eKey, 2, result.value);
                            return;
                        } else {
                            eKeyFragment.keyChosen = false;
                            return;
                        }
                    }
                    return;
                }
                break;
            }
        }
    }


    @Override
    public final void c(String type, int operation, String label) {
        switch (mode) {
            case 1:
                // Logs before touching target, so the failure is logged even when no emitter is
                // reachable.
                BleLog.debug("requestTokenOrKeyS Failed == " + label);
                WeakReference weakReference = (WeakReference) target;
                if (weakReference != null) {
                    if (weakReference.get() != null) {
                        ObservableEmitter emitter = (ObservableEmitter) ((WeakReference) target).get();
                        // A disposed subscriber gets nothing; otherwise the stream ends with a
                        // Throwable carrying both arguments, e.g. operation 5 and label "timeout"
                        // give "request failed code == 5 errorMsg == timeout".
                        if (!emitter.isDisposed()) {
                            ObservableEmitter failedEmitter = emitter;
                            StringBuilder sb = new StringBuilder("request failed code == ");
                            sb.append(operation);
                            sb.append(" errorMsg == ");
                            sb.append(label);
                            failedEmitter.onError(new Throwable(sb.toString()));
                            return;
                        }
                        return;
                    }
                }
                break;
            // Java still picks case 0 below for mode 0 even though it is written after default, so
            // this branch handles every mode other than 0 and 1.
            default: {
                // Only operation 16 is handled; every other operation code returns without effect.
                if (operation == 16) {
                    CallbackHandler callbackHandler = CallbackHandler.getInstance();
                    AttendanceRecord attendanceRecord = AttendanceRecord.getInstance();
                    attendanceRecord.addPendingLogUuid(type);
                    EKeyFragment eKeyFragment = (EKeyFragment) target;
                    View view = eKeyFragment.selectedView;
                    // The GifImageView child is preferred; if there is none, the selected view
                    // itself must be a GifImageView or the cast throws.
                    ImageView imageView = (GifImageView) view.findViewById(2131363005);
                    if (imageView == null) {
                        imageView = (GifImageView) view;
                    }
                    view.setClickable(true);
                    // Clears the image and makes the selected view clickable again before any
                    // record is sent.
                    imageView.setImageDrawable(null);
                    // Outside login the failure is reported as code 3 with -1; from login the info
                    // dialog is shown and keyChosen is reset instead.
                    if (!eKeyFragment.isFromLogin) {
                        eKeyFragment.sendRecordRequest(eKeyFragment.selectedKey.eKey, 3, -1);
                        return;
                    } else {
                        EKeyFragment.showInfoDialog(eKeyFragment);
                        eKeyFragment.keyChosen = false;
                        return;
                    }
                }
                break;
            }
            case 0: {
                if (operation == 16) {
                    CallbackHandler callbackHandler = CallbackHandler.getInstance();
                    AttendanceRecord attendanceRecord = AttendanceRecord.getInstance();
                    attendanceRecord.addPendingLogUuid(type);
                    EKeyController eKeyController = (EKeyController) target;
                    GifImageView gifImageView = eKeyController.unlockGifView;
                    // Mode 0 sets a fixed drawable resource on the unlock view instead of clearing
                    // it, and makes the view clickable again.
                    gifImageView.setImageDrawable(AppCompatResources.getDrawable(eKeyController.activity, 2131231294));
                    gifImageView.setClickable(true);
                    EKeyItem eKeyItem = eKeyController.currentEKey;
                    // As on success, no log is uploaded without a current key.
                    if (eKeyItem != null) {
                        eKeyController.uploadKeyLog(eKeyItem.devSn, 3, -1);
                        return;
                    }
                    return;
                }
                break;
            }
        }
    }

    @Override
    public final void d() {
        switch (mode) {
            case 1:
                break;
            default:
                break;
        }
    }

    @Override
    public final boolean e(int type) {
        boolean accepted;
        // Mode 1 accepts only types 0 and 1; every other mode accepts any type.
        switch (mode) {
            case 1:
                if (type == 0 || type == 1) {
                    accepted = true;
                } else {
                    accepted = false;
                }
                return accepted;
            default:
                return true;
        }
    }

    @Override
    public final void onCommunicationStart(int type, String label) {
        switch (mode) {
            case 1:
                // Only mode 1 reacts, by logging the start type.
                BleLog.debug("requestTokenOrKeyS Start == " + type);
                return;
            default:
                return;
        }
    }

}
