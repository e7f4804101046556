package errors;

/**
 * An Rx error consumer of the BLE connection layer (ApiResponseParser kinds 10 and 11 log the
 * error).
 */
public interface ErrorConsumer extends io.reactivex.functions.Consumer<Object> {
}
