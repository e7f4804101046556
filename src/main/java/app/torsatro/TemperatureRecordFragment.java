/*
 * Drives one screen where a student records a daily declaration: body temperature, a rapid antigen
 * test (RAT) result and one photo. onCreate reads the arguments and opens the stores, then sets
 * the flags isHealthCodeMode, hasTemperature and hasRat from the student's module access list.
 * onCreateView must run after onCreate because it uses those flags and studentInfo. It chooses the
 * visible layouts, and for an existing record it loads the row from temperature_record, decides
 * what can be edited, and requests the record's images from the server. Clicks go through onClick,
 * where save validates the input and then either posts the record through submitRecord or opens a
 * bottom sheet through showTemperaturePrompt. Camera or gallery photos return through
 * onActivityResult, and addPhotoView puts the latest one into photoMap, which submitRecord sends.
 */
package app.torsatro;

import app.student.HealthCodeItem;
import app.student.AttachmentCallback;
import app.student.SchoolInfo;
import app.student.DeclarationRecord;
import app.student.StudentInfo;

import app.init.AppInitializer;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import app.download.PermissionClickListener;
import app.adapter.ChoiceDialogFragment;
import app.adapter.GenericDialogClickListener;
import app.session.BadgeCounter;
import app.database.AccountStore;
import app.database.DatabaseManager;
import app.database.StudentDatabase;
import app.database.StudentInfoDao;
import app.database.UserCustFlagDao;
import app.database.AppDatabase;
import app.sticker.StickerUtils;
import app.ui.MultiTypeHolder;
import task.SubmitResponseListener;

import com.ralravik.eclassstudent.R;
import com.ralravik.eclassstudent.includes.MyApplication;
import com.ralravik.eclassstudent.main.MainActivity;
import com.bumptech.glide.Glide;
import com.google.android.gms.internal.measurement.C1_2;
import com.google.android.gms.internal.measurement.s0_2;
import com.sleepbot.datetimepicker.time.RadialPickerLayout;

import com.sleepbot.datetimepicker.time.TimePickerDialog;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import app.api.ApiClient;
import app.payment.PaymentRequestBuilder;
import app.image.ImageUtils;
import app.network.RetryPolicy;
import app.request.JsonRequest;
import app.util.UrlBuilder;
import androidx.appcompat.app.ActionBar;
import app.base.BaseActivity;
import com.fourmob.datetimepicker.date.DatePickerDialog;

import java.io.File;
import java.io.IOException;
import java.sql.Timestamp;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Objects;

import net.sqlcipher.Cursor;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as its own date-picker, time-picker and click listener, so a single onClick switches on
 * the view id, and both pickers report back to onDateSet and onTimeSet.
 */
public class TemperatureRecordFragment extends Fragment implements DatePickerDialog.OnDateSetListener, TimePickerDialog.OnTimeSetListener, View.OnClickListener {
	/**
	 * Supplies the AES key, the session id and the request queue (app.service) that every network
	 * call here goes through.
	 */
	public MyApplication app;
	/** The application, as the RAT status choice dialog's listener reads it. */
	public Context context;
	/**
	 * Encrypts each JSON request body with the application's AES key before it is posted.
	 */
	public ApiClient jsonHelper;
	public AccountStore appDao;
	/**
	 * Read only for the school flag that decides whether the RAT choice dialog offers a third
	 * option.
	 */
	public StudentDatabase settingsStore;
	public StudentInfoDao studentDao;
	/**
	 * Its database handle is opened and closed around the single record query in onCreateView.
	 */
	public StudentDatabase temperatureDao;
	/**
	 * Gives the per-student RAT photo flags, as strings or null.
	 */
	public UserCustFlagDao ratStore;

	public ImageUtils imageUtil;
	/**
	 * Used only to build the base object of the image request for an existing record.
	 */
	public PaymentRequestBuilder requestBuilder;
	public LoadingDialogFragment loadingDialog;

	/**
	 * Set only when an existing record is opened, and stays null for a new one.
	 */
	public DeclarationRecord tempRecord;
	public SchoolInfo appSettings;
	public StudentInfo studentInfo;
	/**
	 * Captured once in onCreate, so every "today" and "now" comparison uses the moment the
	 * fragment was created, not the moment of the check.
	 */
	public Calendar calendar;
	public DatePickerDialog datePicker;
	public TimePickerDialog timePicker;
	public MultiTypeHolder photoPicker;


	public View imageContainerView;
	public LinearLayout photoContainer;
	public RelativeLayout healthCodeLayout, temperatureLayout, ratLayout;
	public Button addPhotoButton, backButton, saveButton;
	public TextView statusView, dateView, timeView;
	public EditText temperatureInput;


	/**
	 * status holds the RAT result code: 0 means nothing was chosen, which blocks save when hasRat
	 * is true; 1 shows the red text, 2 the purple text, and any other value, including the 3 given
	 * to waive users, the yellow text. A recordId of -1 marks a new record.
	 */
	public int appAccountId, studentId, status = 0, recordId = -1;
	/**
	 * recordDate is a "yyyy-MM-dd" string, as formatDate parses it, and recordTime is "HH:mm". The
	 * two RAT flags are compared with "1" and "0" and may be null.
	 */
	public String sessionId, recordDate, recordTime, ratPhotoUpload, ratPhotoCompulsory, notApplicableRecord, temperatureValue;
	/**
	 * Boxed types filled in onCreate; the save path checks hasRat for null before it unboxes it.
	 */
	public Boolean ratWaiveUser, hasTemperature, isHealthCodeMode, hasRat;
	public boolean isNewRecord;
	/**
	 * Maps a negative photo id to a bitmap key; addPhotoView clears it first, so it holds at most
	 * one entry.
	 */
	public HashMap photoMap;
	/**
	 * Decremented before each camera capture is added, so the ids run -1, -2 and so on.
	 */
	public int photoCounter = 0;

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
		Bundle bundle = this.getArguments();
		// Without arguments both ids stay 0 and recordId keeps -1, so the screen opens as a new
		// record.
		if (bundle != null) {
			appAccountId = bundle.getInt("AppAccountID");
			studentId = bundle.getInt("AppStudentID");
			recordId = bundle.getInt("CURRENT_APPRECORDID", -1);
		}

