/*
 * Stand-in for SmartTabLayout's utils (com.ogaclejapan.smarttablayout), which can't be had: a
 * pager adapter whose pages are the FragmentPagerItems, each Fragment made from its class and
 * arguments, titled with its title.
 */
package com.ogaclejapan.smarttablayout.utils.v4;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

public class FragmentPagerItemAdapter extends FragmentPagerAdapter {

	private final FragmentPagerItems pages;

	public FragmentPagerItemAdapter(FragmentManager fm, FragmentPagerItems pages) {
		super(fm);
		this.pages = pages;
	}

	@Override
	public int getCount() {
		return pages.size();
	}

	@Override
	public Fragment getItem(int position) {
		FragmentPagerItems.Item item = pages.get(position);
		return Fragment.instantiate(pages.getContext(), item.className, item.args);
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return pages.get(position).title;
	}
}
