/*
 * Callback pair of argument-free open and close notifications.
 */
package app.groupmessage;

public interface RefreshCallback {
  void onOpen();
  void onClose();
}
