package ble.gatt;

import fragments.FragmentHolder;

import ssl.SslErrorState;

import D8.j_2;

import timer.CountdownMapper;

import M8.l_2;
import M8.z_2;

import R8.f_2;

import errors.ErrorListener;

import app.dispatch.CallbackHandler;
import app.dispatch2.ApiResponseParser;
import app.settings.SettingsHelper;

import images.ImageUtils;

import payment.PaymentRequestBuilder;

import callbacks.FailureCallback;
import hex.HexUtil;
import logging.Logger;
import manager.AttendanceRecord;
import manager.RequestNotifier;
import request.BleRequest;
import service.BleService;
import tracing.TraceConfig;

import android.bluetooth.BluetoothGatt;
import android.os.Handler;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Serves one device address with at most one active request. closing marks a connection being torn
 * down for a newer request, and the GATT callbacks check it and stop.
 */
public final class BleConnection {
    public L8.b_2 requestTask;
    public L8.b_2 retryTask;
    public L8.b_2 closeTask;
    public L8.b_2 checkTimeoutTask;
    public BluetoothGatt gatt;
    public GattCallbackHandler gattCallback;
    public boolean isClosed = false;
    public BleRequest currentRequest = null;
    public BleRequest pendingRequest = null;
    public final String address;
    public final AtomicBoolean closing = new AtomicBoolean(false);

    public BleConnection(String address) {
        this.address = address;
        this.gattCallback = null;
    }

    public final void clearAllTasks() {
        Logger.debug("clearAllTask");
        L8.b_2 rt = this.requestTask;
        if (rt != null && !rt.i()) {
            I8.a_2.a(this.requestTask);
        }
        this.requestTask = null;
        Logger.debug("closeStartConnectTask");
        L8.b_2 ct = this.closeTask;
        if (ct != null && !ct.i()) {
            I8.a_2.a(this.closeTask);
        }
        this.closeTask = null;
        clearCheckTimeoutTask();
        clearRetryTask();
    }

    public final void connect(BleRequest request) {
        Logger.debug("isClose == " + this.isClosed);
        // After disconnect(), isClosed stays true and every later request is ignored.
        if (this.isClosed) {
            return;
        }
        BleRequest curr = this.currentRequest;
        AtomicBoolean closing = this.closing;
        if (curr == null) {
            this.currentRequest = request;
            closing.set(false);
            Logger.debug("当前无控制设备 == " + (request == null));
            startConnect(false);

            // The timeout is 30 s with a request and 8 s when connect was called with null.
            long timeout = 30L;
            if (this.currentRequest == null) {
                timeout = 8L;
            }
            Logger.debug("startCheckTimeout outTime == " + timeout + "s");

            TimeUnit timeUnit = TimeUnit.SECONDS;
            j_2 scheduler = f_2.a;
            J8.a_2.a(timeUnit, "unit is null");
            J8.a_2.a(scheduler, "scheduler is null");

            // ticks every second until the timeout elapses
            l_2 interval = new l_2(Math.max(0L, 0L), Math.max(0L, 1L), timeUnit, scheduler);
            z_2 delay = D8.b_2.i(timeout, timeUnit);
            M8.f_2 untilTimeout = new M8.f_2(interval, delay, 4);
            CountdownMapper mapper = new CountdownMapper(0);
            mapper.total = timeout;
            M8.f_2 countdown = new M8.f_2(untilTimeout, mapper, 1);

            L8.b_2 consumer = countdown.g(scheduler).c(E8.b_2.a()).d(new CallbackHandler(22, this), new SettingsHelper(10));
            this.checkTimeoutTask = consumer;
        } else {
            // A request with the same address and command as the active one is a duplicate and is
            // dropped.
            if (request != null) {
                String addr = request.address;
                if (addr.equals(curr.address)) {
                    if (request.command == curr.command) {
                        Logger.debug("数据请求已经存在正在处理-  丢弃请求");
                        return;
                    }
                }
            }
            // The new request is parked. ConnectAction kind 0 adopts it after 100 ms, when
            // currentRequest is null, and resets closing.
            this.currentRequest = null;
            this.pendingRequest = request;
            // While already closing, only the parked request is replaced. The pending 100 ms task
            // picks up the latest one.
            if (closing.get()) {
                Logger.debug("正在关闭连接中-新进入的连接命令不执行关闭以及定时操作");
                return;
            }
            // Set before the GATT is closed, so in-flight callbacks abort through checkAbort.
            closing.set(true);
            clearAllTasks();
            closeConnect();
            Logger.debug("以前有控制命令还未完成");

            this.requestTask = D8.b_2.i(100L, TimeUnit.MILLISECONDS).g(f_2.a).c(E8.b_2.a())
                    .d(new ConnectAction(this, 0), new ErrorListener(10));
        }
    }

