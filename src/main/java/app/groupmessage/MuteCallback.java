/*
 * Callback contract for reporting selection, completion, failure, refresh and result codes to a
 * caller.
 */
package app.groupmessage;

public interface MuteCallback {
    void onCancel();

    void onComplete();

    void onDismiss();

    void onError(Exception error);

    void onOptionSelected(int option);

    void onRefresh();

    void onResult(int code, String message);
}
