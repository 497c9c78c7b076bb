/*
 * Base fragment for screens hosted in ActivityInTab: it captures the host on attach, reads screen
 * size, the "sys_config" preferences and the application in onCreate, and records the leave time
 * on pause. Navigation helpers build the next fragment and its arguments, then hand it to the
 * host's navigateTo. A bottom dialog shows up to four buttons named by showDialogBtn, each calling
 * an empty onclickBtnN hook for subclasses to override. Touch and gesture callbacks are empty and
 * do not consume events.
 */
package cn.galnevan.mobile.crm.common.control;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.gesture.GestureOverlayView;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;

import cn.galnevan.mobile.crm.common.model.SinopecMenuGroup;
import cn.galnevan.mobile.crm.common.model.SinopecMenuModule;
import cn.galnevan.mobile.crm.constants.Constants;
import cn.galnevan.mobile.crm.function.IApproveBackToList;
import cn.galnevan.mobile.crm.trunk.ActivityInTab;
import cn.galnevan.mobile.crm.trunk.MobileOATypeListFragment;
import cn.galnevan.mobile.crm.trunk.MobileOATypeSquaredFragment;
import cn.galnevan.mobile.crm.trunk.MobileOATypeTopFragment;
import cn.galnevan.mobile.crm.trunk.UpdateTitleInterface;
import cn.galnevan.mobile.crm.utils.ConnectionUrl;
import cn.galnevan.mobile.crm.utils.UserInfoSpUtils;
import cn.lanvanix.deeper.moblie.MobileApplication;
import cn.lanvanix.deeper.moblie.domian.ChartData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import zb.s20151026132644538.R;

