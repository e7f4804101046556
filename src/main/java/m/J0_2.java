package m;

import android.widget.PopupMenu;

/**
 * Click listener of a popup menu's items.
 */
public interface J0_2 extends PopupMenu.OnMenuItemClickListener {
}
