package app.groupmessage;

/**
 * Listener with a start hook and a stop hook.
 */
public interface ChatCallback {
  void onStart();
  void onStop2();
}
