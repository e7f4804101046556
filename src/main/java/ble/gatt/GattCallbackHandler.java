/*
 * Drives one request over a GATT link as a state machine kept in writeState. A connection event
 * schedules a delayed step, and service discovery then turns on notifications through the standard
 * Client Characteristic Configuration descriptor. That descriptor's write callback negotiates the
 * MTU and sends the first packet, and each successful write callback sends the next one until the
 * request is fully sent. Notifications are then reassembled from a one-byte header into a
 * response. Outcomes go to the owning BleConnection through onSuccess and onFailure, its closing
 * flag aborts the work, and the timers armed along the way are cancelled together by
 * clearAllTasks.
 */
package ble.gatt;

import app.handlers.FragmentHolder;

import analytics.AnalyticsTracker;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.internal.functions.Functions;
import io.reactivex.internal.observers.LambdaObserver;
import io.reactivex.schedulers.Schedulers;

import app.errors.ErrorListener;

import app.image.ImageUtils;

import app.database.MultiTypeHandler;
import app.dispatch.CallbackHandler;
import app.dispatch2.ApiResponseParser;
import app.dispatch2.TaggedHandler;

import app.payment.PaymentRequestBuilder;

import hex.HexUtil;
import logging.Logger;
import packet.PacketIterator;
import request.BleRequest;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;

import com.google.android.gms.internal.measurement.C1_2;

