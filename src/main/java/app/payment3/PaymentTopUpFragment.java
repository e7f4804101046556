/*
 * Runs a payment screen in one of two modes, picked by the FromModuleTag argument: wallet top-up,
 * with a grid of fixed amounts, or enrolment, which pays a single fee item. onCreate reads the
 * arguments, the local student and school records and the school flags, and from them fixes the
 * gateway URL, the amount list and the payment methods on offer. onCreateView binds one of two
 * layouts. Prices then come from the school server, requested by selectTopUpAmount or
 * onViewCreated. A tap in onClick builds a provider request, encrypts it, posts it to the gateway
 * and disables every method. Results come back through onActivityResult, refreshAfterPayment and
 * onResume, which use pending codes and the static PaymentFlags to send status queries.
 */
package app.payment3;

import app.student.Item;
import app.student.PaymentFlags;
import app.student.SchoolInfo;
import app.student.StudentInfo;

import app.adapter.GenericDialogClickListener;
import app.adapter.ItemClickListener;

import app.groupmessage.MultiActionReceiver;

import app.api.ApiClient;

import app.database.AccountStore;
import database.ProviderResponseListener;
import app.database.StudentDatabase;
import app.database.StudentInfoDao;

import compat.ReceiverRegistrar;

import app.sticker.StickerUtils;

import app.payment.PaymentRunnable;
import app.payment.PaymentWebFragment;

import app.tapngo.sdk.TapNGoSDK;
import app.tapngo.callback.PaymentResultCallback;
import app.tapngo.error.TapNGoException;
import app.tapngo.result.PaymentResultParser;

import app.base.BaseActivity;

import app.payment.PaymentRequestBuilder;
import app.alipay.AlipaySigner;
import app.network.RequestQueueHolder;
import app.network.RetryPolicy;
import app.request.JsonRequest;
import app.util.UrlBuilder;
import app.attendance.AttendanceRecord;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.ralravik.eclassstudent.R;
import com.ralravik.eclassstudent.includes.MyApplication;
import com.ralravik.eclassstudent.paymentV2.EPaymentV2GridView;
import com.google.android.gms.internal.measurement.C1_2;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * All state lives in public fields, and every listener, runnable and receiver created here is
 * given this fragment. onCreate must run before any other method. It fills app, apiClient,
 * paymentRequestBuilder, studentInfo, schoolInfo, sessionId and serverUrl, and the request methods
 * use these without null checks.
 */
public class PaymentTopUpFragment extends Fragment implements View.OnClickListener, PaymentResultCallback {
    /**
     * There are eleven enable flags, declared here and further down. onCreate resets all of them
     * to false. In top-up mode each one becomes true when its school flag equals "1".
     * showPaymentPrices turns them into layout visibility only when the mode tag is exactly
     * "EPaymentFragment".
     */
    public boolean enableFps;
    public boolean enableVisaMaster;
    public boolean enableVisaCyberSource;
    public boolean enableMasterCyberSource;
    public boolean enableUnionPay;
    public boolean enableWeChat;
    /**
     * Replaced by a fresh instance on every startWeChatPay call, so it always holds the instance
     * built for the last app id received.
     */
    public IWXAPI wxApi;
    /**
     * Created and registered on the application context each time a WeChat pay request is sent.
     * Nothing in this class unregisters it.
     */
    public MultiActionReceiver wechatPayReceiver;
    /**
     * Filled from the arguments only in enrolment mode. onViewCreated sends it, with enrolEventId,
     * in the GetEnrollmentPaymentItem request.
     */
    public String studentId;
    public AlertDialog dialog;
    public String enrolEventId;
    /**
     * paymentTitle, paymentAmount and enrolPaymentId are read by onClick and the web-view helpers
     * in enrolment mode. No method in this class assigns them, so they keep whatever value is set
     * on the public fields from outside.
     */
    public String paymentTitle;
    public String paymentAmount;
    public String enrolPaymentId;
    /**
     * rootView and every view field below are bound in onCreateView. amountView and amountGrid
     * exist only in the top-up layout and stay null in enrolment mode.
     */
    public View rootView;
    public TextView titleView;
    public TextView amountView;
    public EPaymentV2GridView amountGrid;
    public RelativeLayout ppsLayout;
    public RelativeLayout alipayLayout;
    public RelativeLayout alipayCnLayout;
    public RelativeLayout fpsLayout;
    public RelativeLayout tapAndGoLayout;
    public RelativeLayout tngLayout;
    /**
     * Keys the local student and account lookups in onCreate. It is also forwarded under
     * "AppAccountID" in every bundle this fragment builds for the next screen.
     */
    public int appAccountId;
    public RelativeLayout visaMasterLayout;
    public int appStudentId;
    public RelativeLayout visaCyberSourceLayout;
    /**
     * Looked up by account id in onCreate. Its schoolCode then selects schoolInfo and every school
     * flag, and it also supplies userId and class data for payment requests.
     */
    public StudentInfo studentInfo;
    public RelativeLayout masterCyberSourceLayout;
    public SchoolInfo schoolInfo;
    public RelativeLayout unionPayLayout;
    public Item accountInfo;
    public RelativeLayout weChatLayout;
    /**
     * Read once in onCreate for this account and sent with every price, payment and status
     * request.
     */
    public String sessionId;
    public ImageView logoView;
    public MyApplication app;
    public TextView ppsPriceView;
    public ApiClient apiClient;
    public TextView alipayPriceView;
    public AccountStore schoolRepository;
    public TextView alipayCnPriceView;
    public StudentInfoDao studentRepository;
    public TextView fpsPriceView;
    public PaymentRequestBuilder paymentRequestBuilder;
    public TextView tapAndGoPriceView;
    public SharedPreferences preferences;
    public TextView tngPriceView;
    /**
     * Mode switch. "EEnrolmentFragment" selects the enrolment layout, request fields and
     * navigation; any other value behaves as top-up in onClick. It defaults to "EPaymentFragment"
     * when the argument is absent.
     */
    public String fromModuleTag;
    public TextView visaMasterPriceView;
    /**
     * Read from the arguments with a default of 27. It is not interpreted here, only forwarded in
     * the bundles for the web-view and completion screens.
     */
    public int moduleTag;
    public TextView visaCyberSourcePriceView;
    /**
     * Set by every payment tap from the item id: -1 for a top-up, the parsed enrolment id
     * otherwise, or 0 when that id does not parse. openPaymentComplete forwards it as "PaymentID".
     */
    public int paymentId;
    public TextView masterCyberSourcePriceView;
    /**
     * The current balance passed in as "AccountBalance". The header shows it, and
     * selectTopUpAmount adds it to the chosen amount to show the balance after top-up.
     */
    public float accountBalance;
    public TextView unionPayPriceView;
    /**
     * Amount strings without a currency sign, for example "100". They are used as grid labels once
     * prefixed with "$", and sent unchanged as the top-up price.
     */
    public ArrayList topUpAmounts;
    public TextView weChatPriceView;
    /**
     * The school's PaymentGatewayPath flag. When it is present and non-empty it becomes serverUrl,
     * the endpoint for every gateway request; price lookups go to the school's own URL instead.
     */
    public String paymentGatewayPath;
    /**
     * The raw amount string at selectedAmountIndex. onClick sends it as the price in top-up mode.
     */
    public String selectedAmount;
    public String serverUrl;
    /**
     * A duration string such as the default "5m". showPaymentStatusMessage strips every "m" from
     * it for display, and startSignedPayment passes it unchanged to the signer.
     */
    public String alipayTimeout;
    /**
     * Only the value "1" counts as on. It makes FPS taps send a class label and makes
     * handlePaymentRequestUrl open qrCodeUrl in a web view instead of a wallet app.
     */
    public String fpsUseQrCode;
    public boolean enablePps;
    public boolean enableTng;
    public boolean enableAlipay;
    public boolean enableAlipayCn;
    public boolean enableTapAndGo;
    /**
     * Read by checkPendingUniqueCode and by the queryPending branch of onResume. This class only
     * ever clears it, so a value must be set on the public field from outside.
     */
    public String pendingUniqueCode = null;
    /**
     * Read by queryPendingPaymentStatus, which always clears it after one use.
     */
    public String pendingQueryCode = null;
    /**
     * Index into topUpAmounts. onCreateView selects it in the grid and prices it. Its initial 0
     * means the list must hold at least one amount.
     */
    public int selectedAmountIndex = 0;
    /**
     * "eEnroll" in enrolment mode and null otherwise. Every payment request builder receives it as
     * its last argument.
     */
    public String paymentSource = null;
    /**
     * Set together with tapNGoUniqueCode just before the Tap & Go SDK is started. onResume clears
     * it and sends one status query for that order.
     */
    public boolean tapNGoPending = false;
    public String tapNGoUniqueCode = null;

    /**
     * Opens the payment URL returned for WeChat in a PaymentWebFragment that replaces the main
     * container. The bundle carries the account and student ids, the module tag, "wechat" as the
     * provider, and either the enrolment title and amount or the top-up markers. In enrolment mode
     * the transaction is not added to the back stack, so pressing Back does not return to this
     * screen.
     */
    public static void openWeChatWebView(PaymentTopUpFragment fragment, String weChatWapUrl) {
        Bundle weChatWebBundle = new Bundle();
        weChatWebBundle.putString("paymentUrl", weChatWapUrl);
        weChatWebBundle.putBoolean("isFromTopUp", true);
        weChatWebBundle.putInt("AppAccountID", fragment.appAccountId);
        weChatWebBundle.putInt("AppStudentID", fragment.appStudentId);
        if (fragment.fromModuleTag.equals("EEnrolmentFragment")) {
            weChatWebBundle.putString("paymentTitleForEnroll", fragment.paymentTitle);
            weChatWebBundle.putString("paymentAmountForEnroll", fragment.paymentAmount);
            weChatWebBundle.putBoolean("IsFromEEnrollmentFragment", true);
        } else {
            // Bundle keys are case-sensitive. In top-up mode the bundle carries both "isFromTopUp"
            // and "IsFromTopUp" as separate entries.
            weChatWebBundle.putBoolean("IsFromTopUp", true);
            Bundle args = fragment.getArguments();
            if (args != null) {
                // An IntranetNoticeID argument is copied forward only when it is present, using -1
                // as the "missing" sentinel. A real notice id of -1 would therefore be dropped.
                int noticeID = args.getInt("IntranetNoticeID", -1);
                if (noticeID != -1) {
                    weChatWebBundle.putInt("IntranetNoticeID", noticeID);
                }
            }
        }
        weChatWebBundle.putInt("moduleTag", fragment.moduleTag);
        weChatWebBundle.putString("serviceProvider", "wechat");
        Fragment paymentWebFragment = new PaymentWebFragment();
        paymentWebFragment.setArguments(weChatWebBundle);
        FragmentTransaction ft = fragment.getActivity().getSupportFragmentManager().beginTransaction();
        StickerUtils.applyDefaultAttrs(ft);
        ft.replace(R.id.ekp_main_layout, paymentWebFragment, "LanteRoWebViewFragment");
        if (!fragment.fromModuleTag.equals("EEnrolmentFragment")) {
            ft.addToBackStack(null);
        }
        // commitAllowingStateLoss lets the replace go ahead even after the activity has saved its
        // state, at the cost of that change not being restored.
        ft.commitAllowingStateLoss();
    }

