/*
 * Debug screen hosted by SelnemexBizActivity that shows device build fields and wires a set of
 * test buttons, each to a small listener class in this package that holds a back-reference to the
 * page. The layout is inflated into rootView once, and initViews binds the toolbar and every
 * button; later onCreateView calls reuse that view. The page keeps notificationCounter for
 * DownloadClickListener and offers logoutWithDialog, which LogoutCallback calls once the user
 * accepts the logout dialog.
 */
package cn.selnemex.ui.debug;

import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.selnemex.R;
import cn.selnemex.account.AccountComponent;
import cn.selnemex.library.diagnostics.log.Logger;
import cn.selnemex.library.util.AppLog;
import cn.selnemex.library.util.AppUtils;
import cn.selnemex.ui.title.SubToolBar;

public class TestNetPage extends DebugPageBase {

    private SubToolBar toolBar;
    /**
     * Package-private so DownloadClickListener can post-increment it; as an int field it starts at
     * 0 for each page instance.
     */
    int notificationCounter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflation and listener binding happen only while rootView is null, so a recreated view
        // keeps the existing rootView and its listeners instead of binding a second set.
        if (rootView == null) {
            // Passing false leaves attaching the view to the container to the framework.
            rootView = inflater.inflate(R.layout.testnet_page, container, false);

            // Must run after inflation, because every lookup in initViews reads from rootView.
            initViews();
        }

        return super.onCreateView(inflater, container, savedInstanceState);
    }

    private void initViews() {

        // The toolbar is set up before the buttons so the back action is in place even if a later
        // lookup fails.
        initToolBar();

        Button btn_url = (Button) rootView.findViewById(R.id.btn_url);
        EditText ed = (EditText) rootView.findViewById(R.id.ed);
        Button btn1_url = (Button) rootView.findViewById(R.id.btn1_url);
        Button btn_test = (Button) rootView.findViewById(R.id.btn_test);
        Button btn_login = (Button) rootView.findViewById(R.id.btn_login);
        Button btn_access = (Button) rootView.findViewById(R.id.btn_access);
        Button btn_share2 = (Button) rootView.findViewById(R.id.btn_share2);
        Button btn_crash = (Button) rootView.findViewById(R.id.btn_crash);
        Button btn_download = (Button) rootView.findViewById(R.id.btn_download);
        Button btn_upload_crash = (Button) rootView.findViewById(R.id.btn_upload_crash);
        Button btn_udid = (Button) rootView.findViewById(R.id.btn_udid);
        Button btn_upgrade = (Button) rootView.findViewById(R.id.btn_upgrade);

        // crash 测试
        Button mbtn_crash = (Button) rootView.findViewById(R.id.btn_crash2);
        // The ids differ from the similarly named locals: btn_crash2 gets the crash listener
        // below, while btn_crash gets UploadGameInfoClickListener and btn_upload_crash a no-op.
        Button mbtn_upload_crash = (Button) rootView.findViewById(R.id.btn_upload_crash2);
        TextView tvdeviceinfo = (TextView) rootView.findViewById(R.id.tv_deviceinfo);

        // Six Build fields, one per line, e.g. "Build.MODEL " followed by the model name and a
        // newline; the same text is logged and shown on screen.
        String s = "Build.PRODUCT " + Build.PRODUCT + "\n";
        s += "Build.FINGERPRINT " + Build.FINGERPRINT + "\n";
        s += "Build.MANUFACTURER " + Build.MANUFACTURER + "\n";
        s += "Build.MODEL " + Build.MODEL + "\n";
        s += "Build.BRAND " + Build.BRAND + "\n";
        s += "Build.DEVICE " + Build.DEVICE + "\n";
        Logger.debug("LOBxxxxxxxxxx", s);
        tvdeviceinfo.setText(s);

        // Clicking btn_crash2 throws at once through CrashClickListener.
        mbtn_crash.setOnClickListener(new CrashClickListener(this));
        mbtn_upload_crash.setOnClickListener(new SendCrashesClickListener(this));

        // url访问
        btn_url.setOnClickListener(new OpenUrlClickListener(this));

        // 账号
        btn_login.setOnClickListener(new OpenAccountClickListener(this));

        // 账号
        rootView.findViewById(R.id.btn_login_out).setOnClickListener(new LogoutClickListener(this));

        // btn_test clears the stored UDID through ClearStorageClickListener.
        btn_test.setOnClickListener(new ClearStorageClickListener(this));

        // 访问自定义url
        btn1_url.setOnClickListener(new CustomUrlClickListener(this, ed));

        // btn_access sends a fixed test action through ActionDispatcher.
        btn_access.setOnClickListener(new TrackActionClickListener(this));

        // btn_share2 triggers the WeChat share test.
        btn_share2.setOnClickListener(new ShareClickListener(this));

        btn_crash.setOnClickListener(new UploadGameInfoClickListener(this));
        btn_upload_crash.setOnClickListener(new EmptyClickListener(this));

        // Each click uses and advances notificationCounter.
        btn_download.setOnClickListener(new DownloadClickListener(this));
        // btn_udid logs the stored UDID, so it pairs with btn_test to check a clear.
        btn_udid.setOnClickListener(new UdidClickListener(this));

        // The upgrade check runs through TaskScheduler.execute, not inside the click.
        btn_upgrade.setOnClickListener(new UpgradeClickListener(this));
    }

    private void initToolBar() {
        toolBar = $(R.id.header_bar);
        toolBar.setTitle("测试");
        // The toolbar's back action forwards to this page's onBackPressed.
        toolBar.setActionListener(new BackPressHandler(this));
        // Logs whether AppUtils detects an emulator each time the toolbar is set up.
        AppLog.d("isEmulator" + AppUtils.isEmulator());
    }


    /**
     * 退出登录
     */
    final void logoutWithDialog() {
        // Asks AccountComponent to log out with a dialog. LogoutDoneListener then posts a message
        // to the main thread.
        AccountComponent.getInstance().logoutWithDialog(getActivity(), new LogoutDoneListener(this));
    }

}
