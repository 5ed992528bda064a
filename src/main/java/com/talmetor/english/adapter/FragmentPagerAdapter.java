/*
 * Drives a ViewPager with framework fragments that are found again by a tag built from the
 * container id and position. instantiateItem and destroyItem queue add, attach and detach steps on
 * one shared transaction, which is opened on first need. finishUpdate commits that transaction at
 * once and clears it, so the pager must call finishUpdate after each batch of those calls.
 * setPrimaryItem turns the menu and user-visible hints on for the page in front and off for the
 * page it replaces.
 */
package com.talmetor.english.adapter;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

/**
 * Pager adapter over framework fragments: each page's fragment is created once, then detached
 * and re-attached as the pager moves, so its state is kept.
 */
public abstract class FragmentPagerAdapter extends PagerAdapter {
    private final FragmentManager fragmentManager;
    private FragmentTransaction transaction;
    private Fragment primaryItem;

    public FragmentPagerAdapter(FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
    }

    public abstract Fragment getItem(int position);

    /**
     * The same container and position always give the same tag, for example container 7, position
     * 2 gives android:switcher:7:2, so a fragment added earlier is found again.
     */
    private static String tag(int containerId, int position) {
        return "android:switcher:" + containerId + ":" + position;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // One transaction collects every change until finishUpdate commits it.
        if (transaction == null) {
            transaction = fragmentManager.beginTransaction();
        }
        String tag = tag(container.getId(), position);
        Fragment fragment = fragmentManager.findFragmentByTag(tag);
        // A detached fragment keeps its state and is attached again instead of rebuilt; getItem is
        // called only when no fragment has this tag yet.
        if (fragment != null) {
            transaction.attach(fragment);
        } else {
            fragment = getItem(position);
            transaction.add(container.getId(), fragment, tag);
        }
        // Pages built off screen start with their hints off; setPrimaryItem turns them on for the
        // page in front.
        if (fragment != primaryItem) {
            fragment.setMenuVisibility(false);
            fragment.setUserVisibleHint(false);
        }
        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        if (transaction == null) {
            transaction = fragmentManager.beginTransaction();
        }
        // Detach rather than remove keeps the fragment in the manager under its tag, so
        // instantiateItem can attach it again.
        transaction.detach((Fragment) object);
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        Fragment fragment = (Fragment) object;
        // Setting the same page as primary again changes nothing.
        if (fragment != primaryItem) {
            if (primaryItem != null) {
                primaryItem.setMenuVisibility(false);
                primaryItem.setUserVisibleHint(false);
            }
            fragment.setMenuVisibility(true);
            fragment.setUserVisibleHint(true);
            primaryItem = fragment;
        }
    }

    @Override
    public void finishUpdate(ViewGroup container) {
        if (transaction != null) {
            // Applies the queued steps right away, even after the state has been saved, so the
            // fragments' views exist before the pager matches them to pages.
            transaction.commitNowAllowingStateLoss();
            transaction = null;
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Matches a pager child to its page through the fragment's root view.
        return ((Fragment) object).getView() == view;
    }
}
