/*
 * Shows field-visit records as markers on an AMap map and as a list in a slide-up bottom panel.
 * onCreate reads the menu module, ID and tabID from the launching Intent, picks the list page's id
 * and etype, sets up the views and map, and then sends one encrypted request. onSuccess parses the
 * reply into list beans, fills the adapter and redraws the markers. Tapping a list row navigates
 * onward through ActivityInTab with the parsed result, and tapping a marker opens its info window.
 * MapView lifecycle calls are forwarded from the activity's own lifecycle methods.
 */
package cn.galnevan.mobile.crm.legwork;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.galnevan.mobile.crm.clientmanager.CommonListComponentBean;
import cn.galnevan.mobile.crm.clientmanager.CommonListItemBean;
import cn.galnevan.mobile.crm.clientmanager.JsonUtil;
import cn.galnevan.mobile.crm.clientmanager.SimpleBaseAdapter;
import cn.galnevan.mobile.crm.common.control.BaseActivity;
import cn.galnevan.mobile.crm.common.model.CommonPopItem;
import cn.galnevan.mobile.crm.common.model.GridInfoType;
import cn.galnevan.mobile.crm.common.model.MyMarkerInfo;
import cn.galnevan.mobile.crm.common.model.SinopecMenuModule;
import cn.galnevan.mobile.crm.common.model.SinopecMenuPage;
import cn.galnevan.mobile.crm.constants.Constants;
import cn.galnevan.mobile.crm.gridinfo.GridInfoFragment;
import cn.galnevan.mobile.crm.slidebottompanel.SlideBottomPanel;
import cn.galnevan.mobile.crm.trunk.ActivityInTab;
import cn.galnevan.mobile.crm.utils.AESUtils;
import cn.galnevan.mobile.crm.utils.ConnectionID;
import cn.galnevan.mobile.crm.utils.DataParseJsonUtil;
import cn.galnevan.mobile.crm.utils.LogUtil;
import cn.galnevan.mobile.crm.utils.NetworkCallback;
import cn.galnevan.mobile.crm.utils.PopupWindowUtils;
import cn.galnevan.mobile.crm.utils.TextUtils;
import cn.galnevan.mobile.crm.utils.ToastUtil;
import cn.galnevan.mobile.crm.utils.UserInfoSpUtils;
import cn.lanvanix.deeper.moblie.MobileApplication;

import com.amap.api.location.LocationManagerProxy;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import zb.s20151026132644538.R;

/**
 * 外勤查看：地图上显示标记点，底部抽屉层显示列表。
 */
