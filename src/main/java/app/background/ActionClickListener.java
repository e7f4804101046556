/*
 * Handles clicks for several unrelated views with one listener class, where actionType picks the
 * branch at click time and target and extra are cast to what that branch expects. Branch 0 opens a
 * survey web page for a notice row, 1 expands or collapses a messaging header, 2 forwards a dialog
 * click and then sets the dialog's result, 3 replays a click on a view holder's item view, and any
 * other type sends or routes a payment for the chosen method. Each creator must pair a type with
 * matching target and extra objects, or the casts throw ClassCastException.
 */
package app.background;

import app.student.AttachmentCallback;
import app.student.DueItem;
import app.student.StudentInfo;
import app.groupmessage.MessagingFragment;
import app.handlers.FragmentHolder;
import app.dialog.ActionDialog;
import app.dialog.ActionDialogFragment;
import app.sticker.StickerUtils;
import app.payment.ApiParams;
import app.payment.PaymentMethodAdapter;
import app.payment.PaymentCallback;
import app.payment.PaymentFeeDialogFragment;
import app.payment.PaymentFragment;
import app.payment.PaymentResultListener;
import app.payment.PaymentSuccessListener;
import app.payment.PaymentRequestBuilder;
import app.request.JsonRequest;
import app.network.RetryPolicy;
import app.zenvetia.adapter.ClickActionListener;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView.ViewHolder;

import com.ralravik.eclassstudent.R;
import com.google.android.gms.internal.measurement.C1_2;
import com.youth.banner.adapter.BannerAdapter;

import org.json.JSONObject;

public final class ActionClickListener implements View.OnClickListener {
    /**
     * Values 0 to 3 have their own branches; every other value is treated as a payment-method
     * click.
     */
    public final int actionType;
    public final Object target;
    public final Object extra;