		if (recordId == -1) {
			isNewRecord = true;
		} else {
			isNewRecord = false;
		}

		app = ((MyApplication) getActivity().getApplicationContext());
		context = app;
		jsonHelper = new ApiClient(app.getAesKey(), 10);
		appDao = new AccountStore(app);
		settingsStore = new StudentDatabase(app, 4);
		studentDao = new StudentInfoDao(app);
		temperatureDao = new StudentDatabase(app, 0);
		ratStore = new UserCustFlagDao(app);

		requestBuilder = new PaymentRequestBuilder(25);
		imageUtil = new ImageUtils(25);

		// The student row must exist, because its schoolCode is read on the very next line.
		studentInfo = studentDao.findByStudentId(studentId);
		appSettings = appDao.getSchoolInfo(studentInfo.schoolCode);

		sessionId = MyApplication.getSessionId(app, appAccountId);
		photoMap = new HashMap();
		calendar = Calendar.getInstance();

		final AppDatabase moduleDao = new AppDatabase(app, 3);
		// Each returned row has a module name and a recordStatus; only rows with status 1 switch a
		// flag on.
		ArrayList<HealthCodeItem> moduleList = moduleDao.listModuleAccess(studentId);

		isHealthCodeMode = false;
		hasTemperature = false;
		hasRat = false;
		// The flags do not exclude each other. For example, with both bodyTemperature and
		// RapidAntigenTests enabled, hasTemperature and hasRat are both true, the RAT title is
		// shown, and save takes the format-and-submit branch.
		for (HealthCodeItem item : moduleList) {
			String name = item.moduleName;
			int enabled = item.recordStatus;

			if (enabled == 1) {
				if (name.equals("MacauHealthCode")) {
					isHealthCodeMode = true;
				}
				if (name.equals("bodyTemperature")) {
					hasTemperature = true;
				}
				if (name.equals("RapidAntigenTests")) {
					hasRat = true;
				}
			}
		}
		// When either value is null, the compulsory-photo check on save is skipped completely.
		ratPhotoUpload = ratStore.findUrl(studentInfo.appStudentId, "isRATPhotoUpload");
		ratPhotoCompulsory = ratStore.findUrl(studentInfo.appStudentId, "isRATPhotoCompulsory");
		// A null value or "1" lets the RAT choice dialog offer the third result; any other value
		// leaves it out.
		notApplicableRecord = settingsStore.getSchoolFlag(studentInfo.schoolCode, "StudentRAT_UseNotApplicableRecord");

		ratWaiveUser = false;
		// "MyPrefsFile" also holds the camera photo path written by createImageFile.
		SharedPreferences prefs = app.getSharedPreferences("MyPrefsFile", Context.MODE_PRIVATE);
		if (prefs.getBoolean("isRATWaiveUser", false)) {
			ratWaiveUser = true;
		}

		// Both pickers start at the captured calendar moment, so they open on today's date and the
		// current time.
		datePicker = DatePickerDialog.newInstance(this, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
		int hour = calendar.get(Calendar.HOUR_OF_DAY);
		int minute = calendar.get(Calendar.MINUTE);
		TimePickerDialog picker = TimePickerDialog.newInstance(this, hour, minute, true, true);
		timePicker = picker;

	}

