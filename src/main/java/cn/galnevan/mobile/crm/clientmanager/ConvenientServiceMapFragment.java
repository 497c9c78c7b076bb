/*
 * Lets the user pick a location on a map and then either return it to a form field or submit it
 * for a grid record. The marker is pinned to a fixed screen pixel, so panning moves the map under
 * it. When the camera stops, the marker's coordinate is reverse-geocoded and the address becomes
 * its title. onCreate parses the arguments before onCreateView turns them into map points, and the
 * map calls activate once the location layer is enabled. Confirming writes
 * "title^longitude^latitude" into ConvenientServiceDetailFragment.currentUIInput, or sends an
 * encrypted submit whose reply updates GridInfoFragment.curGridInfo.
 */
package cn.galnevan.mobile.crm.clientmanager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.graphics.Color;
import android.location.Location;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import cn.galnevan.mobile.crm.common.control.BaseFragment;
import cn.galnevan.mobile.crm.common.model.SinopecApproveDetailEntry;
import cn.galnevan.mobile.crm.common.model.SinopecMenuModule;
import cn.galnevan.mobile.crm.common.model.SinopecMenuPage;
import cn.galnevan.mobile.crm.constants.Constants;
import cn.galnevan.mobile.crm.gridinfo.GridInfoFragment;
import cn.galnevan.mobile.crm.trunk.ActivityInTab;
import cn.galnevan.mobile.crm.utils.AESUtils;
import cn.galnevan.mobile.crm.utils.AMapUtil;
import cn.galnevan.mobile.crm.utils.AlertUtils;
import cn.galnevan.mobile.crm.utils.ConnectionID;
import cn.galnevan.mobile.crm.utils.DataParseJsonUtil;
import cn.galnevan.mobile.crm.utils.NetworkCallback;
import cn.galnevan.mobile.crm.utils.TextUtils;
import cn.galnevan.mobile.crm.utils.ToastUtil;
import cn.galnevan.mobile.crm.view.ProgressHUD;
import cn.lanvanix.deeper.moblie.MobileApplication;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.amap.api.location.LocationProviderProxy;
import com.amap.api.maps.AMap;
import com.amap.api.maps.AMap.InfoWindowAdapter;
import com.amap.api.maps.AMap.OnCameraChangeListener;
import com.amap.api.maps.AMap.OnMapTouchListener;
import com.amap.api.maps.AMap.OnMarkerClickListener;
import com.amap.api.maps.AMapException;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.LocationSource.OnLocationChangedListener;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.maps.model.NaviPara;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.geocoder.GeocodeAddress;
import com.amap.api.services.geocoder.GeocodeQuery;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.GeocodeSearch.OnGeocodeSearchListener;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;

import org.json.JSONArray;
import org.json.JSONObject;

import zb.s20151026132644538.R;

/**
 * Acts as its own listener for map, geocoder, location, click and network callbacks, so all state
 * lives in these fields and each callback reads what earlier callbacks stored.
 */