    public static void startWeChatPay(PaymentTopUpFragment fragment, String appId, String partnerId, String packageValue,
            String prepayId, String nonceStr, String timeStamp, String sign) {
        try {
            // The app id is stored in the static MyApplication.encryptionKey and then read back
            // for registration and for req.appId. Any other code reading that static sees this
            // value afterwards.
            MyApplication.encryptionKey = appId;
            fragment.wxApi = WXAPIFactory.createWXAPI(fragment.app, appId, false);
            fragment.wxApi.registerApp(MyApplication.encryptionKey);
            // Three outcomes. If WeChat is missing, its store listing opens. If WeChat is
            // installed and reports an API level at or above the fixed minimum, the pay request is
            // sent. An older WeChat gets the contact-support dialog instead.
            boolean wchatAppAvailable = fragment.wxApi.isWXAppInstalled();
            boolean wchatApiSupported = fragment.wxApi.getWXAppSupportAPI() >= 570425345;
            if (!wchatAppAvailable) {
                Intent updateWeChatAppIntent = new Intent("android.intent.action.VIEW");
                updateWeChatAppIntent.setData(Uri.parse("market://details?id=com.tencent.mm"));
                // 268435456 is Intent.FLAG_ACTIVITY_NEW_TASK.
                updateWeChatAppIntent.setFlags(268435456);
                fragment.startActivity(updateWeChatAppIntent);
            } else if (wchatApiSupported) {
                PayReq req = new PayReq();
                req.appId = MyApplication.encryptionKey;
                req.partnerId = partnerId;
                req.packageValue = packageValue;
                req.prepayId = prepayId;
                req.nonceStr = nonceStr;
                req.timeStamp = timeStamp;
                req.sign = sign;
                // The receiver is registered after sendReq, and it listens for the app's own
                // "wechatpay" broadcast action.
                fragment.wxApi.sendReq(req);
                fragment.wechatPayReceiver = new MultiActionReceiver(14, fragment);
                IntentFilter weChatPayIntent = new IntentFilter("com.ralravik.eclassstudent.wechatpay");
                // From API 34 the platform requires an export flag when a receiver is registered
                // at runtime. The plain registerReceiver call below passes none, so on those
                // versions registration goes through ReceiverRegistrar.
                if (Build.VERSION.SDK_INT >= 34) {
                    ReceiverRegistrar.register(fragment.app, fragment.wechatPayReceiver, weChatPayIntent);
                } else {
                    fragment.app.registerReceiver(fragment.wechatPayReceiver, weChatPayIntent);
                }
            } else {
                fragment.showAlertDialog(fragment.app.getString(R.string.please_contact_support));
            }
        } catch (Exception e) {
            e.printStackTrace();
            fragment.showAlertDialog(fragment.app.getString(R.string.please_contact_support));
        }
    }

    /**
     * Maps a status string to a dialog message. "0" is success and "1" is pending; "2" and "3" are
     * failures whose text includes a timeout; anything else falls back to the contact-support
     * text. The timeout is "10" unless tapNPayGoQuery is true. In that case every "m" is removed
     * from alipayTimeout, so the default "5m" shows as "5".
     */
    public static void showPaymentStatusMessage(PaymentTopUpFragment fragment, String status, boolean tapNPayGoQuery) {
        String message = fragment.app.getString(R.string.please_contact_support);
        String timeout = "10";
        if (tapNPayGoQuery) {
            timeout = fragment.alipayTimeout.replace("m", "");
        }
        switch (status) {
            case "0":
                message = fragment.app.getString(R.string.payment_success);
                break;
            case "1":
                message = fragment.app.getString(R.string.pending_payment);
                break;
            case "2":
                message = fragment.app.getString(R.string.payment_failed, timeout);
                break;
            case "3":
                message = fragment.app.getString(R.string.payment_failed_uniquecode, timeout);
                break;
            default:
                break;
        }
        // The message goes through showAlertDialog, so it is dropped if another dialog from this
        // fragment is still showing.
        fragment.showAlertDialog(message);
    }

