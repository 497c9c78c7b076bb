/*
 * Shows grid information items both as a list and as markers on an AMap map, and opens an item's
 * page when it is picked from either. onCreate reads the launching extras, builds the views and
 * map, marks the current grid point and sends one encrypted list request; onSuccess then fills the
 * list, draws the markers and frames the camera. A marker click copies its item into an overlay
 * view, and a tap on that overlay or on a list row goes to ActivityInTab.navigateToPage.
 * commonItems, result, itemBean and curIndexOfClickMarker are shared by these steps and only hold
 * data after a successful response.
 */
package cn.galnevan.mobile.crm.gridinfo;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.galnevan.mobile.crm.clientmanager.CommonListComponentBean;
import cn.galnevan.mobile.crm.clientmanager.CommonListItemBean;
import cn.galnevan.mobile.crm.clientmanager.JsonUtil;
import cn.galnevan.mobile.crm.clientmanager.ScreenUtils;
import cn.galnevan.mobile.crm.clientmanager.SimpleBaseAdapter;
import cn.galnevan.mobile.crm.common.model.GridInfoType;
import cn.galnevan.mobile.crm.common.model.MyMarkerInfo;
import cn.galnevan.mobile.crm.common.model.SinopecMenuModule;
import cn.galnevan.mobile.crm.common.model.SinopecMenuPage;
import cn.galnevan.mobile.crm.constants.Constants;
import cn.galnevan.mobile.crm.slidebottompanel.SlideBottomPanel;
import cn.galnevan.mobile.crm.trunk.ActivityInTab;
import cn.galnevan.mobile.crm.utils.AESUtils;
import cn.galnevan.mobile.crm.utils.AlertUtils;
import cn.galnevan.mobile.crm.utils.ArryAlg;
import cn.galnevan.mobile.crm.utils.ConnectionID;
import cn.galnevan.mobile.crm.utils.DataParseJsonUtil;
import cn.galnevan.mobile.crm.utils.LogUtil;
import cn.galnevan.mobile.crm.utils.NetworkCallback;
import cn.galnevan.mobile.crm.utils.TextUtils;
import cn.galnevan.mobile.crm.utils.ToastUtil;
import cn.galnevan.mobile.crm.utils.UserInfoSpUtils;
import cn.lanvanix.deeper.moblie.MobileApplication;

import com.amap.api.location.LocationManagerProxy;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import zb.s20151026132644538.R;

