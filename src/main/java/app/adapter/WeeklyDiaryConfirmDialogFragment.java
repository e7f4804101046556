/*
 * Shows the outcome of a weekly diary submission as a message that can only be closed with OK.
 * onCreate reads the submission details from the arguments and prepares the diary database and the
 * account lookups. The OK button hands this fragment to GenericDialogClickListener mode 0, which
 * reads articleId, homeworkId, appStudentId, diaryDatabase and newEdit from it.
 */
package app.adapter;

import app.student.SchoolInfo;
import app.student.StudentInfo;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.ralravik.eclassstudent.R;
import com.ralravik.eclassstudent.includes.MyApplication;

import app.database.AccountStore;
import app.database.AppDatabase;
import app.database.StudentInfoDao;

import app.api.ApiClient;
import app.dispatch2.ApiResponseParser;
import app.payment.PaymentRequestBuilder;

public class WeeklyDiaryConfirmDialogFragment extends DialogFragment {

    public String returnResult = "N";
    public int articleId = 0;
    /**
     * This is 1 when there are no arguments at all. When arguments exist but lack NewEdit,
     * Bundle.getInt returns 0, so WeeklyDiarySubmitListener always puts NewEdit explicitly.
     */
    public int newEdit = 1;
    public int homeworkId;
    public int appAccountId;
    public int appStudentId;
    public AppDatabase diaryDatabase;
    public MyApplication app;
    public ApiClient requestHelper;
    public ApiResponseParser searchCache;
    public AccountStore attachmentStore;
    public PaymentRequestBuilder paymentRequestBuilder;
    public StudentInfo homework;
    public SchoolInfo attachmentList;

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // Only Y shows the success text; every other value shows the already-exists text.
        String str = returnResult.equals("Y") ? getString(R.string.weeklydiary_success) : getString(R.string.weeklydiary_exist);

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage(str);

        // Not cancellable, so the back key or a tap outside can't skip the OK handler and its
        // cleanup.
        setCancelable(false);

        builder.setPositiveButton(R.string.general_ok, new GenericDialogClickListener(0, this));
        return builder.create();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        if (args != null) {
            returnResult = args.getString("ReturnResult");
            articleId = args.getInt("ArticleID", 0);
            appAccountId = args.getInt("AppAccountID");
            appStudentId = args.getInt("AppStudentID");
            // 附件更新是否成功
            args.getInt("AttachmentUpdateSuccess", 0);
            newEdit = args.getInt("NewEdit");
            homeworkId = args.getInt("HomeworkID");
        }

        diaryDatabase = new AppDatabase(getActivity(), 4);

        app = (MyApplication) getActivity().getApplicationContext();

        requestHelper = new ApiClient(app.getAesKey(), 10);
        attachmentStore = new AccountStore(getActivity());
        // The account lookup must find a record, because its schoolCode is read at once; this is
        // why every bundle carries AppAccountID.
        homework = new StudentInfoDao(app).findByAccountId(appAccountId);
        attachmentList = attachmentStore.getSchoolInfo(homework.schoolCode);

        paymentRequestBuilder = new PaymentRequestBuilder(25);
        searchCache = new ApiResponseParser(25);
    }
}
