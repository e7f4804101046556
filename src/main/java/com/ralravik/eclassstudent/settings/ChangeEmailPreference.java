/*
 * Provides a dialog preference for changing the student's email. The XML constructor loads the
 * account, school and student records from the local stores, using the IDs saved in MyPrefsFile.
 * onCreateDialogView then builds the form from a layout chosen by source. The dialog's own title
 * and its positive and negative buttons are suppressed, so the layout's cancel and yes buttons,
 * handled by ChangeEmailClickListener, together with a SearchTextWatcher on the email field, drive
 * the interaction.
 */
package com.ralravik.eclassstudent.settings;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.DialogPreference;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.ralravik.eclassstudent.R;
import com.ralravik.eclassstudent.includes.MyApplication;

import app.api.ApiClient;
import app.database.AccountStore;
import app.database.StudentInfoDao;
import app.groupmessage.SearchTextWatcher;
import app.payment.PaymentRequestBuilder;
import settingsui.ChangeEmailClickListener;
import app.student.Item;
import app.student.SchoolInfo;
import app.student.StudentInfo;

/**
 * ChangeEmailPreference is to support a custom dialog for changing email address.
 */
public class ChangeEmailPreference extends DialogPreference {

	public EditText email;
	public Button yesButton;
	public MyApplication app;
	public PaymentRequestBuilder mHelper;
	public ApiClient mClient;
	public StudentInfoDao stdDAO;
	public StudentInfo studentList;
	public SchoolInfo account;
	/**
	 * Fallback used for both IDs when MyPrefsFile has no stored value.
	 */
	public static final int defaultValue = 0;
	public String displayName;

	@Override
	public void onBindView(View view) {
		super.onBindView(view);

		TextView title = (TextView) view.findViewById(R.id.title);
		title.setText(2131951775);

		TextView summary = (TextView) view.findViewById(R.id.summary);
		summary.setVisibility(View.GONE);
	}

	/**
	 * This constructor and the two below leave the data fields unset; only the AttributeSet-only
	 * constructor, used when inflating from XML, fills them.
	 */
	public ChangeEmailPreference(Context context) {
		super(context);
	}

	public ChangeEmailPreference(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
		super(context, attrs, defStyle, defStyleRes);
	}

	public ChangeEmailPreference(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public ChangeEmailPreference(Context context, AttributeSet attrs) {
		super(context, attrs);

		SharedPreferences preferenceSettings = getContext().getSharedPreferences(
				"MyPrefsFile",
				Context.MODE_PRIVATE);
		int accID = preferenceSettings.getInt("AppAccountID", defaultValue);
		int stuID = preferenceSettings.getInt("AppStudentID", defaultValue);
		app = (MyApplication) this.getContext().getApplicationContext();
		mHelper = new PaymentRequestBuilder(25);
		mClient = new ApiClient(app.getAesKey(), 10);

		AccountStore actDAO = new AccountStore(app);
		stdDAO = new StudentInfoDao(app);
		// School info is looked up through the code of the account record, so it depends on the
		// account found for accID.
		Item curAccount = actDAO.getAccount(accID);
		studentList = stdDAO.findByStudentId(stuID);
		account = actDAO.getSchoolInfo(curAccount.code);
		
		displayName=MyApplication.getSessionId(app, accID);

		// A TW source gets its own dialog layout, and every other source uses the alternative one.
		if(MyApplication.allowedSources.contains("TW")){
			this.setDialogLayoutResource(2131558483);
		}else{
			this.setDialogLayoutResource(2131558482);
		}
		// These labels are set on the framework buttons, but showDialog hides those buttons once
		// the dialog appears.
		this.setPositiveButtonText(getContext().getResources().getString(2131952830));
		this.setNegativeButtonText(getContext().getResources().getString(2131951851));

	}

	// to disable the original title
	@Override
	public void onPrepareDialogBuilder(AlertDialog.Builder builder) {
		super.onPrepareDialogBuilder(builder);
		builder.setTitle(null);
	}

	@SuppressLint("InflateParams")
	@Override
	public View onCreateDialogView() {
		View dialogView = super.onCreateDialogView();

		// Setting the message here works because DialogPreference binds the message to the view
		// only after onCreateDialogView returns.
		setDialogMessage(getContext().getResources().getString(2131951795));

		email = (EditText) dialogView.findViewById(R.id.enter_email);
		// The current email appears as a hint, so the field starts empty and the user types the
		// new address.
		email.setHint(studentList.userEmail);
		email.setRawInputType(InputType.TYPE_CLASS_TEXT);

		Button cancelButton = (Button) dialogView.findViewById(R.id.cancel_button);
		yesButton = (Button) dialogView.findViewById(R.id.yes_button);
		cancelButton.setOnClickListener(new ChangeEmailClickListener(this,0));
		yesButton.setOnClickListener(new ChangeEmailClickListener(this,1));

		email.addTextChangedListener(new SearchTextWatcher(3,ChangeEmailPreference.this));

		return dialogView;
	}

	@Override
	public void showDialog(Bundle state) {

		super.showDialog(state);

		// getDialog returns the dialog only after super.showDialog has created and shown it, so
		// these steps must follow that call.
		Dialog dialog = getDialog();
		dialog.getWindow().setBackgroundDrawableResource(2131099919);

		AlertDialog alert = (AlertDialog) dialog;
		Button pButton = alert.getButton(AlertDialog.BUTTON_POSITIVE);
		Button nButton = alert.getButton(AlertDialog.BUTTON_NEGATIVE);
		pButton.setVisibility(View.GONE);
		nButton.setVisibility(View.GONE);
	}

}
