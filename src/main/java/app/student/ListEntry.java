package app.student;

import java.sql.Timestamp;

/**
 * One outstanding ePayment item (an outstanding_payment row or an item of the server's list).
 * title and date are what a list row shows: the item name and the payment deadline. pageType is
 * the kind of row (4 for a payment item).
 */
public final class ListEntry {
    public final int pageType;
    public int appStudentId;
    public String paymentId;
    public String amount;
    public Timestamp deadline;
    public String itemName;
    public String paymentGateways;
    public String title;
    public Timestamp date;

    public ListEntry(int pageType) {
        this.pageType = pageType;
    }
}
