/*
 * Shows a contact picker: a tree of groups loaded from the server, where each group's people are
 * fetched the first time it is opened, plus a name search whose picks can be merged back into the
 * tree. onCreate reads the menu page ids and any earlier picks from the arguments, setupView
 * starts the root request, onSuccess builds the group rows, and getUserTask fills in a group's
 * child rows. The check state of every row lives in the SearchTreeUser objects that searchTreeMap
 * holds under their parent key. The host's right title button changes meaning with its text: in
 * tree mode it gathers all checked people into ConvenientServiceDetailFragment's static fields,
 * and in search mode it applies the search picks to the tree.
 */
package cn.galnevan.mobile.crm.clientmanager;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.galnevan.mobile.crm.common.control.BaseFragment;
import cn.galnevan.mobile.crm.common.model.MobileNewLieb;
import cn.galnevan.mobile.crm.common.model.SearchTreeUser;
import cn.galnevan.mobile.crm.common.model.SinopecMenuModule;
import cn.galnevan.mobile.crm.common.model.SinopecMenuPage;
import cn.galnevan.mobile.crm.constants.Constants;
import cn.galnevan.mobile.crm.utils.AESUtils;
import cn.galnevan.mobile.crm.utils.AlertUtils;
import cn.galnevan.mobile.crm.utils.ConnectionID;
import cn.galnevan.mobile.crm.utils.DataCollectionUtils;
import cn.galnevan.mobile.crm.utils.DataParseJsonUtil;
import cn.galnevan.mobile.crm.utils.NetworkCallback;
import cn.galnevan.mobile.crm.utils.TextUtils;
import cn.lanvanix.deeper.moblie.MobileApplication;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.FinalBitmap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import zb.s20151026132644538.R;

