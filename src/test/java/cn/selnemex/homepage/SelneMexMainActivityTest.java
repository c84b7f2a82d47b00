/*
 * Drives the real main activity under Robolectric. Tab buttons and the pager must stay in step,
 * and each page change must give exactly one action through Steps.statActionsOf. The framework
 * notification bus is used both to listen for an event and to jump between pages. Each test builds
 * its own activity with setup(), which takes it through create, start and resume before views are
 * looked up by id. The crash test empties the crash directory first, so any file found afterwards
 * was written while the screen opened.
 */
package cn.selnemex.homepage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.RadioButton;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import cn.brivovia.genericframework.basic.Environment;
import cn.brivovia.genericframework.basic.FrameworkFacade;
import cn.brivovia.genericframework.basic.Notification;
import cn.selnemex.R;
import cn.selnemex.homepage.widget.HomeViewPager;
import cn.selnemex.library.crash.CrashHandler;
import cn.selnemex.library.util.AppUtils;
import cn.selnemex.testing.Steps;

import com.facebook.drawee.view.SimpleDraweeView;

@RunWith(RobolectricTestRunner.class)
public class SelneMexMainActivityTest {

    /**
     * Returns what Steps.statActionsOf captures around r, with Steps.idle() run inside the capture
     * so that work r posts to the looper still falls within it.
     */
    private static List<String> actionsOf(Runnable r) {
        return Steps.statActionsOf(() -> {
            r.run();
            Steps.idle();
        });
    }

    /**
     * A tab's highlight is read from its current text colour and compared with the two resource
     * colours.
     */
    private int colour(RadioButton b) {
        return b.getCurrentTextColor();
    }

    /** Job 4: tab clicks and swipes select the page, highlight its tab and report it once. */
    @Test
    public void tabsSelectPagesHighlightAndReport() {
        SelneMexMainActivity main = Robolectric.buildActivity(SelneMexMainActivity.class).setup().get();
        HomeViewPager pager = (HomeViewPager) main.findViewById(R.id.view_pager);
        RadioButton home = (RadioButton) main.findViewById(R.id.rb_home);
        RadioButton coins = (RadioButton) main.findViewById(R.id.rb_want_selnemex);
        RadioButton me = (RadioButton) main.findViewById(R.id.rb_personal);
        // The colours come from resources rather than literals, so the checks follow whatever
        // values the theme defines.
        int red = main.getResources().getColor(R.color.color_dd503b);
        int grey = main.getResources().getColor(R.color.color_999999);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(red, colour(home));

        // The click must produce exactly one action and move the pager to index 1, so a duplicate
        // report would make the list longer and fail.
        assertEquals(List.of("tab_task"), actionsOf(coins::performClick));
        assertEquals(1, pager.getCurrentItem());
        assertEquals(red, colour(coins));
        assertEquals(grey, colour(home));

        final List<String> heard = new ArrayList<String>();
        Environment env = FrameworkFacade.getInstance().getEnvironment();
        // The listener is registered before the click, so the notification sent on selecting the
        // personal tab is caught; registering it afterwards would miss it.
        env.registerNotification("base_biz_load_user_base_info", n -> heard.add(n.mId));
        assertEquals(List.of("tab_my"), actionsOf(me::performClick));
        assertEquals(List.of("base_biz_load_user_base_info"), heard);
        assertEquals(2, pager.getCurrentItem());
        assertEquals(red, colour(me));

        // a swipe ends in the pager's own page change
        assertEquals(List.of("tab_index"), actionsOf(() -> pager.setCurrentItem(0)));
        assertEquals(red, colour(home));
        assertEquals(grey, colour(me));
    }

    /** base_jump_to switches to the page it carries; Back asks to press again before exiting. */
    @Test
    public void jumpToAndBack() {
        SelneMexMainActivity main = Robolectric.buildActivity(SelneMexMainActivity.class).setup().get();
        HomeViewPager pager = (HomeViewPager) main.findViewById(R.id.view_pager);
        Bundle jump = new Bundle();
        // The key jumpto carries the target page index, and 2 is the personal page, the last of
        // the three.
        jump.putInt("jumpto", 2);
        FrameworkFacade.getInstance().getEnvironment().sendNotification(Notification.obtain("base_jump_to", jump));
        // Idle so that any handling posted to the main looper has run before the pager is checked.
        Steps.idle();
        assertEquals(2, pager.getCurrentItem());

        // a second press within 2 s would end the process
        ReflectionHelpers.setStaticField(AppUtils.class, "lastBackPressTime", 0L);
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        Steps.idle();
        assertEquals(main.getString(R.string.app_again_to_exit_program), ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
    }

    /** Issue 14, job 2: opening the main screen saves no crash report while its images load. */
    @Test
    public void openingSavesNoCrashReport() {
        // External storage is marked mounted before the crash directory is read, matching the
        // state used by the crash handler tests.
        ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        File dir = new File(ReflectionHelpers.<String>getStaticField(CrashHandler.class, "crashDir"));
        File[] old = dir.listFiles();
        // The null guard covers a directory that does not exist yet, for which listFiles returns
        // null.
        for (int i = 0; old != null && i < old.length; i++) {
            old[i].delete();
        }
        SelneMexMainActivity main = Robolectric.buildActivity(SelneMexMainActivity.class).setup().get();
        SimpleDraweeView avatar = (SimpleDraweeView) main.findViewById(R.id.iv_user_image);
        // Waits until either the avatar has an image or a report file appears, so a crash during
        // image loading is seen rather than the test ending before it is written.
        Steps.waitFor("the avatar or a crash", () -> avatar.getHierarchy().hasImage() || dir.list() != null && dir.list().length > 0);
        // A null listing, where the directory was never created, counts as zero reports.
        assertEquals(0, dir.list() == null ? 0 : dir.list().length);
    }
}
