/*
 * Pages a fixed list of BaseFragment instances in a ViewPager, one page per list entry, using the
 * FragmentManager given to the constructor.
 */
package com.elvomex.cookbook.adapter;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.elvomex.cookbook.BaseFragment;

import java.util.List;

public class MainFragmentPagerAdapter extends FragmentPagerAdapter {

    private List<BaseFragment> fragmentsList;
    /**
     * Leaves the list null; getCount and getItem read it without a check, so pages need the
     * two-argument constructor.
     */
    public MainFragmentPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    public MainFragmentPagerAdapter(FragmentManager fm, List<BaseFragment> fragments) {
        super(fm);
        this.fragmentsList = fragments;
    }

    @Override
    public int getCount() {
        return fragmentsList.size();
    }

    @Override
    public BaseFragment getItem(int position) {
        return fragmentsList.get(position);
    }

    /**
     * Defers to the base class, which reports every page as unchanged, so notifyDataSetChanged
     * keeps the existing fragments in place.
     */
    @Override
    public int getItemPosition(Object object)
    {
        return super.getItemPosition(object);
    }
}
