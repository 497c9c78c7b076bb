/*
 * Shows one album's images in a grid for multiple selection; the list arrives as a serialized
 * extra under "imagelist". ImageGridAdapter reports the selected count through TextCallback, which
 * updates the send label against a limit of 9. mHandler is handed to the adapter: message 0 shows
 * the "at most 9" toast, and message 1 opens ImageViewPagerAct with the Bundle in obj. Sending
 * returns the selected paths under "imageList" with RESULT_OK. A reply from the viewer either
 * replaces the adapter's data or is passed straight back.
 */
package cn.galnevan.mobile.crm.im.file.pic;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.galnevan.mobile.crm.im.base.ArrowIMBaseActivity;
import cn.galnevan.mobile.crm.utils.SkinUtils;
import cn.galnevan.mobile.crm.utils.ToastUtil;
import cn.lanvanix.deeper.moblie.MobileApplication;

import com.lidroid.xutils.view.annotation.ViewInject;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import zb.s20151026132644538.R;

/**
 * 相册内图片列表选择act
 *
 */
public class ImageGridAct extends ArrowIMBaseActivity implements View.OnClickListener{
	private GridView gridView;
	private ImageGridAdapter adapter;
	private AlbumHelper helper;
	public static final String EXTRA_IMAGE_LIST = "imagelist";
    private TextView isselected_text;
    @ViewInject(R.id.tv_sure)
	private TextView tv_sure;
	@ViewInject(R.id.tv_title)
	private TextView tv_title;
	@ViewInject(R.id.bt_left)
	private Button bt_left;
	private MobileApplication application;
	
	@Override
	protected int getContentViewID() {
		return R.layout.chat_image_chose_list;
	}
	
	@Override
	protected void initView(Bundle savedInstanceState) {
		application = (MobileApplication) CTX.getApplication();
		
		RelativeLayout rl_bottom_title = (RelativeLayout)findViewById(R.id.rl_bottom_title);				
		// Same skin lookup as AlbumPhotoAct: the skin image if one can be loaded, otherwise the
		// fixed blue.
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
		
		helper=AlbumHelper.getHelper();
		helper.init(CTX);
		
		@SuppressWarnings("unchecked")
		List<ImageBean> dataList=(ArrayList<ImageBean>)getIntent().getSerializableExtra(
				EXTRA_IMAGE_LIST);
		
		// The overloaded initView(List) builds the grid and its adapter from the received list.
		initView(dataList);
		isselected_text = (TextView)findViewById(R.id.isselected_text);
		isselected_text.setOnClickListener(this);
		
		bt_left.setVisibility(View.VISIBLE);
		bt_left.setOnClickListener(this);
		tv_sure.setVisibility(View.VISIBLE);
		tv_sure.setOnClickListener(this);
		// tv_sure is labelled "取消" and, in onClick, clears the selection rather than confirming
		// it.
		tv_sure.setText("取消");
		tv_title.setText("选择图片");
	}

