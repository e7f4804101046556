package app.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The protocol's encryption: a body encrypted with the app's key opens again with that key. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ApiClientTest {

    @Test
    public void encryptedBodyDecryptsToTheSameJson() throws Exception {
        ApiClient client = new ApiClient("studentAppRequestKeyForSchoolSrv", 10);
        JSONObject request = new JSONObject().put("RequestMethod", "GetNoticeListForApp").put("SessionID", "s-1");

        JSONObject body = client.encryptRequest(request.toString());
        String encrypted = body.getString(ApiClient.REQUEST_FIELD);
        assertFalse(encrypted.contains("GetNoticeListForApp"));

        // The server answers in the same form under the response field.
        JSONObject answer = new JSONObject().put(ApiClient.RESPONSE_FIELD, encrypted);
        JSONObject opened = client.decryptResponse(answer);
        assertEquals("GetNoticeListForApp", opened.getString("RequestMethod"));
        assertEquals("s-1", opened.getString("SessionID"));

        // Another key does not open it.
        JSONObject wrongKey = new ApiClient("another key", 10).decryptResponse(answer);
        assertTrue(!wrongKey.has("RequestMethod"));
    }
}
