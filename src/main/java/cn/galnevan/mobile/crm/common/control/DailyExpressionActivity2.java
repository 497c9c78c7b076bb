/*
 * Shows the common approval phrases of one phrase group, lets the user add or delete phrases, and
 * hands a tapped phrase back to the caller. onCreate reads the "entry" menu module and the
 * "phrase" group from the intent, maps page codes to page ids, builds the view and requests the
 * list under callback id 10049. Adds and deletes share one request builder, with the flag field
 * picking which one is sent. Replies reach onSuccess by callback id and update the in-memory list
 * and its adapter, using the text remembered in addString or deleteString.
 */
package cn.galnevan.mobile.crm.common.control;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.galnevan.mobile.crm.common.model.SinopecApproveDetailEntry;
import cn.galnevan.mobile.crm.common.model.SinopecMenuModule;
import cn.galnevan.mobile.crm.function.XmlParserUtils;
import cn.galnevan.mobile.crm.utils.AlertUtils;
import cn.galnevan.mobile.crm.utils.ConnectionID;
import cn.galnevan.mobile.crm.utils.ConnectionUrl;
import cn.galnevan.mobile.crm.utils.LogUtil;
import cn.galnevan.mobile.crm.utils.NetworkCallback;
import cn.galnevan.mobile.crm.utils.SkinUtils;
import cn.galnevan.mobile.crm.utils.TextUtils;
import cn.lanvanix.deeper.moblie.MobileApplication;

import java.io.File;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import zb.s20151026132644538.R;

public class DailyExpressionActivity2 extends BaseActivity implements View.OnClickListener,NetworkCallback{
	private LinearLayout iv_barck;
	private Button bt_left,bt_right;
	private ListView lv_list;
	private SinopecMenuModule approvalItem;
	private Context context;
	private BaseActivity activity;
	private SharedPreferences sp;
	/**
	 * Each URL becomes the same base content URL only when its page code is found in the menu
	 * pages, so an empty string means "not configured" and is checked before any request. A page
	 * id stays null when its code is absent.
	 */
	private String commonAdviceListUrl = "",addCommonAdviceUrl="",delCommonAdviceUrl="",commonAdviceListUrlPageId,addCommonAdviceUrlPageId,delCommonAdviceUrlPageId;
	private SinopecApproveDetailEntry.UICommonphrase uCommonphrase;
	/**
	 * Backing data for the adapter: replaced by a non-empty list reply, appended to after a
	 * successful add, and shortened after a successful delete.
	 */
	private List<PhraseInfo> list = new ArrayList<PhraseInfo>();
	private MyAdapter adapter;
	/**
	 * Shown only by getData, so only the 10049 reply or a 10049 exception dismisses it.
	 */
	private DialogFragment overlayProgress;
	private EditText et;
	private String pageId = "";
	private Button bt_sure;
	private int childPosition = 0;
	/**
	 * 0 marks the next request as an add, 1 as a delete. addCommonAdvice reads it to choose the
	 * page id and callback id.
	 */
	private int flag = 0;
	private ImageView   setting_return;
	private TextView setting_back_tv;
	private RelativeLayout rl_bottom_title;
	/**
	 * Hold the text of the last delete and add, because onSuccess uses them instead of the reply
	 * to update the list.
	 */
	private String deleteString,addString;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LogUtil.getInstance().e("====================");
		context = this;
		activity = this;
		approvalItem = (SinopecMenuModule) getIntent().getSerializableExtra("entry");
		uCommonphrase = (SinopecApproveDetailEntry.UICommonphrase) getIntent().getSerializableExtra("phrase");
		// Codes match case-insensitively, and a later page with the same code overwrites the
		// earlier id. approvalItem must be present in the intent, since menuPages is read without
		// a null check.
		for (int i = 0; i < approvalItem.menuPages.size(); i++) {
			if("commonAdviceList".equalsIgnoreCase(approvalItem.menuPages.get(i).code)){
				commonAdviceListUrl = ConnectionUrl.SINOPEC_GET_BASE_CONTENTNT_URL;
				commonAdviceListUrlPageId = approvalItem.menuPages.get(i).id;
			}else if("delCommonAdvice".equalsIgnoreCase(approvalItem.menuPages.get(i).code)){
				delCommonAdviceUrl = ConnectionUrl.SINOPEC_GET_BASE_CONTENTNT_URL;
				delCommonAdviceUrlPageId = approvalItem.menuPages.get(i).id;
			}else if("addCommonAdvice".equalsIgnoreCase(approvalItem.menuPages.get(i).code)){
				addCommonAdviceUrl = ConnectionUrl.SINOPEC_GET_BASE_CONTENTNT_URL;
				addCommonAdviceUrlPageId = approvalItem.menuPages.get(i).id;
			}
		}
		LayoutInflater layoutInflater = getLayoutInflater();
		View v = layoutInflater.inflate( R.layout.mobile_office_daily_express2, null);
		iv_barck = (LinearLayout) v.findViewById(R.id.ll_back);
		iv_barck.setOnClickListener(this);

