/*
 * Backs a FragmentPagerAdapter with a list of fragments supplied by the caller. getItem and
 * getCount read that list directly, so the list held at call time decides both how many pages
 * there are and which fragment each position shows.
 */
package com.garralin.cloudquery_leader.workbench;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

/**
 * 维护Fragment的数组
 */
public class TabFragmentPagerAdapter extends FragmentPagerAdapter {
    private List<Fragment> fragments ;   //存放Fragment的集合
    public TabFragmentPagerAdapter(FragmentManager fragmentManager, List<Fragment> fragments) {
        super(fragmentManager); 
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
    }

    /**
     * Empties the same list object the caller passed in, because the constructor keeps the
     * reference rather than a copy, so the caller's list is cleared too.
     */
    public void clearFragments(){
        fragments.clear();
    }
    /**
     * Only swaps the reference; getItem and getCount read the new list from their next call on.
     */
    public void setFragments(List<Fragment> lists){
        fragments = lists;
    }
}
