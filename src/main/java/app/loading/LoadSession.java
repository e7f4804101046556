package app.loading;

import java.io.IOException;

/**
 * One load and whoever waits for it: complete() marks it done, listener hears a failure.
 */
public final class LoadSession {
    public final Listener listener;
    public boolean completed;

    public LoadSession(Listener listener) {
        this.listener = listener;
    }

    public void complete() {
        completed = true;
    }

    public interface Listener {
        void onError(IOException error);
    }
}