public class LegworkActivity extends BaseActivity implements NetworkCallback,
		AMap.OnMarkerClickListener, AdapterView.OnItemClickListener, View.OnClickListener {

	/**
	 * This activity's lifecycle overrides forward onCreate, onResume, onPause, onSaveInstanceState
	 * and onDestroy to this view.
	 */
	private MapView mMapView;
	/**
	 * Set only when the Intent has extras; its caption decides whether the filter button is shown
	 * and is passed along on list clicks.
	 */
	private SinopecMenuModule menuModule;
	private LatLng curPoint;
	private TextView tv_searchResult;
	private Button bt_left;
	private RelativeLayout ll_spinner_right;
	private boolean isLoadMore = false;
	/**
	 * Etype of the menu page whose code is "list"; stays empty until initPathParams finds such a
	 * page.
	 */
	private String listEType = "";
	/**
	 * Sent as "pageid" with every request; stays null when no page has the code "list".
	 */
	private String listPageId;
	private LocationSource.OnLocationChangedListener mListener;
	private LocationManagerProxy mAMapLocationManager;
	private AMap mAmap;
	/**
	 * Initial camera zoom applied in setUpMap.
	 */
	private int zoomGrade = 16;
	private Marker marker;
	private List<GridInfoType> markDataInfoList;
	/**
	 * Markers currently on the map, kept so clearMarker can remove them before a new reply is
	 * drawn.
	 */
	private ArrayList<Marker> markerList4Type = new ArrayList<Marker>();
	private Activity instance;
	/**
	 * ID and tabID from the Intent extras; both are embedded in the key5 request parameter.
	 */
	private String id = "";
	private String tabID = "";
	private ListView listView;
	private LegworkListAdapter adapter;
	private SlideBottomPanel sbv;//底部抽屉层
	private DialogFragment overlayProgress;
	private TextView tv_title;
	
	private List<CommonPopItem> popList = new ArrayList<CommonPopItem>();//外勤查看右顶部筛选

	// 列表页返回的数据。
	private CommonListComponentBean result;

	/**
	 * Order matters: the Intent must be read before initViewData, which reads menuModule.caption.
	 * The request is sent last, so the views exist when onSuccess fills them.
	 */
	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_legwork);
		instance = this;
		getTargetSinopecMenu();// 页面进来之前，已经注册在侧边拦中的所有主项对象。
		initViewData(savedInstanceState);
		getGridInfoBasicData(false);
	}

	/**
	 * The new Bundle is replaced by the Intent extras. Without extras, id and tabID keep "" and
	 * menuModule stays null.
	 */
	private void getTargetSinopecMenu() {
		Bundle bundle = new Bundle();
		Intent intent = getIntent();
		bundle = intent.getExtras();
		if (bundle != null) {
			id = bundle.getString("ID");
			tabID = bundle.getString("tabID");
			menuModule = (SinopecMenuModule) bundle
					.getSerializable("entry");
			initPathParams(menuModule);
		}
	}

	/**
	 * Scans every page. If several have the code "list" (ignoring case), the last one wins.
	 */
	private void initPathParams(SinopecMenuModule item) {
		for (SinopecMenuPage page : item.menuPages) {
			if ("list".equalsIgnoreCase(page.code)) {
				listPageId = page.id;
				listEType = page.etype;
			}
		}
	}

	/**
	 * The saved state is passed to the MapView before the map is fetched and configured.
	 */
	private void initViewData(Bundle savedInstanceState) {
		ll_spinner_right = (RelativeLayout) findViewById(R.id.ll_spinner_right);
		tv_searchResult = (TextView) findViewById(R.id.tv_searchResult);
		listView = (ListView) findViewById(R.id.list_view);
		tv_title = (TextView) findViewById(R.id.tv_title);
		mMapView = (MapView) findViewById(R.id.mapView);
		bt_left = (Button) findViewById(R.id.bt_left);
		sbv = (SlideBottomPanel) findViewById(R.id.sbv);//底部可滑动区域
		
		tv_title.setText("外勤查看");
		
		bt_left.setVisibility(View.VISIBLE);
		mMapView.onCreate(savedInstanceState);
		if (mAmap == null) {
			mAmap = mMapView.getMap();
		}
		setUpMap();
		bt_left.setOnClickListener(this);
		listView.setOnItemClickListener(this);
		ll_spinner_right.setOnClickListener(this);
		// The filter button appears only when the caption is non-empty and contains "外勤";
		// otherwise it keeps the visibility set in the layout.
		if(!TextUtils.isEmpty(menuModule.caption) && menuModule.caption.contains("外勤")){
			ll_spinner_right.setVisibility(View.VISIBLE);
		}
		// These three entries feed the popup opened from ll_spinner_right.
		popList.add(new CommonPopItem("查看今日"));
		popList.add(new CommonPopItem("查看本周"));
		popList.add(new CommonPopItem("查看本月"));
	}

	/**
	 * Sets zoom level 16 from zoomGrade, hides the zoom buttons, shows the scale bar and routes
	 * marker taps to onMarkerClick.
	 */
	private void setUpMap() {
		// 设置地图的缩放级别
		mAmap.moveCamera(CameraUpdateFactory.zoomTo(zoomGrade));
		UiSettings mSettings = mAmap.getUiSettings();
		mSettings.setZoomControlsEnabled(false);
		mSettings.setScaleControlsEnabled(true);
		mAmap.setOnMarkerClickListener(this);
	}
	
	/**
	 * A back press first closes the bottom panel if it is open; only when the panel is closed does
	 * it leave the activity.
	 */
	@Override
	public void onBackPressed() {
		if(sbv.isPanelShowing())
		{
			sbv.hide();
		}
		else
		{
			super.onBackPressed();
		}
	}

	/*
	 * 获取获取判别网格式信息，包含经纬度
	 */
	private void getGridInfoBasicData(boolean isMore) {
		// 根据请求是否加载更多而改变当前结果请求起始位置下标
		isLoadMore = isMore;
		// 网络环境
		int networkType = MobileApplication.getNetworkState(instance);
		// With no network, any progress dialog is dismissed and a toast is shown. No request is
		// sent, so the list and markers stay as they were.
		if (networkType == MobileApplication.NETWORN_NONE) {
			if (overlayProgress != null) {
				overlayProgress.dismiss();
			}
			ToastUtil.showShort(instance, "请检查网络连接");
			return;
		}
		// Seven key/value objects, key1 to key7, form a JSON array. It is encrypted into "edata"
		// and sent with the page id and the app id.
		JSONObject jsonObj = new JSONObject();
		try {
			String type = "";
			int rownumber = 0;
			// For example, id "A1" and tabID "T2" give {ID:"A1",tabID:"T2"}, which is URL-encoded
			// into key5.
			String keyString = "{ID:\"" + id + "\",tabID:\"" + tabID + "\"}";
			JSONArray array = new JSONArray();
			JSONObject obj = new JSONObject();
			obj.put("key", "key1");
			obj.put("value", isMore ? "" : "");
			JSONObject obj1 = new JSONObject();
			obj1.put("key", "key2");
			// key2 carries the start row: the string "0" for a first load, otherwise the integer
			// rownumber.
			obj1.put("value", isMore ? Integer.valueOf(rownumber) : "0");
			JSONObject obj2 = new JSONObject();
			obj2.put("key", "key3");
			obj2.put("value", 20);
			JSONObject obj3 = new JSONObject();
			obj3.put("key", "key4");
			obj3.put("value", "");
			JSONObject obj4 = new JSONObject();
			obj4.put("key", "key5");
			obj4.put("value", URLEncoder.encode(keyString));
			JSONObject obj5 = new JSONObject();
			obj5.put("key", "key6");
			obj5.put("value", type);
			// 当前登录用户的区域
			JSONObject obj6 = new JSONObject();
			obj6.put("key", "key7");
			obj6.put("value", UserInfoSpUtils.getCurPlateId());
			array.put(obj);
			array.put(obj1);
			array.put(obj2);
			array.put(obj3);
			array.put(obj4);
			array.put(obj5);
			array.put(obj6);
			// The parameter array is encrypted with listEType, the page's etype.
			String edataStr = AESUtils.encryptionType(array.toString(), listEType, true);
			jsonObj.put("edata", edataStr);
			jsonObj.put("pageid", listPageId);
			jsonObj.put("appid", "zb.s20151026132644538");

		} catch (Exception e) {
			e.printStackTrace();
		}
		Constants.isStoreCookie = true;
		// The GET_GRIDINFO_DATA id comes back as the stamp in onSuccess, which is how the reply is
		// recognized.
		MobileApplication.getInstance().request(ConnectionID.GET_GRIDINFO_DATA,
				this, jsonObj, null);
	}

	/*
	 * 基础数据成功后回调
	 */
	@Override
	public void onSuccess(int stamp, Object obj) {
		// 取消加载对话框
		if (overlayProgress != null) {
			overlayProgress.dismiss();
		}
		// Only GET_GRIDINFO_DATA is handled; any other stamp only dismisses the dialog.
		switch (stamp) {
		case ConnectionID.GET_GRIDINFO_DATA:
			// A null or empty reply returns quietly, leaving the previous list and markers.
			if (obj == null || obj.equals("")) {
				return;
			}
			// Malformed JSON shows a toast and keeps the previous data.
			if(JsonUtil.isBadJson(obj.toString()))
			{
				ToastUtil.showLong(instance, "数据格式返回不正确");
				break;
			}
			// Kept in a field because onItemClick passes it to navigateToPage.
			result = DataParseJsonUtil
					.getCommonListDataFromJson(obj.toString());
			if (result.objOfList == null || result.objOfList.data == null) {
				return;
			}
			// 控制是否有数据
			List<CommonListItemBean> commonItems = result.objOfList.data;
			tv_searchResult.setVisibility(View.VISIBLE);
			// listEType keeps the page's etype for the requests; the banner names the visits.
			tv_searchResult.setText(getString(R.string.search_result_of_gridinfo,
					"现有客户", commonItems.size() + ""));
			adapter = new LegworkListAdapter(instance, commonItems);
			listView.setAdapter(adapter);
			// With zero rows the panel is disabled, so an empty list cannot be slid up.
			sbv.setEnabled(commonItems.size() == 0 ? false :true);
			// For example, five rows where two lack a latitude produce three markers.
			showMarkerOnMap(commonItems);
			break;
		}
	}

	/*
	 * 动态在地图上显示点。
	 */
	private synchronized void showMarkerOnMap(List<CommonListItemBean> gridInfoItems) {
		// Clearing first makes each reply replace the markers instead of adding to them.
		clearMarker();
		for (CommonListItemBean info : gridInfoItems) {
			// Rows missing either coordinate get no marker but still appear in the list.
			if (!TextUtils.isEmpty(info.latitude) && !TextUtils.isEmpty(info.longitude)) {
				Marker mMarker = mAmap.addMarker(new MarkerOptions());
				MyMarkerInfo mmi = new MyMarkerInfo();
				mmi.id = info.id;
				LatLng markerPoint;
				Double markLat;
				Double markLng;
				// The first row with an unparsable coordinate shows a toast and ends the loop, so
				// later rows get no marker.
				try {
					markLat = Double.valueOf(info.latitude);
					markLng = Double.valueOf(info.longitude);
				} catch (Exception e) {
					e.printStackTrace();
					ToastUtil.showShort(instance, "返回坐标有错误");
					return;
				}
				markerPoint = new LatLng(markLat, markLng);
				mMarker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.marker_hiway_event));
				mmi.enumType = MyMarkerInfo.Type.XYKH;
				mMarker.setPosition(markerPoint);
				mMarker.setPerspective(true);
				mMarker.setTitle(info.title);
				// The attached MyMarkerInfo carries the row id and type with the marker.
				mMarker.setObject(mmi);
				markerList4Type.add(mMarker);
			}
		}
	}

	/*
	 * 清除地图上已有的标记
	 */
	private void clearMarker() {
		// Each marker is removed from the map and destroyed, then the list is emptied, so a second
		// call does nothing.
		for (Marker mark : markerList4Type) {
			mark.remove();
			mark.destroy();
		}
		markerList4Type.clear();
	}

	/*
	 * 查询点击标识符后回调
	 */
	@Override
	public boolean onMarkerClick(Marker curMarker) {
		// Returning true tells AMap the tap is handled, so opening this info window is the only
		// response.
		curMarker.showInfoWindow();
		return true;
	}

	/*
	 * 基础数据失败后回调
	 */
	@Override
	public void onException(int stamp, Throwable t) {
		// Failures are only logged: the progress dialog is not dismissed and the user sees
		// nothing.
		LogUtil.getInstance().e("ListViewAct", t.toString());
	}

	@Override
	public boolean isValidate() {
		return true;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The MapView needs this forwarded to resume rendering; onPause below pauses it the same
		// way.
		mMapView.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mMapView.onPause();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mMapView.onSaveInstanceState(outState);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The MapView is destroyed after the activity's own teardown.
		mMapView.onDestroy();
	}

	/*
	 * 点击列表项后回调
	 */
	@SuppressWarnings("unchecked")
	@Override
	public void onItemClick(AdapterView<?> mAdapterView, View mView, int posi,long id) {
		GridInfoFragment fragment = new GridInfoFragment();
		// The row bean is looked up through the adapter by the clicked position.
		CommonListItemBean dfDomian = (CommonListItemBean) mAdapterView.getAdapter().getItem(posi);
		Bundle bundle = new Bundle();
		bundle.putString("ID", dfDomian.id);
		bundle.putString("title", menuModule.caption);
		bundle.putSerializable("entry", menuModule);
		fragment.setArguments(bundle);
		CommonListItemBean itemBean = (CommonListItemBean) (mAdapterView.getAdapter().getItem(posi));
		// The list result from the last successful reply and the clicked row decide the target
		// page.
		ActivityInTab.navigateToPage(instance, result, itemBean);
	}

	/**
	 * 适配器
	 *
	 */
	public class LegworkListAdapter extends SimpleBaseAdapter<CommonListItemBean>
	{
		ImageLoader imageLoader = ImageLoader.getInstance();

		public LegworkListAdapter(Context context, List<CommonListItemBean> data) {
			super(context, data);
		}

		@Override
		public int getItemResource() {
			// The row layout whose tv_title and tv_subtitle views getItemView fills.
			return R.layout.item_of_legwork_bottom_list;
		}

		@Override
		public View getItemView(int position, View convertView,SimpleBaseAdapter<CommonListItemBean>.ViewHolder holder) {
			
			CommonListItemBean item = getItem(position);
			
			TextView tv_title = (TextView) holder.getView(R.id.tv_title);
			TextView tv_subtitle = (TextView) holder.getView(R.id.tv_subtitle);
            // Empty fields are set to "" rather than skipped, so a recycled row never keeps the
            // previous row's text.
            tv_title.setText(TextUtils.isEmpty(item.title) ? "" : item.title);
            tv_subtitle.setText(TextUtils.isEmpty(item.subTitle) ? "" : item.subTitle);
            
			return convertView;
		}
		
	}

	@Override
	public void onClick(View v) {
		// The left button closes the activity. The right area opens the popList popup, whose
		// selection only shows the chosen item's name in a toast.
		switch (v.getId()) {
		case R.id.bt_left:
			finish();
			break;
			
		case R.id.ll_spinner_right:
			PopupWindowUtils.getInstance().showPopwindow(instance, v, popList, new PopupWindowUtils.OnPopItemSelectedListener() {
				
				@Override
				public void popItemSelected(CommonPopItem itemSelected) {
					ToastUtil.showLong(instance, itemSelected.name);
				}
			});
			break;

		default:
			break;
		}
	}

}