public class ConvenientServiceMapFragment extends BaseFragment implements
        OnMarkerClickListener, InfoWindowAdapter, OnClickListener,
        OnCameraChangeListener, OnMapTouchListener,
        OnGeocodeSearchListener, LocationSource, AMapLocationListener,
        OnCheckedChangeListener, NetworkCallback {
    private static final int VARIABLE = 1;

    private Context mContext;

    /**
     * Set only in grid-record mode; its pages are scanned once in onCreate to find the submit
     * page.
     */
    private SinopecMenuModule menuModule;
    /**
     * Set in form-field mode; when it is non-null, the confirm button writes back to the detail
     * form instead of submitting.
     */
    private SinopecApproveDetailEntry.UIInput uiInput;
    /**
     * Set in grid-record mode; its id is the first value that submitData sends.
     */
    private CommonListItemBean curGridInfo;
    /**
     * Id and encryption type of the menu page whose code is "submit". submitEType both encrypts
     * the request and decrypts the reply, so both values must come from the same page.
     */
    private String submitPageID = "";
    private String submitEType = "";

    private FilterImageView btn_locate, btn_reduce, btn_add;
    private AMap aMap;
    /**
     * Changed only by the add and reduce buttons and clamped to 4..20 in zoomMap. Pinch gestures
     * do not update it, so a button press steps from the last button level.
     */
    private int zoomGrade = 14;
    /**
     * Placeholder sizes that onCreate replaces with the display size in pixels; they are used to
     * pin the marker near the screen centre.
     */
    int width = 400;
    int height = 400;
    int stateHeight = 0;

    /**
     * The single picker marker, created lazily in activate or on the first location fix; its title
     * holds the chosen address text that confirm reads.
     */
    private Marker marker = null;
    private AutoCompleteTextView searchText;// 输入搜索关键字
    /**
     * Last device fix or forward-geocoded point; the locate button recentres on it.
     */
    private LatLng currentPoint;// 地图当前中心点
    /**
     * Coordinate that gets submitted or written back; refreshed from the marker each time the
     * camera stops.
     */
    private LatLng curPoint;// 地图当前选中点
    /**
     * Static so that a search result can be handed in from outside; MyBroadcastReceiver reads it
     * when its TAG broadcast arrives, so it must be set before that broadcast is sent.
     */
    public static PoiItem poiItem;
    /**
     * Prefilled from the form field's title. A non-empty value switches activate to the path that
     * starts no location updates.
     */
    private String address = "";
    /**
     * Coordinates kept as the strings produced by argument parsing; an empty string means none was
     * given.
     */
    private String latitude = "";
    private String longitude = "";

    /**
     * One geocoder serves both forward and reverse lookups; both kinds of result come back to this
     * fragment's callbacks.
     */
    private GeocodeSearch geocoderSearch;

    private MapView mapView;
    Button bt_left;
    TextView tv_title;
    private TextView tv_right;

    /**
     * Non-null only while location updates run; onLocationChanged ignores fixes while it is null.
     */
    private OnLocationChangedListener mListener;
    private LocationManagerProxy aMapLocationManager;

    /**
     * Shown by getLatlon and dismissed in onGeocodeSearched; overlayProgress1 is the separate
     * dialog for the submit request.
     */
    private ProgressHUD overlayProgress;
    private DialogFragment overlayProgress1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getActivity();

        // Only warns when offline; the screen still opens.
        int status = MobileApplication.getNetworkState(getActivity());
        if (status == MobileApplication.NETWORN_NONE) {
            Toast.makeText(mContext,
                    getResources().getString(R.string.no_available_net),
                    Toast.LENGTH_LONG).show();
        }

        // The title-bar views belong to the hosting activity rather than this fragment's layout,
        // so they are looked up through getActivity() and wired before the fragment's own view
        // exists.
        Bundle bundle = this.getArguments();
        if (bundle != null) {
            bt_left = (Button) getActivity().findViewById(R.id.bt_left);
            bt_left.setOnClickListener(this);
            tv_right = (TextView) getActivity().findViewById(R.id.tv_right);
            tv_right.setOnClickListener(this);
            tv_right.setText("确定");
            tv_right.setVisibility(View.VISIBLE);
            tv_title = (TextView) getActivity().findViewById(R.id.tv_title);
            tv_title.setText("选择地址");

            // Two modes: uiInput edits a form field and curGridInfo moves a grid record. When both
            // keys are present, uiInput wins.
            if (bundle.containsKey("uiInput")) {
                this.uiInput = (SinopecApproveDetailEntry.UIInput) bundle
                        .getSerializable("uiInput");
                address = uiInput.title;
                if (!TextUtils.isEmpty(uiInput.value)) {
                    // The value must have the form title^longitude^latitude. For example,
                    // "X^116.4^39.9" splits into three parts, giving longitude "116.4" and
                    // latitude "39.9". A value with carets but not exactly three parts leaves both
                    // coordinates empty and shows no message.
                    if (uiInput.value.contains("^")) {
                        String[] result = uiInput.value.split("\\^");

                        if (result.length == 3) {
                            longitude = result[1];
                            latitude = result[2];

                        }
                    } else {
                        ToastUtil.showLong(mContext, "地址返回的格式错误");
                    }
                }
            } else if (bundle.containsKey("curGridInfo")) {
                this.curGridInfo = (CommonListItemBean) bundle
                        .getSerializable("curGridInfo");

                // Starts from the fix that onLocationChanged stored in Constants.curLocation.
                // address stays empty in this mode, so onCreateView sets no start point and
                // activate requests live location instead.
                longitude = String
                        .valueOf(Constants.curLocation.getLongitude());
                latitude = String.valueOf(Constants.curLocation.getLatitude());

                this.menuModule = (SinopecMenuModule) bundle
                        .getSerializable("entry");

                // If several pages have the code "submit", the last one found wins.
                for (SinopecMenuPage menuPage : menuModule.menuPages) {
                    if ("submit".equalsIgnoreCase(menuPage.code)) {
                        this.submitPageID = menuPage.id;
                        this.submitEType = menuPage.etype;
                    }
                }
            }
        }

        // Display size in pixels, later halved to find the pixel where the marker is pinned.
        WindowManager wm = (WindowManager) mContext
                .getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        width = dm.widthPixels;
        height = dm.heightPixels;

        // Registered here and unregistered in onDestroy, so search results reach the fragment for
        // its whole lifetime, even while its view is destroyed.
        mBroadcastReceiver = new MyBroadcastReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(MyBroadcastReceiver.TAG);
        getActivity().registerReceiver(mBroadcastReceiver, filter);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.poikeywordsearch_activity,
                container, false);
        mapView = (MapView) view.findViewById(R.id.map);
        // MapView has to receive the fragment's lifecycle calls: onCreate here, then onResume,
        // onPause, onSaveInstanceState and onDestroy in the overrides below.
        mapView.onCreate(savedInstanceState);

        init(view);
        // A start point is built only when the form value supplied both coordinates and a title;
        // Double.valueOf throws on coordinate text that is not a number.
        if (!TextUtils.isEmpty(latitude) && !TextUtils.isEmpty(longitude)
                && !TextUtils.isEmpty(address)) {
            currentPoint = new LatLng(Double.valueOf(latitude),
                    Double.valueOf(longitude));
            curPoint = new LatLng(Double.valueOf(latitude),
                    Double.valueOf(longitude));
        }
        if (currentPoint != null) {
            locate(currentPoint);
        }

        return view;
    }

    private void init(View view) {
        // Guarded so that the listeners and the location layer are set up only once per map.
        if (aMap == null) {
            aMap = mapView.getMap();
            setUpMap(view);
        }

    }

    /**
     * 初始化地图按钮、监听和定位
     */
    private void setUpMap(View view) {
        btn_add = (FilterImageView) view.findViewById(R.id.btn_add);
        btn_reduce = (FilterImageView) view.findViewById(R.id.btn_reduce);
        btn_locate = (FilterImageView) view.findViewById(R.id.btn_locate);
        btn_add.setOnClickListener(this);
        btn_reduce.setOnClickListener(this);
        btn_locate.setOnClickListener(this);
        btn_reduce.setOnClickListener(this);

        searchText = (AutoCompleteTextView) view.findViewById(R.id.et_dest);
        searchText.setOnClickListener(this);

        aMap.setOnMarkerClickListener(this);// 添加点击marker监听事件
        aMap.setInfoWindowAdapter(this);// 添加显示infowindow监听事件

        aMap.setOnCameraChangeListener(this);
        aMap.setOnMapTouchListener(this);
        geocoderSearch = new GeocodeSearch(mContext);
        geocoderSearch.setOnGeocodeSearchListener(this);
        // The initial zoom matches the zoomGrade default of 14, so the first button press steps to
        // 13 or 15.
        aMap.moveCamera(CameraUpdateFactory.zoomTo(zoomGrade));

        UiSettings mUiSettings = aMap.getUiSettings();
        mUiSettings.setZoomControlsEnabled(false);
        mUiSettings.setScaleControlsEnabled(true);// 比例尺

        localtion();
    }

    private void localtion() {
        MyLocationStyle myLocationStyle = new MyLocationStyle();// 初始化定位蓝点样式类
        myLocationStyle.myLocationIcon(BitmapDescriptorFactory
                .fromResource(R.drawable.fd_blue_point));// 设置小蓝点的图标
        myLocationStyle.strokeColor(Color.BLACK);// 设置圆形的边框颜色
        myLocationStyle.radiusFillColor(Color.argb(100, 0, 0, 180));// 设置圆形的填充颜色
        myLocationStyle.strokeWidth(0.1f);// 设置圆形的边框粗细
        aMap.setMyLocationStyle(myLocationStyle);

        // Only a starting angle; every location fix replaces it with the camera bearing.
        aMap.setMyLocationRotateAngle(180);

        aMap.setLocationSource(this);// 设置定位监听
        aMap.getUiSettings().setMyLocationButtonEnabled(false);// 设置默认定位按钮是否显示
        // Enabling the location layer makes the map call activate, and activate decides whether
        // location updates start.
        aMap.setMyLocationType(AMap.LOCATION_TYPE_LOCATE);
        aMap.setMyLocationEnabled(true);// 设置为true表示显示定位层并可触发定位，false表示隐藏定位层并不可触发定位，默认是false
    }

    @Override
    public void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Tied to onDestroyView because the MapView belongs to the view hierarchy inflated in
        // onCreateView.
        mapView.onDestroy();
    }

    private void showProgressDialog() {

        overlayProgress = AlertUtils.showDialog(mContext,
                getString(R.string.info_loading), null, false);

    }

    private void dissmissProgressDialog() {
        // Does nothing when no dialog was ever shown.
        if (overlayProgress != null) {
            overlayProgress.dismiss();
        }

    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        marker.showInfoWindow();
        // Returning false leaves the map's default marker-click handling in place as well as
        // showing the window.
        return false;
    }

    @Override
    public View getInfoContents(Marker marker) {
        return null;
    }

    // 针对marker创建自定义样式的信息窗口。
    @Override
    public View getInfoWindow(Marker marker) {
        // A fresh view is inflated on every call, and its title and snippet are copied from the
        // marker being shown.
        View view = getActivity().getLayoutInflater().inflate(
                R.layout.poikeywordsearch_uri, null);
        TextView title = (TextView) view.findViewById(R.id.title);
        TextView snippet = (TextView) view.findViewById(R.id.snippet);
        if (marker != null) {
            title.setText(marker.getTitle());
            snippet.setText(marker.getSnippet());
        }
        // The button starts navigation to the same marker this window belongs to.
        ImageButton button = (ImageButton) view
                .findViewById(R.id.start_amap_app);
        // 调起高德地图导航。
        button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startAMapNavi(marker);
            }
        });

        return view;
    }

    public void startAMapNavi(Marker marker) {
        // 构造导航参数
        NaviPara naviPara = new NaviPara();
        // 设置终点位置
        naviPara.setTargetPoint(marker.getPosition());
        // 设置导航策略，这里是避免拥堵
        naviPara.setNaviStyle(NaviPara.DRIVING_AVOID_CONGESTION);

        // 调起高德地图导航
        try {
            AMapUtils.openAMapNavi(naviPara, mContext);

        } catch (com.amap.api.maps.AMapException e) {

            // 如果没安装会进入异常，调起下载页面
            AMapUtils.getLatestAMapApp(mContext);

        }

    }

    // 判断高德地图APP是否已经安装
    public boolean getAppIn() {
        // The package lookup throws when the package is absent, and that case maps to false.
        boolean i;
        PackageInfo packageInfo;
        try {
            packageInfo = mContext.getPackageManager().getPackageInfo(
                    "com.autonavi.minimap", 0);

        } catch (NameNotFoundException e) {
            packageInfo = null;
            e.printStackTrace();
        }
        if (packageInfo == null) {
            i = false;
        } else {
            i = true;
        }
        return i;
    }

    // 获取应用程序名称
    public String getApplicationName() {
        // Reads this app's own label through the application context's package manager.
        PackageManager packageManager = null;
        ApplicationInfo applicationInfo = null;
        try {
            packageManager = mContext.getApplicationContext()
                    .getPackageManager();
            applicationInfo = packageManager.getApplicationInfo(mContext
                    .getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {

        }
        return (String) packageManager
                .getApplicationLabel(applicationInfo);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Location is stopped through the shared helper before leaving the screen.
            case R.id.bt_left:
                // 停止定位
                AMapUtil.stopLocation();
                backPrecious();
                break;
            case R.id.tv_right:
                // Form mode needs a marker, otherwise nothing happens. The title goes into the
                // detail screen's text view, and title^longitude^latitude goes into its static
                // current input, which is the same format that onCreate parses.
                if (uiInput != null) {
                    if (marker != null) {
                        ConvenientServiceDetailFragment.currenTextViewAddress
                                .setText(marker.getTitle());
                        String title = "";
                        if (curPoint != null) {
                            title = marker.getTitle() + "^" + curPoint.longitude + "^" + curPoint.latitude;
                        }
                        if (!TextUtils.isEmpty(title)) {
                            ConvenientServiceDetailFragment.currentUIInput.value = title;
                            ConvenientServiceDetailFragment.currentUIInput.tag.value = title;
                            ConvenientServiceDetailFragment.currentUIInput.tag.title = marker.getTitle();
                            ConvenientServiceDetailFragment.currentUIInput.title = marker.getTitle();
                            backPrecious();
                        } else {
                            // curPoint is still unknown, so the camera recentres and the user is
                            // asked to pick again.
                            locate(currentPoint);
                            ToastUtil.showLong(mContext, "选取位置失败，请重新选择");
                        }
                    }
                } else if (curGridInfo != null) {
                    // Grid mode submits the record id together with curPoint's longitude, latitude
                    // and the marker title; without a marker nothing happens.
                    if (marker != null) {
                        if (curPoint != null) {
                            submitData(curGridInfo.id, String.valueOf(curPoint.longitude), String
                                    .valueOf(curPoint.latitude), marker
                                    .getTitle());
                        } else {
                            ToastUtil.showLong(getActivity(), "获取地理位置失败");
                        }
                    }

                }
                break;
            case R.id.et_dest:

                // Opens the search screen in the tab host; its result returns through poiItem and
                // MyBroadcastReceiver.
                ConvenientServiceMapSearchFragment clientFragment=new ConvenientServiceMapSearchFragment();
                ((ActivityInTab) mContext).startNewActivity2(
                        clientFragment, getActivity());
                break;
            case R.id.btn_add:
                // Each press moves one level, and zoomMap clamps the result.
                zoomGrade = zoomGrade + 1;
                zoomMap();
                break;
            case R.id.btn_reduce:
                zoomGrade = zoomGrade - 1;
                zoomMap();
                break;
            case R.id.btn_locate:
                // Recentres on the last fix or geocoded point; does nothing before one is known.
                locate(currentPoint);

                break;
        }

    }

    /**
     * @param gpsPoint 目标点
     * @Title: locate
     * @Description: 定位地点
     */
    private void locate(LatLng gpsPoint) {

        // Only pans and leaves the zoom unchanged. When the animation ends, onCameraChangeFinish
        // can fire and re-geocode the marker position.
        if (gpsPoint != null) {
            aMap.animateCamera(CameraUpdateFactory.changeLatLng(gpsPoint));
        }
    }

    private void zoomMap() {
        // For example, zoomGrade 20 plus one gives 21, which is clamped back to 20; 4 minus one
        // becomes 3, which is raised back to 4.
        if (zoomGrade <= 4) {
            zoomGrade = 4;
        }

        if (zoomGrade >= 20) {
            zoomGrade = 20;
        }
        aMap.moveCamera(CameraUpdateFactory.zoomTo(zoomGrade));

    }

    @Override
    public void onGeocodeSearched(GeocodeResult result, int rCode) {
        // Closes the dialog that getLatlon opened before looking at the result.
        dissmissProgressDialog();
        // Both 0 and 1000 count as success. 27 and 32 map to the network and key error strings,
        // and any other code is shown raw after the generic error text.
        if (rCode == 0 || rCode == 1000) {
            if (result != null && result.getGeocodeAddressList() != null
                    && result.getGeocodeAddressList().size() > 0) {
                // Only the first match is used.
                GeocodeAddress address = result.getGeocodeAddressList().get(0);
                currentPoint = new LatLng(address.getLatLonPoint().getLatitude(),
                        address.getLatLonPoint().getLongitude());
                locate(currentPoint);
                if (marker != null) {
                    // The outer field is qualified because the local GeocodeAddress named address
                    // shadows it, so the marker gets the stored address text rather than a name
                    // from the result.
                    marker.setTitle(ConvenientServiceMapFragment.this.address);
                    marker.showInfoWindow();// 显示信息框
                }

            } else {
                ToastUtil.showLong(mContext, R.string.no_result);
            }
        } else if (rCode == 27) {
            ToastUtil.showLong(mContext, R.string.error_network);
        } else if (rCode == 32) {
            ToastUtil.showLong(mContext, R.string.error_key);
        } else {
            ToastUtil.showLong(mContext, getString(R.string.error_other)
                    + rCode);
        }
    }

    @Override
    public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
        // Uses the same result codes as forward geocoding, but no progress dialog is involved.
        if (rCode == 0 || rCode == 1000) {
            if (result != null && result.getRegeocodeAddress() != null
                    && result.getRegeocodeAddress().getFormatAddress() != null) {
                String addressName = result.getRegeocodeAddress()
                        .getFormatAddress();

                // The formatted address becomes the marker title, which the confirm button later
                // reads.
                if (marker != null) {
                    marker.setTitle(addressName);
                    marker.showInfoWindow();// 显示信息框
                }

            } else {
                ToastUtil.showLong(mContext, R.string.no_result);
            }
        } else if (rCode == 27) {
            ToastUtil.showLong(mContext, R.string.error_network);
        } else if (rCode == 32) {
            ToastUtil.showLong(mContext, R.string.error_key);
        } else {
            ToastUtil.showLong(mContext, getString(R.string.error_other)
                    + rCode);
        }
    }

    /**
     * 移动地图监听事件
     */
    @Override
    public void onCameraChange(CameraPosition cameraPosition) {

    }

    /**
     * 移动地图结束监听事件
     */
    @Override
    public void onCameraChangeFinish(CameraPosition cameraPosition) {
        // The marker is pinned to a screen pixel, so after a pan its position is the map point
        // under that pixel. That point becomes curPoint and is reverse-geocoded. Before the marker
        // exists, camera moves change nothing.
        if (marker != null) {
            curPoint = marker.getPosition();
            LatLonPoint point = new LatLonPoint(curPoint.latitude, curPoint.longitude);
            getAddress(point);
        }

    }

    /**
     * 手势移动地图监听事件
     */
    @Override
    public void onTouch(MotionEvent event) {

    }

    /**
     * 逆地理编码地址查询
     *
     * @param latLonPoint
     */
    public void getAddress(LatLonPoint latLonPoint) {
        // The reply arrives asynchronously in onRegeocodeSearched, which writes the address into
        // the marker title.
        RegeocodeQuery query = new RegeocodeQuery(latLonPoint, 50,
                GeocodeSearch.AMAP);// 第一个参数表示一个Latlng，第二参数表示范围多少米，第三个参数表示是火系坐标系还是GPS原生坐标系
        geocoderSearch.getFromLocationAsyn(query);// 设置异步逆地理编码请求

    }

    /**
     * 地址查询经纬度
     */
    public void getLatlon(String name) {
        // The dialog shown here is closed in onGeocodeSearched, whatever the result code.
        showProgressDialog();
        GeocodeQuery query = new GeocodeQuery(name, "");// 第一个参数表示地址，第二个参数表示查询城市，中文或者中文全拼，citycode、adcode，

        geocoderSearch.getFromLocationNameAsyn(query);// 设置异步地理编码请求
    }

    /**
     * 激活定位
     */

    @Override
    public void activate(OnLocationChangedListener listener) {
        // With a prefilled address, the marker is created at once with that title and no location
        // updates start, so mListener stays null and no fixes arrive.
        if (!TextUtils.isEmpty(address)) {
            if (marker == null) {
                marker = aMap.addMarker(new MarkerOptions().snippet("滑动地图改变位置")
                        .icon(BitmapDescriptorFactory
                                .defaultMarker(240))
                        .draggable(true));
                marker.setTitle(address);
                // Pins the marker horizontally centred and vertically at half of the height minus
                // 50dp. For example, width 1080 and height 1920 with 50dp as 150px gives pixel
                // (540, 885).
                marker.setPositionByPixels(width / 2,
                        (height - TextUtils.Dp2Px(mContext, 50)) / 2);
                marker.showInfoWindow();// 显示信息框
            }

        } else {
            mListener = listener;
            // Requests network-based updates every 2000 ms or 10 metres; they are requested only
            // once, until deactivate clears the manager.
            if (aMapLocationManager == null) {
                aMapLocationManager = LocationManagerProxy
                        .getInstance(getActivity());
                aMapLocationManager.requestLocationData(
                        LocationProviderProxy.AMapNetwork, 2000, 10, this);
            }
        }
    }

    @Override
    public void deactivate() {
        // Clearing the listener first makes any late fix a no-op in onLocationChanged.
        mListener = null;
        if (aMapLocationManager != null) {
            aMapLocationManager.removeUpdates(this);
            aMapLocationManager.destory();
        }
        aMapLocationManager = null;
    }

    /**
     * The plain Android location callbacks are left empty; fixes are handled in the AMapLocation
     * overload below.
     */
    @Override
    public void onLocationChanged(Location location) {

    }

    @Override
    public void onProviderDisabled(String provider) {

    }

    @Override
    public void onProviderEnabled(String provider) {

    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {

    }

    @Override
    public void onLocationChanged(AMapLocation aLocation) {
        if (mListener != null && aLocation != null) {
            // Stored globally; the grid-record branch of onCreate reads it as its starting point.
            Constants.curLocation = aLocation;
            mListener.onLocationChanged(aLocation);// 显示系统小蓝点
            // currentPoint follows every fix, but only the first fix seeds curPoint, so later
            // fixes do not override a position the user chose.
            currentPoint = new LatLng(aLocation.getLatitude(),
                    aLocation.getLongitude());
            if (curPoint == null) {
                curPoint = new LatLng(aLocation.getLatitude(),
                        aLocation.getLongitude());
            }
            // Keeps the location icon's rotation in step with the map's bearing.
            float rotate = aMap.getCameraPosition().bearing;
            aMap.setMyLocationRotateAngle(rotate);
            // Creates the marker on the first fix, pinned at the same pixel as in activate; it has
            // no title until the first reverse geocode completes.
            if (marker == null) {
                marker = aMap.addMarker(new MarkerOptions().snippet("滑动地图改变位置")
                        .icon(BitmapDescriptorFactory
                                .defaultMarker(240))
                        .draggable(true));

                marker.setPositionByPixels(width / 2,
                        (height - TextUtils.Dp2Px(mContext, 50)) / 2);
                marker.showInfoWindow();// 显示信息框
            }

        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

    }

    /**
     * 广播变量
     */
    MyBroadcastReceiver mBroadcastReceiver;

    /**
     * Declared as an inner class, so it reads and changes the fragment's fields directly.
     */
    public class MyBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {

            // Moves the selection to poiItem and titles the marker with the item's name. If the
            // camera move then ends, onCameraChangeFinish replaces curPoint with the marker
            // position and the title with the reverse-geocoded address.
            if (intent.getAction().equalsIgnoreCase(MyBroadcastReceiver.TAG)) {
                Bundle bundle = intent.getExtras();
                if (ConvenientServiceMapFragment.poiItem != null) {
                    curPoint = new LatLng(ConvenientServiceMapFragment.poiItem.getLatLonPoint().getLatitude(),
                            ConvenientServiceMapFragment.poiItem.getLatLonPoint().getLongitude());
                    locate(curPoint);
                    if (marker != null) {
                        marker.setTitle(ConvenientServiceMapFragment.poiItem.getTitle());
                        marker.showInfoWindow();
                    }
                }
            }
        }

        /**
         * Action string that the receiver is registered for in onCreate and that the incoming
         * intent must carry.
         */
        public final static String TAG = "MapBroadcastReceiver";
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Paired with the registration in onCreate.
        if (this.mBroadcastReceiver != null) {
            getActivity().unregisterReceiver(mBroadcastReceiver);
        }
    }

    /**
     * 网络回调接口以及提交方法
     */

    private void submitData(String id, String x, String y, String address) {
        // The dialog is shown before the network check, so the offline branch must dismiss it
        // itself.
        overlayProgress1 = AlertUtils.showDialog(getActivity(),
                getString(R.string.info_loading), null);

        int status = MobileApplication.getNetworkState(getActivity());

        if (status == MobileApplication.NETWORN_NONE) {
            if (overlayProgress1 != null) {
                overlayProgress1.dismissAllowingStateLoss();
            }
            ToastUtil.showShort(getActivity(), "请检查网络连接");
        } else {
            // 网络有连接
            JSONObject jsonObj = new JSONObject();
            try {
                // The payload is a list of key/value objects: key1 holds the record id, key2 the
                // longitude, key3 the latitude and key4 the address title. The list is serialised
                // and encrypted with submitEType.
                JSONArray jsonArray = new JSONArray();

                JSONObject mapEntry1 = new JSONObject();
                mapEntry1.put("key", "key1");
                mapEntry1.put("value", id);

                JSONObject mapEntry2 = new JSONObject();
                mapEntry2.put("key", "key2");
                mapEntry2.put("value", x);

                JSONObject mapEntry3 = new JSONObject();
                mapEntry3.put("key", "key3");
                mapEntry3.put("value", y);

                JSONObject mapEntry4 = new JSONObject();
                mapEntry4.put("key", "key4");
                mapEntry4.put("value", address);

                jsonArray.put(mapEntry1);
                jsonArray.put(mapEntry2);
                jsonArray.put(mapEntry3);
                jsonArray.put(mapEntry4);
                jsonObj.put("edata", AESUtils.encryptionType(jsonArray.toString(),
                        this.submitEType, Boolean.valueOf(true)));
                // pageid comes from the submit page found in onCreate.
                jsonObj.put("pageid", this.submitPageID);
                jsonObj.put("appid", "zb.s20151026132644538");
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            Constants.isStoreCookie = true;
            // The reply arrives in onSuccess or onException under ConnectionID.SUBMIT_DATA.
            MobileApplication.getInstance().request(
                    ConnectionID.SUBMIT_DATA, this, jsonObj,
                    null);
        }
    }

    @Override
    public void onSuccess(int callbackId, Object callbackMsg) {
        // A request id that sendRequest does not map gives null.
        if (callbackMsg == null) {
            onException(callbackId, null);
            return;
        }
        // Every path below starts with the submit dialog closed.
        if (overlayProgress1 != null) {
            overlayProgress1.dismissAllowingStateLoss();
        }
        switch (callbackId) {
            case ConnectionID.SUBMIT_DATA:
                // 二次解析网络结果
                if (callbackMsg != null && !callbackMsg.equals("")) {
                    // Replies that fail the JSON check or equal the no-information text are
                    // rejected before decryption.
                    if (JsonUtil.isBadJson(callbackMsg.toString())
                            || "暂无信息".equalsIgnoreCase(callbackMsg.toString())) {
                        ToastUtil.showLong(mContext, "数据格式返回不正确");
                    } else {
                        // The same helper called with false decrypts, using the same page type as
                        // the request.
                        String decryptStr = AESUtils.encryptionType(
                                callbackMsg.toString(), this.submitEType,
                                false);

                        SinopecApproveDetailEntry entry = DataParseJsonUtil
                                .getConvenientServiceDetailFromJson(decryptStr
                                        .toString());
                        if (entry != null) {
                            // 网点更新
                            if (entry.result != null && entry.result.equalsIgnoreCase("0")) {
                                if (entry.message != null && !"".equals(entry.message)) {
                                    Toast.makeText(mContext, entry.message,
                                            Toast.LENGTH_SHORT).show();
                                } else {

                                    Toast.makeText(mContext, "提交失败",
                                            Toast.LENGTH_SHORT).show();
                                }

                            } else {
                                Toast.makeText(mContext, "提交成功",
                                        Toast.LENGTH_SHORT).show();
                                //同步更新网点数据
                                GridInfoFragment.curGridInfo.latitude = String.valueOf(curPoint.latitude);
                                GridInfoFragment.curGridInfo.longitude = String.valueOf(curPoint.longitude);
                                GridInfoFragment.curGridInfo.title = marker.getTitle();
                                Intent intent = new Intent();
                                intent.setAction("GridInfoListRefreshBroadcastReceiver");
                                getActivity().sendBroadcast(intent);
                                backPrecious();
                            }

                        }

                    }

                }
                break;

        }
    }

    @Override
    public void onException(int callbackId, Throwable callbackMsg) {
        if (overlayProgress1 != null) {
            overlayProgress1.dismissAllowingStateLoss();
        }
        ToastUtil.showShort(getActivity(), "提交失败");
    }

    @Override
    public boolean isValidate() {
        return true;
    }
}
