package cn.galnevan.mobile.crm.clientmanager;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.util.ArrayMap;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.Toast;

import cn.galnevan.mobile.crm.approve.ApproveOARouteFragment;
import cn.galnevan.mobile.crm.common.control.BaseFragment;
import cn.galnevan.mobile.crm.common.model.ApproveViewTag;
import cn.galnevan.mobile.crm.common.model.SinopecApproveDetailEntry;
import cn.galnevan.mobile.crm.common.model.SinopecApproveDetailEntry.UIDate;
import cn.galnevan.mobile.crm.common.model.SinopecApproveDetailEntry.UIInput;
import cn.galnevan.mobile.crm.common.model.SinopecApproveDetailEntry.UISearchGroup;
import cn.galnevan.mobile.crm.common.model.SinopecApproveDetailEntry.UISelectGroup;
import cn.galnevan.mobile.crm.common.model.SinopecMenuModule;
import cn.galnevan.mobile.crm.trunk.ActivityInTab;
import cn.galnevan.mobile.crm.utils.AESUtils;
import cn.galnevan.mobile.crm.utils.AlertUtils;
import cn.galnevan.mobile.crm.utils.NetworkCallback;
import cn.galnevan.mobile.crm.utils.TextUtils;
import cn.galnevan.mobile.crm.utils.UserInfoSpUtils;

import java.io.File;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import zb.s20151026132644538.R;

/**
 * Detail form for a convenience service. commitRatings checks required fields, builds the submit
 * JSON, then routes it, submits it or uploads it with files.
 */
