/*
 * Takes a text message and sends it either as a friend request or as the reply that declines a
 * notification, depending on the IS_ADD_FRIEND extra. initView skins the title bar and wires the
 * back and confirm buttons. Confirming checks the network, shows a progress dialog and sends
 * through ArrowClient or NotifyManager with one shared listener. That listener reads the same
 * extra to choose its toasts and follow-up steps, closes the screen with RESULT_OK when the code
 * is 0, and dismisses the dialog.
 */
package cn.galnevan.mobile.crm.im.contact;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.galnevan.mobile.crm.im.base.ArrowIMActManager;
import cn.galnevan.mobile.crm.im.base.ArrowIMBaseActivity;
import cn.galnevan.mobile.crm.im.contact.friend.notify.FriendNotifyAct;
import cn.galnevan.mobile.crm.im.detail.personinfo.PersonInfoAct;
import cn.galnevan.mobile.crm.im.listener.IRefreshDataListener;
import cn.galnevan.mobile.crm.utils.SkinUtils;
import cn.galnevan.mobile.crm.utils.ToastUtil;
import cn.lanvanix.deeper.moblie.MobileApplication;

import com.clcong.arrow.core.ArrowClient;
import com.clcong.arrow.core.ServiceNotBindException;
import com.clcong.arrow.core.buf.db.NotifyManager;
import com.clcong.arrow.core.buf.db.bean.NotifyStatus;
import com.clcong.arrow.core.httprequest.ArrowHttpProcessListener;
import com.clcong.arrow.core.httprequest.request.user.AddFriendHttpRequest;
import com.clcong.arrow.core.httprequest.result.BaseResBean;

import java.io.File;

import zb.s20151026132644538.R;

/**
 * 发送验证信息
 */
public class SendVerfiMsgAct extends ArrowIMBaseActivity implements View.OnClickListener {
	
	/**
	 * Intent extra key: true sends a friend request to the targetId extra, while false or absent
	 * declines the notification named by the notifyId extra.
	 */
	public static String IS_ADD_FRIEND = "IS_ADD_FRIEND";
	private TextView tv_sure, tv_title;
	private Button bt_left;
	private Menu menu;
	protected EditText editText;
	private MobileApplication application;

	@Override
	protected int getContentViewID() {
		return R.layout.f_sendverifymsg_act;
	}

	@SuppressLint("NewApi")
	@Override
	protected void initView(Bundle savedInstanceState) {
		super.initView(savedInstanceState);
		application = (MobileApplication) CTX.getApplication();// 取得当前应用上下文的应用程序

		RelativeLayout layout = (RelativeLayout) findViewById(R.id.rl_bottom_title);
		// An empty folderName, or a menu_status_bg.png that loads as null, gives the fixed default
		// colour.
		if (application.folderName.equals("")) {
			// 可以设置默认的皮肤
			layout.setBackgroundColor(Color.parseColor("#2982e7"));
		} else {
			Drawable drawable = SkinUtils.getSkinBitmapDrawable(CTX,
					application.folderPath + File.separator + "menu_status_bg.png");
			if (drawable == null) {
				// 可以设置默认的皮肤
				layout.setBackgroundColor(Color.parseColor("#2982e7"));
			} else {
				layout.setBackground(drawable);
			}
		}
		
		editText = (EditText) findViewById(R.id.input);
		bt_left = (Button) findViewById(R.id.bt_left);
		tv_sure = (TextView) findViewById(R.id.tv_sure);
		tv_title = (TextView) findViewById(R.id.tv_title);

		bt_left.setVisibility(View.VISIBLE);
		bt_left.setOnClickListener(this);
		tv_title.setText("验证信息");
		tv_sure.setVisibility(View.VISIBLE);
		tv_sure.setText("确定");
		tv_sure.setOnClickListener(this);

	}

	@Override
	protected void setListener() {
		super.setListener();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.common_text_menu, menu);
		this.menu = menu;
		// Called after this.menu is stored, because setRightMenuTitle does nothing while the menu
		// is null or has no visible items.
		setRightMenuTitle("确定");
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return super.onOptionsItemSelected(item);
	}

	public void setRightMenuTitle(String title) {
		if ((this.menu != null) && (this.menu.hasVisibleItems())) {
			MenuItem menuItem = this.menu.getItem(0);
			menuItem.setTitle(title);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.bt_left:
				finish();
				break;
			case R.id.tv_sure:

				// With no network, nothing is sent and no dialog is shown.
				int flag = MobileApplication.getNetworkState(CTX);
				if (flag == MobileApplication.NETWORN_NONE) {
					ToastUtil.showShort(CTX, "请检查网络连接");
					return;
				}

				// 服务器回调
				ArrowHttpProcessListener<BaseResBean> listener = new ArrowHttpProcessListener<BaseResBean>() {
					@Override
					public void onSuccess(BaseResBean result) {

						// 申请加好友
						if (getIntent().getBooleanExtra(IS_ADD_FRIEND, false)) {
							if (result.getCode() == 0) {
								ToastUtil.showShort(CTX, "申请添加好友成功!");
								setResult(RESULT_OK);
								// Also finishes any PersonInfoAct through ArrowIMActManager before
								// this screen closes.
								ArrowIMActManager.finishActivity(PersonInfoAct.class);
								finish();
							} else {
								ToastUtil.showShort(CTX, "申请添加好友失败!");
							}
						} else {
							if (result.getCode() == 0) {
								ToastUtil.showShort(CTX, "操作成功!");
								// Calls refreshData on FriendNotifyAct through
								// IRefreshDataListener so that screen reloads after the
								// notification is handled.
								ArrowIMActManager.refreshSpecifiedActOrFrag(FriendNotifyAct.class, IRefreshDataListener.class, "refreshData");
								setResult(RESULT_OK);
								finish();
							} else {
								ToastUtil.showShort(CTX, "操作失败!");
							}
						}
						// Runs for both success and failure codes, and after finish() on the
						// success paths.
						dismissProgressDialog();
					}
				};
				// Falls back to 0 when the intent has no targetId extra.
				int targetId = getIntent().getIntExtra("targetId", 0);
				showProgressDialog();
				if (getIntent().getBooleanExtra(IS_ADD_FRIEND, false)) {
					AddFriendHttpRequest request = new AddFriendHttpRequest(CTX);
					request.setCurrentUserId(userId);
					request.setFriendId(targetId);
					request.setContent(editText.getText().toString());
					ArrowClient.FriendOperator.addFriend(CTX, request, listener);
				} else {
					try {
						// Marks the notification DISAGREE with the typed text; if the service is
						// not bound, nothing is sent, so the dialog is closed and a failure toast
						// is shown.
						NotifyManager.instance().processNotify(CTX, getIntent().getStringExtra("notifyId"), NotifyStatus.DISAGREE, editText.getText().toString(), listener);
					} catch (ServiceNotBindException e) {
						e.printStackTrace();
						dismissProgressDialog();
						ToastUtil.showShort(CTX, "操作失败!");
					}
				}
				break;
		}
	}
}
