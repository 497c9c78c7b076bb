package cn.galnevan.mobile.crm.im;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioButton;

import cn.galnevan.mobile.crm.im.base.ArrowIMBaseFragment;
import cn.galnevan.mobile.crm.im.view.BadgeView;
import cn.galnevan.mobile.crm.utils.LogUtil;
import cn.galnevan.mobile.crm.utils.SkinUtils;
import cn.galnevan.mobile.crm.utils.ToastUtil;
import cn.lanvanix.deeper.moblie.MobileApplication;

import com.lidroid.xutils.view.annotation.ViewInject;

import java.io.File;

import zb.s20151026132644538.R;

/**
 * 主界面导航
 */
@SuppressLint("NewApi")
public class MainNavFrag extends ArrowIMBaseFragment implements MainAct.IMainTabListener {

    @ViewInject(R.id.homepage_main_radio)
    private RadioButton homepage;
    @ViewInject(R.id.session_main_radio)
    private RadioButton session;
    @ViewInject(R.id.contact_main_radio)
    private RadioButton contact;
    @ViewInject(R.id.work_bench_radio)
    private RadioButton workBench;
    @ViewInject(R.id.friend_state_radio)
    private RadioButton moments;
    @ViewInject(R.id.person_center_radio)
    private RadioButton personalCenter;

    @ViewInject(R.id.homepage_Parent)
    private FrameLayout homepage_Parent;
    @ViewInject(R.id.session_Parent)
    private FrameLayout session_Parent;
    @ViewInject(R.id.contact_Parent)
    private FrameLayout contact_Parent;
    @ViewInject(R.id.work_bench)
    private FrameLayout workbench_Parent;
    @ViewInject(R.id.friend_state)
    private FrameLayout moments_Parent;
    @ViewInject(R.id.person_center)
    private FrameLayout personCenter_Parent;

    @ViewInject(R.id.session_img_tx)
    private ImageView session_img_tx;

    /**
     * Static, so every instance of this fragment shares the view injected last.
     */
    @ViewInject(R.id.contact_img_tx)
    public static ImageView contact_img_tx;

    @ViewInject(R.id.contactRedDot)
    private BadgeView contactRedDot;

    @ViewInject(R.id.sessionRedDot)
    private BadgeView sessionRedDot;

    @ViewInject(R.id.workbenchRedDot)
    private BadgeView workbenchRedDot;

    @ViewInject(R.id.homepageRedDot)
    private BadgeView homepageRedDot;

    /**
     * Holds the tab buttons keyed by view id; setRadioButtonChecked ignores any other id.
     */
    private SparseArray<RadioButton> radioArray;
    private MainAct mainContext;

    /**
     * 应用全局配置管理对象
     */
    private MobileApplication application;

    @Override
    protected int getContentViewID() {
        return R.layout.main_nav_frag;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        ToastUtil.showLong(getActivity(), "fragmentSaveInstanceState");
    }

    @Override
    protected void initView(View view) {
        // The host must be MainAct. Otherwise mainContext stays null and is dereferenced unguarded
        // at the end of this method and in radioButtonListener.
        if (CTX instanceof MainAct) {
            mainContext = (MainAct) CTX;
        }
        contactRedDot.hide();
        sessionRedDot.hide();
        // setListener reads this field and throws if it runs before this assignment.
        application = (MobileApplication) getActivity().getApplication();
        radioArray = new SparseArray<RadioButton>();
        radioArray.put(homepage.getId(), homepage);
        radioArray.put(session.getId(), session);
        radioArray.put(contact.getId(), contact);
        radioArray.put(workBench.getId(), workBench);
        radioArray.put(moments.getId(), moments);
        radioArray.put(personalCenter.getId(), personalCenter);

        // 初始化状态
        mainContext.setMainNavListener(this);
    }

