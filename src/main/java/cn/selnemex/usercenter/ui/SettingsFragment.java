/*
 * Settings screen. It wires the check-update, about, debug-test and quit rows to a
 * SettingsPresenter, and gives it this page as the Refreshable. The view tree, listeners and
 * presenter are built once and cached in rootView. Calling refresh closes the page.
 */
package cn.selnemex.usercenter.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.selnemex.R;
import cn.selnemex.library.diagnostics.log.DebugConfig;
import cn.selnemex.startup.AccountInitializer;
import cn.selnemex.ui.debug.DebugPageBase;
import cn.selnemex.ui.title.SubToolBar;
import cn.selnemex.settings.SettingsPresenter;
import cn.selnemex.usercenter.view.Refreshable;

public class SettingsFragment extends DebugPageBase implements View.OnClickListener, Refreshable {
    private SubToolBar toolbar;
    private RelativeLayout testView;
    private TextView quitView;
    private SettingsPresenter actions;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Later calls reuse the cached tree, so the debug row and quit button visibility are
        // decided only when the page is first built.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.user_setting_view, container, false);
            initToolbar();
            initViews();
            initPresenter();
        }
        return rootView;
    }

    private void initToolbar() {
        toolbar = (SubToolBar) findViewById(R.id.header_bar);
        toolbar.setActionListener(new SettingsToolbarListener(this));
        toolbar.setTitle(context.getString(R.string.settings));
    }

    private void initPresenter() {
        actions = new SettingsPresenter(getActivity(), this);
    }

    private void initViews() {
        findViewById(R.id.rl_check_update_view).setOnClickListener(this);
        findViewById(R.id.rl_about_view).setOnClickListener(this);
        testView = (RelativeLayout) findViewById(R.id.rl_test_view);
        // The test row shows only at the highest debug level. A GONE row can't be tapped even
        // though it gets the listener.
        if (DebugConfig.isMaxLevel()) {
            testView.setVisibility(View.VISIBLE);
        } else {
            testView.setVisibility(View.GONE);
        }
        testView.setOnClickListener(this);
        quitView = (TextView) findViewById(R.id.tv_quit);
        quitView.setOnClickListener(this);
        // The quit button is shown only while a session is logged in.
        if (!AccountInitializer.getInstance().getAccountSession().isLoggedIn()) {//logout
            quitView.setVisibility(View.GONE);
        } else {//login
            quitView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_check_update_view:
                actions.onNewClicked();
                break;
            case R.id.rl_about_view:
                actions.onAboutClicked();
                break;
            case R.id.rl_test_view:
                actions.openTestNetPage();
                break;
            case R.id.tv_quit:
                actions.onExitClicked();
                break;
        }
        // The base page's click handling runs after the settings action.
        super.onClick(view);
    }

    @Override
    public void refresh() {
        // Here a refresh means closing the page; SettingsPresenter holds this fragment as its
        // Refreshable.
        closePage();
    }
}
