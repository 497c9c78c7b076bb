/*
 * Shows the cached top-level menu as a three-column grid of icons, captions and optional badge
 * counts, and opens a group or module screen when a cell is tapped. onCreate asks MainProcess to
 * compute approval counts and skins the bar. If the menu cache is empty it only fetches the menu.
 * Otherwise it builds a SquaredTypeAdapter over the menu and registers a receiver for
 * SlideMenu_Num broadcasts. That receiver and refreshNumber both just redraw the grid, and getView
 * reads the badge numbers from DataCache.taskCount each time. Back must be pressed twice within
 * two seconds to end the process.
 */
package cn.galnevan.mobile.crm.trunk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.galnevan.mobile.crm.common.control.BaseActivity;
import cn.galnevan.mobile.crm.common.control.MenuDisplayType;
import cn.galnevan.mobile.crm.common.model.SinopecMenuGroup;
import cn.galnevan.mobile.crm.common.model.SinopecMenuModule;
import cn.galnevan.mobile.crm.constants.Constants;
import cn.galnevan.mobile.crm.function.IApproveNumInterface;
import cn.galnevan.mobile.crm.utils.DataCache;
import cn.galnevan.mobile.crm.utils.ImageLoader;
import cn.galnevan.mobile.crm.utils.MenuTypeUtil;
import cn.galnevan.mobile.crm.utils.SkinUtils;
import cn.lanvanix.deeper.moblie.MobileApplication;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import zb.s20151026132644538.R;

