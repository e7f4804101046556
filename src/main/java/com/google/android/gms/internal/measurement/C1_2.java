package com.google.android.gms.internal.measurement;

import android.app.AlertDialog;
import android.content.Context;
import android.database.Cursor;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.android.volley.Request;
import com.google.android.material.navigation.NavigationView;

import app.network.RequestQueueHolder;

import java.util.List;

import org.json.JSONObject;

/**
 * Static helpers of the app (cursors, SQL and text, requests, toolbars, menus, dialogs); only the
 * package is Play services'.
 */
public final class C1_2 {

    private C1_2() {
    }

    /**
     * The text of the named column in the cursor's current row.
     */
    public static String n(Cursor cursor, String column) {
        return cursor.getString(cursor.getColumnIndex(column));
    }

    /**
     * Sends a request through the app's one queue.
     */
    public static void w(Context context, Request request) {
        RequestQueueHolder.getInstance(context).add(request);
    }

    /**
     * A new, empty outer request object; the caller fills in its eClassRequest.
     */
    public static JSONObject q(Object template) {
        return new JSONObject();
    }

    /**
     * Makes toolbar the activity's action bar, with icon as its home button, shown when
     * showHome is set.
     */
    public static void z(AppCompatActivity activity, Toolbar toolbar, int icon, boolean showHome) {
        activity.setSupportActionBar(toolbar);
        ActionBar actionBar = activity.getSupportActionBar();
        if (actionBar != null) {
            actionBar.setHomeAsUpIndicator(icon);
            actionBar.setDisplayHomeAsUpEnabled(showHome);
        }
    }

    /**
     * Shows or hides item, and returns the navigation item with id next.
     */
    public static MenuItem d(boolean visible, MenuItem item, NavigationView navigationView, int next) {
        item.setVisible(visible);
        return navigationView.getMenu().findItem(next);
    }

    /**
     * Gives item the icon, and returns the navigation item with id next.
     */
    public static MenuItem c(Context context, int icon, MenuItem item, NavigationView navigationView, int next) {
        item.setIcon(icon);
        return navigationView.getMenu().findItem(next);
    }

    /**
     * Inflates a row layout with the fragment's inflater.
     */
    public static View e(Fragment fragment, int layout, ViewGroup parent, boolean attach) {
        return fragment.getLayoutInflater().inflate(layout, parent, attach);
    }

    public static View f(Fragment fragment, int layout, ViewGroup parent, boolean attach) {
        return e(fragment, layout, parent, attach);
    }

    /**
     * Shows the text of a string resource in view.
     */
    public static void v(Context context, int text, TextView view) {
        view.setText(context.getString(text));
    }

    /**
     * Shows the dialog being built, with message; cancelable says whether back or an outside
     * tap closes it.
     */
    public static void u(AlertDialog.Builder builder, String message, boolean cancelable) {
        builder.setMessage(message);
        builder.setCancelable(cancelable);
        builder.create().show();
    }

    public static void u(androidx.appcompat.app.AlertDialog.Builder builder, String message, boolean cancelable) {
        builder.setMessage(message);
        builder.setCancelable(cancelable);
        builder.create().show();
    }

    /**
     * True when text, lower-cased and with every match of regex replaced, contains pattern.
     */
    public static boolean B(String text, String regex, String replacement, String pattern) {
        return text.toLowerCase().replaceAll(regex, replacement).contains(pattern);
    }

    /**
     * The item fromEnd places before the end of list (1 is the last one).
     */
    public static Object h(List list, int fromEnd) {
        return list.get(list.size() - fromEnd);
    }

    /**
     * prefix followed by value, as in a query ending in an id.
     */
    public static String i(Object value, String prefix) {
        return prefix + value;
    }

    /**
     * first, value, middle, then second: a query with two ids.
     */
    public static String m(String first, Object value, Object second, String middle) {
        return first + value + middle + second;
    }

    /**
     * A builder holding first, value and then last, for the caller to go on appending.
     */
    public static StringBuilder o(String first, Object value, String last) {
        return new StringBuilder(first).append(value).append(last);
    }
}
