package home;

import network.ChangeListener;
import network.ResultSink;

/**
 * Handles network errors by printing the error and continuing the home load, the same way a failed
 * response is handled.
 */
public final class ErrorCallback implements ChangeListener {

    public final HomeFragment fragment;

    public ErrorCallback(HomeFragment homeFragment) {
        this.fragment = homeFragment;
    }

    @Override
    public void onError(ResultSink result) {
        result.printStackTrace();
        this.fragment.startAsyncLoad(false);
    }
}
