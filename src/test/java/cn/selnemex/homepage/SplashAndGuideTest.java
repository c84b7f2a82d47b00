/*
 * Checks the launch path through the splash screen, which branches on the is_first_in flag in the
 * first_pref preferences. When the flag is false the splash leads to the main screen. When it was
 * never written the splash leads to the four-page guide, whose start button stores false and opens
 * main. afterSplash moves the main looper's clock forward to show that the switch happens after
 * 1100 ms but by 1300 ms, and returns the intent the splash started. The guide test reads the
 * private pageViews field to reach a page the pager has not yet shown.
 */
package cn.selnemex.homepage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import cn.selnemex.R;
import cn.selnemex.homepage.guide.GuideActivity;
import cn.selnemex.homepage.guide.SplashActivity;

@RunWith(RobolectricTestRunner.class)
public class SplashAndGuideTest {

    /**
     * Two clock steps bracket the delay: nothing has started at 1100 ms, and by 1300 ms the splash
     * is finishing and has started its next activity, whose intent is returned.
     */
    private static Intent afterSplash(Activity splash) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        assertNull(shadowOf(splash).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertTrue(splash.isFinishing());
        return shadowOf(splash).getNextStartedActivity();
    }

    /** Job 2: a later launch shows the splash page, then the main screen after 1200 ms. */
    @Test
    public void laterLaunchGoesFromSplashToMain() {
        // commit() writes synchronously, so the flag is stored before the splash reads it.
        RuntimeEnvironment.getApplication().getSharedPreferences("first_pref", Context.MODE_PRIVATE).edit()
                .putBoolean("is_first_in", false).commit();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // One child in the content frame means a single layout fills the splash screen.
        assertEquals(1, ((android.view.ViewGroup) splash.findViewById(android.R.id.content)).getChildCount());
        assertEquals(SelneMexMainActivity.class.getName(), afterSplash(splash).getComponent().getClassName());
    }

    /** Job 3: the first launch shows the 4-page guide; its start button clears the flag and opens main. */
    @Test
    public void firstLaunchShowsTheGuideUntilStartIsPressed() {
        // No flag is written here, so the splash reads this as a first launch.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent toGuide = afterSplash(splash);
        assertEquals(GuideActivity.class.getName(), toGuide.getComponent().getClassName());

        // The guide is built from the exact intent the splash sent, so any extras it carries
        // arrive too.
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class, toGuide).setup().get();
        ViewPager pager = (ViewPager) guide.findViewById(R.id.viewpager);
        LinearLayout dots = (LinearLayout) guide.findViewById(R.id.ll_bottom_dot_view);
        assertEquals(4, pager.getAdapter().getCount());
        // the welcome page comes first, the start button is on the last page
        SparseArray<View> pages = ReflectionHelpers.getField(guide, "pageViews");
        assertEquals(guide.getString(R.string.guide_page_one_text),
                ((TextView) ((ViewGroup) pages.get(0)).getChildAt(0)).getText().toString());
        // The current page's dot is the disabled one: on page 0 the first dot is off and the last
        // is on, and after moving to page 3 the two swap.
        assertFalse(dots.getChildAt(0).isEnabled());
        assertTrue(dots.getChildAt(3).isEnabled());

        pager.setCurrentItem(3);
        // Idle lets the pager's page-change callback run before the dots are read.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(dots.getChildAt(0).isEnabled());
        assertFalse(dots.getChildAt(3).isEnabled());
        pages.get(3).findViewById(R.id.iv_start_main_page).performClick();

        // The default is true, so this passes only if the click really stored false.
        assertFalse(guide.getSharedPreferences("first_pref", Context.MODE_PRIVATE).getBoolean("is_first_in", true));
        assertEquals(SelneMexMainActivity.class.getName(),
                shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
        assertTrue(guide.isFinishing());
    }
}