	private void initView(List<ImageBean> dataList) {
		gridView = (GridView) findViewById(R.id.gridview);
		// A plain white selector replaces the grid's default press highlight.
		gridView.setSelector(new ColorDrawable(Color.parseColor("#ffffff")));
		adapter = new ImageGridAdapter(ImageGridAct.this, dataList ,mHandler);
		gridView.setAdapter(adapter);
		adapter.setTextCallback(new ImageGridAdapter.TextCallback() {
			@Override
			public void onListen(int count) {
				// Example: a count of 3 enables the label, turns it blue and shows "发送(3/9)"; a
				// count of 0 disables it and greys it out.
				if(count <= 0){
					isselected_text.setEnabled(false);
					isselected_text.setTextColor(Color.parseColor("#ff666666"));
					isselected_text.setText("发送(0/9)");
				}else {
					isselected_text.setEnabled(true);
					isselected_text.setTextColor(Color.parseColor("#2982e7"));
					isselected_text.setText("发送(" + count+"/9)");
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_left:
			finish();
			break;
		case R.id.tv_sure:
			 // Clears the isSelected flag on each bean, keeps every bean in the same order, resets
			 // the label, and gives the adapter the list with a selected count of 0.
			 List<ImageBean> list1 = new ArrayList<ImageBean>();
			 for(ImageBean bean : adapter.getData()){
				 if (bean.isSelected()) {
					 bean.isSelected = !bean.isSelected;
				 }
				 list1.add(bean);
	         }
			 isselected_text.setEnabled(false);
			 isselected_text.setTextColor(Color.parseColor("#ff666666"));
			 isselected_text.setText("发送(0/9)");
			 adapter.setDatas(list1, 0);
			break;
		case R.id.isselected_text:
			// The send label runs confirmAdd.
			confirmAdd();
			break;
		default:
			break;
		}
	}
	
	
	Handler mHandler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			// Returning false for any other "what" lets the Handler fall back to its own
			// handleMessage.
			boolean handled = true;
			switch (msg.what) {
			case 0:
				ToastUtil.showShort(ImageGridAct.this, "最多选择9张图片");
				break;
			case 1:
				Intent intent = new Intent(ImageGridAct.this,ImageViewPagerAct.class);
				Bundle bundle=(Bundle) msg.obj;
				intent.putExtras(bundle);
				// Request code 2 is not checked on return; onActivityResult branches on the
				// reply's contents.
				startActivityForResult(intent,2);
				break;
			default:
				handled = false;
				break;
			}
			return handled;
		}
	});

	
	/**
	 * Inflates c_pic_grid_menu; onOptionsItemSelected adds nothing and defers to the superclass.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.c_pic_grid_menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return super.onOptionsItemSelected(item);
	}
	
	/**
	 * Collects the paths of the selected beans in adapter order and returns them under "imageList"
	 * with RESULT_OK. AlbumPhotoAct then moves them under the caller's key.
	 */
	private void confirmAdd(){
		ArrayList<String> datas = new ArrayList<String>();
		for (ImageBean bean : adapter.getData()) {
			if(bean.isSelected()){
				datas.add(bean.getImagePath());
			}
		}
		
		Intent data = new Intent();
		Bundle b = new Bundle();
		b.putStringArrayList("imageList", datas);
		data.putExtras(b);
		setResult(RESULT_OK, data);
		finish();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data){
		super.onActivityResult(requestCode, resultCode, data);
		// Any other result code leaves the grid as it is.
		if(resultCode == RESULT_OK){
			Bundle bundle = data.getExtras();
			List<ImageBean> dataList ;
			// A "dataList" in the reply is the viewer's updated bean list. The selected beans are
			// recounted, the label is updated with the same rule as TextCallback, and the adapter
			// gets the list and the count.
			if (bundle.getSerializable("dataList") != null) {
				dataList = (List<ImageBean>) bundle.getSerializable("dataList");
				int count = 0;
				for (ImageBean bean : dataList) {
					if(bean.isSelected()){
						count++;
					}
				}
				if(count <= 0){
					isselected_text.setEnabled(false);
					isselected_text.setTextColor(Color.parseColor("#ff666666"));
					isselected_text.setText("发送(0/9)");
				}else {
					isselected_text.setEnabled(true);
					isselected_text.setTextColor(Color.parseColor("#2982e7"));
					isselected_text.setText("发送(" + count+"/9)");
				}
				adapter.setDatas(dataList, count);
			}else {
				// Without "dataList", the viewer confirmed a send. Its intent, which carries
				// "imageList", is returned to AlbumPhotoAct as is, and this screen closes.
				ArrayList<String> imagelist = bundle.getStringArrayList("imageList");
				bundle.putStringArrayList("imageList", imagelist);
				data.putExtras(bundle);
				setResult(RESULT_OK, data);
				finish();
			}
		}
	}


}
