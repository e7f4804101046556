package app.student;

import java.sql.Timestamp;

/**
 * An entry of the mixed lists (home feed, calendar, library, diary): type, given by each kind of
 * entry, tells the adapters which row to show; the entry fields are what every row shows.
 */
public class BaseEntry {
    public final int type;
    /** The same kind under the name the homework list reads (3 homework, 6 class homework photo). */
    public final int appType;
    /** The notice id the home list passes on when an eNotice entry is opened. */
    public int noticeId;
    public int entryId;
    public int entryType;
    public String entryTitle;
    public int entryStatus;
    public Timestamp entryDate;

    public BaseEntry(int type) {
        this.type = type;
        this.appType = type;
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

    /**
     * The news list's pin and read marks: an announcement's rank is its OnTop flag and its
     * priority level its isRead flag.
     */
    public int getPinState() {
        return getRank();
    }

    public int getReadState() {
        return getPriorityLevel();
    }
}
