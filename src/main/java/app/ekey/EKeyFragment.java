/*
 * Shows up to four prioritised keys in slots above a scrollable list of the remaining keys, scans
 * for nearby locks over Bluetooth and opens the key the user taps. Keys come from the local ekey
 * table: onCreate sets up the databases, request builders and key type, onCreateView loads keys
 * and wires the views, and onViewCreated either requests the key list from the server or starts a
 * scan. moveKeysToDisplay and refreshKeyList take lists of found serial numbers or lock entries,
 * move matching keys into the slots and mark statuses, while slot clicks run through
 * handleSlotClick into handleKeyAction. Flags such as keyChosen, refreshing, enableRequested and
 * bluetoothRequested carry state between these methods and the helper objects that are built with
 * this fragment.
 */
package app.ekey;

import app.student.EKeyItem;
import app.student.Item;
import app.student.SchoolInfo;
import app.student.StudentInfo;

import app.groupmessage.MultiActionReceiver;

import compat.ReceiverRegistrar;

import app.ble.CryptoHelper;
import app.ble.ScanResultHandler;
import app.ble.client.BleClient;
import app.ble.lock.LockInfo;
import app.ble.scanner.BleController;
import app.ble.scanner.BleScanner;

import app.database.AccountStore;
import app.database.AppDatabase;
import app.database.StudentDatabase;
import app.database.StudentInfoDao;

import app.download.PermissionClickListener;

import app.listeners.TaggedCallback;

import app.dispatch.CallbackHandler;

import app.api.ApiClient;

import app.payment.PaymentRequestBuilder;

import app.trace.TraceConfig;

import app.request.JsonRequest;

import app.network.RetryPolicy;

import androidx.core.content.PermissionChecker;

import androidx.appcompat.app.ActionBar;
import app.base.BaseActivity;

import app.settings.ModeChangeListener;


import home.CommunicationObserverAdapter;
import home.ListHandler;

import task.UiUpdateRunnable;

import android.Manifest;
import android.app.Activity;
import android.animation.ObjectAnimator;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ralravik.eclassstudent.R;
import com.ralravik.eclassstudent.includes.MyApplication;
import com.ralravik.eclassstudent.main.MainActivity;
import com.google.android.gms.internal.measurement.C1_2;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import net.sqlcipher.Cursor;
import net.sqlcipher.database.SQLiteDatabase;

import org.json.JSONObject;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

/**
 * Fragment that acts as its own click listener: onClick turns the four slot icons into slot
 * indices 0 to 3 and sends the scan button to startScan.
 */
public class EKeyFragment extends Fragment implements View.OnClickListener {

    // define the key of the information that needs to be passed in
    private static final  String APP_ACCOUNT_ID = "AppAccountID";
    private static final  String APP_STUDENT_ID = "AppStudentID";
    /**
     * When this argument is true, onCreate reads the key type from preferences instead of the
     * school flag, onCreateView lists only keys whose Time contains "all", and opening a key talks
     * to the lock directly instead of asking the server first.
     */
    private static final  String IS_FROM_LOGIN = "IsFromLogin";
    // Bluetooth runtime permissions requested on Android 12 and later
    public static final String[] BLUETOOTH_PERMISSIONS = {
            Manifest.permission.BLUETOOTH_SCAN,
            Manifest.permission.BLUETOOTH_CONNECT,
            Manifest.permission.BLUETOOTH_ADVERTISE
    };

    /**
     * Container of the four key slots; it stays GONE while there are no priority keys and is
     * always GONE when the fragment is opened from login.
     */
    public RelativeLayout keysLayout;
    public ImageView firstKeyIcon;
    public TextView firstKeyName;
    public ImageView secondKeyIcon;
    public TextView secondKeyName;
    public ImageView thirdKeyIcon;
    public TextView thirdKeyName;
    public ImageView fourthKeyIcon;
    public TextView fourthKeyName;
    public View    rootView;
    public RelativeLayout emptyLayout;
    public RecyclerView keyRecyclerView;
    public ProgressBar loadingBar;
    /**
     * Its items field is the allKeys list object itself, so any change to allKeys appears after
     * notifyDataSetChanged without copying.
     */
    public KeyListAdapter keyAdapter;
    public RelativeLayout scanLayout;
    public TextView scanText;
    public ImageView scanButton;
    /**
     * The first slot icon carries the id keysGifIcon. Because View.findViewById also matches the
     * view itself, the icon helpers can test for that id to pick the large animations for this
     * slot only.
     */
    public GifImageView firstKeyGif;
    public GifImageView secondKeyGif;
    public GifImageView thirdKeyGif;
    public GifImageView fourthKeyGif;
    /**
     * Number of Bluetooth runtime permissions held on API 31 and later. startScan returns early
     * while it is below 3; it is set to 3 when all are already held, or to the result length after
     * request code 5.
     */
    public int permissionsGranted;


    /**
     * Opened with its dbKey before every query and released through the static releaseEkeyDb after
     * the cursor is closed.
     */
    public AppDatabase ekeyDatabase;
    public StudentInfoDao eKeyDao;
    public AccountStore accountDao;
    public RelativeLayout listContainer;

    /**
     * Cleared by every bindKeySlot call; updateListHeight reads its largest value to choose the
     * height of the list container.
     */
    public ArrayList<Integer> priorities ;
    public boolean isFromLogin = false;
    public MyApplication appContext;
    public int accountId;

    /**
     * Set when a slot click starts an open, so a second tap is ignored while that open is pending;
     * onCreateView resets it to false.
     */
    public boolean keyChosen=false;
    /**
     * 0 selects serial-number matching and the CryptoHelper scanner; any other value selects
     * matching by lock MAC lists and the BleController scan. Parsed from the school flag
     * "eKey_VIANS" or read back from the "eKey_KeyType" preference.
     */
    public int keyType;
    /**
     * Read from the "eKey_BluetoothEnableMode" preference with a default of 0: 1 makes
     * handleKeyAction and onViewCreated switch the adapter on themselves, 0 makes them show the
     * Bluetooth settings dialog instead.
     */
    public int bluetoothEnableMode;
    public boolean settingsDialogShown = false;
    /**
     * Set when a scan was requested while Bluetooth was off, so the pending scan can be picked up
     * once the adapter is on.
     */
    public boolean enableRequested = false;
    /**
     * Set when opening a key was requested while Bluetooth was off; the selected key and view stay
     * stored in selectedKey and selectedView.
     */
    public boolean bluetoothRequested = false;
    /**
     * While true, startScanIfReady does nothing and a failed CryptoHelper scan is not retried
     * after its 2 second delay.
     */
    public boolean refreshing = false;
    /**
     * Set once a lock-gateway scan has been started; onDestroy stops the BleController only when
     * this is true.
     */
    public boolean scanStarted = false;
    public boolean scanFinished = false;
    // True between Bluetooth's TURNING_OFF and the next TURNING_ON (MultiActionReceiver kind 19 sets it).
    public boolean bluetoothTurningOff = false;
    /**
     * Stops requestLocationPermission from sending a second request; reset by reloadAfterReturn
     * and by the failure branches of onActivityResult.
     */
    public boolean locationRequested = false;

    /**
     * False after onCreate; onViewCreated sets it true just before sending the key list request,
     * so a view recreated from the back stack does not request the list again.
     */
    public boolean loadedFromServer;
    public PaymentRequestBuilder serverApi;
    /**
     * Built from the application AES key; every server request body passes through its
     * encryptRequest before being posted.
     */
    public ApiClient keyBleHelper;
    /**
     * Keys that are not in a slot, shared with keyAdapter as its item list. moveKeysToDisplay
     * removes keys from here as it moves them into keysOnDisplay.
     */
    public ArrayList<EKeyItem> allKeys;

    public int studentId;
    public StudentInfo student;
    public Item account;
    public SchoolInfo schoolInfo;
    /**
     * Keys shown in the slots, in display order; the slot index a key lands in depends on how many
     * there are.
     */
    public ArrayList<EKeyItem> keysOnDisplay;
    public ObjectAnimator rotateAnimator;

    public EKeyItem selectedKey;
    public View selectedView;
    /**
     * The four slot containers, indexed by slot position 0 to 3. With three keys index 2 stays
     * hidden and with two keys indexes 1 and 3 stay hidden.
     */
    public ArrayList<RelativeLayout> slotLayouts ;
    /**
     * Registered for adapter state changes in onCreate and unregistered in onDestroy; those two
     * calls must stay paired.
     */
    public final MultiActionReceiver bluetoothStateReceiver = new MultiActionReceiver(19,this);

