/*
 * Runs a payment screen that lists a student's payment items, sends payment requests to a gateway,
 * and starts the matching payment flow for each method the school enables. Each submit method
 * builds a request with PaymentRequestBuilder, encrypts it with ApiClient and queues it, with two
 * callbacks whose mode number selects what happens next. Responses come back through
 * handlePaymentInfo, handlePaymentResponse or startTapAndGo, which open an in-app web page, an
 * external app or an SDK. The resumePending, pendingPaymentUrl and pendingUniqueCode fields carry
 * state across leaving and returning to the screen. onResume and onActivityResult use that state
 * to confirm the payment and refresh the list.
 */
package app.payment;

import app.student.ListEntry;
import app.student.Item;
import app.student.SchoolInfo;
import app.student.StudentInfo;

import app.groupmessage.MultiActionReceiver;

import app.database.AccountStore;
import app.database.MultiTypeHandler;
import app.database.SchoolDatabase;
import app.database.StudentDatabase;
import app.database.StudentInfoDao;

import app.adapter.MultiTypeListAdapter;

import app.api.ApiClient;
import app.network.RequestQueueHolder;
import app.network.RetryPolicy;
import app.request.JsonRequest;

import app.main.handlers.ErrorListener;

import app.dispatch2.ApiResponseParser;

import app.payment.PaymentRequestBuilder;

import app.alipay.AlipaySigner;

import app.tapngo.callback.PaymentResultCallback;
import app.tapngo.error.TapNGoException;
import app.tapngo.result.PaymentResultParser;
import app.tapngo.sdk.TapNGoSDK;

import app.sticker.StickerUtils;

import compat.ReceiverRegistrar;
import app.text.StringBuilderFactory;

import app.attendance.AttendanceRecord;

import app.background.ApiTask;

import app.torsatro.DismissClickListener;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.ralravik.eclassstudent.R;
import com.ralravik.eclassstudent.includes.MyApplication;
import com.google.android.gms.internal.measurement.C1_2;
import com.google.android.gms.internal.measurement.s0_2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements PaymentResultCallback, so startTapAndGo can hand this fragment to TapNGoSDK.doPayment
 * and get refreshAfterPayment called when that payment finishes. onCreate must run before
 * onCreateView because the adapter is built on paymentItems, which onCreate creates. The Android
 * fragment lifecycle guarantees that order.
 */
public class PaymentFragment extends Fragment implements PaymentResultCallback {

    public String paymentNote;
    /**
     * paymentItems is what the list adapter shows, and what getTotalAmount, updateFooter and
     * updateCartBadge read. Its elements are cast to ListEntry when summed, so anything else
     * placed in it breaks getTotalAmount.
     */
    public ArrayList paymentItems, feeItems, selectedItems;
    public SharedPreferences prefs;
    public MyApplication app;
    public AccountStore cacheManager;
    public SchoolDatabase requestQueueHelper;
    public StudentInfoDao networkHelper;
    public PaymentRequestBuilder apiService;
    public ApiResponseParser eventService;
    public StudentInfo currentCourse;
    public SchoolInfo userInfo;
    public Item schoolInfo;
    public String userToken;
    public ApiClient jsonClient;
    public View rootView, footerView;
    public ProgressBar progressBar;
    public TextView titleText;
    public PullToRefreshListView listView;
    public MultiTypeListAdapter paymentAdapter;

    public String gatewayUrl;

    // wechat
    public MultiActionReceiver wechatPayReceiver;

    /**
     * These values are read from the fragment arguments in onCreate and copied into the arguments
     * of every PaymentWebFragment this screen opens. moduleTag falls back to 35 when the key is
     * absent.
     */
    public int accountId, studentId, moduleTag;
    /**
     * These are per-school flags read from StudentDatabase in onCreate. alipayTimeout is given a
     * default when empty. fpsUseQrCode switches on the QR-code branch only when it equals "1";
     * null or any other value takes the non-QR path.
     */
    public String paymentGatewayPath, alipayTimeout, fpsUseQrCode;
    /**
     * These come from the arguments with a default of false and are only forwarded to the web
     * fragments.
     */
    public boolean isAlipay, isTapAndGo, isVisaMaster, isWeChatPay, isFps, isMultiplePayment;
    public long lastTapTime = 0L;
    /**
     * Holds a URL whose status resubmitPendingPayment checks. It is set back to null after each
     * call, so each value is used once.
     */
    public String pendingPaymentUrl = null;
    /**
     * Set before handing the user to a web page, an external app or an SDK. onResume checks it
     * once, re-queries the payment state, then clears it.
     */
    public boolean resumePending = false;
    public IWXAPI wxApi;
    /**
     * Set by startTapAndGo just before doPayment. submitPendingPayment sends it once and then
     * clears it.
     */
    public String pendingUniqueCode = null;
    /**
     * Kept so showAlert can tell whether a dialog is already on screen and avoid stacking a second
     * one.
     */
    public AlertDialog alertDialog;

