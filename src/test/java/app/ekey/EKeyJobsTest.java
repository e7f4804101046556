package app.ekey;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.ScanResult;
import android.content.Context;
import android.location.LocationManager;
import android.view.MenuItem;

import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.database.AppDatabase;
import app.student.EKeyItem;
import app.student.EkeyRoom;

import com.ralravik.eclassstudent.R;
import com.ralravik.eclassstudent.SignedIn;
import com.ralravik.eclassstudent.main.MainActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowBluetoothLeScanner;


import schoolserver.SchoolServer;

/**
 * The eKey screen against the school-server stand-in, opened as the user opens it:
 * the drawer's eKey item on the main screen.
 */
@RunWith(RobolectricTestRunner.class)
public class EKeyJobsTest {

    @After
    public void stopServer() {
        SchoolServer.stop();
    }

    /** Opens the eKey screen from the drawer. */
    private static EKeyFragment openEKeys(MainActivity main) throws Exception {
        SignedIn.openDrawerItem(main, R.id.eKey);
        SignedIn.settle(1500);
        assertTrue(main.eKeyFragment.isResumed());
        return main.eKeyFragment;
    }

    /**
     * The school's keys are listed; a tap on the priority key asks the school, which grants
     * it, and the phone tries the door's reader (here out of reach): the attempt is reported.
     */
    @Test
    public void tappedKeyTriesTheReaderAndReportsIt() throws Exception {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        EKeyFragment eKeys = openEKeys(SignedIn.mainScreen());
        SignedIn.waitFor(() -> eKeys.allKeys.size() + eKeys.keysOnDisplay.size() == 2 && eKeys.keysOnDisplay.size() > 0);
        List<JSONObject> attempts = SchoolServer.data().records("EKeyRecords");
        int before = attempts.size();
        eKeys.onClick(eKeys.firstKeyGif);
        SignedIn.waitFor(() -> attempts.size() == before + 1);
        assertEquals("HV4A0001", attempts.get(before).getString("DevSN"));
        // The reader never answered: the attempt is not reported as an opening.
        assertNotEquals(1, attempts.get(before).getInt("IsSuccess"));
    }

    /**
     * Opens the eKey screen with the Bluetooth permissions held and location on, the readers of
     * serials in reach (each advertising its serial as its name), and waits for the scan the screen
     * starts once the keys are in to end (3 s later).
     */
    private static EKeyFragment scanWithReadersInReach(String... serials) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(EKeyFragment.BLUETOOTH_PERMISSIONS);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        ShadowBluetoothLeScanner scanner = shadowOf(adapter.getBluetoothLeScanner());
        for (int i = 0; i < serials.length; i++) {
            BluetoothDevice reader = adapter.getRemoteDevice(String.format("C0:4A:00:00:00:%02X", i + 1));
            shadowOf(reader).setName(serials[i]);
            scanner.addScanResult(new ScanResult(reader, null, -60, 0));
        }
        EKeyFragment eKeys = openEKeys(SignedIn.mainScreen());
        SignedIn.waitFor(() -> !scanner.getScanCallbacks().isEmpty());
        SignedIn.waitFor(() -> scanner.getScanCallbacks().isEmpty());
        return eKeys;
    }

    /** The scan the screen starts finds the door's reader in reach: its key shows as ready to open. */
    @Test
    public void scanFindsTheReaderInReach() throws Exception {
        EKeyFragment eKeys = scanWithReadersInReach("HV4A0001");
        EKeyItem classroom = eKeys.keysOnDisplay.get(0);
        assertEquals("HV4A0001", classroom.devSn);
        assertEquals(1, classroom.keyStatus);
        assertEquals(R.drawable.ekey_key_status_enabled_white, shadowOf(eKeys.firstKeyIcon.getDrawable()).getCreatedFromResId());
    }

    /** A key whose reader the scan missed shows dark; a tap on it shows the out-of-reach advice, title and all, instead of opening. */
    @Test
    public void keyOutOfReachIsNotOpened() throws Exception {
        EKeyFragment eKeys = scanWithReadersInReach();
        assertEquals(2, eKeys.keysOnDisplay.get(0).keyStatus);
        assertEquals(R.drawable.ekey_key_status_dark_white, shadowOf(eKeys.firstKeyIcon.getDrawable()).getCreatedFromResId());
        eKeys.onClick(eKeys.firstKeyGif);
        SignedIn.settle(300);
        EKeyDialogFragment advice = null;
        for (Fragment shown : eKeys.getActivity().getSupportFragmentManager().getFragments()) {
            advice = shown instanceof EKeyDialogFragment ? (EKeyDialogFragment) shown : advice;
        }
        TextView title = advice.getView().findViewById(R.id.title);
        assertTrue(title.isShown());
        assertEquals(eKeys.getString(R.string.dialog_ekey_out_of_reach_title), title.getText().toString());
    }

    /** The record screen lists the doors opened, the period screen the rooms' access times. */
    @Test
    public void recordsAndPeriodsComeFromTheSchool() throws Exception {
        MainActivity main = SignedIn.mainScreen();
        EKeyFragment eKeys = openEKeys(main);
        eKeys.onOptionsItemSelected(new RoboMenuItem(R.id.eKeysManualContainer));
        SignedIn.settle(1500);
        ArrayList records = new AppDatabase(main, 1).listEkeyRecords(2026, 12);
        assertEquals(2, records.size());

        main.getSupportFragmentManager().popBackStackImmediate();
        eKeys.onOptionsItemSelected(new RoboMenuItem(R.id.eKeysPeriodContainer));
        SignedIn.settle(1500);
        EKeyPeriodFragment periods = (EKeyPeriodFragment) main.getSupportFragmentManager().findFragmentByTag("EKeyMyKeyFragment");
        assertEquals(2, periods.periods.size());
        assertEquals("Library", ((EkeyRoom) periods.periods.get(1)).roomName);
        // A day's row wraps its periods (a row once took the whole list).
        assertTrue(periods.verticalList.getChildAt(0).getHeight() < periods.verticalList.getHeight());
    }
}