		setting_return = (ImageView)v.findViewById(R.id.setting_return);
		rl_bottom_title = (RelativeLayout)v.findViewById(R.id.rl_bottom_title);
		setting_back_tv = (TextView)v.findViewById(R.id.setting_back_tv);

		bt_left = (Button) v.findViewById(R.id.bt_left1);
		bt_left.setOnClickListener(this);
		bt_right = (Button) v.findViewById(R.id.bt_right);
		bt_right.setOnClickListener(this);
		lv_list = (ListView) v.findViewById(R.id.lv_list);
		et = (EditText) v.findViewById(R.id.et);

		bt_sure = (Button) v.findViewById(R.id.bt_sure);
		bt_sure.setOnClickListener(this);

		adapter = new MyAdapter();
		lv_list.setAdapter(adapter);

        // With no skin folder name or no SD card, the built-in back drawable is used. Otherwise
        // the back icon, the title background and the back text colour come from files under
        // folderPath.
        if(activity.application.folderName.equals("") || !activity.sdCardExists){
			setting_return.setBackgroundResource(R.drawable.back_new);
		}else{
			setting_return.setBackgroundDrawable(SkinUtils.getSkinBitmapDrawable(context, activity.application.folderPath+ File.separator + "vetting_back.png"));
			rl_bottom_title.setBackgroundDrawable(SkinUtils.getSkinBitmapDrawable(context, activity.application.folderPath+ File.separator + "menu_status_bg.png"));
			setting_back_tv.setTextColor(Color.parseColor(activity.application.getBackColorValue()));
		}

		// The list is only fetched when its page was configured; otherwise the user sees a
		// configuration error toast and the list stays empty.
		if (commonAdviceListUrl.trim().equals("")) {
			Toast.makeText(context, "您配置的接口信息有误", Toast.LENGTH_SHORT).show();
		}else{
			getData();
		}
		setContentView(v);
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	/**
	 * Sends add requests under callback id 10048 and delete requests under 10050. The edata field is a JSON array
	 * string with key1 set to the encoded phrase name and key2 set to the encoded text. flag
	 * chooses the page id, so it must be set before this call.
	 */
	public void addCommonAdvice(String string,String url ){
        JSONObject param = new JSONObject();
        try{
          JSONArray array = new JSONArray();
          JSONObject obj = new JSONObject();
          obj.put("key", "key1");
		  obj.put("value", URLEncoder.encode(uCommonphrase.name));
          JSONObject obj1 = new JSONObject();
          obj1.put("key", "key2");
		  obj1.put("value", URLEncoder.encode(string));
          array.put(obj);
          array.put(obj1);
          param.put("edata", array.toString());
		  if(flag == 0){
			  LogUtil.getInstance().e("===添加");
			  param.put("pageid",addCommonAdviceUrlPageId);
		  }else{
			  LogUtil.getInstance().e("===删除");
			  param.put("pageid",delCommonAdviceUrlPageId);
		  }
        }catch (JSONException e){
          e.printStackTrace();
        }
        LogUtil.getInstance().e("==" + param.toString());
		// The one-argument URLEncoder.encode uses the platform default charset, so a space becomes
		// "+", e.g. "a b" is sent as "a+b".
		MobileApplication.getInstance().request(flag == 0 ? ConnectionID.SINOPEC_GET_ADD_COMMON_ADVICE_DATA_ID : 10050,
				this, param, url);
	}
    
