package app.payment;

import android.content.ContentValues;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import app.api.ApiClient;
import app.opendoor.OpenDoorRecord;
import app.sticker.StickerUtils;
import app.student.DeclarationRecord;
import app.student.Item;
import app.student.SchoolInfo;
import app.student.StudentInfo;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ralravik.eclassstudent.includes.MyApplication;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds the request bodies the modules post. Requests to a school's eclassappapi/index.php go
 * as {"eClassRequest": {"RequestMethod", "SessionID", "APIKey", "Request": {...}}}; requests to
 * the payment gateway as {"RequestMethod", "SessionID", "RequestID", "APIKey", "Request": {...}}
 * (the form the top-up screen writes itself for returnSchoolPaymentInfo and queryPaymentStatus).
 * The builders given an ApiClient return the body already encrypted; the others return it plain
 * and the caller encrypts it.
 *
 * An instance is the error listener of requests whose failure is only logged (the kind tells
 * which request it was).
 */
public final class PaymentRequestBuilder implements Response.ErrorListener, io.reactivex.functions.Consumer<Object> {
    /** The BLE command session initSession started: a random number and its start time. */
    static long commandSession;
    static long commandTime;
    /** The door readers' open-door records (opendoor_record_info), set by app.ble.OpenDoorRecordStore. */
    public static SQLiteOpenHelper dbHelper;

    public final int kind;

    public PaymentRequestBuilder(int kind) {
        this.kind = kind;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        Log.w(MyApplication.logTag, "request " + this.kind + " failed: " + error);
    }

    /**
     * Kind 10: the GATT connection the BLE gateway connection opened. Kind 11: an error of its
     * write-timeout timer. Both are logged.
     */
    @Override
    public void accept(Object value) {
        if (kind == 10) {
            logging.Logger.debug("startConnect gatt == " + value);
        } else {
            logging.Logger.debug("writeTimeoutTask == " + ((Throwable) value).getMessage());
        }
    }

    /** Stores an open-door record as not yet uploaded; throws when the row can't be written. */
    public static void sendRecord(OpenDoorRecord record) {
        ContentValues values = new ContentValues();
        values.put("devSn", record.devSn);
        values.put("eventType", record.eventType);
        values.put("terminalApplyType", record.terminalApplyType);
        values.put("terminalOsType", record.terminalOsType);
        values.put("eventTime", record.eventTime);
        values.put("uploadResult", 0);
        values.put("expand", record.expand);
        dbHelper.getWritableDatabase().insertOrThrow("opendoor_record_info", null, values);
    }

    /** Starts a new BLE command session; each door command is built in one. */
    public static void initSession() {
        commandSession = new java.security.SecureRandom().nextInt() & 0xFFFFFFFFL;
        commandTime = System.currentTimeMillis() / 1000L;
    }

