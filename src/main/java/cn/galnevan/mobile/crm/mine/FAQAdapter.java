/*
 * Adapts a list of question entries for an expandable list. Each entry is a group whose row shows
 * its number and question, and each group has exactly one child, the entry's answer. Both row
 * kinds get a plain TextView from text(), which sets the padding, and then the group or child
 * method sets the font, colour and text. Ids are positions and are declared unstable.
 */
package cn.galnevan.mobile.crm.mine;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import java.util.List;

import cn.galnevan.mobile.crm.common.model.GroupOfFAQEntity;

/**
 * FAQ list: each question is a group; opening it shows its answer as the one child.
 */
public class FAQAdapter extends BaseExpandableListAdapter {

	private final Context context;
	private final List<GroupOfFAQEntity> list;

	public FAQAdapter(Context context, List<GroupOfFAQEntity> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getGroupCount() {
		return list.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Always one child, so opening any group shows just its answer.
		return 1;
	}

	@Override
	public GroupOfFAQEntity getGroup(int groupPosition) {
		return list.get(groupPosition);
	}

	@Override
	public String getChild(int groupPosition, int childPosition) {
		return list.get(groupPosition).answer;
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	/**
	 * convertView is reused only when it is already a TextView. Padding is given in dp and
	 * converted with the screen density: at density 2.0, 16dp becomes 32px on the left and 12dp
	 * becomes 24px above and below.
	 */
	private TextView text(View convertView, int paddingLeftDp) {
		TextView tv = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
		float density = context.getResources().getDisplayMetrics().density;
		tv.setPadding((int) (paddingLeftDp * density), (int) (12 * density), (int) (16 * density), (int) (12 * density));
		return tv;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		TextView tv = text(convertView, 16);
		tv.setTypeface(Typeface.DEFAULT_BOLD);
		tv.setTextColor(0xFF333333);
		// Numbering is one-based, so position 0 shows as "1. " followed by the question.
		tv.setText((groupPosition + 1) + ". " + list.get(groupPosition).question);
		return tv;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		// Answers are indented further (28dp) than questions (16dp), so they read as nested.
		TextView tv = text(convertView, 28);
		tv.setTypeface(Typeface.DEFAULT);
		tv.setTextColor(0xFF666666);
		tv.setText(getChild(groupPosition, childPosition));
		return tv;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Answers cannot be selected, so tapping one does nothing.
		return false;
	}
}
