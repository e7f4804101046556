/*
 * Stand-in for the school's server: whether a school offers the student app, which the
 * onboarding's school check asks before anyone signs in.
 */
package schoolserver;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A school's "StudentAppEnabled" (1 offered, 0 not; seed file, Schools) answers
 * CheckStudentAppEnable: {"ReturnResult": "Y", "Result": {"eClassStudentAppEnabled": "1"|"0"}}.
 * The request carries no session: it is sent before the user signs in.
 */
public final class Onboarding implements SchoolData.Module {

    @Override
    public JSONObject answer(SchoolData data, JSONObject school, String method, JSONObject call, JSONObject request) throws JSONException {
        if (!method.equals("CheckStudentAppEnable")) {
            return null;
        }
        return SchoolData.ok(new JSONObject().put("eClassStudentAppEnabled", String.valueOf(school.getInt("StudentAppEnabled"))));
    }
}
