/*
 * Shows the signed-in user's name, id and avatar from an ArrowIMConfig, and turns taps on the
 * settings rows into launches of MobileOAActivity. initView builds the config, registers the
 * fragment with a hosting MainAct, takes the cached menu list and fills the header. When MainAct
 * later calls refreshSettingData, the header is filled again. Each handled click scans that cached
 * list for one SinopecMenuModule. It passes the module and its list position as the "entry" and
 * "pageIndex" extras, so the list must be populated before a click arrives.
 */
package cn.galnevan.mobile.crm.trunk;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.galnevan.mobile.crm.common.model.SinopecMenuModule;
import cn.galnevan.mobile.crm.im.MainAct;
import cn.galnevan.mobile.crm.im.base.ArrowIMBaseFragment;
import cn.galnevan.mobile.crm.im.support.circleview.CircleImageView;
import cn.galnevan.mobile.crm.im.version.Version;
import cn.galnevan.mobile.crm.utils.DataCache;
import cn.galnevan.mobile.crm.utils.LogUtil;
import cn.galnevan.mobile.crm.utils.ToastUtil;

import com.clcong.arrow.core.config.ArrowIMConfig;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.List;

import zb.s20151026132644538.R;

/**
 * 我的功能
 */
public class TestComponent extends ArrowIMBaseFragment implements MainAct.ISettingListener {
    private ArrowIMConfig config;
    @ViewInject(R.id.name_setting) private TextView name_setting;
    @ViewInject(R.id.id_setting) private TextView id_setting;
    @ViewInject(R.id.head_setting) private CircleImageView head_setting;
    @ViewInject(R.id.person_info_setting) private RelativeLayout person_info_setting;
    @ViewInject(R.id.version_update) private RelativeLayout version_update;
    @ViewInject(R.id.modify_password) private LinearLayout modify_password;
    @ViewInject(R.id.cancelLogin) private Button cancelLogin;

    /**
     * Holds the same list object as DataCache.sinopecMenu.menuObject, not a copy, so changes made
     * to the cache list show up here.
     */
    private List<Object> menus;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this flag the fragment's onCreateOptionsMenu below is not invoked, and
        // common_text_menu would not be added.
        setHasOptionsMenu(true);
    }

    @Override
    protected int getContentViewID() {
        return R.layout.setting_main_frag;
    }

    @Override
    protected void initView(View view) {
        config = new ArrowIMConfig(CTX);

        // Only a MainAct host gets this fragment as its listener; under any other activity,
        // refreshSettingData has no caller in this class.
        if (CTX instanceof MainAct) {
            ((MainAct) CTX).setSettingListener(this);
        }
        menus = DataCache.sinopecMenu.menuObject;
        setContent();
    }

    private void setContent() {
        name_setting.setText(config.getUserName());
        id_setting.setText(String.valueOf(new ArrowIMConfig(CTX).getUserId()));
        // mini_avatar is passed as the fallback drawable for the user icon.
        super.setImageViewContent(head_setting, config.getUserIcon(), R.drawable.mini_avatar);

    }

    /**
     * person_info_setting and about_us_setting are registered here but have no case below, so
     * their clicks do nothing.
     */
    @OnClick({ R.id.person_info_setting, R.id.modify_password, R.id.about_us_setting, R.id.version_update,
            R.id.cancelLogin })
    private void clickListener(View v) {
        switch (v.getId()) {
            case R.id.modify_password:
                // The index counts every element, including ones that are not SinopecMenuModule. A
                // match at position 3 after one non-module item still sends pageIndex 3.
                for (int i = 0; i < menus.size(); i++) {
                    Object obj = menus.get(i);
                    if (obj instanceof SinopecMenuModule) {
                        SinopecMenuModule sinopecMenuModule = (SinopecMenuModule) obj;
                        LogUtil.getInstance().e("===========" + sinopecMenuModule.caption);

                        // This case matches on the module's id, while the two cases below match on
                        // mClass.
                        if (sinopecMenuModule.id.equals("20920")) {
                            Intent intent = new Intent(getActivity(), MobileOAActivity.class).putExtra("entry",
                                    sinopecMenuModule).putExtra("pageIndex", i);
                            getActivity().startActivity(intent);
                            // This break leaves only the for loop, so just the first match is
                            // launched; the break after the loop is still needed to leave the
                            // switch.
                            break;
                        }

                    }
                }
                break;
            // Same scan as above, but it picks the first module whose mClass is "ACC001"; if
            // nothing matches, no activity starts.
            case R.id.version_update:
                for (int i = 0; i < menus.size(); i++) {
                    Object obj = menus.get(i);
                    if (obj instanceof SinopecMenuModule) {
                        SinopecMenuModule sinopecMenuModule = (SinopecMenuModule) obj;

                        if (sinopecMenuModule.mClass.equals("ACC001")) {
                            Intent intent = new Intent(getActivity(), MobileOAActivity.class).putExtra("entry",
                                    sinopecMenuModule).putExtra("pageIndex", i);
                            getActivity().startActivity(intent);
                            break;
                        }

                    }
                }
                break;
            // Scans for the first module whose mClass is "AddressBook".
            case R.id.cancelLogin:
                for (int i = 0; i < menus.size(); i++) {
                    Object obj = menus.get(i);
                    if (obj instanceof SinopecMenuModule) {
                        SinopecMenuModule sinopecMenuModule = (SinopecMenuModule) obj;

                        if (sinopecMenuModule.mClass.equals("AddressBook")) {
                            Intent intent = new Intent(getActivity(), MobileOAActivity.class).putExtra("entry",
                                    sinopecMenuModule).putExtra("pageIndex", i);
                            getActivity().startActivity(intent);
                            break;
                        }

                    }
                }

                break;
        }
    }

    /**
     * Reacts only to result 100 with a short toast; every other result is ignored.
     */
    private Version.IVersionListener versionListener = new Version.IVersionListener() {

        @Override
        public void versionInfo(int result) {
            switch (result) {
                case 100:
                    ToastUtil.showShort(CTX, "已经是最新版本!");
                    break;

                default:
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

    @Override
    public void refreshSettingData() {
        setContent();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.common_text_menu, menu);
    }

}
