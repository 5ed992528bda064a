/*
 * Shows a prebuilt list of Views as ViewPager pages. instantiateItem adds the view and returns
 * that same view as its page key, which is why isViewFromObject compares by identity. destroyItem
 * only detaches the view, so it stays in the list for reuse. A view still attached to another
 * parent makes addView throw.
 */
package com.talmetor.english.adapter;

import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * 页面View的页面适配器
 */
public class ViewsPageAdapter extends PagerAdapter {
	private ArrayList<View> views;

	public ViewsPageAdapter(ArrayList<View> views) {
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
