package app.student;

import java.sql.Timestamp;

/**
 * A homework of the weekly diary (table weekly_diary_homework).
 */
public final class DiaryHomework {
    public int studentId;
    public int homeworkId;
    public String title;
    public String description;
    public Timestamp startDate;
    public Timestamp dueDate;
    public String type;
    // the diary homework list's names: the start date as the date set, the homework whose status
    // marks the row, the title it searches
    public Timestamp assignedDate;
    public int subjectId;
    public String text;

    public DiaryHomework(int studentId, int homeworkId, String title, String description, Timestamp startDate,
                         Timestamp dueDate, String type) {
        this.studentId = studentId;
        this.homeworkId = homeworkId;
        this.title = title;
        this.description = description;
        this.startDate = startDate;
        this.dueDate = dueDate;
        this.type = type;
        this.assignedDate = startDate;
        this.subjectId = homeworkId;
        this.text = title;
    }
}
