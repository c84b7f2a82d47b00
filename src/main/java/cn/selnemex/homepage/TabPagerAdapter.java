/*
 * Serves the activity's fragment pages to the ViewPager from its fragments array: a page position
 * selects the fragment, and the array size is the page count. The destroyItem, instantiateItem and
 * isViewFromObject overrides only defer to FragmentPagerAdapter.
 */
package cn.selnemex.homepage;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.View;
import android.view.ViewGroup;

class TabPagerAdapter extends FragmentPagerAdapter {
	final SelneMexMainActivity activity;
	public TabPagerAdapter(SelneMexMainActivity activity, FragmentManager fm) {
		super(fm);
		this.activity = activity;
	}
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		super.destroyItem(container, position, object);
	}
	@Override
	public Object instantiateItem(ViewGroup container, int position) {
         return super.instantiateItem(container, position);
	}
	@Override
	public boolean isViewFromObject(View view, Object object) {
		return super.isViewFromObject(view, object);
	}
	@Override
	public Fragment getItem(int position) {
		// FragmentPagerAdapter asks for this only when no fragment for the position is attached
		// yet; a position missing from the array gives null.
		return activity.fragments.get(position);
	}

	@Override
	public int getCount() {
		return activity.fragments.size();
	}
}
