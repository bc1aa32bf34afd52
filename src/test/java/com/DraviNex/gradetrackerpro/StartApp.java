package com.DraviNex.gradetrackerpro;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The start command (see README): launches the launcher Activity_Main as a user starts the app,
 * prints the texts of its visible screen and saves a picture of it to target/screen.png. When
 * Activity_Main starts another screen on top (the intro on a first run), that screen is launched
 * with the same intent and reported too (target/screen-next.png). Not a test; surefire skips it
 * unless asked for with -Dtest=StartApp.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        Activity main = Robolectric.buildActivity(Activity_Main.class).setup().get();
        // Runs work posted to the main thread during startup, so the texts and picture show the
        // screen after it has run.
        shadowOf(Looper.getMainLooper()).idle();
        report(main, "target/screen.png");

        // Takes the first intent the activity started off Robolectric's queue, or null if there
        // was none. An intent with no component names no class, so it is skipped.
        Intent next = shadowOf(main).getNextStartedActivity();
        if (next != null && next.getComponent() != null) {
            Class<? extends Activity> nextClass =
                    Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            // Built with the same intent so that its extras reach the started activity.
            Activity started = Robolectric.buildActivity(nextClass, next).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            System.out.println();
            System.out.println("Activity_Main started " + nextClass.getSimpleName() + ", shown on top of it:");
            report(started, "target/screen-next.png");
        }
    }

    /** Prints the activity's visible texts and saves its window as a PNG. */
    private static void report(Activity activity, String pngPath) throws IOException {
        View root = activity.getWindow().getDecorView();
        System.out.println("=== " + activity.getClass().getSimpleName() + " ===");
        printTexts(root);

        // The decor view was laid out by setup(). At xhdpi (density 2), the 360dp width gives 720
        // px. A zero width or height would make createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(pngPath)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("(picture of the screen: " + pngPath + ")");
    }

    /** Prints the texts of the views that are on screen: shown and not scrolled or slid out of view. */
    private static void printTexts(View view) {
        // A hidden or fully off-screen view is skipped, and so are all its children.
        if (!view.isShown() || !view.getGlobalVisibleRect(new Rect())) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            // Texts that are empty or only whitespace print nothing.
            if (text != null && text.toString().trim().length() > 0) {
                System.out.println(text.toString().trim());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }
}
