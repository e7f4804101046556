/*
 * Stand-in for the public bus data feeds the home screen's bus arrival card reads (the KMB and
 * Citybus route lists and arrival times, which reach this server by their path) and for the
 * school server's GetBusRouteStop, the stops of one route direction.
 */
package schoolserver;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Records of the seed file:
 * - BusRoutes: {"co" (KMB, CTB), "route", "bound" (O outbound, I inbound), "service_type",
 *   "orig_en", "orig_tc", "orig_sc", "dest_en", "dest_tc", "dest_sc", "Headway" (minutes between
 *   departures from the origin, from midnight on, Hong Kong time), "Stops": [{"stop", "Minutes"
 *   (from the origin)}] in route order}.
 * - BusStops: {"stop", "name_en", "name_tc", "name_sc"}.
 * Feeds: /v1/transport/kmb/route and /v2/transport/citybus/route/{co} ({"data": [route]}; the
 * Citybus list has "co" and no bound), /v1/transport/kmb/eta/{stop}/{route}/{service_type} and
 * /v2/transport/citybus/eta/{co}/{stop}/{route} ({"data": [{"co", "route", "dir", "seq", "eta_seq",
 * "eta" (yyyy-MM-dd'T'HH:mm:ss+08:00), "dest_en", "dest_tc"}]}: the next three arrivals at the stop).
 */
public final class Buses implements SchoolData.Module, SchoolData.Feed {

    private static final TimeZone HONG_KONG = TimeZone.getTimeZone("Asia/Hong_Kong");

    @Override
    public JSONObject answer(SchoolData data, JSONObject school, String method, JSONObject call, JSONObject request) throws JSONException {
        if (!method.equals("GetBusRouteStop")) {
            return null;
        }
        JSONObject route = route(data.records("BusRoutes"), request.optString("Company"), request.optString("Route"),
                request.optString("Direction"), request.optString("ServiceType"));
        if (route == null) {
            return SchoolData.error(404);
        }
        JSONArray stops = new JSONArray();
        JSONArray routeStops = route.getJSONArray("Stops");
        for (int i = 0; i < routeStops.length(); i++) {
            JSONObject stop = stop(data, routeStops.getJSONObject(i).getString("stop"));
            if (stop != null) {
                stops.put(new JSONObject().put("stop", stop.getString("stop")).put("name_en", stop.optString("name_en"))
                        .put("name_tc", stop.optString("name_tc")));
            }
        }
        return SchoolData.ok(stops);
    }

    @Override
    public Object feed(SchoolData data, String path) throws JSONException {
        String[] parts = path.split("/");
        if (path.equals("/v1/transport/kmb/route")) {
            return routeList(data, "KMB", true);
        }
        if (path.startsWith("/v2/transport/citybus/route/") && parts.length == 6) {
            return routeList(data, parts[5], false);
        }
        if (path.startsWith("/v1/transport/kmb/eta/") && parts.length == 8) {
            return etas(data, "KMB", parts[5], parts[6], parts[7]);
        }
        if (path.startsWith("/v2/transport/citybus/eta/") && parts.length == 8) {
            return etas(data, parts[5], parts[6], parts[7], "");
        }
        return null;
    }

    private static JSONObject routeList(SchoolData data, String company, boolean withBound) throws JSONException {
        JSONArray list = new JSONArray();
        for (JSONObject route : data.records("BusRoutes")) {
            if (route.optString("co").equalsIgnoreCase(company)) {
                JSONObject entry = new JSONObject().put("route", route.getString("route"));
                for (String key : new String[]{"orig_en", "orig_tc", "orig_sc", "dest_en", "dest_tc", "dest_sc"}) {
                    entry.put(key, route.optString(key));
                }
                if (withBound) {
                    entry.put("bound", route.optString("bound")).put("service_type", route.optString("service_type", "1"));
                } else {
                    entry.put("co", route.optString("co"));
                }
                list.put(entry);
            }
        }
        return new JSONObject().put("type", "RouteList").put("data", list);
    }

    /** The next three arrivals at stop of the route's directions that pass it. */
    private static JSONObject etas(SchoolData data, String company, String stopId, String routeNumber, String serviceType) throws JSONException {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssXXX");
        format.setTimeZone(HONG_KONG);
        JSONArray list = new JSONArray();
        for (JSONObject route : data.records("BusRoutes")) {
            if (!route.optString("co").equalsIgnoreCase(company) || !route.optString("route").equals(routeNumber)
                    || !serviceType.isEmpty() && !route.optString("service_type", "1").equals(serviceType)) {
                continue;
            }
            JSONArray stops = route.getJSONArray("Stops");
            for (int i = 0; i < stops.length(); i++) {
                if (!stops.getJSONObject(i).getString("stop").equals(stopId)) {
                    continue;
                }
                // Departures every Headway minutes from midnight; the first after now less the ride to the stop.
                int headway = route.optInt("Headway", 15);
                int offset = stops.getJSONObject(i).optInt("Minutes");
                Calendar now = Calendar.getInstance(HONG_KONG);
                Calendar arrival = (Calendar) now.clone();
                arrival.set(Calendar.HOUR_OF_DAY, 0);
                arrival.set(Calendar.MINUTE, 0);
                arrival.set(Calendar.SECOND, 0);
                arrival.set(Calendar.MILLISECOND, 0);
                arrival.add(Calendar.MINUTE, offset - headway);
                while (arrival.before(now)) {
                    arrival.add(Calendar.MINUTE, headway);
                }
                for (int n = 1; n <= 3; n++) {
                    list.put(new JSONObject().put("co", route.optString("co")).put("route", routeNumber)
                            .put("dir", route.optString("bound")).put("seq", i + 1).put("eta_seq", n)
                            .put("eta", format.format(arrival.getTime()))
                            .put("dest_en", route.optString("dest_en")).put("dest_tc", route.optString("dest_tc")));
                    arrival.add(Calendar.MINUTE, headway);
                }
            }
        }
        return new JSONObject().put("type", "ETA").put("data", list);
    }

    /** The route of company in direction (any when none is given) and service type ("0": any). */
    private static JSONObject route(List<JSONObject> routes, String company, String number, String direction, String serviceType) {
        for (JSONObject route : routes) {
            if (route.optString("co").equalsIgnoreCase(company) && route.optString("route").equals(number)
                    && (direction.isEmpty() || route.optString("bound").equals(direction))
                    && (serviceType.isEmpty() || serviceType.equals("0") || route.optString("service_type", "1").equals(serviceType))) {
                return route;
            }
        }
        return null;
    }

    private static JSONObject stop(SchoolData data, String stopId) throws JSONException {
        for (JSONObject stop : data.records("BusStops")) {
            if (stop.optString("stop").equals(stopId)) {
                return stop;
            }
        }
        return null;
    }
}
