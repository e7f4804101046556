package app.student;

/**
 * One access time within a period: dateType 0 is weekly (startDate holds the weekday, "0" for
 * Sunday to "6"), any other type a given date in startDate; from startTime to endTime.
 */
public final class EkeyPeriod {
    public String startDate;
    public int dateType;
    public String startTime;
    public String endTime;

    public EkeyPeriod(String startDate, int dateType, String startTime, String endTime) {
        this.startDate = startDate;
        this.dateType = dateType;
        this.startTime = startTime;
        this.endTime = endTime;
    }
}
