/*
 * Takes the server's encrypted JSON response for a temperature record, decrypts it through the
 * fragment, and adds one photo view per stored image. ImageData and RecordID are read as parallel
 * arrays matched by index. The save button state is updated afterwards whether the parse worked or
 * not.
 */
package app.torsatro;

import android.graphics.BitmapFactory;
import android.util.Base64;


import com.android.volley.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ImageDataCallback implements Response.Listener {
    public final TemperatureRecordFragment activity;

    public ImageDataCallback(TemperatureRecordFragment activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(Object responseObject) {
        JSONObject response = (JSONObject) responseObject;
        TemperatureRecordFragment temperatureRecordFragment = this.activity;
        JSONObject decrypted = temperatureRecordFragment.jsonHelper.decryptResponse(response);
        decrypted.toString();
        try {
            // Any missing key or wrong type throws JSONException and stops the loop. Photos
            // already added stay on screen.
            JSONObject result = decrypted.getJSONObject("Result");
            JSONArray imageDataArray = result.getJSONArray("ImageData");
            JSONArray recordIdArray = result.getJSONArray("RecordID");
            for (int i = 0; i < imageDataArray.length(); i++) {
                String imageData = (String) imageDataArray.get(i);
                // The record ID at the same index belongs to the image. If RecordID is shorter
                // than ImageData, getInt throws partway through.
                int recordId = recordIdArray.getInt(i);
                temperatureRecordFragment.imageUtil.getClass();
                // Flag 0 is Base64.DEFAULT. The decoded bytes become a Bitmap, while the original
                // Base64 string is passed along as well.
                byte[] imageBytes = Base64.decode(imageData, 0);
                temperatureRecordFragment.addPhotoView(BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length), imageData, recordId);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // This runs outside the try, so the button is refreshed even after a failed parse.
        temperatureRecordFragment.updateSaveButton();
    }
}
