package cn.galnevan.mobile.crm.im.contact.organize.addmember;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

import cn.galnevan.mobile.crm.im.contact.group.addmember.HorizontalListViewAdapter;
import cn.galnevan.mobile.crm.im.selectlist.department.SelectDepartBean.Data.UserList;

/**
 * The strip of department members picked so far.
 */
public class DepartHorizontalListViewAdapter extends BaseAdapter {

	private final Context context;
	private List<UserList> list = new ArrayList<UserList>();

	public DepartHorizontalListViewAdapter(Context context) {
		this.context = context;
	}

	public void setData(List<UserList> data) {
		list = data == null ? new ArrayList<UserList>() : new ArrayList<UserList>(data);
		notifyDataSetChanged();
	}

	public List<UserList> getData() {
		return list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return HorizontalListViewAdapter.memberView(context, list.get(position).getDISPLAY_NAME(), null);
	}
}
