/*
 * Geocodes the typed address with the AMap GeocodeSearch service and keeps the returned
 * GeocodeAddress objects in a list that runs parallel to the adapter's display strings. The
 * results arrive asynchronously in onGeocodeSearched, which dismisses the progress dialog and
 * fills both lists again from scratch. A tap uses the same position in both lists, and hands the
 * choice back through a static field on the map fragment. That field must be set before the
 * broadcast, so the map's receiver reads the new point.
 */
package cn.galnevan.mobile.crm.clientmanager;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.galnevan.mobile.crm.common.control.BaseFragment;
import cn.galnevan.mobile.crm.utils.AlertUtils;
import cn.galnevan.mobile.crm.utils.ToastUtil;
import cn.galnevan.mobile.crm.view.ProgressHUD;

import com.amap.api.services.core.PoiItem;
import com.amap.api.services.geocoder.GeocodeAddress;
import com.amap.api.services.geocoder.GeocodeQuery;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.GeocodeSearch.OnGeocodeSearchListener;
import com.amap.api.services.geocoder.RegeocodeResult;

import java.util.ArrayList;
import java.util.List;

import zb.s20151026132644538.R;

/**
 * 地图选址的搜索页（由 ConvenientServiceMapFragment 的搜索框打开）：按输入的地址做地理编码，
 * 列出找到的地点；点选一个后放入 ConvenientServiceMapFragment.poiItem，
 * 发出 "MapBroadcastReceiver" 广播让地图定位到该点，然后返回地图。
 */
public class ConvenientServiceMapSearchFragment extends BaseFragment implements
        OnGeocodeSearchListener, AdapterView.OnItemClickListener {

    private AutoCompleteClearEditText et_dest;
    private ListView lv_search_map;
    private ArrayAdapter<String> adapter;
    /**
     * Kept in the same order as the adapter rows, so a clicked position picks the matching
     * address.
     */
    private final List<GeocodeAddress> addresses = new ArrayList<GeocodeAddress>();

    private GeocodeSearch geocoderSearch;
    private ProgressHUD overlayProgress;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_map_search, container, false);

        // The title bar belongs to the host activity, so it is looked up there rather than in this
        // fragment's view.
        TextView tv_title = (TextView) getActivity().findViewById(R.id.tv_title);
        tv_title.setText("搜索地址");

        et_dest = (AutoCompleteClearEditText) view.findViewById(R.id.et_dest);
        et_dest.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Search on the keyboard and the search button both call search; other editor
                // actions are left to the default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    search();
                    return true;
                }
                return false;
            }
        });
        RelativeLayout search_btn_layout = (RelativeLayout) view.findViewById(R.id.search_btn_layout);
        search_btn_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                search();
            }
        });

        lv_search_map = (ListView) view.findViewById(R.id.lv_search_map);
        adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1,
                new ArrayList<String>());
        lv_search_map.setAdapter(adapter);
        lv_search_map.setOnItemClickListener(this);

        geocoderSearch = new GeocodeSearch(getActivity());
        geocoderSearch.setOnGeocodeSearchListener(this);
        return view;
    }

    private void search() {
        String name = et_dest.getText().toString().trim();
        // Whitespace-only input counts as empty and sends no query.
        if (name.length() == 0) {
            ToastUtil.showShort(getActivity(), "请输入搜索条件");
            return;
        }
        // The dialog is dismissed in onGeocodeSearched, whatever the result code.
        overlayProgress = AlertUtils.showDialog(getActivity(),
                getString(R.string.info_loading), null, false);
        // 城市为空表示不限城市，与地图页的地址定位相同
        geocoderSearch.getFromLocationNameAsyn(new GeocodeQuery(name, ""));
    }

    @Override
    public void onGeocodeSearched(GeocodeResult result, int rCode) {
        // The dialog is dismissed before the detach check, so it never stays up after the fragment
        // is gone.
        if (overlayProgress != null) {
            overlayProgress.dismiss();
        }
        if (getActivity() == null) {
            return;
        }
        // The old results are cleared on every reply, including errors, so the list never shows
        // stale addresses.
        addresses.clear();
        adapter.clear();
        // Both 0 and 1000 are treated as success; only a non-empty address list fills the rows,
        // and an empty one shows no_result.
        if (rCode == 0 || rCode == 1000) {
            if (result != null && result.getGeocodeAddressList() != null
                    && result.getGeocodeAddressList().size() > 0) {
                for (GeocodeAddress address : result.getGeocodeAddressList()) {
                    addresses.add(address);
                    adapter.add(address.getFormatAddress());
                }
            } else {
                ToastUtil.showLong(getActivity(), R.string.no_result);
            }
        } else if (rCode == 27) {
            ToastUtil.showLong(getActivity(), R.string.error_network);
        } else {
            ToastUtil.showLong(getActivity(), getString(R.string.error_other) + rCode);
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // A position outside the current results cannot occur here, because the rows and the
        // addresses are refilled together.
        GeocodeAddress address = addresses.get(position);
        // Only the coordinates and the formatted address carry over into the PoiItem.
        ConvenientServiceMapFragment.poiItem = new PoiItem(address.getLatLonPoint(),
                address.getFormatAddress());
        // The point is stored before broadcasting, so the map's receiver finds it when it handles
        // the intent.
        getActivity().sendBroadcast(new Intent(ConvenientServiceMapFragment.MyBroadcastReceiver.TAG));
        backPrecious();
    }
}
