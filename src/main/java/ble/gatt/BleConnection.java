/*
 * Serves one BLE request at a time for a single device address and owns the BluetoothGatt link and
 * its GattCallbackHandler. connect either starts a request, through startConnect plus a
 * per-request countdown, or, if a request is already running, parks the new one in pendingRequest,
 * tears the link down and calls connect again 100 ms later through ConnectAction. The callback
 * handler reports back through onSuccess and onFailure. onFailure retries link-level codes (200001
 * and up) and reports the lower ones. Results and failures are posted to AttendanceRecord's
 * handler, and each scheduled task sits in a Disposable field that the clear methods cancel.
 */
package ble.gatt;

import app.handlers.FragmentHolder;

import ssl.SslErrorState;

import io.reactivex.Observable;
import io.reactivex.Scheduler;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.internal.functions.ObjectHelper;

import timer.CountdownMapper;


import io.reactivex.schedulers.Schedulers;

import app.errors.ErrorListener;

import app.dispatch.CallbackHandler;
import app.dispatch2.ApiResponseParser;
import app.settings.SettingsHelper;

import app.image.ImageUtils;

import app.payment.PaymentRequestBuilder;

import callbacks.FailureCallback;
import hex.HexUtil;
import logging.Logger;
import manager.AttendanceRecord;
import manager.RequestNotifier;
import request.BleRequest;
import service.BleService;
import app.trace.TraceConfig;

import android.bluetooth.BluetoothGatt;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

public final class BleConnection {
    /**
     * The 100 ms delayed ConnectAction of kind 0, which calls connect again with pendingRequest
     * once the old link is closed.
     */
    public Disposable requestTask;
    /**
     * The 500 ms delayed ConnectAction of kind 1 that reconnects after a link-level failure.
     */
    public Disposable retryTask;
    /**
     * Holds the task started by startConnect. Both clearAllTasks and startConnect dispose it
     * before replacing or dropping it.
     */
    public Disposable closeTask;
    /**
     * The per-request countdown set up by connect. onSuccess and the reporting branch of onFailure
     * stop it.
     */
    public Disposable checkTimeoutTask;
    public BluetoothGatt gatt;
    public GattCallbackHandler gattCallback;
    /**
     * Only disconnect sets this, and no method here clears it, so after a disconnect every connect
     * call returns at once.
     */
    public boolean isClosed = false;
    /**
     * The request being served; null means idle, which is what lets connect start the next one.
     */
    public BleRequest currentRequest = null;
    /**
     * The request parked while the previous link is torn down. The delayed restart reads it when
     * it fires, so the newest parked request wins.
     */
    public BleRequest pendingRequest = null;
    public final String address;
    /**
     * True from the start of a teardown until the parked request restarts.
     * GattCallbackHandler.checkAbort reads it to abandon work for the replaced request.
     */
    public final AtomicBoolean closing = new AtomicBoolean(false);

    public BleConnection(String address) {
        this.address = address;
        this.gattCallback = null;
    }

    /**
     * Disposes the request, start, countdown and retry tasks and nulls each field, so a late timer
     * cannot fire into a new request.
     */
    public final void clearAllTasks() {
        Logger.debug("clearAllTask");
        Disposable rt = this.requestTask;
        if (rt != null && !rt.isDisposed()) {
            this.requestTask.dispose();
        }
        this.requestTask = null;
        Logger.debug("closeStartConnectTask");
        Disposable ct = this.closeTask;
        if (ct != null && !ct.isDisposed()) {
            this.closeTask.dispose();
        }
        this.closeTask = null;
        clearCheckTimeoutTask();
        clearRetryTask();
    }

