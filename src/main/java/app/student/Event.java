/*
 * An entry of page type 1 whose name and event time are also copied into the base title and date
 * fields, with priority level and rank returned through overrides.
 */
package app.student;

import java.sql.Timestamp;

public final class Event extends BaseEntry {
    public int id;
    public int type;
    public String name;
    public String description;
    public String location;
    public String note;
    public Timestamp eventTime;
    public int priorityLevel;
    public int rank;

    public Event(int id, int type, String name, String description, String location, String note, Timestamp eventTime, int priorityLevel, int rank) {
        super(1);
        this.id = id;
        this.type = type;
        this.name = name;
        this.entryTitle = name;
        this.description = description;
        this.location = location;
        this.note = note;
        this.eventTime = eventTime;
        this.entryDate = eventTime;
        this.priorityLevel = priorityLevel;
        this.rank = rank;
    }
    @Override
    public final int getPriorityLevel() {
        return this.priorityLevel;
    }

    @Override
    public final int getRank() {
        return this.rank;
    }

    /**
     * Passes only the given page type to BaseEntry and leaves every field at its default.
     */
    public Event(int pageType) {
        super(pageType);
    }
}
