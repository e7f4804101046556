package app.groupmessage;

/**
 * Picks the member shown at an adapter position of the member picker (MultiTaskHandler kind 5). A
 * row tap reaches it as onItemClick.
 */
public interface GroupSelectionListener extends SectionClickListener {

    void selectChildItem(int position);

    @Override
    default void onItemClick(int position) {
        selectChildItem(position);
    }
}