    /**
     * Sets flag to 1 before building the request so the delete page id and id 10050 are used. It
     * keeps the text so the reply handler can find the row, since rows are matched by text rather
     * than index.
     */
    public void delCommonAdvice(String string){
    	flag = 1;
    	deleteString = string;
    	addCommonAdvice(string, delCommonAdviceUrl);
    }
	
	/**
	 * Requests the phrase list for the current group, with key1 holding the encoded group name or
	 * an empty string when the name is empty, and shows a progress dialog until the 10049 reply or
	 * exception.
	 */
	public void getData() {
        JSONObject param = new JSONObject();
        try{
          try {
			  JSONArray array = new JSONArray();
			  JSONObject obj = new JSONObject();
			  obj.put("key", "key1");
			  obj.put("value", URLEncoder.encode(TextUtils.isEmpty(uCommonphrase.name)?"":uCommonphrase.name));

			  array.put(obj);
			  param.put("edata", array.toString());
			  param.put("pageid",commonAdviceListUrlPageId);
          } catch (JSONException e) {
            e.printStackTrace();
          }
        }catch (Exception e){
          e.printStackTrace();
        }
        LogUtil.getInstance().e("==" + param.toString());
        overlayProgress = AlertUtils.showDialog(this, null, null);
        MobileApplication.getInstance().request(
        		10049, this, param, commonAdviceListUrl);
	}
	
