package sync;

/**
 * Told the outcome of a sign-in or re-sync run by LoginTask or AccountSyncTask.
 */
public interface SyncCallback {

    /**
     * The account is signed in and its data stored; studentId is the student to open.
     */
    void onLoginSuccess(int accountId, int studentId, int accountStatus);

    /**
     * The run failed; errorCode is one of the LoginTask.ERROR_* codes.
     */
    void onLoginError(int accountId, int errorCode);
}
