/*
 * List adapter for the add-member screen. It shows each friend's avatar, name and checkbox, and a
 * letter header over the first friend of each initial. It also acts as a SectionIndexer so the
 * side bar can jump to a letter. Checkbox state is kept in selectedArray, keyed by row position,
 * which the activity writes when a row is tapped.
 */
package cn.galnevan.mobile.crm.im.contact.group.addmember;

import android.content.Context;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.CheckBox;
import android.widget.SectionIndexer;
import android.widget.TextView;

import cn.galnevan.mobile.crm.im.base.ArrowIMBaseAdapter;
import cn.galnevan.mobile.crm.im.base.ViewHolder;
import cn.galnevan.mobile.crm.im.support.circleview.CircleImageView;

import java.util.List;
import java.util.Locale;

import zb.s20151026132644538.R;

public class GroupAddMemberAdapter extends ArrowIMBaseAdapter<GroupAddMemberBean.ItemGroupAddMemberBean> implements SectionIndexer {

    /**
     * Maps row position to checked flag. It is created only on the first non-empty setData, with
     * one false entry per item, and later calls keep it.
     */
    public SparseBooleanArray selectedArray;

    public GroupAddMemberAdapter(Context context) {
        super(context);
    }

    /**
     * An empty list is ignored, so the adapter keeps its old rows and no refresh happens.
     */
    public void setData(List<GroupAddMemberBean.ItemGroupAddMemberBean> l) {
        if (l.size() > 0) {
            this.list.clear();
            this.list.addAll(l);

            if (selectedArray == null) {
                selectedArray = new SparseBooleanArray();
                int len = list.size();
                for (int i = 0; i < len; i++) {
                    selectedArray.put(i, false);
                }
            }

            notifyDataSetChanged();
        }
    }

    @Override
    public int getPositionForSection(int section) {
        for (int i = 0; i < getCount(); i++) {
            String sortStr = list.get(i).getInitial();
            // Finds the first row whose uppercased initial equals the given char. For example,
            // section 'B' returns the index of the first friend whose initial starts with B, or -1
            // if there is none.
            char firstChar = sortStr.toUpperCase(Locale.getDefault()).charAt(0);
            if (firstChar == section) {
                return i;
            }
        }

        return -1;
    }

    @Override
    public int getSectionForPosition(int position) {

        // Returns the raw first char of the initial as the section, without uppercasing it.
        return list.get(position).getInitial().charAt(0);
    }

    @Override
    public Object[] getSections() {
        return null;
    }

    @Override
    protected int getContentViewResource() {
        return R.layout.g_group_add_member_item;
    }

    @Override
    protected void initAdapterView(ViewHolder viewHolder, View convertView) {
        AddMemberHolder holder = (AddMemberHolder) viewHolder;
        holder.head_img = (CircleImageView) convertView.findViewById(R.id.head_add_member);
        holder.checkBox = (CheckBox) convertView.findViewById(R.id.checkBox_add_member);
        holder.catalog = (TextView) convertView.findViewById(R.id.catalog_add_member);
        holder.name = (TextView) convertView.findViewById(R.id.name_add_member);
    }

    @Override
    protected ViewHolder getViewHolder() {
        return new AddMemberHolder();
    }

    @Override
    protected void setHolderContent(ViewHolder viewHolder, int position) {
        AddMemberHolder holder = (AddMemberHolder) viewHolder;
        if (list != null) {
            GroupAddMemberBean.ItemGroupAddMemberBean contact = list.get(position);
            // The header letter shows only on a row that is the first one found for its initial's
            // char, so items sorted by initial get one header per letter.
            if (contact != null) {
                // 根据position获取分类的首字母的char ascii值
                int section = getSectionForPosition(position);

                // 如果当前位置等于该分类首字母的Char的位置，则认为是第一次出现
                if (position == getPositionForSection(section)) {
                    holder.catalog.setVisibility(View.VISIBLE);
                    holder.catalog.setText(contact.getInitial());
                } else {
                    holder.catalog.setVisibility(View.GONE);
                }

                super.setImageViewContent(holder.head_img, contact.getUserIcon(), true);

                holder.name.setText(contact.getUserName());
                // The checkbox comes from selectedArray rather than from the item's state, so both
                // must be kept in step by the caller.
                holder.checkBox.setChecked(selectedArray.get(position));
            }
        }
    }

    protected class AddMemberHolder extends ViewHolder {
        private CircleImageView head_img;
        private TextView name;
        /**
         * Left protected so the activity can read and set the checkbox through the row view's tag.
         */
        protected CheckBox checkBox;
        private TextView catalog;
    }
}
