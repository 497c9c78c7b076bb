/*
 * Stand-in for zhy's quick adapter (com.zhy.quickdev.adapter), which can't be had: tells a
 * MultiItemCommonAdapter each row's layout and view type.
 */
package com.zhy.quickdev.adapter;

public interface MultiItemTypeSupport<T> {

	int getLayoutId(int position, T t);

	int getViewTypeCount();

	int getItemViewType(int position, T t);
}
