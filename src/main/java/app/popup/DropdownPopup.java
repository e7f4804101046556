package app.popup;

import android.os.Handler;
import android.widget.ListView;
import android.widget.PopupWindow;

/**
 * The drop-down list of a text field (ItemClickListener kind 4, ListScrollListener kind 3): the
 * window it shows in, its list, and the task, posted on handler, that closes it.
 */
public class DropdownPopup {
    public PopupWindow popupWindow;
    public ListView listView;
    public Handler handler;
    public PopupDismissTask dismissTask;

    public void dismiss() {
        popupWindow.dismiss();
    }
}
