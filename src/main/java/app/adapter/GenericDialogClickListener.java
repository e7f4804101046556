/*
 * One dialog-button listener shared by many screens: mode picks an action, and target is cast to
 * the object that action works on, so pairing a mode with the wrong target type throws
 * ClassCastException on click. The actions cover the weekly diary confirmation, two
 * temperature-record dialogs, refusing an SSL error in the payment web view, sending a
 * forgot-password request, and closing or going back. They also re-enable payment choices, restart
 * from settings and ask for the camera permission. Any mode outside 0 to 7 and 9 to 11 falls to
 * the camera case.
 */
package app.adapter;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.view.inputmethod.InputMethodManager;
import android.webkit.SslErrorHandler;

import com.alipay.sdk.app.H5PayActivity;
import com.ralravik.eclassstudent.R;
import com.ralravik.eclassstudent.login.LoadingActivity;
import com.ralravik.eclassstudent.main.MainActivity;
import com.ralravik.eclassstudent.settings.SettingActionBarActivity;
import com.ralravik.eclassstudent.settings.SettingActivity;
import com.google.android.gms.internal.measurement.C1_2;
import com.google.android.gms.internal.measurement.s0_2;

import app.analytics.AnalyticsTracker;
import app.api.ApiClient;
import app.background.BackgroundDataTask;
import app.banner.BannerDbHelper;
import app.bus.BusRouteActionListener;
import app.config.ConfigHolder;
import app.database.AppDatabase;
import app.dispatch2.TaggedHandler;
import app.torsatro.ResultDialogFragment;
import app.torsatro.TemperatureRecordFragment;
import app.listeners.TaggedCallback;
import app.network.RetryPolicy;
import app.news.NewsFragment;
import app.onboard.ForgotPasswordFragment;
import app.payment2.PaymentFragment;
import app.payment3.PaymentTopUpFragment;
import app.request.JsonRequest;
import app.webpay.UserSession;
import app.ui3.WebPageFragment;
import app.webpay.SslErrorState;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 通用对话框按钮点击监听器
 */
public final class GenericDialogClickListener implements DialogInterface.OnClickListener {

    public final int mode;
    /**
     * Each case casts this separately, and cases 1, 3, 6 and 7 reach their real object through a
     * field of the wrapper they receive.
     */
    public final Object target;

