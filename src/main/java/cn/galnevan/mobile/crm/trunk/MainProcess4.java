/*
 * Loads the main menu, keeps it in DataCache, and tracks the pending-item counts shown as badges
 * on the menu's modules and groups. request_MainMenu posts the stored menu version, and onSuccess
 * handles each reply by its request id. The menu reply refreshes or reloads the cached menu file,
 * stores the new version, reports app state, starts the count task, broadcasts MENU_SUCCESS and
 * updates the workbench. The SINOPEC_GET_DATA_ID reply clears the stored device fields and
 * requests menu authorization, whose reply trims DataCache.sinopecMenu before initMainView. Counts
 * go to DataCache.taskCount and DataCache.listNumber and are announced with the Receiver_Group
 * broadcast.
 */
package cn.galnevan.mobile.crm.trunk;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import cn.galnevan.mobile.crm.common.model.SinopecMenu;
import cn.galnevan.mobile.crm.common.model.SinopecMenuGroup;
import cn.galnevan.mobile.crm.common.model.SinopecMenuModule;
import cn.galnevan.mobile.crm.common.model.SinopecMenuPage;
import cn.galnevan.mobile.crm.common.model.UserInfo;
import cn.galnevan.mobile.crm.constants.Constants;
import cn.galnevan.mobile.crm.function.IApproveNumInterface;
import cn.galnevan.mobile.crm.function.XmlParserLogic;
import cn.galnevan.mobile.crm.function.XmlParserUtils;
import cn.galnevan.mobile.crm.utils.ConnectionID;
import cn.galnevan.mobile.crm.utils.ConnectionUrl;
import cn.galnevan.mobile.crm.utils.DataCache;
import cn.galnevan.mobile.crm.utils.DataCollectionUtils;
import cn.galnevan.mobile.crm.utils.FileCache;
import cn.galnevan.mobile.crm.utils.LogUtil;
import cn.galnevan.mobile.crm.utils.NetworkCallback;
import cn.galnevan.mobile.crm.utils.ValueTypesUtils;
import cn.galnevan.mobile.crm.utils.WebUtils;
import cn.lanvanix.deeper.moblie.MobileApplication;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 异步刷新消息数量
 */
public class MainProcess4 implements NetworkCallback {

    private static final String TAG = MainProcess.class.getSimpleName();

    /**
     * Set by initState; used only after an authorization reply, to call initMainView, and a null
     * listener skips that step.
     */
    public MainLoadingListener loadingListener;
    /**
     * Collects {id, count} pairs from approve-number replies; nothing in this class clears it, so
     * each reply appends to the list.
     */
    public List<String[]> iCounts = new ArrayList<String[]>();
    /**
     * Top-level menu items read by ApproveNumTask on a background thread; if this is null, the
     * task returns null.
     */
    private List<Object> moduleGroupMenus;

    /**
     * Id of the last notification page found; written by ApproveNumTask and read when a
     * SINOPEC_GET_APPROVE_NUMBER reply arrives.
     */
    private String smpPageId = null;
    private String smpPageIdGroup = null;
    private int tabFlag = 0;

    /**
     * Replaced by initState and calApproveNum; used for preferences, broadcasts and the dialog.
     */
    Context mContext;

    /**
     * Set only by calApproveNum; the approve-number branches call refreshNumber only when it is
     * non-null.
     */
    IApproveNumInterface numInterface;

    /**
     * Must be assigned by the caller before the dialog's confirm button is pressed, since onClick
     * dereferences it.
     */
    public MobileApplication application;
    SharedPreferences sp;

    /**
     * Called after every non-null menu reply, including one whose parsing threw.
     */
    private UpdateWorkbench updateWorkbench;

    /**
     * The constructor takes no listener; initState supplies it and starts the menu request.
     */
    public MainProcess4(Context context, UpdateWorkbench updateWorkbench) {
        this.mContext = context;
        this.updateWorkbench = updateWorkbench;
    }

    /**
     * The context is stored before request_MainMenu because that method reads sys_config from
     * mContext.
     */
    public void initState(Context mContext,
                          MainLoadingListener loadingListener) {
        this.mContext = mContext;
        this.loadingListener = loadingListener;
        request_MainMenu();
    }

