/*
 * Builds the About preference screen in code. onCreate makes an empty screen, addRow appends one
 * titled row per page, and only then is the screen installed.
 */
package settingsui;

import android.content.Intent;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceScreen;

import com.ralravik.eclassstudent.R;
import com.ralravik.eclassstudent.settings.AboutUsActivity;
import com.ralravik.eclassstudent.settings.FaqActivity;
import com.ralravik.eclassstudent.settings.PrivacyPolicyActivity;

/**
 * The About screen's rows: about us, FAQ and the privacy policy, each opening its page.
 */
@SuppressWarnings("deprecation")
public class AboutEClassFragment extends PreferenceFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // All rows are added before setPreferenceScreen. The order of the addRow calls is the
        // order shown.
        PreferenceScreen screen = getPreferenceManager().createPreferenceScreen(getActivity());
        addRow(screen, R.string.about_us_title, AboutUsActivity.class);
        addRow(screen, R.string.faq_title, FaqActivity.class);
        addRow(screen, R.string.privacy_policy, PrivacyPolicyActivity.class);
        setPreferenceScreen(screen);
    }

    private void addRow(PreferenceScreen screen, int title, Class<?> page) {
        Preference row = new Preference(getActivity());
        row.setTitle(title);
        // A row that has an intent and no click listener makes the preference framework start that
        // activity when the row is tapped.
        row.setIntent(new Intent(getActivity(), page));
        screen.addPreference(row);
    }
}