    /**
     * setBackground(Drawable) in the skin branch needs API 16, which this annotation and the
     * class-level lint suppression cover.
     */
    @Override
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    protected void setListener(View view) {
        super.setListener(view);
        homepage.setOnCheckedChangeListener(radioButtonListener);
        session.setOnCheckedChangeListener(radioButtonListener);
        contact.setOnCheckedChangeListener(radioButtonListener);
        workBench.setOnCheckedChangeListener(radioButtonListener);
        moments.setOnCheckedChangeListener(radioButtonListener);
        personalCenter.setOnCheckedChangeListener(radioButtonListener);

        homepage_Parent.setOnClickListener(listener);
        session_Parent.setOnClickListener(listener);
        contact_Parent.setOnClickListener(listener);
        workbench_Parent.setOnClickListener(listener);
        moments_Parent.setOnClickListener(listener);
        personCenter_Parent.setOnClickListener(listener);

        // An empty folderName selects the built-in backgrounds. A null folderName throws here.
        if (application.folderName.equals("")) {

            homepage.setBackgroundResource(R.drawable.shouye_main_nav_sel);
            session.setBackgroundResource(R.drawable.session_main_nav_sel_new);
            contact.setBackgroundResource(R.drawable.rb_contacts_bg_new);
            workBench.setBackgroundResource(R.drawable.rb_workbench_bg_new);
            personalCenter.setBackgroundResource(R.drawable.rb_personal_bg_new);
        } else {
            // Each skin drawable pairs a normal and a selected image under folderPath, e.g.
            // folderPath/message_logo_normal.png and folderPath/message_logo_select.png. homepage
            // is not skinned in this branch and keeps its layout background.
            Drawable sessiondra = SkinUtils.getMainBottomImg(getActivity(),
                    application.folderPath + File.separator
                            + "message_logo_normal.png", application.folderPath
                            + File.separator + "message_logo_select.png");
            Drawable personalCenters = SkinUtils.getMainBottomImg(getActivity(),
                    application.folderPath + File.separator
                            + "personal_logo_normal.png", application.folderPath
                            + File.separator + "personal_logo_select.png");
            Drawable contacts = SkinUtils.getMainBottomImg(getActivity(),
                    application.folderPath + File.separator
                            + "contacts_logo_normal.png", application.folderPath
                            + File.separator + "contacts_logo_select.png");
            Drawable workBenchs = SkinUtils.getMainBottomImg(getActivity(),
                    application.folderPath + File.separator
                            + "workbench_logo_normal.png", application.folderPath
                            + File.separator + "workbench_logo_select.png");
            // A null drawable from SkinUtils falls back per tab to the built-in background without
            // the _new suffix.
            if (sessiondra == null) {
                session.setBackgroundResource(R.drawable.session_main_nav_sel);
            } else {
                session.setBackground(sessiondra);
            }
            if (personalCenters == null) {
                personalCenter.setBackgroundResource(R.drawable.rb_personal_bg);
            } else {
                personalCenter.setBackground(personalCenters);
            }
            if (contacts == null) {
                contact.setBackgroundResource(R.drawable.rb_contacts_bg);
            } else {
                contact.setBackground(contacts);
            }
            if (workBenchs == null) {
                workBench.setBackgroundResource(R.drawable.rb_workbench_bg);
            } else {
                workBench.setBackground(workBenchs);
            }

        }

    }

    /**
     * 设置显示的界面，并处理对应的UI逻辑
     *
     * @param id
     */
    public void setRadioButtonChecked(int id) {
        // Does nothing unless id is a key of radioArray. Otherwise it checks that one button and
        // unchecks all the others.
        int len = radioArray.size();
        if (radioArray.indexOfKey(id) >= 0) {
            for (int i = 0; i < len; i++) {
                int key = radioArray.keyAt(i);
                if (key == id) {
                    radioArray.get(key).setChecked(true);
                } else {
                    radioArray.get(key).setChecked(false);
                }
            }
        }
    }