    /**
     * Maps a payment status code to an alert. "0" means success, "1" fail, "2" unknown and "3"
     * paying; any other value keeps the generic error text. Codes "2" and "3" fill in a timeout,
     * which is "10" unless allowRetryUnknown is set. In that case the school's alipayTimeout is
     * used with every "m" removed, so "5m" gives "5". The method is static and takes the fragment
     * as a parameter, so helper classes can call it.
     */
    public static void showStatusMessage(PaymentFragment paymentFragment, String status, boolean allowRetryUnknown) {
        String message = paymentFragment.app.getString(R.string.lantero_payment_status_alert_error);
        String timeout = "10";
        // alipayTimeout is never null here once onCreate has run, because onCreate replaces a null
        // or empty flag with "5m".
        if (allowRetryUnknown) timeout = paymentFragment.alipayTimeout.replace("m", "");
        switch (status) {
            case "0":
                message = paymentFragment.app.getString(R.string.lantero_payment_status_alert_success);
                break;
            case "1":
                message = paymentFragment.app.getString(R.string.lantero_payment_status_alert_fail);
                break;
            case "2":
                message = paymentFragment.app.getString(R.string.lantero_payment_status_alert_unknow, timeout);
                break;
            case "3":
                message = paymentFragment.app.getString(R.string.lantero_payment_status_alert_paying, timeout);
                break;
        }
        paymentFragment.showAlert(message);
    }

    /**
     * Reports whether an app with this package name is installed. getPackageInfo throws
     * NameNotFoundException when the package is absent, which leaves packageInfo null and returns
     * false.
     */
    public final boolean isPackageInstalled(String packageName) {
        PackageInfo packageInfo = null;
        try {
            packageInfo = app.getPackageManager().getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return packageInfo != null;
    }

    /**
     * Hides the progress bar before anything else. The submit methods treat a hidden bar as "no
     * request in flight", so any alert re-enables submitting. If a dialog is already showing, the
     * new message is dropped and the first one stays. The dialog cannot be cancelled by back or
     * outside taps; only the OK button closes it.
     */
    public final void showAlert(String message) {
        progressBar.setVisibility(View.GONE);
        if (alertDialog != null && alertDialog.isShowing())
            return;
        Context context = getActivity();
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setPositiveButton(R.string.push_message_button_ok, new DismissClickListener(7));
        builder.setMessage(message)
                .setCancelable(false);
        alertDialog = builder.create();
        alertDialog.show();
    }

    /**
     * Opens the payment URL in a PaymentWebFragment with only the account and student ids. It sets
     * resumePending first, so that returning here re-checks the payment status. Because the
     * transaction is added to the back stack, pressing back returns to this list.
     * commitAllowingStateLoss lets the switch happen even if the activity has already saved its
     * state.
     */
    public final void openPaymentWebView(String paymentUrl) {
        resumePending = true;
        Bundle args = new Bundle();
        args.putString("paymentUrl", paymentUrl);
        args.putInt("AppAccountID", accountId);
        args.putInt("AppStudentID", studentId);
        Fragment fragment = new PaymentWebFragment();
        fragment.setArguments(args);
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        StickerUtils.applyDefaultAttrs(fragmentTransaction);
        fragmentTransaction.replace(R.id.fragment_container, fragment, "LanteRoWebViewFragment");
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commitAllowingStateLoss();
    }

    /**
     * Starts an in-app WeChat payment through the Tencent OpenSDK. It stores appid in the static
     * MyApplication.encryptionKey, and that stored value is the one registered and put into the
     * PayReq. If WeChat is missing, it opens the store listing instead. If the installed API level
     * is too low, it shows the error alert. Any exception also ends in the error alert, after the
     * stack trace is printed.
     */
    public static void launchWeChatPay(PaymentFragment paymentFragment, String appid, String partnerId, String packageValue, String prepayId, String nonceStr, String timeStamp, String sign) {
        try {
            MyApplication.encryptionKey = appid;
            paymentFragment.wxApi = WXAPIFactory.createWXAPI(paymentFragment.app, appid, false);
            paymentFragment.wxApi.registerApp(MyApplication.encryptionKey);
            boolean isWXInstalled = paymentFragment.wxApi.isWXAppInstalled();
            // Minimum WeChat API level that supports payment
            boolean isSupportApi = (paymentFragment.wxApi.getWXAppSupportAPI() >= 570425345);
            if (!isWXInstalled) {
                Intent goToMarket = new Intent(Intent.ACTION_VIEW);
                goToMarket.setData(Uri.parse("market://details?id=com.tencent.mm"));
                goToMarket.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                paymentFragment.startActivity(goToMarket);
            } else if (isSupportApi) {
                // Set before sendReq so that onResume re-checks payment status when the user comes
                // back from WeChat.
                paymentFragment.resumePending = true;
                PayReq req = new PayReq();
                req.appId = MyApplication.encryptionKey;
                req.partnerId = partnerId;
                req.packageValue = packageValue;
                req.prepayId = prepayId;
                req.nonceStr = nonceStr;
                req.timeStamp = timeStamp;
                req.sign = sign;
                paymentFragment.wxApi.sendReq(req);
                // Registered only after the request is sent. The receiver listens for the app's
                // own wechatpay broadcast action, using mode 12 of MultiActionReceiver. Android 14
                // and later registers through ReceiverRegistrar, and older versions call
                // registerReceiver directly.
                paymentFragment.wechatPayReceiver = new MultiActionReceiver(12, paymentFragment);
                IntentFilter filter = new IntentFilter("com.ralravik.eclassstudent.wechatpay");
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                    ReceiverRegistrar.register(paymentFragment.app, paymentFragment.wechatPayReceiver, filter);
                } else {
                    paymentFragment.app.registerReceiver(paymentFragment.wechatPayReceiver, filter);
                }
            } else {
                paymentFragment.showAlert(paymentFragment.app.getString(R.string.lantero_payment_status_alert_error));
            }
        } catch (Exception e) {
            e.printStackTrace();
            paymentFragment.showAlert(paymentFragment.app.getString(R.string.lantero_payment_status_alert_error));
        }
    }

