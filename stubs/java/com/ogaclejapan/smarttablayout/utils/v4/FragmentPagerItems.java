/*
 * Stand-in for SmartTabLayout's utils (com.ogaclejapan.smarttablayout), which can't be had: the
 * pages of a FragmentPagerItemAdapter, each a title, a Fragment class and its arguments.
 */
package com.ogaclejapan.smarttablayout.utils.v4;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import java.util.ArrayList;

public class FragmentPagerItems extends ArrayList<FragmentPagerItems.Item> {

	private final Context context;

	public FragmentPagerItems(Context context) {
		this.context = context;
	}

	public Context getContext() {
		return context;
	}

	public static Creator with(Context context) {
		return new Creator(context);
	}

	/** One page. */
	public static class Item {

		public final CharSequence title;
		public final String className;
		public final Bundle args;

		Item(CharSequence title, String className, Bundle args) {
			this.title = title;
			this.className = className;
			this.args = args;
		}
	}

	public static class Creator {

		private final FragmentPagerItems items;

		public Creator(Context context) {
			items = new FragmentPagerItems(context);
		}

		public Creator add(CharSequence title, Class<? extends Fragment> clazz, Bundle args) {
			items.add(new Item(title, clazz.getName(), args));
			return this;
		}

		public FragmentPagerItems create() {
			return items;
		}
	}
}
