/*
 * Lets the user pick a background for one chat from a grid of bundled drawables. The chat id from
 * the launching intent keys two things: a preferences file that remembers the chosen grid
 * position, which the adapter also receives, and a shared-preference entry holding the path of the
 * saved image. A pick writes the image to storage on a worker thread, after which the handler
 * closes the settings screens and this screen. The title bar colour follows the application's skin
 * folder when one is set.
 */
package cn.galnevan.mobile.crm.im.chat;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.galnevan.mobile.crm.im.base.ArrowIMActManager;
import cn.galnevan.mobile.crm.im.chatset.FriendSettingAct;
import cn.galnevan.mobile.crm.im.chatset.GroupSettingAct;
import cn.galnevan.mobile.crm.im.utils.photo.PhotoDialogAct;
import cn.galnevan.mobile.crm.utils.ArrowIMSharePrefUtil;
import cn.galnevan.mobile.crm.utils.ImageUtils;
import cn.galnevan.mobile.crm.utils.SkinUtils;
import cn.galnevan.mobile.crm.utils.ToastUtil;
import cn.lanvanix.deeper.moblie.MobileApplication;

import java.io.File;
import java.io.IOException;

import zb.s20151026132644538.R;

/**
 * 修改聊天界面背景
 */
public class ChangeBagActivity extends Activity implements
		AdapterView.OnItemClickListener, View.OnClickListener {
	private ChangeBgAdapter mAdapter;
	/**
	 * Grid positions index this array, so the position stored in preferences refers to this order,
	 * and position n saves imgId[n].
	 */
	private int[] imgId = { R.drawable.ic_talk_bg2, R.drawable.ic_talk_bg3,
			R.drawable.ic_talk_bg4, R.drawable.ic_talk_bg5,
			R.drawable.ic_talk_bg6, R.drawable.ic_talk_bg7, };
	private Button bt_left;
	private TextView tv_title;
	private String chat_id;
	private String PATH_PIC = "/sdcard/im/chatbg";
	private Bitmap bitmap;
	private MobileApplication application;

	protected ProgressDialog progressDialog;

	/**
	 * Runs on the main thread once the background save finishes. It closes the photo dialog and
	 * both chat setting screens, shows a toast, hides the progress dialog and finishes this
	 * screen.
	 */
	private Handler mHandler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			ArrowIMActManager.finishActivity(PhotoDialogAct.class);
			ArrowIMActManager.finishActivity(GroupSettingAct.class);
			ArrowIMActManager.finishActivity(FriendSettingAct.class);
			ToastUtil.showShort(ChangeBagActivity.this, "保存成功");
			dismissProgressDialog();
			finish();
			return true;
		}
	});

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.change_bg_list);
		application = (MobileApplication)getApplication();
		
		
		RelativeLayout rl = (RelativeLayout) findViewById(R.id.rl_bottom_title);
		// An empty folderName means no skin, so a fixed blue is used. A skin whose
		// menu_status_bg.png cannot be loaded falls back to the same blue.
		if (application.folderName.equals("")) {
			rl.setBackgroundColor(Color.parseColor("#2982e7"));
		} else {
			Drawable skinRegister = SkinUtils.getSkinBitmapDrawable(
					ChangeBagActivity.this,
					application.folderPath + File.separator
							+ "menu_status_bg.png");
			if (skinRegister == null) {
				rl.setBackgroundColor(Color.parseColor("#2982e7"));
			} else {
				rl.setBackground(skinRegister);
			}
		}
		
		
		// The "id" extra names the chat. It serves as the preference file name, as that file's
		// key, and as the suffix of the "chat_bg" key.
		chat_id = this.getIntent().getStringExtra("id");
		GridView mGrid = (GridView) findViewById(R.id.grid_view);
		mAdapter = new ChangeBgAdapter(this, imgId, chat_id);
		mGrid.setAdapter(mAdapter);
		mGrid.setOnItemClickListener(this);
		bt_left = (Button) findViewById(R.id.bt_left);
		tv_title = (TextView) findViewById(R.id.tv_title);
		bt_left.setVisibility(View.VISIBLE);
		bt_left.setOnClickListener(this);
		tv_title.setText("选择背景图");
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		// The position goes into a preferences file named after the chat, under the chat id as
		// key. commit writes synchronously, so the value is stored before the grid is refreshed.
		SharedPreferences share = ChangeBagActivity.this
				.getSharedPreferences(chat_id, Context.MODE_PRIVATE);
		share.edit().putInt(chat_id, position).commit();

		mAdapter.notifyDataSetChanged();

		// 保存bitmap到本地 并保存路径
		saveResImgtoSdCard(imgId[position]);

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

	/**
	 * The message is obtained on the calling thread and sent from the worker. The file name is the
	 * drawable's resource id, so each background is written at most once and reused after that;
	 * for example, id 42 gives PATH_PIC + "/42.png".
	 */
	private void saveResImgtoSdCard(final int id) {
		showProgressDialog(ChangeBagActivity.this, "", "正在保存,请稍后...");

		final Message msgMessage = this.mHandler.obtainMessage();

		new Thread(new Runnable() {
			@Override
			public void run() {
				String absolute = PATH_PIC + "/" + id + ".png";
				File file = new File(absolute);
				if (!file.exists()) {
					Bitmap bitmap = ImageUtils.readBitmap(ChangeBagActivity.this, id);
					ImageUtils.saveBitmapToSDCard(bitmap, absolute);
				}
				// The path is saved under "chat_bg" plus the chat id whether or not the file
				// already existed, and this happens before the handler is signalled.
				ArrowIMSharePrefUtil.saveString(ChangeBagActivity.this, "chat_bg"
						+ chat_id, absolute);
				msgMessage.sendToTarget();
			}
		}).start();
	}

	/**
	 * 读取图片属性：旋转的角度
	 * 
	 * @param path
	 *            图片绝对路径
	 * @return degree旋转的角度
	 */
	public static int readPictureDegree(String path) {
		int degree = 0;
		try {
			ExifInterface exifInterface = new ExifInterface(path);
			// A missing orientation tag reads as normal and gives 0. Flipped or transposed
			// orientations also give 0, since only the three rotations are matched. An unreadable
			// file gives 0 after the error is printed.
			int orientation = exifInterface.getAttributeInt(
					ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL);
			switch (orientation) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				degree = 90;
				break;
			case ExifInterface.ORIENTATION_ROTATE_180:
				degree = 180;
				break;
			case ExifInterface.ORIENTATION_ROTATE_270:
				degree = 270;
				break;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return degree;
	}

	/**
	 * 显示进度信息框
	 */
	public void showProgressDialog(Context context, String title,
			String message) {
		// The dialog is created once and reused, and later calls only show it again if it is
		// hidden. It can be cancelled with the back key but not by touching outside it.
		if (progressDialog == null) {
			progressDialog = ProgressDialog.show(context, title, message);
			progressDialog.setCancelable(true);
			progressDialog.setCanceledOnTouchOutside(false);
			progressDialog.show();
		} else if (!progressDialog.isShowing()) {
			progressDialog.show();
		}
	}

	/**
	 * 隐藏进度信息框
	 */
	public void dismissProgressDialog() {
		// Any error during dismiss is printed and ignored, so this call does not throw.
		if (progressDialog != null) {
			try {
				if (progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

}
