/*
 * Callbacks a requester's owner receives: lists of routes, stops or buses, an error for a slot
 * sequence, or up to three times for a slot.
 */
package app.bus;

import java.util.ArrayList;

public interface EtaListener {
    void showRouteList(ArrayList routes);
    void showStopList(ArrayList stops);
    void showBusList(ArrayList buses);
    void showEtaError(int sequence);
    void showEtas(String[] times, String route, String direction, String stopId, int index);
}
