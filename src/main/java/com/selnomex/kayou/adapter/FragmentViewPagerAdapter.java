/*
 * Serves the given fragment list to a ViewPager by position and installs itself as that pager's
 * adapter from the constructor.
 */
package com.selnomex.kayou.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.selnomex.kayou.base.BaseFragment;

import java.util.List;

/**
 * Pages a fixed list of fragments and attaches itself to the pager. Every page is kept alive, so
 * a page's view is not rebuilt when its tab comes back.
 */
public class FragmentViewPagerAdapter extends FragmentPagerAdapter {

	private List<BaseFragment> mFragments;

	public FragmentViewPagerAdapter(FragmentManager fm, ViewPager viewPager, List<BaseFragment> fragments) {
		super(fm);
		mFragments = fragments;
		// Fragments are added into the pager by its id, so a pager built in code needs one first.
		if (viewPager.getId() == View.NO_ID) {
			viewPager.setId(View.generateViewId());
		}
		// A limit of size minus one keeps every other page alive, e.g. 4 fragments give limit 3;
		// ViewPager raises values below 1 to 1.
		viewPager.setOffscreenPageLimit(fragments.size() - 1);
		viewPager.setAdapter(this);
	}

	@Override
	public Fragment getItem(int position) {
		// Returns the stored instance rather than a new one, and positions map straight onto list
		// indices.
		return mFragments.get(position);
	}

	@Override
	public int getCount() {
		return mFragments.size();
	}
}
