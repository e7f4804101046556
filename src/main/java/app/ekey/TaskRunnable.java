/*
 * Runs one of several EKeyFragment tasks chosen by taskId. 0 restarts scanning and 1 triggers the
 * trace monitor. 2 to 4 record the line count of the second, third or fourth key name, and any
 * other id turns Bluetooth off.
 */
package app.ekey;

import android.bluetooth.BluetoothAdapter;
import android.widget.Toast;

import com.ralravik.eclassstudent.R;

import monitor.TraceMonitor;
import app.trace.TraceConfig;

public final class TaskRunnable implements Runnable {
    public final int taskId;
    public final EKeyFragment owner;

    public TaskRunnable(EKeyFragment fragment, int type) {
        taskId = type;
        owner = fragment;
    }

    @Override
    public final void run() {
        EKeyFragment fragment = owner;
        switch (taskId) {
            case 0:
                fragment.startScan();
                break;
            case 1:
                ((TraceMonitor) TraceConfig.getInstance(fragment.appContext)).trigger();
                break;
            case 2:
                // getLineCount is 0 for a TextView that has not been laid out, so this task must
                // run after layout.
                fragment.priorities.add(fragment.secondKeyName.getLineCount());
                // The list height is updated once the recorded counts equal the number of keys on
                // display minus one. For example, with four keys shown and priorities starting
                // empty, it fires after tasks 2, 3 and 4 have all run.
                if (fragment.priorities.size() == fragment.keysOnDisplay.size() - 1) {
                    EKeyFragment.updateListHeight(fragment);
                }
                break;
            case 3:
                fragment.priorities.add(fragment.thirdKeyName.getLineCount());
                if (fragment.priorities.size() == fragment.keysOnDisplay.size() - 1) {
                    EKeyFragment.updateListHeight(fragment);
                }
                break;
            case 4:
                fragment.priorities.add(fragment.fourthKeyName.getLineCount());
                if (fragment.priorities.size() == fragment.keysOnDisplay.size() - 1) {
                    EKeyFragment.updateListHeight(fragment);
                }
                break;
            default:
                fragment.getClass();
                // getDefaultAdapter returns null on a device without Bluetooth, which gives a
                // toast. Otherwise an enabled adapter is disabled and a disabled one is left
                // alone.
                BluetoothAdapter defaultAdapter = BluetoothAdapter.getDefaultAdapter();
                if (defaultAdapter == null) {
                    Toast.makeText(fragment.getContext(), fragment.getString(R.string.ekey_bluetooth_not_available), Toast.LENGTH_LONG).show();
                } else if (defaultAdapter.isEnabled()) {
                    defaultAdapter.disable();
                } else {
                }
                break;
        }
    }
}
