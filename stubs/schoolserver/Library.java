/*
 * Stand-in for the school's server: the school library's records of each student (books on loan,
 * reservations and fines).
 */
package schoolserver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Records of the seed file, each with the "SchoolCode" and "UserID" of its student:
 * - LibraryLoans: {"BookId", "BookTitle", "CoverImagePath", "BookItemId", "RenewCount", "Status",
 *   "CheckedOutDate" (yyyy-MM-dd HH:mm:ss), "DueDate" (yyyy-MM-dd)}.
 * - LibraryReservations: {"BookId", "BookTitle", "CoverImagePath", "Status", "RequestedDate"}.
 * - LibraryPenalties: {"BookId", "BookTitle", "CoverImagePath", "Reason" (days overdue, or "LOST"),
 *   "DueDate", "ReturnDate" ("--" when not returned), "TotalPenalty", "OutstandingPenalty"}.
 * The student is the request's TargetUserID (the reservation and fine pages) or StudentID.
 */
public final class Library implements SchoolData.Module {

    @Override
    public JSONObject answer(SchoolData data, JSONObject school, String method, JSONObject call, JSONObject request) throws JSONException {
        String key;
        switch (method) {
            case "GetELibPlusLoanBookRecord":
                key = "LibraryLoans";
                break;
            case "GetELibPlusReservedBookRecord":
                key = "LibraryReservations";
                break;
            case "GetELibPlusOutstandingPenalty":
                key = "LibraryPenalties";
                break;
            default:
                return null;
        }
        if (data.session(call.optString("SessionID")) == null) {
            return SchoolData.error(401);
        }
        int userId = request.optInt("TargetUserID", request.optInt("StudentID"));
        JSONArray list = Notices.list(data, school, key, userId);
        double outstanding = 0;
        for (int i = 0; i < list.length(); i++) {
            outstanding += list.getJSONObject(i).optDouble("OutstandingPenalty", 0);
        }
        if (key.equals("LibraryLoans")) {
            return SchoolData.ok(new JSONObject().put("LoanBooks", list));
        }
        if (key.equals("LibraryReservations")) {
            return SchoolData.ok(new JSONObject().put("ReservedBooks", list));
        }
        return SchoolData.ok(new JSONObject().put("OverallOutstandingPenalty", outstanding).put("OutstandingPenalty", list));
    }
}
