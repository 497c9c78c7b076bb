/*
 * Shows one entry of the cached menu at a time as a fragment, with a left sliding menu for
 * choosing entries. onCreate builds the sliding menu and skins the title bar. If the menu cache is
 * empty it only asks MainProcess to fetch the menu. Otherwise it shows the first entry and
 * registers a receiver for LEFT_MENU_DIRECT broadcasts, each carrying an index into the same list.
 * A group goes through replaceGroup, which picks a fragment by the group's layout, and a module
 * goes through replaceModule, which finds a fragment by its class code.
 */
package cn.galnevan.mobile.crm.trunk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.galnevan.mobile.crm.common.control.MenuType;
import cn.galnevan.mobile.crm.common.model.SinopecMenuGroup;
import cn.galnevan.mobile.crm.common.model.SinopecMenuModule;
import cn.galnevan.mobile.crm.constants.Constants;
import cn.galnevan.mobile.crm.utils.DataCache;
import cn.galnevan.mobile.crm.utils.MenuTypeUtil;
import cn.galnevan.mobile.crm.utils.SkinUtils;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import zb.s20151026132644538.R;

public class SinopecLeftMenuActivity extends ActivityInTab implements OnClickListener {

	private RelativeLayout rl_title;
	
	/**
	 * Static so the receiver and other classes can reach the sliding menu through the class; each
	 * onCreate replaces it with a new instance.
	 */
	public static SlidingMenu menu ;
	public static final String TAG = SinopecLeftMenuActivity.class.getSimpleName();
	private ImageView iv_switch_menu;
	private Button iv_more;
	private TextView tv_title;
	
