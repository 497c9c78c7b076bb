/*
 * Shows one grid-info record on an AMap map, with the fragment acting as its own listener for
 * checkboxes, location, marker clicks, reverse geocoding and the title-bar icon. onCreateView
 * reads the arguments and builds the map through setupView and setUpMap. Each onResume clears the
 * checkboxes and places a marker at the record's coordinates. If those are empty, the marker goes
 * at the last device fix in Constants.curLocation, and that point is reverse-geocoded so
 * onRegeocodeSearched can fill in the titles. Five checkboxes act as a single-choice tab bar that
 * launches ListViewActivity. The record is kept in the static curGridInfo, which all instances
 * share.
 */
package cn.galnevan.mobile.crm.gridinfo;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.galnevan.mobile.crm.clientmanager.CommonListItemBean;
import cn.galnevan.mobile.crm.clientmanager.ConvenientServiceMapFragment;
import cn.galnevan.mobile.crm.clientmanager.ToastUtil;
import cn.galnevan.mobile.crm.common.control.BaseFragment;
import cn.galnevan.mobile.crm.common.model.SinopecMenuModule;
import cn.galnevan.mobile.crm.constants.Constants;
import cn.galnevan.mobile.crm.trunk.ActivityInTab;
import cn.galnevan.mobile.crm.utils.TextUtils;
import cn.galnevan.mobile.crm.view.MyCheckbox;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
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
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;

import java.util.ArrayList;
import java.util.List;

import zb.s20151026132644538.R;

public class GridInfoFragment extends BaseFragment implements MyCheckbox.OnCheckedChangeListener, LocationSource, AMapLocationListener, AMap.OnMarkerClickListener, GeocodeSearch.OnGeocodeSearchListener, View.OnClickListener {
    private Context mContext;

    private MapView mMapView;
    private AMap mAmap;
    private MyCheckbox myCb1, myCb2, myCb3, myCb4, myCb7;

    private Marker marker;
    /**
     * Zoom level applied in setUpMap and after every camera move in showCurGridInfoOnMap.
     */
    private int zoomGrade = 14;
    /**
     * Holds the five checkboxes that behave as one radio group. setupView rebuilds it, and
     * onCheckedChanged and onResume walk it.
     */
    private List<MyCheckbox> myCbList = new ArrayList<MyCheckbox>();
    /**
     * Record id passed on to ListViewActivity. It stays empty when there are no arguments, and
     * becomes null if the arguments lack an ID key.
     */
    private String id = "";
    Intent intentTo;
    /**
     * Marker for the record. showCurGridInfoOnMap adds a new marker on every call and repoints
     * this field at it, and onRegeocodeSearched titles whichever marker it currently holds.
     */
    Marker mMarker;
    private GeocodeSearch geocoderSearch;
    private LatLng curPoint;

    private TextView tv_title;
    private ImageView iv_location;

    /**
     * Because this is static, the record outlives the fragment and is shared with any other
     * instance. onClick and onCheckedChanged read it, and the map and geocode code change its
     * fields.
     */
    public static CommonListItemBean curGridInfo;

