package dialogs;

/**
 * Answers of a confirm dialog (onConfirm with the button pressed) and of a search field
 * (onSearchText with its text).
 */
public interface ActionCallback {
    void onConfirm(int which);

    void onSearchText(String query);
}