@SuppressLint("UseSparseArrays")
public  class BaseFragment extends Fragment implements UpdateTitleInterface, View.OnTouchListener,GestureOverlayView.OnGestureListener {
	public MobileApplication application;
	public ActivityInTab mActivity;
	private Dialog bottomDialog;
	private String[] btnNams;
	public int screenWidth;
	public int screenHeight;
	public SharedPreferences sp;
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The cast requires the host to be an ActivityInTab; any other host throws
		// ClassCastException here.
		mActivity = (ActivityInTab) activity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WindowManager wm = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics dm = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(dm);
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;
		sp = getActivity().getSharedPreferences("sys_config", Context.MODE_PRIVATE);
		application = (MobileApplication) getActivity().getApplication();
	}

	@Override
	public void onPause() {
		super.onPause();
		// Writes the same leave timestamp that BaseActivity.onResume checks against its one-hour
		// limit.
		UserInfoSpUtils.updateTimeLeaving();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	/**
	 * Returns a one-entry map from list index to the chosen module. The first pass takes the first
	 * SinopecMenuModule with isGroupModule set; failing that, the first SinopecMenuModule of any
	 * kind; failing that, a new empty module under key 0. Example: [text, moduleA (not group),
	 * moduleB (group)] gives {2: moduleB}; with moduleB not a group it gives {1: moduleA}.
	 */
	protected Map<Integer, SinopecMenuModule> checkNewstModule(SinopecMenuGroup groups){

		Map<Integer, SinopecMenuModule> firstModule = new HashMap<Integer,SinopecMenuModule>();
		SinopecMenuModule module=null;
		int targetIndex=0;
		List<Object> listRroup = groups.menuobjObjects;
		int i;
		for(i=0;i<listRroup.size();i++)
		{
			Object o = listRroup.get(i);
			if(o instanceof SinopecMenuModule)
			{
				SinopecMenuModule smm = (SinopecMenuModule)o;
				if(smm.isGroupModule == true)
				{
					module = smm;
					firstModule.put(i,module);

					break;
				}
			}
		}
		if(module == null) {
			for (i = 0; i < listRroup.size(); i++) {
				Object o = listRroup.get(i);
				if (o instanceof SinopecMenuModule) {
					module = (SinopecMenuModule) o;
					firstModule.put(i, module);
					return firstModule;
				}
			}
			if (module == null) {
				module = new SinopecMenuModule();
				firstModule.put(targetIndex,module);
			}
		}
		return firstModule;
	}
	public void updateTitleView() {}

	/**
	 * "top" and "bottom" both map to MobileOATypeTopFragment, matched case-insensitively. A null
	 * bundle or an unknown type returns without navigating.
	 */
	protected void navGroup(Bundle bundle,String type) {
		Fragment f = null;
		if(type.equalsIgnoreCase("top") || type.equalsIgnoreCase("bottom"))
		{
			f = new MobileOATypeTopFragment();
		}
		else if(type.equalsIgnoreCase("list"))
		{
			f= new MobileOATypeListFragment();
		}
		else if(type.equalsIgnoreCase("sodoku"))
		{
			f = new MobileOATypeSquaredFragment();
		}
		if (bundle == null) {
			return;
		}
		if(f == null) return;
		f.setArguments(bundle);
		((ActivityInTab)getActivity()).navigateTo(f);

	}

	/**
	 * Passes the container id and callback straight to the host, which clears its fragments and
	 * refreshes the approval screen.
	 */
	protected void approveRouteSuccess(int targetContainer, IApproveBackToList backToList) {
		((ActivityInTab)getActivity()).clearFragmentAndFreshOAApprove(targetContainer, backToList);
	}

	/**
	 * Builds the report ChartData (URL, session cookie, module id as page id, fixed scode,
	 * developer mode defaulting to "1") and passes it with the module to the fragment the host
	 * finds for smd.mClass.
	 */
	protected void navdModule(SinopecMenuModule smd) {

		ChartData chartData = new ChartData();
		chartData.setUrl(ConnectionUrl.SINOPEC_GET_APP_REPOR_URL);
		chartData.setCookie(Constants.cookie);
		chartData.setPageId(smd.id);
		chartData.setScode("zb.s20151026132644538");
		chartData.setIsdev(sp.getString("developerMode", "1"));
		String classFlag = smd.mClass;
		Fragment f = ((ActivityInTab) getActivity()).findFragmentByCode(classFlag);
		 Bundle bundle = new Bundle();
         bundle.putSerializable("entry", smd);
		 bundle.putString("tag", "1");
		 bundle.putString("type", "squared");
		bundle.putSerializable("chartData", chartData);
		 f.setArguments(bundle);
		 ((ActivityInTab)getActivity()).navigateTo(f);
		
	}
	
	/**
	 * Same effect as the user pressing back in the host activity.
	 */
	protected void backPrecious(){
		((ActivityInTab) getActivity()).onBackPressed();
	}
	


	@Override
	public void onGestureStarted(GestureOverlayView arg0, MotionEvent arg1) {
		
	}

	@Override
	public void onGesture(GestureOverlayView overlay, MotionEvent event) {
		
	}

	@Override
	public void onGestureEnded(GestureOverlayView overlay, MotionEvent event) {
		
	}

	@Override
	public void onGestureCancelled(GestureOverlayView overlay,
			MotionEvent event) {
		
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Returning false leaves the touch unconsumed, so other handlers still receive it.
		return false;
	}
	/**
	 * Uses the names last given to showDialogBtn.
	 */
	public void showBottomDialog() {
		List<Button> btnList = new ArrayList<Button>();
		btnList.clear();
		View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_view, null);
		Button btn1 = (Button) view.findViewById(R.id.btn_dialog1);
		Button btn2 = (Button) view.findViewById(R.id.btn_dialog2);
		Button btn3 = (Button) view.findViewById(R.id.btn_dialog3);
		Button btn4 = (Button) view.findViewById(R.id.btn_dialog4);
		if (btnNams != null) {
		// The cases fall through on purpose: length n shows buttons n down to 1, and button k gets
		// btnNams[k-1]. Example: three names show btn3, btn2, btn1 and fill btnList as [btn3,
		// btn2, btn1].
		switch(btnNams.length){
		case 4:
			btn4.setVisibility(View.VISIBLE);
			btn4.setText(btnNams[3]);
			btn4.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					onclickBtn4();
					// Each hook runs before the dialog is dismissed.
					if (bottomDialog != null && bottomDialog.isShowing()) {
						bottomDialog.dismiss();
					}
				}
			});
			btnList.add(btn4);
		case 3:
			btn3.setVisibility(View.VISIBLE);
			btn3.setText(btnNams[2]);
			btn3.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					onclickBtn3();
					if (bottomDialog != null && bottomDialog.isShowing()) {
						bottomDialog.dismiss();
					}
				}
			});
			btnList.add(btn3);
		case 2:
			btn2.setVisibility(View.VISIBLE);
			btn2.setText(btnNams[1]);
			btn2.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					onclickBtn2();
					if (bottomDialog != null && bottomDialog.isShowing()) {
						bottomDialog.dismiss();
					}
				}
			});
			btnList.add(btn2);
		case 1:
			btn1.setVisibility(View.VISIBLE);
			btn1.setText(btnNams[0]);
			btn1.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					onclickBtn1();
					if (bottomDialog != null && bottomDialog.isShowing()) {
						bottomDialog.dismiss();
					}
				}
			});
			btnList.add(btn1);
			break;
		default:
				
		}
		}
		// The first list entry is the highest-numbered button shown, so that one gets the gray
		// text.
		btnList.get(0).setTextColor(getResources().getColor(R.color.text_gray));
		bottomDialog = new Dialog(mActivity, R.style.transparentFrameWindowStyle);
		bottomDialog.setContentView(
				view,
				new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,
						RelativeLayout.LayoutParams.FILL_PARENT));
		Window window = bottomDialog.getWindow();
		window.setWindowAnimations(R.style.main_menu_animstyle);
		WindowManager.LayoutParams wl = window.getAttributes();
		wl.x = 0;
		// A y equal to the display height pushes the dialog to the bottom edge of the screen.
		wl.y = mActivity.getWindowManager().getDefaultDisplay().getHeight();
		// 设置显示位置
		bottomDialog.onWindowAttributesChanged(wl);
		// 设置点击外围解散
		bottomDialog.setCanceledOnTouchOutside(true);
		bottomDialog.show();
	}
	
	
	
	/**
	 * Stores the names for later calls to showBottomDialog, then shows the dialog at once; one to
	 * four names are laid out.
	 */
	public void showDialogBtn(String[] btnName){
		btnNams = btnName;
		showBottomDialog();
	}
	/**
	 * Empty hook for subclasses, run when button 1 (first name) is tapped.
	 */
	public void onclickBtn1(){
		
	}
	public void onclickBtn2(){
		
	}
	public void onclickBtn3(){
		
	}
	public void onclickBtn4(){
		
	}
}
