package app.student;

/**
 * One health declaration (a temperature_record row or a record from the server list). recordId
 * is the server's RecordID, appRecordId the local AppTemperatureRecordID. status holds the RAT
 * result (0 none, 1 positive, 2 negative, 3 waived); canEdit and healthCodeCanEdit are 1 or 0.
 */
public final class DeclarationRecord {
    public int appRecordId;
    public int studentId;
    public int recordId;
    public String date;
    public String time;
    public String temperatureValue;
    public int canEdit;
    public int healthCodeRecordId;
    public int healthCodeCanEdit;
    public int status;
    public String remark = "";

    public DeclarationRecord() {
    }

    /**
     * A new record about to be submitted; it has no ids yet.
     */
    public DeclarationRecord(int studentId, int status, String date, String time, String temperatureValue) {
        this.studentId = studentId;
        this.status = status;
        this.date = date;
        this.time = time;
        this.temperatureValue = temperatureValue;
    }

    public DeclarationRecord(int appRecordId, int studentId, int recordId, String date, String time, String temperatureValue, int canEdit, int healthCodeRecordId, int healthCodeCanEdit, int status) {
        this.appRecordId = appRecordId;
        this.studentId = studentId;
        this.recordId = recordId;
        this.date = date;
        this.time = time;
        this.temperatureValue = temperatureValue;
        this.canEdit = canEdit;
        this.healthCodeRecordId = healthCodeRecordId;
        this.healthCodeCanEdit = healthCodeCanEdit;
        this.status = status;
    }
}