    /**
     * radiobutton选中状态切换监听
     */
    private CompoundButton.OnCheckedChangeListener radioButtonListener = new CompoundButton.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // Unchecking from setRadioButtonChecked fires this listener with false, which is
            // ignored here.
            if (isChecked) {
                int id = buttonView.getId();
                // Tab indices 0 to 4 follow the order homepage, session, contact, workbench,
                // personal center; moments (friend state) is 5.
                switch (id) {
                    case R.id.homepage_main_radio:
                        mainContext.setTabSelection(0);
                        break;
                    case R.id.session_main_radio:
                        mainContext.setTabSelection(1);
                        break;
                    case R.id.contact_main_radio:
                        mainContext.setTabSelection(2);
                        break;
                    case R.id.work_bench_radio:
                        mainContext.setTabSelection(3);
                        break;
                    case R.id.person_center_radio:
                        mainContext.setTabSelection(4);
                        break;
                    case R.id.friend_state_radio:
                        mainContext.setTabSelection(5);
                        break;
                    default:
                        break;
                }
                // Keeps exactly one button checked. The nested call does not loop because
                // setChecked(true) on an already checked button does not notify the listener
                // again.
                setRadioButtonChecked(id);
            }
        }
    };

    /**
     * layout点击事件监听
     */
    private View.OnClickListener listener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // A click on a container is forwarded to its button. Clicking the tab that is already
            // checked changes nothing.
            switch (v.getId()) {
                case R.id.homepage_Parent:
                    if (!homepage.isChecked()) {
                        setRadioButtonChecked(homepage.getId());
                    }
                    break;
                case R.id.session_Parent:
                    if (!session.isChecked()) {
                        setRadioButtonChecked(session.getId());
                    }
                    break;
                case R.id.contact_Parent:
                    if (!contact.isChecked()) {
                        setRadioButtonChecked(contact.getId());
                    }
                    break;
                case R.id.work_bench:
                    if (!workBench.isChecked()) {
                        setRadioButtonChecked(workBench.getId());
                    }
                    break;
                case R.id.friend_state:
                    if (!moments.isChecked()) {
                        setRadioButtonChecked(moments.getId());
                    }
                    break;
                case R.id.person_center:
                    if (!personalCenter.isChecked()) {
                        setRadioButtonChecked(personalCenter.getId());
                    }
                    break;
            }
        }
    };


    @Override
    protected Context initContext() {
        return getActivity();
    }

    @Override
    protected boolean isInvalidateView() {
        return false;
    }

    /**
     * 设置会话界面显示红点（消息）
     *
     * @param visibility
     * @param unReadCount
     */
    @Override
    public void setSessionRedPointDisplay(boolean visibility, String unReadCount) {
        if (visibility) {
            session_img_tx.setVisibility(View.VISIBLE);
        } else {
            session_img_tx.setVisibility(View.GONE);
        }
    }

    /**
     * 设置联系人界面显示红点（消息）
     *
     * @param visibility
     */
    @Override
    public void setContactRedPointDisplay(boolean visibility, String newContactsSize) {
        if (visibility) {
            contact_img_tx.setVisibility(View.VISIBLE);
        } else {
            contact_img_tx.setVisibility(View.GONE);
        }

    }

    @Override
    public void setWorkBeachRedPointDisplay(boolean visibility, int hotCount) {
        LogUtil.getInstance().e("==========" + hotCount);

        // 设置工作台界面显示红点（消息）
        if (visibility) {
            workbenchRedDot.setVisibility(View.VISIBLE);
            workbenchRedDot.setText(hotCount);
        } else {
            workbenchRedDot.setVisibility(View.GONE);

        }
    }

    /**
     * Toggles the workbench badge without touching its text, so it shows the count last set by
     * setWorkBeachRedPointDisplay.
     */
    public void updateWorkBeach(boolean visibility) {
        if (visibility) {
            workbenchRedDot.setVisibility(View.VISIBLE);
        } else {
            workbenchRedDot.setVisibility(View.GONE);

        }
    }
}
