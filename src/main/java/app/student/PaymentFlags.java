package app.student;

/**
 * Flags raised while the user is away in a payment app, read when the payment screens resume:
 * uniqueCodePending asks the top-up screen to query its pending unique code, queryPending to
 * query the pending PPS payment, showRecordsTab to open the payment records tab.
 */
public final class PaymentFlags {
    public static Boolean uniqueCodePending = Boolean.FALSE;
    public static Boolean queryPending = Boolean.FALSE;
    public static boolean showRecordsTab;
}
