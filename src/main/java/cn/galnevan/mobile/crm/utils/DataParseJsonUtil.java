/*
 * Turns JSON text from the server into the app's model objects: client lists with their filter and
 * sort panels, generic lists, tab lists, statistics groups, dropdown options, form details built
 * from tables, home-page work items, FAQ groups, grid info, notices and user trees. Most methods
 * walk the structure with org.json and choose a branch by each element's "componentType" string,
 * then give that fragment's text to one shared Gson instance to fill the matching model class.
 * Filter panels collect into a SearchCondition that keeps each widget in the ordered `objects`
 * list and again in a per-kind list. Form details go through getConvenientServiceDetailFromJson,
 * which hands each table array to parseTableData, and getComponentTabsFromJson reuses it for every
 * tab's "detail". The methods share no state besides the Gson instance, so they can be called in
 * any order.
 */
package cn.galnevan.mobile.crm.utils;

import android.annotation.SuppressLint;

import cn.galnevan.mobile.crm.analysis.GroupOfStaAnalysisEntity;
import cn.galnevan.mobile.crm.analysis.StaAnalysisEntity;
import cn.galnevan.mobile.crm.clientmanager.ClientManagerListBean;
import cn.galnevan.mobile.crm.clientmanager.CommonListBean;
import cn.galnevan.mobile.crm.clientmanager.CommonListComponentBean;
import cn.galnevan.mobile.crm.clientmanager.CommonTab;
import cn.galnevan.mobile.crm.clientmanager.JsonUtil;
import cn.galnevan.mobile.crm.clientmanager.MainKey;
import cn.galnevan.mobile.crm.clientmanager.ScreenAndOrderbyOfCM;
import cn.galnevan.mobile.crm.clientmanager.SearchAndListItemOfCMBean;
import cn.galnevan.mobile.crm.clientmanager.SearchSelectData;
import cn.galnevan.mobile.crm.clientmanager.SearchSelectOther;
import cn.galnevan.mobile.crm.clientmanager.ServerKey;
import cn.galnevan.mobile.crm.common.model.ApproveTab;
import cn.galnevan.mobile.crm.common.model.GridInfoItemBean;
import cn.galnevan.mobile.crm.common.model.GroupOfFAQEntity;
import cn.galnevan.mobile.crm.common.model.MobileNewLieb;
import cn.galnevan.mobile.crm.common.model.MobileNewListAndSearch;
import cn.galnevan.mobile.crm.common.model.MsgNotice;
import cn.galnevan.mobile.crm.common.model.ParamsInfo;
import cn.galnevan.mobile.crm.common.model.SearchCondition;
import cn.galnevan.mobile.crm.common.model.SearchCondition.UIDropOption;
import cn.galnevan.mobile.crm.common.model.SearchCondition.UIDropSelect;
import cn.galnevan.mobile.crm.common.model.SearchCondition.UITextInput;
import cn.galnevan.mobile.crm.common.model.SearchTreeUser;
import cn.galnevan.mobile.crm.common.model.SinopecApproveDetailEntry;
import cn.galnevan.mobile.crm.common.model.SinopecApproveDetailEntry.SinopecTD;
import cn.galnevan.mobile.crm.common.model.SinopecApproveDetailEntry.SinopecTR;
import cn.galnevan.mobile.crm.common.model.SinopecApproveDetailEntry.SinopecTable;
import cn.galnevan.mobile.crm.common.model.SinopecApproveDetailEntry.UIButton;
import cn.galnevan.mobile.crm.common.model.SinopecApproveDetailEntry.UICommonphrase;
import cn.galnevan.mobile.crm.common.model.SinopecApproveDetailEntry.UIEmulate;
import cn.galnevan.mobile.crm.common.model.SinopecApproveDetailEntry.UIImageItem;
import cn.galnevan.mobile.crm.common.model.SinopecApproveDetailEntry.UIImageList;
import cn.galnevan.mobile.crm.common.model.SinopecApproveDetailEntry.UIInput;
import cn.galnevan.mobile.crm.common.model.SinopecApproveDetailEntry.UIOption;
import cn.galnevan.mobile.crm.common.model.SinopecApproveDetailEntry.UISearchGroup;
import cn.galnevan.mobile.crm.common.model.SinopecApproveDetailEntry.UISearchGroupTree;
import cn.galnevan.mobile.crm.common.model.SinopecApproveDetailEntry.UISelect;
import cn.galnevan.mobile.crm.common.model.SinopecApproveDetailEntry.UISelectGroup;
import cn.galnevan.mobile.crm.common.model.SinopecApproveDetailEntry.UIShow;
import cn.galnevan.mobile.crm.common.model.SinopecApproveDetailEntry.UIUser;
import cn.galnevan.mobile.crm.common.model.TodayWorkBean;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *
 * 将json 解析为对象
 *
 */
public class DataParseJsonUtil {

    /**
     * Tag string naming this class, for log output.
     */
    private static final String TAG = "DataParseJsonUtil";

    /**
     * One Gson instance with default settings, used by every parser here except
     * getStaAnalysisGroupFromJson, which builds its own; Gson keeps no per-call state, so one
     * instance serves every call.
     */
    private static Gson gson = new Gson();

    /**
     * 储存首页对象
     */
    public static MainKey getMianDataFromJson(String strResult) {
        // Maps the whole text straight onto MainKey with no validity check first, so malformed
        // text makes Gson throw JsonSyntaxException out of this method, and null or empty text
        // gives back null.
        return gson.fromJson(strResult, MainKey.class);
    }

    /**
     * 储存ServerKey
     */
    public static ServerKey getServerKeyDataFromJson(String strResult) {
        // Starts as null so that text the check below rejects comes back as null rather than as an
        // empty ServerKey.
        ServerKey serverKeyData = null;
        // Only text accepted by JsonUtil.isGoodJson reaches Gson, so the Gson call below only ever
        // sees text that check has accepted.
        if (JsonUtil.isGoodJson(strResult)) {
            serverKeyData = new ServerKey();
            // Gson builds its own ServerKey from the text, and that object is the one returned.
            serverKeyData = gson.fromJson(strResult, ServerKey.class);
        }
        return serverKeyData;
    }

