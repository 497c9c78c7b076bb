/*
 * Shows an approval document as HTML fetched from the server. onCreate reads the request path,
 * page id and the two key values from the fragment arguments. onCreateView builds the screen and
 * calls getData, which sends a JSON request through MobileApplication with this fragment as
 * callback. onSuccess loads the returned string into the WebView as a page, and an empty reply or
 * onException shows a failure toast. Both back controls call backPrecious.
 */
package cn.galnevan.mobile.crm.approvalcomponet;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import cn.galnevan.mobile.crm.common.control.BaseActivity;
import cn.galnevan.mobile.crm.common.control.BaseFragment;
import cn.galnevan.mobile.crm.utils.ConnectionID;
import cn.galnevan.mobile.crm.utils.LogUtil;
import cn.galnevan.mobile.crm.utils.NetworkCallback;
import cn.galnevan.mobile.crm.utils.SkinUtils;
import cn.lanvanix.deeper.moblie.MobileApplication;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import zb.s20151026132644538.R;

/**
 * 查看文件,加载html页面
 */
@SuppressLint({"ValidFragment","SetJavaScriptEnabled"})
public class SinopecApproveOADetailHtmlFragment extends BaseFragment implements
		View.OnClickListener, NetworkCallback {

	private String htmlPath;
	
	
	private String htmlPathPageId;

	private WebView webView;

	private ProgressBar progress_horizontal;
	private LinearLayout bt_left;
	private CheckBox cb_left;
	private BaseActivity activity;

	
	private String key1;
	private String key2;

	public SinopecApproveOADetailHtmlFragment() {

	}

	@Override
	public boolean isValidate() {
		return true;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The host must be a BaseActivity; onCreateView uses its application and sdCardExists
		// fields to choose the back-button skin.
		activity = (BaseActivity) getActivity();
		
		// The fragment must be created with an arguments Bundle, or these reads throw
		// NullPointerException; a missing key gives null.
		Bundle args = getArguments();
		htmlPath = args.getString("htmlPath");
		htmlPathPageId = args.getString("htmlPathPageId");
		key1 = args.getString("key1");
		key2 = args.getString("key2");
		
	}

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(
				R.layout.layout_approve_detail_html, container,
				false);

		bt_left = (LinearLayout)rootView.findViewById(R.id.bt_left);
		bt_left.setOnClickListener(this);
		cb_left = (CheckBox)rootView.findViewById(R.id.cb_left);
		cb_left.setOnClickListener(this);
		
		// A non-empty skin folder name on a present SD card selects the image
		// folderPath/vetting_back.png, with transparent ColorDrawable(0) on the other three sides;
		// otherwise the bundled approve_back drawable is used. Both branches take the text color
		// from getBackColorValue, which Color.parseColor must accept.
		if(!activity.application.folderName.equals("")&&activity.sdCardExists){
			cb_left.setCompoundDrawablesWithIntrinsicBounds(SkinUtils.getSkinBitmapDrawable(activity,activity.application.folderPath+File.separator+"vetting_back.png"), new ColorDrawable(0), new ColorDrawable(0), new ColorDrawable(0));
			cb_left.setTextColor(Color.parseColor(activity.application.getBackColorValue()));
		}else{
			cb_left.setCompoundDrawablesWithIntrinsicBounds(R.drawable.approve_back, 0, 0, 0);
			cb_left.setTextColor(Color.parseColor(activity.application.getBackColorValue()));
		}
		
		webView = (WebView) rootView
				.findViewById(R.id.wv);

		// 设置可以支持缩放
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setSupportZoom(true);
		webView.getSettings().setBuiltInZoomControls(true);

		progress_horizontal = (ProgressBar) rootView
				.findViewById(R.id.progress_horizontal);
		progress_horizontal.setVisibility(View.GONE);

		getData();
		return rootView;
	}

	@Override
	public void onClick(View arg0) {
		
		if (bt_left.getId() == arg0.getId()) {
			backPrecious();
		}else if(arg0.getId()==cb_left.getId()){
			backPrecious();
		}

	}
	
	public void getData(){

		// Builds
		// {"dictionary":[{"key":"key1","value":key1},{"key":"key2","value":key2}],"pageid":htmlPathPageId}.
		// JSONObject.put removes a key whose value is null, so a missing argument drops that
		// field.
		JSONObject obj = new JSONObject();
		try {
			
			JSONArray dictionary=new JSONArray();
			
			JSONObject json1=new JSONObject();
			json1.put("key", "key1");
			json1.put("value", key1);
			
			JSONObject json2=new JSONObject();
			json2.put("key", "key2");
			json2.put("value", key2);
			
			dictionary.put(json1);
			dictionary.put(json2);
			obj.put("dictionary", dictionary);
			obj.put("pageid", htmlPathPageId);

		} catch (JSONException e) {
			e.printStackTrace();
		}	
		
		LogUtil.getInstance().e("==="+obj.toString());
		// The tag lets onSuccess pick out this reply; htmlPath is sent along with the JSON body.
		MobileApplication.getInstance().request(ConnectionID.SINOPEC_APPPROVE_DETAILHTML_ID, this, obj, htmlPath);
	}

	@Override
	public void onSuccess(int requestTag, Object returnObj) {
		// The else belongs to the inner if: replies with other tags are ignored, an empty reply
		// shows a toast, and anything else is loaded as UTF-8 HTML with no base URL.
		if(requestTag==ConnectionID.SINOPEC_APPPROVE_DETAILHTML_ID)
			if (TextUtils.isEmpty(returnObj.toString())) {
				Toast.makeText(getActivity(), "获取数据失败", Toast.LENGTH_SHORT).show();			
			}else {
				webView.loadDataWithBaseURL(null, returnObj.toString(), "text/html", "UTF-8",null);				
			}
				
	}

	@Override
	public void onException(int requestTag, Throwable ex) {
		Toast.makeText(getActivity(), "获取数据失败", Toast.LENGTH_SHORT).show();
	}

}
