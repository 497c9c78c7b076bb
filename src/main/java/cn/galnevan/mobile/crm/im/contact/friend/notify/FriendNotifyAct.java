/*
 * "New friends" screen listing friend notifications kept by NotifyManager. initView skins the
 * title bar, wires the XListView to a FriendNotifyListAdapter, registers a MessageReceiver and
 * binds the ArrowClient service; only after the bind succeeds does setData load the list. Friend
 * events, refreshData calls from other screens and deletes from the long-press dialog all reload
 * through setData. Agreeing from a row calls processNotify with an HttpListener that updates that
 * row, the stored statuses and the in-memory list. onDestroy unregisters the same receiver and
 * unbinds the service.
 */
package cn.galnevan.mobile.crm.im.contact.friend.notify;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.galnevan.mobile.crm.im.MainAct;
import cn.galnevan.mobile.crm.im.base.ArrowIMActManager;
import cn.galnevan.mobile.crm.im.base.ArrowIMBaseActivity;
import cn.galnevan.mobile.crm.im.listener.IRefreshDataListener;
import cn.galnevan.mobile.crm.im.refreshreceiver.BackReceiverUtils;
import cn.galnevan.mobile.crm.im.search.SearchAct;
import cn.galnevan.mobile.crm.im.search.SearchBean;
import cn.galnevan.mobile.crm.im.search.SearchIntent;
import cn.galnevan.mobile.crm.im.support.xlistview.XListView;
import cn.galnevan.mobile.crm.im.view.CommonListDialog;
import cn.galnevan.mobile.crm.utils.SkinUtils;
import cn.galnevan.mobile.crm.utils.ToastUtil;
import cn.lanvanix.deeper.moblie.MobileApplication;

import com.clcong.arrow.core.ArrowClient;
import com.clcong.arrow.core.ArrowIMFriendListener;
import com.clcong.arrow.core.MessageReceiver;
import com.clcong.arrow.core.ServiceNotBindException;
import com.clcong.arrow.core.buf.db.NotifyManager;
import com.clcong.arrow.core.buf.db.bean.NotifyInfo;
import com.clcong.arrow.core.buf.db.bean.NotifyStatus;
import com.clcong.arrow.core.client.ProcessListener;
import com.clcong.arrow.core.config.ArrowIMConfig;
import com.clcong.arrow.core.httprequest.ArrowHttpProcessListener;
import com.clcong.arrow.core.httprequest.result.BaseResBean;
import com.clcong.arrow.core.message.notify.friend.AddFriendsRequest;
import com.clcong.arrow.core.message.notify.friend.AddFriendsResponse;
import com.clcong.arrow.core.message.notify.friend.DeleteFriendsRequest;
import com.clcong.arrow.core.message.notify.friend.ResultOfAddFriendsRequest;
import com.clcong.arrow.core.message.notify.friend.ResultOfAddFriendsResponse;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import zb.s20151026132644538.R;

/**
 * 好友申请通知的页面
 *
 */
