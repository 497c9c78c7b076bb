/*
 * Binds each NotifyInfo row of a group notification list to its item view. setHolderContent
 * converts the item through GroupNotifyInfoCover; setContentDisplay then decides which view pair
 * shows the group and which shows the user, and fills the texts. setButtonDisplay shows or hides
 * the action button from the item's notify status. The adapter passes itself to the base class as
 * its own listener. getListenerView and getListenerId expose the button, and onClick forwards a
 * tap on it to the caller's agree listener with the item and its position. initAdapterView fills
 * the holder fields that all the display methods read.
 */
package cn.galnevan.mobile.crm.im.contact.group.notify;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.galnevan.mobile.crm.im.base.ArrowIMBaseAdapter;
import cn.galnevan.mobile.crm.im.base.ViewHolder;
import cn.galnevan.mobile.crm.im.support.circleview.CircleImageView;
import cn.galnevan.mobile.crm.utils.StringUtils;

import com.clcong.arrow.core.buf.db.bean.NotifyInfo;

import zb.s20151026132644538.R;

public class GroupNotifyListAdapter extends ArrowIMBaseAdapter<NotifyInfo>
        implements ArrowIMBaseAdapter.IBaseAdapterListener {

    /**
     * Optional. While it is null, button taps do nothing.
     */
    private IOnGroupNotifyListAgreeListener onGroupNotifyListAgreeListener;

    int operateCode = -1;

    public GroupNotifyListAdapter(Context context) {
        super(context);
        // This class supplies the listener view and id and handles onClick itself, so it registers
        // itself as the base adapter's listener.
        super.setAdapterListener(this);
    }

    @Override
    protected int getContentViewResource() {
        return R.layout.g_group_notify_item;
    }

    public interface IOnGroupNotifyListAgreeListener {

        /**
         * Called with the row's holder, item and position when its button is tapped. The
         * implementation decides what agreeing does and can update the holder directly.
         */
        void setGroupNotifyAgreeDisplay(GroupNotifyHolder holder, NotifyInfo info, int position);
    }

    public void setOnGroupNotifyListAgreeListener(IOnGroupNotifyListAgreeListener onGroupNotifyListAgreeListener) {
        this.onGroupNotifyListAgreeListener = onGroupNotifyListAgreeListener;
    }

    /**
     * When isUserAddRequest is false, the group is the main subject: the group goes in Icon and
     * name, the user goes in small_Icon1 and text1, and the second pair is hidden. When it is
     * true, the roles swap and small_Icon2 and text2 hold the group. Both branches set all four
     * visibilities, so no view keeps a visibility left over from an earlier bind.
     */
    private void setContentDisplay(GroupNotifyHolder holder, NotifyInfo info) {
        GroupNotifyInfoCover cover = new GroupNotifyInfoCover();
        GroupNotifyNode g = cover.getGroupNotifyData(info);

        ImageView groupIcon;
        ImageView userIcon;
        TextView groupName;
        TextView userName;

        if (!g.isUserAddRequest()) {
            groupIcon = holder.Icon;
            userIcon = holder.small_Icon1;

            groupName = holder.name;
            userName = holder.text1;

            holder.text2.setVisibility(View.GONE);
            holder.small_Icon2.setVisibility(View.GONE);

            holder.text1.setVisibility(View.VISIBLE);
            holder.small_Icon1.setVisibility(View.VISIBLE);

        } else {
            groupIcon = holder.small_Icon2;
            userIcon = holder.Icon;

            groupName = holder.text2;
            userName = holder.name;

            holder.text1.setVisibility(View.GONE);
            holder.small_Icon1.setVisibility(View.GONE);

            holder.text2.setVisibility(View.VISIBLE);
            holder.small_Icon2.setVisibility(View.VISIBLE);
        }

        super.setImageViewContent(groupIcon, g.getGroupIcon(), false);
        super.setImageViewContent(userIcon, g.getUserIcon(), true);
        groupName.setText(g.getGroupName());
        userName.setText(g.getUserName());

        holder.action.setText(g.getAction());
        holder.des_tv.setText(g.getNote());

        holder.notify_time_tv.setText(g.getTime());

        // false:notify true:request
        boolean isRequest = g.isRequest();
        // Labels the row "请求" (request) for requests and "通知" (notice) otherwise.
        holder.notify_type_tv.setText(isRequest ? "请求" : "通知");
        holder.top_layout.setBackgroundResource(R.drawable.notify_list_notice_top);

        // Hides the whole description block when the note is empty, which always happens for
        // member removal and group dissolution.
        setDesDisplay(holder, g.getNote());

        setButtonDisplay(holder, info, g.isRequest());
    }

    /**
     * Notices never show the button. For requests, only WAITING leaves it enabled, labelled
     * "Agree". AGREE, DISAGREE and IGONE show a disabled button with the final outcome, and any
     * other status hides it.
     */
    private void setButtonDisplay(GroupNotifyHolder holder, NotifyInfo info, boolean isRequest) {
        if (!isRequest) {
            holder.button.setVisibility(View.GONE);
        } else {
            switch (info.getNotifyStatus()) {
                case AGREE:
                    holder.button.setVisibility(View.VISIBLE);
                    holder.button.setEnabled(false);
                    holder.button.setText("已同意");
                    break;

                case DISAGREE:
                    holder.button.setVisibility(View.VISIBLE);
                    holder.button.setEnabled(false);
                    holder.button.setText("已拒绝");
                    break;

                case IGONE:
                    holder.button.setVisibility(View.VISIBLE);
                    holder.button.setEnabled(false);
                    holder.button.setText("已忽略");
                    break;

                case WAITING:
                    holder.button.setVisibility(View.VISIBLE);
                    holder.button.setEnabled(true);
                    holder.button.setText("同意");
                    break;
                default:
                    holder.button.setVisibility(View.GONE);
                    break;
            }
        }
    }

    /**
     * When the note is empty, only the layout is hidden and des_tv keeps the text set earlier.
     */
    private void setDesDisplay(GroupNotifyHolder holder, String des) {
        if (StringUtils.isEmpty(des)) {
            holder.des_layout.setVisibility(View.GONE);
        } else {
            holder.des_layout.setVisibility(View.VISIBLE);
            holder.des_tv.setText(des);
        }
    }

    /**
     * Fields are assigned in initAdapterView from the item layout. Only the button is protected;
     * the others are private to the adapter.
     */
    protected class GroupNotifyHolder extends ViewHolder {
        private TextView notify_type_tv;
        private TextView notify_time_tv;
        private RelativeLayout top_layout;
        private TextView action;
        private TextView name;
        private TextView text1;
        private TextView text2;
        private TextView des_tv;
        private LinearLayout des_layout;

        private CircleImageView Icon;
        private CircleImageView small_Icon1;
        private CircleImageView small_Icon2;

        protected Button button;
    }

    @Override
    protected void initAdapterView(ViewHolder viewHolder, View convertView) {
        // The cast relies on the holder being the GroupNotifyHolder returned by getViewHolder.
        GroupNotifyHolder holder = (GroupNotifyHolder) viewHolder;

        holder.notify_type_tv = (TextView) convertView
                .findViewById(R.id.notify_type_tv);

        holder.notify_time_tv = (TextView) convertView
                .findViewById(R.id.notify_time_tv);

        holder.top_layout = (RelativeLayout) convertView
                .findViewById(R.id.top_layout);

        holder.action = (TextView) convertView.findViewById(R.id.action);
        holder.name = (TextView) convertView.findViewById(R.id.name);
        holder.text1 = (TextView) convertView.findViewById(R.id.text1);
        holder.text2 = (TextView) convertView.findViewById(R.id.text2);

        holder.des_tv = (TextView) convertView.findViewById(R.id.des_tv);
        holder.des_layout = (LinearLayout) convertView
                .findViewById(R.id.des_layout);
        holder.Icon = (CircleImageView) convertView.findViewById(R.id.Icon);
        holder.small_Icon1 = (CircleImageView) convertView
                .findViewById(R.id.small_Icon1);
        holder.small_Icon2 = (CircleImageView) convertView
                .findViewById(R.id.small_Icon2);
        holder.button = (Button) convertView.findViewById(R.id.button);
    }

    @Override
    protected ViewHolder getViewHolder() {
        return new GroupNotifyHolder();
    }

    @Override
    protected void setHolderContent(ViewHolder viewHolder, int position) {
        GroupNotifyHolder holder = (GroupNotifyHolder) viewHolder;
        // list is the base class's item list, and position indexes it directly.
        this.setContentDisplay(holder, super.list.get(position));
    }

    @Override
    public void onClick(View v, ViewHolder viewHolder, int position) {
        GroupNotifyHolder holder = (GroupNotifyHolder) viewHolder;
        // Only the button's id is handled; taps on other views fall through and are ignored.
        switch (v.getId()) {
            case R.id.button:
                if (onGroupNotifyListAgreeListener != null) {
                    // The item is looked up again by position when the tap happens, not when the
                    // row was bound.
                    onGroupNotifyListAgreeListener.setGroupNotifyAgreeDisplay(holder, super.list.get(position), position);
                }
                break;

            default:
                break;
        }
    }

    @Override
    public int getListenerId(ViewHolder viewHolder) {
        GroupNotifyHolder holder = (GroupNotifyHolder) viewHolder;
        // Returns the id of the same button that getListenerView returns, so the view and id
        // registered together always match and onClick's R.id.button case is reached.
        return holder.button.getId();
    }

    @Override
    public View getListenerView(ViewHolder viewHolder) {
        GroupNotifyHolder holder = (GroupNotifyHolder) viewHolder;
        return holder.button;
    }

}