public class ConvenientServiceDetailFragment extends BaseFragment implements View.OnClickListener,
AdapterView.OnItemClickListener, NetworkCallback {

	private SinopecMenuModule menuModule; // 菜单模块
	private String submitPageID = ""; // 提交的pageID
	private String submitEType = ""; // 提交的加密格式
	private String filePageID = ""; // 只上传文件的pageID
	
	private Context mContext;
	private DialogFragment overlayProgress;
	
	private SinopecApproveDetailEntry detailEntry; // 详情实体类

	private String filePath; // 文件路径

	private String detailId = ""; // 提交的ID

	Map<String, String> submithiddenmap = new ArrayMap<String, String>();

	/**
	 * Insertion order decides which missing required group is reported first. submitDatas is a
	 * HashMap, so its fields reach the form in no fixed order.
	 */
	public Map<String, Map<String, ApproveViewTag>> requiredDatas = new LinkedHashMap<String, Map<String, ApproveViewTag>>();
	public Map<String, Map<String, ApproveViewTag>> submitDatas = new HashMap<String, Map<String, ApproveViewTag>>();

	private String submitstrString = "";
	private String separator = ";#";
	private String step = "0";
	private String parentID = "";
	private String ID = "";
	private String tabID = "";
	private String pID = "";

	CommonTab tab;

	File[] files = null;
	List<View> view_List = new ArrayList<>();
	
	private void commitRatings() {
		// Reset so that a string or files from an earlier attempt are not sent again.
		submitstrString = "";
		files = null;
		boolean bool;
		for (String requiredKey : requiredDatas.keySet()) {
			boolean flag = false;
			for (String submitKey : submitDatas.keySet()) {
				for (String key : submitDatas.get(submitKey).keySet()) {
					// A required group passes when any submitted tag names it in submitflag_tag
					// with a non-empty value, whichever group that tag sits in.
					if (requiredKey.equals(submitDatas.get(submitKey).get(key).submitflag_tag)) {
						if (!TextUtils.isEmpty(submitDatas.get(submitKey).get(key).value)) {
							flag = true;
						}
					}
				}
			}

			if (!flag) {
				bool = false;
				for (String submitKey : submitDatas.keySet()) {
					// Group names are matched ignoring case. Only required keys present in the
					// submitted group are checked, so an absent key is not reported.
					if (requiredKey.equalsIgnoreCase(submitKey)) {
						bool = true;
						for (String key : requiredDatas.get(requiredKey).keySet()) {
							if (submitDatas.get(submitKey).get(key) != null) {
								if (submitDatas.get(submitKey).get(key).value == null
									|| submitDatas.get(submitKey).get(key).value.equals("")) {
									// Duration 0 is Toast.LENGTH_SHORT.
									Toast.makeText(mContext, requiredDatas.get(requiredKey).get(key).message, 0)
											.show();
									return;
								}
							}
						}
						break;
					}
				}
				if (!bool) {
					// No submitted group matches, so only the first message of the required group
					// is shown before returning. An empty required group shows nothing and passes.
					for (String key : requiredDatas.get(requiredKey).keySet()) {
						Toast.makeText(mContext, requiredDatas.get(requiredKey).get(key).message, 0).show();
						return;
					}
				}
			}
		}
		StringBuilder sb = new StringBuilder();
		String stepString = "0";
		// An empty form step is sent as "0".
		if(!TextUtils.isEmpty(detailEntry.form.step)){
			stepString=detailEntry.form.step;
		}
		// Gives e.g. {"pID":"p","ID":"i","tabID":"t","parentID":"","step":"0"}. Values are
		// inserted without escaping.
		detailId = "{\"pID\":\""+pID+"\",\"ID\":\""+ID+"\",\"tabID\":\""+tabID+"\",\"parentID\":\""+parentID+"\",\"step\":\""+stepString+"\"}";
		sb.append("{\"id\":"+detailId+",\"form\":[");
		for (int i = 0; i < view_List.size(); i++) {
			if (view_List.get(i) instanceof LinearLayout) {
				LinearLayout linearLayout = (LinearLayout) view_List.get(i);
				// Only rows whose third child is a LinearLayout are read; fields are the tagged
				// views two levels inside it.
				if (linearLayout.getChildAt(2) != null && linearLayout.getChildAt(2) instanceof LinearLayout) {
					if (linearLayout.getChildAt(2) instanceof LinearLayout) {
						LinearLayout ll = (LinearLayout) linearLayout.getChildAt(2);
						for (int j = 0; j < ll.getChildCount(); j++) {
							if (ll.getChildAt(j) instanceof LinearLayout) {
								LinearLayout l = (LinearLayout) ll.getChildAt(j);
								for (int k = 0; k < l.getChildCount(); k++) {
									if (l.getChildAt(k).getTag() != null) {
										if (l.getChildAt(k).getTag() instanceof UISelectGroup) {
											UISelectGroup selectGroup = (UISelectGroup) l.getChildAt(k).getTag();
											if (!TextUtils.isEmpty(selectGroup.submitflag)) {
												if (TextUtils.isEmpty(selectGroup.value)) {
													Toast.makeText(mContext, selectGroup.message, Toast.LENGTH_LONG)
															.show();
													return;
												}
											}
											// Each field is appended with a trailing comma, which
											// is removed after the last item. Only double quotes
											// in values are escaped.
											sb.append("{\"name\":\"" + selectGroup.name + "\", \"value\":[\""
													+ selectGroup.value.replace("\"", "\\\"") + "\"]},");
										} else if (l.getChildAt(k).getTag() instanceof UIInput) {
											UIInput input = (UIInput) l.getChildAt(k).getTag();
											if (!TextUtils.isEmpty(input.submitflag)) {
												if (TextUtils.isEmpty(input.value)) {
													Toast.makeText(mContext, input.message, Toast.LENGTH_LONG).show();
													return;
												}
											}
											String iValue = input.value;
											// The regex check is skipped for an empty regex or one
											// ending in "false", and an empty value is never
											// matched. matches needs the whole value to fit.
											if (!TextUtils.isEmpty(input.regex) && !"".endsWith(input.regex)
												&& !input.regex.endsWith("false")) {
												if (iValue.length() > 0 && !iValue.matches(input.regex)) {
													Toast.makeText(getActivity(), input.regexmessage, Toast.LENGTH_LONG)
															.show();
													return;
												}
											}
											sb.append("{\"name\":\"" + input.name + "\", \"value\":[\""
													+ (input.value).replace("\"", "\\\"") + "\"]},");
										} else if (l.getChildAt(k).getTag() instanceof UIDate) {
											UIDate uiDate = (UIDate) l.getChildAt(k).getTag();
											if (!TextUtils.isEmpty(uiDate.submitflag)) {
												if (TextUtils.isEmpty(uiDate.value)) {
													Toast.makeText(mContext, uiDate.message, Toast.LENGTH_LONG)
															.show();
													return;
												}
											}
											sb.append("{\"name\":\"" + uiDate.name + "\", \"value\":[\""
													+ (uiDate.value).replace("\"", "\\\"") + "\"]},");
										} else if (l.getChildAt(k).getTag() instanceof UISearchGroup) {
											UISearchGroup uiSearchGroup = (UISearchGroup) l.getChildAt(k).getTag();
											if (!TextUtils.isEmpty(uiSearchGroup.submitflag)) {
												if (TextUtils.isEmpty(uiSearchGroup.value)) {
													Toast.makeText(mContext, uiSearchGroup.message, Toast.LENGTH_LONG)
															.show();
													return;
												}
											}
											sb.append("{\"name\":\"" + uiSearchGroup.name + "\", \"value\":[\""
													+ (uiSearchGroup.value).replace("\"", "\\\"") + "\"]},");
										}
									}
								}
							}
						}
					}
				}
			}
		}
		if (submitDatas != null) {
			for (String submitKey : submitDatas.keySet()) {
				for (String key : submitDatas.get(submitKey).keySet()) {
					if (submitDatas.get(submitKey).get(key).node.equals("emulate")) {
						// An emulate node holds a star count, so a non-numeric value throws
						// NumberFormatException. With minSize 3 and value "2", a blank text blocks
						// the submit with "少于3颗星…"; otherwise it is sent as
						// {"name":"n","value":["2","text"]}.
						int size = Integer.valueOf(submitDatas.get(submitKey).get(key).value);
						if ((size < submitDatas.get(submitKey).get(key).minSize)
							&&
							(submitDatas.get(submitKey).get(key).text == null
								|| submitDatas.get(submitKey).get(key).text.length() == 0)) {
							Toast.makeText(mContext, "少于" + submitDatas.get(submitKey).get(key).minSize + "颗星的评价请输入您的建议",
									Toast.LENGTH_LONG).show();
							return;
						}
						sb.append("{\"name\":\"" + submitDatas.get(submitKey).get(key).name + "\"" + ","
								+ "\"value\":[" + "\"" + submitDatas.get(submitKey).get(key).value.replace("\"", "\\\"")
								+ "\"" + ",");
						if (submitDatas.get(submitKey).get(key).text == null
							|| submitDatas.get(submitKey).get(key).text.length() == 0)
							sb.append("\"" + "" + "\"]},");
						else
							sb.append("\"" + submitDatas.get(submitKey).get(key).text.replace("\"", "\\\"") + "\"" + "]},");

					} else if (submitDatas.get(submitKey).get(key).node.equals("selectGroup")) {
						if ("checkbox".equals(submitDatas.get(submitKey).get(key).type)
							|| "checkgroup".equals(submitDatas.get(submitKey).get(key).type)) {
							sb.append("{\"name\": \"" + submitDatas.get(submitKey).get(key).name + "\"" + ","
							+ "\"value\":[");
							if (submitDatas.get(submitKey).get(key).value.contains(separator)) {
								// Values joined by the separator become array items, so "a;#b" is
								// sent as ["a","b"]. split drops trailing empty strings, so "a;#"
								// gives ["a"].
								String[] values = submitDatas.get(submitKey).get(key).value.split(separator);
								for (int i = 0; i < values.length; i++) {
									sb.append("\"" + values[i].replace("\"", "\\\"") + "\"" + ",");
									if (i == (values.length - 1))
										sb.append("]},");
								}
							} else {
								sb.append("\"" + submitDatas.get(submitKey).get(key).value.replace("\"", "\\\"") + "\""+ "]},");
							}
						} else {
							sb.append("{\"name\":\"" + submitDatas.get(submitKey).get(key).name + "\"" + "," 
							+ "\"value\":[" + "\"" +  submitDatas.get(submitKey).get(key).value.replace("\"", "\\\"") + "\"" + "]},");
						}
					} else if (submitDatas.get(submitKey).get(key).node.equals("searchGroup")) {
						if (!android.text.TextUtils.isEmpty(submitDatas.get(submitKey).get(key).value)) {
							if (submitDatas.get(submitKey).get(key).type.equalsIgnoreCase("checkgroup")) {
								sb.append("{\"name\":\"" + submitDatas.get(submitKey).get(key).name + "\"" + ","
								+ "\"value\":[");
								if (submitDatas.get(submitKey).get(key).value.contains("^")) {
									// split takes a regex, so "^" must be escaped; the ";#"
									// separator has no metacharacters and splits as is.
									String[] values = submitDatas.get(submitKey).get(key).value.split("\\^");
									for (int i = 0; i < values.length; i++) {
										sb.append("\"" + values[i].replace("\"", "\\\"") + "\"" + ",");
										if (i == (values.length - 1))
											sb.append("]},");
									}
								} else {
									sb.append("\"" + submitDatas.get(submitKey).get(key).value.replace("\"", "\\\"") + "\"" + "]},");
								}
							} else {
								sb.append("{\"name\":\"" + submitDatas.get(submitKey).get(key).name + "\"" + ","
								+ "\"value\":[" + "\"" + submitDatas.get(submitKey).get(key).value.replace("\"", "\\\"") + "\"" + "]},");
							}
						} else {
							sb.append("{\"name\":\"" + submitDatas.get(submitKey).get(key).name + "\"" + "," 
							+ "\"value\":[" + "\"" + submitDatas.get(submitKey).get(key).value.replace("\"", "\\\"") + "\"" + "]},");
						}
					} else if (submitDatas.get(submitKey).get(key).node.equals("imagelist")) {
						// Images go into files for the multipart upload, not into the form JSON.
						// Each imagelist node replaces files, and empty path segments leave their
						// slot null.
						if (!android.text.TextUtils.isEmpty(submitDatas.get(submitKey).get(key).value)) {
							if (submitDatas.get(submitKey).get(key).value.contains(separator)) {
								String[] values = submitDatas.get(submitKey).get(key).value.split(separator);
								files = new File[(values.length)];
								for (int i = 0; i < values.length; i++) {
									if (!android.text.TextUtils.isEmpty(values[i])) {
										files[i] = new File(values[i].replace("\"", "\\\""));
									}
								}
							} else {
								files = new File[1];
								files[0] = new File(submitDatas.get(submitKey).get(key).value.replace("\"", "\\\""));
							}
						}
					} else if (submitDatas.get(submitKey).get(key).node.equals("uiSearchGroupTree")) {
						sb.append("{\"name\": \"" + submitDatas.get(submitKey).get(key).name + "\"" + ","
						+ "\"value\":[");
						if (submitDatas.get(submitKey).get(key).value.contains(separator)) {
							String[] values = submitDatas.get(submitKey).get(key).value.split(separator);
							for (int i = 0; i < values.length; i++) {
								sb.append("\"" + values[i].replace("\"", "\\\"") + "\"" + ",");
								if (i == (values.length - 1))
									sb.append("]},");
							}
						} else {
							sb.append("\"" + submitDatas.get(submitKey).get(key).value.replace("\"", "\\\"") + "\"" + "]},");
						}
					} else {
						String iValue = submitDatas.get(submitKey).get(key).value;
						ApproveViewTag input = submitDatas.get(submitKey).get(key);
						if (!TextUtils.isEmpty(input.regex) && !"".endsWith(input.regex)
							&& !input.regex.endsWith("false")) {
							if (iValue.length() > 0 && !iValue.matches(input.regex)) {
								Toast.makeText(getActivity(), input.regexmessage, Toast.LENGTH_LONG).show();
								return;
							}
						}

						sb.append("{\"name\":\"" + submitDatas.get(submitKey).get(key).name + "\"" + ","
								+ "\"value\":[" + "\"" + submitDatas.get(submitKey).get(key).value.replace("\"", "\\\"")
								+ "\"" + "]},");
					}

				}
			}
		} else {
			sb.append(",");
		}

		// Hidden fields come after all visible and stored fields.
		for (String key : submithiddenmap.keySet()) {
			sb.append("{\"name\":\"" + key + "\"" + "," + "\"value\":[" + "\""
					+ submithiddenmap.get(key).replace("\"", "\\\"") + "\"" + "]},");
		}
		
		// drop the trailing comma before closing the form array
		String substring = sb.toString().substring(0,sb.toString().length()-1);
		// Result shape: {"id":{…},"form":[{"name":"a","value":["1"]}]}.
		submitstrString = substring+"]}";
		// When the operator has tables, the built string goes to the route screen with the submit
		// page ID and etype. Nothing is uploaded or submitted here.
		if (detailEntry.operater.sinopecTables.size() > 0) {
			String need2SubData = submitstrString;
			Bundle bundle = new Bundle();
			bundle.putString("submit_data", need2SubData);
			bundle.putString("page_id", submitPageID);
			bundle.putString("etype", submitEType);
			bundle.putSerializable("entry", menuModule);

			Fragment routeFragment = new ApproveOARouteFragment();
			routeFragment.setArguments(bundle);

			((ActivityInTab) mContext).startNewActivity2(routeFragment, getActivity());
			return;
		}
		
		// Without files the form goes through submitData; with files it is encrypted and sent with
		// the upload under filePageID.
		if (files == null || files.length == 0) {
			submitData(submitstrString);
		} else {
			new AsyncTask<Void, Void, SinopecApproveDetailEntry>() {

				@Override
				protected SinopecApproveDetailEntry doInBackground(Void... params) {
					Map<String, String> mapParams1 = new HashMap<>();
					try {
						JSONArray jsonArray = new JSONArray();
						JSONObject obj1 = new JSONObject();
						obj1.put("key", "key1");
						// The one-argument URLEncoder.encode uses the platform default charset,
						// turns spaces into "+" and leaves "*" as is, so "*" is rewritten to %2A
						// here.
						String urlEncodeValue = URLEncoder.encode(submitstrString).replaceAll("\\*","%2A");
						obj1.put("value", urlEncodeValue);
						JSONObject obj2 = new JSONObject();
						obj2.put("key", "key2");
						obj2.put("value", "");
						JSONObject obj3 = new JSONObject();
						obj3.put("key", "key3");
						// key3 carries the current plate ID from user preferences.
						obj3.put("value", UserInfoSpUtils.getCurPlateId());
						jsonArray.put(obj1);
						jsonArray.put(obj2);
						jsonArray.put(obj3);

						mapParams1.put("PageID", filePageID);
						mapParams1.put("AppId", "zb.s20151026132644538");
						mapParams1.put("EData", AESUtils.encryptionType(jsonArray.toString(), submitEType, true));
					} catch (Exception e) {
						e.printStackTrace();
					}

					// Runs off the UI thread and returns the parsed response, or null, to
					// onPostExecute.
					return DownOrUpFilesUtils.toUploadFiles(files, "FileContent", filePath, mapParams1);
				}

				@Override
				protected void onPreExecute() {
					overlayProgress = AlertUtils.showDialog(getActivity(), getString(R.string.info_loading), null);
				}

				@Override
				protected void onPostExecute(SinopecApproveDetailEntry result) {
					super.onPostExecute(result);
					if (overlayProgress != null) {
						// dismissAllowingStateLoss avoids IllegalStateException when the fragment
						// state has already been saved.
						overlayProgress.dismissAllowingStateLoss();
					}
					if(result != null){
						if(result.submitFlag) { //提交成功
							AlertDialog dialog=new AlertDialog.Builder(mContext)
							.setTitle("提示")
							.setMessage(result.message)
							.setPositiveButton("确定", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface arg0, int arg1) {
									// Drops this tab's entries from the shared maps, which are
									// keyed by caption + tab name + tab id.
									if (tab != null && tab.name != null && tab.tabid != null) {
										ConvenientServiceFragment.submitMap.remove(menuModule.caption + tab.name + tab.tabid);
										ConvenientServiceFragment.requiredMap.remove(menuModule.caption + tab.name + tab.tabid);
									}
									Intent intent = new Intent();
									intent.setAction("ListRefreshBroadcastReceiver");
									intent.putExtra("tab", tab);
									intent.putExtra("tabID", tabID);
									intent.putExtra("entry", menuModule);
									getActivity().sendBroadcast(intent);
									backPrecious();
								}
							})
							.create();
							// Not cancelable, so the OK button is the only way out, and it always
							// broadcasts the list refresh and goes back.
							dialog.setCanceledOnTouchOutside(false);
							dialog.setCancelable(false);
							dialog.show();
						}
						else if(result.message != null && !result.message.equals("")){
							Toast.makeText(mContext, result.message, Toast.LENGTH_SHORT).show();
						} else {
							Toast.makeText(mContext, "提交失败", Toast.LENGTH_SHORT).show();
						}
					} else {
						Toast.makeText(mContext, "提交失败", Toast.LENGTH_SHORT).show();
					}
				}
			}.execute();
		}
	}
}