    /**
     * Replaces this screen with PaymentCompleteFragment. It passes the ids, paymentId, the mode
     * tag, the module tag and the payment record serialized as JSON text, which the next screen
     * has to parse back.
     */
    public static void openPaymentComplete(PaymentTopUpFragment fragment, JSONObject paymentRecord) {
        Fragment pcpFragment = new PaymentCompleteFragment();
        Bundle pcpBundle = new Bundle();
        pcpBundle.putInt("AppAccountID", fragment.appAccountId);
        pcpBundle.putInt("AppStudentID", fragment.appStudentId);
        pcpBundle.putInt("PaymentID", fragment.paymentId);
        pcpBundle.putString("PaymentRecordJson", paymentRecord.toString());
        pcpBundle.putString("FromModuleTag", fragment.fromModuleTag);
        pcpBundle.putInt("moduleTag", fragment.moduleTag);
        Bundle args = fragment.getArguments();
        if (args != null) {
            int noticeID = args.getInt("IntranetNoticeID", -1);
            if (noticeID != -1) {
                pcpBundle.putInt("IntranetNoticeID", noticeID);
            }
        }
        // Only enrolment payments get the extra pay_success flag. Top-up completions carry just
        // the record.
        if (fragment.fromModuleTag.equals("EEnrolmentFragment")) {
            pcpBundle.putBoolean("pay_success", true);
        }
        pcpFragment.setArguments(pcpBundle);
        FragmentTransaction ft = fragment.getActivity().getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.ekp_main_layout, pcpFragment, "EPaymentV2CompleteFragment");
        // Unlike the other navigations here, this uses plain commit, which throws
        // IllegalStateException if the activity has already saved its state. It also adds no
        // back-stack entry.
        ft.commit();
    }

    /**
     * Asks the package manager for the package. NameNotFoundException is logged and treated as not
     * installed, so any failed lookup returns false.
     */
    public final boolean isPackageInstalled(String str) {
        PackageInfo info;
        try {
            info = this.app.getPackageManager().getPackageInfo(str, 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            info = null;
        }
        if (info != null) {
            return true;
        }
        return false;
    }

    /**
     * Shows at most one dialog at a time. If this fragment's previous dialog is still on screen,
     * the new message is silently dropped. The dialog cannot be cancelled with Back, so only its
     * OK button, wired to GenericDialogClickListener with code 9, dismisses it.
     */
    public final void showAlertDialog(String message) {
        if (this.dialog == null || !this.dialog.isShowing()) {
            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity());
            dialogBuilder.setPositiveButton(R.string.Msg_Ok, new GenericDialogClickListener(9, this));
            dialogBuilder.setMessage(message);
            dialogBuilder.setCancelable(false);
            this.dialog = dialogBuilder.create();
            this.dialog.show();
        }
    }

    public final void checkPendingUniqueCode() {
        String str = this.pendingUniqueCode;
        // Both null and "" skip the query. pendingUniqueCode is cleared either way, so a code is
        // looked up at most once.
        if (!(str == null || str.equals(""))) {
            querySchoolPaymentInfo(this.pendingUniqueCode);
        }
        this.pendingUniqueCode = null;
    }

    /**
     * Asks the gateway for school payment info by unique code. The envelope comes from C1_2.q with
     * the builder. A JSONException while filling fields is only logged, and the request is still
     * sent with whatever fields were set.
     */
    public final void querySchoolPaymentInfo(String uc) {
        JSONObject paymentRequest = C1_2.q(this.paymentRequestBuilder);
        JSONObject eClassRequest = new JSONObject();
        try {
            paymentRequest.put("RequestMethod", "returnSchoolPaymentInfo");
            // RequestID is sent as the literal string "RequestID", the same as in every other
            // envelope built in this class.
            paymentRequest.put("RequestID", "RequestID");
            paymentRequest.put("APIKey", MyApplication.constantKey);
            eClassRequest.put("UniqueCode", uc);
            paymentRequest.put("Request", eClassRequest);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        paymentRequest.toString();
        String str = MyApplication.encryptionKey;
        // The whole JSON text is encrypted by apiClient and posted to serverUrl. The two listener
        // objects receive this fragment and code 5.
        JSONObject postData = this.apiClient.encryptRequest(paymentRequest.toString());
        JsonRequest jsObjRequest = new JsonRequest(this.serverUrl, postData, new PaymentSuccessListener(this, 5), new PaymentFailureListener(this, 5), 0);
        // Every request in this class uses these same retry values, 20000, 1.0f and 1, and each is
        // handed to C1_2.w with the application.
        jsObjRequest.retryPolicy = new RetryPolicy(20000, 1.0f, 1);
        C1_2.w(this.app, jsObjRequest);
    }

    /**
     * Opens a URL in PaymentWebFragment with only the account and student ids. There are no mode
     * fields or provider, and the transaction is always added to the back stack, so Back returns
     * here in both modes.
     */
    public final void openPaymentUrl(String url) {
        Bundle paymentWebBundle = new Bundle();
        paymentWebBundle.putString("paymentUrl", url);
        paymentWebBundle.putInt("AppAccountID", this.appAccountId);
        paymentWebBundle.putInt("AppStudentID", this.appStudentId);
        Fragment paymentWebFragment = new PaymentWebFragment();
        paymentWebFragment.setArguments(paymentWebBundle);
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        StickerUtils.applyDefaultAttrs(ft);
        ft.replace(R.id.ekp_main_layout, paymentWebFragment, "LanteRoWebViewFragment");
        ft.addToBackStack(null);
        ft.commitAllowingStateLoss();
    }

    /**
     * Sends a status query for the last Tap & Go order. It does nothing when no order code is
     * stored. The code is never cleared here, so repeated calls query the same order. Both
     * onResume and a successful result in onActivityResult reach this method.
     */
    public final void queryTapNGoPayment() {
        String str = this.tapNGoUniqueCode;
        if (str != null && !str.equals("")) {
            JSONObject jsonObject = this.paymentRequestBuilder.buildTapNGoQueryRequest(this.tapNGoUniqueCode, this.studentInfo.schoolCode, this.schoolInfo.url, this.sessionId);
            jsonObject.toString();
            String str2 = MyApplication.encryptionKey;
            JSONObject postData = this.apiClient.encryptRequest(jsonObject.toString());
            JsonRequest jsObjRequest = new JsonRequest(this.serverUrl, postData, new PaymentSuccessListener(this, 1), new PaymentFailureListener(this, 1), 0);
            jsObjRequest.retryPolicy = new RetryPolicy(20000, 1.0f, 1);
            C1_2.w(this.app, jsObjRequest);
        }
    }

    /**
     * Used by the two Alipay taps. It encrypts the request, posts it to serverUrl and gives the
     * response listener the price, title and provider name, so that later steps can sign and
     * display the order without reading fields again.
     */
    public final void sendPaymentRequest(JSONObject requestJson, String priceToUse, String paymentTitle2, String serviceProvider) {
        requestJson.toString();
        String str = MyApplication.encryptionKey;
        JSONObject postData = this.apiClient.encryptRequest(requestJson.toString());
        JsonRequest jsObjRequest = new JsonRequest(this.serverUrl, postData, new AttendanceRecord(this, priceToUse, paymentTitle2, serviceProvider, 12), new PaymentErrorListener(this, 1), 0);
        jsObjRequest.retryPolicy = new RetryPolicy(20000, 1.0f, 1);
        C1_2.w(this.app, jsObjRequest);
    }

    /**
     * Builds the payInfo string for a signed wallet payment. If any of the is_bocbill, is_icbc or
     * is_cod flags is true, the server's ready-made pay_info is used as is. Otherwise the order is
     * signed locally with AlipaySigner from the merchant keys, the unique code, the callback and
     * alipayTimeout.
     */
    public final void startSignedPayment(JSONObject jsonObject, String priceToUse, String paymentTitle2, String serviceProvider) {
        try {
            // A flag key that is absent counts as false. getBoolean also accepts the strings
            // "true" and "false".
            boolean isBocBill = jsonObject.has("is_bocbill") ? jsonObject.getBoolean("is_bocbill") : false;
            boolean isIcbc = jsonObject.has("is_icbc") ? jsonObject.getBoolean("is_icbc") : false;
            boolean isCod = jsonObject.has("is_cod") ? jsonObject.getBoolean("is_cod") : false;
            String payInfo = "";
            if (isBocBill || isIcbc || isCod) {
                payInfo = jsonObject.getString("pay_info");
            } else {
                String partnerPrivKey = jsonObject.getString("private_key");
                String partnerID = jsonObject.getString("merchantUID");
                String sellerID = jsonObject.getString("merchantAccount");
                String orderInfo = jsonObject.getString("uniqueCode");
                String callbackUrl = jsonObject.getString("callback");
                // When the server returns NewAmount, that value replaces the price passed in. For
                // example, a price of "200" with NewAmount "201.50" signs for 201.50.
                if (jsonObject.has("NewAmount")) {
                    priceToUse = jsonObject.getString("NewAmount");
                }
                payInfo = AlipaySigner.buildPayInfo(partnerID, sellerID, orderInfo, paymentTitle2, priceToUse, callbackUrl, this.alipayTimeout, serviceProvider, partnerPrivKey);
            }
            String str = MyApplication.encryptionKey;
            // The payment runs on a new background thread through PaymentRunnable with code 4, not
            // on the UI thread.
            Thread payThread = new Thread(new PaymentRunnable(this, 4, payInfo));
            payThread.start();
        } catch (JSONException e) {
            showAlertDialog(this.app.getString(R.string.please_contact_support));
            e.printStackTrace();
        }
    }

    /**
     * Starts a Tap & Go payment from the server response. If the wallet package is missing, its
     * store listing opens instead. Any missing JSON key leads to the contact-support dialog.
     */
    public final void startTapNGoPayment(String priceToUse, JSONObject jsonObject) {
        try {
            if (isPackageInstalled("com.hktpayment.tapngo")) {
                String appId = jsonObject.getString("appId");
                String orderId = jsonObject.getString("uniqueCode");
                // The values of merchantAccount and errorCode are discarded. Because getString
                // throws on a missing key, both keys are still required for the payment to start.
                jsonObject.getString("merchantAccount");
                String secretKey = jsonObject.getString("apiKey");
                String requiredSecurity = jsonObject.getString("publicKey");
                jsonObject.getString("errorCode");
                String callbackUrl = jsonObject.getString("callback");
                // The price string falls back to priceToUse, and NewAmount overrides it when
                // present, as in startSignedPayment. It is then parsed to a double for the SDK.
                if (jsonObject.has("NewAmount")) {
                    priceToUse = jsonObject.getString("NewAmount");
                }
                double amount = Double.parseDouble(priceToUse);
                String str = MyApplication.encryptionKey;
                TapNGoSDK tapNPayGo = new TapNGoSDK(appId, secretKey, requiredSecurity);
                tapNPayGo.setPayment(orderId, amount, callbackUrl);
                try {
                    // The pending state is set before doPayment. It is not reset if doPayment
                    // throws, so the next onResume still queries this order code.
                    this.tapNGoPending = true;
                    this.tapNGoUniqueCode = orderId;
                    tapNPayGo.doPayment(getActivity(), this);
                } catch (TapNGoException e) {
                    e.getMessage();
                    // The SDK error is recognised by its exact message text and turned into an
                    // error code for StickerUtils.getErrorMessage. Any change to the SDK's wording
                    // falls through to "SS999".
                    if (e.getMessage().equals("You should payment for TapNGoPayment Object before call doPayment")) {
                        StickerUtils.getErrorMessage(this.app, "SS500");
                    } else if (e.getMessage().equals("Cannot find Wallet on this device, or the installed Wallet do not support this SDK version")) {
                        StickerUtils.getErrorMessage(this.app, "SS200");
                    } else if (e.getMessage().equals("PayStatement info not valid")) {
                        // The error type's ordinal is shifted by one, so ordinal 0 maps to case 1,
                        // "SS100". The codes do not follow the ordinals: ordinal 4, case 5, gives
                        // "SS107", while ordinal 7, case 8, gives "SS104". Ordinals above 9 fall
                        // to "SS999".
                        switch (e.errorType.ordinal() + 1) {
                            case 1:
                                StickerUtils.getErrorMessage(this.app, "SS100");
                                break;
                            case 2:
                                StickerUtils.getErrorMessage(this.app, "SS101");
                                break;
                            case 3:
                                StickerUtils.getErrorMessage(this.app, "SS102");
                                break;
                            case 4:
                                StickerUtils.getErrorMessage(this.app, "SS103");
                                break;
                            case 5:
                                StickerUtils.getErrorMessage(this.app, "SS107");
                                break;
                            case 6:
                                StickerUtils.getErrorMessage(this.app, "SS108");
                                break;
                            case 7:
                                StickerUtils.getErrorMessage(this.app, "SS106");
                                break;
                            case 8:
                                StickerUtils.getErrorMessage(this.app, "SS104");
                                break;
                            case 9:
                                StickerUtils.getErrorMessage(this.app, "SS105");
                                break;
                            case 10:
                                StickerUtils.getErrorMessage(this.app, "SS109");
                                break;
                            default:
                                StickerUtils.getErrorMessage(this.app, "SS999");
                                break;
                        }
                    } else {
                        StickerUtils.getErrorMessage(this.app, "SS999");
                    }
                    String str2 = MyApplication.encryptionKey;
                    // After any SDK error, PaymentUiRunnable with code 0 runs on the UI thread.
                    // This is the same step taken when the wallet returns a failure.
                    getActivity().runOnUiThread(new PaymentUiRunnable(this, 0));
                }
            } else {
                String str3 = MyApplication.encryptionKey;
                Intent updateTapNGoApp = new Intent("android.intent.action.VIEW");
                updateTapNGoApp.setData(Uri.parse("market://details?id=com.hktpayment.tapngo"));
                // 268435456 is Intent.FLAG_ACTIVITY_NEW_TASK.
                updateTapNGoApp.setFlags(268435456);
                startActivity(updateTapNGoApp);
            }
        } catch (JSONException e2) {
            showAlertDialog(this.app.getString(R.string.please_contact_support));
            e2.printStackTrace();
        }
    }

    /**
     * Selects one grid amount and shows the balance after top-up. With accountBalance 50.5 and
     * amount "200", the header reads "$250.50". The default locale formats the number, so some
     * locales show a comma. All eleven method layouts are hidden until the price reply arrives,
     * and then a price request for item id "-1" is sent to the school's eclassappapi/index.php.
     * This method needs amountView, so it only works in top-up mode.
     */
    public final void selectTopUpAmount(int index) {
        this.selectedAmountIndex = index;
        this.amountView.setText("$" + String.format("%.2f", new Object[]{Float.valueOf(Float.parseFloat((String) this.topUpAmounts.get(index)) + this.accountBalance)}));
        // index must lie within topUpAmounts; get throws IndexOutOfBoundsException otherwise.
        this.selectedAmount = (String) this.topUpAmounts.get(index);
        this.ppsLayout.setVisibility(View.GONE);
        this.alipayLayout.setVisibility(View.GONE);
        this.alipayCnLayout.setVisibility(View.GONE);
        this.fpsLayout.setVisibility(View.GONE);
        this.tapAndGoLayout.setVisibility(View.GONE);
        this.tngLayout.setVisibility(View.GONE);
        this.visaMasterLayout.setVisibility(View.GONE);
        this.visaCyberSourceLayout.setVisibility(View.GONE);
        this.masterCyberSourceLayout.setVisibility(View.GONE);
        this.unionPayLayout.setVisibility(View.GONE);
        this.weChatLayout.setVisibility(View.GONE);
        // The price request goes to the school's own URL, not serverUrl. Both of its listeners are
        // PaymentQueryListener objects, with codes 0 and 1.
        JSONObject request = this.paymentRequestBuilder.buildTopUpPriceRequest(Integer.toString(-1), this.selectedAmount, this.sessionId);
        request.toString();
        String str = MyApplication.encryptionKey;
        JSONObject postData = this.apiClient.encryptRequest(request.toString());
        JsonRequest jsObjRequest = new JsonRequest(UrlBuilder.join(new StringBuilder(), this.schoolInfo.url, "eclassappapi/index.php"), postData, new PaymentQueryListener(this, 0), new PaymentQueryListener(this, 1), 0);
        jsObjRequest.retryPolicy = new RetryPolicy(20000, 1.0f, 1);
        C1_2.w(this.app, jsObjRequest);
    }

    /**
     * Sets the top-up title and passes the toolbar with the back icon to C1_2.z. The host activity
     * must be a BaseActivity, or the cast throws ClassCastException.
     */
    public final void onToolbarSetup(Toolbar toolbar) {
        toolbar.setTitle(getString(R.string.epay_top_up_title));
        C1_2.z((BaseActivity) getActivity(), toolbar, R.drawable.epay_back_button, true);
    }

    // Shows each payment method's price, taken from the server's price list when present
    public final void showPaymentPrices(String amount, JSONObject prices) throws JSONException {
        // In top-up mode visibility comes only from the school's enable flags. In enrolment mode
        // each layout below is made visible only when its key is in the price list. Nothing here
        // ever hides a layout, so what stays hidden depends on the earlier GONE calls in
        // selectTopUpAmount and onViewCreated. Any other mode tag leaves visibility unchanged.
        if (this.fromModuleTag.equals("EPaymentFragment")) {
            this.ppsLayout.setVisibility(this.enablePps ? View.VISIBLE : View.GONE);
            this.alipayLayout.setVisibility(this.enableAlipay ? View.VISIBLE : View.GONE);
            this.alipayCnLayout.setVisibility(this.enableAlipayCn ? View.VISIBLE : View.GONE);
            this.fpsLayout.setVisibility(this.enableFps ? View.VISIBLE : View.GONE);
            this.tapAndGoLayout.setVisibility(this.enableTapAndGo ? View.VISIBLE : View.GONE);
            this.tngLayout.setVisibility(this.enableTng ? View.VISIBLE : View.GONE);
            this.visaMasterLayout.setVisibility(this.enableVisaMaster ? View.VISIBLE : View.GONE);
            this.visaCyberSourceLayout.setVisibility(this.enableVisaCyberSource ? View.VISIBLE : View.GONE);
            this.masterCyberSourceLayout.setVisibility(this.enableMasterCyberSource ? View.VISIBLE : View.GONE);
            this.unionPayLayout.setVisibility(this.enableUnionPay ? View.VISIBLE : View.GONE);
            this.weChatLayout.setVisibility(this.enableWeChat ? View.VISIBLE : View.GONE);
        }
        String ppsPrice;
        // Each of the eleven blocks below follows the same rule. With prices {"PPSAPP":"101.5"}
        // the PPS price shows "$101.50". When prices is null or lacks the key, the block falls
        // back to amount, so "200" shows "$200.00". A value that is not numeric makes
        // Float.parseFloat throw NumberFormatException out of this method.
        if (prices != null && prices.has("PPSAPP")) {
            if (this.fromModuleTag.equals("EEnrolmentFragment")) {
                this.ppsLayout.setVisibility(View.VISIBLE);
            }
            ppsPrice = String.format(Locale.getDefault(), "$%.2f", Float.valueOf(Float.parseFloat(prices.getString("PPSAPP"))));
        } else {
            ppsPrice = String.format(Locale.getDefault(), "$%.2f", Float.valueOf(Float.parseFloat(amount)));
        }
        this.ppsPriceView.setText(ppsPrice);
        String alipayPrice;
        if (prices != null && prices.has("ALIPAY")) {
            if (this.fromModuleTag.equals("EEnrolmentFragment")) {
                this.alipayLayout.setVisibility(View.VISIBLE);
            }
            alipayPrice = String.format(Locale.getDefault(), "$%.2f", Float.valueOf(Float.parseFloat(prices.getString("ALIPAY"))));
        } else {
            alipayPrice = String.format(Locale.getDefault(), "$%.2f", Float.valueOf(Float.parseFloat(amount)));
        }
        this.alipayPriceView.setText(alipayPrice);
        String alipayCnPrice;
        if (prices != null && prices.has("ALIPAYCN")) {
            if (this.fromModuleTag.equals("EEnrolmentFragment")) {
                this.alipayCnLayout.setVisibility(View.VISIBLE);
            }
            alipayCnPrice = String.format(Locale.getDefault(), "$%.2f", Float.valueOf(Float.parseFloat(prices.getString("ALIPAYCN"))));
        } else {
            alipayCnPrice = String.format(Locale.getDefault(), "$%.2f", Float.valueOf(Float.parseFloat(amount)));
        }
        this.alipayCnPriceView.setText(alipayCnPrice);
        String fpsPrice;
        if (prices != null && prices.has("FPS")) {
            if (this.fromModuleTag.equals("EEnrolmentFragment")) {
                this.fpsLayout.setVisibility(View.VISIBLE);
            }
            fpsPrice = String.format(Locale.getDefault(), "$%.2f", Float.valueOf(Float.parseFloat(prices.getString("FPS"))));
        } else {
            fpsPrice = String.format(Locale.getDefault(), "$%.2f", Float.valueOf(Float.parseFloat(amount)));
        }
        this.fpsPriceView.setText(fpsPrice);
        String tapAndGoPrice;
        if (prices != null && prices.has("TAPANDGO")) {
            if (this.fromModuleTag.equals("EEnrolmentFragment")) {
                this.tapAndGoLayout.setVisibility(View.VISIBLE);
            }
            tapAndGoPrice = String.format(Locale.getDefault(), "$%.2f", Float.valueOf(Float.parseFloat(prices.getString("TAPANDGO"))));
        } else {
            tapAndGoPrice = String.format(Locale.getDefault(), "$%.2f", Float.valueOf(Float.parseFloat(amount)));
        }
        this.tapAndGoPriceView.setText(tapAndGoPrice);
        String tngPrice;
        if (prices != null && prices.has("TNG")) {
            if (this.fromModuleTag.equals("EEnrolmentFragment")) {
                this.tngLayout.setVisibility(View.VISIBLE);
            }
            tngPrice = String.format(Locale.getDefault(), "$%.2f", Float.valueOf(Float.parseFloat(prices.getString("TNG"))));
        } else {
            tngPrice = String.format(Locale.getDefault(), "$%.2f", Float.valueOf(Float.parseFloat(amount)));
        }
        this.tngPriceView.setText(tngPrice);
        String visaMasterPrice;
        if (prices != null && prices.has("VISAMASTER")) {
            if (this.fromModuleTag.equals("EEnrolmentFragment")) {
                this.visaMasterLayout.setVisibility(View.VISIBLE);
            }
            visaMasterPrice = String.format(Locale.getDefault(), "$%.2f", Float.valueOf(Float.parseFloat(prices.getString("VISAMASTER"))));
        } else {
            visaMasterPrice = String.format(Locale.getDefault(), "$%.2f", Float.valueOf(Float.parseFloat(amount)));
        }
        this.visaMasterPriceView.setText(visaMasterPrice);
        String visaCyberSourcePrice;
        if (prices != null && prices.has("VISACYBERSOURCE")) {
            if (this.fromModuleTag.equals("EEnrolmentFragment")) {
                this.visaCyberSourceLayout.setVisibility(View.VISIBLE);
            }
            visaCyberSourcePrice = String.format(Locale.getDefault(), "$%.2f", Float.valueOf(Float.parseFloat(prices.getString("VISACYBERSOURCE"))));
        } else {
            visaCyberSourcePrice = String.format(Locale.getDefault(), "$%.2f", Float.valueOf(Float.parseFloat(amount)));
        }
        this.visaCyberSourcePriceView.setText(visaCyberSourcePrice);
        String masterCyberSourcePrice;
        if (prices != null && prices.has("MASTERCYBERSOURCE")) {
            if (this.fromModuleTag.equals("EEnrolmentFragment")) {
                this.masterCyberSourceLayout.setVisibility(View.VISIBLE);
            }
            masterCyberSourcePrice = String.format(Locale.getDefault(), "$%.2f", Float.valueOf(Float.parseFloat(prices.getString("MASTERCYBERSOURCE"))));
        } else {
            masterCyberSourcePrice = String.format(Locale.getDefault(), "$%.2f", Float.valueOf(Float.parseFloat(amount)));
        }
        this.masterCyberSourcePriceView.setText(masterCyberSourcePrice);
        String unionPayPrice;
        if (prices != null && prices.has("UNIONPAY")) {
            if (this.fromModuleTag.equals("EEnrolmentFragment")) {
                this.unionPayLayout.setVisibility(View.VISIBLE);
            }
            unionPayPrice = String.format(Locale.getDefault(), "$%.2f", Float.valueOf(Float.parseFloat(prices.getString("UNIONPAY"))));
        } else {
            unionPayPrice = String.format(Locale.getDefault(), "$%.2f", Float.valueOf(Float.parseFloat(amount)));
        }
        this.unionPayPriceView.setText(unionPayPrice);
        String weChatPrice;
        if (prices != null && prices.has("WECHAT")) {
            if (this.fromModuleTag.equals("EEnrolmentFragment")) {
                this.weChatLayout.setVisibility(View.VISIBLE);
            }
            weChatPrice = String.format(Locale.getDefault(), "$%.2f", Float.valueOf(Float.parseFloat(prices.getString("WECHAT"))));
        } else {
            weChatPrice = String.format(Locale.getDefault(), "$%.2f", Float.valueOf(Float.parseFloat(amount)));
        }
        this.weChatPriceView.setText(weChatPrice);
    }

    /**
     * Routes an FPS payment reply. In QR mode ("1"), qrCodeUrl opens in a web view. Otherwise
     * BOCBILL replies open their URL in a web view, and every other reply opens an app chooser for
     * the wallet intent. That result comes back to onActivityResult with request code 4000.
     */
    public final void handlePaymentRequestUrl(JSONObject jsonObject) {
        try {
            if (this.fpsUseQrCode == null || !this.fpsUseQrCode.equals("1")) {
                // replaceAll treats "BOCBILL_" as a regex with no special characters, so it
                // removes every literal occurrence: "BOCBILL_abc" becomes "abc".
                String paymentRequestObjectUrl = jsonObject.getString("paymentRequestObjectUrl").replaceAll("BOCBILL_", "");
                String str = MyApplication.encryptionKey;
                boolean isBocBill = jsonObject.has("is_bocbill") ? jsonObject.getBoolean("is_bocbill") : false;
                if (isBocBill) {
                    openPaymentUrl(paymentRequestObjectUrl);
                } else {
                    Intent openWallet = new Intent("hk.com.hkicl");
                    openWallet.putExtra("url", paymentRequestObjectUrl);
                    // The chooser's title string is fixed English text. Request code 4000 is what
                    // onActivityResult checks to start queryPendingPaymentStatus on success.
                    startActivityForResult(Intent.createChooser(openWallet, "please select payment"), 4000);
                }
            } else {
                openPaymentUrl(jsonObject.getString("qrCodeUrl"));
            }
        } catch (JSONException e) {
            showAlertDialog(this.app.getString(R.string.please_contact_support));
            e.printStackTrace();
        }
    }

    /**
     * Opens the UnionPay URL in PaymentWebFragment with the same bundle layout as
     * openWeChatWebView, with "unionpay" as the provider. It skips the back stack in enrolment
     * mode.
     */
    public final void openUnionPayWebView(String unionPayUrl) {
        Bundle paymentWebBundle = new Bundle();
        paymentWebBundle.putString("paymentUrl", unionPayUrl);
        paymentWebBundle.putInt("AppAccountID", this.appAccountId);
        paymentWebBundle.putInt("AppStudentID", this.appStudentId);
        if (this.fromModuleTag.equals("EEnrolmentFragment")) {
            paymentWebBundle.putString("paymentTitleForEnroll", this.paymentTitle);
            paymentWebBundle.putString("paymentAmountForEnroll", this.paymentAmount);
            paymentWebBundle.putBoolean("IsFromEEnrollmentFragment", true);
        } else {
            paymentWebBundle.putBoolean("IsFromTopUp", true);
            Bundle args = getArguments();
            if (args != null) {
                int noticeID = args.getInt("IntranetNoticeID", -1);
                if (noticeID != -1) {
                    paymentWebBundle.putInt("IntranetNoticeID", noticeID);
                }
            }
        }
        paymentWebBundle.putInt("moduleTag", this.moduleTag);
        paymentWebBundle.putString("serviceProvider", "unionpay");
        Fragment paymentWebFragment = new PaymentWebFragment();
        paymentWebFragment.setArguments(paymentWebBundle);
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        StickerUtils.applyDefaultAttrs(ft);
        ft.replace(R.id.ekp_main_layout, paymentWebFragment, "LanteRoWebViewFragment");
        // Leaving the transaction out of the back stack in enrolment mode means Back from the web
        // view does not return to this screen.
        if (!this.fromModuleTag.equals("EEnrolmentFragment")) {
            ft.addToBackStack(null);
        }
        ft.commitAllowingStateLoss();
    }

    /**
     * Generic form of the web-view helpers. The wallet name is lower-cased with the default locale
     * and used as serviceProvider, so "UNIONPAY" becomes "unionpay".
     */
    public final void openEWalletWebView(String url, String wallet) {
        Bundle paymentWebBundle = new Bundle();
        paymentWebBundle.putString("paymentUrl", url);
        paymentWebBundle.putInt("AppAccountID", this.appAccountId);
        paymentWebBundle.putInt("AppStudentID", this.appStudentId);
        if (this.fromModuleTag.equals("EEnrolmentFragment")) {
            paymentWebBundle.putString("paymentTitleForEnroll", this.paymentTitle);
            paymentWebBundle.putString("paymentAmountForEnroll", this.paymentAmount);
            paymentWebBundle.putBoolean("IsFromEEnrollmentFragment", true);
        } else {
            paymentWebBundle.putBoolean("IsFromTopUp", true);
            Bundle args = getArguments();
            if (args != null) {
                int noticeID = args.getInt("IntranetNoticeID", -1);
                if (noticeID != -1) {
                    paymentWebBundle.putInt("IntranetNoticeID", noticeID);
                }
            }
        }
        paymentWebBundle.putInt("moduleTag", this.moduleTag);
        paymentWebBundle.putString("serviceProvider", wallet.toLowerCase());
        Fragment paymentWebFragment = new PaymentWebFragment();
        paymentWebFragment.setArguments(paymentWebBundle);
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        StickerUtils.applyDefaultAttrs(ft);
        ft.replace(R.id.ekp_main_layout, paymentWebFragment, "LanteRoWebViewFragment");
        if (!this.fromModuleTag.equals("EEnrolmentFragment")) {
            ft.addToBackStack(null);
        }
        ft.commitAllowingStateLoss();
    }

    /**
     * When no FPS query code is stored, it falls back to checkPendingUniqueCode. Otherwise it
     * sends an FPS status query. The query code is cleared in both cases. In the FPS branch
     * pendingUniqueCode is left untouched.
     */
    public final void queryPendingPaymentStatus() {
        String str = this.pendingQueryCode;
        if (str == null || str.equals("")) {
            checkPendingUniqueCode();
        } else {
            JSONObject jsonObject = this.paymentRequestBuilder.buildFpsQueryRequest(this.pendingQueryCode, this.studentInfo.schoolCode, this.sessionId);
            jsonObject.toString();
            String str2 = MyApplication.encryptionKey;
            JSONObject postData = this.apiClient.encryptRequest(jsonObject.toString());
            // Here the success and error listeners are a PaymentFailureListener with code 4 and a
            // PaymentErrorListener with code 5. The listener classes are reused with different
            // codes throughout this class, so the class name alone does not identify the handling.
            JsonRequest jsObjRequest = new JsonRequest(this.serverUrl, postData, new PaymentFailureListener(this, 4), new PaymentErrorListener(this, 5), 0);
            jsObjRequest.retryPolicy = new RetryPolicy(20000, 1.0f, 1);
            C1_2.w(this.app, jsObjRequest);
        }
        this.pendingQueryCode = null;
    }

    @Override
    public final void refreshAfterPayment() {
        String str = MyApplication.encryptionKey;
        getActivity().runOnUiThread(new PaymentUiRunnable(this, 0));
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Request code 100 carries a Tap & Go result. resultCode -1 is Activity.RESULT_OK. Only a
        // parsed status of "0" leads to a status query. Any other status, or a cancelled result,
        // runs PaymentUiRunnable with code 0, and a cancel also reports error "SA998".
        if (requestCode == 100) {
            if (resultCode == -1) {
                String status = new PaymentResultParser(this.app, intent).status;
                if (status != null && status.equals("0")) {
                    String str = MyApplication.encryptionKey;
                    queryTapNGoPayment();
                } else {
                    String str = MyApplication.encryptionKey;
                    getActivity().runOnUiThread(new PaymentUiRunnable(this, 0));
                }
            } else {
                StickerUtils.getErrorMessage(this.app, "SA998");
                String str = MyApplication.encryptionKey;
                getActivity().runOnUiThread(new PaymentUiRunnable(this, 0));
            }
        } else if (requestCode == 4000) {
            if (resultCode == -1) {
                String str = MyApplication.encryptionKey;
                queryPendingPaymentStatus();
            } else {
                String str = MyApplication.encryptionKey;
                getActivity().runOnUiThread(new PaymentUiRunnable(this, 1));
            }
        }
    }

    @Override
    public final void onClick(View view) {
        // Every method branch starts the same way. It picks the item id, title and price by mode,
        // sets paymentId, sends one encrypted gateway request and then disables all eleven layouts
        // to block a second tap. This class has no call that re-enables them.
        switch (view.getId()) {
            case R.id.alipay_layout: {
                // In top-up mode the item id is always "-1" and the price is selectedAmount. In
                // enrolment mode both come from the enrolment fields.
                String itemId = this.fromModuleTag.equals("EEnrolmentFragment") ? this.enrolPaymentId : Integer.toString(-1);
                String title = this.fromModuleTag.equals("EEnrolmentFragment") ? this.paymentTitle : getString(R.string.epay_top_up_title);
                String price = this.fromModuleTag.equals("EEnrolmentFragment") ? this.paymentAmount : this.selectedAmount;
                try {
                    // "-1" parses to -1. A non-numeric enrolment id, or a null one, which
                    // Integer.parseInt also rejects with NumberFormatException, gives 0.
                    this.paymentId = Integer.parseInt(itemId);
                } catch (NumberFormatException e) {
                    this.paymentId = 0;
                    e.printStackTrace();
                }
                // Alipay and AlipayCN share buildAlipayRequest and differ only in the first
                // argument, "alipay" or "alipaycn", which is also passed on as the provider name.
                JSONObject request = this.paymentRequestBuilder.buildAlipayRequest("alipay", itemId, price, title, this.studentInfo.schoolCode, this.schoolInfo.url, this.sessionId, this.studentInfo.userId, this.paymentSource);
                sendPaymentRequest(request, price, title, "alipay");
                this.ppsLayout.setEnabled(false);
                this.alipayCnLayout.setEnabled(false);
                this.tapAndGoLayout.setEnabled(false);
                this.fpsLayout.setEnabled(false);
                this.visaMasterLayout.setEnabled(false);
                this.visaCyberSourceLayout.setEnabled(false);
                this.masterCyberSourceLayout.setEnabled(false);
                this.unionPayLayout.setEnabled(false);
                this.weChatLayout.setEnabled(false);
                this.tngLayout.setEnabled(false);
                this.alipayLayout.setEnabled(false);
                break;
            }
            case R.id.alipay_cn_layout: {
                String itemId = this.fromModuleTag.equals("EEnrolmentFragment") ? this.enrolPaymentId : Integer.toString(-1);
                String title = this.fromModuleTag.equals("EEnrolmentFragment") ? this.paymentTitle : getString(R.string.epay_top_up_title);
                String price = this.fromModuleTag.equals("EEnrolmentFragment") ? this.paymentAmount : this.selectedAmount;
                try {
                    this.paymentId = Integer.parseInt(itemId);
                } catch (NumberFormatException e) {
                    this.paymentId = 0;
                    e.printStackTrace();
                }
                JSONObject request = this.paymentRequestBuilder.buildAlipayRequest("alipaycn", itemId, price, title, this.studentInfo.schoolCode, this.schoolInfo.url, this.sessionId, this.studentInfo.userId, this.paymentSource);
                sendPaymentRequest(request, price, title, "alipaycn");
                this.ppsLayout.setEnabled(false);
                this.alipayCnLayout.setEnabled(false);
                this.tapAndGoLayout.setEnabled(false);
                this.fpsLayout.setEnabled(false);
                this.visaMasterLayout.setEnabled(false);
                this.visaCyberSourceLayout.setEnabled(false);
                this.masterCyberSourceLayout.setEnabled(false);
                this.unionPayLayout.setEnabled(false);
                this.weChatLayout.setEnabled(false);
                this.tngLayout.setEnabled(false);
                this.alipayLayout.setEnabled(false);
                break;
            }
            case R.id.fps_layout: {
                String itemId = this.fromModuleTag.equals("EEnrolmentFragment") ? this.enrolPaymentId : Integer.toString(-1);
                String title = this.fromModuleTag.equals("EEnrolmentFragment") ? this.paymentTitle : getString(R.string.epay_top_up_title);
                String price = this.fromModuleTag.equals("EEnrolmentFragment") ? this.paymentAmount : this.selectedAmount;
                try {
                    this.paymentId = Integer.parseInt(itemId);
                } catch (NumberFormatException e) {
                    this.paymentId = 0;
                    e.printStackTrace();
                }
                String classIdList = null;
                // A class label is sent only in QR mode. An empty class name with class number "0"
                // becomes "-". Otherwise name and number are joined, so class "3A" and number "12"
                // give "3A - 12". Outside QR mode the label is null.
                if (this.fpsUseQrCode != null && this.fpsUseQrCode.equals("1")) {
                    if (this.studentInfo.getClassName().equals("") && this.studentInfo.classNumber.equals("0")) {
                        classIdList = "-";
                    } else {
                        classIdList = this.studentInfo.getClassName() + " - " + this.studentInfo.classNumber;
                    }
                }
                JSONObject jsonObject = this.paymentRequestBuilder.buildFpsRequest(itemId, price, title, classIdList, this.studentInfo.schoolCode, this.schoolInfo.url, this.sessionId, this.studentInfo.userId, this.paymentSource);
                jsonObject.toString();
                String str = MyApplication.encryptionKey;
                JSONObject postData = this.apiClient.encryptRequest(jsonObject.toString());
                JsonRequest jsObjRequest = new JsonRequest(this.serverUrl, postData, new PaymentSuccessListener(this, 2), new PaymentFailureListener(this, 2), 0);
                jsObjRequest.retryPolicy = new RetryPolicy(20000, 1.0f, 1);
                C1_2.w(this.app, jsObjRequest);
                this.ppsLayout.setEnabled(false);
                this.alipayCnLayout.setEnabled(false);
                this.tapAndGoLayout.setEnabled(false);
                this.fpsLayout.setEnabled(false);
                this.visaMasterLayout.setEnabled(false);
                this.visaCyberSourceLayout.setEnabled(false);
                this.masterCyberSourceLayout.setEnabled(false);
                this.unionPayLayout.setEnabled(false);
                this.weChatLayout.setEnabled(false);
                this.tngLayout.setEnabled(false);
                this.alipayLayout.setEnabled(false);
                break;
            }
            // All three card layouts share this branch. open_wechat_pay_layout is the id bound to
            // visaMasterLayout in onCreateView, so it keeps the default "VISAMASTER". The other
            // two ids select the two CyberSource providers.
            case R.id.banner_cyberSource_master_layout:
            case R.id.banner_cyberSource_visa_layout:
            case R.id.open_wechat_pay_layout: {
                String itemId = this.fromModuleTag.equals("EEnrolmentFragment") ? this.enrolPaymentId : Integer.toString(-1);
                String title = this.fromModuleTag.equals("EEnrolmentFragment") ? this.paymentTitle : getString(R.string.epay_top_up_title);
                String price = this.fromModuleTag.equals("EEnrolmentFragment") ? this.paymentAmount : this.selectedAmount;
                try {
                    this.paymentId = Integer.parseInt(itemId);
                } catch (NumberFormatException e) {
                    this.paymentId = 0;
                    e.printStackTrace();
                }
                String serviceProvider = "VISAMASTER";
                if (view.getId() != R.id.open_wechat_pay_layout) {
                    if (view.getId() == R.id.banner_cyberSource_visa_layout) {
                        serviceProvider = "VISACYBERSOURCE";
                    } else if (view.getId() == R.id.banner_cyberSource_master_layout) {
                        serviceProvider = "MASTERCYBERSOURCE";
                    }
                }
                JSONObject jsonObject = this.paymentRequestBuilder.buildCardRequest(serviceProvider, itemId, price, title, this.studentInfo.schoolCode, this.schoolInfo.url, this.sessionId, this.studentInfo.userId, this.paymentSource);
                jsonObject.toString();
                String str = MyApplication.encryptionKey;
                JSONObject postData = this.apiClient.encryptRequest(jsonObject.toString());
                // The reply goes to a ProviderResponseListener that is given the chosen provider
                // name, code 29 and false, so that one listener class serves all three card
                // providers.
                JsonRequest jsObjRequest = new JsonRequest(this.serverUrl, postData, new ProviderResponseListener(this, serviceProvider, 29, false), new PaymentErrorListener(this, 3), 0);
                jsObjRequest.retryPolicy = new RetryPolicy(20000, 1.0f, 1);
                C1_2.w(this.app, jsObjRequest);
                this.ppsLayout.setEnabled(false);
                this.alipayCnLayout.setEnabled(false);
                this.tapAndGoLayout.setEnabled(false);
                this.fpsLayout.setEnabled(false);
                this.visaMasterLayout.setEnabled(false);
                this.visaCyberSourceLayout.setEnabled(false);
                this.masterCyberSourceLayout.setEnabled(false);
                this.unionPayLayout.setEnabled(false);
                this.weChatLayout.setEnabled(false);
                this.tngLayout.setEnabled(false);
                this.alipayLayout.setEnabled(false);
                break;
            }
            case R.id.pps_layout: {
                String itemId = this.fromModuleTag.equals("EEnrolmentFragment") ? this.enrolPaymentId : Integer.toString(-1);
                String title = this.fromModuleTag.equals("EEnrolmentFragment") ? this.paymentTitle : getString(R.string.epay_top_up_title);
                String price = this.fromModuleTag.equals("EEnrolmentFragment") ? this.paymentAmount : this.selectedAmount;
                try {
                    this.paymentId = Integer.parseInt(itemId);
                } catch (NumberFormatException e) {
                    this.paymentId = 0;
                    e.printStackTrace();
                }
                // PPS requests get a PaymentFailureListener with code 6 for the reply and a
                // PaymentErrorListener with code 0 for errors.
                JSONObject request = this.paymentRequestBuilder.buildPpsRequest(itemId, price, title, this.studentInfo.schoolCode, this.schoolInfo.url, this.sessionId, this.studentInfo.userId, this.paymentSource);
                request.toString();
                String str = MyApplication.encryptionKey;
                JSONObject postData = this.apiClient.encryptRequest(request.toString());
                JsonRequest jsObjRequest = new JsonRequest(this.serverUrl, postData, new PaymentFailureListener(this, 6), new PaymentErrorListener(this, 0), 0);
                jsObjRequest.retryPolicy = new RetryPolicy(20000, 1.0f, 1);
                C1_2.w(this.app, jsObjRequest);
                this.ppsLayout.setEnabled(false);
                this.alipayCnLayout.setEnabled(false);
                this.tapAndGoLayout.setEnabled(false);
                this.fpsLayout.setEnabled(false);
                this.visaMasterLayout.setEnabled(false);
                this.visaCyberSourceLayout.setEnabled(false);
                this.masterCyberSourceLayout.setEnabled(false);
                this.unionPayLayout.setEnabled(false);
                this.weChatLayout.setEnabled(false);
                this.tngLayout.setEnabled(false);
                this.alipayLayout.setEnabled(false);
                break;
            }
            case R.id.tapandgo_layout: {
                String itemId = this.fromModuleTag.equals("EEnrolmentFragment") ? this.enrolPaymentId : Integer.toString(-1);
                String title = this.fromModuleTag.equals("EEnrolmentFragment") ? this.paymentTitle : getString(R.string.epay_top_up_title);
                String price = this.fromModuleTag.equals("EEnrolmentFragment") ? this.paymentAmount : this.selectedAmount;
                try {
                    this.paymentId = Integer.parseInt(itemId);
                } catch (NumberFormatException e) {
                    this.paymentId = 0;
                    e.printStackTrace();
                }
                JSONObject request = this.paymentRequestBuilder.buildTapAndGoRequest(itemId, price, title, this.studentInfo.schoolCode, this.schoolInfo.url, this.sessionId, this.studentInfo.userId, this.paymentSource);
                request.toString();
                String str = MyApplication.encryptionKey;
                JSONObject postData = this.apiClient.encryptRequest(request.toString());
                // Tap & Go replies go to AttendanceRecord with the price, the title, "tapandgo"
                // and code 13. This mirrors sendPaymentRequest, which uses code 12.
                JsonRequest jsObjRequest = new JsonRequest(this.serverUrl, postData, new AttendanceRecord(this, price, title, "tapandgo", 13), new PaymentErrorListener(this, 2), 0);
                jsObjRequest.retryPolicy = new RetryPolicy(20000, 1.0f, 1);
                C1_2.w(this.app, jsObjRequest);
                this.ppsLayout.setEnabled(false);
                this.alipayCnLayout.setEnabled(false);
                this.tapAndGoLayout.setEnabled(false);
                this.fpsLayout.setEnabled(false);
                this.visaMasterLayout.setEnabled(false);
                this.visaCyberSourceLayout.setEnabled(false);
                this.masterCyberSourceLayout.setEnabled(false);
                this.unionPayLayout.setEnabled(false);
                this.weChatLayout.setEnabled(false);
                this.tngLayout.setEnabled(false);
                this.alipayLayout.setEnabled(false);
                break;
            }
            case R.id.tngApp_layout: {
                // When the TNG app is installed, the request is sent and the break ends the case
                // inside the if. When it is not, control falls through to open the store listing,
                // and no request is sent and nothing is disabled.
                if (isPackageInstalled("com.sinodynamic.tng.consumer")) {
                    String itemId = this.fromModuleTag.equals("EEnrolmentFragment") ? this.enrolPaymentId : Integer.toString(-1);
                    String title = this.fromModuleTag.equals("EEnrolmentFragment") ? this.paymentTitle : getString(R.string.epay_top_up_title);
                    String price = this.fromModuleTag.equals("EEnrolmentFragment") ? this.paymentAmount : this.selectedAmount;
                    try {
                        this.paymentId = Integer.parseInt(itemId);
                    } catch (NumberFormatException e) {
                        this.paymentId = 0;
                        e.printStackTrace();
                    }
                    JSONObject request = this.paymentRequestBuilder.buildTngRequest(itemId, price, title, this.studentInfo.schoolCode, this.schoolInfo.url, this.sessionId, this.studentInfo.userId, this.paymentSource);
                    request.toString();
                    String str = MyApplication.encryptionKey;
                    JSONObject postData = this.apiClient.encryptRequest(request.toString());
                    JsonRequest jsObjRequest = new JsonRequest(this.serverUrl, postData, new PaymentSuccessListener(this, 0), new PaymentFailureListener(this, 0), 0);
                    jsObjRequest.retryPolicy = new RetryPolicy(20000, 1.0f, 1);
                    C1_2.w(this.app, jsObjRequest);
                    this.ppsLayout.setEnabled(false);
                    this.alipayCnLayout.setEnabled(false);
                    this.tapAndGoLayout.setEnabled(false);
                    this.fpsLayout.setEnabled(false);
                    this.visaMasterLayout.setEnabled(false);
                    this.visaCyberSourceLayout.setEnabled(false);
                    this.masterCyberSourceLayout.setEnabled(false);
                    this.unionPayLayout.setEnabled(false);
                    this.weChatLayout.setEnabled(false);
                    this.tngLayout.setEnabled(false);
                    this.alipayLayout.setEnabled(false);
                    break;
                }
                String str = MyApplication.encryptionKey;
                Intent updateTngApp = new Intent("android.intent.action.VIEW");
                updateTngApp.setData(Uri.parse("market://details?id=com.sinodynamic.tng.consumer"));
                // 268435456 is Intent.FLAG_ACTIVITY_NEW_TASK.
                updateTngApp.setFlags(268435456);
                startActivity(updateTngApp);
                break;
            }
            case R.id.union_pay_layout: {
                String itemId = this.fromModuleTag.equals("EEnrolmentFragment") ? this.enrolPaymentId : Integer.toString(-1);
                String title = this.fromModuleTag.equals("EEnrolmentFragment") ? this.paymentTitle : getString(R.string.epay_top_up_title);
                String price = this.fromModuleTag.equals("EEnrolmentFragment") ? this.paymentAmount : this.selectedAmount;
                try {
                    this.paymentId = Integer.parseInt(itemId);
                } catch (NumberFormatException e) {
                    this.paymentId = 0;
                    e.printStackTrace();
                }
                JSONObject request = this.paymentRequestBuilder.buildUnionPayRequest(itemId, price, title, this.studentInfo.schoolCode, this.schoolInfo.url, this.sessionId, this.studentInfo.userId, this.paymentSource);
                request.toString();
                String str = MyApplication.encryptionKey;
                JSONObject postData = this.apiClient.encryptRequest(request.toString());
                JsonRequest jsObjRequest = new JsonRequest(this.serverUrl, postData, new PaymentSuccessListener(this, 3), new PaymentFailureListener(this, 3), 0);
                jsObjRequest.retryPolicy = new RetryPolicy(20000, 1.0f, 1);
                C1_2.w(this.app, jsObjRequest);
                this.ppsLayout.setEnabled(false);
                this.alipayCnLayout.setEnabled(false);
                this.tapAndGoLayout.setEnabled(false);
                this.fpsLayout.setEnabled(false);
                this.visaMasterLayout.setEnabled(false);
                this.visaCyberSourceLayout.setEnabled(false);
                this.masterCyberSourceLayout.setEnabled(false);
                this.unionPayLayout.setEnabled(false);
                this.weChatLayout.setEnabled(false);
                this.tngLayout.setEnabled(false);
                this.alipayLayout.setEnabled(false);
                break;
            }
            // The WeChat layout id differs from the Visa/Master one only by letter case:
            // open_weChat_pay_layout against open_wechat_pay_layout. Renaming either id moves a
            // tap to the other provider.
            case R.id.open_weChat_pay_layout: {
                String itemId = this.fromModuleTag.equals("EEnrolmentFragment") ? this.enrolPaymentId : Integer.toString(-1);
                String title = this.fromModuleTag.equals("EEnrolmentFragment") ? this.paymentTitle : getString(R.string.epay_top_up_title);
                String price = this.fromModuleTag.equals("EEnrolmentFragment") ? this.paymentAmount : this.selectedAmount;
                try {
                    this.paymentId = Integer.parseInt(itemId);
                } catch (NumberFormatException e) {
                    this.paymentId = 0;
                    e.printStackTrace();
                }
                JSONObject request = this.paymentRequestBuilder.buildWeChatRequest(itemId, price, title, this.studentInfo.schoolCode, this.schoolInfo.url, this.sessionId, this.studentInfo.userId, this.paymentSource);
                request.toString();
                String str = MyApplication.encryptionKey;
                JSONObject postData = this.apiClient.encryptRequest(request.toString());
                // Here the first listener is a PaymentErrorListener with code 4 and the second a
                // PaymentSuccessListener with code 4, the reverse of the class order used for
                // UnionPay.
                JsonRequest jsObjRequest = new JsonRequest(this.serverUrl, postData, new PaymentErrorListener(this, 4), new PaymentSuccessListener(this, 4), 0);
                jsObjRequest.retryPolicy = new RetryPolicy(20000, 1.0f, 1);
                C1_2.w(this.app, jsObjRequest);
                this.ppsLayout.setEnabled(false);
                this.alipayCnLayout.setEnabled(false);
                this.tapAndGoLayout.setEnabled(false);
                this.fpsLayout.setEnabled(false);
                this.visaMasterLayout.setEnabled(false);
                this.visaCyberSourceLayout.setEnabled(false);
                this.masterCyberSourceLayout.setEnabled(false);
                this.unionPayLayout.setEnabled(false);
                this.weChatLayout.setEnabled(false);
                this.tngLayout.setEnabled(false);
                this.alipayLayout.setEnabled(false);
                break;
            }
            default:
                break;
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // With no arguments, fromModuleTag stays null and every later equals call on it throws
        // NullPointerException.
        Bundle args = getArguments();
        if (args != null) {
            this.appAccountId = args.getInt("AppAccountID");
            this.appStudentId = args.getInt("AppStudentID");
            this.accountBalance = args.getFloat("AccountBalance");
            this.fromModuleTag = args.getString("FromModuleTag", "EPaymentFragment");
            this.moduleTag = args.getInt("moduleTag", 27);
            this.paymentSource = null;
            // Only enrolment mode reads StudentID and EnrolEventID and tags requests with the
            // "eEnroll" payment source.
            if (this.fromModuleTag.equals("EEnrolmentFragment")) {
                this.studentId = args.getString("StudentID");
                this.enrolEventId = args.getString("EnrolEventID");
                this.paymentSource = "eEnroll";
            }
        }
        this.app = (MyApplication) getActivity().getApplicationContext();
        this.apiClient = new ApiClient(this.app.getAesKey(), 10);
        this.schoolRepository = new AccountStore(this.app);
        this.studentRepository = new StudentInfoDao(this.app);
        this.paymentRequestBuilder = new PaymentRequestBuilder(25);
        String str2 = MyApplication.encryptionKey;
        this.preferences = this.app.getSharedPreferences("MyPrefsFile", 0);
        this.studentInfo = this.studentRepository.findByAccountId(this.appAccountId);
        this.schoolInfo = this.schoolRepository.getSchoolInfo(this.studentInfo.schoolCode);
        this.accountInfo = this.schoolRepository.getAccount(this.appAccountId);
        this.sessionId = MyApplication.getSessionId(getActivity().getApplicationContext(), this.appAccountId);
        StudentDatabase sdb = new StudentDatabase(this.app, 4);
        this.paymentGatewayPath = sdb.getSchoolFlag(this.schoolInfo.schoolCode, "PaymentGatewayPath");
        this.alipayTimeout = sdb.getSchoolFlag(this.schoolInfo.schoolCode, "ePayment_AlipayPaymentTimeout");
        this.fpsUseQrCode = sdb.getSchoolFlag(this.schoolInfo.schoolCode, "ePayment_FPSUseQRCode");
        String str3 = this.paymentGatewayPath;
        // A null or empty gateway path falls back to the built-in gateway URL.
        if (str3 == null || str3.equals("")) {
            this.serverUrl = "http://paygateway.example/webserviceapi/";
        } else {
            this.serverUrl = this.paymentGatewayPath;
        }
        String str4 = this.alipayTimeout;
        // A null or empty timeout becomes "5m", so later code can always call replace on it.
        if (str4 == null || str4.equals("")) {
            this.alipayTimeout = "5m";
        }
        String schoolFlagForAccount = sdb.getSchoolFlag(this.schoolInfo.schoolCode, "ePayment_TopUpWithEWallet_WithOneDollarOption");
        String schoolFlagForAccount2 = sdb.getSchoolFlag(this.schoolInfo.schoolCode, "ePayment_TopUpWithEWallet_WithOneThousandDollarOption");
        this.topUpAmounts = new ArrayList();
        // The thousand-dollar flag set to "1" gives the single amount "1000" and skips every other
        // amount flag. Otherwise the twelve default amounts are used, plus "1" at the end when the
        // one-dollar flag is "1".
        if (schoolFlagForAccount2 == null || !schoolFlagForAccount2.equals("1")) {
            if (schoolFlagForAccount == null || !schoolFlagForAccount.equals("1")) {
                this.topUpAmounts.addAll(Arrays.asList(new String[]{"100", "200", "300", "400", "500", "600", "700", "800", "900", "1000", "2000", "3000"}));
            } else {
                this.topUpAmounts.addAll(Arrays.asList(new String[]{"100", "200", "300", "400", "500", "600", "700", "800", "900", "1000", "2000", "3000", "1"}));
            }
            try {
                // A non-empty in-app amount list replaces the defaults entirely: "50,150" gives
                // ["50","150"]. The split does not trim, so "50, 150" keeps " 150". An empty
                // string keeps the defaults and also skips the disable list, which is read only
                // when this flag is null.
                String schoolFlagForAccount3 = sdb.getSchoolFlag(this.schoolInfo.schoolCode, "ePayment_TopUpInAppAmount");
                if (schoolFlagForAccount3 != null) {
                    if (!schoolFlagForAccount3.isEmpty()) {
                        this.topUpAmounts = new ArrayList();
                        this.topUpAmounts.addAll(Arrays.asList(schoolFlagForAccount3.split(",")));
                    }
                } else {
                    String schoolFlagForAccount4 = sdb.getSchoolFlag(this.schoolInfo.schoolCode, "ePayment_DisableTopUpAmount");
                    if (!(schoolFlagForAccount4 == null || schoolFlagForAccount4.isEmpty())) {
                        // Each disabled amount removes its first exact string match. For example
                        // "100,3000" takes both out of the defaults, and an entry not in the list
                        // changes nothing. If every amount is removed, the list is empty and the
                        // initial selection in onCreateView has no index 0.
                        for (String amount : schoolFlagForAccount4.split(",")) {
                            this.topUpAmounts.remove(amount);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            this.topUpAmounts.addAll(Arrays.asList(new String[]{"1000"}));
        }
        this.enableWeChat = false;
        this.enableUnionPay = false;
        this.enableMasterCyberSource = false;
        this.enableVisaCyberSource = false;
        this.enableVisaMaster = false;
        this.enableFps = false;
        this.enableTapAndGo = false;
        this.enableAlipayCn = false;
        this.enableAlipay = false;
        this.enableTng = false;
        this.enablePps = false;
        // Enrolment mode offers only WeChat and Visa/Master, and it returns before reading any of
        // the per-method top-up flags below.
        if (this.fromModuleTag.equals("EEnrolmentFragment")) {
            this.enableWeChat = true;
            this.enableVisaMaster = true;
            return;
        }
        String str6 = sdb.getSchoolFlag(this.schoolInfo.schoolCode, "ePayment_TopUpWithEWallet_PPSApp");
        String str7 = sdb.getSchoolFlag(this.schoolInfo.schoolCode, "ePayment_TopUpWithEWallet_TNG");
        String str8 = sdb.getSchoolFlag(this.schoolInfo.schoolCode, "ePayment_TopUpWithEWallet_Alipay");
        String str9 = sdb.getSchoolFlag(this.schoolInfo.schoolCode, "ePayment_TopUpWithEWallet_AlipayCN");
        String str10 = sdb.getSchoolFlag(this.schoolInfo.schoolCode, "ePayment_TopUpWithEWallet_TapAndGo");
        String str11 = sdb.getSchoolFlag(this.schoolInfo.schoolCode, "ePayment_TopUpWithEWallet_Fps");
        String str12 = sdb.getSchoolFlag(this.schoolInfo.schoolCode, "ePayment_TopUpWithEWallet_VisaMaster");
        String str13 = sdb.getSchoolFlag(this.schoolInfo.schoolCode, "ePayment_TopUpWithEWallet_VisaCybersource");
        String str14 = sdb.getSchoolFlag(this.schoolInfo.schoolCode, "ePayment_TopUpWithEWallet_MasterCybersource");
        String str15 = sdb.getSchoolFlag(this.schoolInfo.schoolCode, "ePayment_TopUpWithEWallet_UnionPay");
        String str16 = sdb.getSchoolFlag(this.schoolInfo.schoolCode, "ePayment_TopUpWithEWallet_WeChat");
        // A flag counts as on only when it equals "1". Null, "", "0" or "true" leave the method
        // off.
        if (str6 != null && str6.equals("1")) {
            this.enablePps = true;
        }
        if (str7 != null && str7.equals("1")) {
            this.enableTng = true;
        }
        if (str8 != null && str8.equals("1")) {
            this.enableAlipay = true;
        }
        if (str9 != null && str9.equals("1")) {
            this.enableAlipayCn = true;
        }
        if (str10 != null && str10.equals("1")) {
            this.enableTapAndGo = true;
        }
        if (str11 != null && str11.equals("1")) {
            this.enableFps = true;
        }
        if (str12 != null && str12.equals("1")) {
            this.enableVisaMaster = true;
        }
        if (str13 != null && str13.equals("1")) {
            this.enableVisaCyberSource = true;
        }
        if (str14 != null && str14.equals("1")) {
            this.enableMasterCyberSource = true;
        }
        if (str15 != null && str15.equals("1")) {
            this.enableUnionPay = true;
        }
        if (str16 != null && str16.equals("1")) {
            this.enableWeChat = true;
        }
        // WeChat and Visa/Master are always offered
        this.enableWeChat = true;
        this.enableVisaMaster = true;
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (this.fromModuleTag.equals("EEnrolmentFragment")) {
            this.rootView = inflater.inflate(R.layout.fragment_ekp_amount_selection, container, false);
            onToolbarSetup((Toolbar) this.rootView.findViewById(R.id.ekp_toolbar));
            this.titleView = (TextView) this.rootView.findViewById(R.id.ekp_amount_selection_title);
            this.titleView.setText("");
            this.ppsLayout = (RelativeLayout) this.rootView.findViewById(R.id.pps_layout);
            this.alipayLayout = (RelativeLayout) this.rootView.findViewById(R.id.alipay_layout);
            this.alipayCnLayout = (RelativeLayout) this.rootView.findViewById(R.id.alipay_cn_layout);
            this.fpsLayout = (RelativeLayout) this.rootView.findViewById(R.id.fps_layout);
            this.tapAndGoLayout = (RelativeLayout) this.rootView.findViewById(R.id.tapandgo_layout);
            this.tngLayout = (RelativeLayout) this.rootView.findViewById(R.id.tngApp_layout);
            // visaMasterLayout is bound to open_wechat_pay_layout and its price view to
            // open_wallet_price. onClick relies on this id pairing when it maps that id to
            // "VISAMASTER".
            this.visaMasterLayout = (RelativeLayout) this.rootView.findViewById(R.id.open_wechat_pay_layout);
            this.visaCyberSourceLayout = (RelativeLayout) this.rootView.findViewById(R.id.banner_cyberSource_visa_layout);
            this.masterCyberSourceLayout = (RelativeLayout) this.rootView.findViewById(R.id.banner_cyberSource_master_layout);
            this.unionPayLayout = (RelativeLayout) this.rootView.findViewById(R.id.union_pay_layout);
            this.weChatLayout = (RelativeLayout) this.rootView.findViewById(R.id.open_weChat_pay_layout);
            this.logoView = (ImageView) this.rootView.findViewById(R.id.open_pps_logo);
            this.ppsPriceView = (TextView) this.rootView.findViewById(R.id.pps_price);
            this.alipayPriceView = (TextView) this.rootView.findViewById(R.id.alipay_price);
            this.alipayCnPriceView = (TextView) this.rootView.findViewById(R.id.alipayCN_price);
            this.fpsPriceView = (TextView) this.rootView.findViewById(R.id.fps_price);
            this.tapAndGoPriceView = (TextView) this.rootView.findViewById(R.id.tapandgo_price);
            this.tngPriceView = (TextView) this.rootView.findViewById(R.id.tngApp_price);
            this.visaMasterPriceView = (TextView) this.rootView.findViewById(R.id.open_wallet_price);
            this.visaCyberSourcePriceView = (TextView) this.rootView.findViewById(R.id.visaCyberSource_price);
            this.masterCyberSourcePriceView = (TextView) this.rootView.findViewById(R.id.masterCyberSource_price);
            this.unionPayPriceView = (TextView) this.rootView.findViewById(R.id.union_pay_price);
            this.weChatPriceView = (TextView) this.rootView.findViewById(R.id.open_weChat_pay_price);
            this.ppsLayout.setOnClickListener(this);
            this.alipayLayout.setOnClickListener(this);
            this.alipayCnLayout.setOnClickListener(this);
            this.fpsLayout.setOnClickListener(this);
            this.tapAndGoLayout.setOnClickListener(this);
            this.tngLayout.setOnClickListener(this);
            this.visaMasterLayout.setOnClickListener(this);
            this.visaCyberSourceLayout.setOnClickListener(this);
            this.masterCyberSourceLayout.setOnClickListener(this);
            this.unionPayLayout.setOnClickListener(this);
            this.weChatLayout.setOnClickListener(this);
            // The PPS logo variant follows the current language tag. Only an exact "en" gets the
            // English logo; every other tag, including regional forms, gets the Chinese one.
            if (StickerUtils.currentLanguageTag().equals("en")) {
                this.logoView.setImageResource(R.drawable.pps_logo_eng);
            } else {
                this.logoView.setImageResource(R.drawable.pps_logo_chn);
            }
            return this.rootView;
        }
        this.rootView = inflater.inflate(R.layout.fragment_epayment_topup_base, container, false);
        // The balance header is formatted once here with the default locale. Later amount changes
        // update only amountView.
        onToolbarSetup((Toolbar) this.rootView.findViewById(R.id.ekp_toolbar));
        ((TextView) this.rootView.findViewById(R.id.header_balance_amount)).setText("$" + String.format("%.2f", new Object[]{Float.valueOf(this.accountBalance)}));
        this.amountView = (TextView) this.rootView.findViewById(R.id.header_top_up_amount);
        this.amountGrid = (EPaymentV2GridView) this.rootView.findViewById(R.id.amount_grid_view);
        // The grid labels are the amounts with a "$" prefix, for example "100" becomes "$100". The
        // same label list is passed to TopUpAmountAdapter twice.
        String[] amountList2 = new String[this.topUpAmounts.size()];
        for (int i = 0; i < this.topUpAmounts.size(); i++) {
            amountList2[i] = "$" + ((String) this.topUpAmounts.get(i));
        }
        ArrayList arrayList = new ArrayList(Arrays.asList(amountList2));
        this.amountGrid.setAdapter(new TopUpAmountAdapter(this, this.app, arrayList, arrayList));
        // Grid taps go to ItemClickListener with code 11 and this fragment.
        this.amountGrid.setOnItemClickListener(new ItemClickListener(11, this));
        this.ppsLayout = (RelativeLayout) this.rootView.findViewById(R.id.pps_layout);
        this.alipayLayout = (RelativeLayout) this.rootView.findViewById(R.id.alipay_layout);
        this.alipayCnLayout = (RelativeLayout) this.rootView.findViewById(R.id.alipay_cn_layout);
        this.fpsLayout = (RelativeLayout) this.rootView.findViewById(R.id.fps_layout);
        this.tapAndGoLayout = (RelativeLayout) this.rootView.findViewById(R.id.tapandgo_layout);
        this.tngLayout = (RelativeLayout) this.rootView.findViewById(R.id.tngApp_layout);
        this.visaMasterLayout = (RelativeLayout) this.rootView.findViewById(R.id.open_wechat_pay_layout);
        this.visaCyberSourceLayout = (RelativeLayout) this.rootView.findViewById(R.id.banner_cyberSource_visa_layout);
        this.masterCyberSourceLayout = (RelativeLayout) this.rootView.findViewById(R.id.banner_cyberSource_master_layout);
        this.unionPayLayout = (RelativeLayout) this.rootView.findViewById(R.id.union_pay_layout);
        this.weChatLayout = (RelativeLayout) this.rootView.findViewById(R.id.open_weChat_pay_layout);
        this.logoView = (ImageView) this.rootView.findViewById(R.id.open_pps_logo);
        this.ppsPriceView = (TextView) this.rootView.findViewById(R.id.pps_price);
        this.alipayPriceView = (TextView) this.rootView.findViewById(R.id.alipay_price);
        this.alipayCnPriceView = (TextView) this.rootView.findViewById(R.id.alipayCN_price);
        this.fpsPriceView = (TextView) this.rootView.findViewById(R.id.fps_price);
        this.tapAndGoPriceView = (TextView) this.rootView.findViewById(R.id.tapandgo_price);
        this.tngPriceView = (TextView) this.rootView.findViewById(R.id.tngApp_price);
        this.visaMasterPriceView = (TextView) this.rootView.findViewById(R.id.open_wallet_price);
        this.visaCyberSourcePriceView = (TextView) this.rootView.findViewById(R.id.visaCyberSource_price);
        this.masterCyberSourcePriceView = (TextView) this.rootView.findViewById(R.id.masterCyberSource_price);
        this.unionPayPriceView = (TextView) this.rootView.findViewById(R.id.union_pay_price);
        this.weChatPriceView = (TextView) this.rootView.findViewById(R.id.open_weChat_pay_price);
        this.ppsLayout.setOnClickListener(this);
        this.alipayLayout.setOnClickListener(this);
        this.alipayCnLayout.setOnClickListener(this);
        this.fpsLayout.setOnClickListener(this);
        this.tapAndGoLayout.setOnClickListener(this);
        this.tngLayout.setOnClickListener(this);
        this.visaMasterLayout.setOnClickListener(this);
        this.visaCyberSourceLayout.setOnClickListener(this);
        this.masterCyberSourceLayout.setOnClickListener(this);
        this.unionPayLayout.setOnClickListener(this);
        this.weChatLayout.setOnClickListener(this);
        if (StickerUtils.currentLanguageTag().equals("en")) {
            this.logoView.setImageResource(R.drawable.pps_logo_eng);
        } else {
            this.logoView.setImageResource(R.drawable.pps_logo_chn);
        }
        ArrayList arrayList2 = new ArrayList();
        Iterator it = this.topUpAmounts.iterator();
        while (it.hasNext()) {
            arrayList2.add("$" + ((String) it.next()));
        }
        new ArrayAdapter(this.app, android.R.layout.simple_spinner_item, arrayList2).setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // Pricing the first amount here sends the initial price request and hides all method
        // layouts until the reply. The grid selection is then set to the same index.
        selectTopUpAmount(this.selectedAmountIndex);
        this.amountGrid.setSelection(this.selectedAmountIndex);
        return this.rootView;
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() != android.R.id.home) {
            return super.onOptionsItemSelected(item);
        }
        if (this.fromModuleTag.equals("EEnrolmentFragment")) {
            getActivity().onBackPressed();
            return true;
        }
        getActivity().getSupportFragmentManager().popBackStack();
        return true;
    }

    @Override
    public final void onResume() {
        super.onResume();
        if (PaymentFlags.uniqueCodePending) {
            checkPendingUniqueCode();
            PaymentFlags.uniqueCodePending = Boolean.FALSE;
        }
        if (PaymentFlags.queryPending) {
            String str5 = this.pendingUniqueCode;
            if (!(str5 == null || str5.equals(""))) {
                String str6 = this.pendingUniqueCode;
                String str7 = this.studentInfo.schoolCode;
                String str8 = this.schoolInfo.url;
                String str9 = this.sessionId;
                // The PPS status query puts RequestMethod, SessionID, RequestID and APIKey
                // directly on the C1_2.q object and always names "PPSAPP" as the provider. Its
                // listeners are a PaymentErrorListener and a PaymentSuccessListener, both with
                // code 6.
                JSONObject qPaymentRequest = C1_2.q(this.paymentRequestBuilder);
                JSONObject eClassRequest = new JSONObject();
                try {
                    qPaymentRequest.put("RequestMethod", "queryPaymentStatus");
                    qPaymentRequest.put("SessionID", str9);
                    qPaymentRequest.put("RequestID", "RequestID");
                    qPaymentRequest.put("APIKey", MyApplication.constantKey);
                    if (str6 != null) {
                        eClassRequest.put("UniqueCode", str6);
                    }
                    eClassRequest.put("SchoolCode", str7);
                    eClassRequest.put("SchoolURL", str8);
                    eClassRequest.put("ServiceProvider", "PPSAPP");
                    qPaymentRequest.put("Request", eClassRequest);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                qPaymentRequest.toString();
                String str10 = MyApplication.encryptionKey;
                qPaymentRequest.toString();
                JSONObject paymentRequest = this.apiClient.encryptRequest(qPaymentRequest.toString());
                JsonRequest jsObjRequest = new JsonRequest(this.serverUrl, paymentRequest, new PaymentErrorListener(this, 6), new PaymentSuccessListener(this, 6), 0);
                jsObjRequest.retryPolicy = new RetryPolicy(20000, 1.0f, 1);
                C1_2.w(this.app, jsObjRequest);
            }
            // queryPending is reset even when no unique code was available, so the query is not
            // retried on a later resume.
            PaymentFlags.queryPending = Boolean.FALSE;
        }
        // The Tap & Go flag is cleared before the query is sent, so each payment attempt causes at
        // most one query from here.
        if (this.tapNGoPending) {
            this.tapNGoPending = false;
            queryTapNGoPayment();
        }
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (this.fromModuleTag.equals("EEnrolmentFragment")) {
            this.ppsLayout.setVisibility(View.GONE);
            this.alipayLayout.setVisibility(View.GONE);
            this.alipayCnLayout.setVisibility(View.GONE);
            this.fpsLayout.setVisibility(View.GONE);
            this.tapAndGoLayout.setVisibility(View.GONE);
            this.tngLayout.setVisibility(View.GONE);
            this.visaMasterLayout.setVisibility(View.GONE);
            this.visaCyberSourceLayout.setVisibility(View.GONE);
            this.masterCyberSourceLayout.setVisibility(View.GONE);
            this.unionPayLayout.setVisibility(View.GONE);
            this.weChatLayout.setVisibility(View.GONE);
            String str = this.studentId;
            String str2 = this.enrolEventId;
            String str3 = this.sessionId;
            // Unlike the other envelopes in this class, this one nests the method, session, key
            // and the StudentID/EnrolEventID request inside an "eClassRequest" object under the
            // C1_2.q object.
            JSONObject qPaymentRequest = C1_2.q(this.paymentRequestBuilder);
            JSONObject eClassRequest = new JSONObject();
            JSONObject request = new JSONObject();
            try {
                eClassRequest.put("RequestMethod", "GetEnrollmentPaymentItem");
                eClassRequest.put("SessionID", str3);
                eClassRequest.put("RequestID", "RequestID");
                eClassRequest.put("APIKey", MyApplication.constantKey);
                request.put("StudentID", str);
                request.put("EnrolEventID", str2);
                eClassRequest.put("Request", request);
                qPaymentRequest.put("eClassRequest", eClassRequest);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            qPaymentRequest.toString();
            String str4 = MyApplication.encryptionKey;
            qPaymentRequest.toString();
            JSONObject paymentRequest = this.apiClient.encryptRequest(qPaymentRequest.toString());
            // The request goes to the school's eclassappapi/index.php, not serverUrl. Its two
            // listeners are PaymentQueryListener objects with codes 2 and 3, after the 0 and 1
            // used by the top-up price request.
            JsonRequest jsObjRequest = new JsonRequest(UrlBuilder.join(new StringBuilder(), this.schoolInfo.url, "eclassappapi/index.php"), paymentRequest, new PaymentQueryListener(this, 2), new PaymentQueryListener(this, 3), 0);
            jsObjRequest.retryPolicy = new RetryPolicy(20000, 1.0f, 1);
            C1_2.w(this.app, jsObjRequest);
        }
    }
}