    /**
     * Holds the shared CryptoHelper instance only when keyType is 0; otherwise it stays null,
     * which onDestroy checks for.
     */
    public CryptoHelper bluetoothScanner ;

    public final ListHandler scanCallback =
            new ListHandler(1, this);
    /**
     * Given to connectDevice when a key is opened through a lock gateway and unregistered from
     * CallbackHandler in onDestroy.
     */
    public final CommunicationObserverAdapter keyCallback =
            new CommunicationObserverAdapter(2, this);

    /**
     * Only the GPS provider counts; with network location alone this returns false, and startScan
     * then asks for location instead of scanning.
     */
    public final boolean isGpsEnabled() {
        LocationManager locationManager =
                (LocationManager) appContext
                        .getSystemService(Context.LOCATION_SERVICE);
        if(!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Has a side effect: on a device without a Bluetooth adapter it shows a toast, pops the back
     * stack and returns false. Callers such as startScan and handleKeyAction can therefore leave
     * the screen just by checking.
     */
    public final boolean isBluetoothEnabled() {
        boolean isEnable = true;
        BluetoothAdapter bluetoothAdapter =
                BluetoothAdapter.getDefaultAdapter();
        if(bluetoothAdapter == null) {
            Toast.makeText(
                            getContext(),
                            getString(R.string.error_no_bluetooth),
                            Toast.LENGTH_LONG)
                    .show();
            getActivity()
                    .getSupportFragmentManager()
                    .popBackStack();
            isEnable = false;
        } else {
            isEnable = bluetoothAdapter.isEnabled();
        }
        return isEnable;
    }

    /**
     * When isPermissionNeeded reports true, sends a permission request with code 4 whose result
     * comes back to onActivityResult; otherwise, if GPS is off, shows permission dialog type 3.
     * locationRequested blocks a second request until one of those paths resets it.
     */
    public final void requestLocationPermission() {
        if(this.locationRequested) {
            return;
        }
        if(new ApiClient(5,false)
                .isPermissionNeeded(
                        this.appContext,
                        this)) {
            ApiClient permissionClient = new ApiClient(
                    5,
                    false);
            permissionClient.requestCallback =
                            new LocationErrorCallback(
                                    this);
            this.locationRequested = true;
            permissionClient.requestPermission(
                            this.getActivity(),
                            this.appContext,
                            4);
        } else if(!this.isGpsEnabled()) {
            this.showPermissionDialog(3);
        }
    }

    /**
     * Runs after returning from the location flows. It re-reads the enable mode and starts a scan
     * when the fragment came from login or the key list was already requested; a non-login
     * fragment whose list was never requested does nothing.
     */
    public final void reloadAfterReturn() {
        this.locationRequested = false;
        this.bluetoothEnableMode =
                appContext.getSharedPreferences(
                                "MyPrefsFile",
                                Context.MODE_PRIVATE)
                        .getInt(
                                "eKey_BluetoothEnableMode",0);
        if(!this.isFromLogin && this.loadedFromServer) {
            this.startScan();
        } else if(this.isFromLogin) {
            this.startScan();
        }
    }

    /**
     * Fills keysOnDisplay with keys whose Priority is above 0, lowest Priority first, and binds
     * them to slots. The list is cleared first so repeated calls do not duplicate keys.
     */
    public final void loadPriorityKeys() {
        this.keysOnDisplay.clear();
        ArrayList<EKeyItem> displayList = this.keysOnDisplay;
        AppDatabase ekeyDatabase = this.ekeyDatabase;
        ekeyDatabase.openDatabase(ekeyDatabase.dbKey);
        ArrayList<EKeyItem> newData = new ArrayList<>();
        Cursor cursor = ekeyDatabase.database.rawQuery(
                "SELECT * FROM ekey WHERE Priority > 0 ORDER BY Priority ASC", (String[]) null);
        if(cursor.moveToFirst()) {
            do {
                int appKeyId = cursor.getInt(cursor.getColumnIndex("AppEKeyID"));
                String devSn = cursor.getString(cursor.getColumnIndex("DevSn"));
                String devMac = cursor.getString(cursor.getColumnIndex("DevMac"));
                int devType = cursor.getInt(cursor.getColumnIndex("DevType"));
                String eKey = C1_2.n(cursor, "EKey");
                String devMacAddress = cursor.getString(cursor.getColumnIndex("DevMacAddress"));
                int priority = cursor.getInt(cursor.getColumnIndex("Priority"));
                String room = C1_2.n(cursor, "Room");
                String time = C1_2.n(cursor, "Time");
                int keyStatus = cursor.getInt(cursor.getColumnIndex("KeyStatus"));
                int keyModel = cursor.getInt(cursor.getColumnIndex("KeyModel"));
                newData.add(new EKeyItem(
                        devSn,devMac,devType,eKey,room,time,keyStatus,keyModel,devMacAddress,priority));
            } while(cursor.moveToNext());
        }
        cursor.close();
        AppDatabase.releaseEkeyDb();
        displayList.addAll(newData);

        // bindKeySlot only handles indexes 0 to 3, so with five priority keys the fifth reaches it
        // with index 4 and only clears priorities.
        int counter = this.keysOnDisplay.size();

        // with three keys the third one goes to the fourth slot, with two keys the second one to the third slot
        for(int i=0 ;i< counter ; i++) {
            EKeyItem key = this.keysOnDisplay.get(i);
            if (counter== 3) {
                if (i==2) {
                    this.bindKeySlot(key,3);
                }else {
                    this.bindKeySlot(key,i);
                }
            }
            else if (counter ==2) {
                if (i==1) {
                    this.bindKeySlot(key,2);
                }else {
                    this.bindKeySlot(key,i);
                }
            }
            else{
                this.bindKeySlot(key,i);
            }
        }
        // showSlots only makes slots visible and updateEmptySlots only hides them, so both run in
        // this order to reach the final layout.
        this.showSlots();
        this.updateEmptySlots();
    }

    /**
     * Static variant that reloads allKeys with every row in the table ordered by Room, including
     * keys that also have a Priority.
     */
    public static void loadAllKeysFromDb(EKeyFragment fragment) {
        fragment.allKeys.clear();
        ArrayList<EKeyItem> keyList = fragment.allKeys;
        AppDatabase ekeyDatabase = fragment.ekeyDatabase;
        ekeyDatabase.openDatabase(ekeyDatabase.dbKey);
        ArrayList<EKeyItem> newData = new ArrayList<>();
        Cursor cursor = ekeyDatabase.database.rawQuery(
                "SELECT * FROM ekey ORDER BY Room ASC", (String[]) null);
        if(cursor.moveToFirst()) {
            do {
                int appKeyId = cursor.getInt(cursor.getColumnIndex("AppEKeyID"));
                String devSn = cursor.getString(cursor.getColumnIndex("DevSn"));
                String devMac = cursor.getString(cursor.getColumnIndex("DevMac"));
                int devType = cursor.getInt(cursor.getColumnIndex("DevType"));
                String eKey = C1_2.n(cursor, "EKey");
                String devMacAddress = cursor.getString(cursor.getColumnIndex("DevMacAddress"));
                int priority = cursor.getInt(cursor.getColumnIndex("Priority"));
                String room = C1_2.n(cursor, "Room");
                String time = C1_2.n(cursor, "Time");
                int keyStatus = cursor.getInt(cursor.getColumnIndex("KeyStatus"));
                int keyModel = cursor.getInt(cursor.getColumnIndex("KeyModel"));
                newData.add(new EKeyItem(
                        devSn,devMac,devType,eKey,room,time,keyStatus,keyModel,devMacAddress,priority));
            } while(cursor.moveToNext());
        }
        cursor.close();
        AppDatabase.releaseEkeyDb();
        keyList.addAll(newData);
    }

    /**
     * Hides the slots a short list leaves empty. Example: 3 keys hide slot 2; 2 keys hide slots 1
     * and 3; 1 key hides slots 1 to 3; 0 keys hide all four and the first name. With 4 or more
     * keys nothing changes.
     */
    public final void updateEmptySlots() {
        int counter = this.keysOnDisplay.size();
        if( counter < 4 ) {
            if (counter == 3) {
                this.slotLayouts.get(2).setVisibility(
                        View.INVISIBLE);
                return;
            }

            if (counter == 2) {
                this.slotLayouts.get(1).setVisibility(View.INVISIBLE);
                this.slotLayouts.get(3).setVisibility(View.INVISIBLE);
                return;
            }
            // Only reached with 0 or 1 keys, starting at the first unused slot and hiding each
            // slot up to index 3.
            while (counter < 4) {
                if (counter == 0) {
                    this.slotLayouts.get(counter)
                            .setVisibility(View.INVISIBLE);
                    this.firstKeyName.setVisibility(
                            View.INVISIBLE);
                }
                else {
                    this.slotLayouts.get(counter)
                            .setVisibility(View.INVISIBLE);
                }
                counter += 1;
            }
        }
    }

    /**
     * Replaces the spinner and scan button with the empty message; onCreateView uses it when the
     * server list was already loaded and both key lists are empty.
     */
    public final void showEmptyState() {
        this.loadingBar.setVisibility(
                View.GONE);
        this.scanLayout.setVisibility(View.GONE);
        this.emptyLayout
                .setVisibility(View.VISIBLE);
    }

    public final void showKeysLayout() {
        this.keysLayout.setVisibility(View.VISIBLE);
        this.slotLayouts.get(0).setVisibility(View.VISIBLE);
        this.firstKeyName.setVisibility(View.VISIBLE);
    }


    /**
     * Makes slots visible with the same mapping that loadPriorityKeys uses when binding. Example:
     * 3 keys show slots 0, 1 and 3; 2 keys show slots 0 and 2; 1 key shows slot 0; 4 or more show
     * all four.
     */
    public final void showSlots() {
        int counter = this.keysOnDisplay.size();
        if(counter>=4) {
            counter = 4;
        }
        int istatus = 0;
        while(istatus < counter) {
            // The first name label is shown together with slot 0 because updateEmptySlots hides it
            // separately when there are no keys.
            if(istatus == 0) {
                this.slotLayouts.get(istatus).setVisibility(
                        View.VISIBLE);
                this.firstKeyName.setVisibility(
                        View.VISIBLE);
            }
            if(counter== 3) {
                if(istatus == 2) {
                    this.slotLayouts.get(3).setVisibility(
                            View.VISIBLE);
                } else {
                    this.slotLayouts.get(istatus).setVisibility(
                            View.VISIBLE);
                }
            } else if(counter == 2) {
                if(istatus == 1) {
                    this.slotLayouts.get(2).setVisibility(
                            View.VISIBLE);
                } else {
                    this.slotLayouts.get(istatus).setVisibility(
                            View.VISIBLE);
                }
            } else {
                this.slotLayouts.get(
                        istatus).setVisibility(View.VISIBLE);
            }
            ++istatus;
        }
    }

    /**
     * Writes the key's room into the slot label and sets its status icon; slot 0 gets the white
     * icon set and the others the blue set. Label views for slots 1 to 3 also get a TaskRunnable
     * posted, so it runs on the UI thread after the new text is set.
     */
    public final void bindKeySlot(EKeyItem key, int idx) {
        this.priorities.clear();
        if(idx == 0) {
            this.firstKeyName
                    .setText(key.room);
            if(this.keysOnDisplay.size() == 1) {
                ViewGroup.LayoutParams params =
                        this.listContainer.getLayoutParams();
                // Converts 230 dp to pixels with rounding: at density 2.0 the height becomes
                // (int)(460 + 0.5) = 460 px. This only happens when exactly one key is displayed.
                params.height = (int)(this.getResources().getDisplayMetrics().density * 230.0f + 0.5f);
                this.listContainer.setLayoutParams(params);
            }
            setKeyStatusIcon(key,this.firstKeyIcon,idx);
        } else if(idx == 1) {
            this.secondKeyName.setText(key.room);
            this.secondKeyName.post(new TaskRunnable(this,2));
            setKeyStatusIcon(key, this.secondKeyIcon, idx);
        } else if(idx == 2) {
            this.thirdKeyName.setText(key.room);
            this.thirdKeyName.post(new TaskRunnable(this,3));
            setKeyStatusIcon(key,this.thirdKeyIcon,idx);
        } else if(idx == 3) {
            this.fourthKeyName.setText(key.room);
            this.fourthKeyName.post(new TaskRunnable(this,4));
            setKeyStatusIcon(key, this.fourthKeyIcon, idx);
        }
    }

    // sets the key list height from the largest value collected in priorities
    public static void updateListHeight(EKeyFragment fragment) {
        // Example: priorities [1] gives 280 dp; [1, 2] keeps the current height because no branch
        // matches 2; an empty list (max 0) or a max of 3 or more gives 320 dp.
        int maxValue = 0;
        for(Integer value : fragment.priorities) {
            if(maxValue < value.intValue()) {
                maxValue = value;
            }
        }
        ViewGroup.LayoutParams params =
                fragment.listContainer.getLayoutParams();
        if(maxValue == 1) {
            params.height = (int)(fragment.getResources().getDisplayMetrics().density * 280.0f + 0.5f);
        } else if(maxValue != 2) {
            params.height = (int)(fragment.getResources().getDisplayMetrics().density * 320.0f + 0.5f);
        }
        fragment.listContainer.setLayoutParams(params);
    }

    // index 0..3 is a key slot, anything else a row of the key list
    public static void setKeyIcon(EKeyFragment fragment, View row, int idx) {
        // Slot views are GifImageViews themselves and can be cast directly; list rows hold the
        // icon in a child with id iconFrame. The SetClickableRunnable receives 1 for slots and 0
        // for rows.
        if(idx >= 0 && idx <= 3) {
            GifImageView keyIcon =
                    (GifImageView) row;
            try {
                // Only the first slot view has the id keysGifIcon, so only it gets the large
                // result animation.
                GifDrawable keys_on = (row.findViewById(
                        R.id.keysGifIcon) != null ?
                        new GifDrawable(
                                fragment.getResources(),
                                R.drawable.gif_key_result_large) : new GifDrawable(
                        fragment.getResources(),
                        R.drawable.gif_key_result));
                keys_on.addAnimationListener(
                        new SetClickableRunnable(
                                row,1));
                keyIcon.setImageDrawable(keys_on);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            GifImageView keyIcon = row.findViewById(
                    R.id.iconFrame);
            try {
                GifDrawable keys_off =
                        new GifDrawable(
                                fragment.getResources(),
                                R.drawable.gif_key_result_row);
                keys_off.addAnimationListener(
                        new SetClickableRunnable(
                                row,0));
                keyIcon.setImageDrawable(
                        keys_off);
                return;
            }
            catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Status 1 picks the enabled icon, 0 the disabled icon, and any other value (markKeyStatus
     * sets 2 for keys not found) the dark icon. Position 0 uses the white variant because it
     * belongs to the first slot.
     */
    public static void setKeyStatusIcon(EKeyItem key, ImageView iconView, int position) {
        int status = key.keyStatus;
        if(status == 1) {
            if(position == 0) {
                iconView.setImageResource(R.drawable.ekey_key_status_enabled_white);
            } else {
                iconView.setImageResource(R.drawable.ekey_key_status_enabled_blue);
            }
        }
        else if(status == 0) {
            if(position == 0) {
                iconView.setImageResource(R.drawable.ekey_key_status_disable_white);
            } else {
                iconView.setImageResource(R.drawable.ekey_key_status_disable_blue);
            }
        } else {
            if(position == 0) {
                iconView.setImageResource(R.drawable.ekey_key_status_dark_white);
            } else {
                iconView.setImageResource(R.drawable.ekey_key_status_dark_blue);
            }
        }
    }

    /**
     * Plays the opening animation on a slot icon and attaches a ViewActionRunnable with mode 0.
     * The slot becomes unclickable only after the drawable is set, so if loading fails it stays
     * clickable.
     */
    public static void showKeyLoading(EKeyFragment fragment, View row) {
        GifImageView keyIcon = (GifImageView) row;
        keyIcon.setVisibility(View.VISIBLE);
        try {
            GifDrawable keys_opening =
                            row.findViewById(
                                    R.id.keysGifIcon) != null ?
                            new GifDrawable(
                                    fragment.getResources(),
                                    R.drawable.gif_key_opening_large) : new GifDrawable(
                            fragment.getResources(),
                            R.drawable.gif_key_opening);
            keys_opening
                    .addAnimationListener(
                         new ViewActionRunnable(
                                 fragment,0,row));
            keyIcon.setImageDrawable(keys_opening);
            row.setClickable(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * List-row version of showKeyLoading: the icon is the iconFrame child and the
     * ViewActionRunnable gets mode 1.
     */
    public static void showRowOpening(EKeyFragment fragment, View row) {
        GifImageView keyIcon =
                (GifImageView) row.findViewById(
                        R.id.iconFrame);
        keyIcon.setVisibility(View.VISIBLE);
        try {
            GifDrawable keys_opening =
                    new GifDrawable(
                            fragment.getResources(),
                            R.drawable.gif_key_opening_row);
            keys_opening
                    .addAnimationListener(
                            new ViewActionRunnable(
                                    fragment,1,row));
            keyIcon.setImageDrawable(keys_opening);
            row.setClickable(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // a list row holds its icon in a child view, a key slot is the icon itself
    public final void showScanningIcon(View row) {
        // A null iconFrame means the view is a slot icon rather than a list row, so the view
        // itself is used and keysGifIcon picks large or small.
        GifImageView keyIcon =
                (GifImageView) row.findViewById(
                        R.id.iconFrame);
        int resId;
        if(keyIcon == null) {
            keyIcon = (GifImageView) row;
            resId = row.findViewById(
                    R.id.keysGifIcon) != null ?
                    R.drawable.gif_key_scanning_large : R.drawable.gif_key_scanning;
        } else {
            resId = R.drawable.gif_key_scanning_row;
        }
        keyIcon.setVisibility(View.VISIBLE);

        try {
            keyIcon.setImageDrawable(
                    new GifDrawable(
                            this.getResources(),resId));
            row.setClickable(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows EKeyDialogFragment with DialogType 2; nothing is shown if the fragment is no longer
     * attached to an activity.
     */
    public static void showInfoDialog(EKeyFragment fragment) {
        EKeyDialogFragment infoDialog =
                new EKeyDialogFragment();
        Bundle args = new Bundle();
        args.putInt("DialogType",2);
        infoDialog.setArguments(args);
        FragmentActivity activity =
                fragment.getActivity();
        if(activity != null) {
            infoDialog.show(
                    activity.getSupportFragmentManager(),null);
        }
    }

    /**
     * Dialog types 1, 2 and 3 all show the allow-location text; any other type gets an empty
     * message. The positive button's PermissionClickListener receives the type, so the follow-up
     * action depends on it.
     */
    public final void showPermissionDialog(int permissionType) {

        String message = "";
        AlertDialog.Builder builder = new AlertDialog.Builder(
                this.getContext());
        builder.setPositiveButton(
                        R.string.gotit,
                        new PermissionClickListener(
                                permissionType,18,this
                        )
                        );
        if(permissionType == 1 || permissionType == 2 || permissionType == 3) {
            message = this.getString(R.string.allowLocation);
        }
        C1_2.u(builder,message,false);
    }

    /**
     * Shows DialogType 1 with the room name and validity time as arguments.
     */
    public static void showKeyInfoDialog(EKeyFragment fragment, String keyName, String validTime) {
        EKeyDialogFragment infoDialog = new EKeyDialogFragment();
        Bundle args = new Bundle();
        args.putInt("DialogType",1);
        args.putString("Room",keyName);
        args.putString("Time",validTime);
        infoDialog.setArguments(args);
        infoDialog.show(
                fragment.getActivity()
                        .getSupportFragmentManager(),null);
    }

    /**
     * Re-reads the enable mode, then shows BluetoothModeDialog with DialogType 0. Its
     * ModeChangeListener receives the preferences so the choice can be stored; the tag matches the
     * one used by the settings menu item, which shows DialogType 1.
     */
    public final void showBluetoothSettingsDialog() {
        SharedPreferences sharedPreferences =
                appContext.getSharedPreferences(
                                "MyPrefsFile",
                                Context.MODE_PRIVATE);
        this.bluetoothEnableMode = sharedPreferences
                .getInt("eKey_BluetoothEnableMode", 0);
        Bundle args = new Bundle();
        args.putInt("DialogType",0);
        BluetoothModeDialog dialog =
                new BluetoothModeDialog();
        dialog.setArguments(args);
        dialog.listener =
                new ModeChangeListener(
                        this, sharedPreferences);
        dialog.show(
                this.getActivity()
                        .getSupportFragmentManager(), "bluetoothSettingDialog");
    }
    /**
     * Checks run in a fixed order: location first, then the API 31 Bluetooth permissions, then the
     * adapter. With GPS off it only asks for location, and with missing permissions it returns
     * without any feedback.
     */
    public final void startScan() {
        boolean start = true;
        if(!this.isGpsEnabled()) {
            this.requestLocationPermission();
        } else if(Build.VERSION.SDK_INT >= 31 && this.permissionsGranted < 3) {
            return;
        } else {
            // With Bluetooth off the animation is skipped but start stays true, so
            // handleKeyAction(0) still runs and applies the enable mode.
            if(this.isBluetoothEnabled()) {
                this.scanButton.setClickable(false);
                this.scanLayout.setBackgroundResource(R.color.scan_button_scanning);
                // The first scan builds an animator that turns the button two full turns per
                // cycle, taking 1 s for keyType 0 and 2 s otherwise; a repeat count of -1 means it
                // repeats forever.
                if(this.rotateAnimator == null) {
                    this.rotateAnimator = ObjectAnimator.ofFloat(
                            this.scanButton,
                            "rotation",new float[]{0.0f,
                            720.0f});
                    if(this.keyType == 0) {
                        this.rotateAnimator.setDuration(1000);
                    } else {
                        this.rotateAnimator.setDuration(2000);
                    }
                    this.rotateAnimator.setInterpolator(new LinearInterpolator());
                    this.rotateAnimator.setRepeatCount(-1);
                    this.rotateAnimator.start();
                } else if(start = this.rotateAnimator.isPaused()) {
                    this.rotateAnimator.resume();
                }
                this.scanText.setVisibility(View.VISIBLE);
            }
            if(start){
                this.handleKeyAction(0,null,null);
            }
        }
    }
    /**
     * The animator is paused rather than cleared so the next startScan can resume it.
     */
    public final void stopScan() {
        if(this.rotateAnimator != null) {
            this.rotateAnimator.pause();
        }
        this.scanText.setVisibility(View.INVISIBLE);
        this.scanButton.setClickable(true);
        this.scanLayout.setBackgroundResource(R.color.scan_button_idle);
    }

    /**
     * Walks allKeys in order and moves matches into keysOnDisplay until four have moved;
     * Iterator.remove lets allKeys shrink during the walk. keyType 0 matches devSn exactly against
     * the serial list; other types match a lock whose macs string contains devMac and copy that
     * lock's macAddress into the key.
     */
    public static void moveKeysToDisplay(EKeyFragment fragment, ArrayList<String> devSns, ArrayList<LockInfo> gateways) {
        Iterator<EKeyItem> iterator = fragment.allKeys.iterator();
        int count = 0;
        while (iterator.hasNext()) {
            EKeyItem key = iterator.next();
            // The limit is checked before matching, so the loop stops as soon as four keys have
            // been moved by this call.
            if (count == 4 ){
                break;
            }
            if (fragment.keyType == 0) {
                Iterator<String> sns = devSns.iterator();
                LOOPE:while (sns.hasNext()) {
                    String sn = sns.next();
                    if (key.devSn.equals(sn)) {
                        iterator.remove();
                        fragment.keysOnDisplay.add(key);
                        count++;
                        break LOOPE;
                    }
                }
            }

            else {
                Iterator<LockInfo> locks = gateways.iterator();
                while (locks.hasNext()){
                    LockInfo gateway = locks.next();
                    if (gateway.macs.contains(key.devMac)) {
                        iterator.remove();
                        key.devMacAddress = gateway.macAddress;
                        fragment.keysOnDisplay.add(key);
                        count++;
                        break;
                    }


                }


            }
        }
        // Tops up with the first keys left in allKeys. Example: one key matched and five remain,
        // so remaining is 3 and three more keys move from the head of allKeys.
        if(count < 4){
            int remaining = 4 - count;
            while (remaining > 0 && fragment.allKeys.size() > 0) {
                EKeyItem usedKey = fragment.allKeys.get(0);
                fragment.allKeys.remove(0);
                fragment.keysOnDisplay.add(usedKey);
                --remaining;
            }
        }
        fragment.showSlots();
        fragment.updateEmptySlots();
        fragment.keyAdapter.notifyDataSetChanged();
    }

    /**
     * Updates statuses in both lists and rebinds the slots with the usual 3-key and 2-key mapping;
     * slot visibility is left as it is.
     */
    public static void refreshKeyList(EKeyFragment fragment, ArrayList<String> sns, ArrayList<LockInfo> macs) {
        fragment.markKeyStatus(fragment.keysOnDisplay,sns,macs);
        fragment.markKeyStatus(fragment.allKeys,sns,macs);
        int size = fragment.keysOnDisplay.size();
        for(int i=0; i < size ; ++i) {
            if(size == 3) {
                if(i == 2) {
                    fragment.bindKeySlot(fragment.keysOnDisplay.get(i),3);
                } else {
                    fragment.bindKeySlot(fragment.keysOnDisplay.get(i), i);
                }
            } else if(size== 2) {
                if(i == 1) {
                    fragment.bindKeySlot(fragment.keysOnDisplay.get(i),2);
                } else {
                    fragment.bindKeySlot(fragment.keysOnDisplay.get(i),i);
                }
            } else {
                fragment.bindKeySlot(fragment.keysOnDisplay.get(i),i);
            }
        }
        fragment.keyAdapter.notifyDataSetChanged();
    }

    public final void loadKeysFromDb() {
        this.allKeys.clear();
        List<EKeyItem> list =
                this.ekeyDatabase.listEkeys();
        this.allKeys.addAll(list);
    }

    /**
     * Keys with status 0 are never touched. Any other key that is found becomes 1, and a key at 1
     * that is not found becomes 2. Example: statuses [1, 2, 0], only the second found, become [2,
     * 1, 0].
     */
    public final void markKeyStatus(ArrayList<EKeyItem> keys, ArrayList<String> sns, ArrayList<LockInfo> macs) {
        for(EKeyItem key : keys) {
            boolean status = false;
            if(key.keyStatus != 0) {
                if(this.keyType == 0) {
                    Iterator<String> iterator = sns.iterator();
                    while(true) {
                        if(!iterator.hasNext()) {
                            break;
                        }
                        String sn = iterator.next();
                        if(!key.devSn.equals(sn)) {
                            continue;
                        }
                        key.keyStatus = 1;
                        status = true;
                        break;
                    }
                } else {
                    // Every lock is checked without stopping at the first match, so when several
                    // lock entries contain the same devMac, the last one's macAddress is kept.
                    Iterator<LockInfo> iterator = macs.iterator();
                    while(iterator.hasNext()) {
                        LockInfo lock = iterator.next();
                        String macAddresses = lock.macs;

                        if(macAddresses.contains(key.devMac)) {
                            key.devMacAddress = lock.macAddress;
                            key.keyStatus = 1;
                            status = true;
                        }
                    }
                }
            }
            if(!status && key.keyStatus == 1) {
                key.keyStatus = 2;
            }
        }
    }

    /**
     * The scanning icon appears on the selected view only when verifyCard returns 0;
     * ConfigureResultCallback receives the key and the value 1.
     */
    public final void unlockKey(EKeyItem key) {
        if(this.bluetoothScanner
                .verifyCard(
                        key.devSn,
                        key.devMac,
                        key.devType,
                        key.eKey,
                        new ConfigureResultCallback(this, key, 1))==0){
            this.showScanningIcon(this.selectedView);
        }
    }

    /**
     * BluetoothAdapter.enable returns before the adapter is on; the state change reaches
     * bluetoothStateReceiver later.
     */
    public final void enableBluetooth() {
        BluetoothAdapter bluetoothAdapter =
                BluetoothAdapter.getDefaultAdapter();
        if(bluetoothAdapter == null) {
            Toast.makeText(
                            this.getContext(),
                            this.getString(R.string.error_no_bluetooth),
                            Toast.LENGTH_LONG)
                    .show();
        } else if(!bluetoothAdapter.isEnabled()) {
            bluetoothAdapter.enable();
        }
    }

    /**
     * Skips the scan while a refresh is running or while the scan button area is hidden, for
     * example after the key list turned out to be empty.
     */
    public final void startScanIfReady() {
        if(!this.refreshing && this.scanLayout.getVisibility() == View.VISIBLE) {
            this.startScan();
        }
    }

    /**
     * Shown when a key with status 2 is tapped.
     */
    public final void showSettingsDialog() {
        EKeyDialogFragment settingsDialog =
                new EKeyDialogFragment();
        Bundle args = new Bundle();
        args.putInt("DialogType", 0);
        settingsDialog.setArguments(args);
        settingsDialog.show(
                this.getActivity()
                        .getSupportFragmentManager(),null);
    }

    /**
     * Sends a record for one device: session, user id, serial, success flag, reason and the
     * current local time as "yyyy-MM-dd HH:mm:ss". One RequestCallback type with the same success
     * value is passed in both callback positions.
     */
    public final void sendRecordRequest(String devSn, int success, int reason) {
        int accountNo =
                this.accountId;
        String session = MyApplication.getSessionId(
                        this.appContext,
                 accountNo);
        Date currentTime = Calendar.getInstance().getTime();
        String  formatTime = new SimpleDateFormat(
                "yyyy-MM-dd HH:mm:ss",
                Locale.getDefault())
                .format(currentTime);
        JSONObject request = this.serverApi
                .buildRecordRequest(
                session,
                this.student.userId,
                devSn,
                success,
                reason,
                formatTime);
        JSONObject encrypted =
                this.keyBleHelper
                .encryptRequest(
                request.toString());

        // The path is appended directly to the school URL, so that URL must end with a separator.
        String url = new StringBuilder().
                append(this.schoolInfo.url)
                .append("eclassappapi/index.php").toString();

        JsonRequest jsonRequest = new JsonRequest(
                url,
                encrypted,
                new RequestCallback(
                        this,success),
                new RequestCallback(
                        this,success),
                0);
        jsonRequest.retryPolicy =
                new RetryPolicy(
                        20000,
                        1.0f,
                        1);
        C1_2.w(
                this.appContext,jsonRequest);
    }

    /**
     * Used before opening a key when the fragment was not opened from login: the server is asked
     * about the serial, and the TaggedCallback (22) and EKeyListCallback handle the answer.
     */
    public final void sendKeyRequest(String uid) {
        int accountNo =
                this.accountId;
        String session =
                MyApplication.getSessionId(this.appContext,
                        accountNo);

        JSONObject request = this.serverApi
                .buildKeyRequest(session,this.student.userId,uid);
        request.toString();
        JSONObject encrypted = this.keyBleHelper.encryptRequest(request.toString());

        String url =  new StringBuilder().append(this.schoolInfo.url)
                .append("eclassappapi/index.php").toString();
        JsonRequest jsonRequest = new JsonRequest(url,
                encrypted,
                new TaggedCallback(22,this),
                new EKeyListCallback(this),
                0);
        jsonRequest.retryPolicy = new RetryPolicy(20000,1.0f,1);
        C1_2.w(this.appContext,jsonRequest);

    }

    /**
     * Shows the scanning icon before connecting. devMacAddress must already be filled from a lock
     * entry by moveKeysToDisplay or markKeyStatus, and the command is built right after
     * initSession.
     */
    public final void unlockKeyViaBle(EKeyItem key) {
        this.showScanningIcon(this.selectedView);
        PaymentRequestBuilder.initSession();
        String command = PaymentRequestBuilder.buildUnlockRequest(key.devMacAddress,key.devSn);
        CallbackHandler.getInstance().connectDevice(key.devMacAddress,command,this.keyCallback);
    }

    /**
     * Turns the clicked slot back into a keysOnDisplay index. Example: with three keys slot 3 maps
     * to index 2; with two keys slot 2 maps to index 1; with one key every click maps to 0. Status
     * 0 or 1 starts an open, status 2 opens the settings dialog, and other statuses do nothing.
     */
    public final void handleSlotClick(View row, int idx) {
        int total = this.keysOnDisplay.size();
        // map the clicked slot back to its index in keysOnDisplay
        if(total >= 4) {

        } else if(total== 3) {
            if(idx == 3) {
                idx = 2;
            }
        } else if(total == 2) {
            if(idx== 2) {
                idx = 1;
            }
        } else {
            idx = 0;
        }

        EKeyItem key = this.keysOnDisplay.get(idx);
        int status = key.keyStatus;
        if(status == 1 || status == 0) {
            if(!this.keyChosen) {
                this.keyChosen = true;
                this.selectedKey = key;
                this.selectedView = row;
                this.handleKeyAction(1,row,key);
            }
        } else if(status == 2) {
            this.showSettingsDialog();
        }
    }

    // actionType 0 starts a scan, 1 opens the selected key
    public final void handleKeyAction(int actionType, View row, EKeyItem key) {
        // The enable mode is read again on each call so that a change made in the settings dialog
        // applies right away.
        boolean bluetoothEnabled = this.isBluetoothEnabled();
        this.bluetoothEnableMode = this.appContext
                .getSharedPreferences(
                        "MyPrefsFile",
                        Context.MODE_PRIVATE)
                .getInt("eKey_BluetoothEnableMode",0);
        if(bluetoothEnabled) {
            if(actionType == 0) {
                if(this.keyType == 0) {
                    // A non-zero result from the CryptoHelper scan stops the animation and, unless
                    // refreshing, posts TaskRunnable 0 after 2 seconds.
                    int result = this.bluetoothScanner.startScan(
                            new ScanResultHandler(1,this));
                    if(result != 0) {
                        this.stopScan();
                        if(!this.refreshing) {
                            (new Handler(Looper.getMainLooper())).postDelayed(
                                    new TaskRunnable(this,0),2000L);
                        }
                    }
                } else {
                    // The lock-gateway scan posts a UiUpdateRunnable with code 21 onto the
                    // scanner's handler, starts the controller, marks scanStarted so onDestroy
                    // stops it, and posts TaskRunnable 1 after 2 seconds.
                    BleClient bleClient = TraceConfig.get(this.appContext);
                    ListHandler scanCallback = this.scanCallback;
                    BleScanner bleScanner = (BleScanner) bleClient;
                    BleScanner.handler.post(new UiUpdateRunnable(bleScanner, 21, scanCallback));
                    ((BleController)TraceConfig.get(this.appContext)).start();
                    this.scanStarted = true;
                    (new Handler(Looper.getMainLooper())).postDelayed(
                            new TaskRunnable(this,1),2000L);
                }
            } else if(actionType == 1) {
                // Outside login the server is asked about the selected key first; from login the
                // key is opened directly, by CryptoHelper for keyType 0 or through a lock gateway
                // otherwise.
                if(!this.isFromLogin) {
                    this.sendKeyRequest(this.selectedKey.devSn);
                } else {
                    if(this.keyType == 0) {
                        this.unlockKey(this.selectedKey);
                    } else {
                        this.unlockKeyViaBle(this.selectedKey);
                    }
                }
            }
        } else if(!bluetoothEnabled && this.bluetoothEnableMode == 1) {
            this.enableBluetooth();
            if(actionType == 0) {
                this.enableRequested = true;
            } else if(actionType == 1) {
                if(!this.keyChosen) {
                    this.keyChosen = true;
                    this.selectedKey = key;
                    this.selectedView = row;
                }
                this.bluetoothRequested = true;
            }
        } else if(!bluetoothEnabled && this.bluetoothEnableMode == 0) {
            if(actionType == 0) {
                this.enableRequested = true;
            } else if(actionType == 1) {
                this.bluetoothRequested = true;
            }
            this.showBluetoothSettingsDialog();
        }
    }

    /**
     * Code 3 returns from the location settings screen and code 4 matches the request sent by
     * requestLocationPermission. Success reloads and scans; failure clears locationRequested and
     * leaves the screen.
     */
    @Override
    public final void onActivityResult(int i_, int resultCode, Intent intent) {
        super.onActivityResult(i_,resultCode,intent);

        if(i_ == 3) {
            if(this.isGpsEnabled()) {
                this.reloadAfterReturn();
            } else {
                this.locationRequested = false;
                this.getActivity()
                        .getSupportFragmentManager()
                        .popBackStack();
            }
        } else if(i_ == 4) {
            if(resultCode == Activity.RESULT_OK) {
                this.reloadAfterReturn();
            } else {
                this.locationRequested = false;
                this.getActivity()
                        .getSupportFragmentManager()
                        .popBackStack();
            }
        }
    }

    /**
     * The second slot's icon has the id firstSecondKeyContainer, which is why that id maps to slot
     * 1.
     */
    @Override
    public final void onClick(View view) {
        int id = view.getId();
        if(id == R.id.keysGifIcon) {
            this.handleSlotClick(view,
                    0);
        } else if(id == R.id.firstSecondKeyContainer) {
            this.handleSlotClick(view,
                    1);
        } else if(id == R.id.thirdKeyGif) {
            this.handleSlotClick(view,
                    2);
        } else if(id == R.id.fourthKeyGif) {
            this.handleSlotClick(view,
                    3);
        } else if(id == R.id.scanButton) {
            this.startScan();
        }
    }

    /**
     * The login path depends on "eKey_KeyType" having been stored by an earlier non-login run and
     * falls back to 0. The non-login path empties the ekey table so that keys appear only after
     * the server list arrives.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (this.getArguments() != null) {
            this.accountId = this.getArguments().getInt(APP_ACCOUNT_ID);
            this.studentId = this.getArguments().getInt(APP_STUDENT_ID);
            this.isFromLogin = this.getArguments().getBoolean(IS_FROM_LOGIN,false);
        }
        this.setHasOptionsMenu(true);
        IntentFilter filter = new IntentFilter(
                "android.bluetooth.adapter.action.STATE_CHANGED");
        // API 34 and later register through ReceiverRegistrar, older versions directly. onDestroy
        // unregisters the receiver, so registration and removal must stay paired.
        if(Build.VERSION.SDK_INT >= 34) {
            ReceiverRegistrar.register(
                    this.requireActivity(),this.bluetoothStateReceiver,filter);
        } else {
            this.requireActivity().registerReceiver(
                    this.bluetoothStateReceiver,filter);
        }

        FragmentActivity activity = this.getActivity();
        MyApplication application =
                (MyApplication)activity.getApplicationContext();
        this.appContext = application;
        this.keyBleHelper = (new ApiClient(
                                application.getAesKey(),
                                10));
        this.ekeyDatabase = new AppDatabase(
                                this.getActivity(),1);
        this.accountDao = new AccountStore(
                                this.appContext);
        this.eKeyDao = new StudentInfoDao(
                                this.appContext);
        this.serverApi = new PaymentRequestBuilder(25);
        this.loadedFromServer = false;
        if(!this.isFromLogin) {
            this.ekeyDatabase
                    .openDatabase(
                            this.ekeyDatabase.dbKey);
            this.ekeyDatabase
                    .database
                    .execSQL(
                            "DELETE FROM ekey");
            AppDatabase.releaseEkeyDb();
            this.student =
                    this.eKeyDao.findByStudentId(
                            this.studentId);
            this.account =
                    this.accountDao.getAccount(
                            this.accountId);
            this.schoolInfo =
                    this.accountDao.getSchoolInfo(
                            this.account.code);
            String keyTypeFlag =
                    (new StudentDatabase(this.appContext,4))
                    .getSchoolFlag(
                            this.account.code,
                            "eKey_VIANS");
            // Integer.parseInt throws NumberFormatException if the stored flag is not a whole
            // number.
            if(keyTypeFlag != null) {
                this.keyType = Integer.parseInt(keyTypeFlag);
            } else {
                this.keyType = 0;
            }

            this.appContext.getSharedPreferences(
                    "MyPrefsFile", Context.MODE_PRIVATE)
                    .edit()
                    .putInt("eKey_KeyType",this.keyType)
                    .apply();
        } else {
            this.keyType = this.appContext.getSharedPreferences(
                    "MyPrefsFile",Context.MODE_PRIVATE)
                            .getInt("eKey_KeyType",0);
        }
    }

    /**
     * The home menu is shown only for the non-login entry; from login the toolbar offers only the
     * back arrow.
     */
    @Override
    public final void onCreateOptionsMenu(
            Menu rootView, MenuInflater inflater) {
        if(!this.isFromLogin) {
            inflater.inflate(
                    R.menu.home,rootView);
        }
    }

    /**
     * Binds every view, creates allKeys, keysOnDisplay and priorities, loads keys for the current
     * entry path, attaches the adapter and click listeners, then checks location and Bluetooth
     * permissions. Methods that touch the key lists can only run after this.
     */
    @Override
    public final View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        this.rootView = inflater.inflate(
                R.layout.fragment_e_key_dashboard,
                container,
                false);
        Toolbar toolbar = this.rootView.findViewById(
                R.id.toolbar);
        this.emptyLayout = this.rootView.findViewById(
                R.id.emptyLayout);
        this.keysLayout = this.rootView.findViewById(
                R.id.keysLayout);
        this.listContainer = this.rootView.findViewById(
                R.id.keysListLayout);
        this.keyRecyclerView = this.rootView.findViewById(
                R.id.keyListRecyclerView);
        this.loadingBar = this.rootView.findViewById(
                R.id.coverLoadingSpin);
        this.firstKeyIcon = this.rootView.findViewById(
                R.id.firstKeyFrame);
        this.firstKeyGif = this.rootView.findViewById(
                R.id.keysGifIcon);
        this.firstKeyName = this.rootView.findViewById(
                R.id.firstKeyDescription);
        this.firstKeyGif.setVisibility(View.VISIBLE);
        this.secondKeyIcon = this.rootView.findViewById(
                R.id.secondKeyFrame);
        this.secondKeyGif = this.rootView.findViewById(
                R.id.firstSecondKeyContainer);

        this.secondKeyName = this.rootView.findViewById(
                R.id.secondKeyDescription);
        this.thirdKeyIcon = this.rootView.findViewById(
                R.id.thirdKeyFrame);
        this.thirdKeyGif = this.rootView.findViewById(
                R.id.thirdKeyGif);

        this.thirdKeyName = this.rootView.findViewById(
                R.id.thirdKeyDescription);
        this.fourthKeyIcon = this.rootView.findViewById(
                R.id.fourthKeyFrame);
        this.fourthKeyGif = this.rootView.findViewById(
                R.id.fourthKeyGif);
        this.fourthKeyName = this.rootView.findViewById(
                R.id.fourthKeyDescription);
        this.scanLayout = this.rootView.findViewById(
                R.id.scanLayout);
        this.scanText = this.rootView.findViewById(R.id.scanText);
        this.scanButton = this.rootView.findViewById(R.id.scanButton);
        // The order of these four calls defines slot indexes 0 to 3 used by the show, hide and
        // bind methods.
        this.slotLayouts = new ArrayList<>();
        this.slotLayouts.add(this.rootView.findViewById(R.id.firstKeyLayout));
        this.slotLayouts.add(this.rootView.findViewById(R.id.secondKeyLayout));
        this.slotLayouts.add(this.rootView.findViewById(R.id.thirdKeyLayout));
        this.slotLayouts.add(this.rootView.findViewById(R.id.fourthKeyLayout));
        this.allKeys = new ArrayList<>();
        this.keysOnDisplay = new ArrayList<>();
        this.rotateAnimator = null;
        this.priorities = new ArrayList<>();

        // On a fresh instance loadedFromServer is still false and onCreate emptied the table, so
        // the spinner shows. When the view is rebuilt from the back stack, loadedFromServer is
        // true and an empty result shows the empty state.
        if(!this.isFromLogin) {
            this.loadPriorityKeys();
            this.loadKeysFromDb();
            if(this.keysOnDisplay.size() == 0 && this.allKeys.size()==0 && this.loadedFromServer){
                this.showEmptyState();
            } else if (this.keysOnDisplay.size() == 0 && this.allKeys.size()==0 && !this.loadedFromServer) {
                this.loadingBar.setVisibility(View.VISIBLE);
                this.scanLayout.setVisibility(View.GONE);
            }
            if(this.keysOnDisplay.size() == 0) {
                this.keysLayout.setVisibility(View.GONE);
                this.slotLayouts.get(0).setVisibility(View.GONE);
                this.firstKeyName.setVisibility(View.GONE);
            }
        } else {
            this.allKeys.clear();
            ArrayList<EKeyItem> list = new ArrayList<>();
            AppDatabase ekeyDatabase = this.ekeyDatabase;
            ekeyDatabase.openDatabase(ekeyDatabase.dbKey);
            SQLiteDatabase db = ekeyDatabase.database;
            // LIKE with '%all%' matches "all" anywhere in Time; in SQLite it is case-insensitive
            // for ASCII letters.
            String usersq = "SELECT * FROM ekey WHERE Time LIKE '%all%' ORDER BY Room ASC";
            Cursor cursor = db.rawQuery(usersq, (String[])null);

            if(cursor.moveToFirst()) {
                do {

                    int appKeyId = cursor.getInt(
                            cursor.getColumnIndex(
                                    "AppEKeyID"));
                    String devSn =
                            cursor.getString(
                                    cursor.getColumnIndex("DevSn"));
                    String devMac =
                            cursor.getString(
                                    cursor.getColumnIndex("DevMac"));
                    int devType =
                            cursor.getInt(
                                    cursor.getColumnIndex("DevType"));
                    String eKey =
                            C1_2.n(cursor,
                                    "EKey");
                    String devMacAddress =
                            cursor.getString(
                                    cursor.getColumnIndex("DevMacAddress"));
                    int priority =
                            cursor.getInt(
                                    cursor.getColumnIndex("Priority"));
                    String room =
                            C1_2.n(cursor,
                                    "Room");
                    String time =
                            C1_2.n(cursor,
                                    "Time");
                    int keyStatus =
                            cursor.getInt(
                                    cursor.getColumnIndex("KeyStatus"));
                    int keyModel =
                            cursor.getInt(
                                    cursor.getColumnIndex("KeyModel"));
                    EKeyItem key = new EKeyItem(
                            devSn,devMac,devType,eKey,room,time,keyStatus,keyModel,devMacAddress,priority);
                    list.add(key);
                }
                while(cursor.moveToNext());
            }
            cursor.close();
            AppDatabase.releaseEkeyDb();
            this.allKeys.addAll(list);

            // From login the slots are always hidden and keys appear only in the list.
            this.keysLayout.setVisibility(View.GONE);
            this.slotLayouts.get(0).setVisibility(View.GONE);
            this.firstKeyName.setVisibility(View.GONE);
            if(this.allKeys.size() == 0) {
                this.emptyLayout.setVisibility(View.VISIBLE);
            }
            // This check can also pop the back stack when the device has no adapter.
            if(!this.isBluetoothEnabled()) {
                this.scanLayout.setVisibility(View.GONE);
            }
        }
        this.keyChosen = false;
        this.refreshing = false;
        this.keyAdapter = new KeyListAdapter();
        this.keyAdapter.items = this.allKeys;
        // selectMode is set only when the view is built after the server list was requested, so a
        // first build starts with the adapter's default mode.
        if(this.loadedFromServer) {
            this.keyAdapter.selectMode = true;
        }
        this.keyAdapter.fragment = this;
        this.keyRecyclerView.setHasFixedSize(true);
        this.keyRecyclerView.setLayoutManager(new LinearLayoutManager(
                this.getActivity()));
        this.keyRecyclerView.setAdapter(this.keyAdapter);
        this.firstKeyGif.setOnClickListener(this);
        this.secondKeyGif.setOnClickListener(this);
        this.thirdKeyGif.setOnClickListener(this);
        this.fourthKeyGif.setOnClickListener(this);
        this.scanButton.setOnClickListener(this);
        toolbar.setTitle(this.getString(R.string.keys));
        BaseActivity baseActivity =
                (BaseActivity)this.getActivity();
        baseActivity.setSupportActionBar(toolbar);
        ActionBar actionBarController =
                baseActivity.getSupportActionBar();
        if(!this.isFromLogin) {
            actionBarController
                    .setHomeAsUpIndicator(R.drawable.ic_home_menu);
        } else {
            actionBarController
                    .setHomeAsUpIndicator(R.drawable.ic_home_back);
        }
        actionBarController.setDisplayHomeAsUpEnabled(true);
        // PermissionChecker returns 0 for granted, so dialog type 1 appears whenever fine location
        // is not granted.
        if(PermissionChecker.checkSelfPermission(this.getContext(),
                "android.permission.ACCESS_FINE_LOCATION") != 0) {
            this.showPermissionDialog(1);
        }



        // Request code 5 is answered in onRequestPermissionsResult, which sets permissionsGranted
        // and may start the scan.
        if(Build.VERSION.SDK_INT>=31){
            this.permissionsGranted = 0;
            if (PermissionChecker.checkSelfPermission(this.appContext, "android.permission.BLUETOOTH_SCAN") != 0 || PermissionChecker.checkSelfPermission(this.appContext, "android.permission.BLUETOOTH_ADVERTISE") != 0 || PermissionChecker.checkSelfPermission(this.appContext, "android.permission.BLUETOOTH_CONNECT") != 0) {
                this.requestPermissions(BLUETOOTH_PERMISSIONS, 5);
            } else {
                this.permissionsGranted = 3;
            }
        }

        // The shared CryptoHelper is created on first use and pointed at this activity; onDestroy
        // clears that context only when it still belongs to this finishing activity.
        if(this.keyType == 0) {
            FragmentActivity activity = this.getActivity();
            if(CryptoHelper.instance == null) {
                CryptoHelper.instance = new CryptoHelper();
            }
            CryptoHelper instance = CryptoHelper.instance;
            instance.context = activity;
            this.bluetoothScanner  = instance;


        }

        if(!this.isGpsEnabled()) {
            this.requestLocationPermission();
        }
        return this.rootView;
    }

    /**
     * Runs in reverse of setup: unregisters the receiver, detaches the CryptoHelper context,
     * removes keyCallback, stops the gateway scan if one was started and, when scanFinished is
     * set, posts TaskRunnable 5 after one second.
     */
    @Override
    public final void onDestroy() {
        super.onDestroy();
        this.requireActivity().unregisterReceiver(
                this.bluetoothStateReceiver);
        if(this.bluetoothScanner != null && this.requireActivity().isFinishing()
                && this.bluetoothScanner.context == this.getActivity()) {
            this.bluetoothScanner.context = null;
        }
        if(this.scanCallback != null) {
            CallbackHandler.getInstance().unregisterObserver(this.keyCallback);
            if(this.scanStarted) {
                ((BleController)TraceConfig.get(this.appContext)).stop();
                if(scanFinished) {
                    (new Handler(Looper.getMainLooper()))
                            .postDelayed(new TaskRunnable(this,5), 1000L);
                }
            }
        }
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();

        switch(itemId) {
            case android.R.id.home:
                if(!this.isFromLogin) {
                    ((MainActivity)this.getActivity()).openDrawer();
                } else {
                    this.getFragmentManager().popBackStack();
                }
                return true;
            // Uses the same BluetoothModeDialog as the Bluetooth prompt but with DialogType 1.
            case R.id.action_settings: {
                Bundle args = new Bundle();
                args.putInt("DialogType", 1);
                BluetoothModeDialog bluetoothDialog =
                        new BluetoothModeDialog();
                bluetoothDialog.listener = new ModeChangeListener(this, this.appContext.getSharedPreferences("MyPrefsFile", Context.MODE_PRIVATE));
                bluetoothDialog.setArguments(args);
                bluetoothDialog.show(this.getActivity()
                        .getSupportFragmentManager(), "bluetoothSettingDialog");
                return true;
            }
            // Both screen items pass the same account and student ids and replace container_body
            // with a back stack entry, so back returns here.
            case R.id.eKeysManualContainer: {
                Fragment recordFragment = new EKeyRecordFragment();
                Bundle args = new Bundle();
                args.putInt("AppAccountID",this.accountId);
                args.putInt("AppStudentID",this.studentId);
                recordFragment.setArguments(args);
                FragmentManager fragmentManager =
                        this.getActivity()
                        .getSupportFragmentManager();
                androidx.fragment.app.FragmentTransaction transaction =
                        fragmentManager.beginTransaction();
                transaction.replace(
                        R.id.container_body,
                        recordFragment,
                        "eKeyRecordFragment");
                transaction.addToBackStack(null);
                transaction.commit();
                return true;
            }
            case R.id.eKeysPeriodContainer: {
                Bundle args = new Bundle();
                args.putInt(
                        "AppAccountID",this.accountId);
                args.putInt(
                        "AppStudentID",this.studentId);
                Fragment keyFragment =
                        new EKeyPeriodFragment();
                keyFragment.setArguments(args);
                FragmentManager fragmentManager =
                        this.getActivity()
                                .getSupportFragmentManager();
                androidx.fragment.app.FragmentTransaction transaction =
                        fragmentManager.beginTransaction();
                transaction.replace(
                        R.id.container_body,
                        keyFragment,
                        "EKeyMyKeyFragment");
                transaction.addToBackStack(null);
                transaction.commit();
                return true;
            }
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * For code 5, at least three results are needed and only the first is checked;
     * permissionsGranted then takes the result count. For code 1, dialog type 1 appears when fine
     * location is refused but coarse location is granted.
     */
    @Override
    public final void onRequestPermissionsResult(
            int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(
                requestCode, permissions, grantResults);
        if(requestCode != 1) {
            if (requestCode == 5) {
                if(grantResults.length >= 3 && grantResults[0] == 0) {
                    this.permissionsGranted = grantResults.length;
                    this.startScanIfReady();
                }
            }
        } else if((grantResults.length == 0 || grantResults[0] != 0)
                && PermissionChecker.checkSelfPermission(
                this.appContext,
                "android.permission.ACCESS_FINE_LOCATION") != 0
                && PermissionChecker.checkSelfPermission(
                this.appContext,
                "android.permission.ACCESS_COARSE_LOCATION") == 0) {
            this.showPermissionDialog(1);
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Menu id 24 is marked only when the fragment belongs to MainActivity's drawer flow, not
        // when it was opened from login.
        if(!this.isFromLogin) {
            ((MainActivity)this.getActivity())
                    .checkMenuItem(24);
        }
    }

    /**
     * Handles Bluetooth first: mode 0 with the adapter off shows the settings dialog (only if GPS
     * is on), mode 1 switches the adapter on, and an adapter already on starts the login scan. It
     * then either requests the key list once or starts the scan.
     */
    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if(adapter == null) {
            Toast.makeText(
                            this.getContext(),
                            this.getString(R.string.error_no_bluetooth),
                            Toast.LENGTH_LONG)
                    .show();
            this.getActivity()
                    .getSupportFragmentManager()
                    .popBackStack();
        } else {
            boolean dialogShown = false;
            this.bluetoothEnableMode =
                    this.appContext.getSharedPreferences("MyPrefsFile",Context.MODE_PRIVATE).getInt("eKey_BluetoothEnableMode",0);
            boolean bluetoothOn =
                    this.isBluetoothEnabled();
            if(this.bluetoothEnableMode == 0 && !bluetoothOn) {
                if(this.isGpsEnabled()) {
                    this.showBluetoothSettingsDialog();
                    dialogShown = true;
                }
                this.settingsDialogShown = true;
            } else if(this.bluetoothEnableMode == 1 && !bluetoothOn) {
                this.enableRequested = true;
                this.enableBluetooth();
            } else if(bluetoothOn && this.isFromLogin) {
                this.startScanIfReady();
            }
            if(this.isFromLogin || this.loadedFromServer) {
                // Scans only when no settings dialog was shown here and GPS is on; otherwise the
                // scan waits for the dialog or the location flow.
                if(!this.isFromLogin && this.loadedFromServer && !dialogShown && this.isGpsEnabled()) {
                    this.startScan();
                }
            } else {
                // Set before the request is sent so that a rebuilt view does not send it a second
                // time.
                this.loadedFromServer = true;
                int accountNo = this.accountId;
                String session = MyApplication.getSessionId(
                        this.appContext,
                        accountNo);
                JSONObject requestBody = this.serverApi
                        .buildKeyListRequest(
                                this.student.userId,
                                session);
                requestBody.toString();
                JSONObject encrypted = this.keyBleHelper.encryptRequest(
                                requestBody.toString());
                String url = new StringBuilder()
                        .append(this.schoolInfo.url)
                        .append("eclassappapi/index.php").toString();
                JsonRequest jsonRequest = new JsonRequest(url,
                        encrypted,
                        new EKeyListCallback(this),
                        new LocationErrorCallback(
                                this),
                        0);
                jsonRequest.retryPolicy =
                        new RetryPolicy(20000,1.0f,1);
                C1_2.w(
                        this.appContext,jsonRequest);
            }
        }
    }
}
