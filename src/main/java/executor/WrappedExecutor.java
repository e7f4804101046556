package executor;

import android.util.Log;

import java.util.concurrent.Executor;

/**
 * Runs tasks on the wrapped executor; kind 1 logs a task's exception instead of letting it end
 * the thread.
 */
public class WrappedExecutor implements Executor {
    public final int kind;
    public final Executor delegate;

    public WrappedExecutor(int kind, Executor delegate) {
        this.kind = kind;
        this.delegate = delegate;
    }

    @Override
    public void execute(Runnable task) {
        delegate.execute(() -> {
            try {
                task.run();
            } catch (Exception e) {
                Log.e("Executor", "Background execution failure.", e);
            }
        });
    }
}
