/*
 * Contact screen that switches between a friend list and the user's group list inside one
 * container, chosen by a two-button radio group. It registers with MainAct as the contact
 * listener, reads an optional forwarded message bean and a type string from its arguments, and
 * passes both to each child fragment it creates. It also takes over the host activity's title bar:
 * the title and hidden back button are reset whenever its visibility changes, and an add-menu
 * button and a search button are installed when shown, unless type is "zhuanfa". Tab and menu
 * backgrounds use images from the application's skin folder when one is named, falling back to
 * built-in drawables.
 */
package cn.galnevan.mobile.crm.im.contact;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.galnevan.mobile.crm.im.MainAct;
import cn.galnevan.mobile.crm.im.base.ArrowIMBaseFragment;
import cn.galnevan.mobile.crm.im.chat.StartGroupChatActivity;
import cn.galnevan.mobile.crm.im.contact.group.list.GroupMineListFrag;
import cn.galnevan.mobile.crm.im.search.SearchAct;
import cn.galnevan.mobile.crm.im.search.SearchBean;
import cn.galnevan.mobile.crm.im.search.SearchIntent;
import cn.galnevan.mobile.crm.im.selectlist.group.TurnSendBean;
import cn.galnevan.mobile.crm.trunk.ActivityInTab;
import cn.galnevan.mobile.crm.utils.LogUtil;
import cn.galnevan.mobile.crm.utils.SkinUtils;
import cn.galnevan.mobile.crm.utils.TextUtils;
import cn.lanvanix.deeper.moblie.MobileApplication;

import com.lidroid.xutils.view.annotation.ViewInject;

import java.io.File;

import zb.s20151026132644538.R;

public class IMContactFragment extends ArrowIMBaseFragment implements MainAct.IContactListener {

    @ViewInject(R.id.group_list_radiogroup)
    private RadioGroup radioGroup;
    @ViewInject(R.id.myGroup_radio)
    private RadioButton myGroup_radio;
    @ViewInject(R.id.Group_Notify_radio)
    private RadioButton Group_Notify_radio;
    ActivityInTab activityInTab;
    private Button mBack;
    private TextView mTitle;
    private MobileApplication application;
    private TurnSendBean turnSendBean;
    /**
     * Stays empty until arguments supply a type; it is forwarded unchanged to both child fragments
     * and decides whether the title-bar buttons appear.
     */
    private String type = "";

    @Override
    protected int getContentViewID() {
        return R.layout.contact_im_list_act;
    }

    @Override
    protected void initView(View view) {
        // Registers through MainAct.setContactListener only when hosted by MainAct. initIntentData
        // must run before the first setTabContent so the friend list receives the forwarded bean
        // and type.
        if (CTX instanceof MainAct) {
            ((MainAct) CTX).setContactListener(this);
        }
        application = (MobileApplication) getActivity().getApplication();
        initIntentData();
        radioGroup.setOnCheckedChangeListener(RadioGroupListener);
        setTabContent(0);
    }

