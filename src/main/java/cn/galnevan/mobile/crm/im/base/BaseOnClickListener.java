package cn.galnevan.mobile.crm.im.base;

import android.view.View;

/**
 * Click listener of one adapter row: hands the click to the adapter's listener together with
 * the row's holder and position.
 */
public class BaseOnClickListener implements View.OnClickListener {

	private ArrowIMBaseAdapter.IBaseAdapterListener adapterListener;
	private ViewHolder viewHolder;
	private int position;

	public void setAdapterListener(ArrowIMBaseAdapter.IBaseAdapterListener adapterListener) {
		this.adapterListener = adapterListener;
	}

	public void setViewHolder(ViewHolder viewHolder) {
		this.viewHolder = viewHolder;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		if (adapterListener != null) {
			adapterListener.onClick(v, viewHolder, position);
		}
	}
}