    /**
     * Same navigation as openServiceWebView, but with serviceProvider fixed to "wechat". It is
     * static and works on the fragment passed in. It forwards every payment-method flag and
     * moduleTag, and marks the page as opened from this fragment with IsFromTngFragment.
     */
    public static void openWeChatPayment(PaymentFragment paymentFragment, String paymentUrl) {
        paymentFragment.resumePending = true;
        Bundle args = new Bundle();
        args.putString("paymentUrl", paymentUrl);
        args.putInt("AppAccountID", paymentFragment.accountId);
        args.putInt("AppStudentID", paymentFragment.studentId);
        args.putBoolean("isAlipay", paymentFragment.isAlipay);
        args.putBoolean("isTapAndGo", paymentFragment.isTapAndGo);
        args.putBoolean("isFps", paymentFragment.isFps);
        args.putBoolean("isVisaMaster", paymentFragment.isVisaMaster);
        args.putBoolean("isWeChatPay", paymentFragment.isWeChatPay);
        args.putBoolean("isMultiplePayment", paymentFragment.isMultiplePayment);
        args.putString("serviceProvider", "wechat");
        args.putBoolean("IsFromTngFragment", true);
        args.putInt("moduleTag", paymentFragment.moduleTag);
        Fragment fragment = new PaymentWebFragment();
        fragment.setArguments(args);
        FragmentManager fragmentManager = paymentFragment.getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        StickerUtils.applyDefaultAttrs(fragmentTransaction);
        fragmentTransaction.replace(R.id.fragment_container, fragment, "LanteRoWebViewFragment");
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commitAllowingStateLoss();
    }

    /**
     * Opens a PaymentWebFragment with all the method flags. The provider name is lowercased before
     * being passed, so "FPS" arrives as "fps". A null serviceProvider throws on toLowerCase before
     * any navigation happens.
     */
    public final void openServiceWebView(String paymentUrl, String serviceProvider) {
        resumePending = true;
        Bundle args = new Bundle();
        args.putString("paymentUrl", paymentUrl);
        args.putInt("AppAccountID", accountId);
        args.putInt("AppStudentID", studentId);
        args.putBoolean("isAlipay", isAlipay);
        args.putBoolean("isTapAndGo", isTapAndGo);
        args.putBoolean("isFps", isFps);
        args.putBoolean("isVisaMaster", isVisaMaster);
        args.putBoolean("isWeChatPay", isWeChatPay);
        args.putBoolean("isMultiplePayment", isMultiplePayment);
        args.putString("serviceProvider", serviceProvider.toLowerCase());
        args.putBoolean("IsFromTngFragment", true);
        args.putInt("moduleTag", moduleTag);
        Fragment fragment = new PaymentWebFragment();
        fragment.setArguments(args);
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        StickerUtils.applyDefaultAttrs(fragmentTransaction);
        fragmentTransaction.replace(R.id.fragment_container, fragment, "LanteRoWebViewFragment");
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commitAllowingStateLoss();
    }

    /**
     * Same as openServiceWebView with the provider fixed to "unionpay".
     */
    public final void openUnionPayWebView(String paymentUrl) {
        resumePending = true;
        Bundle args = new Bundle();
        args.putString("paymentUrl", paymentUrl);
        args.putInt("AppAccountID", accountId);
        args.putInt("AppStudentID", studentId);
        args.putBoolean("isAlipay", isAlipay);
        args.putBoolean("isTapAndGo", isTapAndGo);
        args.putBoolean("isFps", isFps);
        args.putBoolean("isVisaMaster", isVisaMaster);
        args.putBoolean("isWeChatPay", isWeChatPay);
        args.putBoolean("isMultiplePayment", isMultiplePayment);
        args.putString("serviceProvider", "unionpay");
        args.putBoolean("IsFromTngFragment", true);
        args.putInt("moduleTag", moduleTag);
        Fragment fragment = new PaymentWebFragment();
        fragment.setArguments(args);
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        StickerUtils.applyDefaultAttrs(fragmentTransaction);
        fragmentTransaction.replace(R.id.fragment_container, fragment, "LanteRoWebViewFragment");
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commitAllowingStateLoss();
    }

    /**
     * Builds the payInfo string for a payment and starts it on a background thread with
     * PaymentRunnable mode 0. If any of is_bocbill, is_icbc or is_cod is true, the server's
     * pay_info is used as it is. Otherwise payInfo is signed locally by AlipaySigner from the
     * merchant fields, the callback and alipayTimeout. A missing flag key counts as false. A
     * missing required key throws JSONException, which shows the error alert. uniqueCode is read
     * before the branch, so it is required on every path.
     */
    public final void handlePaymentInfo(JSONObject result, String baseAmount, String paymentItem, String remark) {
        try {
            boolean isBoc = result.has("is_bocbill") && result.getBoolean("is_bocbill");
            boolean isIcbc = result.has("is_icbc") && result.getBoolean("is_icbc");
            boolean isCod = result.has("is_cod") && result.getBoolean("is_cod");
            String uniqueCode = result.getString("uniqueCode");
            String payInfo;
            if (isBoc || isIcbc || isCod) {
                payInfo = result.getString("pay_info");
            } else {
                String privateKey = result.getString("private_key");
                String merchantUID = result.getString("merchantUID");
                String merchantAccount = result.getString("merchantAccount");
                String callback = result.getString("callback");
                // A server-supplied NewAmount takes the place of the amount the caller passed. For
                // example, baseAmount "100.00" with NewAmount "95.00" signs 95.00.
                String newAmount = result.has("NewAmount") ? result.getString("NewAmount") : baseAmount;
                payInfo = AlipaySigner.buildPayInfo(merchantUID, merchantAccount, uniqueCode, paymentItem, newAmount,
                        callback, alipayTimeout, remark, privateKey);
            }
            PaymentRunnable runnable = new PaymentRunnable(this, 0, payInfo);
            new Thread(runnable).start();
        } catch (JSONException e) {
            showAlert(app.getString(R.string.lantero_payment_status_alert_error));
            e.printStackTrace();
        }
    }

