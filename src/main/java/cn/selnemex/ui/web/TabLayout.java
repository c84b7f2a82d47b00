/*
 * A horizontally scrolling tab bar that keeps a list of Tab objects in step, by index, with
 * TabView children of an inner TabStrip that also draws the selection indicator. Tabs come from
 * newTab and addTab, or are rebuilt from a PagerAdapter in setupWithViewPager. Selection runs
 * through selectTab. With a linked ViewPager it scrolls the bar and moves the pager. Without one
 * it calls setSelectedTab, which updates the selected flags on the views and fires the unselected,
 * then selected, or reselected callbacks. Scrolling either jumps through setScrollPosition or
 * animates through a 150 ms ValueAnimator, and isAnimating keeps pager-driven updates from
 * fighting a running animation.
 */
package cn.selnemex.ui.web;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.os.Build;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Interpolator;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import cn.selnemex.R;
import cn.selnemex.ui.anim.SlowOutInterpolator;

import com.nineoldandroids.animation.ValueAnimator;

import java.util.ArrayList;
import java.util.Iterator;

public class TabLayout extends HorizontalScrollView {

    /**
     * The Tab at index i always has position i and matches child i of tabStrip. Both are cleared
     * together in removeAllTabs.
     */
    private final ArrayList tabs = new ArrayList<>();
    /**
     * Null when no tab is selected, for example after removeAllTabs.
     */
    private Tab selectedTab;

    private final int tabMinWidth;

    /**
     * 监听tab选中、取消与重新选中事件
     */
    private TabSelectionListener tabSelectionListener;

    /**
     * Kept so a new scroll animation can cancel the one in progress, and so isScrollAnimating can
     * report it.
     */
    ValueAnimator scrollAnimator;

    private static final int DEFAULT_HEIGHT = 48; // dp
    private static final int TAB_MIN_WIDTH_MARGIN = 56; // dp

    final int tabMaxWidth;
    final int tabBackgroundResId;
    int tabTextAppearance;
    /**
     * 0 means scrollable and 1 means fixed. Other values leave tabStrip's gravity untouched in
     * updateTabMode.
     */
    int tabMode;
    int tabGravity;
    int maxScrollAmount;


    ColorStateList tabTextColors;

    int tabPaddingStart;
    int tabPaddingTop;
    int tabPaddingEnd;
    int tabPaddingBottom;

    private int contentInsetStart;

    ViewPager viewPager;
    private View.OnClickListener tabClickListener;

    private final TabStrip tabStrip;

    public TabLayout(Context context) {
        this(context, null);
    }

    public TabLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Disable the Scroll Bar
        setHorizontalScrollBarEnabled(false);
        // Makes the strip at least as wide as this view, so weighted tabs in fixed mode can fill
        // the width.
        setFillViewport(true);

        // Add the TabStrip
        tabStrip = new TabStrip(this, context);
        // The strip is the only direct child. onMeasure relies on this when it checks
        // getChildCount() == 1.
        addView(tabStrip, LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);

