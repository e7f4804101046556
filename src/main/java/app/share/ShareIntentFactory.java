package app.share;

import com.android.volley.Response;

import app.bus.EtaListener;
import app.core.MultiTaskHandler;
import app.student.BusStopInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Kind 12: the answer of GetBusRouteStop (MultiTaskHandler.requestBusRouteStops), read as
 * {ReturnResult "Y", Result [{stop, name_en, name_tc}]} in route order, the stop fields of the
 * public route feeds. The stops go to the requester's owner through showStopList; a refusal or a
 * malformed answer ends loading through showRouteList with no routes, as a failed request does.
 */
public final class ShareIntentFactory implements Response.Listener {
    public final MultiTaskHandler requester;
    public final String route;
    public final String company;
    public final String serviceType;
    public final int kind;

    public ShareIntentFactory(MultiTaskHandler requester, String route, String company, String serviceType, int kind) {
        this.requester = requester;
        this.route = route;
        this.company = company;
        this.serviceType = serviceType;
        this.kind = kind;
    }

    @Override
    public void onResponse(Object response) {
        EtaListener listener = (EtaListener) requester.owner;
        JSONObject reply = (JSONObject) response;
        try {
            if (reply.getString("ReturnResult").equals("Y")) {
                JSONArray result = reply.getJSONArray("Result");
                ArrayList stops = new ArrayList();
                for (int i = 0; i < result.length(); i++) {
                    JSONObject stop = result.getJSONObject(i);
                    stops.add(new BusStopInfo(stop.getString("stop"), stop.optString("name_en"), stop.optString("name_tc")));
                }
                listener.showStopList(stops);
                return;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        listener.showRouteList(new ArrayList());
    }
}