    /**
     * Handles an FPS response. When fpsUseQrCode is "1", the server's qrCodeUrl is shown in the
     * web view. Otherwise the paymentRequestObjectUrl is used, with every "BOCBILL_" removed. If
     * is_bocbill is true, that URL opens in the web view. If not, it is offered through a chooser
     * to apps handling the "hk.com.hkicl" action. Request code 4000 routes the result to
     * onActivityResult, which re-checks status on RESULT_OK.
     */
    public final void handlePaymentResponse(JSONObject data) {
        try {
            if (fpsUseQrCode != null && fpsUseQrCode.equals("1")) {
                resumePending = true;
                String qrCodeUrl = data.getString("qrCodeUrl");
                openPaymentWebView(qrCodeUrl);
            } else {
                String paymentRequestUrl = data.getString("paymentRequestObjectUrl")
                        .replaceAll("BOCBILL_", "");
                boolean isBoc = data.has("is_bocbill") && data.getBoolean("is_bocbill");
                if (isBoc) {
                    openPaymentWebView(paymentRequestUrl);
                } else {
                    Intent intent = new Intent("hk.com.hkicl");
                    intent.putExtra("url", paymentRequestUrl);
                    Intent chooser = Intent.createChooser(intent, "please select payment");
                    startActivityForResult(chooser, 4000);
                }
            }
        } catch (JSONException e) {
            showAlert(app.getString(R.string.lantero_payment_status_alert_error));
            e.printStackTrace();
        }
    }

    /**
     * Pays through TapNGoSDK when its app is installed; otherwise it opens the store listing. Note
     * the keys used: the SDK is built from the appId, apiKey and publicKey values, and setPayment
     * uses uniqueCode, the amount and callback. merchantAccount and errorCode are read only to
     * require them, so a missing one aborts with the error alert like any other missing key.
     * NewAmount replaces paymentItem as the amount when present. For example, NewAmount "50" is
     * parsed to 50.0.
     */
    public final void startTapAndGo(String paymentItem, JSONObject data) {
        try {
            if (isPackageInstalled("com.hktpayment.tapngo")) {
                String currencyCode = data.getString("appId");
                String receiptNum = data.getString("uniqueCode");
                data.getString("merchantAccount");
                String orderInfo = data.getString("apiKey");
                String store = data.getString("publicKey");
                data.getString("errorCode");
                String logoUrl = data.getString("callback");
                String newAmount = data.has("NewAmount") ? data.getString("NewAmount") : paymentItem;
                double finalAmount = Double.parseDouble(newAmount);
                TapNGoSDK tapNGoSDK = new TapNGoSDK(currencyCode, orderInfo, store);
                tapNGoSDK.setPayment(receiptNum, finalAmount, logoUrl);
                try {
                    // Set before doPayment so that onResume calls submitPendingPayment, which
                    // sends this uniqueCode to the server as the deferred payment record.
                    resumePending = true;
                    pendingUniqueCode = receiptNum;
                    tapNGoSDK.doPayment(getActivity(), this);
                } catch (TapNGoException e) {
                    e.getMessage();
                    // The SDK error is matched on its exact message text. A known message is
                    // mapped to an error code, and anything unrecognised gets "SS999".
                    // StickerUtils.getErrorMessage receives the code, and then UiRunnable mode 0
                    // runs on the UI thread.
                    if (e.getMessage().equals("You should payment for TapNGoPayment Object before call doPayment")) {
                        String id = "SS500";
                        StickerUtils.getErrorMessage(app, id);
                    } else if (e.getMessage().equals("Cannot find Wallet on this device, or the installed Wallet do not support this SDK version")) {
                        String id = "SS200";
                        StickerUtils.getErrorMessage(app, id);
                    } else if (e.getMessage().equals("PayStatement info not valid")) {
                        String id = "SS999";
                        // Maps the error type's position to a code. For example, ordinal 0 gives
                        // case 1, "SS100", and ordinal 4 gives case 5, "SS107". Any ordinal past 9
                        // matches no case and keeps "SS999".
                        switch (e.errorType.ordinal() + 1) {
                            case 1:
                                id = "SS100";
                                break;
                            case 2:
                                id = "SS101";
                                break;
                            case 3:
                                id = "SS102";
                                break;
                            case 4:
                                id = "SS103";
                                break;
                            case 5:
                                id = "SS107";
                                break;
                            case 6:
                                id = "SS108";
                                break;
                            case 7:
                                id = "SS106";
                                break;
                            case 8:
                                id = "SS104";
                                break;
                            case 9:
                                id = "SS105";
                                break;
                            case 10:
                                id = "SS109";
                                break;
                        }
                        StickerUtils.getErrorMessage(app, id);
                    } else {
                        String id = "SS999";
                        StickerUtils.getErrorMessage(app, id);
                    }
                    getActivity().runOnUiThread(new UiRunnable(this, 0));
                }
            } else {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("market://details?id=com.hktpayment.tapngo"));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        } catch (JSONException e) {
            showAlert(app.getString(R.string.lantero_payment_status_alert_error));
            e.printStackTrace();
        }
    }

