package cn.galnevan.mobile.crm.im.contact.group.addmember;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import cn.galnevan.mobile.crm.im.contact.group.addmember.GroupAddMemberBean.ItemGroupAddMemberBean;
import cn.galnevan.mobile.crm.im.support.circleview.CircleImageView;

/**
 * The strip of picked members: avatar and name of each.
 */
public class HorizontalListViewAdapter extends BaseAdapter {

	private final Context context;
	private List<ItemGroupAddMemberBean> list = new ArrayList<ItemGroupAddMemberBean>();

	public HorizontalListViewAdapter(Context context) {
		this.context = context;
	}

	public void setData(List<ItemGroupAddMemberBean> data) {
		list = data == null ? new ArrayList<ItemGroupAddMemberBean>() : new ArrayList<ItemGroupAddMemberBean>(data);
		notifyDataSetChanged();
	}

	public List<ItemGroupAddMemberBean> getData() {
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
		ItemGroupAddMemberBean bean = list.get(position);
		return memberView(context, bean.getUserName(), bean.getUserIcon());
	}

	/** 头像在上、名字在下的一项（部门选人的横向列表也用它） */
	public static View memberView(Context context, String name, String icon) {
		float density = context.getResources().getDisplayMetrics().density;
		LinearLayout item = new LinearLayout(context);
		item.setOrientation(LinearLayout.VERTICAL);
		item.setGravity(Gravity.CENTER_HORIZONTAL);
		int pad = (int) (6 * density);
		item.setPadding(pad, pad, pad, pad);
		CircleImageView avatar = new CircleImageView(context);
		avatar.setUseDefaultStyle(true);
		item.addView(avatar, new LinearLayout.LayoutParams((int) (40 * density), (int) (40 * density)));
		if (!TextUtils.isEmpty(icon) && ImageLoader.getInstance().isInited()) {
			ImageLoader.getInstance().displayImage(icon, avatar);
		}
		TextView tv = new TextView(context);
		tv.setText(name);
		tv.setSingleLine(true);
		tv.setTextSize(12);
		item.addView(tv);
		return item;
	}
}