public class FriendNotifyAct extends ArrowIMBaseActivity implements AdapterView.OnItemClickListener,
        AdapterView.OnItemLongClickListener, ArrowIMFriendListener,
        FriendNotifyListAdapter.IOnFriendNotifyListAgreeListener, IRefreshDataListener, View.OnClickListener {

    @ViewInject(R.id.xlv)
    private XListView xlv;
    private FriendNotifyListAdapter adapter;
    /**
     * Snapshot of the notifications shown by the adapter; setData replaces it on every load, and
     * dialog positions index into it.
     */
    private List<NotifyInfo> list = new ArrayList<NotifyInfo>();

    @ViewInject(R.id.tv_title)
    private TextView tv_title;
    @ViewInject(R.id.bt_left)
    private Button bt_left;
    @ViewInject(R.id.tv_sure)
    private TextView tv_sure;
    private CommonListDialog dialog;
    /**
     * Parallel arrays for CommonListDialog: each label pairs with the id at the same index, and
     * dialogOnClickListener switches on that id.
     */
    private String[] dialogText = {"删除"};
    private int[] dialogIds = {65001};
    @ViewInject(R.id.friend_layout)
    private LinearLayout friend_layout;

    private MobileApplication application;

    /**
     * Hands the notify id to mHandler so adapter.updateButtonStatus runs on mHandler's looper
     * thread, not on whatever thread the HTTP callback used.
     */
    public void updateButton(String postion) {
        Message msg = mHandler.obtainMessage();
        Bundle b = new Bundle();
        b.putString("id", postion);
        msg.setData(b);
        mHandler.sendMessage(msg);
    }

    /**
     * Created during activity construction without an explicit Looper, so it is bound to the
     * thread that creates the activity.
     */
    Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            Bundle b = new Bundle();
            b = msg.getData();
            String id = (String) b.get("id");
            adapter.updateButtonStatus(id);
            return true;
        }
    });

    @SuppressLint("NewApi")
    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        application = (MobileApplication) CTX.getApplication();
        RelativeLayout RelativeLayoutTitle = (RelativeLayout) findViewById(R.id.rl_bottom_title);
        if (application.folderName.equals("")) {
            RelativeLayoutTitle.setBackgroundColor(Color.parseColor("#2982e7"));// 2982e7
        } else {
            Drawable bm = SkinUtils.getSkinBitmapDrawable(
                    CTX,
                    application.folderPath + File.separator
                            + "menu_status_bg.png");
            if (bm == null) {
                RelativeLayoutTitle.setBackgroundColor(Color.parseColor("#2982e7"));// 2982e7
            } else {
                RelativeLayoutTitle.setBackground(bm);
            }
        }
        tv_title.setText("新的朋友");
        bt_left.setVisibility(View.VISIBLE);
        bt_left.setOnClickListener(this);
        tv_sure.setText("添加朋友");
        tv_sure.setVisibility(View.VISIBLE);
        tv_sure.setOnClickListener(this);

        adapter = new FriendNotifyListAdapter(CTX, application.getBackColorValue());
        adapter.setFriendNotifyListAgreeListener(this);
        xlv.setPullLoadEnable(false);
        xlv.setPullRefreshEnable(false);
        xlv.setOnItemClickListener(this);
        xlv.setOnItemLongClickListener(this);
        xlv.setAdapter(adapter);

        // 新建接收器
        ArrowIMConfig config = new ArrowIMConfig(CTX);
        // The receiver is built from the app id, user id and password stored in ArrowIMConfig and
        // kept in a field so onDestroy can unregister the same instance.
        receiver = new MessageReceiver(config.getAppId(), config.getUserId(), config.getUserPassword(), this, null,
                this, null);
        ArrowClient.registerListener(this, receiver);

        // NotifyManager calls throw ServiceNotBindException until the service is bound, so the
        // first load waits for onSuccess; if binding fails nothing is loaded.
        ArrowClient.bindService(CTX, new ProcessListener() {

            @Override
            public void onSuccess() {
                setData();
            }

            @Override
            public void onFaild() {
            }
        });
    }

    private MessageReceiver receiver = null;

    @Override
    protected int getContentViewID() {
        return R.layout.f_new_friend_notify_act;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int postion, long id) {

    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int postion, long id) {
        // Subtracts 1 from the list-view position to get the index into list, e.g. position 1
        // gives index 0.
        int arrow = postion - 1;
        // The dialog is built once and reused; setPosition stores the index on each long press so
        // the click listener can read it back.
        if (dialog == null) {
            dialog = new CommonListDialog(CTX, dialogText, dialogIds, dialogOnClickListener);
            dialog.setTitleText("提醒");
        }
        dialog.setPosition(arrow);
        dialog.showDialog();
        return true;
    }

    private View.OnClickListener dialogOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The dialog is closed before the action runs; for delete, the entry is removed only
            // when deleteNotify reports more than 0 rows.
            dialog.dismissDialog();
            switch (v.getId()) {
                case 65001:// 删除
                    int position = dialog.getPosition();
                    try {
                        int arrow = NotifyManager.instance().deleteNotify(CTX, list.get(position).getNotifyId());
                        if (arrow > 0) {
                            list.remove(position);
                            // setData then reloads list from NotifyManager, replacing the locally
                            // removed entry's list anyway.
                            setData();
                        }
                    } catch (ServiceNotBindException e) {
                        e.printStackTrace();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Reloads notifications for this.userId, shows friend_layout only when the result is empty,
     * feeds the adapter, and asks MainAct to run refreshData through IRefreshDataListener. If
     * loading throws, the previous list stays and is shown again.
     */
    private void setData() {
        try {
            list = NotifyManager.instance().loadNotifyList(CTX, this.userId, 2, true, true);
        } catch (ServiceNotBindException e) {
            e.printStackTrace();
        }
        if (list.size() > 0) {
            friend_layout.setVisibility(View.GONE);
        } else {
            friend_layout.setVisibility(View.VISIBLE);
        }
        adapter.setData(list);
        ArrowIMActManager.refreshSpecifiedActOrFrag(MainAct.class, IRefreshDataListener.class, "refreshData");
    }

    /**
     * Each incoming add-friend request, response or result reloads the whole list rather than
     * patching one row.
     */
    @Override
    public void onResultOfAddFriendsRequest(ResultOfAddFriendsRequest requset) {
        setData();
    }

    @Override
    public void onResultOfAddFriendsResponse(ResultOfAddFriendsResponse response) {
        setData();
    }

    @Override
    public void onAddFriendsRequest(AddFriendsRequest requset) {
        setData();
    }

    @Override
    public void onAddFriendsResponse(AddFriendsResponse response) {
        setData();
    }

    @Override
    public void onDeleteFriendRequest(DeleteFriendsRequest requset) {

    }

    /**
     * Sends an AGREE with an empty reason; the row holder and notification ride along in
     * HttpListener because the callback must update exactly that row. If the service is not bound,
     * only the stack trace is printed and the button stays as it was.
     */
    @Override
    public void setFriendNotifyAgreeDisplay(FriendNotifyListAdapter.FriendNotifyHolder holder, NotifyInfo notifyInfo,
                                            int position) {
        HttpListener listener = new HttpListener();
        listener.setHolder(holder);
        listener.setNotifyInfo(notifyInfo);
        NotifyManager manager = NotifyManager.instance();
        try {
            manager.processNotify(CTX, String.valueOf(notifyInfo.getNotifyId()), NotifyStatus.AGREE, "", listener);
        } catch (ServiceNotBindException e) {
            e.printStackTrace();
        }
    }

    /**
     * Per-request callback carrying the row holder and notification it acts on; both setters must
     * be called before the request is sent, as onSuccess uses them without checks.
     */
    private class HttpListener extends ArrowHttpProcessListener<BaseResBean> {
        private FriendNotifyListAdapter.FriendNotifyHolder holder;
        private NotifyInfo notifyInfo;

        HttpListener() {
            super();
        }

        public void setHolder(FriendNotifyListAdapter.FriendNotifyHolder holder) {
            this.holder = holder;
        }

        public void setNotifyInfo(NotifyInfo notifyInfo) {
            this.notifyInfo = notifyInfo;
        }

        @Override
        public void onSuccess(BaseResBean result) {
            // Code 0 and code 1 are both treated as success, with code 1 meaning the two users are
            // already friends, as the toast below says; any other code leaves the button
            // untouched.
            if (result.getCode() == 0 || result.getCode() == 1) {
                holder.button.setText("已同意");
                holder.button.setEnabled(false);
                holder.button.postInvalidate();
                try {
                    // The status is saved to NotifyManager and also set on the in-memory object,
                    // so the adapter shows AGREE without a reload.
                    NotifyManager.instance().upDateNotify(CTX, notifyInfo.getNotifyId(), true, NotifyStatus.AGREE);
                } catch (ServiceNotBindException e) {
                    e.printStackTrace();
                }
                notifyInfo.setNotifyStatus(NotifyStatus.AGREE);
                updateButton(notifyInfo.getNotifyId());
                // Every other AddFriendsRequest from the same friendId is marked AGREE too, e.g.
                // two pending requests from friend 7 both become agreed after accepting one.
                for (int i = 0; i < list.size(); i++) {
                    NotifyInfo notifyInfolist = list.get(i);
                    if (notifyInfolist.getMessage() instanceof AddFriendsRequest) {
                        if (notifyInfo.getFriendId() == notifyInfolist.getFriendId()) {
                            try {
                                NotifyManager.instance().upDateNotify(CTX, notifyInfolist.getNotifyId(), true,
                                        NotifyStatus.AGREE);
                            } catch (ServiceNotBindException e) {
                                e.printStackTrace();
                            }
                            notifyInfolist.setNotifyStatus(NotifyStatus.AGREE);
                        }
                    }
                }
                // The broadcast goes out after all statuses are saved, so receivers read the
                // updated records.
                BackReceiverUtils.getIntance().sendFriendNotifyBroad(CTX);
                if (result.getCode() == 1) {
                    ToastUtil.showLong(CTX, "你们已经是好友!");
                } else {
                    ToastUtil.showLong(CTX, "操作成功!");
                }
            } else {
                ToastUtil.showLong(CTX, "操作失败!");
            }
        }
    }

    /**
     * Entry point for other screens, such as AddFriendRefusContentAct, to force a reload.
     */
    @Override
    public void refreshData() {
        setData();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_left:
                this.finish();
                break;
            case R.id.tv_sure:
                startActivity(getSearchIntent(SearchBean.SearchType.ADD_FRIEND));
                break;
            default:
                break;
        }
    }

    /**
     * Wraps the search type in a SearchBean and builds an intent that opens SearchAct with it.
     */
    private Intent getSearchIntent(SearchBean.SearchType type) {
        SearchBean bean = new SearchBean(type);
        SearchIntent searchIntent = new SearchIntent(CTX, SearchAct.class, bean);
        return searchIntent.getIntent();
    }

    /**
     * Undoes both registrations made in initView, using the same receiver instance that was
     * registered there.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        ArrowClient.unRegisteListener(this, receiver);
        ArrowClient.unBindService(this);
    }

}
