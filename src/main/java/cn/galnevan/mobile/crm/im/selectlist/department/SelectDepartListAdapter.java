/*
 * Expandable list of departments. groupData holds the departments and childData holds each
 * department's people, matched by index, so callers must build childData in the same order as
 * groupData. Each setter swaps in the given list, replaces null with an empty list and notifies
 * the view. Rows are built in code on every call through rowText: bold with a 16 dp indent for
 * departments, plain with 32 dp for people. Subclasses reuse context, both lists and rowText.
 */
package cn.galnevan.mobile.crm.im.selectlist.department;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import cn.galnevan.mobile.crm.im.selectlist.department.SelectDepartBean.Data.OrgList;
import cn.galnevan.mobile.crm.im.selectlist.department.SelectDepartBean.Data.UserList;

/**
 * Departments as groups, their members as children (child list i belongs to department i).
 */
public class SelectDepartListAdapter extends BaseExpandableListAdapter {

	protected final Context context;
	protected List<OrgList> groupData = new ArrayList<OrgList>();
	protected List<List<UserList>> childData = new ArrayList<List<UserList>>();

	public SelectDepartListAdapter(Context context) {
		this.context = context;
	}

	public void setGroupData(ArrayList<OrgList> groupData) {
		// The caller's list is kept by reference, so later changes the caller makes show after the
		// next notify.
		this.groupData = groupData == null ? new ArrayList<OrgList>() : groupData;
		notifyDataSetChanged();
	}

	public void setChildData(ArrayList<List<UserList>> childData) {
		this.childData = childData == null ? new ArrayList<List<UserList>>() : childData;
		notifyDataSetChanged();
	}

	@Override
	public int getGroupCount() {
		return groupData.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Example: with 3 departments but 2 child lists, position 2 reports 0 children instead of
		// failing.
		return groupPosition < childData.size() ? childData.get(groupPosition).size() : 0;
	}

	@Override
	public OrgList getGroup(int groupPosition) {
		return groupData.get(groupPosition);
	}

	@Override
	public UserList getChild(int groupPosition, int childPosition) {
		// No bounds guard here, unlike getChildrenCount; positions come from the counts reported
		// above.
		return childData.get(groupPosition).get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		// Positions serve as ids, and with hasStableIds false the view does not rely on them
		// across data changes.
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

	protected TextView rowText(String text, int paddingLeftDp) {
		float density = context.getResources().getDisplayMetrics().density;
		TextView tv = new TextView(context);
		// Converts dp to pixels; e.g. at density 2.0, 32 dp left gives 64 px, and 12 dp gives 24
		// px on the other sides.
		tv.setPadding((int) (paddingLeftDp * density), (int) (12 * density), (int) (12 * density), (int) (12 * density));
		// Opaque dark grey in ARGB.
		tv.setTextColor(0xFF333333);
		tv.setText(text);
		return tv;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		// convertView is not reused; a new row is made on every call.
		TextView tv = rowText(getGroup(groupPosition).getDEPT_NAME(), 16);
		tv.setTypeface(Typeface.DEFAULT_BOLD);
		return tv;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		return rowText(getChild(groupPosition, childPosition).getDISPLAY_NAME(), 32);
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Child rows must stay selectable: DepartAddMemberAdapter turns off clicks on its check
		// box so that a click on the whole row toggles it.
		return true;
	}
}
