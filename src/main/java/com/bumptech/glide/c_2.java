package com.bumptech.glide;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.NotificationChannelCompat;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import app.database.AccountStore;
import app.database.StudentInfoDao;
import app.student.Item;
import app.student.StudentInfo;
import app.sticker.StickerUtils;

import com.ralravik.eclassstudent.R;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Static helpers of the app (web pages, push notifications); only the package is Glide's.
 */
public final class c_2 {

    private static final String MAIN_ACTIVITY = "com.ralravik.eclassstudent.main.MainActivity";

    private c_2() {
    }

    /**
     * Whether a WebView can be created: without a WebView package, CookieManager throws.
     */
    public static boolean H() {
        try {
            CookieManager.getInstance();
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * The page a web screen shows instead of its WebView: an empty page under a toolbar with the
     * screen's title and navigation icon, set as the activity's action bar.
     */
    public static View E(LayoutInflater inflater, ViewGroup container, AppCompatActivity activity, String title, int icon) {
        ViewGroup page = (ViewGroup) inflater.inflate(R.layout.layout_error_view, container, false);
        addToolbar(activity, page, title, icon);
        return page;
    }

    /**
     * The same page as the whole content of an activity, with a back icon.
     */
    public static void O(AppCompatActivity activity, String title) {
        ViewGroup page = (ViewGroup) LayoutInflater.from(activity).inflate(R.layout.layout_error_view, null, false);
        activity.setContentView(page);
        addToolbar(activity, page, title, R.drawable.app_back_icon);
    }

    /**
     * Under an error page the action bar keeps its up button, so the user can leave the screen.
     */
    public static void P(AppCompatActivity activity) {
        ActionBar actionBar = activity.getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    private static void addToolbar(AppCompatActivity activity, ViewGroup page, String title, int icon) {
        Toolbar toolbar = new Toolbar(activity);
        toolbar.setTitle(title);
        toolbar.setNavigationIcon(icon);
        page.addView(toolbar, 0, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        activity.setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(v -> activity.onBackPressed());
    }

    /**
     * A push payload without ExtraJson is not a school message: it is shown, never stored.
     */
    public static boolean G(JSONObject data) {
        return !data.has("ExtraJson");
    }

    /**
     * Posts the notification of a push payload: its title, and its content as the text. A tap
     * opens the push inbox of the first account's student (the one the service stores messages
     * for), or the app's start screen while no account is saved.
     */
    public static void M(Context context, JSONObject data) {
        String title = StickerUtils.htmlToPlainText(data.optString("MessageTitle"));
        String content = StickerUtils.htmlToPlainText(data.optString("MessageContent"));
        int notificationId = (int) (System.currentTimeMillis() & 0x7fffffff);
        ArrayList<Item> accounts = new AccountStore(context).getAccounts(false);
        StudentInfo student = accounts.isEmpty() ? null : new StudentInfoDao(context).findByAccountId(accounts.get(0).count);
        PendingIntent pendingIntent;
        if (student != null) {
            pendingIntent = n(context, accounts.get(0), student.appStudentId, notificationId);
        } else {
            Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
            if (intent == null) {
                intent = new Intent().setClassName(context, MAIN_ACTIVITY);
            }
            intent.putExtra("IsFromGCM", true);
            pendingIntent = PendingIntent.getActivity(context, notificationId, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        }
        NotificationCompat.Builder builder = j(context, title, "default", content,
                new NotificationCompat.BigTextStyle().bigText(content), pendingIntent);
        NotificationManagerCompat manager = NotificationManagerCompat.from(context);
        manager.createNotificationChannel(new NotificationChannelCompat.Builder("default", NotificationManagerCompat.IMPORTANCE_DEFAULT)
                .setName(context.getApplicationInfo().loadLabel(context.getPackageManager())).build());
        if (manager.areNotificationsEnabled()) {
            try {
                manager.notify(notificationId, builder.build());
            } catch (SecurityException e) {
                // Without the notification permission nothing is shown.
            }
        }
    }

    /**
     * Opens the main screen on the account and student a notification is for.
     */
    public static PendingIntent n(Context context, Item account, int studentId, int notificationId) {
        Intent intent = new Intent().setClassName(context, MAIN_ACTIVITY);
        intent.putExtra("AppAccountID", account.count);
        intent.putExtra("AppStudentID", studentId);
        intent.putExtra("AccountStatus", account.status);
        intent.putExtra("IsFromGCM", true);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return PendingIntent.getActivity(context, notificationId, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    /**
     * A notification on channel with title, the sender as text, the given style, and the intent
     * it opens; it goes away once tapped.
     */
    public static NotificationCompat.Builder j(Context context, String title, String channel, String sender,
            NotificationCompat.Style style, PendingIntent pendingIntent) {
        return new NotificationCompat.Builder(context, channel)
                .setSmallIcon(context.getApplicationInfo().icon)
                .setContentTitle(title)
                .setContentText(sender)
                .setStyle(style)
                .setContentIntent(pendingIntent)
                .setAutoCancel(true);
    }
}
