/*
 * Turns a reported error into a failure callback on a record's handler. accept drops null errors
 * and errors with empty messages; otherwise it posts a FailureCallback built from the holder and
 * target to that record's Handler.
 */
package app.settings;

import com.google.android.gms.tasks.SuccessContinuation;
import com.google.android.gms.tasks.Task;


import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.Objects;
import java.util.concurrent.Executor;


import s0.e_2;

import callbacks.FailureCallback;
import manager.AttendanceRecord;
import request.BleRequest;


public final class SettingsFetcher implements io.reactivex.functions.Consumer {
    public Object target;
    public Object holder;

    @Override
    public void accept(Object obj) {
        Throwable e = (Throwable)obj;
        // holder must be an AttendanceRecord and target a BleRequest. With the no-arg constructor
        // both stay null, so an error with a message then fails when handler is read.
        Object t = this.holder;
        Object h = this.target;
        {
                if (e == null || TextUtils.isEmpty(e.getMessage())) {
                    return;
                }
                AttendanceRecord receiver =
                        (AttendanceRecord)t;
                BleRequest payload = (BleRequest)h;
                Handler mainHandler = receiver.handler;
                mainHandler.post(new FailureCallback(receiver, payload, 28, 2));
        }
    }

    public SettingsFetcher() {
    }

    /**
     * Argument order is holder first, target second, the reverse of the field order.
     */
    public SettingsFetcher(Object holder, Object target) {
        this.holder = holder;
        this.target = target;
    }
}
