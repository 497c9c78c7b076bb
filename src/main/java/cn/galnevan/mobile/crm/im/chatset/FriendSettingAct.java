/*
 * Shows the settings screen for a one-to-one chat with a friend whose id arrives as the "targetId"
 * extra. On creation it picks the title bar background from the application's skin folder,
 * registers a MessageReceiver with this activity as its listener, binds the IM service, and starts
 * an asynchronous profile load whose callback fills the name, the avatar and the shared userBean.
 * Clicks open the chat background picker, the chat record search, the group chat starter or the
 * profile screen, or ask to confirm a friend deletion. A successful deletion, or an incoming
 * delete notice from this friend, clears the local chat history and closes the screen. onDestroy
 * undoes the registration and binding made in initView.
 */
package cn.galnevan.mobile.crm.im.chatset;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.galnevan.mobile.crm.im.MainAct;
import cn.galnevan.mobile.crm.im.SelectPictureConfig;
import cn.galnevan.mobile.crm.im.base.ArrowIMActManager;
import cn.galnevan.mobile.crm.im.base.ArrowIMBaseActivity;
import cn.galnevan.mobile.crm.im.chat.ArrowChatAct;
import cn.galnevan.mobile.crm.im.chat.StartGroupChatActivity;
import cn.galnevan.mobile.crm.im.chat.chatrecord.ChatRecordBean;
import cn.galnevan.mobile.crm.im.chat.chatrecord.ChatRecordIntent;
import cn.galnevan.mobile.crm.im.chat.chatrecord.ChatRecordSearchListAct;
import cn.galnevan.mobile.crm.im.chat.chatrecord.ChatRecordType;
import cn.galnevan.mobile.crm.im.contact.ContactFrag;
import cn.galnevan.mobile.crm.im.detail.personinfo.PersonInfoAct;
import cn.galnevan.mobile.crm.im.detail.personinfo.PersonInfoBean;
import cn.galnevan.mobile.crm.im.detail.personinfo.PersonInfoIntent;
import cn.galnevan.mobile.crm.im.listener.IRefreshDataListener;
import cn.galnevan.mobile.crm.im.utils.photo.PhotoDialogAct;
import cn.galnevan.mobile.crm.utils.SkinUtils;
import cn.galnevan.mobile.crm.utils.ToastUtil;
import cn.lanvanix.deeper.moblie.MobileApplication;

import com.clcong.arrow.core.ArrowClient;
import com.clcong.arrow.core.ArrowIMFriendListener;
import com.clcong.arrow.core.MessageReceiver;
import com.clcong.arrow.core.ServiceNotBindException;
import com.clcong.arrow.core.buf.db.MessageManager;
import com.clcong.arrow.core.buf.db.UserMemoryManager;
import com.clcong.arrow.core.buf.db.bean.friend.UserDbInfo;
import com.clcong.arrow.core.config.ArrowIMConfig;
import com.clcong.arrow.core.httprequest.ArrowHttpProcessListener;
import com.clcong.arrow.core.httprequest.request.user.DeleteFriendHttpRequest;
import com.clcong.arrow.core.httprequest.result.BaseResBean;
import com.clcong.arrow.core.httprequest.result.ResultOfGetUserInfo;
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
 * Gets ArrowIMFriendListener callbacks through the receiver built in initView; only the delete
 * notice does anything, and the four add-friend callbacks are empty.
 */
public class FriendSettingAct extends ArrowIMBaseActivity implements View.OnClickListener, ArrowIMFriendListener {

    @ViewInject(R.id.bt_left)
    private Button bt_left;
    @ViewInject(R.id.tv_title)
    private TextView tv_title;
    @ViewInject(R.id.personal_chat_record)
    private TextView chat_record;
    @ViewInject(R.id.personal_chat_username)
    private TextView personal_chat_username;
    @ViewInject(R.id.personal_head_Icon)
    private ImageView head_Icon;
    @ViewInject(R.id.personal_chatbg_setting)
    private TextView chatbg;
    @ViewInject(R.id.delFriend)
    private Button delFriend;

    @ViewInject(R.id.personal_add_user)
    private ImageView personal_add_user;
    @ViewInject(R.id.main_Linear)
    LinearLayout main_Linear;

    /**
     * Created in initView and passed to ArrowClient.registerListener; onDestroy unregisters this
     * same instance, so it must not be replaced while the activity lives.
     */
    private MessageReceiver receiver = null;

    // 好友的用户Id
    private int user_id;

    /**
     * Friend id taken from the "targetId" extra and used for the profile request, the deletion,
     * the chat records and the group chat. user_id, in contrast, stays 0 until the profile
     * callback copies in the id the server returned.
     */
    private int friendIds ;

    // 从好友列表获取的用户，根据ID 获取User相关信息
    private ResultOfGetUserInfo userBean = new ResultOfGetUserInfo();

    private MobileApplication application;




