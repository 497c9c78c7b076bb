/*
 * Group chat settings screen: reads the group id, name, icon and session id from the launching
 * Intent, fetches the group's members over HTTP, looks up their profiles in the in-memory user
 * cache, and shows them in a grid followed by an "add member" cell and a "remove member" cell. One
 * list, mList, backs the grid: the activity and the inner adapter hold the same reference, and the
 * fetch, profile responses and removals all change it in place and then call notifyDataSetChanged.
 * The adapter's NORMAL/DEL mode decides whether tapping a member opens their profile or removes
 * them, and isManager, known only after the fetch, decides whether the remove cell shows and how
 * quitting is sent. Other rows open chat record search, group renaming, the background picker and
 * the mentions list. Quitting goes through a confirmation dialog, a broadcast, a 2-second delay, a
 * quit request, local chat deletion and closing of chat screens. A message receiver is registered
 * in initView and released in onDestroy.
 */
package cn.galnevan.mobile.crm.im.chatset;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.galnevan.mobile.crm.im.SelectPictureConfig;
import cn.galnevan.mobile.crm.im.base.ArrowIMActManager;
import cn.galnevan.mobile.crm.im.base.ArrowIMBaseActivity;
import cn.galnevan.mobile.crm.im.chat.ArrowChatAct;
import cn.galnevan.mobile.crm.im.chat.StartGroupChatActivity;
import cn.galnevan.mobile.crm.im.chat.chatrecord.ChatRecordBean;
import cn.galnevan.mobile.crm.im.chat.chatrecord.ChatRecordIntent;
import cn.galnevan.mobile.crm.im.chat.chatrecord.ChatRecordSearchListAct;
import cn.galnevan.mobile.crm.im.chat.chatrecord.ChatRecordType;
import cn.galnevan.mobile.crm.im.chatset.groupat.GroupAtAboutMeAct;
import cn.galnevan.mobile.crm.im.chatset.groupat.GroupAtAboutMeBean;
import cn.galnevan.mobile.crm.im.chatset.groupat.GroupAtAboutMeIntent;
import cn.galnevan.mobile.crm.im.contact.group.list.GroupMineListFrag;
import cn.galnevan.mobile.crm.im.detail.groupinfo.ModifyGroupInfoAct;
import cn.galnevan.mobile.crm.im.detail.groupinfo.ModifyGroupInfoBean;
import cn.galnevan.mobile.crm.im.detail.personinfo.PersonInfoAct;
import cn.galnevan.mobile.crm.im.detail.personinfo.PersonInfoBean;
import cn.galnevan.mobile.crm.im.detail.personinfo.PersonInfoIntent;
import cn.galnevan.mobile.crm.im.listener.IRefreshDataListener;
import cn.galnevan.mobile.crm.im.utils.photo.PhotoDialogAct;
import cn.galnevan.mobile.crm.im.view.CommonPromptDialog;
import cn.galnevan.mobile.crm.im.view.MyGridView;
import cn.galnevan.mobile.crm.utils.ImageUtils;
import cn.galnevan.mobile.crm.utils.ImgUtil;
import cn.galnevan.mobile.crm.utils.LogUtil;
import cn.galnevan.mobile.crm.utils.SkinUtils;
import cn.galnevan.mobile.crm.utils.StringUtils;
import cn.galnevan.mobile.crm.utils.ToastUtil;
import cn.lanvanix.deeper.moblie.MobileApplication;

import com.clcong.arrow.core.ArrowClient;
import com.clcong.arrow.core.ArrowIMGroupListener;
import com.clcong.arrow.core.ArrowIMInfoListener;
import com.clcong.arrow.core.MessageReceiver;
import com.clcong.arrow.core.ServiceNotBindException;
import com.clcong.arrow.core.buf.db.MessageManager;
import com.clcong.arrow.core.buf.db.UserMemoryManager;
import com.clcong.arrow.core.buf.db.bean.friend.UserDbInfo;
import com.clcong.arrow.core.client.GroupOperator;
import com.clcong.arrow.core.config.ArrowIMConfig;
import com.clcong.arrow.core.httprequest.ArrowHttpProcessListener;
import com.clcong.arrow.core.httprequest.request.group.DeleteGroupMemberHttpRequest;
import com.clcong.arrow.core.httprequest.request.group.GetGroupInfoHttpRequest;
import com.clcong.arrow.core.httprequest.request.group.QuitGroupRequest;
import com.clcong.arrow.core.httprequest.result.BaseResBean;
import com.clcong.arrow.core.httprequest.result.GroupMemberInfoResult;
import com.clcong.arrow.core.httprequest.result.ResultOfGetGroupMemberBean;
import com.clcong.arrow.core.httprequest.result.ResultOfGetUserInfo;
import com.clcong.arrow.core.message.info.friend.SendGetUserInfoResponse;
import com.clcong.arrow.core.message.info.group.ReceiveGroupInfoRequest;
import com.clcong.arrow.core.message.info.group.SendGetGroupInfoResponse;
import com.clcong.arrow.core.message.notify.group.AddGroupMemberRequest;
import com.clcong.arrow.core.message.notify.group.AllowOrDisallowInvitedToGroupRequest;
import com.clcong.arrow.core.message.notify.group.AllowOrDisallowInvitedToGroupResponse;
import com.clcong.arrow.core.message.notify.group.AllowOrDisallowUserAddedToGroupRequest;
import com.clcong.arrow.core.message.notify.group.AllowOrDisallowUserAddedToGroupResponse;
import com.clcong.arrow.core.message.notify.group.DeleteGroupMemberRequest;
import com.clcong.arrow.core.message.notify.group.DeleteGroupRequest;
import com.clcong.arrow.core.message.notify.group.ModifyGroupInfoRequest;
import com.clcong.arrow.core.message.user.UserInfoUpdateRequest;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import org.xutils.ex.HttpException;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import zb.s20151026132644538.R;

