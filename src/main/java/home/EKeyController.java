/*
 * Drives the home-screen electronic key flow: it fetches the user's key list from the school
 * server, scans for nearby readers over Bluetooth, picks which stored key to use from the scan
 * results, then unlocks a door and reports the outcome back to the server. When scanMode is 0,
 * scanning and unlocking go through the shared CryptoHelper; otherwise they go through the
 * BleScanner returned by TraceConfig. If Bluetooth is off, the requested action is saved in
 * pendingScan or pendingUnlock. Depending on the stored enable mode, BluetoothHelper is then
 * called or a settings dialog is shown. EKeyDialogFragment shares state with this class: it sets
 * dialogShowing, pendingAutoUnlock and rotationAnimator as its dialog opens, is clicked and is
 * dismissed.
 */
package home;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import androidx.fragment.app.FragmentActivity;

import app.request.JsonRequest;

import app.ble.client.BleClient;

import app.ble.scanner.BleController;
import app.ble.scanner.BleScanner;

import bluetooth.BluetoothHelper;

import com.ralravik.eclassstudent.includes.MyApplication;
import com.google.android.gms.internal.measurement.C1_2;
import com.google.android.gms.internal.measurement.s0_2;

import common.ActionCallback;

import app.database.AppDatabase;
import app.database.MultiTypeHandler;

import app.ekey.BluetoothModeDialog;
import app.ekey.ViewActionRunnable;

import app.payment.PaymentRequestBuilder;

import handlers.ResponseHandler;

import app.api.ApiClient;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import app.student.EKeyItem;
import app.student.SchoolInfo;
import app.student.StudentInfo;

import org.json.JSONObject;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

import app.trace.TraceConfig;

import app.ble.CryptoHelper;

import image.ImageLoader;
import app.dispatch2.ApiResponseParser;

import androidx.appcompat.content.res.AppCompatResources;

import app.network.RetryPolicy;

import task.UiUpdateRunnable;

import app.core.MultiTaskHandler;

import sync.PendingCounter;

import tasks.ViewTask;

import app.text.StringBuilderFactory;

import app.download.PermissionClickListener;

public final class EKeyController {
    /**
     * Runtime permission names for Bluetooth scanning, connecting and advertising.
     */
    public static final String[] BLUETOOTH_PERMISSIONS = {"android.permission.BLUETOOTH_SCAN",
            "android.permission.BLUETOOTH_CONNECT", "android.permission.BLUETOOTH_ADVERTISE"};
    public ImageView keyButton;
    public GifImageView unlockGifView;
    public ObjectAnimator rotationAnimator;
    /**
     * Re-read from the "eKey_BluetoothEnableMode" preference (default 0) on each Bluetooth action,
     * settings dialog and resume. In handleBluetoothAction, 1 calls
     * BluetoothHelper.enableBluetooth and 0 shows the settings dialog.
     */
    public int bluetoothEnableMode;
    /**
     * Set by selectCurrentKey: 1 when an active key is in range, 0 when only inactive keys are,
     * and 2 when none is.
     */
    public int keyStatus;
    public EKeyItem currentEKey;
    /**
     * Created in startScan and entered twice, once for the key list request and once for the scan;
     * its onDone task runs when the count reaches zero.
     */
    public PendingCounter pendingCounter;
    /**
     * Set true by the dialog when its view is created. In scanMode 0, the next unlock action then
     * goes straight to the local reader with currentEKey, and the flag is cleared.
     */
    public boolean pendingAutoUnlock;
    public boolean dialogShowing;
    /**
     * These two flags remember which action was asked for while Bluetooth was off.
     */
    public boolean pendingScan;
    public boolean pendingUnlock;
    /**
     * Guards checkPermissions so the permission request is launched at most once until resumeScan
     * clears this flag.
     */
    public boolean permissionRequested;
    public EKeyDialogFragment eKeyDialog;
    /**
     * Handed to the BLE scanner when scanMode is not 0.
     */
    public final ListHandler scanCallback = new ListHandler(0, this);
    public final CommunicationObserverAdapter controllerCallback = new CommunicationObserverAdapter(0, this);
    public final int accountType;
    public final StudentInfo userInfo;
    public final SchoolInfo schoolInfo;
    public final FragmentActivity activity;
    public final int scanMode;
    public final MyApplication application;
    public final HomeFragment homeFragment;
    public final ApiClient requestHelper;
    public final AppDatabase database;
    public final PaymentRequestBuilder requestFactory;
    public final ApiResponseParser responseParser;
    public final ArrayList nearbyDevices;
    /**
     * Assigned only when scanMode is 0, so every path that calls reader assumes that mode.
     */
    public CryptoHelper reader;

