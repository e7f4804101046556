package app.main.handlers;

/**
 * Views and state of the journey dialog that MainActivity builds; the click listeners and the
 * result listener read them back.
 */
public final class DialogHolder {
    public boolean shown;
    public Object view;
    public Object messageView;
    public Object actionButton;
    public Object exitButton;
    public Object closeButton;
    public Object dialog;
    public dialogs.DialogResultListener listener;
}
