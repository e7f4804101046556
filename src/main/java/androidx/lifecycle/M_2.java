package androidx.lifecycle;

import app.listeners.ListenerRef;

/**
 * App task placed in this package, picked by kind. Kind 3: tells one listener of
 * GroupSocketClient's connectivity watch that the network changed (run on its executor).
 */
public final class M_2 implements Runnable {
    public final int kind;
    public final ListenerRef ref;

    public M_2(int kind, ListenerRef ref) {
        this.kind = kind;
        this.ref = ref;
    }

    @Override
    public void run() {
        ref.onChange.run();
    }
}
