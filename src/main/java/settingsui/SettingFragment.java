package settingsui;

import android.os.Bundle;
import android.preference.PreferenceFragment;

import com.ralravik.eclassstudent.R;
import com.ralravik.eclassstudent.includes.MyApplication;

/**
 * The settings screen's preferences. SettingActionBarActivity sets the account, the student and
 * the application before it commits the fragment, and answers a language change itself.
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
    }
}
