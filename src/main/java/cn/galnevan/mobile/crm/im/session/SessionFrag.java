/*
 * Shows the signed-in user's chat sessions (one-to-one and group) in a pull-to-refresh XListView
 * inside MainAct and opens a chat when a row is tapped. Every refresh path goes through
 * loadSessionData, which reads the list from SessionManager and hands it to SessionAdapter: view
 * setup, resume, pull-down, the host's refresh callbacks, a successful service bind and each
 * deletion. The `list` field is shared by the click, long-press and delete handlers, which convert
 * list-view positions to list indexes by subtracting the header count. MainAct toggles a
 * connection-problem banner through addListViewHeadView/removeListViewHeadView, and tapping that
 * banner either re-checks the connection or opens system settings.
 */
package cn.galnevan.mobile.crm.im.session;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.galnevan.mobile.crm.im.MainAct;
import cn.galnevan.mobile.crm.im.base.ArrowIMBaseFragment;
import cn.galnevan.mobile.crm.im.chat.ArrowChatAct;
import cn.galnevan.mobile.crm.im.chat.ArrowChatBean;
import cn.galnevan.mobile.crm.im.chat.ArrowChatIntent;
import cn.galnevan.mobile.crm.im.chat.StartGroupChatActivity;
import cn.galnevan.mobile.crm.im.chat.notification.ArrowNotificationChatAct;
import cn.galnevan.mobile.crm.im.listener.IRefreshDataListener;
import cn.galnevan.mobile.crm.im.search.SearchAct;
import cn.galnevan.mobile.crm.im.search.SearchBean;
import cn.galnevan.mobile.crm.im.search.SearchIntent;
import cn.galnevan.mobile.crm.im.support.xlistview.XListView;
import cn.galnevan.mobile.crm.im.view.CommonListDialog;
import cn.galnevan.mobile.crm.utils.LogUtil;
import cn.galnevan.mobile.crm.utils.SkinUtils;
import cn.galnevan.mobile.crm.utils.TextUtils;
import cn.lanvanix.deeper.moblie.MobileApplication;

import com.clcong.arrow.core.ArrowClient;
import com.clcong.arrow.core.ServiceNotBindException;
import com.clcong.arrow.core.buf.db.MessageManager;
import com.clcong.arrow.core.buf.db.SessionManager;
import com.clcong.arrow.core.buf.db.bean.SessionInfo;
import com.clcong.arrow.core.client.ProcessListener;
import com.clcong.arrow.core.config.ArrowIMConfig;
import com.clcong.arrow.core.message.MessageFormat;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;

import zb.s20151026132644538.R;

