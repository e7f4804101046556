/*
 * Callback pair for a position added or removed.
 */
package app.groupmessage;

public interface SelectionCallback {
  void onItemAdded(int position);
  void onItemRemoved(int position);
}
