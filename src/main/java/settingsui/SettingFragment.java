package settingsui;

import android.content.Intent;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceFragment;

import app.database.AccountStore;
import app.database.StudentDatabase;
import app.database.UserCustFlagDao;

import com.ralravik.eclassstudent.R;
import com.ralravik.eclassstudent.account.AccountChangePasswordActivity;
import com.ralravik.eclassstudent.account.AccountChangePasswordLDAPActivity;
import com.ralravik.eclassstudent.account.AccountChangeProfilePictureActivity;
import com.ralravik.eclassstudent.includes.MyApplication;

/**
 * The settings screen's preferences: the language (SettingActionBarActivity answers a change
 * itself), the password page and the photo page. The activity sets the account, the student and
 * the application before it commits the fragment. A school that signs in through LDAP (school
 * flag "LDAP" of 1) changes passwords on its own web page (the student's "ldapUrl").
 */
@SuppressWarnings("deprecation")
public class SettingFragment extends PreferenceFragment {
    public int accountId;
    public int studentId;
    public MyApplication app;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.preferences_settings);

        String schoolCode = new AccountStore(app).getAccount(accountId).code;
        Intent password;
        if ("1".equals(new StudentDatabase(app, 4).getSchoolFlag(schoolCode, "LDAP"))) {
            password = new Intent(getActivity(), AccountChangePasswordLDAPActivity.class);
            password.putExtra("ldapUrl", new UserCustFlagDao(app).findUrl(studentId, "ldapUrl"));
        } else {
            password = accountIntent(AccountChangePasswordActivity.class);
        }
        addPage(R.string.settings_change_password, password);
        addPage(R.string.settings_change_photo, accountIntent(AccountChangeProfilePictureActivity.class));
    }

    private Intent accountIntent(Class<?> page) {
        Intent intent = new Intent(getActivity(), page);
        intent.putExtra("appAccountID", accountId);
        intent.putExtra("appStudentID", studentId);
        return intent;
    }

    private void addPage(int title, Intent intent) {
        Preference page = new Preference(getActivity());
        page.setTitle(title);
        page.setIntent(intent);
        getPreferenceScreen().addPreference(page);
    }
}
