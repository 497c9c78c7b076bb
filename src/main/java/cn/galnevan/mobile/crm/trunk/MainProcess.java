/*
 * Runs the main-menu startup chain and works out the to-do counts shown on menu entries. initState
 * sends the menu request, and onSuccess then chains three network steps by connection id. The menu
 * response is parsed into DataCache and its version is stored, the saved device-state values are
 * reported, and the permission response prunes the cached menu before the loading listener builds
 * the main view. Separately, calApproveNum starts an AsyncTask that fetches a count for each
 * module with a notification page and passes per-module or per-group totals to the count
 * interface. The context, listeners and appStateInfo are shared mutable fields, so each callback
 * relies on an earlier step having set them.
 */
package cn.galnevan.mobile.crm.trunk;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Environment;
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
import cn.galnevan.mobile.crm.utils.ConnectionID;
import cn.galnevan.mobile.crm.utils.DataCollectionUtils;
import cn.galnevan.mobile.crm.utils.ConnectionUrl;
import cn.galnevan.mobile.crm.utils.DataCache;
import cn.galnevan.mobile.crm.utils.LogUtil;
import cn.galnevan.mobile.crm.utils.MenuAuthType;
import cn.galnevan.mobile.crm.utils.NetworkCallback;
import cn.galnevan.mobile.crm.utils.ValueTypesUtils;
import cn.lanvanix.deeper.moblie.MobileApplication;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainProcess implements NetworkCallback {

    private static final String TAG = MainProcess.class.getSimpleName();
    /**
     * Replaced by initState and calApproveNum, so the callbacks and the task use whichever context
     * was passed last.
     */
    Context mContext;

    /**
     * Invoked only after the permission response; if it is null, nothing here starts the main
     * view.
     */
    public MainLoadingListener loadingListener;
    /**
     * 未批准
     **/
    IApproveNumInterface numInterface;

    /**
     * Top-level menu items scanned by ApproveNumTask; if it is null, the task produces a null
     * result.
     */
    private List<Object> moduleGroupMenus;
    SharedPreferences sp;
    /**
     * Assigned only in the menu-success branch, just before the state report is sent. The
     * data-report branch reads it, so it depends on that branch having run first in this instance.
     */
    SharedPreferences appStateInfo = null;

    /**
     * Not assigned in this class, yet the getMainMenu dialog button calls it.
     */
    public MobileApplication application;

    public MainProcess(Context context) {
        mContext = context;
    }

    /**
     * <pre>
     * 初始化场景的相关状态,主菜单.
     *
     * </pre>
     */
    public void initState(Context context, MainLoadingListener loadingListener) {
        // Overwrites any context given to the constructor or to calApproveNum, since the response
        // callbacks read mContext.
        this.mContext = context;
        this.loadingListener = loadingListener;

        // 初始化主菜单
        request_MainMenu();

    }

    /**
     * 没有获取到主菜单选项信息,需更新主菜单信息后退出
     **/
    public void getMainMenu() {
        // The dialog cannot be cancelled, so OK is the only way out. That button clears the
        // activities, starts SplashActivity and then kills this process; the activity start is
        // issued before the process is killed.
        AlertDialog dialog = (new AlertDialog.Builder(mContext)).setTitle("提示").setMessage("没有获取到主菜单信息,需重新登录?").setPositiveButton("确定", (dialog1, which) -> {
            application.clearActivity();
            Intent i = new Intent(mContext, SplashActivity.class);
            mContext.startActivity(i);

            android.os.Process.killProcess(android.os.Process.myPid());
        }).create();
        dialog.setCancelable(false);
        dialog.show();

    }

    /**
     * <pre>
     * 初始化待办事务的数据
     * </pre>
     */
    public void approveNumTask() {
        // Uses whatever moduleGroupMenus and numInterface already hold. If calApproveNum never
        // ran, the task returns null and only the broadcast goes out.
        new ApproveNumTask() {
        }.execute();
    }

    /**
     * <pre>
     * 计算菜单栏的待办条数
     * </pre>
     */
    public void calApproveNum(Context context, IApproveNumInterface numInterface, List<Object> moduleMenus) {
        this.mContext = context;
        this.numInterface = numInterface;
        this.moduleGroupMenus = moduleMenus;
        new ApproveNumTask() {
        }.execute();
    }

    /**
     * 计算待办任务数
     */
    public int calculateTabNumber(List<String[]> list) {
        // Sums the second element of each array, counting an empty or non-numeric value as 0. For
        // example, ["a","3"], ["b",""] and ["c","x"] give 3. A row with fewer than two elements
        // throws inside the try and also counts as 0, but a null list throws to the caller, and
        // int overflow wraps silently.
        int number = 0;
        for (String[] tab : list) {
            int n = 0;
            try {
                if (!TextUtils.isEmpty(tab[1])) {
                    n = Integer.parseInt(tab[1]);// 待办事务
                }
            } catch (Exception e) {
                n = 0;
                e.printStackTrace();
            }
            number += n;
        }
        return number;
    }

    /**
     * <pre>
     * 请求主菜单XML
     * </pre>
     */
    public void request_MainMenu() {
        String getMainMenuPath = ConnectionUrl.SINOPEC_DOWNLOAD_GETAPPS_URL;

        JSONObject getMainParams = new JSONObject();
        //开发者模式
        if (Constants.role.equals("1") && Constants.developerMode.equals("")) {
            Constants.developerMode = "1";
        } else if (Constants.role.equals("0") && Constants.developerMode.equals("")) {
            Constants.developerMode = "0";
        }
        try {
            getMainParams.put("IsDev", Constants.developerMode);
            // Only the existence of this file is checked; its contents are never read here. The
            // name combines the fixed folder, the same SCode sent below, the username and the
            // developer mode.
            File menuCacheFile = new File(Environment.getExternalStorageDirectory() + "/examplesoft/menucache/" + "zb.s20151026132644538" + UserInfo.getInstance().getUsername()
                    + Constants.developerMode + ".txt");
            if (menuCacheFile.exists()) {
                SharedPreferences sharedPreferences = mContext.getSharedPreferences("sys_config", Context.MODE_PRIVATE);
                // Uses the same key that onSuccess writes after a menu is parsed, so the stored
                // version is sent back as CVersion on the next request.
                String m = UserInfo.getInstance().getUsername() + Constants.developerMode;
                String version = sharedPreferences.getString(m, "0.0");
                getMainParams.put("CVersion", version);
            } else {
                getMainParams.put("CVersion", "0.0");
            }
            getMainParams.put("SCode", "zb.s20151026132644538");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        LogUtil.getInstance().e("=======request_MainMenu======" + getMainParams.toString());

        // The response is delivered to onSuccess under this id, which starts the chain.
        MobileApplication.getInstance().request(ConnectionID.SINOPRC_GET_RECEIVE_MAIN_STREAM, this, getMainParams, getMainMenuPath);

    }

    /**
     * Builds a new menu that copies the header fields of the cached one, then walks the permission
     * items in order. Each one is matched against every cached item of the same kind whose id is
     * equal, ignoring case. Matching modules are kept as they are. A matched group with no
     * children in the permission data is kept whole; otherwise it is rebuilt through
     * readdSubMenus. Cached items without a match are dropped, and a null cache throws.
     */
    private void matchMenu(SinopecMenu authMenu) {
        SinopecMenu sourceMenu = DataCache.sinopecMenu;
        SinopecMenu dustMenu = new SinopecMenu();
        dustMenu.layout = sourceMenu.layout;
        dustMenu.version = sourceMenu.version;
        dustMenu.columns = sourceMenu.columns;
        dustMenu.itemTemplate = sourceMenu.itemTemplate;
        //匹配菜单项
        for (int i = 0; i < authMenu.menuObject.size(); i++) {
            Object authObj = authMenu.menuObject.get(i);
            // There is no break here, so a duplicated id in either list adds the item more than
            // once.
            for (Object sObj : sourceMenu.menuObject) {
                if (sObj instanceof SinopecMenuGroup && authObj instanceof SinopecMenuGroup) {
                    if (((SinopecMenuGroup) authObj).id.equalsIgnoreCase(((SinopecMenuGroup) sObj).id)) {
                        if (((SinopecMenuGroup) authObj).menuobjObjects.isEmpty()) {
                            dustMenu.menuObject.add(sObj);
                        } else {
                            SinopecMenuGroup smg = new SinopecMenuGroup();
                            dustMenu.menuObject.add(smg);
                            //递归把所有有权限的菜单都抓取过来
                            readdSubMenus(smg, (SinopecMenuGroup) authObj, (SinopecMenuGroup) sObj);
                        }
                    }
                } else if (sObj instanceof SinopecMenuModule && authObj instanceof SinopecMenuModule) {
                    if (((SinopecMenuModule) sObj).id.equalsIgnoreCase(((SinopecMenuModule) authObj).id)) {
                        dustMenu.menuObject.add(sObj);
                    }
                }
            }
        }

        // Replaces the shared cache, so any later reader sees only the pruned menu.
        DataCache.sinopecMenu = dustMenu;
    }
    //递归把所有的菜单都抓取过来
    private void readdSubMenus(SinopecMenuGroup smgDest, SinopecMenuGroup smgAuth, SinopecMenuGroup smgSource) {
        //设置
        smgDest.id = smgSource.id;
        // Copies the display fields from the source group so the destination looks the same but
        // keeps only the permitted children.
        smgDest.layout = smgSource.layout;
        smgDest.rows = smgSource.rows;
        smgDest.columns = smgSource.columns;
        smgDest.caption = smgSource.caption;
        smgDest.itemImg1 = smgSource.itemImg1;
        smgDest.itemImg2 = smgSource.itemImg2;
        smgDest.itemTemplate = smgSource.itemTemplate;
        smgDest.subModuleId = smgSource.subModuleId;

        // Applies the matchMenu rule one level down. The recursion follows the permission tree and
        // stops where a permitted group has no children or has no match in the source.
        for (Object authObj : smgAuth.menuobjObjects) {
            for (Object sObj : smgSource.menuobjObjects) {
                if (authObj instanceof SinopecMenuGroup && sObj instanceof SinopecMenuGroup) {
                    if (((SinopecMenuGroup) authObj).id.equalsIgnoreCase(((SinopecMenuGroup) sObj).id)) {
                        if (((SinopecMenuGroup) authObj).menuobjObjects.isEmpty()) {
                            smgDest.menuobjObjects.add(sObj);
                        } else {
                            SinopecMenuGroup smg = new SinopecMenuGroup();
                            smgDest.menuobjObjects.add(smg);
                            //递归把所有有权限的菜单都抓取过来
                            readdSubMenus(smg, (SinopecMenuGroup) authObj, (SinopecMenuGroup) sObj);
                        }
                    }
                } else if (authObj instanceof SinopecMenuModule && sObj instanceof SinopecMenuModule) {
                    if (((SinopecMenuModule) authObj).id.equalsIgnoreCase(((SinopecMenuModule) sObj).id)) {
                        smgDest.menuobjObjects.add(sObj);
                    }
                }
            }
        }
    }

    /**
     * 上报设备状态（10051，/getdata/GetDate.aspx），MainProcess4 也在取得菜单后上报
     */
    static void sendAppState(NetworkCallback callback, SharedPreferences appStateInfo) throws JSONException {
        // Sends a one-element array holding the twelve stored state values, with any missing key
        // sent as an empty string. The response arrives on the given callback under
        // SINOPEC_GET_DATA_ID.
        JSONArray jsonarray = new JSONArray();
        JSONObject jsonObj = new JSONObject();
        jsonObj.put("DeviceBrand", appStateInfo.getString("DeviceBrand", ""));
        jsonObj.put("SysVersion", appStateInfo.getString("SysVersion", ""));
        jsonObj.put("operators ", appStateInfo.getString("operators", ""));
        jsonObj.put("InternetSpeed", appStateInfo.getString("InternetSpeed", ""));
        jsonObj.put("IntranetStatus", appStateInfo.getString("IntranetStatus", ""));
        jsonObj.put("VPNAddress", appStateInfo.getString("VPNAddress", ""));
        jsonObj.put("timeDelay", appStateInfo.getString("timeDelay", ""));
        jsonObj.put("VPNTestTime", appStateInfo.getString("VPNTestTime", ""));
        jsonObj.put("VPNLoginTime", appStateInfo.getString("VPNLoginTime", ""));
        jsonObj.put("AppLoginTime", appStateInfo.getString("AppLoginTime", ""));
        jsonObj.put("Note", appStateInfo.getString("Note", ""));
        jsonObj.put("userid", appStateInfo.getString("userid", ""));
        jsonarray.put(jsonObj);
        MobileApplication.getInstance().request(ConnectionID.SINOPEC_GET_DATA_ID, callback, jsonarray, ConnectionUrl.REQUEST_HOST + "/getdata/GetDate.aspx");
    }

    @Override
    public void onSuccess(int id, Object obj) {
        switch (id) {

            // If parsing yields null, the toString call below throws and the catch swallows it.
            // The version is then not saved, no state report is sent, and the chain stops with the
            // listener never called.
            case ConnectionID.SINOPRC_GET_RECEIVE_MAIN_STREAM:
                if (obj != null) {
                    LogUtil.getInstance().e("=====SINOPRC_GET_RECEIVE_MAIN_STREAM======" + obj.toString());
                    DataCache.sinopecMenu = XmlParserLogic.receiverBeanMainMenuLists(ValueTypesUtils.String2InputStream(obj.toString()));
                    try {
                        LogUtil.getInstance().e("===sinopecMenu===" + DataCache.sinopecMenu.toString());
                        sp = mContext.getSharedPreferences("sys_config", Context.MODE_PRIVATE);
                        // commit writes synchronously, so the version is stored before the state
                        // report goes out.
                        sp.edit().putString(UserInfo.getInstance().getUsername() + Constants.developerMode, DataCache.sinopecMenu.version).commit();
                        //日志测试
                        appStateInfo = mContext.getSharedPreferences("app_state_info", Context.MODE_PRIVATE);//获取测试信息
                        sendAppState(this, appStateInfo);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
                break;
            case ConnectionID.SINOPEC_GET_DATA_ID:
                // The stored state is cleared only when the reply equals "成功", ignoring case;
                // otherwise it stays for the next report. The permission request is sent in either
                // case.
                if (obj != null) {
                    LogUtil.getInstance().e("SINOPEC_GET_DATA_ID==" + obj.toString());
                    if (obj.toString().equalsIgnoreCase("成功")) {//提交成功则清空缓存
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
                    // Also keeps the parsed version in a separate "version" preferences file,
                    // under the key "version".
                    SharedPreferences sharedPreferences = mContext.getSharedPreferences("version", Context.MODE_PRIVATE);
                    sharedPreferences.edit().putString("version", DataCache.sinopecMenu.version).commit();//保存当前版本
                    String AuthPath = ConnectionUrl.SINOPEC_MUNE_AUTHER_URL;
                    LogUtil.getInstance().e("==" +UserInfo.getInstance().getUsername());
                    // Same IsDev and SCode as the menu request, but CVersion is now the version
                    // just parsed and the user id is added.
                    JSONObject getAuthParams = new JSONObject();
                    try {
                        getAuthParams.put("IsDev", Constants.developerMode);
                        getAuthParams.put("CVersion", DataCache.sinopecMenu.version);
                        getAuthParams.put("SCode", "zb.s20151026132644538");
                        getAuthParams.put("userid", UserInfo.getInstance().getUsername());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    LogUtil.getInstance().e("==authPath" + AuthPath);
                    LogUtil.getInstance().e("==param" + getAuthParams.toString());
                    MobileApplication.getInstance().request(ConnectionID.SINOPEC_GET_RECEIVE_MAIN_AUTH_STREAM_ID, this, getAuthParams, AuthPath);
                }
                break;
            case ConnectionID.SINOPEC_GET_RECEIVE_MAIN_AUTH_STREAM_ID:
                if (obj != null) {
                    try {
                        LogUtil.getInstance().e("=====SINOPEC_GET_RECEIVE_MAIN_AUTH_STREAM_ID===" + obj.toString());
                        // 合并权限菜单和本地菜单（调整本地菜单）
                        SinopecMenu authMenu = XmlParserLogic.receiveMenuAuth(ValueTypesUtils.String2InputStream(obj.toString()));
                        // ALLMENU leaves the cached menu untouched, and MATCHMENU prunes it.
                        // NONEMENU matches against an empty menu, which leaves only the header
                        // fields. A null permission menu also leaves the cache untouched.
                        if (authMenu != null) {
                            switch (authMenu.menuAuthType) {
                                case ALLMENU://有全部权限
                                    Log.i(TAG, "authMenu:" + authMenu.menuAuthType);
                                    break;
                                case MATCHMENU:
                                    Log.i(TAG, "authMenu:" + authMenu.menuAuthType);
                                    matchMenu(authMenu);
                                    break;
                                case NONEMENU:
                                    Log.i(TAG, "authMenu:" + authMenu.menuAuthType);
                                    matchMenu(new SinopecMenu());
                                    break;
                            }
                        } else {
                            Log.i(TAG, "authMenu is null");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Runs even after an exception above, so the view is built from whatever menu
                    // the cache holds at that point.
                    if (DataCache.sinopecMenu != null && loadingListener != null) {
                        loadingListener.initMainView();
                    }
                }
                break;
        }
    }

    @Override
    public void onException(int id, Throwable obj) {

    }

    @Override
    public boolean isValidate() {
        // Always returns true.
        return true;
    }

    /**
     * 待办事务计算
     */
    class ApproveNumTask extends AsyncTask<Void, Void, List<String[]>> {
        @Override
        protected void onPostExecute(List<String[]> result) {
            super.onPostExecute(result);
            // Runs on the UI thread. The result may be null or partial, and the group broadcast is
            // sent even when no interface is set.
            if (numInterface != null) {
                numInterface.refreshNumber(result);
            }
            mContext.sendBroadcast(new Intent(Constants.Receiver_Group));

        }

        @Override
        protected List<String[]> doInBackground(Void... params) {

            // Runs off the main thread, so the blocking count requests below are made here.
            List<String[]> iCounts = new ArrayList<String[]>();
            final String API_NOTIFICATION_NUM = ConnectionUrl.SINOPEC_GET_BASE_CONTENTNT_URL;
            try {
                if (moduleGroupMenus == null) {
                    iCounts = null;
                } else {
                    // 计算待办事务条数
                    for (Object obj : moduleGroupMenus) {
                        // A module is counted only if one of its pages has the code
                        // "notification", and the last such page supplies the pageid. Its entry is
                        // added only for a non-zero count, but taskCount is updated even when the
                        // count is 0.
                        if (obj instanceof SinopecMenuModule) {
                            SinopecMenuModule smm = (SinopecMenuModule) obj;
                            String approveNumPath = "";
                            String pageid = "";
                            for (SinopecMenuPage smp : smm.menuPages) {
                                if ("notification".equalsIgnoreCase(smp.code)) {
                                    approveNumPath = API_NOTIFICATION_NUM;
                                    pageid = smp.id;
                                }
                            }
                            if (!"".equalsIgnoreCase(approveNumPath)) {
                                JSONObject param = new JSONObject();
                                param.put("pageid", pageid);
                                List<String[]> list = DataCollectionUtils.receiveApproveNumber(approveNumPath, param.toString());
                                if (list != null) {
                                    int count = calculateTabNumber(list);
                                    if (count != 0) {
                                        String[] counts = new String[2];
                                        counts[0] = smm.id;
                                        counts[1] = String.valueOf(count);
                                        iCounts.add(counts);
                                    }
                                    // 将待办事项个数保存到DataCache.taskCount，用户提交数据后数据更新//
                                    DataCache.taskCount.put(smm.id, count);
                                }
                            }
                        } else if (obj instanceof SinopecMenuGroup) {
                            // Sums only the direct module children of the group; nested groups are
                            // skipped. The group's entry is always added, even with 0. For
                            // example, child counts of 2 and 5 give [group id, "7"].
                            SinopecMenuGroup smg = (SinopecMenuGroup) obj;
                            int counts = 0;
                            String[] temp = new String[2];
                            for (Object smmObject : smg.menuobjObjects) {
                                if (smmObject instanceof SinopecMenuModule) {
                                    String approveNumPath = "";
                                    String pageid = "";
                                    SinopecMenuModule smm = (SinopecMenuModule) smmObject;
                                    for (SinopecMenuPage smp : smm.menuPages) {
                                        if ("notification".equalsIgnoreCase(smp.code)) {
                                            approveNumPath = API_NOTIFICATION_NUM;
                                            pageid = smp.id;
                                        }
                                    }
                                    if (!"".equalsIgnoreCase(approveNumPath)) {
                                        JSONObject param = new JSONObject();
                                        param.put("pageid", pageid);
                                        List<String[]> list = DataCollectionUtils.receiveApproveNumber(approveNumPath, param.toString());
                                        if (list != null) {
                                            int count = calculateTabNumber(list);
                                            if (count != 0) {
                                                counts += count;
                                            }
                                            // 将待办事项个数保存到DataCache.taskCount，用户提交数据后数据更新//
                                            DataCache.taskCount.put(smm.id, count);
                                        }
                                    }
                                }
                            }
                            temp[0] = smg.id;
                            temp[1] = String.valueOf(counts);
                            iCounts.add(temp);
                        }
                    }
                }
            } catch (Exception e) {
                // An exception stops the scan partway, and the entries collected so far are still
                // returned.
                LogUtil.getInstance().e("===ApproveNumTask==" + e.toString());
                e.printStackTrace();
            }
            return iCounts;
        }
    }
}
