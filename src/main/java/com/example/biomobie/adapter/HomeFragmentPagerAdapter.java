package com.example.biomobie.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import java.util.List;

/**
 * Pages of the main screen. The pages still get setUserVisibleHint, which the home, team and
 * health pages read.
 */
public class HomeFragmentPagerAdapter extends FragmentPagerAdapter {
    private FragmentManager fm;
    private List<Fragment> fragments;

    public HomeFragmentPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        this.fm = fm;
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

    /**
     * Call before setting this adapter on a pager that already shows pages. The manager keeps the
     * old pages under the tag "android:switcher:<pager id>:<position>"; left there, the new adapter
     * would attach the old page of each position instead of its own. So the old adapter first lets
     * go of its pages, then every page this pager added is removed (the old list may have held one
     * page more than the new one).
     */
    public void clear(ViewPager container) {
        container.setAdapter(null);
        FragmentTransaction transaction = fm.beginTransaction();
        for (int i = 0; i <= fragments.size(); i++) {
            Fragment fragment = fm.findFragmentByTag("android:switcher:" + container.getId() + ":" + i);
            if (fragment != null) {
                transaction.remove(fragment);
            }
        }
        transaction.commitNowAllowingStateLoss();
    }
}