    @SuppressLint("NewApi")
    private void initIntentData() {
        if (getArguments() != null) {
            Bundle bundle = getArguments();
            turnSendBean = (TurnSendBean) bundle.getSerializable("turn_message_bk");
            type = bundle.getString("type");
        }
        // An empty folderName means no skin folder is named. Otherwise each radio background is
        // built from a normal and a pressed image in folderPath, and a null result from SkinUtils
        // falls back to the built-in drawable for that button alone.
        if (application.folderName.equals("")) {
            myGroup_radio.setBackgroundResource(R.drawable.g_group_list_top_left_sel);
            Group_Notify_radio.setBackgroundResource(R.drawable.g_group_list_top_right_sel);
        } else {
            Drawable myGroup = SkinUtils.getMainBottomImg(getActivity(), application.folderPath + File.separator + "g_group_list_top_left_normal.png", application.folderPath + File.separator + "g_group_list_top_left_pressed.png");
            Drawable Notify = SkinUtils.getMainBottomImg(getActivity(), application.folderPath + File.separator + "g_group_list_top_right_normal.png", application.folderPath + File.separator + "g_group_list_top_right_pressed.png");
            if (myGroup == null) {
                myGroup_radio.setBackgroundResource(R.drawable.g_group_list_top_left_sel);
            } else {
                myGroup_radio.setBackground(myGroup);
            }
            if (Notify == null) {
                Group_Notify_radio.setBackgroundResource(R.drawable.g_group_list_top_right_sel);
            } else {
                Group_Notify_radio.setBackground(Notify);
            }
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setTitleView();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        LogUtil.getInstance().e(":=====hidden====" + hidden);
        // The title bar views belong to the host activity, so they are reset on both hide and
        // show; the menu and search buttons are reinstalled only when the fragment becomes
        // visible.
        initviewTitleView();
        if (!hidden) {
            setTitleView();
        }
    }

    private void initviewTitleView() {
        LogUtil.getInstance().e("=======initviewTitleView========");
        mBack = (Button) getActivity().findViewById(R.id.bt_left);
        mTitle = (TextView) getActivity().findViewById(R.id.tv_title);
        mTitle.setText(getResources().getString(R.string.contact));
        mBack.setVisibility(View.GONE);
    }

    private void setTitleView() {
        // Re-applying the current tabIndex adds no transaction, and while it is still -1 nothing
        // is created either.
        setTabContent(tabIndex);
        if(!type.equals("zhuanfa")) {
            // The add button is made visible, its text cleared and resized to a square of the
            // schedules_title_rl dimension so only the session_add background shows; tapping it
            // opens the popup menu.
            final Button more_img = (Button) getActivity().findViewById(R.id.iv_more_btn);
            more_img.setVisibility(View.VISIBLE);
            more_img.setText("");
            RelativeLayout.LayoutParams linearParams = (RelativeLayout.LayoutParams) more_img.getLayoutParams(); //取控件当前的布局参数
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
            // The search icon opens SearchContactAct.
            ImageView search_img = (ImageView) getActivity().findViewById(R.id.iv_search);
            search_img.setVisibility(View.VISIBLE);
            search_img.setBackgroundResource(R.drawable.search_user);
            search_img.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    startActivity(new Intent(CTX, SearchContactAct.class));
                }
            });
        }
    }

    private RadioGroup.OnCheckedChangeListener RadioGroupListener = new RadioGroup.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            // Each checked button maps to a tab index; any other id is ignored.
            switch (checkedId) {
                case R.id.myGroup_radio:
                    setTabContent(0);
                    break;
                case R.id.Group_Notify_radio:
                    setTabContent(1);
                    break;
            }
        }
    };

    /**
     * Index of the tab currently placed in the container; -1 until the first switch.
     */
    private int tabIndex = -1;

    /**
     * Only a change of index starts a transaction, and each switch builds a fresh child rather
     * than reusing one. For example, with tabIndex 0, setTabContent(1) replaces ContactFrag with a
     * new GroupMineListFrag, and a second setTabContent(1) does nothing. An index other than 0 or
     * 1 commits nothing, yet it still becomes tabIndex.
     */
    public void setTabContent(int index) {
        if (tabIndex != index) {
            FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
            Fragment fragment = null;
            switch (index) {
                case 0:
                    fragment = new ContactFrag();
                    break;
                case 1:
                    fragment = new GroupMineListFrag();
                    break;
            }
            if (fragment != null) {
                // Each child receives the forwarded bean under "turn_message_bk" and the type
                // under "type", the same keys this fragment reads from its own arguments.
                Bundle bundle = new Bundle();
                bundle.putSerializable("turn_message_bk", turnSendBean);
                bundle.putString("type", type);
                fragment.setArguments(bundle);
                ft.replace(R.id.group_list_content, fragment);
                ft.commit();
            }
        }
        tabIndex = index;
    }

    @Override
    protected Context initContext() {
        return getActivity();
    }

    @Override
    protected boolean isInvalidateView() {
        return false;
    }

    /**
     * IContactListener callbacks from MainAct; this fragment takes no action on any of them.
     */
    @Override
    public void refreshGroupNotifyRedPoint() {

    }

    @Override
    public void refreshFriendNotifyRedPoint() {

    }

    @Override
    public void refreshContactData() {

    }

    /**
     * Builds a 120 by 95 dp popup with two entries, shown 5 dp below the anchor button. Each entry
     * dismisses the popup before starting its activity, and the menu background follows the same
     * skin fallback as the tabs.
     */
    @SuppressLint("NewApi")
    public void showPopupWindow(View iv_logout) {
        final PopupWindow popupWindow = new PopupWindow(getActivity());
        View view = LayoutInflater.from(CTX).inflate(R.layout.popupwindow_menu_top, null);
        LinearLayout ll_view = (LinearLayout) view.findViewById(R.id.ll_view);
        LinearLayout start_groupchat_layout = (LinearLayout) view.findViewById(R.id.start_groupchat_layout);
        LinearLayout add_user_layout = (LinearLayout) view.findViewById(R.id.add_user_layout);
        if (application.folderName.equals("")) {
            ll_view.setBackgroundResource(R.drawable.ic_main_menu_top_right_bg);
        } else {
            Drawable drawable = SkinUtils.getSkinBitmapDrawable(CTX, application.folderPath + File.separator + "ic_main_menu_top_right_bg.png");
            if (drawable == null) {
                ll_view.setBackgroundResource(R.drawable.ic_main_menu_top_right_bg);
            } else {
                ll_view.setBackground(drawable);
            }
        }
        // A background drawable, together with the focusable and outside-touchable settings, lets
        // a tap outside the popup close it.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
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
            public void onClick(View v) {
                popupWindow.dismiss();
                startActivity(new Intent(CTX, StartGroupChatActivity.class));
            }
        });
        add_user_layout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                startActivity(getSearchIntent(SearchBean.SearchType.ADD_FRIEND));
            }
        });
    }

    /**
     * Wraps the search type in a SearchBean and lets SearchIntent build the intent for SearchAct;
     * the add-user entry passes ADD_FRIEND.
     */
    private Intent getSearchIntent(SearchBean.SearchType type) {
        SearchBean searchBean = new SearchBean(type);
        SearchIntent searchIntent = new SearchIntent(CTX, SearchAct.class, searchBean);
        return searchIntent.getIntent();
    }

}
