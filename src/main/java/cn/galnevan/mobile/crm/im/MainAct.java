package cn.galnevan.mobile.crm.im;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.Xml;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.galnevan.mobile.crm.HomePage.HomePageFragment;
import cn.galnevan.mobile.crm.common.model.LoginMessage;
import cn.galnevan.mobile.crm.common.model.SoftInfo;
import cn.galnevan.mobile.crm.constants.Constants;
import cn.galnevan.mobile.crm.function.IApproveNumInterface;
import cn.galnevan.mobile.crm.function.XmlParserUtils;
import cn.galnevan.mobile.crm.im.base.ArrowIMActManager;
import cn.galnevan.mobile.crm.im.contact.IMContactFragment;
import cn.galnevan.mobile.crm.im.listener.IRefreshDataListener;
import cn.galnevan.mobile.crm.im.login.LoginResultDialog;
import cn.galnevan.mobile.crm.im.netchange.ClientConnectStateReceiver;
import cn.galnevan.mobile.crm.im.netchange.IConnectChangeListener;
import cn.galnevan.mobile.crm.im.refreshreceiver.BackReceiver;
import cn.galnevan.mobile.crm.im.refreshreceiver.BackReceiverUtils;
import cn.galnevan.mobile.crm.im.refreshreceiver.INotifyRefreshListener;
import cn.galnevan.mobile.crm.im.refreshreceiver.ISettingRefreshListener;
import cn.galnevan.mobile.crm.im.refreshreceiver.UpdateGroupIconReceiver;
import cn.galnevan.mobile.crm.im.session.SessionFrag;
import cn.galnevan.mobile.crm.im.friendstate.FriendStateMainFrag;
import cn.galnevan.mobile.crm.im.setting.SettingFrag;
import cn.galnevan.mobile.crm.im.setting.SettingPersonForBindingPhoneAct;
import cn.galnevan.mobile.crm.mine.MineFragmentNew;
import cn.galnevan.mobile.crm.trunk.ActivityInTab;
import cn.galnevan.mobile.crm.trunk.LoginActivity;
import cn.galnevan.mobile.crm.trunk.MainLoadingListener;
import cn.galnevan.mobile.crm.trunk.MainProcess;
import cn.galnevan.mobile.crm.trunk.MainProcess4;
import cn.galnevan.mobile.crm.trunk.SinopecLeftMenuActivity;
import cn.galnevan.mobile.crm.trunk.SinopecSquaredActivity;
import cn.galnevan.mobile.crm.trunk.UpdateWorkbench;
import cn.galnevan.mobile.crm.utils.AppUpdateUtil;
import cn.galnevan.mobile.crm.utils.Base64Utils;
import cn.galnevan.mobile.crm.utils.ConnectUtils;
import cn.galnevan.mobile.crm.utils.ConnectionID;
import cn.galnevan.mobile.crm.utils.ConnectionUrl;
import cn.galnevan.mobile.crm.utils.DataCache;
import cn.galnevan.mobile.crm.utils.FileCache;
import cn.galnevan.mobile.crm.utils.LogUtil;
import cn.galnevan.mobile.crm.utils.NetworkCallback;
import cn.galnevan.mobile.crm.utils.NoticeUtil;
import cn.galnevan.mobile.crm.utils.RSAUtils;
import cn.galnevan.mobile.crm.utils.SkinUtils;
import cn.galnevan.mobile.crm.utils.TextUtils;
import cn.galnevan.mobile.crm.utils.ToastUtil;
import cn.galnevan.mobile.crm.utils.UserInfoSpUtils;
import cn.galnevan.mobile.crm.utils.ValueTypesUtils;
import cn.galnevan.mobile.crm.utils.WebUtils;
import cn.galnevan.mobile.crm.workbench.WorkBenchFragment1;
import cn.lanvanix.deeper.moblie.MobileApplication;

import com.clcong.arrow.core.ArrowClient;
import com.clcong.arrow.core.ArrowDataReceiveNotifyListener;
import com.clcong.arrow.core.ArrowIMFriendListener;
import com.clcong.arrow.core.ArrowIMGroupListener;
import com.clcong.arrow.core.ArrowIMInfoListener;
import com.clcong.arrow.core.ArrowIMMessageListener;
import com.clcong.arrow.core.ArrowListener;
import com.clcong.arrow.core.ClientParamException;
import com.clcong.arrow.core.MessageReceiver;
import com.clcong.arrow.core.ServiceNotBindException;
import com.clcong.arrow.core.buf.db.MessageManager;
import com.clcong.arrow.core.buf.db.NotifyManager;
import com.clcong.arrow.core.client.ProcessListener;
import com.clcong.arrow.core.config.ArrowIMConfig;
import com.clcong.arrow.core.message.SendGroupMessageRequest;
import com.clcong.arrow.core.message.SendGroupMessageResponse;
import com.clcong.arrow.core.message.SendMessageRequest;
import com.clcong.arrow.core.message.SendMessageResponse;
import com.clcong.arrow.core.message.conn.ServerErrorMessage;
import com.clcong.arrow.core.message.info.friend.SendGetUserInfoResponse;
import com.clcong.arrow.core.message.info.group.ReceiveGroupInfoRequest;
import com.clcong.arrow.core.message.info.group.SendGetGroupInfoResponse;
import com.clcong.arrow.core.message.login.LoginOutParams;
import com.clcong.arrow.core.message.login.LoginResult;
import com.clcong.arrow.core.message.notify.friend.AddFriendsRequest;
import com.clcong.arrow.core.message.notify.friend.AddFriendsResponse;
import com.clcong.arrow.core.message.notify.friend.DeleteFriendsRequest;
import com.clcong.arrow.core.message.notify.friend.ResultOfAddFriendsRequest;
import com.clcong.arrow.core.message.notify.friend.ResultOfAddFriendsResponse;
import com.clcong.arrow.core.message.notify.group.AddGroupMemberRequest;
import com.clcong.arrow.core.message.notify.group.AllowOrDisallowInvitedToGroupRequest;
import com.clcong.arrow.core.message.notify.group.AllowOrDisallowInvitedToGroupResponse;
import com.clcong.arrow.core.message.notify.group.AllowOrDisallowUserAddedToGroupRequest;
import com.clcong.arrow.core.message.notify.group.AllowOrDisallowUserAddedToGroupResponse;
import com.clcong.arrow.core.message.notify.group.DeleteGroupMemberRequest;
import com.clcong.arrow.core.message.notify.group.DeleteGroupRequest;
import com.clcong.arrow.core.message.notify.group.ModifyGroupInfoRequest;
import com.clcong.arrow.core.message.user.UserInfoUpdateRequest;
import com.clcong.arrow.core.service.LoginParams;
import com.clcong.arrow.utils.encrypt.MD5Util;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.PublicKey;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;

import zb.s20151026132644538.R;

public class MainAct extends ActivityInTab implements IConnectChangeListener, ArrowListener,ArrowIMFriendListener,ArrowIMGroupListener,ArrowIMMessageListener,ArrowIMInfoListener,INotifyRefreshListener,ISettingRefreshListener,IRefreshDataListener,NetworkCallback,IApproveNumInterface,ArrowDataReceiveNotifyListener,UpdateWorkbench{
    private int index = -1;


