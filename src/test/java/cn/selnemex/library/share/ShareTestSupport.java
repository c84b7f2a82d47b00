/*
 * Helpers the share tests use to bring up an activity, mark apps as installed, build fixed share
 * params and work the ShareDialog's grid as a user would. The helpers that touch the UI call idle,
 * so queued main-looper work has run before any result is read. Results collects the platforms
 * reported as successful, in order.
 */
package cn.selnemex.library.share;

import static cn.selnemex.testing.Steps.idle;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.widget.GridView;

import cn.selnemex.R;
import cn.selnemex.library.share.core.ShareParams;
import cn.selnemex.library.share.listener.AuthListener;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Steps shared by the share tests. */
public final class ShareTestSupport {

    private ShareTestSupport() {
    }

    /** Records what the share channels report, as the JS bridge's PlatformCallback would. */
    public static final class Results implements AuthListener {
        /**
         * Filled in call order. Tests compare it as a list, so both order and duplicates count.
         */
        public final List<String> successes = new ArrayList<>();

        @Override
        public void onSuccess(String platform) {
            successes.add(platform);
        }

        /**
         * Errors are not recorded, so a failed share shows only as successes staying empty.
         */
        @Override
        public void onError(String platform) {
        }
    }

    public static Activity activity() {
        // setup takes the activity through create, start and resume, so dialogs can be shown over
        // it.
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    public static void install(String packageName) {
        // Only the package name is set, which is enough for the package manager shadow to list the
        // app as installed.
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    public static ShareParams params(String platform) {
        ShareParams p = new ShareParams();
        p.put("title", "Game title");
        p.put("content", "Come and play");
        p.put("shareUrl", "http://127.0.0.1:18090/share.html");
        // platform may be null for the full dialog, or a comma-separated list of channel names.
        p.put("platform", platform);
        return p;
    }

    /** The ShareDialog on screen; its grid built. */
    public static ShareDialog shownShareDialog() {
        // idle runs first so that a dialog shown from posted work exists. getLatestDialog returns
        // the last one shown, and the cast fails if that is not a ShareDialog.
        idle();
        return (ShareDialog) ShadowDialog.getLatestDialog();
    }

    /** The channels the dialog's grid lists, in order. */
    public static List<String> channels(ShareDialog dialog) {
        ShareItemAdapter adapter = (ShareItemAdapter) ((GridView) dialog.findViewById(R.id.share_gridView)).getAdapter();
        List<String> channels = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            channels.add(adapter.getContent(i).channel);
        }
        return channels;
    }

    /** Taps the grid cell of the channel, as the user does. */
    public static void pick(ShareDialog dialog, String channel) {
        GridView grid = (GridView) dialog.findViewById(R.id.share_gridView);
        ShareItemAdapter adapter = (ShareItemAdapter) grid.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            if (channel.equals(adapter.getContent(i).channel)) {
                // getView builds a cell view because performItemClick needs one. idle then lets
                // the share work queued by the click run.
                grid.performItemClick(adapter.getView(i, null, grid), i, adapter.getItemId(i));
                idle();
                return;
            }
        }
        // A channel with no cell fails the test at once instead of tapping nothing.
        fail("no cell for " + channel);
    }

    public static Intent nextStarted() {
        // Each call removes the intent it returns, and returns null once none are left.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }
}
