package home;


import monitor.TraceMonitor;

import app.trace.TraceConfig;

/**
 * Runs one EKeyController step chosen by number. 0 loads the key status and 1 starts the icon
 * rotation. 2 unlocks with the current key. Any other number triggers the trace monitor for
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
                fragment.fetchEKeys(fragment.keyButton);
                return;
            case 1:
                fragment.startScanAnimation(fragment.keyButton, true);
                return;
            case 2:
                fragment.handleBluetoothAction(1, fragment.unlockGifView, fragment.currentEKey, true);
                return;
            default:
                EKeyController controller = fragment;


                ((TraceMonitor) TraceConfig.getInstance(controller.application)).trigger();
                break;
        }
    }

}
