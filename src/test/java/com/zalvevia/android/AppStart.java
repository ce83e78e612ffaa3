/*
 * Drives the real launch path under Robolectric and reports where it ends. The splash activity is
 * set up, then the main looper is pumped and the application's shadow is polled until some
 * activity has been started. That activity is rebuilt from the recorded intent and its decor view
 * is drawn into a bitmap. The visible texts of its view tree are printed depth first.
 */
package com.zalvevia.android;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalvevia.android.Activities.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start, with Robolectric as its host: the Application and the launcher activity run,
 * the activity that the launch opens is followed, its screen is saved as a PNG
 * (-Dstart.png, default target/start.png) and its texts are printed. Run by the README's start
 * command, not by the test suite.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h731dp")
public class AppStart {

    @Test
    public void start() throws Exception {
        // The next started intent is read from this application's shadow, so the splash activity
        // itself is not queried for it.
        Application app = RuntimeEnvironment.getApplication();
        Robolectric.buildActivity(SplashActivity.class).setup();
        Intent next = null;
        // Polls at most 100 rounds with a 50 ms sleep after each empty one, which gives the launch
        // roughly five seconds of wall time. Each round first runs the queued main-looper tasks,
        // which is where a posted or delayed navigation would fire.
        for (int i = 0; i < 100 && next == null; i++) {
            shadowOf(android.os.Looper.getMainLooper()).idle();
            next = shadowOf(app).getNextStartedActivity();
            if (next == null) Thread.sleep(50);
        }
        // Failing here keeps the getComponent call below from throwing a NullPointerException on a
        // missing intent.
        if (next == null) throw new AssertionError("the launch opened no activity");
        // The intent only names the class, so it is loaded by name; asSubclass throws
        // ClassCastException if that class is not an Activity.
        Class<? extends Activity> shown = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
        // Passing the recorded intent keeps its extras available to the opened activity.
        Activity activity = Robolectric.buildActivity(shown, next).setup().get();
        // Lets work posted during setup run before the screen is drawn.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        View root = activity.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size, which the w411dp-h731dp qualifier
        // fixes; a zero width or height would make createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        String png = System.getProperty("start.png", "target/start.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // The quality argument has no effect for PNG, which is lossless.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen: " + shown.getSimpleName() + " (" + png + ")");
        printTexts(root);
    }

    /**
     * Walks the tree depth first in child order. A view that is not VISIBLE is skipped together
     * with its whole subtree, and TextViews with empty text print nothing.
     */
    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) printTexts(group.getChildAt(i));
        }
    }
}
