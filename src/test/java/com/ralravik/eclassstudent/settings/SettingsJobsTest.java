package com.ralravik.eclassstudent.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.preference.ListPreference;
import android.provider.MediaStore;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceScreen;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import app.database.StudentInfoDao;

import com.google.android.material.navigation.NavigationView;
import com.yalantis.ucrop.UCrop;
import com.yalantis.ucrop.UCropActivity;
import com.yalantis.ucrop.UCropFragment;
import com.ralravik.eclassstudent.R;
import com.ralravik.eclassstudent.SignedIn;
import com.ralravik.eclassstudent.account.AccountChangePasswordActivity;
import com.ralravik.eclassstudent.account.AccountChangePasswordLDAPActivity;
import com.ralravik.eclassstudent.account.AccountChangeProfilePictureActivity;
import com.ralravik.eclassstudent.login.LoadingActivity;
import com.ralravik.eclassstudent.main.MainActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.Locale;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import home.HomeFragment;

import schoolserver.SchoolServer;

import settingsui.SettingFragment;

/**
 * Settings and account against the school-server stand-in, opened as the user opens
 * them: the drawer's settings and about items on the main screen.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsJobsTest {

    private final Locale locale = Locale.getDefault();

    @After
    public void stopServer() throws Exception {
        // A chosen language sets the process-wide default.
        Locale.setDefault(locale);
        // Lets the screens' database tasks end before the next test's application starts.
        SignedIn.settle(300);
        SchoolServer.stop();
    }

    static SettingFragment openSettings(MainActivity main) throws Exception {
        SignedIn.openDrawerItem(main, R.id.settings_nav_view);
        // The settings pages build their menus on the next frame.
        ShadowChoreographer.setPaused(false);
        SettingActionBarActivity settings = (SettingActionBarActivity) SignedIn.nextScreen(main);
        SignedIn.settle(200);
        return (SettingFragment) settings.getFragmentManager().findFragmentById(android.R.id.content);
    }

    /**
     * Choosing another language asks to restart the app in it; confirming closes the screens
     * and starts the app anew.
     */
    @Test
    public void languageChangeRestartsTheApp() throws Exception {
        SettingFragment fragment = openSettings(SignedIn.mainScreen());
        ListPreference language = (ListPreference) fragment.findPreference("pref_key_language_settings");
        language.setValue("zh");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(dialog);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        SignedIn.settle(100);
        Intent restart = shadowOf(fragment.getActivity()).getNextStartedActivity();
        assertEquals(LoadingActivity.class.getName(), restart.getComponent().getClassName());
    }

    /**
     * After choosing 繁體中文 and confirming, the restarted app shows its texts in Traditional
     * Chinese (values-b+zh+Hant, picked for the zh-HK locale that the saved "zh" sets): the home
     * screen, the drawer and the settings; choosing 简体中文 then shows them in Simplified Chinese
     * (values-zh-rCN, for the zh-CN locale of "zh_CN").
     */
    @Test
    public void chineseChosenRestartsTheAppInChinese() throws Exception {
        MainActivity main = SignedIn.mainScreen();
        // Each choice: the settings' language row before it, the language's name in the list, the
        // dialog's title and the drawer's settings item after the restart.
        for (String[] chosen : new String[][] {{"Language", "繁體中文", "更改語言", "設定"}, {"語言", "简体中文", "更改语言", "设置"}}) {
            SettingFragment fragment = openSettings(main);
            ListPreference language = (ListPreference) fragment.findPreference("pref_key_language_settings");
            assertEquals(chosen[0], String.valueOf(language.getTitle()));
            language.setValue(language.getEntryValues()[Arrays.asList(language.getEntries()).indexOf(chosen[1])].toString());
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            // The dialog speaks the chosen language whatever the app's is.
            assertEquals(chosen[2], String.valueOf(shadowOf(dialog).getTitle()));
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            SignedIn.settle(100);
            Activity start = SignedIn.nextScreen(fragment.getActivity());
            Intent[] next = new Intent[1];
            SignedIn.waitFor(() -> (next[0] = shadowOf(start).getNextStartedActivity()) != null && next[0].getComponent() != null);
            main = Robolectric.buildActivity(MainActivity.class, next[0]).setup().get();
            // The home screen's attendance panel: today's arrival, "(Present)" in English.
            HomeFragment home = (HomeFragment) main.getSupportFragmentManager().findFragmentByTag("HomeFragment");
            SignedIn.waitFor(() -> home.schoolNameText.getText().toString().equals("(出席)"));
            NavigationView drawer = main.findViewById(R.id.nav_view);
            assertEquals(chosen[3], String.valueOf(drawer.getMenu().findItem(R.id.settings_nav_view).getTitle()));
        }
        assertEquals("语言", String.valueOf(openSettings(main).findPreference("pref_key_language_settings").getTitle()));
    }

    /** The page the settings row titled title opens, started as a tap on the row starts it. */
    static Activity openPage(SettingFragment settings, int title) throws Exception {
        PreferenceScreen screen = settings.getPreferenceScreen();
        for (int i = 0; i < screen.getPreferenceCount(); i++) {
            Preference row = screen.getPreference(i);
            if (settings.getString(title).equals(String.valueOf(row.getTitle()))) {
                return Robolectric.buildActivity(Class.forName(row.getIntent().getComponent().getClassName()).asSubclass(Activity.class),
                        row.getIntent()).setup().get();
            }
        }
        throw new AssertionError("no settings row " + settings.getString(title));
    }

    /** A new contact e-mail is kept by the school and stored with the student. */
    @Test
    public void changedEmailIsKept() throws Exception {
        SettingFragment settings = openSettings(SignedIn.mainScreen());
        ChangeEmailPreference email = (ChangeEmailPreference) settings.findPreference("pref_key_change_email");
        email.showDialog(null);
        email.email.setText("chan.siuming@mail.example");
        email.yesButton.performClick();
        SignedIn.waitFor(() -> email.getDialog() == null);
        assertEquals("chan.siuming@mail.example", SchoolServer.data().student("HVPS", 1001).getString("UserEmail"));
        assertEquals("chan.siuming@mail.example", new StudentInfoDao(settings.getActivity()).findByStudentId(settings.studentId).userEmail);
    }

    /** Rule: an address the school can't send to is refused; the dialog stays open. */
    @Test
    public void malformedEmailIsRefused() throws Exception {
        SettingFragment settings = openSettings(SignedIn.mainScreen());
        ChangeEmailPreference email = (ChangeEmailPreference) settings.findPreference("pref_key_change_email");
        email.showDialog(null);
        email.email.setText("chan.siuming");
        email.yesButton.performClick();
        SignedIn.waitFor(() -> email.yesButton.isEnabled());
        assertTrue(email.getDialog().isShowing());
        assertEquals(settings.getString(R.string.change_email_failed), ShadowToast.getTextOfLatestToast());
        assertEquals("s1001@hvps.school.example", SchoolServer.data().student("HVPS", 1001).getString("UserEmail"));
    }

    private static String changePassword(String oldPassword, String newPassword) throws Exception {
        SettingFragment settings = openSettings(SignedIn.mainScreen());
        AccountChangePasswordActivity page = (AccountChangePasswordActivity) openPage(settings, R.string.settings_change_password);
        page.oldPasswordInput.setText(oldPassword);
        page.newPasswordInput.setText(newPassword);
        page.confirmPasswordInput.setText(newPassword);
        SignedIn.waitFor(() -> page.menu != null);
        shadowOf(page).clickMenuItem(R.id.saveExit);
        SignedIn.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && !page.requestInProgress);
        return ((TextView) ShadowAlertDialog.getLatestAlertDialog().findViewById(android.R.id.message)).getText().toString();
    }

    /** The school takes the new password; the next sign-in needs it. */
    @Test
    public void passwordChangeIsKept() throws Exception {
        String message = changePassword("apple123", "banana456");
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.account_change_password_success), message);
        assertEquals("banana456", SchoolServer.data().account(SchoolServer.data().school("HVPS"), "s1001").getString("Password"));
    }

    /** Rule: a wrong current password changes nothing. */
    @Test
    public void wrongCurrentPasswordChangesNothing() throws Exception {
        String message = changePassword("apple999", "banana456");
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.account_change_password_old_password_wrong), message);
        assertEquals("apple123", SchoolServer.data().account(SchoolServer.data().school("HVPS"), "s1001").getString("Password"));
    }

    /**
     * Rules: a school that asks for a symbol and for capital and small letters (and a minimum
     * length, shown) refuses a new password without them, says which is missing, and sends nothing.
     */
    @Test
    public void passwordWithoutSymbolOrCapitalIsRefused() throws Exception {
        SettingFragment settings = openSettings(SignedIn.mainScreen("s2001", "hill2001", "HSS"));
        AccountChangePasswordActivity page = (AccountChangePasswordActivity) openPage(settings, R.string.settings_change_password);
        assertEquals(page.getString(R.string.message_account_new_password_length_must_reach) + 8 + page.getString(R.string.settings_characters),
                page.requirementText.getText().toString());
        page.oldPasswordInput.setText("hill2001");
        SignedIn.waitFor(() -> page.menu != null);
        for (String[] tried : new String[][] {{"banana456", "symbol"}, {"banana#456", "capital"}}) {
            page.newPasswordInput.setText(tried[0]);
            page.confirmPasswordInput.setText(tried[0]);
            shadowOf(page).clickMenuItem(R.id.saveExit);
            String error = String.valueOf(page.newPasswordLayout.getError());
            assertTrue(error, error.contains(tried[1]));
        }
        assertEquals("hill2001", SchoolServer.data().account(SchoolServer.data().school("HSS"), "s2001").getString("Password"));
    }

    /** The rows of the about page, opened from the drawer's about item as the user does. */
    private static PreferenceFragment aboutRows(MainActivity main) throws Exception {
        SignedIn.openDrawerItem(main, R.id.about_nav_view);
        AboutEClassBarActivity about = (AboutEClassBarActivity) SignedIn.nextScreen(main);
        SignedIn.settle(200);
        return (PreferenceFragment) about.getFragmentManager().findFragmentById(android.R.id.content);
    }

    /**
     * The drawer's about item lists about us, the FAQ and the privacy policy; the FAQ row
     * opens the FAQ web page.
     */
    @Test
    public void aboutOpensTheFaqPage() throws Exception {
        PreferenceFragment rows = aboutRows(SignedIn.mainScreen());
        assertEquals(3, rows.getPreferenceScreen().getPreferenceCount());
        Preference faqRow = rows.getPreferenceScreen().getPreference(1);
        assertEquals(rows.getString(R.string.faq_title), faqRow.getTitle().toString());
        FaqActivity faq = Robolectric.buildActivity(FaqActivity.class, faqRow.getIntent()).setup().get();
        assertEquals("https://www.learning-portal.example/en/faq-stu/", shadowOf(faq.w).getLastLoadedUrl());
    }

    /**
     * The photo page (the school lets both photos be changed) uploads the official photo the
     * crop screen gave back; the school keeps it and the page shows it from there.
     */
    @Test
    public void croppedOfficialPhotoIsUploaded() throws Exception {
        SettingFragment settings = openSettings(SignedIn.mainScreen());
        AccountChangeProfilePictureActivity page = (AccountChangeProfilePictureActivity) openPage(settings, R.string.settings_change_photo);
        SignedIn.settle(300);
        page.photoTarget = 0;
        File cropped = new File(page.getCacheDir(), "croppedphoto_official");
        try (FileOutputStream out = new FileOutputStream(cropped)) {
            Bitmap.createBitmap(100, 130, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 100, out);
        }
        UCropFragment.UCropResult crop = new UCropFragment.UCropResult();
        crop.mResultCode = Activity.RESULT_OK;
        crop.mResultData = new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, Uri.fromFile(cropped));
        page.onCropFinish(crop);
        SignedIn.waitFor(() -> page.progressBar.getVisibility() != View.VISIBLE);
        String path = SchoolServer.data().student("HVPS", 1001).getString("OfficialPhotoPath");
        assertTrue(path.startsWith("file/user_photo/official/"));
        assertEquals(page.appConfig.url + path, ReflectionHelpers.getField(page.officialPhotoView, "mUrl"));
    }

    /** The next screen from started for a result whose class (or action) is what. */
    private static ShadowActivity.IntentForResult startedForResult(Activity from, String what) throws Exception {
        ShadowActivity.IntentForResult[] next = new ShadowActivity.IntentForResult[1];
        SignedIn.waitFor(() -> (next[0] = shadowOf(from).getNextStartedActivityForResult()) != null && what.equals(
                next[0].intent.getComponent() != null ? next[0].intent.getComponent().getClassName() : next[0].intent.getAction()));
        return next[0];
    }

    private static File jpeg(File file) throws Exception {
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(100, 130, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 100, out);
        }
        return file;
    }

    /**
     * Personal photo: a picture picked from the gallery opens the crop screen; the cropped
     * photo is uploaded as the personal one, the school keeps it and the page shows it from there.
     */
    @Test
    public void galleryPersonalPhotoGoesThroughTheCropScreen() throws Exception {
        SettingFragment settings = openSettings(SignedIn.mainScreen());
        AccountChangeProfilePictureActivity page = (AccountChangeProfilePictureActivity) openPage(settings, R.string.settings_change_photo);
        SignedIn.settle(300);
        page.personalGalleryButton.performClick();
        ShadowActivity.IntentForResult pick = startedForResult(page, MediaStore.ACTION_PICK_IMAGES);
        Uri picked = Uri.fromFile(jpeg(new File(page.getCacheDir(), "picked.jpg")));
        shadowOf(page).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picked));
        ShadowActivity.IntentForResult crop = startedForResult(page, UCropActivity.class.getName());
        Uri cropped = crop.intent.getParcelableExtra(UCrop.EXTRA_OUTPUT_URI);
        jpeg(new File(cropped.getPath()));
        shadowOf(page).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, cropped));
        JSONObject student = SchoolServer.data().student("HVPS", 1001);
        SignedIn.waitFor(() -> student.optString("PersonalPhotoPath").startsWith("file/user_photo/personal/")
                && ReflectionHelpers.getField(page.personalPhotoView, "mUrl").equals(page.appConfig.url + student.optString("PersonalPhotoPath")));
    }

    /**
     * About us: the about list's first row opens the page; its phone and e-mail rows and the
     * texts under them are on the screen, and the phone row dials.
     */
    @Test
    public void aboutUsRowsShowAndDial() throws Exception {
        PreferenceFragment rows = aboutRows(SignedIn.mainScreen());
        AboutUsActivity page = Robolectric.buildActivity(AboutUsActivity.class, rows.getPreferenceScreen().getPreference(0).getIntent()).setup().get();
        View content = page.findViewById(android.R.id.content);
        content.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        content.layout(0, 0, 1080, 1920);
        assertTrue(page.secondRow.getHeight() > 0 && page.footerText.getHeight() > 0 && page.footerText.getBottom() <= 1920);
        page.firstRow.performClick();
        Intent dial = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertTrue(dial.getDataString(), dial.getDataString().matches("tel:\\+[0-9 ]+"));
    }

    /** LDAP: a school that signs in through LDAP changes the password on its own web page. */
    @Test
    public void ldapSchoolChangesPasswordOnItsPage() throws Exception {
        SettingFragment settings = openSettings(SignedIn.mainScreen("s3001", "lake3001", "LKC"));
        AccountChangePasswordLDAPActivity page = (AccountChangePasswordLDAPActivity) openPage(settings, R.string.settings_change_password);
        assertEquals("http://lkc.school.example/lkc/home/ldap/change_password.php?token=t3001", shadowOf(page.webView).getLastLoadedUrl());
    }
}
