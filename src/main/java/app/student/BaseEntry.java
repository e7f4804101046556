package app.student;

import java.sql.Timestamp;

/**
 * An entry of the mixed lists (home feed, calendar, library, diary): type, given by each kind of
 * entry, tells the adapters which row to show; the entry fields are what every row shows.
 */
public class BaseEntry {
    public final int type;
    public int entryId;
    public int entryType;
    public String entryTitle;
    public int entryStatus;
    public Timestamp entryDate;

    public BaseEntry(int type) {
        this.type = type;
    }

    /**
     * Lists order entries by priority level and then rank; only events have them, every other
     * entry sorts as 0.
     */
    public int getPriorityLevel() {
        return 0;
    }

    public int getRank() {
        return 0;
    }
}