/**
 * 群聊設置
 */
public class GroupSettingAct extends ArrowIMBaseActivity implements View.OnClickListener,
        ArrowIMGroupListener, ArrowIMInfoListener, CommonPromptDialog.ICommonPromptDialogListener {

    /**
     * In DEL, member cells show a remove badge and tapping a member removes them; in NORMAL,
     * tapping a member opens their profile.
     */
    private enum Mode { //當前模式（正常模式，刪除模式）
        DEL, NORMAL
    }

    @ViewInject(R.id.tv_title)
    private TextView tv_title;//标题
    @ViewInject(R.id.bt_left)
    private Button bt_left;//返回键
    @ViewInject(R.id.group_chat_user_gv)
    private MyGridView group_chat_user_gv;
    @ViewInject(R.id.groupName)
    private TextView groupName;
    @ViewInject(R.id.group_chat_record)
    private TextView group_chat_record;
    @ViewInject(R.id.group_chat_details_layout)
    private RelativeLayout group_chat_details_layout;
    @ViewInject(R.id.chatbg_setting)
    private TextView chatbg_setting;
    @ViewInject(R.id.cancel_group)
    private TextView cancel_group;
    @ViewInject(R.id.aboutMe)
    private TextView aboutMe;
    @ViewInject(R.id.main_Linear)
    private LinearLayout main_Linear;
    /**
     * The adapter gets this same list in its constructor, so additions and removals here show up
     * in the grid after the next notifyDataSetChanged. Index 0 is also where userQuitGroup looks
     * first for a new manager.
     */
    private List<GroupMemberBean> mList = new LinkedList<GroupMemberBean>();

    /**
     * Taken from the "targetId" extra and 0 when that extra is missing; it is sent with every
     * group request made on this screen.
     */
    private int group_id;
    private String group_name;
    private String group_Icon; // 群图标
    /**
     * Set only by setData after a successful fetch. Until then it is false, so the remove cell
     * stays hidden and quitting takes the member path.
     */
    private boolean isManager; // 是否是群管理
    private GroupUserManagerAdapter adapter;
    /**
     * One bean, refilled with the current name, id and icon each time the rename row is tapped.
     */
    private ModifyGroupInfoBean modifybean = new ModifyGroupInfoBean();
    private String SessionId;
    private MobileApplication application;
    /**
     * Set to true when a member is removed and reset in onResume. Only the adapter constructor
     * reads it, and that runs once in initView while it is still false.
     */
    private boolean delflag = false;
    /**
     * Built in initView with this activity as its listener arguments; onDestroy unregisters it.
     */
    private MessageReceiver receiver = null;
    LayoutInflater inflater;

    @Override
    protected int getContentViewID() {
        return R.layout.g_group_chat_setting_act;
    }

    @SuppressLint("NewApi")
	@Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        // The application object holds the skin folder name and path used just below to style the
        // title bar.
        this.application = (MobileApplication) this.CTX.getApplication();
        RelativeLayout rl_title_bar = (RelativeLayout) findViewById(R.id.rl_bottom_title);
        // With no skin folder name, the bar gets the fixed color. Otherwise the bar uses
        // menu_status_bg.png from the skin folder, or the same fixed color when that drawable
        // cannot be loaded.
        if(this.application.folderName.equals("")){
            rl_title_bar.setBackgroundColor(Color.parseColor("#2982e7"));
        }else{
            Drawable b = SkinUtils.getSkinBitmapDrawable(this.CTX, this.application.folderPath+File.separator+"menu_status_bg.png");
            if(b==null){
                rl_title_bar.setBackgroundColor(Color.parseColor("#2982e7"));
            }else{
                // View.setBackground needs API 16, which is why the method carries
                // @SuppressLint("NewApi").
                rl_title_bar.setBackground(b);
            }

        }

        // The adapter starts over the still-empty shared list, so the grid shows only the add and
        // remove cells until loadData fills mList.
        adapter = new GroupUserManagerAdapter(this.CTX, mList);
        MyGridView.setGridViewHeightBasedOnChildren(group_chat_user_gv, 4);
        group_chat_user_gv.setAdapter(adapter);
        Intent intent = getIntent();
        group_id = intent.getIntExtra("targetId", 0);
        group_name = intent.getStringExtra("targetName");
        group_Icon = intent.getStringExtra("targetIcon");
        SessionId = intent.getStringExtra("SessionId");
        // Must come after the extras are read, since it displays group_name.
        setContent();
        ArrowIMConfig config =  new ArrowIMConfig(CTX);
        // This activity is passed as several of the receiver's listener arguments, which lets the
        // group and info callbacks further down receive pushed notifications for this screen.
        receiver  =  new MessageReceiver(config.getAppId(), config.getUserId(),config.getUserPassword(), this, this, null, null, this);
        ArrowClient.registerListener(this, receiver);
        ArrowClient.bindService(this, null);

        inflater = (LayoutInflater) this.CTX.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A touch on empty grid space only sets the adapter mode; the cells are redrawn at the
        // next notifyDataSetChanged.
        group_chat_user_gv.setOnTouchInvalidPositionListener(new MyGridView.OnTouchInvalidPositionListener() {

            @Override
            public boolean onTouchInvalidPosition(int motionEvent) {
                adapter.setmode(Mode.NORMAL);

                return false;
            }
        });
        group_chat_user_gv.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View arg0, MotionEvent event) {

                // On touch-down, if delete mode was entered by a long-press or by the remove cell,
                // delete mode ends, the grid is redrawn and the flag is cleared. The next touch
                // after entering delete mode therefore returns the grid to normal.
                int action = event.getAction();

                switch (action) {
                case MotionEvent.ACTION_DOWN:

                    LogUtil.getInstance().e("=========ACTION_DOWN=============");
                    if(itemlongClickFlag){
                        adapter.setmode(Mode.NORMAL);
                        adapter.notifyDataSetChanged();
                        itemlongClickFlag = false;
                    }

                    break;
                case MotionEvent.ACTION_MOVE:
                    break;
                case MotionEvent.ACTION_UP:
                    LogUtil.getInstance().e("=========ACTION_UP=============");

                    break;
                default:
                    break;
                }

                // Returning false leaves the event unconsumed, so the GridView's own touch
                // handling (scrolling, clicks) still runs.
                return false;
            }
        });
        // Runs last because its callback writes to views and to the adapter that are set up above.
        getGroupMembersData();
    }

    @Override
    protected void setListener() {
        super.setListener();
        cancel_group.setOnClickListener(this);
        group_chat_record.setOnClickListener(this);
        chatbg_setting.setOnClickListener(this);
        aboutMe.setOnClickListener(this);
        bt_left.setOnClickListener(this);
        // The back button is made visible here, and it closes the screen through onClick.
        bt_left.setVisibility(View.VISIBLE);
        group_chat_details_layout.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Clears the removal flag and redraws from the current mList when the screen comes back to
        // the foreground, for example after returning from the add-member picker.
        delflag = false;
        adapter.notifyDataSetChanged();
    }

    private void setContent() {
        groupName.setText(this.group_name);
        // The title is fixed text; the group name is shown in its own row.
        tv_title.setText("聊天信息");

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.bt_left:
            this.finish();
            break;
        case R.id.group_chat_record: // 聊天记录
            ChatRecordBean chatRecordBean = new ChatRecordBean();
            chatRecordBean.setChatRecordType(ChatRecordType.GROUP);
            // userId is inherited from the base activity; with the group id it scopes the record
            // search to this user's view of the group.
            chatRecordBean.setUserId(this.userId);
            chatRecordBean.setTargetId(group_id);
            chatRecordBean.setUserName(group_name);
            ChatRecordIntent chatRecordIntent = new ChatRecordIntent(CTX,ChatRecordSearchListAct.class, chatRecordBean);
            startActivity(chatRecordIntent.getIntent());
            break;
        case R.id.group_chat_details_layout: // 更改群名字
            // The rename screen gets the current name and icon through the bean extra
            // "modifyGroupInfoBean" and the session id through "SessionId".
            this.modifybean.setContent(group_name);
            this.modifybean.setGroupID(this.group_id);
            this.modifybean.setModifyCode(1);
            this.modifybean.setGroupIcon(group_Icon);
            Intent intent = new Intent(this.CTX, ModifyGroupInfoAct.class);
            intent.putExtra("modifyGroupInfoBean", this.modifybean);
            intent.putExtra("SessionId", this.SessionId);
            this.startActivity(intent);
            break;
        case R.id.chatbg_setting: // 聊天背景
            // The photo type is a static setting that is read later, so it must be set before the
            // picker opens. The picker gets photoflag=false for a group and the group id as a
            // string.
            SelectPictureConfig.setCURRENT_PHOTO_TYPE(0); // 背景
            Intent signIntent = new Intent(this.CTX, PhotoDialogAct.class);
            boolean isPerson = false; // false是群
            signIntent.putExtra("photoflag", isPerson);
            signIntent.putExtra("id", String.valueOf(group_id));
            startActivity(signIntent);
            break;
        case R.id.aboutMe: // 群艾特聊天
            // Only the group id and a fixed type value are passed to the mentions list.
            GroupAtAboutMeBean atBean = new GroupAtAboutMeBean();
            atBean.setGroupId(this.group_id);
            atBean.setType(10003);
            GroupAtAboutMeIntent groupAtIntent = new GroupAtAboutMeIntent(this.CTX,GroupAtAboutMeAct.class, atBean);
            startActivity(groupAtIntent.getIntent());
            break;
        case R.id.cancel_group: // 删除群(或者是退群)
            // Both branches show the same confirmation. The manager and member cases differ only
            // later, in userQuitGroup.
            if (isManager) {
                showDialog();
            } else {
                showDialog();
            }
            break;

        }
    }

    /**
     * 获得群信息
     */
    private void getGroupMembersData() {
        // Shown before the request and dismissed at the end of onSuccess, whatever the result
        // code.
        showProgressDialog();
        GetGroupInfoHttpRequest request = new GetGroupInfoHttpRequest(CTX);
        request.setCurrentUserId(userId);
        request.setGroupId(group_id);

        GroupOperator.getGroupInfo(this, request, new ArrowHttpProcessListener<ResultOfGetGroupMemberBean>() {


            @Override
            public void onSuccess(ResultOfGetGroupMemberBean result) {
                // Code 0 is treated as success; any other code shows a failure toast and leaves
                // the member list unchanged.
                if (result.getCode() == 0) {
                    ResultOfGetGroupMemberBean msg = result;
                    // 设置退出按钮文字及是否群主
                    setData(msg);
                    List<Integer> userIds = new ArrayList<Integer>();
                    // Member ids are collected in the order the server returns them, and the cache
                    // lookup and the grid keep that order.
                    for(GroupMemberInfoResult s : result.getMembers()){
                        userIds.add(s.getUserId());
                    }
                    // loadData appends and never clears. A refetch that must not duplicate members
                    // has to clear mList first, as the removal failure path does.
                    loadData(userIds);
                    // The main content stays hidden until the first successful load.
                    if (!main_Linear.isShown()) {
                        main_Linear.setVisibility(View.VISIBLE);
                    }

                } else {
                    ToastUtil.showShort(CTX, "加载数据失败!");
                }

                dismissProgressDialog();

            }
        });

    }

    /**
     * Confirmation before quitting. Confirming broadcasts "update_group_icon_type" with the group
     * id and the current user's id as strings, shows progress, and posts the quit to run 2000 ms
     * later. Cancelling only dismisses the dialog.
     */
    private void showDialog() {
        final AlertDialog delFriendsDialog = new AlertDialog.Builder(
                CTX).create();
        delFriendsDialog.setTitle("提示");
        delFriendsDialog.setMessage("您确定要退出该群么？");
        delFriendsDialog.setButton("确定",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // The broadcast goes out before the quit request, so receivers get it even
                        // if the quit fails. The failure branches then send another one carrying
                        // only the group id.
                        Intent intentNum = new Intent("update_group_icon_type");
                        intentNum.putExtra("groupid", group_id+"");
                        intentNum.putExtra("delid",new ArrowIMConfig(CTX).getUserId()+"");
                        CTX.sendBroadcast(intentNum);

                        showProgressDialog();
                        // The quit is delayed 2000 ms after the broadcast, with the progress
                        // dialog showing in the meantime.
                        handler.postDelayed(runnable, 2000);
                    }
                });

        delFriendsDialog.setButton2("取消",
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        delFriendsDialog.dismiss();
                    }
                });
        delFriendsDialog.show();
    }
    /**
     * Created while the activity is being constructed on the main thread, so the posted runnable
     * runs on the UI thread.
     */
    final Handler handler = new Handler();
    final Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // Removes any other pending posts of this runnable, so several confirmations within
            // the delay lead to one quit.
            handler.removeCallbacks(this);  
            userQuitGroup();


        }
    };
    /**
     * Sends the quit request. A manager leaving a group that has other members names a successor;
     * everyone else sends 0 as the new manager id.
     */
    private void userQuitGroup() {
        showProgressDialog();
        //如果退出的是群主
        if(this.isManager && mList.size()>1){
            int newManagerId = 0; //新群主ID
            if(mList.size()>1){
                newManagerId = mList.get(0).getUserId();
            }
            if(newManagerId == userId){
                newManagerId = mList.get(1).getUserId();
            }
            QuitGroupRequest request  = new QuitGroupRequest(CTX);
            request.setCurrentUserId(userId);
            request.setGroupId(this.group_id);
            request.setNewManagerId(newManagerId);
            // The same quit flag value is sent in both branches; only the new manager id differs.
            request.setIsQuit(2);
            GroupOperator.quitGroup(this, request, new ArrowHttpProcessListener<BaseResBean>() {


                @Override
                public void onSuccess(BaseResBean result) {
                    // On code 0: show a toast, delete this group's local chat history (a
                    // ServiceNotBindException is only logged), tell GroupMineListFrag to run
                    // refreshData, ask for ArrowChatAct to be finished, and close this screen.
                    if(result.getCode()==0){
                        ToastUtil.showShort(CTX,"您已成退出群"+group_name);
                        try {
                            MessageManager.instance().deleteAllChat(CTX,
                                    userId, group_id, true);
                        } catch (ServiceNotBindException e) {
                            e.printStackTrace();
                        }
                        ArrowIMActManager.refreshSpecifiedActOrFrag(GroupMineListFrag.class, IRefreshDataListener.class, "refreshData");//刷新群列表
                        ArrowIMActManager.finishActivity(ArrowChatAct.class);
                        ArrowIMActManager.finishActivity(ArrowChatAct.class);

                        finish();
                    }else{
                        Intent intentNum = new Intent("update_group_icon_type");
                        intentNum.putExtra("groupid", group_id+"");
                        CTX.sendBroadcast(intentNum);
                        ToastUtil.showShort(CTX,"退出群失败");
                    }
                    // Dismissed for both results, matching the showProgressDialog at the start of
                    // userQuitGroup.
                    dismissProgressDialog();
                }
            });
        }
        //退群的是群成员
        else {

            // Member path: 0 as the new manager id means no handover. On success and on failure it
            // does the same as the manager branch.
            QuitGroupRequest request  = new QuitGroupRequest(CTX);
            request.setCurrentUserId(userId);
            request.setGroupId(this.group_id);
            request.setNewManagerId(0);
            request.setIsQuit(2);
            GroupOperator.quitGroup(this, request, new ArrowHttpProcessListener<BaseResBean>() {

                @Override
                public void onSuccess(BaseResBean result) {
                    if (result.getCode()==0) {
                        ToastUtil.showShort(CTX,"您已成退出群"+group_name);
                        try {
                            MessageManager.instance().deleteAllChat(CTX,userId, group_id, true);
                        } catch (ServiceNotBindException e) {
                            e.printStackTrace();
                        }
                        ArrowIMActManager.refreshSpecifiedActOrFrag(GroupMineListFrag.class, IRefreshDataListener.class, "refreshData");//刷新群列表
                        ArrowIMActManager.finishActivity(ArrowChatAct.class);
                        ArrowIMActManager.finishActivity(ArrowChatAct.class);
                        finish();

                    } else {
                        Intent intentNum = new Intent("update_group_icon_type");
                        intentNum.putExtra("groupid", group_id+"");
                        CTX.sendBroadcast(intentNum);
                        ToastUtil.showShort(CTX,"退出群失败");
                    }
                    dismissProgressDialog();
                }
            });

        }

    }


    /**
     * Precondition: the response has at least one manager id, since index 0 is read directly. The
     * first id is compared with the configured user id, and the button text is the same either
     * way; only isManager changes.
     */
    private void setData(ResultOfGetGroupMemberBean result) {
        int myId = new ArrowIMConfig(this).getUserId();
        int managerId = result.getManagerIds().get(0);
        if (managerId == myId) {
            cancel_group.setText("退出");
            isManager = true;
        } else {
            cancel_group.setText("退出");
            isManager = false;
        }

    }


    /**
     * This and the other empty group callbacks are required by the listener interfaces and take no
     * action on this screen.
     */
    @Override
    public void onAddGroupMembersRequest(AddGroupMemberRequest request) {

    }
    /**
     * On load completion, the bitmap is shown and saved to the SD card under the ImageView's tag
     * string, so the container must carry a non-null tag. On failure the view is left unchanged.
     */
    BitmapLoadCallBack<ImageView> bitmapCallback =new BitmapLoadCallBack<ImageView>(){

        @Override
        public void onLoadStarted(ImageView container, String uri,
                BitmapDisplayConfig config) {
            super.onLoadStarted(container, uri, config);
        }

        @Override
        public void onLoadCompleted(ImageView container, String uri, Bitmap bitmap,
                BitmapDisplayConfig config, BitmapLoadFrom from) {
            container.setImageBitmap(bitmap);
            ImageUtils.saveBitmapToSDCardHead(bitmap, container.getTag().toString());

        }

        @Override
        public void onLoadFailed(ImageView container, String uri, Drawable drawable) {

        }

    };

    @Override
    public void onAllowOrDisallowInvitedToGroupRequest(
            AllowOrDisallowInvitedToGroupRequest request) {

    }

    @Override
    public void onAllowOrDisallowInvitedToGroupResponse(
            AllowOrDisallowInvitedToGroupResponse response) {

    }

    @Override
    public void onAllowOrDisallowUserAddedToGroupRequest(
            AllowOrDisallowUserAddedToGroupRequest request) {

    }

    @Override
    public void onAllowOrDisallowUserAddedToGroupResponse(
            AllowOrDisallowUserAddedToGroupResponse response) {

    }

    @Override
    public void onDeleteGroupMemberRequest(DeleteGroupMemberRequest request) {
        int userId = new ArrowIMConfig(this).getUserId();
        if(userId == request.getDeleteMemberId()){
            request.getGroupId();

        }

    }

    /**
     * Closes this screen only when the deletion notice is addressed to the current user and is
     * about the group shown here; notices for other groups are ignored.
     */
    @Override
    public void onDeleteGroupRequest(DeleteGroupRequest request) {

        //是不是当前界面线删除群
        if(new ArrowIMConfig(this).getUserId() ==request.getReceiveUserId()){
            if(request.getGroupId()==group_id){
                this.finish();
            }
        }
    }




    /**
     * Profiles come from the in-memory user cache in the order of userIds, are turned into
     * GroupMemberBeans and appended to the shared list. If the service is not bound, the exception
     * is logged and mList stays as it was.
     */
    private void loadData(List<Integer> userIds) {
        Log.v("log", "-----------------------loaddata");
        try {
            List<UserDbInfo> tempList = UserMemoryManager.instance().loadUserList(this, userIds, true);
            mList.addAll(GroupMemberBean.createGroupMemberBean(tempList));
            adapter.notifyDataSetChanged();
        } catch (ServiceNotBindException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onGetUserInfoResponse(SendGetUserInfoResponse response) {
        // Passes the pushed user list to the merge below.
        Log.v("log", "-----------------------------onGetUserInfoResponse");
        onGetUserInfo(response.getUsers());
    }

    /**
     * Merges profile updates into mList. Known user ids are updated in place and unknown ones are
     * appended at the end. Example: mList [1, 2] and a response [2, 5] updates member 2 and gives
     * [1, 2, 5]. A null list does nothing.
     */
    public void onGetUserInfo(List<SendGetUserInfoResponse.UserInfo> g) {
        if(g!=null){
            SparseArray<GroupMemberBean> tmp = new SparseArray<GroupMemberBean>();
            for(GroupMemberBean u:mList){
                // The map is built from the members already present, so new beans from this
                // response are not added to it. If mList holds the same user id twice, the first
                // entry is the one updated.
                if(tmp.get(u.getUserId())==null ){
                    tmp.put(u.getUserId(), u);
                }
            }
            List<GroupMemberBean> tmpList = new ArrayList<GroupMemberBean>();
            for(SendGetUserInfoResponse.UserInfo g1:g){
                GroupMemberBean member = tmp.get(g1.getUserId());
                if(member!=null){
                    member.setUserId(g1.getUserId());
                    member.setUserName(g1.getUserName());
                    member.setUserIcon(g1.getUserIcon());
                    member.setUserLoginName(g1.getUserLoginName());
                }
                else{
                    GroupMemberBean gg = new GroupMemberBean();
                    gg.setUserId(g1.getUserId());
                    gg.setUserName(g1.getUserName());
                    gg.setUserIcon(g1.getUserIcon());
                    gg.setUserLoginName(g1.getUserLoginName());
                    tmpList.add(gg);
                }
            }
            mList.addAll(tmpList);
            adapter.notifyDataSetChanged();
        }

    }

    @Override
    public void onGetGroupInfoResponse(SendGetGroupInfoResponse response) {
    }

    @Override
    public void onUpdateGroupInfoRequest(ModifyGroupInfoRequest request) {

    }

    /**
     * Set when delete mode is entered by a long-press or by the remove cell. The grid's
     * ACTION_DOWN handler clears it and switches back to NORMAL.
     */
    protected boolean itemlongClickFlag = false;
    /**
     * Maps grid positions to cells: positions 0 to n-1 are members of the shared list, n is the
     * add cell and n+1 the remove cell. Example: with 3 members, getCount is 5, position 3 is
     * "add" and position 4 is "remove". Taps change mMode and the shared list directly, then
     * redraw.
     */
    public class GroupUserManagerAdapter extends BaseAdapter {
        private LayoutInflater inflater;
        private List<GroupMemberBean> mList;
        private Context mContext;

        /**
         * One adapter per screen, so this is the screen's single delete-mode state. It starts as
         * NORMAL unless delflag is true when the adapter is built.
         */
        private Mode mMode = Mode.NORMAL;      //模式  正常/删除

        /**
         * Whatever value is passed, this leaves the mode at NORMAL; callers use it as a reset.
         */
        public void setmode(Mode mode) {       //设置模式
            if (mMode != Mode.NORMAL) {
                mMode = Mode.NORMAL;
            }
        }

        public GroupUserManagerAdapter(Context mContext, List<GroupMemberBean> mList) {

            inflater = LayoutInflater.from(mContext);
            this.mList = mList;
            this.mContext = mContext;
            if (delflag) {
                mMode = Mode.DEL;
            }
        }

        @Override
        public int getCount() {
            // Two extra positions for the trailing add and remove cells; with an empty list the
            // grid still shows those two.
            return mList.size() + 2;
        }

        @Override
        public Object getItem(int position) {
            // Positions past the members are mapped to the last member. Example: 3 members and
            // position 4 give index 2. With an empty list the index is -1 and get throws, so
            // callers pass member positions only.
            int i;
            if (position >= mList.size()) {
                i = mList.size() - 1;
            }else{
                i = position;
            }
            return mList.get(i);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }


        @SuppressWarnings("deprecation")
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Recycled cells keep their holder in the tag; every branch below resets visibility,
            // so a cell reused from another position shows correctly.
            ViewHolder holder = null;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = inflater.inflate(R.layout.g_group_chat_user_img_item_layout, null);
                holder.icon = (ImageView) convertView.findViewById(R.id.item_icon);
                holder.del = (ImageView) convertView.findViewById(R.id.item_del);
                holder.username = (TextView) convertView.findViewById(R.id.groupchat_username);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();

            }

            //设置item参数
            if (position == mList.size()) { //加号
                //正常才显示用户名
                if ( mMode == Mode.NORMAL ) {
                    holder.icon.setVisibility(View.VISIBLE);
                    holder.username.setVisibility(View.VISIBLE);
                }else{
                    holder.icon.setVisibility(View.INVISIBLE);
                    holder.username.setVisibility(View.INVISIBLE);
                }
                holder.icon.setImageResource(R.drawable.sns_add_item);
                // A final copy of the holder, so the click listener can change this cell's views.
                final ViewHolder holder1 = holder;
                holder.icon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping add first forces NORMAL mode and redraws, then opens the member
                        // picker with the current member ids as strings and the group id.
                        mMode=Mode.NORMAL;
                        //正常才显示用户名
                        if ( mMode == Mode.NORMAL ) {
                            holder1.icon.setVisibility(View.VISIBLE);
                            holder1.username.setVisibility(View.VISIBLE);
                        }else{
                            holder1.icon.setVisibility(View.INVISIBLE);
                            holder1.username.setVisibility(View.INVISIBLE);
                        }
                        refreshUI();
                        Intent intent = new Intent(CTX, StartGroupChatActivity.class);
                        ArrayList<String> arrayList = new ArrayList<String>();
                        for(int i=0;i<mList.size();i++){
                            arrayList.add(mList.get(i).getUserId()+"");
                        }
                        intent.putStringArrayListExtra("useridlist", arrayList);
                        intent.putExtra("groupid",String.valueOf(group_id));
                        startActivity(intent);
                    }
                });
                // A recycled member cell may arrive with its remove badge showing; the add and
                // remove cells never show one.
                holder.del.setVisibility(View.GONE);
                holder.username.setText("添加群成员");
            } else if (position == mList.size() + 1) { //减号
                // Only a manager in NORMAL mode sees the remove cell. In DEL mode it is hidden for
                // everyone, so the grid's touch-down handler is what leaves delete mode.
                if (isManager && mMode == Mode.NORMAL ) { //正常(非删除)模式才显示用户名
                    holder.icon.setVisibility(View.VISIBLE);
                    holder.username.setVisibility(View.VISIBLE);
                } else {
                    holder.icon.setVisibility(View.INVISIBLE);
                    holder.username.setVisibility(View.INVISIBLE);
                }
                holder.icon.setImageResource(R.drawable.appitem_minus_btn);
                final ViewHolder holder1 = holder;
                holder.icon.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Switches between NORMAL and DEL and sets the flag, so the next
                        // touch-down on the grid goes back to NORMAL.
                        itemlongClickFlag = true;
                        if(mMode==Mode.NORMAL){
                            mMode=Mode.DEL;
                        }else{
                            mMode=Mode.NORMAL;
                        }
                        //正常才显示用户名
                        if ( mMode == Mode.NORMAL ) {
                            holder1.icon.setVisibility(View.VISIBLE);
                            holder1.username.setVisibility(View.VISIBLE);
                        }else{
                            holder1.icon.setVisibility(View.INVISIBLE);
                            holder1.username.setVisibility(View.INVISIBLE);
                        }
                        refreshUI();
                    }
                });
                holder.del.setVisibility(View.GONE);
                holder.username.setText("移除群成员");
            } else {
                // A recycled add or remove cell may come with its icon and name hidden.
                holder.icon.setVisibility(View.VISIBLE);
                holder.username.setVisibility(View.VISIBLE);
                // An icon containing "http" anywhere is loaded from the network with the avatar
                // fallback; any other non-empty value is read as a local path and scaled down;
                // null or empty gives the default avatar.
                String img =  mList.get(position).getUserIcon();
                if(img!=null && !img.equals("")){//网络
                    if(img.contains("http")){

                        iniImage(holder.icon,mList.get(position).getUserIcon(),true);
                    }else{//本地
                        holder.icon.setImageBitmap(ImgUtil.getSmallBitmap( mList.get(position).getUserIcon()));
                    }
                }else{
                    holder.icon.setImageResource(R.drawable.mini_avatar);
                }
                // Long-press goes straight into delete mode; it is registered only when the
                // current user is a manager.
                if(isManager){
                    holder.icon.setOnLongClickListener(new View.OnLongClickListener() {

                        @Override
                        public boolean onLongClick(View v) {
                            itemlongClickFlag = true;
                            mMode = Mode.DEL;
                            refreshUI();
                            return true;
                        }
                    });
                }
                holder.icon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // In DEL mode, a tap on the user's own entry only shows the refusal
                        // dialog. For any other member, the removal request is sent and the member
                        // is taken out of mList at once; if the request fails, the list is rebuilt
                        // from the server.
                        if(mMode==Mode.DEL){
                            if(mList.get(position).getUserId()==userId){
                                showDialogdisdel();
                            }else{
                                delflag = true;
                                List<Integer> l = new ArrayList<Integer>();
                                l.add(mList.get(position).getUserId());
                                deleteGroupMember(l);
                                // position is below mList.size() here, so getItem returns exactly
                                // this member. remove(Object) then drops the first list entry
                                // equal to it.
                                mList.remove(getItem(position));
                                refreshUI();
                            }
                            //删除
                        }else {
                            // 临时保存数据
                            ResultOfGetUserInfo userBean = new ResultOfGetUserInfo();
                            userBean.setUserId(mList.get(position).getUserId());
                            userBean.setUserName(mList.get(position).getUserName()+"");
                            userBean.setUserIcon(mList.get(position).getUserIcon()+"");
                            PersonInfoBean bean =new PersonInfoBean();
                            bean.setType(PersonInfoBean.LOOK_UP);
                            bean.setActionTitle("用户信息");
                            bean.setID(mList.get(position).getUserId());
                            PersonInfoIntent personInfoIntent = new PersonInfoIntent(CTX,PersonInfoAct.class,bean,userBean);
                            CTX.startActivity(personInfoIntent.getIntent());
                        }
                    }
                });
                // The badge shows only in DEL mode and never on the user's own entry, so the badge
                // cannot start a self-removal.
                if (mMode == Mode.NORMAL) {
                    holder.del.setVisibility(View.GONE);
                } else {
                    if(mList.get(position).getUserId()==userId){
                        holder.del.setVisibility(View.GONE);
                    }else{
                        holder.del.setVisibility(View.VISIBLE);
                    }
                }
                // Same removal rule as a tap on the icon in DEL mode. It does nothing in NORMAL
                // mode, when the badge is hidden.
                holder.del.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mMode == Mode.DEL) {
                            if(mList.get(position).getUserId()==userId){
                                showDialogdisdel();
                            }else{
                                delflag = true;
                                List<Integer> l = new ArrayList<Integer>();
                                l.add(mList.get(position).getUserId());
                                deleteGroupMember(l);
                                mList.remove(getItem(position));
                                adapter.notifyDataSetChanged();
                            }
                            //删除
                        }

                    }
                });
                holder.username.setText(mList.get(position).getUserName());
            }

            return convertView;

        }

        /**
         * Only load failure is handled: isgroup true falls back to the personal avatar and false
         * to the group image. Member cells always pass true.
         */
        private void iniImage(ImageView image, String img, final boolean isgroup) {
            ImageLoader.getInstance().displayImage(img, image, new SimpleImageLoadingListener() {

                @Override
                public void onLoadingStarted(String imageUri, View view) {
                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    ImageView imageView = (ImageView) view;
                    if(isgroup){
                        imageView.setImageResource(R.drawable.mini_avatar);//默认头像
                    }else{
                        imageView.setImageResource(R.drawable.default_group_bg);//默认群头像
                    }


                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                }
            });
        }


        /**
         * An "http" URL is shown through a new BitmapUtils; any other non-empty value is read as a
         * local file path. An empty value is replaced by the resource resId, decoded through
         * ImageUtils.readBitmap.
         */
        protected void setImageViewContent(ImageView imageView, String imgUrl,int resId) {
            if (!StringUtils.isEmpty(imgUrl)) {
                if (imgUrl.contains("http")){
                    BitmapUtils bUtils = new BitmapUtils(CTX);
                    bUtils.display(imageView, imgUrl);
                }
                else {
                    imageView.setImageBitmap(ImgUtil.getSmallBitmap(imgUrl));
                }
            } else {
                imageView.setImageBitmap(ImageUtils.readBitmap(mContext, resId));
            }
        }

        /**
         * 显示头像
         */
        protected void setHeaderIconDisplaynew(ImageView imageView, String imgUrl,boolean isfriend) {
            // Same URL or path handling as setImageViewContent; an empty value shows the personal
            // avatar when isfriend is true and the group image otherwise.
            if (!StringUtils.isEmpty(imgUrl)) {
                if (imgUrl.contains("http")){
                    BitmapUtils bUtils = new BitmapUtils(CTX);
                    bUtils.display(imageView, imgUrl);
                }
                else {
                    imageView.setImageBitmap(ImgUtil.getSmallBitmap(imgUrl));
                }
            } else {
                if(isfriend){
                    imageView.setImageResource(R.drawable.mini_avatar);//默认头像
                }else{
                    imageView.setImageResource(R.drawable.default_group_bg);//默认群头像
                }

            }
        }
        /**
         * Holds the three child views of a cell, so getView can skip findViewById for recycled
         * cells.
         */
        private class ViewHolder {
            ImageView icon;
            TextView username;
            ImageView del;
        }

    }


    /**
     * Removes the listed user ids from the group on the server. Success broadcasts
     * "update_group_icon_type" with the group id. A non-zero code is sent to onFailure, which
     * rebuilds the list from the server to undo the member already removed locally.
     */
    private void deleteGroupMember(List<Integer> l) {
        DeleteGroupMemberHttpRequest request = new DeleteGroupMemberHttpRequest(CTX);
        request.setCurrentUserId(userId);
        request.setGroupId(group_id);

        request.setUsers(l);
        GroupOperator.deleGroupMember(CTX, request, new ArrowHttpProcessListener<BaseResBean>() {

            @Override
            public void onSuccess(BaseResBean result) {
                if (result.getCode() != 0) {
                    // The arguments are nulls because onFailure ignores them; it only restores the
                    // list.
                    onFailure(null, null);
                    return;
                }
                //会话刷新头像
                Intent intentNum = new Intent("update_group_icon_type");
                intentNum.putExtra("groupid", group_id+"");
                CTX.sendBroadcast(intentNum);
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                ToastUtil.showShort(CTX, "移除群成员失败");
                // Clearing before the refetch keeps loadData's append from duplicating members.
                // Until the fetch returns, the grid shows only the add and remove cells.
                mList.clear();
                refreshUI();
                getGroupMembersData();
            }
        });
    }

    /**
     * Redraws every grid cell from the shared list and the adapter's current mode.
     */
    public void refreshUI() {
        adapter.notifyDataSetChanged();

    }

    /**
     * Shown when removal is tried on the user's own entry; OK only closes it.
     */
    private void showDialogdisdel() {
        final AlertDialog delFriendsDialog = new AlertDialog.Builder(CTX).create();
        delFriendsDialog.setTitle("提示");
        delFriendsDialog.setMessage("不允许移除自己");
        delFriendsDialog.setButton("确定", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                delFriendsDialog.dismiss();
            }
        });
        delFriendsDialog.show();
    }

    @Override
    protected void onDestroy() {
        // Pairs with the registration and binding in initView, so this screen's receiver stops
        // getting notifications once the screen is gone.
        super.onDestroy();
        ArrowClient.unRegisteListener(this, receiver);
        ArrowClient.unBindService(this);
    }
    /**
     * Quits at once, without the broadcast and 2-second delay used by the confirmation dialog; the
     * prompt index is not used.
     */
    @Override
    public void onConfirmCommonPrompt(int index) {
        userQuitGroup();

    }
    @Override
    public void onCancelCommonPrompt(int index) {
    }
    @Override
    public void onUpdateUserInfoRequest(UserInfoUpdateRequest request) {

    }
    @Override
    public void onReceiveGroupInfoRequest(ReceiveGroupInfoRequest request) {

    }
}
