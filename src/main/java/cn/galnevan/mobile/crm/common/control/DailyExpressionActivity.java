/*
 * Shows a list of common phrases fetched from the server and lets the user add one, delete one
 * through a long-press menu, or tap one to return it to the caller. onCreate builds the three
 * endpoint URLs from the menu pages in the "entry" extra, sets up the views and requests the list
 * under callback id 10049. Adds and deletes both go through addCommonAdvice under the same
 * callback id. The text and URL it stores let onSuccess tell which action the server answered. The
 * field list is the single store behind the adapter: a list response replaces it, and successful
 * adds and deletes change it in place.
 */
package cn.galnevan.mobile.crm.common.control;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ContextMenu;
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
import cn.galnevan.mobile.crm.utils.ConnectionID;
import cn.galnevan.mobile.crm.utils.LogUtil;
import cn.galnevan.mobile.crm.utils.NetworkCallback;
import cn.galnevan.mobile.crm.utils.SkinUtils;
import cn.galnevan.mobile.crm.utils.URLUtils;
import cn.galnevan.mobile.crm.utils.WebUtils;
import cn.lanvanix.deeper.moblie.MobileApplication;

import java.io.File;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import zb.s20151026132644538.R;

public class DailyExpressionActivity extends BaseActivity implements
		View.OnClickListener, NetworkCallback {

	private Context context;
	private LinearLayout iv_barck;
	private Button bt_left, bt_right;
	private BaseActivity activity;
	private ListView lv_list;
	private EditText et;
	private Button bt_sure;
	private MyAdapter adapter;

	private int childPosition = 0;
	private SinopecMenuModule approvalItem;// 菜单实体类
	private SharedPreferences sp;

	/**
	 * Its id is sent under key1 in every request, so the "phrase" extra must be present; getData
	 * and addCommonAdvice dereference it with no null check.
	 */
	private SinopecApproveDetailEntry.UICommonphrase uCommonphrase;

	/**
	 * Read by MyAdapter on every getCount and getView, so each change here is followed by
	 * notifyDataSetChanged.
	 */
	private List<String> list = new ArrayList<String>();

	private String pageId = "";// 页面Id
	// 请求接口的url
	private String commonAdviceListUrl = "";
	private String addCommonAdviceUrl = "";
	private String delCommonAdviceUrl = "";

	/** 相应的参数 */
	private static final String key1 = "key1";
	private static final String key2 = "key2";
	/**
	 * Only the latest submission is held: if a second add or delete is sent before the first
	 * answers, onSuccess acts on the second's text and URL.
	 */
	private String addString = null;
	private String submitUrl = null;
	private RelativeLayout rl_bottom_title;
	private TextView setting_back_tv;
	private ImageView setting_return;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		activity = this;

		approvalItem = (SinopecMenuModule) getIntent().getSerializableExtra(
				"entry");
		uCommonphrase = (SinopecApproveDetailEntry.UICommonphrase) getIntent().getSerializableExtra(
				"phrase");

		// Page codes are matched case-insensitively and unknown codes are skipped; a later page
		// with the same code overwrites an earlier URL. For example, code "DELCOMMONADVICE" with
		// id 7 gives accountUrl + baseContentUrl + "7".
		for (int i = 0; i < approvalItem.menuPages.size(); i++) {
			if ("commonAdviceList".equalsIgnoreCase(approvalItem.menuPages
					.get(i).code)) {
				commonAdviceListUrl = WebUtils.accountUrl
						+ URLUtils.baseContentUrl
						+ approvalItem.menuPages.get(i).id;
			} else if ("delCommonAdvice".equalsIgnoreCase(approvalItem.menuPages
					.get(i).code)) {
				delCommonAdviceUrl = WebUtils.accountUrl
						+ URLUtils.baseContentUrl
						+ approvalItem.menuPages.get(i).id;
			} else if ("addCommonAdvice".equalsIgnoreCase(approvalItem.menuPages
					.get(i).code)) {
				addCommonAdviceUrl = WebUtils.accountUrl
						+ URLUtils.baseContentUrl
						+ approvalItem.menuPages.get(i).id;
			}
		}

		View v = getLayoutInflater().inflate(
				R.layout.mobile_office_daily_express2, null);
		iv_barck = (LinearLayout) v.findViewById(R.id.ll_back);
		iv_barck.setOnClickListener(this);
		setting_return=(ImageView) v.findViewById(R.id.setting_return);
		rl_bottom_title=(RelativeLayout) v.findViewById(R.id.rl_bottom_title);
		setting_back_tv=(TextView) v.findViewById(R.id.setting_back_tv);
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

		// The skin branch is taken only when a skin folder name is set and the SD card exists;
		// images then load from that folder, and only this branch sets the back-label text color.
		if(!activity.application.folderName.equals("") && activity.sdCardExists){
			setting_return.setBackgroundDrawable(SkinUtils.getSkinBitmapDrawable(context,activity.application.folderPath+File.separator+"vetting_back.png"));
			rl_bottom_title.setBackgroundDrawable(SkinUtils.getSkinBitmapDrawable(context, activity.application.folderPath+File.separator+"menu_status_bg.png"));
			setting_back_tv.setTextColor(Color.parseColor(activity.application.getBackColorValue()));
		}else{
			setting_return.setBackgroundResource(R.drawable.more_btn_back_bg);
			rl_bottom_title.setBackgroundResource(R.drawable.iv_public_bg);
		}
		// 请求获取常用语符号数据接口
		if (commonAdviceListUrl.trim().equals("")) {
			Toast.makeText(context, "您配置的接口信息有误", Toast.LENGTH_SHORT).show();
		} else {
			getData();
		}
		// The views were inflated into v beforehand, so the listeners and adapter are already
		// attached when v becomes the content.
		setContentView(v);
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	/**
	 * 提交常用语（添加或删除，由url决定）
	 * 
	 * @param string
	 *            要提交的字符
	 */
	public void addCommonAdvice(String string, String url) {
		// Kept so onSuccess can append or remove this text once the server answers request
		// 10048.
		addString = string;
		submitUrl = url;
		// The body has the form {"dictionary":[{"key":"key1","value":<URL-encoded
		// id>},{"key":"key2","value":<text>}]}; only the id is URL-encoded, the phrase text is
		// sent as is.
		JSONObject param = new JSONObject();
		try {
			JSONArray dateList = new JSONArray();
			JSONObject data1 = new JSONObject();
			data1.put("key", key1);
			data1.put("value", URLEncoder.encode(uCommonphrase.id));

			JSONObject data2 = new JSONObject();
			data2.put("key", key2);
			data2.put("value", string);

			dateList.put(data1);
			dateList.put(data2);

			param.put("dictionary", dateList);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		LogUtil.getInstance().e("==" + param.toString());
		MobileApplication.getInstance().request(ConnectionID.SINOPEC_GET_ADD_COMMON_ADVICE_DATA_ID, this, param, url);
	}

	/**
	 * 获取常用语符号
	 */
	public void getData() {
		// The body is {"key1": id}; the answer arrives in onSuccess under id 10049. The right
		// title button calls this again to reload.
		JSONObject param = new JSONObject();
		try {
			param.put(key1, uCommonphrase.id);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		MobileApplication.getInstance().request(10049, this, param,
				commonAdviceListUrl);
	}

	/**
	 * 
	 * 
	 * @param locution
	 *            需要截取的 “自定义语符号”是一串中包含" ` ~ "符号这样的字符串
	 */
	private void getLocalList(String locution) {
		if (TextUtils.isEmpty(locution)) {
			return;
		}
		String[] arr = locution.split("`~");

		if (arr != null && arr.length != 0) {
			for (String str : arr) {
				list.add(str);
			}
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * Each row's id is its position, and the same position is used as the context-menu item id.
	 */
	class MyAdapter extends BaseAdapter {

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
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			// A new TextView is built on every call instead of reusing convertView. Each one is
			// tagged with its position and registered for the context menu.
			TextView tv = new TextView(DailyExpressionActivity.this);
			tv.setTextColor(getResources().getColor(R.color.littleBlack));
			tv.setTextSize(20);
			tv.setBackgroundResource(R.drawable.layout_metting_selected);
			tv.setPadding(cn.galnevan.mobile.crm.utils.TextUtils.Dp2Px(DailyExpressionActivity.this, 10),
					cn.galnevan.mobile.crm.utils.TextUtils.Dp2Px(DailyExpressionActivity.this, 10),
					cn.galnevan.mobile.crm.utils.TextUtils.Dp2Px(DailyExpressionActivity.this, 10),
					cn.galnevan.mobile.crm.utils.TextUtils.Dp2Px(DailyExpressionActivity.this, 10));
			// The trailing space is for display only; the result extra uses the list value without
			// it.
			tv.setText(list.get(position) + " ");

			tv.setTag(position);
			registerForContextMenu(tv);
			tv.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					Intent intent = new Intent();
					intent.putExtra("dExpress", list.get(position) + "");
					// The caller receives the chosen phrase as result code 2 with the extra
					// "dExpress".
					setResult(2, intent);
					finish();
				}
			});
			return tv;
		}

	}

	@Override
	public void onClick(View v) {
		if (iv_barck.getId() == v.getId()) {
			finish();
		} else if (bt_sure.getId() == v.getId()) {

			if (et.getText().toString().trim().equals("")) {
				Toast.makeText(context, "请填写审批意见", Toast.LENGTH_SHORT).show();
				return;
			}
			// Only input that is exactly "`~" after trimming is rejected; text containing the
			// separator among other characters passes.
			if (et.getText().toString().trim().equals("`~")) {
				Toast.makeText(context, "不能同时输入这些符号", Toast.LENGTH_SHORT).show();
				return;
			}
			if (addCommonAdviceUrl.trim().equals("")) {
				Toast.makeText(context, "您配置的接口信息有误", Toast.LENGTH_SHORT).show();
				return;
			} else {
				// The trimmed text is sent; the input field is cleared only when the server
				// confirms the add in onSuccess.
				addCommonAdvice(et.getText().toString().trim(),
						addCommonAdviceUrl);
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(et.getWindowToken(), 0);
			}

		} else if (bt_right.getId() == v.getId()) {
			getData();
		}

	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		menu.setHeaderTitle("选项");

		// The row's tag holds its position, which becomes the item id so onContextItemSelected can
		// index list directly.
		menu.add(0, Integer.parseInt(v.getTag().toString()), 0, "删除");
		super.onCreateContextMenu(menu, v, menuInfo);
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {

		// Any exception, such as an index no longer in list, is printed, and the call still
		// reaches the super method.
		try {
			if (delCommonAdviceUrl.trim().equals("")) {
				Toast.makeText(context, "您配置的接口信息有误", Toast.LENGTH_SHORT)
						.show();
			} else {
				addCommonAdvice(list.get(item.getItemId()), delCommonAdviceUrl);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return super.onContextItemSelected(item);
	}

	@Override
	public void onSuccess(int callbackId, Object callbackMsg) {
		if (callbackId == ConnectionID.SINOPEC_GET_ADD_COMMON_ADVICE_DATA_ID) {
			if (callbackMsg != null) {
				// Only a response whose text is exactly "1" counts as success.
				if (!callbackMsg.toString().equals("1")) {
					Toast.makeText(context, "添加审批意见失败", Toast.LENGTH_SHORT).show();
					return;
				}
				// Deletes are told apart from adds only by the stored URL. If the delete and add
				// URLs were equal, every success here would be handled as a delete.
				if (delCommonAdviceUrl.equals(submitUrl)) {
					// Removes the first entry equal to the submitted text.
					list.remove(addString);
					adapter.notifyDataSetChanged();
					Toast.makeText(context, "删除成功", Toast.LENGTH_SHORT).show();
					return;
				}
				list.add(addString);
				adapter.notifyDataSetChanged();
				et.setText("");
				Toast.makeText(context, "添加成功", Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(context, "添加审批意见失败", Toast.LENGTH_SHORT).show();
			}
		}
		// A null response is ignored without a message. An empty or null parse result keeps the
		// current list and only shows a toast.
		if (callbackId == 10049) {
			if (callbackMsg != null) {

				List<String> str = XmlParserUtils.getDataDaily(callbackMsg
						.toString());
				if (str == null || str.size() == 0) {
					Toast.makeText(context, "暂无信息", Toast.LENGTH_SHORT).show();
				} else {
					list.clear();
					list.addAll(str);
					adapter.notifyDataSetChanged();
				}
			}
		}
	}

	@Override
	public void onException(int callbackId, Throwable callbackMsg) {
		// Only add and delete failures are reported; a failed list request passes without notice.
		if (callbackId == ConnectionID.SINOPEC_GET_ADD_COMMON_ADVICE_DATA_ID) {
			Toast.makeText(context, "添加审批意见失败", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public boolean isValidate() {
		return true;
	}
}