	/**
	 * Holds SinopecMenuGroup and SinopecMenuModule entries; other types are skipped when shown. It
	 * is taken from the cache only when the cache is non-empty, and otherwise stays empty.
	 */
	List<Object> menus = new ArrayList<Object>();
	private MainProcess mainProcess;
	/**
	 * Index of the entry now in the content area. It starts at 0 because onCreate shows the first
	 * entry, so a broadcast for index 0 does nothing until another page has been shown.
	 */
	int lastPageIndex = 0;
	/**
	 * Set only where the receiver is registered, so onDestroy unregisters only a receiver that was
	 * registered.
	 */
	private boolean receiverRegistered = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_in_left);
		// The application must be set on MainProcess before getMainMenu may be called below.
		mainProcess = new MainProcess(this);
		mainProcess.application=application;
		// Runs before the views and fragments are set up, because it attaches the sliding menu to
		// this activity.
		initLeftMenu();
		
		rl_title = (RelativeLayout) findViewById(R.id.rl_title);

		iv_switch_menu = (ImageView)findViewById(R.id.iv_switch_menu);
		iv_switch_menu.setOnClickListener(this);
		
		tv_title = (TextView)findViewById(R.id.tv_title);
		iv_more = (Button)findViewById(R.id.iv_more_btn);
		iv_more.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(SinopecLeftMenuActivity.this, MoreActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.fragment_slide_right_enter, R.anim.fragment_slide_left_exit);
			}
		});
		
		//适配皮肤
		if(!application.folderName.equals("") && sdCardExists){
			rl_title.setBackgroundDrawable(SkinUtils.getSkinBitmapDrawable(this, application.folderPath + File.separator + "menu_status_bg.png"));
			
			iv_switch_menu.setBackgroundDrawable(SkinUtils.getSkinBitmapDrawable(this, application.folderPath + File.separator + "nav_side_icon.png"));
			iv_more.setBackgroundDrawable(SkinUtils.getSkinBitmapDrawable(this, application.folderPath + File.separator + "nav_icon_setting.png"));
			
		}else {
			rl_title.setBackgroundResource(R.drawable.iv_public_bg);
			iv_switch_menu.setBackgroundResource(R.drawable.iv_public_left);
			iv_more.setBackgroundResource(R.drawable.iv_public_more);
		}
		
		// With no cached entries, only the fetch starts here: no receiver is registered and no
		// content is shown.
		if (DataCache.sinopecMenu==null||DataCache.sinopecMenu.menuObject == null ||
				DataCache.sinopecMenu.menuObject.size()==0 ) {
			mainProcess.getMainMenu();
		}else{
			menus = DataCache.sinopecMenu.menuObject;
			IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction(Constants.LEFT_MENU_DIRECT);
			// The receiver is registered only when there are entries to switch between.
			this.registerReceiver(LeftMenureceiver, intentFilter);
			receiverRegistered = true;
			
			// The size check above guarantees that index 0 exists.
			Object o = menus.get(0);
			
			if (o instanceof SinopecMenuGroup) {
				 replaceGroup((SinopecMenuGroup)o, 0);
			} else if (o instanceof SinopecMenuModule) {
				replaceModule((SinopecMenuModule)o);
			}
		} 
	}
	
		/**
		 * Sets the title from the caption, then chooses a fragment from the group's layout through
		 * MenuTypeUtil; TOP and BOTTOM both use the top fragment. Every fragment gets entry,
		 * pageIndex and tag "0". For any other type the title still changes but no fragment is
		 * shown.
		 */
		void replaceGroup(SinopecMenuGroup smg , int index){
			tv_title.setText(smg.caption);
			Fragment fragment = null;
			switch (MenuTypeUtil.chooseMenuType(smg.layout)) {
			case TOP:
				fragment = new MobileOATypeTopFragment();
				Bundle bundleTop = new Bundle();
				bundleTop.putSerializable("entry", smg);
				bundleTop.putInt("pageIndex", index);
				bundleTop.putString("tag", "0");
				fragment.setArguments(bundleTop);
				slidmenuNavigaTo(fragment);
				break;
			case BOTTOM:
				fragment = new MobileOATypeTopFragment();
				Bundle bundleBottom = new Bundle();
				bundleBottom.putSerializable("entry", smg);
				bundleBottom.putInt("pageIndex", index);
				bundleBottom.putString("tag", "0");
				fragment.setArguments(bundleBottom);
				slidmenuNavigaTo(fragment);
				break;
			case LIST:
				fragment = new MobileOATypeListFragment();
				Bundle bundleList = new Bundle();
				bundleList.putSerializable("entry", smg);
				bundleList.putInt("pageIndex", index);
				bundleList.putString("tag", "0");
				fragment.setArguments(bundleList);
				slidmenuNavigaTo(fragment);
				break;
			case SQUARED:
				fragment = new MobileOATypeSquaredFragment();
				Bundle bundleSq = new Bundle();
				bundleSq.putSerializable("entry", smg);
				bundleSq.putInt("pageIndex", index);
				bundleSq.putString("tag", "0");
				fragment.setArguments(bundleSq);
				slidmenuNavigaTo(fragment);
				break;
			default:
				break;
			}
			
			
		}
		
	
	/**
	 * The fragment is looked up from the module's mClass code and given only the module as
	 * "entry", with no pageIndex.
	 */
	protected void replaceModule(SinopecMenuModule smd) {
		String classCode = smd.mClass;
		Fragment fragment = findFragmentByCode(classCode);

		Bundle bundle = new Bundle();
		bundle.putSerializable("entry", smd);
		fragment.setArguments(bundle);

		slidmenuNavigaTo(fragment);
		tv_title.setText(smd.caption);
	}

	/**
	 * Builds a left-side SlidingMenu with shadow, offset and a 0.35 fade, attaches it to this
	 * activity and fills its frame with a SlideMenuFragment.
	 */
	private void initLeftMenu() {
		menu = new SlidingMenu(this);
		menu.setTouchModeAbove(1);
		menu.setShadowWidthRes(R.dimen.shadow_width);
		menu.setShadowDrawable(R.drawable.left_menu_shadow);
		menu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
		menu.setFadeDegree(0.35f);
		menu.setMode(SlidingMenu.LEFT);
		menu.attachToActivity(this, 0);
		menu.setMenu(R.layout.left_menu_frame);
		getSupportFragmentManager()
		.beginTransaction()
		.replace(R.id.menu_frame, new SlideMenuFragment())
		.commit();
	}

	@Override
	public void onBackPressed() {
		Log.i(TAG, "onBackPressed()");
		// Back closes an open menu first; the activity is left only when the menu is already
		// closed.
		if (menu.isMenuShowing()) {
			menu.showContent();
		} else {
			super.onBackPressed();
		}
	}

	@Override
	public void onClick(View v) {
		if(menu.isMenuShowing()) {
            menu.showContent();
        } else {
            menu.showMenu();
        }
		
	}
	/**
	 * Closes the menu, then reads "index" (default 0) and swaps the content only if the index
	 * differs from lastPageIndex. For example, with page 2 shown, a broadcast of 2 changes
	 * nothing, while 3 sets lastPageIndex to 3 and shows entry 3.
	 */
	BroadcastReceiver LeftMenureceiver = new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			if(menu.isMenuShowing()){
			 SinopecLeftMenuActivity.menu.showContent();
			}
			 
			 int index = intent.getIntExtra("index", 0);
			 if (lastPageIndex == index)
				 return;
			 else  lastPageIndex = index;
			 
			Object o = menus.get(index);
				
			if (o instanceof SinopecMenuGroup) {
				SinopecLeftMenuActivity.this.replaceGroup((SinopecMenuGroup)o, index);
			} else if (o instanceof SinopecMenuModule) {
				SinopecLeftMenuActivity.this.replaceModule((SinopecMenuModule)o);
			}
		}
	};
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// receiverRegistered stays false when the menu had to be fetched, so no unregister happens
		// in that case.
		if(this.LeftMenureceiver!=null && receiverRegistered){
			this.unregisterReceiver(this.LeftMenureceiver);
		}
		
	}
}