    /**
     * Shows PaymentFeeDialogFragment when there are fees, passing both maps as serializable
     * arguments. The ApiParams object carries uniqueCode, remark and paymentItem, and is set
     * directly on dialog.feeAdapter, so the dialog can continue the payment with them. An empty
     * fee map shows the "no payment info" alert instead. A null map throws on isEmpty.
     */
    public final void showFeeSelection(String uniqueCode, String paymentItem, String remark,
                                       HashMap feeHashMap, HashMap showFeeHashMap) {
        if (!feeHashMap.isEmpty()) {
            PaymentFeeDialogFragment dialog = new PaymentFeeDialogFragment();
            Bundle args = new Bundle();
            args.putSerializable("paymentItemFeeHashMap", feeHashMap);
            args.putSerializable("paymentItemShowFeeHashMap", showFeeHashMap);
            dialog.setArguments(args);
            ApiParams callback = new ApiParams(this, uniqueCode, remark, paymentItem);
            dialog.feeAdapter = callback;
            dialog.show(getActivity().getSupportFragmentManager(), null);
        } else {
            showAlert(app.getString(R.string.group_message_error_no_payment_info));
        }
    }

    /**
     * The bar's visibility acts as the in-flight guard. A tap while a request is pending, with the
     * bar visible, does nothing. showAlert hides the bar again. The request is built from the
     * loaded course, school URL and session token, and then encrypted. AttendanceRecord mode 11
     * carries the remark, amount and item for the follow-up step. The same guard, encrypt and
     * retry pattern repeats in the submit methods below.
     */
    public final void submitPaymentRequest(String paymentMethod, String remark,
                                           String totalAmount, String paymentItem) {
        if (progressBar.getVisibility() == View.GONE) {
            JSONObject paymentInfo = apiService.buildPaymentRequest(paymentItem,
                    paymentMethod, remark, totalAmount,
                    currentCourse.schoolCode, userInfo.url,
                    userToken, currentCourse.userId, null);
            // Shown before queuing so that a second submit during the network call is ignored by
            // the guard above.
            progressBar.setVisibility(View.VISIBLE);
            JSONObject encoded = jsonClient.encryptRequest(paymentInfo.toString());
            JsonRequest jsonRequest = new JsonRequest(gatewayUrl, encoded,
                    new AttendanceRecord(this, remark, totalAmount, paymentItem, 11),
                    new PaymentCallback(this, 1), 0);
            jsonRequest.retryPolicy = new RetryPolicy(20000, 1.0f, 1);
            C1_2.w(app, jsonRequest);
        }
    }

    /**
     * Sends an FPS payment request. With QR codes on, a payment reference is built from the class.
     * An empty class name with number "0" gives "-". Class "3A" with number 12 gives "3A - 12". An
     * empty name with any other number gives " - 5" for number 5. With QR codes off, the reference
     * stays null.
     */
    public final void submitAlipayRequest(String paymentMethod, String totalAmount, String paymentItem) {
        if (progressBar.getVisibility() == View.GONE) {
            String paymentRef = null;
            // FPS: append payment ref when use qr-code is on
            if (fpsUseQrCode != null && fpsUseQrCode.equals("1")) {
                paymentRef = (currentCourse.getClassName().equals("") && currentCourse.classNumber.equals("0")) ?
                        "-" : (currentCourse.getClassName() + " - " + currentCourse.classNumber);
            }
            JSONObject paymentInfo = apiService.buildFpsRequest(paymentMethod,
                    totalAmount, paymentItem, paymentRef,
                    currentCourse.schoolCode, userInfo.url,
                    userToken, currentCourse.userId, null);
            progressBar.setVisibility(View.VISIBLE);
            JSONObject encoded = jsonClient.encryptRequest(paymentInfo.toString());
            JsonRequest jsonRequest = new JsonRequest(gatewayUrl, encoded,
                    new ResponseHandler(this, 2),
                    new ErrorHandler(this, 2), 0);
            jsonRequest.retryPolicy = new RetryPolicy(20000, 1.0f, 1);
            C1_2.w(app, jsonRequest);
        }
    }

    /**
     * Sends a cash-on-delivery style request. Its callbacks are PaymentCallback mode 4 and
     * ResponseHandler mode 4, and no remark is included.
     */
    public final void submitCodRequest(String paymentMethod, String totalAmount, String paymentItem) {
        if (progressBar.getVisibility() == View.GONE) {
            JSONObject paymentInfo = apiService.buildCodRequest(paymentMethod,
                    totalAmount, paymentItem,
                    currentCourse.schoolCode, userInfo.url,
                    userToken, currentCourse.userId, null);
            progressBar.setVisibility(View.VISIBLE);
            JSONObject encoded = jsonClient.encryptRequest(paymentInfo.toString());
            JsonRequest jsonRequest = new JsonRequest(gatewayUrl, encoded,
                    new PaymentCallback(this, 4),
                    new ResponseHandler(this, 4), 0);
            jsonRequest.retryPolicy = new RetryPolicy(20000, 1.0f, 1);
            C1_2.w(app, jsonRequest);
        }
    }

    /**
     * Sends a card request with ResponseHandler and ErrorHandler, both in mode 0. It carries only
     * the method, amount and item.
     */
    public final void submitVisaRequest(String paymentMethod, String totalAmount, String paymentItem) {
        if (progressBar.getVisibility() == View.GONE) {
            JSONObject paymentInfo = apiService.buildVisaRequest(paymentMethod,
                    totalAmount, paymentItem,
                    currentCourse.schoolCode, userInfo.url,
                    userToken, currentCourse.userId, null);
            progressBar.setVisibility(View.VISIBLE);
            JSONObject encoded = jsonClient.encryptRequest(paymentInfo.toString());
            JsonRequest jsonRequest = new JsonRequest(gatewayUrl, encoded,
                    new ResponseHandler(this, 0),
                    new ErrorHandler(this, 0), 0);
            jsonRequest.retryPolicy = new RetryPolicy(20000, 1.0f, 1);
            C1_2.w(app, jsonRequest);
        }
    }

