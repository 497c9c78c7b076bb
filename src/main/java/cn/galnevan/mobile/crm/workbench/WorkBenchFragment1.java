/*
 * Shows the workbench tab: a three-column grid of menu groups and modules the user has pinned, in
 * the order of the id list DataCache.beforemenuList, followed by an add cell whose caption is "*".
 * The grid is rebuilt from the cached menu when the view is created, when the MENU_SUCCESS
 * broadcast arrives, and when MainProcess4 calls initMainView. Tapping a cell opens a module page,
 * a group page chosen by the group's layout, or the works list. A long press enters edit mode,
 * where cells can be dragged or deleted; leaving edit mode writes the new order to DataCache and
 * uploads it. beforeWorksList, the adapter and the display type are static, so the nested static
 * adapter reads the same list the fragment fills.
 */
package cn.galnevan.mobile.crm.workbench;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.galnevan.mobile.crm.common.control.BaseFragment;
import cn.galnevan.mobile.crm.common.control.MenuType;
import cn.galnevan.mobile.crm.common.control.Options;
import cn.galnevan.mobile.crm.common.model.SinopecMenuGroup;
import cn.galnevan.mobile.crm.common.model.SinopecMenuModule;
import cn.galnevan.mobile.crm.common.model.SoftInfo;
import cn.galnevan.mobile.crm.constants.Constants;
import cn.galnevan.mobile.crm.im.MainAct;
import cn.galnevan.mobile.crm.im.base.ArrowIMActManager;
import cn.galnevan.mobile.crm.trunk.ActivityInTab;
import cn.galnevan.mobile.crm.trunk.LoginActivity;
import cn.galnevan.mobile.crm.trunk.MainLoadingListener;
import cn.galnevan.mobile.crm.trunk.MainProcess4;
import cn.galnevan.mobile.crm.trunk.MobileOATypeListFragment;
import cn.galnevan.mobile.crm.trunk.MobileOATypeSquaredFragment;
import cn.galnevan.mobile.crm.trunk.MobileOATypeTopFragment;
import cn.galnevan.mobile.crm.trunk.UpdateWorkbench;
import cn.galnevan.mobile.crm.utils.AppUpdateUtil;
import cn.galnevan.mobile.crm.utils.ConnectionID;
import cn.galnevan.mobile.crm.utils.ConnectionUrl;
import cn.galnevan.mobile.crm.utils.DataCache;
import cn.galnevan.mobile.crm.utils.LogUtil;
import cn.galnevan.mobile.crm.utils.MenuTypeUtil;
import cn.galnevan.mobile.crm.utils.NetworkCallback;
import cn.lanvanix.deeper.moblie.MobileApplication;
import cn.lanvanix.deeper.moblie.domian.ChartData;

import com.clcong.arrow.core.ArrowClient;
import com.clcong.arrow.core.ArrowListener;
import com.clcong.arrow.core.ClientParamException;
import com.clcong.arrow.core.client.ProcessListener;
import com.clcong.arrow.core.config.ArrowIMConfig;
import com.clcong.arrow.core.message.conn.ServerErrorMessage;
import com.clcong.arrow.core.message.login.LoginOutParams;
import com.clcong.arrow.core.message.login.LoginResult;
import com.clcong.arrow.core.message.login.LoginWithOtherDeviceResponse;
import com.clcong.arrow.core.message.user.DeleteUserRequest;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import zb.s20151026132644538.R;

/**
 * Serves as each listener the grid needs: the view holders' click and long-click listener, the
 * drag starter, the CancelEditRecyclerView cancel listener, the network callback for menu uploads,
 * the MainProcess4 loading listener, and an ArrowListener whose IM callbacks are empty.
 */