	@Override
	public void onClick(View v) {
		if(iv_barck.getId() == v.getId()){
			finish();
		}else if(bt_sure.getId() == v.getId()){
			// Input is rejected when it is blank after trimming or exactly "`~", and it is also
			// rejected when no add page was configured. Each case shows a toast and sends nothing.
			if(et.getText().toString().trim().equals("")){
				Toast.makeText(context, "请填写审批意见", Toast.LENGTH_SHORT).show();
				return;
			}else if(et.getText().toString().trim().equals("`~")){
				Toast.makeText(context, "不能同时输入这些符号", Toast.LENGTH_SHORT).show();
				return;
			}else if(addCommonAdviceUrl.trim().equals("")){
				Toast.makeText(context, "您配置的接口信息有误", Toast.LENGTH_SHORT).show();
				return;
			}
			// flag must be reset to 0 here because a prior delete left it at 1; without this an
			// add would go to the delete page.
			flag = 0;
			addString = et.getText().toString().trim();
			addCommonAdvice(et.getText().toString().trim(), addCommonAdviceUrl);
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(et.getWindowToken(), 0);
		} else if(bt_right.getId() == v.getId()){
			getData();
		}
	}
	
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		menu.setHeaderTitle("选项");
	    // The row's tag is its list position (set in getView) and becomes the menu item id. For
	    // example, long-pressing the third row gives tag 2, so onContextItemSelected deletes
	    // list.get(2).
	    menu.add(0, Integer.parseInt(v.getTag().toString()), 0, "删除");
		super.onCreateContextMenu(menu, v, menuInfo);
	}
	
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		 try{
			 if(delCommonAdviceUrl.trim().equals("")){
					Toast.makeText(context, "您配置的接口信息有误", Toast.LENGTH_SHORT).show();
					return super.onContextItemSelected(item);
				}
			 // Any exception here, such as an index no longer in the list, is printed and
			 // swallowed, and the menu event then goes to the superclass.
			 delCommonAdvice(list.get(item.getItemId()).Text);
		 }catch(Exception e){
			 e.printStackTrace();
		 }
		 return super.onContextItemSelected(item);
	}

	
	@Override
	public void onSuccess(int callbackId, Object callbackMsg) {
		// Add replies arrive under 10048 and delete replies under 10050.
		if(callbackId == ConnectionID.SINOPEC_GET_ADD_COMMON_ADVICE_DATA_ID || callbackId == 10050){
			if(callbackId == ConnectionID.SINOPEC_GET_ADD_COMMON_ADVICE_DATA_ID){
				if(null != callbackMsg){ //添加
					PhraseInfo info = XmlParserUtils.getAddCommonData(callbackMsg.toString());
					// A result of "1" means success. The phrase is appended locally from addString
					// rather than re-fetched, and the input box is cleared.
					if(info.result.equals("1")){
						PhraseInfo phraseInfo = new PhraseInfo();
						phraseInfo.Text = addString;
						list.add(phraseInfo);
						adapter.notifyDataSetChanged();
						et.setText("");
						Toast.makeText(context, "添加成功", Toast.LENGTH_SHORT).show();	
					}else{
						// A failure shows the server's message when there is one, else a generic
						// failure toast.
						if(!TextUtils.isEmpty(info.message)) {
							Toast.makeText(context, info.message, Toast.LENGTH_SHORT).show();
						}else{
							Toast.makeText(context, "添加审批意见失败", Toast.LENGTH_SHORT).show();
						}
					}		
				}else{
					Toast.makeText(context, "添加审批意见失败", Toast.LENGTH_SHORT).show();
				}
			}else{
				if(null != callbackMsg){ //删除
					PhraseInfo info = XmlParserUtils.getAddCommonData(callbackMsg.toString());
					if(info.result.equals("1")){
						// Removes only the first row whose text equals deleteString ignoring case,
						// so of two identical phrases one stays.
						for (int i = 0; i < list.size(); i++) {
							if(list.get(i).Text.equalsIgnoreCase(deleteString)){
								list.remove(i);
								break;
							}
						}
						adapter.notifyDataSetChanged();
						Toast.makeText(context, "删除成功", Toast.LENGTH_SHORT).show();														
					}else{
						if(!TextUtils.isEmpty(info.message)) {
							Toast.makeText(context, info.message, Toast.LENGTH_SHORT).show();
						}else{
							Toast.makeText(context, "删除失败", Toast.LENGTH_SHORT).show();
						}
					}			
				}else{
					Toast.makeText(context, "删除失败", Toast.LENGTH_SHORT).show();
				}
			}
		}
		// The list reply is handled separately from add and delete replies. An empty or null parse
		// result keeps the previous list and only shows a "no information" toast.
		if(callbackId == 10049){
			if (overlayProgress != null) {
	             overlayProgress.dismiss();
	        }
			if(callbackMsg != null ){
				List<PhraseInfo> result = XmlParserUtils.getDataDailyForJSON(callbackMsg.toString());
				if(result != null && result.size() != 0){
					list.clear();
					list.addAll(result);
					adapter.notifyDataSetChanged();
				}else{
					Toast.makeText(context, "暂无信息", Toast.LENGTH_SHORT).show();
				}
			}else{
				Toast.makeText(context, "网络请求失败", Toast.LENGTH_SHORT).show();
			}
		}
	}

	@Override
	public void onException(int callbackId, Throwable callbackMsg) {
		// Only the list request opened a progress dialog, so only id 10049 dismisses it; every
		// failed request shows the same network error toast.
		if (callbackId == 10049 && overlayProgress != null) {
			overlayProgress.dismiss();
		}
		Toast.makeText(context, "网络请求失败", Toast.LENGTH_SHORT).show();
	}

	@Override
	public boolean isValidate() {
		return true;
	}

	/**
	 * Builds a new TextView for every row and ignores convertView. Each row is tagged with its
	 * position, registered for the context menu and set to return its phrase on tap.
	 */
	class MyAdapter extends BaseAdapter{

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
		public View getView(final int position, View convertView, ViewGroup parent) {
			TextView tv = new TextView(DailyExpressionActivity2.this);
				tv.setTextColor(getResources().getColor(R.color.littleBlack));
				tv.setTextSize(20);
				tv.setBackgroundResource(R.drawable.layout_metting_selected);
				tv.setPadding(TextUtils.Dp2Px(DailyExpressionActivity2.this, 10), 
						TextUtils.Dp2Px(DailyExpressionActivity2.this, 10),
						TextUtils.Dp2Px(DailyExpressionActivity2.this, 10),
						TextUtils.Dp2Px(DailyExpressionActivity2.this, 10));
				// A trailing space is added only to the displayed text; the returned text appends
				// "" instead, so it carries no extra space.
				tv.setText(list.get(position).Text + " ");
				tv.setTag(position);
				registerForContextMenu(tv);
				tv.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent();
						intent.putExtra("dExpress",list.get(position).Text + "");
						// Result code 2 with extra "dExpress" carries the chosen phrase to the
						// calling activity before this screen closes.
						setResult(2, intent);
						finish();
					}
				});
			return tv;
		}
		
	}
}
