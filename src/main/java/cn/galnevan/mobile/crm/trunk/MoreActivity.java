/*
 * Shows MoreFragment as the root page in main_content and hides the activity's own title bar. Back
 * closes the activity with a slide animation when the fragment back stack is empty; otherwise the
 * default handling pops the stack one level.
 */
package cn.galnevan.mobile.crm.trunk;

import android.os.Bundle;
import android.view.View;

import cn.galnevan.mobile.crm.common.control.MoreFragment;

import zb.s20151026132644538.R;

/**
 * 更多（设置）页：标题栏右侧的更多按钮打开，显示 MoreFragment；它的下一级页面（子账号、样式、关于）
 * 经 navigateTo 进入本页的 main_content / content，后退逐级返回，回到 MoreFragment 后再后退关闭本页。
 */
public class MoreActivity extends ActivityInTab {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// MoreFragment 和它的下一级页面都带有自己的标题栏
		findViewById(R.id.rl_bottom_title).setVisibility(View.GONE);
		MoreFragment moreFragment = new MoreFragment();
		setContextFragment(moreFragment);
		// The root is added without addToBackStack, so the back-stack count is 0 while it is the
		// page on screen.
		getSupportFragmentManager().beginTransaction().add(R.id.main_content, moreFragment).commit();
		backFragments.add(moreFragment);
	}

	@Override
	public void onBackPressed() {
		if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
			finish();
			// overridePendingTransition comes right after finish() so the animation applies to
			// this exit.
			overridePendingTransition(R.anim.fragment_slide_left_enter, R.anim.fragment_slide_right_exit);
		} else {
			super.onBackPressed();
		}
	}
}
