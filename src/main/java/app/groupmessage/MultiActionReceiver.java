/*
 * Routes broadcasts to one of many handlers, chosen by the fixed mode given at construction, with
 * target holding the object that handler acts on and casts to. Bluetooth adapter state changes
 * drive the key screens: on power-on they resume a scan or unlock that was waiting for Bluetooth,
 * consuming the pending flag so it runs once. The device-scanner mode turns discovery results into
 * distance-tagged devices and reacts to discovery end and adapter on/off. Other modes finish
 * activities, refresh group, chat, payment or calendar views, or forward to a callback.
 */
package app.groupmessage;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import app.calendar.CalendarFragment;
import app.calendar.CalendarPagerAdapter;
import app.ekey.ActivityTaskRunnable;
import app.ekey.BluetoothModeDialog;
import app.ekey.EKeyFragment;
import app.payment.PaymentFragment;
import app.payment3.PaymentTopUpFragment;
import bluetoothscan.DeviceScanner;
import bluetoothscan.ScanBase;
import bluetoothscan.ScanTask;
import broadcast.BroadcastCallback;
import com.ralravik.eclassstudent.R;
import com.ralravik.eclassstudent.login.LoadingActivity;
import com.ralravik.eclassstudent.login.LoginActivity;
import com.ralravik.eclassstudent.settings.AboutEClassBarActivity;
import com.ralravik.eclassstudent.settings.SettingActionBarActivity;
import com.ralravik.eclassstudent.settings.SettingActivity;
import com.google.android.gms.internal.measurement.s0_2;
import com.google.firebase.messaging.FirebaseMessaging;
import home.EKeyController;
import home.ErrorCallback;
import home.StepRunnable;
import scanresult.FoundDevice;
import app.focus.DelayedFocusRunnable;

import java.util.ArrayList;
import java.util.Objects;
import java.util.Set;

public final class MultiActionReceiver extends BroadcastReceiver {
  /**
   * Selects the onReceive branch; any value not listed as a case, and not 1 or 2, falls to the
   * default branch, which treats target as an EKeyFragment.
   */
  public final int mode;
  /**
   * Cast to a different type in each branch, so it must match the type the chosen mode expects;
   * the one-argument constructor leaves it null.
   */
  public       Object target;

  public MultiActionReceiver(int mode) {
    this.mode = mode;
  }

  public MultiActionReceiver(int mode, Object target) {
    this.mode = mode;
    this.target = target;
  }

