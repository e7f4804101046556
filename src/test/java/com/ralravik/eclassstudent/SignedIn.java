package com.ralravik.eclassstudent;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import app.database.AccountStore;
import app.database.DatabaseManager;
import app.database.EclassDatabaseHelper;
import app.student.Item;

import com.google.android.material.navigation.NavigationView;
import com.ralravik.eclassstudent.login.LoadingActivity;
import com.ralravik.eclassstudent.main.MainActivity;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;

import schoolserver.SchoolServer;

/**
 * Test support: the school-server stand-in started, an account of its seed data saved as the app
 * saves it, and the main screen that the start screen opens for it.
 * Tests call SchoolServer.stop() after.
 */
public final class SignedIn {

    private SignedIn() {
    }

    /** The main screen of the seed's s1001 (Harbour View Primary School, student 4A-12). */
    public static MainActivity mainScreen() throws Exception {
        return mainScreen("s1001", "apple123", "HVPS");
    }

    public static MainActivity mainScreen(String login, String password, String schoolCode) throws Exception {
        waitForEarlierTests();
        SchoolServer.start();
        Application app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences("MyPrefsFile", 0).edit().putString("firstCheckPermission", "no").commit();
        Item account = new Item(login, password, "S", schoolCode, 0);
        account.sortOrder = 1;
        new AccountStore(app).saveAccount(account);
        LoadingActivity start = Robolectric.buildActivity(LoadingActivity.class).setup().get();
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(start).getNextStartedActivity()) != null && next[0].getComponent() != null);
        // Endless animations would keep the paused main looper busy for ever.
        ShadowChoreographer.setPaused(true);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next[0]).setup().get();
        settle(1000);
        return main;
    }

    /** Opens the drawer item id of main as the user does. */
    public static void openDrawerItem(MainActivity main, int id) {
        main.onNavigationItemSelected(((NavigationView) main.findViewById(R.id.nav_view)).getMenu().findItem(id));
    }

    /** Installs a camera app that takes ACTION_IMAGE_CAPTURE, and grants the camera, as on a phone. */
    public static void installCamera(Application app) {
        shadowOf(app).grantPermissions(android.Manifest.permission.CAMERA);
        android.content.pm.ResolveInfo camera = new android.content.pm.ResolveInfo();
        camera.activityInfo = new android.content.pm.ActivityInfo();
        camera.activityInfo.name = "Camera";
        camera.activityInfo.applicationInfo = new android.content.pm.ApplicationInfo();
        camera.activityInfo.applicationInfo.packageName = camera.activityInfo.packageName = "camera.app";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE), camera);
    }

    /** Lets the main looper and the network run until done holds (at most 10 s). */
    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        // done is asked once a round: a condition may consume what it looks at (a started intent).
        boolean held = done.getAsBoolean();
        for (int i = 0; i < 500 && !held; i++) {
            // Volley's answers are handed over only once the paused main looper's clock moves on.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
            held = done.getAsBoolean();
        }
        assertTrue(held);
    }

    /**
     * Runs step, lets the looper run a little more, and fails if a thread died of an exception
     * meanwhile: a background task that fails on its thread crashes the app on a device.
     */
    public static void withoutCrash(org.junit.function.ThrowingRunnable step) throws Throwable {
        Throwable[] crash = new Throwable[1];
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crash[0] = e);
        try {
            step.run();
            settle(300);
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
        if (crash[0] != null) {
            throw new AssertionError("crashed", crash[0]);
        }
    }

    /** Lets the main looper and the network run for about millis. */
    public static void settle(int millis) throws InterruptedException {
        for (int i = 0; i < millis / 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
    }

    /** The activity that activity started last, started under Robolectric, or null. */
    public static Activity nextScreen(Activity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        if (intent == null || intent.getComponent() == null) {
            return null;
        }
        try {
            return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Waits (at most 5 s) until background work left by an earlier test has let go of the shared
     * database connection: DatabaseManager keeps serving the earlier test's application while it
     * is held.
     */
    private static void waitForEarlierTests() throws Exception {
        Field instance = DatabaseManager.class.getDeclaredField("instance");
        Field openCount = DatabaseManager.class.getDeclaredField("openCount");
        instance.setAccessible(true);
        openCount.setAccessible(true);
        Object manager = instance.get(null);
        for (int i = 0; i < 250 && manager != null && openCount.getInt(manager) > 0; i++) {
            Thread.sleep(20);
        }
        // The application of this test opened the stores while the earlier one's was held: this
        // test's application gets its own database.
        instance.set(null, null);
        DatabaseManager.initializeInstance(new EclassDatabaseHelper(RuntimeEnvironment.getApplication()));
    }
}
