/*
 * A dialog that lets the user choose how many hours group push messages stay muted and sends that
 * choice to the web service. onCreate must run first: it resolves the user and student from local
 * stores using the AppUserInfoID argument, and it builds the request builder. onViewCreated labels
 * the hour options. It reads the stored groupMessageMutedTime, which either fills a muted-until
 * line or hides the zero option and detail area. Picking a radio option calls sendMuteRequest
 * straight away, which turns the option index into hours and sends a JSON request. Close and
 * confirm only dismiss the dialog.
 */
package app.groupmessage;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;

import com.ralravik.eclassstudent.includes.MyApplication;
import com.google.android.gms.internal.measurement.C1_2;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

import app.api.ApiClient;
import app.database.AccountStore;
import app.database.AppDatabase;
import app.database.StudentInfoDao;
import app.dispatch.CallbackHandler;
import app.handlers.FragmentHolder;
import app.payment.PaymentRequestBuilder;
import app.request.JsonRequest;
import app.network.RetryPolicy;
import app.student.StudentInfo;
import app.student.UserInfo;
import app.sticker.StickerUtils;
import app.util.AppConstants;

public class MuteDialogFragment extends DialogFragment {

    public GroupMessageFragment3 callback;
    public AppDatabase userRepository;
    public AccountStore groupStore;
    public StudentInfoDao groupRepository;
    public int appUserInfoId;
    /**
     * Resolved in onCreate from appUserInfoId; sendMuteRequest reads its intranetUserId and
     * schoolCode, so it can only run after onCreate.
     */
    public UserInfo userInfo;
    public StudentInfo studentInfo;
    public MyApplication app;
    public PaymentRequestBuilder requestQueue;
    public RelativeLayout contentLayout;
    public RelativeLayout detailLayout;
    public Button closeButton;
    public Button confirmButton;
    public Button unmuteButton;

    @Override // androidx.fragment.app.DialogFragment
    public final Dialog onCreateDialog(Bundle bundle) {
        Dialog onCreateDialog = super.onCreateDialog(bundle);
        // Window features must be requested before the dialog gets its content view, which is why
        // this happens here, before the fragment's view is attached.
        onCreateDialog.requestWindowFeature(1);
        onCreateDialog.getWindow().setBackgroundDrawableResource(17170445);
        return onCreateDialog;
    }

    /**
     * i is the checked button's position among its radio group's children, so it must be valid for
     * whichever table is chosen below.
     */
    public final void sendMuteRequest(int i) {
        String[] hourOptions;
        String selectedHours;
        MyApplication myApplication = this.app;
        SharedPreferences sharedPreferences = myApplication.getSharedPreferences("MyPrefsFile", 0);
        String deviceId = sharedPreferences.getString("DeviceID", "");
        String mutedTime = sharedPreferences.getString("groupMessageMutedTime", null);
        // A stored mute end decides the table. With one, index 3 gives "4" hours and index 0 gives
        // "0". Without one, index 3 reads position 2 and still gives "4".
        if (mutedTime != null) {
            hourOptions = new String[]{"0", "1", "2", "4", "8", "12", "24"};
            selectedHours = hourOptions[i];
        } else {
            // without an active mute the "0" option is hidden, so the indices shift by one
            hourOptions = new String[]{"1", "2", "4", "8", "12", "24"};
            selectedHours = hourOptions[i - 1];
        }
        final String muteHours = selectedHours;
        // The numeric id is sent as a string, like the other fields.
        final String intranetUserId = String.valueOf(this.userInfo.intranetUserId);
        PaymentRequestBuilder builder = this.requestQueue;
        final String schoolCode = this.userInfo.schoolCode;
        JSONObject params = C1_2.q(builder);
        // A failing put is only logged; the request is still built and sent with whatever fields
        // were added.
        try {
            params.put("RequestMethod", "mutePushMessageByDeviceID");
            params.put("MuteHours", muteHours);
            params.put("DeviceID", deviceId);
            params.put("IntranetUserID", intranetUserId);
            params.put("SchoolCode", schoolCode);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        params.toString();
        JsonRequest jsonRequest = new JsonRequest("https://api.school-portal.example/webserviceapi/index.php?reqtype=json", params, new FragmentHolder(12, this), new CallbackHandler(15, this), 0);
        // The fragment itself is passed to both handler objects given to the request, and the
        // retry policy is set on the request before the next line passes it on.
        jsonRequest.retryPolicy = new RetryPolicy(20000, 1.0f, 1);
        C1_2.w(this.app, jsonRequest);
    }

    @Override // androidx.fragment.app.DialogFragment
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // With no arguments, appUserInfoId stays 0, and that value is still used for the user
        // lookup below.
        if (getArguments() != null) {
            this.appUserInfoId = getArguments().getInt("AppUserInfoID");
        }
        this.app = (MyApplication) getActivity().getApplicationContext();
        this.userRepository = new AppDatabase(getActivity(), 2);
        this.groupStore = new AccountStore(this.app);
        this.groupRepository = new StudentInfoDao(this.app);
        // The lookups chain: the id gives a UserInfo, its appStudentId gives a StudentInfo, and
        // that student's schoolCode is checked below. A lookup that returns null makes the next
        // field access throw NullPointerException.
        UserInfo user = this.userRepository.findUserById(this.appUserInfoId);
        this.userInfo = user;
        StudentInfo student = this.groupRepository.findByStudentId(user.appStudentId);
        this.studentInfo = student;
        this.groupStore.getAccount(student.appAccountId);
        String accountCode = this.studentInfo.schoolCode;
        new ApiClient(this.app.getAesKey(), 10);
        // An unknown account code closes the dialog and shows a toast, but onCreate carries on
        // and still creates the request builder.
        if (this.groupStore.getSchoolInfo(accountCode) == null) {
            dismiss();
            Toast.makeText(getActivity().getApplicationContext(), getString(2131952341), Toast.LENGTH_LONG).show();
        }
        this.requestQueue = new PaymentRequestBuilder(25);
        getActivity().getSupportFragmentManager();
    }

