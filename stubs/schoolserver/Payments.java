/*
 * Stand-in for the school's ePayment: the e-wallet accounts of the students, their outstanding
 * payment items and wallet transactions, and the school's payment gateway (the requests the
 * payment screens post to .../webserviceapi/ or to the school's eclassappapi/index.php). The
 * payment apps are not part of it: an order the gateway opens stays unpaid until pay() is called
 * for it (what a payment app's answer of "paid" would do).
 */
package schoolserver;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Records (seed file keys):
 * - EPaymentAccounts: {"SchoolCode", "StudentID", "Balance", "PPSBarcode"}.
 * - EPaymentItems: {"SchoolCode", "StudentID", "PaymentID", "ItemName", "Amount", "PaymentDeadline",
 *   "PaymentGateway": [provider], "Paid"}.
 * - EPaymentTransactions: {"SchoolCode", "StudentID", "LogID", "Type", "Amount", "Time",
 *   "BalanceAfter", "Name"}.
 * - EPaymentFees: {"SchoolCode", "ServiceProvider", "Fee"}: what a provider adds to a payment.
 * - EPaymentMerchants: {"SchoolCode", "ServiceProvider", "MerchantUID", "MerchantAccount"}: the
 *   school's merchant with a signed-app provider.
 * - EPaymentOrders (made by requestPayment): {"UniqueCode", "SchoolCode", "StudentID",
 *   "ServiceProvider", "PaymentItemID", "Amount", "Title", "Status"} with Status "1" pending,
 *   "0" paid.
 * Gateway answers: {"MethodResult": {...}} or {"ErrorCode": code}.
 */
public final class Payments implements SchoolData.Module {

    @Override
    public JSONObject answer(SchoolData data, JSONObject school, String method, JSONObject call, JSONObject request) throws JSONException {
        switch (method) {
            case "getAccountBalance":
            case "getPaymentRecords":
            case "getPaymentItemList":
                break;
            case "getTopUpPrice":
                return topUpPrice(data, school, call, request);
            case "requestPayment":
                return requestPayment(data, school, call, request);
            case "queryPaymentStatus":
            case "returnSchoolPaymentInfo":
                return status(data, request.optString("UniqueCode"));
            case "refreshPaymentAccount":
                return signedIn(data, school, call, request.optInt("StudentID"))
                        ? new JSONObject().put("MethodResult", new JSONObject().put("errorCode", "")) : gatewayError("401");
            default:
                return null;
        }
        String schoolCode = school.getString("SchoolCode");
        int studentId = request.optInt("StudentID");
        if (!signedIn(data, school, call, studentId)) {
            return SchoolData.error(401);
        }
        JSONObject result = new JSONObject().put("OutstandingPaymentItems", outstanding(data, schoolCode, studentId));
        if (!method.equals("getPaymentItemList")) {
            JSONObject account = account(data, schoolCode, studentId);
            result.put("Balance", account == null ? "0.00" : account.getString("Balance"));
            if (account != null && account.has("PPSBarcode")) {
                result.put("PPSBarcode", account.getString("PPSBarcode"));
            }
            result.put("TransactionRecords", forStudent(data.records("EPaymentTransactions"), schoolCode, studentId));
        }
        return SchoolData.ok(result);
    }

    /**
     * What each payment method takes for a payment of Amount: the amount with the fee of the
     * method's provider (EPaymentFees); a provider without a fee takes the amount itself.
     */
    private static JSONObject topUpPrice(SchoolData data, JSONObject school, JSONObject call, JSONObject request) throws JSONException {
        if (data.session(call.optString("SessionID")) == null) {
            return SchoolData.error(401);
        }
        double amount;
        try {
            amount = Double.parseDouble(request.optString("Amount"));
        } catch (NumberFormatException e) {
            return SchoolData.error(402);
        }
        JSONObject prices = new JSONObject();
        for (JSONObject fee : data.records("EPaymentFees")) {
            if (fee.optString("SchoolCode").equals(school.getString("SchoolCode"))) {
                prices.put(fee.getString("ServiceProvider"), money(amount + Double.parseDouble(fee.getString("Fee"))));
            }
        }
        return SchoolData.ok(new JSONObject().put("Prices", prices));
    }

