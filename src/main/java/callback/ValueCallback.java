package callback;

/**
 * A value handed on by an Rx stream: MultiTypeHandler kind 9 takes the tick of the BLE gateway
 * connection's 100 ms timer that starts GATT service discovery.
 */
public interface ValueCallback extends io.reactivex.functions.Consumer<Object> {

    void onValue(Object value);

    @Override
    default void accept(Object value) {
        onValue(value);
    }
}
