/*
 * Callback pair: a deletion request, and a hide notification.
 */
package app.groupmessage;

public interface VisibilityCallback {
  void onDeleteRequested();
  void onHide();
}
