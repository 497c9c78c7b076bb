/*
 * Shows a paged, tabbed view of one menu module's record, where each tab is a list, list-step or
 * detail fragment chosen by the tab's pageType. onCreate reads the arguments and finds the "tab"
 * page's id and encryption type. onCreateView then fires one encrypted request for the tab set,
 * and onSuccess builds the ViewPager adapter from the answer, falling back to a single detail page
 * when no tabs come back. Page changes, the add button and two registered broadcast receivers talk
 * to the child fragments through intent actions. Those fragments share the static currentTab,
 * submitMap and requiredMap, which onDestroyView resets.
 */
package cn.galnevan.mobile.crm.clientmanager;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.galnevan.mobile.crm.common.control.BaseActivity;
import cn.galnevan.mobile.crm.common.control.BaseFragment;
import cn.galnevan.mobile.crm.common.model.ApproveViewTag;
import cn.galnevan.mobile.crm.common.model.SinopecMenuModule;
import cn.galnevan.mobile.crm.common.model.SinopecMenuPage;
import cn.galnevan.mobile.crm.constants.Constants;
import cn.galnevan.mobile.crm.trunk.ActivityInTab;
import cn.galnevan.mobile.crm.utils.AESUtils;
import cn.galnevan.mobile.crm.utils.AlertUtils;
import cn.galnevan.mobile.crm.utils.ConnectionID;
import cn.galnevan.mobile.crm.utils.DataParseJsonUtil;
import cn.galnevan.mobile.crm.utils.NetworkCallback;
import cn.galnevan.mobile.crm.utils.TextUtils;
import cn.galnevan.mobile.crm.utils.ToastUtil;
import cn.galnevan.mobile.crm.utils.UserInfoSpUtils;
import cn.lanvanix.deeper.moblie.MobileApplication;

import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.FinalBitmap;

import org.json.JSONArray;
import org.json.JSONObject;

import zb.s20151026132644538.R;

/**
 * Besides its own lifecycle, the fragment serves as the network callback for the tab request and
 * as the click listener for the host activity's add icon and right-hand text button.
 */
