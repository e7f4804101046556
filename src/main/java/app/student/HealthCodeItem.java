package app.student;

/**
 * One module a student may use (table module_access_right): recordStatus 1 means the module is
 * on for the student.
 */
public final class HealthCodeItem {
    public final String moduleName;
    public final int recordStatus;
    public final int studentId;

    public HealthCodeItem(String moduleName, int recordStatus, int studentId) {
        this.moduleName = moduleName;
        this.recordStatus = recordStatus;
        this.studentId = studentId;
    }
}
