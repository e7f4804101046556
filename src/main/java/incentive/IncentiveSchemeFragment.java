package incentive;

import app.database.StudentDatabase;
import app.sticker.StickerUtils;

import android.os.Bundle;

import com.ralravik.eclassstudent.R;

import webview.ModuleWebFragment;

/**
 * The incentive scheme drawer module: the school's incentive scheme page for the student, titled
 * like its drawer item by the school's flag in the current language.
 */
public class IncentiveSchemeFragment extends ModuleWebFragment {
    public IncentiveSchemeFragment() {
        super("incentiveSchemeGeneralUrl", 21, R.string.title_incentive_scheme);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String key = StickerUtils.currentLanguageTag().equals("en")
                ? "incentiveSchemeGeneral_ModuleTitleEN" : "incentiveSchemeGeneral_ModuleTitleCH";
        String schoolTitle = new StudentDatabase(app, 4).getSchoolFlag(student.schoolCode, key);
        // Without the school's flag the default title stays
        if (schoolTitle != null) {
            title = schoolTitle;
        }
    }
}
