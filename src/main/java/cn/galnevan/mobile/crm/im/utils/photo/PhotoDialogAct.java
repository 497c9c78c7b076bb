/*
 * Two rows drive the screen: one opens the default-background picker with the chat id, and the
 * other shows a CameraDialog that stores photos under PATH_PIC. Activity results are handed to
 * that dialog, which reports the chosen file through one of three callbacks. Each callback ends in
 * saveChatBg.
 */
package cn.galnevan.mobile.crm.im.utils.photo;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import cn.galnevan.mobile.crm.im.base.ArrowIMActManager;
import cn.galnevan.mobile.crm.im.base.ArrowIMBaseActivity;
import cn.galnevan.mobile.crm.im.chat.ChangeBagActivity;
import cn.galnevan.mobile.crm.im.chatset.FriendSettingAct;
import cn.galnevan.mobile.crm.im.chatset.GroupSettingAct;
import cn.galnevan.mobile.crm.im.view.cameradialog.CameraDialog;
import cn.galnevan.mobile.crm.im.view.cameradialog.CameraDialogBean;
import cn.galnevan.mobile.crm.utils.ArrowIMSharePrefUtil;
import cn.galnevan.mobile.crm.utils.FileUtil;
import cn.galnevan.mobile.crm.utils.ToastUtil;

import com.lidroid.xutils.view.annotation.ViewInject;

import zb.s20151026132644538.R;

/**
 * 聊天背景（extra "id" 为聊天对象 id）：选择默认背景图（ChangeBagActivity），或拍照/从相册选一张照片。
 * 照片路径存为 "chat_bg"+id，聊天界面据此显示背景；extra "photoflag"（true 个人，false 群）不影响背景。
 */
public class PhotoDialogAct extends ArrowIMBaseActivity implements View.OnClickListener,
		CameraDialog.ICameraDialogCallBack {

	@ViewInject(R.id.select_rela)
	private RelativeLayout select_rela;
	@ViewInject(R.id.selectphoto_rela)
	private RelativeLayout selectphoto_rela;

	/**
	 * Created in initView before the camera dialog is built, so that photos have a folder to be
	 * written to.
	 */
	private String PATH_PIC = "/sdcard/im/chatbg";
	private String chat_id;
	private CameraDialog cameraDialog;

	@Override
	protected int getContentViewID() {
		return R.layout.photo_dialog_act;
	}

	@Override
	protected void initView(Bundle savedInstanceState) {
		super.initView(savedInstanceState);
		initTitleBar("聊天背景");
		chat_id = getIntent().getStringExtra("id");
		// 拍照保存到聊天背景目录
		FileUtil.mkdirs(PATH_PIC);
		cameraDialog = new CameraDialog(CTX, null, PATH_PIC, this);
	}

	@Override
	protected void setListener() {
		super.setListener();
		select_rela.setOnClickListener(this);
		selectphoto_rela.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.select_rela:
			Intent intent = new Intent(CTX, ChangeBagActivity.class);
			intent.putExtra("id", chat_id);
			startActivity(intent);
			break;
		case R.id.selectphoto_rela:
			cameraDialog.showDialog();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Every result is handed to the camera dialog, whatever its request code.
		cameraDialog.setActivityForResult(new CameraDialogBean(requestCode, resultCode, data));
	}

	@Override
	public void onCallCamera(String sourceFileAbs) {
		saveChatBg(sourceFileAbs);
	}

	@Override
	public void onCallAlbum(String folderPath) {
		saveChatBg(folderPath);
	}

	@Override
	public void onCallCrop(String folderPath) {
		saveChatBg(folderPath);
	}

	/**
	 * 照片作为聊天背景；默认背景图的选中记录随之清除。与 ChangeBagActivity 一样关闭设置界面。
	 */
	private void saveChatBg(String path) {
		// The key is "chat_bg" followed by the chat id. For example, id 1024 gives "chat_bg1024".
		ArrowIMSharePrefUtil.saveString(CTX, "chat_bg" + chat_id, path);
		// Both the preferences file and the removed key are named by the chat id. commit writes
		// synchronously, before the screens below are closed.
		getSharedPreferences(chat_id, Context.MODE_PRIVATE).edit().remove(chat_id).commit();
		// Closes any open group or friend settings screen as well as this one.
		ArrowIMActManager.finishActivity(GroupSettingAct.class);
		ArrowIMActManager.finishActivity(FriendSettingAct.class);
		ToastUtil.showShort(CTX, "保存成功");
		finish();
	}
}
