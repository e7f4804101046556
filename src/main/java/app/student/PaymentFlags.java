package app.student;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.PackageManager;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.activity.ComponentActivity;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Flags raised while the user is away in a payment app, read when the payment screens resume:
 * uniqueCodePending asks the top-up screen to query its pending unique code, queryPending to
 * query the pending PPS payment, showRecordsTab to open the payment records tab.
 */
public final class PaymentFlags {
    public static Boolean uniqueCodePending = Boolean.FALSE;
    public static Boolean queryPending = Boolean.FALSE;
    public static boolean showRecordsTab;

    private static final AtomicInteger permissionRequests = new AtomicInteger();

    public static void hideKeyboard(Context activity, View view) {
        if (activity != null && view != null) {
            ((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /** Hides the keyboard shown for the view's window. */
    public static void dismissKeyboard(Context context, View view) {
        if (view != null) {
            ((InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static void showKeyboard(Activity activity, View view) {
        if (activity != null && view != null) {
            ((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(view, 0);
        }
    }

    /**
     * Asks for the permissions not yet granted; granted hears when all are held, denied (when
     * given) gets the names refused. Null entries are skipped.
     */
    public static void requestPermissions(Context context, AppPermission[] permissions, PermissionResultListener denied, PermissionCallback granted) {
        ArrayList<String> missing = new ArrayList<>();
        for (AppPermission permission : permissions) {
            if (permission != null && ContextCompat.checkSelfPermission(context, permission.permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission.permission);
            }
        }
        if (missing.isEmpty()) {
            if (granted != null) {
                granted.onPermissionGranted();
            }
            return;
        }
        while (context instanceof ContextWrapper && !(context instanceof ComponentActivity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        ComponentActivity activity = (ComponentActivity) context;
        ActivityResultLauncher<String[]>[] launcher = new ActivityResultLauncher[1];
        launcher[0] = activity.getActivityResultRegistry().register("permissions" + permissionRequests.incrementAndGet(),
                new ActivityResultContracts.RequestMultiplePermissions(), (Map<String, Boolean> result) -> {
                    launcher[0].unregister();
                    ArrayList<String> refused = new ArrayList<>();
                    for (Map.Entry<String, Boolean> entry : result.entrySet()) {
                        if (!entry.getValue()) {
                            refused.add(entry.getKey());
                        }
                    }
                    if (refused.isEmpty()) {
                        if (granted != null) {
                            granted.onPermissionGranted();
                        }
                    } else if (denied != null) {
                        denied.onPermissionDenied(refused);
                    }
                });
        launcher[0].launch(missing.toArray(new String[0]));
    }
}
