package app.popup;

import android.widget.ListAdapter;

/**
 * The drop-down list of a spinner (ItemClickListener kind 5), with the adapter its rows come from.
 */
public class SpinnerPopup extends DropdownPopup {
    public ListAdapter adapter;
}
