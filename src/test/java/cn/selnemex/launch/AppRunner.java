/*
 * Boots the app under Robolectric and prints what its first settled screen shows. run starts from
 * the package's launch intent and builds each activity with the intent that led to it. It then
 * lets two seconds of main-looper time pass so delayed starts fire, and follows the next started
 * activity. print walks the final activity's view tree depth first and writes out every non-empty
 * text that is visible.
 */
package cn.selnemex.launch;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.selnemex.testing.StandIn;

/**
 * The app's start command (README), not a test: Robolectric plays the device, runs the real application and its
 * launcher activity, follows the activities they open, and prints the texts the screen then shows.
 */
@RunWith(RobolectricTestRunner.class)
public class AppRunner {

    @Test
    public void run() throws Exception {
        StandIn.start();
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity activity = null;
        // The loop stops once an idle starts no further activity, or after five hops, so
        // activities that keep starting each other cannot loop forever.
        for (int hops = 0; intent != null && hops < 5; hops++) {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            activity = Robolectric.buildActivity(type, intent).setup().get();
            // Two seconds covers the 1200 ms splash delay checked in the splash tests, so the
            // splash's follow-up start has already been made when the intent is read.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            intent = shadowOf(app).getNextStartedActivity();
        }
        System.out.println("=== Screen: " + activity.getClass().getName());
        print(activity.getWindow().getDecorView());
    }

    private static void print(View view) {
        // Hidden views and views with no visible area are skipped along with everything under
        // them, so only text actually on screen is printed.
        if (!view.isShown() || !view.getGlobalVisibleRect(new Rect())) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
