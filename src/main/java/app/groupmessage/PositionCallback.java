/*
 * Callback pair: a selected list position, and a refresh request.
 */
package app.groupmessage;

public interface PositionCallback {
  void onPositionSelected(int position);
  void onRefresh();
}