public class SinopecSquaredActivity extends BaseActivity implements
		OnItemClickListener, IApproveNumInterface {
	
	private BaseActivity activity;
	/**
	 * Static, so the first back press counts across instances until the timer clears the flag.
	 */
	private static boolean isExit = false;
	private List<Object> menus = new ArrayList<Object>();
	private MainProcess mainProcess;
	/**
	 * Template string from the cached menu, read in perpareIndicator to hide either the caption or
	 * the icon in every cell.
	 */
	private String menuDisplayType;
	
	private SquaredTypeAdapter typeAdapter;
	
	private Button iv_more;
	/**
	 * One holder shared by the whole activity; getView points it at the current cell before
	 * perpareIndicator uses it.
	 */
	private ViewHolder holder;
	private ImageLoader imageLoader;
	
	private LinearLayout ll_squared;
	private RelativeLayout rl_bottom_title;
	private boolean receiverRegistered = false;
	
	/**
	 * Carries no data: it only redraws the grid so the counts in DataCache.taskCount are read
	 * again.
	 */
	private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if(typeAdapter!=null){
				typeAdapter.notifyDataSetChanged();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_squared_main);
		activity = this;
		mainProcess = new MainProcess(this);
		if (DataCache.sinopecMenu != null) {
			// Counts are requested only when a menu object exists; results come back through
			// refreshNumber.
			mainProcess.calApproveNum(this, this, DataCache.sinopecMenu.menuObject);
		}
		mainProcess.application=application;
		
		ll_squared = (LinearLayout)findViewById(R.id.ll_squared);
		rl_bottom_title = (RelativeLayout)findViewById(R.id.rl_bottom_title);
		
		iv_more = (Button)findViewById(R.id.iv_more_btn);
		iv_more.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(SinopecSquaredActivity.this, MoreActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.fragment_slide_right_enter, R.anim.fragment_slide_left_exit);

			}
		});
		
		imageLoader = new ImageLoader(mContext);
		
		GridView gv_squared_menu = (GridView)findViewById(R.id.gv_squared_menu);
		// Fixed at three columns, so for example seven entries fill rows of 3, 3 and 1.
		gv_squared_menu.setNumColumns(3);
		
		// 适配皮肤
		if (!application.folderName.equals("")&&sdCardExists) {
			rl_bottom_title.setBackgroundDrawable(SkinUtils.getSkinBitmapDrawable(this, application.folderPath + File.separator + "menu_status_bg.png"));
			iv_more.setBackgroundDrawable(SkinUtils.getSkinBitmapDrawable(this, application.folderPath + File.separator + "nav_icon_setting.png"));
			gv_squared_menu.setSelector(R.drawable.navigation_sudoku_selected_bg);
		}else {
			ll_squared.setBackgroundColor(Color.WHITE);
			rl_bottom_title.setBackgroundResource(R.drawable.iv_public_bg);
			iv_more.setBackgroundResource(R.drawable.iv_public_more);
			gv_squared_menu.setSelector(R.drawable.navigation_sudoku_selected_bg);
		}
		
		if (DataCache.sinopecMenu != null) {
			menus = DataCache.sinopecMenu.menuObject;
		}
		
		// When the menu has to be fetched, no adapter, click listener or receiver is set up here.
		if (DataCache.sinopecMenu==null||DataCache.sinopecMenu.menuObject == null ||
				DataCache.sinopecMenu.menuObject.size()==0 ) {
			mainProcess.getMainMenu();
		}else{
			
			menuDisplayType = DataCache.sinopecMenu.itemTemplate;
			typeAdapter = new SquaredTypeAdapter(menus);
			gv_squared_menu.setAdapter(typeAdapter);
			gv_squared_menu.setOnItemClickListener(this);			
			
			IntentFilter intentFilter = new IntentFilter(Constants.SlideMenu_Num);
			this.registerReceiver(broadcastReceiver, intentFilter);
			receiverRegistered = true;
			
			registerChildReceivers();
		} 
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	Context mContext = this;
	
	
	/**
	 * Calls Constants.setBroadcastNamePairs once for each index of the unfiltered menu list.
	 */
	private void registerChildReceivers(){
		for (int i = 0; i < menus.size(); i++) {
			Constants.setBroadcastNamePairs(i);
		}
	}

	/**
	 * Keeps every group and only those modules whose isGroupModule is false. Grid positions
	 * therefore index this filtered list, not the activity's list. For example, [group, module
	 * marked as a group module, module] gives two cells.
	 */
	private class SquaredTypeAdapter extends BaseAdapter {
		
		List <Object> menus = new ArrayList<Object>();
		
		public SquaredTypeAdapter(List <Object> menus) {
			for(Object object : menus){
				
				if(object instanceof SinopecMenuModule){
					SinopecMenuModule menuModel = (SinopecMenuModule)object;
					if(!menuModel.isGroupModule){
						this.menus.add(object);
					}
				}else {
					this.menus.add(object);
				}
			}
		}

		@Override
		public int getCount() {
			return menus.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new cell is inflated only when there is no view to reuse; a reused cell gets its
			// holder back from the tag.
			if (convertView == null) {
				LayoutInflater inflater = (LayoutInflater) mContext
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = inflater.inflate(R.layout.item_syn_nav_squared_menu, null);
				holder = new ViewHolder();
				holder.imageView = (ImageView) convertView
						.findViewById(R.id.iv_syn_icon);
				holder.text = (TextView) convertView.findViewById(R.id.tv_syn_text);
				holder.count = (TextView) convertView.findViewById(R.id.tv_msg_count);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			
			// 适配皮肤
			if (!application.folderName.equals("")&&sdCardExists) {
				holder.count.setBackgroundDrawable(SkinUtils.getSkinBitmapDrawable(mContext, activity.application.folderPath + File.separator + "nav_icon_allert.png"));
				
			} else {
				holder.count.setBackgroundResource(R.drawable.side_navigation_left_number);
			}
			
			
			Object o = menus.get(position);
			
			if (o instanceof SinopecMenuGroup) {
				SinopecMenuGroup entry = (SinopecMenuGroup) o;
				
				String iconName = entry.itemImg1;
				String iconname1 = entry.itemImg2;
				String titleName = entry.caption;
				
				
				perpareIndicator(holder, iconName, iconname1, titleName, "0");
				
			} else if (o instanceof SinopecMenuModule) {
				SinopecMenuModule entry = (SinopecMenuModule) o;
				String iconName = entry.itemImg1;
				String iconname1 = entry.itemImg2;
				String titleName = entry.caption;
				
				// A module's badge comes from DataCache.taskCount by module id, and a missing id
				// shows none; groups always pass "0", so they never show a badge.
				if (DataCache.taskCount.containsKey(((SinopecMenuModule) o).id)) {
					
					int count = DataCache.taskCount.get(((SinopecMenuModule) o).id);
					
					perpareIndicator(holder, iconName, iconname1, titleName, String.valueOf(count));
				}else {
					perpareIndicator(holder, iconName, iconname1, titleName, "0");
				}
			}
			return convertView;
		}

	}

	static class ViewHolder {
		ImageView imageView;
		TextView text;
		TextView count;
	}
	
	/**
	 * A count that is null, empty or "0" hides the badge. A higher count is shown as given, capped
	 * at "99", so "150" displays as "99".
	 */
	public void perpareIndicator(ViewHolder view, String iconName, String iconname1, String text, String count) {

		ImageView iv_left_icon = view.imageView;
		TextView tv_name = view.text;
		TextView tv_msg_count = view.count;
		
		if (count != null && !"0".equals(count) && !"".equals(count)) {
			tv_msg_count.setVisibility(View.VISIBLE);
			if (Integer.valueOf(count) > 99) {
				tv_msg_count.setText("99");
			} else {
				tv_msg_count.setText(count);
			}
		} else {
			tv_msg_count.setVisibility(View.GONE);
		}
		
		tv_name.setText(text);
		
		// When hasNewMenu is set, the icon always comes from ImageLoader. Otherwise a file in the
		// local menu cache whose name is the part after the last "/" of iconName is used first,
		// with ImageLoader as the fallback.
		if (MobileApplication.hasNewMenu) {
			imageLoader.displayImage2(iconName, iv_left_icon, R.drawable.ic_tab_default);
		}else {
			String fileName = iconName.substring(iconName.lastIndexOf("/")+1);
			File file = new File("/sdcard/sunboxsoft/menucache/" + fileName);
			if (file.exists()) {
				iv_left_icon.setBackgroundDrawable(SkinUtils.getSkinBitmapDrawable(this, "/sdcard/sunboxsoft/menucache/" + fileName));
			}else {
				imageLoader.displayImage2(iconName, iv_left_icon, R.drawable.ic_tab_default);
			}
		}
		
		// PICTURE hides the caption and WORD hides the icon; any other type shows both.
		switch (MenuTypeUtil.chooseMenuDisplayType(menuDisplayType)) {
		case PICTURE:
			tv_name.setVisibility(View.GONE);
			break;
		case WORD:
			iv_left_icon.setVisibility(View.GONE);
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent;
		// Reads from the adapter's filtered list, so the pageIndex sent is the grid position, and
		// both screens receive "sodoku" as their back marker.
		Object o = typeAdapter.menus.get(position);
		if (o instanceof SinopecMenuGroup) {
			SinopecMenuGroup group= (SinopecMenuGroup)o;
			intent = new Intent(this, MobileOAGroupActivity.class);
			intent.putExtra("entry", group);
			intent.putExtra("pageIndex", position);
			intent.putExtra("backprecious", "sodoku");//后退的标志
			startActivity(intent);
		} else if (o instanceof SinopecMenuModule) {
			SinopecMenuModule module = (SinopecMenuModule)o;
			intent = new Intent(this, MobileOAActivity.class);
			intent.putExtra("entry", module);
			intent.putExtra("pageIndex", position);
			intent.putExtra("backprecious", "sodoku");//后退的标志
			startActivity(intent);
		}
		
	}


	@Override
	public void onBackPressed() {
		// First press shows a toast and starts a two-second timer that clears the flag. A second
		// press inside that window clears the application's activities and kills the process.
		if (!isExit) {
			isExit = true;
			// 弹出提示
			Toast toast = Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT);
			toast.show();
			// 2秒，2秒内没有按则恢复
			Timer timer = new Timer();
			timer.schedule(new TimerTask() {

				@Override
				public void run() {
					isExit = false;
				}
			}, 2000);

		} else {
			application.clearActivity();
			android.os.Process.killProcess(android.os.Process.myPid());
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The receiver was registered only when the menu was cached, so unregistering is limited
		// to that case.
		if (receiverRegistered) {
			this.unregisterReceiver(broadcastReceiver);
		}
}

	@Override
	public void refreshNumber(List<String[]> idNumbers) {
		if (typeAdapter != null) {
			typeAdapter.notifyDataSetChanged();
		}
	}
}
