/*
 * Reuses the about page built by AboutFragment, hides its bottom title bar and puts the title in
 * the hosting activity's title bar instead. The hosting activity must be an ActivityInTab, or the
 * cast fails.
 */
package cn.galnevan.mobile.crm.mine;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.galnevan.mobile.crm.common.control.AboutFragment;
import cn.galnevan.mobile.crm.trunk.ActivityInTab;

/**
 * 个人中心的关于（在 ANewActivity 中打开）：同 AboutFragment，标题和返回用所在页面的标题栏
 */
public class MineAboutFragment extends AboutFragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = super.onCreateView(inflater, container, savedInstanceState);
		rl_bottom_title.setVisibility(View.GONE);
		((ActivityInTab) getActivity()).setTitle("关于我们");
		return v;
	}
}
