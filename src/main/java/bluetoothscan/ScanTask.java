package bluetoothscan;

/**
 * Tells a scanner's listener, on the main thread, that discovery finished (kind 2, with the
 * nearest device) or that Bluetooth went off (kind 4).
 */
public final class ScanTask implements Runnable {
    private final DeviceScanner scanner;
    private final int kind;

    public ScanTask(DeviceScanner scanner, int kind) {
        this.scanner = scanner;
        this.kind = kind;
    }

    @Override
    public void run() {
        DeviceScanner.Listener listener = scanner.listener;
        if (listener == null) {
            return;
        }
        if (kind == 2) {
            listener.onScanFinished(scanner.currentDevice);
        } else {
            listener.onBluetoothOff();
        }
    }
}
