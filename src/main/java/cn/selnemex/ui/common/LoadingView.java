package cn.selnemex.ui.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import cn.selnemex.R;

/**
 * @ClassName: LoadingView
 * @Description: 加载view,
 */
public class LoadingView extends ImageView {

	/** 
	 * @Fields context : 执行上下文
	 */ 
	private Context context;

	/**
	 * @Title: LoadingView
	 * @Description: 构造函数
	 * @param context
	 */
	public LoadingView(Context context) {
		// Each constructor starts the spin, so a new view animates without further calls.
		super(context);
		this.context = context;
		startLoadingAnimation();
	}

	/**
	 * @Title: LoadingView
	 * @Description: 构造函数
	 * @param attrs
	 */
	public LoadingView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		startLoadingAnimation();
	}

	/**
	 * @Title: LoadingView
	 * @Description: 构造函数
	 * @param context
	 * @param attrs
	 * @param defStyle
	 */
	public LoadingView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		startLoadingAnimation();
	}

	/**
	 * The spin is restarted on every attach, but only while the view is visible.
	 */
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (getVisibility() == VISIBLE) {
			startLoadingAnimation();
		}
	}

	/**
	 * @Title: startLoadingAnimation
	 * @Description: 开始加载动画
	 */
	private void startLoadingAnimation() {
		// 获得加载动画
		Animation loadingAnimation = AnimationUtils.loadAnimation(context, R.anim.animation_loading);
		// 开始动画
		startAnimation(loadingAnimation);
	}

	/**
	 * Showing restarts the animation before the visibility changes. Both INVISIBLE and GONE clear
	 * it, so a hidden view does not keep animating.
	 */
	@Override
	public void setVisibility(int visibility) {
		if (visibility == VISIBLE) {
			// 开始动画
			startLoadingAnimation();
		}else{
			clearAnimation();
		}
		super.setVisibility(visibility);
	}
}
