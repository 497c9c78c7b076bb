/*
 * Shows the organisation's departments as expandable groups with their users as children, and lets
 * a tapped user either receive a forwarded message or have their profile opened. On view setup it
 * sends a GET to the IM server with the stored login name and MD5-hashed password. On success it
 * splits the flat user list into one list per department, in department order, and hands both to
 * the adapter. A click handler reads the same child lists by position. The fragment arguments
 * decide the click mode: a "turn_message_bk" entry means forwarding, otherwise the profile screen
 * opens.
 */
package cn.galnevan.mobile.crm.im.selectlist.department;

import cn.galnevan.mobile.crm.im.SystemConfig;
import com.lidroid.xutils.view.annotation.ViewInject;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;

import cn.galnevan.mobile.crm.im.base.ArrowIMActManager;
import cn.galnevan.mobile.crm.im.base.ArrowIMBaseFragment;
import cn.galnevan.mobile.crm.im.config.LoginOperate;
import cn.galnevan.mobile.crm.im.detail.personinfo.PersonInfoAct;
import cn.galnevan.mobile.crm.im.detail.personinfo.PersonInfoBean;
import cn.galnevan.mobile.crm.im.detail.personinfo.PersonInfoIntent;
import cn.galnevan.mobile.crm.im.version.IhttpListener;
import cn.galnevan.mobile.crm.im.version.HttpProcessor;
import cn.galnevan.mobile.crm.im.selectlist.group.TurnSendBean;
import cn.galnevan.mobile.crm.im.turnsend.TurnSendAct;
import cn.galnevan.mobile.crm.im.utils.image.fullscreen.FullScreenShowPicAct;
import com.clcong.arrow.utils.encrypt.MD5Util;
import cn.galnevan.mobile.crm.utils.ToastUtil;

import com.clcong.arrow.core.client.MessageOperator;
import com.clcong.arrow.core.config.ArrowIMConfig;
import com.clcong.arrow.core.message.MessageFormat;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import zb.s20151026132644538.R;

public class SelectDepartListFrag extends ArrowIMBaseFragment {
    /* ----------------------- 变量 ----------------------------- */
    private SelectDepartListAdapter adapter;

    /**
     * One user list per department, in the same order as groupData, so
     * childData.get(groupPosition) matches the adapter's group index. It is only filled in
     * onSuccess.
     */
    private ArrayList<List<SelectDepartBean.Data.UserList>> childData = new ArrayList<>();
    private ArrayList<SelectDepartBean.Data.OrgList> groupData = new ArrayList<>();

    /**
     * Flat user list from the response. Each entry's DEPT_ID decides which department list it
     * joins.
     */
    private List<SelectDepartBean.Data.UserList> childlist = new ArrayList<>();
    /* -------------------------- UI相关 -------------------------- */
    @ViewInject(R.id.f_contact_organize_exListView)
    private ExpandableListView listView;


    /* -------------------------- 生命周期方法 -------------------- */
    /*
     * 设置每个Fragment的布局文件
     */
    @Override
    protected int getContentViewID() {
        // The layout must contain the view id that @ViewInject binds to listView, or initView
        // would dereference null.
        return R.layout.select_department_frag;
    }

    /*
     * 初始化View 数据
     * 
     * @see cn.galnevan.mobile.crm.im.base.ArrowIMBaseFragment#initView(android.view.View)
     */
    @Override
    protected void initView(View view) {
        // The adapter is created and attached before the request starts, so the success callback
        // always has a non-null adapter to fill.
        adapter = new SelectDepartListAdapter(CTX);
        listView.setAdapter(adapter);
        // A null indicator hides the default expand/collapse arrow on group rows.
        listView.setGroupIndicator(null);
        listView.setOnChildClickListener(childClickListener);

        // Data is fetched from initView, so each time the view is initialised a new request is
        // made.
        excureGetData();

    }

    /*
     * init Context
     * 
     * @see cn.galnevan.mobile.crm.im.base.ArrowIMBaseFragment#initContext()
     */
    @Override
    protected Context initContext() {
        return getActivity();
    }

    /*
     * 禁用
     * 
     * @see cn.galnevan.mobile.crm.im.base.ArrowIMBaseFragment#
     * isInvalidateView()
     */
    @Override
    protected boolean isInvalidateView() {
        return false;
    }

