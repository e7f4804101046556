package app.settings;

import com.google.android.gms.tasks.SuccessContinuation;
import com.google.android.gms.tasks.Task;

import D5.i_2;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.Objects;
import java.util.concurrent.Executor;

import app.payment.m_2;

import s0.e_2;

import z6.n_2;
import z6.q_2;

/**
 * Each callback gives target and holder a different role, so every method casts them to the types
 * it expects.
 */
public final class SettingsFetcher implements io.reactivex.functions.Consumer, SuccessContinuation {
    public Object target;
    public Object holder;

    @Override
    public void accept(Object obj) {
        Throwable e = (Throwable)obj;
        Object t = this.holder;
        Object h = this.target;
        {
                // Failures that are null or have an empty message are dropped, and nothing is
                // posted for them.
                if (e == null || TextUtils.isEmpty(e.getMessage())) {
                    return;
                }
                y8.b_2 receiver =
                        (y8.b_2)t;
                z8.a_2 payload = (z8.a_2)h;
                Handler mainHandler = (Handler)receiver.b;
                // The work goes through the receiver's handler, so it runs on that handler's
                // thread and not the caller's.
                mainHandler.post(new H5.b_2(receiver, payload, 28, 2));
        }
    }

    public void dispatchBundle(Bundle bundle) {
        Objects.toString(bundle);
        String name = bundle.getString("name");
        // A bundle with no "name" is ignored.
        if (name == null) {
            return;
        }

        Bundle params = bundle.getBundle("params");
        if (params == null) {
            // A missing params bundle is replaced with an empty one, so the origin check finds no
            // "_o" and the event goes to the holder.
            params = new Bundle();
        }

        // Events whose "_o" origin is "clx" go to the target, all others to the holder.
        x6.b_2 baseBundle = null;
        if ("clx".equals(params.getString("_o"))) {
            baseBundle = (y8.b_2)this.target;
        } else if (null != this.holder) {
            baseBundle = (m_2)this.holder;
        }
        if (null != baseBundle) {
            baseBundle.g(params, name);
        }
    }

    @Override
    public Task then(Object o) throws IOException {
        L6.b_2 loadedSettings = (L6.b_2) o;

            // With no settings loaded, this returns early with a null-valued result and touches no
            // files.
            if (loadedSettings == null) {
                return com.google.android.gms.tasks.Tasks.forResult(null);
            }
            n_2 loadedSettings2 = (n_2) holder;
            q_2 core = loadedSettings2.e;
            G6.b_2 settingsData = core.j.a(loadedSettings);
            // One send job is queued for each file from core.g(). Each file first goes through
            // q_2.c with the settings' e field.
            for (File file : core.g()) {
                q_2.c(file, loadedSettings.e);
                H6.c_2 sessionFile = new H6.c_2(file, q_2.B);
                i_2 sendJob = new i_2(22, core.a, sessionFile, settingsData, false);
                f7.q_2 worker = core.e;
                worker.y(new G3.a_2(4, sendJob));
            }
            Executor executor = (Executor) target;
            Task[] taskArr = new Task[]{q_2.a(core),
                    core.r.l(e_2.a(loadedSettings),
                            executor)};
            // Both tasks are merged into one combined result.
            return com.google.android.gms.tasks.Tasks.whenAll(Arrays.asList(taskArr));
    }

    public SettingsFetcher() {
    }

    public SettingsFetcher(Object holder, Object target) {
        this.holder = holder;
        this.target = target;
    }
}
