/*
 * Builds the parent's list layout, then swaps the list for a three-column grid in the same place.
 * The grid reuses the list's adapter, its layout parameters and this fragment as click handler, so
 * items and clicks behave as in the list.
 */
package cn.galnevan.mobile.crm.trunk;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;

import zb.s20151026132644538.R;

/**
 * 九宫格（sodoku）布局的分组：与 MobileOATypeListFragment 相同的各项（参数、标题栏、点击分组进入下一级、
 * 点击模块打开模块），排成三列的网格
 */
public class MobileOATypeSquaredFragment extends MobileOATypeListFragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = super.onCreateView(inflater, container, savedInstanceState);
		ListView list = (ListView) view.findViewById(R.id.lv_list_menu);
		GridView grid = new GridView(getActivity());
		// The grid has its own id, so once the swap is done, a lookup of lv_list_menu finds
		// nothing.
		grid.setId(R.id.gv_squared_menu);
		grid.setNumColumns(3);
		grid.setAdapter(list.getAdapter());
		grid.setOnItemClickListener(this);
		ViewGroup parent = (ViewGroup) list.getParent();
		int index = parent.indexOfChild(list);
		// The list is removed before the grid is added at the same index, which keeps the original
		// order among its siblings.
		parent.removeViewAt(index);
		parent.addView(grid, index, list.getLayoutParams());
		return view;
	}
}
