package app.student;

import java.sql.Timestamp;

/**
 * A homework of a student (table student_homework); kind 3 of the mixed lists. The homework list
 * reads some columns under its own names (set from the same values).
 */
public final class HomeworkRecord extends BaseEntry {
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
    // the homework list's names: the row shows the subject as its status badge, the title as its
    // second line, the description as the remark and the workload as the score
    public String submitTime;
    public String statusEn;
    public String statusLocal;
    public String englishTitle;
    public String localTitle;
    public String teacherName;
    public String remark;
    public float score;

    public HomeworkRecord(int appHomeworkId, String handinStatus, String description, String startDate, String dueDate,
                          String viewUrl, int homeworkId, String title, String fromModule, int appStudentId, int isRead,
                          Timestamp startDateTs, String subjectNameCh, String subjectNameEn, float workload, int subjectSequence) {
        super(3);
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
        this.entryTitle = title;
        this.submitTime = startDate;
        this.statusEn = subjectNameEn;
        this.statusLocal = subjectNameCh;
        this.englishTitle = subjectNameEn;
        this.localTitle = subjectNameCh;
        this.teacherName = title;
        this.remark = description;
        this.score = workload;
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
