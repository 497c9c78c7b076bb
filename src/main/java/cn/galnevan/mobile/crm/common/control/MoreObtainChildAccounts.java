/*
 * Fetches the user's child accounts from the server and shows them as a list; tapping a row opens
 * a MoreChildAccounts fragment for that account. Each onResume, and each getRefresh call made
 * through the MoreChildAccounts.Refresh interface, checks the network and posts a request with
 * this fragment as callback. The reply in onSuccess is handed to XmlParserUtils together with both
 * lists, which the adapter then reads by position. The lists and preferences are created in
 * onActivityCreated and the ListView in initView, before the first onResume can send a request.
 */
package cn.galnevan.mobile.crm.common.control;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.galnevan.mobile.crm.common.model.ChildAccountsBean;
import cn.galnevan.mobile.crm.function.XmlParserUtils;
import cn.galnevan.mobile.crm.im.base.ArrowIMActManager;
import cn.galnevan.mobile.crm.im.base.ArrowIMBaseFragment;
import cn.galnevan.mobile.crm.trunk.LoginActivity;
import cn.galnevan.mobile.crm.utils.ConnectionID;
import cn.galnevan.mobile.crm.utils.ConnectionUrl;
import cn.galnevan.mobile.crm.utils.DataCache;
import cn.galnevan.mobile.crm.utils.LogUtil;
import cn.galnevan.mobile.crm.utils.NetworkCallback;
import cn.galnevan.mobile.crm.utils.SkinUtils;
import cn.galnevan.mobile.crm.utils.ToastUtil;
import cn.lanvanix.deeper.moblie.MobileApplication;

import com.clcong.arrow.core.ArrowClient;
import com.clcong.arrow.core.ClientParamException;
import com.clcong.arrow.core.client.ProcessListener;
import com.clcong.arrow.core.config.ArrowIMConfig;
import com.clcong.arrow.core.message.login.LoginOutParams;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import zb.s20151026132644538.R;

public class MoreObtainChildAccounts extends ArrowIMBaseFragment implements MoreChildAccounts.Refresh, NetworkCallback {

