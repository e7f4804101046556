package ble.scan;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.functions.Cancellable;

import java.util.Collections;

import request.BleRequest;
import scan.ScannedDevice;

/**
 * Kind 2: the LE scan for the gateway of one request (CallbackHandler.connectDevice). Each
 * advertisement of the gateway at request.address is emitted as a ScannedDevice until the
 * subscriber lets go, which stops the scan. Bluetooth off, or a scan the system refuses, ends the
 * stream with an error.
 */
public final class ScanSource implements ObservableOnSubscribe {
    public final int kind;
    public final BleRequest request;

    public ScanSource(int kind, BleRequest request) {
        this.kind = kind;
        this.request = request;
    }

    @Override
    public void subscribe(final ObservableEmitter emitter) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter == null || !adapter.isEnabled() || adapter.getBluetoothLeScanner() == null) {
            emitter.onError(new IllegalStateException("Bluetooth is off"));
            return;
        }
        final BluetoothLeScanner scanner = adapter.getBluetoothLeScanner();
        final ScanCallback callback = new ScanCallback() {
            @Override
            public void onScanResult(int callbackType, ScanResult result) {
                ScanRecord record = result.getScanRecord();
                String name = record == null ? null : record.getDeviceName();
                emitter.onNext(new ScannedDevice(name, result.getDevice().getAddress(), result.getRssi()));
            }

            @Override
            public void onScanFailed(int errorCode) {
                emitter.onError(new IllegalStateException("scan failed: " + errorCode));
            }
        };
        ScanFilter filter = new ScanFilter.Builder().setDeviceAddress(request.address).build();
        scanner.startScan(Collections.singletonList(filter), new ScanSettings.Builder().build(), callback);
        emitter.setCancellable(new Cancellable() {
            @Override
            public void cancel() {
                scanner.stopScan(callback);
            }
        });
    }
}