    private IMainTabListener mainTabListener;
    private IMainTabListener mainTabListener_contact;
    private ISessionListener sessionListener;
    private IContactListener contactListener;
    private ISettingListener settingListener;

    private IMContactFragment contactFragment;
    private SessionFrag sessionFrag;
    private SettingFrag settingFrag;

    private int userId;
    private LoginResultDialog loginPopup;
    private SessionConnectState sessionConnectState;
    private MessageReceiver receiver = null;
   private BackReceiver refreshReceiver;

    private WorkBenchFragment1 benchFragment;
    private HomePageFragment homePageFragment;
    private MineFragmentNew mineFrag;
    private FriendStateMainFrag friendStateFrag;
    FragmentTransaction transaction;
    UpdateGroupIconReceiver updateGroupIconReceiver = null;
    private String not_connect="当前网络不可用，请检查你的网络设置",not_serivce="未连接";
    private ImageView iv_add,iv_search;
    private TextView tv_title;
    private Button iv_more;
    private RelativeLayout layout;
    private int[] actionTitleArray = new int[]{R.string.homepage, R.string.message,R.string.contact, R.string.workbench,R.string.personalcenter,R.string.friend_state};
    private MainNavFrag mainNavFrag;
    private static final int FLAG_UPDATE = 0,FLAG_VPNHINT=1;

