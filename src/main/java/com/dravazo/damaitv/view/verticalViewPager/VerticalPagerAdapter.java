package com.dravazo.damaitv.view.verticalViewPager;

import android.view.View;
import android.view.ViewGroup;

/**
 * Supplies the pages of a VerticalViewPager, in the manner of PagerAdapter.
 */
public abstract class VerticalPagerAdapter {

    private VerticalViewPager mViewPager;

    public abstract int getCount();

    public abstract boolean isViewFromObject(View view, Object object);

    /**
     * Adds the page view to container and returns the key object for that page.
     */
    public abstract Object instantiateItem(ViewGroup container, int position);

    public abstract void destroyItem(ViewGroup container, int position, Object object);

    /**
     * The pager showing this adapter rebuilds its pages.
     */
    public void notifyDataSetChanged() {
        if (mViewPager != null) {
            mViewPager.dataSetChanged();
        }
    }

    void setViewPager(VerticalViewPager viewPager) {
        mViewPager = viewPager;
    }
}
