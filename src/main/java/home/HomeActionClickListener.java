/*
 * Handles clicks on several home-screen controls in one listener, using the action code. 0 toggles
 * the weather panel, 1 runs the eKey permission and Bluetooth checks before scanning or fetching
 * keys, 2 opens the weather warning dialog, 3 opens the daily challenge fragment, and any other
 * code opens the bus ETA dialog. For the dialog and fragment actions, a flag on the fragment is
 * set to 1 before opening, so repeat clicks are ignored while that flag stays non-zero.
 */
package home;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import app.bus.BusEtaFragment;
import app.dailychallenge.DailyChallengeFragment;
import app.zenvetia.adapter.WeatherWarningDialog;
import app.dispatch.CallbackHandler;

import app.api.ApiClient;
import androidx.core.content.ContextCompat;
import androidx.core.app.ActivityCompat;
import bluetooth.BluetoothHelper;

import com.ralravik.eclassstudent.R;

import pl.droidsonroids.gif.GifImageView;

public final class HomeActionClickListener implements View.OnClickListener {

    /**
     * Chooses the branch in onClick: 0 to 3 select specific actions, and every other value falls
     * through to the bus ETA dialog.
     */
    public final int action;
    public final HomeFragment fragment;

    public HomeActionClickListener(HomeFragment homeFragment, int i9) {
        this.action = i9;
        this.fragment = homeFragment;
    }

    @Override
    public final void onClick(View view) {
        HomeFragment homeFragment = this.fragment;
        if (action != 0) {
            if (action != 1) {
                if (action != 2) {
                    if (action != 3) {
                        // activeCount acts as an open-once guard for the bus ETA dialog, in the
                        // same way itemCount guards the weather warning dialog.
                        if (homeFragment.activeCount == 0) {
                            homeFragment.activeCount = 1;
                            // The loading bar is hidden (8 is View.GONE) before the dialog is
                            // shown.
                            homeFragment.loadingBar.setVisibility(8);
                            BusEtaFragment busEtaFragment = new BusEtaFragment();
                            // The new dialog is kept in downloadTask, so the arguments and
                            // routeAdapter below go to the same instance that is shown.
                            homeFragment.downloadTask = busEtaFragment;
                            busEtaFragment.init();

                            Bundle bundle = new Bundle();
                            bundle.putInt("AppStudentID", homeFragment.studentId);
                            bundle.putInt("AppAccountID", homeFragment.accountId);
                            homeFragment.downloadTask.setArguments(bundle);

                            BusEtaFragment dialogFragment = homeFragment.downloadTask;
                            dialogFragment.routeAdapter = new CallbackHandler(20, this);
                            dialogFragment.show(homeFragment.getActivity().getSupportFragmentManager(), "BusInfoDialogFragment");
                        }
                    } else if (homeFragment.dialogState == 0) {
                        homeFragment.dialogState = 1;

                        Fragment dailyChallengeFragment = new DailyChallengeFragment();
                        Bundle bundle2 = new Bundle();
                        bundle2.putInt("AppAccountID", homeFragment.accountId);
                        bundle2.putInt("AppStudentID", homeFragment.studentId);
                        dailyChallengeFragment.setArguments(bundle2);

                        FragmentManager manager = homeFragment.getActivity().getSupportFragmentManager();
                        manager.getClass();
                        FragmentTransaction backStackRecord = manager.beginTransaction();
                        // The fragment replaces whatever is in the container, and the transaction
                        // is added to the back stack so Back pops it.
                        backStackRecord.replace(R.id.dailyChallengeContainer, dailyChallengeFragment, "iDailyChallengeFragment");
                        backStackRecord.addToBackStack(null);
                        backStackRecord.commit();
                    }
                } else if (homeFragment.itemCount == 0) {
                    // itemCount is the guard that keeps more than one weather warning dialog from
                    // opening.
                    homeFragment.itemCount = 1;

                    WeatherWarningDialog dialog = new WeatherWarningDialog();
                    dialog.dialogOwner = new CallbackHandler(19, this);
                    dialog.show(homeFragment.getActivity().getSupportFragmentManager(), "WeatherWarnFragment");
                }
            } else {

                // The GIF view is given to the controller first, so a scan or key fetch started
                // below uses it.
                EKeyController ctrl = homeFragment.ekeyController;
                GifImageView gif = homeFragment.ekeyGif;
                ctrl.keyButton = gif;
                Context context = ctrl.application;
                boolean hasLocationPermission = true;
                // Fine location must be granted (0 is PERMISSION_GRANTED). Without it, the
                // controller shows permission alert 1 and the click stops there.
                if (ContextCompat.checkSelfPermission(context, "android.permission.ACCESS_FINE_LOCATION") != 0) {
                    ctrl.showPermissionAlert(1);
                    hasLocationPermission = false;
                }
                if (hasLocationPermission) {
                    // If location services are off, control goes to checkPermissions instead of to
                    // the Bluetooth steps.
                    if (!ApiClient.isLocationEnabled(context)) {
                        ctrl.checkPermissions();
                    } else {
                        if (!hasLocationPermission) {
                            return;
                        }
                        // From API 31, the scan, advertise and connect Bluetooth permissions must
                        // all be granted. Otherwise they are requested with request code 5. Older
                        // versions skip this check.
                        if (Build.VERSION.SDK_INT < 31 || (ContextCompat.checkSelfPermission(context, "android.permission.BLUETOOTH_SCAN") == 0 && ContextCompat.checkSelfPermission(context, "android.permission.BLUETOOTH_ADVERTISE") == 0 && ContextCompat.checkSelfPermission(context, "android.permission.BLUETOOTH_CONNECT") == 0)) {
                            // The enable mode is read from private preferences on every click,
                            // defaulting to 0.
                            ctrl.bluetoothEnableMode = context.getSharedPreferences("MyPrefsFile", 0).getInt("eKey_BluetoothEnableMode", 0);
                            boolean enabled = BluetoothAdapter.getDefaultAdapter().isEnabled();
                            int mode = ctrl.bluetoothEnableMode;
                            // With Bluetooth off, mode 0 opens the settings dialog and mode 1
                            // turns it on and sets pendingScan so a scan can follow. Any other
                            // case, such as Bluetooth on or mode 2 with Bluetooth off, scans when
                            // scanMode is 0 and fetches keys otherwise.
                            if (mode == 0 && !enabled) {
                                ctrl.showBluetoothSettingDialog();
                            } else if (mode == 1 && !enabled) {
                                BluetoothHelper.enableBluetooth();
                                ctrl.pendingScan = true;
                                ctrl.pendingUnlock = false;
                            } else if (ctrl.scanMode == 0) {
                                ctrl.startScan(gif);
                            } else {
                                ctrl.fetchEKeys(gif);
                            }
                        } else {
                            ActivityCompat.requestPermissions(ctrl.activity, EKeyController.BLUETOOTH_PERMISSIONS, 5);
                        }
                    }
                }
            }
        } else {
            // A visible weather panel is hidden. Otherwise, page 0 shows it with true and page 1
            // with false, and any other pageIndex does nothing.
            if (homeFragment.weatherShown) {
                homeFragment.hideWeatherPanel(true, false);
            } else {
                int i11 = homeFragment.pageIndex;
                if (i11 == 0) {
                    homeFragment.showWeatherPanel(true);
                } else if (i11 == 1) {
                    homeFragment.showWeatherPanel(false);
                }
            }
        }

    }
}
