package settings;

import android.content.SharedPreferences;

import app.ekey.ModeSelectListener;

import bluetooth.BluetoothHelper;

import home.EKeyController;

/**
 * Answer of the Bluetooth mode dialog of the home eKey (kind 8). OK turns Bluetooth on and keeps
 * the choice ("eKey_BluetoothEnableMode" 1 turns it on without asking next time, 0 asks again);
 * the scan or unlock waiting for Bluetooth then runs when the adapter reports it is on. Cancel
 * drops that waiting action.
 */
public final class SettingListener implements ModeSelectListener {
    public final EKeyController controller;
    public final int kind;
    public final SharedPreferences preferences;

    public SettingListener(EKeyController controller, int kind, SharedPreferences preferences) {
        this.controller = controller;
        this.kind = kind;
        this.preferences = preferences;
    }

    @Override
    public void onConfirm(boolean rememberChoice) {
        int mode = rememberChoice ? 1 : 0;
        preferences.edit().putInt("eKey_BluetoothEnableMode", mode).apply();
        controller.bluetoothEnableMode = mode;
        BluetoothHelper.enableBluetooth();
    }

    @Override
    public void onCancel() {
        controller.pendingScan = false;
        controller.pendingUnlock = false;
    }
}
