package app.payment;

import android.content.Context;

import androidx.appcompat.widget.SearchView;

import app.bus.BusEtaFragment;
import app.bus.BusEtaOptionClickListener;
import app.bus.EtaRefreshable;
import app.ekey.EKeyPeriodFragment;

import com.android.volley.Response;
import com.android.volley.VolleyError;

/**
 * Listener of several screens, picked by kind; target is the screen. Kind 0: the search box of
 * the payment home filters the list of the tab shown; kind 3 the same for the medical caring
 * records, kind 10 for the push inbox. Kind 1: a failed refresh of the payment
 * records still fetches the records. Kind 3: the bus stop picker of slot 1 was closed; the ETA
 * card rereads the saved stops and fetches again. Kind 20: a failed eKey period request shows the
 * stored periods; kind 7, a failed progress report request of a push message says so. Built from a Context alone, it only holds that context (the calendar pages).
 */
public final class DbHelper implements SearchView.OnQueryTextListener, Response.ErrorListener, EtaRefreshable {
    public final int kind;
    public final Object target;

    public DbHelper(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    public DbHelper(Context context) {
        this(-1, context);
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        return onQueryTextChange(query);
    }

    @Override
    public boolean onQueryTextChange(String text) {
        switch (kind) {
            case 0: {
                PaymentHomeFragment fragment = (PaymentHomeFragment) target;
                // The records tab's list exists once its view is made (the search box is emptied
                // when the tab is switched, before that).
                if (fragment.currentFragment == fragment.recordsFragment) {
                    if (fragment.recordsFragment.adapter != null) {
                        fragment.recordsFragment.adapter.getFilter().filter(text);
                    }
                } else if (fragment.paymentFragment != null) {
                    fragment.paymentFragment.paymentAdapter.getFilter().filter(text);
                }
                return true;
            }
            case 3:
                ((app.valrivo.ValriVoListFragment) target).adapter.getFilter().filter(text);
                return true;
            case 10:
                ((app.adapter.ListFilter) ((app.notify.PushMessageFragment) target).messageAdapter.fragmentOrFilter).filter(text);
                return true;
            default:
                throw new IllegalStateException("no search handling for kind " + kind);
        }
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        error.printStackTrace();
        switch (kind) {
            case 1:
                ((PaymentRecordsFragment) target).fetchRecords();
                return;
            case 20:
                EKeyPeriodFragment.refreshViews((EKeyPeriodFragment) target);
                return;
            case 7:
                // The progress report a push message opens could not be fetched.
                ((app.notify.MessageActionCallback) target).onFileFetched(false);
                return;
            default:
                throw new IllegalStateException("no error handling for kind " + kind);
        }
    }

    @Override
    public void refresh() {
        switch (kind) {
            case 3: {
                BusEtaFragment fragment = ((BusEtaOptionClickListener) target).fragment;
                fragment.dialogState = 0;
                fragment.updateEtaViews();
                fragment.fetchEtas();
                return;
            }
            default:
                throw new IllegalStateException("no refresh for kind " + kind);
        }
    }
}
