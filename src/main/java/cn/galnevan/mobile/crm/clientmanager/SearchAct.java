/*
 * Keyword search screen over a client-manager list. The text typed into search_edit is stored
 * under input_key in conditionDateParams and sent, with paging values, as an encrypted list
 * request. Replies arrive asynchronously through the NetworkCallback methods. There, onSuccess
 * either replaces the list for a fresh search or appends to it for a next page, going by
 * isMore_List as set by the last getApproveListTask call. The adapter, showList and the loading
 * dialog are shared between the request and its callback. Tapping a row opens
 * ConvenientServiceFragment inside ANewActivity with the row's id and the menu module from the
 * launching intent.
 */
package cn.galnevan.mobile.crm.clientmanager;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.galnevan.mobile.crm.common.control.BaseActivity;
import cn.galnevan.mobile.crm.common.model.SinopecMenuModule;
import cn.galnevan.mobile.crm.constants.Constants;
import cn.galnevan.mobile.crm.utils.AESUtils;
import cn.galnevan.mobile.crm.utils.AlertUtils;
import cn.galnevan.mobile.crm.utils.ConnectionID;
import cn.galnevan.mobile.crm.utils.DataParseJsonUtil;
import cn.galnevan.mobile.crm.utils.NetworkCallback;
import cn.galnevan.mobile.crm.utils.TextUtils;
import cn.galnevan.mobile.crm.utils.UserInfoSpUtils;
import cn.lanvanix.deeper.moblie.MobileApplication;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import zb.s20151026132644538.R;

