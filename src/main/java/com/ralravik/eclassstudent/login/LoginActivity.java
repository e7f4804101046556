/*
 * Runs the student login screen. onCreate wires the views, reads the launch extras, asks the web
 * service for the school list version, prefills any saved account and starts the logo slide
 * animations. Taps go through onClick, which opens the Google sign-in intent, shows an eKey prompt
 * when offline, or starts an AccountSyncTask with this activity as its callback. Results come back
 * through onStatusChanged, onSignInResult, onLoginSuccess, onLoginError and onActivityResult.
 * These either move on to MainActivity or show a toast and re-enable the form. The form is
 * disabled while a request runs, so each path that ends a request calls setFormEnabled(true).
 */
package com.ralravik.eclassstudent.login;

import app.database.AccountStore;
import app.database.MultiTypeHandler;
import app.database.StudentDatabase;
import app.zenvetia.adapter.ClickActionListener;
import app.ekey.EKeyFragment;
import app.groupmessage.MultiActionReceiver;
import app.torsatro.NumberInputFilter;
import onboard.ChainAnimationListener;
import onboard.ClickableLinkSpan;
import app.onboard.EKeyPromptDialogFragment;
import onboard.FocusListener;
import onboard.InputWatcher;
import onboard.LoginListener;
import onboard.LoginResponseListener;
import app.student.Item;
import app.student.SchoolInfo;
import app.sticker.StickerUtils;

import com.google.android.gms.tasks.Task;
import task.UiUpdateRunnable;


import animation.OffsetAnimationListener;


import sync.AccountSyncTask;
import sync.SyncCallback;

import compat.ReceiverRegistrar;

import image.ImageLoader;



import android.accounts.Account;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.Network;
import android.os.Build;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.coordinatorlayout.widget.CoordinatorLayout;


import app.callback.LoginCallback;

import com.ralravik.eclassstudent.R;
import com.ralravik.eclassstudent.includes.MyApplication;
import com.ralravik.eclassstudent.main.MainActivity;
import com.ralravik.eclassstudent.settings.FaqActivity;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.SignInButton;

import app.base.BaseActivity;

import app.network.RequestQueueHolder;

import app.network.RetryPolicy;

import app.request.JsonRequest;

import app.util.UrlBuilder;


import org.json.JSONException;
import org.json.JSONObject;

import pl.droidsonroids.gif.GifImageView;

