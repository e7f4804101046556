package app.groupmessage;

/** Told by an image preview that the user chose to send the shown image with a text. */
public interface ItemSelectionListener {
    void onItemSelected(String text, String source);
}