public class ConvenientServiceUserTreeFragment extends BaseFragment implements NetworkCallback,
		View.OnClickListener {

	/**
	 * Id and etype of the menu page whose code is "treelist". Every tree and search request sends
	 * them, and the etype also selects the encryption in getApproveListTask. Both stay "" when no
	 * such page exists.
	 */
	private String treeListPageID = "";
	private String treeListEType = "";
	SinopecMenuModule menuModule;
	private List<MobileNewLieb> showList = new ArrayList<MobileNewLieb>();
	private FinalBitmap fb;
	private int margin_right = 90;
	private int inbox_mail_height = 0;
	/**
	 * overlayProgress covers only the root list request. overlayProgress1 covers the background
	 * child and search loads, and is set to null once it is dismissed.
	 */
	private DialogFragment overlayProgress;
	private DialogFragment overlayProgress1;
	private Activity mContext;
	private Context context;
	/**
	 * Loaded people lists, stored under the key of the group that owns them, plus "current_user"
	 * for top-level people. The isCheck flags of these objects are the selection that the done
	 * button reads. A group missing from this map has not been loaded yet.
	 */
	private Map<String, List<SearchTreeUser>> searchTreeMap = new HashMap<String, List<SearchTreeUser>>();
	/**
	 * Picks from an earlier session, using the same keys as searchTreeMap. A group key found here
	 * makes that group open automatically, and the people listed under it start out checked.
	 */
	private Map<String, List<SearchTreeUser>> defaultSearchTreeMap = new HashMap<String, List<SearchTreeUser>>();
	/**
	 * Group checkbox by group key, so that a child click can keep its group box in step.
	 */
	private Map<String, CheckBox> cb_Group_Map = new HashMap<String, CheckBox>();
	/**
	 * Child checkbox by person key. A later row with the same key replaces the earlier entry.
	 */
	private Map<String, CheckBox> cb_User_Map = new HashMap<String, CheckBox>();
	/**
	 * Group name view by group key. Clicking it in code opens that group or loads it.
	 */
	private Map<String, TextView> tv_Map = new HashMap<String, TextView>();
	TextView tv_title;
	private ImageView iv_search;
	TextView tv_right;
	private EditText et_search;
	private LinearLayout usergroup_layout;
	/**
	 * Joins the selected keys handed back to the detail screen.
	 */
	private String separator = ";#";
	private String falg = "true";
	String searchConditions = "";
	/**
	 * Search results the user has checked. They are kept until applied, so a group that loads
	 * later can still mark them.
	 */
	List<SearchTreeUser> search_List  = new ArrayList<SearchTreeUser>();
	private LinearLayout search_layout;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		fb = FinalBitmap.create(getActivity());
		mContext = mActivity;
		Bundle bundle = this.getArguments();
		inbox_mail_height = mContext.getResources().getDimensionPixelOffset(
				R.dimen.inbox_mail_height);
		// tv_right and tv_title belong to the host activity's layout, not to this fragment's view.
		// The text of tv_right is also the mode flag read by onClick and afterTextChanged: "完成"
		// means tree mode and "确定" means search mode.
		tv_right = (TextView) getActivity().findViewById(R.id.tv_right);
		tv_right.setOnClickListener(this);
		tv_right.setText("完成");
		tv_right.setVisibility(View.VISIBLE);
		if (bundle != null) {
			tv_title = (TextView) getActivity().findViewById(R.id.tv_title);
			tv_title.setText("联系人");
			menuModule = (SinopecMenuModule) bundle
					.getSerializable("entry");
			initPathParams(menuModule);
			// Holds earlier picks in the same shape that onClick builds for the detail screen.
			if (bundle.containsKey("defaultSearchTreeMap")) {
				defaultSearchTreeMap = (Map<String, List<SearchTreeUser>>) bundle
						.getSerializable("defaultSearchTreeMap");
			}
		}
	}

	private void initPathParams(SinopecMenuModule item) {
		// Scans every page. If several have the code "treelist", the last one wins.
		for (SinopecMenuPage page : item.menuPages) {
			if ("treelist".equalsIgnoreCase(page.code)) {
				treeListPageID = page.id;
				treeListEType = page.etype;
			}
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.search_tree_fragment, container, false);
		setupView(v);
		return v;
	}



	private void setupView(View v) {
		et_search = (EditText) v.findViewById(R.id.et_search);
		iv_search = (ImageView) v.findViewById(R.id.iv_search);
		iv_search.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// An empty or blank query only shows a hint and leaves the current view as it is.
				// A new search drops any earlier picks that were not applied.
				if (!et_search.getText().toString().trim().equalsIgnoreCase("")) {
					search_List.clear();
					getSearchUserTask(et_search.getText().toString().trim());
				}else{
					ToastUtil.show(mContext, "请输入要搜索的人员姓名");
				}
			}
		});
		context = getActivity();
		usergroup_layout = (LinearLayout) v.findViewById(R.id.usergroup_layout);
		search_layout = (LinearLayout) v.findViewById(R.id.search_layout);
		// Starts the root request; its result arrives later through onSuccess.
		initData();
		et_search.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {

			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {

			}
			@Override
			public void afterTextChanged(Editable s) {
				// Clearing the search box returns to the tree without applying the search picks.
				// search_List is emptied when a new search starts or when the search is left
				// without applying the picks.
				if (s.length() == 0) {
					if (!tv_right.getText().toString().trim().equalsIgnoreCase("完成")) {
						search_List.clear();
					}
					usergroup_layout.setVisibility(View.VISIBLE);
					search_layout.setVisibility(View.GONE);
					tv_right.setText("完成");
				}
			}
		});



	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}



	private void initData() {
		getApproveListTask("", "");
	}

	/**
	 * Sends the root tree request through MobileApplication with this fragment as the callback, so
	 * the reply reaches onSuccess or onException. With no network it only closes the dialog and
	 * shows a toast.
	 */
	private void getApproveListTask(String id, String searchString) {
		overlayProgress = AlertUtils.showDialog(getActivity(),
				getString(R.string.info_loading), null);
		int i = MobileApplication.getNetworkState(getActivity());
		if (i == MobileApplication.NETWORN_NONE) {
			// 判断没有网络
			if (overlayProgress != null)
				overlayProgress.dismissAllowingStateLoss();
			cn.galnevan.mobile.crm.utils.ToastUtil.showShort(getActivity(), "请检查网络连接");
		} else {
			JSONObject jsonObj = new JSONObject();
			try {
				// key1 carries a URL-encoded empty JSON id array, where getUserTask sends one
				// group id instead. key2 is the search text, which initData passes as "".
				String idString = URLEncoder.encode("[]");
				JSONArray array = new JSONArray();
				JSONObject obj = new JSONObject();
				obj.put("key", "key1");
				obj.put("value", idString);
				JSONObject obj1 = new JSONObject();
				obj1.put("key", "key2");
				obj1.put("value", searchString);
				array.put(obj);
				array.put(obj1);

				// The body is encrypted according to the page's etype. If building the JSON
				// throws, the error is printed and the partly filled object is still sent.
				jsonObj.put("edata", AESUtils.encryptionType(array.toString(), treeListEType, true));
				jsonObj.put("pageid", treeListPageID);
				jsonObj.put("appid", "YOUR_APP_ID");

			} catch (Exception e) {
				e.printStackTrace();
			}
			Constants.isStoreCookie = true;
			MobileApplication.getInstance().request(ConnectionID.GET_CLIENTMANAGER_DETAILS_LIST, this, jsonObj, null);

		}
	}

	/**
	 * Adds a divider and then a row for each top-level item. Each row's handlers close over its
	 * own SearchTreeUser and its own child container, so opening, loading and checking affect only
	 * that group. Items whose hachild is "false" act as single people.
	 */
	private void addUserGroup(LinearLayout layout,
			final List<SearchTreeUser> list) {
		for (int i = 0; i < list.size(); i++) {
			final SearchTreeUser searchTreeUser = list.get(i);
			View rbParent = View.inflate(mContext,
					R.layout.search_tree_group_item_layout, null);
			final TextView nameTextView = (TextView) rbParent.findViewById(R.id.group_name_tv);
			final CheckBox cb_ischeck = (CheckBox) rbParent.findViewById(R.id.cb_ischeck);
			final ImageView iv_right = (ImageView) rbParent.findViewById(R.id.iv_right);
			cb_Group_Map.put(searchTreeUser.key, cb_ischeck);
			tv_Map.put(searchTreeUser.key, nameTextView);
			nameTextView.setText(searchTreeUser.value);
			rbParent.setTag(searchTreeUser);
			final LinearLayout layout_child = (LinearLayout) rbParent.findViewById(R.id.user_layout);
			nameTextView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					// For a group that already has child rows, a click toggles their visibility:
					// the tag "true" marks the group open and "false" marks it closed. With no
					// child rows yet, the children are requested with isAll false, and getUserTask
					// sets the tag to "true" once they are drawn. On a person row, the name click
					// is passed on to the checkbox.
					if (searchTreeUser.hachild != null
							&& searchTreeUser.hachild
									.equalsIgnoreCase("true")) {
						if (layout_child.getChildCount() > 0) {
							if (layout_child.getTag() != null
									&& layout_child.getTag().toString()
											.equalsIgnoreCase("true")) {
								layout_child.setVisibility(View.GONE);
								layout_child.setTag("false");
								iv_right.setImageResource(R.drawable.you2);
							} else if (layout_child.getTag() != null
									&& layout_child.getTag().toString()
											.equalsIgnoreCase("false")) {
								layout_child.setVisibility(View.VISIBLE);
								layout_child.setTag("true");
								iv_right.setImageResource(R.drawable.xia);
							}
						} else {
							iv_right.setImageResource(R.drawable.xia);
							getUserTask(searchTreeUser, layout_child,
									searchTreeUser.key, "", false);
						}
					} else {
						cb_ischeck.performClick();
					}

				}
			});
			cb_ischeck.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// If the children are already loaded, every child's isCheck copies the box
					// state and the child rows are rebuilt so their boxes match. Otherwise the
					// children are loaded with isAll set to true, which checks all of them as they
					// arrive.
					if (searchTreeUser.hachild != null
							&& searchTreeUser.hachild
									.equalsIgnoreCase("true")) {
						if (searchTreeUser.childList != null
								&& searchTreeUser.childList.size() > 0) {
							layout_child.removeAllViews();
							for (int i = 0; i < searchTreeUser.childList.size(); i++) {
								if (cb_ischeck.isChecked()) {
									searchTreeUser.childList.get(i).isCheck = true;
								} else {
									searchTreeUser.childList.get(i).isCheck = false;
								}
							}
							addUser(layout_child, searchTreeUser.childList);
						} else {
							getUserTask(searchTreeUser, layout_child,
									searchTreeUser.key, "", true);
						}
					} else {
						// A top-level person only flips its flag. onSuccess stored it under
						// "current_user", so the done button reads it from there.
						searchTreeUser.isCheck = !searchTreeUser.isCheck;
					}
				}
			});
			View horLine = new View(getActivity());
			LinearLayout.LayoutParams layout_horLine = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, 1);
			horLine.setLayoutParams(layout_horLine);
			horLine.setBackgroundResource(R.drawable.shape_matters_router_child_divider);
			layout.addView(horLine);
			layout.addView(rbParent);
			// A group that had picks before opens on its own, which loads its children and checks
			// the saved ones again.
			if (defaultSearchTreeMap != null
					&& defaultSearchTreeMap.containsKey(searchTreeUser.key)) {
				nameTextView.performClick();
			}
			// setChecked does not fire the click listener, so a preset person's box is checked
			// without its isCheck being flipped back.
			if (searchTreeUser.hachild != null && searchTreeUser.hachild.equalsIgnoreCase("false")&&searchTreeUser.isCheck) {
					cb_ischeck.setChecked(true);
			}
		}
	}

	/**
	 * Returns true when every sibling in the parent's list in searchTreeMap is checked. It also
	 * returns true when the parent has no list or the list is empty. Example: siblings flagged
	 * true and false give false.
	 */
	public boolean isAllSelected(SearchTreeUser searchTreeUser) {
		boolean isall = true;
		if (searchTreeMap.get(searchTreeUser.parentid) != null) {
			List<SearchTreeUser> list = searchTreeMap
					.get(searchTreeUser.parentid);
			for (int i = 0; i < list.size(); i++) {
				if (list.get(i).isCheck == false) {
					isall = false;
				}
			}
			return isall;
		} else {
			return isall;
		}
	}

	/**
	 * Adds child rows for the people of one group; these are indented, use smaller text and have
	 * no arrow. Each person's parentid must have a list in searchTreeMap, because the checkbox
	 * handler reads that list without a null check.
	 */
	private void addUser(LinearLayout layout,
			List<SearchTreeUser> searchTreeUserList) {

		for (int i = 0; i < searchTreeUserList.size(); i++) {
			final SearchTreeUser searchTreeUser = searchTreeUserList.get(i);
			View rbParent = View.inflate(mContext,
					R.layout.search_tree_group_item_layout, null);
			final TextView nameTextView = (TextView) rbParent
					.findViewById(R.id.group_name_tv);
			final CheckBox cb_ischeck = (CheckBox) rbParent
					.findViewById(R.id.cb_ischeck);
			cb_User_Map.put(searchTreeUser.key, cb_ischeck);
			final RelativeLayout layout_p = (RelativeLayout) rbParent
					.findViewById(R.id.layout_p);
			ImageView iv_right = (ImageView) rbParent
					.findViewById(R.id.iv_right);
			layout_p.setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, TextUtils.Dp2Px(mContext, 35)));
			layout_p.setPadding(TextUtils.Dp2Px(mContext, 20), 0, 0, 0);
			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
					TextUtils.Dp2Px(mContext, 18), TextUtils.Dp2Px(mContext,
							18));
			layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
			cb_ischeck.setLayoutParams(layoutParams);
			nameTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
			iv_right.setVisibility(View.GONE);
			nameTextView.setText(searchTreeUser.value);
			final LinearLayout layout1 = (LinearLayout) rbParent
					.findViewById(R.id.user_layout);
			cb_ischeck.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Writes the new box state into the stored entry with the same key, then
					// checks or unchecks the group box depending on whether all siblings are
					// checked. setChecked does not fire the group's listener, so the other
					// children stay untouched.
					List<SearchTreeUser> list = searchTreeMap
							.get(searchTreeUser.parentid);
					for (int i = 0; i < list.size(); i++) {
						if (list.get(i).key.equalsIgnoreCase(searchTreeUser.key)) {
							list.get(i).isCheck = cb_ischeck.isChecked();
						}
					}
					if (cb_Group_Map.get(searchTreeUser.parentid) != null) {
						CheckBox checkBox = cb_Group_Map
								.get(searchTreeUser.parentid);
						if (isAllSelected(searchTreeUser)) {
							if (!checkBox.isChecked()) {
								checkBox.setChecked(true);
							}
						} else {
							if (checkBox.isChecked()) {
								checkBox.setChecked(false);
							}
						}
					}
				}
			});
			nameTextView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					cb_ischeck.performClick();
				}
			});
			// performClick flips the box and runs the handler above, which writes the state back
			// and updates the group box. A box that starts unchecked therefore ends up checked.
			if (searchTreeUser.isCheck) {
				cb_ischeck.performClick();
			}
			View horLine = new View(getActivity());
			LinearLayout.LayoutParams layout_horLine = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, 1);
			horLine.setLayoutParams(layout_horLine);
			horLine.setBackgroundResource(R.drawable.shape_matters_router_child_divider);
			layout.addView(horLine);
			layout.addView(rbParent);
		}
	}

	/**
	 * Replaces the search panel's content with result rows. Checking a row adds that person object
	 * to search_List and unchecking removes it. These rows are linked to the tree only when the
	 * confirm button applies them.
	 */
	private void addSearch_User(LinearLayout layout,
			List<SearchTreeUser> searchTreeUserList) {
		layout.removeAllViews();
		for (int i = 0; i < searchTreeUserList.size(); i++) {
			final SearchTreeUser searchTreeUser = searchTreeUserList.get(i);
			View rbParent = View.inflate(mContext,
					R.layout.search_tree_group_item_layout, null);
			final TextView nameTextView = (TextView) rbParent
					.findViewById(R.id.group_name_tv);
			final CheckBox cb_ischeck = (CheckBox) rbParent
					.findViewById(R.id.cb_ischeck);
			ImageView iv_right = (ImageView) rbParent
					.findViewById(R.id.iv_right);
			nameTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
			iv_right.setVisibility(View.GONE);
			nameTextView.setText(searchTreeUser.value);
			cb_ischeck.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (cb_ischeck.isChecked()) {
						search_List.add(searchTreeUser);
					} else {
						if (search_List.contains(searchTreeUser)) {
							search_List.remove(searchTreeUser);
						}
					}
				}
			});
			nameTextView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					cb_ischeck.performClick();
				}
			});
			View horLine = new View(getActivity());
			LinearLayout.LayoutParams layout_horLine = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, 1);
			horLine.setLayoutParams(layout_horLine);
			horLine.setBackgroundResource(R.drawable.shape_matters_router_child_divider);
			layout.addView(horLine);
			layout.addView(rbParent);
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
		// Only the root list reply is handled; other ids are ignored.
		switch (callbackId) {
		case ConnectionID.GET_CLIENTMANAGER_DETAILS_LIST:
			if (callbackMsg != null && !callbackMsg.equals("")) {
				if (JsonUtil.isBadJson(callbackMsg.toString())) {
					cn.galnevan.mobile.crm.utils.ToastUtil.showLong(mContext, "数据格式返回不正确");
				} else {
					try {
						JSONObject jsonObject = new JSONObject(callbackMsg.toString());
						// A non-empty "result" field marks a server-side error, and its "message"
						// is shown. An empty field means the body holds the tree list.
						String returnCode = jsonObject.optString("result");
						if (returnCode != null && !"".equalsIgnoreCase(returnCode)) {
							cn.galnevan.mobile.crm.utils.ToastUtil.showLong(mContext, jsonObject.optString("message"));
						} else {
							List<SearchTreeUser> list = DataParseJsonUtil
									.getSearchTreeListFromJson(callbackMsg.toString());
							List<SearchTreeUser> list_user = new ArrayList<SearchTreeUser>();
							for (int i = 0; i < list.size(); i++) {
								SearchTreeUser searchTreeUser = list.get(i);
								// Top-level items whose key appears in the saved "current_user"
								// list start out checked. Example: a saved list with key "u1" and
								// reply items "u1" and "g2" flag only "u1".
								if (defaultSearchTreeMap != null
										&& defaultSearchTreeMap
												.containsKey("current_user")
										&& defaultSearchTreeMap
												.get("current_user").size() > 0) {
									List<SearchTreeUser> list2 = defaultSearchTreeMap
											.get("current_user");
									for (int j = 0; j < list2.size(); j++) {
										if (list2.get(j).key
												.equalsIgnoreCase(searchTreeUser.key)) {
											searchTreeUser.isCheck = true;
										}
									}
								}
								// Only leaf items go into searchTreeMap under "current_user", so
								// the done button can see top-level people. Groups get their own
								// entries when they load.
								if (searchTreeUser.hachild != null
										&& searchTreeUser.hachild
												.equalsIgnoreCase("false")) {
									list_user.add(searchTreeUser);
								}
							}
							if (list_user.size() > 0) {
								searchTreeMap.put("current_user", list_user);
							}
							if (list != null && list.size() > 0) {
								addUserGroup(usergroup_layout, list);
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
			break;

		default:
			break;
		}
	}

	@Override
	public void onException(int callbackId, Throwable callbackMsg) {
		// Closes the root dialog and shows the failure toast, whatever the id.
		if (overlayProgress != null)
			overlayProgress.dismissAllowingStateLoss();
		cn.galnevan.mobile.crm.utils.ToastUtil.showLong(mContext, "获取人员失败");
	}

	@Override
	public boolean isValidate() {
		return true;
	}

	/**
	 * Loads the people of one group in the background and draws them into that group's child
	 * container. isAll checks every child. Children found in the saved picks for this group or in
	 * search_List are checked as well, which is how a search pick in an unloaded group gets
	 * applied.
	 */
	private void getUserTask(final SearchTreeUser searchTreeUser,
			final LinearLayout layout_child_other, final String id,
			final String searchString, final Boolean isAll) {
		new AsyncTask<Void, Void, String>() {

			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				// onPreExecute creates a child-load dialog only when none exists, so loads running
				// together share one dialog. The first load to finish closes it.
				if (overlayProgress1 != null) {
					overlayProgress1.dismissAllowingStateLoss();
					overlayProgress1 = null;
				}
				// An empty reply counts as failure. A non-empty reply with no items leaves the
				// container empty and without a tag, so the next name click loads it again.
				if (!result.equalsIgnoreCase("")) {
					List<SearchTreeUser> list = DataParseJsonUtil
							.getSearchTreeListFromJson(result.toString());
					if (list != null && list.size() > 0) {
						layout_child_other.setTag("true");
						searchTreeUser.childList = list;
						for (int i = 0; i < list.size(); i++) {
							// The list is stored under the group key and is the same object as
							// childList. The flags set here and by the checkboxes are what the
							// done button reads.
							searchTreeMap.put(searchTreeUser.key, list);
							if(isAll){
								list.get(i).isCheck = true;
							}
							if (defaultSearchTreeMap != null && defaultSearchTreeMap.containsKey(searchTreeUser.key) && defaultSearchTreeMap.get(searchTreeUser.key).size()>0) {
								List<SearchTreeUser> list2 = defaultSearchTreeMap.get(searchTreeUser.key);
								for (int j = 0; j < list2.size(); j++) {
									if (list2.get(j).key.equalsIgnoreCase(list.get(i).key)) {
										list.get(i).isCheck = true;
									}
								}
							}
							for (int k = 0; k < search_List.size(); k++) {
								if (search_List.get(k).key.equalsIgnoreCase(list.get(i).key)) {
									list.get(i).isCheck = true;
								}
							}
						}
						addUser(layout_child_other, list);
					}
				} else {
					cn.galnevan.mobile.crm.utils.ToastUtil.showLong(mContext, "获取人员失败");
				}
			}

			@Override
			protected String doInBackground(Void... arg0) {
				JSONArray array = new JSONArray();
				JSONObject obj = new JSONObject();
				try {
					// Example: id "g7" gives ["g7"], which is URL-encoded into key1.
					String idString = "[\"" + id + "\"]";
					obj.put("key", "key1");
					obj.put("value", URLEncoder.encode(idString));
					JSONObject obj1 = new JSONObject();
					obj1.put("key", "key2");
					obj1.put("value", searchString);
					array.put(obj);
					array.put(obj1);

				} catch (Exception e) {
					e.printStackTrace();
				}
				// Runs off the main thread; onPostExecute parses the string it returns.
				return DataCollectionUtils.getLinkOptions(
						array.toString(), treeListEType, treeListPageID);
			}

			@Override
			protected void onPreExecute() {
				if (overlayProgress1 == null) {
					overlayProgress1 = AlertUtils.showDialog(getActivity(),
							getString(R.string.info_loading), null);
				}
			}

		}.execute();
	}

	/**
	 * Searches people with an empty id list and the query as key2. When there are hits it switches
	 * to search mode: the tree is hidden, the results are shown and the button reads "确定". No
	 * hits, or an empty reply, keep the tree view and show a toast.
	 */
	private void getSearchUserTask(final String searchString) {
		new AsyncTask<Void, Void, String>() {

			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				if (null != overlayProgress1) {
					overlayProgress1.dismissAllowingStateLoss();
					overlayProgress1 = null;
				}
				if (!result.equalsIgnoreCase("")) {
					List<SearchTreeUser> list = DataParseJsonUtil
							.getSearchTreeListFromJson(result.toString());
					if (list != null && list.size() > 0) {
						usergroup_layout.setVisibility(View.GONE);
						search_layout.setVisibility(View.VISIBLE);
						tv_right.setText("确定");
						addSearch_User(search_layout, list);
					}else{
						cn.galnevan.mobile.crm.utils.ToastUtil.showLong(mContext, "没有搜索到您要的人员信息");
					}
				} else {
					cn.galnevan.mobile.crm.utils.ToastUtil.showLong(mContext, "搜索失败");
				}
			}
			@Override
			protected String doInBackground(Void... arg0) {
				JSONArray array = new JSONArray();
				JSONObject obj = new JSONObject();
				try {
					String idString = URLEncoder.encode("[]");
					obj.put("key", "key1");
					obj.put("value", idString);
					JSONObject obj1 = new JSONObject();
					obj1.put("key", "key2");
					// Unlike the root request, the search text is URL-encoded here.
					obj1.put("value", URLEncoder.encode(searchString));
					array.put(obj);
					array.put(obj1);

				} catch (Exception e) {
					e.printStackTrace();
				}
				return DataCollectionUtils.getLinkOptions(
						array.toString(), treeListEType, treeListPageID);
			}

			@Override
			protected void onPreExecute() {
				overlayProgress1 = AlertUtils.showDialog(getActivity(),
						getString(R.string.info_loading), null);
			}

		}.execute();
	}

	@Override
	public void onClick(View v) {
		// The right button's text decides which action runs.
		switch (v.getId()) {
		case R.id.tv_right:
			if (tv_right.getText().toString().trim()
					.equalsIgnoreCase("完成")) {
				// Done in tree mode: collects every checked entry in searchTreeMap. Example:
				// checked A (key k1) and B (key k2) give the names "A,B," trimmed to "A,B" and the
				// keys "k1;#k2;#" cut at the last separator to "k1;#k2". HashMap iteration order
				// decides the order of the names.
				String value_String = "";
				String key_String = "";
				Map<String, List<SearchTreeUser>> map = new HashMap<String, List<SearchTreeUser>>();
				for (String key : searchTreeMap.keySet()) {
					List<SearchTreeUser> list = new ArrayList<SearchTreeUser>();
					for (int i = 0; i < searchTreeMap.get(key).size(); i++) {
						if (searchTreeMap.get(key).get(i).isCheck) {
							value_String += searchTreeMap.get(key).get(i).value
									+ ",";
							key_String += searchTreeMap.get(key).get(i).key
									+ separator;
							list.add(searchTreeMap.get(key).get(i));
						}
					}
					if (list.size()>0) {
						map.put(key, list);
					}
				}
				// If nothing is checked, a toast is shown and the picker stays open.
				if (!value_String.equalsIgnoreCase("")) {
					String string = value_String.toString().substring(0,
							value_String.toString().length() - 1);
					// The results go into static fields of ConvenientServiceDetailFragment,
					// including the per-group map of picks. The screen then goes back.
					ConvenientServiceDetailFragment.currenUserTree_tv
					.setText(string);
					key_String =key_String
					.toString()
					.substring(0, key_String.toString().lastIndexOf(separator));
					ConvenientServiceDetailFragment.currentUISearchGroupTree.value = key_String;
					ConvenientServiceDetailFragment.currentUISearchGroupTree.tag.value = key_String;
					ConvenientServiceDetailFragment.defaultSearchTreeMap = map;
					backPrecious();
				}else{
					cn.galnevan.mobile.crm.utils.ToastUtil.showLong(mContext, "请选择人员");
				}
			}else{
				// Confirm in search mode. For each pick whose group is not loaded yet, clicking
				// the group's name starts one load; requestedGroups stops a second request for the
				// same group, and getUserTask then checks the pick from search_List. For a pick in
				// a loaded group, its box is clicked if unchecked and its group is opened if
				// closed.
				List<String> requestedGroups = new ArrayList<String>();
				for (int i = 0; i < search_List.size(); i++) {
					SearchTreeUser searchTreeUser = search_List.get(i);
					if (!searchTreeMap.containsKey(searchTreeUser.parentid)) {
						// Picks whose parentid has no group name view in tv_Map are skipped.
						if (tv_Map.containsKey(searchTreeUser.parentid)
								&& !requestedGroups.contains(searchTreeUser.parentid)) {
							requestedGroups.add(searchTreeUser.parentid);
							tv_Map.get(searchTreeUser.parentid).performClick();
						}
					}else{
						CheckBox userBox = cb_User_Map.get(searchTreeUser.key);
						if (userBox != null && !userBox.isChecked()) {
							userBox.performClick();
						}
						for (int u = 0; u < usergroup_layout.getChildCount(); u++) {
							// Divider rows are plain Views, so only row layouts pass this check.
							// Their tag is the group set in addUserGroup, and child 1 is taken to
							// be the group's child container.
							if (usergroup_layout.getChildAt(u) instanceof LinearLayout) {
								LinearLayout layout = (LinearLayout) usergroup_layout.getChildAt(u);
								if (((SearchTreeUser)layout.getTag()).key.equalsIgnoreCase(searchTreeUser.parentid)) {
									if (layout.getChildAt(1)!=null&&layout.getChildAt(1) instanceof LinearLayout) {
										LinearLayout layout_child = (LinearLayout) layout.getChildAt(1);
										if (layout_child.getTag()!=null&&layout_child.getTag().toString().equalsIgnoreCase("false")) {
											if (tv_Map.containsKey(searchTreeUser.parentid)) {
												tv_Map.get(searchTreeUser.parentid).performClick();
											}
										}
									}
								}
							}
						}
					}
				}
				usergroup_layout.setVisibility(View.VISIBLE);
				search_layout.setVisibility(View.GONE);
				// The text is set to "完成" before the search box is cleared. afterTextChanged then
				// sees tree mode and keeps search_List, which loads still running read in
				// onPostExecute.
				tv_right.setText("完成");
				et_search.setText("");
			}
			break;

		default:
			break;
		}
	}
}
