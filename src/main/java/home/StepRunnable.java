package home;

import com.ralravik.eclassstudent.includes.MyApplication;

import tracer.Tracer;

import tracing.TraceConfig;

/**
 * Runs one EKeyController step chosen by number. 0 loads the key status and 1 starts the icon
 * rotation. 2 calls onSwitchClicked for the current key. Any other number starts the tracer for
 * the controller's app.
 */
public final class StepRunnable implements Runnable {
    public final int step;
    public final EKeyController fragment;

    public StepRunnable(EKeyController controller, int number) {
        step = number;
        fragment = controller;
    }

    @Override
    public final void run() {
        switch (step) {
            case 0:
                fragment.loadKeyStatus(fragment.iconView);
                return;
            case 1:
                fragment.startRotation(fragment.iconView, true);
                return;
            case 2:
                fragment.onSwitchClicked(1, fragment.gifView, fragment.currentKey, true);
                return;
            default:
                EKeyController controller = fragment;

                String tag = MyApplication.TAG;

                ((Tracer) TraceConfig.from(controller.app)).start();
                break;
        }
    }

}
