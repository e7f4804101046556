package app.groupmessage;

/**
 * Told when the group message attachments asked for have been saved (and a stop hook).
 */
public interface ChatCallback {
  void onAttachmentsDownloaded();
  void onStop2();
}
