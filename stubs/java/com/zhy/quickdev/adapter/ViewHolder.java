/*
 * Stand-in for zhy's quick adapter (com.zhy.quickdev.adapter), which can't be had: one row's
 * view, inflated from its layout, with its child views looked up once by id.
 */
package com.zhy.quickdev.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class ViewHolder {

	private final SparseArray<View> views = new SparseArray<View>();
	private final View convertView;
	private final int layoutId;

	private ViewHolder(Context context, ViewGroup parent, int layoutId) {
		this.layoutId = layoutId;
		convertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
		convertView.setTag(this);
	}

	/** The holder of convertView when it was made from this layout, else a new row. */
	public static ViewHolder get(Context context, View convertView, ViewGroup parent, int layoutId) {
		if (convertView != null && convertView.getTag() instanceof ViewHolder) {
			ViewHolder holder = (ViewHolder) convertView.getTag();
			if (holder.layoutId == layoutId) {
				return holder;
			}
		}
		return new ViewHolder(context, parent, layoutId);
	}

	public View getConvertView() {
		return convertView;
	}

	public int getLayoutId() {
		return layoutId;
	}

	@SuppressWarnings("unchecked")
	public <T extends View> T getView(int viewId) {
		View view = views.get(viewId);
		if (view == null) {
			view = convertView.findViewById(viewId);
			views.put(viewId, view);
		}
		return (T) view;
	}

	public ViewHolder setText(int viewId, String text) {
		TextView tv = getView(viewId);
		tv.setText(text);
		return this;
	}

	public ViewHolder setOnClickListener(int viewId, View.OnClickListener listener) {
		getView(viewId).setOnClickListener(listener);
		return this;
	}
}