    /**
     * 储存客户列表
     */
    public static SearchAndListItemOfCMBean getClientManagerListDataFromJson(String strResult) {

        // The result is created before any parsing so that a JSONException still yields a non-null
        // bean; its conditions object is attached at once, so widgets added below are reachable
        // through the bean even if parsing stops partway.
        SearchAndListItemOfCMBean searchAndListBean = new SearchAndListItemOfCMBean();
        // 创建过滤的筛选选项
        SearchCondition searchCondition = new SearchCondition();
        searchAndListBean.conditions = searchCondition;

        try {

            // Text that is not a JSON object makes this constructor throw JSONException; the catch
            // below then returns the bean with no rows and an empty conditions object.
            JSONObject json = new JSONObject(strResult);

            // 获取 pageType
            searchAndListBean.pageType = json.optString("pageType");

            // 获取客户列表
            JSONArray carAry = (JSONArray) json.opt("list");
            // Rows are looked for under "list" and then under "root"; when both keys are missing
            // the method returns null instead of a bean, so callers must check for null.
            if (carAry == null) {
                carAry = (JSONArray) json.opt("root");
                if (carAry == null) {
                    return null;
                }
            }
            // An empty row array leaves cmList as the bean's default, while the "search" section
            // below is still parsed.
            if (carAry != null && carAry.length() > 0) {

                // The array goes back to text so Gson can map each element onto
                // ClientManagerListBean; the TypeToken keeps the element type, which plain
                // List.class would lose.
                String dataStr = carAry.toString();
                searchAndListBean.cmList = gson.fromJson(dataStr, new TypeToken<List<ClientManagerListBean>>() {
                }.getType());

            }

            // 获取客户列表的筛选内容
            JSONArray carAry1 = (JSONArray) json.opt("search");
            // Each object in "search" becomes one widget when its componentType is input, date or
            // select, compared without case; objects with any other type and non-object entries
            // add nothing.
            if (carAry1 != null && carAry1.length() > 0) {
                for (int k = 0; k < carAry1.length(); k++) {

                    // Entries that are not JSON objects (strings, numbers) are skipped with
                    // continue instead of failing the loop.
                    if (carAry1.opt(k) instanceof JSONObject) {
                        SearchCondition item = new SearchCondition();
                        JSONObject tdObject = carAry1.getJSONObject(k);

                        // 组件类型 input
                        if ("input".equalsIgnoreCase(tdObject.optString("componentType"))) {
                            // Every widget is added twice: to `objects`, which keeps the server's
                            // order across kinds, and to its per-kind list. Example: search [input
                            // A, select B, input C] gives objects [A, B, C], inputs [A, C] and
                            // selects [B].
                            UITextInput uiTextInput = searchCondition.new UITextInput();
                            uiTextInput = gson.fromJson(tdObject.toString(), UITextInput.class);
                            // 用来排序
                            searchCondition.objects.add(uiTextInput);
                            // 保存筛选组件 UITextInput
                            searchCondition.inputs.add(uiTextInput);
                        }
                        // 组件类型 date
                        else if ("date".equalsIgnoreCase(tdObject.optString("componentType"))) {
                            // Date widgets are kept in this parser, while the two screen-condition
                            // parsers and getCommonListDataFromJson drop them.
                            SearchCondition.UIDate uiDate = searchCondition.new UIDate();
                            uiDate = gson.fromJson(tdObject.toString(), SearchCondition.UIDate.class);
                            // 用来排序
                            searchCondition.objects.add(uiDate);
                            // 保存筛选组件 UIDate
                            searchCondition.dates.add(uiDate);
                        }
                        // 组件类型 select
                        else if ("select".equalsIgnoreCase(tdObject.optString("componentType"))) {
                            // Gson first fills the dropdown from the whole object; its options are
                            // then rebuilt one by one from the "options" array so each entry
                            // becomes a UIDropOption created for this searchCondition.
                            UIDropSelect uidrDropSelect = searchCondition.new UIDropSelect();
                            uidrDropSelect = gson.fromJson(tdObject.toString(), UIDropSelect.class);
                            JSONArray optionsArray = tdObject.optJSONArray("options");


                            List<UIDropOption> opinionList = new ArrayList<UIDropOption>();
                            // Walks the options in server order, so the dropdown shows them in the
                            // order they arrive.
                            for (int l = 0; l < optionsArray.length(); l++) {
                                UIDropOption uiOption = searchCondition.new UIDropOption();
                                uiOption = gson.fromJson(optionsArray.get(l).toString(), UIDropOption.class);
                                opinionList.add(uiOption);

                            }
                            // This assignment replaces any options list the Gson pass left on the
                            // dropdown.
                            uidrDropSelect.options = opinionList;

                            // 用来排序
                            searchCondition.objects.add(uidrDropSelect);

                            // 保存筛选组件 UIDropSelect
                            searchCondition.selects.add(uidrDropSelect);
                        }

                    } else {
                        continue;
                    }

                }

            }


            // Successful path; the bean holds the rows and every recognised filter widget.
            return searchAndListBean;
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Reached only after a JSONException, returning the bean with whatever rows and widgets
        // were added before the failure.
        return searchAndListBean;
    }

    /**
     * 储存客户列表 筛选和排序
     */
    public static ScreenAndOrderbyOfCM getClientManagerScreenConditionsFromJson(String strResult) {

        // Returned as is for empty input; searchConditions and orderByConditions are attached only
        // when their arrays are non-empty, so otherwise they keep the bean's defaults.
        ScreenAndOrderbyOfCM screenAndOrderbyBean = new ScreenAndOrderbyOfCM();

        /**
         * 保存 OrderBy 的筛选项
         */
        SearchCondition orderByConditions = new SearchCondition();

        /**
         * 保存 search 的筛选项
         */
        SearchCondition searchCondition = new SearchCondition();

        // Empty input returns a blank bean without parsing, whereas a missing "list" below returns
        // null, so callers see two different results for "no data".
        if (TextUtils.isEmpty(strResult)) {
            return screenAndOrderbyBean;
        }
        try {

            // Malformed text throws here and ends up in the catch at the end, which returns the
            // blank bean.
            JSONObject json = new JSONObject(strResult);

            // 获取 pageType
            screenAndOrderbyBean.pageType = json.optString("pageType");

            // 获取客户列表
            JSONArray carAry = (JSONArray) json.opt("list");
            // Unlike getClientManagerListDataFromJson there is no "root" fallback: a missing
            // "list" returns null at once and neither filter section is parsed.
            if (carAry == null) {
                return null;
            }
            if (carAry != null && carAry.length() > 0) {

                String dataStr = carAry.toString();
                // Same mapping of each row element onto ClientManagerListBean as in the client
                // list parser.
                screenAndOrderbyBean.cmList = gson.fromJson(dataStr, new TypeToken<List<ClientManagerListBean>>() {
                }.getType());

            }

            // 获取客户列表的筛选内容
            JSONArray carAry1 = (JSONArray) json.opt("search");
            if (carAry1 != null && carAry1.length() > 0) {
                // Attached before the loop so widgets added up to a failure are still reachable
                // from the returned bean.
                screenAndOrderbyBean.searchConditions = searchCondition;
                for (int k = 0; k < carAry1.length(); k++) {

                    // Non-object entries are skipped and the next entry is read.
                    if (carAry1.opt(k) instanceof JSONObject) {
                        SearchCondition item = new SearchCondition();
                        JSONObject tdObject = carAry1.getJSONObject(k);

                        // 组件类型 input
                        if ("input".equalsIgnoreCase(tdObject.optString("componentType"))) {
                            // Plain text inputs go into both the ordered list and the inputs list
                            // of the search conditions.
                            UITextInput uiTextInput = searchCondition.new UITextInput();
                            uiTextInput = gson.fromJson(tdObject.toString(), UITextInput.class);
                            // 用来排序
                            searchCondition.objects.add(uiTextInput);
                            // 保存筛选组件 UITextInput
                            searchCondition.inputs.add(uiTextInput);
                        }
                        // 组件类型 date
                        else if ("date".equalsIgnoreCase(tdObject.optString("componentType"))) {
                            // 类型 date 暂时不加载

                        }
                        // 组件类型 selectGroup
                        else if ("selectGroup".equalsIgnoreCase(tdObject.optString("componentType"))) {
                            // In this "search" section the dropdown kind accepted is
                            // "selectGroup"; a plain "select" entry, like a date entry, adds
                            // nothing here.
                            UIDropSelect uidrDropSelect = searchCondition.new UIDropSelect();
                            uidrDropSelect = gson.fromJson(tdObject.toString(), UIDropSelect.class);
                            JSONArray optionsArray = tdObject.optJSONArray("options");

                            List<UIDropOption> opinionList = new ArrayList<UIDropOption>();
                            // Each option is added to the list first; if it carries a "select"
                            // object, that nested dropdown is then attached to it.
                            for (int l = 0; l < optionsArray.length(); l++) {
                                UIDropOption uiOption = searchCondition.new UIDropOption();
                                uiOption = gson.fromJson(optionsArray.get(l).toString(), UIDropOption.class);
                                opinionList.add(uiOption);

                                // 选项数据准备
                                JSONObject optionObj = optionsArray.optJSONObject(l);
                                //  判断是否包含 select
                                if (optionObj.opt("select") instanceof JSONObject) {
                                    // Example: option {"select": {"name": "city", "type": "t",
                                    // "options": [o1, o2]}} gives selectObj.name "city", and o1
                                    // and o2 both get outKey "city" and type "t".
                                    JSONObject tdObjectIn = (JSONObject) optionObj.opt("select");
                                    UIDropSelect selectObj = gson.fromJson(tdObjectIn.toString(), UIDropSelect.class);

                                    // 将下拉框添加到 uiOption
                                    uiOption.selectObj = selectObj;


                                    // Only two levels are built here; options inside the nested
                                    // dropdown are not searched for a further "select".
                                    // getClientManagerScreenConditionsNew uses recursion to go any
                                    // depth.
                                    JSONArray optionsArrayIn = tdObjectIn.optJSONArray("options");

                                    List<UIDropOption> opinionListIn = new ArrayList<UIDropOption>();
                                    for (int q = 0; q < optionsArrayIn.length(); q++) {
                                        UIDropOption uiOptionIn = searchCondition.new UIDropOption();
                                        uiOptionIn = gson.fromJson(optionsArrayIn.get(q).toString(), UIDropOption.class);

                                        // Each inner option carries the nested dropdown's name and
                                        // type, so a choice made inside it can be reported under
                                        // that key rather than the outer one.
                                        uiOptionIn.outKey = uiOption.selectObj.name;
                                        uiOptionIn.type = uiOption.selectObj.type;

                                        opinionListIn.add(uiOptionIn);


                                    }
                                    // Replaces the nested dropdown's Gson-filled options with the
                                    // tagged list built above.
                                    selectObj.options = opinionListIn;

                                }

                            }
                            // The outer dropdown gets the list of options, each with its nested
                            // dropdown attached where one existed.
                            uidrDropSelect.options = opinionList;

                            // 用来排序
                            searchCondition.objects.add(uidrDropSelect);

                            // 保存筛选组件 UIDropSelect
                            searchCondition.selects.add(uidrDropSelect);
                        }

                    } else {
                        continue;
                    }

                }

            }


            // The same variable is reused for the "OrderBy" array, which fills its own
            // SearchCondition so sort widgets never mix with filter widgets.
            carAry1 = (JSONArray) json.opt("OrderBy");
            if (carAry1 != null && carAry1.length() > 0) {
                // Attached only when OrderBy has entries; otherwise orderByConditions keeps the
                // bean's default.
                screenAndOrderbyBean.orderByConditions = orderByConditions;
                for (int k = 0; k < carAry1.length(); k++) {

                    if (carAry1.opt(k) instanceof JSONObject) {
                        SearchCondition item = new SearchCondition();
                        JSONObject tdObject = carAry1.getJSONObject(k);

                        // 组件类型 input
                        if ("input".equalsIgnoreCase(tdObject.optString("componentType"))) {
                            // Sort inputs are created on orderByConditions and stored in its
                            // ordered list and inputs list.
                            UITextInput uiTextInput = orderByConditions.new UITextInput();
                            uiTextInput = gson.fromJson(tdObject.toString(), UITextInput.class);
                            // 用来排序
                            orderByConditions.objects.add(uiTextInput);
                            // 保存筛选组件 UITextInput
                            orderByConditions.inputs.add(uiTextInput);
                        }
                        // 组件类型 date
                        else if ("date".equalsIgnoreCase(tdObject.optString("componentType"))) {

                        }
                        // 组件类型 select
                        else if ("select".equalsIgnoreCase(tdObject.optString("componentType"))) {
                            // The sort section accepts plain "select" dropdowns, not
                            // "selectGroup".
                            UIDropSelect uidrDropSelect = orderByConditions.new UIDropSelect();
                            uidrDropSelect = gson.fromJson(tdObject.toString(), UIDropSelect.class);
                            JSONArray optionsArray = tdObject.optJSONArray("options");


                            List<UIDropOption> opinionList = new ArrayList<UIDropOption>();
                            for (int l = 0; l < optionsArray.length(); l++) {
                                UIDropOption uiOption = orderByConditions.new UIDropOption();
                                uiOption = gson.fromJson(optionsArray.get(l).toString(), UIDropOption.class);
                                // 为 uiOption 赋值 outKey
                                uiOption.outKey = uidrDropSelect.name;

                                uiOption.checked = "";
                                opinionList.add(uiOption);

                            }
                            // The rebuilt, tagged options replace whatever Gson read for this
                            // dropdown.
                            uidrDropSelect.options = opinionList;

                            // 用来排序
                            orderByConditions.objects.add(uidrDropSelect);
                            // 保存筛选组件 UIDropSelect
                            orderByConditions.selects.add(uidrDropSelect);
                        }

                    } else {
                        continue;
                    }

                }

            }


        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Reached on both success and JSONException, so the caller gets a non-null bean unless the
        // "list" check returned null.
        return screenAndOrderbyBean;
    }

    /**
     * 储存客户列表 筛选和排序 整理 screenAndOrderbyBean 对象的 json
     */
    public static ScreenAndOrderbyOfCM getClientManagerScreenConditionsNew(String strResult) {


        // Same result shape as getClientManagerScreenConditionsFromJson, but nested dropdowns are
        // handled at any depth and pageType is not read.
        ScreenAndOrderbyOfCM screenAndOrderbyBean = new ScreenAndOrderbyOfCM();

        /**
         * 保存 OrderBy 的筛选项
         */
        SearchCondition orderByConditions = new SearchCondition();

        /**
         * 保存 search 的筛选项
         */
        SearchCondition searchCondition = new SearchCondition();

        try {

            // There is no empty-input shortcut here: empty or malformed text throws JSONException,
            // which the catch turns into a blank bean.
            JSONObject json = new JSONObject(strResult);

            // 获取客户列表
            JSONArray carAry = (JSONArray) json.opt("list");
            // A missing "list" returns null, so callers must check for null as well as for an
            // empty bean.
            if (carAry == null) {
                return null;
            }
            if (carAry != null && carAry.length() > 0) {

                String dataStr = carAry.toString();
                screenAndOrderbyBean.cmList = gson.fromJson(dataStr, new TypeToken<List<ClientManagerListBean>>() {
                }.getType());

            }

            // OrderBy is parsed before search here; the order has no effect on the result because
            // each section fills its own SearchCondition.
            carAry = (JSONArray) json.opt("OrderBy");
            if (carAry != null && carAry.length() > 0) {
                // Attached before filling, so sort widgets added before a failure stay visible to
                // the caller.
                screenAndOrderbyBean.orderByConditions = orderByConditions;
                for (int k = 0; k < carAry.length(); k++) {

                    if (carAry.opt(k) instanceof JSONObject) {
                        SearchCondition item = new SearchCondition();
                        JSONObject tdObject = carAry.getJSONObject(k);

                        // 组件类型 input
                        if ("input".equalsIgnoreCase(tdObject.optString("componentType"))) {
                            UITextInput uiTextInput = orderByConditions.new UITextInput();
                            uiTextInput = gson.fromJson(tdObject.toString(), UITextInput.class);
                            // 用来排序
                            orderByConditions.objects.add(uiTextInput);
                            // 保存筛选组件 UITextInput
                            orderByConditions.inputs.add(uiTextInput);
                        }
                        // 组件类型 date
                        else if ("date".equalsIgnoreCase(tdObject.optString("componentType"))) {

                        }
                        // 组件类型 select
                        else if ("select".equalsIgnoreCase(tdObject.optString("componentType"))) {
                            // Sort dropdowns accept plain "select" entries.
                            UIDropSelect uidrDropSelect = orderByConditions.new UIDropSelect();
                            uidrDropSelect = gson.fromJson(tdObject.toString(), UIDropSelect.class);
                            JSONArray optionsArray = tdObject.optJSONArray("options");

                            List<UIDropOption> opinionList = new ArrayList<UIDropOption>();
                            for (int l = 0; l < optionsArray.length(); l++) {
                                UIDropOption uiOption = orderByConditions.new UIDropOption();
                                // Unlike the older parser, options here keep the outKey and
                                // checked values Gson read; they are not tagged with the dropdown
                                // name nor cleared.
                                uiOption = gson.fromJson(optionsArray.get(l).toString(), UIDropOption.class);
                                opinionList.add(uiOption);
                            }
                            // Replaces any Gson-read options with the list built from the
                            // "options" array.
                            uidrDropSelect.options = opinionList;

                            // 用来排序
                            orderByConditions.objects.add(uidrDropSelect);
                            // 保存筛选组件 UIDropSelect
                            orderByConditions.selects.add(uidrDropSelect);
                        }

                    } else {
                        continue;
                    }

                }

            }


            // 获取客户列表的筛选内容
            carAry = (JSONArray) json.opt("search");
            if (carAry != null && carAry.length() > 0) {

                // Attached before the loop, so search widgets added before any failure are kept.
                screenAndOrderbyBean.searchConditions = searchCondition;
                for (int k = 0; k < carAry.length(); k++) {

                    if (carAry.opt(k) instanceof JSONObject) {
                        SearchCondition item = new SearchCondition();
                        JSONObject tdObject = carAry.getJSONObject(k);

                        // 组件类型 input
                        if ("input".equalsIgnoreCase(tdObject.optString("componentType"))) {
                            // Text inputs are stored in the ordered list and in inputs, as
                            // elsewhere.
                            UITextInput uiTextInput = searchCondition.new UITextInput();
                            uiTextInput = gson.fromJson(tdObject.toString(), UITextInput.class);
                            // 用来排序
                            searchCondition.objects.add(uiTextInput);
                            // 保存筛选组件 UITextInput
                            searchCondition.inputs.add(uiTextInput);
                        }
                        // 组件类型 date
                        else if ("date".equalsIgnoreCase(tdObject.optString("componentType"))) {
                            // 类型 date 暂时不加载

                        }
                        // 组件类型 selectGroup
                        else if ("selectGroup".equalsIgnoreCase(tdObject.optString("componentType"))) {
                            // "selectGroup" is the dropdown kind accepted in this search section;
                            // plain select and date entries add nothing.
                            UIDropSelect uidrDropSelect = searchCondition.new UIDropSelect();
                            uidrDropSelect = gson.fromJson(tdObject.toString(), UIDropSelect.class);
                            JSONArray optionsArray = tdObject.optJSONArray("options");

                            List<UIDropOption> opinionList = new ArrayList<UIDropOption>();
                            for (int l = 0; l < optionsArray.length(); l++) {
                                UIDropOption uiOption = searchCondition.new UIDropOption();
                                uiOption = gson.fromJson(optionsArray.get(l).toString(), UIDropOption.class);
                                // The option is in the list before its nested dropdowns are built,
                                // so the list order follows the JSON order whatever the nesting
                                // depth.
                                opinionList.add(uiOption);

                                // 选项数据准备
                                JSONObject optionObj = optionsArray.optJSONObject(l);

                                // Hands the option to the recursive builder, which attaches nested
                                // dropdowns at any depth.
                                recursiveAddSelectOptions(uiOption, optionObj, searchCondition);

                            }
                            // The outer dropdown's options become the list built above, each
                            // carrying its nested dropdowns.
                            uidrDropSelect.options = opinionList;

                            // 用来排序
                            searchCondition.objects.add(uidrDropSelect);

                            // 保存筛选组件 UIDropSelect
                            searchCondition.selects.add(uidrDropSelect);
                        }

                    } else {
                        continue;
                    }

                }

            }


        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Returned after both success and JSONException, with whatever was parsed up to that
        // point.
        return screenAndOrderbyBean;

    }

    /**
     * 递归添加选项及其候选选项数据
     *
     * @param uiOption
     * @param optionObj
     * @param item
     */
    private static void recursiveAddSelectOptions(UIDropOption uiOption,
                                                  JSONObject optionObj,
                                                  SearchCondition item) {
        // Builds an option's nested dropdown tree depth first: sets uiOption.selectObj, builds its
        // option list, and recurses into each inner option, stopping at options with no object
        // under "select". Example: A.select = S1 with options [B, C], and B.select = S2 with [D],
        // gives A.selectObj = S1, S1.options = [B, C], B.selectObj = S2 and S2.options = [D].
        // Inner options get neither outKey nor type here.
        try {
            //  判断是否包含 select
            if (optionObj.opt("select") instanceof JSONObject) {
                // The nested dropdown is read from the option's "select" object; its own fields
                // come from Gson.
                JSONObject tdObjectIn = (JSONObject) optionObj.opt("select");
                UIDropSelect selectObj = gson.fromJson(tdObjectIn.toString(), UIDropSelect.class);

                // 将下拉框添加到 uiOption
                uiOption.selectObj = selectObj;


                // The nested dropdown's "options" array drives the next level of the walk.
                JSONArray optionsArrayIn = tdObjectIn.optJSONArray("options");

                // A fresh list per level, so each nested dropdown owns its own options.
                List<UIDropOption> opinionListIn = new ArrayList<>();
                for (int q = 0; q < optionsArrayIn.length(); q++) {
                    // Every option at every depth is created on the same SearchCondition passed in
                    // from the top call.
                    UIDropOption uiOptionIn = item.new UIDropOption();
                    uiOptionIn = gson.fromJson(optionsArrayIn.get(q).toString(), UIDropOption.class);

                    // Added before recursing, so siblings keep their JSON order while their
                    // subtrees are filled in.
                    opinionListIn.add(uiOptionIn);

                    // 选项数据准备
                    JSONObject optionObjIn = optionsArrayIn.optJSONObject(q);

                    // 递归添加
                    recursiveAddSelectOptions(uiOptionIn, optionObjIn, item);
                }
                // Assigned only after the whole loop finishes; if this level failed partway,
                // selectObj keeps the options Gson gave it.
                selectObj.options = opinionListIn;

            }
        } catch (JSONException e) {
            // The failure is printed and swallowed, and the tree built so far stays attached to
            // uiOption.
            e.printStackTrace();
        }
    }

    /**
     * 储存 list 的公共 list
     */
    public static CommonListComponentBean getCommonListDataFromJson(String strResult) {

        // The result always exists; objOfList is cleared to null below whenever the list is empty,
        // missing or unreadable.
        CommonListComponentBean comListCompBean = new CommonListComponentBean();

        // 创建过滤的筛选选项
        SearchCondition searchCondition = new SearchCondition();
        // The conditions object is attached up front, so search widgets added before a failure
        // stay reachable.
        comListCompBean.conditions = searchCondition;


        try {

            // Malformed text throws here; the catch sets objOfList to null and returns the bean
            // with empty conditions.
            JSONObject json = new JSONObject(strResult);

            // 获取客户列表的内容
            if (json.opt("list") != null) {
                // The "list" value is mapped as one CommonListBean object, not as an array of
                // items.
                String dataStr = json.opt("list").toString();
                comListCompBean.objOfList = gson.fromJson(dataStr, CommonListBean.class);

                CommonListBean curObjList = comListCompBean.objOfList;

                // When dt is empty and data is null or has no items, objOfList becomes null, so
                // callers can test it for null to see if there are rows.
                if (TextUtils.isEmpty(curObjList.dt)
                        && TextUtils.isEmpty(curObjList.dt)
                        && TextUtils.isEmpty(curObjList.dt)
                        && (curObjList.data == null || curObjList.data.size() == 0)) {
                    comListCompBean.objOfList = null;
                }

                // 获取客户列表的筛选内容
                JSONArray carAry1 = (JSONArray) json.opt("search");
                // The "search" section is read only inside the "list" branch; when "list" is
                // missing, no search widgets are built either.
                if (carAry1 != null && carAry1.length() > 0) {
                    for (int k = 0; k < carAry1.length(); k++) {

                        if (carAry1.opt(k) instanceof JSONObject) {
                            // Each object entry is matched against input, date and select; date
                            // entries are read and dropped here.
                            SearchCondition item = new SearchCondition();
                            JSONObject tdObject = carAry1.getJSONObject(k);

                            // 组件类型 input
                            if ("input".equalsIgnoreCase(tdObject.optString("componentType"))) {
                                // Text inputs are stored in the ordered list and the inputs list.
                                UITextInput uiTextInput = searchCondition.new UITextInput();
                                uiTextInput = gson.fromJson(tdObject.toString(), UITextInput.class);
                                // 用来排序
                                searchCondition.objects.add(uiTextInput);
                                // 保存筛选组件 UITextInput
                                searchCondition.inputs.add(uiTextInput);
                            }
                            // 组件类型 date
                            else if ("date".equalsIgnoreCase(tdObject.optString("componentType"))) {
                                // 暂不处理

                            }
                            // 组件类型 select
                            else if ("select".equalsIgnoreCase(tdObject.optString("componentType"))) {
                                // Plain "select" dropdowns get their options rebuilt from the
                                // "options" array.
                                UIDropSelect uidrDropSelect = searchCondition.new UIDropSelect();
                                uidrDropSelect = gson.fromJson(tdObject.toString(), UIDropSelect.class);
                                JSONArray optionsArray = tdObject.optJSONArray("options");

                                List<UIDropOption> opinionList = new ArrayList<UIDropOption>();
                                for (int l = 0; l < optionsArray.length(); l++) {
                                    UIDropOption uiOption = searchCondition.new UIDropOption();
                                    uiOption = gson.fromJson(optionsArray.get(l).toString(), UIDropOption.class);
                                    opinionList.add(uiOption);

                                }
                                // Replaces any options Gson read with the freshly built list.
                                uidrDropSelect.options = opinionList;

                                // 用来排序
                                searchCondition.objects.add(uidrDropSelect);
                                // 保存筛选组件 UIDropSelect
                                searchCondition.selects.add(uidrDropSelect);
                            }

                        } else {
                            continue;
                        }

                    }

                }

            } else {
                // Without "list" the result reports no rows through a null objOfList, with empty
                // conditions.
                comListCompBean.objOfList = null;
            }


            // Normal return, with objOfList possibly null when the list was empty.
            return comListCompBean;
        } catch (JSONException e) {
            // After a failure objOfList is null, but conditions still hold any widgets added
            // before the error.
            comListCompBean.objOfList = null;
            e.printStackTrace();
        }

        return comListCompBean;
    }

    /**
     * REQUEST 判断层级
     */
    public static List<ApproveTab> getDataFillingTabFromJson(String strResult) throws JSONException {
        // Unlike most methods here, parse errors are thrown to the caller instead of being
        // swallowed.
        List<ApproveTab> approveTabs = new ArrayList<ApproveTab>();
        JSONObject json = new JSONObject(strResult);
        JSONArray listArray = json.optJSONArray("list");
        // A missing "list" gives null, while an empty array gives an empty list, so callers must
        // handle both.
        if (listArray == null) {
            return null;
        }
        for (int i = 0; i < listArray.length(); i++) {
            // getJSONObject throws for a non-object element, which aborts the whole method with no
            // partial result.
            JSONObject tabObject = listArray.getJSONObject(i);
            ApproveTab approveTab = new ApproveTab();

            // Fields are copied with optString, so a missing key becomes an empty string instead
            // of failing.
            approveTab.tabid = tabObject.optString("tabid");
            approveTab.type = tabObject.optString("type");
            approveTab.title = tabObject.optString("title");
            approveTab.pageType = tabObject.optString("pageType");
            approveTab.IsAdd = tabObject.optString("IsAdd");

            // Tabs keep the order of the "list" array.
            approveTabs.add(approveTab);
        }
        return approveTabs;
    }

    /**
     * 拼装组件用的 Tabs
     */
    public static List<CommonTab> getComponentTabsFromJson(String strResult) {

        // Returned even after a failure, holding the tabs parsed before it.
        List<CommonTab> approveTabs = new ArrayList<>();

        try {
            JSONObject json = new JSONObject(strResult);
            JSONArray carAry = (JSONArray) json.opt("list");
            if (carAry != null && carAry.length() > 0) {
                for (int i = 0; i < carAry.length(); i++) {
                    // Each element is turned back into text and parsed again; a non-object element
                    // throws JSONException, ending the loop with the tabs collected so far.
                    JSONObject object = new JSONObject(carAry.get(i).toString());
                    CommonTab commonTab = new CommonTab();
                    commonTab.name = object.optString("name");
                    commonTab.pageType = object.optString("pageType");
                    commonTab.tabid = object.optString("tabid");
                    commonTab.title = object.optString("title");


                    // A tab's "detail" is optional; without it detailEntry keeps its default.
                    JSONObject formObject = object.optJSONObject("detail");
                    if (formObject != null) {
                        // The detail parser returns null when its own parsing fails, so
                        // detailEntry can be null even when "detail" was present.
                        SinopecApproveDetailEntry sinopecApproveDetailEntry = DataParseJsonUtil.getConvenientServiceDetailFromJson(formObject.toString());
                        commonTab.detailEntry = sinopecApproveDetailEntry;
                    }

                    // Tabs are added in array order, each after its detail has been parsed.
                    approveTabs.add(commonTab);
                }

            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return approveTabs;

    }


    /**
     * 解析数据结构为 GroupOfStaAnalysisEntity
     */
    public static StaAnalysisEntity getStaAnalysisGroupFromJson(String strResult) {
        // The result always exists; its url list is filled in place and group is replaced only
        // when groups are present.
        StaAnalysisEntity staAnalysisEntity = new StaAnalysisEntity();
        List<GroupOfStaAnalysisEntity> groupOfStaAnalysisEntities = new ArrayList<>();

        // This local Gson hides the shared field inside this method; it has the same default
        // settings, so results match.
        Gson gson = new Gson();

        try {

            JSONObject json = new JSONObject(strResult);

            // 拼装 url
            JSONArray urlArray = (JSONArray) json.opt("url");
            // Entries from the "url" array are appended in order to the entity's own url list.
            if (urlArray != null && urlArray.length() > 0) {
                for (int j = 0; j < urlArray.length(); j++) {
                    // getString turns each entry into text; an entry that is not a string is
                    // converted to its text form.
                    staAnalysisEntity.url.add(urlArray.getString(j));
                }
            }


            // 拼装 group
            JSONArray carAry = (JSONArray) json.opt("group");
            if (carAry != null && carAry.length() > 0) {

                for (int i = 0; i < carAry.length(); i++) {

                    // 循环解析 group
                    JSONObject object = new JSONObject(carAry.get(i).toString());

                    // Gson maps the whole group object, including any nested fields, onto
                    // GroupOfStaAnalysisEntity.
                    GroupOfStaAnalysisEntity staAnalysisGroup = gson.fromJson(object.toString(), GroupOfStaAnalysisEntity.class);


                    groupOfStaAnalysisEntities.add(staAnalysisGroup);
                }

                // Set only when "group" has entries; otherwise group keeps the entity's default.
                staAnalysisEntity.group = groupOfStaAnalysisEntities;

            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Returned on success and after a JSONException, partly filled in the latter case.
        return staAnalysisEntity;
    }

    /**
     * 获取 UIOption 的列表，供动态设置下拉框使用
     */
    public static List<UIOption> getLinkOptions(String strResult) {
        // Missing or empty "options" gives an empty list, never null.
        List<UIOption> options = new ArrayList<>();
        try {
            JSONObject json = new JSONObject(strResult);
            JSONArray optionsArray = json.optJSONArray("options");
            // The detail entry serves only as the outer instance needed to create its inner
            // UIOption objects.
            SinopecApproveDetailEntry approveDetailEntry = new SinopecApproveDetailEntry();
            if (optionsArray != null && optionsArray.length() > 0) {
                for (int l = 0; l < optionsArray.length(); l++) {
                    UIOption option = approveDetailEntry.new UIOption();
                    // Gson maps each option element's text onto UIOption, in array order.
                    option = gson.fromJson(optionsArray.get(l).toString(), UIOption.class);
                    options.add(option);
                }

            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Returned after both success and failure, holding the options parsed before any error.
        return options;

    }

    /**
     * 获取 动态设置下拉框使用的新结构 SearchSelectData
     */
    @SuppressLint("NewApi")
    public static SearchSelectData getSearchSelectOther_Data(String strResult) {
        // data.other and data.controls point to lists filled in place below, so the result is
        // never null and holds partial results after a failure.
        SearchSelectData data = new SearchSelectData();

        List<SearchSelectOther> options = new ArrayList<>();
        List<Object> controlsList = new ArrayList<>();
        data.other = options;
        data.controls = controlsList;

        // Outer instance for the inner widget classes created below.
        SinopecApproveDetailEntry approveDetailEntry = new SinopecApproveDetailEntry();
        try {
            JSONObject jsonObject = new JSONObject(strResult);

            // 解析 other 数组，添加数据到对象
            if (jsonObject.optJSONArray("other") != null) {
                // Each "other" element is mapped as a SearchSelectOther in array order.
                JSONArray optionsArray = jsonObject.optJSONArray("other");
                if (optionsArray != null && optionsArray.length() > 0) {
                    for (int l = 0; l < optionsArray.length(); l++) {
                        SearchSelectOther others = new SearchSelectOther();
                        others = gson.fromJson(optionsArray.get(l).toString(), SearchSelectOther.class);
                        options.add(others);
                    }

                }
            }


            // 解析 controls 数组，添加数据到对象
            if (jsonObject.optJSONArray("controls") != null) {
                // Every control becomes a typed widget added to controls in array order; unknown
                // componentType values add nothing.
                JSONArray jsonArray = jsonObject.optJSONArray("controls");
                for (int i = 0; i < jsonArray.length(); i++) {
                    // optJSONObject returns null for entries that are not objects, and the
                    // instanceof test below rejects null, so such entries are skipped.
                    JSONObject tdObject = jsonArray.optJSONObject(i);

                    if (tdObject instanceof JSONObject) {
                        // 组件类型 input
                        if ("input".equalsIgnoreCase(tdObject.optString("componentType"))) {
                            UIInput input = approveDetailEntry.new UIInput();
                            input = gson.fromJson(tdObject.toString(), UIInput.class);
                            controlsList.add(input);
                        }
                        // 组件类型 show
                        if ("show".equalsIgnoreCase(tdObject.optString("componentType"))) {
                            UIShow show = approveDetailEntry.new UIShow();
                            show = gson.fromJson(tdObject.toString(), UIShow.class);
                            controlsList.add(show);
                        }
                        // 组件类型 select
                        if ("select".equalsIgnoreCase(tdObject.optString("componentType"))) {
                            // Dropdown options are rebuilt from the "options" array and replace
                            // what Gson read.
                            UISelect select = approveDetailEntry.new UISelect();
                            select = gson.fromJson(tdObject.toString(), UISelect.class);
                            JSONArray optionsArray = tdObject.optJSONArray("options");
                            List<UIOption> opinionList = new ArrayList<UIOption>();
                            for (int l = 0; l < optionsArray.length(); l++) {
                                UIOption option = approveDetailEntry.new UIOption();
                                option = gson.fromJson(optionsArray.get(l).toString(), UIOption.class);
                                opinionList.add(option);

                            }
                            select.options = opinionList;

                            controlsList.add(select);
                        }
                        // 类型 date
                        if ("date".equalsIgnoreCase(tdObject.optString("componentType"))) {
                            SinopecApproveDetailEntry.UIDate date = approveDetailEntry.new UIDate();
                            date = gson.fromJson(tdObject.toString(), SinopecApproveDetailEntry.UIDate.class);
                            controlsList.add(date);
                        }
                        // 组件类型 searchSelect
                        if ("searchSelect".equalsIgnoreCase(tdObject.optString("componentType"))) {
                            // The group is added to controls before its "other" list is rebuilt;
                            // it is the same object, so the rebuilt list is visible in controls.
                            UISearchGroup search = approveDetailEntry.new UISearchGroup();
                            search = gson.fromJson(tdObject.toString(), UISearchGroup.class);
                            controlsList.add(search);

                            // Entries in the group's "other" array are kept only when they are
                            // input or selectGroup; other kinds are dropped.
                            JSONArray array = tdObject.optJSONArray("other");
                            List<Object> list = new ArrayList<Object>();
                            for (int q = 0; q < array.length(); q++) {
                                JSONObject otherObject = array.optJSONObject(q);
                                if ("input".equalsIgnoreCase(otherObject.optString("componentType"))) {
                                    UIInput uiInput = approveDetailEntry.new UIInput();
                                    uiInput = gson.fromJson(otherObject.toString(), UIInput.class);
                                    list.add(uiInput);
                                }
                                // 组件类型 selectGroup
                                if ("selectGroup".equalsIgnoreCase(otherObject.optString("componentType"))) {
                                    UISelectGroup selsect = approveDetailEntry.new UISelectGroup();
                                    selsect = gson.fromJson(otherObject.toString(), UISelectGroup.class);
                                    JSONArray optionsArray = otherObject.optJSONArray("options");
                                    List<UIOption> opinionList = new ArrayList<UIOption>();
                                    for (int l = 0; l < optionsArray.length(); l++) {
                                        UIOption option = approveDetailEntry.new UIOption();
                                        option = gson.fromJson(optionsArray.get(l).toString(), UIOption.class);
                                        opinionList.add(option);

                                    }
                                    selsect.options = opinionList;
                                    list.add(selsect);
                                }
                            }

                            // Clearing first means "other" holds only the rebuilt typed widgets,
                            // not the entries Gson read from the same array.
                            search.other.clear();
                            search.other.addAll(list);
                        }
                        // 组件类型 selectGroup
                        if ("selectGroup".equalsIgnoreCase(tdObject.optString("componentType"))) {
                            // A selectGroup is built three levels deep: each option's "select"
                            // array may hold selectGroup, input, date or searchSelect widgets, and
                            // those inner selectGroups' options may hold input, date or
                            // searchSelect, but no further selectGroup.
                            UISelectGroup selsect = approveDetailEntry.new UISelectGroup();
                            selsect = gson.fromJson(tdObject.toString(), UISelectGroup.class);
                            JSONArray optionsArray = tdObject.optJSONArray("options");
                            List<UIOption> opinionList = new ArrayList<UIOption>();

                            // 设置下拉框选项
                            for (int l = 0; l < optionsArray.length(); l++) {

                                UIOption option = approveDetailEntry.new UIOption();
                                option = gson.fromJson(optionsArray.get(l).toString(), UIOption.class);
                                opinionList.add(option);

                                // 获取选项中的  select
                                JSONArray array = optionsArray.optJSONObject(l).optJSONArray("select");

                                if (array != null && array.length() > 0) {
                                    for (int m = 0; m < array.length(); m++) {
                                        JSONObject object = array.optJSONObject(m);

                                        // 组件类型 selectGroup
                                        if ("selectGroup".equalsIgnoreCase(object.optString("componentType"))) {
                                            UISelectGroup selsect1 = approveDetailEntry.new UISelectGroup();
                                            // Second-level selectGroup; its options are rebuilt
                                            // from its own "options" array.
                                            selsect1 = gson.fromJson(object.toString(), UISelectGroup.class);
                                            JSONArray optionsArrayThree = object.optJSONArray("options");
                                            List<UIOption> opinionListThree = new ArrayList<UIOption>();
                                            for (int n = 0; n < optionsArrayThree.length(); n++) {

                                                UIOption option1 = approveDetailEntry.new UIOption();
                                                option1 = gson.fromJson(optionsArrayThree.get(n).toString(), UIOption.class);
                                                opinionListThree.add(option1);

                                                // 获取选项中的  select
                                                JSONArray arrayThree = optionsArrayThree.optJSONObject(n).optJSONArray("select");

                                                // Third-level options start from a fresh select
                                                // list, so only the widgets found below are kept.
                                                option1.select = new ArrayList<Object>();
                                                if (arrayThree != null && arrayThree.length() > 0) {
                                                    for (int p = 0; p < arrayThree.length(); p++) {
                                                        JSONObject objectThree = arrayThree.optJSONObject(p);

                                                        // 组件类型 input
                                                        if ("input".equalsIgnoreCase(objectThree.optString("componentType"))) {
                                                            UIInput uiInput = approveDetailEntry.new UIInput();
                                                            uiInput = gson.fromJson(objectThree.toString(), UIInput.class);
                                                            option1.select.add(uiInput);
                                                        }
                                                        // 类型 date
                                                        else if ("date".equalsIgnoreCase(objectThree.optString("componentType"))) {
                                                            SinopecApproveDetailEntry.UIDate uiDate = approveDetailEntry.new UIDate();
                                                            uiDate = gson.fromJson(objectThree.toString(), SinopecApproveDetailEntry.UIDate.class);

                                                            option1.select.add(uiDate);
                                                        }
                                                        // 组件类型 searchSelect
                                                        else if ("searchSelect".equalsIgnoreCase(objectThree.optString("componentType"))) {
                                                            UISearchGroup search1 = approveDetailEntry.new UISearchGroup();
                                                            search1 = gson.fromJson(objectThree.toString(), UISearchGroup.class);
                                                            option1.select.add(search1);
                                                        }
                                                    }
                                                }
                                            }

                                            selsect1.options = opinionListThree;

                                            // Second-level widgets are appended to the select list
                                            // the option already holds; that list is not replaced
                                            // first.
                                            option.select.add(selsect1);
                                        } else if ("input".equalsIgnoreCase(object.optString("componentType"))) {
                                            UIInput uiInput = approveDetailEntry.new UIInput();
                                            uiInput = gson.fromJson(object.toString(), UIInput.class);

                                            option.select.add(uiInput);
                                        }
                                        // 类型 date
                                        else if ("date".equalsIgnoreCase(object.optString("componentType"))) {
                                            SinopecApproveDetailEntry.UIDate uiDate = approveDetailEntry.new UIDate();
                                            uiDate = gson.fromJson(object.toString(), SinopecApproveDetailEntry.UIDate.class);

                                            option.select.add(uiDate);
                                        }
                                        // 组件类型 searchSelect
                                        else if ("searchSelect".equalsIgnoreCase(object.optString("componentType"))) {
                                            UISearchGroup search1 = approveDetailEntry.new UISearchGroup();
                                            search1 = gson.fromJson(object.toString(), UISearchGroup.class);
                                            option.select.add(search1);
                                        }
                                    }
                                }
                            }

                            // The first-level options, with their nested widgets, replace what
                            // Gson read.
                            selsect.options = opinionList;


                            // 拼装 other 组件
                            JSONObject object = new JSONObject(tdObject.optString("other"));

                            // "other" becomes a UIInput or a UISelectGroup; any other type leaves
                            // the field as Gson set it, and the inner selectGroup's options are
                            // not rebuilt.
                            if ("input".equalsIgnoreCase(object.optString("componentType"))) {
                                UIInput uiInput = approveDetailEntry.new UIInput();
                                uiInput = gson.fromJson(object.toString(), UIInput.class);

                                selsect.other = uiInput;
                            }
                            // 类型 selectGroup
                            else if ("selectGroup".equalsIgnoreCase(object.optString("componentType"))) {
                                UISelectGroup selsect1 = approveDetailEntry.new UISelectGroup();

                                selsect1 = gson.fromJson(object.toString(), UISelectGroup.class);

                                selsect.other = selsect1;
                            }

                            // The selectGroup is added only after its options and "other" are
                            // built, so a failure above leaves it out of controls.
                            controlsList.add(selsect);
                        }

                        // 类型 emulate
                        if ("emulate".equalsIgnoreCase(tdObject.optString("componentType"))) {
                            UIEmulate emulate = approveDetailEntry.new UIEmulate();
                            emulate = gson.fromJson(tdObject.toString(), UIEmulate.class);
                            controlsList.add(emulate);
                        }

                        // 类型 imageList
                        if ("imageList".equalsIgnoreCase(tdObject.optString("componentType"))) {
                            UIImageList imageList = approveDetailEntry.new UIImageList();
                            imageList = gson.fromJson(tdObject.toString(), UIImageList.class);

                            // Image items come from the "imageItem" array, each mapped onto
                            // UIImageItem in order.
                            JSONArray optionsArray = tdObject.optJSONArray("imageItem");
                            List<UIImageItem> uiImageItems = new ArrayList<UIImageItem>();
                            for (int l = 0; l < optionsArray.length(); l++) {
                                UIImageItem option = approveDetailEntry.new UIImageItem();
                                option = gson.fromJson(optionsArray.get(l).toString(), UIImageItem.class);
                                uiImageItems.add(option);
                            }
                            // The rebuilt items replace what Gson read for the image list.
                            imageList.imageItems = uiImageItems;

                            controlsList.add(imageList);
                        }

                        // 类型 commonphrase
                        if ("commonphrase".equalsIgnoreCase(tdObject.optString("componentType"))) {
                            UICommonphrase commonphrase = approveDetailEntry.new UICommonphrase();
                            commonphrase = gson.fromJson(tdObject.toString(), UICommonphrase.class);
                            controlsList.add(commonphrase);
                        }
                        // 类型 user
                        if ("user".equalsIgnoreCase(tdObject.optString("componentType"))) {
                            UIUser user = approveDetailEntry.new UIUser();
                            user = gson.fromJson(tdObject.toString(), UIUser.class);
                            controlsList.add(user);
                        }
                        // 类型 button
                        if ("button".equalsIgnoreCase(tdObject.optString("componentType"))) {
                            UIButton button = approveDetailEntry.new UIButton();
                            button = gson.fromJson(tdObject.toString(), UIButton.class);
                            controlsList.add(button);
                        }

                    }

                }

            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Returned after success or failure, with the controls collected before any error.
        return data;

    }

    /**
     * 获取对象 SinopecApproveDetailEntry
     */
    public static SinopecApproveDetailEntry getConvenientServiceDetailFromJson(String strResult) {
        // form and operater are created before parsing, so on success both exist even when no
        // "operation" section is sent.
        SinopecApproveDetailEntry approveDetailEntry = new SinopecApproveDetailEntry();
        // 获取 form 对象
        approveDetailEntry.form = approveDetailEntry.new SinopecForm();
        approveDetailEntry.operater = approveDetailEntry.new SinopecOperater();
        try {
            JSONObject jsonObject = new JSONObject(strResult);

            // 判断是否为正常返回
            String result = jsonObject.optString("result");
            // An empty or missing "result" marks a normal payload; any other value is treated as a
            // status report. Example: {"result": "fail", "message": "m"} sets result "fail" and
            // message "m" and leaves the form with no tables.
            if (result == null || result.equalsIgnoreCase("")) {
                // 解析 form
                String fromStr = jsonObject.optString("form");

                // A normal payload must carry a "form" object: when it is missing, optString gives
                // "" and this constructor throws, so the method returns null.
                JSONObject jsonObjectForm = new JSONObject(fromStr);

                // Form header fields are copied as strings, "" when absent.
                approveDetailEntry.form.isEdit = jsonObjectForm.optString("isEdit");
                approveDetailEntry.form.showButton = jsonObjectForm.optString("showButton");
                approveDetailEntry.form.step = jsonObjectForm.optString("step");
                approveDetailEntry.form.title = jsonObjectForm.optString("title");

                // The form's "data" array holds the tables; parseTableData builds them in order.
                JSONArray tableArray = jsonObjectForm.optJSONArray("data");
                List<SinopecTable> list = parseTableData(tableArray, approveDetailEntry);
                approveDetailEntry.form.sinopecTables.addAll(list);

                // 解析 operations
                String operationStr = jsonObject.optString("operation");
                // The "operation" section is optional; when present, its "table" array is parsed
                // the same way into operater.
                if (!TextUtils.isEmpty(operationStr)) {
                    JSONObject jsonObjectOperat = new JSONObject(operationStr);
                    JSONArray operationArray = jsonObjectOperat.optJSONArray("table");
                    List<SinopecTable> operationlist = parseTableData(operationArray, approveDetailEntry);
                    approveDetailEntry.operater.sinopecTables.addAll(operationlist);
                }


            } else {
                // On a status report only result and message are copied; the form and operater
                // keep their empty table lists.
                approveDetailEntry.result = result;
                approveDetailEntry.message = jsonObject.optString("message");
            }


        } catch (JSONException e) {
            e.printStackTrace();
            // Any JSONException makes the whole result null, so callers, getComponentTabsFromJson
            // among them, must handle null.
            approveDetailEntry = null;
        }
        return approveDetailEntry;
    }


    /**
     * 解析 SinopecTable
     */
    private static List<SinopecTable> parseTableData(JSONArray tableArray, SinopecApproveDetailEntry approveDetailEntry) {

        // Tables are collected in array order; on a failure the tables built so far are returned.
        List<SinopecTable> sinopecTables = new ArrayList<SinopecTable>();
        try {
            for (int i = 0; i < tableArray.length(); i++) {
                JSONObject tableObject = tableArray.getJSONObject(i);
                // Each table is added to the list before it is filled, so a table cut short by an
                // error is still returned.
                SinopecTable table = approveDetailEntry.new SinopecTable();
                sinopecTables.add(table);

                // Every table gets the same fixed settings (editable, two columns, id "1",
                // expanded) whatever the JSON says.
                table.EditField = "true";
                table.columns = "2";
                table.id = "1";
                table.expand = "true";

                table.title = tableObject.optString("title");
                // The table's Type field is read from the lowercase "type" key.
                table.Type = tableObject.optString("type");

                // "rows" is an array of row arrays, each cell either a string or a widget object.
                // Example: [["Name", {"componentType": "input"}]] gives one row with rowNumber 0
                // and two cells: the first with content "Name", the second holding a UIInput.
                JSONArray trArray = tableObject.optJSONArray("rows");
                if (trArray != null) {
                    for (int j = 0; j < trArray.length(); j++) {

                        SinopecTR tr = approveDetailEntry.new SinopecTR();
                        tr.parent = "";
                        // Rows are numbered by their position in the array, starting at 0, and
                        // have an empty parent.
                        tr.rowNumber = j;
                        table.trs.add(tr);

                        // Each row is read as an array of cells.
                        JSONArray tdArray = trArray.optJSONArray(j);
                        for (int k = 0; k < tdArray.length(); k++) {

                            SinopecTD td = approveDetailEntry.new SinopecTD();
                            // The cell is added to its row before its contents are read, so every
                            // array entry produces a cell, even one with no recognised contents.
                            tr.tds.add(td);


                            // A string cell becomes plain text content; numbers, booleans and
                            // nulls give an empty cell.
                            if (tdArray.opt(k) instanceof String) {
                                String tdString = tdArray.getString(k);
                                td.content = tdString;
                            } else if (tdArray.opt(k) instanceof JSONObject) {
                                JSONObject tdObject = tdArray.getJSONObject(k);

                                // 组件类型 input
                                if ("input".equalsIgnoreCase(tdObject.optString("componentType"))) {
                                    UIInput input = approveDetailEntry.new UIInput();
                                    input = gson.fromJson(tdObject.toString(), UIInput.class);
                                    td.sinopecViews.add(input);
                                }
                                // 组件类型 show
                                if ("show".equalsIgnoreCase(tdObject.optString("componentType"))) {
                                    UIShow show = approveDetailEntry.new UIShow();
                                    show = gson.fromJson(tdObject.toString(), UIShow.class);
                                    td.sinopecViews.add(show);
                                }
                                // 组件类型 select
                                if ("select".equalsIgnoreCase(tdObject.optString("componentType"))) {
                                    // Dropdown options are rebuilt from the "options" array in
                                    // order.
                                    UISelect select = approveDetailEntry.new UISelect();
                                    select = gson.fromJson(tdObject.toString(), UISelect.class);
                                    JSONArray optionsArray = tdObject.optJSONArray("options");
                                    List<UIOption> opinionList = new ArrayList<UIOption>();
                                    for (int l = 0; l < optionsArray.length(); l++) {
                                        UIOption option = approveDetailEntry.new UIOption();
                                        option = gson.fromJson(optionsArray.get(l).toString(), UIOption.class);
                                        opinionList.add(option);

                                    }
                                    select.options = opinionList;

                                    td.sinopecViews.add(select);
                                }
                                // 类型 date
                                if ("date".equalsIgnoreCase(tdObject.optString("componentType"))) {
                                    SinopecApproveDetailEntry.UIDate date = approveDetailEntry.new UIDate();
                                    date = gson.fromJson(tdObject.toString(), SinopecApproveDetailEntry.UIDate.class);
                                    td.sinopecViews.add(date);
                                }
                                // 组件类型 searchSelect
                                if ("searchSelect".equalsIgnoreCase(tdObject.optString("componentType"))) {
                                    // Here a searchSelect's "other" may also hold a nested
                                    // searchSelect, whose own "other" is rebuilt with its input
                                    // and selectGroup entries, one level deeper than in
                                    // getSearchSelectOther_Data.
                                    UISearchGroup search = approveDetailEntry.new UISearchGroup();
                                    search = gson.fromJson(tdObject.toString(), UISearchGroup.class);
                                    td.sinopecViews.add(search);

                                    JSONArray array = tdObject.optJSONArray("other");
                                    List<Object> list = new ArrayList<Object>();
                                    for (int q = 0; q < array.length(); q++) {
                                        JSONObject otherObject = array.optJSONObject(q);
                                        // First-level "other" entries are kept when they are
                                        // input, selectGroup or searchSelect; other kinds are
                                        // dropped.
                                        if ("input".equalsIgnoreCase(otherObject.optString("componentType"))) {
                                            UIInput uiInput = approveDetailEntry.new UIInput();
                                            uiInput = gson.fromJson(otherObject.toString(), UIInput.class);
                                            list.add(uiInput);
                                        }
                                        // 组件类型 selectGroup
                                        if ("selectGroup".equalsIgnoreCase(otherObject.optString("componentType"))) {
                                            UISelectGroup selsect = approveDetailEntry.new UISelectGroup();
                                            selsect = gson.fromJson(otherObject.toString(), UISelectGroup.class);
                                            JSONArray optionsArray = otherObject.optJSONArray("options");
                                            List<UIOption> opinionList = new ArrayList<UIOption>();
                                            for (int l = 0; l < optionsArray.length(); l++) {
                                                UIOption option = approveDetailEntry.new UIOption();
                                                option = gson.fromJson(optionsArray.get(l).toString(), UIOption.class);
                                                opinionList.add(option);

                                            }
                                            selsect.options = opinionList;
                                            list.add(selsect);
                                        }

                                        // 组件类型 searchSelect
                                        if ("searchSelect".equalsIgnoreCase(otherObject.optString("componentType"))) {
                                            UISearchGroup search1 = approveDetailEntry.new UISearchGroup();
                                            search1 = gson.fromJson(otherObject.toString(), UISearchGroup.class);


                                            JSONArray arrayOther = otherObject.optJSONArray("other");
                                            List<Object> listOther = new ArrayList<Object>();
                                            for (int r = 0; r < arrayOther.length(); r++) {
                                                JSONObject otherObjectOther = arrayOther.optJSONObject(r);
                                                if ("input".equalsIgnoreCase(otherObjectOther.optString("componentType"))) {
                                                    UIInput uiInput = approveDetailEntry.new UIInput();
                                                    uiInput = gson.fromJson(otherObjectOther.toString(), UIInput.class);
                                                    listOther.add(uiInput);
                                                }
                                                // 组件类型 selectGroup
                                                if ("selectGroup".equalsIgnoreCase(otherObjectOther.optString("componentType"))) {
                                                    UISelectGroup selsect = approveDetailEntry.new UISelectGroup();
                                                    selsect = gson.fromJson(otherObjectOther.toString(), UISelectGroup.class);
                                                    JSONArray optionsArray = otherObjectOther.optJSONArray("options");
                                                    List<UIOption> opinionList = new ArrayList<UIOption>();
                                                    for (int l = 0; l < optionsArray.length(); l++) {
                                                        UIOption option = approveDetailEntry.new UIOption();
                                                        option = gson.fromJson(optionsArray.get(l).toString(), UIOption.class);
                                                        opinionList.add(option);

                                                    }
                                                    selsect.options = opinionList;

                                                    listOther.add(selsect);
                                                }


                                            }

                                            // The nested group's "other" is cleared and refilled
                                            // so it holds only the rebuilt widgets.
                                            search1.other.clear();
                                            search1.other.addAll(listOther);


                                            // The nested group goes into the outer group's list
                                            // only after its own "other" is rebuilt.
                                            list.add(search1);

                                        }


                                    }

                                    // The outer group's "other" is replaced by the rebuilt list;
                                    // the group is already in the cell, so the change shows there.
                                    search.other.clear();
                                    search.other.addAll(list);
                                }
                                // 组件类型 selectGroup
                                if ("selectGroup".equalsIgnoreCase(tdObject.optString("componentType"))) {
                                    // Same three-level selectGroup build as in
                                    // getSearchSelectOther_Data, adding to the cell's views
                                    // instead of a controls list.
                                    UISelectGroup selsect = approveDetailEntry.new UISelectGroup();
                                    selsect = gson.fromJson(tdObject.toString(), UISelectGroup.class);
                                    JSONArray optionsArray = tdObject.optJSONArray("options");
                                    List<UIOption> opinionList = new ArrayList<UIOption>();

                                    // 设置下拉框选项
                                    for (int l = 0; l < optionsArray.length(); l++) {

                                        UIOption option = approveDetailEntry.new UIOption();
                                        option = gson.fromJson(optionsArray.get(l).toString(), UIOption.class);
                                        opinionList.add(option);

                                        // 获取选项中的  select
                                        JSONArray array = optionsArray.optJSONObject(l).optJSONArray("select");

                                        if (array != null && array.length() > 0) {
                                            for (int m = 0; m < array.length(); m++) {
                                                JSONObject object = array.optJSONObject(m);

                                                // 组件类型 selectGroup
                                                if ("selectGroup".equalsIgnoreCase(object.optString("componentType"))) {
                                                    UISelectGroup selsect1 = approveDetailEntry.new UISelectGroup();
                                                    selsect1 = gson.fromJson(object.toString(), UISelectGroup.class);
                                                    JSONArray optionsArrayThree = object.optJSONArray("options");
                                                    List<UIOption> opinionListThree = new ArrayList<UIOption>();
                                                    for (int n = 0; n < optionsArrayThree.length(); n++) {

                                                        UIOption option1 = approveDetailEntry.new UIOption();
                                                        option1 = gson.fromJson(optionsArrayThree.get(n).toString(), UIOption.class);
                                                        opinionListThree.add(option1);

                                                        // 获取选项中的  select
                                                        JSONArray arrayThree = optionsArrayThree.optJSONObject(n).optJSONArray("select");

                                                        // Third-level options start from a fresh select list
                                                        // holding only input, date and searchSelect widgets.
                                                        option1.select = new ArrayList<Object>();
                                                        if (arrayThree != null && arrayThree.length() > 0) {
                                                            for (int p = 0; p < arrayThree.length(); p++) {
                                                                JSONObject objectThree = arrayThree.optJSONObject(p);

                                                                // 组件类型 input
                                                                if ("input".equalsIgnoreCase(objectThree.optString("componentType"))) {
                                                                    UIInput uiInput = approveDetailEntry.new UIInput();
                                                                    uiInput = gson.fromJson(objectThree.toString(), UIInput.class);
                                                                    option1.select.add(uiInput);
                                                                }
                                                                // 类型 date
                                                                else if ("date".equalsIgnoreCase(objectThree.optString("componentType"))) {
                                                                    SinopecApproveDetailEntry.UIDate uiDate = approveDetailEntry.new UIDate();
                                                                    uiDate = gson.fromJson(objectThree.toString(), SinopecApproveDetailEntry.UIDate.class);

                                                                    option1.select.add(uiDate);
                                                                }
                                                                // 组件类型 searchSelect
                                                                else if ("searchSelect".equalsIgnoreCase(objectThree.optString("componentType"))) {
                                                                    UISearchGroup search1 = approveDetailEntry.new UISearchGroup();
                                                                    search1 = gson.fromJson(objectThree.toString(), UISearchGroup.class);
                                                                    option1.select.add(search1);
                                                                }
                                                            }
                                                        }
                                                    }

                                                    selsect1.options = opinionListThree;

                                                    // Second-level widgets are appended to the option's
                                                    // existing select list.
                                                    option.select.add(selsect1);
                                                } else if ("input".equalsIgnoreCase(object.optString("componentType"))) {
                                                    UIInput uiInput = approveDetailEntry.new UIInput();
                                                    uiInput = gson.fromJson(object.toString(), UIInput.class);

                                                    option.select.add(uiInput);
                                                }
                                                // 类型 date
                                                else if ("date".equalsIgnoreCase(object.optString("componentType"))) {
                                                    SinopecApproveDetailEntry.UIDate uiDate = approveDetailEntry.new UIDate();
                                                    uiDate = gson.fromJson(object.toString(), SinopecApproveDetailEntry.UIDate.class);

                                                    option.select.add(uiDate);
                                                }
                                                // 组件类型 searchSelect
                                                else if ("searchSelect".equalsIgnoreCase(object.optString("componentType"))) {
                                                    UISearchGroup search1 = approveDetailEntry.new UISearchGroup();
                                                    search1 = gson.fromJson(object.toString(), UISearchGroup.class);
                                                    option.select.add(search1);
                                                }
                                            }
                                        }

                                    }

                                    selsect.options = opinionList;


                                    // 拼装 other 组件
                                    JSONObject object = new JSONObject(tdObject.optString("other"));

                                    if ("input".equalsIgnoreCase(object.optString("componentType"))) {
                                        UIInput uiInput = approveDetailEntry.new UIInput();
                                        uiInput = gson.fromJson(object.toString(), UIInput.class);

                                        selsect.other = uiInput;
                                    } else if ("selectGroup".equalsIgnoreCase(object.optString("componentType"))) {
                                        UISelectGroup selsect1 = approveDetailEntry.new UISelectGroup();
                                        selsect1 = gson.fromJson(object.toString(), UISelectGroup.class);

                                        selsect.other = selsect1;
                                    }

                                    // The selectGroup joins the cell only after its options and
                                    // "other" are built.
                                    td.sinopecViews.add(selsect);
                                }

                                // 类型 emulate
                                if ("emulate".equalsIgnoreCase(tdObject.optString("componentType"))) {
                                    UIEmulate emulate = approveDetailEntry.new UIEmulate();
                                    emulate = gson.fromJson(tdObject.toString(), UIEmulate.class);
                                    td.sinopecViews.add(emulate);
                                }

                                //组件类型 searchSelectTree
                                if ("searchSelectTree".equalsIgnoreCase(tdObject.optString("componentType"))) {
                                    // Tree-style user search exists only in table cells; Gson maps
                                    // the whole object onto UISearchGroupTree.
                                    UISearchGroupTree searchGroupTree = approveDetailEntry.new UISearchGroupTree();
                                    searchGroupTree = gson.fromJson(tdObject.toString(), UISearchGroupTree.class);
                                    td.sinopecViews.add(searchGroupTree);
                                }

                                // 类型 imageList
                                if ("imageList".equalsIgnoreCase(tdObject.optString("componentType"))) {
                                    UIImageList imageList = approveDetailEntry.new UIImageList();
                                    imageList = gson.fromJson(tdObject.toString(), UIImageList.class);

                                    // Image items from "imageItem" are mapped one by one in order.
                                    JSONArray optionsArray = tdObject.optJSONArray("imageItem");
                                    List<UIImageItem> uiImageItems = new ArrayList<UIImageItem>();
                                    for (int l = 0; l < optionsArray.length(); l++) {
                                        UIImageItem option = approveDetailEntry.new UIImageItem();
                                        option = gson.fromJson(optionsArray.get(l).toString(), UIImageItem.class);
                                        uiImageItems.add(option);
                                    }
                                    imageList.imageItems = uiImageItems;

                                    td.sinopecViews.add(imageList);
                                }

                                // 类型 commonphrase
                                if ("commonphrase".equalsIgnoreCase(tdObject.optString("componentType"))) {
                                    UICommonphrase commonphrase = approveDetailEntry.new UICommonphrase();
                                    commonphrase = gson.fromJson(tdObject.toString(), UICommonphrase.class);
                                    td.sinopecViews.add(commonphrase);
                                }
                                // 类型 user
                                if ("user".equalsIgnoreCase(tdObject.optString("componentType"))) {
                                    UIUser user = approveDetailEntry.new UIUser();
                                    user = gson.fromJson(tdObject.toString(), UIUser.class);
                                    td.sinopecViews.add(user);
                                }
                                // 类型 button
                                if ("button".equalsIgnoreCase(tdObject.optString("componentType"))) {
                                    UIButton button = approveDetailEntry.new UIButton();
                                    button = gson.fromJson(tdObject.toString(), UIButton.class);
                                    td.sinopecViews.add(button);
                                }

                            }
                        }
                    }
                }
            }

        } catch (JSONException e) {
            // One failure ends the walk over all tables; what was built so far is returned.
            e.printStackTrace();
        }

        return sinopecTables;
    }

    /**
     * 获取 客户管理 二期 列表和查询数据
     */
    public static MobileNewListAndSearch getConvenientServiceListDataFromJson(String strResult) {
        // The list and conditions are attached up front and filled in place, so the result is
        // complete or partly filled but never null.
        MobileNewListAndSearch mobileNewListAndSearch = new MobileNewListAndSearch();
        List<MobileNewLieb> datalist = new ArrayList<MobileNewLieb>();
        SearchCondition searchCondition = new SearchCondition();
        mobileNewListAndSearch.conditions = searchCondition;
        mobileNewListAndSearch.list = datalist;
        try {
            JSONObject json = new JSONObject(strResult);
            JSONArray carAry;
            // Rows are read only when "list" is an array.
            if (json.optJSONArray("list") != null) {
                carAry = (JSONArray) json.opt("list");
                if (carAry != null && carAry.length() > 0) {
                    for (int i = 0; i < carAry.length(); i++) {

                        MobileNewLieb mobileNewLieb = new MobileNewLieb();

                        JSONObject object = carAry.getJSONObject(i);

                        // The JSON key "subTitle" is stored in the subtitle field; every field
                        // falls back to "" when missing.
                        mobileNewLieb.subtitle = object.optString("subTitle");
                        mobileNewLieb.title = object.optString("title");
                        mobileNewLieb.id = object.optString("id");
                        mobileNewLieb.type = object.optString("type");
                        mobileNewLieb.url = object.optString("url");

                        // 解析 summery 数组，添加数据到对象
                        if (object.optString("summery") != "") {
                            // summery 是字符串时
                            if (object.optJSONArray("summery") == null) {
                                // When "summery" is plain text it is stored as text.
                                mobileNewLieb.summery = object.optString("summery");
                            } else {
                                // summery 是数组时
                                JSONArray array = object.optJSONArray("summery");
                                // When "summery" is an array, only entries whose componentType is
                                // "show" become UIShow objects, appended to the row's own list.
                                for (int j = 0; j < array.length(); j++) {
                                    // getJSONObject throws for a non-object entry, which ends the
                                    // whole parse through the outer catch.
                                    JSONObject object2 = array.getJSONObject(j);
                                    // 组件类型 show
                                    if (object2.optString("componentType").equalsIgnoreCase("show")) {
                                        UIShow uiShow = gson.fromJson(object2.toString(), UIShow.class);
                                        mobileNewLieb.list.add(uiShow);
                                    }
                                }
                            }
                        }

                        // A row is added after its summary is read, so rows keep the server order.
                        datalist.add(mobileNewLieb);
                    }
                }
            }
            // The "search" section is parsed like the client list's: input, date and select
            // widgets are all kept.
            if (json.optJSONArray("search") != null) {
                carAry = (JSONArray) json.opt("search");
                if (carAry != null && carAry.length() > 0) {
                    for (int k = 0; k < carAry.length(); k++) {

                        if (carAry.opt(k) instanceof JSONObject) {

                            JSONObject tdObject = carAry.getJSONObject(k);

                            // 组件类型 input
                            if ("input".equalsIgnoreCase(tdObject.optString("componentType"))) {
                                UITextInput uiTextInput = searchCondition.new UITextInput();
                                uiTextInput = gson.fromJson(tdObject.toString(), UITextInput.class);
                                // 用来排序
                                searchCondition.objects.add(uiTextInput);
                                // 保存筛选组件 UITextInput
                                searchCondition.inputs.add(uiTextInput);

                            }
                            // 组件类型 date
                            else if ("date".equalsIgnoreCase(tdObject.optString("componentType"))) {
                                // Date filters are kept here in both the ordered list and dates.
                                SearchCondition.UIDate uiDate = searchCondition.new UIDate();
                                uiDate = gson.fromJson(tdObject.toString(), SearchCondition.UIDate.class);
                                // 用来排序
                                searchCondition.objects.add(uiDate);
                                // 保存筛选组件 UIDate
                                searchCondition.dates.add(uiDate);

                            }
                            // 组件类型 select
                            else if ("select".equalsIgnoreCase(tdObject.optString("componentType"))) {
                                UIDropSelect uidrDropSelect = searchCondition.new UIDropSelect();
                                uidrDropSelect = gson.fromJson(tdObject.toString(), UIDropSelect.class);
                                JSONArray optionsArray = tdObject.optJSONArray("options");


                                List<UIDropOption> opinionList = new ArrayList<UIDropOption>();
                                for (int l = 0; l < optionsArray.length(); l++) {
                                    UIDropOption uiOption = searchCondition.new UIDropOption();
                                    uiOption = gson.fromJson(optionsArray.get(l).toString(), UIDropOption.class);
                                    opinionList.add(uiOption);

                                }
                                // Rebuilt options replace what Gson read for the dropdown.
                                uidrDropSelect.options = opinionList;

                                // 用来排序
                                searchCondition.objects.add(uidrDropSelect);

                                // 保存筛选组件 UIDropSelect
                                searchCondition.selects.add(uidrDropSelect);
                            }

                        } else {
                            continue;
                        }

                    }

                }

            }


            return mobileNewListAndSearch;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Reached after a JSONException, returning the rows and widgets parsed before it.
        return mobileNewListAndSearch;
    }

    /**
     * 首页获取今天待办
     */

    public static List<TodayWorkBean> getHomeWorkListFromJson(
            String strResult) {
        // An empty list is returned when the text is rejected, the "list" array is empty or
        // parsing fails.
        List<TodayWorkBean> datalist = new ArrayList<TodayWorkBean>();
        // The payload arrives as a quoted JSON string, so each backslash-quote pair is turned back
        // into a plain quote. Example: "{\"list\":[]}" (with outer quotes) becomes "{"list":[]}".
        String s = strResult.replaceAll("\\\\\"", "\\\"");
        // Drops the first and last characters, the wrapping quotes, giving {"list":[]} in the
        // example above; the input must be at least two characters long or substring throws.
        String s1 = s.substring(1, s.length() - 1);
        // Only unwrapped text that JsonUtil.isGoodJson accepts is parsed.
        if (JsonUtil.isGoodJson(s1)) {
            try {
                JSONObject json = new JSONObject(s1);
                JSONArray carAry = (JSONArray) json.opt("list");
                if (carAry != null && carAry.length() > 0) {

                    String dataStr = carAry.toString();
                    // Gson maps each array element onto TodayWorkBean, in order.
                    datalist = gson.fromJson(dataStr, new TypeToken<List<TodayWorkBean>>() {
                    }.getType());

                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return datalist;
    }

    /**
     * 首页获取FAQ条目
     */

    public static List<GroupOfFAQEntity> getFAQListFromJson(
            String strResult) {
        // Missing or empty "list" and parse failures all give an empty list.
        List<GroupOfFAQEntity> datalist = new ArrayList<GroupOfFAQEntity>();
        try {
            JSONObject json = new JSONObject(strResult);
            JSONArray carAry = (JSONArray) json.opt("list");
            if (carAry != null && carAry.length() > 0) {

                String dataStr = carAry.toString();
                // The TypeToken keeps the element type so each item becomes a GroupOfFAQEntity.
                datalist = gson.fromJson(dataStr, new TypeToken<List<GroupOfFAQEntity>>() {
                }.getType());

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return datalist;
    }

    /**
     * 获取数据
     */

    public static List<GridInfoItemBean> getGridInfoDataFromJson(
            String strResult) {
        // Same pattern as the FAQ parser: an empty list unless "list" holds items.
        List<GridInfoItemBean> datalist = new ArrayList<GridInfoItemBean>();
        try {
            JSONObject json = new JSONObject(strResult);
            JSONArray carAry = (JSONArray) json.opt("list");
            if (carAry != null && carAry.length() > 0) {

                String dataStr = carAry.toString();
                datalist = gson.fromJson(dataStr, new TypeToken<List<GridInfoItemBean>>() {
                }.getType());

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return datalist;
    }

    /**
     * 获取ParamsInfo
     */
    public static ParamsInfo getParamsInfo(String strResult) {
        // Rejected text gives a default ParamsInfo rather than null.
        ParamsInfo paramsInfo = new ParamsInfo();
        if (JsonUtil.isGoodJson(strResult)) {
            // Gson maps the whole text onto ParamsInfo.
            paramsInfo = gson.fromJson(strResult, ParamsInfo.class);
        }
        return paramsInfo;
    }

    /**
     * 获取msgNotice
     */

    public static List<MsgNotice> getNoticeDataOfComponentListFromJson(String strResult) {
        // Notices come from the capitalised "Category" key; an empty list is returned otherwise.
        List<MsgNotice> datalist = new ArrayList<MsgNotice>();
        try {
            JSONObject json = new JSONObject(strResult);
            if (json.opt("Category") != null) {
                JSONArray carAry = (JSONArray) json.opt("Category");
                if (carAry != null && carAry.length() > 0) {
                    String dataStr = carAry.toString();
                    // Each element of the Category array becomes a MsgNotice in order.
                    datalist = gson.fromJson(dataStr, new TypeToken<List<MsgNotice>>() {
                    }.getType());
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return datalist;
    }

    /**
     * 获取集团下树结构人员选择
     */
    public static List<SearchTreeUser> getSearchTreeListFromJson(String strResult) {
        // An empty list is returned unless "root" is a non-empty array.
        List<SearchTreeUser> datalist = new ArrayList<SearchTreeUser>();
        try {
            JSONObject json = new JSONObject(strResult);
            // "root" is used only when present and an array, so an object or string under "root"
            // gives an empty list instead of failing the cast.
            if (!(json.opt("root") == null || !(json.opt("root") instanceof JSONArray))) {
                JSONArray carAry = (JSONArray) json.opt("root");
                if (carAry != null && carAry.length() > 0) {
                    String dataStr = carAry.toString();
                    // Each root element is mapped onto SearchTreeUser; nested fields follow that
                    // class's shape.
                    datalist = gson.fromJson(dataStr, new TypeToken<List<SearchTreeUser>>() {
                    }.getType());

                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return datalist;
    }
}