    /**
     * Opens an order with the provider for the items (PaymentItemID: "-1" a top-up of the wallet,
     * else the ids of outstanding items, comma-separated) and answers what the app needs to send
     * the user to the provider: the order's unique code and the provider's pages. The order stays
     * unpaid ("1") until pay() is called for it.
     */
    private static JSONObject requestPayment(SchoolData data, JSONObject school, JSONObject call, JSONObject request) throws JSONException {
        String schoolCode = school.getString("SchoolCode");
        int studentId = request.optInt("StudentID");
        if (!signedIn(data, school, call, studentId)) {
            return gatewayError("401");
        }
        String itemIds = request.optString("PaymentItemID");
        if (!itemIds.equals("-1")) {
            for (String itemId : itemIds.split(",")) {
                JSONObject item = item(data, schoolCode, studentId, itemId.trim());
                if (item == null || item.optBoolean("Paid")) {
                    return gatewayError("ITEM_NOT_OUTSTANDING");
                }
            }
        }
        List<JSONObject> orders = data.records("EPaymentOrders");
        String provider = request.optString("ServiceProvider");
        String uniqueCode = schoolCode + "-" + studentId + "-" + (orders.size() + 1);
        orders.add(new JSONObject().put("UniqueCode", uniqueCode).put("SchoolCode", schoolCode).put("StudentID", studentId)
                .put("ServiceProvider", provider).put("PaymentItemID", itemIds).put("Amount", request.optString("Amount"))
                .put("Title", request.optString("Title")).put("Status", "1"));
        String page = "https://" + provider.toLowerCase() + ".payment.example/pay?order=" + uniqueCode;
        JSONObject result = new JSONObject().put("errorCode", "").put("uniqueCode", uniqueCode)
                .put("paymentUrl", page).put("paymentRequestObjectUrl", page).put("qrCodeUrl", page + "&qr=1")
                .put("is_bocbill", false).put("callback", page + "&return=1");
        // A signed-app provider (Alipay) gets the school's merchant with it: the app signs the
        // order with the merchant's key.
        for (JSONObject merchant : data.records("EPaymentMerchants")) {
            if (merchant.optString("SchoolCode").equals(schoolCode) && merchant.optString("ServiceProvider").equalsIgnoreCase(provider)) {
                result.put("merchantUID", merchant.getString("MerchantUID")).put("merchantAccount", merchant.getString("MerchantAccount"))
                        .put("private_key", merchantKey());
            }
        }
        return new JSONObject().put("MethodResult", result);
    }

    private static String merchantKey;

    /** The merchants' signing key (Base64 PKCS#8), made once per run: no key is kept in a file. */
    private static synchronized String merchantKey() {
        if (merchantKey == null) {
            try {
                java.security.KeyPairGenerator generator = java.security.KeyPairGenerator.getInstance("RSA");
                generator.initialize(1024);
                merchantKey = java.util.Base64.getEncoder().encodeToString(generator.generateKeyPair().getPrivate().getEncoded());
            } catch (java.security.GeneralSecurityException e) {
                throw new IllegalStateException(e);
            }
        }
        return merchantKey;
    }

    /** The status of the order with uniqueCode: "0" paid, "1" not yet paid; "3" no such order. */
    private static JSONObject status(SchoolData data, String uniqueCode) throws JSONException {
        JSONObject order = order(data, uniqueCode);
        JSONObject result = new JSONObject().put("errorCode", "").put("uniqueCode", uniqueCode)
                .put("status", order == null ? "3" : order.getString("Status"));
        if (order != null) {
            result.put("Amount", order.getString("Amount")).put("ServiceProvider", order.getString("ServiceProvider"));
        }
        return new JSONObject().put("MethodResult", result);
    }