        // Numeric arguments below are indices into R.styleable.TabLayout. The second argument
        // is the value used when the attribute is absent.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.TabLayout,
                defStyleAttr,
                R.style.Widget_Design_TabLayout);

        // tab indicator
        tabStrip.setSelectedIndicatorHeight(ta.getDimensionPixelSize(1, 0));
        tabStrip.setSelectedIndicatorColor(ta.getColor(0, 0));
        tabStrip.setDividerHeight(ta.getDimensionPixelSize(16, 0));
        tabStrip.setDividerColor(ta.getColor(17, 0));

        tabTextAppearance = ta.getResourceId(8,
                R.style.TextAppearance_Design_Tab);
        final int tabPadding = ta.getDimensionPixelSize(
                15, 0);
        // A single padding value is applied to all four sides first, and any side given its own
        // attribute overrides it below.
        tabPaddingBottom = tabPadding;
        tabPaddingEnd = tabPadding;
        tabPaddingTop = tabPadding;
        tabPaddingStart = tabPadding;
        tabPaddingStart = ta.getDimensionPixelSize(11,
                tabPaddingStart);
        tabPaddingTop = ta.getDimensionPixelSize(12, tabPaddingTop);
        tabPaddingEnd = ta.getDimensionPixelSize(13, tabPaddingEnd);
        tabPaddingBottom = ta.getDimensionPixelSize(14,
                tabPaddingBottom);

        tabTextColors = getTextColorsFromStyle(tabTextAppearance);

        // Text colors/sizes come from the text appearance first
        if (ta.hasValue(9)) {
            // A color list set on the layout replaces the one taken from the text appearance.
            tabTextColors = ta.getColorStateList(9);
        }

        if (ta.hasValue(10)) {
            // If we have an explicit text color set, use it instead
            final int selected = ta.getColor(10, 0);
            // Keeps the unselected color of the current list and pairs it with the explicit
            // selected color.
            tabTextColors = createColorStateList(tabTextColors.getDefaultColor(), selected);
        }

        tabMaxWidth = ta.getDimensionPixelSize(
                6, 0);
        tabMinWidth = ta.getDimensionPixelSize(
                7, 0);
        tabBackgroundResId = ta.getResourceId(3, 0);
        contentInsetStart = ta.getDimensionPixelSize(
                2, 0);
        tabMode = ta.getInt(4,
                1);
        tabGravity = ta.getInt(5,
                0);

        ta.recycle();

        // Applies the strip padding, gravity and child layout params for the mode just read.
        updateTabMode();
    }

    /**
     * 设置指示器位置并调整滚动
     *
     * @param position       tab位置
     * @param positionOffset 向下一个tab的偏移比例
     * @param updateSelectedText 是否同时更新选中的tab
     */
    public void setScrollPosition(int position, float positionOffset,
                                  boolean updateSelectedText) {
        // Does nothing while a view animation or the scroll animator is running, or when position
        // is outside the strip's children.
        if (!isAnimating(getAnimation()) && position >= 0 && position < tabStrip.getChildCount()) {
            tabStrip.setIndicatorPositionFromTabPosition(position, positionOffset);
            scrollTo(calculateScrollX(position, positionOffset), 0);
            if (updateSelectedText) {
                // The nearest tab is marked selected. Example: position 2 with offset 0.6 rounds
                // to 3.
                setSelectedTabView(Math.round(position + positionOffset));
            }
        }
    }

    /**
     * 添加tab到列表，列表为空时将其选中
     */
    public void addTab(Tab tab) {
        // The first tab added to an empty layout becomes selected automatically.
        addTab(tab, tabs.isEmpty());
    }

    /**
     * 添加tab到列表
     *
     * @param tab      the tab to add
     * @param setSelected 是否激活选中
     */
    public void addTab(Tab tab, boolean setSelected) {
        // Only tabs made by this layout's newTab are accepted.
        if (tab.parent != this) {
            throw new IllegalArgumentException("Tab belongs to a different CustomTabLayout.");
        }

        addTabView(tab, setSelected);

        // The tab gets its position before tab.select() runs, so the select call can use it.
        addTabAt(tab, tabs.size());

        if (setSelected) {
            tab.select();
        }
    }

    public void setViewPagerOnTabSelectedListener(ViewPagerTabListener listener) {
        tabSelectionListener = listener;
    }

    /**
     * 创建tab对象
     */
    public Tab newTab() {
        return new Tab(this);
    }

    /**
     * 获取tab数量
     */
    public int getTabCount() {
        return tabs.size();
    }

    /**
     * 根据下标获取tab
     */
    public Tab getTabAt(int index) {
        return (Tab) tabs.get(index);
    }

    /**
     * 清空tabs.
     */
    public void removeAllTabs() {
        // Remove all the views
        tabStrip.removeAllViews();

        // Tabs are given position -1 so that any references kept elsewhere no longer point at an
        // index.
        Iterator i = tabs.iterator();
        while (i.hasNext()) {
            final Tab tab = (Tab) i.next();
            tab.setPosition(-1);
            i.remove();
        }
        // Clears the selection without firing onTabUnselected.
        selectedTab = null;
    }

    /**
     * 设置tab模式
     *
     * @param mode 0 为可滚动模式，1 为固定模式
     */
    public void setTabMode(int mode) {
        if (mode != tabMode) {
            tabMode = mode;
            updateTabMode();
        }
    }

    public int getTabMode() {
        return tabMode;
    }

    public void setTabGravity(int gravity) {
        if (tabGravity != gravity) {
            tabGravity = gravity;
            updateTabMode();
        }
    }

    public int getTabGravity() {
        return tabGravity;
    }

    public void setTabTextColors(ColorStateList textColor) {
        // Compared by reference, so passing the same ColorStateList object again does not refresh
        // the views.
        if (tabTextColors != textColor) {
            tabTextColors = textColor;
            updateTabViews();
        }
    }

    public ColorStateList getTabTextColors() {
        return tabTextColors;
    }

    /**
     * 设置tab text的默认与选中颜色
     *
     * @param defaultColor  默认颜色
     * @param selectedColor 选中颜色
     */
    public void setTabTextColors(int defaultColor, int selectedColor) {
        setTabTextColors(createColorStateList(defaultColor, selectedColor));
    }

    public void setupWithViewPager(ViewPager viewPager) {
        // Linking the same pager again does nothing. A different pager first has this layout's
        // page-change listener removed from the old one.
        if (this.viewPager != viewPager) {
            if (this.viewPager != null) {
                // If we previously set up the CustomTabLayout to be linked to a ViewPager, remove the listener
                this.viewPager.setOnPageChangeListener(null);
            }

            final PagerAdapter adapter = viewPager.getAdapter();
            if (adapter == null) {
                throw new IllegalArgumentException("ViewPager does not have a PagerAdapter set");
            }

            this.viewPager = viewPager;
            // Rebuilds the tabs from the adapter titles. Because the list is emptied first, the
            // first new tab is selected.
            setTabsFromPagerAdapter(adapter);

            // Page changes on the pager are reported to this layout from now on.
            viewPager.setOnPageChangeListener(new PageChangeListener(this));
        }
    }


    public void setTabsFromPagerAdapter(PagerAdapter adapter) {
        removeAllTabs();

        final int adapterCount = adapter.getCount();
        for (int i = 0; i < adapterCount; i++) {
            addTab(newTab().setText(adapter.getPageTitle(i)));
        }
    }

    private void updateTabViews() {
        final int tabCount = tabStrip.getChildCount();
        for (int i = 0; i < tabCount; i++) {
            resetTabView(i);
        }
    }

    private TabView createTabView(final Tab tab) {
        final TabView tabView = new TabView(this, getContext(), tab);
        tabView.setFocusable(true);
        // One lazily created click listener is shared by every TabView.
        if (tabClickListener == null) {
            tabClickListener = new TabSwitchClickListener(this);
        }
        tabView.setOnClickListener(tabClickListener);
        return tabView;
    }

    private void addTabAt(Tab tab, int position) {
        tab.setPosition(position);
        // Inserts the tab, then renumbers the tabs after it. When appending at tabs.size(), the
        // loop has nothing to renumber.
        tabs.add(position, tab);

        final int count = tabs.size();
        for (int i = position + 1; i < count; i++) {
            ((Tab) tabs.get(i)).setPosition(i);
        }
    }

    private void resetTabView(int position) {
        // A position with no child yields null and is skipped.
        final TabView tabView = (TabView) tabStrip.getChildAt(position);
        if (tabView != null) {
            tabView.update();
        }
    }

    private void addTabView(Tab tab, boolean setSelected) {
        final TabView tabView = createTabView(tab);
        // Layout params follow the current mode and gravity. Later mode or gravity changes update
        // them through updateChildLayoutParams.
        tabStrip.addView(tabView, createLayoutParams());
        if (setSelected) {
            tabView.setSelected(true);
        }
    }

    private LinearLayout.LayoutParams createLayoutParams() {
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.MATCH_PARENT);
        updateLayoutParams(lp);
        return lp;
    }

    private void updateLayoutParams(LinearLayout.LayoutParams lp) {
        // 固定模式且填充时各tab平分宽度
        if (tabMode == 1 && tabGravity == 0) {
            // Zero width with weight 1 makes the strip split its width evenly between the tabs.
            lp.width = 0;
            lp.weight = 1;
        } else {
            lp.width = LayoutParams.WRAP_CONTENT;
            lp.weight = 0;
        }
    }

    private int dpToPx(int dps) {
        return Math.round(getResources().getDisplayMetrics().density * dps);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // If using with a list of tabs, set the height
        final int specMode = MeasureSpec.getMode(heightMeasureSpec);
        // EXACTLY specs pass through unchanged. AT_MOST caps the height at 48dp, and UNSPECIFIED
        // uses 48dp.
        switch (specMode) {
            case MeasureSpec.AT_MOST:
                heightMeasureSpec = MeasureSpec.makeMeasureSpec(
                        Math.min(dpToPx(DEFAULT_HEIGHT), MeasureSpec.getSize(heightMeasureSpec)),
                        MeasureSpec.EXACTLY);
                break;
            case MeasureSpec.UNSPECIFIED:
                heightMeasureSpec = MeasureSpec.makeMeasureSpec(dpToPx(DEFAULT_HEIGHT),
                        MeasureSpec.EXACTLY);
                break;
        }

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // In fixed mode a strip measured wider than this view is measured again at exactly this
        // view's width, so there is nothing to scroll.
        if (tabMode == 1 && getChildCount() == 1) {
            // If we're in fixed mode then we need to make sure the tab strip is the same width as us
            // so we don't scroll
            final View child = getChildAt(0);
            boolean remeasure = false;

            final int width = getMeasuredWidth();
            if (child.getMeasuredWidth() > width) {
                remeasure = true;
            }

            if (remeasure) {
                // Re-measure the child with a widthSpec set to be exactly our measure width
                int childHeightMeasureSpec = getChildMeasureSpec(heightMeasureSpec,
                        getPaddingTop() + getPaddingBottom(), child.getLayoutParams().height);
                int childWidthMeasureSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
                child.measure(childWidthMeasureSpec, childHeightMeasureSpec);
            }
        }

        final int minTabWidth = tabMinWidth;
        final int availableWidth = getMeasuredWidth() - dpToPx(TAB_MIN_WIDTH_MARGIN);
        // Example: width 720px at density 2 leaves 720 - 112 = 608. A tabMinWidth of 200 gives
        // 200, while 0 or anything above 608 gives 608.
        maxScrollAmount = minTabWidth == 0 || minTabWidth > availableWidth ? availableWidth : minTabWidth;
    }

    private void animateToPosition(final int position) {
        // Any running view animation is stopped before the target position is checked.
        clearAnimation();

        if (position == -1) {
            // Tab位置不确定, 本次无需调整
            return;
        }

        // Animation needs a window and a finished layout, because calculateScrollX reads the
        // children's real left edges and widths.
        if (getWindowToken() != null && isViewLaidOut(this)) {
            final int startScrollX = getScrollX();
            final int targetScrollX = calculateScrollX(position, 0);

            if (startScrollX != targetScrollX) {
                // A running scroll is cancelled so that two animators do not drive scrollX at the
                // same time.
                if (isScrollAnimating()) {
                    scrollAnimator.cancel();
                }
                final ValueAnimator animator = ValueAnimator.ofInt(startScrollX, targetScrollX);
                scrollAnimator = animator;
                animator.setInterpolator(interpolator);
                // The indicator animation below uses the same 150 ms, so the scroll and the
                // indicator finish together.
                animator.setDuration(150);
                animator.addUpdateListener(new TabAnimatorUpdateListener(this));
                animator.start();
            }

            // The indicator still animates when the scroll position is already correct.
            tabStrip.animateIndicatorToPosition(position, 150);
        } else {
            // 尚未布局时直接定位
            setScrollPosition(position, 0.0f, true);
        }
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    private static boolean isViewLaidOut(View view) {
        // Before API 19, a view is treated as laid out once it has a non-zero width and height.
        if (Build.VERSION.SDK_INT >= 19) {
            return view.isLaidOut();
        } else {
            return view.getWidth() > 0 && view.getHeight() > 0;
        }
    }

    private void setSelectedTabView(int position) {
        final int tabCount = tabStrip.getChildCount();
        for (int i = 0; i < tabCount; i++) {
            final View child = tabStrip.getChildAt(i);
            // Exactly one child is selected. A position of -1 or one out of range deselects all of
            // them.
            child.setSelected(i == position);
        }
    }

    /**
     * 检查是否正在进行动画切换
     */
    private boolean isAnimating(Animation animation) {
        // Covers both a view Animation in progress and the scroll animator, which is the check
        // setScrollPosition relies on.
        return (animation != null && animation.hasStarted() && !animation.hasEnded()) || isScrollAnimating();
    }

    /**
     * 检查是否正在切换当前选中Tab
     */
    public boolean isScrollAnimating() {
        return scrollAnimator != null && scrollAnimator.isStarted();
    }

    void selectTab(Tab tab) {

        if (viewPager != null) {
            // If we're being backed by a ViewPager, let it know the tab has changed
            final Tab currentTab = selectedTab;
            // Smooth paging is used only between neighbouring tabs. Example: 2 to 3 is smooth,
            // while 0 to 3 jumps.
            boolean smoothScroll =
                    currentTab != null && tab != null && Math.abs(tab.getPosition() - currentTab.getPosition()) <= 1;

            // In the pager branch setSelectedTab is not called here. The selection follows the
            // pager's page change, and a null tab does nothing.
            if (tab != null) {
                scrollToTab(tab);
                viewPager.setCurrentItem(tab.getPosition(), smoothScroll);
            }
        } else {
            // If we're not being backed by a ViewPager, select the tab manually
            scrollToTab(tab);
            // Scrolling runs before the selected tab changes, because scrollToTab compares against
            // the old selectedTab.
            setSelectedTab(tab);
        }
    }

    void setSelectedTab(Tab tab) {
        if (selectedTab == tab) {
            // 选中已选中tab
            if (selectedTab != null && tabSelectionListener != null) {
                // Fires only for an existing selection. Selecting null while nothing is selected
                // fires nothing.
                tabSelectionListener.onTabReselected(selectedTab);
            }
        } else {
            // A null tab maps to -1, which deselects every view and clears the selection.
            final int newPosition = tab != null ? tab.getPosition() : -1;

            setSelectedTabView(newPosition);

            // The old tab is reported as unselected before selectedTab changes, and the new one as
            // selected after it changes.
            if (selectedTab != null && tabSelectionListener != null) {
                tabSelectionListener.onTabUnselected(selectedTab);
            }

            selectedTab = tab;

            if (selectedTab != null && tabSelectionListener != null) {
                tabSelectionListener.onTabSelected(selectedTab);
            }
        }
    }

    void scrollToTab(Tab tab) {
        // 动画滚动到tab
        if (selectedTab == tab) {
            // 选中已选中tab
            animateToPosition(tab.getPosition());
        } else {
            // 选中未选中tab
            final int newPosition = tab != null ? tab.getPosition() : -1;
            // The scroll animates only when a selected tab with a valid position exists, or when
            // the target is -1. The first selection jumps straight to its place.
            if (selectedTab != null && selectedTab.getPosition() != -1 || newPosition == -1) {
                animateToPosition(newPosition);
            } else {
                setScrollPosition(newPosition, 0.0f, true);
            }
        }
    }

    private int calculateScrollX(int position, float positionOffset) {
        // Fixed mode never scrolls.
        if (tabMode != 0) {
            return 0;
        }

        final View selectedChild = tabStrip.getChildAt(position);
        // The last tab has no next tab, so it contributes a width of 0 to the offset term.
        final View nextChild = position + 1 < tabStrip.getChildCount()
                ? tabStrip.getChildAt(position + 1)
                : null;
        final int selectedWidth = selectedChild != null ? selectedChild.getWidth() : 0;
        final int nextWidth = nextChild != null ? nextChild.getWidth() : 0;
        // Example: left 300, width 100, next tab width 120, offset 0.5, view width 400. That gives
        // 300 + 220*0.5*0.5 + 50 - 200 = 205. With offset 0 it gives 150, which centres the tab.
        final int selectedLeft = selectedChild != null ? selectedChild.getLeft() : 0;

        // 以当前 tab 中心对齐视图中心，再按偏移量加上与下一个 tab 宽度相关的距离
        return (int) (selectedLeft + (nextWidth + selectedWidth) * positionOffset * 0.5f
                + selectedWidth * 0.5f - getWidth() * 0.5f);
    }

    private void updateTabMode() {
        int paddingStart = 0;
        if (tabMode == 0) {
            // Example: an inset of 72 with a tab start padding of 12 pads the strip by 60, so the
            // first tab's text lines up with the inset. The result is never negative.
            paddingStart = Math.max(0, contentInsetStart - tabPaddingStart);
        }
        ViewCompat.setPaddingRelative(tabStrip, paddingStart, 0, 0, 0);

        switch (tabMode) {
            case 0:
                tabStrip.setGravity(Gravity.LEFT);
                break;
            case 1:
                tabStrip.setGravity(Gravity.CENTER_HORIZONTAL);
                break;
        }

        // Existing tab views are switched to the new width rule and re-laid out.
        updateChildLayoutParams();
    }

    final void updateChildLayoutParams() {
        for (int i = 0; i < tabStrip.getChildCount(); i++) {
            final View child = tabStrip.getChildAt(i);
            updateLayoutParams((LinearLayout.LayoutParams) child.getLayoutParams());
            child.requestLayout();
        }
    }

    static int lerp(int startValue, int endValue, float fraction) {
        // Example: lerp(10, 20, 0.25f) is 10 + round(2.5) = 13.
        return startValue + Math.round(fraction * (endValue - startValue));
    }

    /**
     * A single static instance is shared by every TabLayout's scroll animator.
     */
    static Interpolator interpolator = new SlowOutInterpolator();

    private static ColorStateList createColorStateList(int defaultColor, int selectedColor) {
        // tab text colors,selected color and default color
        final int[][] states = new int[2][];
        final int[] colors = new int[2];
        int i = 0;

        // The selected entry must come first, because a ColorStateList uses the first entry that
        // matches, and the empty state set matches every state.
        states[i] = SELECTED_STATE_SET;
        colors[i] = selectedColor;
        i++;

        // Default enabled state
        states[i] = EMPTY_STATE_SET;
        colors[i] = defaultColor;
        i++;

        return new ColorStateList(states, colors);
    }

    private ColorStateList getTextColorsFromStyle(int textAppearance) {
        final TypedArray ta = getContext().obtainStyledAttributes(textAppearance,
                R.styleable.TabTextAppearance);
        try {
            // Recycled in the finally block, so the TypedArray is released even if the read
            // throws.
            return ta.getColorStateList(3);
        } finally {
            ta.recycle();
        }
    }
}