public class SessionFrag extends ArrowIMBaseFragment
        implements
        MainAct.ISessionListener,
        XListView.IXListViewListener,
        SessionDeleteDialog.IDialogOnclickInterface,
        IRefreshDataListener, View.OnClickListener, MainAct.SessionConnectState {
    public final String TAG = SessionFrag.class.getSimpleName();

    @ViewInject(R.id.xlv)
    private XListView xlv;
    /**
     * Replaced by each loadSessionData call; row handlers index it after removing header offsets,
     * so it must match what the adapter currently shows.
     */
    private ArrayList<SessionInfo> list;
    private SessionAdapter adapter;
    private SessionDeleteDialog sessionDeleteDialog;
    private int longClickPosition;
    /**
     * Session captured on long-press so the dialog's delete acts on that entry even if `list` is
     * reloaded meanwhile.
     */
    private SessionInfo longClickInfo;
    private View currentItemView;
    View listHeadView;
    private RelativeLayout not_conn_layout;
    private TextView connect_tv;
    private Button mBack;
    @ViewInject(R.id.message_layout)
    private LinearLayout message_layout;
    private MobileApplication application;
    private SharedPreferences sp;
    private TextView mTitle;
    private CommonListDialog commonListDialog;
    /**
     * Parallel arrays for CommonListDialog: one entry, whose id is the value matched in
     * dialogListener's switch.
     */
    private String[] dialogText = new String[]{"删除"};
    private int[] dialogId = new int[]{10476};
    private AdapterView.OnItemLongClickListener itemLongClickListener = new AdapterView.OnItemLongClickListener() {
        @Override
        public boolean onItemLongClick(AdapterView<?> parent, final View view,
                                       final int position, long id) {
            // One header means only the list's own header, two means the connection banner is also
            // attached; e.g. with the banner shown, position 3 maps to list index 1.
            int i = position;
            if (xlv.getHeaderViewsCount() == 2) {
                i = position - 2;
            } else {
                i = position - 1;
            }
            // The dialog is built lazily once and reused; only its position and the captured
            // session change per long-press.
            if (commonListDialog == null) {
                commonListDialog = new CommonListDialog(CTX, dialogText, dialogId, dialogListener);
                commonListDialog.setCanceledOnTouchOutside(true);
            }
            commonListDialog.setPosition(i);
            longClickInfo = list.get(i);
            commonListDialog.showDialog();

            return true;
        }
    };
    private View.OnClickListener dialogListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The session was kept at long-press time, so a reload of list in between does not
            // change which one is deleted.
            switch (view.getId()) {
                case 10476:
                    SessionInfo info = longClickInfo;
                    int pid = -1;
                    int targetId = 0;
                    boolean isSingle = true;
                    if (info.getGroupId() != 0) {
                        pid = info.getGroupId();
                        targetId = pid;
                        isSingle = false;
                    } else {
                        pid = info.getFriendId();
                        targetId = pid;
                    }
                    try {
                        // A deletion failing for an unbound service is only logged; the reload
                        // below still runs and will show the session again if it was not removed.
                        SessionManager.instance().deleteSession(CTX, info.getSessionId());
                    } catch (ServiceNotBindException e) {
                        e.printStackTrace();
                    }
                    loadSessionData(false);
                    // The tab badge is recalculated only when the deleted session had unread
                    // messages, since otherwise the total cannot change.
                    if (info.getUnReadCount() > 0) {
                        ((MainAct) CTX).refreshSessionTabRedPoint();
                    }
                    commonListDialog.dismissDialog();
                    break;
            }
        }
    };

    @Override
    protected void initView(View mainView) {
        // Registers this fragment with MainAct, which then drives the connection banner through
        // addListViewHeadView/removeListViewHeadView.
        if (CTX instanceof MainAct) {
            ((MainAct) CTX).setListViewHeadView(this);
        }
        LayoutInflater inflater = (LayoutInflater) CTX
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with a non-null root attaches the banner layout to the new LinearLayout and
        // returns that LinearLayout, so listHeadView is the wrapper added to the list later.
        listHeadView = inflater.inflate(R.layout.c_not_connect_layout,
                new LinearLayout(CTX));
        not_conn_layout = (RelativeLayout) listHeadView.findViewById(R.id.not_conn_layout);
        not_conn_layout.setOnClickListener(this);
        connect_tv = (TextView) listHeadView.findViewById(R.id.connect_tv);
        // The adapter is created and attached only on the first initView, so a re-created view
        // keeps the same adapter instance.
        if (adapter == null) {
            adapter = new SessionAdapter(CTX);
            xlv.setAdapter(adapter);
        }
        xlv.setXListViewListener(this);
        xlv.setPullRefreshEnable(true);
        // Load-more stays off; only pull-down refresh is offered, and onLoadMore is left empty to
        // match.
        xlv.setPullLoadEnable(false);
        xlv.setOnItemClickListener(itemClicklistener);
        xlv.setOnItemLongClickListener(itemLongClickListener);
        sessionDeleteDialog = new SessionDeleteDialog(CTX,
                R.style.sessionDeleteDialogStyle);
        sessionDeleteDialog.setDialogOnclickInterface(this);
        sessionDeleteDialog.setCanceledOnTouchOutside(true);
        sessionDeleteDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                currentItemView.setBackgroundColor(getResources().getColor(R.color.group_chat_details_bg));
            }
        });

        // The only call that asks SessionManager to also fetch user info; every other reload
        // passes false.
        loadSessionData(true);
    }

    @Override
    protected Context initContext() {
        return getActivity();
    }

    @Override
    protected boolean isInvalidateView() {
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // Runs in onCreate and again in onHiddenChanged whenever the fragment is shown, because
        // the title bar belongs to the activity and other fragments change it.
        setTitleView();
    }

    @Override
    protected int getContentViewID() {
        return R.layout.session_frag;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        application = (MobileApplication) getActivity().getApplication();
    }


    private void setTitleView() {
        final Button more_img = (Button) getActivity().findViewById(R.id.iv_more_btn);
        more_img.setVisibility(View.VISIBLE);
        more_img.setText("");
        mTitle = (TextView) getActivity().findViewById(R.id.tv_title);
        mTitle.setText(getResources().getString(R.string.message));
        ((MainAct) getActivity()).refreshSessionTabRedPoint();
        // The activity's "more" button is resized to the schedules title dimension and given the
        // session_add background before its click opens the popup menu.
        RelativeLayout.LayoutParams linearParams = (RelativeLayout.LayoutParams) more_img.getLayoutParams();
        linearParams.height = getResources().getDimensionPixelSize(R.dimen.schedules_title_rl);
        linearParams.width = getResources().getDimensionPixelSize(R.dimen.schedules_title_rl);
        more_img.setLayoutParams(linearParams);
        more_img.setBackgroundResource(R.drawable.session_add);
        more_img.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showPopupWindow(more_img);
            }
        });
        sp = CTX.getSharedPreferences("sys_config", Context.MODE_PRIVATE);
        // After the IM service binds, the list is reloaded without user info; a failed bind is
        // ignored, leaving whatever the earlier loads produced.
        ArrowClient.bindService(CTX, new ProcessListener() {

            @Override
            public void onSuccess() {
                loadSessionData(false);
            }

            @Override
            public void onFaild() {
            }
        });
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        LogUtil.getInstance().e(":=====hidden====" + hidden);
        // The back button is hidden on every hide/show change, while the title and menu button are
        // set up again only when the fragment becomes visible.
        initviewTitleView();
        if (!hidden) {
            setTitleView();
        }
    }

    /*
     * 隐藏标题栏的返回按钮
     */
    private void initviewTitleView() {
        LogUtil.getInstance().e("=======initviewTitleView========");
        mBack = (Button) getActivity().findViewById(R.id.bt_left);
        mBack.setVisibility(View.GONE);

    }


    @Override
    public void onResume() {
        super.onResume();
        // Reloading on each resume picks up sessions changed while another screen, such as a chat,
        // was in front.
        loadSessionData(false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Counts loadSessionData calls; incremented on each call.
     */
    int i = 0;

    /**
     * Synchronized so the concurrent callers (service bind callback, resume, refresh listeners)
     * cannot interleave the list swap and the adapter update.
     */
    public synchronized void loadSessionData(boolean isNeedGetUserInfo) {
        i++;
        // If loading throws ServiceNotBindException, `list` keeps its previous contents, or this
        // empty list on the first call, so the size check below never sees null.
        if (list == null) {
            list = new ArrayList<SessionInfo>();
        }
        try {
            list = (ArrayList<SessionInfo>) SessionManager.instance().loadSessionList(
                    CTX, new ArrowIMConfig(CTX).getUserId(), false, isNeedGetUserInfo);
        } catch (ServiceNotBindException e) {
            e.printStackTrace();
        }
        // An empty result shows the message_layout placeholder instead of an empty list.
        if (list.size() == 0) {
            message_layout.setVisibility(View.VISIBLE);
        } else {
            message_layout.setVisibility(View.GONE);
        }
        adapter.setList(list);
        // Ends the pull-to-refresh animation and stamps the header with the current time,
        // whichever caller triggered the load.
        xlv.stopRefresh();
        xlv.setRefreshTime(dateToStrLong(new Date(System.currentTimeMillis())));
    }

    AdapterView.OnItemClickListener itemClicklistener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View v,
                                int position, long id) {

            int i = position;
            if (xlv.getHeaderViewsCount() == 2) {
                i = position - 2;
            } else {
                i = position - 1;
            }
            // The tapped row's red point is hidden at once, before the chat opens, by reaching it
            // through the row's view holder.
            SessionAdapter.SessionHolder holder = (SessionAdapter.SessionHolder) v.getTag();
            holder.red_point.setVisibility(View.INVISIBLE);

            ArrowChatBean bean = null;
            final SessionInfo info = list.get(i);
            // Group id 0 marks a one-to-one session; ArrowChatBean's constructor flag is true for
            // that case and false for groups.
            if (info.getGroupId() == 0) {
                bean = new ArrowChatBean(true);
                bean.setTargetName(info.getFriendName());
                bean.setTargetId(info.getFriendId());
                bean.setTargetIcon(info.getFriendIcon());
                bean.setSessionId(info.getSessionId() + "");
            } else {
                bean = new ArrowChatBean(false);
                bean.setTargetName(info.getGroupName());
                bean.setTargetId(info.getGroupId());
                bean.setTargetIcon(info.getGroupIcon());
                bean.setSessionId(info.getSessionId() + "");
                // For a group, the value stored under the group id key in sys_config preferences
                // is reset to "0" on opening.
                sp.edit().putString(String.valueOf(info.getGroupId()), "0").commit();
            }
            // the conversation of service notices opens their list
            ArrowChatIntent arrowChatIntent = new ArrowChatIntent(CTX, info.getMessageFormat() == MessageFormat.NOTIFATION
                    ? ArrowNotificationChatAct.class : ArrowChatAct.class, bean);
            startActivity(arrowChatIntent.getIntent());
        }
    };

    @Override
    public void onRefresh() {
        loadSessionData(false);
    }

    @Override
    public void onLoadMore() {

    }

    @Override
    public void refreshSessionData() {
        loadSessionData(false);
    }

    @Override
    public void deleteOnclick() {
        sessionDeleteDialog.dismiss();
        currentItemView.setBackgroundColor(getResources().getColor(android.R.color.white));
        // Works from longClickPosition and currentItemView rather than the captured longClickInfo
        // used by the list dialog path.
        SessionInfo info = list.get(longClickPosition);
        int targetId = -1;
        boolean isSingle = true;
        if (info.getGroupId() != 0) {
            targetId = info.getGroupId();
            isSingle = false;
        } else {
            targetId = info.getFriendId();
        }
        try {
            // Removes every stored message with this friend or group; the last flag is true for
            // groups.
            MessageManager.instance().deleteAllChat(CTX, new ArrowIMConfig(CTX).getUserId(),
                    targetId, !isSingle);
        } catch (ServiceNotBindException e) {
            e.printStackTrace();
        }
        loadSessionData(false);
        if (info.getUnReadCount() > 0) {
            ((MainAct) CTX).refreshSessionTabRedPoint();
        }
    }

    @Override
    public void refreshData() {
        loadSessionData(false);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.session_menu, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // True means the item was handled here; unknown items go to the superclass.
        boolean flag = true;
        switch (item.getItemId()) {
            case R.id.joinGroup:
                //加入群聊
                Intent intent = new Intent(CTX, StartGroupChatActivity.class);
                // Opens StartGroupChatActivity with an empty "groupid" extra, unlike the popup
                // entry, which passes no extra.
                intent.putExtra("groupid", "");
                startActivity(intent);
                break;
            case R.id.addFriend:
                //添加好友
                startActivity(getSearchIntent(SearchBean.SearchType.ADD_FRIEND));
                break;
            default:
                flag = super.onOptionsItemSelected(item);
        }
        return flag;
    }

    private Intent getSearchIntent(SearchBean.SearchType searchType) {
        SearchBean searchBean = new SearchBean(searchType);
        SearchIntent searchIntent = new SearchIntent(CTX, SearchAct.class, searchBean);
        return searchIntent.getIntent();
    }

    @SuppressLint("NewApi")
    public void showPopupWindow(View iv_logout) {
        PopupWindow popupWindow = new PopupWindow(getActivity());
        View view = LayoutInflater.from(CTX).inflate(
                R.layout.popupwindow_menu_top, null);
        LinearLayout ll_view = (LinearLayout) view.findViewById(R.id.ll_view);
        LinearLayout start_groupchat_layout = (LinearLayout) view.findViewById(R.id.start_groupchat_layout);
        LinearLayout add_user_layout = (LinearLayout) view.findViewById(R.id.add_user_layout);
        // An empty folderName means no skin is active; otherwise the skin's copy of the menu
        // background is loaded from folderPath, with the bundled drawable as fallback when it
        // cannot be read.
        if (application.folderName.equals("")) {
            ll_view.setBackgroundResource(R.drawable.ic_main_menu_top_right_bg);
        } else {
            Drawable drawable = SkinUtils
                    .getSkinBitmapDrawable(
                            CTX,
                            application.folderPath + File.separator
                                    + "ic_main_menu_top_right_bg.png");
            if (drawable == null) {
                ll_view.setBackgroundResource(R.drawable.ic_main_menu_top_right_bg);
            } else {
                ll_view.setBackground(drawable);
            }
        }
        // A non-null background lets touches outside dismiss the popup on older platform versions,
        // together with setOutsideTouchable below.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        // Size and offset are given in dp and converted to pixels: a 120 by 95 dp menu shown 5 dp
        // below the anchor button.
        popupWindow.setWidth(TextUtils.Dp2Px(CTX, 120));
        popupWindow.setHeight(TextUtils.Dp2Px(CTX, 95));
        popupWindow.setTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setContentView(null);
        popupWindow.setContentView(view);
        popupWindow.showAsDropDown(iv_logout, 0, TextUtils.Dp2Px(CTX, 5));

        start_groupchat_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each menu entry dismisses the popup before starting its screen, so it is not
                // left open on return.
                popupWindow.dismiss();
                startActivity(new Intent(CTX, StartGroupChatActivity.class));
            }
        });
        add_user_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupWindow.dismiss();
                startActivity(getSearchIntent(SearchBean.SearchType.ADD_FRIEND));
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.not_conn_layout:
                String text = connect_tv.getText().toString().trim();
                // Banner text containing this literal selects the reconnect path; any other banner
                // text opens the system airplane-mode settings.
                if (text.contains("服务器")) {
                    if (CTX instanceof MainAct) {
                        ArrowIMConfig config = new ArrowIMConfig(CTX);
                        int currentUserId = config.getUserId();
                        int appId = config.getAppId();
                        try {
                            int connectionStatus = ArrowClient.getConnectionStatus(CTX, (short) appId, currentUserId);
                            // A status of 1 from the IM client removes the banner; any other
                            // status asks MainAct to log in again.
                            if (connectionStatus == 1) {
                                removeListViewHeadView();
                            } else {
                                ((MainAct) CTX).executeLogin();
                            }
                        } catch (ServiceNotBindException e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    Intent intent = new Intent(Settings.ACTION_AIRPLANE_MODE_SETTINGS);
                    startActivity(intent);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void addListViewHeadView(String text) {
        if (listHeadView != null) {
            // Adds the banner only while the list's own header is the single one, so repeated
            // calls never add it twice; the text is set only when it is added.
            if (xlv.getHeaderViewsCount() == 1) {//这个防止已经添加了head，再add，报错。
                xlv.addHeaderView(listHeadView);
                connect_tv.setText(text);
            }
        }
    }

    @Override
    public void removeListViewHeadView() {
        if (listHeadView != null) {
            // Removing a banner that is not attached is harmless, so this can be called after the
            // connection has already recovered.
            xlv.removeHeaderView(listHeadView);
        }
    }

}