public class ConvenientServiceFragment extends BaseFragment implements
        MyListView.OnRefreshListener, View.OnClickListener, NetworkCallback {
    private Context context;
    private SmartTabLayout mTabLayout;
    private FragmentPagerItemAdapter adapter;
    private TextView tv_right;
    private ViewPager viewPager;
    /**
     * Static so child fragments can read the selected tab without a reference to this fragment;
     * onDestroyView replaces it with an empty CommonTab rather than null.
     */
    public static CommonTab currentTab = new CommonTab();
    private ImageView iv_add;
    /**
     * Static, shared with other classes and emptied in onDestroyView, so its contents live only as
     * long as this fragment's view.
     */
    public static Map<String, Map<String, Map<String, ApproveViewTag>>> submitMap = new HashMap<String, Map<String, Map<String, ApproveViewTag>>>();
    public static Map<String, Map<String, Map<String, ApproveViewTag>>> requiredMap = new HashMap<String, Map<String, Map<String, ApproveViewTag>>>();
    private DialogFragment overlayProgress;
    private List<CommonTab> tabs;
    private SinopecMenuModule menuModule;

    @SuppressLint("NewApi")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Views are looked up on the host activity, not on this fragment's layout, so the
        // activity's title bar must already contain tv_right, iv_add and tv_title.
        super.onCreate(savedInstanceState);
        FinalBitmap.create(getActivity());
        Bundle bundle = getArguments();
        if (bundle != null) {
            menuModule = (SinopecMenuModule) bundle.getSerializable("entry");
            tv_right = (TextView) getActivity().findViewById(R.id.tv_right);
            iv_add = (ImageView) getActivity().findViewById(R.id.iv_add);
            detailType = bundle.getString("detailType");
            // pID and detailType are normalised to "" so the equalsIgnoreCase calls in
            // getConvenientServiceTabTask cannot start from a null receiver.
            detailType = TextUtils.isEmpty(detailType) ? "" : detailType;
            pID = bundle.getString("pID");
            pID = TextUtils.isEmpty(pID) ? "" : pID;
            tabID = bundle.getString("tabID");
            title = bundle.getString("title");
            parentID = bundle.getString("parentID");
            ID = bundle.getString("ID");
            tv_right.setText("提交");
            tv_right.setOnClickListener(this);
            iv_add.setOnClickListener(this);
            // menuModule is dereferenced here and on the next lines, so any bundle that is present
            // must carry a non-null "entry".
            initPathParams(menuModule);
            TextView tv_title = (TextView) getActivity().findViewById(R.id.tv_title);
            tv_title.setText(TextUtils.isEmpty(menuModule.caption) ? "客户服务" : menuModule.caption);
        }
        // Both receivers are registered even when there are no arguments, and they stay registered
        // until onDestroy unregisters them on the activity.
        listRefreshReceiver = new ListRefreshReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("ListRefreshBroadcastReceiver");
        getActivity().registerReceiver(listRefreshReceiver, intentFilter);
        finishReceiver = new FinishSelfReceiver();
        IntentFilter intentFilter2 = new IntentFilter();
        intentFilter2.addAction("FinishSelfBroadcastReceiver");
        getActivity().registerReceiver(finishReceiver, intentFilter2);
    }

    /**
     * Scans every menu page, so when several pages have code "tab" the last one wins; with none,
     * tabPageID and tabEType keep their "" defaults and are sent that way.
     */
    private void initPathParams(SinopecMenuModule item) {
        for (SinopecMenuPage mp : item.menuPages) {
            if ("tab".equalsIgnoreCase(mp.code)) {
                tabPageID = mp.id;
                tabEType = mp.etype;
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_convenient_service,
                container, false);
        setupView(v);
        return v;
    }

    private void setupView(View v) {
        context = getActivity();
        viewPager = (ViewPager) v.findViewById(R.id.pager);
        // Keeping three off-screen pages alive on each side keeps the child fragments and their
        // static form state from being torn down while swiping.
        viewPager.setOffscreenPageLimit(3);
        mTabLayout = (SmartTabLayout) v.findViewById(R.id.smartTabLayout);

        mTabLayout.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateTitleBarRightBtn(position);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // The tab request starts as soon as the view exists; the pager stays empty until onSuccess
        // installs an adapter.
        initData();
    }

    /**
     * Runs only on page selection, so the buttons keep whatever visibility they had until the user
     * first changes page.
     */
    private void updateTitleBarRightBtn(int position) {
        // Ignores the call until onSuccess has stored tabs and an adapter built from the same
        // list, so position is always a valid index into tabs.
        if (adapter == null || tabs == null || tabs.size() != adapter.getCount()) return;
        currentTab = tabs.get(position);
        iv_add.setVisibility(View.GONE);
        tv_right.setVisibility(View.GONE);
        // Only a "listaddtop" page shows the add icon and only a "detailedit" page shows the
        // submit text; every other pageType hides both.
        if ("listaddtop".equals(tabs.get(position).pageType)) {
            iv_add.setVisibility(View.VISIBLE);
        } else if ("detailedit".equals(tabs.get(position).pageType)) {
            tv_right.setVisibility(View.VISIBLE);
        }
        curTabID = currentTab.tabid;
        // Child fragments pick up the newly selected tab from this broadcast.
        sendBroadcastReceiver(currentTab);
    }

    private void sendBroadcastReceiver(CommonTab currentTab) {
        Intent intent = new Intent();
        intent.setAction("BtnOnclickBroadcastReceiver");
        intent.putExtra("currentTab", currentTab);
        if (getActivity() != null)
            getActivity().sendBroadcast(intent);
    }

    /**
     * Chooses the fragment class from pageType prefixes, for example "detailedit" gives the detail
     * fragment, "liststep" the step list, "listaddtop" the plain list, and an unknown type such as
     * "chart" also falls back to the plain list but without parentID.
     */
    private void initTabLayout(List<CommonTab> result) {
        FragmentPagerItems.Creator creator = FragmentPagerItems.with(context);
        Class<? extends Fragment> f;

        for (CommonTab tab : result) {
            Bundle bundle = new Bundle();
            f = ConvenientServiceListFragment.class;
            if (tab.pageType.startsWith("detail")) {
                f = ConvenientServiceDetailFragment.class;
                bundle.putString("parentID", parentID);
                // This empty title is overwritten further down by the module caption, because both
                // write the same key.
                bundle.putString("title", "");
            } else if (tab.pageType.startsWith("list")) {
                if (tab.pageType.equalsIgnoreCase("liststep")) {
                    f = ConvenientServiceListStepFragment.class;
                    bundle.putString("parentID", parentID);
                } else {
                    f = ConvenientServiceListFragment.class;
                    bundle.putString("parentID", parentID);
                }
            }
            // Every page gets this fragment's tabID as its pID, which makes this fragment's tab
            // the parent of each child tab.
            bundle.putString("pID", tabID);
            bundle.putBoolean("isEdit", false);
            bundle.putString("ID", ID);
            bundle.putString("tabID", tab.tabid);
            bundle.putString("step", "0");
            bundle.putString("title", menuModule.caption);
            bundle.putSerializable("tab", tab);
            bundle.putSerializable("entry", menuModule);
            creator.add(tab.title, f, bundle);
        }
        // When the fragment is already detached, the pages are built but no adapter is installed
        // and tabs stays set, so updateTitleBarRightBtn keeps returning early.
        if (getActivity() != null) {
            adapter = new FragmentPagerItemAdapter(
                    getActivity().getSupportFragmentManager(), creator.create());
            viewPager.setAdapter(adapter);
            mTabLayout.setViewPager(viewPager);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    private void initData() {
        getConvenientServiceTabTask();
    }

    private String tabPageID = "";
    private String tabEType = "";
    private String curTabID = "";
    private String detailType = "";
    private String tabID = "";
    private String pID = "";
    private String ID = "";
    private String title = "";
    private String parentID = "";

    /**
     * The loading dialog is shown first, so every exit path, whether the no-network return,
     * onSuccess or onException, must dismiss it.
     */
    private void getConvenientServiceTabTask() {
        overlayProgress = AlertUtils.showDialog(getActivity(), getString(R.string.info_loading),
                null);
        int networkState = MobileApplication.getNetworkState(getActivity());
        // 0 means no network connection
        if (networkState == MobileApplication.NETWORN_NONE) {
            if (overlayProgress != null)
                overlayProgress.dismissAllowingStateLoss();
            ToastUtil.showShort(getActivity(), "请检查网络连接");
            return;
        }
        JSONObject jsonObj = new JSONObject();
        String tmpParentID;
        String tmpPID;
        // An ID equal to its own parentID, or a tabID equal to pID, is sent as "", for example
        // parentID "42" with ID "42" gives parentID "", while "41" and "42" send "41".
        if (parentID.equalsIgnoreCase(ID)) {
            tmpParentID = "";
        } else {
            tmpParentID = parentID;
        }
        if (pID.equalsIgnoreCase(tabID)) {
            tmpPID = "";
        } else {
            tmpPID = pID;
        }
        try {
            // Values are spliced into the JSON text without escaping, so a quote inside any of
            // them would change the payload's structure.
            String persion = "{\"parentID\":\"" + tmpParentID + "\", \"DetialType\":\"" + detailType + "\", \"ID\":\"" + ID + "\",\"pID\":\"" + tmpPID + "\",\"tabID\":\"" + tabID + "\"}";
            JSONArray array = new JSONArray();
            JSONObject obj = new JSONObject();
            obj.put("key", "key1");
            // The payload becomes a two-entry key/value array, key1 holding the URL-encoded record
            // parameters and key2 the current plate id, which is then encrypted as a whole with
            // the tab page's etype.
            obj.put("value", URLEncoder.encode(persion));
            JSONObject obj1 = new JSONObject();
            obj1.put("key", "key2");
            obj1.put("value", UserInfoSpUtils.getCurPlateId());
            array.put(obj);
            array.put(obj1);
            jsonObj.put("edata", AESUtils.encryptionType(array.toString(), tabEType, true));
            jsonObj.put("pageid", tabPageID);
            jsonObj.put("appid", "zb.s20151026132644538");
        } catch (Exception e) {
            e.printStackTrace();
        }
        Constants.isStoreCookie = true;
        // The answer arrives through onSuccess or onException of this fragment, keyed by
        // GET_CLIENTMANAGER_DETAILS_TAB.
        MobileApplication.getInstance().request(ConnectionID.GET_CLIENTMANAGER_DETAILS_TAB, this, jsonObj, null);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        ((BaseActivity) getActivity()).setNeedBackGesture(false);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        ((BaseActivity) getActivity()).setNeedBackGesture(true);
    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void onClick(View v) {
        // Only the add icon has a case, so a click on the submit text does nothing in this
        // fragment.
        switch (v.getId()) {
            case R.id.iv_add:

                // Opens a new, empty detail record (ID "") for the current tab, with this record's
                // ID as parent and this fragment's tabID as pID, in a new activity, which requires
                // the context to be an ActivityInTab.
                Bundle bundle7 = new Bundle();
                bundle7.putString("tabID", curTabID);
                bundle7.putString("step", "0");
                bundle7.putString("parentID", ID);
                bundle7.putString("pID", tabID);
                bundle7.putString("ID", "");
                bundle7.putSerializable("entry", menuModule);
                bundle7.putSerializable("tab", currentTab);
                bundle7.putString("title", "");
                bundle7.putBoolean("isEdit", false);
                Fragment fragment1 = new ConvenientServiceDetailFragment();
                fragment1.setArguments(bundle7);

                ((ActivityInTab) context).startNewActivity2(fragment1,
                        getActivity());
                break;
        }
    }

    @Override
    public void onSuccess(int callbackId, Object callbackMsg) {
        // A request id that sendRequest does not map gives null.
        if (callbackMsg == null) {
            onException(callbackId, null);
            return;
        }
        if (overlayProgress != null)
            overlayProgress.dismissAllowingStateLoss();
        switch (callbackId) {
            case ConnectionID.GET_CLIENTMANAGER_DETAILS_TAB:
                if (callbackMsg != null && !callbackMsg.equals("")) {
                    // A body that JsonUtil rejects shows a long toast and returns, leaving the
                    // pager empty.
                    if (JsonUtil.isBadJson(callbackMsg.toString())) {
                        ToastUtil.showLong(getActivity(), "数据格式返回不正确");
                        return;
                    }
                    List<CommonTab> result = DataParseJsonUtil
                            .getComponentTabsFromJson(callbackMsg.toString());
                    if (result != null && result.size() > 0) {
                        // A single tab hides the tab strip, so that page fills the view.
                        if (result.size() == 1) {
                            mTabLayout.setVisibility(View.GONE);
                        } else {
                            mTabLayout.setVisibility(View.VISIBLE);
                        }
                        tabs = result;
                        currentTab = result.get(0);
                        curTabID = currentTab.tabid;
                        initTabLayout(result);
                        // No page-selected event fires for the first page, so a "detailedit" first
                        // tab gets its broadcast here instead.
                        if ("detailedit".equals(currentTab.pageType)) {
                            sendBroadcastReceiver(currentTab);
                        }
                    } else {
                        // No tabs returned: show a single detail page
                        FragmentPagerItems.Creator creator = FragmentPagerItems
                                .with(context);
                        Class<? extends Fragment> f;
                        Bundle bundle = new Bundle();
                        f = ConvenientServiceDetailFragment.class;
                        bundle.putString("pID", pID);
                        bundle.putString("ID", ID);
                        bundle.putString("tabID", tabID);
                        bundle.putString("step", "0");
                        bundle.putString("parentID", "");
                        bundle.putSerializable("entry", menuModule);
                        bundle.putSerializable("tab", null);
                        bundle.putString("title", "".equalsIgnoreCase(title) ? menuModule.caption : title);
                        bundle.putBoolean("isEdit", false);
                        creator.add(menuModule.caption, f, bundle);
                        if (getActivity() != null) {
                            adapter = new FragmentPagerItemAdapter(
                                    getActivity().getSupportFragmentManager(), creator.create());
                            viewPager.setAdapter(adapter);
                            mTabLayout.setViewPager(viewPager);
                            mTabLayout.setVisibility(View.GONE);
                        }
                    }

                }
                break;
        }

    }

    @Override
    public void onException(int callbackId, Throwable callbackMsg) {
        if (overlayProgress != null)
            overlayProgress.dismissAllowingStateLoss();
        if (getActivity() != null)
            ToastUtil.showShort(getActivity(), "请检查网络连接");
    }

    @Override
    public boolean isValidate() {
        return true;
    }

    FinishSelfReceiver finishReceiver;
    ListRefreshReceiver listRefreshReceiver;

    public class ListRefreshReceiver extends BroadcastReceiver {
        public static final String TAG = "ListRefreshBroadcastReceiver";

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equalsIgnoreCase("ListRefreshBroadcastReceiver")) {
                CommonTab tab = (CommonTab) intent.getSerializableExtra("tab");
                // When the refresh targets the current tab, a second refresh is broadcast whose
                // tab id is this fragment's pID, passing the refresh up to the parent level.
                if (tab != null && currentTab != null && tab.tabid != null && currentTab.tabid != null && tab.tabid.equalsIgnoreCase(currentTab.tabid)) {
                    CommonTab c = new CommonTab();
                    c.tabid = pID;
                    Intent intent1 = new Intent();
                    intent1.setAction("ListRefreshBroadcastReceiver");
                    intent1.putExtra("tab", c);
                    getActivity().sendBroadcast(intent1);
                }
            }
        }
    }


    public class FinishSelfReceiver extends BroadcastReceiver {
        public static final String TAG = "FinishSelfBroadcastReceiver";

        @Override
        public void onReceive(Context context, Intent intent) {
            // Before leaving, it tells list pages to refresh the current tab along with this tabID
            // and module, then calls backPrecious.
            if (intent.getAction().equalsIgnoreCase("FinishSelfBroadcastReceiver")) {
                Intent intent1 = new Intent();
                intent1.setAction("ListRefreshBroadcastReceiver");
                intent1.putExtra("tab", currentTab);
                intent1.putExtra("tabID", tabID);
                intent1.putExtra("entry", menuModule);
                getActivity().sendBroadcast(intent1);
                backPrecious();
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Resetting the shared statics keeps the next instance from seeing this screen's tab
        // selection or the submitted and required field maps.
        currentTab = new CommonTab();
        submitMap.clear();
        requiredMap.clear();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        getActivity().unregisterReceiver(listRefreshReceiver);
        getActivity().unregisterReceiver(finishReceiver);
    }
}