    private Handler mUIHandler = new Handler(){

        @Override
        public void handleMessage(final Message msg) {
            switch (msg.what) {
                case FLAG_UPDATE:
                    final SoftInfo softInfo = (SoftInfo) msg.obj;
                    if(softInfo != null){
                        String nativeVersion = getVersionName();
                        String webVersion = softInfo.getVersion();
                        if(null!=nativeVersion&&null!=webVersion) {
                            String[] nativeVersions = nativeVersion.split("\\.");
                            String[] webVersions = webVersion.split("\\.");
                            boolean canUpdate = false;
                            for (int i = 0; i < webVersions.length; i++) {
                                if (nativeVersions.length > i) {
                                    if (Integer.parseInt(webVersions[i]) > Integer.parseInt(nativeVersions[i])) {
                                        canUpdate = true;
                                        break;
                                    } else if (Integer.parseInt(webVersions[i]) < Integer.parseInt(nativeVersions[i])) {
                                        break;
                                    }
                                } else {
                                    if (Integer.parseInt(webVersions[i]) > 0) {
                                        canUpdate = true;
                                        break;
                                    }
                                }
                            }
                            if (canUpdate) {
                                showUpdateDialog(softInfo);
                            }
                        }
                    }
                    break;
                case FLAG_VPNHINT:
                    Toast.makeText(MainAct.this, "请先拨通VPN", Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_act);

        new AppUpdateUtil(this).checkUpdate(false);

        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenWidthDip = dm.widthPixels;// 屏幕宽（像素，如：480px）
        MobileApplication.screenWidthDip = screenWidthDip;
        initView();

        IntentFilter filter2 = new IntentFilter();
        filter2.addAction(Constants.Receiver_Group);
        registerReceiver(groupReceiver,filter2);

        ArrowIMConfig imConf = new ArrowIMConfig(this);
        userId = imConf.getUserId();

        NoticeUtil.clearNotification(this);

        mainNavFrag = new MainNavFrag();
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction tran = fm.beginTransaction();
        tran.add(R.id.main_nav, mainNavFrag, "a");
        tran.commit();


        initClientCheckConnection();
        registerNotifyReceiver();
        registerUpdateGroupIconReceiver(this);

        ArrowIMConfig config = new ArrowIMConfig(CTX);
        receiver = new MessageReceiver(config.getAppId(),
                config.getUserId(), config.getUserPassword(), this,
                this, this, this, this);
        receiver.setDataReiveNotifyListener(this);
        ArrowClient.registerListener(CTX, receiver);
        ArrowClient.bindService(CTX, new ProcessListener() {
            @Override
            public void onSuccess() {
                handler.sendEmptyMessage(2);
                refreshData();
                executeLogin();
            }

            @Override
            public void onFaild() {
                tv_title.setText(not_serivce);
            }
        });
        //设置默认初始化Fragment
        setTabSelection(1);
        setTabSelection(0);

        if(!ConnectUtils.isNetworkConnected(CTX)){
            setListViewHeadView(not_connect);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    /**
     * 检查更新
     */
    private void checkUpdate() {
        JSONObject params = new JSONObject();
        try {
            params.put("appid", "zb.s20151026132644538");
            params.put("DeviceType", "3");
            params.put("AppType", "1");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        MobileApplication.getInstance().request(ConnectionID.SINOPEC_CHECKUPDATE_ID,this, params, ConnectionUrl.SINOPEC_CHECKUPDATE_URL);
    }

    @SuppressLint("NewApi")
    private void initView() {
        tv_title = (TextView) findViewById(R.id.tv_title);
        iv_add = (ImageView) findViewById(R.id.iv_add);
        iv_more = (Button) findViewById(R.id.iv_more_btn);
        iv_search = (ImageView) findViewById(R.id.iv_search);
        layout = (RelativeLayout) findViewById(R.id.rl_bottom_title);

        if (application.folderName.equals("")) {
            layout.setBackgroundColor(Color.parseColor("#2982e7"));
        } else {
            Drawable drawable = SkinUtils.getSkinBitmapDrawable(CTX, application.folderPath + File.separator + "menu_status_bg.png");
            if (drawable == null) {
                layout.setBackgroundColor(Color.parseColor("#2982e7"));
            } else {
                layout.setBackground(drawable);
            }
        }
    }

    private ClientConnectStateReceiver connectStateReceiver = null;
    private void initClientCheckConnection(){
        IntentFilter filter = new IntentFilter();
        connectStateReceiver = new ClientConnectStateReceiver(this);
        filter = new IntentFilter();
        filter.addAction("ClientConnectAction");
        registerReceiver(connectStateReceiver, filter);
    }
    @Override
    protected void onResume() {
        super.onResume();
        if(!ConnectUtils.isNetworkConnected(CTX)){
            setListViewHeadView(not_connect);
        }else{
            removeListViewHeadView();
            if(index == 1){
                tv_title.setText(getResources().getString(actionTitleArray[index]));
            }
            if(sp.getBoolean("islogin", false)&&Constants.cookie!=""){

                if(DataCache.sinopecMenu.menuObject == null || DataCache.sinopecMenu.menuObject.size() == 0){
                    new MainProcess4(MainAct.this, this).initState(MainAct.this,null);
                }
            }else{
                SharedPreferences.Editor editor = sp.edit();
                editor.putBoolean("islogin", false);
                editor.commit();

                MobileApplication.getInstance().clearActivity(); // 清除Activity
                ArrowIMActManager.finishAllActivity();
                skip(LoginActivity.class,true);//使用自定义跳转方法
                android.os.Process.killProcess(android.os.Process.myPid());//后关闭进程
            }
            refreshSessionTabRedPoint();
            getGetUserOpenManagement();
        }

    }

	/*
     * 系统分享功能，用于处理其他应用跳转过来的Action
	 */
    private void shareini(){
        Intent intent = getIntent();//获得传过来的intent对象
        String action  = intent.getAction();
        String type    = intent.getType();
        if(Intent.ACTION_SEND.equals(action) && type != null){
            if(type.startsWith("text/")){
                //处理文字
                String sharedText = intent.getStringExtra(Intent.EXTRA_TEXT);
                if(sharedText != null){
                    showDialog(sharedText);
                }
                Uri uri = (Uri)intent.getParcelableExtra(Intent.EXTRA_STREAM);
                if(uri!=null){
                    try {
                        InputStream in =  getContentResolver().openInputStream(uri);
                        showDialog(inputStream2Byte(in));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }else if(type.startsWith("image/")){
                //处理图片或者文件
                final Uri file = (Uri)intent.getParcelableExtra(Intent.EXTRA_STREAM);
                if(file != null){
                    showDialog(file.getPath());
                }
            }
        }else if(Intent.ACTION_SEND_MULTIPLE.equals(action) && type != null){
            if(type.startsWith("image/")){
                //处理多个图片或者文件
                ArrayList<Uri> uris = intent.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
                if(uris != null){
                    String path = "";
                    for(int i=0;i<uris.size();i++){
                        path+=uris.get(i);
                    }
                    showDialog(path);
                }
            }
        }
    }

    /**
     * 获取用户开放管理设置
     */
    private void getGetUserOpenManagement() {
        JSONObject object = new JSONObject();
        try {
            object.put("UserID",sp.getString("username", ""));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        MobileApplication.getInstance().request(ConnectionID.GETUSEROPENMANAGEMENT_ID,MainAct.this, object, ConnectionUrl.GETUSEROPENMANAGEMENT);
    }
    private List<GetUserOpenInfo> getGetUserOpen(InputStream in) {
        GetUserOpenInfo tabInfo = null;
        List<GetUserOpenInfo> ItemTabInfos = null;
        try {
            XmlPullParser pullParser = Xml.newPullParser();
            pullParser.setInput(in, "utf-8");
            int eventType = pullParser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {

                switch (eventType) {
                    case XmlPullParser.START_DOCUMENT:
                        break;
                    case XmlPullParser.START_TAG:
                        if ("result".equals(pullParser.getName())) {
                            String result = pullParser.nextText()+"";
                            if(result.equals("0")) {
                                return null;
                            }
                        }
                        if("DataTable".equals(pullParser.getName())){
                            ItemTabInfos = new ArrayList<GetUserOpenInfo>();
                        }else if("DataRow".equals(pullParser.getName())){
                            tabInfo = new GetUserOpenInfo();
                            ItemTabInfos.add(tabInfo);
                        }
                        else if("IsCloseWord".equals(pullParser.getName())) {

                            tabInfo.setIsCloseWord(pullParser.nextText()+"");

                        }else if("TextNumberLimit".equals(pullParser.getName())) {

                            tabInfo.setTextNumberLimit(pullParser.nextText()+"");

                        }else if("VideoSizeLimit".equals(pullParser.getName())) {

                            tabInfo.setVideoSizeLimit(pullParser.nextText()+"");

                        }else if("VoiceSizeLimit".equals(pullParser.getName())) {

                            tabInfo.setVoiceSizeLimit(pullParser.nextText()+"");

                        }else if("NewestDate".equals(pullParser.getName())) {

                            tabInfo.setNewestDate(pullParser.nextText()+"");

                        }
                        break;

                    case XmlPullParser.END_TAG:
                        break;
                }
                eventType = pullParser.next();

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ItemTabInfos;
    }
    /**
     * 敏感词
     */
    private void getSensitiveWord() {
        JSONObject object = new JSONObject();

        MobileApplication.getInstance().request(ConnectionID.GETIM_SENSITIVEWORD_ID,MainAct.this, object, ConnectionUrl.GETIM_SENSITIVEWORD);
    }
    private List<SensitiveWordInfo> getGetWordInfo(InputStream in) {
        SensitiveWordInfo tabInfo = null;
        List<SensitiveWordInfo> ItemTabInfos = null;
        try {
            XmlPullParser pullParser = Xml.newPullParser();
            pullParser.setInput(in, "utf-8");
            int eventType = pullParser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {

                switch (eventType) {
                    case XmlPullParser.START_DOCUMENT:
                        break;
                    case XmlPullParser.START_TAG:
                        if ("result".equals(pullParser.getName())) {
                            String result = pullParser.nextText()+"";
                            if(result.equals("0")) {
                                return null;
                            }
                        }
                        if("DataTable".equals(pullParser.getName())){
                            ItemTabInfos = new ArrayList<SensitiveWordInfo>();
                        }else if("DataRow".equals(pullParser.getName())){
                            tabInfo = new SensitiveWordInfo();
                            ItemTabInfos.add(tabInfo);
                        }
                        else if("Name".equals(pullParser.getName())) {

                            tabInfo.setName(pullParser.nextText()+"");

                        }
                        break;

                    case XmlPullParser.END_TAG:
                        break;
                }
                eventType = pullParser.next();

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ItemTabInfos;
    }

    /**
     * @param index
     *            每个tab页对应的下标。0 首页，1 消息，2 联系人，3 工作台，4 个人中心，5 动态
     */
    public void setTabSelection(int index) {
        // 获取FragmentManager对象
        FragmentManager fragmentManager = getSupportFragmentManager();
        // 开始一个Fragment事务
        transaction = fragmentManager.beginTransaction();
        // 先隐藏所有的Fragment
        hideFragments();
        MobileApplication.isHome = false;
        switch (index) {
            case 0:
                if (homePageFragment == null) {
                    homePageFragment = new HomePageFragment();
                    transaction.add(R.id.main_content, homePageFragment);
                } else {
                    transaction.show(homePageFragment);
                }
                List<Object> menu = DataCache.sinopecMenu.menuObject;
                setContextFragment(homePageFragment);
                break;
            case 1:
                if (sessionFrag == null) {
                    sessionFrag = new SessionFrag();
                    sessionListener = sessionFrag;
                    transaction.add(R.id.main_content, sessionFrag);
                } else {
                    transaction.show(sessionFrag);
                }
                setContextFragment(sessionFrag);
                break;
            case 2:
                transaction.hide(getContextFragment());
                if (contactFragment == null) {
                    contactFragment = new IMContactFragment();
                    transaction.add(R.id.main_content, contactFragment);
                } else {
                    transaction.show(contactFragment);
                }
                setContextFragment(contactFragment);
                break;
            case 3:
                if(benchFragment == null){
                    benchFragment = new WorkBenchFragment1();
                    backFragments.add(benchFragment);
                    transaction.add(R.id.main_content, benchFragment);
                    setContextFragment(benchFragment);
                }else{
                    if(backFragments.size() > 0){
                        Fragment benchFt = backFragments.get(backFragments.size() - 1);
                        transaction.show(benchFt);
                        setContextFragment(benchFt);
                    }else{
                        transaction.show(benchFragment);
                        setContextFragment(benchFragment);
                    }
                }
                break;
            case 4:
                if(mineFrag == null){
                    mineFrag = new MineFragmentNew();
                    transaction.add(R.id.main_content, mineFrag);
                }else{
                    transaction.show(mineFrag);
                }
                setContextFragment(mineFrag);
                break;
            case 5:
                if(friendStateFrag == null){
                    friendStateFrag = new FriendStateMainFrag();
                    transaction.add(R.id.main_content, friendStateFrag);
                }else{
                    transaction.show(friendStateFrag);
                }
                setContextFragment(friendStateFrag);
                break;
            default:
                break;
        }
        transaction.commit();
        this.index = index;
        // 隐藏下拉按钮
        iv_more.setVisibility(View.GONE);
        iv_search.setVisibility(View.GONE);

        tv_title.setText(getResources().getString(actionTitleArray[index]));
        refreshSessionTabRedPoint();
    }

    /**
     * 将所有的Fragment都置为隐藏状态。
     *
     */
    public void hideFragments() {
        if (homePageFragment != null) {
            transaction.hide(homePageFragment);
        }
        if (sessionFrag != null) {
            transaction.hide(sessionFrag);
        }
        if (contactFragment != null) {
            transaction.hide(contactFragment);
        }
        if (benchFragment!= null) {
            transaction.hide(benchFragment);
        }
        if (mineFrag!= null) {
            transaction.hide(mineFrag);
        }
        if (friendStateFrag != null) {
            transaction.hide(friendStateFrag);
        }
        hideFragment();
    }

    @Override
    public void onAttachFragment(android.app.Fragment fragment) {
        super.onAttachFragment(fragment);
    }





    /**
     * 刷新Bottomtab红点
     */
    public void refreshSessionTabRedPoint(){

        try {
            long  sessionUnReadedNum = MessageManager.instance().loadUnReadMessageCount(CTX,userId);
            if(mainTabListener != null){
                if(sessionUnReadedNum != 0){
                    if(index == 0)
                        tv_title.setText(getResources().getString(actionTitleArray[index])+"("+sessionUnReadedNum+")");
                    mainTabListener.setSessionRedPointDisplay(true,String.valueOf(sessionUnReadedNum));
                }
                else{
                    if(index == 0)
                        tv_title.setText(getResources().getString(actionTitleArray[index]));
                    mainTabListener.setSessionRedPointDisplay(false,"");
                }
            }
        } catch (ServiceNotBindException e) {
            e.printStackTrace();
        }

    }

    /**
     *刷新Contact好友通知消息未读通知
     */
    private void refreshContactTabRedPoint(){
        if(mainTabListener != null){
            try {
                long fNum = NotifyManager.instance().getUnReadFriendNotifyCount(MainAct.this,userId);

                if(fNum==0){
                    mainTabListener.setContactRedPointDisplay(false,"");
                    if(mainTabListener_contact != null)
                        mainTabListener_contact.setContactRedPointDisplay(false,"");
                }
                else {
                    mainTabListener.setContactRedPointDisplay(true, String.valueOf(fNum));
                    if(mainTabListener_contact != null)
                        mainTabListener_contact.setContactRedPointDisplay(true,String.valueOf(fNum));
                }
            } catch (ServiceNotBindException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * 刷新Session列表
     */
    private void refreshSessionList(){
        if(sessionListener !=null)
            sessionListener.refreshSessionData();
    }
    /**
     * 刷新联系人列表
     */
    private void refreshContactList(){
        if(contactListener !=null)
            contactListener.refreshContactData();
    }

    /**
     * 刷新通讯录中好友添加通知计数通知
     */
    private void refreshFriendNotify(){
        if(contactListener !=null)
            contactListener.refreshFriendNotifyRedPoint();
    }

    /**
     * 刷新通讯录中的群通知计数
     */
    private void refreshGroupNotify(){
        if(contactListener !=null)
            contactListener.refreshGroupNotifyRedPoint();
    }

    /**
     * 刷新设置
     */
    private void refreshSetting(){
        if(settingListener !=null)
            settingListener.refreshSettingData();
    }


    /**
     * 添加ListView头部提示
     */
    private void setListViewHeadView(String text){
        if(sessionConnectState != null)
            sessionConnectState.addListViewHeadView(text);
    }

    /**
     * 删除ListViewHeader HeadView
     */
    private void removeListViewHeadView(){
        if(index == 1){
            tv_title.setText(getResources().getString(actionTitleArray[index]));
        }
        if(sessionConnectState !=null)
            sessionConnectState.removeListViewHeadView();
    }

    public void setMainNavListener(IMainTabListener mainNavListener) {
        this.mainTabListener = mainNavListener;
    }

    public void setMainNavListenerContact(IMainTabListener mainNavListener) {
        this.mainTabListener_contact = mainNavListener;
    }

    public void setSessionListener(ISessionListener sessionListener) {
        this.sessionListener = sessionListener;
    }

    public void setContactListener(IContactListener contactListener){
        this.contactListener = contactListener;
    }

    public void setSettingListener(ISettingListener settingListener){
        this.settingListener = settingListener;
    }

    public void setListViewHeadView(SessionConnectState sessionTitleState){
        this.sessionConnectState = sessionTitleState;
    }

    @Override
    public void onConnect() {
        removeListViewHeadView();
    }
    /**
     * 静默密码登录
     */
    public void executeLogin(){
        SystemConfig.initApp(CTX);

        ArrowIMConfig config = new ArrowIMConfig(this);
        int currentUserId = config.getUserId();
        short appId = config.getAppId();
        int connectionStatus;
        try {
            connectionStatus = ArrowClient.getConnectionStatus(CTX,appId,currentUserId);

            if(connectionStatus == 3){ //该账号已经在其他设备登录
                initSecondLoginPop();
                loginPopup.setCancelable(false);
                loginPopup.setTitleText("您的账号已在其他地方登录!");
                loginPopup.showDialog();
            }else if(connectionStatus != 1){ //没有连接中
                Message msg = handler.obtainMessage();
                msg.what = 1;
                handler.sendMessage(msg);
                handler.sendEmptyMessage(2);
                try {
                    LoginParams loginParams = new LoginParams();
                    loginParams.setCurrentUserId(config.getUserId());
                    loginParams.setPassword(config.getUserPassword());
                    loginParams.setDeviceType((short) 1);
                    loginParams.setKillOtherUser(true);//强制登出其他设备
                    loginParams.setAppId(appId);
                    int subappid = Integer.parseInt(sp.getString("imappid", "0"));
                    loginParams.setSubAppId((short)subappid);
                    ArrowClient.login(CTX, loginParams);
                } catch (ServiceNotBindException e) {
                    e.printStackTrace();
                } catch (ClientParamException e) {
                    e.printStackTrace();
                }
            }
        } catch (ServiceNotBindException e) {
            e.printStackTrace();
        }


    }

    @Override
    public void onLogout() {
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean("islogin", false);
        editor.commit();
        if (logoutid == 1) {
            application.clearActivity(); // 清除Activity
            ArrowIMActManager.finishAllActivity();
            Intent intent = new Intent(this, SettingPersonForBindingPhoneAct.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("LoginMessage",
                    loginMessagelogout);
            bundle.putString("userName",  sp.getString("username", "") );
            bundle.putString("password",  UserInfoSpUtils.getPassword());
            intent.putExtras(bundle);
            startActivity(intent);
            android.os.Process.killProcess(android.os.Process.myPid());
        }
        if (logoutid == 2) {
            application.clearActivity(); // 清除Activity
            ArrowIMActManager.finishAllActivity();
            skip(LoginActivity.class,true);//使用自定义跳转方法
            android.os.Process.killProcess(android.os.Process.myPid());//后关闭进程
        }
    }

    private void initSecondLoginPop(){
        if(loginPopup == null){
            loginPopup = new LoginResultDialog(CTX, new LoginResultDialog.ClickListener() {
                @Override
                public void onResult(boolean isTrue) {
                    if(isTrue){
                        logoutid = 2;
                        ArrowClient.bindService(CTX, new ProcessListener() {
                            @Override
                            public void onSuccess() {
                                ArrowIMConfig config = new ArrowIMConfig(CTX);
                                LoginOutParams loginOutParams =  new LoginOutParams();
                                loginOutParams.setAppId(config.getAppId());
                                loginOutParams.setCurrentUserId(config.getUserId());
                                loginOutParams.setDeviceType((short) 1);
                                int subappid = Integer.parseInt(sp.getString("imappid", "0"));
                                loginOutParams.setSubAppId((short)subappid);
                                try {
                                    ArrowClient.logout(CTX,loginOutParams,true);
                                    SharedPreferences.Editor editor = sp.edit();
                                    editor.putBoolean("islogin", false);
                                    editor.commit();

                                    application.clearActivity(); // 清除Activity
                                    ArrowIMActManager.finishAllActivity();
                                    skip(LoginActivity.class,true);//使用自定义跳转方法
                                    android.os.Process.killProcess(android.os.Process.myPid());//后关闭进程
                                } catch (ClientParamException e) {
                                    e.printStackTrace();
                                }

                            }

                            @Override
                            public void onFaild() {

                            }
                        });

                    }
                }
            });
        }
    }


    /**
     * 注册通知接收广播
     */
    private void registerNotifyReceiver(){
        if(refreshReceiver == null){
            refreshReceiver = new BackReceiver(MainAct.this);
            refreshReceiver.setSettingRefreshListener(this);
            BackReceiverUtils.getIntance().registerBackReceiver(this, refreshReceiver);
        }
    }

    /**
     * 解除通知接收广播
     */
    private void unRegisterNotifyReceiver(){
        if(refreshReceiver != null){
            BackReceiverUtils.getIntance().unRegisterBackReceiver(this, refreshReceiver);
        }
    }

    @Override
    public void onDisConnect() {
        setListViewHeadView(not_connect);
    }
    @Override
    protected void onDestroy() {
        if(connectStateReceiver != null)
            unregisterReceiver(connectStateReceiver);
        if(updateGroupIconReceiver != null){
            unregisterReceiver(updateGroupIconReceiver);
        }
        if(groupReceiver != null)
            unregisterReceiver(groupReceiver);
        ArrowClient.unRegisteListener(this,receiver);
        ArrowClient.unBindService(this);
        unRegisterNotifyReceiver();
        NoticeUtil.clearNotification(this);
        super.onDestroy();
    }

    @Override
    public void onSendMessageResponse(SendMessageResponse arg0) {

    }

    @Override
    public void onSendGroupMessageResponse(SendGroupMessageResponse arg0) {

    }

    @Override
    public void onReceiveMessage(SendMessageRequest arg0) {
        refreshSessionTabRedPoint(); //刷新Tab红点
        refreshSessionList();//刷新sessionlist
    }

    @Override
    public void onReceiveGroupMessage(SendGroupMessageRequest arg0) {
        refreshSessionTabRedPoint(); //刷新Tab红点
        refreshSessionList();//刷新sessionlist

    }

    @Override
    public void onAddGroupMembersRequest(AddGroupMemberRequest arg0) {
        refreshContactList();//刷新群组内成员名单
        refreshGroupNotify();

    }

    @Override
    public void onAllowOrDisallowInvitedToGroupRequest(AllowOrDisallowInvitedToGroupRequest arg0) {
        refreshSessionList();
        refreshContactList();
        refreshGroupNotify();
    }

    @Override
    public void onAllowOrDisallowInvitedToGroupResponse(AllowOrDisallowInvitedToGroupResponse arg0) {
        refreshSessionList();
        refreshContactList();
        refreshGroupNotify();
    }

    @Override
    public void onAllowOrDisallowUserAddedToGroupRequest(AllowOrDisallowUserAddedToGroupRequest arg0) {
        refreshContactList();
        refreshGroupNotify();
    }

    @Override
    public void onAllowOrDisallowUserAddedToGroupResponse(AllowOrDisallowUserAddedToGroupResponse arg0) {
        refreshContactList();
        refreshGroupNotify();

    }

    @Override
    public void onDeleteGroupMemberRequest(DeleteGroupMemberRequest arg0) {
        if(userId == arg0.getDeleteMemberId() && arg0.getRequestType()==1){//被删除成员ID==用户所用账号,被踢出群组
            try {
                MessageManager.instance().deleteAllChat(CTX,userId, arg0.getGroupId(), true);//删除群组内所有聊天记录
            } catch (ServiceNotBindException e) {
                e.printStackTrace();
            }
        }
        refreshSessionList();//刷新sessionlist
        refreshContactList();
        refreshGroupNotify();
        refreshSessionTabRedPoint();//改变Tab红点

    }

    @Override
    public void onGetGroupInfoResponse(SendGetGroupInfoResponse arg0) {
        refreshSessionList();
        refreshContactList();
        refreshGroupNotify();
    }

    @Override
    public void onDeleteGroupRequest(DeleteGroupRequest arg0) {
        refreshSessionList();
        refreshContactList();
        refreshGroupNotify();
    }

    @Override
    public void onUpdateGroupInfoRequest(ModifyGroupInfoRequest arg0) {
        refreshSessionList();//改变群名
        refreshContactList();

    }

    /************
     * 联系人接口实现
     **********************/

    @Override
    public void onAddFriendsRequest(AddFriendsRequest arg0) {
        refreshSessionList();
        refreshFriendNotify();//刷新通讯录好友通知计数
        refreshContactTabRedPoint();//改变通讯录tab红点
        refreshSessionTabRedPoint();

    }

    @Override
    public void onAddFriendsResponse(AddFriendsResponse arg0) {
        refreshSessionList();
        refreshFriendNotify();//刷新通讯录好友通知计数
        refreshContactTabRedPoint();//改变通讯录tab红点
        refreshSessionTabRedPoint();
    }

    @Override
    public void onDeleteFriendRequest(DeleteFriendsRequest arg0) {
        refreshSessionList();
        refreshFriendNotify();
        refreshSessionTabRedPoint();

    }






	/**
	 * 联系人接口
	 */
    public interface IContactListener{
        public void refreshFriendNotifyRedPoint();
        public void refreshGroupNotifyRedPoint();
        public void refreshContactData();
    }

    public interface ISettingListener{

        public void refreshSettingData();

    }

    /**
     * 会话列表接口
     */
    public interface ISessionListener{
        public void refreshSessionData();

    }

    /**
     * tab栏红点接口
     */
    public interface IMainTabListener{
        public void setSessionRedPointDisplay(boolean isDisplay,String count);

        public void setContactRedPointDisplay(boolean isDisplay,String count);

        public void setWorkBeachRedPointDisplay(boolean isDisplay,int count);
    }

    public interface SessionConnectState{
        public void addListViewHeadView(String text);
        public void removeListViewHeadView();
    }

    @Override
    public void onServerError(ServerErrorMessage arg0) {
        tv_title.setText(not_serivce);
    }




    @Override
    public void updateFriendNotify() {
        refreshContactTabRedPoint();
        refreshFriendNotify();
    }

    @Override
    public void updateGroupNotify() {
        refreshGroupNotify();
    }

    @Override
    public void settingUpdateCompleted() {
        refreshSetting();
    }

    @Override
    public void refreshData() {
        refreshFriendNotify();
        refreshContactList();
        refreshContactTabRedPoint();
    }

    @Override
    public void onGetUserInfoResponse(SendGetUserInfoResponse arg0) {
        refreshSessionList();

    }


    @Override
    public int isLogin() {
        SystemConfig.initApp(CTX);
        ArrowIMConfig config = new ArrowIMConfig(this);
        int currentUserId = config.getUserId();
        int appId = config.getAppId();
        int connectionStatus;
        try {
            connectionStatus = ArrowClient.getConnectionStatus(CTX,(short)appId,currentUserId);

        } catch (ServiceNotBindException e) {
            connectionStatus = 4;
            e.printStackTrace();
        }
        return connectionStatus;
    }

    private boolean flag = false;
    private int logoutid = 0;
    LoginMessage loginMessagelogout = null;
    Handler handler = new Handler(){
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 1000:

                    logoutid = 2;
                    ArrowClient.bindService(CTX, new ProcessListener() {
                        @Override
                        public void onSuccess() {
                            ArrowIMConfig config = new ArrowIMConfig(CTX);
                            LoginOutParams loginOutParams =  new LoginOutParams();
                            loginOutParams.setAppId(config.getAppId());
                            loginOutParams.setCurrentUserId(config.getUserId());
                            loginOutParams.setDeviceType((short) 1);
                            int subappid = Integer.parseInt(sp.getString("imappid", "0"));
                            loginOutParams.setSubAppId((short)subappid);
                            try {
                                ArrowClient.logout(CTX,loginOutParams,true);
                            } catch (ClientParamException e) {
                                e.printStackTrace();
                            }

                        }

                        @Override
                        public void onFaild() {

                        }
                    });

                    break;
                case 2:
                    refreshSessionList();
                    refreshFriendNotify();
                    refreshContactTabRedPoint();
                    refreshSessionTabRedPoint();
                    break;
                default:
                    break;
            }
        };
    };


    @Override
    public void onLoginResponse(LoginResult errorCode) {

        super.onLoginResponse(errorCode);
        String clazzName = getClass().getName();

        if (ArrowIMActManager.isTopActivy(this,clazzName)) {
            switch (errorCode) {
                case LOGIN_SUCCESS:
                    removeListViewHeadView();
                    break;
                default:
                    break;
            }
        }
        if(!errorCode.name().equals("CONNECT_TIME_OUT")){
            refreshSessionList();
            refreshFriendNotify();
            refreshContactTabRedPoint();
            refreshSessionTabRedPoint();
        }
        Log.i("arrowim", errorCode.toString());
    }

    @Override
    public void onResultOfAddFriendsRequest(ResultOfAddFriendsRequest arg0) {
        refreshFriendNotify();//刷新通讯录好友通知计数
        refreshContactTabRedPoint();//改变通讯录tab红点
    }

    @Override
    public void onResultOfAddFriendsResponse(ResultOfAddFriendsResponse arg0) {

    }

    @Override
    public void onReceiveAnyData() {

        removeListViewHeadView();
    }

    @Override
    public void onReceiveGroupInfoRequest(ReceiveGroupInfoRequest arg0) {

    }

    private BroadcastReceiver groupReceiver = new BroadcastReceiver(){
        @Override
        public void onReceive(Context context, Intent intent) {
            List<String[]> listnumber = (List<String[]>)intent.getSerializableExtra("listnumber");
            if(benchFragment!=null)
                benchFragment.updateTab();
            if(mainNavFrag != null){
                mainNavFrag.updateWorkBeach(true);
            }

        };
    };

    @Override
    public void updateWorkbench(){
        if(benchFragment != null){
            benchFragment.updateMenu();
        }
        // 菜单的布局决定主界面：left 侧滑菜单、sodoku 九宫格（由 MainProcess 取得应用和权限后打开），其它为本页的底部标签
        application.layoutType = DataCache.sinopecMenu.layout;
        final Class<?> shell = "left".equalsIgnoreCase(application.layoutType) ? SinopecLeftMenuActivity.class
                : "sodoku".equalsIgnoreCase(application.layoutType) ? SinopecSquaredActivity.class : null;
        if (shell != null) {
            new MainProcess(this).initState(this, new MainLoadingListener() {
                @Override
                public void checkUpdate(SoftInfo softInfo) {
                }

                @Override
                public void initMainView() {
                    startActivity(new Intent(MainAct.this, shell));
                }
            });
        }
    }
    public void registerUpdateGroupIconReceiver(Context CTX){
        if(CTX != null){
            updateGroupIconReceiver = new UpdateGroupIconReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction("update_group_icon_type");
            CTX.registerReceiver(updateGroupIconReceiver, filter);
        }
    }

    private void login(){
        int networkState = MobileApplication.getNetworkState(this);
        if (networkState == MobileApplication.NETWORN_NONE) {
            ToastUtil.showShort(this, "请检查网络连接");
            return;
        }

        String password = "";
        try {
            password = UserInfoSpUtils.getPassword();
        } catch (Exception e1) {

            e1.printStackTrace();
        }
        StringBuilder sb = new StringBuilder();
        sb.append("{"+"\"UserName\": " + JSONObject.quote(sp.getString("username", ""))
                + ","+"\"Password\": " + JSONObject.quote(password) + "," +
                "\"DeviceID\": \"" + MobileApplication.getInstance().deviceId + "\"," +
                "\"EquipType\": \"Android\",\"AppId\": \"zb.s20151026132644538\",\"Tel\": \"00000000\",\"IsEncrypted\": \"false\",\"IsApp\": \"1\"");
        sb.append("}");

        try {
            PublicKey pk = RSAUtils.loadPublicKey(Constants.serverkey);
            byte[] data = sb.toString().getBytes();
            byte[] encodedData1 = RSAUtils.encryptData(data, pk);

            String uid = Base64Utils.encode(encodedData1);//加密登录信息

            JSONObject jsonObj = new JSONObject();
            try {
                jsonObj.put("uid", Base64Utils.encode(uid.getBytes()));
                jsonObj.put("ZID", UserInfoSpUtils.getZID());
            } catch (JSONException e) {
                e.printStackTrace();
            }

            LogUtil.getInstance().e("==LOGIN_ID===");

            Constants.isStoreCookie = true;
            MobileApplication.getInstance().request(ConnectionID.SINOPEC_LOGIN_ID,this, jsonObj, null);

        } catch (Exception e1) {
            e1.printStackTrace();
        }

    }

    @Override
    public void onSuccess(int callbackId, Object callbackMsg) {
        switch (callbackId){
            case ConnectionID.SINOPEC_LOGIN_ID:
                if (callbackMsg != null
                        && !"".equals(callbackMsg)) {

                    new AsyncTask<String, Integer, LoginMessage>(){

                        @Override
                        protected void onPostExecute(LoginMessage result) {
                            if ("CheckUserMobile".equals(result
                                    .getMessage())) {

                                logoutid = 1;
                                loginMessagelogout = result;

                                ArrowClient.bindService(CTX, new ProcessListener() {
                                    @Override
                                    public void onSuccess() {
                                        ArrowIMConfig config = new ArrowIMConfig(CTX);
                                        LoginOutParams loginOutParams =  new LoginOutParams();
                                        loginOutParams.setAppId(config.getAppId());
                                        loginOutParams.setCurrentUserId(config.getUserId());
                                        loginOutParams.setDeviceType((short) 1);
                                        int subappid = Integer.parseInt(sp.getString("imappid", "0"));
                                        loginOutParams.setSubAppId((short)subappid);
                                        try {
                                            ArrowClient.logout(CTX,loginOutParams,true);
                                        } catch (ClientParamException e) {
                                            e.printStackTrace();
                                        }

                                    }

                                    @Override
                                    public void onFaild() {

                                    }
                                });
                            } else if ("SaveRelation".equals(result
                                    .getMessage())) {
                                Toast.makeText(MainAct.this, "该设备尚未绑定，请您先登录移动应用中心进行设备绑定", Toast.LENGTH_LONG).show();
                                new Thread(
                                        new Runnable() {
                                            @Override
                                            public void run() {
                                                try {
                                                    Thread.sleep(1500);
                                                    handler.sendEmptyMessage(1000);
                                                } catch (InterruptedException e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                        }).start();
                            } else {

                                if(result.getResult().equals("1")){
                                    flag = true;
                                }else{
                                    flag = false;
                                }
                                WebUtils.role = result.getDevrole();
                                SharedPreferences.Editor imEditor = sp.edit();
                                if(!TextUtils.isEmpty(result.getImuserid()))
                                    imEditor.putInt("imId", Integer.parseInt(result.getImuserid()));
                                imEditor.putString("imusername", result.getImusername());
                                imEditor.putString("imicon",result.getImusericon());
                                imEditor.putString("imappid",result.getImappid());
                                imEditor.commit();
                                ArrowIMConfig c = new ArrowIMConfig(MainAct.this);
                                c.setAppId((short)520);
                                c.setUserPassword(MD5Util.getMD5Code(UserInfoSpUtils.getPassword()));
                                c.setUserIcon(result.getImusericon());
                                c.setUserName(result.getImusername());
                                c.setLoginName(sp.getString("username", ""));
                                if(!TextUtils.isEmpty(result.getImuserid()))
                                    c.setUserId(Integer.parseInt(result.getImuserid()));
                                SystemConfig sysConfig = SystemConfig.instance();
                                if(!TextUtils.isEmpty(result.getImappid())){
                                    int subappid = Integer.parseInt(result.getImappid());
                                    sysConfig.setSubAppId((short)subappid);
                                }

                                if (flag) {
                                    if ("True".equals(result.getIsBreak())
                                            || "true".equals(result.getIsBreak())) {

                                        MainProcess4 mianProcess = new MainProcess4(MainAct.this, MainAct.this);
                                        mianProcess.initState(MainAct.this, null);

                                    } else {
                                        boolean isRoot = isRoot();
                                        if (isRoot) {

                                            Toast.makeText(MainAct.this, "您的手机已经root过，不能登录", Toast.LENGTH_LONG).show();
                                            new Thread(
                                                    new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            try {
                                                                Thread.sleep(1500);
                                                                handler.sendEmptyMessage(1000);
                                                            } catch (InterruptedException e) {
                                                                e.printStackTrace();
                                                            }
                                                        }
                                                    }).start();
                                            return;
                                        } else {

                                            MainProcess4 mianProcess = new MainProcess4(MainAct.this, MainAct.this);
                                            mianProcess.initState(MainAct.this, null);

                                        }

                                    }
                                } else {

                                    MainProcess4 mianProcess = new MainProcess4(MainAct.this, MainAct.this);
                                    mianProcess.initState(MainAct.this, null);

                                }
                            }

                            super.onPostExecute(result);
                        }

                        @Override
                        protected LoginMessage doInBackground(String... params) {
                            LoginMessage login_msg = null;
                            boolean judge1 = callbackMsg.toString().contains("CheckUserMobile");
                            boolean judge2 = callbackMsg.toString().contains("SaveRelation");
                            if (judge1)
                                login_msg = XmlParserUtils.getLoginCheckMobile(callbackMsg.toString());
                            else if (judge2) {
                                login_msg = new LoginMessage();
                                login_msg.setMessage("SaveRelation");
                            } else
                                login_msg = XmlParserUtils.getLogin(callbackMsg.toString());
                            return login_msg;
                        }
                    }.execute();
                }
                break;
            case ConnectionID.SINOPEC_CHECKUPDATE_ID:
                if(callbackMsg != null){
                    SoftInfo softInfo = XmlParserUtils.receiverUpdateData(callbackMsg.toString());
                    Constants.info = softInfo;
                    Message msg = mUIHandler.obtainMessage(FLAG_UPDATE);
                    msg.obj = softInfo;
                    msg.sendToTarget();
                }
                break;
            case ConnectionID.GETIM_SENSITIVEWORD_ID:
                if(callbackMsg!=null){
                    List<SensitiveWordInfo> ItemTabInfos=getGetWordInfo(ValueTypesUtils.String2InputStream(callbackMsg.toString()));
                    if(null!=ItemTabInfos && ItemTabInfos.size()!=0)
                        MobileApplication.saveOAuth(ItemTabInfos);

                }
                break;
            case ConnectionID.GETUSEROPENMANAGEMENT_ID:
                if(callbackMsg!=null){

                    List<GetUserOpenInfo> ItemTabInfos=getGetUserOpen(ValueTypesUtils.String2InputStream(callbackMsg.toString()));
                    if(null!=ItemTabInfos && ItemTabInfos.size()!=0) {
                        sp.edit().putString("IsCloseWord", ItemTabInfos.get(0).getIsCloseWord()).commit();
                        sp.edit().putString("TextNumberLimit", ItemTabInfos.get(0).getTextNumberLimit()).commit();
                        sp.edit().putString("VideoSizeLimit", ItemTabInfos.get(0).getVideoSizeLimit()).commit();
                        sp.edit().putString("VoiceSizeLimit", ItemTabInfos.get(0).getVoiceSizeLimit()).commit();

                        if(ItemTabInfos.get(0).getNewestDate().equals(sp.getString("NewestDate", ""))){
                            getSensitiveWord();
                        }else{
                            sp.edit().putString("NewestDate", ItemTabInfos.get(0).getNewestDate()).commit();
                            getSensitiveWord();
                        }
                    }

                }
                break;
        }
    }
    public boolean isRoot() {
        boolean bool = false;
        try {
            if ((new File("/system/bin/su").exists()) || (new File("/system/xbin/su").exists())) {
                bool = true;
            } else {
                bool = false;
            }
        } catch (Exception e) {

        }
        return bool;
    }
    @Override
    public void onException(int callbackId, Throwable callbackMsg) {

    }
    @Override
    public boolean isValidate() {
        return true;
    }

    @Override
    public void refreshNumber(List<String[]> ids) {
    }

    @Override
    public void onUpdateUserInfoRequest(UserInfoUpdateRequest arg0) {
        refreshSessionList();
        refreshContactList();

    }

    private void showDialog(final String msg){
        final AlertDialog alert = new AlertDialog.Builder(CTX).create();
        alert.setTitle("提示");
        alert.setMessage(msg);
        alert.setButton("确定", new DialogInterface.OnClickListener(){

            @Override
            public void onClick(DialogInterface arg0, int arg1) {

            }

        });
        alert.setButton2("取消", new DialogInterface.OnClickListener(){

            @Override
            public void onClick(DialogInterface arg0, int arg1) {

            }

        });
        alert.show();
    }

    private String inputStream2Byte(InputStream inStream) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte [] buffer = new byte[1024];
        int len = -1;

        while ((len = inStream.read(buffer)) != -1) {
            bos.write(buffer, 0, len);
        }
        bos.close();
        return new String(bos.toByteArray(),"UTF-8");
    }

    private void showUpdateDialog(final SoftInfo info){
        Activity ac = this;
        while(true){
            if(ac.getParent() != null){
                ac = ac.getParent();
            }else{
                final AlertDialog.Builder builer = new AlertDialog.Builder(ac).setCancelable(false);
                builer.setTitle(" 发现新版本，是否立即更新");
                if(!"".equals(info.getUpdateLog().trim())){
                    builer.setMessage(info.getUpdateLog());
                }
                builer.setPositiveButton("立即更新", new android.content.DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        downLoadApk(info);
                    }
                });
                if( "1".equals(info == null ? "0":info.getForced())){
                    builer.setNegativeButton("取消", new android.content.DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                        }
                    });
                }
                if( "0".equals(info == null ? "0":info.getForced())){
                    builer.setNegativeButton("取消", new android.content.DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            builer.create().dismiss();
                        }
                    });
                }
                builer.create().show();

                return;
            }
        }
    }

    /**
     * 开启异步任务下载Apk
     */
    protected void downLoadApk(final SoftInfo info) {
        new AsyncTask<Void, Integer, File>() {
            ProgressDialog pd1 = null;

            private volatile boolean running = true;

            @SuppressLint("NewApi")
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                pd1 = new ProgressDialog(MainAct.this);
                pd1.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                pd1.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        cancel(true);
                        finish();
                    }
                });
                if( "1".equals(info == null ? "0":info.getForced())){
                    pd1.setCancelable(false);
                }
                pd1.setTitle("提示");
                pd1.setMessage("正在下载更新,请稍候..");
                pd1.setProgressNumberFormat("%1d MB/%2d MB");
                pd1.show();
            }

            @Override
            protected void onPostExecute(File result) {
                super.onPostExecute(result);
                pd1.dismiss();
                if (result != null && hasOwnSignature(result)) {
                    installApk(result);
                } else {
                    Toast.makeText(MainAct.this, "Apk下载失败！", Toast.LENGTH_SHORT).show();
                    finish();
                }
            }

            @Override
            protected void onCancelled() {
                running = false;
            }

            @Override
            protected void onProgressUpdate(Integer... values) {
                super.onProgressUpdate(values);
                pd1.setProgress(values[0] / (1024 * 1024));
            }

            @Override
            protected File doInBackground(Void... params) {
                HttpURLConnection conn = null;
                InputStream is = null;
                FileOutputStream fos = null;
                try {
                    if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                        URL url = new URL(info.getDownloadUrl());
                        conn = (HttpURLConnection) url.openConnection();
                        is = conn.getInputStream();

                        pd1.setMax(conn == null ? 10 : (conn.getContentLength() / (1024 * 1024)));
                        String path = FileCache.getDownloadPath();
                        File targetFile = new File(Environment.getExternalStorageDirectory(), "vendorapp/oa/MobieOffice.apk");
                        fos = new FileOutputStream(targetFile);
                        BufferedInputStream bis = new BufferedInputStream(is);
                        byte[] buffer = new byte[1024];
                        int len;
                        int total = 0;
                        while ((len = bis.read(buffer)) != -1) {
                            fos.write(buffer, 0, len);
                            total += len;
                            publishProgress(total);
                        }
                        fos.close();
                        bis.close();
                        is.close();
                        return running ? targetFile  : null;
                    }
                    return null;
                } catch (Exception e) {
                    e.printStackTrace();
                    try {
                        return null;
                    } catch (Exception e1) {
                        e1.printStackTrace();
                        return null;
                    }
                } finally {
                    try {
                        if (fos != null) fos.close();
                    } catch (IOException e2) {
                    }
                    try {
                        if (is != null) is.close();
                    } catch (IOException e2) {
                    }
                    if (conn != null) conn.disconnect();
                }
            }
        }.execute();
    }

    /**
     * 下载的apk须与当前应用包名及签名一致
     */
    private boolean hasOwnSignature(File apk) {
        try {
            PackageManager pm = getPackageManager();
            PackageInfo archive = pm.getPackageArchiveInfo(apk.getAbsolutePath(), PackageManager.GET_SIGNATURES);
            PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            if (archive == null || archive.signatures == null || archive.signatures.length == 0
                    || installed.signatures == null || installed.signatures.length == 0) {
                return false;
            }
            if (!getPackageName().equals(archive.packageName)) {
                return false;
            }
            return Arrays.equals(archive.signatures, installed.signatures);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 安装apk
     */
    protected void installApk(File file) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        startActivity(intent);
        finish();
    }

    private String getVersionName() {
        String version = null;
        // 获取packagemanager的实例
        PackageManager packageManager = this.getPackageManager();
        // getPackageName()是当前应用的包名，0表示不附加标志
        PackageInfo packInfo;
        try {
            packInfo = packageManager.getPackageInfo(this.getPackageName(), 0);
            version = packInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return version;
    }
}