    public final void startConnect(boolean z) {
        if (this.currentRequest == null) {
            return;
        }

        Logger.info("startConnect 开始连接 isReconnect == " + z);
        BleRequest request = this.currentRequest;

        AttendanceRecord manager = AttendanceRecord.getInstance();
        ((Handler) manager.handler).post(new RequestNotifier(manager, request));

        BleService bleService = (BleService) TraceConfig.get(CallbackHandler.getInstance().getAppContext());
        if (!bleService.started) {
            bleService.started = true;
            bleService.start();
        }

        Logger.debug("closeStartConnectTask");
        // A previous start task is cancelled, so only one stays pending.
        L8.b_2 ct = this.closeTask;
        if (ct != null && !ct.i()) {
            I8.a_2.a(this.closeTask);
        }
        this.closeTask = null;

        FragmentHolder action = new FragmentHolder(19, this);
        this.closeTask = new M8.c_2(0, action).g(f_2.b).c(E8.b_2.a())
                .d(new PaymentRequestBuilder(10), new ApiResponseParser(10));
    }

    public final void clearCheckTimeoutTask() {
        Logger.debug("closeCheckTimeoutTask");
        L8.b_2 ct = this.checkTimeoutTask;
        if (ct != null && !ct.i()) {
            I8.a_2.a(this.checkTimeoutTask);
        }
        this.checkTimeoutTask = null;
    }

    public final void closeConnect() {
        BluetoothGatt g = this.gatt;
        if (g == null) {
            return;
        }

        Logger.debug("closeConnect");
        g.close();
        this.gatt = null;
        GattCallbackHandler handler = this.gattCallback;
        handler.clearAllTasks();
        handler.service = null;
        this.gattCallback = null;
        notifyClosed(false);
    }

    public final void clearRetryTask() {
        Logger.debug("closeRetryConnectTask");
        L8.b_2 rt = this.retryTask;
        if (rt != null && !rt.i()) {
            I8.a_2.a(this.retryTask);
        }
        this.retryTask = null;
    }

    public final void notifyClosed(boolean z) {
        AttendanceRecord manager = AttendanceRecord.getInstance();
        BleRequest request = this.currentRequest;
        ((Handler) manager.handler).post(new RequestNotifier(manager, request, z));
    }

    public final void disconnect() {
        // Runs once. Later calls only release a GATT that is still held.
        if (!this.isClosed) {
            this.isClosed = true;
            Logger.debug("onDiscount");
            clearAllTasks();
            notifyClosed(false);
            this.currentRequest = null;
        }
        BluetoothGatt g = this.gatt;
        if (g == null) {
            return;
        }
        Logger.debug("onDiscount");
        g.disconnect();
        g.close();
        this.gatt = null;
        GattCallbackHandler handler = this.gattCallback;
        handler.clearAllTasks();
        // closed keeps the disconnect callback from reporting a failure and retrying.
        handler.closed = true;
        handler.service = null;
        this.gattCallback = null;
    }

    public final void onFailure(int code) {
        Logger.debug("onFail == " + code);
        if (this.currentRequest == null) {
            Logger.info("onFail request is empty");
            // Codes from 200001 up are connection errors. Without a request, the device entry is
            // removed; smaller codes just close the GATT.
            if (code >= 200001) {
                Logger.info("onFail 清除连接");
                AttendanceRecord manager = AttendanceRecord.getInstance();
                manager.remove(this.address);
            } else {
                closeConnect();
            }
        } else {
            // With a request, connection errors close the GATT and retry after 500 ms, keeping the
            // request and its timeout task.
            if (code >= 200001) {
                Logger.debug("onFail 设备连接出问题 进行重连");
                closeConnect();
                Logger.debug("retryConnect");
                clearRetryTask();

                this.retryTask = D8.b_2.i(500L, TimeUnit.MILLISECONDS).g(f_2.a).c(E8.b_2.a())
                        .d(new ConnectAction(this, 1), new ImageUtils(10));
                return;
            }
            // Smaller codes such as 5, 27 or 3001 are final: they are reported to the caller and
            // the request is dropped.
            clearCheckTimeoutTask();
            Logger.debug("onFail 出现实际错误 直接返回");
            BleRequest request = this.currentRequest;
            AttendanceRecord manager = AttendanceRecord.getInstance();
            ((Handler) manager.handler).post(new FailureCallback(manager, request, code, 2));
            closeConnect();
            this.currentRequest = null;
        }
    }

    public final void onSuccess(byte[] bArr) {
        Logger.info("onSuccess " + bArr.length);
        // The timeout is cleared even when no request remains.
        clearCheckTimeoutTask();

        BleRequest curr = this.currentRequest;
        if (curr == null) {
            return;
        }

        Logger.debug("onSuccess == " + HexUtil.toHex(bArr));
        AttendanceRecord manager = AttendanceRecord.getInstance();

        Object parsed = curr.parseResponse(bArr);
        ((Handler) manager.handler).post(new SslErrorState(manager, curr, parsed, 21));

        Logger.info("清空请求数据");
        // With the request cleared, the next connect() starts directly instead of closing first.
        this.currentRequest = null;
    }
}
