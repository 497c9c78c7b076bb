/*
 * Edits either the group name or the group introduction, chosen by the modifyCode of the
 * ModifyGroupInfoBean extra. initView reads the bean and the SessionId extra and pre-fills the
 * editor. The confirm click validates the text and then either closes without a request when
 * nothing changed or calls modify. modify sends an UpDateGroupInfoRequest through GroupOperator.
 * On a zero result code it asks the session list and the group list to refresh. After a name
 * change it also replaces the open group setting and chat screens with a fresh chat.
 */
package cn.galnevan.mobile.crm.im.detail.groupinfo;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.galnevan.mobile.crm.im.base.ArrowIMActManager;
import cn.galnevan.mobile.crm.im.base.ArrowIMBaseActivity;
import cn.galnevan.mobile.crm.im.chat.ArrowChatAct;
import cn.galnevan.mobile.crm.im.chat.ArrowChatBean;
import cn.galnevan.mobile.crm.im.chat.ArrowChatIntent;
import cn.galnevan.mobile.crm.im.chatset.GroupSettingAct;
import cn.galnevan.mobile.crm.im.contact.group.list.GroupMineListFrag;
import cn.galnevan.mobile.crm.im.listener.IRefreshDataListener;
import cn.galnevan.mobile.crm.im.session.SessionFrag;
import cn.galnevan.mobile.crm.utils.StringUtils;
import cn.galnevan.mobile.crm.utils.ToastUtil;

import com.clcong.arrow.core.client.GroupOperator;
import com.clcong.arrow.core.httprequest.ArrowHttpProcessListener;
import com.clcong.arrow.core.httprequest.request.group.UpDateGroupInfoRequest;
import com.clcong.arrow.core.httprequest.result.BaseResBean;
import com.lidroid.xutils.view.annotation.ViewInject;

import org.xutils.ex.HttpException;

import zb.s20151026132644538.R;

/**
 * 修改群信息：modifyCode 1 改群名称，其他改群介绍。
 * 改名成功后关闭群设置和旧的聊天界面，以新群名重新打开该群的聊天（会话 SessionId 不变）。
 */
public class ModifyGroupInfoAct extends ArrowIMBaseActivity implements View.OnClickListener {

	@ViewInject(R.id.tv_sure)
	private TextView tv_sure;
	@ViewInject(R.id.cancel_name)
	private ImageView cancel_name;
	@ViewInject(R.id.name_edit)
	private EditText name_edit;

	/**
	 * Holds the original content, which onClick compares against the trimmed input to skip
	 * unchanged saves.
	 */
	private ModifyGroupInfoBean modifyGroupInfoBean;
	/**
	 * Passed unchanged to the reopened chat; stays null when the launching intent has no such
	 * extra.
	 */
	private String SessionId;
	private boolean isGroupName;

	@Override
	protected int getContentViewID() {
		return R.layout.setting_person_for_name_act;
	}

	@Override
	protected void initView(Bundle savedInstanceState) {
		super.initView(savedInstanceState);
		modifyGroupInfoBean = (ModifyGroupInfoBean) getIntent().getSerializableExtra("modifyGroupInfoBean");
		SessionId = getIntent().getStringExtra("SessionId");
		// Without the bean nothing else can be set up, so the screen closes before touching any
		// view.
		if (modifyGroupInfoBean == null) {
			ToastUtil.showLong(CTX, "参数有误!");
			finish();
			return;
		}
		isGroupName = modifyGroupInfoBean.getModifyCode() == 1;
		String title = isGroupName ? "群聊名称" : "群介绍";
		initTitleBar(title);
		tv_sure.setVisibility(View.VISIBLE);
		name_edit.setHint(title);
		name_edit.setText(modifyGroupInfoBean.getContent());
		// Puts the cursor at the end of the prefilled text.
		name_edit.setSelection(name_edit.getText().length());
		cancel_name.setVisibility(View.VISIBLE);
		tv_sure.setOnClickListener(this);
		cancel_name.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_sure:
			String content = name_edit.getText().toString().trim();
			// An empty name is refused, but an empty introduction passes on to the request.
			if (isGroupName && content.length() == 0) {
				ToastUtil.showShort(CTX, "群名称不能为空");
			} else if (content.equals(modifyGroupInfoBean.getContent())) {
				// Example: original "Sales", input " Sales " trims to "Sales" and the screen just
				// closes. If the bean's content is null, any text counts as changed.
				finish();
			} else {
				modify(content);
			}
			break;
		case R.id.cancel_name:
			// Only clears the editor; nothing is sent until confirm.
			name_edit.setText("");
			break;
		default:
			break;
		}
	}

	private void modify(final String content) {
		// Dismissed again in both callbacks.
		showProgressDialog();
		UpDateGroupInfoRequest request = new UpDateGroupInfoRequest(CTX);
		request.setCurrentUserId(userId);
		request.setGroupId(modifyGroupInfoBean.getGroupID());
		if (isGroupName) {
			request.setGroupName(content);
		} else {
			request.setGroupIntroduce(content);
		}
		// 讨论组的任何成员都可以修改
		request.setNeedManagerPower(0);
		// The request's icon is left unset when the bean has no icon.
		if (!StringUtils.isEmpty(modifyGroupInfoBean.getGroupIcon())) {
			request.setGroupIcon(modifyGroupInfoBean.getGroupIcon());
		}
		GroupOperator.updateGroupInfo(CTX, request, new ArrowHttpProcessListener<BaseResBean>() {
			@Override
			public void onSuccess(BaseResBean result) {
				dismissProgressDialog();
				// Any non-zero code counts as failure; the screen stays open so the user can try
				// again.
				if (result.getCode() != 0) {
					ToastUtil.showShort(CTX, "修改失败!");
					return;
				}
				// Both screens reload so they show the new name or introduction.
				ArrowIMActManager.refreshSpecifiedActOrFrag(SessionFrag.class, IRefreshDataListener.class, "refreshData");
				ArrowIMActManager.refreshSpecifiedActOrFrag(GroupMineListFrag.class, IRefreshDataListener.class, "refreshData");
				if (isGroupName) {
					// The old setting and chat screens are closed first. A new chat is then
					// started from the group id, the new name, the existing icon and the same
					// SessionId, so the reopened chat carries the new name.
					ArrowIMActManager.finishActivity(GroupSettingAct.class);
					ArrowIMActManager.finishActivity(ArrowChatAct.class);
					ArrowChatBean bean = new ArrowChatBean(false);
					bean.setTargetId(modifyGroupInfoBean.getGroupID());
					bean.setTargetName(content);
					bean.setTargetIcon(modifyGroupInfoBean.getGroupIcon());
					bean.setSessionId(SessionId);
					startActivity(new ArrowChatIntent(CTX, ArrowChatAct.class, bean).getIntent());
				}
				// Reached on a zero code for both the name case and the introduction case.
				finish();
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				dismissProgressDialog();
				// Network-level failure, as opposed to the server's non-zero code handled above.
				ToastUtil.showShort(CTX, "修改失败！请查看网络");
			}
		});
	}
}