    public GenericDialogClickListener(final int mode, final Object target) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        switch (mode) {
            case 0: {
                // An articleId of 0, the default when no ArticleID argument arrives, skips the
                // local delete, so refused submissions leave stored rows untouched.
                WeeklyDiaryConfirmDialogFragment dialogFragment = (WeeklyDiaryConfirmDialogFragment) target;
                // 删除本地保存的该作业周记及其附件
                if (dialogFragment.articleId > 0) {
                    AppDatabase database = dialogFragment.diaryDatabase;
                    int homeworkId = dialogFragment.homeworkId;
                    int appStudentId = dialogFragment.appStudentId;
                    // The database has to be opened with its key before the two execSQL calls, and
                    // releaseDiaryDb runs right after them.
                    database.openDatabase(database.dbKey);
                    // Rows are matched on both homework and student, so other students' rows for
                    // the same homework stay.
                    String articleSql = "DELETE FROM weekly_diary_article WHERE HomeworkID = " + homeworkId + " and AppStudentID = "
                            + appStudentId;
                    String attachmentSql = C1_2.m("DELETE FROM weekly_diary_article_attachment WHERE HomeworkID = ", homeworkId, appStudentId,
                            " and AppStudentID = ");
                    database.database.execSQL(articleSql);
                    database.database.execSQL(attachmentSql);
                    AppDatabase.releaseDiaryDb();
                }
                // Both paths set result 1, which makes WeeklyDiaryTabsFragment reload its pages. A
                // new edit (1) finishes the activity; otherwise a background task runs, the
                // activity goes back and the list in it reloads.
                if (dialogFragment.newEdit == 1) {
                    dialogFragment.dismiss();
                    if (dialogFragment.getActivity() != null) {
                        dialogFragment.getActivity().setResult(1);
                        dialogFragment.getActivity().finish();
                    }
                } else {
                    dialogFragment.dismiss();
                    if (dialogFragment.getActivity() != null) {
                        dialogFragment.getActivity().setResult(1);
                        new BackgroundDataTask(1, dialogFragment).execute(new Void[0]);
                        // The diary list shown again takes result 1 here, in its own activity;
                        // its pages reload after the task above has stored the edit.
                        WeeklyDiaryTabsFragment diary = ((MainActivity) dialogFragment.getActivity()).weeklyDiaryFragment;
                        dialogFragment.getActivity().onBackPressed();
                        // This is called directly with request code 0 and result 1; the tabs
                        // fragment only looks at the result code.
                        diary.onActivityResult(0, 1, null);
                    }
                }
            }
            break;

            case 1: {
                TaggedHandler callback = ((ResultDialogFragment) target).listener;
                // The handler's payload leads to the TemperatureRecordFragment whose activity goes
                // back; without a listener nothing happens here.
                if (callback != null) {
                    dialog.dismiss();
                    ((TemperatureRecordFragment) ((s0_2) callback.payload).c).getActivity().onBackPressed();
                }
            }
            break;

            case 2: {
                TemperatureRecordFragment fragment = (TemperatureRecordFragment) target;
                fragment.statusView.setTextColor(Color.BLACK);
                // which is the tapped item index: 0 gives status 2 in light blue, 1 gives status 1
                // in red, and any other index gives status 3 in orange, so status does not follow
                // item order.
                if (which == 0) {
                    C1_2.v(fragment.context, R.string.touch_count_face_mask_in, fragment.statusView);
                    fragment.statusView.setTextColor(fragment.getResources().getColor(R.color.lightblue));
                    fragment.status = 2;
                } else if (which == 1) {
                    C1_2.v(fragment.context, R.string.touch_count_face_mask_out, fragment.statusView);
                    fragment.statusView.setTextColor(Color.RED);
                    fragment.status = 1;
                } else {
                    C1_2.v(fragment.context, R.string.touch_count_face_mask_tested, fragment.statusView);
                    fragment.statusView.setTextColor(fragment.getResources().getColor(R.color.orange));
                    fragment.status = 3;
                }
                dialog.dismiss();
            }
            break;

            case 3: {
                SslErrorState state = (SslErrorState) target;
                SslErrorHandler handler = (SslErrorHandler) state.handler;

                // Cancelling the SslErrorHandler makes the WebView drop the page with the
                // certificate error instead of loading it.
                handler.cancel();
                UserSession session = (UserSession) state.session;
                AnalyticsTracker.record(session.activity, "net", "SSLDenied", "2");

                // Replaces the shared ConfigHolder.current with a newly created one before the
                // payment activity closes, so later readers see the fresh instance.
                ConfigHolder.current = ConfigHolder.create();
                H5PayActivity context = (H5PayActivity) state.activity;
                context.finish();
            }
            break;

            case 4: {
                ForgotPasswordFragment fragment = (ForgotPasswordFragment) target;
                String loginStr = fragment.loginInput.getText().toString();
                // The base object comes from C1_2.q; the code below adds eClassRequest, which
                // holds RequestMethod ForgetPasswordForDHL and a Request object with the typed
                // LoginID.
                JSONObject json = C1_2.q(fragment.context);
                try {
                    JSONObject parameters = new JSONObject();
                    parameters.put("LoginID", loginStr);
                    JSONObject subJson = new JSONObject();
                    subJson.put("Request", parameters);
                    subJson.put("RequestMethod", "ForgetPasswordForDHL");
                    json.put("eClassRequest", subJson);
                } catch (JSONException e) {
                    // A JSONException is only printed, and the request is still sent with whatever
                    // fields were put before the failure.
                    e.printStackTrace();
                }
                // The path is appended directly, so serverConfig.url must end with a slash.
                String url = fragment.serverConfig.url + "eclassappapi/index.php";
                fragment.logger.encryptRequest(json.toString());
                JsonRequest request = new JsonRequest(url, json, new ApiClient(28, fragment), new BannerDbHelper(23, fragment), 0);
                request.retryPolicy = new RetryPolicy(20000, 1.0F, 1);
                C1_2.w(fragment.requestQueue, request);
            }
            break;

            case 5: {
                ((LoadingActivity) target).finish();
            }
            break;

            case 6: {
                ((NewsFragment) ((TaggedCallback) target).target).getFragmentManager().popBackStack();
            }
            break;

            case 7: {
                // The keyboard is toggled only while an input connection is active; the
                // HIDE_NOT_ALWAYS hide flag leaves a keyboard that was forced open showing.
                InputMethodManager imm = (InputMethodManager) ((BusRouteActionListener) target).fragment.listView.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm.isActive()) {
                    imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                }
            }
            break;
            case 9:
                // Re-enables all eleven payment method layouts at once.
                PaymentTopUpFragment paymentTopUpFragment = (PaymentTopUpFragment) target;
                paymentTopUpFragment.tngLayout.setEnabled(true);
                paymentTopUpFragment.alipayLayout.setEnabled(true);
                paymentTopUpFragment.ppsLayout.setEnabled(true);
                paymentTopUpFragment.alipayCnLayout.setEnabled(true);
                paymentTopUpFragment.tapAndGoLayout.setEnabled(true);
                paymentTopUpFragment.fpsLayout.setEnabled(true);
                paymentTopUpFragment.visaMasterLayout.setEnabled(true);
                paymentTopUpFragment.visaCyberSourceLayout.setEnabled(true);
                paymentTopUpFragment.masterCyberSourceLayout.setEnabled(true);
                paymentTopUpFragment.unionPayLayout.setEnabled(true);
                paymentTopUpFragment.weChatLayout.setEnabled(true);
                break;
            case 10:
                // Sends the CloseApplication broadcast to every receiver registered for that
                // action, then starts LoadingActivity from the settings activity; case 11 does the
                // same for SettingActivity.
                Intent intent2 = new Intent("com.ralravik.eclassstudent.CloseApplication");
                SettingActionBarActivity context2 = (SettingActionBarActivity) target;
                context2.sendBroadcast(intent2);
                Intent intent3 = new Intent(context2, LoadingActivity.class);
                context2.startActivity(intent3);
                break;
            case 11:
                Intent intent4 = new Intent("com.ralravik.eclassstudent.CloseApplication");
                SettingActivity context3 = (SettingActivity) target;
                context3.sendBroadcast(intent4);
                Intent intent5 = new Intent(context3, LoadingActivity.class);
                context3.startActivity(intent5);
                break;
            // Request code 4 is the code WebPageFragment's permission callback receives for this
            // camera request.
            default: {
                ((WebPageFragment) target).requestPermissions(new String[]{Manifest.permission.CAMERA}, 4);
            }
            break;
        }
    }
}
