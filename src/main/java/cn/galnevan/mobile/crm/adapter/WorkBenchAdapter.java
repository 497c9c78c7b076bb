/*
 * Feeds a workbench grid where each entry is a plain string. The string is shown as the name and,
 * by exact match, picks one of eleven logo drawables. A "*" entry stands for the add button.
 * setListData replaces the list and the delete-mode flag together and redraws. getView sets every
 * visibility explicitly on each call, so recycled views carry no state over.
 */
package cn.galnevan.mobile.crm.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import zb.s20151026132644538.R;

public class WorkBenchAdapter extends BaseAdapter {
    private boolean isShowDelete = false;
    private Context context;
    private int mResource;
    private LayoutInflater mLayoutInflater;
    /**
     * Must not be null, since getCount and getView call it directly.
     */
    private List<String> mSelfData;

    public WorkBenchAdapter(Context context, List<String> mSelfData) {
        super();
        this.context = context;
        this.mSelfData = mSelfData;
        mResource = R.layout.works_item;
        mLayoutInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public void setListData(List<String> selfData, boolean isShowDelete) {
        this.mSelfData = selfData;
        this.isShowDelete = isShowDelete;
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mSelfData.size();
    }

    @Override
    public Object getItem(int position) {
        return mSelfData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup arg2) {
        View view = convertView;
        if (view == null) {
            // A recycled convertView is reused as is, which is why every branch below sets
            // visibility explicitly instead of relying on the layout's defaults.
            view = mLayoutInflater.inflate(mResource, null);
        }
        LinearLayout normal_item_layout = (LinearLayout) view
                .findViewById(R.id.normal_item_layout);
        ImageView add_works = (ImageView) view.findViewById(R.id.add_works);
        ImageView works_logo = (ImageView) view.findViewById(R.id.works_logo);
        ImageView delete_works_logo = (ImageView) view.findViewById(R.id.delete_works_logo);

        TextView works_name = (TextView) view.findViewById(R.id.works_name);
        TextView works_count_logo = (TextView) view
                .findViewById(R.id.works_count_logo);

        // Names matching none of the eleven cases leave the logo background untouched.
        if (mSelfData.get(position).equals("石化新闻")) {
            works_logo.setBackgroundResource(R.drawable.works_temp_logo1);
        } else if (mSelfData.get(position).equals("公文审批")) {
            works_logo.setBackgroundResource(R.drawable.works_temp_logo2);
        }
        else if (mSelfData.get(position).equals("合同审批")) {
            works_logo.setBackgroundResource(R.drawable.works_temp_logo3);
        } else if (mSelfData.get(position).equals("图表组件")) {
            works_logo.setBackgroundResource(R.drawable.works_temp_logo4);
        } else if (mSelfData.get(position).equals("通知公告")) {
            works_logo.setBackgroundResource(R.drawable.works_temp_logo5);
        } else if (mSelfData.get(position).equals("热点专题")) {
            works_logo.setBackgroundResource(R.drawable.works_temp_logo6);
        } else if (mSelfData.get(position).equals("石化手机报")) {
            works_logo.setBackgroundResource(R.drawable.works_temp_logo7);
        } else if (mSelfData.get(position).equals("工作简报")) {
            works_logo.setBackgroundResource(R.drawable.works_temp_logo8);
        } else if (mSelfData.get(position).equals("党建之窗")) {
            works_logo.setBackgroundResource(R.drawable.works_temp_logo9);
        } else if (mSelfData.get(position).equals("日程管理")) {
            works_logo.setBackgroundResource(R.drawable.works_temp_logo10);
        } else if (mSelfData.get(position).equals("会议管理")) {
            works_logo.setBackgroundResource(R.drawable.works_temp_logo11);
        }

        // The "*" placeholder hides the normal content but keeps its space (INVISIBLE, not GONE),
        // shows the add icon and clears the name.
        if (mSelfData.get(position).equals("*")) {
            normal_item_layout.setVisibility(View.INVISIBLE);
            add_works.setVisibility(View.VISIBLE);
            works_name.setText("");
        } else {
            normal_item_layout.setVisibility(View.VISIBLE);
            add_works.setVisibility(View.INVISIBLE);
            works_name.setText(mSelfData.get(position));
        }

        // Positions 0 and 1 show fixed counts of "1" and "3". Other positions hide the
        // badge.
        if (position == 0) {// 模拟设置固定条目消息数目
            works_count_logo.setVisibility(View.VISIBLE);
            works_count_logo.setText("1");
        }
        // The else-if hides the badge only from position 2 on. Position 0 keeps the visible "1"
        // set just above.
        if (position == 1) {// 模拟设置固定条目消息数目
            works_count_logo.setVisibility(View.VISIBLE);
            works_count_logo.setText("3");
        } else if (position != 0) {
            works_count_logo.setVisibility(View.GONE);
        }
        // Delete mode overrides the badge set above. For example, position 1 first gets "3" and is
        // then hidden here. The placeholder never gets a delete marker.
        if (isShowDelete) {// 删除模式
            works_count_logo.setVisibility(View.GONE);
            if (!mSelfData.get(position).equals("*")) {
                delete_works_logo.setVisibility(View.VISIBLE);
            } else {
                delete_works_logo.setVisibility(View.GONE);
            }

        } else {
            delete_works_logo.setVisibility(View.GONE);
        }
        // A one-item list never shows a badge. For example, a list holding only "*" would
        // otherwise show "1" at position 0.
        if (mSelfData.size() == 1) {
            works_count_logo.setVisibility(View.GONE);
        }
        return view;
    }
}
