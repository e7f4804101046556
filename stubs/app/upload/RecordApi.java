/*
 * Stand-in for the record upload of the door readers' BLE SDK, which no registry serves. The SDK's
 * cloud service is not rebuilt and its address is not in the code, so no upload gets an answer:
 * upload returns null, the path the caller takes when the service can't be reached (the records
 * stay stored for a later attempt).
 */
package app.upload;

import app.opendoor.OpenDoorRecord;

import java.util.List;

import org.json.JSONObject;

public final class RecordApi {
    public static JSONObject upload(List<OpenDoorRecord> records) {
        return null;
    }
}
