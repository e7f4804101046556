package app.settings;

import android.content.SharedPreferences;

import app.ekey.EKeyFragment;
import app.ekey.ModeSelectListener;

/**
 * Answer of the eKey Bluetooth mode dialog on the eKey screen. OK turns Bluetooth on and keeps the
 * choice as the mode ("eKey_BluetoothEnableMode" 1 turns it on without asking next time, 0 asks
 * again); Cancel drops the key or scan that was waiting for Bluetooth.
 */
public final class ModeChangeListener implements ModeSelectListener {
    public final EKeyFragment fragment;
    public final SharedPreferences preferences;

    public ModeChangeListener(EKeyFragment fragment, SharedPreferences preferences) {
        this.fragment = fragment;
        this.preferences = preferences;
    }

    @Override
    public void onConfirm(boolean rememberChoice) {
        int mode = rememberChoice ? 1 : 0;
        preferences.edit().putInt("eKey_BluetoothEnableMode", mode).apply();
        fragment.bluetoothEnableMode = mode;
        fragment.enableBluetooth();
    }

    @Override
    public void onCancel() {
        fragment.keyChosen = false;
        fragment.enableRequested = false;
        fragment.bluetoothRequested = false;
    }
}
