/*
 * Binds service-notification beans to chat_notifation_item rows, showing each row's title, a
 * formatted time and its content. The base adapter calls getViewHolder to get a NotifationHolder
 * and initAdapterView to look up its three TextViews. It then calls setHolderContent with a
 * position into the inherited list. Times from today show only the time of day; other times show
 * the full formatted value.
 */
package cn.galnevan.mobile.crm.im.chat.notification;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import cn.galnevan.mobile.crm.im.base.ArrowIMBaseAdapter;
import cn.galnevan.mobile.crm.im.base.ViewHolder;
import cn.galnevan.mobile.crm.im.bean.NotifationChatBean;
import cn.galnevan.mobile.crm.utils.DateUtil;

import zb.s20151026132644538.R;

/**
 * 服务通知adapter
 */
public class ArrowNotificationAdapter extends ArrowIMBaseAdapter<NotifationChatBean> {


    public ArrowNotificationAdapter(Context CTX) {
        super(CTX);
    }
    @Override
    protected int getContentViewResource() {
        return R.layout.chat_notifation_item;
    }

    @Override
    protected ViewHolder getViewHolder() {
        return new NotifationHolder();
    }

    /**
     * Caches the row's TextViews; setHolderContent and initAdapterView both cast to this type, so
     * getViewHolder must return it.
     */
    private class NotifationHolder extends ViewHolder {
        private TextView title;
        private TextView time;
        private TextView content;
    }

    @Override
    protected void setHolderContent(ViewHolder holder, int position) {
        NotifationHolder notifationHolder = (NotifationHolder) holder;

        NotifationChatBean chatBean = list.get(position);

        notifationHolder.title.setText(chatBean.getTitle());
        String showTime =  operateTime(chatBean.getMillis());
        notifationHolder.time.setText(showTime);
        notifationHolder.content.setText(chatBean.getContent());
    }

    @Override
    protected void initAdapterView(ViewHolder holder, View view) {
        NotifationHolder notifationHolder = (NotifationHolder) holder;
        notifationHolder.title = (TextView) view.findViewById(R.id.title);
        notifationHolder.time = (TextView) view.findViewById(R.id.time);
        notifationHolder.content = (TextView) view.findViewById(R.id.content);
    }

    /**
     * A non-positive millis value yields an empty string. Otherwise the time is formatted by
     * DateUtil.getAllDate and compared with the current time in the same format. If both read
     * "<date> <time>" and the date parts match, only the last space-separated token, the time, is
     * returned.
     */
    private String operateTime(long time) {
        String showTime = "";
        if (time <= 0) {
            showTime = "";
        } else {
            showTime = DateUtil.getAllDate(time);
            String currentTime = DateUtil.getAllDate(System.currentTimeMillis());
            if (showTime.contains(" ") && currentTime.contains(" ")) {
                String[] createTimeArr = showTime.split(" ");
                String[] currentTimeArr = currentTime.split(" ");
                // Requiring more than one token ensures a time part exists after the date.
                if (createTimeArr.length > 1 && currentTimeArr.length > 0) {
                    String createDate = createTimeArr[0];
                    String currentDate = currentTimeArr[0];
                    if (createDate.equals(currentDate)) {
                        showTime = String.valueOf(createTimeArr[createTimeArr.length - 1]);
                    }
                }
            }
        }
        return showTime;
    }
}
