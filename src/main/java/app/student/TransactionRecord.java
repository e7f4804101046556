package app.student;

import java.sql.Timestamp;

/**
 * One ePayment transaction (a transaction_record row or a log of the server's list): type is
 * the transaction type (credit types offset by 20), description the item name, serviceProvider
 * the payment method of a top-up.
 */
public final class TransactionRecord {
    public int appStudentId;
    public String logId;
    public String amount;
    public float fee;
    public Timestamp time;
    public int type;
    public String balance;
    public String description;
    public String serviceProvider;
}
