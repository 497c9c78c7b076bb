/*
 * Searches stored group and user records for a typed keyword and shows the matches in two lists
 * whose rows open a chat. A search click runs both SearchInfoManager queries on a new thread and
 * stores the results in mlistgro and mlistfri. It then posts a message with arg1 of 1, and the
 * handler, on the main thread, dismisses the overlay, copies both lists into the adapters and sets
 * which section and no-data layouts are visible. Tapping a row passes that adapter's entry to
 * startChat with a flag that tells a single chat from a group chat. The ArrowClient service is
 * bound in onCreate and unbound in onDestroy, and the searches run while it is bound.
 */
package cn.galnevan.mobile.crm.im.contact;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.galnevan.mobile.crm.common.control.BaseActivity;
import cn.galnevan.mobile.crm.im.chat.ArrowChatAct;
import cn.galnevan.mobile.crm.im.chat.ArrowChatBean;
import cn.galnevan.mobile.crm.im.chat.ArrowChatIntent;
import cn.galnevan.mobile.crm.im.support.circleview.CircleImageView;
import cn.galnevan.mobile.crm.im.view.NoScrollListview;
import cn.galnevan.mobile.crm.utils.AlertUtils;
import cn.galnevan.mobile.crm.utils.ImgUtil;
import cn.galnevan.mobile.crm.utils.SkinUtils;
import cn.galnevan.mobile.crm.utils.ToastUtil;
import cn.lanvanix.deeper.moblie.MobileApplication;

import com.clcong.arrow.core.ArrowClient;
import com.clcong.arrow.core.ServiceNotBindException;
import com.clcong.arrow.core.buf.db.SearchInfoManager;
import com.clcong.arrow.core.buf.db.bean.search.SearchDbInfo;
import com.clcong.arrow.core.config.ArrowIMConfig;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import zb.s20151026132644538.R;

