/*
 * Presents the notification step of onboarding in one of two layouts, chosen by the IsAuthorized
 * extra. One is an allow prompt with the authorization button; the other is a
 * disabled-notifications notice with an illustration and a guide button. The view with id
 * button_next is the main action in both layouts, and its label is set per mode. All three buttons
 * get click handlers after the layout is chosen. The first two are OnboardButtonListener instances
 * given this activity and the indexes 0 and 1.
 */
package com.ralravik.eclassstudent.login;

import app.base.BaseActivity;
import app.groupmessage.ClickAction;
import app.onboard.OnboardButtonListener;
import app.sticker.StickerUtils;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralravik.eclassstudent.R;

public class OnboardPageAuthorizationMessageActivity extends BaseActivity {
    public TextView titleTextView;
    public TextView messagetextView;
    public TextView noteTextView;
    public RelativeLayout authorizationRelativeLayout;
    public ImageView unauthorizationImageView;
    public LinearLayout layoutBottom;
    public Button authorizationButton;
    public Button deauthorizationButton;
    public Button authorizationHelpButton;
    public SharedPreferences preferences;
    public int stepCount;
    public Boolean isAuthorized;
    public String schoolName;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setContentView(R.layout.activity_onboard_page_authorization_message);
	setTaskDescription(StickerUtils.createTaskDescription());
	StickerUtils.applySavedLanguage(this);
	Bundle extras = getIntent().getExtras();
	if (extras != null) {
	    // Missing keys fall back to -1 for StepCount and true for IsAuthorized. stepCount and
	    // schoolName are only stored here; onCreate does not read them.
	    this.stepCount = extras.getInt("StepCount", -1);
	    this.isAuthorized = Boolean.valueOf(extras.getBoolean("IsAuthorized", true));
	    this.schoolName = extras.getString("SchoolName", "");
	}
	// The same MyPrefsFile store the loading screen uses, kept on a field.
	this.preferences = getSharedPreferences("MyPrefsFile", 0);
	RelativeLayout layoutTop = findViewById(R.id.layoutTop);
	this.titleTextView = findViewById(R.id.titleTextView);
	this.messagetextView = findViewById(R.id.messagetextView);
	this.noteTextView = findViewById(R.id.noteTextView);
	this.authorizationRelativeLayout = findViewById(R.id.authorizationRelativeLayout);
	this.unauthorizationImageView = findViewById(R.id.unauthorizationImageView);
	this.layoutBottom = findViewById(R.id.layoutBottom);
	this.authorizationButton = findViewById(R.id.authorizationButton);
	this.deauthorizationButton = findViewById(R.id.button_next);
	this.authorizationHelpButton = findViewById(R.id.authorizationHelpButton);
	if (this.isAuthorized.booleanValue()) {
	    this.titleTextView.setText(getResources().getString(R.string.allow_student_app_notifications));
	    this.messagetextView.setText(getResources().getString(R.string.tap_allow_to_receive_messages_and_announcements_from_your_children_s_school));
	    this.noteTextView.setText(getResources().getString(R.string.you_can_change_the_notification_settings_in_any_time));
	    this.deauthorizationButton.setText(getResources().getString(R.string.disallow_student_app_notifications));
	    this.authorizationRelativeLayout.setVisibility(View.VISIBLE);
	    this.unauthorizationImageView.setVisibility(View.GONE);
	    this.authorizationHelpButton.setVisibility(View.GONE);
	    this.authorizationButton.setVisibility(View.VISIBLE);
	} else {
	    // In this branch noteTextView is not set, so it keeps the text the layout gives it.
	    this.titleTextView.setText(getResources().getString(R.string.message_notifications_are_disabled));
	    this.messagetextView.setText(getResources().getString(R.string.tap_the_guide_below_to_allow_notifications));
	    this.deauthorizationButton.setText(getResources().getString(R.string.guide_to_allow_notifications));
	    // setTextSize with a float uses sp units, so the message is 17 sp in this layout only.
	    this.messagetextView.setTextSize(17.0f);
	    this.authorizationRelativeLayout.setVisibility(View.GONE);
	    this.unauthorizationImageView.setVisibility(View.VISIBLE);
	    // INVISIBLE keeps the help button's space in the layout, unlike GONE in the allowed
	    // layout. The button still receives its listener below.
	    this.authorizationHelpButton.setVisibility(View.INVISIBLE);
	    this.authorizationButton.setVisibility(View.GONE);
	}
	this.authorizationButton.setOnClickListener(new OnboardButtonListener(this, 0));
	this.deauthorizationButton.setOnClickListener(new OnboardButtonListener(this, 1));
	// The help button's ClickAction is built without a reference to this activity.
	this.authorizationHelpButton.setOnClickListener(new ClickAction(2));
    }

    @Override
    public final void onDestroy() {
	super.onDestroy();
    }
}
