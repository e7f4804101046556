/*
 * Runnable that does one of several small jobs chosen by kind, with value as its int argument and
 * payload as its object. Kind 0 opens a message group in a GroupMessageFragment3, and kind 1
 * passes a door SDK result to its callback and may queue an open-door record. Kinds 2 to 4 hand
 * value to a font callback, a window's navigation bar color or an IntReceiver. Kind 5 reports
 * emoji initialization to a list of callbacks, and any other kind scrolls a date picker's month
 * list. payload must have the type its kind expects, or run throws a ClassCastException.
 */
package app.groupmessage;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Window;

import app.ble.AccountHolder;
import app.ble.DoorSdk;
import app.ble.ResultCallback;
import app.ble.TaskExecutor;
import app.common.ContextProvider;
import app.handlers.FragmentHolder;
import app.common.IntReceiver;
import app.dispatch.CallbackHandler;
import app.opendoor.OpenDoorRecord;
import app.student.MessageGroup;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public final class TaskRunnable implements Runnable {
    public final int kind;
    public final Object payload;
    public final int value;
    /**
     * Set only by the List constructor and read only by kind 5.
     */
    private Throwable throwable;

    /**
     * The argument order is value, then kind, then payload.
     */
    public TaskRunnable(int value, int kind, Object payload) {
        this.kind = kind;
        this.payload = payload;
        this.value = value;
    }

    /**
     * Always sets kind 1; status becomes value, the result code handed to DoorSdk.callback.
     */
    public TaskRunnable(int status, Bundle payload) {
        this.kind = 1;
        this.value = status;
        this.payload = payload;
    }

    /**
     * Always kind 5. The list is copied, so later changes to the caller's list do not affect the
     * run. The int argument becomes value, and the Throwable is passed to onFailed.
     */
    public TaskRunnable(List value, int kind, Throwable payload) {
        this.kind = 5;
        androidx.core.util.Preconditions.checkNotNull(value, "initCallbacks cannot be null");
        this.payload = new ArrayList(value);
        this.value = kind;
        this.throwable = payload;
    }

    @Override
    public void run() {
        switch (kind) {
            case 0:
                FragmentHolder holder = (FragmentHolder) payload;
                // value is the group id, looked up together with the user's school code and
                // appUserInfoId.
                MessageGroup group = ((GroupMessageFragment3) holder.target).dbHelper.findMessageGroupByGroupId(((GroupMessageFragment3) holder.target).user.schoolCode, value, ((GroupMessageFragment3) holder.target).user.appUserInfoId);
                ((GroupMessageFragment3) holder.target).openMessaging(group);
                break;
            case 1:
                // With status 26 no callback runs.
                if (DoorSdk.status != 26) {
                    ResultCallback callback = DoorSdk.callback;
                    if (callback != null) {
                        callback.onResult(value, (Bundle) payload);

                        // After the callback, a status of 0 or 44, a non-null account and a
                        // non-empty saved access token together lead to an open-door record.
                        if (DoorSdk.status == 0 || DoorSdk.status == 44) {
                            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(ContextProvider.getContext());
                            String token = prefs.getString("doormaster_sdk_accesstoken", "");
                            AccountHolder state = AccountHolder.instance;

                            if (state.account != null && token != null && token.length() > 0) {
                                OpenDoorRecord record = new OpenDoorRecord();
                                record.flag = 0;
                                record.accountId = state.account.id;
                                // A value of 0 is logged as event type 19 and any other value as
                                // 79; the time is the current time, formatted in the device
                                // locale.
                                record.eventType = (value == 0) ? 19 : 79;
                                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
                                record.eventTime = sdf.format(new Date());

                                // The try block always fails, so the record is always handed to the catch block
                                try {
                                    throw null;
                                } catch (Exception e1) {
                                    e1.printStackTrace();

                                    app.adapter.TaskRunnable task = new app.adapter.TaskRunnable(7, record);
                                    TaskExecutor.executor.execute(task);
                                }
                            }
                        }
                    }
                }
                break;
            case 2:
                // value is passed as the failure reason; a null target is skipped.
                androidx.core.content.res.ResourcesCompat.FontCallback target = (androidx.core.content.res.ResourcesCompat.FontCallback) ((CallbackHandler) payload).target;
                if (target != null) {
                    target.onFontRetrievalFailed(value);
                }
                break;
            case 3:
                ((Window) payload).setNavigationBarColor(value);
                break;
            case 4:
                ((IntReceiver) payload).accept(value);
                break;
            case 5:
                ArrayList callbacks = (ArrayList) payload;
                int size = callbacks.size();

                // value 1 calls onInitialized on every callback; any other value calls onFailed.
                if (value != 1) {
                    for (int i = 0; i < size; i++) {
                        androidx.emoji2.text.EmojiCompat.InitCallback cb = (androidx.emoji2.text.EmojiCompat.InitCallback) callbacks.get(i);
                        cb.onFailed(throwable);
                    }
                } else {
                    for (int i = 0; i < size; i++) {
                        androidx.emoji2.text.EmojiCompat.InitCallback cb = (androidx.emoji2.text.EmojiCompat.InitCallback) callbacks.get(i);
                        cb.onInitialized();
                    }
                }
                break;
            default:
                // requireView throws if the calendar fragment has no view; otherwise its months
                // list scrolls smoothly to position value.
                com.google.android.material.datepicker.MaterialCalendar picker = (com.google.android.material.datepicker.MaterialCalendar) payload;
                ((androidx.recyclerview.widget.RecyclerView) picker.requireView().findViewById(com.google.android.material.R.id.mtrl_calendar_months)).smoothScrollToPosition(value);
                break;
        }
    }
}