    public ActionClickListener(Object target, int actionType, Object extra) {
        this.actionType = actionType;
        this.target = target;
        this.extra = extra;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View v) {
        int type = this.actionType;
        Object target = this.target;
        Object extra = this.extra;
        switch (type) {
            case 0:
                ViewHolder holder = (ListItemHolder) target;
                // -1 is RecyclerView.NO_POSITION, which the holder reports while its row is being
                // removed or not yet laid out, and the click is then ignored. Reading the position
                // at click time keeps it right after rows move or the holder is reused.
                if (holder.getAdapterPosition() != -1) {
                    int position = holder.getAdapterPosition();
                    NoticeListFragment fragment = (NoticeListFragment) extra;
                    DueItem notice = (DueItem) fragment.items.get(position);
                    Bundle bundle = new Bundle();
                    // With a language tag of "en" the URL becomes surveyUrl followed by
                    // "&parLang=en"; no '?' is added here.
                    bundle.putString("url", notice.surveyUrl + "&parLang=" + StickerUtils.currentLanguageTag());
                    bundle.putInt("AppStudentID", fragment.studentId);
                    bundle.putInt("AppAccountID", fragment.accountId);
                    WebPageFragment frag = new WebPageFragment();
                    frag.parentListener = new FragmentHolder(1, fragment);
                    frag.setArguments(bundle);
                    FragmentManager fragmentManager = fragment.getActivity().getSupportFragmentManager();
                    // getClass() makes a null manager fail here with NullPointerException, before
                    // any transaction starts.
                    fragmentManager.getClass();
                    androidx.fragment.app.FragmentTransaction transaction = fragmentManager.beginTransaction();
                    StickerUtils.applyDefaultAttrs(transaction);
                    // Whatever is in the R.id.fl container is replaced, and the back stack entry
                    // lets Back return to the notice list.
                    transaction.replace(R.id.fl, frag, "ESurveyWebViewFragment");
                    transaction.addToBackStack(null);
                    transaction.commit();
                    return;
                }
                return;
            case 1:
                MessagingFragment messagingFragment = (MessagingFragment) target;
                // The flag is flipped first and the old value picks the layout: a collapsed header
                // (false) is expanded, an expanded one shrinks to 50 dp.
                boolean expanded = messagingFragment.headerExpanded;
                messagingFragment.headerExpanded = !expanded;
                ViewGroup.LayoutParams params = (ViewGroup.LayoutParams) extra;
                if (!expanded) {
                    // -2 is ViewGroup.LayoutParams.WRAP_CONTENT, so the header grows to fit its
                    // content.
                    params.height = -2;
                    messagingFragment.headerIcon.setImageResource(R.drawable.arrow_up_triangle);
                } else {
                    params.height = StickerUtils.dpToPx(messagingFragment.app, 50);
                    messagingFragment.headerIcon.setImageResource(R.drawable.arrow_down_triangle);
                }
                // The changed params are set back on headerLayout, since editing the height field
                // alone does not resize the view.
                messagingFragment.headerLayout.setLayoutParams(params);
                messagingFragment.headerLayout.requestLayout();
                return;
            case 2:
                ActionDialog actionDialog = (ActionDialogFragment) target;
                actionDialog.getClass();
                ((ClickActionListener) extra).onClick(v);
                // The wrapped listener has already run by the time the result is set.
                actionDialog.setResult(1);
                return;
            case 3:
                // extra must be a RecyclerView ViewHolder; the clicked view v is not used.
                ViewHolder vh = (ViewHolder) extra;
                // The banner's own item click listener tells its OnBannerListener.
                vh.itemView.performClick();
                return;
            default:
                // With no listener on the adapter nothing happens and the fee dialog stays open.
                AttachmentCallback attachmentCallback = ((PaymentMethodAdapter) target).listener;
                if (attachmentCallback != null) {
                    PaymentFeeDialogFragment feeDialog = (PaymentFeeDialogFragment) attachmentCallback.owner;
                    ApiParams apiParams = feeDialog.feeAdapter;
                    // Without feeAdapter no request is made, but the dialog is still dismissed
                    // below.
                    if (apiParams != null) {
                        PaymentFragment paymentFragment = apiParams.view;
                        paymentFragment.getClass();
                        // extra is the type code of the tapped method; the chain below compares it
                        // exactly and case-sensitively, and any code not listed falls to the final
                        // else branch.
                        String paymentType = (String) extra;
                        String keys = apiParams.keys;
                        String defaultValue = apiParams.defaultValue;
                        String title = apiParams.title;
                        if (paymentType.equals("PPSAPP")) {
                            // For this type the request is built and sent here. The progress bar
                            // acts as an in-flight guard: a request is built only while it is GONE
                            // (8), and it is made VISIBLE (0) before sending, so further taps send
                            // nothing until it is hidden again.
                            if (paymentFragment.progressBar.getVisibility() == 8) {
                                PaymentRequestBuilder paymentRequestBuilder = paymentFragment.apiService;
                                StudentInfo studentInfo = paymentFragment.currentCourse;
                                String fieldId = studentInfo.schoolCode;
                                paymentRequestBuilder.getClass();
                                // The request combines the fee values from apiParams with the
                                // current course's school code, the user's school code and token,
                                // and the student id; the last argument is null.
                                JSONObject request = PaymentRequestBuilder.buildRequest(keys, defaultValue, title, fieldId, paymentFragment.userInfo.schoolCode, paymentFragment.userToken, studentInfo.appStudentId, null);
                                paymentFragment.progressBar.setVisibility(0);
                                request.toString();
                                // The body sent is the JSON that encryptRequest returns for the
                                // serialized request, not the plain request object.
                                JSONObject result = paymentFragment.jsonClient.encryptRequest(request.toString());
                                JsonRequest jsonRequest = new JsonRequest(paymentFragment.gatewayUrl, result, new PaymentResultListener(paymentFragment, 5), new PaymentCallback(paymentFragment, 0), 0);
                                jsonRequest.retryPolicy = new RetryPolicy(20000, 1.0f, 1);
                                C1_2.w(paymentFragment.app, jsonRequest);
                            }
                        } else if (paymentType.equals("ALIPAY")) {
                            paymentFragment.submitPaymentRequest(keys, defaultValue, title, "alipay");
                        } else if (paymentType.equals("ALIPAYCN")) {
                            paymentFragment.submitPaymentRequest(keys, defaultValue, title, "alipaycn");
                        } else if (paymentType.equals("TAPANDGO")) {
                            paymentFragment.submitTapAndGoRequest(keys, defaultValue, title);
                        } else if (paymentType.equals("FPS")) {
                            paymentFragment.submitAlipayRequest(keys, defaultValue, title);
                        } else if (paymentType.equals("VISAMASTER")) {
                            paymentFragment.submitUnionPayRequest(keys, defaultValue, title, "VISAMASTER");
                        } else if (paymentType.equals("VISACYBERSOURCE")) {
                            paymentFragment.submitUnionPayRequest(keys, defaultValue, title, "VISACYBERSOURCE");
                        } else if (paymentType.equals("MASTERCYBERSOURCE")) {
                            paymentFragment.submitUnionPayRequest(keys, defaultValue, title, "MASTERCYBERSOURCE");
                        } else if (paymentType.equals("UNIONPAY")) {
                            // Same guard and flow as the first direct-send branch, but built with
                            // buildUnionPayRequest and answered by different listeners.
                            if (paymentFragment.progressBar.getVisibility() == 8) {
                                PaymentRequestBuilder paymentRequestBuilder2 = paymentFragment.apiService;
                                StudentInfo studentInfo2 = paymentFragment.currentCourse;
                                String fieldId2 = studentInfo2.schoolCode;
                                paymentRequestBuilder2.getClass();
                                JSONObject request2 = PaymentRequestBuilder.buildUnionPayRequest(keys, defaultValue, title, fieldId2, paymentFragment.userInfo.schoolCode, paymentFragment.userToken, studentInfo2.appStudentId, null);
                                paymentFragment.progressBar.setVisibility(0);
                                request2.toString();
                                JSONObject result2 = paymentFragment.jsonClient.encryptRequest(request2.toString());
                                JsonRequest jsonRequest2 = new JsonRequest(paymentFragment.gatewayUrl, result2, new PaymentSuccessListener(paymentFragment, 3), new PaymentResultListener(paymentFragment, 3), 0);
                                jsonRequest2.retryPolicy = new RetryPolicy(20000, 1.0f, 1);
                                C1_2.w(paymentFragment.app, jsonRequest2);
                            }
                        } else if (paymentType.equals("WECHAT")) {
                            paymentFragment.submitCodRequest(keys, defaultValue, title);
                        } else {
                            paymentFragment.submitVisaRequest(keys, defaultValue, title);
                        }
                    }
                    // Reached whenever the adapter has a listener, even when feeAdapter is null,
                    // so every such tap closes the dialog.
                    feeDialog.dismiss();
                    return;
                }
                return;
        }
    }
}
