/*
 * Serves a prepared list of fragments to the main pager, one page per list element; no fragments
 * are created here.
 */
package com.garvono.mywanzhuan.ui.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

/**
 * 主页各标签页的适配器
 */
public class MainFragmentPagerAdapter extends FragmentPagerAdapter {
	private ArrayList<Fragment> fragments;

	public MainFragmentPagerAdapter(FragmentManager fm, ArrayList<Fragment> fragments) {
		super(fm);
		this.fragments = fragments;
	}

	@Override
	public Fragment getItem(int position) {
		// The list must keep its order; position 0 maps to element 0.
		return fragments.get(position);
	}

	@Override
	public int getCount() {
		return fragments.size();
	}
}
