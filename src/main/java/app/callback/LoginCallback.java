package app.callback;

/**
 * Told the outcome of a Google sign-in step (a token for the school to verify) and of the
 * sign-in helper's other actions.
 */
public interface LoginCallback {

    /**
     * statusCode is 0 on success with the ID token, else the sign-in status code and an empty
     * token.
     */
    void onSignInResult(int statusCode, String token, boolean success);

    /**
     * Reports the action the helper finished (the number given to it).
     */
    void onStatusChanged(int status);
}
