package cn.galnevan.mobile.crm.approve;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.util.ArrayMap;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.Toast;

import cn.galnevan.mobile.crm.clientmanager.CommonTab;
import cn.galnevan.mobile.crm.clientmanager.DownOrUpFilesUtils;
import cn.galnevan.mobile.crm.common.control.BaseFragment;
import cn.galnevan.mobile.crm.common.control.NewPicActivity;
import cn.galnevan.mobile.crm.common.control.PicListActivity;
import cn.galnevan.mobile.crm.common.model.ApproveViewTag;
import cn.galnevan.mobile.crm.common.model.SelectedImage;
import cn.galnevan.mobile.crm.common.model.SinopecApproveDetailEntry;
import cn.galnevan.mobile.crm.common.model.SinopecMenuModule;
import cn.galnevan.mobile.crm.trunk.ActivityInTab;
import cn.galnevan.mobile.crm.utils.AESUtils;
import cn.galnevan.mobile.crm.utils.AlertUtils;
import cn.galnevan.mobile.crm.utils.NetworkCallback;
import cn.galnevan.mobile.crm.utils.TextUtils;
import cn.galnevan.mobile.crm.utils.UserInfoSpUtils;
import cn.lanvanix.deeper.moblie.pic.util.SysConstants;

import java.io.File;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import zb.s20151026132644538.R;

/**
 * Approval detail screen: builds the form submission as a hand-assembled JSON string, checks
 * required fields and rating rules, and either hands off to the OA route screen, submits directly,
 * or uploads attached images first.
 */
