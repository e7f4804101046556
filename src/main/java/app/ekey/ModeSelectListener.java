/*
 * Receives BluetoothModeDialog's outcome: OK with the remember choice, or cancel.
 */
package app.ekey;

public interface ModeSelectListener {
    void onConfirm(boolean rememberChoice);
    void onCancel();
}