    /**
     * Set by activate and cleared by deactivate. onLocationChanged ignores fixes while it is null.
     */
    private OnLocationChangedListener mListener;
    private LocationManagerProxy mAMapLocationManager;
    private SinopecMenuModule menuModule;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.layout_component_gridinfo, container, false);
        mContext = getActivity();
        // One Intent is reused for every checkbox tap. putExtras merges keys into it, so each
        // launch overwrites the values from the previous one.
        intentTo = new Intent(mContext, ListViewActivity.class);

        Bundle bundle = getArguments();
        // The title and location icon are looked up in the host activity's layout, not this
        // fragment's view, so the host must provide both ids.
        tv_title = (TextView) getActivity().findViewById(R.id.tv_title);
        iv_location = (ImageView) getActivity().findViewById(R.id.iv_location);
        iv_location.setVisibility(View.VISIBLE);
        iv_location.setOnClickListener(this);

        if (bundle != null) {
            id = bundle.getString("ID");
            menuModule = (SinopecMenuModule) bundle.getSerializable("entry");
            curGridInfo = (CommonListItemBean) bundle.getSerializable("gridinfo");
            // When arguments are present, menuModule.caption is read here, so a bundle without an
            // entry throws NullPointerException. A blank caption falls back to the default title.
            tv_title.setText(TextUtils.isEmpty(menuModule.caption) ? "网格化信息 " : menuModule.caption);
        } else {
            tv_title.setText("网格化信息 ");
        }

        geocoderSearch = new GeocodeSearch(mContext);
        geocoderSearch.setOnGeocodeSearchListener(this);

        setupView(v, savedInstanceState);

        return v;
    }

    private void setupView(View v, Bundle savedInstanceState) {
        mMapView = (MapView) v.findViewById(R.id.map);
        myCb1 = (MyCheckbox) v.findViewById(R.id.myCb1);
        myCb2 = (MyCheckbox) v.findViewById(R.id.myCb2);
        myCb3 = (MyCheckbox) v.findViewById(R.id.myCb3);
        myCb4 = (MyCheckbox) v.findViewById(R.id.myCb4);
        myCb7 = (MyCheckbox) v.findViewById(R.id.myCb7);

        mMapView.onCreate(savedInstanceState);// 此方法必须重写

        // The map is fetched only while mAmap is null. onDestroyView resets it, so a recreated
        // view gets the new MapView's map.
        if (mAmap == null) {
            mAmap = mMapView.getMap();
        }

        setUpMap();

        myCb1.setOnCheckedChangeListener(this);
        myCb2.setOnCheckedChangeListener(this);
        myCb3.setOnCheckedChangeListener(this);
        myCb4.setOnCheckedChangeListener(this);
        myCb7.setOnCheckedChangeListener(this);

        myCbList.clear();
        myCbList.add(myCb1);
        myCbList.add(myCb2);
        myCbList.add(myCb3);
        myCbList.add(myCb4);
        myCbList.add(myCb7);

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    private void showCurGridInfoOnMap() {
        if (curGridInfo != null) {
            // The marker is added before the coordinates are checked. If the record has no
            // coordinates and no device fix exists yet, it remains with no position set.
            mMarker = mAmap.addMarker(new MarkerOptions());
            mMarker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.map_zb_1x));

            if (!TextUtils.isEmpty(curGridInfo.latitude) && !TextUtils.isEmpty(curGridInfo.longitude)) {
                // Double.valueOf throws NumberFormatException for non-numeric text, and nothing
                // here catches it. For example, "39.9" and "116.4" give LatLng(39.9, 116.4); the
                // camera centers there and then zooms to 14.
                Double markLat = Double.valueOf(curGridInfo.latitude);
                Double markLng = Double.valueOf(curGridInfo.longitude);

                LatLng markerPoint = new LatLng(markLat.doubleValue(), markLng.doubleValue());
                mMarker.setPosition(markerPoint);
                mMarker.setPerspective(true);
                mMarker.setTitle(curGridInfo.title);
                mAmap.moveCamera(CameraUpdateFactory.newLatLng(markerPoint));
                mAmap.moveCamera(CameraUpdateFactory.zoomTo(zoomGrade));
            } else if (Constants.curLocation != null) {
                Double markLat = Constants.curLocation.getLatitude();
                Double markLng = Constants.curLocation.getLongitude();
                // The fix is written back into the record as strings. The next onResume therefore
                // takes the first branch and sends no new geocode request.
                curGridInfo.latitude = String.valueOf(Constants.curLocation.getLatitude());
                curGridInfo.longitude = String.valueOf(Constants.curLocation.getLongitude());
                LatLng markerPoint = new LatLng(markLat.doubleValue(), markLng.doubleValue());
                mMarker.setPosition(markerPoint);
                mMarker.setPerspective(true);
                LatLonPoint latLonPoint = new LatLonPoint(Constants.curLocation.getLatitude(), Constants.curLocation.getLongitude());
                getAddress(latLonPoint);
                mAmap.moveCamera(CameraUpdateFactory.newLatLng(markerPoint));
                mAmap.moveCamera(CameraUpdateFactory.zoomTo(zoomGrade));
            }
        }

    }

    /**
     * 发起逆地理编码请求
     * 设置标签上的地址信息
     */
    public void getAddress(LatLonPoint latLonPoint) {
        RegeocodeQuery query = new RegeocodeQuery(latLonPoint, 50, "autonavi");// 第一个参数表示一个Latlng，第二参数表示范围多少米，第三个参数表示是火系坐标系还是GPS原生坐标系
        // Returns immediately; the address arrives later in onRegeocodeSearched.
        geocoderSearch.getFromLocationAsyn(query);// 设置异步逆地理编码请求
    }

    /**
     * 设置一些amap的属性
     */
    private void setUpMap() {
        mAmap.moveCamera(CameraUpdateFactory.zoomTo(zoomGrade));
        UiSettings mSettings = mAmap.getUiSettings();
        mSettings.setZoomControlsEnabled(false);
        mSettings.setScaleControlsEnabled(true);
        mAmap.setOnMarkerClickListener(this);//设置marker点击监听事件
        // 定位：地图调用本界面的 activate，定位点由 marker 跟随（onLocationChanged）
        marker = mAmap.addMarker(new MarkerOptions().icon(BitmapDescriptorFactory.fromResource(R.drawable.fd_blue_point)));
        // The fragment becomes the map's location source before my-location is turned on, so the
        // map has this fragment to call activate on.
        mAmap.setLocationSource(this);
        mAmap.setMyLocationEnabled(true);
    }

    @Override
    public void onCheckedChanged(MyCheckbox view, boolean isChecked, ImageView icon) {
        isChecked = view.isChecked();

        if (isChecked) {
            // Unchecks every other box to keep a single selection. If setChecked(false) calls back
            // into this method, that call does nothing, since only the checked branch does work.
            for (MyCheckbox mcb : myCbList) {
                if (view.getId() != mcb.getId()) {
                    mcb.setChecked(false);
                }
            }

            // Maps the box to its tab id; for example, myCb7 gives "7". An unmatched id leaves the
            // empty string.
            String tabID = "";
            switch (view.getId()) {
                case R.id.myCb1:
                    tabID = "1";
                    break;
                case R.id.myCb2:
                    tabID = "2";
                    break;
                case R.id.myCb3:
                    tabID = "3";
                    break;
                case R.id.myCb4:
                    tabID = "4";
                    break;
                case R.id.myCb7:
                    tabID = "7";
                    break;
            }
            Bundle bundle = new Bundle();
            bundle.putString("ID", id);
            bundle.putString("tabID", tabID);
            // menuModule may be null when the fragment was opened without arguments.
            bundle.putString("title", menuModule != null ? menuModule.caption : null);
            bundle.putSerializable("gridinfo", curGridInfo);
            bundle.putString("detailEType", view.textStr);
            bundle.putSerializable("entry", menuModule);
            intentTo.putExtras(bundle);
            startActivity(intentTo);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        mMapView.onResume();

        // All boxes are cleared on each resume. Returning from ListViewActivity then shows no
        // selection, and tapping the same box can launch it again.
        if (((myCbList != null) && myCbList.size() > 0)) {
            for (MyCheckbox checkbox : myCbList) {
                checkbox.setChecked(false);
            }
        }

        showCurGridInfoOnMap();
    }

    @Override
    public void onPause() {
        super.onPause();
        mMapView.onPause();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mMapView.onSaveInstanceState(outState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mMapView.onDestroy();
        // Dropping the map reference makes setupView fetch a fresh one if the view is rebuilt.
        mAmap = null;
    }

    @Override
    public void activate(OnLocationChangedListener listener) {
        mListener = listener;
        if (mAMapLocationManager == null) {
            mAMapLocationManager = LocationManagerProxy.getInstance(getActivity());
            /*
             * 第一个参数是定位provider，第二个参数时间最短是2000毫秒，第三个参数距离间隔单位是米，第四个参数是定位监听者
             */
            mAMapLocationManager.requestLocationData("lbs", 2000, 10, this);
        }
    }


    @Override
    public void deactivate() {
        mListener = null;
        if (mAMapLocationManager != null) {
            mAMapLocationManager.removeUpdates(this);
            // Updates are removed before the manager is released. The field is then nulled, so the
            // next activate creates a new manager and requests data again.
            mAMapLocationManager.destory();
        }
        mAMapLocationManager = null;
    }

    /**
     * This Location overload is left empty; fixes are handled by the AMapLocation overload below.
     */
    @Override
    public void onLocationChanged(Location location) {

    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {

    }

    @Override
    public void onProviderEnabled(String provider) {

    }

    @Override
    public void onProviderDisabled(String provider) {

    }

    /**
     * 定位成功后回调函数
     */
    @Override
    public void onLocationChanged(AMapLocation aLocation) {
        // Null fixes, and fixes that arrive after deactivate, are dropped.
        if (mListener != null && aLocation != null) {
            // Stored globally so that showCurGridInfoOnMap can fall back to it when the record has
            // no coordinates.
            Constants.curLocation = aLocation;
            mListener.onLocationChanged(aLocation);// 显示系统小蓝点
            curPoint = new LatLng(aLocation.getLatitude(), aLocation.getLongitude());
            marker.setPosition(curPoint);

            float bearing = mAmap.getCameraPosition().bearing;
            mAmap.setMyLocationRotateAngle(bearing);// 设置小蓝点旋转角度
        }
    }

    /**
     * 对marker标注点点击响应事件
     */
    @Override
    public boolean onMarkerClick(final Marker curMarker) {
        curMarker.showInfoWindow();
        return true;
    }

    /**
     * 地理编码查询回调
     */
    @Override
    public void onGeocodeSearched(GeocodeResult geocodeResult, int i) {
    }

    /**
     * 逆地理编码回调
     */
    @Override
    public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
        // Both 0 and 1000 count as success. Codes 27 and 32 get their own messages, and any other
        // code is appended to the generic error text; for example, 33 shows that text followed by
        // 33.
        if (rCode == 0 || rCode == 1000) {
            if (result != null && result.getRegeocodeAddress() != null && result.getRegeocodeAddress().getFormatAddress() != null) {
                String addressName = result.getRegeocodeAddress().getFormatAddress();
                // The address also becomes the record's title, so the next onResume uses it as the
                // marker title without geocoding again.
                if (mMarker != null) {
                    mMarker.setTitle(addressName);
                    mMarker.showInfoWindow();
                    curGridInfo.title = addressName;
                }
            } else {
                ToastUtil.show(mContext, R.string.no_result);
            }
        } else if (rCode == 27) {
            ToastUtil.show(mContext, R.string.error_network);
        } else if (rCode == 32) {
            ToastUtil.show(mContext, R.string.error_key);
        } else {
            ToastUtil.show(mContext, getString(R.string.error_other) + rCode);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_location:
                // Opens the service map with the record stored under key curGridInfo, not
                // gridinfo. mContext must be an ActivityInTab, or the cast below throws
                // ClassCastException.
                ConvenientServiceMapFragment clientFragment = new ConvenientServiceMapFragment();
                Bundle bundle = new Bundle();
                bundle.putSerializable("curGridInfo", curGridInfo);
                bundle.putSerializable("entry", menuModule);
                clientFragment.setArguments(bundle);
                ((ActivityInTab) mContext).startNewActivity2(clientFragment, getActivity());
                break;
        }
    }
}
