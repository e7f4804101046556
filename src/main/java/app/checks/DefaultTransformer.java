package app.checks;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;

import java.util.concurrent.TimeUnit;

/**
 * Bounds a gateway scan (CallbackHandler.connectDevice): the first gateway seen goes on and the
 * scan stops; none within SCAN_SECONDS ends the stream with a TimeoutException.
 */
public final class DefaultTransformer implements ObservableTransformer {
    public static final long SCAN_SECONDS = 10L;

    @Override
    public ObservableSource apply(Observable upstream) {
        return upstream.take(1).timeout(SCAN_SECONDS, TimeUnit.SECONDS);
    }
}
