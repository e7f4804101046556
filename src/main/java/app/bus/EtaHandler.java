/*
 * Volley success listener for one ETA request. It carries that request's route, direction, stop id
 * and slot sequence and reports to requester.owner, which must implement EtaListener. Both mode
 * branches parse the "data" array the same way. The first time comes from entry 0, or from entry 1
 * when entry 0's eta is empty; the rest come from entries 1 and 2 and stay "--:--" when the array
 * is shorter. An empty array or any JSON error is reported through showEtaError with the sequence.
 */
package app.bus;

import com.android.volley.Response;

import app.core.MultiTaskHandler;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

// Parses an ETA response and passes up to three arrival times to the listener
public final class EtaHandler implements Response.Listener {
    public final int mode;
    public final MultiTaskHandler requester;
    public final String route;
    public final String direction;
    public final String stopId;
    public final int sequence;

    public EtaHandler(MultiTaskHandler requester, String route, String direction, String stopId, int sequence, int mode) {
        this.mode = mode;
        this.requester = requester;
        this.route = route;
        this.direction = direction;
        this.stopId = stopId;
        this.sequence = sequence;
    }

    @Override
    public final void onResponse(Object response) {
        switch (mode) {
            case 0: {
                JSONObject object = (JSONObject) response;
                int sequence = this.sequence;
                MultiTaskHandler requester = this.requester;
                try {
                    JSONArray jsonArray = object.getJSONArray("data");
                    if (jsonArray.length() > 0) {
                        // Example: etas "", "A", "B" give {"A", "A", "B"}; a single entry "X"
                        // gives {"X", "--:--", "--:--"}; a single empty entry makes
                        // getJSONObject(1) throw, which ends in showEtaError.
                        int i = 1;
                        String string = jsonArray.getJSONObject(0).getString("eta");
                        if (string.length() == 0) {
                            jsonArray = object.getJSONArray("data");
                            string = jsonArray.getJSONObject(1).getString("eta");
                        }
                        String[] ss = {string, "--:--", "--:--"};
                        for (; i < Math.min(3, jsonArray.length()); i++) {
                            // optString yields "" for an entry without an eta, where getString
                            // would throw.
                            ss[i] = jsonArray.getJSONObject(i).optString("eta", "");
                        }
                        if (string != null) {
                            ((EtaListener) requester.owner).showEtas(ss, route, direction, stopId, this.sequence);
                        }
                    } else {
                        ((EtaListener) requester.owner).showEtaError(sequence);
                    }
                } catch (JSONException e1) {
                    e1.printStackTrace();
                    ((EtaListener) requester.owner).showEtaError(sequence);
                }
                break;
            }
            default: {
                JSONObject object = (JSONObject) response;
                int sequence = this.sequence;
                MultiTaskHandler requester = this.requester;
                try {
                    JSONArray jsonArray = object.getJSONArray("data");
                    if (jsonArray.length() > 0) {
                        int i = 1;
                        String string = jsonArray.getJSONObject(0).getString("eta");
                        if (string.length() == 0) {
                            jsonArray = object.getJSONArray("data");
                            string = jsonArray.getJSONObject(1).getString("eta");
                        }
                        String[] ss = {string, "--:--", "--:--"};
                        for (; i < Math.min(3, jsonArray.length()); i++) {
                            ss[i] = jsonArray.getJSONObject(i).optString("eta", "");
                        }
                        if (string != null) {
                            ((EtaListener) requester.owner).showEtas(ss, route, direction, stopId, this.sequence);
                        }
                    } else {
                        ((EtaListener) requester.owner).showEtaError(sequence);
                    }
                } catch (JSONException e1) {
                    e1.printStackTrace();
                    ((EtaListener) requester.owner).showEtaError(sequence);
                }
                break;
            }
        }
    }
}