    /**
     * The body of the open-door command sent over Bluetooth to the gateway at mac for the lock
     * key (its serial or eKey), in the current command session.
     */
    public static String buildUnlockRequest(String mac, String key) {
        JSONObject command = new JSONObject();
        try {
            command.put("Command", "OpenDoor");
            command.put("Mac", mac);
            command.put("Key", key);
            command.put("Session", commandSession);
            command.put("Time", commandTime);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return command.toString();
    }

    /**
     * The body of a request to a school server.
     */
    public static JSONObject schoolRequest(String method, String sessionId, JSONObject request) throws JSONException {
        JSONObject eClassRequest = new JSONObject();
        eClassRequest.put("RequestMethod", method);
        if (sessionId != null) {
            eClassRequest.put("SessionID", sessionId);
        }
        eClassRequest.put("APIKey", MyApplication.apiKey);
        eClassRequest.put("Request", request);
        JSONObject body = new JSONObject();
        body.put("eClassRequest", eClassRequest);
        return body;
    }

    /**
     * The body of a request to the payment gateway.
     */
    public static JSONObject gatewayRequest(String method, String sessionId, JSONObject request) throws JSONException {
        JSONObject body = new JSONObject();
        body.put("RequestMethod", method);
        if (sessionId != null) {
            body.put("SessionID", sessionId);
        }
        body.put("RequestID", "RequestID");
        body.put("APIKey", MyApplication.constantKey);
        body.put("Request", request);
        return body;
    }

    /**
     * Fields of a request: name, value, name, value...
     */
    private static JSONObject fields(Object... pairs) throws JSONException {
        JSONObject request = new JSONObject();
        for (int i = 0; i + 1 < pairs.length; i += 2) {
            request.put((String) pairs[i], pairs[i + 1] == null ? JSONObject.NULL : pairs[i + 1]);
        }
        return request;
    }

    private static JSONObject school(String method, String sessionId, Object... pairs) {
        try {
            return schoolRequest(method, sessionId, fields(pairs));
        } catch (JSONException e) {
            e.printStackTrace();
            return new JSONObject();
        }
    }

    private static JSONObject gateway(String method, String sessionId, Object... pairs) {
        try {
            return gatewayRequest(method, sessionId, fields(pairs));
        } catch (JSONException e) {
            e.printStackTrace();
            return new JSONObject();
        }
    }

    private static JSONObject studentRequest(String method, StudentInfo student, String sessionId) {
        return school(method, sessionId, "StudentID", student.userId, "SchoolCode", student.schoolCode,
                "ParLang", StickerUtils.currentLanguageTag());
    }

    // ---- Module requests to the school server ----

    /**
     * The school list, with the version stored on the device; sent plain to the central host.
     */
    public static JSONObject buildSchoolListVersionRequest(int schoolVersion) throws JSONException {
        JSONObject request = new JSONObject();
        request.put("RequestMethod", "getSchoolListVersionWithNewSchoolData");
        request.put("AppSchoolListVersion", schoolVersion);
        request.put("AppName", "StudentApp");
        request.put("AppOS", "Android");
        request.put("AppRegion", MyApplication.region);
        return request;
    }

    /**
     * The bus routes of the signed-in user.
     */
    public static JSONObject buildRequest(String sessionId, String userLogin) {
        return school("GetStudentBusRoute", sessionId, "UserLogin", userLogin);
    }

    /**
     * The user's settings (see BadgeCounter.fetchUserSettings).
     */
    public static JSONObject buildRequest(StudentInfo student, String sessionId) {
        return studentRequest("GetUserSettings", student, sessionId);
    }

    /**
     * The home screen's batch: one sub-request per section, each answered under its ResultKey
     * in Result (the method name, "###S" and "###C" telling the school and class news apart).
     */
    public static JSONObject buildHomeRequest(StudentInfo student, SchoolInfo school, String sessionId, Item account,
                                              String latestRetrieveTime, boolean hasLanteRo, boolean hasSchoolNews,
                                              boolean hasWeeklyDiary, boolean hasEHomework, boolean hasELibPlus,
                                              boolean hasValriVo, boolean hasESurvey, boolean hasUsualScore) {
        try {
            JSONArray requests = new JSONArray();
            requests.put(fields("RequestMethod", "GetStudentAttendanceInfo"));
            requests.put(fields("RequestMethod", "GetUserCommentForApp"));
            requests.put(fields("RequestMethod", "GetLatestPushNotificationDataByTs", "LatestTs",
                    latestRetrieveTime == null ? "0000-00-00 00:00:00" : latestRetrieveTime));
            if (hasLanteRo) {
                requests.put(fields("RequestMethod", "GetNoticeListForApp"));
            }
            if (hasSchoolNews) {
                requests.put(fields("RequestMethod", "GetAnnouncementListForApp", "ResultKey", "GetAnnouncementListForApp###S", "AnnouncementType", "S"));
                requests.put(fields("RequestMethod", "GetAnnouncementListForApp", "ResultKey", "GetAnnouncementListForApp###C", "AnnouncementType", "C"));
            }
            if (hasWeeklyDiary) {
                requests.put(fields("RequestMethod", "GetWeeklyDiaryForStudentApp"));
            }
            if (hasEHomework) {
                requests.put(fields("RequestMethod", "GetHomeworkListForApp"));
            }
            if (hasELibPlus) {
                requests.put(fields("RequestMethod", "GetELibPlusLoanBookRecord"));
                requests.put(fields("RequestMethod", "GetELibPlusReservedBookRecord"));
                requests.put(fields("RequestMethod", "GetELibPlusOutstandingPenalty"));
            }
            if (hasValriVo) {
                requests.put(fields("RequestMethod", "GetValriVoForApp"));
            }
            if (hasESurvey) {
                requests.put(fields("RequestMethod", "GetSurveyListForApp"));
            }
            if (hasUsualScore) {
                requests.put(fields("RequestMethod", "GetDailyGradesListForApp"));
            }
            return schoolRequest("GetHomeDataForApp", sessionId, fields("StudentID", student.userId,
                    "UserLogin", account.label, "SchoolCode", school.schoolCode, "SchoolType", school.schoolType,
                    "ParLang", StickerUtils.currentLanguageTag(), "Requests", requests));
        } catch (JSONException e) {
            e.printStackTrace();
            return new JSONObject();
        }
    }

    /**
     * Push messages newer than latestRetrieveTime.
     */
    public static JSONObject buildLatestMessageRequest(Item account, String latestRetrieveTime, String sessionId) {
        return school("GetLatestPushNotificationDataByTs", sessionId, "UserLogin", account.label,
                "LatestTs", latestRetrieveTime == null ? "0000-00-00 00:00:00" : latestRetrieveTime);
    }

    /**
     * The push messages the user has read (beside the noted, starred and pinned ones).
     */
    public static JSONObject buildReadMessageRequest(String sessionId, String userLogin) {
        return school("getUserRelatedReadPushMessage", sessionId, "UserLogin", userLogin);
    }

    /**
     * The sign URL of one record of a module ("lanteRo", "SchoolNews", "eSurvey"...), answered as
     * Result.signUrl.
     */
    public static JSONObject buildRecordRequest(StudentInfo student, StudentInfo target, int recordId, String sessionId, String module) throws JSONException {
        return schoolRequest("GetRecordSignUrl", sessionId, fields("StudentID", student.userId,
                "TargetStudentID", target.userId, "RecordID", recordId, "Module", module,
                "ParLang", StickerUtils.currentLanguageTag()));
    }

    /**
     * The eNotice list of the student, encrypted.
     */
    public static JSONObject buildNoticeListRequest(StudentInfo student, ApiClient apiClient, String sessionId) {
        return apiClient.encryptRequest(studentRequest("GetNoticeListForApp", student, sessionId).toString());
    }

    /**
     * The announcements of the student, encrypted.
     */
    public static JSONObject buildAnnouncementRequest(StudentInfo student, ApiClient apiClient, String sessionId) {
        return apiClient.encryptRequest(studentRequest("GetAnnouncementListForApp", student, sessionId).toString());
    }

    /**
     * The usual score (daily grades) records of the student, encrypted.
     */
    public static JSONObject buildUsualScoreRequest(StudentInfo student, ApiClient apiClient, String sessionId) {
        return apiClient.encryptRequest(studentRequest("GetDailyGradesListForApp", student, sessionId).toString());
    }

    /**
     * The weekly diary (homework list and articles) of the student, encrypted.
     */
    public static JSONObject buildWeeklyDiaryRequest(StudentInfo student, ApiClient apiClient, String sessionId) {
        return apiClient.encryptRequest(studentRequest("GetWeeklyDiaryForStudentApp", student, sessionId).toString());
    }

    /**
     * The library loans of the student, encrypted.
     */
    public static JSONObject buildLoanRequest(StudentInfo student, ApiClient apiClient, String sessionId) {
        return apiClient.encryptRequest(studentRequest("GetELibPlusLoanBookRecord", student, sessionId).toString());
    }

    /**
     * The class homework images of the student, encrypted.
     */
    public static JSONObject buildStudentRequest(StudentInfo student, ApiClient apiClient, String sessionId) {
        return apiClient.encryptRequest(studentRequest("GetClassHomeworkImageForApp", student, sessionId).toString());
    }

    /**
     * The homework list of a student of a school.
     */
    public static JSONObject buildListRequest(String sessionId, int studentId, int targetUserId, SchoolInfo school) throws JSONException {
        return schoolRequest("GetHomeworkListForApp", sessionId, fields("StudentID", studentId,
                "TargetUserID", targetUserId, "SchoolCode", school.schoolCode, "SchoolType", school.schoolType,
                "ParLang", StickerUtils.currentLanguageTag()));
    }

    /**
     * The eSurvey list of a student.
     */
    public static JSONObject buildListPayload(String sessionId, int studentId, int targetUserId) {
        return school("GetSurveyListForApp", sessionId, "StudentID", studentId, "TargetUserID", targetUserId,
                "ParLang", StickerUtils.currentLanguageTag());
    }

    /**
     * The daily attendance of monthCount months from year/month.
     */
    public static JSONObject buildAttendanceRequest(StudentInfo student, int year, int month, String sessionId, int monthCount) {
        return school("GetStudentDailyAttendance", sessionId, "StudentID", student.userId, "SchoolCode", student.schoolCode,
                "Year", year, "Month", month, "MonthCount", monthCount);
    }

    /**
     * The health declarations of a student.
     */
    public static JSONObject buildRequest(int studentId, String token) throws JSONException {
        return schoolRequest("GetHealthDeclarationRecord", token, fields("StudentID", studentId));
    }

    /**
     * A new health declaration with its photos (name to Base64 text).
     */
    public static JSONObject buildRequest(DeclarationRecord record, StudentInfo student, HashMap photos, String sessionId) {
        try {
            JSONObject images = new JSONObject();
            if (photos != null) {
                for (Iterator it = photos.entrySet().iterator(); it.hasNext(); ) {
                    Map.Entry entry = (Map.Entry) it.next();
                    images.put(String.valueOf(entry.getKey()), entry.getValue());
                }
            }
            return schoolRequest("SubmitHealthDeclarationRecord", sessionId, fields("StudentID", student.userId,
                    "SchoolCode", student.schoolCode, "RecordDate", record.date, "RecordTime", record.time,
                    "Temperature", record.temperatureValue, "Status", record.status, "Remark", record.remark,
                    "Images", images));
        } catch (JSONException e) {
            e.printStackTrace();
            return new JSONObject();
        }
    }

    // ---- eKey ----

    public static JSONObject buildKeyListRequest(int userId, String sessionId) {
        return school("GetEKeyList", sessionId, "UserID", userId);
    }

    /**
     * Asks for the key of the reader with serial uid.
     */
    public static JSONObject buildKeyRequest(String sessionId, int userId, String uid) {
        return school("RequestEKey", sessionId, "UserID", userId, "DevSN", uid);
    }

    /**
     * Reports one unlock attempt at the reader devSn.
     */
    public static JSONObject buildRecordRequest(String sessionId, int userId, String devSn, int success, int reason, String time) {
        return school("SaveEKeyRecord", sessionId, "UserID", userId, "DevSN", devSn, "IsSuccess", success,
                "Reason", reason, "RecordTime", time);
    }

    // ---- ePayment (payment gateway) ----

    public static JSONObject buildBalanceRequest(int userId, String token) throws JSONException {
        return gatewayRequest("getAccountBalance", token, fields("StudentID", userId));
    }

    /**
     * Asks the gateway to refresh the account of a student after a payment elsewhere.
     */
    public static JSONObject buildRefreshRequest(String schoolCode, int userId, String token) {
        return gateway("refreshPaymentAccount", token, "SchoolCode", schoolCode, "StudentID", userId);
    }

    public static JSONObject buildRecordsRequest(int userId, String token) throws JSONException {
        return gatewayRequest("getPaymentRecords", token, fields("StudentID", userId));
    }

    public static JSONObject buildPaymentListRequest(int userId, String token) throws JSONException {
        return gatewayRequest("getPaymentItemList", token, fields("StudentID", userId));
    }

    /**
     * Pays items through a provider: the gateway answers the payment link (or the provider's
     * parameters) in MethodResult.
     */
    private static JSONObject payment(String provider, String itemId, String amount, String title, String schoolCode,
                                      String schoolUrl, String sessionId, int userId, String source) {
        return gateway("requestPayment", sessionId, "ServiceProvider", provider, "PaymentItemID", itemId,
                "Amount", amount, "Title", title, "SchoolCode", schoolCode, "SchoolURL", schoolUrl,
                "StudentID", userId, "PaymentSource", source == null ? "" : source);
    }

    public static JSONObject buildAlipayRequest(String provider, String itemId, String amount, String title, String schoolCode,
                                                String schoolUrl, String sessionId, int userId, String source) {
        return payment(provider, itemId, amount, title, schoolCode, schoolUrl, sessionId, userId, source);
    }

    public static JSONObject buildCardRequest(String provider, String itemId, String amount, String title, String schoolCode,
                                              String schoolUrl, String sessionId, int userId, String source) {
        return payment(provider, itemId, amount, title, schoolCode, schoolUrl, sessionId, userId, source);
    }

    /**
     * PaymentFragment's Alipay route: the provider, then the row's bill id, amount and payment
     * item id (the order of its callers, ActionClickListener's row and fee dialog buttons).
     */
    public static JSONObject buildPaymentRequest(String provider, String itemId, String amount, String title, String schoolCode,
                                                 String schoolUrl, String sessionId, int userId, String source) {
        return payment(provider, itemId, amount, title, schoolCode, schoolUrl, sessionId, userId, source);
    }

    /**
     * PaymentFragment's card route (VISAMASTER, VISACYBERSOURCE, MASTERCYBERSOURCE): the same
     * order as buildPaymentRequest.
     */
    public static JSONObject buildUnionPayRequest(String provider, String itemId, String amount, String title, String schoolCode,
                                                  String schoolUrl, String sessionId, int userId, String source) {
        return payment(provider, itemId, amount, title, schoolCode, schoolUrl, sessionId, userId, source);
    }

    public static JSONObject buildUnionPayRequest(String itemId, String amount, String title, String schoolCode, String schoolUrl,
                                                  String sessionId, int userId, String source) {
        return payment("UNIONPAY", itemId, amount, title, schoolCode, schoolUrl, sessionId, userId, source);
    }

    /**
     * A PPS payment of the items keys.
     */
    public static JSONObject buildRequest(String itemId, String amount, String title, String schoolCode, String schoolUrl,
                                          String sessionId, int userId, String source) {
        return payment("PPSAPP", itemId, amount, title, schoolCode, schoolUrl, sessionId, userId, source);
    }

    public static JSONObject buildFpsRequest(String itemId, String amount, String title, String reference, String schoolCode,
                                             String schoolUrl, String sessionId, int userId, String source) {
        return payment("FPS", itemId, amount, reference == null ? title : title + " " + reference, schoolCode, schoolUrl, sessionId, userId, source);
    }

    public static JSONObject buildPpsRequest(String itemId, String amount, String title, String schoolCode, String schoolUrl,
                                             String sessionId, int userId, String source) {
        return payment("PPSAPP", itemId, amount, title, schoolCode, schoolUrl, sessionId, userId, source);
    }

    public static JSONObject buildTapAndGoRequest(String itemId, String amount, String title, String schoolCode, String schoolUrl,
                                                  String sessionId, int userId, String source) {
        return payment("TAPNGO", itemId, amount, title, schoolCode, schoolUrl, sessionId, userId, source);
    }

    public static JSONObject buildTngRequest(String itemId, String amount, String title, String schoolCode, String schoolUrl,
                                             String sessionId, int userId, String source) {
        return payment("TNG", itemId, amount, title, schoolCode, schoolUrl, sessionId, userId, source);
    }

    public static JSONObject buildWeChatRequest(String itemId, String amount, String title, String schoolCode, String schoolUrl,
                                                String sessionId, int userId, String source) {
        return payment("WECHAT", itemId, amount, title, schoolCode, schoolUrl, sessionId, userId, source);
    }

    public static JSONObject buildCodRequest(String provider, String amount, String itemId, String schoolCode, String schoolUrl,
                                             String sessionId, int userId, String source) {
        return payment(provider, itemId, amount, "", schoolCode, schoolUrl, sessionId, userId, source);
    }

    /**
     * A card payment of an outstanding item (PaymentFragment's route when no other provider is
     * set: the row's payment id, amount and payment item id).
     */
    public static JSONObject buildVisaRequest(String itemId, String amount, String paymentItemId, String schoolCode, String schoolUrl,
                                              String sessionId, int userId, String source) {
        return payment("VISAMASTER", paymentItemId, amount, "", schoolCode, schoolUrl, sessionId, userId, source);
    }

    /**
     * Pays through a provider the school set up itself; uniqueCode names that provider's order.
     */
    public static JSONObject buildOtherRequest(String uniqueCode, String amount, String itemId, String schoolCode, String schoolUrl,
                                               String sessionId, int userId, String source) {
        return gateway("requestPayment", sessionId, "ServiceProvider", "OTHER", "UniqueCode", uniqueCode,
                "PaymentItemID", itemId, "Amount", amount, "SchoolCode", schoolCode, "SchoolURL", schoolUrl,
                "StudentID", userId, "PaymentSource", source == null ? "" : source);
    }

    /**
     * The fee the gateway adds to a top-up of amount.
     */
    public static JSONObject buildTopUpPriceRequest(String itemId, String amount, String sessionId) {
        return gateway("getTopUpPrice", sessionId, "PaymentItemID", itemId, "Amount", amount);
    }

    public static JSONObject buildPaymentStatusRequest(String uniqueCode, String schoolCode, String sessionId) {
        return gateway("queryPaymentStatus", sessionId, "UniqueCode", uniqueCode, "SchoolCode", schoolCode);
    }

    public static JSONObject buildFpsQueryRequest(String uniqueCode, String schoolCode, String sessionId) {
        return gateway("queryPaymentStatus", sessionId, "UniqueCode", uniqueCode, "SchoolCode", schoolCode,
                "ServiceProvider", "FPS");
    }

    public static JSONObject buildTapNGoQueryRequest(String uniqueCode, String schoolCode, String schoolUrl, String sessionId) {
        return gateway("queryPaymentStatus", sessionId, "UniqueCode", uniqueCode, "SchoolCode", schoolCode,
                "SchoolURL", schoolUrl, "ServiceProvider", "TAPNGO");
    }

    public static JSONObject buildPendingPaymentRequest(String uniqueCode, String schoolCode, String schoolUrl, String sessionId) {
        return gateway("returnSchoolPaymentInfo", sessionId, "UniqueCode", uniqueCode, "SchoolCode", schoolCode,
                "SchoolURL", schoolUrl);
    }

    /**
     * Pays one bill of the multiple-payment list.
     */
    public static JSONObject buildRequest(String billId, String amount, String sessionId) {
        return gateway("payBill", sessionId, "BillID", billId, "Amount", amount);
    }
}
