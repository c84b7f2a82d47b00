/*
 * User center tab. It shows the avatar, nickname and coin count, and sends every row tap to a
 * UserCenterNavigator that wraps a UserCenterPresenter. The presenter calls back through
 * UserCenterView to fill or clear the header. The title header fades in over the first 165 pixels
 * of scrolling. Account notifications reach the presenter between registerListeners in
 * onCreateView and unregisterListeners in onDestroy.
 */
package cn.selnemex.usercenter.ui;

import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.selnemex.R;
import cn.selnemex.library.util.AppUtils;
import cn.selnemex.library.util.ColoredTextBuilder;
import cn.selnemex.startup.AccountInitializer;
import cn.selnemex.ui.debug.DebugPageBase;
import cn.selnemex.settings.UserCenterPresenter;
import cn.selnemex.usercenter.view.UserCenterNavigator;
import cn.selnemex.usercenter.view.UserCenterView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.nineoldandroids.view.ViewHelper;

public class UserCenterFragment extends DebugPageBase implements View.OnClickListener
        , ViewTreeObserver.OnScrollChangedListener, UserCenterView {
    private SimpleDraweeView avatarView;
    private TextView nameView;
    private TextView coinView;
    private TextView titleView;
    private ScrollView scrollView;
    private View headView;
    private UserCenterPresenter presenter;
    private UserCenterNavigator navigator;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Views and presenter are built once, but the login check below runs on every call. So
        // each time the view is requested, the header is either refetched or reset.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.user_center_view, container, false);
            initViews();
            initPresenter();
        }
        if (AccountInitializer.getInstance().getAccountSession().isLoggedIn()) {//if login.
            loadUser();
        } else {
            showLoggedOut();
        }
        // Matched by unregisterListeners in onDestroy, after which the presenter gets no more
        // account notifications.
        presenter.registerListeners();
        return rootView;
    }

    private void loadUser() {
        presenter.loadUserInfo();
    }

    private void initPresenter() {
        presenter = new UserCenterPresenter(this);
        // The navigator shares this presenter and adds an analytics event to each action.
        navigator = new UserCenterNavigator(presenter);
    }

    private void initViews() {
        coinView = (TextView) findViewById(R.id.tv_coin_count);
        nameView = (TextView) findViewById(R.id.tv_user_name);
        scrollView = (ScrollView) findViewById(R.id.sv_personal_view);
        headView = findViewById(R.id.head_view);
        avatarView = (SimpleDraweeView) findViewById(R.id.iv_user_image);
        avatarView.setOnClickListener(this);
        titleView = (TextView) findViewById(R.id.tv_title);
        titleView.setText(getResources().getString(R.string.bottom_tab_user_center));
        // The header starts fully transparent; onScrollChanged raises its alpha as the list
        // scrolls.
        ViewHelper.setAlpha(headView, 0);
        scrollView.getViewTreeObserver().addOnScrollChangedListener(this);
        findViewById(R.id.rl_coin_view).setOnClickListener(this);
        findViewById(R.id.rl_address_view).setOnClickListener(this);
        findViewById(R.id.rl_question_view).setOnClickListener(this);
        findViewById(R.id.rl_service_view).setOnClickListener(this);
        findViewById(R.id.rl_advice_view).setOnClickListener(this);
        findViewById(R.id.rl_history_view).setOnClickListener(this);
        findViewById(R.id.tv_history_going).setOnClickListener(this);
        findViewById(R.id.tv_announced).setOnClickListener(this);
        findViewById(R.id.tv_winning).setOnClickListener(this);
        findViewById(R.id.rl_setting_view).setOnClickListener(this);
    }

    @Override
    public void onDestroy() {
        presenter.unregisterListeners();
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        // The base page handles the click first, unlike SettingsFragment, which calls it last.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.rl_coin_view:
                navigator.onMyGoldCoinClick();
                break;
            case R.id.rl_address_view:
                navigator.onAddressClick();
                break;
            // Row IDs and navigator names differ: this history row goes to onPrizeClick, which
            // opens the history page.
            case R.id.rl_history_view:
                navigator.onPrizeClick();
                break;
            case R.id.tv_history_going:
                navigator.onGoinClick();
                break;
            case R.id.tv_announced:
                navigator.onPublishClick();
                break;
            case R.id.tv_winning:
                navigator.onRecordClick();
                break;
            case R.id.iv_user_image:
                navigator.onPhotoClick();
                break;
            case R.id.rl_question_view:
                navigator.onRulesClick();
                break;
            case R.id.rl_service_view:
                navigator.onGmClick();
                break;
            case R.id.rl_advice_view:
                navigator.onProductClick();
                break;
            case R.id.rl_setting_view:
                navigator.onSetClick();
                break;
        }
    }

    @Override
    public void setAvatar(String url) {
        // The URL string is parsed into a Uri, which the drawee view then loads.
        avatarView.setImageURI(Uri.parse(url));
    }

    @Override
    public void setNickName(String name) {
        nameView.setText(name);
    }

    @Override
    public void setCoin(int balance) {
        // Builds the coin label in the title colour, followed by the balance in color_ff7a24. For
        // example, a balance of 120 shows the label and then "120".
        Spannable span = new ColoredTextBuilder(context)
                .setColorRes(R.color.nav_title_text_color).append(context.getString(R.string.user_center_my_coin))
                .setColorRes(R.color.color_ff7a24).append(String.valueOf(balance)).build();
        coinView.setText(span);
    }

    @Override
    public void showLoggedOut() {
        avatarView.setImageURI(AppUtils.getResourceUri(getActivity(), R.drawable.system_icon_default_profile));
        setNickName(getResources().getString(R.string.user_center_account_login));
        // Logged out, the coin label is shown with its colons removed and no number; the avatar
        // falls back to the default profile drawable.
        String str = context.getString(R.string.user_center_my_coin).replace(":", "");
        coinView.setText(str);
        // Returns the list to the top.
        scrollView.scrollTo(0, 0);
    }

    @Override
    public void onScrollChanged() {
        // COMPLEX_UNIT_PX returns the value unchanged, so the fade distance is 165 pixels on every
        // screen density.
        int res = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, 165, getResources().getDisplayMetrics());
        int scroll = scrollView.getScrollY();
        float alpha = 1f;
        if (scroll <= res) {
            // Linear fade: scrollY 66 gives 66/165 = 0.4. Anything past 165, such as 300, keeps
            // the header fully opaque.
            alpha = scroll / (1f * res);
        } else {
            alpha = 1;
        }
        ViewHelper.setAlpha(headView, alpha);
    }
}