    public EKeyController(int accountType, StudentInfo userInfo, SchoolInfo schoolInfo, int scanMode,
            FragmentActivity activity, HomeFragment homeFragment) {
        this.accountType = accountType;
        this.userInfo = userInfo;
        this.schoolInfo = schoolInfo;
        this.activity = activity;
        this.scanMode = scanMode;
        // The cast requires the application context to be a MyApplication.
        application = (MyApplication) activity.getApplicationContext();
        this.homeFragment = homeFragment;
        // Built with the application's AES key; it encrypts the body of every request this class
        // sends.
        requestHelper = new ApiClient(application.getAesKey(), 10);
        database = new AppDatabase(application, 1);
        requestFactory = new PaymentRequestBuilder(25);
        responseParser = new ApiResponseParser(25);
        nearbyDevices = new ArrayList<>();
        if (scanMode == 0) {
            // The CryptoHelper singleton is created lazily and shared. Each new controller in
            // scanMode 0 overwrites its context with its own activity, so the most recent one
            // wins.
            if (CryptoHelper.instance == null) {
                CryptoHelper.instance = new CryptoHelper();
            }
            CryptoHelper instance = CryptoHelper.instance;
            instance.context = activity;
            reader = instance;
        }
    }

    /**
     * Static helper that plays a GIF resource on the given view with ViewActionRunnable as its
     * animation listener. Clicks are disabled while the GIF plays. If loading throws, the stack
     * trace is printed and the view is left as it was.
     */
    public static void loadLoadingGif(EKeyController controller, GifImageView view) {
        try {
            GifDrawable drawable = new GifDrawable(controller.activity.getResources(), 2131230855);
            drawable.addAnimationListener(new ViewActionRunnable(controller, 2, view));
            view.setImageDrawable(drawable);
            view.setClickable(false);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    // action 0 scans for readers, action 1 unlocks with the given key
    public final void handleBluetoothAction(int action, View view, EKeyItem eKey, boolean inDialog) {
        boolean enabled = BluetoothAdapter.getDefaultAdapter().isEnabled();
        MyApplication app = application;
        // Read before branching, so that a mode stored by the settings dialog takes effect on the
        // very next call.
        int mode = app.getSharedPreferences("MyPrefsFile", 0).getInt("eKey_BluetoothEnableMode", 0);
        bluetoothEnableMode = mode;
        if (enabled) {
            int scanMode = this.scanMode;
            if (action == 0) {
                if (scanMode == 0) {
                    ImageView imageView = (ImageView) view;
                    ListResultCallback handler = new ListResultCallback(this, inDialog, imageView);
                    // A nonzero result from startScan stops the spinner and shows an
                    // EKeyDialogFragment of dialog type 3 instead.
                    if (reader.startScan(handler) != 0) {
                        stopScanAnimation(imageView, inDialog);
                        app.ekey.EKeyDialogFragment dialog = new app.ekey.EKeyDialogFragment();
                        Bundle bundle = new Bundle();
                        bundle.putInt("DialogType", 3);
                        dialog.setArguments(bundle);
                        dialog.show(activity.getSupportFragmentManager(), null);
                    }
                } else {
                    BleClient manager = TraceConfig.get(app);
                    ListHandler callback = scanCallback;
                    BleScanner scanner = (BleScanner) manager;
                    // The callback is registered through the scanner's handler before the
                    // controller starts. StepRunnable step 3 is posted to the main looper 2
                    // seconds later.
                    BleScanner.handler.post(new UiUpdateRunnable(scanner, 21, callback));
                    ((BleController) TraceConfig.get(app)).start();
                    new Handler(Looper.getMainLooper()).postDelayed(new StepRunnable(this, 3), 2000L);
                }
            } else if (action == 1) {
                // In this branch the eKey argument is ignored and currentEKey is used. Every other
                // case sends a key request for eKey's serial number to the server, and
                // MultiTypeHandler and s0_2 handle the outcome.
                if (scanMode == 0 && pendingAutoUnlock) {
                    unlockDoor((GifImageView) view, this.currentEKey);
                    pendingAutoUnlock = false;
                } else {
                    View gifView = (GifImageView) view;
                    String serialNumber = eKey.devSn;
                    // Disabling clicks keeps a second tap from sending a duplicate request while
                    // one is pending.
                    gifView.setClickable(false);
                    String login = MyApplication.getSessionId(app, accountType);
                    int userId = this.userInfo.userId;
                    JSONObject request = PaymentRequestBuilder.buildKeyRequest(login, userId, serialNumber);
                    request.toString();
                    JSONObject encrypted = requestHelper.encryptRequest(request.toString());
                    // The path is appended directly to the school URL with no separator, so that
                    // URL must end with a slash.
                    String url = StringBuilderFactory.concat(new StringBuilder(), this.schoolInfo.url, "eclassappapi/index.php");
                    JsonRequest apiRequest = new JsonRequest(url, encrypted, new MultiTypeHandler(this, gifView, 8, false),
                            new s0_2(this, gifView, 8, false), 0);
                    apiRequest.retryPolicy = new RetryPolicy(20000, 1.0F, 1);
                    C1_2.w(app, apiRequest);
                }
            }
        } else if (!enabled && mode == 1) {
            BluetoothHelper.enableBluetooth();
            if (action == 0) {
                pendingScan = true;
            } else if (action == 1) {
                pendingUnlock = true;
            }
        } else if (!enabled && mode == 0) {
            if (action == 0) {
                pendingScan = true;
            } else if (action == 1) {
                pendingUnlock = true;
            }
            showBluetoothSettingDialog();
        }
    }

    /**
     * Checks permissions once per resume. If the permission check needs a request, it launches one
     * with ActionCallback 16 as its callback. Otherwise, if location is disabled, it shows
     * permission alert type 3.
     */
    public final void checkPermissions() {
        if (permissionRequested) {
            return;
        }
        ApiClient helper = new ApiClient(5, false);
        HomeFragment fragment = homeFragment;
        MyApplication app = application;
        if (helper.isPermissionNeeded(app, fragment)) {
            ApiClient permissionHelper = new ApiClient(5, false);
            permissionHelper.requestCallback = new ActionCallback(16, this);
            permissionRequested = true;
            permissionHelper.requestPermission(activity, app, 5);
        } else if (!ApiClient.isLocationEnabled(app)) {
            showPermissionAlert(3);
        }
    }

    /**
     * Posts the encrypted key-list request for this user. The button stays unclickable until
     * ResponseHandler or ImageLoader, the two handlers passed with the request, deal with the
     * outcome.
     */
    public final void fetchEKeys(ImageView view) {
        int accountType = this.accountType;
        MyApplication app = application;
        String login = MyApplication.getSessionId(app, accountType);
        int userId = this.userInfo.userId;
        JSONObject request = PaymentRequestBuilder.buildKeyListRequest(userId, login);
        request.toString();
        JSONObject encrypted = requestHelper.encryptRequest(request.toString());
        String url = StringBuilderFactory.concat(new StringBuilder(), this.schoolInfo.url, "eclassappapi/index.php");
        JsonRequest apiRequest = new JsonRequest(url, encrypted, new ResponseHandler(this, view, 7, false),
                new ImageLoader(17, view), 0);
        view.setClickable(false);
        apiRequest.retryPolicy = new RetryPolicy(20000, 1.0F, 1);
        C1_2.w(app, apiRequest);
    }

    // Picks the strongest in-range key, preferring active keys (status 1) over the others
    public final EKeyItem selectCurrentKey(ArrayList serialNumbers, ArrayList signalStrengths) {
        // Active keys are counted first. If none is stored with KeyStatus 1, null and status 2 are
        // returned at once, even when inactive keys are in range.
        AppDatabase db = database;
        db.openDatabase(db.dbKey);
        Cursor cursor = db.database.rawQuery("SELECT COUNT(*) as Count FROM ekey WHERE KeyStatus = 1", null);
        int count;
        if (cursor.moveToFirst()) {
            // COUNT(*) yields a single row, so this loop reads one value.
            do {
                count = cursor.getInt(cursor.getColumnIndex("Count"));
            } while (cursor.moveToNext());
        } else {
            count = 0;
        }
        cursor.close();
        AppDatabase.releaseEkeyDb();
        if (count == 0) {
            this.currentEKey = null;
            keyStatus = 2;
            return null;
        }
        // Both bests start at -1000 so that any real signal reading wins the first comparison.
        // signalStrengths must line up with serialNumbers by index. For example, A at -70 active,
        // B at -50 inactive and C at -60 active give activeKey C (-60 beats -70) and inactiveKey
        // B; C is then returned with keyStatus 1.
        int bestActiveStrength = -1000;
        int bestInactiveStrength = -1000;
        EKeyItem activeKey = null;
        EKeyItem inactiveKey = null;
        for (int index = 0; index < serialNumbers.size(); index++) {
            String serialNumber = (String) serialNumbers.get(index);
            // The database is reopened for each serial number and released after each query.
            db.openDatabase(db.dbKey);
            net.sqlcipher.Cursor keyCursor = db.database.rawQuery("SELECT * FROM ekey WHERE DevSn = ?",
                    new String[]{String.valueOf(serialNumber)});
            EKeyItem found;
            if (keyCursor.moveToFirst()) {
                keyCursor.getInt(keyCursor.getColumnIndex("AppEKeyID"));
                String devSn = keyCursor.getString(keyCursor.getColumnIndex("DevSn"));
                String devMac = keyCursor.getString(keyCursor.getColumnIndex("DevMac"));
                int devType = keyCursor.getInt(keyCursor.getColumnIndex("DevType"));
                String key = C1_2.n(keyCursor, "EKey");
                String devMacAddress = keyCursor.getString(keyCursor.getColumnIndex("DevMacAddress"));
                int priority = keyCursor.getInt(keyCursor.getColumnIndex("Priority"));
                String room = C1_2.n(keyCursor, "Room");
                String time = C1_2.n(keyCursor, "Time");
                int status = keyCursor.getInt(keyCursor.getColumnIndex("KeyStatus"));
                int model = keyCursor.getInt(keyCursor.getColumnIndex("KeyModel"));
                found = new EKeyItem(devSn, devMac, devType, key, room, time, status, model, devMacAddress, priority);
            } else {
                found = null;
            }
            keyCursor.close();
            AppDatabase.releaseEkeyDb();
            if (found != null) {
                // Only KeyStatus values 1 and 0 take part. A key with any other status, or one
                // with no stored row, is skipped.
                if (((Integer) signalStrengths.get(index)).intValue() > bestActiveStrength && found.keyStatus == 1) {
                    bestActiveStrength = (Integer) signalStrengths.get(index);
                    activeKey = found;
                } else if (((Integer) signalStrengths.get(index)).intValue() > bestInactiveStrength
                        && found.keyStatus == 0) {
                    bestInactiveStrength = (Integer) signalStrengths.get(index);
                    inactiveKey = found;
                }
            }
        }
        if (activeKey == null && inactiveKey == null) {
            keyStatus = 2;
            this.currentEKey = null;
        } else if (activeKey == null && inactiveKey != null) {
            this.currentEKey = inactiveKey;
            keyStatus = 0;
            // Reassigning activeKey makes the return value equal currentEKey in every branch.
            activeKey = inactiveKey;
        } else if (activeKey != null) {
            keyStatus = 1;
            this.currentEKey = activeKey;
        }
        return activeKey;
    }

    // Runs the follow-up task once both the key list request and the scan have finished
    public final void startScan(ImageView view) {
        (pendingCounter = new PendingCounter()).enter();
        // The counter is entered once before the key-list request and once before the scan starts.
        fetchEKeys(view);
        pendingCounter.enter();
        startScanAnimation(view, false);
        PendingCounter counter = pendingCounter;
        ViewTask task = new ViewTask(this, 5, view);
        counter.onDone = task;
        // If both have already left by the time onDone is set, the count is zero and the task is
        // run here directly.
        if (counter.count <= 0) {
            task.run();
        }
    }

    /**
     * Needs reader, so it applies to scanMode 0 only. DownloadCallback receives the verification
     * result, and the unlocking GIF is shown only when verifyCard returns 0.
     */
    public final void unlockDoor(GifImageView view, EKeyItem eKey) {
        String serialNumber = eKey.devSn;
        DownloadCallback handler = new DownloadCallback(eKey, this, view);
        if (reader.verifyCard(serialNumber, eKey.devMac, eKey.devType, eKey.eKey, handler) == 0) {
            showUnlockingGif(view);
        }
    }

    public final void showUnlockingGif(GifImageView view) {
        try {
            view.setImageDrawable(new GifDrawable(activity.getResources(), 2131230854));
            view.setClickable(false);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    public final void uploadKeyLog(String serialNumber, int status, int result) {
        int accountType = this.accountType;
        MyApplication app = application;
        String login = MyApplication.getSessionId(app, accountType);
        Date time = Calendar.getInstance().getTime();
        // The timestamp uses the device's default locale and time zone.
        String timestamp = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(time);
        int userId = this.userInfo.userId;
        JSONObject request = PaymentRequestBuilder.buildRecordRequest(login, userId, serialNumber, status, result,
                timestamp);
        JSONObject encrypted = requestHelper.encryptRequest(request.toString());
        String url = StringBuilderFactory.concat(new StringBuilder(), this.schoolInfo.url, "eclassappapi/index.php");
        // The same FragmentCallbackAdapter type, built with the key status, fills both handler
        // slots of the request.
        JsonRequest apiRequest = new JsonRequest(url, encrypted, new FragmentCallbackAdapter(this, status),
                new FragmentCallbackAdapter(this, status), 0);
        apiRequest.retryPolicy = new RetryPolicy(20000, 1.0F, 1);
        C1_2.w(app, apiRequest);
    }

    public final void showEKeyDialog(int status, EKeyItem eKey, boolean containsValidKey) {
        this.eKeyDialog = new EKeyDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("KeyStatus", status);
        // Status 2 means no key was chosen, so eKey may be null; empty room and time are sent
        // instead.
        if (status != 2) {
            bundle.putString("Room", eKey.room);
            bundle.putString("Time", eKey.time);
        } else {
            bundle.putString("Room", "");
            bundle.putString("Time", "");
        }
        bundle.putBoolean("IsContainValidKey", containsValidKey);
        this.eKeyDialog.setArguments(bundle);
        EKeyDialogFragment dialog = this.eKeyDialog;
        dialog.controller = this;
        // dialogShowing stays true until the dialog's onDismiss clears it, which changes how
        // resumeScan restarts scanning.
        dialogShowing = true;
        dialog.show(activity.getSupportFragmentManager(), "homeEKeyDialogFragment");
    }

    public final void showBluetoothSettingDialog() {
        SharedPreferences sharedPreferences = application.getSharedPreferences("MyPrefsFile", 0);
        bluetoothEnableMode = sharedPreferences.getInt("eKey_BluetoothEnableMode", 0);
        Bundle bundle = new Bundle();
        bundle.putInt("DialogType", 0);
        BluetoothModeDialog dialog = new BluetoothModeDialog();
        dialog.setArguments(bundle);
        // MultiTaskHandler gets the preferences so it can store the chosen mode, which is re-read
        // on the next action.
        dialog.listener = new MultiTaskHandler(this, 8, sharedPreferences);
        dialog.show(activity.getSupportFragmentManager(), "bluetoothSettingDialog");
    }

    public final void showPermissionAlert(int type) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setPositiveButton(2131952907, new PermissionClickListener(type, 5, this));
        // Only types 1, 2 and 3 get a message string; any other type gets an empty message.
        C1_2.u(builder, type != 1 && type != 2 && type != 3 ? "" : application.getString(2131952626), false);
    }

    public final void startScanAnimation(ImageView view, boolean inDialog) {
        // With location off, only checkPermissions runs and no scan starts.
        if (!ApiClient.isLocationEnabled(application)) {
            checkPermissions();
            return;
        }
        // With Bluetooth off, the button is only disabled. The scan call below then marks
        // pendingScan and asks for Bluetooth through the settings path.
        if (BluetoothAdapter.getDefaultAdapter().isEnabled()) {
            if (!inDialog) {
                view.setImageDrawable(AppCompatResources.getDrawable(activity, 2131231357));
            }
            Animator animator = this.rotationAnimator;
            if (animator == null) {
                // Rotates 0 to 720 degrees with endless repeats: 1 second per cycle in scanMode 0
                // (720 degrees a second), or 2 seconds otherwise (360 degrees a second). An
                // existing animator is resumed instead of rebuilt.
                ObjectAnimator rotation = ObjectAnimator.ofFloat(view, "rotation", new float[]{0.0F, 720.0F});
                this.rotationAnimator = rotation;
                if (scanMode == 0) {
                    rotation.setDuration(1000L);
                } else {
                    rotation.setDuration(2000L);
                }
                this.rotationAnimator.setInterpolator(new LinearInterpolator());
                this.rotationAnimator.setRepeatCount(-1);
                this.rotationAnimator.start();
            } else {
                animator.resume();
            }
            view.setClickable(false);
            // Inside the dialog, the header background changes and the scanning text becomes
            // visible.
            if (inDialog) {
                EKeyDialogFragment dialog = this.eKeyDialog;
                dialog.headerLayout.setBackgroundResource(2131099842);
                dialog.scanningText.setVisibility(0);
            }
        } else {
            view.setClickable(false);
        }
        handleBluetoothAction(0, view, null, inDialog);
    }

    /**
     * Pauses and then drops the animator, so the next startScanAnimation builds a new one on
     * whichever view it is given. The button is made clickable again even when no animator
     * existed.
     */
    public final void stopScanAnimation(ImageView view, boolean inDialog) {
        Animator animator = this.rotationAnimator;
        if (animator != null) {
            animator.pause();
            if (!inDialog) {
                view.clearAnimation();
                view.setRotation(0.0F);
                view.setImageDrawable(AppCompatResources.getDrawable(activity, 2131231356));
            } else {
                EKeyDialogFragment dialog = this.eKeyDialog;
                dialog.headerLayout.setBackgroundResource(2131099833);
                dialog.scanningText.setVisibility(8);
            }
        }
        view.setClickable(true);
        this.rotationAnimator = null;
    }

    public final void resumeScan() {
        permissionRequested = false;
        bluetoothEnableMode = application.getSharedPreferences("MyPrefsFile", 0).getInt("eKey_BluetoothEnableMode", 0);
        boolean enabled = BluetoothAdapter.getDefaultAdapter().isEnabled();
        // When the stored mode is 0 and Bluetooth is off, only the settings dialog is shown. With
        // no dialog open, scanMode 0 runs the full startScan and other modes only refetch keys.
        // With a dialog open, its animation restarts. keyButton must already be set.
        if (bluetoothEnableMode == 0 && !enabled) {
            showBluetoothSettingDialog();
        } else if (!dialogShowing) {
            if (scanMode == 0) {
                startScan(keyButton);
            } else {
                fetchEKeys(keyButton);
            }
        } else {
            startScanAnimation(keyButton, true);
        }
    }
}