    @Override
    protected int getContentViewID() {
        return R.layout.f_friend_chat_setting_act;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // An empty folderName keeps the fixed colour. Otherwise menu_status_bg.png under
        // folderPath is loaded, and the fixed colour is used again when that drawable comes back
        // null.
        application = (MobileApplication) CTX.getApplication();
        RelativeLayout rl_bottom_title = (RelativeLayout) findViewById(R.id.rl_bottom_title);
        if (application.folderName.equals("")) {
            rl_bottom_title.setBackgroundColor(Color.parseColor("#2982e7"));
        } else {
            Drawable menu_status_draw = SkinUtils.getSkinBitmapDrawable(CTX, application.folderPath
                    + File.separator + "menu_status_bg.png");
            if (menu_status_draw == null)
                rl_bottom_title.setBackgroundColor(Color.parseColor("#2982e7"));
            else
                rl_bottom_title.setBackgroundDrawable(menu_status_draw);
        }
        // Reads the stored app id, user id and password; registering the receiver comes before
        // binding the service.
        ArrowIMConfig config = new ArrowIMConfig(CTX);
        receiver = new MessageReceiver(config.getAppId(), config.getUserId(), config.getUserPassword(), this, null,
                this, null);
        ArrowClient.registerListener(this, receiver);
        ArrowClient.bindService(this, null);
        // getExtras is dereferenced without a check, so the launching intent must carry extras; if
        // "targetId" is absent, getInt returns 0 and every request goes out for id 0.
        Bundle bundle = getIntent().getExtras();
        friendIds = bundle.getInt("targetId");
        tv_title.setText("聊天详情");
        bt_left.setVisibility(View.VISIBLE);
        // Asynchronous; the name, the avatar, userBean and user_id are set only when its callback
        // reports code 0.
        getUserInfor();
    }

    @Override
    protected void setListener() {
        super.setListener();
        delFriend.setOnClickListener(this);
        chatbg.setOnClickListener(this);
        chat_record.setOnClickListener(this);
        bt_left.setOnClickListener(this);
        personal_add_user.setOnClickListener(this);
        head_Icon.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        Intent i = null;
        switch (v.getId()) {
            case R.id.personal_chatbg_setting:
                // The photo type is set through a static setter before PhotoDialogAct opens. The
                // id passed is user_id, so a tap before the profile loads sends "0".
                SelectPictureConfig.setCURRENT_PHOTO_TYPE(0);
                i = new Intent(CTX, PhotoDialogAct.class);
                i.putExtra("photoflag", false);
                i.putExtra("id", String.valueOf(user_id));
                startActivity(i);
                break;
            case R.id.delFriend:
                showDialog();
                break;
            case R.id.personal_chat_record:
                // 第1步：构造ChatRecordBean
                ChatRecordBean chatRecordBean = new ChatRecordBean();
                // A SINGLE record pairs the logged-in userId with the friend id. The name is
                // whatever the label shows, which getUserInfor fills only after a successful load.
                chatRecordBean.setChatRecordType(ChatRecordType.SINGLE);
                chatRecordBean.setUserId(userId);
                chatRecordBean.setTargetId(friendIds);
                chatRecordBean.setUserName(personal_chat_username.getText().toString().trim());
                // 第2步：调用ChatRecordIntent查询聊天记录界面
                ChatRecordIntent chatRecordIntent = new ChatRecordIntent(CTX, ChatRecordSearchListAct.class,
                        chatRecordBean);
                startActivity(chatRecordIntent.getIntent());
                break;
            case R.id.personal_add_user:
                // Passes an empty groupid, together with the friend id turned into a string by
                // concatenation with "".
                i = new Intent(CTX, StartGroupChatActivity.class);
                i.putExtra("groupid", "");
                i.putExtra("userid", friendIds+"");
                startActivity(i);
                break;
            case R.id.bt_left:
                finish();
                break;
            case R.id.personal_head_Icon:
                // Opens in look-up mode with the start button shown. userBean is the loaded
                // profile, or the empty ResultOfGetUserInfo it starts as if no load has succeeded
                // yet.
                PersonInfoBean bean = new PersonInfoBean();
                bean.setActionTitle("用户信息");
                bean.setID(user_id);
                bean.setType(PersonInfoBean.LOOK_UP);
                bean.setDisplayStartBtn(true);
                PersonInfoIntent personInfoIntent = new PersonInfoIntent(CTX, PersonInfoAct.class, bean, userBean);
                startActivity(personInfoIntent.getIntent());
                break;
            default:
                break;
        }

    }