public class ListViewActivity extends ActivityInTab implements
		NetworkCallback, AMap.OnMarkerClickListener,AdapterView.OnItemClickListener,View.OnClickListener{
	private ListView listView;
	private RelativeLayout ll_spinner_right,rl_markerView;
	private FrameLayout fl_slideBottom;
	private SinopecMenuModule menuModule;
	private List<GridInfoType> markDataInfoList;
	/**
	 * Title shown in the result summary text; onSuccess turns a null or empty value into "" before
	 * formatting.
	 */
	private String detailEType;
	private DialogFragment overlayProgress;
	private TextView tv_title,tv_searchResult;
	private TextView tv_clickTitle, tv_clickSumary, tv_clickSubtitle;
	private Button bt_left;

	private List<CommonListItemBean> commonItems;
	private GridInfoListAdapter adapter;
	private CommonListComponentBean result;
	/**
	 * Records the flag passed to getGridInfoBasicData; it is assigned and read nowhere else here.
	 */
	private boolean isLoadMore = false;

	private String listPageId;
	private String listEType = "";
	private Activity instance;
	private MapView mMapView;
	private AMap mAmap;
	private LocationManagerProxy mAMapLocationManager;
	private SlideBottomPanel sbv ;

	/**
	 * Zoom level used both by locate and when the camera is framed on a single coordinate.
	 */
	private int zoomGrade = 15;
	/**
	 * Stays -1 until a marker carrying MyMarkerInfo is clicked; onClick and onMarkerClick both
	 * test for -1 before reading commonItems.
	 */
	private int curIndexOfClickMarker = -1;
	/**
	 * Holds only the list-item markers so clearMarker can remove them before a redraw; the current
	 * grid marker is kept separately in curMarker.
	 */
	private ArrayList<Marker> markerList4Type = new ArrayList<Marker>();

	private Marker marker;
	private Marker curMarker;
	private LatLng curPoint; 
	private CommonListItemBean curGridInfo;
	private CommonListItemBean itemBean;
	private String id = "";
	private String tabID = "";
	/**
	 * These two lists are filled in step by showMarkerOnMap and read as matching pairs when the
	 * camera is framed.
	 */
	List<Double> listlong = new ArrayList<Double>(); // 经度的集合
	List<Double> listlat = new ArrayList<Double>(); // 纬度的集合
	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_list_view);
		instance = this;
		// Extras must be read first, because initViewData draws curGridInfo and the request needs
		// id, tabID and the list page values.
		getTargetSinopecMenu();
		initViewData(savedInstanceState);
		getGridInfoBasicData(false);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// MapView must receive each lifecycle call from its host activity, so onResume, onPause
		// and onDestroy all forward to it.
		mMapView.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mMapView.onPause();
	}

	@Override
	protected void onDestroy() {
		mMapView.onDestroy();
		super.onDestroy();
	}

	private void getTargetSinopecMenu() {
		Bundle bundle = new Bundle();
		Intent i = getIntent();
		bundle = i.getExtras();
		if (bundle != null) {
			// Values stay at their defaults when the activity is started without extras, and
			// initPathParams is then skipped.
			id = bundle.getString("ID");
			tabID = bundle.getString("tabID");
			detailEType = bundle.getString("detailEType");
			curGridInfo = (CommonListItemBean) bundle.getSerializable("gridinfo");
			menuModule = (SinopecMenuModule) bundle.getSerializable("entry");
			// initPathParams iterates menuModule.menuPages, so a bundle without an "entry" module
			// fails at this call.
			initPathParams(menuModule);
		}
	}

	private void initPathParams(SinopecMenuModule item) {
		for (SinopecMenuPage page : item.menuPages) {
			// The match ignores case, and if several pages have code "list", the last one sets
			// listPageId and listEType.
			if ("list".equalsIgnoreCase(page.code)) {
				listPageId = page.id;
				listEType = page.etype;
			}
		}
	}

	private void initViewData(Bundle savedInstanceState) {
		
		ll_spinner_right=(RelativeLayout)findViewById(R.id.ll_spinner_right);
		rl_markerView=(RelativeLayout)findViewById(R.id.rl_markerView);
		initClickMarkView(rl_markerView);
		fl_slideBottom=(FrameLayout)findViewById(R.id.fl_slideBottom);
		tv_searchResult=(TextView)findViewById(R.id.tv_searchResult);
		listView = (ListView) findViewById(R.id.list_view);
		tv_title = (TextView) findViewById(R.id.tv_title);
		mMapView=(MapView)findViewById(R.id.mapView);
		bt_left=(Button)findViewById(R.id.bt_left);
		sbv=(SlideBottomPanel)findViewById(R.id.sbv);
		
		tv_title.setText("网格化信息");
		bt_left.setVisibility(View.VISIBLE);
		// The saved state goes to MapView.onCreate before getMap is called, so the AMap instance
		// exists for setUpMap and the marker drawing that follows.
		mMapView.onCreate(savedInstanceState);
		if (mAmap == null) {
			mAmap = mMapView.getMap();
		}
		setUpMap();
		showCurGridInfoOnMap();
		
		bt_left.setOnClickListener(this);
		listView.setOnItemClickListener(this);
		ll_spinner_right.setOnClickListener(this);
		rl_markerView.setOnClickListener(this);
	}

	private void setUpMap() {
		UiSettings mSettings = mAmap.getUiSettings();
		mSettings.setZoomControlsEnabled(false);
		// Zoom buttons are off and the scale bar is on; marker clicks go to onMarkerClick.
		mSettings.setScaleControlsEnabled(true);
		mAmap.setOnMarkerClickListener(this);
	}

	private void showCurGridInfoOnMap() {
		if(curGridInfo!=null){
			// The marker is added even when the item has no coordinates; it is only positioned,
			// and curPoint only set, when both latitude and longitude text are present.
			curMarker=mAmap.addMarker(new MarkerOptions());
			curMarker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.map_zb_1x));
			if (!TextUtils.isEmpty(curGridInfo.latitude)
					&& !TextUtils.isEmpty(curGridInfo.longitude)) {
				// Double.valueOf is not guarded here, so non-numeric coordinate text throws from
				// onCreate.
				Double markLat =  Double.valueOf(curGridInfo.latitude);
				Double markLng = Double.valueOf(curGridInfo.longitude);
				curPoint = new LatLng(markLat,markLng);
				curMarker.setPosition(curPoint);
				curMarker.setPerspective(true);
				curMarker.setTitle(curGridInfo.title);
				
			}
		}
	}
	/**
	 * Maps tabID 1 to 7 to a type-specific icon and any other number to a blue point; an empty
	 * tabID returns 0, and non-numeric text makes parseInt throw.
	 */
	private int getSelfMarkerRes() {
		int resId = 0;
		if (!TextUtils.isEmpty(tabID)) {
			int typeId = Integer.parseInt(tabID);
			switch (typeId) {
			case 1:
				resId = R.drawable.map_xyc_2x;
				break;
			case 2:
				resId = R.drawable.map_qzc_2x;
				break;
			case 3:
				resId = R.drawable.map_dkf_2x;
				break;
			case 4:
				resId = R.drawable.map_galnevan_2x;
				break;
			case 5:
				resId = R.drawable.map_sionpec_2x;
				break;
			case 6:
				resId = R.drawable.map_zhy_2x;
				break;
			case 7:
				resId = R.drawable.map_shj_2x;
				break;
			default:
				resId = R.drawable.fd_blue_point;
				break;
			}
		}
		return resId;
	}
	private void locate(LatLng curPoint) {
		if (curPoint!=null) {
			// The center is set first and the zoom after, so the point stays centered at level 15.
			mAmap.moveCamera(CameraUpdateFactory.newLatLng(curPoint));// 移动到中心点
			mAmap.moveCamera(CameraUpdateFactory.zoomTo(zoomGrade)); // 缩放级别
		}
	}

	@Override
	public void onBackPressed() {
		// Back steps through the states: close an open panel, then restore the panel title and
		// list after a marker overlay, and only then remove the grid marker and finish.
		if (sbv.isPanelShowing()) {
			sbv.hide();
		} else if(sbv.isHideTitleFromOutSide()){
			sbv.showPanelTitleForOutside();
			fl_slideBottom.setVisibility(View.VISIBLE);
			rl_markerView.setVisibility(View.GONE);
		}else {
			clearCurPointMark();
			finish();
		}
	}
	private void clearCurPointMark() {
		if(curMarker!=null){
			curMarker.remove();
			curMarker.destroy();
		}
	}

	private void getGridInfoBasicData(boolean isMore) {
		// Shows the loading dialog first, so each exit path (no network, success, exception)
		// dismisses it.
		isLoadMore = isMore;
		overlayProgress = AlertUtils.showDialog(ListViewActivity.this,
				getString(R.string.info_loading), null);
		int i = MobileApplication.getNetworkState(instance);
		// Without a network the request is not sent and only a toast is shown.
		if (i == MobileApplication.NETWORN_NONE) {
			if (overlayProgress != null)
				overlayProgress.dismiss();
			ToastUtil.showShort(instance, "请检查网络连接");

		} else {
			JSONObject jsonObj = new JSONObject();
			try {
				String keyword = "";
				String type = "";
				int rownumber = 0;
				// Builds text of the form {ID:"…",tabID:"…"} from the extras, which is later
				// URL-encoded into key5.
				String keyString = "{ID:\""+id+"\",tabID:\""+tabID+"\"}";
				JSONArray array = new JSONArray();
				JSONObject obj = new JSONObject();
				obj.put("key", "key1");
				// keyword is "", so key1 is "" on both branches; key2 becomes the int rownumber
				// (0) when loading more and the string "0" otherwise.
				obj.put("value", !isMore ? "" : keyword);

				JSONObject obj1 = new JSONObject();
				obj1.put("key", "key2");
				obj1.put("value", isMore ? rownumber : "0");

				JSONObject obj2 = new JSONObject();
				obj2.put("key", "key3");
				// Page size requested is 20 rows.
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
				// The seven key/value pairs are serialized and encrypted with the list page's
				// etype, then sent alongside the page id and app id.
				jsonObj.put("edata", AESUtils.encryptionType(array.toString(),
						listEType, true));
				jsonObj.put("pageid", listPageId);
				jsonObj.put("appid", "zb.s20151026132644538");
			} catch (Exception e) {
				e.printStackTrace();
			}
			Constants.isStoreCookie = true;
			MobileApplication.getInstance().request(
					ConnectionID.GET_GRIDINFO_DATA, this, jsonObj, null);
		}
	}
	@Override
	public void onSuccess(int callbackId, Object callbackMsg) {
		if (overlayProgress != null)
			overlayProgress.dismiss();
		switch (callbackId) {
		case ConnectionID.GET_GRIDINFO_DATA:
			// A null or empty response only dismisses the dialog; a malformed JSON string shows a
			// toast and stops.
			if (callbackMsg != null && !callbackMsg.equals("")) {
				if (JsonUtil.isBadJson(callbackMsg.toString())) {
					ToastUtil.showLong(instance, "数据格式返回不正确");
					return;
				}
				result = DataParseJsonUtil.getCommonListDataFromJson(callbackMsg
						.toString());
				// A parsed result without objOfList or data makes the raw response text appear as
				// a toast.
				if (result.objOfList != null && result.objOfList.data != null) {
					commonItems = result.objOfList.data;
					tv_searchResult.setVisibility(View.VISIBLE);
					detailEType = TextUtils.isEmpty(detailEType)?"":detailEType;
					// The count is passed as a string, e.g. 12 items give "12" in the formatted
					// summary.
					tv_searchResult.setText(getString(R.string.search_result_of_gridinfo, detailEType,commonItems.size()+""));
					adapter = new GridInfoListAdapter(instance,commonItems);
					listView.setAdapter(adapter);
					// The sliding panel is only enabled when at least one item came back.
					sbv.setEnabled(commonItems.size()==0?false:true);
					showMarkerOnMap(commonItems);
				} else {
					ToastUtil.showLong(instance, callbackMsg.toString());
				}
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Replaces the previous list markers, adds one per item with coordinates, then frames the
	 * camera on the collected points.
	 */
	private synchronized void showMarkerOnMap(List<CommonListItemBean> gridInfoItems) {
		clearMarker();
		int idx = 0;
		for (CommonListItemBean info : gridInfoItems) {
			if (!TextUtils.isEmpty(info.latitude) && !TextUtils.isEmpty(info.longitude)) {
				Marker mMarker = mAmap.addMarker(new MarkerOptions());
				// Each marker carries its running index and the item id, and onMarkerClick reads
				// the index back. The index advances for every item, so it matches the item's position.
				MyMarkerInfo mmi = new MyMarkerInfo(idx);
				mmi.id = info.id;
				Double markLat = null, markLng = null;
				try {
					markLat =  Double.valueOf(info.latitude);
					markLng = Double.valueOf(info.longitude);
					listlat.add(markLat);
					listlong.add(markLng);
				} catch (Exception e) {
					e.printStackTrace();
					mMarker.remove();
					mMarker.destroy();
					ToastUtil.showShort(instance,"返回坐标有错误");
					break;
				}
				LatLng markerPoint = new LatLng(markLat,markLng);
				mMarker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.map_mark));
				mmi.enumType = MyMarkerInfo.Type.XYKH;
				mMarker.setPosition(markerPoint);
				mMarker.setPerspective(true);
				mMarker.setTitle(info.title);
				mMarker.setObject(mmi);
				markerList4Type.add(mMarker);

				LatLngBounds bounds = new LatLngBounds.Builder()
						.include(markerPoint).build();

				// Each marker moves the camera to bounds of its own single point; the framing
				// after the loop overrides these moves.
				mAmap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, 10));
			}
			idx++;
		}
		// 有标记点时把当前网格点也加入坐标集合
		if(listlat.size()>0&&listlong.size()>0&&curPoint!=null){
			listlat.add(curPoint.latitude);
			listlong.add(curPoint.longitude);
		}
		// Exactly one collected coordinate: center on it and zoom to level 15.
		if (listlat.size() > 0 && listlong.size() > 0&&listlat.size()<=1&&listlong.size()<=1) {
			mAmap.moveCamera(CameraUpdateFactory.newLatLng(new LatLng(listlat.get(0), listlong.get(0))));
			mAmap.moveCamera(CameraUpdateFactory.zoomTo(zoomGrade));
		}else if (listlat.size() > 1 && listlong.size() > 1) {
			ArryAlg.Pair p = ArryAlg.minmax(listlat);
			ArryAlg.Pair p1 = ArryAlg.minmax(listlong);
			LatLng marker1 = new LatLng((p.getFirst() + p.getSecond()) / 2, (p1.getFirst() + p1.getSecond()) / 2);// 中点
			mAmap.moveCamera(CameraUpdateFactory.changeLatLng(marker1));// 移动到中心点
			LatLng latlng2 = new LatLng(p.getSecond(), p1.getSecond());
			LatLng latlng3 = new LatLng(p.getFirst(), p1.getFirst());
			LatLngBounds bounds = new LatLngBounds.Builder().include(marker1).include(latlng3).include(latlng2).build();
			mAmap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds,ScreenUtils.Dp2Px(CTX, 25)));
		}else if(curPoint!=null){
			locate(curPoint);
		}
	}

	private void clearMarker() {
		for (Marker mark : markerList4Type) {
			mark.remove();
			mark.destroy();
		}
		markerList4Type.clear();
	}

	@Override
	public boolean onMarkerClick(Marker curMarker) {
			if (curMarker.getObject() instanceof MyMarkerInfo) {
				MyMarkerInfo mmi = (MyMarkerInfo) curMarker.getObject();
				curIndexOfClickMarker = mmi.indexInList;
				if(commonItems!=null&&curIndexOfClickMarker!=-1){
				 // The stored index counts every item, including those without coordinates, so it
				 // addresses the clicked item's position in commonItems.
				 itemBean = commonItems.get(curIndexOfClickMarker);
				tv_clickTitle.setText(TextUtils.isEmpty(itemBean.title)?"":itemBean.title);
				tv_clickSubtitle.setText(TextUtils.isEmpty(itemBean.subTitle)?"":itemBean.subTitle);
				tv_clickSumary.setText(TextUtils.isEmpty(itemBean.summery)?"":itemBean.summery);
				// The panel title and list are hidden while the overlay shows the item;
				// onBackPressed reverses this.
				sbv.hidePanelTitleForOutside();
				fl_slideBottom.setVisibility(View.GONE);
				rl_markerView.setVisibility(View.VISIBLE);
				}
			}
		
		curMarker.showInfoWindow();
		// Returning true marks the click as handled; the info window is opened explicitly above.
		return true;
	}

	@Override
	public void onException(int callbackId, Throwable callbackMsg) {
		// Errors dismiss the dialog and are only logged; the user sees no message.
		if (overlayProgress != null)
			overlayProgress.dismiss();
		LogUtil.getInstance().e("ListViewAct", callbackMsg.toString());
	}

	@Override
	public boolean isValidate() {
		return true;
	}
	@Override
	public void onItemClick(AdapterView<?> mAdapterView, View mView, int posi,long id) {
		// The row's bean comes from the adapter, and result is passed along so navigateToPage gets
		// the response it came from.
		CommonListItemBean itemBean=(CommonListItemBean) mAdapterView.getAdapter().getItem(posi);
		ActivityInTab.navigateToPage(this,result,itemBean);
		
	}
	public class GridInfoListAdapter extends SimpleBaseAdapter<CommonListItemBean> {
		ImageLoader imageLoader = ImageLoader.getInstance();

		public GridInfoListAdapter(Context context, List<CommonListItemBean> data) {
			super(context, data);
		}

		@Override
		public int getItemResource() {
			return R.layout.item_of_gridinfobean;
		}

		/**
		 * Views are looked up through the holder, and a null or empty title, subtitle or summary
		 * is shown as "".
		 */
		@Override
		public View getItemView(int position, View convertView,
				final ViewHolder holder) {
			CommonListItemBean item = getItem(position);
			TextView tv_title = (TextView) holder.getView(R.id.tv_title);
			TextView tv_sumary = (TextView) holder.getView(R.id.tv_sumary);
			TextView tv_subtitle = (TextView) holder.getView(R.id.tv_subtitle);
			tv_title.setText(TextUtils.isEmpty(item.title)?"":item.title);
			tv_subtitle.setText(TextUtils.isEmpty(item.subTitle)?"":item.subTitle);
			tv_sumary.setText(TextUtils.isEmpty(item.summery)?"":item.summery);
			
			

			return convertView;
		}

	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_left:
			finish();
			break;

		// itemBean is the item from the last marker click; before any click the index is -1 and
		// the tap does nothing.
		case R.id.rl_markerView:
			if (commonItems!=null&&curIndexOfClickMarker!=-1
					) {
				ActivityInTab.navigateToPage(this,result,itemBean);
			}
			break;
		default:
			break;
		}
		
	}

	/**
	 * Looks up the ids inside the overlay view only, so they resolve to its own text views rather
	 * than others with the same ids; it must run before onMarkerClick sets their text.
	 */
	private void initClickMarkView(View mView) {
		tv_clickTitle = (TextView) mView.findViewById(R.id.tv_title);
		tv_clickSumary = (TextView) mView.findViewById(R.id.tv_sumary);
		tv_clickSubtitle = (TextView) mView.findViewById(R.id.tv_subtitle);
	}
}
