/*
 * Holds one medical caring record and copies its stored columns into a second set of list-facing
 * fields, so either naming can be read. It passes kind 8 to BaseEntry and makes the status name
 * the entry title.
 */
package app.student;

/**
 * A medical caring record of a student (table medical_caring).
 */
public final class ValriVoRecord extends BaseEntry {
    /**
     * Local row id, separate from recordId; the second constructor sets it to 0 for records taken
     * from the server's list.
     */
    public int appValriVoId;
    public int recordId;
    public String recordDate;
    public String recordTime;
    public String statusName;
    public String charactor;
    public String color;
    public String behaviourOne;
    public String behaviourTwo;
    public String mealSection;
    public String duration;
    public String url;
    public int studentId;
    // the medical caring list's names: the kind (bowel, sleep, meal, log) is the character, the
    // row's text the status name, the meal its section
    public String type;
    public String kind;
    public String title;
    public String description;
    public String time;
    public String mealType;
    public String date;

    public ValriVoRecord(int appValriVoId, int recordId, String recordDate, String recordTime, String statusName,
                         String charactor, String color, String behaviourOne, String behaviourTwo, String mealSection,
                         String duration, String url, int studentId) {
        super(8);
        this.appValriVoId = appValriVoId;
        this.recordId = recordId;
        this.recordDate = recordDate;
        this.recordTime = recordTime;
        this.statusName = statusName;
        this.charactor = charactor;
        this.color = color;
        this.behaviourOne = behaviourOne;
        this.behaviourTwo = behaviourTwo;
        this.mealSection = mealSection;
        this.duration = duration;
        this.url = url;
        this.studentId = studentId;
        // These aliases are copies taken at construction: assigning charactor, statusName,
        // recordTime, mealSection or recordDate later does not change type, kind, title,
        // description, time, mealType or date.
        this.type = charactor;
        this.kind = charactor;
        this.title = statusName;
        this.description = statusName;
        this.time = recordTime;
        this.mealType = mealSection;
        this.date = recordDate;
        // Only the entry title is set here; entryDate is not assigned by either constructor.
        this.entryTitle = statusName;
    }

    /**
     * A record of the server's list, not yet stored.
     */
    public ValriVoRecord(int recordId, String recordDate, String recordTime, String statusName, String charactor, String color,
                         String behaviourOne, String behaviourTwo, String mealSection, String duration, String url, int studentId) {
        // Fills every field, aliases included, exactly as the full constructor does, with 0 as the
        // local id.
        this(0, recordId, recordDate, recordTime, statusName, charactor, color, behaviourOne, behaviourTwo, mealSection,
                duration, url, studentId);
    }
}
