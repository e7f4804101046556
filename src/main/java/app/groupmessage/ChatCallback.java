package app.groupmessage;

/**
 * Told when the group message attachments asked for have been saved, and when a fetch is over.
 */
public interface ChatCallback {
  void onAttachmentsDownloaded();
  void onFinish();
}
