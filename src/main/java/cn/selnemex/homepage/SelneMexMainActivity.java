/*
 * Main screen with three fragment pages in a swipeable pager and three radio buttons serving as
 * the tab bar. initViews fills the fragments array that TabPagerAdapter reads. Tab clicks move the
 * pager, and onPageSelected restyles the buttons and dispatches a tab statistic. Between onCreate
 * and onDestroy the activity listens for the base_jump_to notification to switch pages on request.
 * The back key exits the app through AppUtils instead of the default handling.
 */
package cn.selnemex.homepage;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RadioButton;

import cn.brivovia.genericframework.basic.FrameworkFacade;
import cn.brivovia.genericframework.basic.INotify;
import cn.brivovia.genericframework.basic.Notification;
import cn.selnemex.R;
import cn.selnemex.homepage.widget.HomeViewPager;
import cn.selnemex.library.stat.send.ActionDispatcher;
import cn.selnemex.library.util.AppUtils;
import cn.selnemex.ui.EarnCoinsFragment;
import cn.selnemex.ui.HomeTabFragment;
import cn.selnemex.usercenter.ui.UserCenterFragment;

/**
 * 主界面，包含 首页/个人信息等tab
 */
public class SelneMexMainActivity extends FragmentActivity implements ViewPager.OnPageChangeListener, View.OnClickListener, INotify {
	private HomeViewPager viewPager;
	private FragmentPagerAdapter pagerAdapter;
	private RadioButton homeTab;
	private RadioButton taskTab;
	private RadioButton personalTab;
	/**
	 * Keyed by page position 0 to 2. TabPagerAdapter reads it for getItem and getCount, so it must
	 * be filled before the adapter is set.
	 */
	SparseArray<Fragment> fragments = new SparseArray<Fragment>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_home_page);
		initViews();
		// Registered after initViews so viewPager exists when a jump arrives; onDestroy removes
		// the same registration.
		FrameworkFacade.getInstance().getEnvironment().registerNotification("base_jump_to", this);
	}

	@Override
	protected void onDestroy() {
	    super.onDestroy();
	    FrameworkFacade.getInstance().getEnvironment().unregisterNotification("base_jump_to", this);
	};
	/**
	 * Indexed by page position in onPageSelected; the order must match fragments.
	 */
	private int[] tabIcons = {R.drawable.tabbar_icon_home_press, 
							  R.drawable.tabbar_icon_coin_press,
			                  R.drawable.tabbar_icon_my_press, 
			                  }; 
	
	/**
	 * Puts all three buttons back to their normal icon and grey text; onPageSelected calls it
	 * first, then highlights only the selected tab.
	 */
	private void resetTabs() {
		homeTab.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(
				R.drawable.tabbar_icon_home_normal), null, null);
		taskTab.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(
				R.drawable.tabbar_icon_coin_normal), null, null);
		personalTab.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(
				R.drawable.tabbar_icon_my_normal), null, null);


		homeTab.setTextColor(getResources().getColor(R.color.color_999999));
		taskTab.setTextColor(getResources().getColor(R.color.color_999999));
		personalTab.setTextColor(getResources().getColor(R.color.color_999999));
	}
	
	private void initViews() {
		homeTab = (RadioButton) findViewById(R.id.rb_home);
		taskTab = (RadioButton) findViewById(R.id.rb_want_selnemex);
		personalTab = (RadioButton) findViewById(R.id.rb_personal);
		homeTab.setOnClickListener(this);
		taskTab.setOnClickListener(this);
		personalTab.setOnClickListener(this);
		
		viewPager = (HomeViewPager) findViewById(R.id.view_pager);
		// With three pages and a limit of 2 on each side, all fragments stay attached while
		// switching tabs.
		viewPager.setOffscreenPageLimit(2);
		viewPager.setOnPageChangeListener(this);
		
		
		// The pager starts on page 0 without a selection callback, so the home tab is highlighted
		// here by hand.
		homeTab.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.tabbar_icon_home_press), null,
				null);
		homeTab.setTextColor(getResources().getColor(R.color.color_dd503b));
		
		HomeTabFragment homeTabFragment = new HomeTabFragment();
		EarnCoinsFragment earnCoinsFragment = new EarnCoinsFragment();
		UserCenterFragment personalFragment = new UserCenterFragment();

		fragments.put(0, homeTabFragment);
		fragments.put(1, earnCoinsFragment);
		fragments.put(2, personalFragment);

		
		// Created after the fragments array is filled, because the adapter takes its count and
		// pages from it.
		pagerAdapter = new TabPagerAdapter(this, getSupportFragmentManager());

		viewPager.setAdapter(pagerAdapter);
	}

	private void trackTab(String tab) {
		ActionDispatcher.getInstance().dispatch(tab);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rb_home:
			viewPager.setCurrentItem(0);
			break;

		case R.id.rb_want_selnemex:
			viewPager.setCurrentItem(1);
			break;

		case R.id.rb_personal:
			// Only a click on this tab asks for user info to be loaded; swiping to page 2 sends no
			// such notification.
			FrameworkFacade.getInstance().getEnvironment()
					.sendNotification(Notification.obtain("base_biz_load_user_base_info", null));
			viewPager.setCurrentItem(2);

			break;

		default:
			break;
		}

	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void onPageSelected(int position) {
        resetTabs();
		// Positions map to tab statistics as 0 tab_index, 1 tab_task, 2 tab_my.
		switch (position) {
		case 0:
			trackTab("tab_index");
			homeTab.setTextColor(getResources().getColor(R.color.color_dd503b));
			// tabIcons is indexed by position, so position 0 gives tabbar_icon_home_press.
			homeTab.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(tabIcons[position]), null, null);
			break;

		case 1:
			trackTab("tab_task");
			taskTab.setTextColor(getResources().getColor(R.color.color_dd503b));
			taskTab.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(tabIcons[position]), null, null);
			break;

		case 2:
			trackTab("tab_my");
			personalTab.setTextColor(getResources().getColor(R.color.color_dd503b));
			personalTab.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(tabIcons[position]), null, null);
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result;
		// For back, the activity calls exitApp and returns false without calling super.onKeyDown,
		// so the default back handling does not run.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			result = false;
			AppUtils.exitApp(this);
		} else {
			result = super.onKeyDown(keyCode, event);
		}

		return result;
	}
    @Override
    public void onNotify(Notification notify) {
        // Only base_jump_to is handled. Its bundle's int "jumpto" is the page index, e.g. 2
        // selects the user center page at once without a smooth scroll, and Bundle.getInt gives 0
        // when the key is absent.
        String notifyId = notify.mId;
        switch (notifyId) {
            case "base_jump_to":
                Bundle bd = notify.mBundleData;
                int num = bd.getInt("jumpto");
                viewPager.setCurrentItem(num, false);
                break;
        }
    }


}