public class SearchAct extends BaseActivity implements View.OnClickListener, NetworkCallback,
        AdapterView.OnItemClickListener {

    private Button bt_left;
    private TextView tv_search;
    private MyListView lv_addressList;
    private RelativeLayout ll_list_footer_loading;
    /**
     * Sent as the key3 value of every list request, fresh or next page.
     */
    private int PAGE_SIZE = 10;// 当有更多的时候的一页的默认数量
    /**
     * Set to this in onCreate and used as the Context for dialogs, toasts and the adapter from
     * inside callbacks.
     */
    private SearchAct instance;

    private SinopecMenuModule menuModule;
    /**
     * Sent unchanged as pageid in the request body.
     */
    private String realListPageID;
    /**
     * Passed with the parameter JSON to AESUtils.encryptionType when edata is built.
     */
    private String realListEType;
    private DialogFragment overlayProgress;

    /**
     * Mode of the most recent request, read by onSuccess: true appends the page to the adapter,
     * false rebuilds the list from scratch.
     */
    private boolean isMore_List;
    /**
     * Map key under which the typed search text is stored; each new search replaces the previous
     * value under it.
     */
    private String input_key;
    private String input_alt;
    private EditText search_edit;
    private SearchActAdapter adapter;
    private List<ClientManagerListBean> showList = new ArrayList<ClientManagerListBean>();
    private RelativeLayout no_data_layout;
    private TextView tv_no_data;
    /**
     * Turned into searchConditions by JsonUtil.getSearchJsonFromMap on every request; entries
     * persist across searches for the life of the screen.
     */
    private Map<String, String> conditionDateParams = new HashMap<String, String>();
    /**
     * Last built condition string; onSuccess uses an empty value to choose the plain no-data
     * message over the no-search-result message.
     */
    private String searchConditions = "";
    /**
     * Handed to JsonUtil.getSearchJsonFromMap when conditionDateParams is flattened.
     */
    private String separator = ",#";// 分格符(逗号加井号)

    @Override
    @SuppressLint("NewApi")
    protected void onCreate(Bundle savedInstanceState) {
        // Launch parameters come from the Bundle stored under "bundle" in the intent, so the
        // starting intent must carry it; the hint is replaced only when input_alt is non-empty.
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to run before setContentView; Android rejects it once content
        // has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE); // 去除标题栏
        setContentView(R.layout.activity_search);
        instance = this;
        Bundle bundle = getIntent().getBundleExtra("bundle");
        input_key = bundle.getString("input_key");
        input_alt = bundle.getString("input_alt");
        realListPageID = bundle.getString("pageID");
        realListEType = bundle.getString("eType");
        // Kept for onItemClick, which uses its caption as the detail title and passes it on to the
        // fragment.
        menuModule = (SinopecMenuModule) bundle.getSerializable("entry");

        bt_left = (Button) findViewById(R.id.bt_left);
        tv_search = (TextView) findViewById(R.id.tv_search);
        bt_left.setOnClickListener(this);
        tv_search.setOnClickListener(this);
        search_edit = (EditText) findViewById(R.id.search_edit);
        if (!TextUtils.isEmpty(input_alt)) {
            search_edit.setHint(input_alt);
        }
        lv_addressList = (MyListView) findViewById(R.id.lv_addressList);
        no_data_layout = (RelativeLayout) findViewById(R.id.no_data_layout);
        tv_no_data = (TextView) findViewById(R.id.tv_no_data);
        setListener();
    }

    @Override
    public void onClick(View v) {
        // The back button closes the screen; the search label runs the same searchKey path as the
        // keyboard's search action.
        switch (v.getId()) {
            case R.id.bt_left:
                finish();
                break;
            case R.id.tv_search:
                searchKey(v);
                break;
            default:
                break;
        }
    }

    private void setListener() {
        lv_addressList.setOnItemClickListener(this); // 设置ListView点击监听
        search_edit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            // Only IME_ACTION_SEARCH is consumed; returning false for other actions leaves their
            // default handling in place.
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    searchKey(v);
                    handled = true;
                }
                return handled;
            }
        });
    }

    private void searchKey(View v) {
        // Hides the keyboard, then either starts a fresh first-page search or, when the box is
        // empty, shakes the box and sends nothing.
        InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(
                Context.INPUT_METHOD_SERVICE);// 收起软键盘
        if (imm.isActive()) {
            imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
        }
        String searchContent = search_edit.getText().toString();
        if (!TextUtils.isEmpty(searchContent)) {
            // Overwrites the previous keyword under the same key, so only the latest text is
            // searched.
            conditionDateParams.put(input_key, searchContent);
            // false marks a fresh search: the paging cursor is not sent and the reply replaces the
            // current list.
            getApproveListTask(false);
        } else {
            // The shake slides 0.1 to 6.0 px horizontally for 50 ms, reversed and repeated 8
            // times, so 9 passes or about 450 ms.
            Animation shakeAnim =
                    new TranslateAnimation(0.1f, 6.0f, 0, 0);
            shakeAnim.setDuration(50);
            shakeAnim.setRepeatMode(Animation.REVERSE);
            shakeAnim.setRepeatCount(8);
            search_edit.setAnimation(shakeAnim);
            search_edit.startAnimation(shakeAnim);
        }
    }

    private void getApproveListTask(boolean isMore) {
        // isMore true asks for the rows after those already shown; false asks for the first page.
        // With no network the dialog is closed and nothing is sent, so onSuccess does not run.
        isMore_List = isMore;
        overlayProgress =
                AlertUtils.showDialog(instance, getString(R.string.info_loading), null);
        int network = MobileApplication.getNetworkState(instance);
        if (network == MobileApplication.NETWORN_NONE) {
            if (overlayProgress != null)
                overlayProgress.dismiss();
            cn.galnevan.mobile.crm.utils.ToastUtil.showShort(instance, "请检查网络连接");
        } else {
            JSONObject jsonObj = new JSONObject();
            try {
                String rownumberid = "";
                int rownumber = 0;
                // Paging cursor from the rows shown. For example, with 10 rows rownumber is 10 and
                // rownumberid is the id of row index 9; a missing or empty adapter leaves 0 and
                // "".
                if (adapter != null) {
                    rownumber = adapter.getCount();
                    if (rownumber > 0) {
                        rownumberid =
                                adapter.getItem(rownumber - 1).id;
                    }
                }

                String persion = "{\"ID\":\"\",\"tabID\":\"\"}";
                searchConditions = JsonUtil.getSearchJsonFromMap(conditionDateParams, separator);

                JSONArray jsonArray = new JSONArray();

                JSONObject jsonObj1 = new JSONObject();
                jsonObj1.put("key", "key1");
                // Fresh searches send an empty id and "0" in place of the cursor values.
                jsonObj1.put("value", (isMore) ? rownumberid : "");
                JSONObject jsonObj2 = new JSONObject();
                jsonObj2.put("key", "key2");
                jsonObj2.put("value", (isMore) ? rownumber : "0");
                JSONObject jsonObj3 = new JSONObject();
                jsonObj3.put("key", "key3");
                jsonObj3.put("value", PAGE_SIZE);
                JSONObject jsonObj4 = new JSONObject();
                jsonObj4.put("key", "key4");
                // 关键字搜索
                jsonObj4.put("value", URLEncoder.encode(searchConditions));
                JSONObject jsonObj5 = new JSONObject();
                jsonObj5.put("key", "key5");
                // The fixed JSON with empty ID and tabID is URL-encoded like key4; the
                // one-argument URLEncoder.encode uses the platform default charset.
                jsonObj5.put("value", URLEncoder.encode(persion));
                JSONObject jsonObj6 = new JSONObject();
                jsonObj6.put("key", "key6");
                jsonObj6.put("value", "");
                // Named jsonObj8 but carries key7, the seventh and last entry; the array order
                // key1 to key7 follows the put calls below.
                JSONObject jsonObj8 = new JSONObject();
                jsonObj8.put("key", "key7");
                // 版块筛选
                jsonObj8.put("value", UserInfoSpUtils.getCurPlateId());
                jsonArray.put(jsonObj1);
                jsonArray.put(jsonObj2);
                jsonArray.put(jsonObj3);
                jsonArray.put(jsonObj4);
                jsonArray.put(jsonObj5);
                jsonArray.put(jsonObj6);
                jsonArray.put(jsonObj8);

                // The whole key/value array is encrypted as one string into edata; pageid and
                // appid travel in plain form beside it.
                jsonObj.put("edata", AESUtils.encryptionType(jsonArray.toString(), realListEType,
                        true));
                jsonObj.put("pageid", realListPageID);
                jsonObj.put("appid", "zb.s20151026132644538");
            } catch (Exception e) {
                // A failure while building is only printed; the request below still goes out with
                // whatever jsonObj holds by then.
                e.printStackTrace();
            }
            Constants.isStoreCookie = true;
            // The reply comes back through onSuccess or onException, tagged
            // GET_CLIENTMANAGER_LIST.
            MobileApplication.getInstance().request(ConnectionID.GET_CLIENTMANAGER_LIST, this, jsonObj, null);
        }
    }

    @Override
    public void onSuccess(int requestType, Object result) {
        // The loading dialog is closed first, so every return path below leaves it dismissed.
        if (overlayProgress != null)
            overlayProgress.dismiss();
        switch (requestType) {
            case ConnectionID.GET_CLIENTMANAGER_LIST:
                if (result == null || result.equals("")) {
                    // An empty answer: the footer and the refresh header are put away.
                    hideLoadNextData();
                    lv_addressList.onRefreshComplete();
                    cn.galnevan.mobile.crm.utils.ToastUtil.showShort(instance, "请检查网络连接");
                    return;
                }
                // Malformed text ends here with a toast; the list and the refresh state are left
                // as they were.
                if (JsonUtil.isBadJson(result.toString())) {
                    cn.galnevan.mobile.crm.utils.ToastUtil.showLong(instance, "数据格式返回不正确");
                    return;
                }
                String json = result.toString();
                SearchAndListItemOfCMBean bean_search =
                        DataParseJsonUtil.getClientManagerListDataFromJson(json);
                // Hidden before branching; only the fresh-search branch can show it again.
                no_data_layout.setVisibility(View.GONE);
                // Next page: the rows are appended to the existing adapter, which already holds
                // the earlier pages.
                if (isMore_List == true) {
                    adapter.addAll(bean_search.cmList);
                    hideLoadNextData();
                    lv_addressList.onRefreshComplete();
                } else {
                    // Fresh search: earlier rows are dropped, and the no-data view explains an
                    // empty result, with the no-search-result text whenever searchConditions is
                    // non-empty.
                    showList.clear();
                    if (bean_search != null) {
                        if ((bean_search.cmList != null) && bean_search.cmList.size() > 0) {
                            showList.addAll(bean_search.cmList);
                        } else {
                            no_data_layout.setVisibility(View.VISIBLE);
                            if (searchConditions.equals("")) {
                                tv_no_data.setText(getString(R.string.zanwu_data));
                            } else {
                                tv_no_data.setText(getString(R.string.not_search_data));
                            }
                        }
                    } else {
                        no_data_layout.setVisibility(View.VISIBLE);
                        tv_no_data.setText(getString(R.string.zanwu_data));
                    }
                    // A new adapter over showList is set on every fresh search; its count and last
                    // item feed the next-page cursor in getApproveListTask.
                    adapter = new SearchActAdapter(instance, showList);
                    lv_addressList.setAdapter(adapter);
                    lv_addressList.onRefreshComplete();
                }
                break;
        }
    }

    @Override
    public void onException(int requestType, Throwable e) {
        // A failure resets the same UI state as an empty reply: the dialog, the footer and the
        // refresh header, plus a network toast.
        if (overlayProgress != null)
            overlayProgress.dismiss();
        hideLoadNextData();
        lv_addressList.onRefreshComplete();
        cn.galnevan.mobile.crm.utils.ToastUtil.showShort(instance, "请检查网络连接");
    }

    @Override
    public boolean isValidate() {
        return true;
    }

    void showLoadNextData() {
        ll_list_footer_loading.setVisibility(View.VISIBLE);
    }

    void hideLoadNextData() {
        // Called after empty replies, appended pages and failures to put the footer away.
        ll_list_footer_loading.setVisibility(View.GONE);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int posi, long ided) {
        int id = parent.getId();
        switch (id) {
            case R.id.lv_addressList:
                ConvenientServiceFragment sf = new ConvenientServiceFragment();
                ClientManagerListBean domian =
                        (ClientManagerListBean) ((Adapter) parent.getAdapter()).getItem(posi);
                Bundle args = new Bundle();
                args.putString("ID", domian.id);
                args.putString("tabID", "");
                args.putString("step", "0");
                args.putString("parentID", domian.id);
                args.putString("detailType", domian.detailType);
                args.putString("title", menuModule.caption);
                args.putSerializable("entry", menuModule);

                sf.setArguments(args);
                // The fragment travels only through the static ANewActivity.newFragment, so it is
                // stored before startActivity; the intent carries no extras.
                ANewActivity.newFragment = sf;
                Intent intent = new Intent(this, ANewActivity.class);
                startActivity(intent);
                break;
        }

    }

    /**
     * Binds each ClientManagerListBean to layout_clientmanager_list_item, setting the title on
     * every bind and the subtitle only when it is non-empty.
     */
    public class SearchActAdapter extends SimpleBaseAdapter<ClientManagerListBean> {

        public SearchActAdapter(Context context, List<ClientManagerListBean> data) {
            super(context, data);
        }

        @Override
        public int getItemResource() {
            return R.layout.layout_clientmanager_list_item;
        }

        @Override
        public View getItemView(int position, View convertView, ViewHolder holder) {
            TextView tv_title = (TextView) holder.getView(R.id.tv_title);
            TextView tv_timeLeft = (TextView) holder.getView(R.id.tv_subtitle);
            ClientManagerListBean bean = getItem(position);
            tv_title.setText(bean.title);
            if (!TextUtils.isEmpty(bean.subTitle)) {
                tv_timeLeft.setText(bean.subTitle);
                tv_timeLeft.setVisibility(View.VISIBLE);
            } else {
                // Empty subtitles are cleared and hidden, so a reused row never keeps an earlier
                // row's text.
                tv_timeLeft.setText("");
                tv_timeLeft.setVisibility(View.GONE);
            }
            return convertView;
        }
    }

}
