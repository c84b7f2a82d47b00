/*
 * Supplies pager pages from a shared SparseArray of prebuilt views keyed by position, and adds or
 * removes those same view objects as the pager asks. instantiateItem returns the page view itself
 * as the key object, which isViewFromObject matches by identity. On the last page it attaches a
 * StartClickListener to the start image. That listener calls markFirstLaunchDone before openMain,
 * so the flag is stored before the main screen opens. Saving and restoring state do nothing.
 */
package cn.selnemex.homepage.guide.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;

import cn.selnemex.R;
import cn.selnemex.homepage.SelneMexMainActivity;

public class GuidePagerAdapter extends PagerAdapter {

	private SparseArray pageViews;
	private Activity hostActivity;

	public GuidePagerAdapter(SparseArray views, Activity hostActivity) {
		pageViews = views;
		this.hostActivity = hostActivity;
	}

	@Override
	public void destroyItem(View container, int position, Object object) {
		((ViewPager) container).removeView((View) pageViews.get(position));
	}

	@Override
	public void finishUpdate(View container) {
	}

	@Override
	public int getCount() {
		return pageViews != null ? pageViews.size() : 0;
	}

	@Override
	public Object instantiateItem(View view, int position) {
		((ViewPager) view).addView((View) pageViews.get(position), 0);
		// With four pages this is position 3. The image lookup runs on the pager after addView, so
		// the page just attached can already be found.
		if (position == pageViews.size() - 1) {

			ImageView iv_start = (ImageView) view
					.findViewById(R.id.iv_start_main_page);
			iv_start.setOnClickListener(new StartClickListener(this));
		}
		return pageViews.get(position);
	}
	
	
	final void openMain(){
		Intent intent = new Intent(hostActivity, SelneMexMainActivity.class);
		hostActivity.startActivity(intent);
		hostActivity.finish();
	}
	

	/**
	 * Writes false under the same file and key that the splash screen reads with a default of
	 * true, so later launches skip the guide. commit() writes synchronously, before openMain runs.
	 */
	final void markFirstLaunchDone(){
		SharedPreferences sharedPreferences = hostActivity
				.getSharedPreferences("first_pref", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putBoolean("is_first_in", false);
		editor.commit();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public void restoreState(Parcelable state, ClassLoader loader) {
	}

	@Override
	public Parcelable saveState() {
		return null;
	}

	@Override
	public void startUpdate(View container) {
	}

}