public class SearchContactAct extends BaseActivity implements
		View.OnClickListener {
	private NoScrollListview seach_friend, seach_group;
	private SeachAdapterForFri adapterFri;
	private SeachAdapterForGro adapterGro;
	private Button bt_left;
	private EditText search_edit;
	private TextView tv_search;
	private LayoutInflater mInflater;
	/**
	 * Latest search results, replaced as whole lists by the worker thread and read by the handler;
	 * the adapters display their own copies, not these lists.
	 */
	List<SearchDbInfo> mlistfri = new ArrayList<SearchDbInfo>();
	List<SearchDbInfo> mlistgro = new ArrayList<SearchDbInfo>();
	/**
	 * Section containers that each adapter's setList shows or hides, plus the layout shown only
	 * when both searches return nothing.
	 */
	private LinearLayout layout_for_seach_fri, layout_for_seach_gro,no_data_Layout;
	/**
	 * Overlay returned by AlertUtils.showDialog when a search starts; the handler dismisses it on
	 * any message.
	 */
	private DialogFragment overlayProgress;
	private MobileApplication application;
	private RelativeLayout seach_title_layout ;
	/**
	 * Built with the no-argument constructor while the activity is created, so it is tied to the
	 * main thread and handleMessage may touch views; a message whose arg1 is not 1 only dismisses
	 * the overlay.
	 */
	Handler handler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if(overlayProgress!=null){
				overlayProgress.dismiss();
			}
			if(msg.arg1 == 1){
				// setList must run before notifyDataSetChanged so the counts the lists read
				// already match the new data.
				adapterFri.setList(mlistfri);
				adapterGro.setList(mlistgro);
				adapterGro.notifyDataSetChanged();
				adapterFri.notifyDataSetChanged();
				// When both result lists are empty, only the no-data layout is shown.
				if(mlistfri.size()==0&&mlistgro.size()==0){
					no_data_Layout.setVisibility(View.VISIBLE);
				}else{
					no_data_Layout.setVisibility(View.GONE);
				}
			}
		}
		
	};
	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to come before setContentView, because Android rejects window
		// features once content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.search_contact_im_layout);
		// The adapters are created first; their constructors only set mInflater, and setList needs
		// the section layouts only later, from the handler.
		adapterFri = new SeachAdapterForFri();
		adapterGro = new SeachAdapterForGro();
		// 绑定资源
		bt_left = (Button) findViewById(R.id.bt_left);
		bt_left.setOnClickListener(this);
		tv_search = (TextView) findViewById(R.id.tv_search);
		seach_friend = (NoScrollListview) findViewById(R.id.seach_friend);
		seach_group = (NoScrollListview) findViewById(R.id.seach_group);
		search_edit = (EditText) findViewById(R.id.search_edit);
		layout_for_seach_fri = (LinearLayout) findViewById(R.id.layout_for_seach_fri);
		layout_for_seach_gro = (LinearLayout) findViewById(R.id.layout_for_seach_gro);
		no_data_Layout = (LinearLayout) findViewById(R.id.no_data_layout);
		tv_search.setOnClickListener(this);
		seach_friend.setAdapter(adapterFri);
		seach_group.setAdapter(adapterGro);
		setItemClickListener();

		application = (MobileApplication) getApplication();
		seach_title_layout = (RelativeLayout) findViewById(R.id.seach_title_layout);
		// An empty folderName keeps the fixed default colour; otherwise menu_status_bg.png is
		// loaded from folderPath, and a null drawable falls back to the same colour.
		if (application.folderName.equals("")) {
			// 可以设置默认的皮肤
			seach_title_layout.setBackgroundColor(Color.parseColor("#2982e7"));
		} else {
			Drawable drawable = SkinUtils
					.getSkinBitmapDrawable(this, application.folderPath
							+ File.separator + "menu_status_bg.png");
			if (drawable == null) {
				// 可以设置默认的皮肤
				seach_title_layout.setBackgroundColor(Color
						.parseColor("#2982e7"));
			} else {
				// setBackground needs API level 16, which is why onCreate suppresses the NewApi
				// lint check.
				seach_title_layout.setBackground(drawable);
			}
		}

		// The searches in onClick declare ServiceNotBindException, so this binding has to stay in
		// place until onDestroy.
		ArrowClient.bindService(this, null);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_left:
			finish();
			break;
		case R.id.tv_search:
			// An empty keyword shows a toast and starts neither the overlay nor a search; text
			// made only of spaces still searches.
			if (search_edit.getText().toString().equals("")) {
				ToastUtil.showLong(this, "请填写关键字");
				return;
			}
			// Shown before the worker starts, so the handler's dismiss closes it once results
			// arrive.
			overlayProgress = AlertUtils.showDialog(this, "正在搜索", null);
			new Thread(new Runnable() {

				@Override
				public void run() {
					try {
						// Runs off the main thread; the user id from ArrowIMConfig scopes both
						// queries, and the keyword is read again from search_edit for each call.
						int user_id = new ArrowIMConfig(SearchContactAct.this)
								.getUserId();
						// The fields are reassigned rather than filled, so the lists on screen
						// keep the adapters' old copies until the handler calls setList.
						mlistgro = SearchInfoManager.instance().searchGroupInfo(
								SearchContactAct.this, user_id,
								search_edit.getText().toString());
						mlistfri = SearchInfoManager.instance().searchUserInfo(
								SearchContactAct.this, user_id,
								search_edit.getText().toString());
						// obtainMessage takes a pooled Message already targeted at this handler;
						// arg1 = 1 is the only value handleMessage treats as results ready.
						Message  msg = handler.obtainMessage();
						msg.arg1 = 1;
						handler.sendMessage(msg);
					} catch (ServiceNotBindException e) {
						// When the service is not bound, neither list changes and no message is
						// posted.
						e.printStackTrace();
					}
				}

			}).start();


			break;
		}
	}

	/**
	 * Both listeners go through startChat: true marks a friend row as a single chat and false
	 * marks a group row.
	 */
	private void setItemClickListener() {
		seach_friend.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Takes the row's contact from the adapter's own copy, which a running search
				// does not change until the handler hands its results over.
				SearchDbInfo friendInfo = (SearchDbInfo) adapterFri.getItem(position);
				startChat(friendInfo, true);
			}
		});
		seach_group.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				SearchDbInfo groupInfo = (SearchDbInfo) adapterGro.getItem(position);
				startChat(groupInfo, false);
			}
		});
	}

	/**
	 * 为ImageView设置图片
	 * 
	 * @param image
	 * @param photopath
	 * @param isgroup
	 */
	private void iniImage(ImageView image, String photopath, final boolean isgroup) {
		// Loads the remote image asynchronously and handles only failure: true puts in
		// mini_avatar, as friend rows pass, and false puts in default_group_bg, as group rows
		// pass.
		ImageLoader.getInstance().displayImage(photopath, image,
				new SimpleImageLoadingListener() {
					@Override
					public void onLoadingStarted(String imageUri, View view) {
					}

					@Override
					public void onLoadingFailed(String imageUri, View view,
												FailReason failReason) {
						// The listener receives the same ImageView that was handed to
						// displayImage, so the cast holds.
						ImageView image = (ImageView) view;
						if (isgroup) {
							image.setImageResource(R.drawable.mini_avatar);
						} else {
							image.setImageResource(R.drawable.default_group_bg);
						}
					}

					@Override
					public void onLoadingComplete(String imageUri,
												  View view, Bitmap loadedImage) {
					}
				});
	}

	/**
	 * Adapter for user results; its constructor sets the activity-wide mInflater that both
	 * adapters use for their rows.
	 */
	public class SeachAdapterForFri extends BaseAdapter {

		public SeachAdapterForFri() {
			super();
			mInflater = LayoutInflater.from(SearchContactAct.this);
		}

		/**
		 * Private copy, so reassigning mlistfri on the worker thread does not change what is shown
		 * until setList runs.
		 */
		private List<SearchDbInfo> list = new ArrayList<SearchDbInfo>();

		/**
		 * Clears, then copies every element in order, so an empty input empties the list; the
		 * friend section is visible only when at least one entry remains.
		 */
		public void setList(List<SearchDbInfo> listdata) {
			list.clear();

			for (int i = 0; i < listdata.size(); i++) {
				this.list.add(listdata.get(i));
			}
			if (list.size() > 0) {
				layout_for_seach_fri.setVisibility(View.VISIBLE);
			} else {
				layout_for_seach_fri.setVisibility(View.GONE);
			}

		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The position doubles as the id, so ids follow the order of the latest results.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// A recycled row reuses the ViewHolder in its tag; a new row inflates the item layout
			// and caches its three views.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(
						R.layout.search_contact_im_layout_item, null);
				holder.seach_peoper_header = (CircleImageView) convertView
						.findViewById(R.id.seach_peoper_header);
				holder.seach_layout_name = (TextView) convertView
						.findViewById(R.id.seach_layout_name);
				holder.seach_layout_loginname = (TextView) convertView
						.findViewById(R.id.seach_layout_loginname);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			if (list.get(position) instanceof SearchDbInfo) {
				SearchDbInfo friendInfo = list.get(position);
				holder.seach_layout_name.setText(friendInfo.getName());
				holder.seach_layout_loginname.setText(friendInfo
						.getLoginName());
				holder.seach_layout_loginname.setVisibility( View.VISIBLE);
				holder.seach_peoper_header.setUseDefaultStyle(true);

				// A null or empty icon gets mini_avatar; a value containing "http" anywhere goes
				// to iniImage; any other value is treated as a local path and decoded through
				// ImgUtil.getSmallBitmap.
				if (friendInfo.getIcon() != null
						&& !friendInfo.getIcon().isEmpty()) {
					if (friendInfo.getIcon().contains("http")) {
						iniImage(holder.seach_peoper_header,
								friendInfo.getIcon(), true);
					} else {
						holder.seach_peoper_header.setImageBitmap(ImgUtil
								.getSmallBitmap(friendInfo.getIcon()));
					}
				} else {
					holder.seach_peoper_header
							.setImageResource(R.drawable.mini_avatar);
				}

			}

			return convertView;
		}
	}

	/**
	 * Adapter for group results, kept the same way as the user adapter, but its rows show only the
	 * name and fall back to default_group_bg.
	 */
	public class SeachAdapterForGro extends BaseAdapter {

		public SeachAdapterForGro() {
			super();
			mInflater = LayoutInflater.from(SearchContactAct.this);
		}

		private List<SearchDbInfo> list = new ArrayList<SearchDbInfo>();

		public void setList(List<SearchDbInfo> listdata) {
			list.clear();
			for (int i = 0; i < listdata.size(); i++) {
				this.list.add(listdata.get(i));
			}
			if (list.size() > 0) {
				layout_for_seach_gro.setVisibility(View.VISIBLE);
			} else {
				layout_for_seach_gro.setVisibility(View.GONE);
			}
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// Only the header and name views are cached, since group rows never fill the
			// login-name view.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(
						R.layout.search_contact_im_layout_item, null);
				holder.seach_peoper_header = (CircleImageView) convertView
						.findViewById(R.id.seach_peoper_header);
				holder.seach_layout_name = (TextView) convertView
						.findViewById(R.id.seach_layout_name);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			if (list.get(position) instanceof SearchDbInfo) {
				SearchDbInfo groupInfo = list.get(position);
				holder.seach_layout_name.setText(groupInfo.getName());
				holder.seach_peoper_header.setUseDefaultStyle(true);

				if (groupInfo.getIcon() != null
						&& !groupInfo.getIcon().isEmpty()) {
					if (groupInfo.getIcon().contains("http")) {
						iniImage(holder.seach_peoper_header,
								groupInfo.getIcon(), false);
					} else {
						holder.seach_peoper_header.setImageBitmap(ImgUtil
								.getSmallBitmap(groupInfo.getIcon()));
					}
				} else {
					holder.seach_peoper_header
							.setImageResource(R.drawable.default_group_bg);
				}
			}

			return convertView;
		}
	}

	/**
	 * Row views of search_contact_im_layout_item; seach_layout_loginname is looked up and filled
	 * only by the user adapter.
	 */
	public class ViewHolder {
		private CircleImageView seach_peoper_header;
		private TextView seach_layout_name, seach_layout_loginname;
	}
	/**
	 * 启动聊天
	 * 
	 * @param groupInfo
	 * @param isSignleChat
	 */
	private void startChat(SearchDbInfo groupInfo, boolean isSignleChat) {
		// The flag chooses a single chat (true) or a group chat (false); the tapped row's id, name
		// and icon become the chat target passed to ArrowChatAct.
		ArrowChatBean arrowChatBean = new ArrowChatBean(isSignleChat);
		arrowChatBean.setTargetId(groupInfo.getId());
		arrowChatBean.setTargetName(groupInfo.getName());
		arrowChatBean.setTargetIcon(groupInfo.getIcon());
		ArrowChatIntent intent = new ArrowChatIntent(SearchContactAct.this,
				ArrowChatAct.class, arrowChatBean);
		startActivity(intent.getIntent());
	}

	/**
	 * 进度条
	 */
	protected ProgressDialog progressDialog;
	protected boolean isProgressShowing = false;


	public void showProgressDialog() {
		showProgressDialog(SearchContactAct.this, "", "正在加载，请稍等...");
	}

	public void showProgressDialog(String title, String message) {
		showProgressDialog(SearchContactAct.this, title, message);
	}

	public void showProgressDialog(Context context, String title,
								   String message) {

		// The dialog is created on the first call and reused; later calls show it only when it is
		// hidden.
		if (progressDialog == null) {
			progressDialog = ProgressDialog.show(context, title, message);
			progressDialog.setCancelable(true);
			progressDialog.setCanceledOnTouchOutside(false);
			progressDialog.show();
			isProgressShowing = true;
		} else if (!progressDialog.isShowing()) {
			progressDialog.show();
			isProgressShowing = true;
		}
	}

	public void dismissProgressDialog() {

		if (progressDialog != null) {
			// Any exception from isShowing or dismiss is printed and ignored, and
			// isProgressShowing is then left as it was.
			try {
				if (progressDialog.isShowing()) {
					progressDialog.dismiss();
					isProgressShowing = false;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the bindService call in onCreate.
		ArrowClient.unBindService(this);
	}
}
