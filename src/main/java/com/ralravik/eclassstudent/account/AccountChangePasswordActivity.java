/*
 * Lets the user change the account password while enforcing the rules the school has switched on.
 * onCreate reads the account and student ids from the intent extras and loads the account, student
 * and school records. It then turns the school flags into a minimum length, a mixed-case rule, a
 * symbol rule and a switch that allows changing at all, and shows a hint for each active rule.
 * Pressing the save item validates all three fields, shows every error at once and, when all pass,
 * locks the form and posts an encrypted UserChangePassword request to the school's server. While
 * requestInProgress is true, neither the back key nor the up button closes the screen; resetInputs
 * undoes the form lock.
 */
package com.ralravik.eclassstudent.account;

import app.student.Item;
import app.student.SchoolInfo;
import app.student.StudentInfo;

import app.api.ApiClient;

import app.database.AccountStore;
import app.database.StudentDatabase;
import app.database.StudentInfoDao;

import app.sticker.StickerUtils;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.ralravik.eclassstudent.R;
import com.ralravik.eclassstudent.includes.MyApplication;
import com.bumptech.glide.d_2;
import com.google.android.gms.internal.measurement.C1_2;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.textfield.TextInputLayout;

import androidx.appcompat.app.ActionBar;
import app.base.BaseActivity;

import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

import dialogs.ConfirmClickListener;

import app.payment.PaymentRequestBuilder;

import app.banner.BannerDbHelper;

import app.listeners.TaggedCallback;

import app.network.RetryPolicy;

import app.request.JsonRequest;

public class AccountChangePasswordActivity extends BaseActivity {
    public static final int DEFAULT_FLAG;

    public Item account;

    public AccountStore database;
    public Menu menu;

    public EditText oldPasswordInput;

    public ApiClient apiClient;
    public EditText newPasswordInput;

    public EditText confirmPasswordInput;

    /**
     * Set to true at the moment a valid change is sent; while true, back and up do not close the
     * screen.
     */
    public boolean requestInProgress = false;

    public MyApplication app;
    /**
     * Taken from the AllowToChangePassword school flag. When false, save shows an error dialog
     * instead of validating.
     */
    public boolean allowChange;

    public SchoolInfo serverConfig;
    public StudentInfoDao studentDao;
    public TextInputLayout oldPasswordLayout;
    public TextInputLayout newPasswordLayout;
    public TextInputLayout confirmPasswordLayout;

    /**
     * -1 when the school sets no RequireComplexPassword flag. Otherwise that flag's number is the
     * least allowed length, and it also switches on the rule against letters-only or digits-only
     * passwords.
     */
    public int minLength;

    public boolean requireUpperLower;
    public boolean requireSymbols;
    public TextView requirementText;
    public TextView symbolHint;
    public TextView upperLowerHint;
    public ProgressBar progressBar;
    public int studentId;

    public int accountId;
    public StudentInfo userInfo;

    public PaymentRequestBuilder session;

    static {
        DEFAULT_FLAG = 0;
    }

    // Re-enables the form and clears the entered passwords.
    public static void resetInputs(AccountChangePasswordActivity activity) {
        // Undoes the lock set when a request is sent, and alpha 255 reverses the 130 dim on the
        // save icon. It reads activity.menu, so onCreateOptionsMenu must have run first.
        MenuItem findItem = activity.menu.findItem(R.id.saveExit);
        findItem.setEnabled(true);
        findItem.getIcon().setAlpha(255);
        activity.oldPasswordInput.setEnabled(true);
        activity.newPasswordInput.setEnabled(true);
        activity.confirmPasswordInput.setEnabled(true);
        activity.oldPasswordInput.setText("");
        activity.newPasswordInput.setText("");
        activity.confirmPasswordInput.setText("");
        activity.oldPasswordInput.requestFocus();
    }

