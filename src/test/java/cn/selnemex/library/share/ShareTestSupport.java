package cn.selnemex.library.share;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.widget.GridView;

import cn.brivovia.genericframework.basic.FrameworkFacade;
import cn.brivovia.genericframework.ui.BaseActivity;
import cn.brivovia.genericframework.ui.BaseFragment;
import cn.selnemex.R;
import cn.selnemex.library.share.core.ShareParams;
import cn.selnemex.library.share.listener.AuthListener;

import android.webkit.JsPromptResult;
import android.webkit.WebView;

import java.lang.reflect.Constructor;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Steps shared by the share tests. */
public final class ShareTestSupport {

    private ShareTestSupport() {
    }

    /** Records what the share channels report, as the JS bridge's PlatformCallback would. */
    public static final class Results implements AuthListener {
        public final List<String> successes = new ArrayList<>();
        public final List<String> errors = new ArrayList<>();

        @Override
        public void onSuccess(String platform) {
            successes.add(platform);
        }

        @Override
        public void onError(String platform) {
            errors.add(platform);
        }
    }

    public static Activity activity() {
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    public static void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    public static ShareParams params(String platform) {
        ShareParams p = new ShareParams();
        p.put("title", "Game title");
        p.put("content", "Come and play");
        p.put("shareUrl", "http://127.0.0.1:18090/share.html");
        p.put("platform", platform);
        return p;
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void waitFor(String what, BooleanSupplier done) {
        long end = System.nanoTime() + 30_000_000_000L;
        while (true) {
            idle();
            if (done.getAsBoolean()) {
                return;
            }
            if (System.nanoTime() > end) {
                fail("timed out waiting for " + what);
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The ShareDialog on screen; its grid built. */
    public static ShareDialog shownShareDialog() {
        idle();
        return (ShareDialog) ShadowDialog.getLatestDialog();
    }

    /** Taps the grid cell of the channel, as the user does. */
    public static void pick(ShareDialog dialog, String channel) {
        GridView grid = (GridView) dialog.findViewById(R.id.share_gridView);
        ShareItemAdapter adapter = (ShareItemAdapter) grid.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            if (channel.equals(adapter.getContent(i).channel)) {
                grid.performItemClick(adapter.getView(i, null, grid), i, adapter.getItemId(i));
                idle();
                return;
            }
        }
        fail("no cell for " + channel);
    }

    /** The page the framework just opened, in a new host activity or the current one. */
    public static BaseFragment openedPage() {
        idle();
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Activity host;
        if (intent != null) {
            try {
                host = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                        .asSubclass(Activity.class), intent).setup().get();
            } catch (ClassNotFoundException e) {
                throw new AssertionError(e);
            }
        } else {
            host = FrameworkFacade.getInstance().getEnvironment().getCurrentActivity();
        }
        idle();
        return ((BaseActivity) host).getCurrentFragment();
    }

    /** Calls the web view's chrome client as a page's prompt(json) does. */
    public static void prompt(WebView web, String json) {
        try {
            Class<?> receiverType = Class.forName("android.webkit.JsResult$ResultReceiver");
            Object receiver = Proxy.newProxyInstance(receiverType.getClassLoader(), new Class[] {receiverType},
                    (proxy, method, args) -> null);
            Constructor<JsPromptResult> c = JsPromptResult.class.getDeclaredConstructor(receiverType);
            c.setAccessible(true);
            shadowOf(web).getWebChromeClient().onJsPrompt(web, web.getUrl(), json, "", c.newInstance(receiver));
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    public static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }
}