    /**
     * Sends a UnionPay request including the remark. s0_2 gets paymentItem, the number 26 and
     * false, and PaymentCallback mode 3 is the other callback.
     */
    public final void submitUnionPayRequest(String paymentMethod, String remark,
                                            String totalAmount, String paymentItem) {
        if (progressBar.getVisibility() == View.GONE) {
            JSONObject apiParams = this.apiService.buildUnionPayRequest(paymentItem, paymentMethod, remark, totalAmount,
                    this.currentCourse.schoolCode, this.userInfo.url, this.userToken,
                    this.currentCourse.userId, null);
            this.progressBar.setVisibility(View.VISIBLE);
            JSONObject encoded = this.jsonClient.encryptRequest(apiParams.toString());
            JsonRequest jsonRequest = new JsonRequest(this.gatewayUrl, encoded,
                    new s0_2(this, paymentItem, 26, false),
                    new PaymentCallback(this, 3), 0);
            jsonRequest.retryPolicy = new RetryPolicy(20000, 1.0f, 1);
            C1_2.w(this.app, jsonRequest);
        }
    }

    /**
     * Sends the Tap & Go request keyed by uniqueCode. MultiTypeHandler keeps the amount and item
     * so that the response can feed startTapAndGo.
     */
    public final void submitTapAndGoRequest(String uniqueCode, String totalAmount, String paymentItem) {
        if (progressBar.getVisibility() == View.GONE) {
            JSONObject paymentInfo = apiService.buildOtherRequest(uniqueCode, totalAmount, paymentItem,
                    currentCourse.schoolCode, userInfo.url,
                    userToken, currentCourse.userId, null);
            progressBar.setVisibility(View.VISIBLE);
            JSONObject encoded = jsonClient.encryptRequest(paymentInfo.toString());
            JsonRequest jsonRequest = new JsonRequest(gatewayUrl, encoded,
                    new MultiTypeHandler(this, totalAmount, paymentItem),
                    new ErrorHandler(this, 1), 0);
            jsonRequest.retryPolicy = new RetryPolicy(20000, 1.0f, 1);
            C1_2.w(app, jsonRequest);
        }
    }

    /**
     * Checks the server for the status of pendingPaymentUrl when one is set, with RefreshListener
     * modes 1 and 2 as the callbacks. Otherwise it just reloads the list. pendingPaymentUrl is
     * cleared on both paths, so a second call without a new URL only refreshes.
     */
    public final void resubmitPendingPayment(boolean showLoading) {
        if (pendingPaymentUrl != null && !pendingPaymentUrl.equals("")) {
            JSONObject paymentInfo = apiService.buildPaymentStatusRequest(pendingPaymentUrl,
                    currentCourse.schoolCode, userToken);
            JSONObject encoded = jsonClient.encryptRequest(paymentInfo.toString());
            JsonRequest jsonRequest = new JsonRequest(gatewayUrl, encoded,
                    new RefreshListener(this, showLoading, 1),
                    new RefreshListener(this, showLoading, 2), 0);
            jsonRequest.retryPolicy = new RetryPolicy(20000, 1.0f, 1);
            C1_2.w(app, jsonRequest);
        } else {
            refreshPaymentList(showLoading);
        }
        pendingPaymentUrl = null;
    }

    /**
     * Sends the deferred record for the Tap & Go uniqueCode saved by startTapAndGo. Nothing is
     * sent if it is null or empty. The code is cleared afterwards, so onResume and
     * onActivityResult cannot send the same record twice.
     */
    public final void submitPendingPayment() {
        if (pendingUniqueCode != null && !pendingUniqueCode.equals("")) {
            JSONObject paymentInfo = apiService.buildPendingPaymentRequest(pendingUniqueCode,
                    currentCourse.schoolCode, userInfo.url, userToken);
            JSONObject encoded = jsonClient.encryptRequest(paymentInfo.toString());
            JsonRequest jsonRequest = new JsonRequest(gatewayUrl, encoded,
                    new ResponseHandler(this, 1),
                    new ErrorListener(3), 0);
            jsonRequest.retryPolicy = new RetryPolicy(20000, 1.0f, 1);
            C1_2.w(app, jsonRequest);
        }
        pendingUniqueCode = null;
    }