    /**
     * Skipped once the activity is finishing, because showing a dialog on a closing window can
     * throw. The flag is passed unchanged to the OK button's listener.
     */
    public final void showMessage(String str, boolean z) {
        if (isFinishing()) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(str);
        builder.setPositiveButton(R.string.ok, new ConfirmClickListener(this, z));
        builder.create().show();
    }

    @Override // android.app.Activity
    public final void onBackPressed() {
        // Back does nothing while a request is in flight, so the screen cannot be left
        // mid-request.
        if (this.requestInProgress) {
            return;
        }
        super.onBackPressed();
    }

    @Override // androidx.fragment.app.FragmentActivity, android.app.Activity
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        d_2.k(this);
        setContentView(R.layout.activity_account_change_password);
        MyApplication myApplication = (MyApplication) getApplicationContext();
        this.app = myApplication;

        this.session = new PaymentRequestBuilder(25);
        this.apiClient = new ApiClient(myApplication.getAesKey(), 10);
        setTaskDescription(StickerUtils.createTaskDescription());
        Bundle extras = getIntent().getExtras();
        // getInt returns 0 for a missing id, but extras itself must be present or this line
        // throws.
        this.accountId = extras.getInt("appAccountID");
        this.studentId = extras.getInt("appStudentID");
        this.database = new AccountStore(this.app);
        this.studentDao = new StudentInfoDao(this.app);
        this.account = this.database.getAccount(this.accountId);
        this.userInfo = this.studentDao.findByStudentId(this.studentId);
        // account must be found here, because its code selects the school record and every school
        // flag read below.
        this.serverConfig = this.database.getSchoolInfo(this.account.code);

        StudentDatabase studentDatabase = new StudentDatabase(this.app, 4);
        this.minLength = -1;
        // Integer.parseInt throws on a non-numeric flag, which would end onCreate. For example, a
        // flag of "8" gives minLength 8.
        String schoolFlag = studentDatabase.getSchoolFlag(this.account.code, "RequireComplexPassword");
        if (schoolFlag != null) {
            this.minLength = Integer.parseInt(schoolFlag);
        }
        String schoolFlag2 = studentDatabase.getSchoolFlag(this.account.code, "EnablePasswordUppercaseLowercase");
        // Only the value 1 turns a rule on; any other number or a missing flag leaves it off, and
        // the same holds for the symbol and allow-change flags.
        if (schoolFlag2 != null && Integer.parseInt(schoolFlag2) == 1) {
            this.requireUpperLower = true;
        } else {
            this.requireUpperLower = false;
        }
        String schoolFlag3 = studentDatabase.getSchoolFlag(this.account.code, "EnablePasswordSymbols");
        if (schoolFlag3 != null && Integer.parseInt(schoolFlag3) == 1) {
            this.requireSymbols = true;
        } else {
            this.requireSymbols = false;
        }


        String schoolFlag4 = studentDatabase.getSchoolFlag(this.account.code, "AllowToChangePassword");
        this.allowChange = false;
        if (schoolFlag4 != null && Integer.parseInt(schoolFlag4) == 1) {
            this.allowChange = true;
        }

