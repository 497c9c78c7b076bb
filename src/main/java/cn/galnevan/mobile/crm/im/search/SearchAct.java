/*
 * Searches people by a typed keyword and lists the matches one page at a time, opening a person's
 * details when a row is tapped. The SearchBean read from the launching Intent sets the title,
 * input hint and menu label, and if it is missing the screen closes. A search, refresh or
 * load-more sets PageIndex and calls getSearchUsersDataforweb, which sends a JSON request with
 * this activity as its callback. onSuccess parses the XML reply into resultList and messages
 * handler, which merges it into list and gives list to the adapter. resultList is a staging buffer
 * that handler empties after use, while list holds what the adapter and the click listener index.
 */
package cn.galnevan.mobile.crm.im.search;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.util.Xml;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.galnevan.mobile.crm.im.base.ArrowIMBaseActivity;
import cn.galnevan.mobile.crm.im.detail.personinfo.PersonInfoAct;
import cn.galnevan.mobile.crm.im.detail.personinfo.PersonInfoBean;
import cn.galnevan.mobile.crm.im.detail.personinfo.PersonInfoIntent;
import cn.galnevan.mobile.crm.im.support.xlistview.XListView;
import cn.galnevan.mobile.crm.utils.ConnectionID;
import cn.galnevan.mobile.crm.utils.NetworkCallback;
import cn.galnevan.mobile.crm.utils.SkinUtils;
import cn.galnevan.mobile.crm.utils.ToastUtil;
import cn.galnevan.mobile.crm.utils.ValueTypesUtils;
import cn.lanvanix.deeper.moblie.MobileApplication;

import com.clcong.arrow.core.httprequest.result.ResultOfGetUserInfo;
import com.clcong.arrow.core.httprequest.result.ResultOfSearchUserResBean;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;

import zb.s20151026132644538.R;

public class SearchAct extends ArrowIMBaseActivity implements XListView.IXListViewListener, View.OnClickListener, NetworkCallback {
	@ViewInject(R.id.main_Linear)
	private LinearLayout main_Linear;
	@ViewInject(R.id.noData)
	private TextView noData;
	@ViewInject(R.id.input)
	private EditText input;
	@ViewInject(R.id.xlv)
	private XListView xlv;
	@ViewInject(R.id.bt_left)
	private Button bt_left;
	@ViewInject(R.id.tv_title)
	private TextView tv_title;
	@ViewInject(R.id.tv_sure)
	private TextView tv_sure;

	private SearchAdapter adapter;

	private InputMethodManager imm;

	private MobileApplication application;

	/**
	 * Rows from the latest reply only; onSuccess fills it and handler empties it once they are
	 * merged into list.
	 */
	private ArrayList<ResultOfGetUserInfo> resultList = new ArrayList<ResultOfGetUserInfo>();
	/**
	 * Every row shown so far across pages; the adapter is given this list and onItemClick indexes
	 * into it.
	 */
	private ArrayList<ResultOfGetUserInfo> list = new ArrayList<ResultOfGetUserInfo>();
	
	/**
	 * Message codes for handler; onSuccess sends the first-load code for page 1 and the load-more
	 * code for any later page.
	 */
	private final int operationStyleFirst = 0; // 首次加载
	private final int operationStyleRefresh = 1; // 刷新
	private final int operationStyleLoadMore = 2; // 加载更多
	private String noDataText = "未搜索到结果";
	/**
	 * 1-based page number sent in the request; a new search or pull-refresh resets it to 1 and
	 * load-more increments it. It also decides which handler case a reply takes.
	 */
	private int PageIndex = 1;
	private int PageSize = 20;

	/**
	 * Created along with the activity, so messages are handled on the UI thread, where list and
	 * the adapter are updated.
	 */
	private Handler handler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case operationStyleFirst:
				// A first page replaces whatever an earlier search left in list.
				list.clear();
				if (resultList == null || resultList.size() == 0) {
					// 提示没结果
					ToastUtil.showShort(CTX, noDataText);
				} else {
					// Pull-refresh starts disabled in initView and is enabled only once a search
					// has returned rows.
					xlv.setPullLoadEnable(true);
					xlv.setPullRefreshEnable(true);
					list.addAll(resultList);
				}
				resultList.clear();
				adapter.setData(list);
				break;
			case operationStyleRefresh:
				list.clear();
				if (resultList == null || resultList.size() == 0) {
					// 提示没结果
					ToastUtil.showShort(CTX, noDataText);
				} else {
					list.addAll(resultList);
				}
				adapter.setData(list);
				resultList.clear();

