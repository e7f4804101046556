/*
 * Stand-in for the exception of the Tap & Go wallet SDK, which no registry serves.
 */
package app.tapngo.error;

/**
 * Thrown by TapNGoSDK.doPayment. errorType tells which payment field was not valid when the
 * message is "PayStatement info not valid".
 */
public class TapNGoException extends Exception {

    public enum ErrorType { APP_ID, API_KEY, PUBLIC_KEY, ORDER_ID, AMOUNT, CALLBACK_URL }

    public final ErrorType errorType;

    public TapNGoException(String message, ErrorType errorType) {
        super(message);
        this.errorType = errorType;
    }
}