    /*
     * 展示dialog
     */
    private void showDialog() {
        // setButton sets the positive button, which runs the deletion, and setButton2 the negative
        // one, which only dismisses.
        final AlertDialog delFriendsDialog = new AlertDialog.Builder(CTX).create();
        delFriendsDialog.setTitle("提示");
        delFriendsDialog.setMessage("您确定要删除该好友么？");
        delFriendsDialog.setButton("确定", delOnclickListner);
        delFriendsDialog.setButton2("取消", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                delFriendsDialog.dismiss();
            }
        });
        delFriendsDialog.show();
    }

    /*
     * 确定删除好友事件
     */
    DialogInterface.OnClickListener delOnclickListner = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            getDelFriendsData();
        }
    };

    /**
     * 删除好友，成功后清除本地聊天记录
     */
    private void getDelFriendsData() {
        // The progress dialog opened here is closed at the end of onSuccess on both branches. The
        // id list holds one entry, the friend id.
        showProgressDialog();
        ArrayList<Integer> ids = new ArrayList<>();
        ids.add(friendIds);
        DeleteFriendHttpRequest req = new DeleteFriendHttpRequest(CTX);
        req.setCurrentUserId(userId);
        // Only onSuccess is overridden, and a result code of 0 counts as the deletion being
        // accepted; any other code shows a failure toast and leaves the screen open.
        ArrowClient.FriendOperator.delFriend(this, req, ids, new ArrowHttpProcessListener<BaseResBean>() {

            @Override
            public void onSuccess(BaseResBean result) {
                if (result.getCode() == 0) {
                    // Deletes the local chat for each id on its own; a ServiceNotBindException is
                    // only printed, so the loop goes on to the next id.
                    for (int id : ids) {
                        try {
                            MessageManager.instance().deleteAllChat(CTX, userId, id, false);
                        } catch (ServiceNotBindException e) {
                            e.printStackTrace();
                        }
                    }
                    // MainAct and ContactFrag are asked to run refreshData through
                    // IRefreshDataListener. Any open ArrowChatAct is then finished before this
                    // screen closes itself.
                    ArrowIMActManager.refreshSpecifiedActOrFrag(MainAct.class, IRefreshDataListener.class, "refreshData");
                    ArrowIMActManager.refreshSpecifiedActOrFrag(ContactFrag.class, IRefreshDataListener.class, "refreshData");

                    ArrowIMActManager.finishActivity(ArrowChatAct.class);
                    ToastUtil.showShort(CTX, "删除成功");
                    finish();
                } else {
                    ToastUtil.showShort(CTX, "处理数据失败!");
                }
                // Runs after finish() as well, since finish only schedules the close and the
                // dialog must still be dismissed.
                dismissProgressDialog();
            }
        });
    }

    /**
     * 获取用户信息
     */
    private void getUserInfor() {
        // Shown until the callback dismisses it at its end, whether the code is 0 or not.
        showProgressDialog();
        ArrayList<Integer> ids = new ArrayList<>();
        ids.add(friendIds);
        ArrowIMConfig config = new ArrowIMConfig(this);
        // The request goes from the stored user id to the friend id; only onSuccess is handled.
        ArrowClient.UserOperator.getUserInfo(this, config.getUserId(), friendIds, new ArrowHttpProcessListener<ResultOfGetUserInfo>() {

            @Override
            public void onSuccess(ResultOfGetUserInfo result) {
                if (result.getCode() == 0) {
                    final ResultOfGetUserInfo b = result;
                    ArrayList<Integer> s = new ArrayList<>();
                    s.add(b.getUserId());
                    try {
                        // Looks the server's user id up in the local user cache. When an entry
                        // exists, its icon, name and login name replace the server's; an empty
                        // result or an unbound service leaves the server values.
                        List<UserDbInfo> r = UserMemoryManager.instance().loadUserList(CTX, s, true);
                        if (r != null && r.size() != 0) {
                            UserDbInfo u = r.get(0);
                            b.setUserIcon(u.getUserIcon());
                            b.setUserName(u.getUserName());
                            b.setUserLoginName(u.getUserLoginName());
                        }
                    } catch (ServiceNotBindException e1) {

                    }

                    // Profile state is replaced only on success. main_Linear is made visible only
                    // at this point, after the name and the avatar are set.
                    userBean = b;
                    personal_chat_username.setText(b.getUserName());
                    setImageViewContent(head_Icon, b.getUserIcon(), R.drawable.mini_avatar);
                    user_id = b.getUserId();
                    main_Linear.setVisibility(View.VISIBLE);
                } else {
                    ToastUtil.showShort(CTX, "加载数据失败!");
                }
                dismissProgressDialog();
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.common_text_menu, menu);
        return true;
    }

    @Override
    public void onAddFriendsRequest(AddFriendsRequest request) {

    }

    @Override
    public void onAddFriendsResponse(AddFriendsResponse response) {

    }

    @Override
    public void onDeleteFriendRequest(DeleteFriendsRequest request) {
        ArrowIMConfig config = new ArrowIMConfig(this);
        // Acts only when the notice targets the logged-in user and comes from the friend shown
        // here, so other friends' delete notices are ignored. A failure while clearing the chat is
        // printed and the screen still closes.
        if (config.getUserId() == request.getTargetId() && request.getSourceId() == friendIds) {
            try {
                MessageManager.instance().deleteAllChat(this, request.getTargetId(), request.getSourceId(), false);
            } catch (Exception e) {
                e.printStackTrace();
            }
            finish();
        }

    }

    @Override
    public void onResultOfAddFriendsRequest(ResultOfAddFriendsRequest result) {
    }

    @Override
    public void onResultOfAddFriendsResponse(ResultOfAddFriendsResponse result) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the receiver registered in initView, then unbinds the service bound there.
        ArrowClient.unRegisteListener(this, receiver);
        ArrowClient.unBindService(this);
    }
}
