package app.dialog;

/**
 * The action dialog as ActionClickListener kind 2 receives it.
 */
public class ActionDialogFragment extends ActionDialog {
}
