/*
 * Lets the logged-in user change their password from an Android screen. initView shows the login
 * name and caches the locally stored password. A click on the button runs next(), which checks the
 * three fields in order and compares the old password with the cached one before sending an update
 * request. The inner listener handles the reply: on result code 0 it saves the new password
 * locally and closes the screen.
 */
package cn.galnevan.mobile.crm.im.setting;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.galnevan.mobile.crm.im.base.ArrowIMBaseActivity;
import cn.galnevan.mobile.crm.im.config.LoginOperate;
import cn.galnevan.mobile.crm.utils.StringUtils;
import cn.galnevan.mobile.crm.utils.ToastUtil;

import com.clcong.arrow.core.ArrowClient;
import com.clcong.arrow.core.httprequest.ArrowHttpProcessListener;
import com.clcong.arrow.core.httprequest.request.user.UpdatePasswordRequest;
import com.clcong.arrow.core.httprequest.result.BaseResBean;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import zb.s20151026132644538.R;

public class ModifyPasswordAct extends ArrowIMBaseActivity {

    @ViewInject(R.id.old_password)
    private EditText old_password;
    @ViewInject(R.id.new_password)
    private EditText new_password;
    @ViewInject(R.id.confirm_password)
    private EditText confirm_password;
    @ViewInject(R.id.next_modify)
    private Button next_modify;

    @ViewInject(R.id.currentUserId)
    private TextView currentUserId;

    /**
     * Password read from local storage in initView. It is used only to check the typed old
     * password before any request is sent.
     */
    private String passWord;

    @Override
    protected int getContentViewID() {
        return R.layout.modify_password;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        String currentUserId1 = LoginOperate.getLoginName(CTX);
        currentUserId.setText(currentUserId1);
        passWord = LoginOperate.getPassWord(CTX);
    }

    /**
     * xUtils binds this handler through the annotation. The switch acts only on the next_modify
     * button.
     */
    @OnClick(R.id.next_modify)
    private void onClickListener(View view) {
        switch (view.getId()) {
            case R.id.next_modify:
                next();
                break;
            default:
                break;
        }
    }

    /**
     * Each check stops at the first failure and shows its own toast. The order is: empty old,
     * empty new, empty confirm, mismatch, then wrong old password.
     */
    private void next() {
        // Input is trimmed, so a typed " abc " compares equal to a stored "abc".
        String oldPwd = old_password.getText().toString().trim();
        String newPwd = new_password.getText().toString().trim();
        String confirmPwd = confirm_password.getText().toString().trim();
        if (StringUtils.isEmpty(oldPwd)) {
            ToastUtil.showShort(CTX, "原密码不能为空!");
        } else if (StringUtils.isEmpty(newPwd)) {
            ToastUtil.showShort(CTX, "新密码不能为空!");
        } else if (StringUtils.isEmpty(confirmPwd)) {
            ToastUtil.showShort(CTX, "确认密码不能为空!");
        } else if (!newPwd.equals(confirmPwd)) {
            ToastUtil.showShort(CTX, "两次密码不一致!");
        } else if (!passWord.equals(oldPwd)) {
            ToastUtil.showLong(CTX, "原密码错误!");
        } else {
            showProgressDialog();
            HttpListener httpListener = new HttpListener();
            // confirmPwd equals newPwd here because the mismatch check already passed.
            httpListener.setPassWord(confirmPwd);
            UpdatePasswordRequest updatePasswordRequest = new UpdatePasswordRequest(CTX);
            updatePasswordRequest.setCurrentUserId(userId);
            updatePasswordRequest.setOldPassword(oldPwd);
            updatePasswordRequest.setPassword(newPwd);
            ArrowClient.UserOperator.updateUserPassword(CTX, updatePasswordRequest, httpListener);
            dismissProgressDialog();
        }
    }

    /**
     * A non-static inner class, so it uses the activity's CTX and finish().
     */
    private class HttpListener extends ArrowHttpProcessListener<BaseResBean> {

        // New password, stored locally once the server accepts the change
        private String passWord;

        public void setPassWord(String passWord) {
            this.passWord = passWord;
        }

        @Override
        public void onSuccess(BaseResBean resultBean) {
            // Only code 0 saves and closes the screen. Any other code shows a failure toast and
            // leaves the form open for another try.
            switch (resultBean.getCode()) {
                case 0:
                    LoginOperate.modifyPassword(CTX, passWord);
                    ToastUtil.showShort(CTX, "修改密码成功!");
                    finish();
                    break;
                default:
                    ToastUtil.showShort(CTX, "修改密码失败!");
                    break;
            }
        }
    }
}
