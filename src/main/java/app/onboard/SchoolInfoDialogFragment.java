/*
 * Presents a dialog for a chosen school, with domain and account inputs and three buttons.
 * onCreate looks up the school by the schoolCode argument through AccountStore, and also creates
 * an ApiClient keyed with the application's AES key and a PaymentRequestBuilder. If no school is
 * found, it dismisses the dialog and shows a login-failure toast. onViewCreated binds the views,
 * gives each button a ForgetPasswordClickListener with its own action code, restricts the domain
 * input with NumberInputFilter and shows the school name in the current language.
 */
package app.onboard;

import app.student.SchoolInfo;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import app.api.ApiClient;
import app.database.AccountStore;
import app.torsatro.NumberInputFilter;
import app.payment.PaymentRequestBuilder;
import app.sticker.StickerUtils;

import com.ralravik.eclassstudent.R;
import com.ralravik.eclassstudent.includes.MyApplication;

public class SchoolInfoDialogFragment extends DialogFragment {
    public MyApplication app;
    public ApiClient dataLoader;
    public SchoolInfo schoolInfo;
    public PaymentRequestBuilder objectCache;
    public AccountStore schoolRepository;

    /**
     * These views are bound in onViewCreated and stay null until the view exists.
     */
    public RelativeLayout loadingLayout, contentLayout;
    public TextView schoolNameText, titleText, subtitleText;
    public EditText domainInput, accountInput;
    public Button confirmButton, secondaryButton, cancelButton;
    public ImageView logoImage;

    @NonNull
    @Override
    public final Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Request for no title bar for dialog
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        // Set background as transparent
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        return dialog;
    }

    /**
     * Does nothing while the fragment has no view; flag 0 hides the keyboard with no extra
     * conditions.
     */
    public final void hideKeyboard() {
        View view = getView();
        if (view != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Fragment creation.
     *
     * @param savedInstanceState Bundle
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments must be non-null here or this line throws; a missing schoolCode key yields
        // null.
        String schoolCode = (String) getArguments().get("schoolCode");
        app = (MyApplication) getActivity().getApplicationContext();
        dataLoader = new ApiClient(app.getAesKey(), 10);
        schoolRepository = new AccountStore(app);
        schoolInfo = schoolRepository.getSchoolInfo(schoolCode);
        if (schoolInfo == null) {
            schoolInfo = schoolRepository.getSchoolInfo(schoolCode);
        }
        // The toast is shown after dismiss is requested, and onCreate carries on afterwards,
        // leaving schoolInfo null for onViewCreated.
        if (schoolInfo == null) {
            dismiss();
            String resultStr = this.getString(R.string.Login_LoginFail);
            Toast.makeText(getActivity().getApplicationContext(), resultStr, Toast.LENGTH_LONG).show();
        }
        objectCache = new PaymentRequestBuilder(25);
        getActivity().getSupportFragmentManager();
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.onboard_dialog, container, false);
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        loadingLayout = view.findViewById(R.id.loading_layout);
        contentLayout = view.findViewById(R.id.content_layout);
        schoolNameText = view.findViewById(R.id.onboard_dialog_school_name);
        domainInput = view.findViewById(R.id.onboard_dialog_domain_input);
        accountInput = view.findViewById(R.id.onboard_dialog_account_input);
        confirmButton = view.findViewById(R.id.onboard_dialog_btn_confirm);
        secondaryButton = view.findViewById(R.id.onboard_dialog_btn_2);
        cancelButton = view.findViewById(R.id.onboard_dialog_btn_cancel);
        logoImage = view.findViewById(R.id.onboard_dialog_school_logo);
        titleText = view.findViewById(R.id.onboard_dialog_title);
        subtitleText = view.findViewById(R.id.onboard_dialog_subtitle);
        // The action codes are 0 for cancel, 1 for confirm and 2 for the secondary button; the
        // listener decides what each code does.
        cancelButton.setOnClickListener(new ForgetPasswordClickListener(this, 0));
        confirmButton.setOnClickListener(new ForgetPasswordClickListener(this, 1));
        secondaryButton.setOnClickListener(new ForgetPasswordClickListener(this, 2));
        // setFilters replaces any filters defined in the layout with this single one.
        domainInput.setFilters(new InputFilter[]{new NumberInputFilter(2)});

        // Skipped when onCreate found no school, so the name text stays as the layout set it.
        if (schoolInfo != null) {
            // Only the exact "en" tag shows the English name; every other tag shows the Chinese
            // name.
            if (StickerUtils.currentLanguageTag().equals("en")) {
                schoolNameText.setText(schoolInfo.englishName);
            } else {
                schoolNameText.setText(schoolInfo.chineseName);
            }
        }

    }
}