/**
 * Acts as the single click listener for its own buttons and as the callback target of every
 * AccountSyncTask it starts, through loginTask.callback = this, so all outcomes drive the same
 * progress bar and form state.
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener, SyncCallback, LoginCallback {

    /**
     * Created in onCreate with this activity. onActivityResult hands Google sign-in results to it,
     * and onClick and onLoginError call its signInWithGoogle. Its first is cast to Activity to
     * host the sign-in intent.
     */
    public MultiTypeHandler signInHandler;
    public StudentDatabase studentDatabase;
    public RequestQueueHolder requestQueue;
    /**
     * Stays null when no account id arrives. onClick compares its code and label with the typed
     * school and username to decide between reusing it and building a new Item.
     */
    public Item savedItem;	//Account item loaded by the AppAccountID passed through intent
    public AccountStore accountStore;
    public MultiActionReceiver closeReceiver;
    public GifImageView helpGif;
    public TextView schoolNameText, termsText, footerLinkText, headerText, forgotPasswordText;
    public Button clearSchoolButton, clearUsernameButton, clearPasswordButton;
    public ImageButton loginButton;
    /**
     * Both offsets are fractions of the logo's own height, so -0.060 on a 200 px logo is a 12 px
     * shift upward. Because the two values are equal, both logos move the same way and the same
     * distance.
     */
    public final float upOffset = -0.060f;
    public final float downOffset = -0.060f;
    /**
     * Set to 0 in onCreate when DoAnimation is false, so the slide-in chains end on their first
     * frame and their end listeners still run.
     */
    public int animDuration = 1500; //Duration of the logo slide-in animations;
    public ImageView bottomLogo, topLogo;
    public ImageView backgroundImage, decorImage1, decorImage2, decorImage3;
    public TranslateAnimation bounceUp, upChain, bounceDown, downChain;
    public AnimationSet upSet, downSet;
    public ProgressBar progressBar;
    public EditText usernameField, passwordField;
    public RelativeLayout contentLayout, formLayout, googleSignInLayout;
    /**
     * Boxed, and assigned false before the extras are read so the !doAnimation test never unboxes
     * null.
     */
    public Boolean doAnimation;
    public SignInButton googleSignInButton;
    /**
     * Empty means no school came from the onboarding page; a non-empty value becomes the initial
     * school name.
     */
    public String onboardAuthSchool = "";
    public CoordinatorLayout coordinatorLayout;

    /**
     * Builds the screen in one pass, where order matters: animDuration must be adjusted before the
     * chain animations take it, and accountStore and studentDatabase must exist before
     * refreshGoogleVisibility runs for a saved account.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        com.bumptech.glide.d_2.k(this);
        setContentView(R.layout.activity_login);
        setTaskDescription(StickerUtils.createTaskDescription());

        int appAccountID = -1; //When no Intent is passed, the value will be -1;
        int accountStatus = -1; //login result, if failed, check the errorCode and show the appropriate error message
        contentLayout = this.findViewById(R.id.contentLayout);
        RelativeLayout bottomContentLayout = this.findViewById(R.id.bottomContentLayout);
        topLogo = this.findViewById(R.id.top_logo);
        schoolNameText = this.findViewById(R.id.school_text);
        usernameField = this.findViewById(R.id.username_field);
        passwordField = this.findViewById(R.id.password_field);
        loginButton =  this.findViewById(R.id.login_button);
        bottomLogo = this.findViewById(R.id.bottom_logo);
        headerText = this.findViewById(R.id.header_text);
        backgroundImage = this.findViewById(R.id.imageView_background);
        termsText = this.findViewById(R.id.terms_text);
        footerLinkText = this.findViewById(R.id.footer_link_text);
        decorImage1 = this.findViewById(R.id.decor_image1);
        decorImage2 = this.findViewById(R.id.decor_image2);
        decorImage3 = this.findViewById(R.id.decor_image3);
        progressBar = this.findViewById(R.id.loading_bar);
        clearSchoolButton = this.findViewById(R.id.delete_school);
        clearUsernameButton = this.findViewById(R.id.delete_username);
        clearPasswordButton = this.findViewById(R.id.delete_password);
        forgotPasswordText  = this.findViewById(R.id.forgot_password_text);
        helpGif = this.findViewById(R.id.help);
        formLayout = this.findViewById(R.id.formLayout);
        googleSignInLayout = this.findViewById(R.id.google_sign_in_layout);
        googleSignInButton = this.findViewById(R.id.googleSignInButton);
        coordinatorLayout = this.findViewById(R.id.coordinatorLayout);
        ImageView googleIcon = this.findViewById(R.id.google_icon);
        TextView tvSignature = this.findViewById(R.id.tvSignature);
        tvSignature.setText("v1.38.2.a.pro.26.04.28");
        // Without extras the -1 sentinels stay, so no saved account is loaded and no error toast
        // is shown.
        Bundle extrasAuto = getIntent().getExtras();
        doAnimation = false;
        // Safely get values from intent,
        if (extrasAuto != null) {
            // Get Boolean for doAnimation with a default value of false,
            doAnimation = extrasAuto.getBoolean("DoAnimation");
            // Get AppAccountID with a default value of -1,
            appAccountID = extrasAuto.getInt("AppAccountID", -1);
            // Get AccountStatus with a default value of -1,
            accountStatus = extrasAuto.getInt("AccountStatus", -1);
            onboardAuthSchool = extrasAuto.getString("OnboardPageAuthorizationSchool", "");
        }
        // With animations off, the chains still start but run for 0 ms.
        if (!doAnimation)
            animDuration = 0;

        // customMargin changes formLayout's own params in place. Setting them back makes the view
        // lay out again with the new margins.
        formLayout.setLayoutParams(customMargin());

        // getTextSize returns pixels while setTextSize(float) takes sp, so dividing by
        // scaledDensity makes the school text match the username field. For example, 42 px at a
        // scaledDensity of 3.0 becomes 14 sp.
        schoolNameText.setTextSize(usernameField.getTextSize()/getApplicationContext().getResources().getDisplayMetrics().scaledDensity);

        //set the default school code from onboard page.
        if (!onboardAuthSchool.equals("")) {
            schoolNameText.setText(onboardAuthSchool);
        }

        topLogo.setImageResource(R.drawable.pro_180dp_logo);
        bottomLogo.setImageResource(R.drawable.pro_180dp_logo);
        String termsOfUse = getString(R.string.terms_of_use);
        String privacyPolicy = getString(R.string.privacy_policy);
        // Both link phrases are embedded in this sentence. The span offsets below come from
        // searching it with indexOf, so each phrase must occur in the formatted text, and only its
        // first occurrence is linked.
        String agreeTerms = String.format(getString(R.string.agree_terms), termsOfUse, privacyPolicy);

        SpannableString spannableString = new SpannableString(agreeTerms);


        // Apply ClickableSpan for "Terms of Use"
        int startTermsOfUse = agreeTerms.indexOf(termsOfUse);
        ClickableLinkSpan termsClickableSpan = new ClickableLinkSpan( LoginActivity.this,1);
        // The end offset is exclusive. A phrase found at index 10 with length 12 gives a span over
        // characters 10 to 21.
        int endTermsOfUse = startTermsOfUse + termsOfUse.length();
        spannableString.setSpan(termsClickableSpan, startTermsOfUse, endTermsOfUse, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // Apply ClickableSpan for "Privacy Policy"
        int startPrivacyPolicy = agreeTerms.indexOf(privacyPolicy);
        ClickableLinkSpan privacyClickableSpan = new ClickableLinkSpan( LoginActivity.this,0);
        int endPrivacyPolicy = startPrivacyPolicy + privacyPolicy.length();
        spannableString.setSpan(privacyClickableSpan, startPrivacyPolicy, endPrivacyPolicy, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);


        // LinkMovementMethod lets taps on the clickable span ranges reach their handlers; without
        // it the spans would only be drawn.
        termsText.setMovementMethod(LinkMovementMethod.getInstance());
        termsText.setText(spannableString, TextView.BufferType.SPANNABLE);
        termsText.setLinkTextColor(Color.BLACK); // Set the color for the links
        termsText.setHighlightColor(Color.TRANSPARENT); // Set the highlight color

        footerLinkText.setLinkTextColor(Color.WHITE);
        footerLinkText.setHighlightColor(Color.TRANSPARENT);

        //Version checking of school list.
        int version;

        //Load the local school list version from Preference
        SharedPreferences prefs = getSharedPreferences("MyPrefsFile", 0);
        //return 0 if not found
        version = prefs.getInt("SCHOOLVERSION", 0);

        JSONObject jsonBody;
        JSONObject requestJson = new JSONObject();
        //Sending the version of local school data.
        try {
            // The body carries the locally stored list version, which is 0 on first run because
            // that is the preference default, plus fixed app name, OS and region fields.
            requestJson.put("RequestMethod", "getSchoolListVersionWithNewSchoolData");
            requestJson.put("AppSchoolListVersion" , version);
            requestJson.put("AppName", "StudentApp");
            requestJson.put("AppOS", "Android");
            requestJson.put("AppRegion", "TW");
            jsonBody = requestJson;
        } catch (JSONException e) {
            e.printStackTrace();
            // If building the body throws, the request is still queued, but with a null body.
            jsonBody =null;
        }
        JsonRequest request2 = new JsonRequest("https://schoolapps.example/webserviceapi/", jsonBody, new LoginResponseListener(this), new LoginListener(this), 0);
        request2.retryPolicy = new RetryPolicy(20000, 1.0f, 1);
        // The school list request goes through the shared singleton queue, which the requestQueue
        // field below also holds for the login task.
        RequestQueueHolder.getInstance(getApplicationContext()).add(request2);

        // This same queue instance is handed to every AccountSyncTask started from this activity.
        requestQueue = RequestQueueHolder.getInstance(this);
        accountStore = new AccountStore(getApplicationContext());

        studentDatabase = new StudentDatabase(getApplicationContext(), 4);
        signInHandler = new MultiTypeHandler(this);


        // One onClick handles all of these views by id, so a new button registered here also needs
        // a case there.
        loginButton.setOnClickListener(this);
        clearSchoolButton.setOnClickListener(this);
        clearUsernameButton.setOnClickListener(this);
        clearPasswordButton.setOnClickListener(this);
        forgotPasswordText.setOnClickListener(this);
        googleSignInButton.setOnClickListener(this);
        signInHandler.second = this;

        // bounceUp starts and ends at upOffset, so it holds the view at the shifted position
        // instead of moving it. It repeats once a second without end.
        bounceUp = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, upOffset,
                Animation.RELATIVE_TO_SELF, upOffset);
        bounceUp.setDuration(1000);
        bounceUp.setRepeatCount(Animation.INFINITE);
        // upChain slides from the resting position to upOffset over animDuration, and its listener
        // runs when the slide ends.
        upChain = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, upOffset);
        upChain.setDuration(animDuration);
        upChain.setAnimationListener(new OffsetAnimationListener(this,2));

        // Define animation for moving up and down
        bounceDown = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, downOffset,
                Animation.RELATIVE_TO_SELF, downOffset);
        bounceDown.setDuration(1000);
        bounceDown.setRepeatCount(Animation.INFINITE);
        // downChain ends at downOffset, where bounceDown also starts and ends, so this holding set
        // continues from exactly where the slide stops.
        AnimationSet bounceDownSet = new AnimationSet(false); // false means don't share interpolators
        bounceDownSet.addAnimation(bounceDown);

        downChain = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, downOffset);
        downChain.setDuration(animDuration);
        downChain.setAnimationListener(new ChainAnimationListener(this,bounceDownSet));

        // The sets are started only at the end of onCreate, after the logos have their final
        // padding and scale.
        upSet = new AnimationSet(false); // false means don't share interpolators
        upSet.addAnimation(upChain);

        downSet = new AnimationSet(false);
        downSet.addAnimation(downChain);
        helpGif.setOnClickListener(this); //FAQ page

        // Each listener class takes an index, 0 for the username field and 1 for the password
        // field, so one class serves both fields.
        usernameField.setOnFocusChangeListener(new FocusListener(this,0));
        passwordField.setOnFocusChangeListener(new FocusListener(this,1));
        schoolNameText.setOnClickListener(new ClickActionListener(16,this));
        usernameField.addTextChangedListener(new InputWatcher(this,0));
        passwordField.addTextChangedListener(new InputWatcher(this,1));
        // setFilters replaces any filters set in the layout, so the username field keeps only this
        // one.
        InputFilter[] filters = new InputFilter[1];
        filters[0] = new NumberInputFilter(1);
        usernameField.setFilters(filters);

        //If an account ID was passed through Intent, get the saved account item by it;
        if(appAccountID != -1) {
            savedItem = accountStore.getAccount(appAccountID);
        } else {
            savedItem = null;
        }
        // The saved account's school, username and password are filled in, so the user can log in
        // again without typing.
        if(savedItem != null) {
            SchoolInfo schoolItem = accountStore.getSchoolInfo(savedItem.code);
            String schoolName;
            // Only the exact tag "en" picks the English name. Any other tag, including a regional
            // English tag, uses the Chinese name.
            if(StickerUtils.currentLanguageTag().equals("en"))
                schoolName = schoolItem.englishName;
            else
                schoolName = schoolItem.chineseName;

            schoolNameText.setText(schoolName);
            usernameField.setText(savedItem.label);
            passwordField.setText(savedItem.detail);

            // Passing the school already found skips the name lookup. Only the Google button is
            // refreshed here; the forgot-password link keeps its layout visibility.
            refreshGoogleVisibility(schoolItem,schoolName);
        }
        // A status passed in by the launching screen is shown through the same message table as
        // login errors.
        if(accountStatus != -1) {
            showErrorToast(accountStatus);
        }

        // The display's pixel size, together with the density below, selects the logo padding and
        // scale.
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);

        float DpiDensity = getResources().getDisplayMetrics().density;
        //Change padding size of logos according to different screen sizes, using a ratio of paddingTop:Screen height
        float padding = 0.115f;
        // The branches are tested in order, so the large-screen test wins over the density tests.
        // A 1600 x 2560 screen at density 2 gets 2560 * 0.115 + 200 = 494 px of top padding and
        // scale 1.3.
        float scale = 1;

        //Large screens
        if((dm.heightPixels > 2000) && (dm.widthPixels > 1500) && ( DpiDensity <= 3 ) ) {
            padding = 0.115f;

            bottomLogo.setPadding(0, (int) (dm.heightPixels * padding + 200), 0, 0);
            topLogo.setPadding(0, (int) (dm.heightPixels * padding + 200), 0, 0);
            scale = 1.3f;
        } else if (DpiDensity <= 1.5) {
            //small screen
            padding = 0.05f;
            bottomLogo.setPadding(0,(int) (dm.heightPixels * padding ), 0, 0);
            topLogo.setPadding(0,(int) (dm.heightPixels * padding ), 0, 0);
            scale = 1.6f;
        } else if ( (DpiDensity <= 2) && (dm.heightPixels <= 1280) ) {
            padding = 0.005f;
            bottomLogo.setPadding(0, (int) (dm.heightPixels * padding), 0, 0);
            topLogo.setPadding(0,(int) (dm.heightPixels * padding), 0, 0);
            scale = 1.2f;
        } else if ( (DpiDensity <= 2) && (dm.heightPixels <= 1440) ) {
            padding = 0.1f;
            bottomLogo.setPadding(0, (int) (dm.heightPixels * padding ), 0, 0);
            topLogo.setPadding(0, (int) (dm.heightPixels * padding ), 0, 0);
            scale = 1.55f;
        } else if ( (DpiDensity <= 3) && (dm.heightPixels <= 2560) ) {
            padding = 0.15f;
            bottomLogo.setPadding(0, (int) (dm.heightPixels * padding), 0, 0);
            topLogo.setPadding(0,(int) (dm.heightPixels * padding), 0, 0);
            scale = 1.8f;
        } else if ( (DpiDensity <= 3) ){
            bottomLogo.setPadding(0, (int) (dm.heightPixels * padding ), 0, 0);
            topLogo.setPadding(0,(int) (dm.heightPixels * padding ), 0, 0);
            scale = 1.9f;
        } else {
            //Density above 3.0
            padding = 0.1f;
            bottomLogo.setPadding(0, (int) (dm.heightPixels * padding ), 0, 0);
            topLogo.setPadding(0, (int) (dm.heightPixels * padding ), 0, 0);
            scale = 1.8f;
        }
        // The scale pivots on the view centre by default, so the logo grows in every direction
        // around its padded position.
        topLogo.setScaleX(scale);
        topLogo.setScaleY(scale);
        bottomLogo.setScaleX(scale);
        bottomLogo.setScaleY(scale);

        closeReceiver = new MultiActionReceiver(10, this); //Receiver for the CloseApplication broadcast;
        IntentFilter filter;
        filter = new IntentFilter("com.ralravik.eclassstudent.CloseApplication");
        // Android requires receivers registered at runtime on API 34 and above to state whether
        // they are exported, so registration goes through ReceiverRegistrar there and through
        // registerReceiver below that level.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            ReceiverRegistrar.register(this, closeReceiver, filter);
        } else {
            registerReceiver(closeReceiver, filter);
        }
        progressBar.setVisibility(View.GONE);
        // Both chains shift their logo upward by the same fraction, because upOffset and
        // downOffset are equal.
        topLogo.startAnimation(downSet);
        bottomLogo.startAnimation(upSet);
        TextView versionText = findViewById(R.id.tvSignature);
        if (versionText != null && android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            // Only posted on API 31 and later. post queues the runnable on the view's UI thread
            // message queue.
            versionText.post(new UiUpdateRunnable(this, versionText, 17, false));
        }
        googleSignInButton.setSize(SignInButton.SIZE_STANDARD);

        // The button's first child is its visible content. Its padding is set to the smaller
        // horizontal side on both sides, so left 24 and right 12 become 12 and 12.
        View googleButtonContent = googleSignInButton.getChildAt(0);
        int horizontalPadding = Math.min(googleButtonContent.getPaddingLeft(), googleButtonContent.getPaddingRight());
        googleButtonContent.setPadding(horizontalPadding,
                googleButtonContent.getPaddingTop(),
                horizontalPadding, googleButtonContent.getPaddingBottom());
        // The label is replaced only when that child is a TextView; otherwise the button keeps its
        // own text.
        if (googleButtonContent instanceof TextView){
            ((TextView) googleButtonContent).setText(getString(R.string.sign_in_with_google));
        }
    }

    /**
     * Applies fixed dp margins (left 20, top 15, right 20, bottom 25) to the form layout.
     */
    private RelativeLayout.LayoutParams customMargin () {
        // The cast needs formLayout to sit in a RelativeLayout. The right margin reuses
        // leftMargin, so the form is inset 20 dp on both sides, and each dp value is converted to
        // pixels for the current screen.
        ViewGroup.MarginLayoutParams margin = (RelativeLayout.LayoutParams) formLayout.getLayoutParams();

        int leftMargin = 20;
        int topMargin = 15;
        int buttonMargin = 25;
        margin.setMargins(StickerUtils.dpToPx(getApplicationContext(), leftMargin)
                , StickerUtils.dpToPx(getApplicationContext(), topMargin)
                , StickerUtils.dpToPx(getApplicationContext(), leftMargin)
                , StickerUtils.dpToPx(getApplicationContext(), buttonMargin));

        return (RelativeLayout.LayoutParams) margin;
    }

    @Override
    public final void onDestroy() {
        // Undoes the receiver registration made near the end of onCreate, so the receiver does not
        // outlive the activity.
        super.onDestroy();
        unregisterReceiver(closeReceiver);
    }

    /**
     * Result 0 ends the busy state. Result 2 starts a new AccountSyncTask for the typed username
     * and password, with type "S" and mode 1, and leaves the form disabled until that task reports
     * back. Any other result is ignored.
     */
    @Override
    public final void onStatusChanged(int result) {
        if(result == 0) {
            progressBar.setVisibility(View.GONE);
            setFormEnabled(true);
        } else if(result == 2) {
            SchoolInfo si = null;
            // The school comes from the name currently in the field, so the login targets whatever
            // school is displayed when this callback runs.
            String schoolName = schoolNameText.getText().toString();
            si = accountStore.findSchoolByName(schoolName);
            if (si == null) {
                si = accountStore.findSchoolByName(schoolName);
            }

            Item loginItem = new Item(usernameField.getText().toString(), passwordField.getText().toString(), "S", si.schoolCode, 0);
            AccountSyncTask loginTask = new AccountSyncTask(loginItem, si, requestQueue, (MyApplication)(getApplicationContext()), 1);
            loginTask.callback = this;
            loginTask.start(false,false);
        }
    }

    /**
     * A new token starts a token login: the Item has an empty username and password and status 1,
     * and the task carries loginType 1 and the token. Without a new token the busy state simply
     * ends. The result argument is not read.
     */
    @Override
    public final void onSignInResult(int result, String token, boolean isNewToken) {
        Item loginItem ;
        if(isNewToken) {
            SchoolInfo si = null;
            String schoolName = schoolNameText.getText().toString();
            si = accountStore.findSchoolByName(schoolName);
            if (si == null) {
                si = accountStore.findSchoolByName(schoolName);
            }

            loginItem = new Item("", "", "S", si.schoolCode, 1);
            AccountSyncTask loginTask =  new AccountSyncTask(loginItem, si, requestQueue, (MyApplication)(getApplicationContext()), 1);
            loginTask.loginType = 1;
            loginTask.loginToken = token;
            loginTask.callback = this;
            loginTask.start(false, false);
        } else {
            progressBar.setVisibility(View.GONE);
            setFormEnabled(true);
        }
    }

    /**
     * <p>refresh the visibility of forgot password button.</p>
     * <p>school ldap is the condition to set the visibility of forgot password button.</p>
     *
     * @param schoolName name of the school to look up
     */
    public final void refreshLdapVisibility (String schoolName) {
        // The school database flag takes priority: "1" hides the forgot-password link and any
        // other value shows it. Only when the flag is missing does the per-school preference
        // decide. Its key is schoolCode + "_ldapClient" (for code ABC, "ABC_ldapClient"), and it
        // defaults to "0", which shows the link.
        SchoolInfo schoolItem = null;
        schoolItem = accountStore.findSchoolByName(schoolName);
        if(schoolItem == null) {
            schoolItem = accountStore.findSchoolByName(schoolName);
        }
        String ldap = studentDatabase.getSchoolFlag(schoolItem.schoolCode,"LDAP");

        if(ldap != null) {
            if(ldap.equals("1")) {
                forgotPasswordText.setVisibility(View.GONE);
            }
            else {
                forgotPasswordText.setVisibility(View.VISIBLE);
            }
        } else {
            SharedPreferences prefs = getApplicationContext().getSharedPreferences("MyPrefsFile", MODE_PRIVATE);
            String localLdap = prefs.getString(schoolItem.schoolCode+"_ldapClient","0");
            if(localLdap.equals("1")) {
                forgotPasswordText.setVisibility(View.GONE);
            }
            else {
                forgotPasswordText.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * <p>refresh the visibility of google sign in button.</p>
     * <p>school google sync is the condition to set the visibility of google sign in button.</p>
     *
     * @param schoolItem If null, it is looked up by schoolName.
     * @param schoolName Name used to look up the school when schoolItem is null.
     */
    public final void refreshGoogleVisibility (SchoolInfo schoolItem, String schoolName) {
        // A caller that already holds the SchoolInfo passes it to skip the name lookup;
        // onActivityResult passes null.
        if(schoolItem == null) {
            schoolItem = accountStore.findSchoolByName(schoolName);
            if (schoolItem == null) {
                schoolItem = accountStore.findSchoolByName(schoolName);
            }
        }
        // The "Google" flag must be exactly "1" to show the sign-in layout. Any other value, or a
        // missing flag, hides it, with no preference fallback as in refreshLdapVisibility.
        String ldap = studentDatabase.getSchoolFlag(schoolItem.schoolCode,"Google");

        if(ldap != null) {
            if(ldap.equals("1")) {
                googleSignInLayout.setVisibility(View.VISIBLE);
            } else {
                googleSignInLayout.setVisibility(View.GONE);
            }
        } else {
            googleSignInLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Toggles only the school text, the two input fields and the login button; the Google button,
     * help image and forgot-password link stay clickable. Disabled text switches to the
     * black_overlay colour.
     */
    public final void setFormEnabled (boolean boo) {
        schoolNameText.setEnabled(boo);
        usernameField.setEnabled(boo);
        passwordField.setEnabled(boo);
        loginButton.setEnabled(boo);

        if(boo) {
            schoolNameText.setTextColor(Color.BLACK);
            usernameField.setTextColor(Color.BLACK);
            passwordField.setTextColor(Color.BLACK);
        } else {
            schoolNameText.setTextColor(getResources().getColor(R.color.black_overlay));
            usernameField.setTextColor(getResources().getColor(R.color.black_overlay));
            passwordField.setTextColor(getResources().getColor(R.color.black_overlay));
        }
    }

    /**
     * Maps a result code to a message: 2 is the account error, 3 the network error and 4 the
     * duplicate id error. For 7 and 8 the text depends on whether allowedSources contains "TW".
     * Codes outside this table keep the empty string and still reach Toast.makeText.
     */
    public final void showErrorToast(int errorCode) {
        String toastString = "";
        switch (errorCode) {
            case 2: {
                toastString = getString(R.string.account_error);
                break;
            }
            case 3: {
                toastString = getString(R.string.net_error);
                break;
            }
            case 4: {
                toastString = getString(R.string.duplicate_id_error);
                break;
            }
            case 7: {
                if(MyApplication.allowedSources.contains("TW")) {
                    toastString = getString(R.string.tw_tel_connect_method);
                } else {
                    toastString = getString(R.string.tw_email_connect_method);
                }
                break;
            }
            case 8: {
                if(MyApplication.allowedSources.contains("TW")) {
                    toastString = getString(R.string.registration_title);
                } else {
                    toastString = getString(R.string.registration_cn_title);
                }
                break;
            }
        }
        Toast.makeText(getApplicationContext(), toastString, Toast.LENGTH_LONG).show();
    }

    @Override
    public final void onLoginSuccess(int appAccountID, int appStudentID, int accountStatus) {
        if(accountStatus == 1) {
            Intent auto = new Intent(LoginActivity.this, MainActivity.class);	// Intent to launch MainActivity;
            Bundle extrasAuto = new Bundle();									//Set the bundle to pass to the intent;
            extrasAuto.putInt("AppAccountID", appAccountID);					// set account id for reference
            extrasAuto.putInt("AppStudentID", appStudentID);					// set student id for reference
            extrasAuto.putInt("AccountStatus", accountStatus);					// set account status for reference
            auto.putExtras(extrasAuto);// Pass bundle through intent;
            startActivity(auto);
            // Called right after startActivity, so this fade replaces the default transition for
            // the switch.
            overridePendingTransition(R.anim.no_movement, R.anim.fade_out);
            finish();
        } else {
            progressBar.setVisibility(View.GONE);
            setFormEnabled(true);
        }
    }

    @Override
    public final void onLoginError(int appAccountID, int errorCode) {
        GoogleSignInAccount googleSignInAccount = GoogleSignIn.getLastSignedInAccount((Activity) signInHandler.first);
        String id = (googleSignInAccount != null) ? googleSignInAccount.getIdToken() : "";
        if(!id.equals("")) {
            signInHandler.signInWithGoogle(0);
        }
        showErrorToast(errorCode);
        progressBar.setVisibility(View.GONE);
        setFormEnabled(true);
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(resultCode == 1) {
            String schoolName = data.getStringExtra("school_name");
            schoolNameText.setText(schoolName);
            refreshLdapVisibility(schoolName);
            refreshGoogleVisibility(null,schoolName);
        }
        switch(requestCode){
            case 4: {
                EKeyFragment existingFragment = (EKeyFragment) getSupportFragmentManager().findFragmentByTag("EKeyFragment");
                // The result is forwarded only while the fragment is found and visible; otherwise
                // it is dropped.
                if (existingFragment != null && existingFragment.isVisible()) {
                    existingFragment.onActivityResult(requestCode, resultCode, data);
                }
                break;
            }
            case 5: {
                // Read the Google sign-in result from the returned intent. The task succeeds only
                // when the status check passes and an account is present.
                Task task = GoogleSignIn.getSignedInAccountFromIntent(data);
                signInHandler.handleSignInResult(task);
                break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Hide the keyboard if a view has focus:
        View view = this.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager)this.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
        switch(v.getId()) {
            case R.id.delete_school: {
                schoolNameText.setText("");
                break;
            }
            case R.id.delete_username: {
                usernameField.setText("");
                break;
            }
            case R.id.delete_password: {
                passwordField.setText("");
                break;
            }
            case R.id.googleSignInButton: {
                ConnectivityManager connMgr = (ConnectivityManager) getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
                Network network = connMgr.getActiveNetwork();

                // Google sign-in needs an active network. After the intent starts, the form stays
                // disabled until a sign-in or login callback above re-enables it.
                if(network!=null) {
                    progressBar.setVisibility(View.VISIBLE);
                    MultiTypeHandler handler = signInHandler;
                    // Build the sign-in options from the default options with the server client id
                    GoogleSignInOptions options = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                            .requestIdToken("YOUR_SERVER_CLIENT_ID.apps.googleusercontent.com").requestEmail().build();
                    Activity hostActivity = (Activity) handler.first;
                    // Pick the sign-in intent matching the available implementation
                    Intent intent = GoogleSignIn.getClient(hostActivity.getApplicationContext(), options).getSignInIntent();
                    // Request code 5 matches the onActivityResult case that passes the returned
                    // intent to signInHandler.
                    hostActivity.startActivityForResult(intent, 5);
                    setFormEnabled(false);
                } else {
                    Toast.makeText(this, getString(R.string.net_error), Toast.LENGTH_LONG).show();
                }
                break;
            }
            case R.id.login_button: {
                String account, password;
                // The busy state starts before any checks, so each early exit below restores the
                // progress bar and the form itself.
                progressBar.setVisibility(View.VISIBLE);
                setFormEnabled(false);
                account = usernameField.getText().toString();
                password = passwordField.getText().toString();
                String schoolName = schoolNameText.getText().toString();
                SharedPreferences prefs = getApplicationContext().getSharedPreferences("MyPrefsFile", MODE_PRIVATE);
                // False unless a permanently valid eKey was recorded in the shared preferences.
                boolean isContain = prefs.getBoolean("isContainForeverValidEKey", false);
                //Offline with a permanently valid eKey: show the eKey prompt
                ConnectivityManager connMgr = (ConnectivityManager) getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
                Network network = connMgr.getActiveNetwork();
                // Being offline with a permanently valid eKey only shows the prompt. The school
                // lookup and login attempt below are skipped.
                if(network==null && isContain) {
                    EKeyPromptDialogFragment dialog = new EKeyPromptDialogFragment();
                    dialog.loginHost = new LoginResponseListener(this);
                    dialog.show(this.getSupportFragmentManager(), null);
                    progressBar.setVisibility(View.GONE);
                    setFormEnabled(true);
                    break;
                }
                SchoolInfo si = accountStore.findSchoolByName(schoolName);
                if(si == null) {
                    si = accountStore.findSchoolByName(schoolName);
                }
                // An unresolved school name shows the no-student message and ends the busy state
                // without starting a login.
                if(si==null) {
                    String toastString = getString(R.string.no_student_error);
                    Toast.makeText(getApplicationContext(), toastString, Toast.LENGTH_LONG).show();
                    progressBar.setVisibility(View.GONE);
                    setFormEnabled(true);
                } else {
                    // Both username and password must be non-empty; otherwise the same no-student
                    // message is shown.
                    if(!account.equals("") && !password.equals("")) {
                        // A saved account is reused only when both the school code and the
                        // username match it. A status of 1 sends that login through Google sign-in
                        // instead.
                        if(savedItem!=null && si.schoolCode.equals(savedItem.code) && account.equals(savedItem.label)) {
                            if(savedItem.status == 1) {
                                this.signInHandler.signInWithGoogle(2);
                            } else{
                                // The saved item takes the newly typed password and runs with mode
                                // 2 and start(false, true), while a new account uses mode 1.
                                savedItem.detail = password;
                                AccountSyncTask loginTask = new AccountSyncTask(savedItem, si, requestQueue, (MyApplication)(getApplicationContext()), 2);
                                loginTask.callback = this;
                                loginTask.start(false,true);
                            }
                        } else {
                            // A saved account with status 1 still routes to Google sign-in even
                            // when the typed school or username differ from it.
                            if(savedItem != null && savedItem.status == 1) {
                                this.signInHandler.signInWithGoogle(2);
                            } else {
                                // New accounts are built with type "T" and status 0, unlike the
                                // "S" item built in onStatusChanged.
                                Item loginItem = new Item(account, password, "T", si.schoolCode, 0);
                                AccountSyncTask loginTask = new AccountSyncTask(loginItem, si, requestQueue, (MyApplication)(getApplicationContext()), 1);
                                loginTask.callback = this;
                                loginTask.start(false,true);
                            }
                        }
                    } else {
                        String toastString = getString(R.string.no_student_error);
                        Toast.makeText(getApplicationContext(), toastString, Toast.LENGTH_LONG).show();
                        progressBar.setVisibility(View.GONE);
                        setFormEnabled(true);
                    }
                }
                break;
            }
            case R.id.help: {
                Intent intent = new Intent(LoginActivity.this, FaqActivity.class);
                LoginActivity.this.startActivity(intent);
                break;
            }
            case R.id.forgot_password_text: {
                // Check if the schoolNameText is empty
                if (schoolNameText.getText().toString().equals("")) {
                    String toastString = getString(R.string.no_student_error);
                    Toast.makeText(getApplicationContext(), toastString, Toast.LENGTH_LONG).show();
                } else {
                    // Disable the forgotPasswordText button while the request is processing
                    forgotPasswordText.setEnabled(false);

                    JSONObject jsonBody;
                    JSONObject requestJson = new JSONObject();
                    try {
                        // The method name is nested under "eClassRequest", giving
                        // {"eClassRequest":{"RequestMethod":"ForgetPasswordVersion"}}.
                        JSONObject childJson = new JSONObject();
                        childJson.put("RequestMethod", "ForgetPasswordVersion");
                        requestJson.put("eClassRequest", childJson);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    jsonBody = requestJson;
                    jsonBody.toString();
                    SchoolInfo si;
                    si = accountStore.findSchoolByName(schoolNameText.getText().toString());
                    if(si==null) {
                        si = accountStore.findSchoolByName(schoolNameText.getText().toString());
                    }
                    if(si==null) {
                        String toastString = getString(R.string.no_student_error);
                        Toast.makeText(getApplicationContext(), toastString, Toast.LENGTH_LONG).show();
                        // Enable the forgotPasswordText button in case of an error
                        forgotPasswordText.setEnabled(true);
                    } else {
                        // Sent to the school's own url joined with the eclassappapi path rather
                        // than to the shared web service. On this path the link stays disabled,
                        // since nothing in this method enables it again after queuing.
                        JsonRequest request = new JsonRequest(UrlBuilder.build(new StringBuilder(), si.url, "eclassappapi/index.php"), jsonBody, new LoginListener(this), new ImageLoader(29, this), 0);
                        request.retryPolicy = new RetryPolicy(20000, 1.0f, 1);
                        // Added through getRequestQueue() on the singleton holder, whereas
                        // onCreate adds its request straight to the holder.
                        RequestQueueHolder.getInstance(getApplicationContext()).getRequestQueue().add(request);
                    }
                }
                break;
            }
        }
    }
}
