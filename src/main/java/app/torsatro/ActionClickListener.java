/*
 * Handles taps for several screens, with the integer kind picking the behaviour and target holding
 * the object it acts on. Kind 0 asks before a temperature photo is removed, and kind 1 sends a
 * sticker as a chat message. Kind 2 switches the sticker category, and kind 3 starts a payment for
 * one bill. Any other kind applies an album category filter. Each instance keeps its row position
 * and target for its whole life, so each list row needs its own listener.
 */
package app.torsatro;

import app.student.ChatMessage;
import app.student.Category;
import app.student.ListEntry;
import app.student.StickerItem;
import app.student.MessageItem;

import app.groupmessage.ImageGalleryAdapter;
import app.groupmessage.MessagingFragment;

import app.background.MultiTypeAdapter;

import app.adapter.MultiTypeListAdapter;

import app.payment.PaymentFragment;
import app.payment.ResultCallback;

import app.albumui.SelectionAdapter;

import android.app.AlertDialog;
import android.os.SystemClock;
import android.view.View;

import com.ralravik.eclassstudent.R;
import com.ralravik.eclassstudent.zenvetia2.DC2AlbumListFragment;
import com.google.android.gms.internal.measurement.C1_2;

import app.dialog.DialogState;
import app.payment.PaymentRequestBuilder;
import app.network.RetryPolicy;
import app.request.JsonRequest;
import app.util.UrlBuilder;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * Stores a row position, a target and a kind, all fixed when built, and branches on the kind at
 * click time.
 */
public final class ActionClickListener implements View.OnClickListener {
    public final int position;
    public final Object target;
    public final int kind;

    public ActionClickListener(int position, int kind, Object target) {
        this.kind = kind;
        this.target = target;
        this.position = position;
    }

