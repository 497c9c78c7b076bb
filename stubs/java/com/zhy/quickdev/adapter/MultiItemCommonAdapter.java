/*
 * Stand-in for zhy's quick adapter (com.zhy.quickdev.adapter), which can't be had: a list adapter
 * whose rows have several layouts; the MultiItemTypeSupport picks each row's layout and view
 * type, and convert binds the row.
 */
package com.zhy.quickdev.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

public abstract class MultiItemCommonAdapter<T> extends BaseAdapter {

	protected Context mContext;
	protected List<T> mDatas;
	protected MultiItemTypeSupport<T> mMultiItemTypeSupport;

	public MultiItemCommonAdapter(Context context, List<T> datas, MultiItemTypeSupport<T> multiItemTypeSupport) {
		mContext = context;
		mDatas = datas;
		mMultiItemTypeSupport = multiItemTypeSupport;
	}

	@Override
	public int getCount() {
		return mDatas == null ? 0 : mDatas.size();
	}

	@Override
	public T getItem(int position) {
		return mDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		return mMultiItemTypeSupport.getViewTypeCount();
	}

	@Override
	public int getItemViewType(int position) {
		return mMultiItemTypeSupport.getItemViewType(position, mDatas.get(position));
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int layoutId = mMultiItemTypeSupport.getLayoutId(position, getItem(position));
		ViewHolder holder = ViewHolder.get(mContext, convertView, parent, layoutId);
		convert(holder, getItem(position));
		return holder.getConvertView();
	}

	public abstract void convert(ViewHolder holder, T t);
}
