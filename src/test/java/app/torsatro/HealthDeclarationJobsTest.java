package app.torsatro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.view.MenuItem;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import app.student.DeclarationRecord;

import com.ralravik.eclassstudent.R;
import com.ralravik.eclassstudent.SignedIn;
import com.ralravik.eclassstudent.main.MainActivity;

import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

import schoolserver.SchoolServer;

/**
 * The health declarations against the school-server stand-in (J81, J82), opened as the user opens
 * them: the drawer's health declaration item on the main screen.
 */
@RunWith(RobolectricTestRunner.class)
public class HealthDeclarationJobsTest {

    @After
    public void stopServer() {
        SchoolServer.stop();
    }

    /** Opens the declarations from the drawer and waits for the list to arrive. */
    private static HealthDeclarationFragment openDeclarations(MainActivity main) throws Exception {
        SignedIn.openDrawerItem(main, R.id.health_declaration_nav_view);
        SignedIn.waitFor(() -> main.healthDeclarationFragment.isResumed() && !main.healthDeclarationFragment.records.isEmpty());
        SignedIn.settle(500);
        return main.healthDeclarationFragment;
    }

    /** J81: the list shows the student's past declarations from the school, newest first. */
    @Test
    public void declarationsListComesFromTheSchool() throws Exception {
        HealthDeclarationFragment declarations = openDeclarations(SignedIn.mainScreen());
        assertEquals(2, declarations.records.size());
        assertEquals("36.7", ((DeclarationRecord) declarations.records.get(0)).temperatureValue);
    }

    /** J82: a new declaration's temperature is sent, confirmed, and shows in the list after. */
    @Test
    public void submittedDeclarationShowsInTheList() throws Exception {
        MainActivity main = SignedIn.mainScreen();
        HealthDeclarationFragment declarations = openDeclarations(main);
        declarations.onOptionsItemSelected(new RoboMenuItem(R.id.action_new_declaration));
        SignedIn.settle(500);
        TemperatureRecordFragment form = (TemperatureRecordFragment) main.getSupportFragmentManager().findFragmentByTag("NewApplyTemperatureFragment");
        form.temperatureInput.setText("37.2");
        form.saveButton.performClick();
        SignedIn.settle(300);
        // The confirmation sheet: its button sends the declaration.
        AttachmentSheetFragment sheet = null;
        for (Fragment shown : main.getSupportFragmentManager().getFragments()) {
            if (shown instanceof AttachmentSheetFragment) {
                sheet = (AttachmentSheetFragment) shown;
            }
        }
        ((ViewGroup) sheet.getView()).getChildAt(1).performClick();
        List<JSONObject> stored = SchoolServer.data().records("HealthDeclarations");
        SignedIn.waitFor(() -> stored.size() == 3);
        assertEquals("37.2", stored.get(2).getString("TemperatureValue"));

        // The result dialog's OK returns to the list; a pull asks the school again.
        SignedIn.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        SignedIn.settle(300);
        assertEquals(null, main.getSupportFragmentManager().findFragmentByTag("NewApplyTemperatureFragment"));
        declarations.listView.setRefreshing(true);
        SignedIn.waitFor(() -> declarations.records.size() == 3);
    }
}
