/*
 * Forwarding-recipient picker: it reads the TurnSendBean passed under the "turn_message_bk" extra,
 * skins the title bar, and then places an IMContactFragment in zhuanfa_content, handing it that
 * bean. The activity itself only handles the back button, and choosing a recipient happens inside
 * the fragment.
 */
package cn.galnevan.mobile.crm.im.contact;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.galnevan.mobile.crm.im.base.ArrowIMBaseActivity;
import cn.galnevan.mobile.crm.im.selectlist.group.TurnSendBean;
import cn.galnevan.mobile.crm.utils.SkinUtils;
import cn.lanvanix.deeper.moblie.MobileApplication;

import com.lidroid.xutils.view.annotation.ViewInject;

import java.io.File;

import zb.s20151026132644538.R;

/**
 * 转发选择收件人activity
 *
 */
public class StartContactMsAct extends ArrowIMBaseActivity implements View.OnClickListener {

    @ViewInject(R.id.tv_title)
    private TextView tv_title;
    @ViewInject(R.id.bt_left)
    private Button bt_left;
    /**
     * The message to forward, taken from the launching intent; when the extra is missing the
     * activity logs an error and calls finish().
     */
    private TurnSendBean turnSendBean;
    private MobileApplication application;

    @Override
    protected int getContentViewID() {
        return R.layout.chat_zhuanfa_layout;
    }

    @SuppressLint("NewApi")
    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        bt_left.setVisibility(View.VISIBLE);
        bt_left.setOnClickListener(this);
        tv_title.setText("选择转发");

        // 获取参数并判断
        turnSendBean = (TurnSendBean) getIntent().getSerializableExtra("turn_message_bk");
        if (turnSendBean == null) {
            Log.e("TurnSendAct", "turnSendBean参数为空!");
            finish();
        }
        application = (MobileApplication) getApplication();
        RelativeLayout RelativeLayoutLLTitle = (RelativeLayout) findViewById(R.id.rl_bottom_title);
        // The title bar uses the skin image menu_status_bg.png under application.folderPath only
        // when folderName is non-empty and that image loads; an empty folderName or a null
        // drawable both fall back to the solid color.
        if (application.folderName.equals("")) {
            RelativeLayoutLLTitle.setBackgroundColor(Color.parseColor("#2982e7"));// 2982e7
        } else {
            Drawable bm = SkinUtils.getSkinBitmapDrawable(
                    CTX,
                    application.folderPath + File.separator
                            + "menu_status_bg.png");
            if (bm == null) {
                RelativeLayoutLLTitle.setBackgroundColor(Color
                        .parseColor("#2982e7"));// 2982e7
            } else {
                RelativeLayoutLLTitle.setBackground(bm);
            }
        }

        FragmentTransaction trans = getSupportFragmentManager()
                .beginTransaction();
        Bundle bundle = new Bundle();
        // The bean goes to the fragment under the same key it arrived with, and "type" is the only
        // other argument the fragment receives.
        bundle.putSerializable("turn_message_bk", turnSendBean);
        bundle.putString("type", "zhuanfa");
        IMContactFragment frag = new IMContactFragment();
        frag.setArguments(bundle);
        trans.replace(R.id.zhuanfa_content, frag);
        // Because the replace is added to the back stack, the system Back key first pops the
        // fragment and leaves the container empty, and only a second Back closes the activity;
        // bt_left skips that and finishes at once.
        trans.addToBackStack(null);
        trans.commit();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_left:
                finish();
                break;

            default:
                break;
        }
    }

}
