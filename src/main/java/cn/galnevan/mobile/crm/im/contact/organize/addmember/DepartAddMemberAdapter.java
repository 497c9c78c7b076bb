/*
 * Builds each member row in code: a name that takes the spare width and a check box on the right
 * that mirrors the member's selected flag. Department rows come unchanged from
 * SelectDepartListAdapter. setUserId should be called with the current user's id before rows are
 * drawn, because the row whose USER_ID matches it is forced ticked and disabled.
 */
package cn.galnevan.mobile.crm.im.contact.organize.addmember;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import cn.galnevan.mobile.crm.im.selectlist.department.SelectDepartBean.Data.UserList;
import cn.galnevan.mobile.crm.im.selectlist.department.SelectDepartListAdapter;

/**
 * Departments and their members with a check box per member (ticked = picked). The current
 * user's own row is ticked and cannot be changed.
 */
public class DepartAddMemberAdapter extends SelectDepartListAdapter {

	/**
	 * Defaults to 0, so until setUserId runs, a member whose USER_ID is 0 is treated as the
	 * current user.
	 */
	private int userId;

	public DepartAddMemberAdapter(Context context) {
		super(context);
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		UserList user = getChild(groupPosition, childPosition);
		// A new row is built on every call and convertView is not reused, so no check state is
		// carried over from another member.
		LinearLayout row = new LinearLayout(context);
		row.setGravity(Gravity.CENTER_VERTICAL);
		ChildViewHolder holder = new ChildViewHolder();
		holder.checkBox = new CheckBox(context);
		// 勾选由整行点击切换
		holder.checkBox.setFocusable(false);
		holder.checkBox.setClickable(false);
		boolean self = user.getUSER_ID() == userId;
		// Example: with userId 7, the member with USER_ID 7 shows ticked whatever its selected
		// flag is, and every other member shows its own flag.
		holder.checkBox.setChecked(self || user.isSelected());
		holder.checkBox.setEnabled(!self);
		// Zero width with weight 1 lets the name fill the space left by the check box; the 32 dp
		// indent sets members in from department rows, which use 16 dp.
		row.addView(rowText(user.getDISPLAY_NAME(), 32), new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		row.addView(holder.checkBox);
		row.setTag(holder);
		return row;
	}

	public static class ChildViewHolder {
		public CheckBox checkBox;
	}
}
