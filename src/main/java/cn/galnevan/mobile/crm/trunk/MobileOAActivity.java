/*
 * Reads a menu entry, its page index and a back flag from the launching intent, and shows the
 * entry's page as the root fragment in main_content. The title bar's left button is wired to the
 * normal back handling. showEntry turns the entry into a title and a fragment, and showRoot
 * attaches that fragment with the shared arguments. Subclasses override showEntry to pick a
 * different fragment while keeping the same flow.
 */
package cn.galnevan.mobile.crm.trunk;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.Button;

import cn.galnevan.mobile.crm.common.model.SinopecMenuModule;

import java.io.Serializable;

import zb.s20151026132644538.R;

/**
 * 模块页（九宫格主界面点击模块打开）：显示模块 mClass 对应的页面。
 * extras：entry 菜单项，pageIndex 它在菜单中的位置，backprecious 后退的标志
 * （"sodoku"：后退关闭本页回到九宫格，由 ActivityInTab.onBackPressed 按 layoutType 处理）。
 */
public class MobileOAActivity extends ActivityInTab {

	protected int pageIndex;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		pageIndex = getIntent().getIntExtra("pageIndex", 0);
		String backprecious = getIntent().getStringExtra("backprecious");
		// layoutType on the application changes only when the extra is present; otherwise the
		// earlier value stays.
		if (backprecious != null) {
			application.layoutType = backprecious;
		}
		Button bt_left = (Button) findViewById(R.id.bt_left);
		bt_left.setVisibility(View.VISIBLE);
		bt_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		// Runs last, after pageIndex is read, because showRoot copies pageIndex into the
		// fragment's arguments.
		showEntry(getIntent().getSerializableExtra("entry"));
	}

	/**
	 * 显示菜单项：模块按 mClass 找到页面，参数 entry、pageIndex，tag "0"（标题在本页的标题栏）
	 */
	protected void showEntry(Serializable entry) {
		// The entry must be a SinopecMenuModule here; any other type fails the cast.
		SinopecMenuModule module = (SinopecMenuModule) entry;
		setTitle(module.caption);
		showRoot(findFragmentByCode(module.mClass), module);
	}

	protected void showRoot(Fragment fragment, Serializable entry) {
		Bundle bundle = new Bundle();
		bundle.putSerializable("entry", entry);
		bundle.putInt("pageIndex", pageIndex);
		bundle.putString("tag", "0");
		fragment.setArguments(bundle);
		// 不进回退栈：回退栈空时后退按 backprecious 关闭本页
		setContextFragment(fragment);
		getSupportFragmentManager().beginTransaction().add(R.id.main_content, fragment).commit();
		backFragments.add(fragment);
	}
}
