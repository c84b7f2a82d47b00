/*
 * Shows a four-page introductory pager with a row of dot indicators, and builds it once in
 * onCreate. initPages inflates the four layouts into a SparseArray keyed 0 to 3. It hands that
 * array to GuidePagerAdapter and registers this activity as the page-change listener. initDots
 * then takes one dot child per page, so it must run after initPages, which fills pageViews. Each
 * page selection goes through onPageSelected to setCurrentDot, which moves the selected state from
 * the old dot to the new one.
 */
package cn.selnemex.homepage.guide;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.selnemex.R;
import cn.selnemex.homepage.guide.adapter.GuidePagerAdapter;

public class GuideActivity extends FragmentActivity implements ViewPager.OnPageChangeListener {
	private GuidePagerAdapter guideAdapter;
	private ViewPager pager;
	/**
	 * Keys must run 0 to size-1 without gaps, because the adapter looks pages up with
	 * get(position) and counts them with size().
	 */
	private SparseArray pageViews;

	private int currentPage; // 当前页的索引

	/**
	 * A disabled dot means selected and an enabled dot means unselected; only the dot at
	 * currentPage is disabled.
	 */
	private ImageView[] dotViews;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.guide_home);
		initPages();
		initDots();
	}

	private void initPages() {
		LayoutInflater inflater = LayoutInflater.from(this);
		pageViews = new SparseArray();
		// Inflated with no parent; the adapter attaches each view to the pager only when that page
		// is instantiated.
		View view = inflater.inflate(R.layout.guide_page_one, null);
		pageViews.put(0, view);
		view = inflater.inflate(R.layout.guide_page_two, null);
		pageViews.put(1, view);

		view = inflater.inflate(R.layout.guide_page_three, null);
		pageViews.put(2, view);

		view = inflater.inflate(R.layout.guide_page_four, null);
		pageViews.put(3, view);

		guideAdapter = new GuidePagerAdapter(pageViews, this);
		pager = (ViewPager) this.findViewById(R.id.viewpager);
		pager.setAdapter(guideAdapter);
		pager.setOnPageChangeListener(this);
	}

	private void initDots() {
		LinearLayout lly_dot_view = (LinearLayout) findViewById(R.id.ll_bottom_dot_view);

		// The dot layout needs at least as many children as there are pages; getChildAt returns
		// null past the end, and setEnabled would then throw a NullPointerException.
		dotViews = new ImageView[pageViews.size()];

		// 循环取得小点图片
		for (int i = 0; i < pageViews.size(); i++) {
			dotViews[i] = (ImageView) lly_dot_view.getChildAt(i);
			dotViews[i].setEnabled(true); // 都设为未选中状态
		}

		currentPage = 0; // 设置默认初始页为第0页
		dotViews[currentPage].setEnabled(false); // 设为选中状态
	}

	/**
	 * 设置当前小点
	 * 
	 * @param position
	 */
	private void setCurrentDot(int position) {
		// Out-of-range or unchanged positions return early. For example, going from page 0 to page
		// 2 disables dot 2, re-enables dot 0 and stores 2.
		if (position < 0 || position > pageViews.size() - 1
				|| currentPage == position) {
			return;
		}

		dotViews[position].setEnabled(false);
		dotViews[currentPage].setEnabled(true);

		currentPage = position;
	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		
	}

	@Override
	public void onPageSelected(int position) {
		
		setCurrentDot(position);
	}
}