@SuppressLint("ClickableViewAccessibility")
public class WorkBenchFragment1 extends BaseFragment implements ArrowListener, OnStartDragListener,
        MyItemClickListener,MyItemLongClickListener,View.OnClickListener,NetworkCallback,CancelEditVewLinstener,MainLoadingListener, UpdateWorkbench {
    /**
     * Fades a loaded image in over 500 ms the first time its URI is displayed in this process;
     * later loads of the same URI appear at once. The adapter passes it only when the icon comes
     * from the local cache file.
     */
    private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {
        /**
         * Static and synchronized, so every adapter instance shares one record of URIs already
         * faded in; entries are only ever added.
         */
        static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            if (loadedImage != null) {
                ImageView imageView = (ImageView) view;
                boolean firstDisplay = !displayedImages.contains(imageUri);
                if (firstDisplay) {
                    FadeInBitmapDisplayer.animate(imageView, 500);
                    displayedImages.add(imageUri);
                }
            }
        }
    }

    /**
     * The host activity, saved in onCreate so onDestroy unregisters both receivers from the same
     * context they were registered on.
     */
    private Context context;
    private MyBroadcastReceiver receiver;



    /**
     * Request code that onActivityResult answers with updateMenu, and only when the result is
     * RESULT_OK.
     */
    public static final int REQUEST_CODE = 1001;
    public static String TAG="WorkBenchFragment";
    /** view */
    private View view;
    boolean isMove = false;

    /** need Data */
    private EditText et_pwd;
    private Button mNextBtn;
    private Button mBack;

    private DialogFragment overlayProgress;
    private SharedPreferences sp;

    /**
     * The workbench grid; its cancel callback, uppdateCancel, is one of the ways edit mode ends.
     */
    CancelEditRecyclerView home_rv;

    /**
     * Cells of the grid in display order, ending with the "*" add cell. Static so the nested
     * static adapter reads it directly; initData and updateMenu clear and refill it, and drags and
     * deletes reorder or shorten it.
     */
    static List<Object> beforeWorksList = new ArrayList<Object>();
    private ItemTouchHelper mItemTouchHelper;
    /**
     * Static so the static adapter class can reach it from deleteItem; each initView replaces it
     * with a new adapter.
     */
    private static RecyclerListAdapter adapter;
    /**
     * Cell width and height in pixels, a third of screenWidth. An adapter reads it when
     * constructed, so initviewTitleView must set it first.
     */
    private static int itemHeightOfRecyclerView=0;
    private TextView mTitle;
    private DragGrid userGridView;
    /**
     * Display template from the cached menu; onBindViewHolder maps it through MenuTypeUtil to hide
     * captions or icons.
     */
    private static String menuDisplayType;

    /**
     * Message 1000 logs out. The IM logout runs later in the bindService callback, and the steps
     * after it run there once the logout call returns or binding fails.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1000:
                    //log out of the IM service, then go back to the login screen
                    ArrowClient.bindService(getActivity(), new ProcessListener() {
                        @Override
                        public void onSuccess() {
                            // Reads the app id and the current user id from the IM configuration
                            // stored on this device.
                            ArrowIMConfig config = new ArrowIMConfig(getActivity());
                            LoginOutParams loginOutParams = new LoginOutParams();
                            loginOutParams.setAppId(config.getAppId());
                            loginOutParams.setCurrentUserId(config.getUserId());
                            loginOutParams.setDeviceType((short) 1);
                            // The IM sub-app id is stored as a string; for example "12" parses to
                            // 12 and is narrowed to a short, and a missing key gives 0.
                            int subAppId = Integer.parseInt(sp.getString("imappid", "0"));
                            loginOutParams.setSubAppId((short) subAppId);
                            try {
                                ArrowClient.logout(getActivity(), loginOutParams, true);
                            } catch (ClientParamException e) {
                                e.printStackTrace();
                            }
                            // Runs even when logout threw ClientParamException, since the
                            // exception is only printed.
                            finishLogout();
                        }

                        @Override
                        public void onFaild() {
                            // Binding to the IM service failed, so the local logout steps still
                            // run.
                            finishLogout();
                        }
                    });
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Ends the session locally: clears the login flag, closes tracked activities, starts the login
     * screen and kills this process. The kill comes last, so the flag is written and the start
     * request issued before the process goes away.
     */
    private void finishLogout() {
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean("islogin", false);
        // commit writes synchronously, so the flag is on disk before killProcess; an asynchronous
        // apply could still be pending when the process dies.
        editor.commit();
        application.clearActivity();
        ArrowIMActManager.finishAllActivity();
        Intent intent = new Intent(getActivity(), LoginActivity.class);
        startActivity(intent);
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // The title bar belongs to the host activity, not to this fragment's view, so its text and
        // buttons are set again on every visibility change. The menu is refreshed only when the
        // tab becomes visible.
        super.onHiddenChanged(hidden);

        initviewTitleView();
        if(hidden==false){
            updateMenu();
        }
    }

    /**
     * Registered in onCreate for Constants.MODIFY_APP_MENU_NUM and unregistered in onDestroy.
     */
    BroadcastReceiver groupReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            List<String[]> strList =(List<String[]>) intent.getSerializableExtra("listnumber");
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        context = getActivity();
        //register the menu count receiver
        IntentFilter intentFilter2 = new IntentFilter();
        intentFilter2.addAction(Constants.MODIFY_APP_MENU_NUM);
        getActivity().registerReceiver(groupReceiver, intentFilter2);

        application = (MobileApplication) getActivity().getApplication();
        receiver=new MyBroadcastReceiver();
        IntentFilter filter=new IntentFilter();
        // MENU_SUCCESS makes MyBroadcastReceiver rebuild the grid from the cached menu through
        // initData.
        filter.addAction("MENU_SUCCESS");
        getActivity().registerReceiver(receiver, filter);
    }

    @Override
    public void onDestroy() {
        // Pairs with the two registerReceiver calls in onCreate; each receiver must be
        // unregistered exactly once from the same context.
        context.unregisterReceiver(groupReceiver);
        context.unregisterReceiver(receiver);
        super.onDestroy();
    }

    /**
     * Finds the title bar views in the host activity, shows the workbench title, hides the search,
     * more and back buttons, and computes the cell size for three columns.
     */
    private void initviewTitleView(){
        LogUtil.getInstance().e("=======initviewTitleView========");
        mBack = (Button) getActivity().findViewById(R.id.bt_left);
        mNextBtn = (Button) getActivity().findViewById(R.id.iv_more_btn);
        getActivity().findViewById(R.id.iv_search).setVisibility(View.GONE);
        mTitle = (TextView) getActivity().findViewById(R.id.tv_title);
        mTitle.setText(getResources().getString(R.string.workbench));
        mNextBtn.setVisibility(View.GONE);
        mBack.setVisibility(View.GONE);
        // For example a 1080-pixel-wide screen gives 360-pixel square cells, matching the three
        // columns of the GridLayoutManager in initView.
        itemHeightOfRecyclerView=screenWidth / 3;

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LogUtil.getInstance().e("=======onCreateView========");
        view = inflater.inflate(R.layout.workbench1, container, false);
        // The order matters: the cell size is set before initView constructs the adapter that
        // reads it, and initData fills beforeWorksList before that adapter is attached.
        initviewTitleView();
        initData();
        initView(view);
        return view;
    }

    @Override
    public void onResume() {
        LogUtil.getInstance().e("=======onCreateView========");
        super.onResume();
    }

    /**
     * Loads preferences, creates a fresh adapter and wires the grid: a three-column layout, an
     * item decoration, dragging through ItemTouchHelper, and a touch listener that ends edit mode.
     */
    private void initView(View v) {
        // setFragment and the logout handler read sp, so both depend on onCreateView having run.
        sp = getActivity().getSharedPreferences("sys_config", Context.MODE_PRIVATE);

        // This fragment is passed as the drag, click and long-click listener; the view holders
        // forward cell taps and long presses to onItemClick and onItemlongClick.
        adapter = new RecyclerListAdapter(getActivity(), this,this,this);

        RelativeLayout mPrentView = (RelativeLayout)v.findViewById(R.id.parent_view);
        mPrentView.setOnClickListener(this);
        home_rv = (CancelEditRecyclerView) v.findViewById(R.id.home_rv);
        home_rv.setHasFixedSize(true);
        home_rv.setLinsCancelEditVewLinstener(this);
        home_rv.setAdapter(adapter);

        // Watches every touch on the grid; a touch-down after a long press ends edit mode and
        // uploads the order.
        home_rv.setOnTouchListener(new View.OnTouchListener(){
            @Override
            public boolean onTouch(View v, MotionEvent event) {


                boolean falg = inRangeOfView(v,event);
                int action = event.getAction();
                switch(action){
                    case MotionEvent.ACTION_DOWN:
                        LogUtil.getInstance().e("=========ACTION_DOWN============="+falg);

                        // itemlongClickFlag is set by onItemlongClick, so this branch runs on the
                        // first touch-down after a long press entered edit mode.
                        if(itemlongClickFlag == true){
                            adapter.setCanEdit(false);
                            adapter.notifyDataSetChanged();
                            upLoadMenu(beforeWorksList);
                            itemlongClickFlag = false;
                        }
                        break;
                    case MotionEvent.ACTION_MOVE:
                        break;


                    case MotionEvent.ACTION_UP:
                        LogUtil.getInstance().e("=========ACTION_UP============="+falg);
                        break;

                    default:
                        break;
                }
                // Returning false leaves the event to the RecyclerView, so scrolling, taps and
                // ItemTouchHelper drags still work.
                return false;
            }
        });


        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 3);
        home_rv.setLayoutManager(layoutManager);

        // The callback wraps the adapter. The adapter's onItemMove only animates; the list itself
        // is reordered in ItemViewHolder.onItemClear.
        ItemTouchHelper.Callback callback = new SimpleItemTouchHelperCallback(adapter);
        mItemTouchHelper = new ItemTouchHelper(callback);
        mItemTouchHelper.attachToRecyclerView(home_rv);
        home_rv.addItemDecoration(new MyItemDecoration());
    }
    /**
     * Reports whether the event's coordinates fall inside the view's rectangle as placed by
     * getLocationOnScreen, edges included; here it only feeds the log lines. For example a 300x400
     * view at (0, 200) gives true for y = 600 and false for y = 150.
     */
    private boolean inRangeOfView(View view, MotionEvent ev){
        //x,y是在全屏内的绝对位置
        int location[] = new int[2];
        view.getLocationOnScreen(location);
        int x = location[0];
        int y = location[1];

        if(ev.getX() < x
                || ev.getX() > (x + view.getWidth())
                || ev.getY() < y
                || ev.getY() > (y + view.getHeight())){
            return false;
        }
        return true;
    }

    /**
     * Rebuilds beforeWorksList from the cached menu. For each saved id in
     * DataCache.beforemenuList, in that order, it adds every group with that id and every module
     * with that id whose isShow is "1", comparing ids ignoring case. Ids with no match are
     * dropped, and an id listed twice adds its entry twice.
     */
    private void initData() {
        this.menuDisplayType = DataCache.sinopecMenu.itemTemplate;
        List<Object> menus = DataCache.sinopecMenu.menuObject;
        beforeWorksList.clear();
        for (String id:DataCache.beforemenuList) {
            for(Object obj:menus){
                if(obj instanceof SinopecMenuGroup){
                    SinopecMenuGroup group = (SinopecMenuGroup)obj;
                    if(id.equalsIgnoreCase(group.id)){
                        beforeWorksList.add(group);
                    }
                }else if(obj instanceof SinopecMenuModule){
                    SinopecMenuModule module = (SinopecMenuModule)obj;
                    if(id.equalsIgnoreCase(module.id)&& module.isShow.equals("1")){
                        beforeWorksList.add(module);
                    }
                }
            }
        }

        // The trailing placeholder: a module with caption "*" renders as the add cell, opens the
        // works list when tapped, is never deleted, and blocks moves to or from the last position.
        SinopecMenuModule addModule = new SinopecMenuModule();
        addModule.caption = "*";
        beforeWorksList.add(addModule);

        // Skipped when no adapter has been created yet; in onCreateView, initView attaches the
        // adapter after this call, so the list is already filled by then.
        if(adapter!=null){
            adapter.notifyDataSetChanged();
        }
    }

    private void updateTabNums(String key, int updateNums) {
    }



    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            //重新设置appmenu
            switch (requestCode) {
                case REQUEST_CODE:
                    //刷新我的menutab页面
                    updateMenu();
                    break;
                default:
                    break;
            }
        }
    }


    /**
     * Opens a module. It records the id in ActivityInTab.reportID, builds a ChartData describing
     * the report request, stores it on the application, and starts the fragment that ActivityInTab
     * maps to the module's mClass, passing the module and chart data as arguments.
     */
    private void setFragment(SinopecMenuModule entry)
    {

        ActivityInTab.reportID   = entry.id;
        ChartData chart=new ChartData();
        chart.setUrl(ConnectionUrl.SINOPEC_GET_APP_REPOR_URL);
        chart.setCookie(Constants.cookie);
        chart.setPageId(entry.id);
        chart.setScode("zb.s20151026132644538");
        // developerMode defaults to "1" when the preference has never been written.
        chart.setIsdev(sp.getString("developerMode", "1"));
        String webserviceURL = "http://203.0.113.10/DataAccessWebService/Service1.asmx";
        chart.setWebserviceURL(webserviceURL);

        ((MobileApplication)(getActivity().getApplication())).chartData = chart;

        // The fragment is looked up by code, not created here, so the mapping from mClass to a
        // fragment lives in ActivityInTab.
        Fragment fragment = ActivityInTab.getInstance().findFragmentByCode(entry.mClass);

        //pass params to next view
        Bundle bundle = new Bundle();
        bundle.putSerializable("entry", entry);;
        bundle.putSerializable("chartData", chart);
        fragment.setArguments(bundle);
        ((ActivityInTab)getActivity()).startNewActivity2(fragment, getActivity());
        return;
    }

    /**
     * Opens a group: hides the main activity's fragments, picks a page type from the group's
     * layout through MenuTypeUtil, and navigates to a new fragment with the group under "entry".
     * The host must be both a MainAct and an ActivityInTab for the casts to succeed.
     */
    private void setGroupFragment(SinopecMenuGroup entry){
        ((MainAct) getActivity()).hideFragments();
        MenuType menuType = MenuTypeUtil.chooseMenuType(entry.layout);

        switch(menuType){
            // BOTTOM builds the same MobileOATypeTopFragment as TOP; only TOP navigates through
            // the host activity instead of ActivityInTab.getInstance().
            case BOTTOM:
                MobileOATypeTopFragment mobileOATypeBottomFragmentCreate = new MobileOATypeTopFragment();
                //pass params to next view
                Bundle menuTypeFragmentCreateBottom = new Bundle();
                menuTypeFragmentCreateBottom.putSerializable("entry", entry);;
                mobileOATypeBottomFragmentCreate.setArguments(menuTypeFragmentCreateBottom);
                ((ActivityInTab)getActivity()).setContextFragment(mobileOATypeBottomFragmentCreate);
                ActivityInTab.getInstance().navigateTo(mobileOATypeBottomFragmentCreate);
                break;
            case TOP:
                MobileOATypeTopFragment mobileOATypeTopFragmentCreate = new MobileOATypeTopFragment();
                //pass params to next view
                Bundle menuTypeFragmentCreateTop = new Bundle();
                menuTypeFragmentCreateTop.putSerializable("entry", entry);;
                mobileOATypeTopFragmentCreate.setArguments(menuTypeFragmentCreateTop);
                ((ActivityInTab)getActivity()).setContextFragment(mobileOATypeTopFragmentCreate);

                ((ActivityInTab)getActivity()).navigateTo(mobileOATypeTopFragmentCreate);
                break;
            case SQUARED:
                MobileOATypeSquaredFragment mobileOATypeSquaredFragmentCreate = new MobileOATypeSquaredFragment();
                //pass params to next view
                Bundle menuTypeFragmentCreateSquared = new Bundle();
                menuTypeFragmentCreateSquared.putSerializable("entry", entry);
                // Squared and list pages also get "tag" set to "0"; the top-style pages get only
                // the entry.
                menuTypeFragmentCreateSquared.putString("tag", "0");
                mobileOATypeSquaredFragmentCreate.setArguments(menuTypeFragmentCreateSquared);
                ((ActivityInTab)getActivity()).setContextFragment(mobileOATypeSquaredFragmentCreate);
                ActivityInTab.getInstance().navigateTo(mobileOATypeSquaredFragmentCreate);
                break;
            case LIST:
                MobileOATypeListFragment mobileOATypeListFragmentCreate = new MobileOATypeListFragment();
                //pass params to next view
                Bundle menuTypeFragmentCreateList2 = new Bundle();
                menuTypeFragmentCreateList2.putSerializable("entry", entry);
                menuTypeFragmentCreateList2.putString("tag", "0");
                mobileOATypeListFragmentCreate.setArguments(menuTypeFragmentCreateList2);
                ((ActivityInTab)getActivity()).setContextFragment(mobileOATypeListFragmentCreate);
                ActivityInTab.getInstance().navigateTo(mobileOATypeListFragmentCreate);
                break;
            // Any other layout falls back to the list page, with the same arguments as LIST.
            default:
                MobileOATypeListFragment mobileOATypeListFragmentCreate2 = new MobileOATypeListFragment();
                //pass params to next view
                Bundle menuTypeFragmentCreateList = new Bundle();
                menuTypeFragmentCreateList.putSerializable("entry", entry);
                menuTypeFragmentCreateList.putString("tag", "0");
                mobileOATypeListFragmentCreate2.setArguments(menuTypeFragmentCreateList);
                ((ActivityInTab)getActivity()).setContextFragment(mobileOATypeListFragmentCreate2);
                ActivityInTab.getInstance().navigateTo(mobileOATypeListFragmentCreate2);
        }
    }


    /**
     * Returns a new ImageView holding a bitmap snapshot of the given view, taken from a freshly
     * rebuilt drawing cache.
     */
    private ImageView getView(View view) {
        view.destroyDrawingCache();
        view.setDrawingCacheEnabled(true);
        //需要setDrawingCachedEnabled并且获取到bitmap以后，才能关闭
        Bitmap cache = Bitmap.createBitmap(view.getDrawingCache());
        view.setDrawingCacheEnabled(false);

        ImageView iv = new ImageView(getActivity());
        iv.setImageBitmap(cache);

        return iv;
    }

    /**
     * Refreshes the grid. When the cached menu is missing or empty nothing can match, so
     * beforeWorksList ends up holding only the add cell, and that state is uploaded at once.
     * Otherwise it starts MainProcess4 with this fragment as listener, and the grid is rebuilt
     * when initMainView is called back.
     */
    public void updateMenu(){
        this.menuDisplayType = DataCache.sinopecMenu.itemTemplate;
        List<Object> menus = DataCache.sinopecMenu.menuObject;

        if (menus==null||menus.size()<=0) {
            beforeWorksList.clear();
            if (menus == null) {
                // An empty list stands in for a null menu so the loop below can run.
                menus = new ArrayList<Object>();
            }
            for (String id:DataCache.beforemenuList) {
                for(Object obj:menus){
                    if(obj instanceof SinopecMenuGroup){
                        SinopecMenuGroup group = (SinopecMenuGroup)obj;
                        if(id.equalsIgnoreCase(group.id)){
                            beforeWorksList.add(group);
                        }
                    }else if(obj instanceof SinopecMenuModule){
                        SinopecMenuModule module = (SinopecMenuModule)obj;
                        if(id.equalsIgnoreCase(module.id)&& module.isShow.equals("1")){
                            beforeWorksList.add(module);
                        }
                    }
                }
            }
            SinopecMenuModule addModule = new SinopecMenuModule();
            addModule.caption = "*";
            beforeWorksList.add(addModule);
            adapter.notifyDataSetChanged();
            upLoadMenu(beforeWorksList);
        }else {
            MainProcess4 mianProcess = new MainProcess4(getActivity(), this);
            mianProcess.initState(getActivity(), WorkBenchFragment1.this);
        }
    }

    /**
     * Redraws every cell from the current beforeWorksList and DataCache.listNumber without
     * rebuilding the list.
     */
    public void updateTab() {
        adapter.notifyDataSetChanged();
    }


    @Override
    public void onStartDrag(RecyclerView.ViewHolder viewHolder) {
        LogUtil.getInstance().e("====onStartDrag====");
        mItemTouchHelper.startDrag(viewHolder);//在itemtouchhelper

    }

    /**
     * Set by a long press and cleared by the grid's touch listener once it has ended edit mode.
     */
    private boolean itemlongClickFlag = false;
    @Override
    public void onItemlongClick(View view, int postion) {
        LogUtil.getInstance().e("====onItemClick====");
        itemlongClickFlag = true;
        adapter.setCanEdit(true);
        // 同一个长按也拿起了格子（ItemTouchHelper）：原地重绑各格，不换掉被拖动的格子
        adapter.notifyItemRangeChanged(0, adapter.getItemCount(), "edit");
    }

    /**
     * In edit mode any tap only leaves edit mode and uploads the current order. Outside edit mode
     * the tapped entry decides the target: the "*" cell opens the works list, a group goes to
     * setGroupFragment and a module goes to setFragment.
     */
    @Override
    public void onItemClick(View view, int postion) {
        LogUtil.getInstance().e("====onItemClick====");
        if (adapter.isCanEdit()) {
            adapter.setCanEdit(false);
            adapter.notifyDataSetChanged();
            upLoadMenu(beforeWorksList);
        }else {
            // postion is the holder's position, which indexes beforeWorksList because onItemClear
            // applies each finished drag to the list.
            Object obj = beforeWorksList.get(postion);
            if(obj instanceof SinopecMenuGroup){

                SinopecMenuGroup group = (SinopecMenuGroup)obj;
                if(group.caption.equals("*")){
                    LogUtil.getInstance().e("=======");
                    Fragment f=new WorksListActivity();
                    ((ActivityInTab)getActivity()).setContextFragment(f);
                    ((ActivityInTab)getActivity()).navigateTo(f);
                }else{
                    setGroupFragment(group);
                }

            }else if(obj instanceof SinopecMenuModule){
                SinopecMenuModule module = (SinopecMenuModule)obj;
                if(module.caption.equals("*")){
                    LogUtil.getInstance().e("====SinopecMenuModule===");
                    Fragment f=new WorksListActivity();
                    ((ActivityInTab)getActivity()).setContextFragment(f);
                    ((ActivityInTab)getActivity()).navigateTo(f);
                }else{
                    setFragment(module);
                }


            }
        }
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.parent_view:
                LogUtil.getInstance().e("=================d");
                break;
            default:
                break;
        }
    }

    /**
     * Saves the grid order. It rewrites DataCache.beforemenuList from the given list in order,
     * skipping entries without an id, then posts the before and after id lists as JSON to
     * UPLOAD_MENUS_URL. For example group g1, module m2 and an add cell with no id give
     * beforemenus [g1, m2].
     */
    public void upLoadMenu(List<Object> list) {
        DataCache.beforemenuList.clear();
        for (int i=0;i<list.size();i++) {
            if(list.get(i) instanceof SinopecMenuGroup){
                SinopecMenuGroup group =(SinopecMenuGroup)list.get(i);
                if (group.id!=null) {
                    DataCache.beforemenuList.add(group.id);
                }
            }else if(list.get(i) instanceof SinopecMenuModule){
                SinopecMenuModule module =(SinopecMenuModule)list.get(i);
                if (module.id!=null) {
                    DataCache.beforemenuList.add(module.id);
                }
            }
        }
        // The body has three keys: AppID, beforemenus and aftermenus.
        try {
            JSONObject obj=new JSONObject();
            obj.put("AppID", "zb.s20151026132644538");

            JSONArray bforeJsonArr = new JSONArray();
            for (String beforID:DataCache.beforemenuList) {
                bforeJsonArr.put(beforID);


            }
            obj.put("beforemenus", bforeJsonArr);

            JSONArray afterJsonArr = new JSONArray();
            // aftermenuList is sent as it stands; within this class only deleteItem adds ids to
            // it.
            for (String afterID:DataCache.aftermenuList) {
                afterJsonArr.put(afterID);
            }
            obj.put("aftermenus", afterJsonArr);
            // This fragment is the callback, but onSuccess and onException are empty, so the
            // response is not used.
            MobileApplication.getInstance().request(ConnectionID.UPLOAD_MENUS_ID, this, obj.toString(), ConnectionUrl.UPLOAD_MENUS_URL);

        } catch (JSONException e) {
            e.printStackTrace();
        }


    }    @Override
    public void onException(int callbackId, Throwable callbackMsg) {

    }

    @Override
    public boolean isValidate() {
        return true;
    }
    /**
     * Called from CancelEditRecyclerView; leaves edit mode and uploads the order, and does nothing
     * before an adapter exists.
     */
    @Override
    public void uppdateCancel() {
        if (adapter!=null) {
            adapter.setCanEdit(false);
            adapter.notifyDataSetChanged();
            upLoadMenu(beforeWorksList);
        }

    }

    /**
     * The IM listener callbacks here, including onLogout, are empty; logging out is done by the
     * handler's message 1000.
     */
    @Override
    public void onLoginResponse(LoginResult errorCode) {

    }

    @Override
    public void onLoginWithOtherDeviceResponse(LoginWithOtherDeviceResponse response) {

    }

    @Override
    public void onDeleteUser(DeleteUserRequest deleteUserRequest) {

    }

    @Override
    public void onServerError(ServerErrorMessage serverMessage) {

    }

    @Override
    public void onLogout() {

    }

    /**
     * Upload responses arrive here and are ignored.
     */
    @Override
    public void onSuccess(int callbackId, Object callbackMsg) {

    }

    /**
     * Adapter over the static beforeWorksList. It binds each cell's caption, icon, badge and edit
     * marks, deletes entries in edit mode, and supports drags: onItemMove only animates, and
     * ItemViewHolder.onItemClear moves the entry in the list when the drag ends.
     */
    public static class RecyclerListAdapter extends RecyclerView.Adapter<RecyclerListAdapter.ItemViewHolder> implements ItemTouchHelperAdapter {

        private final OnStartDragListener mDragStartListener;
        private final MyItemLongClickListener mitemLongClickListener;
        private final MyItemClickListener  mItemClickListener;
        private Context context;
        ImageLoader univeralImageloader = ImageLoader.getInstance();
        /**
         * Edit mode. While true, cells show delete marks instead of badges, and a tap on a delete
         * mark removes that entry.
         */
        boolean isCanEdit = false;
        /**
         * Built once per adapter from itemHeightOfRecyclerView, so the cell size is fixed at
         * construction, and every cell shares this one LayoutParams object.
         */
        private ViewGroup.LayoutParams itemViewParams = new ViewGroup.LayoutParams(itemHeightOfRecyclerView, itemHeightOfRecyclerView);
        private cn.galnevan.mobile.crm.utils.ImageLoader imageLoader;
        /**
         * Folder on external storage where icons are looked up by the name getFileName returns.
         */
        private String sdPollingPath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + Constants.home_cache + "/"
                + "cacheImgDir/";
        private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
        public boolean isCanEdit() {
            return isCanEdit;
        }


        public void setCanEdit(boolean isCanEdit) {
            this.isCanEdit = isCanEdit;
        }

        public RecyclerListAdapter(Context context, OnStartDragListener dragStartListener,MyItemClickListener itemClickListener,MyItemLongClickListener itemLongClickListener) {

            this.context = context;
            mDragStartListener = dragStartListener;
            mitemLongClickListener=itemLongClickListener;
            mItemClickListener=itemClickListener;
            imageLoader=new cn.galnevan.mobile.crm.utils.ImageLoader(context);
        }

        @Override
        public ItemViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.works_item, parent, false);
            // Forces the square cell size computed from the screen width, in place of the size
            // from works_item.
            view.setLayoutParams(itemViewParams);
            return new ItemViewHolder(view,mItemClickListener,mitemLongClickListener,parent.getContext());
        }
        /**
         * Binds one cell from beforeWorksList. Regular entries get their caption, an unread badge
         * and an icon; the "*" entry shows the add image instead. Edit mode then decides the badge
         * and the delete mark, and the display type can hide the caption or the icon. The delete
         * listener is set last so it uses the holder's current position.
         */
        @Override
        public void onBindViewHolder(final ItemViewHolder holder,final int position) {
            Object obj = beforeWorksList.get(position);
            // Records whether a badge was shown; if no array in DataCache.listNumber produced one,
            // the badge is hidden after the loop.
            boolean flg=false;
            if(obj instanceof SinopecMenuGroup){
                final SinopecMenuGroup group = (SinopecMenuGroup)obj;
                if (!group.caption.equals("*")) {
                    holder.normalLayout.setVisibility(View.VISIBLE);
                    holder.add_works.setVisibility(View.INVISIBLE);
                    holder.works_name.setText(group.caption);
                        // Each array in DataCache.listNumber holds an entry id first and a count
                        // second. A badge shows only when the ids match, the group's notification
                        // is "1" and the count is not "0"; the loop stops at the first such match.
                        for (String[] imn : DataCache.listNumber) {
                            if (TextUtils.equals(group.id, imn[0])) {
                                if (group.notification.equals("1")&&!imn[1].equals("0")) {
                                    flg=true;
                                    holder.works_count_logo.setVisibility(View.VISIBLE);
                                    // Counts of 99 or more show as "99"; for example "150" shows
                                    // "99" and "7" shows "7".
                                    if (Integer.valueOf(imn[1]) >= 99) {
                                        holder.works_count_logo.setText("99");
                                    } else {
                                        holder.works_count_logo.setText(imn[1]);
                                    }
                                    break;
                                }
                            } else {
                                // Each non-matching array hides the badge again, so a badge only
                                // stays visible when the loop breaks on a match.
                                holder.works_count_logo.setVisibility(View.GONE);
                            }
                        }

                    if (!flg) {
                        holder.works_count_logo.setVisibility(View.GONE);
                    }
                    // getFileName keeps the leading slash, so an icon URL ending in icons/a.png is
                    // looked up at sdPollingPath followed by "/a.png".
                    final String name = getFileName(group.itemImg1);
                    File f = new File(sdPollingPath + name);
                    // A cached file is shown from disk with the first-time fade. Otherwise the
                    // icon is loaded from its URL, and AppUpdateUtil.getBitmap receives the URL
                    // and the file name on a new thread, off the main thread.
                    if (f.exists()) {
                        univeralImageloader.displayImage("file://"+sdPollingPath + name, holder.works_logo,
                                Options.getDefaultImageOptions(), animateFirstListener);
                    }else {
                        univeralImageloader.displayImage(group.itemImg1, holder.works_logo,
                                Options.getDefaultImageOptions());
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                AppUpdateUtil appUpdateUtil=new AppUpdateUtil(MainAct.getInstance());
                                appUpdateUtil.getBitmap(group.itemImg1, name);
                            }
                        }).start();
                    }
                }else {
                    // The add cell: the normal layout is made invisible rather than gone, so the
                    // cell keeps its size, and the badge is hidden.
                    holder.normalLayout.setVisibility(View.INVISIBLE);
                    holder.add_works.setVisibility(View.VISIBLE);
                    holder.works_name.setText(obj.toString());
                    holder.works_count_logo.setVisibility(View.GONE);
                }
                // In edit mode the badge is hidden and the delete mark shown, except on the "*"
                // cell, which can never be deleted.
                if(isCanEdit){
                    holder.works_count_logo.setVisibility(View.GONE);
                    holder.delete_works_logo.setVisibility(View.VISIBLE);
                    if (!group.caption.equals("*")) {
                        holder.delete_works_logo.setVisibility(View.VISIBLE);
                    }else
                        holder.delete_works_logo.setVisibility(View.GONE);
                }else{
                    holder.delete_works_logo.setVisibility(View.GONE);
                }
            }else if(obj instanceof SinopecMenuModule){
                final SinopecMenuModule module = (SinopecMenuModule)obj;
                if (!module.caption.equals("*")) {
                    holder.normalLayout.setVisibility(View.VISIBLE);
                    holder.add_works.setVisibility(View.INVISIBLE);
                    holder.works_name.setText(module.caption);
						// Same badge rule as for groups, but a non-matching array leaves the badge
						// alone; flg hides it after the loop when nothing matched.
						for (String[] imn : DataCache.listNumber) {

							if (TextUtils.equals(module.id, imn[0])) {
								if (module.notification.equals("1")&&!imn[1].equals("0")) {
									flg=true;
									holder.works_count_logo.setVisibility(View.VISIBLE);
									if (Integer.valueOf(imn[1]) >= 99) {
										holder.works_count_logo.setText("99");
									} else {
										holder.works_count_logo.setText(imn[1]);
									}
									break;
								}
							}

						}

                    if (!flg) {
                        holder.works_count_logo.setVisibility(View.GONE);
                    }
                    final String name = getFileName(module.itemImg1);
                    File f = new File(sdPollingPath + name);
                    if (f.exists()) {
                        univeralImageloader.displayImage("file://"+sdPollingPath + name, holder.works_logo,
                                Options.getDefaultImageOptions(), animateFirstListener);
                    }else {
                        univeralImageloader.displayImage(module.itemImg1, holder.works_logo,
                                Options.getDefaultImageOptions());
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                AppUpdateUtil appUpdateUtil=new AppUpdateUtil(MainAct.getInstance());
                                appUpdateUtil.getBitmap(module.itemImg1, name);
                            }
                        }).start();
                    }
                }else {
                    holder.normalLayout.setVisibility(View.INVISIBLE);
                    holder.add_works.setVisibility(View.VISIBLE);
                    holder.works_name.setText("");
                    holder.works_count_logo.setVisibility(View.GONE);
                }

                if(isCanEdit){
                    holder.works_count_logo.setVisibility(View.GONE);
                    holder.delete_works_logo.setVisibility(View.VISIBLE);
                    if (!module.caption.equals("*")) {
                        holder.delete_works_logo.setVisibility(View.VISIBLE);
                    }else
                        holder.delete_works_logo.setVisibility(View.GONE);
                }else{
                    holder.delete_works_logo.setVisibility(View.GONE);
                }

            }

            // PICTURE hides the caption and WORD hides the icon; any other template leaves both as
            // already set.
            switch(MenuTypeUtil.chooseMenuDisplayType(menuDisplayType)){
                case PICTURE:
                    holder.works_name.setVisibility(View.GONE);
                    break;
                case WORD:
                    holder.works_logo.setVisibility(View.GONE);
                    break;
                default:
                    break;
            }

            // Replaces the listener set in the ItemViewHolder constructor; a drag moves cells
            // without binding them again, so the delete uses the cell's position now.
            holder.delete_works_logo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {


                    if (isCanEdit) {
                        deleteItem(holder.getPosition());
                    }
                }
            });

        }

        /**
         * Removes the entry at position unless it is the "*" cell, and moves its id from
         * DataCache.beforemenuList to DataCache.aftermenuList. Nothing is uploaded here; the new
         * order is sent when edit mode ends.
         */
        public void deleteItem(int position){


            Object obj = beforeWorksList.get(position);
            if(obj instanceof SinopecMenuGroup){
                final SinopecMenuGroup group = (SinopecMenuGroup)obj;
                if (!group.caption.equals("*")) {
                    beforeWorksList.remove(position);
                    // remove with a String argument removes the first equal id, not the element at
                    // an index.
                    DataCache.beforemenuList.remove(group.id);
                    DataCache.aftermenuList.add(group.id);
                    adapter.notifyDataSetChanged();
                }

            }else if(obj instanceof SinopecMenuModule){
                final SinopecMenuModule module = (SinopecMenuModule)obj;
                if (!module.caption.equals("*")) {
                    beforeWorksList.remove(position);
                    DataCache.beforemenuList.remove(module.id);
                    DataCache.aftermenuList.add(module.id);
                    notifyItemRemoved(position);
                    adapter.notifyDataSetChanged();
                }

            }


        }



        /**
         * Swipe dismissal removes the entry from the list only; unlike deleteItem it leaves the
         * DataCache id lists unchanged.
         */
        @Override
        public void onItemDismiss(int position) {
            beforeWorksList.remove(position);
            notifyItemRemoved(position);
        }

        /**
         * Called while a cell is dragged over another. It only animates the move and never changes
         * beforeWorksList; onItemClear moves the entry once. It returns true even when the move
         * touches the last position and nothing is animated.
         */
        @Override
        public boolean onItemMove(int fromPosition, int toPosition) {
            //the trailing "add" item cannot be moved
            if ((fromPosition!=beforeWorksList.size()-1&&toPosition!=beforeWorksList.size()-1)) {
                notifyItemMoved(fromPosition, toPosition);
            }

            return true;
        }


        @Override
        public int getItemCount() {
            return beforeWorksList.size();
        }


        /**
         * Holds one cell's views and forwards taps and long presses, with the current position, to
         * the fragment's listeners. It also records where a drag starts and ends.
         */
        public class ItemViewHolder extends RecyclerView.ViewHolder implements ItemTouchHelperViewHolder,View.OnClickListener,View.OnLongClickListener {
            private Context mcContext;
            private TextView works_name;
            private RelativeLayout normalLayout;
            ImageView add_works;
            TextView works_count_logo;
            ImageView works_logo;
            ImageView delete_works_logo;
            private MyItemClickListener mItemClick;
            private MyItemLongClickListener mlongClick;
            /**
             * Start and end positions of the current drag, set by onItemSelected and onItemClear.
             */
            private int fromPosition, toPosition;

            public ItemViewHolder(View itemView,MyItemClickListener myItemClickListener, MyItemLongClickListener myItemLongClickListener,Context context) {

                super(itemView);
                mcContext = context;
                mItemClick=myItemClickListener;
                mlongClick=myItemLongClickListener;
                works_name = (TextView) itemView.findViewById(R.id.works_name);
                normalLayout = (RelativeLayout)itemView.findViewById(R.id.normal_item_layout);
                add_works = (ImageView)itemView.findViewById(R.id.add_works);
                works_count_logo=(TextView) itemView.findViewById(R.id.works_count_logo);
                works_logo=(ImageView) itemView.findViewById(R.id.works_logo);
                delete_works_logo=(ImageView) itemView.findViewById(R.id.delete_works_logo);
                itemView.setOnClickListener(this);
                itemView.setOnLongClickListener(this);
                delete_works_logo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (isCanEdit) {
                            deleteItem(getPosition());
                        }
                    }
                });

            }

            @Override
            public void onItemSelected() {
                fromPosition = getPosition();
                itemView.setBackgroundColor(mcContext.getResources().getColor(R.color.group_chat_details_bg));

            }

            @Override
            public void onItemClear() {
                toPosition = getPosition();
                itemView.setBackgroundColor(0);
                if (fromPosition!=toPosition) {
                    Object obj = beforeWorksList.remove(fromPosition);
                    beforeWorksList.add(toPosition, obj);
                }
            }

            @Override
            public boolean onLongClick(View v) {
                if (mlongClick!=null) {
                    mlongClick.onItemlongClick(v, getPosition());
                }
                return true;
            }

            @Override
            public void onClick(View v) {
                if (mItemClick!=null) {
                    mItemClick.onItemClick(v, getPosition());
                }
            }

        }

    }

    /**
     * 获取指定路径中从最后一个“/”开始的文件名部分
     */
    public static String getFileName(String path) {
        // Cuts from the last "/" to the end and keeps the slash; for example "icons/a.png" gives
        // "/a.png".
        int lastIndexStart = path.lastIndexOf("/");
        return path.substring(lastIndexStart, path.length());
    }


    /**
     * Called by MainProcess4 after updateMenu starts it.
     */
    @Override
    public void initMainView() {
        // 菜单鉴权（MainProcess4 的 10052）之后：按鉴权后的菜单重建格子，不再请求菜单
        initData();
    }

    /** 工作台只在菜单加载完成时刷新，升级检查由主界面负责 */
    @Override
    public void checkUpdate(SoftInfo softInfo) {
    }


    /**
     * Rebuilds the grid from the cached menu when the MENU_SUCCESS broadcast registered in
     * onCreate arrives.
     */
    public class MyBroadcastReceiver extends BroadcastReceiver{
            @Override
            public void onReceive(Context context, Intent intent) {
                if(intent.getAction().equalsIgnoreCase("MENU_SUCCESS")){
                    initData();
                }
            }

    }


    /**
     * Does nothing; the grid is refreshed through updateMenu, initMainView and
     * MyBroadcastReceiver.
     */
    @Override
    public void updateWorkbench() {

    }


}
