/*
 * Pages a fixed list of prebuilt Views in a ViewPager. Each view is added to the container on
 * demand and returned as its own page key, hence the identity check in isViewFromObject.
 * destroyItem detaches the view but keeps it in the list. Adding a view that already has a parent
 * throws.
 */
package com.talmetor.english.adapter.yinbiao;

import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

public class PlayerPageAdapter extends PagerAdapter {
	private ArrayList<View> views;

	public PlayerPageAdapter(ArrayList<View> views) {
		this.views = views;
	}

	@Override
	public int getCount() {
		return views != null ? views.size() : 0;
	}

	@Override
	public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
		return view == o;
	}

	@NonNull
	@Override
	public Object instantiateItem(@NonNull ViewGroup container, int position) {
		View currentView = views.get(position);
		container.addView(currentView);
		return currentView;
	}

	@Override
	public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
		container.removeView((View) object);
	}
}
