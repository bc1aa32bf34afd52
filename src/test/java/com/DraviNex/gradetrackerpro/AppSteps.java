package com.DraviNex.gradetrackerpro;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v4.content.FileProvider;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.View;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Map;

/**
 * Steps the job tests share: start the app as a user does, follow the screens it opens, tap and
 * let the main looper run. App statics outlive a test in Robolectric, so each start resets those
 * that carry state from one run of the app to the next.
 */
final class AppSteps {

    private AppSteps() {
    }

    static void idle() {
        // Runs the tasks already due on the main looper; the clock does not move, so delayed posts
        // stay queued.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void click(View view) {
        view.performClick();
        idle();
    }

    /** A fresh start of the app's process: the statics hold their initial values. */
    static void freshProcess() {
        // These statics keep their values across tests in one JVM, so each start puts them back to
        // their first values.
        PremiumChecker.featureStatus = -1;
        Activity_Main.refreshData = false;
        Activity_Main.startAddCourseOnStart = false;
        Activity_Main.restoreFlag = false;
        // FileProvider keeps the file roots it read first; each test has its own data folder.
        try {
            // The private field is reached by name; if it cannot be found or read, every test that
            // starts the app fails with this AssertionError.
            Field roots = FileProvider.class.getDeclaredField("sCache");
            roots.setAccessible(true);
            ((Map<?, ?>) roots.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Marks the intro as seen, as its buttons do, so the app opens on its main screen. */
    static void introSeen() {
        Context app = RuntimeEnvironment.getApplication();
        // commit() writes before it returns, so the flag is there when the activity reads it
        // during setup.
        app.getSharedPreferences(app.getString(R.string.main_prefs_file), Context.MODE_PRIVATE)
                .edit().putBoolean("PREF_HAS_SHOWN_INTRO_ACTIVITY", true).commit();
    }

    /** Starts the launcher after the intro has been seen. */
    static Activity_Main startMain() {
        return launchMain().get();
    }

    /** Starts the launcher after the intro has been seen; its controller can turn the screen. */
    static ActivityController<Activity_Main> launchMain() {
        // The order matters: statics and the intro flag must be in place before the activity's
        // onCreate runs.
        freshProcess();
        introSeen();
        // setup() runs create, start, resume and makes the window visible.
        ActivityController<Activity_Main> main = Robolectric.buildActivity(Activity_Main.class).setup();
        idle();
        return main;
    }

    /** The user turns the device: the activity is built again from its saved state. */
    static <T extends Activity> T turn(ActivityController<T> screen) {
        screen.recreate();
        // Moves the clock 100 ms, so tasks posted with a short delay by the new activity run too.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return screen.get();
    }

    /** The user opens the navigation drawer and taps one of its items; the next frames are laid out too. */
    static void drawer(Activity_Main main, int item) {
        ((DrawerLayout) main.findViewById(R.id.drawer_layout)).openDrawer(GravityCompat.START);
        idle();
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(item, 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** Opens the activity that {@code from} started, with the intent it sent. */
    static <T extends Activity> T next(Activity from, Class<T> type) {
        // The intent is taken off the queue, so a second call sees the next one or null.
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null || !type.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError(type.getSimpleName() + " was not started, got " + intent);
        }
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return activity;
    }

    /** The dialog on top, as the user sees it. */
    static Dialog dialog() {
        // Null when no dialog has been shown.
        return ShadowDialog.getLatestDialog();
    }
}