    /**
     * 未获取到主菜单时提示重新登录
     */
    public void getMainMenu() {
        // Confirming clears the activity stack, opens SplashActivity and then kills this process,
        // so the in-memory DataCache is lost with it.
        AlertDialog alertDialog = new AlertDialog.Builder(mContext)
                .setTitle("提示")
                .setMessage("没有获取到主菜单信息,需重新登录?")
                .setPositiveButton("确定",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                                application.clearActivity();
                                Intent mainIntent = new Intent(mContext,
                                        SplashActivity.class);
                                mContext.startActivity(mainIntent);

                                android.os.Process.killProcess(android.os.Process.myPid());
                            }
                        }).create();
        // With cancel disabled, the back key cannot dismiss the dialog; confirming is the only way
        // out.
        alertDialog.setCancelable(false);
        alertDialog.show();
    }

    /**
     * Runs on AsyncTask's default executor and uses whatever moduleGroupMenus, mContext and
     * numInterface already hold.
     */
    public void approveNumTask() {
        new ApproveNumTask().execute();
    }

    /**
     * 在线程池中并发计算各模块的待办数量
     */
    public void calApproveNum(Context cxt, IApproveNumInterface numInterface,
                              List<Object> moduleGroupMenus) {
        this.mContext = cxt;
        this.numInterface = numInterface;
        this.moduleGroupMenus = moduleGroupMenus;
        // The pool executor lets this task run alongside other AsyncTasks; the three fields set
        // above are read from the worker thread.
        new ApproveNumTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * doInBackground gathers the per-module and per-group totals off the UI thread, and
     * onPostExecute publishes them on the UI thread.
     */
    class ApproveNumTask extends AsyncTask<Void, Void, List<String[]>> {

        @Override
        protected void onPostExecute(List<String[]> result) {
            super.onPostExecute(result);

            LogUtil.getInstance().e("============success" + result);
            // listNumber is replaced even by a null or empty result, but the broadcast is sent
            // only when at least one pair exists.
            DataCache.listNumber = result;
            if (result != null && result.size() > 0) {
                mContext.sendBroadcast(new Intent(Constants.Receiver_Group));
            }
        }

        @Override
        protected List<String[]> doInBackground(Void... params) {

            // This local list, not the field of the same name, is what the task returns.
            List<String[]> iCounts = new ArrayList<String[]>();
            try {
                // A null menu list yields a null result, so onPostExecute stores null and sends no
                // broadcast.
                if (null == moduleGroupMenus) {
                    iCounts = null;
                } else {

                    for (Object object : moduleGroupMenus) {
                        if (object instanceof SinopecMenuModule) {
                            SinopecMenuModule smm = (SinopecMenuModule) object;
                            String numPath = "";
                            String pageId = null;
                            // The last page whose code matches "notification" (case-insensitive)
                            // wins; with pages A and B both coded notification, pageId becomes B's
                            // id.
                            for (SinopecMenuPage smp : smm.menuPages) {
                                if ("notification".equalsIgnoreCase(smp.code)) {
                                    numPath = ConnectionUrl.SINOPEC_GET_BASE_CONTENTNT_URL;
                                    smpPageId = pageId = smp.id;
                                }
                            }
                            // An empty path means the module has no notification page, so it is
                            // skipped and gets no taskCount entry.
                            if (!"".equalsIgnoreCase(numPath)) {
                                JSONObject param = new JSONObject();
                                param.put("pageid", pageId);
                                List<String[]> numbers = DataCollectionUtils
                                        .receiveApproveNumber(numPath, param);
                                if (null != numbers) {
                                    int count = calculateTabNumber(numbers);
                                    // A zero total is left out of the list but still written to
                                    // taskCount, so a stale count for that module is overwritten
                                    // with 0.
                                    if (count != 0) {
                                        String[] idCounts = {smm.id,
                                                String.valueOf(count)};
                                        iCounts.add(idCounts);
                                    }
                                    DataCache.taskCount.put(smm.id, count);
                                }
                            }

                        } else if (object instanceof SinopecMenuGroup) {
                            // A group's badge is the sum over its direct child modules; child
                            // groups are not walked.
                            SinopecMenuGroup smg = (SinopecMenuGroup) object;
                            int counts = 0;
                            String[] idCounts = new String[2];
                            for (Object obj : smg.menuobjObjects) {
                                if (obj instanceof SinopecMenuModule) {
                                    String numPath = "";
                                    SinopecMenuModule smm = (SinopecMenuModule) obj;
                                    String pageId = null;
                                    for (SinopecMenuPage smp : smm.menuPages) {
                                        if ("notification"
                                                .equalsIgnoreCase(smp.code)) {
                                            numPath = ConnectionUrl.SINOPEC_GET_BASE_CONTENTNT_URL;
                                            smpPageId = pageId = smp.id;
                                        }
                                    }
                                    // Child modules without a notification page add nothing to the
                                    // sum.
                                    if ("".equalsIgnoreCase(numPath)) {
                                        continue;
                                    }
                                    JSONObject param = new JSONObject();
                                    param.put("pageid", pageId);
                                    List<String[]> numbers = DataCollectionUtils
                                            .receiveApproveNumber(numPath,
                                                    param);
                                    if (null != numbers) {
                                        int count = calculateTabNumber(numbers);
                                        if (count != 0) {
                                            counts += count;
                                        }
                                        DataCache.taskCount.put(smm.id, count);
                                    }
                                }
                            }
                            // Unlike a module, a group is always added, even with a zero sum; for
                            // children with 3 and 0 the pair is {groupId, "3"}, and taskCount gets
                            // 3 and 0.
                            idCounts[0] = smg.id;
                            idCounts[1] = String.valueOf(counts);
                            iCounts.add(idCounts);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            return iCounts;
        }

    }

    /**
     * 计算每个底部模块下 所有审批标题，待总数量
     */
    public int calculateTabNumber(List<String[]> listNumber) {
        // Sums the second element of each row; an empty, non-numeric, missing or null entry counts
        // as 0, e.g. [["a","2"],["b",""],["c","x"]] gives 2. A null list throws to the caller.
        int result = 0;
        int tempNumber = 0;
        for (String[] numbers : listNumber) {
            try {
                // Reset on each row so that a skipped or failed row cannot carry over the previous
                // row's number.
                tempNumber = 0;
                if (!TextUtils.isEmpty(numbers[1])) {
                    tempNumber = Integer.parseInt(numbers[1]);
                }
            } catch (Exception e) {
                tempNumber = 0;
                e.printStackTrace();
            }
            result += tempNumber;
        }
        return result;
    }

    /**
     * The version key is host + username + developer mode, and the default "0.0" stands for no
     * stored menu.
     */
    public void request_MainMenu() {
        String path = ConnectionUrl.SINOPEC_MENU_DOLAOD_URL;
        JSONObject param = new JSONObject();
        try {
            param.put("IsDev", Constants.developerMode);
            SharedPreferences sp = mContext.getSharedPreferences("sys_config",
                    Context.MODE_PRIVATE);

            String userName = sp.getString("username", "");

            // Kept in the field as well, because the menu reply parses it with Float.valueOf to
            // decide whether the cached file is stale.
            cVersion = sp.getString(ConnectionUrl.REQUEST_HOST + userName
                    + Constants.developerMode, "0.0");

            // Only when the role and the developer mode are both "1" is "0.0" sent in place of the
            // stored version.
            if (WebUtils.role != null && WebUtils.role.equals("1")) {
                if (Constants.developerMode.equals("1")) {
                    param.put("CVersion", "0.0");
                } else {
                    param.put("CVersion", cVersion);
                }
            } else {
                param.put("CVersion", cVersion);
            }
            param.put("AppID", "APP_ID_PLACEHOLDER");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Passing this as the callback routes the reply to onSuccess with the
        // SINOPRC_GET_RECEIVE_MAIN_STREAM id.
        MobileApplication.getInstance().request(ConnectionID.SINOPRC_GET_RECEIVE_MAIN_STREAM, this,
                param, path);

    }

    /**
     * Assigned in the menu branch and dereferenced in the SINOPEC_GET_DATA_ID branch, so a menu
     * reply must reach this instance first.
     */
    SharedPreferences appStateInfo = null;
    private int index = 0;
    private int position = 0;
    private int positionCount = 0;
    private int indexCount = 0;
    /**
     * Running total over every group reply this instance receives.
     */
    int counts = 0;
    /**
     * Written by request_MainMenu; "0.0" until the first request.
     */
    private String cVersion = "0.0";

    @Override
    public void onSuccess(int id, Object result) {
        // 小红点与主菜单请求;
        switch (id) {
            // The count is stored under smpPageId, the page id from the most recent ApproveNumTask
            // run.
            case ConnectionID.SINOPEC_GET_APPROVE_NUMBER:
                if (null != result) {
                    List<String[]> numbers = XmlParserUtils
                            .getReceiveApproveNumber(result.toString());
                    if (null != numbers) {
                        int count = calculateTabNumber(numbers);
                        if (count != 0) {
                            String[] idCounts = {smpPageId, String.valueOf(count)};
                            iCounts.add(idCounts);
                        }
                        DataCache.taskCount.put(smpPageId, count);
                    }
                }
                // refreshNumber receives the whole accumulated list, not just this reply's pair.
                if (numInterface != null) {
                    numInterface.refreshNumber(iCounts);
                    mContext.sendBroadcast(new Intent(Constants.Receiver_Group));
                }
                break;
            case ConnectionID.SINOPEC_GET_APPROVE_NUMBER_GROUP:
                if (null != result) {
                    List<String[]> numbers = XmlParserUtils
                            .getReceiveApproveNumber(result.toString());
                    if (null != numbers) {
                        // Only the running total changes here; the pair is appended under the
                        // check below.
                        int count = calculateTabNumber(numbers);
                        if (count != 0) {
                            counts += count;
                        }
                        DataCache.taskCount.put(smpPageIdGroup, count);
                    }
                    if (index == indexCount) {
                        // 刷新主界面的底部应用的小红点
                        String[] idCounts = {smpPageIdGroup, String.valueOf(counts)};
                        iCounts.add(idCounts);
                        if (numInterface != null) {
                            numInterface.refreshNumber(iCounts);
                            mContext.sendBroadcast(new Intent(
                                    Constants.Receiver_Group));
                        }
                    }
                }
                break;
            case ConnectionID.SINOPRC_GET_RECEIVE_MAIN_STREAM:
                if (null != result) {
                    InputStream is = ValueTypesUtils
                            .String2InputStream(result.toString());
                    try {
                        // If cVersion is not numeric, Float.valueOf throws, the catch below skips
                        // the version save, app-state report and MENU_SUCCESS, and the workbench
                        // is still updated.
                        boolean falg = XmlParserLogic.getUpdataCache(is,
                                Float.valueOf(cVersion));

                        sp = mContext.getSharedPreferences("sys_config",
                                Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = sp.edit();
                        String userName = sp.getString("username", "");

                        if (falg) {
                            // 将服务器返回的菜单写入文件，再从文件加载
                            FileCache.writeMenuFile(ValueTypesUtils
                                    .InputStream2String(ValueTypesUtils
                                            .String2InputStream(
                                                    result.toString())),
                                    userName);
                            DataCache.sinopecMenu = XmlParserLogic
                                    .receiverBeanMainMenuLists(FileCache
                                            .readMenuFile(userName));
                        } else {

                            // If the version matches but no menu file exists, the stored version
                            // is reset to "0.0" and the menu is requested again. The return skips
                            // updateWorkbench for this reply.
                            if (FileCache.readMenuFile(userName) == null) {
                                // 本地没有缓存菜单，重置版本后重新请求
                                editor.putString(ConnectionUrl.REQUEST_HOST
                                        + userName + Constants.developerMode,
                                        "0.0").commit();
                                request_MainMenu();
                                return;
                            } else {
                                // 从本地缓存加载菜单
                                DataCache.sinopecMenu = XmlParserLogic
                                        .receiverBeanMainMenuLists(FileCache
                                                .readMenuFile(userName));
                                XmlParserLogic
                                        .receiverBeanMainMenuLists(ValueTypesUtils
                                                .String2InputStream(result
                                                        .toString()));
                            }
                        }
                        // The next request_MainMenu sends this version; a null menu throws here
                        // and is caught below.
                        editor.putString(
                                ConnectionUrl.REQUEST_HOST + userName
                                        + Constants.developerMode,
                                DataCache.sinopecMenu.version).commit();
                        // appStateInfo is assigned here because the SINOPEC_GET_DATA_ID branch
                        // clears fields on it later.
                        appStateInfo = mContext.getSharedPreferences(
                                "app_state_info", Context.MODE_PRIVATE);
                        // 与 MainProcess 一样：上报设备状态（10051），其回复再请求菜单鉴权（10052）
                        MainProcess.sendAppState(this, appStateInfo);
                        // Passing null clears numInterface, so later approve-number replies no
                        // longer call refreshNumber; the counts arrive through DataCache and the
                        // task's broadcast.
                        calApproveNum(mContext, null,
                                DataCache.sinopecMenu.menuObject);
                        // MENU_SUCCESS is sent only when every step above succeeded.
                        Intent mIntent = new Intent();
                        mIntent.setAction("MENU_SUCCESS");
                        // 发送广播
                        mContext.sendBroadcast(mIntent);

                    } catch (Exception e) {
                        // Errors are only logged; the workbench update below runs regardless.
                        LogUtil.getInstance().e("======mune==error==");
                        e.printStackTrace();

                    }
                    // 主菜单请求成功后，加载workbench
                    updateWorkbench.updateWorkbench();
                }
                break;
            case ConnectionID.SINOPEC_GET_DATA_ID:
                if (null != result) {
                    // Device fields are cleared only when the server answers "成功"; any other
                    // answer keeps them for the next report.
                    if (result.toString().equalsIgnoreCase("成功")) {
                        appStateInfo.edit().putString("DeviceBrand", "").commit();
                        appStateInfo.edit().putString("SysVersion", "").commit();
                        appStateInfo.edit().putString("operators", "").commit();
                        appStateInfo.edit().putString("InternetSpeed", "").commit();
                        appStateInfo.edit().putString("IntranetStatus", "").commit();
                        appStateInfo.edit().putString("VPNAddress", "").commit();
                        appStateInfo.edit().putString("timeDelay", "").commit();
                        appStateInfo.edit().putString("VPNTestTime", "").commit();
                        appStateInfo.edit().putString("VPNLoginTime", "").commit();
                        appStateInfo.edit().putString("AppLoginTime", "").commit();
                        appStateInfo.edit().putString("Note", "").commit();
                        appStateInfo.edit().putString("userid", "").commit();
                    }
                    // Requires DataCache.sinopecMenu from an earlier menu reply; this read sits
                    // outside any try block.
                    SharedPreferences sPreferences = mContext.getSharedPreferences(
                            "version", Context.MODE_PRIVATE);
                    sPreferences.edit().putString("version",
                            DataCache.sinopecMenu.version).commit();
                    // 请求菜单鉴权
                    String authPath = ConnectionUrl.SINOPEC_MUNE_AUTHER_URL;
                    JSONObject param = new JSONObject();
                    try {
                        param.put("IsDev", Constants.developerMode);
                        param.put("CVersion", DataCache.sinopecMenu.version);
                        param.put("SCode", "APP_ID_PLACEHOLDER");
                        param.put("userid", UserInfo.getInstance().getUsername());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // The reply comes back to onSuccess with the
                    // SINOPEC_GET_RECEIVE_MAIN_AUTH_STREAM_ID id.
                    MobileApplication.getInstance().request(ConnectionID.SINOPEC_GET_RECEIVE_MAIN_AUTH_STREAM_ID, this,
                            param, authPath);
                }
                break;
            case ConnectionID.SINOPEC_GET_RECEIVE_MAIN_AUTH_STREAM_ID:
                if (null != result) {
                    try {
                        SinopecMenu authMenu = XmlParserLogic
                                .receiveMenuAuth(ValueTypesUtils
                                        .String2InputStream(result.toString()));
                        if (authMenu != null) {
                            switch (authMenu.menuAuthType) {
                                case NONEMENU:
                                    Log.i(TAG, "authMenu:" + authMenu.menuAuthType);
                                    // An empty auth menu leaves a menu with the source's layout,
                                    // version, columns and template but no items.
                                    matchMenu(new SinopecMenu());
                                    break;
                                case ALLMENU:
                                    Log.i(TAG, "authMenu:" + authMenu.menuAuthType);
                                    break;
                                case MATCHMENU:
                                    Log.i(TAG, "authMenu:" + authMenu.menuAuthType);
                                    // Keeps only the items named by the auth reply, in the order
                                    // of the auth list.
                                    matchMenu(authMenu);
                                    break;
                                default:
                                    break;
                            }
                        } else {
                            Log.i(TAG, "authMenu is null");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // The main view is built even if the auth response failed to parse or was
                    // null-mapped, as long as some menu is loaded. ALLMENU leaves the menu unchanged.
                    if (DataCache.sinopecMenu != null && loadingListener != null) {
                        loadingListener.initMainView();
                    }
                }
                break;
            default:
                break;
        }
    }

    /*
     * 鉴权菜单处理
     */
    private void matchMenu(SinopecMenu authMenu) {
        // For each auth item, the method scans the source items of the same kind with an id that
        // matches case-insensitively. Auth ids missing from the source are dropped, and repeated
        // source matches are each added. Example: source [G1{M1,M2}, M3] with auth [M3, G1{M2}]
        // gives [M3, G1'{M2}].
        SinopecMenu sourceMenu = DataCache.sinopecMenu;
        SinopecMenu sinopecMenu = new SinopecMenu();
        sinopecMenu.layout = sourceMenu.layout;
        sinopecMenu.version = sourceMenu.version;
        sinopecMenu.columns = sourceMenu.columns;
        sinopecMenu.itemTemplate = sourceMenu.itemTemplate;
        for (int i = 0; i < authMenu.menuObject.size(); i++) {
            Object object = authMenu.menuObject.get(i);
            for (Object sObj : sourceMenu.menuObject) {
                if (sObj instanceof SinopecMenuGroup
                        && object instanceof SinopecMenuGroup) {
                    if (((SinopecMenuGroup) object).id
                            .equalsIgnoreCase(((SinopecMenuGroup) sObj).id)) {
                        if (((SinopecMenuGroup) object).menuobjObjects
                                .isEmpty()) {
                            // An auth group with no children keeps the whole source group, which
                            // is shared rather than rebuilt.
                            sinopecMenu.menuObject.add(sObj);
                        } else {
                            SinopecMenuGroup group = new SinopecMenuGroup();
                            // The new group is added before it is filled; because the list holds
                            // the same reference, readdSubMenus' changes appear in the result.
                            sinopecMenu.menuObject.add(group);

                            readdSubMenus(group, (SinopecMenuGroup) object,
                                    (SinopecMenuGroup) sObj);
                        }
                    }
                } else if (sObj instanceof SinopecMenuModule
                        && object instanceof SinopecMenuModule) {
                    if (((SinopecMenuModule) sObj).id
                            .equalsIgnoreCase(((SinopecMenuModule) object).id)) {
                        sinopecMenu.menuObject.add(sObj);
                    }
                }
            }
        }
        // Replaces the cached menu for every later reader.
        DataCache.sinopecMenu = sinopecMenu;
    }

    /**
     * Copies the source group's display fields into dustGroup, then fills its children by the same
     * matching rules as matchMenu. The recursion goes only as deep as the auth tree.
     */
    private void readdSubMenus(SinopecMenuGroup dustGroup,
                               SinopecMenuGroup authGroup, SinopecMenuGroup sourceGroup) {
        dustGroup.id = sourceGroup.id;
        dustGroup.layout = sourceGroup.layout;
        dustGroup.rows = sourceGroup.rows;
        dustGroup.columns = sourceGroup.columns;
        dustGroup.caption = sourceGroup.caption;
        dustGroup.itemImg1 = sourceGroup.itemImg1;
        dustGroup.itemImg2 = sourceGroup.itemImg2;
        dustGroup.itemTemplate = sourceGroup.itemTemplate;
        dustGroup.subModuleId = sourceGroup.subModuleId;

        for (Object o1 : authGroup.menuobjObjects) {
            for (Object o2 : sourceGroup.menuobjObjects) {
                if (o1 instanceof SinopecMenuGroup
                        && o2 instanceof SinopecMenuGroup) {
                    if (((SinopecMenuGroup) o1).id
                            .equalsIgnoreCase(((SinopecMenuGroup) o2).id)) {
                        // An empty auth subgroup keeps the whole source subgroup; otherwise a
                        // filtered copy is built one level down.
                        if (((SinopecMenuGroup) o1).menuobjObjects.isEmpty()) {
                            dustGroup.menuobjObjects.add(o2);
                        } else {
                            SinopecMenuGroup group = new SinopecMenuGroup();
                            dustGroup.menuobjObjects.add(group);

                            readdSubMenus(group, (SinopecMenuGroup) o1,
                                    (SinopecMenuGroup) o2);
                        }
                    }
                } else if (o1 instanceof SinopecMenuModule
                        && o2 instanceof SinopecMenuModule) {
                    if (((SinopecMenuModule) o1).id
                            .equalsIgnoreCase(((SinopecMenuModule) o2).id)) {
                        dustGroup.menuobjObjects.add(o2);
                    }
                }
            }
        }
    }

    /**
     * Failures are ignored, so a failed menu or authorization request never reaches initMainView
     * or the workbench update.
     */
    @Override
    public void onException(int id, Throwable result) {

    }

    /**
     * Always true, so every reply is delivered to onSuccess.
     */
    @Override
    public boolean isValidate() {
        return true;
    }

}