import java.util.UUID;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public final class GattCallbackHandler extends BluetoothGattCallback {
    public final BleConnection connection;
    /**
     * The same object as the request's cached packets. It is rewound for the first write and
     * advanced by each write callback.
     */
    public PacketIterator dataIterator;
    public BluetoothGattService service;
    public Disposable descriptorTask;
    public Disposable connectTask;
    public Disposable writeTimeoutTask;
    public Disposable completeTask;
    /**
     * The response being assembled. Null means no start packet has been accepted, so continuation
     * packets are rejected.
     */
    public byte[] mergedData;
    // 0 idle, 1 connected, 2 service found, 3 notification enabled, 4 writing, 5 all written, 6 receiving, 7 finished
    public final AtomicInteger writeState = new AtomicInteger(0);
    /**
     * Sequence number of the last accepted packet. A continuation is accepted only when its number
     * is exactly one higher.
     */
    public int lastSeq = 0;
    /**
     * Set by BleConnection.disconnect, so later disconnect or discovery errors are not reported
     * back.
     */
    public boolean closed = false;
    public long lastWriteTime;
    public int connectionState;
    /**
     * 23 is the default ATT MTU. onMtuChanged updates it, and negotiateMtu compares against it.
     */
    public int mtu = 23;

    public GattCallbackHandler(BleConnection connection) {
        this.connection = connection;
        lastWriteTime = System.currentTimeMillis();
    }

    /**
     * Resets reassembly under the lock, then asks the device for notifications. The answer arrives
     * in onDescriptorWrite.
     */
    public final void enableNotification(BluetoothGatt gatt, BluetoothGattService service) {
        synchronized (this) {
            this.mergedData = null;
            this.lastSeq = 0;
        }
        // If the characteristic is missing, 200005 counts as a link problem, so with a request
        // present BleConnection reconnects.
        BluetoothGattCharacteristic characteristic = service.getCharacteristic(UUID.fromString("00002af4-0000-1000-8000-00805f9b34fb"));
        if (characteristic == null) {
            this.connection.onFailure(200005);
            return;
        }
        // Notifications need both steps: local registration here, and the descriptor write that
        // tells the device.
        gatt.setCharacteristicNotification(characteristic, true);
        BluetoothGattDescriptor descriptor = characteristic.getDescriptor(UUID.fromString("00002902-0000-1000-8000-00805f9b34fb"));
        descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
        boolean success = gatt.writeDescriptor(descriptor);
        Logger.debug("enableNotification == " + success);

        // A 5 s guard for the descriptor write. onDescriptorWrite disposes it while the state is
        // still 2.
        Observable<Long> task = Observable.timer(5000L, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread());

        FragmentHolder holder = new FragmentHolder(20, this);
        ErrorListener errorListener = new ErrorListener(11);

        // The observer is itself the Disposable, so it is stored directly after subscribing.
        LambdaObserver<Long> subscription = new LambdaObserver<>(holder, errorListener, Functions.EMPTY_ACTION, Functions.emptyConsumer());
        task.subscribe(subscription);

        this.descriptorTask = subscription;
    }

    /**
     * isFirst is true only from onDescriptorWrite. Every later call comes from a successful
     * onCharacteristicWrite, so packets go out strictly one write callback at a time.
     */
    public final void writePartData(BluetoothGatt gatt, boolean isFirst) {
        Logger.debug("writePartData isFirst == " + isFirst);
        BleConnection connection = this.connection;
        byte[] data = null;
        if (isFirst) {
            try {
                if (this.service != null) {
                    if (checkAbort()) {
                        Logger.debug("abortRequest");
                        return;
                    }
                    if (connection.currentRequest == null) {
                        Logger.debug("writeNextPartData empty request");
                        return;
                    }
                    BleRequest request = connection.currentRequest;
                    PacketIterator packets;
                    // A request already marked sent is not resent after a reconnect. With no
                    // packets the method returns without writing or reporting anything.
                    if (request.sent) {
                        Logger.debug("数据已经发送成功并且只发送一次数据-丢弃发送数据data");
                        packets = null;
                    } else {
                        // Packets are built once and cached on the request, so a retry reuses them
                        // after the rewind below.
                        if (request.packets == null) {
                            request.packets = request.createPackets();
                        }
                        packets = request.packets;
                    }
                    this.dataIterator = packets;
                    PacketIterator dataIterator = this.dataIterator;
                    if (dataIterator == null) {
                        Logger.debug("writeFirstPartData 发送的data数据为null");
                        return;
                    }
                    // Rewinds the iterator so a retried request starts again from its first
                    // packet.
                    dataIterator.position = 0;
                    dataIterator.partIndex = 0;
                    data = this.dataIterator.next();
                    if (data == null || data.length <= 0) {
                        Logger.debug("writePartData 发送的data数据为null");
                    } else {
                        BluetoothGattCharacteristic characteristic = this.service.getCharacteristic(UUID.fromString("00002af5-0000-1000-8000-00805f9b34fb"));
                        // Write type 1 is write without response.
                        characteristic.setWriteType(1);
                        characteristic.setValue(data);
                        // The request is told about each part before the write is issued.
                        connection.currentRequest.onPartWritten(data);
                        boolean result = gatt.writeCharacteristic(characteristic);
                        Logger.info("writePartData firstData writResult: " + result);
                        // When the write call is refused, a 10 s timer is armed. The next write
                        // callback cancels it through clearWriteTimeoutTask.
                        if (!result) {
                            this.writeTimeoutTask = Observable.timer(10000L, TimeUnit.MILLISECONDS)
                                    .subscribeOn(Schedulers.computation())
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(new CallbackHandler(23, this), new PaymentRequestBuilder(11));
                        }
                    }
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Reached only when service is null or the first write throws. 200007 is link-level,
            // so BleConnection reconnects.
            connection.onFailure(200007);
        } else {
            // The first write callback moves the state from 3 to 4. Later callbacks find it
            // already at 4.
            clearWriteTimeoutTask();
            this.writeState.compareAndSet(3, 4);
            if (checkAbort()) {
                Logger.debug("abortRequest");
                return;
            }
            if (connection.currentRequest == null) {
                Logger.debug("writeNextPartData empty request");
                return;
            }
            if (this.dataIterator == null) {
                Logger.debug("writeNextPartData 发送的data数据为null");
                return;
            }
            // Example with a single packet: the first write happens in state 3. Its callback moves
            // the state to 4, finds no next packet, moves it to 5 and arms the response wait.
            if (this.dataIterator.hasNext()) {
                byte[] part = this.dataIterator.next();
                if (part != null && part.length > 0) {
                    BluetoothGattCharacteristic characteristic = this.service.getCharacteristic(UUID.fromString("00002af5-0000-1000-8000-00805f9b34fb"));
                    characteristic.setWriteType(1);
                    characteristic.setValue(part);
                    connection.currentRequest.onPartWritten(part);
                    boolean result = gatt.writeCharacteristic(characteristic);
                    Logger.info("writePartData nextValue writResult: " + result);
                    if (!result) {
                        this.writeTimeoutTask = Observable.timer(10000L, TimeUnit.MILLISECONDS)
                                .subscribeOn(Schedulers.computation())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new CallbackHandler(23, this), new PaymentRequestBuilder(11));
                    }
                }
            } else if (this.writeState.compareAndSet(4, 5)) {
                Logger.debug("onCharacteristicWrite: write data completed");
                // Marking the request sent keeps a reconnect from writing it again.
                connection.currentRequest.sent = true;
                this.lastWriteTime = System.currentTimeMillis();
                // A 15 s wait for the response. The first notification clears it in
                // onCharacteristicChanged.
                this.completeTask = Observable.timer(15000L, TimeUnit.MILLISECONDS)
                        .subscribeOn(Schedulers.computation())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new TaggedHandler(19, this), new ApiResponseParser(11));
            } else {
                Logger.debug("writePartData: all have writed, should not receive again");
            }
        }
    }

    /**
     * Clamps the requested MTU to the range 23–512. Example: 600 becomes 512, and 10 becomes 23.
     */
    public final void negotiateMtu(BluetoothGatt gatt) {
        BleRequest request = this.connection.currentRequest;
        int finalValue;
        if (request != null) {
            int requested = request.mtu;
            Logger.debug("callback requestMtu = " + requested);
            finalValue = Math.max(23, Math.min(requested, 512));
        } else {
            finalValue = 23;
        }
        Logger.debug(C1_2.o("requestMtu finalValue = ", finalValue, " lastValue == ").append(this.mtu).toString());

        // Nothing is requested when the clamped value already matches the current MTU.
        if (finalValue == this.mtu) {
            Logger.debug("requestMtu is the same");
        } else if (gatt != null) {
            // Priority 1 (high) is chosen from the current MTU, not the requested one, so the
            // first request from 23 uses balanced.
            gatt.requestConnectionPriority(this.mtu > 23 ? 1 : 0);
            boolean success = gatt.requestMtu(finalValue);
            Logger.debug("requestMtu isSuccess = " + success);
            if (success) {
                try {
                    // writePartData follows this call directly, so this pause is the only gap
                    // between the MTU request and the first write.
                    Thread.sleep(200L);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Cancels the connect, descriptor, write and response timers. Abort, disconnect and
     * BleConnection's teardown all call it.
     */
    public final void clearAllTasks() {
        clearConnectTask();
        Disposable descTask = this.descriptorTask;
        if (descTask != null && !descTask.isDisposed()) {
            this.descriptorTask.dispose();
        }
        this.descriptorTask = null;
        clearWriteTimeoutTask();
        clearCompleteTask();
    }

    public final void clearConnectTask() {
        Disposable task = this.connectTask;
        if (task == null || task.isDisposed()) {
            this.connectTask = null;
        } else {
            this.connectTask.dispose();
            this.connectTask = null;
        }
    }

    public final void clearCompleteTask() {
        Disposable task = this.completeTask;
        if (task == null || task.isDisposed()) {
            this.completeTask = null;
        } else {
            this.completeTask.dispose();
            this.completeTask = null;
        }
    }

    public final void clearWriteTimeoutTask() {
        Disposable task = this.writeTimeoutTask;
        if (task == null || task.isDisposed()) {
            this.writeTimeoutTask = null;
        } else {
            this.writeTimeoutTask.dispose();
            this.writeTimeoutTask = null;
        }
    }

    /**
     * While BleConnection is replacing the request, this stops the timers and reports 27. By then
     * connect has already cleared the request, so onFailure only closes the link.
     */
    public final boolean checkAbort() {
        BleConnection connection = this.connection;
        if (connection.closing.get()) {
            clearAllTasks();
            connection.onFailure(27);
            Logger.debug("abortRequest == true");
            return true;
        }
        Logger.debug("abortRequest == false");
        return false;
    }

    @Override
    public final void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
        Logger.debug("onCharacteristicChanged");
        clearCompleteTask();

        if (checkAbort()) {
            Logger.debug("abortRequest");
            return;
        }

        // The first notification after the send moves the state from 5 to 6 and clears any
        // leftover assembly.
        if (this.writeState.compareAndSet(5, 6)) {
            this.mergedData = null;
            this.lastSeq = 0;
        }

        BleConnection conn = this.connection;
        // 200001 with no request makes BleConnection drop this address.
        if (conn.currentRequest == null) {
            Logger.debug("当前的请求参数已经清除，无法解析数据");
            conn.onFailure(200001);
            return;
        }

        byte[] receivedData = characteristic.getValue();
        // Packets of four bytes or fewer are ignored without failing the request.
        if (receivedData == null || receivedData.length <= 4) {
            return;
        }

        int dataLength = receivedData.length;
        Logger.debug("newReceived == " + HexUtil.toHex(receivedData) + " length == " + dataLength);

        // header byte: top bits give the packet type, low nibble the sequence number
        int firstByte = receivedData[0];
        // Example: header 0x41 gives pkg 1 and seq 1. 0x82 gives pkg 2 and seq 2. 0xC3 gives pkg 3
        // and seq 3. Since seq is four bits, a chain cannot go past 15.
        int pkg = (firstByte & 0xF0) >> 6;
        int seq = firstByte & 0xF;

        Logger.debug("pkg == " + pkg + " seq == " + seq);

        // pkg 0 is a single-packet response and pkg 1 starts a multi-packet one. pkg 3 ends it,
        // and pkg 2 continues it.
        if (pkg != 0 && pkg != 1) {
            if (pkg == 3) {
                byte[] currentMerged = this.mergedData;
                // The final packet is appended without its header byte and delivered. The iterator
                // is reset together with the request's cached packets.
                if (currentMerged != null && seq == this.lastSeq + 1) {
                    this.lastSeq = seq;
                    this.mergedData = AnalyticsTracker.concat(currentMerged, AnalyticsTracker.copyRange(receivedData, 1, dataLength));
                    Logger.debug("resultMergerByte == " + HexUtil.toHex(this.mergedData) + " length == " + this.mergedData.length);
                    this.writeState.set(7);
                    PacketIterator iterator = this.dataIterator;
                    if (iterator != null) {
                        iterator.position = 0;
                        iterator.partIndex = 0;
                        iterator.source = null;
                    }
                    conn.onSuccess(this.mergedData);
                    return;
                }
                // The final packet arrived without an open chain or out of order.
                Logger.debug("err seq = " + seq);
                this.writeState.set(7);
                conn.onFailure(3001);
            } else {
                // Middle packets are appended without their header byte. Their ack byte is not
                // checked, because only the start packet was checked.
                byte[] currentMerged = this.mergedData;
                if (currentMerged != null && seq == this.lastSeq + 1) {
                    this.lastSeq = seq;
                    this.mergedData = AnalyticsTracker.concat(currentMerged, AnalyticsTracker.copyRange(receivedData, 1, dataLength));
                    Logger.debug("mergerByte == " + HexUtil.toHex(this.mergedData) + " length == " + this.mergedData.length);
                } else {
                    Logger.debug("err seq = " + seq);
                    this.writeState.set(7);
                    conn.onFailure(3001);
                }
            }
        } else {
            // Byte 1 has to match the request's ackId, compared as an unsigned value.
            byte responseAckByte = receivedData[1];
            int payloadId = responseAckByte & 0xFF;
            Logger.debug("requestAckId == " + Integer.toHexString(conn.currentRequest.ackId).toUpperCase() + " responseAckId == " + Integer.toHexString(responseAckByte).toUpperCase());

            // A single packet is delivered whole, header included.
            if (payloadId == conn.currentRequest.ackId) {
                if (pkg == 0) {
                    this.writeState.set(7);
                    PacketIterator iterator = this.dataIterator;
                    if (iterator != null) {
                        iterator.position = 0;
                        iterator.partIndex = 0;
                        iterator.source = null;
                    }
                    conn.onSuccess(receivedData);
                } else {
                    // A start packet keeps its header byte at the front of mergedData, and its seq
                    // opens the chain.
                    this.mergedData = receivedData;
                    this.lastSeq = seq;
                }
            } else {
                Logger.debug("err AckId");
                this.writeState.set(7);
                conn.onFailure(5);
            }
        }
    }

    @Override
    public final void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
        super.onCharacteristicWrite(gatt, characteristic, status);
        Logger.debug("onCharacteristicWrite 数据发送");
        Logger.debug("onCharacteristicWrite: " + characteristic.getUuid().toString() + " status: " + status);
        if (status == 0) {
            writePartData(gatt, false);
        } else {
            this.connection.onFailure(200006);
        }
    }

    @Override
    public final void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
        this.connectionState = newState;
        Logger.debug(C1_2.o("onConnectionStateChange status: ", status, " ,newState: ").append(this.connectionState).toString());
        if (newState == 2) { // STATE_CONNECTED
            AtomicInteger state = this.writeState;
            if (state.compareAndSet(0, 1)) {
                if (state.get() == 1) {
                    clearConnectTask();
                }
                // The step runs after 100 ms on the main thread. onServicesDiscovered cancels it
                // through clearConnectTask.
                Observable<Long> task = Observable.timer(100L, TimeUnit.MILLISECONDS)
                        .subscribeOn(Schedulers.computation())
                        .observeOn(AndroidSchedulers.mainThread());
                MultiTypeHandler handler = new MultiTypeHandler(this, gatt, 9, false);
                ImageUtils errorAction = new ImageUtils(11);
                LambdaObserver<Long> connTask = new LambdaObserver<>(handler, errorAction, Functions.EMPTY_ACTION, Functions.emptyConsumer());
                task.subscribe(connTask);
                this.connectTask = connTask;
            }
        } else if (newState == 0) { // STATE_DISCONNECTED
            Logger.debug("BluetoothGatt onConnectionStateChange STATE_DISCONNECTED");
            clearAllTasks();
            // After disconnect() has marked the handler closed, nothing is reported. Otherwise
            // 200001 makes BleConnection reconnect, or drop the address when no request is left.
            if (!this.closed) {
                this.connection.notifyClosed(false);
                this.connection.onFailure(200001);
            }
        } else {
            Logger.debug("BluetoothGatt onConnectionStateChange not 0 nor 2");
        }
    }

    @Override
    public final void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
        AtomicInteger state = this.writeState;
        if (state.get() == 2) {
            Disposable descTask = this.descriptorTask;
            if (descTask != null && !descTask.isDisposed()) {
                this.descriptorTask.dispose();
            }
            this.descriptorTask = null;
        }

        UUID uuid = descriptor.getUuid();
        String uuidStr = uuid.toString();
        Logger.debug("onDescriptorWrite: " + uuidStr + " status: " + status);

        if ("00002902-0000-1000-8000-00805f9b34fb".equals(uuidStr)) {
            if (status == 0) {
                // Winning the move from 2 to 3 ensures the MTU request and first write happen
                // once, even if the callback repeats.
                if (state.compareAndSet(2, 3)) {
                    negotiateMtu(gatt);
                    writePartData(gatt, true);
                }
            } else {
                Logger.debug("BluetoothGatt onDescriptorWrite enableNotification false");
                // On failure the state returns to 0 and 200003 is reported, which makes
                // BleConnection reconnect while a request is pending.
                if (state.compareAndSet(2, 0)) {
                    this.connection.onFailure(200003);
                }
            }
        }
    }

    @Override
    public final void onMtuChanged(BluetoothGatt gatt, int mtu, int status) {
        super.onMtuChanged(gatt, mtu, status);
        String message;
        if (status == 0) {
            this.mtu = mtu;
            message = "onMtuChanged success MTU = " + mtu;
        } else {
            // A failed change falls back to the default of 23.
            this.mtu = 23;
            message = "onMtuChanged fail ";
        }
        Logger.debug(message);
        int negotiated = this.mtu;
        BleConnection connection = this.connection;
        Logger.debug("onMtuChanged == " + negotiated);
        BleRequest request = connection.currentRequest;
        if (request != null) {
            request.mtu = negotiated;
        }
    }

    @Override
    public final void onServicesDiscovered(BluetoothGatt gatt, int status) {
        Logger.debug("onServicesDiscovered status " + status);
        clearConnectTask();
        try {
            this.service = gatt.getService(UUID.fromString("000018f2-0000-1000-8000-00805f9b34fb"));
            // Only the move from 1 to 2 enables notifications, so a repeated discovery does not
            // write the descriptor twice.
            if (this.service != null && this.writeState.compareAndSet(1, 2)) {
                enableNotification(gatt, this.service);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger.debug("onServicesDiscovered == " + e.getMessage());
            // A failure is reported only if disconnect() has not marked the handler closed.
            if (!this.closed) {
                this.connection.onFailure(200005);
            }
        }
    }
}
