package common;

import home.EKeyController;

import location.LocationStatusListener;

/**
 * Outcome of the location request of the home eKey (kind 16). Once location is on, the scan
 * waiting for it runs; without it the permission alert is shown. Both let a new request be made.
 */
public final class ActionCallback implements LocationStatusListener {
    public final int kind;
    public final EKeyController controller;

    public ActionCallback(int kind, EKeyController controller) {
        this.kind = kind;
        this.controller = controller;
    }

    @Override
    public void onLocationReady() {
        controller.resumeScan();
    }

    @Override
    public void onLocationUnavailable() {
        controller.permissionRequested = false;
        controller.showPermissionAlert(3);
    }
}
