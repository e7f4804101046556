/*
 * Handles the controls of the BusStopFragment stop picker, one behaviour per kind. Kind 0 closes
 * without saving and kind 1 saves the chosen stop. Kinds 2 and 3 open the route and stop list
 * activities for result with request codes 1 and 2, and kind 4 pops the activity's back stack. Any
 * other kind searches routes for the typed number and fills searchResults and routeList, which
 * kind 2 later hands to BusRouteListActivity.
 */
package app.bus;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.ralravik.eclassstudent.busRoute.BusRouteListActivity;
import com.ralravik.eclassstudent.busRoute.BusStopListActivity;

import java.util.ArrayList;

import app.adapter.GenericDialogClickListener;
import app.student.BusRoute;

public final class BusRouteActionListener implements View.OnClickListener {

    public final int kind;
    public final BusStopFragment fragment;

    public BusRouteActionListener(BusStopFragment fragment, int kind) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        Intent intent;
        switch (kind) {
            case 0: {
                BusStopFragment fragment = this.fragment;
                // refresh runs before dismiss, while the picker is still attached.
                fragment.prefStore.refresh();
                fragment.dismiss();
                break;
            }
            case 1: {
                BusStopFragment fragment = this.fragment;
                String str = fragment.stopId;
                // Nothing is saved until a stop is chosen; the search resets stopId to null, so
                // confirming right after a new search does nothing.
                if (str == null || str.length() == 0) {
                    break;
                }
                fragment.loadingBar.setVisibility(0);
                fragment.loadingBar.setVisibility(8);
                // Passes three "--:--" values as the initial times, together with company, stop
                // id, route, stop name and both direction values.
                BusStopFragment.saveBusSelection(fragment, new String[]{"--:--", "--:--", "--:--"}, fragment.companyCode, fragment.stopId, fragment.routeNumber, fragment.stopName, fragment.direction, fragment.directionLabel);
                fragment.prefStore.refresh();
                fragment.dismiss();
                break;
            }
            case 2: {
                BusStopFragment fragment = this.fragment;
                intent = new Intent(fragment.getContext(), BusRouteListActivity.class);
                // With no search results it triggers the search button instead of opening an empty
                // list.
                if (fragment.searchResults.size() > 0) {
                    Bundle bundle = new Bundle();
                    bundle.putParcelableArrayList("busRouteInfolist", fragment.searchResults);
                    intent.putExtras(bundle);
                    fragment.startActivityForResult(intent, 1);
                    fragment.getActivity().overridePendingTransition(0, 0);
                    break;
                } else {
                    fragment.searchButton.performClick();
                    break;
                }
            }
            case 3: {
                BusStopFragment fragment = this.fragment;
                intent = new Intent(fragment.getContext(), BusStopListActivity.class);
                fragment.loadingBar.setVisibility(0);
                ArrayList arrayList = fragment.busInfos;
                // A null or empty busInfos only sets busSelected and opens nothing; only the
                // launch path hides the loading bar again.
                if (arrayList != null) {
                    if (arrayList.size() <= 0) {
                        fragment.busSelected = true;
                        break;
                    } else {
                        fragment.busSelected = false;
                        Bundle bundle = new Bundle();
                        bundle.putParcelableArrayList("busStopInfolist", fragment.busInfos);
                        bundle.putString("selectBusDirectionString", fragment.direction);
                        bundle.putString("selectBusDirection", fragment.directionLabel);
                        intent.putExtras(bundle);
                        fragment.startActivityForResult(intent, 2);
                        fragment.getActivity().overridePendingTransition(0, 0);
                        fragment.loadingBar.setVisibility(8);
                        break;
                    }
                } else {
                    fragment.busSelected = true;
                    break;
                }
            }
            case 4: {
                this.fragment.getActivity().getFragmentManager().popBackStack();
                break;
            }
            // Search: the route text is upper-cased, so "1a" becomes "1A", the keyboard is hidden,
            // and any earlier stop choice is cleared and locked before the lists are rebuilt.
            default: {
                BusStopFragment fragment = this.fragment;
                fragment.routeNumber = fragment.routeInput.getText().toString().toUpperCase();
                InputMethodManager imm = (InputMethodManager) fragment.routeInput.getContext().getSystemService("input_method");
                if (imm.isActive()) {
                    imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                }
                fragment.confirmButton.setEnabled(true);
                fragment.stopId = null;
                fragment.stopSelector.setText("");
                fragment.stopLabel.setText("");
                fragment.stopLabel.setEnabled(false);
                fragment.stopSelector.setEnabled(false);
                fragment.searchResults.clear();
                fragment.routeList.clear();
                // Each matching BusRoute adds its routeNumber to routeList, which keeps routeList
                // index-aligned with searchResults for routeAdapter. The stop selector is then
                // enabled and clicked to open it. No match shows an alert and leaves the selector
                // disabled.
                if (fragment.companyDialog.listBusRoutes(fragment.routeNumber).size() > 0) {
                    fragment.searchResults.addAll(fragment.companyDialog.listBusRoutes(fragment.routeNumber));
                    for (int index = 0; index < fragment.searchResults.size(); index++) {
                        fragment.routeList.add(((BusRoute) fragment.searchResults.get(index)).routeNumber);
                    }
                    fragment.routeAdapter.notifyDataSetChanged();
                    fragment.stopSelector.setEnabled(true);
                    fragment.stopSelector.performClick();
                } else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(fragment.getContext());
                    builder.setTitle(fragment.getString(2131951823));
                    builder.setMessage(fragment.getString(2131951827));
                    builder.setPositiveButton(fragment.getString(2131951924), new GenericDialogClickListener(7, this));
                    builder.create().show();
                }
                break;
            }
        }
    }

}