  @Override
  public final void onReceive(Context context, Intent intent) {
    switch (mode) {
      default:
        if (intent.getAction().equals("android.bluetooth.adapter.action.STATE_CHANGED")) {
          // The Integer.MIN_VALUE default matches none of the state cases, so an intent without
          // the state extra changes nothing.
          int k = intent.getIntExtra("android.bluetooth.adapter.extra.STATE", -2147483648);
          EKeyFragment frag = (EKeyFragment) target;
          switch (k) {
            case BluetoothAdapter.STATE_ON: {
              // A Bluetooth settings dialog of type 0 is closed once the adapter is on, since it
              // no longer applies; other dialog types stay open.
              Fragment fragment = frag.getFragmentManager().findFragmentByTag("bluetoothSettingDialog");
              if (fragment instanceof BluetoothModeDialog) {
                BluetoothModeDialog settingsDialog = (BluetoothModeDialog) fragment;
                if (settingsDialog.dialogType == 0) {
                  settingsDialog.dismiss();
                }
              }
              if (frag.isFromLogin) {
                // Each pending request is cleared after it is served, so a later power-on does not
                // replay the same scan or unlock.
                if (frag.enableRequested && frag.allKeys.size() > 0) {
                  frag.scanLayout.setVisibility(View.VISIBLE);
                  // Key type 0 acts at once; any other type posts the work 1.5 seconds later on
                  // the main thread, with the runnable index telling which resumed step to run.
                  if (frag.keyType == 0) {
                    frag.startScan();
                  } else {
                    new Handler(Looper.getMainLooper()).postDelayed(new ActivityTaskRunnable(this, 0), 1500L);
                  }
                  frag.enableRequested = false;
                } else if (frag.bluetoothRequested && frag.allKeys.size() > 0) {
                  if (frag.keyType == 0) {
                    frag.unlockKey(frag.selectedKey);
                  } else {
                    new Handler(Looper.getMainLooper()).postDelayed(new ActivityTaskRunnable(this, 1), 1500L);
                  }
                  frag.bluetoothRequested = false;
                } else if (frag.allKeys.size() != 0) {
                  frag.scanLayout.setVisibility(View.VISIBLE);
                  frag.startScan();
                }
              } else if ((!frag.enableRequested || frag.allKeys.size() != 0 || frag.keysOnDisplay.size() != 0)) {
                if (frag.enableRequested) {
                  if (frag.keyType == 0) {
                    frag.startScan();
                  } else {
                    new Handler(Looper.getMainLooper()).postDelayed(new ActivityTaskRunnable(this, 2), 1500L);
                  }
                  frag.enableRequested = false;
                } else if (frag.bluetoothRequested) {
                  if (frag.keyType == 0) {
                    frag.sendKeyRequest(frag.selectedKey.eKey);
                  } else {
                    new Handler(Looper.getMainLooper()).postDelayed(new ActivityTaskRunnable(this, 3), 1500L);
                  }
                  frag.bluetoothRequested = false;
                }
                // If the settings dialog had been shown, the key lists are rebuilt from priority
                // keys and the database and the list layout is restored before the adapter is
                // notified.
                if (frag.settingsDialogShown) {
                  frag.loadPriorityKeys();
                  frag.loadKeysFromDb();
                  frag.loadingBar.setVisibility(View.GONE);
                  frag.scanLayout.setVisibility(View.VISIBLE);
                  frag.emptyLayout.setVisibility(View.GONE);
                  if (frag.keysOnDisplay.size() > 0) {
                    frag.showKeysLayout();
                  }
                  frag.keyAdapter.notifyDataSetChanged();
                  frag.settingsDialogShown = false;
                }
              }
              break;
            }
            case BluetoothAdapter.STATE_TURNING_ON:
              // Clearing the flag on turning-on and setting it on turning-off lets the fragment
              // tell whether the adapter is currently going down.
              frag.bluetoothTurningOff = false;
              break;
            case BluetoothAdapter.STATE_OFF: {
              break;
            }
            case BluetoothAdapter.STATE_TURNING_OFF: {
              frag.bluetoothTurningOff = true;
              break;
            }
          }
        }
        break;
      case 1: {
        // Stores the group to update and marks member sync needed, then refreshes the group list
        // over the shared socket client, connecting first if it is not connected.
        int x = intent.getExtras().getInt("UpdateGroupInfo");
        MessagingFragment f = (MessagingFragment) target;
        f.pendingGroupUpdate = x;
        f.needsMemberSync = 1;
        f.chatSession = GroupSocketClient.getInstance(f.currentUser, f.app);
        if (f.chatSession.connected) {
          f.chatSession.requestGroupList();
        } else {
          f.chatSession.connect();
        }
        break;
      }
      case 2:
        if (intent.getAction().equals("android.bluetooth.adapter.action.STATE_CHANGED")) {
          int state = intent.getIntExtra("android.bluetooth.adapter.extra.STATE", -2147483648);
          // Only a completed power-on with a non-null target is handled; the controller is reached
          // through the callback's fragment and may itself be null.
          if (target != null && BluetoothAdapter.STATE_ON == state) {
            EKeyController mod = ((ErrorCallback) target).fragment.ekeyController;
            if (mod != null) {
              if (mod.pendingScan) {
                // With no dialog showing a real scan starts; with a dialog showing only the scan
                // animation starts on the key button, and non-zero scan modes defer either by 1.5
                // seconds.
                if (!mod.dialogShowing) {
                  if (mod.scanMode == 0) {
                    mod.startScan(mod.keyButton);
                  } else {
                    new Handler(Looper.getMainLooper()).postDelayed(new StepRunnable(mod, 0), 1500L);
                  }
                } else if (mod.scanMode == 0) {
                  mod.startScanAnimation(mod.keyButton, true);
                } else {
                  new Handler(Looper.getMainLooper()).postDelayed(new StepRunnable(mod, 1), 1500L);
                }
                mod.pendingScan = false;
              } else if (mod.pendingUnlock) {
                // The pending unlock flag is cleared even when there is no current key, so the
                // request is dropped rather than retried.
                if (mod.currentEKey != null) {
                  if (mod.scanMode == 0) {
                    mod.handleBluetoothAction(1, mod.unlockGifView, mod.currentEKey, true);
                  } else {
                    new Handler(Looper.getMainLooper()).postDelayed(new StepRunnable(mod, 2), 1500L);
                  }
                }
                mod.pendingUnlock = false;
              }
            }
          }
        }
        break;
      case 9:
        ((LoadingActivity) target).finish();
        break;
      case 10:
        ((LoginActivity) target).finish();
        break;
      case 16:
        ((AboutEClassBarActivity) target).finish();
        break;
      case 17:
        ((SettingActionBarActivity) target).finish();
        break;
      case 18:
        ((SettingActivity) target).finish();
        break;
      case 8:
        // Hands the socket client to its static listener notification, so registered listeners
        // hear about this broadcast.
        GroupSocketClient.notifyListeners((GroupSocketClient) target);
        break;
      case 4:
        BluetoothDevice device1 = null;
        String action = intent.getAction();
        DeviceScanner scanner = (DeviceScanner) target;
        if (BluetoothDevice.ACTION_FOUND.equals(action)) {
          device1 = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
          Bundle extra = intent.getExtras();
          // The Bluetooth RSSI extra is a short in dBm, read as a negative number for real
          // signals.
          final int rssi = extra.getShort(BluetoothDevice.EXTRA_RSSI);
          if (device1 != null) {
            // Estimates distance as 10 to the power of (|rssi| - 50) / 25, a log-distance form
            // with -50 dBm as the reference and path-loss exponent 2.5; for example -75 dBm gives
            // (75 - 50) / 25 = 1, so 10, and -50 dBm gives 1.
            FoundDevice beacon = FoundDevice.of(Math.pow(10, (Math.abs(rssi) - 50.0) / (10 * 2.5)), device1);
            scanner.onDeviceFound(beacon);
          }
        } else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {
          // Discovery end is posted to the main-thread handler as scan task 2 instead of being
          // handled here.
          ScanBase.mainHandler.post(new ScanTask(scanner, 2));
        } else if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) {
          int mValue = intent.getIntExtra("android.bluetooth.adapter.extra.STATE", BluetoothAdapter.ERROR);
          switch (mValue) {
            case BluetoothAdapter.STATE_OFF:
              // Both power-off and power-on forget the current device; power-on then restarts
              // discovery directly, while power-off posts scan task 4.
              scanner.currentDevice = null;
              ScanBase.mainHandler.post(new ScanTask(scanner, 4));
              break;
            case BluetoothAdapter.STATE_ON:
              scanner.currentDevice = null;
              scanner.startDiscovery();
              break;
            case BluetoothAdapter.STATE_TURNING_OFF:
              break;
            default:
              break;
          }
        }
        break;
      case 12:
        ((PaymentFragment) target).getActivity().runOnUiThread(new DelayedFocusRunnable(14, this));
        if (((PaymentFragment) target).wechatPayReceiver != null) {
          context.unregisterReceiver(((PaymentFragment) target).wechatPayReceiver);
        }
        break;
      case 13: {
        CalendarFragment.unusedCount = 0;
        // The current page is read before the new adapter is installed, because setting an adapter
        // resets the pager, and is then restored with a smooth scroll.
        int currentPage = CalendarFragment.calendarPager.getCurrentItem();
        CalendarFragment outerClass = (CalendarFragment) target;
        // A fresh adapter over the child fragment manager rebuilds every page so the updated
        // calendar data is shown.
        CalendarPagerAdapter adapter = new CalendarPagerAdapter(outerClass.childFragmentManager, 0);
        outerClass.pagerAdapter = adapter;

        // Restore the pager to the last page
        CalendarFragment.calendarPager.setAdapter(outerClass.pagerAdapter);
        CalendarFragment.calendarPager.setCurrentItem(currentPage, true);

        // Stops the refresh indicator and shows a short toast once the calendar has been rebuilt.
        outerClass.refreshItem.showProgress(false);
        Toast.makeText(context, outerClass.getResources().getString(R.string.noticeupdate), Toast.LENGTH_SHORT).show();
        break;
      }
      case 14:
        ((PaymentTopUpFragment) target).getActivity().runOnUiThread(new DelayedFocusRunnable(16, this));
        if (((PaymentTopUpFragment) target).wechatPayReceiver != null) {
          context.unregisterReceiver(((PaymentTopUpFragment) target).wechatPayReceiver);
        }
        break;
      case 7:
        ((BroadcastCallback) target).onReceived();
        break;
      case 0: {
        // Result 7 only means the member list changed, so it reloads members; any other value
        // reloads the whole group record from the database.
        int resultCode = intent.getExtras().getInt("UpdatedGroupInfo");
        GroupInfoFragment thisFragment = (GroupInfoFragment) target;

        if (resultCode == 7) {
          thisFragment.reloadData();
          thisFragment.memberAdapter.notifyDataSetChanged();
        } else {
          thisFragment.groupInfo = thisFragment.dbHelper.findMessageGroup(thisFragment.messageGroupId);
          // Update the info
          thisFragment.nameText.setText(thisFragment.groupInfo.chineseName);
          thisFragment.codeText.setText(thisFragment.groupInfo.schoolCode);
          // Listeners are detached so that setting the switches from stored values does not fire
          // the fragment's change handler and send the change back as a user edit.
          thisFragment.chatSwitch.setOnCheckedChangeListener(null);
          thisFragment.inviteSwitch.setOnCheckedChangeListener(null);
          thisFragment.chatSwitch.setChecked(thisFragment.groupInfo.allowSpeak == 1);
          thisFragment.inviteSwitch.setChecked(thisFragment.groupInfo.allowInvite == 1);
          // Add backs the listeners
          thisFragment.chatSwitch.setOnCheckedChangeListener(thisFragment);
          thisFragment.inviteSwitch.setOnCheckedChangeListener(thisFragment);
          thisFragment.reloadData();
          thisFragment.memberAdapter.notifyDataSetChanged();
          // The switches are re-enabled and the loading bar hidden only after the fresh data is in
          // place.
          thisFragment.inviteSwitch.setEnabled(true);
          thisFragment.chatSwitch.setEnabled(true);
          thisFragment.loadingBar.setVisibility(View.GONE);
        }
      }
    }
  }

}
