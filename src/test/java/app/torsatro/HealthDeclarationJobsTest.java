package app.torsatro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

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
import org.robolectric.shadows.ShadowToast;

import schoolserver.SchoolServer;

/**
 * The health declarations against the school-server stand-in, opened as the user opens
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

    /** The list shows the student's past declarations from the school, newest first. */
    @Test
    public void declarationsListComesFromTheSchool() throws Exception {
        HealthDeclarationFragment declarations = openDeclarations(SignedIn.mainScreen());
        assertEquals(2, declarations.records.size());
        assertEquals("36.7", ((DeclarationRecord) declarations.records.get(0)).temperatureValue);
    }

    /** Tapping a past declaration opens it (its own temperature), not a new form. */
    @Test
    public void pastDeclarationOpensFromItsRow() throws Exception {
        MainActivity main = SignedIn.mainScreen();
        HealthDeclarationFragment declarations = openDeclarations(main);
        ListView rows = declarations.listView.getRefreshableView();
        // The first row under the list's headers: the newest declaration.
        rows.performItemClick(null, rows.getHeaderViewsCount(), 0);
        SignedIn.waitFor(() -> main.getSupportFragmentManager().findFragmentByTag("NewApplyTemperatureFragment") != null
                && main.getSupportFragmentManager().findFragmentByTag("NewApplyTemperatureFragment").getView() != null);
        TemperatureRecordFragment form = (TemperatureRecordFragment) main.getSupportFragmentManager().findFragmentByTag("NewApplyTemperatureFragment");
        assertFalse(form.isNewRecord);
        assertEquals("36.7", form.temperatureInput.getText().toString());
    }

    /** The new declaration form, opened from the list's add item. */
    private static TemperatureRecordFragment openForm(MainActivity main, HealthDeclarationFragment declarations) throws Exception {
        declarations.onOptionsItemSelected(new RoboMenuItem(R.id.action_new_declaration));
        SignedIn.waitFor(() -> main.getSupportFragmentManager().findFragmentByTag("NewApplyTemperatureFragment") != null
                && main.getSupportFragmentManager().findFragmentByTag("NewApplyTemperatureFragment").getView() != null);
        return (TemperatureRecordFragment) main.getSupportFragmentManager().findFragmentByTag("NewApplyTemperatureFragment");
    }

    /** A new declaration's temperature is sent, confirmed, and shows in the list after. */
    @Test
    public void submittedDeclarationShowsInTheList() throws Exception {
        MainActivity main = SignedIn.mainScreen();
        HealthDeclarationFragment declarations = openDeclarations(main);
        TemperatureRecordFragment form = openForm(main, declarations);
        // The form lies over the declaration list in another frame: it hides it and takes its taps.
        assertTrue(form.getView().getBackground() != null && form.getView().isClickable());
        form.temperatureInput.setText("37.2");
        form.saveButton.performClick();
        SignedIn.waitFor(() -> main.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof AttachmentSheetFragment && f.getView() != null));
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
        SignedIn.waitFor(() -> main.getSupportFragmentManager().findFragmentByTag("NewApplyTemperatureFragment") == null);
        declarations.listView.setRefreshing(true);
        SignedIn.waitFor(() -> declarations.records.size() == 3);
    }

    /**
     * Rule: a declaration without a temperature is not sent: the form asks for the temperature
     * and puts the default back.
     */
    @Test
    public void missingTemperatureIsRefused() throws Exception {
        MainActivity main = SignedIn.mainScreen();
        TemperatureRecordFragment form = openForm(main, openDeclarations(main));
        form.temperatureInput.setText("");
        form.saveButton.performClick();
        SignedIn.settle(300);
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().contains("temperature"));
        assertEquals("36.5", form.temperatureInput.getText().toString());
        for (Fragment shown : main.getSupportFragmentManager().getFragments()) {
            assertFalse(shown instanceof AttachmentSheetFragment);
        }
    }

    /** Rule: a photo from the camera needs camera access: the form asks for it first. */
    @Test
    public void cameraPhotoAsksForCameraAccess() throws Exception {
        MainActivity main = SignedIn.mainScreen();
        TemperatureRecordFragment form = openForm(main, openDeclarations(main));
        form.addPhotoButton.performClick();
        SignedIn.settle(300);
        AlertDialog choices = (AlertDialog) ShadowDialog.getLatestDialog();
        shadowOf(choices).clickOnItem(0);
        SignedIn.waitFor(() -> ShadowDialog.getLatestDialog() != choices);
        String message = ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
        assertTrue(message, message.contains("camera"));
    }

    /** Rule: the time of a declaration can't be later than now: the form says so and keeps now. */
    @Test
    public void laterTimeIsRefused() throws Exception {
        MainActivity main = SignedIn.mainScreen();
        TemperatureRecordFragment form = openForm(main, openDeclarations(main));
        // The form's now is the time it was opened at; set here so that a later time always exists.
        form.calendar.set(java.util.Calendar.HOUR_OF_DAY, 9);
        form.calendar.set(java.util.Calendar.MINUTE, 30);
        form.onTimeSet(null, 10, 15);
        assertEquals("9:30", form.recordTime);
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().contains("later"));
    }
}