public class ApproveFragment extends BaseFragment implements View.OnClickListener,
		AdapterView.OnItemClickListener, NetworkCallback {
	private SinopecApproveDetailEntry detailEntry;
	private SinopecApproveDetailEntry.UIImageList uiImageList;
	private Context mContext;
	CommonTab tab;
	private String submitPageID = "";
	private String submitEType = "";
	private String filePageID = "";
	private String detailId = "";
	
	Map<String, String> submithiddenmap = new ArrayMap();
	public Map<String, Map<String, ApproveViewTag>> requiredDatas = new HashMap();
	public Map<String, Map<String, ApproveViewTag>> submitDatas = new HashMap();
	private String submitstrString = "";
	/**
	 * This separates multiple values packed into one checkbox or image-list field.
	 */
	private String separator =";#";
	private String step = "0";
	private String parentID = "";
	private String ID = "";
	private String tabID = "";
	private String pID = "";
	private int state;
	/**
	 * 文件上传的文件路径
	 */
	private String filePath;
	private SinopecMenuModule menuModule;
	/**
	 * 文件上传遮罩的进度条
	 */
	private DialogFragment overlayProgress;
	/**
	 * 照片拍照时设置文件名字用
	 */
	private String IMAGE_FILE_NAME;
	/**
	 * The list is synchronized, but iterating it with for-each still needs an outer lock to be
	 * safe against concurrent changes.
	 */
	private List<SelectedImage> imageList = Collections
			.synchronizedList(new ArrayList<SelectedImage>());

	private void createShowWebView(LinearLayout layoutright,
			final SinopecApproveDetailEntry.UIShow uiShow) {
		WebView webView = new WebView(getActivity());
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		webView.setLayoutParams(layoutParams);
		webView.setHorizontalScrollBarEnabled(false);
		webView.setVerticalScrollBarEnabled(false);
		webView.setPadding(TextUtils.Dp2Px(getActivity(), 5),
				TextUtils.Dp2Px(getActivity(), 5),
				TextUtils.Dp2Px(getActivity(), 5),
				TextUtils.Dp2Px(getActivity(), 5));
		webView.setBackgroundColor(Color.parseColor("#ffffff"));
		webView.loadDataWithBaseURL(null, uiShow.value, "text/html", "UTF-8",
				null);
		layoutright.addView(webView);
		webView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// This stops the enclosing scroll container from taking the gesture. Returning
				// false still lets the WebView handle the touch itself.
				v.getParent().requestDisallowInterceptTouchEvent(true);
				return false;
			}
		});
	}

	private String replaceImageWebView(String value) {
		// Parentheses are escaped because replaceAll takes a regular expression, so only the
		// literal marker "(image)" is removed.
		String result = value.replaceAll("\\(image\\)", "");

		return result;
	}

	private String replaceHtmlWebView(String newValue) {
		// Removes the literal marker "(html)".
		return newValue.replaceAll("\\(html\\)", "");
	}

	/**
	 * 要上传提交到服务器的文件的列表
	 */
	File[] files = null;
	private void commitRatings() {
		
			submitstrString = "";
			files = null;
			ApproveViewTag viewTag;
			// Every required field must have a non-empty submitted value
			for (String requireType : requiredDatas.keySet()) {
				// Types match case-insensitively. A required type with no submitted entries shows
				// only its first field's message.
				boolean need = false;
				for (String submitType : submitDatas.keySet()) {
					if (requireType.equalsIgnoreCase(submitType)) {
						need = true;
						for (String requireName : requiredDatas.get(requireType)
								.keySet()) {
							if (submitDatas.get(submitType).get(requireName).value == null
									|| submitDatas.get(submitType)
											.get(requireName).value.equals("")) {
								viewTag = requiredDatas.get(requireType).get(
										requireName);
								Toast.makeText(mContext, viewTag.message,
										Toast.LENGTH_SHORT).show();
								return;
							}
						}
						break;
					}
				}
				if (!need) {
					for (String key : requiredDatas.get(requireType).keySet()) {
						viewTag = requiredDatas.get(requireType).get(key);
						Toast.makeText(mContext, viewTag.message,
								Toast.LENGTH_SHORT).show();
						return;
					}
				}
			}
			// The step falls back to "0" when the form gives none.
			String stepString = "0";
			if (!TextUtils.isEmpty(detailEntry.form.step)) {
				stepString = detailEntry.form.step;
			}
			detailId = "{\"pID\":\"" + pID + "\",\"ID\":\"" + ID
					+ "\",\"tabID\":\"" + tabID + "\",\"parentID\":\""
					+ parentID + "\",\"step\":\"" + stepString + "\"}";
			StringBuilder sb = new StringBuilder();
			sb.append("{\"id\":" + detailId + ",\"form\":[");
			for (int i = 0; i < view_List.size(); i++) {
				// A row's third child, when it is a LinearLayout, holds field containers whose
				// tags carry the field model. Only these four tag types are written, and other
				// tags are skipped.
				if (view_List.get(i) instanceof LinearLayout) {
					LinearLayout llm = (LinearLayout) view_List.get(i);
					if (llm.getChildAt(2) != null
							&& llm.getChildAt(2) instanceof LinearLayout) {
						LinearLayout llt = null;
						if (llm.getChildAt(2) instanceof LinearLayout) {
							llt = (LinearLayout) llm.getChildAt(2);
							LinearLayout ll = null;
							View v = null;
							for (int k = 0; k < llt.getChildCount(); k++) {
								v = llt.getChildAt(k);
								if (v instanceof LinearLayout) {
									ll = (LinearLayout) v;
									if (ll.getTag() != null
											&& ll.getTag() instanceof SinopecApproveDetailEntry.UISelectGroup) {
										SinopecApproveDetailEntry.UISelectGroup uis = (SinopecApproveDetailEntry.UISelectGroup) ll
												.getTag();
										sb.append("{\"name\":" + "\""
												+ uis.name + "\""
												+ ",\"value\":[" + "\""
												+ uis.value + "\"]},");
									} else if (ll.getTag() != null
											&& ll.getTag() instanceof SinopecApproveDetailEntry.UIInput) {
										SinopecApproveDetailEntry.UIInput in = (SinopecApproveDetailEntry.UIInput) ll
												.getTag();
										sb.append("{\"name\":" + "\""
												+ in.name + "\""
												+ ",\"value\":[" + "\""
												+ in.value + "\"]},");
									} else if (ll.getTag() != null
											&& ll.getTag() instanceof SinopecApproveDetailEntry.UIDate) {
										SinopecApproveDetailEntry.UIDate uid = (SinopecApproveDetailEntry.UIDate) ll
												.getTag();
										sb.append("{\"name\":" + "\""
												+ uid.name + "\""
												+ ",\"value\":[" + "\""
												+ uid.value + "\"]},");
									} else if (ll.getTag() != null
											&& ll.getTag() instanceof SinopecApproveDetailEntry.UISearchGroup) {
										SinopecApproveDetailEntry.UISearchGroup uis = (SinopecApproveDetailEntry.UISearchGroup) ll
												.getTag();
										sb.append("{\"name\":" + "\""
												+ uis.name + "\""
												+ ",\"value\":[" + "\""
												+ uis.value + "\"]},");
									}
								}
							}
						}
					}
				}
			}

			if (submitDatas.size() > 0) {
				ApproveViewTag tag;
				for (String tagType : submitDatas.keySet()) {
					for (String tagName : submitDatas.get(tagType).keySet()) {
						tag = submitDatas.get(tagType).get(tagName);
						if (tag.node.equals("emulate")) {
							// The star value must parse as an int or Integer.valueOf throws
							// NumberFormatException. A rating below minSize is rejected unless
							// text is non-empty.
							int emu = Integer
									.valueOf(submitDatas.get(tagType).get(
											tagName).value);
							if (emu >= submitDatas.get(tagType).get(tagName).minSize) {
							} else {
								if (submitDatas.get(tagType).get(tagName).text != null) {
									if (submitDatas.get(tagType).get(tagName).text
											.length() == 0) {
										Toast.makeText(
												mContext,
												"少于"
														+ submitDatas
																.get(tagType)
																.get(tagName).minSize
														+ "颗星的评价请输入您的建议",
												Toast.LENGTH_LONG).show();
										return;
									}
								} else {
									Toast.makeText(
											mContext,
											"少于"
													+ submitDatas.get(tagType)
															.get(tagName).minSize
													+ "颗星的评价请输入您的建议",
											Toast.LENGTH_LONG).show();
									return;
								}
							}
							sb.append("{\"name\":" + "\"" + tag.name + "\"");
							sb.append(",\"value\":[");
							sb.append("\"" + tag.value + "\"" + ",");
								if (tag.text.length() > 0) {
									sb.append("\"" + tag.text + "\"" + "]},");
								}else{
									sb.append("\"\"" + "]},");
								}

						} else if (tag.node.equals("selectGroup")) {
							if ("checkbox".equals(submitDatas.get(tagType).get(
									tagName).type)
									|| "checkgroup".equals(submitDatas.get(
											tagType).get(tagName).type)) {
								sb.append("{\"name\":" + "\"" + tag.name + "\"");
								sb.append(",\"value\":[");
								// 判断是不是多选框，多选以**;#**方式分割成多个值
								if (tag.value.contains(separator)) {
									// ";#" has no special meaning in a regular expression, so the
									// separator splits literally.
									String[] vks = tag.value.split(separator);
									for (int j = 0; j < vks.length; j++) {
										sb.append("\"" + vks[j] + "\"" + ",");
										if (j == vks.length - 1) {
											sb.append("]},");
										}
									}
								} else {
									sb.append("\"" + tag.value + "\""
											+ "]},");
								}
							} else {
								sb.append("{\"name\":" + "\"" + tag.name + "\"");
								sb.append(",\"value\":[");
								sb.append("\"" + tag.value + "\"" + "]},");
							}

						} else if (tag.node.equals("searchGroup")) {
							// An empty searchGroup value writes no entry at all.
							if (!android.text.TextUtils.isEmpty(submitDatas.get(tagType)
									.get(tagName).value)) {
								if (submitDatas.get(tagType).get(tagName).type
										.equalsIgnoreCase("checkgroup")) {
									sb.append("{\"name\":" + "\"" + tag.name
											+ "\"");
									sb.append(",\"value\":[");
									// 判断是不是多选框，多选以**^**方式分割成多个值
									if (tag.value.contains("^")) {
										// split takes a regular expression, so "^" must be escaped
										// or it would match the start of the string and never
										// split.
										String[] vks = tag.value.split("\\^");
										for (int j = 0; j < vks.length; j++) {
											sb.append("\"" + vks[j] + "\""
													+ ",");
											if (j == vks.length - 1) {
												sb.append("]},");
											}
										}
									} else {
										sb.append("\"" + tag.value + "\""
												+ "]},");
									}
								} else {
									sb.append("{\"name\":" + "\"" + tag.name
											+ "\"");
									sb.append(",\"value\":[");
									sb.append("\"" + tag.value + "\"" + "]},");
								}
							}
						} else if (tag.node.equals("imagelist")) {
							if (!android.text.TextUtils.isEmpty(submitDatas.get(tagType).get(
									tagName).value)) {
								// 判断多图之间是否有分割符，有就按照分割符取出文件进行上传
								if (submitDatas.get(tagType).get(tagName).value
										.contains(separator)) {
									// Empty pieces between separators leave a null at that index
									// of files. Each imagelist tag replaces files, so only the
									// last one visited is uploaded.
									String[] vks = submitDatas.get(tagType).get(
											tagName).value.split(separator);
									files = new File[vks.length];
									File f = null;
									for (int j = 0; j < vks.length; j++) {
										if (!android.text.TextUtils.isEmpty(vks[j])) {
											f = new File(vks[j]);
											files[j] = f;
										}
									}
								} else {
									files = new File[1];
									files[0] = new File(submitDatas
											.get(tagType).get(tagName).value);
								}
							}

						} else {
							sb.append("{\"name\":" + "\"" + tag.name + "\"");
							sb.append(",\"value\":[");
							sb.append("\"" + tag.value + "\"" + "]},");
						}

					}
				}
			}
			//获得被附加在表单中的参数
			for (String key : submithiddenmap.keySet()) {
				sb.append("{\"name\":" + "\"" + key + "\"");
				sb.append(",\"value\":[");
				sb.append("\"" + submithiddenmap.get(key) + "\"" + "]},");
			}

			String sub_temp = sb.toString();
			// Every entry appended above ends in "},", so a trailing comma is cut before closing
			// with "]}". For example, {"id":{...},"form":[{"name":"a","value":["1"]}, becomes
			// ...["1"]}]}. With no entries the string ends in "[" and is left alone.
			int commindex = sub_temp.lastIndexOf(",");
			if (sub_temp.length() - 1 == commindex) {
				sub_temp = sub_temp.substring(0, sub_temp.length() - 1);
			}
			sb = new StringBuilder();
			sb.append(sub_temp + "]}");
			submitstrString = sb.toString();
			// When the operator lists OA tables, nothing is sent from here. The finished string
			// goes to ApproveOARouteFragment, and mContext must be an ActivityInTab or the cast
			// throws.
			if (detailEntry.operater.sinopecTables.size() > 0) {
				// 需要OA审批
				String need2SubData = submitstrString;
				Bundle bundle = new Bundle();
				bundle.putString("submit_data", need2SubData);
				bundle.putString("page_id", submitPageID);
				bundle.putString("etype", submitEType);
				bundle.putSerializable("entry", menuModule);
				Fragment fragment = new ApproveOARouteFragment();
				fragment.setArguments(bundle);
				((ActivityInTab) mContext).startNewActivity2(fragment,
						getActivity());
			} else {

				// 如果为空就直接做表单提交
				if (files == null || files.length == 0) {
					submitData(submitstrString);
				} else {
					// 进行文件上传和提交
					new AsyncTask<Void, Void, SinopecApproveDetailEntry>() {
						@Override
						protected void onPreExecute() {
							overlayProgress = AlertUtils
									.showDialog(
											getActivity(),
											getString(R.string.info_loading),
											null);
						}

						@Override
						protected SinopecApproveDetailEntry doInBackground(
								Void... unused) {
							// EData is the encrypted JSON array of three key/value pairs, with
							// key1 holding the URL-encoded form string. If building it throws, the
							// exception is only printed and the upload still runs, without EData.
							Map<String, String> mapParams = new HashMap<String, String>();
							try {
								JSONArray jArray = new JSONArray();
								JSONObject jObj1 = new JSONObject();
								jObj1.put("key", "key1");
								jObj1.put("value", URLEncoder.encode(
										submitstrString, "utf-8"));

								JSONObject jObj2 = new JSONObject();
								jObj2.put("key", "key2");
								jObj2.put("value", "");

								JSONObject jObj3 = new JSONObject();
								jObj3.put("key", "key3");
								jObj3.put("value", UserInfoSpUtils.getCurPlateId());

								jArray.put(jObj1);
								jArray.put(jObj2);
								jArray.put(jObj3);

								mapParams.put("PageID", filePageID);
								mapParams.put("AppId", "<APP_ID>");
								mapParams.put("EData", AESUtils.encryptionType(
										jArray.toString(), submitEType, true));
							} catch (Exception e) {
								e.printStackTrace();
							}
							SinopecApproveDetailEntry result = DownOrUpFilesUtils
									.toUploadFiles(files, "FileContent",
											filePath, mapParams);

							return result;
						}

						@Override
						protected void onPostExecute(
								SinopecApproveDetailEntry result) {
							super.onPostExecute(result);
							// dismissAllowingStateLoss avoids an IllegalStateException if the task
							// finishes after the fragment's state was saved.
							if (overlayProgress != null) {// 对话框显示
								overlayProgress.dismissAllowingStateLoss();
							}

							if (result != null) {
								if (result.submitFlag) {// 提交成功
									AlertDialog dia = new AlertDialog.Builder(
											mContext)
											.setTitle("提示")
											.setMessage(result.message)
											.setPositiveButton(
													"确定",
													new DialogInterface.OnClickListener() {

														@Override
														public void onClick(
																DialogInterface dialog,
																int which) {
															Intent intent = new Intent();
															intent.setAction("ListRefreshBroadcastReceiver");
															intent.putExtra(
																	"tab",
																	tab);
															intent.putExtra(
																	"tabID",
																	tabID);
															intent.putExtra(
																	"entry",
																	menuModule);
															getActivity().sendBroadcast(intent);
															backPrecious();
														}
													}).create();
									// The dialog cannot be dismissed any other way, so the user
									// must press the button that broadcasts the list refresh and
									// leaves this screen.
									dia.setCanceledOnTouchOutside(false);
									dia.setCancelable(false);
									dia.show();
								} else {
									if (result.message != null
											&& !result.message.equals("")) {
										Toast.makeText(mContext,
												result.message,
												Toast.LENGTH_SHORT).show();
									} else {
										Toast.makeText(mContext, "提交失败",
												Toast.LENGTH_SHORT).show();
									}
								}
							} else {
								Toast.makeText(mContext, "提交失败",
										Toast.LENGTH_SHORT).show();
							}
						}

					}.execute();
				}
			}
			return;
	}

	/**
	 * 要显示的View的list
	 */
	List<View> view_List = new ArrayList<View>();

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// In "show" mode the tap position indexes only the non-deletable images, so the preview
		// list is built from those alone.
		if ("show".equalsIgnoreCase(uiImageList.type)) {
			ArrayList<String> showList = new ArrayList<String>();
			for (SelectedImage img : imageList) {
				if (!img.deletable) {
					showList.add(img.imagePath);
				}
			}

			NewPicActivity.invoke(getActivity(), showList.get(position), true,
					showList);
		} else {
			// Deletable entries are chosen photos and open a preview. Tapping a non-deletable
			// entry in edit mode offers gallery, camera or cancel.
			if (position >= imageList.size()
					|| imageList.get(position).deletable) {
				ArrayList<String> showList = new ArrayList<String>();
				for (SelectedImage img : imageList) {
					if (img.deletable) {
						showList.add(img.imagePath);
					}
				}

				NewPicActivity.invoke(getActivity(), showList.get(position),
						true, showList);
			} else {
				showDialogBtn(new String[] { "从手机选择", "拍照", "取消" });
			}
		}
	}

	@Override
	public void onclickBtn3() {
		super.onclickBtn3();
	}

	@Override
	public void onclickBtn2() {
		super.onclickBtn2();
		state = 104;
		// The camera writes the photo to this path, named from the current time, because
		// EXTRA_OUTPUT points at it. state records request code 104.
		IMAGE_FILE_NAME = SysConstants.FILE_DIR_ROOT
				+ System.currentTimeMillis() + ".jpg";
		File file = new File(IMAGE_FILE_NAME);
		Uri uri = Uri.fromFile(file);
		Intent openCameraIntent = new Intent(
				MediaStore.ACTION_IMAGE_CAPTURE);
		openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
		startActivityForResult(openCameraIntent, state);
	}

	private int maxSize = 0;

	@Override
	public void onclickBtn1() {
		super.onclickBtn1();
		int selectedSize;
		// When the last entry is not deletable it is the add slot and is not counted. For example,
		// maxSize 9 with 3 photos plus the slot lets the picker return up to 6. imageList must not
		// be empty here.
		if (imageList.get(imageList.size() - 1).deletable) {
			selectedSize = imageList.size();
		} else {
			selectedSize = imageList.size() - 1;
		}
		Intent picListIntent = new Intent(mContext, PicListActivity.class)
				.putExtra("max", (maxSize - selectedSize));
		startActivityForResult(picListIntent, 105);
		// 105 is the request code for the gallery picker and is also kept in state.
		state = 105;
	}

}
