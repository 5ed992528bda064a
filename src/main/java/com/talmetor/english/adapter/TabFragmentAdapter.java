/*
 * Supplies a fragment pager with a list of BaseTabFragment pages in list order. Through
 * IconPagerAdapter it also lets a tab indicator read each page's icon id, and its title, from the
 * same fragment.
 */
package com.talmetor.english.adapter;

import android.app.Fragment;
import android.app.FragmentManager;

import com.viewpagerindicator.IconPagerAdapter;
import com.talmetor.english.activity.fragment.BaseTabFragment;

import java.util.List;

public class TabFragmentAdapter extends FragmentPagerAdapter implements IconPagerAdapter {
	private List<BaseTabFragment> fragments;

	public TabFragmentAdapter(List<BaseTabFragment> fragments, FragmentManager fragmentManager) {
		super(fragmentManager);
		this.fragments = fragments;
	}

	@Override
	public Fragment getItem(int position) {
		return fragments.get(position);
	}

	@Override
	public int getIconResId(int pos) {
		return fragments.get(pos).getIconId();
	}

	@Override
	public int getCount() {
		return fragments.size();
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return fragments.get(position).getTitle();
	}
}