    @Override
    public final void onClick(View v) {
        int position = this.position;
        Object target = this.target;
        switch (this.kind) {
            // Only shows a confirmation dialog. The positive handler gets this listener, kind 0
            // and the tapped view, so it can tell which photo was meant.
            case 0: {
                TemperatureRecordFragment fragment = (TemperatureRecordFragment) target;
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(fragment.getActivity());
                alertDialog.setMessage(R.string.StudentApp_Temperature_RemovePhoto_Alert);
                alertDialog.setPositiveButton(R.string.Btn_OK, new DialogClickHandler(this, 0, v));
                alertDialog.setNegativeButton(R.string.Btn_Cancel, new DismissClickListener(0));
                alertDialog.setCancelable(true);
                alertDialog.create().show();
                break;
            }
            case 1: {
                // The MultiTypeAdapter field named dateFormat holds the messaging fragment here,
                // and a null fragment makes the tap do nothing.
                MessagingFragment messagingFragment = (MessagingFragment) ((MultiTypeAdapter) target).dateFormat;
                if (messagingFragment != null) {
                    String.valueOf(((MessageItem) messagingFragment.tempList.get(position)).stickerId);
                    String stickerId = String.valueOf(((MessageItem) messagingFragment.tempList.get(position)).stickerId);
                    if (!stickerId.equals("")) {
                        // Builds the sticker message with type "S", the current member, the group
                        // and any reply target, so a sticker can also be a reply.
                        messagingFragment.sendMessage(new ChatMessage(stickerId, "S", new Date(), messagingFragment.currentMember.appGroupMemberId,
                                messagingFragment.messageGroup.appMessageGroupId, messagingFragment.replyMessageId), "", "");
                    }
                }
                break;
            }
            // Picks a sticker category. Tapping the category that is already selected does
            // nothing, so the lists are not rebuilt again.
            case 2: {
                ImageGalleryAdapter imageGalleryAdapter = (ImageGalleryAdapter) target;
                MessagingFragment listener = imageGalleryAdapter.listener;
                if (listener != null) {
                    if (imageGalleryAdapter.selectedPosition != position) {
                        imageGalleryAdapter.selectedPosition = position;
                        // Takes the category's stickers from the static cacheMap by position and
                        // shares that same list with the category adapter.
                        listener.tempList = (ArrayList) MessagingFragment.cacheMap.get(position);
                        listener.stickerCategoryAdapter.items = listener.tempList;
                        listener.stickerPicker.notifyDataSetChanged();
                        listener.stickerCategoryAdapter.notifyDataSetChanged();
                        ImageGalleryAdapter adapter = listener.stickerPicker;
                        int selectedPosition = position;
                        // Replaces the picker's selection map with one holding only the tapped
                        // position, which clears any earlier highlight.
                        adapter.selectedItems = new HashMap<>();
                        adapter.selectedItems.put(selectedPosition, true);
                        adapter.notifyDataSetChanged();
                        listener.updateStickerName();
                    }
                }
                break;
            }
            case 3: {
                // Uses elapsedRealtime, which wall-clock changes cannot move. lastTapTime changes
                // only on accepted taps, so with the last accepted tap at 5000 ms, a tap at 5600
                // is dropped and a tap at 6000 goes through.
                long currentTimeMillis = SystemClock.elapsedRealtime();
                // ignore taps that follow the previous one within a second
                if (currentTimeMillis - ((PaymentFragment) ((MultiTypeListAdapter) target).fragment).lastTapTime >= 1000L) {
                    ((PaymentFragment) ((MultiTypeListAdapter) target).fragment).lastTapTime = SystemClock.elapsedRealtime();
                    PaymentFragment fragment2 = (PaymentFragment) ((MultiTypeListAdapter) target).fragment;
                    String bankAccount = ((ListEntry) fragment2.paymentItems.get(position)).paymentId;
                    String billName = ((ListEntry) fragment2.paymentItems.get(position)).itemName;
                    String billID = ((ListEntry) fragment2.paymentItems.get(position)).paymentId;
                    String amountToPay = ((ListEntry) fragment2.paymentItems.get(position)).amount;
                    String paymentItemID = ((ListEntry) fragment2.paymentItems.get(position)).paymentId;
                    String billNumericID = ((ListEntry) fragment2.paymentItems.get(position)).itemName;

                    // Each flag is checked in turn, and the first true one picks the payment path.
                    // The plain request below runs only when every flag is false.
                    if (fragment2.isAlipay) {
                        fragment2.submitPaymentRequest(billID, amountToPay, paymentItemID, "alipay");
                    } else if (fragment2.isTapAndGo) {
                        fragment2.submitTapAndGoRequest(billID, amountToPay, paymentItemID);
                    } else if (fragment2.isFps) {
                        fragment2.submitAlipayRequest(billID, amountToPay, paymentItemID);
                    } else if (fragment2.isVisaMaster) {
                        fragment2.submitUnionPayRequest(billID, amountToPay, paymentItemID, "VISAMASTER");
                    } else if (fragment2.isWeChatPay) {
                        fragment2.submitCodRequest(billID, amountToPay, paymentItemID);
                    } else {
                        if (fragment2.isMultiplePayment) {
                            // A visible progress bar means a request is already in flight. The
                            // break leaves the switch, so a second request is not sent.
                            if (fragment2.progressBar.getVisibility() != View.GONE) {
                                break;
                            }
                            PaymentRequestBuilder paymentRequestBuilder = fragment2.apiService;
                            String userToken = fragment2.userToken;
                            paymentRequestBuilder.getClass();
                            // The request body is built from the bill ID, the amount and the user
                            // token. It is then encrypted before it is sent.
                            JSONObject requestBody = PaymentRequestBuilder.buildRequest(billID, amountToPay, userToken);
                            fragment2.progressBar.setVisibility(View.VISIBLE);
                            requestBody.toString();
                            JSONObject encryptedRequest = fragment2.jsonClient.encryptRequest(requestBody.toString());
                            // Posts to the school's base URL plus the API path. The same
                            // ResultCallback type handles both success and error, and it carries
                            // the bill name, amount and IDs.
                            JsonRequest jsonRequest = new JsonRequest(
                                    UrlBuilder.concat(new StringBuilder(), fragment2.userInfo.url, "eclassappapi/index.php"),
                                    encryptedRequest,
                                    new ResultCallback(fragment2, billNumericID, amountToPay, billID, paymentItemID),
                                    new ResultCallback(fragment2, billNumericID, amountToPay, billID, paymentItemID),
                                    0
                            );
                            // Sets this request's own retry policy before it is queued.
                            jsonRequest.retryPolicy = new RetryPolicy(20000, 1.0f, 1);
                            C1_2.w(fragment2.app, jsonRequest);
                        } else {
                            fragment2.submitVisaRequest(billID, amountToPay, paymentItemID);
                        }
                    }
                }
                break;
            }
            default: {
                // Sets the album list's category filter from a dialog row, and does nothing when
                // the adapter has no listener.
                SelectionAdapter selectionAdapter = (SelectionAdapter) target;
                DialogState dialogState = selectionAdapter.listener;
                if (dialogState != null) {
                    DC2AlbumListFragment albumListFragment = (DC2AlbumListFragment) dialogState.owner;
                    ArrayList arrayList = (ArrayList) dialogState.items;
                    // Row 0 is the extra "all" entry, which sets -1. Any other row maps to
                    // items[position - 1], so position 3 reads items[2].
                    if (position == 0) {
                        albumListFragment.categoryID = -1;
                    } else {
                        albumListFragment.categoryID = ((Category) arrayList.get(position - 1)).appCategoryId;
                    }
                    // Reloads with the new filter first, and only then closes the dialog.
                    albumListFragment.loadAlbumList();
                    ((androidx.appcompat.app.AlertDialog) dialogState.dialog).dismiss();
                    break;
                }
                break;
            }
        }
    }
}
