/*
 * Builds a fragment whose whole view is one ViewPager, created in code with a generated id and
 * reused each time the view is created again. The pager's FragmentPagerAdapter runs on the child
 * fragment manager and passes item, count and title queries to the three abstract methods a
 * subclass supplies. setAlwaysKeepPager reads mViewPager directly, so it needs the pager that
 * onCreateView builds first.
 */
package cn.brivovia.genericframework.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.brivovia.genericframework.tools.ViewIdGenerator;

/**
 * 包含ViewPager机制的Fragment抽象类。在此类基础之上运用IDE快速构建方法Implement methods构造类
 */
public abstract class BaseViewPagerFragment extends BaseFragment {
    /**
     * Offscreen limit used when pages are not all kept: one page on each side of the current page
     * stays alive.
     */
    private static final int DEFAULT_PAGE_LIMIT = 1;
    //mViewPager初始化在onCreateView
    protected ViewPager mViewPager;

    /**
     * 子类可以复用已生成的ViewPager，复用前先将其从原父容器中移除。
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The first call builds the pager. Later calls, after the view was destroyed and created
        // again, return the same instance with its adapter still attached.
        if (mViewPager == null) {
            mViewPager = (ViewPager) initViewPager(inflater);
        } else {
            // A reused pager may still sit in its old container, and a view that has a parent
            // cannot be added again, so it is detached before it is returned.
            ViewGroup parent = (ViewGroup) mViewPager.getParent();
            if (parent != null) {
                parent.removeView(mViewPager);
            }
        }
        return mViewPager;
    }

    /**
     * 初始化ViewPager
     */
    private View initViewPager(LayoutInflater inflater) {
        mViewPager = createViewPager(inflater);
        // The child fragment manager scopes the page fragments to this fragment instead of to the
        // activity.
        mViewPager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return BaseViewPagerFragment.this.getItem(position);
            }

            @Override
            public int getCount() {
                return BaseViewPagerFragment.this.getCount();
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return BaseViewPagerFragment.this.getPageTitle(position);
            }
        });
        return mViewPager;
    }

    /**
     * 创建ViewPager
     */
    public ViewPager createViewPager(LayoutInflater inflater) {
        ViewPager viewPager = new ViewPager(inflater.getContext());
        // FragmentPagerAdapter builds its page fragment tags from the container id and refuses a
        // container without one, so the pager gets a unique id here.
        viewPager.setId(ViewIdGenerator.generateViewId());
        return viewPager;
    }

    /**
     * @param keepPager 是否保留后台ViewPager
     */
    public void setAlwaysKeepPager(boolean keepPager) {
        if (keepPager) {
            // The limit is set to the page count, so with 4 pages and a limit of 4 every page
            // stays alive at any position.
            mViewPager.setOffscreenPageLimit(getCount());
        } else {
            mViewPager.setOffscreenPageLimit(DEFAULT_PAGE_LIMIT);
        }
    }

    /**
     * 获取子Fragment数量
     */
    public abstract int getCount();

    /**
     * 获取指定下标的Fragment
     */
    public abstract BaseFragment getItem(int position);

    /**
     * 获取指定下标ViewPage的Title
     */
    public abstract CharSequence getPageTitle(int position);
}
