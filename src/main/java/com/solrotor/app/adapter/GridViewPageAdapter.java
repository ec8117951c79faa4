/*
 * Supplies a ViewPager with a fixed set of pre-built page views. instantiateItem attaches the view
 * kept at that position to the container and returns that view as the page key. destroyItem
 * detaches it again, and isViewFromObject matches by identity because the key is the view itself.
 */
package com.solrotor.app.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages over the views given to addView, in the order they were added.
 */
public class GridViewPageAdapter extends PagerAdapter {

    private final List<View> mViews = new ArrayList<View>();

    public GridViewPageAdapter(Context context) {
    }

    public void addView(View view) {
        mViews.add(view);
    }

    @Override
    public int getCount() {
        return mViews.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = mViews.get(position);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The view stays in mViews, so the same view is attached again when its page comes back.
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
