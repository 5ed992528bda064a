/*
 * Serves a list of tab fragments to a pager: getItem returns the fragment at a position and
 * getCount returns the list size, with a null list counting as empty.
 */
package com.talmetor.english.more.adapter;

import android.app.Fragment;
import android.app.FragmentManager;

import com.talmetor.english.activity.fragment.BaseTabFragment;
import com.talmetor.english.adapter.FragmentPagerAdapter;

import java.util.List;

public class AudioPagerAdapter extends FragmentPagerAdapter {
    private List<BaseTabFragment> fragments;

    public AudioPagerAdapter(FragmentManager fragmentManager, List<BaseTabFragment> fragments) {
        super(fragmentManager);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int i) {
        // With a null list getCount is 0, so the pager should not ask for any item here.
        return fragments != null ? fragments.get(i) : null;
    }

    @Override
    public int getCount() {
        return fragments != null ? fragments.size() : 0;
    }
}
