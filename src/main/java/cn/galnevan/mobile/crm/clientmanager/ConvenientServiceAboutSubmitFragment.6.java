package cn.galnevan.mobile.crm.clientmanager;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.support.v4.app.DialogFragment;
import android.support.v4.util.ArrayMap;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.Toast;

import cn.galnevan.mobile.crm.common.control.BaseFragment;
import cn.galnevan.mobile.crm.common.control.PicListActivity;
import cn.galnevan.mobile.crm.common.model.ApproveViewTag;
import cn.galnevan.mobile.crm.common.model.SelectedImage;
import cn.galnevan.mobile.crm.common.model.SinopecApproveDetailEntry;
import cn.galnevan.mobile.crm.common.model.SinopecMenuModule;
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
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import zb.s20151026132644538.R;

public class ConvenientServiceAboutSubmitFragment extends BaseFragment implements
		View.OnClickListener, AdapterView.OnItemClickListener ,NetworkCallback{
	private DialogFragment overlayProgress;
	private  Context mContext;
	/**有关拍照上传*/
	private int state;
	private String IMAGE_FILE_NAME;

	private SinopecApproveDetailEntry detailEntry;//数据详情实体

	private SinopecMenuModule menuModule;
	CommonTab tab;

	//提交时的eType
	private String submitEType="";
	//上传附件时的页面id
	private String filePageID="";

	private String detailId="";//数据id，提交时用
    //保存提交时的hidden数据
	Map<String,String> submithiddenmap = new ArrayMap<>();

	/**所有添加控件必填数据集合*/
	public Map<String,Map<String,ApproveViewTag>> requiredDatas = new LinkedHashMap<String,Map<String,ApproveViewTag>>();
	/** 所有添加控件提交的数据集合 */
	public Map<String,Map<String,ApproveViewTag>> submitDatas = new HashMap<String,Map<String,ApproveViewTag>>();

	//保存提交数据的字符串
	private String submitstrString="";
	//各种数据分隔符
	private String separator=";#";
	//提交时的step
	private String step = "0";
	private String parentID = "";
	private String ID = "";
	private String tabID = "";
	private String pID = "";

	/**
	 * Synchronized because the list may be accessed from more than one thread.
	 */
	private List<SelectedImage> imageList = Collections.synchronizedList(new ArrayList<SelectedImage>());
	private int maxSize = 0;


	/**数据提交*/
   private void commitRatings(){
		submitstrString =  "";
		// Reset here so attachments from an earlier attempt are not sent again when this form has
		// no image list.
		files = null;  //需要上传的文件
   		for(String required:requiredDatas.keySet()){

			// A required group passes if any submitted control tagged with its flag has a
			// non-empty value. Otherwise every key of the group must be filled in the submitDatas
			// group of the same name, compared ignoring case.
			boolean hasOneSumb = false;
			for(String key:submitDatas.keySet()){
				for(String key2:submitDatas.get(key).keySet()){
					if(required.equals(submitDatas.get(key).get(key2).submitflag_tag)){
						if(!TextUtils.isEmpty(submitDatas.get(key).get(key2).value)){
							hasOneSumb = true;
						}

					}
				}
			}

			if(!hasOneSumb){
				boolean bool = false;
				for(String submit:submitDatas.keySet()){
					if(required.equalsIgnoreCase(submit)){
						bool = true;
						for(String required2:requiredDatas.get(required).keySet()){
							if(submitDatas.get(submit).get(required2).value==null||submitDatas.get(submit).get(required2).value.equals("")){
								Toast.makeText(mContext, requiredDatas.get(required).get(required2).message, Toast.LENGTH_SHORT).show();
								return;
							}
						}
						break;
					}
				}
				// No submitted group matches, so the first required message is shown and
				// submission stops.
				if(!bool){
					for(String key:requiredDatas.get(required).keySet()){
						Toast.makeText(mContext, requiredDatas.get(required).get(key).message, Toast.LENGTH_SHORT).show();
						return;
					}
				}
			}

		}

		StringBuilder sb = new StringBuilder();

				String stepString ="0";
		if (!TextUtils.isEmpty(detailEntry.form.step))
		{
			stepString = detailEntry.form.step;
		}
		// Built by concatenation, so the id values are inserted without JSON escaping.
		detailId ="{\"pID\":\"" + pID + "\",\"ID\":\"" + ID + "\",\"tabID\":\"" + tabID + "\",\"parentID\":\"" + parentID + "\",\"step\":\"" + stepString + "\"}";
		sb.append("{\"id\":" + detailId + ",\"form\":[");


		int i;
		// Only the third child of each top-level LinearLayout is scanned. Its LinearLayout rows
		// hold the controls, and each control's tag decides how it is validated and written.
		for(i=0;i<view_List.size();i++){
			if(view_List.get(i) instanceof LinearLayout){
				LinearLayout layout = (LinearLayout)view_List.get(i);
				if(layout.getChildAt(2)!=null&&layout.getChildAt(2) instanceof LinearLayout){
					if(layout.getChildAt(2) instanceof LinearLayout){
						LinearLayout groupLayout = (LinearLayout)layout.getChildAt(2);
						for(int p=0;p<groupLayout.getChildCount();p++){
							if(groupLayout.getChildAt(p) instanceof LinearLayout){
								LinearLayout rowLayout = (LinearLayout)groupLayout.getChildAt(p);
								for(int j=0;j<rowLayout.getChildCount();j++){
									if((rowLayout.getChildAt(j).getTag())!=null&&rowLayout.getChildAt(j).getTag() instanceof SinopecApproveDetailEntry.UISelectGroup){
										SinopecApproveDetailEntry.UISelectGroup uiSelectGroup = (SinopecApproveDetailEntry.UISelectGroup) rowLayout.getChildAt(j).getTag();
										if(!TextUtils.isEmpty(uiSelectGroup.submitflag)&&TextUtils.isEmpty(uiSelectGroup.value)){
											Toast.makeText(mContext, uiSelectGroup.message, Toast.LENGTH_LONG).show();
											return;
										}
										// Only double quotes are escaped. Every field is written
										// as {"name":..,"value":[..]} followed by a comma, which
										// is trimmed later.
										sb.append("{\"name\":\""+uiSelectGroup.name+"\", \"value\":[\""+uiSelectGroup.value.replace("\"","\\\"")+"\"]},");
									}else if((rowLayout.getChildAt(j).getTag())!=null&&rowLayout.getChildAt(j).getTag() instanceof SinopecApproveDetailEntry.UIInput){
										SinopecApproveDetailEntry.UIInput uiInput = (SinopecApproveDetailEntry.UIInput) rowLayout.getChildAt(j).getTag();
										if (!TextUtils.isEmpty(uiInput.submitflag) && TextUtils.isEmpty(uiInput.value))
										{
											Toast.makeText(mContext, uiInput.message, Toast.LENGTH_LONG).show();
											return;
										}
										String s =uiInput.value;
										// A regex that is empty or ends with "false" disables the
										// check. An empty value also skips it, because emptiness
										// is handled by submitflag.
										if(!TextUtils.isEmpty(uiInput.regex)&&!"".endsWith(uiInput.regex)&&!uiInput.regex.endsWith("false")){
											if(s.length()>0&&!s.matches(uiInput.regex)){
												Toast.makeText(getActivity(), uiInput.regexmessage,
														Toast.LENGTH_LONG).show();
												return;
											}
										}
										sb.append("{\"name\":\""+uiInput.name+"\", \"value\":[\""+uiInput.value.replace("\"","\\\"")+"\"]},");
									}else if((rowLayout.getChildAt(j).getTag())!=null&&rowLayout.getChildAt(j).getTag() instanceof SinopecApproveDetailEntry.UIDate){
										SinopecApproveDetailEntry.UIDate uiDate = (SinopecApproveDetailEntry.UIDate) rowLayout.getChildAt(j).getTag();
										if (!TextUtils.isEmpty(uiDate.submitflag) && TextUtils.isEmpty(uiDate.value))
										{
											Toast.makeText(mContext, uiDate.message, Toast.LENGTH_LONG).show();
											return;
										}
										sb.append("{\"name\":\""+uiDate.name+"\", \"value\":[\""+uiDate.value.replace("\"","\\\"")+"\"]},");
									}else if((rowLayout.getChildAt(j).getTag())!=null&&rowLayout.getChildAt(j).getTag() instanceof SinopecApproveDetailEntry.UISearchGroup){
										SinopecApproveDetailEntry.UISearchGroup uiSearchGroup = (SinopecApproveDetailEntry.UISearchGroup) rowLayout.getChildAt(j).getTag();
										if (!TextUtils.isEmpty(uiSearchGroup.submitflag) && TextUtils.isEmpty(uiSearchGroup.value))
										{
											Toast.makeText(mContext, uiSearchGroup.message, Toast.LENGTH_LONG).show();
											return;
										}
										sb.append("{\"name\":\""+uiSearchGroup.name+"\", \"value\":[\""+uiSearchGroup.value.replace("\"","\\\"")+"\"]},");
									}
								}
							}
						}
					}
				}

			}
		}
		if (submitDatas != null)
		{
			for (String key : submitDatas.keySet())
			{
				for (String key2 : submitDatas.get(key).keySet())
				{
					if (submitDatas.get(key).get(key2).node.equals("emulate"))
					{
						// The rating value must parse as an integer. With minSize 3, a value of
						// "2" and empty text, submission stops and asks for a suggestion.
						if(Integer.valueOf(submitDatas.get(key).get(key2).value )<submitDatas.get(key).get(key2).minSize&&(submitDatas.get(key).get(key2).text==null||submitDatas.get(key).get(key2).text.length()==0)){
							Toast.makeText(mContext, "少于" +submitDatas.get(key).get(key2).minSize + "颗星的评价请输入您的建议", Toast.LENGTH_LONG).show();
							return;
						}
						// A rating is written as a two-element array of the star value and the
						// suggestion text, which may be empty.
						sb.append("{\"name\":\"" + submitDatas.get(key).get(key2).name + "\""
								+ ",\"value\":["
								+ "\"" + submitDatas.get(key).get(key2).value.replace("\"","\\\"") + "\""
								+ ",");
						if (submitDatas.get(key).get(key2).text.length() > 0)
						{
							sb.append("\"" + submitDatas.get(key).get(key2).text + "\"]},");
						} else
						{
							sb.append("\"\"" + "]},");
						}
					} else if (submitDatas.get(key).get(key2).node.equals("selectGroup"))
					{
						if ("checkbox".equals(submitDatas.get(key).get(key2).type) || "checkgroup".equals(submitDatas.get(key).get(key2).type))
						{
							sb.append("{\"name\": \"" + submitDatas.get(key).get(key2).name + "\""
									+ ",\"value\":["
									 );
							// Multi-select values are joined with ";#". For example, "a;#b"
							// becomes "a" and "b". The closing "]}," is appended only after the
							// last element.
							if (submitDatas.get(key).get(key2).value.contains(separator))
							{
								String[] valueString = submitDatas.get(key).get(key2).value.split(separator);
								for (i = 0; i < valueString.length; i++)
								{
									sb.append("\"" +valueString[i].replace("\"","\\\"")+ "\"" + ",");
									if (i == valueString.length - 1) sb.append("]},");
								}
							} else
							{
								sb.append("\"" +submitDatas.get(key).get(key2).value.replace("\"","\\\"")+ "\"" + "]},");
							}
						} else
						{
							sb.append("{\"name\":\"" + submitDatas.get(key).get(key2).name + "\""
									+ ",\"value\":["
									+ "\"" + submitDatas.get(key).get(key2).value.replace("\"","\\\"") + "\"" + "]},");

						}
					} else if (submitDatas.get(key).get(key2).node.equals("searchGroup"))
					{
						if (!android.text.TextUtils.isEmpty(submitDatas.get(key).get(key2).value))
						{
							if (submitDatas.get(key).get(key2).type.equalsIgnoreCase("checkgroup"))
							{
								sb.append("{\"name\":\"" + submitDatas.get(key).get(key2).name + "\"" + ",\"value\":[");
								if (submitDatas.get(key).get(key2).value.contains("^"))
								{
									// "^" is escaped because split takes a regex and "^" alone is
									// an anchor. For example, "x^y" becomes "x" and "y".
									String[] valueString = submitDatas.get(key).get(key2).value.split("\\^");
									for (i = 0; i < valueString.length; i++)
									{
										sb.append("\"" + valueString[i].replace("\"","\\\"") + "\"" + ",");
										if (i == valueString.length - 1) sb.append("]},");
									}
								} else
								{
									sb.append("\"" + submitDatas.get(key).get(key2).value.replace("\"","\\\"") + "\"" + "]},");
								}
							} else
							{
								sb.append("{\"name\":\"" + submitDatas.get(key).get(key2).name + "\"" + ",\"value\":[" + "\"" + submitDatas.get(key).get(key2).value.replace("\"","\\\"") + "\"" + "]},");
							}
						} else
						{
							sb.append("{\"name\":\"" + submitDatas.get(key).get(key2).name + "\""
									+ ",\"value\":["
									+ "\"" + submitDatas.get(key).get(key2).value.replace("\"","\\\"") + "\"" + "]},");
						}

					} else if (submitDatas.get(key).get(key2).node.equals("imagelist"))
					{
						if (!android.text.TextUtils.isEmpty(submitDatas.get(key).get(key2).value))
						{
							if (submitDatas.get(key).get(key2).value.contains(separator))
							{
								String[] images = submitDatas.get(key).get(key2).value.split(separator);
								// One slot per piece. Empty pieces leave null entries. A later
								// image list overwrites files, and images are never written into
								// the form JSON.
								files = new File[images.length];
								for (i=0;i<images.length;i++)
								{
									if (!android.text.TextUtils.isEmpty(images[i])) files[i] = new File(images[i].replace("\"","\\\""));
								}
							} else
							{
								files = new File[1];
								files[0] = new File(submitDatas.get(key).get(key2).value.replace("\"","\\\""));
							}
						}
					} else
					{
						// Any other node type gets only the regex check before being written as a
						// single value.
						String s =submitDatas.get(key).get(key2).value;
						ApproveViewTag approveViewTag =  submitDatas.get(key).get(key2);
						if(!TextUtils.isEmpty(approveViewTag.regex)&&!"".endsWith(approveViewTag.regex)&&!approveViewTag.regex.endsWith("false")){
							if(s.length()>0&&!s.matches(approveViewTag.regex)){
								Toast.makeText(getActivity(), approveViewTag.regexmessage,
										Toast.LENGTH_LONG).show();
								return;
							}
						}
						sb.append("{\"name\":\"" + submitDatas.get(key).get(key2).name + "\""
								+ ",\"value\":["
								+ "\"" + submitDatas.get(key).get(key2).value.replace("\"","\\\"") + "\"" + "]},");
					}
				}
			}
		}else{
			sb.append(",");
		}

		// Hidden fields go after all visible and submitted fields.
		for(String key:submithiddenmap.keySet()){
			sb.append("{\"name\":\"" + key + "\""
					+ ",\"value\":["
					+ "\"" +submithiddenmap.get(key).replace("\"","\\\""  ) + "\"" + "]},");
		}
		// Removes the single trailing comma left by the last appended field, then closes the form
		// array and the outer object.
		String string = sb.toString().substring(0,sb.toString().length()-1);
		sb = new StringBuilder();
		sb.append(string+"]}");
		submitstrString = sb.toString();

		// 通过附件进行上传的提交操作
		if (files != null &&files.length != 0)
		{
			new AsyncTask<Void,Void,SinopecApproveDetailEntry>(){
				@Override
				protected void onPostExecute(SinopecApproveDetailEntry result) {
					super.onPostExecute(result);
					// Allowing state loss avoids an exception when the task finishes after the
					// fragment's state has been saved.
					if (overlayProgress != null) overlayProgress.dismissAllowingStateLoss();

					if (result != null)  {
						if (result.submitFlag){
							AlertDialog dialog = new AlertDialog.Builder(mContext)
									.setTitle("提示")
									.setMessage(result.message)

									.setPositiveButton("确定", new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int which) {
											//来源界面删除保存数据
											if (tab != null && tab.name != null&&tab.tabid!=null){
												// Removes the cached draft, keyed by module caption
												// + tab name + tab id, so the source list does not
												// restore it.
												ConvenientServiceFragment.submitMap.remove(menuModule.caption+tab.name+tab.tabid);
												ConvenientServiceFragment.requiredMap.remove(menuModule.caption+tab.name+tab.tabid);
											}
											//提交后通知列表刷新
											Intent intent = new Intent();
											// The list screen refreshes on this action. It
											// receives the tab, tab id and module.
											intent.setAction("ListRefreshBroadcastReceiver");
											intent.putExtra("tab",tab);
											intent.putExtra("tabID",tabID);
											intent.putExtra("entry",menuModule);
											getActivity().sendBroadcast(intent);
											backPrecious();
										}
									})
									.create();
							// Not cancelable, so the draft cleanup, refresh broadcast and back
							// navigation only run through the OK button.
							dialog.setCanceledOnTouchOutside(false);
							dialog.setCancelable(false);
							dialog.show();
						}else if (result.message != null && !result.message.equals(""))
						{
							Toast.makeText(mContext,result.message,Toast.LENGTH_SHORT).show();
						}else {
							Toast.makeText(mContext, "提交失败", Toast.LENGTH_SHORT).show();
						}
					} else {
						Toast.makeText(mContext, "提交失败", Toast.LENGTH_SHORT).show();
					}
				}

				@Override
				protected SinopecApproveDetailEntry doInBackground(Void... params) {
					Map<String,String> mapParams1 = new HashMap<>();
					try {
						JSONArray jsonArray = new JSONArray();
						JSONObject jso1 = new JSONObject();
						jso1.put("key", "key1");
						// The form JSON is URL-encoded as UTF-8 and sent under key1. key3 carries
						// the current plate id. The whole array is then encrypted with
						// submitEType.
						jso1.put("value", URLEncoder.encode(submitstrString, "utf-8"));
						JSONObject jso2 = new JSONObject();
						jso2.put("key", "key2");
						jso2.put("value", "");
						JSONObject jso3 = new JSONObject();
						jso3.put("key", "key3");
						jso3.put("value", UserInfoSpUtils.getCurPlateId());
						jsonArray.put(jso1);jsonArray.put(jso2);jsonArray.put(jso3);

						mapParams1.put("PageID", filePageID);
						mapParams1.put("AppId", "zb.s20151026132644538");
						mapParams1.put("EData", AESUtils.encryptionType(jsonArray.toString(),submitEType,true));


					} catch (Exception e) {
						e.printStackTrace();
					}
					// Runs even if building the parameters threw, in which case mapParams1 may be
					// empty or incomplete.
					return DownOrUpFilesUtils.toUploadFiles(files, "FileContent", filePath, mapParams1);
				}

				@Override
				protected void onPreExecute() {
					overlayProgress = AlertUtils.showDialog(getActivity(),
							getString(R.string.info_loading), null);
				}
			}.execute();
		}

		else
		{
			//真正提交方法
			submitData(submitstrString);
		}
   }





	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
							long id) {

	}


	@Override
	public void onclickBtn3() {
		super.onclickBtn3();

	}

	@Override
	public void onclickBtn2() {
		super.onclickBtn2();

		// 104 is the camera request code and 105 is the picture list request code.
		state = 104;

		// The timestamp gives each photo a distinct file name under the root directory. The camera
		// writes the full image to this path through EXTRA_OUTPUT.
		IMAGE_FILE_NAME = SysConstants.FILE_DIR_ROOT + System.currentTimeMillis() + ".jpg";
		File file = new File(IMAGE_FILE_NAME);
		Uri imageuri = Uri.fromFile(file);
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, imageuri);
		startActivityForResult(intent,state);
	}

	@Override
	public void onclickBtn1() {
		super.onclickBtn1();

		//最后一个可删除时计入全部图片，否则不计最后一个
		int i = imageList.get(imageList.size()-1).deletable ? imageList.size() : imageList.size()-1;
		//启动添加图片与拍照界面
		startActivityForResult(new Intent(mContext,PicListActivity.class).putExtra("max",maxSize - i),105);
		state = 105;
	}
	/**
	 * Filled by commitRatings from the image list value. Null or empty means a plain submit.
	 */
	File[] files = null;  //需要上传的文件
	/**上传文件路径*/
	private String filePath;
	List<View> view_List = new ArrayList<View>();


}
