package app.student;

import java.util.ArrayList;

/**
 * One access period of a room: from periodStart to periodEnd (dates; both empty for an open
 * period), periodType 1 meaning access at all times, and its times (EkeyPeriod) in dates.
 */
public final class EkeyPeriodSlot {
    public String periodStart;
    public int periodType;
    public String periodEnd;
    public ArrayList dates = new ArrayList();

    public EkeyPeriodSlot() {
    }

    public EkeyPeriodSlot(String periodStart, int periodType, String periodEnd) {
        this.periodStart = periodStart;
        this.periodType = periodType;
        this.periodEnd = periodEnd;
    }
}
