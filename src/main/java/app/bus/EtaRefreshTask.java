/*
 * Runs the repeating fetch for BusEtaFragment with the route, company, stop id and service type
 * values captured when fetchEtas created it, so later preference changes do not reach this loop.
 * Each run requests slot 1 and slot 2 and skips a slot whose route is empty or while etaRequester
 * is null. It then posts itself again.
 */
package app.bus;

import app.core.MultiTaskHandler;

// Runnable that re-triggers all ETA fetches on the main fragment
// Scheduled via handler.postDelayed with 60-second interval
public final class EtaRefreshTask implements Runnable {
    public final BusEtaFragment fragment;
    public final String firstRoute;
    public final String firstCompany;
    public final String firstStopId;
    public final String firstServiceType;
    public final String secondRoute;
    public final String secondCompany;
    public final String secondStopId;
    public final String secondServiceType;

    public EtaRefreshTask(BusEtaFragment fragment, String firstRoute, String firstCompany, String firstStopId, String firstServiceType, String secondRoute, String secondCompany, String secondStopId, String secondServiceType) {
        this.fragment = fragment;
        this.firstRoute = firstRoute;
        this.firstCompany = firstCompany;
        this.firstStopId = firstStopId;
        this.firstServiceType = firstServiceType;
        this.secondRoute = secondRoute;
        this.secondCompany = secondCompany;
        this.secondStopId = secondStopId;
        this.secondServiceType = secondServiceType;
    }

    @Override
    public final void run() {
        BusEtaFragment fragment = this.fragment;
        if (fragment.etaRequester != null && !firstRoute.isEmpty()) {
            MultiTaskHandler etaRequester = fragment.etaRequester;
            String route = firstRoute;
            String stopId = firstStopId;
            etaRequester.fetchEtaRecords(firstCompany, route, stopId, firstServiceType, 1);
        }
        if (fragment.etaRequester != null && !secondRoute.isEmpty()) {
            MultiTaskHandler etaRequester = fragment.etaRequester;
            String route = secondRoute;
            String stopId = secondStopId;
            etaRequester.fetchEtaRecords(secondCompany, route, stopId, secondServiceType, 2);
        }
        // Reposting this same instance keeps a single chain going with the same captured values.
        fragment.handler.postDelayed(this, 60000L);
        // Clearing autoRefresh makes later fetchEtas calls fetch once directly instead of starting
        // a second chain.
        fragment.autoRefresh = false;
    }
}