	/**
	 * Row labels shown by the adapter; its size alone sets the row count, so it must stay
	 * index-aligned with moreUserInfoList.
	 */
	private List<String> moreUserInfoChild;
	private MobileApplication application;
	private ChildBaseAdapter adapter;
	private ListView listView;
	/**
	 * Beans in the same order as moreUserInfoChild; a row click sends the bean at the same
	 * position to the detail fragment.
	 */
	private ArrayList<ChildAccountsBean> moreUserInfoList;
	private SharedPreferences sp ;
	/**
	 * Neither accounts nor bsName is assigned in this class, so both reach the parser as null.
	 */
	private ChildAccountsBean accounts;
	private String bsName;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Created here rather than in initView so they exist before onResume fires the first
		// request.
		moreUserInfoList = new ArrayList<ChildAccountsBean>();
		moreUserInfoChild = new ArrayList<String>();
		// Read later by the logout flow for the "islogin" flag and the "imappid" value.
		sp = getActivity().getSharedPreferences("sys_config", Context.MODE_PRIVATE);
	}

	/**
	 * The body carries only the app id and the cached menu version; the reply comes back
	 * asynchronously through onSuccess or onException.
	 */
	private void checkChildAccounts(){
		JSONObject userObtainChild=new JSONObject();
		try {
			userObtainChild.put("AppId", "zb.s20151026132644538");
			userObtainChild.put("CVersion",DataCache.sinopecMenu.version);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		LogUtil.getInstance().e("=checkChildAccounts=="+userObtainChild.toString());
		MobileApplication.getInstance().request(ConnectionID.SINOPEC_GET_CHECK_CHILD_ACCOUNTS_ID,  this, userObtainChild,	ConnectionUrl.SINOPEC_GET_ACCOUNT_CHILD_URL);
	}

	/**
	 * Invoked from MoreChildAccounts through the Refresh interface to reload the list after a
	 * change there; it uses the same offline check as onResume.
	 */
	@Override
	public void getRefresh() {
		int net = MobileApplication.getNetworkState(getActivity());
		// Offline: only a toast is shown and no request is sent, so the list keeps whatever it
		// last showed.
		if (net == MobileApplication.NETWORN_NONE) {
			ToastUtil.showShort(getActivity(), "请检查网络连接");	
		}else {
			checkChildAccounts();
		}
	}
	

	/**
	 * Reloads on every resume, so coming back from the detail fragment via the back stack
	 * refreshes the list.
	 */
	@Override
	public void onResume() {
		super.onResume();
		int net = MobileApplication.getNetworkState(getActivity());
		if (net == MobileApplication.NETWORN_NONE) {
			ToastUtil.showShort(getActivity(), "请检查网络连接");	
		}else {
			checkChildAccounts();
		}
	}

	@Override
	public boolean isValidate() {
		return true;
	}
	@Override
	public void onSuccess(int requestId, Object object) {
		// Replies for other request ids and null replies are ignored; onException is empty, so a
		// failed request leaves the list unchanged.
		if (requestId == ConnectionID.SINOPEC_GET_CHECK_CHILD_ACCOUNTS_ID&&object != null) {
			LogUtil.getInstance().e("=="+object.toString());
			XmlParserUtils.getCheckChildAccounts(object.toString(),moreUserInfoChild, moreUserInfoList, accounts, bsName);
			// The first successful reply creates and attaches the adapter; later replies only
			// notify it, because the adapter reads the shared lists directly.
			if(adapter==null){
				adapter = new ChildBaseAdapter();
				listView.setAdapter(adapter);
				adapter.notifyDataSetChanged();
			}else{
				adapter.notifyDataSetChanged();
			}
		}
	}

	@Override
	public void onException(int requestId, Throwable throwable) {
		
	}

	@Override
	protected int getContentViewID() {
		return R.layout.more_child_accounts;
	}

	@Override
	protected void initView(View realView) {
		application = (MobileApplication) getActivity().getApplication();
		// Consuming every touch keeps clicks from reaching the views underneath this fragment.
		realView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;//不让下部分界面点击
			}
		});

		listView = (ListView) realView.findViewById(R.id.childList);
		Button child_accounts_back_tv = (Button) realView.findViewById(R.id.child_accounts_back_tv);
		child_accounts_back_tv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				getActivity().finish();
			}
		});
		
		RelativeLayout ly = (RelativeLayout) realView.findViewById(R.id.rl_bottom_title_childs);
    	// An empty folderName means no skin, so the default blue is used; otherwise the skin image
    	// is loaded, falling back to the same blue if it can't be loaded.
    	if (application.folderName.equals("") ) {
    		ly.setBackgroundColor(Color.parseColor("#2982e7") );
		}else {
			Drawable drawbg = SkinUtils.getSkinBitmapDrawable(getActivity(), application.folderPath + File.separator + "menu_status_bg.png");
			if(drawbg == null){
				ly.setBackgroundColor(Color.parseColor("#2982e7") );
			}else{
				ly.setBackground(drawbg);
			}
		}
    	
    	Button btn_centerHomeBtn =  (Button) realView.findViewById(R.id.more_btn_logout_shortcut);
    	btn_centerHomeBtn.setVisibility(View.GONE);
		
    	btn_centerHomeBtn.setOnClickListener(new View.OnClickListener() {
    		
			@Override
			public void onClick(View v) {
				// Logout asks twice: first to choose the action, then to confirm it.
				new AlertDialog.Builder(getActivity()).setTitle("提示").setMessage("请选择操作").setPositiveButton("退出", new DialogInterface.OnClickListener() {  
		            @Override  
		            public void onClick(DialogInterface dialog, int whichButton) {  
		            	new AlertDialog.Builder(getActivity()).setTitle("提示").setMessage("确定退出?").setPositiveButton("确定", new DialogInterface.OnClickListener() {  
				            @Override  
				            public void onClick(DialogInterface dialog, int whichButton) {
				            	
				            	// The login flag is cleared and committed synchronously before
				            	// anything else, so the next launch sees the user as logged out.
				            	SharedPreferences.Editor shareEditor = sp.edit();
				                shareEditor.putBoolean("islogin", false);
				                shareEditor.commit();
		                	
				                // The IM logout request is built only once the service binds; if
				                // binding fails, nothing more happens for IM.
				                ArrowClient.bindService(getActivity(), new ProcessListener() {

				                	@Override
				                	public void onSuccess() {
				                		ArrowIMConfig config = new ArrowIMConfig( getActivity() );
				                		LoginOutParams loginOutParams = new LoginOutParams() ;
				                		loginOutParams.setAppId(config.getAppId()) ;
				                		loginOutParams.setCurrentUserId(config.getUserId()) ;
				                		loginOutParams.setDeviceType((short) 1) ;
				                		
				                		// The sub-app id is stored as a string defaulting to "0";
				                		// it is parsed and narrowed to short, and a non-numeric
				                		// value throws NumberFormatException.
				                		String ss = sp.getString("imappid", "0");
				                		int subappid = Integer.parseInt(ss) ;
				                		loginOutParams.setSubAppId((short) subappid);
				                		try {
				                			ArrowClient.logout(getActivity(), loginOutParams, true) ;
				                		} catch (ClientParamException e) {
				                			e.printStackTrace();
				                		}
				                	}

				                	@Override
				                	public void onFaild() {

				                	}
				                });

				                // Tracked activities are closed, the login screen is started, and
				                // then the whole process is killed.
				                application.clearActivity();
				                
				        		ArrowIMActManager.finishAllActivity();
				        		
				        		Intent intent = new Intent(getActivity(), LoginActivity.class);
				        		getActivity().startActivity(intent);
				        		android.os.Process.killProcess(android.os.Process.myPid());  
				            }  
				        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {  
				            @Override  
				            public void onClick(DialogInterface dialog, int whichButton) {  
				            }  
				        }).show();  
		            }  
		        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {  
		            @Override  
		            public void onClick(DialogInterface dialog, int whichButton) {  
		            }  
		        }).show();  
			}
		});
	}

	@Override
	protected Context initContext() {
		return null;
	}

	@Override
	protected boolean isInvalidateView() {
		return false;
	}

	/**
	 * Rows are identified only by position: getItem returns null and getItemId returns 0.
	 */
	public class ChildBaseAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return moreUserInfoChild.size();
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
		public View getView(final int position, View convertView, ViewGroup parent) {
			// A new row view is inflated for every call; convertView is not reused.
			View v = LayoutInflater.from(getActivity()).inflate(R.layout.item_obtain_child_accounts, null);
			TextView itme_tv=(TextView) v.findViewById(R.id.itme_tv);
			LinearLayout ll_click = (LinearLayout) v.findViewById(R.id.ll_click);
			final String childUserInfo = moreUserInfoChild.get(position);
			itme_tv.setText(childUserInfo);
			ll_click.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					FragmentTransaction ft = getActivity().getSupportFragmentManager() .beginTransaction();
					MoreChildAccounts moreObtainChildAccounts = new MoreChildAccounts();
					Bundle bundle = new Bundle();
					// The bean goes under the "childList" key; the cast requires ChildAccountsBean
					// to be Serializable or it throws ClassCastException.
					bundle.putSerializable("childList", (Serializable) moreUserInfoList.get(position));
					moreObtainChildAccounts.setArguments(bundle);
					// Replacing the content container and adding the transaction to the back stack
					// lets Back return to this list.
					ft.replace(R.id.content, moreObtainChildAccounts);
					ft.addToBackStack(null);
					ft.commit();
				}
			});
			return v;
		}
	}
}