    /**
     * Reloads the payment list from the school's own API at userInfo.url plus
     * "eclassappapi/index.php", not from the gateway. A JSONException from the builder is only
     * printed. This request goes through app.service rather than the queue the gateway calls use.
     */
    public final void refreshPaymentList(boolean showLoading) {
        int userId = currentCourse.userId;
        String url = StringBuilderFactory.concat(new StringBuilder(), userInfo.url, "eclassappapi/index.php");
        JSONObject paymentInfo = null;
        try {
            paymentInfo = apiService.buildPaymentListRequest(userId, userToken);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JSONObject encoded = jsonClient.encryptRequest(paymentInfo.toString());
        JsonRequest jsonRequest = new JsonRequest(url, encoded,
                new RefreshListener(this, showLoading, 0),
                new ResponseHandler(this, 5));
        jsonRequest.retryPolicy = new RetryPolicy(20000, 1.0f, 1);
        app.service.add(jsonRequest);
    }

    /**
     * Shows the empty-list footer only when there are no items. The footer counts make adding and
     * removing idempotent: it is added only when exactly one footer exists, and removed only when
     * two do. Repeated calls therefore never add it twice.
     */
    public static void updateFooter(PaymentFragment fragment) {
        if (fragment.paymentItems.isEmpty() && fragment.listView.getRefreshableView().getFooterViewsCount() == 1) {
            fragment.listView.getRefreshableView().addFooterView(fragment.footerView, null, false);
        } else if (!fragment.paymentItems.isEmpty() && fragment.listView.getRefreshableView().getFooterViewsCount() == 2) {
            fragment.listView.getRefreshableView().removeFooterView(fragment.footerView);
        }
    }

    /**
     * Sums the item amounts and formats the result to two decimals. Items "12.50" and "7.25" give
     * 0.01 + 12.50 + 7.25 = 19.76, then 19.75 after the subtraction, which formats as "19.75". An
     * empty list returns "0.00" without parsing anything. A non-numeric amount throws
     * NumberFormatException.
     */
    public static String getTotalAmount(PaymentFragment fragment) {
        String amount = "0.00";
        if (fragment.paymentItems.size() > 0) {
            NumberFormat formatter = new DecimalFormat("#0.00");
            // Starts from 0.01 and subtracts it again after summing
            double total = 0.01;
            for (int i = 0; i < fragment.paymentItems.size(); i++) {
                total = total + Double.parseDouble(((ListEntry) fragment.paymentItems.get(i)).amount);
            }
            total -= 0.01;
            amount = String.valueOf(formatter.format(total));
        }
        return amount;
    }

    /**
     * Updates the static item-count badge on PaymentHomeFragment. At 0 it is hidden, from 1 to 99
     * it shows the number, and at 100 or more it shows the "over 100" text. The text size for that
     * case depends on the screen width in pixels. Width is read only while the fragment is
     * attached; otherwise it stays 0 and takes the not-over-550 branch.
     */
    public static void updateCartBadge(PaymentFragment fragment) {
        int count = fragment.paymentItems.size();
        PaymentHomeFragment.recordCountView.setVisibility(View.VISIBLE);
        int screenWidth = 0;
        if (fragment.isAdded()) {
            Display display = fragment.getActivity().getWindowManager().getDefaultDisplay();
            screenWidth = display.getWidth();
        }
        if (count != 0) {
            if (count <= 99) {
                PaymentHomeFragment.recordCountView.setText(String.valueOf(count));
            } else {
                PaymentHomeFragment.recordCountView.setText(fragment.getResources().getString(R.string.main_navigation_payment_status_over_100));
                if (screenWidth > 550) {
                    PaymentHomeFragment.recordCountView.setTextSize(TypedValue.COMPLEX_UNIT_PX, fragment.getResources().getDimension(R.dimen.menu_cart_24_78dpi));
                } else {
                    PaymentHomeFragment.recordCountView.setTextSize(TypedValue.COMPLEX_UNIT_PX, fragment.getResources().getDimension(R.dimen.menu_cart_26_85dpi));
                }
            }
        } else {
            PaymentHomeFragment.recordCountView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Sets up state in a fixed order. The arguments come first, then the helpers, then the account
     * data. The student is looked up by accountId, and its schoolCode then finds the school. The
     * school's flags are read from that school's schoolCode. If the student is not found, the
     * later reads throw before the list loads. Finally, the first data load is started.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Bundle
        Bundle bundle = getArguments();
        if (bundle != null) {
            accountId = bundle.getInt("AppAccountID");
            studentId = bundle.getInt("AppStudentID");
            isAlipay = bundle.getBoolean("isAlipay", false);
            isTapAndGo = bundle.getBoolean("isTapAndGo", false);
            isFps = bundle.getBoolean("isFps", false);
            isVisaMaster = bundle.getBoolean("isVisaMaster", false);
            isWeChatPay = bundle.getBoolean("isWeChatPay", false);
            isMultiplePayment = bundle.getBoolean("isMultiplePayment", false);
            moduleTag = bundle.getInt("moduleTag", 35);
        }
        // Requires the application context to be a MyApplication; the cast throws otherwise.
        app = (MyApplication) getActivity().getApplicationContext();
        jsonClient = new ApiClient(app.getAesKey(), 10);
        cacheManager = new AccountStore(app);
        requestQueueHelper = new SchoolDatabase(app, 2);
        networkHelper = new StudentInfoDao(app);
        apiService = new PaymentRequestBuilder(25);
        eventService = new ApiResponseParser(25);
        prefs = app.getSharedPreferences("MyPrefsFile", 0);
        // DB Data
        currentCourse = networkHelper.findByAccountId(accountId);
        userInfo = cacheManager.getSchoolInfo(currentCourse.schoolCode);
        schoolInfo = cacheManager.getAccount(accountId);
        userToken = MyApplication.getSessionId(getActivity().getApplicationContext(), accountId);
        StudentDatabase studentDb = new StudentDatabase(app, 4);
        paymentGatewayPath = studentDb.getSchoolFlag(userInfo.schoolCode, "PaymentGatewayPath");
        alipayTimeout = studentDb.getSchoolFlag(userInfo.schoolCode, "ePayment_AlipayPaymentTimeout");
        fpsUseQrCode = studentDb.getSchoolFlag(userInfo.schoolCode, "ePayment_FPSUseQRCode");
        // An empty or missing PaymentGatewayPath flag falls back to a built-in gateway URL, so
        // gatewayUrl is set before any request is built.
        if (paymentGatewayPath == null || paymentGatewayPath.equals("")) {
            gatewayUrl = "http://paygw.example/webserviceapi/";
        } else {
            gatewayUrl = paymentGatewayPath;
        }
        if (alipayTimeout == null || alipayTimeout.equals("")) {
            alipayTimeout = "5m"; // Alipay default timeout = 5m
        }
        LayoutInflater layoutInflater = getActivity().getLayoutInflater();
        footerView = layoutInflater.inflate(R.layout.lantero_default_footer, null);
        // For the "TW" source, the footer gets a white background to match the TW layout chosen in
        // onCreateView.
        if (MyApplication.allowedSources.contains("TW")) {
            RelativeLayout layout = (RelativeLayout) footerView.findViewById(R.id.default_footer_layout);
            layout.setBackgroundColor(app.getResources().getColor(R.color.white, null));
        }
        // Created here, before any request is queued, because the list callbacks and
        // onCreateView's adapter both use this list.
        paymentItems = new ArrayList();
        try {
            String id = schoolInfo.label;
            // The preference key joins the account label and code. For example, label "A" and code
            // "B" give "need_refresh_A_B". When it is true, a refresh request goes to the gateway
            // through RequestQueueHolder instead of the plain list load.
            String key = "need_refresh_" + id + "_" + schoolInfo.code;
            if (prefs.getBoolean(key, false)) {
                int userId = currentCourse.userId;
                JSONObject paymentInfo = apiService.buildRefreshRequest(currentCourse.schoolCode, userId, userToken);
                JSONObject encoded = jsonClient.encryptRequest(paymentInfo.toString());
                JsonRequest jsonRequest = new JsonRequest(gatewayUrl, encoded,
                        new ErrorHandler(this, 4),
                        new PaymentCallback(this, 5), 0);
                jsonRequest.retryPolicy = new RetryPolicy(20000, 1.0f, 1);
                RequestQueueHolder.getInstance(app).getRequestQueue().add(jsonRequest);
            } else {
                refreshPaymentList(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(app, app.getString(R.string.lantero_payment_status_alert_error), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Chooses the TW layout when "TW" is in the allowed sources, with a white header to match. The
     * adapter is attached to the same paymentItems list that onCreate created. The header is added
     * before setAdapter and is not selectable. Pulling to refresh is handled by PaymentCallback
     * mode 2.
     */
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ArrayList allowedSources = MyApplication.allowedSources;
        String zone = "TW";
        if (allowedSources.contains(zone)) {
            rootView = inflater.inflate(R.layout.lantero_payment_fragment_tw, container, false);
        } else {
            rootView = inflater.inflate(R.layout.lantero_payment_fragment, container, false);
        }
        progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);
        titleText = (TextView) rootView.findViewById(R.id.fragment_title_text);
        paymentAdapter = new MultiTypeListAdapter(this, paymentItems);
        listView = (PullToRefreshListView) rootView.findViewById(R.id.payment_listview);
        LayoutInflater layoutInflater = getActivity().getLayoutInflater();
        View headerView = layoutInflater.inflate(R.layout.lantero_payment_head_view, null);
        if (allowedSources.contains(zone)) {
            View headerLayout = headerView.findViewById(R.id.payment_head_view_layout);
            int resId = R.color.white;
            headerLayout.setBackgroundColor(app.getResources().getColor(resId, null));
        }
        listView.getRefreshableView().addHeaderView(headerView, null, false);
        listView.setAdapter(paymentAdapter);
        int resId = R.string.group_message_group_status_pull_to_refresh;
        listView.setPullLabel(getString(resId));
        resId = R.string.group_message_group_status_refreshing;
        listView.setRefreshingLabel(getString(resId));
        resId = R.string.group_message_group_status_release_to_refresh;
        listView.setReleaseLabel(getString(resId));
        listView.setOnRefreshListener(new PaymentCallback(this, 2));
        return rootView;
    }

    /**
     * Runs when the user returns from a web page, WeChat or another app. A flagged return
     * re-checks status with the loading indicator and then clears the flag, so it happens once.
     * ApiTask mode 24 runs on each resume. Then any deferred Tap & Go record is sent; that step
     * does nothing when none is pending.
     */
    @Override
    public final void onResume() {
        super.onResume();
        if (resumePending) {
            resubmitPendingPayment(true);
            resumePending = false;
        }
        new ApiTask(this, 24, null).execute(new String[0]);
        // Submit deferred payment record from TapNGO
        submitPendingPayment();
    }

    /**
     * Request code 100 results are parsed by PaymentResultParser. A status of "0" sends the
     * deferred record. Any other status, or a result other than RESULT_OK, runs UiRunnable mode 0,
     * and a non-OK result first reports "SA998". Request code 4000 comes from the FPS chooser in
     * handlePaymentResponse. RESULT_OK re-checks status; anything else runs UiRunnable mode 1.
     * Other request codes are ignored.
     */
    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 100) {
            if (resultCode == Activity.RESULT_OK) {
                PaymentResultParser parser = new PaymentResultParser(app, data);
                String status = parser.status;
                if (status != null && status.equals("0")) {
                    submitPendingPayment();
                } else {
                    getActivity().runOnUiThread(new UiRunnable(this, 0));
                }
            } else {
                StickerUtils.getErrorMessage(app, "SA998");
                getActivity().runOnUiThread(new UiRunnable(this, 0));
            }
        } else if (requestCode == 4000) {
            if (resultCode == Activity.RESULT_OK) {
                resubmitPendingPayment(true);
            } else {
                getActivity().runOnUiThread(new UiRunnable(this, 1));
            }
        }
    }

    /**
     * Called through PaymentResultCallback after a TapNGoSDK payment. The callback may arrive off
     * the main thread, so the refresh is posted to the UI thread with UiRunnable mode 0.
     */
    @Override
    public final void refreshAfterPayment() {
        getActivity().runOnUiThread(new UiRunnable(this, 0));
    }
}
