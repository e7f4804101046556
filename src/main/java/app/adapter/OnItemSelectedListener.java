/*
 * Receives the index that ChoiceDialogFragment reports for a tapped list item.
 */
package app.adapter;

public interface OnItemSelectedListener {
    void onItemSelected(int position);
}
