package app.groupmessage;

/**
 * Told which adapter position of the member picker was tapped (ClickActionListener kind 5, from a
 * SectionViewHolder row).
 */
public interface SectionClickListener {
    void onItemClick(int position);
}
