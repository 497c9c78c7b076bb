/*
 * Screen that offers three places to pick a file from: the photo album, the primary storage and
 * the expanded storage. Each row starts a picker activity for a result. onActivityResult passes a
 * non-null result intent straight back to this screen's caller with the same result code, then
 * closes. The back button closes the screen without setting a result. Fields marked @ViewInject
 * are filled from the layout by xUtils, and the rows are wired by @OnClick.
 */
package cn.galnevan.mobile.crm.im.file;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.galnevan.mobile.crm.im.base.ArrowIMBaseActivity;
import cn.galnevan.mobile.crm.im.file.pic.AlbumPhotoAct;
import cn.galnevan.mobile.crm.im.file.sdcard.FileManagerAct;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import zb.s20151026132644538.R;

/**
 * 选择文件类型页面
 */
public class ChooseFileTypeAct extends ArrowIMBaseActivity implements View.OnClickListener {

	@ViewInject(R.id.relLay_pic)
	private RelativeLayout relay_pic;
	
	@ViewInject(R.id.relLay_sdcard)
	private RelativeLayout relay_sd;
	
	@ViewInject(R.id.relLay_expand_sdcard)
	private RelativeLayout relay_expand_sdcard;
	
	
	@ViewInject(R.id.tv_title)
	private TextView tv_title;
	
	@ViewInject(R.id.bt_left)
	private Button bt_left;


	@Override
	protected int getContentViewID() 
	{
		return R.layout.choose_file_type;
	}


	@Override
	protected void initView(Bundle savedInstanceState) 
	{
		super.initView(savedInstanceState);
		tv_title.setText("选择文件");
		bt_left.setVisibility(View.VISIBLE);
		bt_left.setOnClickListener(this);

	}
	
	/**
	 * callback
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data){
		super.onActivityResult(requestCode, resultCode, data);
		// The switch uses the result code, not the request code. AlbumPhotoAct replies with the
		// code it was given, which is FILE_CODE here, so RESULT_OK and FILE_CODE are both
		// accepted.
		switch (resultCode) {
		
		case RESULT_OK:
		case ChooseFileType.FILE_CODE:
			// A reply with no intent, such as a cancelled picker, leaves this screen open.
			if(data != null){
				
				setResult(resultCode, data);
				finish();
			}
			break;

		default:
			break;
		}
	}


	@OnClick({R.id.relLay_pic, R.id.relLay_sdcard, R.id.relLay_expand_sdcard})
	public void click(View v)
	{
		switch(v.getId())
		{
		case R.id.relLay_pic:
			Intent inte = new Intent(CTX, AlbumPhotoAct.class);
			// FILE_CODE makes AlbumPhotoAct return its paths under FILE_GET_KEY ("fileList"), with
			// 888 as the result code.
			inte.putExtra(ChooseFileType.CHOOSE_IMAGE_KEY, ChooseFileType.FILE_CODE);
			startActivityForResult(inte, 3);
			break;
		case R.id.relLay_sdcard:
			Intent inte1 = new Intent(CTX, FileManagerAct.class);
			// Only the "chooseFileType" extra tells the two storage rows apart: 100 for this row
			// and 200 for the expanded one.
			inte1.putExtra("chooseFileType", 100);
			startActivityForResult(inte1, ChooseFileType.FILE_CODE);
			break;
		case R.id.relLay_expand_sdcard:
			Intent inte2 = new Intent(CTX, FileManagerAct.class);
			inte2.putExtra("chooseFileType", 200);
			startActivityForResult(inte2, ChooseFileType.FILE_CODE);
			break;
		}
	}


	/**
	 * Handles only the back button registered in initView; the three rows go through click.
	 */
	@Override
	public void onClick(View v) 
	{
		switch(v.getId())
		{
		case R.id.bt_left:
			finish();
			break;
		default:
			break;
		}
		
	}
	
	
}