    /**
     * What a payment app's answer of "paid" does at the gateway: the order with uniqueCode is
     * paid; a top-up goes onto the wallet's balance, paid items are no longer outstanding; each
     * shows as a wallet transaction. Only a test calls this: an order is otherwise never paid.
     */
    public static void pay(SchoolData data, String uniqueCode) throws JSONException {
        synchronized (data) {
            JSONObject order = order(data, uniqueCode);
            if (order == null || order.getString("Status").equals("0")) {
                return;
            }
            order.put("Status", "0");
            String schoolCode = order.getString("SchoolCode");
            int studentId = order.getInt("StudentID");
            JSONObject account = account(data, schoolCode, studentId);
            double balance = account == null ? 0 : Double.parseDouble(account.getString("Balance"));
            List<JSONObject> log = data.records("EPaymentTransactions");
            String provider = order.getString("ServiceProvider");
            String time = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss", java.util.Locale.US).format(new java.util.Date());
            if (order.getString("PaymentItemID").equals("-1")) {
                balance += Double.parseDouble(order.getString("Amount"));
                if (account == null) {
                    account = new JSONObject().put("SchoolCode", schoolCode).put("StudentID", studentId);
                    data.records("EPaymentAccounts").add(account);
                }
                account.put("Balance", money(balance));
                log.add(transaction(schoolCode, studentId, log.size(), 1, order.getString("Amount"), time, money(balance), "Top up (" + provider + ")"));
            } else {
                for (String itemId : order.getString("PaymentItemID").split(",")) {
                    JSONObject item = item(data, schoolCode, studentId, itemId.trim());
                    item.put("Paid", true);
                    log.add(transaction(schoolCode, studentId, log.size(), 2, item.getString("Amount"), time, money(balance),
                            item.getString("ItemName") + " (" + provider + ")"));
                }
            }
        }
    }

    /** The school of the order with uniqueCode, or "" when there is none. */
    static String orderSchool(SchoolData data, String uniqueCode) throws JSONException {
        JSONObject order = order(data, uniqueCode);
        return order == null ? "" : order.getString("SchoolCode");
    }

    private static JSONObject transaction(String schoolCode, int studentId, int index, int type, String amount, String time,
                                          String balanceAfter, String name) throws JSONException {
        return new JSONObject().put("SchoolCode", schoolCode).put("StudentID", studentId).put("LogID", String.valueOf(8000 + index))
                .put("Type", type).put("Amount", amount).put("Time", time).put("BalanceAfter", balanceAfter).put("Name", name);
    }

    private static JSONObject order(SchoolData data, String uniqueCode) throws JSONException {
        for (JSONObject order : data.records("EPaymentOrders")) {
            if (order.getString("UniqueCode").equals(uniqueCode)) {
                return order;
            }
        }
        return null;
    }

    private static JSONObject item(SchoolData data, String schoolCode, int studentId, String paymentId) throws JSONException {
        for (JSONObject item : forStudentList(data.records("EPaymentItems"), schoolCode, studentId)) {
            if (item.getString("PaymentID").equals(paymentId)) {
                return item;
            }
        }
        return null;
    }

    private static String money(double amount) {
        return String.format(java.util.Locale.US, "%.2f", amount);
    }

    private static JSONObject gatewayError(String code) throws JSONException {
        return new JSONObject().put("ErrorCode", code);
    }

    /** Whether the request's session is an account of the school that has the student. */
    static boolean signedIn(SchoolData data, JSONObject school, JSONObject call, int studentId) throws JSONException {
        JSONObject account = data.session(call.optString("SessionID"));
        if (account == null || !account.optString("SchoolCode").equals(school.getString("SchoolCode"))) {
            return false;
        }
        JSONArray students = account.optJSONArray("Students");
        for (int i = 0; students != null && i < students.length(); i++) {
            if (students.getInt(i) == studentId) {
                return true;
            }
        }
        return false;
    }

    private static JSONObject account(SchoolData data, String schoolCode, int studentId) throws JSONException {
        for (JSONObject account : data.records("EPaymentAccounts")) {
            if (account.optString("SchoolCode").equals(schoolCode) && account.optInt("StudentID") == studentId) {
                return account;
            }
        }
        return null;
    }

    private static JSONArray outstanding(SchoolData data, String schoolCode, int studentId) throws JSONException {
        JSONArray items = new JSONArray();
        for (JSONObject item : forStudentList(data.records("EPaymentItems"), schoolCode, studentId)) {
            if (!item.optBoolean("Paid")) {
                items.put(item);
            }
        }
        return items;
    }

    private static JSONArray forStudent(List<JSONObject> records, String schoolCode, int studentId) {
        return new JSONArray(forStudentList(records, schoolCode, studentId));
    }

    private static List<JSONObject> forStudentList(List<JSONObject> records, String schoolCode, int studentId) {
        List<JSONObject> list = new java.util.ArrayList<>();
        for (JSONObject record : records) {
            if (record.optString("SchoolCode").equals(schoolCode) && record.optInt("StudentID") == studentId) {
                list.add(record);
            }
        }
        return list;
    }
}