    @Override // androidx.fragment.app.DialogFragment
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // The view is not attached to the container here; DialogFragment places the returned view
        // into its dialog.
        return layoutInflater.inflate(2131558633, viewGroup, false);
    }

    @Override // androidx.fragment.app.DialogFragment
    public final void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        RelativeLayout firstLayout = (RelativeLayout) view.findViewById(2131363152);
        RelativeLayout secondLayout = (RelativeLayout) view.findViewById(2131363154);
        this.contentLayout = (RelativeLayout) view.findViewById(2131363157);
        this.detailLayout = (RelativeLayout) view.findViewById(2131363155);
        this.closeButton = (Button) view.findViewById(2131362036);
        this.confirmButton = (Button) view.findViewById(2131362034);
        this.unmuteButton = (Button) view.findViewById(2131362035);
        TextView mutedUntilText = (TextView) view.findViewById(2131363822);
        RadioGroup radioGroup = (RadioGroup) view.findViewById(2131363038);
        RadioButton zeroHourButton = (RadioButton) view.findViewById(2131362897);
        RadioButton oneHourButton = (RadioButton) view.findViewById(2131362822);
        RadioButton twoHoursButton = (RadioButton) view.findViewById(2131362824);
        RadioButton fourHoursButton = (RadioButton) view.findViewById(2131362825);
        RadioButton eightHoursButton = (RadioButton) view.findViewById(2131362826);
        RadioButton twelveHoursButton = (RadioButton) view.findViewById(2131362821);
        RadioButton twentyFourHoursButton = (RadioButton) view.findViewById(2131362823);
        String currentLanguageTag = StickerUtils.currentLanguageTag();
        // In English, the 2 to 24 hour options use a second string resource; other languages reuse
        // the string used for 1.
        oneHourButton.setText("1 " + getString(2131952222));
        if (currentLanguageTag.equals("en")) {
            twoHoursButton.setText("2 " + getString(2131952223));
            fourHoursButton.setText("4 " + getString(2131952223));
            eightHoursButton.setText("8 " + getString(2131952223));
            twelveHoursButton.setText("12 " + getString(2131952223));
            twentyFourHoursButton.setText("24 " + getString(2131952223));
        } else {
            twoHoursButton.setText("2 " + getString(2131952222));
            fourHoursButton.setText("4 " + getString(2131952222));
            eightHoursButton.setText("8 " + getString(2131952222));
            twelveHoursButton.setText("12 " + getString(2131952222));
            twentyFourHoursButton.setText("24 " + getString(2131952222));
        }
        MyApplication myApplication = this.app;
        // This is the key sendMuteRequest reads to choose its table, so the options shown here and
        // the indexes sent stay consistent.
        String string = myApplication.getSharedPreferences("MyPrefsFile", 0).getString("groupMessageMutedTime", null);
        if (string != null) {
            try {
                SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");
                // The same stored string is parsed twice. The date-only pattern reads only its
                // leading date for the same-day test, and the full pattern gives the time shown,
                // so a time part of 18:30:00 shows as 18:30. On another day, an extra string is
                // placed before the time.
                Date mutedDate = new SimpleDateFormat("yyyy-MM-dd").parse(string);
                Date mutedDateTime = dateTimeFormat.parse(string);
                if (AppConstants.isSameDay(mutedDate, new Date())) {
                    mutedUntilText.setText(getString(2131952227) + " " + timeFormat.format(mutedDateTime));
                } else {
                    mutedUntilText.setText(getString(2131952227) + " " + getString(2131952226) + " " + timeFormat.format(mutedDateTime));
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
        } else {
            float density = getContext().getResources().getDisplayMetrics().density;
            // The content area gets a fixed height of 305 dp in pixels (density 2 gives 610) at
            // full parent width and is placed below another view. The zero-hour option and the
            // detail area are then hidden.
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(-1, (int) ((305.0f * density) + 0.5f));
            layoutParams.addRule(3, 2131363853);
            this.contentLayout.setLayoutParams(layoutParams);
            zeroHourButton.setVisibility(8);
            this.detailLayout.setVisibility(8);
        }
        // A mute request goes out when a radio option is checked, not on confirm. The unmute
        // button sends option 0.
        this.closeButton.setOnClickListener(new ButtonClickListener(this, 0));
        this.confirmButton.setOnClickListener(new ButtonClickListener(this, 1));
        radioGroup.setOnCheckedChangeListener(new RadioCheckListener(this, radioGroup));
        this.unmuteButton.setOnClickListener(new ButtonClickListener(this, 2));
    }
}
