/*
 * Verification-text screen that serves two flows chosen by the boolean IS_ADD_FRIEND extra:
 * sending a friend request to the "targetId" user, or refusing the friend notification named by
 * "notifyId" with the typed text as the reason. Both start when bt_left is clicked and report
 * through one shared listener, which checks the same extra again to pick its messages. On result
 * code 0 the screen returns RESULT_OK and closes, also closing PersonInfoAct for a request or
 * refreshing FriendNotifyAct for a refusal; any other code only shows a failure toast.
 */
package cn.galnevan.mobile.crm.im.contact.friend;

import android.view.MenuItem;
import android.view.View;

import cn.galnevan.mobile.crm.im.base.ArrowIMActManager;
import cn.galnevan.mobile.crm.im.contact.SendVerfiMsgAct;
import cn.galnevan.mobile.crm.im.contact.friend.notify.FriendNotifyAct;
import cn.galnevan.mobile.crm.im.detail.personinfo.PersonInfoAct;
import cn.galnevan.mobile.crm.im.listener.IRefreshDataListener;
import cn.galnevan.mobile.crm.utils.ToastUtil;

import com.clcong.arrow.core.ArrowClient;
import com.clcong.arrow.core.ServiceNotBindException;
import com.clcong.arrow.core.buf.db.NotifyManager;
import com.clcong.arrow.core.buf.db.bean.NotifyStatus;
import com.clcong.arrow.core.httprequest.ArrowHttpProcessListener;
import com.clcong.arrow.core.httprequest.request.user.AddFriendHttpRequest;
import com.clcong.arrow.core.httprequest.result.BaseResBean;

import zb.s20151026132644538.R;

/**
 *	添加好友发送验证信息界面
 */
public class AddFriendRefusContentAct extends SendVerfiMsgAct {
	
	/**
	 * Intent extra key; true selects the add-friend request, while false or an absent extra
	 * selects the refusal.
	 */
	public static String IS_ADD_FRIEND = "IS_ADD_FRIEND";

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return super.onOptionsItemSelected(item);
	}
	
	@Override
	public void onClick(View v) {
	    switch (v.getId()) {
	    case R.id.bt_left:
	        // Built before either request is sent so both branches share it; the progress dialog
	        // shown below is dismissed at the end of onSuccess whatever the result code.
	        ArrowHttpProcessListener<BaseResBean> arrowHttpProcessListener = new ArrowHttpProcessListener<BaseResBean>() {

                @Override
                public void onSuccess(BaseResBean result) {
                    if (getIntent().getBooleanExtra(IS_ADD_FRIEND, false)) {
                        if (result.getCode() == 0) {
                            ToastUtil.showShort(CTX, "申请添加好友成功!");
                            AddFriendRefusContentAct.this.setResult(RESULT_OK);
                            ArrowIMActManager.finishActivity(PersonInfoAct.class);
                            AddFriendRefusContentAct.this.finish();
                        } else {
                            ToastUtil.showShort(CTX, "申请添加好友失败!");
                        }
                    } else {
                        if (result.getCode() == 0) {
                            ToastUtil.showShort(CTX, "操作成功!");
                            // Asks ArrowIMActManager to call refreshData on FriendNotifyAct
                            // through IRefreshDataListener, which reloads that list from
                            // NotifyManager so the refused notification shows its new state.
                            ArrowIMActManager.refreshSpecifiedActOrFrag(
                                    FriendNotifyAct.class,
                                    IRefreshDataListener.class, "refreshData");
                            AddFriendRefusContentAct.this.setResult(RESULT_OK);
                            AddFriendRefusContentAct.this.finish();
                        } else {
                            ToastUtil.showShort(CTX, "操作失败!");
                        }
                    }
                    dismissProgressDialog();
                }
            };
            // Read with a default of 0, so a missing extra sends a request for friend id 0.
            int targetId = getIntent().getIntExtra("targetId", 0);
            showProgressDialog();
            if (getIntent().getBooleanExtra(IS_ADD_FRIEND, false)) {
                AddFriendHttpRequest request = new AddFriendHttpRequest(CTX);
                request.setCurrentUserId(this.userId);
                request.setFriendId(targetId);
                request.setContent(editText.getText().toString());
                ArrowClient.FriendOperator.addFriend(CTX, request,
                        arrowHttpProcessListener);
            } else {
                // The refusal goes through NotifyManager with DISAGREE and the typed text as the
                // reason. A ServiceNotBindException closes the progress dialog and reports failure.
                try {// 拒绝
                    NotifyManager.instance().processNotify(CTX,
                            getIntent().getStringExtra("notifyId"),
                            NotifyStatus.DISAGREE,
                            editText.getText().toString(),
                            arrowHttpProcessListener);
                } catch (ServiceNotBindException e) {
                    e.printStackTrace();
                    dismissProgressDialog();
                    ToastUtil.showShort(CTX, "操作失败!");
                }
            }
	        break;

	    default:
	        break;
	    }
	    // Every click, bt_left included, is also passed on to SendVerfiMsgAct.onClick after any
	    // request has been started.
	    super.onClick(v);
	}

}
