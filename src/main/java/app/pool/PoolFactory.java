/*
 * Creates pool keys bound to itself: kind 0 gives a Key, and any other kind gives a ConfigKey.
 * super(0) makes its target the 20-slot deque that recycle fills when those keys are released.
 */
package app.pool;

public final class PoolFactory extends PlayerBase {

    public final int kind;

    public PoolFactory(int i) {
        super(0);

        this.kind = i;
    }

    public final Poolable createKey() {
        switch (kind) {
            case 0:
                return new Key(this);
            default:
                return new ConfigKey(this);
        }
    }
}
