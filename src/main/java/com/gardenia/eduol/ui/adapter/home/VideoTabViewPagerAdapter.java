/*
 * Serves tab pages from a list of fragments and their titles from a parallel list. getItemPosition
 * returns POSITION_NONE, so notifyDataSetChanged makes the ViewPager rebuild every page instead of
 * keeping old fragments.
 */
package com.gardenia.eduol.ui.adapter.home;

import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.view.ViewGroup;

import java.util.List;

public class VideoTabViewPagerAdapter extends FragmentStatePagerAdapter {

    private List<String> titles;
    private List<Fragment> fragments;

    public VideoTabViewPagerAdapter(FragmentManager fm, List<String> titles, List<Fragment> fragments){
        super(fm);
        this.titles = titles;
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        // With a null list getCount is 0, so the ViewPager never asks for this placeholder.
        return fragments != null ? fragments.get(position) : new Fragment();
    }

    @Override
    public int getCount() {
        return fragments !=null ? fragments.size() : 0;
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        // titles must have at least as many entries as fragments, or this throws for later tabs.
        return titles.get(position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Delegates unchanged; the state adapter removes the fragment and keeps its saved state.
        super.destroyItem(container, position, object);
    }

    @Override
    public int getItemPosition(Object object) {
        return PagerAdapter.POSITION_NONE;
    }
}
