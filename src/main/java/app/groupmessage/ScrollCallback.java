/*
 * Callback pair of argument-free top and bottom scroll hooks.
 */
package app.groupmessage;

public interface ScrollCallback {
  void onScrollTop();
  void onScrollBottom();
}
