package app.student;

import java.sql.Timestamp;

/**
 * A homework of a student (table student_homework).
 */
public final class HomeworkRecord {
    public int appHomeworkId;
    public String handinStatus;
    public String description;
    public String startDate;
    public String dueDate;
    public String viewUrl;
    public int homeworkId;
    public String title;
    public String fromModule;
    public int appStudentId;
    public int isRead;
    public Timestamp startDateTs;
    public String subjectNameCh;
    public String subjectNameEn;
    public float workload;
    public int subjectSequence;

    public HomeworkRecord(int appHomeworkId, String handinStatus, String description, String startDate, String dueDate,
                          String viewUrl, int homeworkId, String title, String fromModule, int appStudentId, int isRead,
                          Timestamp startDateTs, String subjectNameCh, String subjectNameEn, float workload, int subjectSequence) {
        this.appHomeworkId = appHomeworkId;
        this.handinStatus = handinStatus;
        this.description = description;
        this.startDate = startDate;
        this.dueDate = dueDate;
        this.viewUrl = viewUrl;
        this.homeworkId = homeworkId;
        this.title = title;
        this.fromModule = fromModule;
        this.appStudentId = appStudentId;
        this.isRead = isRead;
        this.startDateTs = startDateTs;
        this.subjectNameCh = subjectNameCh;
        this.subjectNameEn = subjectNameEn;
        this.workload = workload;
        this.subjectSequence = subjectSequence;
    }

    /**
     * A homework of the server's list, not yet stored and not yet read.
     */
    public HomeworkRecord(String handinStatus, String description, String startDate, String dueDate, String viewUrl,
                          int homeworkId, String title, String fromModule, int appStudentId, Timestamp startDateTs,
                          String subjectNameCh, String subjectNameEn, float workload, int subjectSequence) {
        this(0, handinStatus, description, startDate, dueDate, viewUrl, homeworkId, title, fromModule, appStudentId, 0,
                startDateTs, subjectNameCh, subjectNameEn, workload, subjectSequence);
    }
}