	// Keeps the chosen time from being later than the current time.
	public final void onTimeSet(RadialPickerLayout view, int hourOfDay, int minute) {
		try {
			recordTime = StickerUtils.formatTime(hourOfDay, minute);
			String localTime = StickerUtils.formatTime(calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE));
			String localDay = StickerUtils.formatDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));

			// Only hours and minutes are compared, against the time captured when the fragment was
			// created, and only for records dated that same day. With calendar at 09:30, picking 10:15 shows the toast
			// and resets the time to 09:30. On a parse failure recordTime keeps the picked value,
			// but timeView is not updated.
			SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
			Date localDate = sdf.parse(localTime);
			Date chosenDate = sdf.parse(recordTime);
			// Both times are parsed from "HH:mm" into the same base day, so compareTo orders them
			// by hour and minute alone.
			if (localDay.equals(recordDate) && chosenDate.compareTo(localDate) > 0) {
				Toast.makeText(getActivity().getApplicationContext(),R.string.msg_ideclare_temperature_time_message_2, Toast.LENGTH_LONG).show();
				timeView.setText(formatTime(localTime));
				recordTime = localTime;
			} else {
				timeView.setText(formatTime(recordTime));
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
	}



	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflated with no parent, so the root's layout parameters come from the host when the
		// view is attached.
		View view = inflater.inflate(R.layout.fragment_temperature_record, null);

		// Rebuilt each time the view is created, so it never keeps state from an earlier view.
		photoPicker = new MultiTypeHolder(this, new AttachmentCallback(5, this));
		photoPicker.initialize();

		Toolbar toolbar = view.findViewById(R.id.toolbar);
		if (isHealthCodeMode || hasRat) {
			toolbar.setTitle(R.string.fragment_ideclare_ratrecord_title);
		} else {
			toolbar.setTitle(R.string.fragment_ideclare_temperature_title);
		}
		((BaseActivity) getActivity()).setSupportActionBar(toolbar);
		ActionBar actionBar = ((BaseActivity) getActivity()).getSupportActionBar();

		// Only existing records show the up indicator; onOptionsItemSelected likewise acts on home
		// only for them.
		if (!isNewRecord) {
			actionBar.setHomeAsUpIndicator(R.drawable.ic_navigation_drawer);
			actionBar.setDisplayHomeAsUpEnabled(true);
		}

		ImageView studentImageView = view.findViewById(R.id.fragment_student_main_avatar_imageview);
		TextView studentName = view.findViewById(R.id.fragment_student_name_textview);
		TextView className = view.findViewById(R.id.fragment_student_class_textview);
		dateView = view.findViewById(R.id.fragment_torsatro_date_textview);
		timeView = view.findViewById(R.id.fragment_torsatro_time_textview);
		temperatureInput = view.findViewById(R.id.fragment_torsatro_temperature_edittext);
		TextView bodyTekTextView =view.findViewById(R.id.fragment_torsatro_temperature_value_textview);

		// The field is named healthCodeLayout but takes the view with id
		// fragment_torsatro_temperature_layout; it is hidden by default and shown when the health
		// code or RAT module is on.
		healthCodeLayout = view.findViewById(R.id.fragment_torsatro_temperature_layout);
		healthCodeLayout.setVisibility(View.GONE);
		if (isHealthCodeMode || hasRat) {
			healthCodeLayout.setVisibility(View.VISIBLE);
		}

		temperatureLayout = view.findViewById(R.id.fragment_torsatro_bodytemperature_layout);
		temperatureLayout.setVisibility(View.GONE);
		if (hasTemperature) {
			temperatureLayout.setVisibility(View.VISIBLE);
		}

		statusView = view.findViewById(R.id.fragment_torsatro_ratstatus_textview);

		// Hidden unless hasRat; its click listener is set further down, always for a new record
		// and for an existing one only when it is editable.
		ratLayout = view.findViewById(R.id.fragment_torsatro_rat_layout);
		ratLayout.setVisibility(View.GONE);


		addPhotoButton = view.findViewById(R.id.fragment_torsatro_add_photo_button);
		if (hasRat) {
			ratLayout.setVisibility(View.VISIBLE);
			addPhotoButton.setText(app.getString(R.string.msg_ideclare_rat_add_photo_btn_message));
		}else{
			addPhotoButton.setText(app.getString(R.string.fragment_ideclare_temperature_addphoto));
		}

		imageContainerView = view.findViewById(R.id.fragment_torsatro_image_container);
		photoContainer = view.findViewById(R.id.fragment_torsatro_image_layout);
		LinearLayout buttonLayout = view.findViewById(R.id.fragment_torsatro_buttons_layout);
		backButton = view.findViewById(R.id.fragment_torsatro_back_button);
		saveButton = view.findViewById(R.id.fragment_torsatro_save_button);

		dateView.setOnClickListener(this);
		timeView.setOnClickListener(this);
		addPhotoButton.setOnClickListener(this);
		backButton.setOnClickListener(this);
		saveButton.setOnClickListener(this);

		// For an existing record dated another day, the filter is replaced with an empty array
		// further down, so that field then accepts any text.
		temperatureInput.setFilters(new InputFilter[]{new NumberInputFilter(0)});

		temperatureInput.setOnEditorActionListener(new HolderRef(0, this));

		String studentName1 = studentInfo.getName();
		studentName.setText(studentName1);
		className.setText(studentInfo.getClassName());
		String imageUrl = appSettings.url + studentInfo.officialPhotoPath;
		if (!imageUrl.isEmpty()) {
			Glide.with((MyApplication) getActivity().getApplicationContext())
					.load(imageUrl)
					.placeholder(R.drawable.ic_account_circle_black_24px)
					.diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
					.centerCrop()
					.into(studentImageView);
		}

		// New record: the date is fixed to today (the date view is disabled), the time defaults to
		// now, and the temperature to 36.5. Waive users start at status 3 with the yellow text.
		if (isNewRecord) {
			dateView.setEnabled(false);
			timeView.setEnabled(true);
			temperatureInput.setEnabled(true);

			recordDate = StickerUtils.formatDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
			dateView.setText(formatDate(recordDate));
			recordTime = StickerUtils.formatTime(calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE));
			timeView.setText(formatTime(recordTime));
			temperatureValue = "36.5";
			temperatureInput.setText(temperatureValue);

			status = 0;
			ratLayout.setOnClickListener(this);

			if (ratWaiveUser) {
				status = 3;
				C1_2.v(app, R.string.msg_ideclare_rat_result_message_3, statusView);
				statusView.setTextColor(getResources().getColor(R.color.typeColorYellow));
			}

		} else {
			// Existing record: one row is read by RecordID and AppStudentID, and its values become
			// the screen's starting values.
			int studentId = this.studentId;
			int tempRecordId = recordId;

			DeclarationRecord tempRecord = null;

			// Open the database and fetch data
			temperatureDao.database = DatabaseManager.getInstance().openDatabase(temperatureDao.aesKey);
			String query = C1_2.m("SELECT * FROM temperature_record WHERE RecordID = ", tempRecordId, studentId, " AND AppStudentID = ");
			Cursor cursor = temperatureDao.database.rawQuery(query, null);
			if (cursor.moveToFirst()) {
				int recordId = cursor.getInt(cursor.getColumnIndex("AppTemperatureRecordID"));
				int healthCodeRecordId = cursor.getInt(cursor.getColumnIndex("HealthCodeRecordID"));
				String date = C1_2.n(cursor, "Date");
				String time = C1_2.n(cursor, "Time");
				String temperatureValue = C1_2.n(cursor, "TemperatureValue");

				int canEdit = 0;
				int healthCodeCanEdit = 0;
				int rapidStatus = 0;
				// If these columns can't be read, all three stay 0, which the checks below treat
				// as not editable and as the yellow status.
				try {
					canEdit = cursor.getInt(cursor.getColumnIndex("CanEdit"));
					healthCodeCanEdit = cursor.getInt(cursor.getColumnIndex("HealthCodeCanEdit"));
					rapidStatus = cursor.getInt(cursor.getColumnIndex("RapidStatus"));
				} catch (Exception e) {
					e.printStackTrace();
				}

				tempRecord = new DeclarationRecord(recordId, studentId, tempRecordId, date, time, temperatureValue, canEdit, healthCodeRecordId, healthCodeCanEdit, rapidStatus);
			}
			cursor.close();
			//Close the database again.
			DatabaseManager.getInstance().closeDatabase();
			this.tempRecord = tempRecord;

			recordDate = this.tempRecord.date;
			recordTime = this.tempRecord.time;
			temperatureValue = this.tempRecord.temperatureValue;
			status = this.tempRecord.status;

			// A record from another day loses the input filter so its stored value shows as it is.
			String localDate = StickerUtils.formatDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
			if (!localDate.equals(recordDate)) {
				temperatureInput.setFilters(new InputFilter[]{});
			}

			dateView.setEnabled(false);


			// Two passes set the save button. When hasRat or !hasTemperature holds, the second
			// pass decides the result. Example: with temperature and RAT on, health code off,
			// canEdit 0 and healthCodeCanEdit 1, the first pass hides the buttons and the second
			// shows them again.
			if (isHealthCodeMode || !hasTemperature) {
				if (this.tempRecord.canEdit == 0 && this.tempRecord.healthCodeCanEdit == 0) {
					saveButton.setEnabled(false);
					buttonLayout.setVisibility(View.GONE);
				}else{
					saveButton.setEnabled(true);
					buttonLayout.setVisibility(View.VISIBLE);
				}
			} else {
				if (this.tempRecord.canEdit == 0) {
					saveButton.setEnabled(false);
					buttonLayout.setVisibility(View.GONE);
				} else {
					saveButton.setEnabled(true);
					buttonLayout.setVisibility(View.VISIBLE);
				}
			}

			// Status text and color: 2 gives message_1 in purple, 1 gives message_2 in red, and
			// anything else gives message_3 in yellow.
			if (hasRat || !hasTemperature) {
				statusView.setTextColor(Color.BLACK);
				if (status == 2) {
					C1_2.v(app, R.string.msg_ideclare_rat_result_message_1, statusView);
					statusView.setTextColor(getResources().getColor(R.color.typeColorPurple));
				} else if (status == 1) {
					C1_2.v(app, R.string.msg_ideclare_rat_result_message_2, statusView);
					statusView.setTextColor(Color.RED);
				} else {
					C1_2.v(app, R.string.msg_ideclare_rat_result_message_3, statusView);
					statusView.setTextColor(getResources().getColor(R.color.typeColorYellow));
				}

				if (this.tempRecord.canEdit == 0 && this.tempRecord.healthCodeCanEdit == 0) {
					saveButton.setEnabled(false);
					buttonLayout.setVisibility(View.GONE);
				}else{
					saveButton.setEnabled(true);
					buttonLayout.setVisibility(View.VISIBLE);
				}
			} else {
				if (this.tempRecord.canEdit == 0) {
					saveButton.setEnabled(false);
					buttonLayout.setVisibility(View.GONE);
				} else {
					saveButton.setEnabled(true);
					buttonLayout.setVisibility(View.VISIBLE);
				}
			}

			// When only the health code or RAT module is on, the RAT choice follows
			// healthCodeCanEdit; otherwise it follows canEdit.
			if ((isHealthCodeMode || hasRat) && !hasTemperature) {
				if (this.tempRecord.healthCodeCanEdit == 1) {
					ratLayout.setOnClickListener(this);
				}
			} else {
				if (this.tempRecord.canEdit == 1) {
					ratLayout.setOnClickListener(this);
				}
			}

			if (isHealthCodeMode) {
				if (this.tempRecord.healthCodeCanEdit == 1) {
					healthCodeLayout.setVisibility(View.VISIBLE);
				} else {
					healthCodeLayout.setVisibility(View.GONE);
				}
			}

			// With either the health code or RAT module on, healthCodeCanEdit decides the
			// visibility of this layout in the end, overriding what was set earlier.
			if (isHealthCodeMode || hasRat) {
				if (this.tempRecord.healthCodeCanEdit == 1) {
					healthCodeLayout.setVisibility(View.VISIBLE);
				} else {
					healthCodeLayout.setVisibility(View.GONE);
				}
			}

			// Same split as for the RAT choice: the time follows healthCodeCanEdit when there is
			// no temperature module, and otherwise the temperature and the time both follow
			// canEdit.
			if ((isHealthCodeMode || hasRat) && !hasTemperature) {
				if (this.tempRecord.healthCodeCanEdit == 1) {
					timeView.setEnabled(true);
				} else {
					timeView.setEnabled(false);
				}

			} else {
				if (this.tempRecord.canEdit == 1) {
					temperatureInput.setEnabled(true);
					timeView.setEnabled(true);
				} else {
					temperatureInput.setEnabled(false);
					timeView.setEnabled(false);
				}
			}

			dateView.setText(formatDate(recordDate));
			timeView.setText(formatTime(recordTime));
			temperatureInput.setText(temperatureValue);
			// Empty, "0" and "0.0" are shown as "--", a value the save check rejects as missing.
			if (this.temperatureValue.equals("") || this.temperatureValue.equals("0") || this.temperatureValue.equals("0.0")) {
				temperatureInput.setText("--");
			}

			// Requests the stored images of this record. The Request object carries RecordID (the
			// health code record id), and it is wrapped with SessionID and RequestMethod
			// GetHealthCodeRecordImages under "eClassRequest", then encrypted and posted to
			// eclassappapi/index.php.
			if (isHealthCodeMode || hasRat) {
				String sid = MyApplication.getSessionId(app, appAccountId);
				PaymentRequestBuilder builder = requestBuilder;
				DeclarationRecord param1 = this.tempRecord;

				JSONObject baseRequest = C1_2.q(builder);
				JSONObject eClassRequest = new JSONObject();
				JSONObject request = new JSONObject();

				try {
					request.put("RecordID", param1.healthCodeRecordId);
					String p2 = "SessionID";
					eClassRequest.put(p2, sid);
					String p3 = "RequestMethod";
					String v3 = "GetHealthCodeRecordImages";
					eClassRequest.put(p3, v3);
					String p4 = "Request";
					eClassRequest.put(p4, request);
					String p5 = "eClassRequest";
					baseRequest.put(p5, eClassRequest);
				} catch (JSONException error) {
					error.printStackTrace();
				}

				baseRequest.toString();
				JSONObject encrypted = jsonHelper.encryptRequest(baseRequest.toString());
				String domain = appSettings.url;
				StringBuilder urlHelper1 = new StringBuilder();
				String url = UrlBuilder.build(urlHelper1, domain, "eclassappapi/index.php");
				ImageDataCallback callback1 = new ImageDataCallback(this);
				// The last argument of ResponseHandler is 1 here, while submitRecord uses 2 and
				// sendRequest uses 0.
				ResponseHandler listener1 = new ResponseHandler(this,  1);
				JsonRequest request1 = new JsonRequest(url, encrypted, callback1, listener1, 0);
				// This tag is what onPause cancels by.
				request1.tag = "image request";
				app.service.add(request1);

			}
		}

		// When the school turns RAT photo upload off ("0"), the photo areas are hidden; a null
		// flag leaves them as they are.
		if (hasRat) {
			String uploadFlag = ratPhotoUpload;
			if (uploadFlag != null && uploadFlag.equals("0")) {
				healthCodeLayout.setVisibility(View.GONE);
				photoContainer.setVisibility(View.GONE);
			}
		}

		return view;
	}

	/**
	 * Parses "yyyy-MM-dd", asks StickerUtils for relative date text, and appends the weekday in
	 * parentheses: in the default locale for "en", and in Traditional Chinese otherwise. On a
	 * parse failure it returns "".
	 */
	public final String formatDate(String date) {
		String result = "";
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
		SimpleDateFormat outputFormat;
		if ("en".equals(StickerUtils.currentLanguageTag())) {
			outputFormat = new SimpleDateFormat("(E)");
		} else {
			outputFormat = new SimpleDateFormat("(E)", Locale.TRADITIONAL_CHINESE);
		}

		try {
			Date date1 = dateFormat.parse(date);
			Timestamp stamp = new Timestamp(date1.getTime());
			result = StickerUtils.formatRelativeDate(stamp, app, false, false);
			result = result + outputFormat.format(date1);
		} catch (ParseException e) {
			e.printStackTrace();
		}

		return result;
	}

	/**
	 * Normalizes an "H:mm" or "HH:mm" string by parsing and reformatting it; "9:05" becomes
	 * "09:05". Text that can't be parsed gives "".
	 */
	public static String formatTime(final String time) {
		SimpleDateFormat f1 = new SimpleDateFormat("HH:mm");
		String d = "";
		try {
			Date d2 = f1.parse(time);
			d = f1.format(d2);
		} catch (ParseException e) {
			e.printStackTrace();
		}

		return d;
	}

	@Override
	public final void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
		// Ignores callbacks from any picker other than this fragment's own date picker.
		if (view == datePicker) {
			recordDate = StickerUtils.formatDate(year, monthOfYear, dayOfMonth);
			dateView.setText(formatDate(recordDate));
		}
	}

	@Override
	public final void onClick(View view) {
		int id = view.getId();
		switch (id) {
			case R.id.fragment_torsatro_date_textview:
				datePicker.setCloseOnSingleTapDay(true);
				// Limits the selectable years to the current year and the next one.
				datePicker.setYearRange(calendar.get(Calendar.YEAR), calendar.get(Calendar.YEAR) + 1);
				datePicker.show(getActivity().getSupportFragmentManager(), "date_picker");
				break;
			case R.id.fragment_torsatro_time_textview:
				timePicker.setVibrate(true);
				timePicker.show(getActivity().getSupportFragmentManager(), "time_picker");
				break;
			case R.id.fragment_torsatro_rat_layout:
				AlertDialog.Builder builder = new AlertDialog.Builder(getContext());

				// The first two results are always listed. The third is added for waive users, or
				// when the school flag is "1" or null.
				ArrayList<String> ratArrayList = new ArrayList();
				ratArrayList.add(app.getResources().getString(R.string.msg_ideclare_rat_result_message_1));
				ratArrayList.add(app.getResources().getString(R.string.msg_ideclare_rat_result_message_2));

				if(ratWaiveUser){
					ratArrayList.add(app.getResources().getString(R.string.msg_ideclare_rat_result_message_3));
				}else{
					String record = notApplicableRecord;
					if (record != null) {
						if(record.equals("1")){
							ratArrayList.add(app.getResources().getString(R.string.msg_ideclare_rat_result_message_3));
						}
					}else{
						ratArrayList.add(app.getResources().getString(R.string.msg_ideclare_rat_result_message_3));
					}
				}
				SpinnerItemAdapter arrayAdapter = new SpinnerItemAdapter(this, this.getContext(), ratArrayList);
				builder.setAdapter(arrayAdapter, new GenericDialogClickListener(2, this));
				builder.show();
				break;
			case R.id.fragment_torsatro_back_button:
				getActivity().onBackPressed();
				break;
			case R.id.fragment_torsatro_save_button:
				// The combined condition is true exactly when hasTemperature is true. In that case
				// "", "0", "0.0" or "--" shows an error, resets the field to 36.5 and stops the
				// save.
				if (hasTemperature && isHealthCodeMode || hasTemperature && !isHealthCodeMode || hasTemperature && !hasRat || hasTemperature && !hasRat) {
					if (this.temperatureInput.getText().toString().equals("0.0") || this.temperatureInput.getText().toString().equals("--") || this.temperatureInput.getText().toString().equals("0") || this.temperatureInput.getText().toString().equals("")) {
						Toast.makeText(getActivity(), R.string.msg_ideclare_error_message_4, Toast.LENGTH_SHORT).show();
						temperatureValue = "36.5";
						this.temperatureInput.setText(this.temperatureValue);
						return;
					}
				}
				if (hasRat != null) {
					// A RAT record with no result chosen (status 0) is stopped with an alert that
					// must be acknowledged.
					if (status == 0 && hasRat) {
						AlertDialog.Builder dialog2 = new AlertDialog.Builder(getActivity());
						dialog2.setMessage(app.getString(R.string.msg_ideclare_rat_alert_message_1)).setCancelable(false).setPositiveButton(R.string.btn_okay, new DismissClickListener(1));
						dialog2.create().show();
					return;
					}

					if (ratPhotoUpload != null && ratPhotoCompulsory != null) {
						String photoUploadFlag = ratPhotoUpload;
						// A photo is required only when upload and compulsory are both "1" and the
						// user is not a waiver.
						if (hasRat && photoUploadFlag.equals("1")&& ratPhotoCompulsory.equals("1")&& !ratWaiveUser) {
							if(photoMap.size() < 1){
								AlertDialog.Builder dialog2 = new AlertDialog.Builder(getActivity());
								dialog2.setMessage(app.getString(R.string.msg_ideclare_rat_alert_message_2)).setCancelable(false).setPositiveButton(R.string.btn_okay, new DismissClickListener(2));
								dialog2.create().show();
								return;
							}
						}
					}
				}

				// Routing in order: temperature with health code formats and submits; health code
				// without temperature needs a photo and then opens the prompt; temperature with
				// RAT hides the keyboard, formats and submits; RAT alone opens the prompt; any
				// other case formats and then opens the prompt.
				if (hasTemperature && isHealthCodeMode) {
					formatTemperatureInput();
					submitRecord(false);
				} else if (!hasTemperature && isHealthCodeMode) {
					// This case needs a photo whatever the RAT flags are.
					if (photoMap.size() < 1) {
						Toast.makeText(getActivity(), R.string.msg_ideclare_rat_alert_message_2, Toast.LENGTH_SHORT).show();
					} else {
						showTemperaturePrompt();
					}
				} else if (hasTemperature && hasRat) {
					View currentfocus = getActivity().getCurrentFocus();
					if (currentfocus != null) {
						InputMethodManager inputManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
						inputManager.hideSoftInputFromWindow(currentfocus.getWindowToken(), 0);
					}
					formatTemperatureInput();
					submitRecord(false);
				} else if (!hasTemperature && hasRat) {
					showTemperaturePrompt();
				} else {
					// In this case text that isn't a number empties temperatureValue, so the error
					// toast is shown instead of the prompt.
					try {
						formatTemperatureInput();
					} catch (NumberFormatException e) {
						temperatureValue = "";
					}
					if (temperatureValue.isEmpty()) {
						Toast.makeText(getActivity(), R.string.msg_ideclare_error_message_4, Toast.LENGTH_SHORT).show();
					} else {
						showTemperaturePrompt();
					}
				}
				break;
			case R.id.fragment_torsatro_add_photo_button:
				// Lets the user pick camera or gallery; PhotoSourceListener receives the choice.
				ChoiceDialogFragment dialog3 = new ChoiceDialogFragment();
				dialog3.useAltItems = true;
				dialog3.itemListener = new PhotoSourceListener(this);
				dialog3.show(getActivity().getSupportFragmentManager(), null);
				break;
			default:
				break;
		}
	}

	/**
	 * Builds a dialog with a Settings button for a permission request code. Codes 1 and 2
	 * (gallery, as in onRequestPermissionsResult) show error 39, code 4 (camera) shows error 38,
	 * and any other code gets an empty message.
	 */
	public static void showAlert(TemperatureRecordFragment fragment, int rcValue) {
		fragment.getActivity();
		AlertDialog.Builder dialog2 = new AlertDialog.Builder(fragment.getContext());
		dialog2.setPositiveButton(R.string.btn_settings, new PermissionClickListener(rcValue, 3, fragment));

		String msg4 = "";
		switch (rcValue) {
			case 1:
			case 2:
				msg4 = fragment.getString(R.string.msg_ideclare_error_message_39);
				break;
			case 3:
			default:
				break;
			case 4:
				msg4 = fragment.getString(R.string.msg_ideclare_error_message_38);
				break;
		}

		C1_2.u(dialog2, msg4, false);
	}

	/**
	 * Parses the field as a float and writes it back with one decimal in the default locale, for
	 * example "37" becomes "37.0" and "36.57" becomes "36.6". Text that isn't a number, such as
	 * "--", throws NumberFormatException.
	 */
	public final void formatTemperatureInput() {
		String str = String.format("%.1f", (float) Float.valueOf(this.temperatureInput.getText().toString()));
		this.temperatureValue = str;
		temperatureInput.setText(str);
	}

	/**
	 * Does not submit anything itself: it opens the attachment bottom sheet flagged as a
	 * temperature record, and that sheet reports to ImageDataCallback.
	 */
	public final void showTemperaturePrompt() {
		AttachmentSheetFragment bottomSheetDialogFragment = new AttachmentSheetFragment();
		Bundle fragmentArguments = new Bundle();
		fragmentArguments.putBoolean("isTemperatureRecord", true);
		bottomSheetDialogFragment.setArguments(fragmentArguments);
		bottomSheetDialogFragment.callback = new ImageDataCallback(this);
		bottomSheetDialogFragment.show(getActivity().getSupportFragmentManager(), null);
	}

	/**
	 * Posts the current record: student, status, date, time, temperature, photoMap and the session
	 * id captured in onCreate are built into one request, encrypted and queued. The success
	 * listener gets isAutoSubmit and the same record object. Save stays disabled while the loading
	 * dialog is shown.
	 */
	public final void submitRecord(boolean isAutoSubmit) {
		DeclarationRecord newRecord = new DeclarationRecord(studentId, status, recordDate, recordTime, temperatureValue);

		StudentInfo personInfo = studentInfo;
		HashMap photo= photoMap;
		String sid = sessionId;

		JSONObject requestPayload = PaymentRequestBuilder.buildRequest(newRecord, personInfo, photo, sid);
		JSONObject payload = jsonHelper.encryptRequest(requestPayload.toString());

		String urlStream = appSettings.url;
		StringBuilder builder1 = new StringBuilder();
		String tempUrl = UrlBuilder.build(builder1, urlStream, "eclassappapi/index.php");
		SubmitResponseListener submitSuccessListener = new SubmitResponseListener(this, isAutoSubmit, newRecord);
		ResponseHandler responseListener = new ResponseHandler(this, 2);
		JsonRequest request = new JsonRequest(tempUrl, payload, submitSuccessListener, responseListener, 0);
		request.retryPolicy = new RetryPolicy(60000, 1.0F, 0);
		app.service.add(request);

		saveButton.setEnabled(false);

		loadingDialog = new LoadingDialogFragment();
		Bundle data = new Bundle();
		if (isHealthCodeMode  || hasRat) {
			data.putString("LoadingMessage", app.getResources().getString(R.string.msg_ideclare_record_submission_message));
		} else {
			data.putString("LoadingMessage", app.getResources().getString(R.string.msg_ideclare_permission_access_message));
		}
		loadingDialog.setArguments(data);
		loadingDialog.show(getActivity().getSupportFragmentManager(), null);
	}

	/**
	 * Same sending steps as submitRecord, but the caller provides the whole JSON request and no
	 * record or photo data is added; success goes to s0_2.
	 */
	public final void sendRequest(JSONObject jsonRequest, Boolean isAutoSubmit) {
		Objects.toString(jsonRequest);

		JSONObject requestPayload = jsonHelper.encryptRequest(jsonRequest.toString());
		String urlStream = appSettings.url;
		StringBuilder builder1 = new StringBuilder();
		String tempUrl = UrlBuilder.build(builder1, urlStream, "eclassappapi/index.php");
		s0_2 submitSuccessListener = new s0_2(this, isAutoSubmit, 4, false);
		ResponseHandler responseListener = new ResponseHandler(this, 0);
		JsonRequest request = new JsonRequest(tempUrl, requestPayload, submitSuccessListener, responseListener, 0);
		request.retryPolicy = new RetryPolicy(60000, 1.0F, 0);
		app.service.add(request);

		saveButton.setEnabled(false);

		loadingDialog = new LoadingDialogFragment();
		Bundle data = new Bundle();
		if (isHealthCodeMode  || hasRat) {
			data.putString("LoadingMessage", app.getResources().getString(R.string.msg_ideclare_record_submission_message));
		} else {
			data.putString("LoadingMessage", app.getResources().getString(R.string.msg_ideclare_permission_access_message));
		}
		loadingDialog.setArguments(data);
		loadingDialog.show(getActivity().getSupportFragmentManager(), null);

	}

	/**
	 * Despite its name, only the add-photo button is re-enabled, and its label reset to the RAT or
	 * temperature wording.
	 */
	public final void updateSaveButton() {
		addPhotoButton.setEnabled(true);
		if(hasRat){
			addPhotoButton.setText(R.string.msg_ideclare_rat_add_photo_btn_message);
		}else{
			addPhotoButton.setText(R.string.fragment_ideclare_temperature_addphoto);
		}
	}

	/**
	 * Home is handled only for existing records; for a new record it is consumed and nothing
	 * happens.
	 */
	@Override
	public final boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() != android.R.id.home) {
			return super.onOptionsItemSelected(item);
		} else {
			if (!isNewRecord) {
				((MainActivity) getActivity()).onBackPressed();
			}
		}
		return true;
	}

	@Override
	public final void onResume() {
		super.onResume();
		// The health code module wins over RAT, and RAT over temperature, when choosing the menu
		// item id 19, 20 or 18.
		if (isHealthCodeMode) {
			((MainActivity) getActivity()).checkMenuItem(19);
		} else if (hasRat) {
			((MainActivity) getActivity()).checkMenuItem(20);
		} else {
			((MainActivity) getActivity()).checkMenuItem(18);
		}

	}

	@Override
	public final void onPause() {
		super.onPause();
		// Only tagged image fetches are cancelled; a pending submit keeps running.
		app.service.cancelAll("image request");
	}

	@Override
	public final void onActivityResult(int requestCode, int resultCode, Intent data) {
		Bitmap capture = null;
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 0 || requestCode == 1) {
			StickerUtils.applySavedLanguage(app);

			if (requestCode == 0 && resultCode == Activity.RESULT_OK) {

				// The camera writes to the file made by createImageFile, so its path comes from
				// preferences; it is decoded with sampling toward 1000x1000 and then rotated, and
				// if rotation fails the unrotated bitmap is kept.
				SharedPreferences preferences = app.getSharedPreferences("MyPrefsFile", 0);
				String photoPath = preferences.getString("NewApplyTemperatureFragment_PhotoPath", "");
				capture = ImageUtils.decodeSampledBitmap(photoPath, 1000, 1000);
				try {
					capture = ImageUtils.getCorrectlyOriented(photoPath, capture);
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

			if (requestCode == 1 && resultCode == Activity.RESULT_OK && data != null) {
				Uri selectedImage = data.getData();
				// Gallery images go to PhotoSourceListener and never set capture, so the code
				// below adds only camera photos.
				MultiTypeHolder.loadThumbnail(getContext(), selectedImage, imageUtil, new PhotoSourceListener(this));
			}

			if (capture != null) {
				String key = ImageUtils.bitmapKey(capture);
				// The first capture gets id -1 and the next one -2.
				int count = --photoCounter;
				addPhotoView(capture, key, count);
			}
		}
	}

	@Override
	public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);

		// Codes 1 and 2 open the gallery picker (result code 1), and 4 opens the camera. A denied
		// permission or any other code does nothing here.
		if (requestCode != 1 && requestCode != 2) {
		   if (requestCode == 4) {
			   if ((grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
				   launchCamera();
			   }
		   }
		} else if ((grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
			Intent intent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			startActivityForResult(intent, 1);
		}


	}

	/**
	 * Does nothing when no camera app can handle the intent or when the output file can't be
	 * created.
	 */
	public final void launchCamera() {
		Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		if (takePictureIntent.resolveActivity(getActivity().getPackageManager()) != null) {
			File photoFile = null;
			try {
				photoFile = createImageFile();
			} catch (IOException ex) {
				ex.printStackTrace();
			}

			if (photoFile != null) {
				// The authority must be the package name plus ".fileprovider" to match the app's
				// FileProvider.
				Uri photoUri = FileProvider.getUriForFile(getContext(), getContext().getPackageName() + ".fileprovider", photoFile);
				takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
				startActivityForResult(takePictureIntent, 0);
			}
		}
	}

	/**
	 * Replaces any earlier photo, so photoMap and the container each hold only this one. The image
	 * is stretched to the screen width with its aspect ratio kept: a 4000x3000 bitmap on a
	 * 1080-pixel-wide screen gets a height of 810.
	 */
	public final void addPhotoView(Bitmap image, String fileName, int photoId) {
		photoMap.clear();
		photoContainer.removeAllViews();

		photoMap.put(photoId, fileName);
		LayoutInflater inflater = LayoutInflater.from(getActivity());
		View convertView = inflater.inflate(R.layout.student_photo_list_item, null);
		ImageView imageView = convertView.findViewById(R.id.student_photo_list_item_imageview);
		ImageView deleteButton = convertView.findViewById(R.id.student_photo_list_item_delete_button);

		int padding = StickerUtils.dpToPx(app, 10);
		double width = getResources().getDisplayMetrics().widthPixels;
		double height = Math.ceil(image.getHeight() * width / image.getWidth());
		imageView.setPadding(padding, padding, padding, padding);
		imageView.setLayoutParams(new RelativeLayout.LayoutParams((int) width, (int) height));
		imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		imageView.setImageBitmap(image);
		// The delete button is hidden but still wired to ActionClickListener with this photo's id.
		deleteButton.setVisibility(View.GONE);
		deleteButton.bringToFront();
		deleteButton.setOnClickListener(new ActionClickListener(photoId, 0, this));
		imageContainerView.setVisibility(View.VISIBLE);
		photoContainer.addView(convertView);
		updateSaveButton();
	}

	/**
	 * Creates a uniquely named "JPEG_<timestamp>_….jpg" file in the app's external files
	 * directory. Its path goes into preferences so that onActivityResult reads it from there
	 * rather than from a field.
	 */
	public final File createImageFile() throws IOException {
		String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
		String imageFileName = AppInitializer.joinParts("JPEG_", timeStamp, "_");
		Activity activity = getActivity();
		File cacheDir = activity.getExternalFilesDir(null);
		File image = File.createTempFile(imageFileName, ".jpg", cacheDir);

		String currentPhotoPath = image.getAbsolutePath();
		app.getSharedPreferences("MyPrefsFile", 0).edit().putString("NewApplyTemperatureFragment_PhotoPath", currentPhotoPath).apply();
		return image;
	}
}
