/*
 * Pages through a ready list of views for ViewPager, one view per page. Each page's key object is
 * the view itself, so pages are added to and removed from the container with no copying.
 */
package com.gardenia.eduol.ui.adapter.testbank;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * 图片浏览：每页显示一个给定的 View
 */
public class PhotoPageAdapter extends PagerAdapter {

    private final ArrayList<View> views;

    public PhotoPageAdapter(ArrayList<View> views) {
        this.views = views;
    }

    @Override
    public int getCount() {
        // A null list gives zero pages instead of failing.
        return views == null ? 0 : views.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the view as its key, so identity is the match.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = views.get(position);
        // The same view instance is added each time its page is created; destroyItem removes it
        // again.
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
