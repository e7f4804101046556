package app.popup;

/**
 * Closes a drop-down list; ListScrollListener kind 3 runs it at once when the list is dragged.
 */
public final class PopupDismissTask implements Runnable {
    public final DropdownPopup popup;

    public PopupDismissTask(DropdownPopup popup) {
        this.popup = popup;
    }

    @Override
    public void run() {
        popup.dismiss();
    }
}
