package timer;

import io.reactivex.functions.Function;

/**
 * Turns the ticks of a one-second interval (0, 1, 2...) into the whole seconds left of total:
 * with total 30, tick 0 gives 29 and tick 29 gives 0, the value BleConnection's timeout check
 * (CallbackHandler kind 22) takes as the timeout.
 */
public final class CountdownMapper implements Function<Long, Long> {
    public final int kind;
    public long total;

    public CountdownMapper(int kind) {
        this.kind = kind;
    }

    @Override
    public Long apply(Long tick) {
        return total - 1 - tick;
    }
}