    /* -------------------------- 业务逻辑方法 -------------------- */
    private void excureGetData() {
        // 显示进度对话框
        showProgressDialog();

        // Credentials come from the stored login, not from user input.
        String username = LoginOperate.getLoginName(CTX);
        String password = LoginOperate.getPassWord(CTX);

        // md5加密
        password = MD5Util.getMD5Code(password);

        // "cmd" selects the server action. The password is sent as its MD5 digest rather than in
        // plain text.
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("cmd", "GET_DEPARTMENT_USERINFOS");
        map.put("userName", username);
        map.put("userPwd", password);

        String url = SystemConfig.instance().getImUrl();
        // The response body is parsed into SelectDepartBean before onSuccess receives it.
        HttpProcessor.execute(CTX, HttpRequest.HttpMethod.GET, url, map, SelectDepartBean.class,
                new IhttpListener<SelectDepartBean>() {
                    public void onLoading(long total, long current, boolean isUploading) {}
                    // 请求开始
                    @Override
                    public void onStart() {

                    }

                    // 请求成功
                    @Override
                    public void onSuccess(SelectDepartBean t) {

                        // When status is false, neither list is changed, but the dialog is still
                        // dismissed below.
                        if (t.isStatus()) {

                            childlist = t.getData().getUsr();
                            groupData = t.getData().getOrg();

                            // A null department list is swapped for an empty one, so the grouping
                            // loop runs zero times and the adapter keeps its previous groups.
                            if (groupData != null) {
                                adapter.setGroupData(groupData);
                            } else {
                                groupData = new ArrayList<SelectDepartBean.Data.OrgList>();
                            }
                            // 按部门分组用户
                            for (SelectDepartBean.Data.OrgList bean : groupData) {

                                List<SelectDepartBean.Data.UserList> tempList = new ArrayList<SelectDepartBean.Data.UserList>();
                                for (SelectDepartBean.Data.UserList listbean : childlist) {
                                    if (bean.getDEPT_ID() == listbean.getDEPT_ID()) {
                                        listbean.setDISPLAY_NAME(listbean.getDISPLAY_NAME());
                                        tempList.add(listbean);
                                    }
                                }
                                // The list is added even when it is empty, which keeps childData's
                                // indexes aligned with groupData.
                                childData.add(tempList);
                            }
                            if (childData != null) {
                                adapter.setChildData(childData);
                            }

                        }

                        // Reached on both status outcomes, so the progress dialog never stays open
                        // after a response.
                        dismissProgressDialog();
                    }

                    // 请求错误
                    @Override
                    public void onFailure(HttpException e, String msg) {
                        // On failure only the dialog is closed. The list keeps whatever it showed
                        // before.
                        dismissProgressDialog();
                    }
                });

    }

    private ExpandableListView.OnChildClickListener childClickListener = new ExpandableListView.OnChildClickListener() {
        @Override
        public boolean onChildClick(ExpandableListView listview, View view,
                                    int groupPosition, int childPosition, long l) {

            // Null arguments, or arguments without the forwarding key, lead to the profile branch.
            Bundle bundle = getArguments();

            // The lookup depends on childData being aligned with the adapter's groups and
            // children. It would go out of range if the two ever differed.
            SelectDepartBean.Data.UserList bean = childData.get(
                    groupPosition).get(childPosition);
            // 转发消息给所选用户，否则打开用户信息
            if (bundle != null && bundle.containsKey("turn_message_bk")) {
                TurnSendBean turnSendBean = (TurnSendBean) bundle
                        .getSerializable("turn_message_bk");

                // TEXT content goes through sendMessage. Every other format goes through
                // sendByteMessage with the format passed along. The sender id is read from
                // ArrowIMConfig and the recipient is the tapped user.
                switch (turnSendBean.getFormat()) {
                    case TEXT:
                        try {
                            MessageOperator.sendMessage(
                                    SelectDepartListFrag.this.CTX,
                                    new ArrowIMConfig(
                                            SelectDepartListFrag.this.CTX)
                                            .getUserId(), bean.getUSER_ID(),
                                    bean.getDISPLAY_NAME(), null, System.currentTimeMillis(),
                                    turnSendBean.getContent(),
                                    MessageFormat.TEXT);
                        } catch (Exception e) {
                            e.printStackTrace();
                            ToastUtil.showShort(SelectDepartListFrag.this.CTX, "发送失败!");
                            // On a send error the toast is shown and the handler returns early, so
                            // no forwarding screen is closed and the user can pick again.
                            return false;
                        }
                        break;
                    default:
                        try {
                            MessageOperator.sendByteMessage(
                                    SelectDepartListFrag.this.CTX,
                                    new ArrowIMConfig(
                                            SelectDepartListFrag.this.CTX)
                                            .getUserId(), bean.getUSER_ID(),
                                    bean.getDISPLAY_NAME(), null, System.currentTimeMillis(),
                                    turnSendBean.getFormat(),
                                    turnSendBean.getContent(), null);
                        } catch (Exception e) {
                            e.printStackTrace();
                            ToastUtil.showShort(SelectDepartListFrag.this.CTX, "发送失败!");
                            return false;
                        }
                        break;
                }

                ToastUtil
                        .showShort(SelectDepartListFrag.this.CTX, "已发送!");
                // After a successful send, the forwarding and full-screen picture activities are
                // closed, then the host. The cast requires CTX to be an Activity.
                ArrowIMActManager.finishActivity(TurnSendAct.class);
                ArrowIMActManager
                        .finishActivity(FullScreenShowPicAct.class);
                ((Activity) SelectDepartListFrag.this.CTX).finish();

            } else {

                // The profile is requested by user id with the DEPARTMENT type, titled "用户信息".
                PersonInfoBean person = new PersonInfoBean();
                person.setID(bean.getUSER_ID());
                person.setType(PersonInfoBean.DEPARTMENT);
                person.setActionTitle("用户信息");
                PersonInfoIntent personInfoIntent = new PersonInfoIntent(
                        SelectDepartListFrag.this.CTX, PersonInfoAct.class,
                        person);
                startActivity(personInfoIntent.getIntent());
            }
            // Returning false reports the click as not consumed to ExpandableListView. The action
            // has already run by this point.
            return false;
        }
    };
}
