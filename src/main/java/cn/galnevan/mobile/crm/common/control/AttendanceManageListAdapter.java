/*
 * Adapts a list of table rows for a ListView and builds each row view in code rather than from a
 * layout. setListData swaps the data and setListCheckShow toggles edit mode; both redraw, and
 * getView then reads the shared list and mode flag for each visible row. A recycled row keeps its
 * check box and text column through a holder stored as the view's tag. The text column is rebuilt
 * from scratch on every bind.
 */
package cn.galnevan.mobile.crm.common.control;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import cn.galnevan.mobile.crm.common.model.SinopecApproveDetailEntry.SinopecTD;
import cn.galnevan.mobile.crm.common.model.SinopecApproveDetailEntry.SinopecTR;

/**
 * Rows of the attendance list: each row shows the texts of its cells (the first one as its
 * title) and, in edit mode, a check box that mirrors the row's checked flag.
 */
public class AttendanceManageListAdapter extends BaseAdapter {

	private final Context context;
	private List<SinopecTR> list;
	private boolean listCheckShow;

	public AttendanceManageListAdapter(Context context, List<SinopecTR> list) {
		this.context = context;
		// A null list becomes an empty one, so getCount and getView never need a null test.
		this.list = list == null ? new ArrayList<SinopecTR>() : list;
	}

	public void setListData(List<SinopecTR> list) {
		this.list = list == null ? new ArrayList<SinopecTR>() : list;
		notifyDataSetChanged();
	}

	/** 编辑模式：显示勾选框 */
	public void setListCheckShow(boolean show) {
		this.listCheckShow = show;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public SinopecTR getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			LinearLayout row = new LinearLayout(context);
			row.setGravity(Gravity.CENTER_VERTICAL);
			// Converts 10 dp to pixels; at density 2.0 each side gets 20 px of padding.
			int pad = (int) (10 * context.getResources().getDisplayMetrics().density);
			row.setPadding(pad, pad, pad, pad);
			holder = new ViewHolder();
			holder.cb = new CheckBox(context);
			// 勾选由整行点击切换
			holder.cb.setFocusable(false);
			holder.cb.setClickable(false);
			row.addView(holder.cb);
			holder.texts = new LinearLayout(context);
			holder.texts.setOrientation(LinearLayout.VERTICAL);
			// Zero width with weight 1 lets the text column take all the width left after the
			// check box.
			row.addView(holder.texts, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
			row.setTag(holder);
			convertView = row;
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		SinopecTR tr = list.get(position);
		holder.cb.setVisibility(listCheckShow ? View.VISIBLE : View.GONE);
		// The box is set even while hidden, so it already shows the right state when edit mode
		// turns on.
		holder.cb.setChecked(tr.checked);
		// A recycled view still holds the texts of the row it showed before, so they are cleared
		// first.
		holder.texts.removeAllViews();
		for (SinopecTD td : tr.tds) {
			// Empty cells are skipped, so the first non-empty cell becomes the bold title; with an
			// empty tds[0], tds[1] is bold.
			if (TextUtils.isEmpty(td.content)) {
				continue;
			}
			TextView tv = new TextView(context);
			tv.setText(td.content);
			tv.setTextColor(0xFF333333);
			if (holder.texts.getChildCount() == 0) {
				tv.setTypeface(Typeface.DEFAULT_BOLD);
			}
			holder.texts.addView(tv);
		}
		return convertView;
	}

	public static class ViewHolder {
		public CheckBox cb;
		LinearLayout texts;
	}
}
