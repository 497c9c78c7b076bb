/*
 * Lists the device's image albums from AlbumHelper in a grid. Tapping an album opens ImageGridAct
 * with that album's images and the caller's code. When ImageGridAct returns RESULT_OK with paths
 * under "imageList", this screen repackages them under a key chosen by the code and returns them
 * to its own caller. The result code it sets is the code itself, not RESULT_OK. The bar background
 * comes from the skin folder when one is set; otherwise it is a fixed blue.
 */
package cn.galnevan.mobile.crm.im.file.pic;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.galnevan.mobile.crm.im.base.ArrowIMBaseActivity;
import cn.galnevan.mobile.crm.im.file.ChooseFileType;
import cn.galnevan.mobile.crm.utils.SkinUtils;
import cn.galnevan.mobile.crm.utils.StringUtils;
import cn.lanvanix.deeper.moblie.MobileApplication;

import com.lidroid.xutils.view.annotation.ViewInject;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import zb.s20151026132644538.R;

/**
 * 相册相片选择act
 *
 */
public class AlbumPhotoAct extends ArrowIMBaseActivity implements View.OnClickListener{
	/**
	 * Both the adapter and the click listener use this list, so a grid position maps straight to
	 * its bucket.
	 */
	private List<ImageBucket> ablues;
	private GridView album;
	
	public static final String EXTRA_IMAGE_LIST = "imagelist";
	  
	@ViewInject(R.id.bt_left)
	private Button bt_left;
	@ViewInject(R.id.tv_title)
	private TextView tv_title;
	
	/**
	 * Read from CHOOSE_IMAGE_KEY. If the extra is missing the value is 0, which matches no key, so
	 * results are never forwarded.
	 */
	private int code = 0;
	
	private MobileApplication application;
	
	@Override
	protected int getContentViewID() {
		return R.layout.c_pic_album;
	}
	
	@Override
	protected void initView(Bundle savedInstanceState) {
		super.initView(savedInstanceState);
		application = (MobileApplication) CTX.getApplication();
		
		RelativeLayout rl_bottom_title = (RelativeLayout)findViewById(R.id.rl_bottom_title);				
		// An empty folderName means no skin is set. Otherwise menu_status_bg.png under folderPath
		// is tried, with the same blue as the fallback when it cannot be loaded.
		if (application.folderName.equals("")) {
			rl_bottom_title.setBackgroundColor(Color.parseColor("#2982e7"));
		}else{
			Drawable dw = SkinUtils.getSkinBitmapDrawable(CTX, application.folderPath + File.separator + "menu_status_bg.png");
			if (dw == null) {
				rl_bottom_title.setBackgroundColor(Color.parseColor("#2982e7"));
			}else{
				rl_bottom_title.setBackground(dw);
			}
		}
		
		initIntentData();
		
		initGridView();
		
	}
	
	private void initIntentData() {
		code = getIntent().getIntExtra(ChooseFileType.CHOOSE_IMAGE_KEY, 0);
		
		bt_left.setVisibility(View.VISIBLE);
		bt_left.setOnClickListener(this);
		tv_title.setText("图片");
	}



	private void initGridView(){
		
		AlbumHelper helpers=AlbumHelper.getHelper();
		// The helper is initialised with the application context before getImagesBucketList reads
		// the albums.
		helpers.init(getApplicationContext());
		
		ablues = helpers.getImagesBucketList(false);
		album = (GridView)findViewById(R.id.gridView_album);
		album.setAdapter(new AlbumAdpapter(this, ablues));
		
		album.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent,
					View view, int position, long id) {
				
				Intent intent = new Intent(CTX, ImageGridAct.class);
				// The cast means imageList must be Serializable at runtime for putExtra, and its
				// ImageBean items must be serializable too.
				intent.putExtra(EXTRA_IMAGE_LIST, (Serializable)ablues.get(position).imageList);
				intent.putExtra(ChooseFileType.CHOOSE_IMAGE_KEY, code);
				// Request code 2 is not checked on return; onActivityResult looks only at the
				// result code.
				startActivityForResult(intent, 2);
			}
		});

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data){
		super.onActivityResult(requestCode, resultCode, data);
		if(resultCode == RESULT_OK){
			Bundle bundle = data.getExtras();
			ArrayList<String> imagelist = bundle.getStringArrayList("imageList");
			Bundle tempb = new Bundle();
			
			String key = "";
			// Example: code 888 (FILE_CODE from ChooseFileTypeAct) gives "fileList"; 777 gives
			// "imageList"; any other value leaves the key empty.
			switch (code) {
			case ChooseFileType.IMAGE_CODE:
				key = ChooseFileType.IMAGE_GET_KEY;
				break;
			case ChooseFileType.FILE_CODE:
				key = ChooseFileType.FILE_GET_KEY;
				break;

			default:
				break;
			}
			
			// With an empty key the screen stays open and the selection is dropped.
			if(bundle!=null && !StringUtils.isEmpty(key)){
				
				Intent inte = new Intent();
				tempb.putStringArrayList(key, imagelist);
				inte.putExtras(tempb);
				
				// The result code is the code itself. ChooseFileTypeAct accepts FILE_CODE in its
				// switch.
				setResult(code, inte);
				finish();
			}
		}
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