    /**
     * Two outcomes: start the request now when idle, or replace the running one by parking this
     * request and restarting after a teardown.
     */
    public final void connect(BleRequest request) {
        Logger.debug("isClose == " + this.isClosed);
        if (this.isClosed) {
            return;
        }
        BleRequest curr = this.currentRequest;
        AtomicBoolean closing = this.closing;
        // While closing, only the parked request (adopted by ConnectAction kind 0) may start.
        if (curr == null && (!closing.get() || request == this.pendingRequest)) {
            this.currentRequest = request;
            // Clearing the flag here ends the abort window, so callbacks for the new link stop
            // being treated as aborted.
            closing.set(false);
            Logger.debug("当前无控制设备 == " + (request == null));
            startConnect(false);

            // A real request gets 30 s. A null request gets 8 s. Example: connect(null) while idle
            // logs "outTime == 8s".
            long timeout = 30L;
            if (this.currentRequest == null) {
                timeout = 8L;
            }
            Logger.debug("startCheckTimeout outTime == " + timeout + "s");

            TimeUnit timeUnit = TimeUnit.SECONDS;
            Scheduler scheduler = Schedulers.computation();
            ObjectHelper.requireNonNull(timeUnit, "unit is null");
            ObjectHelper.requireNonNull(scheduler, "scheduler is null");

            // ticks every second until the timeout elapses
            Observable<Long> interval = Observable.interval(Math.max(0L, 0L), Math.max(0L, 1L), timeUnit, scheduler);
            // takeUntil stops the one-second ticks when the timer fires. With 30 s that is about
            // 30 ticks, starting at once.
            Observable<Long> delay = Observable.timer(timeout, timeUnit);
            Observable<Long> untilTimeout = interval.takeUntil(delay);
            CountdownMapper mapper = new CountdownMapper(0);
            mapper.total = timeout;
            Observable countdown = untilTimeout.map(mapper);

            // Keeping the Disposable lets clearCheckTimeoutTask cancel the countdown once a
            // response or a final failure arrives.
            Disposable consumer = countdown.subscribeOn(scheduler).observeOn(AndroidSchedulers.mainThread()).subscribe(new CallbackHandler(22, this), new SettingsHelper(10));
            this.checkTimeoutTask = consumer;
        } else {
            // A request with the same address and command as the one in flight is dropped, and the
            // running request is kept untouched.
            if (request != null && curr != null) {
                if (request.address.equals(curr.address)) {
                    if (request.command == curr.command) {
                        Logger.debug("数据请求已经存在正在处理-  丢弃请求");
                        return;
                    }
                }
            }
            // The running request is abandoned. Its callbacks then find a null request or the
            // closing flag and stop.
            this.currentRequest = null;
            this.pendingRequest = request;
            // A teardown is already scheduled, and it will pick up this newer pendingRequest, so
            // no second close or timer is started.
            if (closing.get()) {
                Logger.debug("正在关闭连接中-新进入的连接命令不执行关闭以及定时操作");
                return;
            }
            // Setting closing before clearAllTasks and closeConnect makes any in-flight callback
            // abort instead of writing more data.
            closing.set(true);
            clearAllTasks();
            closeConnect();
            Logger.debug("以前有控制命令还未完成");

            this.requestTask = Observable.timer(100L, TimeUnit.MILLISECONDS).subscribeOn(Schedulers.computation()).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new ConnectAction(this, 0), new ErrorListener(10));
        }
    }

    /**
     * The flag only appears in the log. Both a first connect and a retry from ConnectAction kind 1
     * take the same path.
     */
    public final void startConnect(boolean z) {
        if (this.currentRequest == null) {
            return;
        }

        Logger.info("startConnect 开始连接 isReconnect == " + z);
        BleRequest request = this.currentRequest;

        // Announces the request on AttendanceRecord's handler before the service or link work
        // begins.
        AttendanceRecord manager = AttendanceRecord.getInstance();
        manager.handler.post(new RequestNotifier(manager, request));

        // The service found through the app context is started at most once, guarded by its
        // started flag.
        BleService bleService = (BleService) TraceConfig.get(CallbackHandler.getInstance().getAppContext());
        if (!bleService.started) {
            bleService.started = true;
            bleService.start();
        }

        Logger.debug("closeStartConnectTask");
        Disposable ct = this.closeTask;
        if (ct != null && !ct.isDisposed()) {
            this.closeTask.dispose();
        }
        this.closeTask = null;

        // The start work runs as a callable on the io scheduler, and its outcome is observed on
        // the main thread.
        FragmentHolder action = new FragmentHolder(19, this);
        this.closeTask = Observable.fromCallable(action).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new PaymentRequestBuilder(10), new ApiResponseParser(10));
    }

    public final void clearCheckTimeoutTask() {
        Logger.debug("closeCheckTimeoutTask");
        Disposable ct = this.checkTimeoutTask;
        if (ct != null && !ct.isDisposed()) {
            this.checkTimeoutTask.dispose();
        }
        this.checkTimeoutTask = null;
    }

    /**
     * No-op without a link. Otherwise it closes the link and detaches the handler after stopping
     * the handler's timers, but leaves this connection's own tasks and request in place.
     */
    public final void closeConnect() {
        BluetoothGatt g = this.gatt;
        if (g == null) {
            return;
        }

        Logger.debug("closeConnect");
        g.close();
        this.gatt = null;
        // gattCallback is dereferenced without a check, so it has to be set whenever gatt is.
        GattCallbackHandler handler = this.gattCallback;
        handler.clearAllTasks();
        handler.service = null;
        this.gattCallback = null;
        notifyClosed(false);
    }

    public final void clearRetryTask() {
        Logger.debug("closeRetryConnectTask");
        Disposable rt = this.retryTask;
        if (rt != null && !rt.isDisposed()) {
            this.retryTask.dispose();
        }
        this.retryTask = null;
    }

    public final void notifyClosed(boolean z) {
        AttendanceRecord manager = AttendanceRecord.getInstance();
        manager.handler.post(new RequestNotifier(manager, this.currentRequest, z));
    }

    /**
     * The first call marks the connection closed for good, stops all tasks, notifies and drops the
     * request. The link teardown below runs on any call while gatt is still set.
     */
    public final void disconnect() {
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
        // Unlike closeConnect, this marks the detached handler closed, so a later disconnect or
        // discovery error on it does not call onFailure.
        handler.closed = true;
        handler.service = null;
        this.gattCallback = null;
    }

    /**
     * Codes of 200001 and up count as link problems. Lower codes are reported as final failures of
     * the request.
     */
    public final void onFailure(int code) {
        Logger.debug("onFail == " + code);
        if (this.currentRequest == null) {
            Logger.info("onFail request is empty");
            // With no request, link-level codes make AttendanceRecord drop this address. Lower
            // codes, such as 27 from checkAbort during a teardown, only close the link.
            if (code >= 200001) {
                Logger.info("onFail 清除连接");
                AttendanceRecord manager = AttendanceRecord.getInstance();
                manager.remove(this.address);
            } else {
                closeConnect();
            }
        } else {
            // Example: 200006 from a failed write closes the link, and 500 ms later
            // startConnect(true) runs with the same request. The countdown keeps running, because
            // only the retry task is cleared here.
            if (code >= 200001) {
                Logger.debug("onFail 设备连接出问题 进行重连");
                closeConnect();
                Logger.debug("retryConnect");
                clearRetryTask();

                this.retryTask = Observable.timer(500L, TimeUnit.MILLISECONDS).subscribeOn(Schedulers.computation()).observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new ConnectAction(this, 1), new ImageUtils(10));
                return;
            }
            // Lower codes, such as 3001 for a sequence gap or 5 for an ack mismatch, end the
            // request: the countdown is stopped, the failure is posted, the link is closed and the
            // request is cleared.
            clearCheckTimeoutTask();
            Logger.debug("onFail 出现实际错误 直接返回");
            BleRequest request = this.currentRequest;
            AttendanceRecord manager = AttendanceRecord.getInstance();
            manager.handler.post(new FailureCallback(manager, request, code, 2));
            closeConnect();
            this.currentRequest = null;
        }
    }

    public final void onSuccess(byte[] bArr) {
        Logger.info("onSuccess " + bArr.length);
        // The countdown stops even when no request is left, so a late response still cancels it.
        clearCheckTimeoutTask();

        BleRequest curr = this.currentRequest;
        if (curr == null) {
            return;
        }

        Logger.debug("onSuccess == " + HexUtil.toHex(bArr));
        AttendanceRecord manager = AttendanceRecord.getInstance();

        // The request parses its own response bytes. The parsed value is posted with the request
        // before the request is cleared, which frees the connection for the next connect.
        Object parsed = curr.parseResponse(bArr);
        manager.handler.post(new SslErrorState(manager, curr, parsed, 21));

        Logger.info("清空请求数据");
        this.currentRequest = null;
    }
}