        AppBarLayout appBarLayout = findViewById(R.id.appBarLayout);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.settings_change_password));
        this.app = (MyApplication) getApplicationContext();
        android.support.v4.media.session.b_2.n(toolbar);
        setSupportActionBar(toolbar);
        ActionBar supportActionBar = getSupportActionBar();
        supportActionBar.setHomeAsUpIndicator(com.ralravik.eclassstudent.R.drawable.baseline_keyboard_backspace_white_24);
        d_2.A(this, appBarLayout);
        supportActionBar.setDisplayHomeAsUpEnabled(true);
        TextInputLayout textInputLayout = (TextInputLayout) findViewById(R.id.textInputOldPassword);
        this.oldPasswordLayout = textInputLayout;

        EditText editText = (EditText) findViewById(R.id.oldPassword);
        this.oldPasswordInput = editText;

        TextInputLayout textInputLayout2 = (TextInputLayout) findViewById(R.id.textInputNewPassword);
        this.newPasswordLayout = textInputLayout2;

        EditText editText2 = (EditText) findViewById(R.id.newPassword);
        this.newPasswordInput = editText2;

        TextInputLayout textInputLayout3 = (TextInputLayout) findViewById(R.id.textInputConfirmPassword);
        this.confirmPasswordLayout = textInputLayout3;

        EditText editText3 = (EditText) findViewById(R.id.confirmPassword);
        this.confirmPasswordInput = editText3;
        this.requirementText = findViewById(R.id.passwordRequirementsText);
        this.symbolHint = findViewById(R.id.newPasswordSymbolsHint);
        this.upperLowerHint = findViewById(R.id.newPasswordUpperLowerHint);
        ProgressBar progressBar = (ProgressBar) findViewById(R.id.progressBar);
        this.progressBar = progressBar;
        // 8 is View.GONE and 0 is View.VISIBLE. The bar stays hidden until save is pressed, and
        // bringToFront keeps it drawn above the form.
        progressBar.setVisibility(8);
        this.progressBar.bringToFront();

        // The three fields get the custom error text style only when MyApplication.allowedSources
        // contains "TW".
        if (MyApplication.allowedSources.contains("TW")) {
            this.oldPasswordLayout.setErrorTextAppearance(com.ralravik.eclassstudent.R.style.CustomErrorTextAppearance);
            this.newPasswordLayout.setErrorTextAppearance(com.ralravik.eclassstudent.R.style.CustomErrorTextAppearance);
            this.confirmPasswordLayout.setErrorTextAppearance(com.ralravik.eclassstudent.R.style.CustomErrorTextAppearance);
        }
        this.upperLowerHint.setText("# " + getString(R.string.settings_password_requirements_3rd));
        this.symbolHint.setText("# " + getString(R.string.settings_password_requirements_2nd));
        // With minLength 8, the requirement line reads the length message followed by 8 and the
        // characters label; with -1 the line is hidden.
        if (this.minLength == -1) {
            this.requirementText.setVisibility(8);
        } else {
            this.requirementText.setVisibility(0);
            this.requirementText.setText(getString(R.string.message_account_new_password_length_must_reach) + this.minLength + getString(R.string.settings_characters));
        }
        if (this.requireSymbols) {
            this.symbolHint.setVisibility(0);
        } else {
            this.symbolHint.setVisibility(8);
        }
        if (this.requireUpperLower) {
            this.upperLowerHint.setVisibility(0);
        } else {
            this.upperLowerHint.setVisibility(8);
        }
    }

    @Override // android.app.Activity
    public final boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.save_exit, menu);
        // The menu is kept because save handling and resetInputs both look up the save item
        // through it.
        this.menu = menu;
        menu.setGroupVisible(R.id.GroupUpdateOK, true);
        return super.onCreateOptionsMenu(menu);
    }

    @Override // android.app.Activity
    public final boolean onOptionsItemSelected(MenuItem menuItem) {
        menuItem.getItemId();
        int itemId = menuItem.getItemId();
        // Up closes the screen only when no request is pending, but the keyboard is hidden either
        // way.
        if (itemId == android.R.id.home) {
            if (!this.requestInProgress) {
                finish();
            }
            View currentFocus = getCurrentFocus();
            if (currentFocus != null) {
                ((InputMethodManager) getSystemService("input_method")).hideSoftInputFromWindow(currentFocus.getWindowToken(), 0);
            }
            return true;
        } else if (itemId == R.id.saveExit) {
            // The progress bar shows at once and is hidden again on each path that does not send.
            this.progressBar.setVisibility(0);
            if (this.allowChange) {
                // z, z2 and z5 record whether the old, new and confirm fields passed. All three
                // are checked every time, so each field shows its own error together with the
                // others.
                boolean z;
                if (this.oldPasswordInput.getText().toString().isEmpty()) {
                    this.oldPasswordLayout.setError(getString(R.string.message_account_please_enter_current_password));
                    z = false;
                } else {
                    this.oldPasswordLayout.setError(null);
                    z = true;
                }
                boolean z2 = false;
                String obj = this.newPasswordInput.getText().toString();
                if (obj.isEmpty()) {
                    this.newPasswordLayout.setError(getString(R.string.message_account_please_enter_new_password));
                } else if (obj.equals(this.oldPasswordInput.getText().toString())) {
                    this.newPasswordLayout.setError(getString(R.string.message_account_new_password_cannot_same_as_current_password));
                } else {
                    // The new-password rules are tried in order, and the first that fails sets the
                    // error: empty, same as the current password, shorter than minLength, a
                    // forbidden character, letters or digits only, no symbol, and finally no mix
                    // of cases.
                    int i = this.minLength;
                    if (i != -1 && i > obj.length()) {
                        this.newPasswordLayout.setError(getString(2131952694));
                    } else {
                        String str = "[^a-zA-Z0-9\"'\\s\\$&<>+\\\\]";
                        String str2 = getString(R.string.password_not_allow_message) + "\" ' " + getString(R.string.space) + " $ & < > + \\";
                        // These characters may not appear: double quote, single quote, space, $,
                        // &, <, >, + and backslash. str2 lists them for the error text.
                        String mSpecialCharacters = "\"' $&<>+\\";

                        boolean hasSpecial = false;
                        int seenEnglish = 0;
                        int seenNumber = 0;
                        // The scan stops at the first forbidden character; otherwise it counts
                        // ASCII letters and digits. Other characters count toward neither, so
                        // "abc#" is neither letters-only nor digits-only.
                        for (char c : obj.toCharArray()) {
                            if (mSpecialCharacters.contains(Character.toString(c))) {
                                this.newPasswordLayout.setError(str2);
                                hasSpecial = true;
                                break;
                            } else if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z')) {
                                seenEnglish++;
                            } else if (c >= '0' && c <= '9') {
                                seenNumber++;
                            }
                        }
                        if (!hasSpecial) {
                            // Applies only when a minimum length is set. For example, "abcdef"
                            // gives seenEnglish 6, equal to its length, so it fails. "abc123"
                            // gives 3 and 3, neither equal to 6, so it passes.
                            if (this.minLength != -1 && (obj.length() == seenEnglish || obj.length() == seenNumber)) {
                                this.newPasswordLayout.setError(getString(R.string.message_account_new_password_cannot_number_only_or_english_only));
                            } else if (this.requireSymbols && !Pattern.compile(str).matcher(obj).find()) {
                                this.newPasswordLayout.setError(getString(R.string.settings_password_requirements_2nd));
                            } else if (this.requireUpperLower) {
                                boolean z3 = false;
                                boolean z4 = false;
                                // The loop stops once both cases are seen. For "Abc#12" the upper
                                // flag is set at 'A' and the lower flag at 'b', and the loop then
                                // breaks.
                                for (int i2 = 0; i2 < obj.length(); i2++) {
                                    char charAt = obj.charAt(i2);
                                    if (Character.isUpperCase(charAt)) {
                                        z4 = true;
                                    } else if (Character.isLowerCase(charAt)) {
                                        z3 = true;
                                    }
                                    if (z4 && z3) {
                                        break;
                                    }
                                }
                                if (z4 && z3) {
                                    this.newPasswordLayout.setError(null);
                                    z2 = true;
                                } else {
                                    this.newPasswordLayout.setError(getString(R.string.settings_password_requirements_3rd));
                                }
                            } else {
                                this.newPasswordLayout.setError(null);
                                z2 = true;
                            }
                        }
                    }
                }
                boolean z5;
                // The confirm check runs even when the new password failed. Besides matching, the
                // new password must differ from account.label, the value that is also sent as
                // ParUserLogin.
                if (!this.newPasswordInput.getText().toString().equals(this.confirmPasswordInput.getText().toString())) {
                    this.confirmPasswordLayout.setError(getString(R.string.message_account_new_password_not_match));
                    z5 = false;
                } else if (this.account.label.equals(this.newPasswordInput.getText().toString())) {
                    this.confirmPasswordLayout.setError(getString(R.string.message_account_login_password_must_not_same_as_current_account));
                    z5 = false;
                } else {
                    this.confirmPasswordLayout.setError(null);
                    z5 = true;
                }
                // Before sending, the save item is disabled with its icon dimmed to alpha 130 and
                // the fields are locked; resetInputs reverses all of this.
                if (z && z2 && z5) {
                    this.requestInProgress = true;
                    MenuItem findItem = this.menu.findItem(R.id.saveExit);
                    findItem.setEnabled(false);
                    findItem.getIcon().setAlpha(130);
                    this.oldPasswordInput.setEnabled(false);
                    this.newPasswordInput.setEnabled(false);
                    this.confirmPasswordInput.setEnabled(false);
                    // The request envelope goes under eClassRequest in the object that C1_2.q
                    // returns for session.
                    JSONObject q = C1_2.q(this.session);
                    try {
                        JSONObject jSONObject = new JSONObject();

                        jSONObject.put("CurrentUserID", this.userInfo.userId);
                        jSONObject.put("NewPassword", this.newPasswordInput.getText().toString());
                        jSONObject.put("OldPassword", this.oldPasswordInput.getText().toString());
                        jSONObject.put("ParUserLogin", this.account.label);
                        jSONObject.put("LangSetting", StickerUtils.currentLanguageTag());
                        JSONObject jSONObject2 = new JSONObject();
                        jSONObject2.put("Request", jSONObject);
                        jSONObject2.put("SessionID", MyApplication.getSessionId(getApplicationContext(), this.accountId));
                        jSONObject2.put("RequestMethod", "UserChangePassword");
                        jSONObject2.put("APIKey", MyApplication.constantKey);
                        q.put("eClassRequest", jSONObject2);

                    } catch (JSONException e) {
                        // A JSONException is only printed, and the request is still sent with
                        // whatever fields were put before it.
                        e.printStackTrace();
                    }
                    q.toString();
                    // The whole JSON text is encrypted by apiClient, which onCreate builds with
                    // the key from getAesKey.
                    JSONObject requestBody = this.apiClient.encryptRequest(q.toString());
                    String str3 = "eclassappapi/index.php";
                    StringBuilder sb = new StringBuilder();

                    // The path is appended to serverConfig.url with no separator, so that url must
                    // end in a slash.
                    String endPointUrl = sb.append(this.serverConfig.url).append(str3).toString();
                    JsonRequest jsonRequest = new JsonRequest(endPointUrl, requestBody,
                            new TaggedCallback(3, this), new BannerDbHelper(27, this), 0);
                    jsonRequest.retryPolicy = new RetryPolicy(50000, 1.0f, 1);
                    C1_2.w(this.app, jsonRequest);
                } else {
                    this.progressBar.setVisibility(8);
                }
            } else {
                // When the school does not allow changes, the bar is hidden and an error dialog is
                // shown, with false passed to its OK button.
                this.progressBar.setVisibility(8);
                showMessage(getString(R.string.message_account_sorry_token_invalid_without_change_password_fnction), false);
            }
            // The keyboard is hidden after every save press, whether or not a request went out.
            View currentFocus2 = getCurrentFocus();
            if (currentFocus2 != null) {
                ((InputMethodManager) getSystemService("input_method")).hideSoftInputFromWindow(currentFocus2.getWindowToken(), 0);
            }
            return true;
        } else {
            return super.onOptionsItemSelected(menuItem);
        }
    }


}
