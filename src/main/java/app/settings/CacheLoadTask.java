/*
 * Starts a settings load from a Firebase-backed data source. Two tasks from the data source's
 * state object feed one completion source. A continuation and a follow-up are chained on the
 * supplied executor. When prefetch is set, separate work also goes to the settings object's own
 * executor. Nothing is awaited: call returns null at once, and results travel only through the
 * chained tasks.
 */
package app.settings;

import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.android.gms.tasks.Task;

import B6.k_2;
import B6.m_2;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;

import com.google.firebase.FirebaseApp;

import app.payment.g_2;

import app.report.e0_2;

import z6.A_2;
import z6.h;
import z6.s_2;

public final class CacheLoadTask implements Callable {
    public final Z5.j_2 dataSource;
    public final ExecutorService executor;
    public final k_2 request;
    public final boolean prefetch;
    public final s_2 settings;

    @Override
    public final Object call() {
        Z5.j_2 dataSource = (Z5.j_2) this.dataSource;
        FirebaseApp appInstance = (FirebaseApp) dataSource.b;
        appInstance.a();
        String str = appInstance.c.b;
        m_2 state = (m_2) dataSource.l;
        Task task = ((TaskCompletionSource) state.f).a;
        Task task2;
        // Only the second task is read under the lock on state.c.
        synchronized (state.c) {
            task2 = ((TaskCompletionSource) state.d).a;
        }
        h holder = A_2.a;
        TaskCompletionSource taskCompleter = new TaskCompletionSource();
        r3.m_2 completionListener = new r3.m_2(21, taskCompleter);
        A5.s_2 directExecutor = com.google.android.gms.tasks.TaskExecutors.a;
        // One listener, wrapping a fresh completion source, is registered on both tasks with the
        // same executor, so task3 settles however that listener reacts to either of them.
        task.e(directExecutor, completionListener);
        task2.e(directExecutor, completionListener);
        Task task3 = taskCompleter.getTask();
        r3.m_2 continuation = new r3.m_2(17, this.request);
        ExecutorService executorService = (ExecutorService) this.executor;
        Task l = task3.l(executorService, continuation);
        y8.b_2 followUp = new y8.b_2(dataSource, str, this.request, executorService, 14);
        l.l(executorService, followUp);
        // With prefetch false, only the chained load runs.
        if (this.prefetch) {
            e0_2 sendTask = new e0_2(this.settings, 3, this.request);
            TaskCompletionSource taskCompleter2 = new TaskCompletionSource();
            this.settings.i.execute(new g_2(sendTask, taskCompleter2, 18, false));
        }
        return null;
    }

    public CacheLoadTask(Z5.j_2 dataSource, ExecutorService executorService, k_2 request, boolean prefetch, s_2 settings) {
        this.dataSource = dataSource;
        this.executor = executorService;
        this.request = request;
        this.prefetch = prefetch;
        this.settings = settings;
    }
}
