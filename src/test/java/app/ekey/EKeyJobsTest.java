package app.ekey;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.view.MenuItem;

import app.database.AppDatabase;
import app.student.EkeyRoom;

import com.google.android.material.navigation.NavigationView;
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
import org.robolectric.fakes.RoboMenuItem;


import schoolserver.SchoolServer;

/**
 * The eKey screen against the school-server stand-in (J73, J74), opened as the user opens it:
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
        NavigationView drawer = main.findViewById(R.id.nav_view);
        MenuItem item = drawer.getMenu().findItem(R.id.eKey);
        main.onNavigationItemSelected(item);
        SignedIn.settle(1500);
        assertTrue(main.eKeyFragment.isResumed());
        return main.eKeyFragment;
    }

    /**
     * J73: the school's keys are listed; a tap on the priority key asks the school, which grants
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

    /** J74: the record screen lists the doors opened, the period screen the rooms' access times. */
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
    }
}