				break;
			case operationStyleLoadMore:
				if (resultList == null || resultList.size() == 0) {
					ToastUtil.showShort(CTX, noDataText);
				} else {
					list.addAll(resultList);
					adapter.setData(list);
					// Scrolls to the first newly added row: with 20 old rows, 20 new ones and one
					// header, 40 - 20 + 1 = 21. resultList must still be full here, so it is cleared afterwards.
					xlv.setSelection(list.size() - resultList.size() + xlv.getHeaderViewsCount());
					resultList.clear();
				}
				break;
			default:
				break;
			}
			// Runs for every code, so the result area becomes visible even when no rows came back.
			setMainDisplay(true);
			return true;
		}
	});

	@Override
	protected int getContentViewID() {
		return R.layout.s_search_act;
	}

	@SuppressLint("NewApi")
	@Override
	protected void initView(Bundle savedInstanceState) {
		application = (MobileApplication) CTX.getApplication();
		RelativeLayout rl_bottom_title = (RelativeLayout) findViewById(R.id.rl_bottom_title);
		// With no skin folder, or when its menu_status_bg.png cannot be loaded, the title bar
		// falls back to the fixed blue.
		if (application.folderName.equals("")) {
			rl_bottom_title.setBackgroundColor(Color
					.parseColor("#2982e7"));
		} else {
			Drawable d = SkinUtils.getSkinBitmapDrawable(CTX,
					application.folderPath + File.separator + "menu_status_bg.png");
			if (d == null) {
				rl_bottom_title.setBackgroundColor(Color
						.parseColor("#2982e7"));
			} else {
				rl_bottom_title.setBackground(d);
			}
		}

		imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		adapter = new SearchAdapter(CTX);
		xlv.setAdapter(adapter);
		xlv.setOnItemClickListener(itemClickListener);
		xlv.setPullLoadEnable(true);
		xlv.setPullRefreshEnable(false);
		xlv.setXListViewListener(this);

		initData();
		// finish() in initData does not stop this method, so it returns here to keep
		// setActionTitleAndHint from dereferencing a null searchBean.
		if (searchBean == null) {
			return;
		}
		bt_left.setVisibility(View.VISIBLE);
		bt_left.setOnClickListener(this);

		tv_sure.setVisibility(View.VISIBLE);
		tv_sure.setText("搜索");
		tv_sure.setOnClickListener(this);

		setActionTitleAndHint();
	}

	/**
	 * 全局变量初始化
	 */
	private void initData() {
		// SearchIntent stores the bean under this same SEARCH_BEAN key.
		searchBean = (SearchBean) getIntent().getSerializableExtra(SearchIntent.SEARCH_BEAN);
		if (searchBean == null) {
			ToastUtil.showShort(CTX, "参数错误，请检查!");
			finish();
		}
	}

	private void setActionTitleAndHint() {
		switch (searchBean.getType()) {
        case ADD_FRIEND:
			input.setHint("请输入姓名、手机号");
			tv_title.setText("添加朋友");
			break;
        case JOIN_GROUP:
			input.setHint("请输入群号码");
			input.setInputType(InputType.TYPE_CLASS_NUMBER);// 只能输入数字;
			tv_title.setText("添加群");
			break;
        case CREATE_GROUP:
			input.setHint("请填写群名称(2-10个字)");
			tv_title.setText("创建群");
			break;
		}
	}

	private void getSearchUsersDataforweb() {
		int internetRet = MobileApplication.getNetworkState(CTX);
		// 0 表示没有网络
		if (internetRet == MobileApplication.NETWORN_NONE) {
			ToastUtil.showShort(CTX, "请检查网络连接");
		} else {
			showProgressDialog();
			JSONObject temp = new JSONObject();
			try {
				temp.put("appid", "YOUR_APP_ID");
				temp.put("DeviceType", "3");
				temp.put("AppType", "1");
				// The text is read when the request is sent, so refresh and load-more use whatever
				// is in the box now, not the text of the original search.
				temp.put("Condition", input.getText().toString().trim());
				temp.put("PageIndex", PageIndex);
				temp.put("PageSize", PageSize);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// The reply or failure arrives in onSuccess or onException under the same
			// ConnectionID, and both close the progress dialog shown above.
			MobileApplication.getInstance().request(ConnectionID.SEACH_GET_APP_PEOPER, this, temp, null);
		}
	}

	/**
	 * This class only ever passes true, which reveals main_Linear and hides the noData view; false
	 * only shows the no-result toast.
	 */
	private void setMainDisplay(boolean type) {
		if (type) {
			main_Linear.setVisibility(View.VISIBLE);
			noData.setVisibility(View.GONE);
		} else {
			ToastUtil.showShort(CTX, noDataText);
		}
	}

    private SearchBean searchBean;

    @Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.common_text_menu, menu);

        // Only the last item of the inflated menu is relabelled, according to the search type.
        if (SearchBean.SearchType.CREATE_GROUP == searchBean.getType()) {
			// 设置菜单显示的文本
			menu.getItem(menu.size() - 1).setTitle("创建");
		} else {
			menu.getItem(menu.size() - 1).setTitle("下一步");
		}
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onRefresh() {
		// When offline, the refresh is skipped and PageIndex is left unchanged.
		int internetRet = MobileApplication.getNetworkState(CTX);
		if (internetRet == MobileApplication.NETWORN_NONE) {
			ToastUtil.showShort(CTX, "请检查网络连接");
		} else {
			// Reset to 1 so the reply is treated as a first load and replaces list.
			PageIndex = 1;
			getSearchUsersDataforweb();
		}
	}

	@Override
	public void onLoadMore() {
		// When offline, the loading footer is stopped at once, because no reply will come to call
		// onLoadFinish.
		if (MobileApplication.getNetworkState(CTX) == MobileApplication.NETWORN_NONE) {
			ToastUtil.showShort(CTX, "请检查网络连接");
			onLoadFinish();
			return;
		}
		// Advanced before the request so the reply sees PageIndex > 1 and is appended. For
		// example, after page 1 this asks for page 2, which is rows 21-40 with PageSize 20.
		PageIndex++;
		getSearchUsersDataforweb();
	}

	/**
	 * onLoad 更新View
	 */
	private void onLoadFinish() {
		// Ends both the pull-refresh and load-more indicators, whichever is active, and records
		// the current time as the last refresh time.
		xlv.stopRefresh();
		xlv.stopLoadMore();
		xlv.setRefreshTime(dateToStrLong(new Date(System.currentTimeMillis())));
	}

	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			PersonInfoBean personInfoBean = new PersonInfoBean();
			personInfoBean.setActionTitle("搜索结果");
			// The tapped position counts the header row, so position 1 maps to list element 0.
			personInfoBean.setID(list.get(position - 1).getUserId());
			personInfoBean.setType(PersonInfoBean.SEARCH);
			PersonInfoIntent personInfoIntent = new PersonInfoIntent(CTX, PersonInfoAct.class, personInfoBean, list.get(position - 1));
			startActivity(personInfoIntent.getIntent());
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_left:
			finish();
			break;
		case R.id.tv_sure:
			String str = input.getText().toString().trim();
			// Input is trimmed first, so whitespace-only text is rejected along with empty text
			// before any request is sent.
			if (str.equals("")) {
				ToastUtil.showShort(CTX, "请输入关键字");
			} else {
				int internetRet = MobileApplication.getNetworkState(CTX);
				if (internetRet == MobileApplication.NETWORN_NONE) {
					ToastUtil.showShort(CTX, "请检查网络连接");
				} else {
					// Hides the keyboard and restarts paging at 1, so a new keyword replaces the
					// previous results.
					imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
					PageIndex = 1;
					getSearchUsersDataforweb();
				}
			}
			break;
		}
	}

	@Override
	public boolean isValidate() {
		return true;
	}

	/**
	 * Reads the reply XML with a pull parser into UserBean rows. Each UserInfo start tag adds a
	 * new row, and the IMUserID, Name, LoginName, UserIcon and IsFriends tags that follow fill in
	 * the most recent row.
	 */
	private List<ResultOfSearchUserResBean.UserBean> parseFile2(InputStream input) {
		List<ResultOfSearchUserResBean.UserBean> list = null;
		try {
			ResultOfSearchUserResBean.UserBean model = null;

			XmlPullParser parser = Xml.newPullParser(); // pull 解析器
			parser.setInput(input, "utf-8");
			int type = parser.getEventType(); // 获取事件类型
			while (type != XmlPullParser.END_DOCUMENT) { // 文件的最后位置
				switch (type) {
				case XmlPullParser.START_DOCUMENT:
					// The list is created only at START_DOCUMENT, so if setInput fails before that
					// event, null is returned.
					list = new ArrayList<ResultOfSearchUserResBean.UserBean>();
					break;
				case XmlPullParser.START_TAG:
					if ("UserInfo".equals(parser.getName())) {
						// Added to the list before its fields are read, so the row stays in the
						// list even if parsing stops partway through it.
						model = new ResultOfSearchUserResBean.UserBean();
						list.add(model);
					} else if ("IMUserID".equals(parser.getName())) {
						// A non-numeric IMUserID throws here, and so does a field tag that comes
						// before any UserInfo. The catch below then ends parsing and returns the
						// rows read so far.
						model.setUserId(Integer.parseInt(parser.nextText()));
					} else if ("Name".equals(parser.getName())) {
						model.setUserName(parser.nextText() + "");
					} else if ("LoginName".equals(parser.getName())) {
						model.setLoginName(parser.nextText() + "");
					} else if ("UserIcon".equals(parser.getName())) {
						model.setUserIcon(parser.nextText() + "");
					} else if ("IsFriends".equals(parser.getName())) {
						// Only the exact text "1" marks a friend; any other value, including
						// "true", gives false.
						if (parser.nextText().equals("1")) {
							model.setIsFriend(true);
						} else {
							model.setIsFriend(false);
						}
					}
					break;
				default:
					break;
				}
				type = parser.next(); // 循环
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}

	@Override
	public void onSuccess(int requestId, Object rsbObj) {
		switch (requestId) {
		case ConnectionID.SEACH_GET_APP_PEOPER:
			onLoadFinish();
			dismissProgressDialog();
			if (rsbObj != null) {
				// The reply's text is parsed as XML and each row is copied into a
				// ResultOfGetUserInfo. The + "" turns a null name or icon into the text "null",
				// which SearchAdapter treats as having no icon.
				List<ResultOfSearchUserResBean.UserBean> result = parseFile2(ValueTypesUtils.String2InputStream(rsbObj.toString()));
				for (int i = 0; i < result.size(); i++) {
					ResultOfSearchUserResBean.UserBean getinfo = result.get(i);
					ResultOfGetUserInfo userBean = new ResultOfGetUserInfo();
					userBean.setUserName(getinfo.getUserName() + "");
					userBean.setUserId(getinfo.getUserId());
					userBean.setUserIcon(getinfo.getUserIcon() + "");
					userBean.setUserLoginName(getinfo.getLoginName());
					userBean.setFriend(getinfo.getIsFriend());
					resultList.add(userBean);
				}

				final Message msg = handler.obtainMessage();
				// Page 1, from a new search or a refresh, goes to the first-load case, which
				// replaces list; any later page is appended. For example, PageIndex 3 yields
				// operationStyleLoadMore.
				if (PageIndex <= 1) {
					msg.what = operationStyleFirst; // 首次加载
				} else {
					msg.what = operationStyleLoadMore; // 加载更多
				}
				handler.sendMessage(msg);

			} else {
				// A null reply leaves both list and resultList as they are.
				ToastUtil.showLong(SearchAct.this, "查询失败");
			}
			break;
		}
	}

	@Override
	public void onException(int requestId, Throwable error) {
		switch (requestId) {
		case ConnectionID.SEACH_GET_APP_PEOPER:
			onLoadFinish();
			dismissProgressDialog();
			ToastUtil.showLong(SearchAct.this, "查询失败");
			break;
		}
	}
}
