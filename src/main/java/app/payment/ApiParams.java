/*
 * Immutable holder pairing a PaymentFragment with key, default-value and title strings, all fixed
 * at construction in final fields.
 */
package app.payment;

public final class ApiParams {
    public final PaymentFragment view;
    public final String keys;
    public final String defaultValue;
    public final String title;

    public ApiParams(PaymentFragment view, String keys, String defaultValue, String title) {
        this.view = view;
        this.keys = keys;
        this.defaultValue = defaultValue;
        this.title = title;
    }
}
