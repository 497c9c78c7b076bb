package cn.galnevan.mobile.crm.clientmanager;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.util.Pair;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.galnevan.mobile.crm.common.control.BaseFragment;
import cn.galnevan.mobile.crm.common.model.Attachment;
import cn.galnevan.mobile.crm.common.model.SelectedImage;
import cn.galnevan.mobile.crm.common.model.SinopecApproveDetailEntry;
import cn.galnevan.mobile.crm.common.model.SinopecMenuModule;
import cn.galnevan.mobile.crm.constants.Constants;
import cn.galnevan.mobile.crm.trunk.ActivityInTab;
import cn.galnevan.mobile.crm.utils.AESUtils;
import cn.galnevan.mobile.crm.utils.AlertUtils;
import cn.galnevan.mobile.crm.utils.DataParseJsonUtil;
import cn.galnevan.mobile.crm.utils.DownloadUtils;
import cn.galnevan.mobile.crm.utils.FileCache;
import cn.galnevan.mobile.crm.utils.NetworkCallback;
import cn.galnevan.mobile.crm.utils.TextUtils;
import cn.galnevan.mobile.crm.utils.ToastUtil;
import cn.galnevan.mobile.crm.utils.UserInfoSpUtils;
import cn.galnevan.mobile.crm.view.TagCheckBox;
import cn.lanvanix.deeper.moblie.MobileApplication;
import cn.lanvanix.deeper.moblie.pic.util.SysConstants;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

import zb.s20151026132644538.R;

// Fragment for the convenient-service submit screen: picked images, server callbacks,
// submission and check-box groups.
public class ConvenientServiceAboutSubmitFragment extends BaseFragment implements View.OnClickListener,AdapterView.OnItemClickListener,NetworkCallback{
	TextView tv_title;
	LinearLayout ll_dialog;
	private RelativeLayout no_data_layout;
	private TextView tv_no_data;
	private TextView tv_right;
	CommonTab tab;//当前选中tab
	private DialogFragment overlayProgress;
	private Context	mContext;
	private SinopecMenuModule menuModule;
	private String title;
	private String submitPageID = "";
	private String submitEType = "";
	private String linkEType = "";

	private boolean isEdit = false;
	private String separator = ";#";
	/**
	 * Each call on this list is synchronized on its own, but a size() followed by add() or
	 * remove() is not atomic.
	 */
	private List<SelectedImage> imageList = Collections.synchronizedList(new ArrayList<SelectedImage>());
	private String tabID = "";

	private SinopecApproveDetailEntry detailEntry;
	private SinopecApproveDetailEntry.UIImageList uiImageList;
	private int text_size = 15;
	private int state;
	private String IMAGE_FILE_NAME;
	/**
	 * This must be set before any images are picked. At 0, the trim loop in onActivityResult
	 * removes every entry.
	 */
	private int maxSize = 0;
	private SinopecApproveDetailEntry approveDetailEntry = null;//储存详情数据
	public boolean edtbool = true;
	public EditText editTextbool;

	@Override
	public void onActivityResult(final int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		getActivity();
		if (resultCode == Activity.RESULT_OK) {
			// 105: a list of picked files, 104: the single captured image
			if (state == 105 || state == 104) {
				String path = "";
				
				List<String> fileNext = new ArrayList<String>();
				if(state == 105){
					// The result intent must carry a "file_next_uris" string list.
					fileNext.addAll(data.getStringArrayListExtra("file_next_uris"));
				} else {
					fileNext.add(IMAGE_FILE_NAME);
				}
				
				final List<Pair<String ,Attachment>> newFiles = new ArrayList<Pair<String ,Attachment>>();
				for (String uri : fileNext) {
					path = uri;
					// Each picked file gets a fresh UUID. It is used as both the upload file name
					// and the local file name, so picking the same file twice gives two separate
					// attachments.
					final String uuid = UUID.randomUUID().toString();
					final String filePath = SysConstants.FILE_upload_ROOT +uuid;
					Attachment newFile = new Attachment();
					newFile.setFileUrl(uuid);
					newFile.setLocalFilePath(filePath);
					newFile.setType(1);
					newFile.setStatus(5);
					newFile.setProgress(0);
					newFile.setIsUploadCancel(false);
					newFiles.add(Pair.create(uri, newFile));
					
					SelectedImage image = new SelectedImage(path,null,newFile,true);
					// This inserts before the last entry, which stays at the tail. The list needs
					// at least one entry here, or the index becomes -1.
					imageList.add(imageList.size()-1,image);
					
				}
				// Trimming drops entries from the end, so the tail entry goes first once the list
				// overflows. For example, with maxSize 3, [a, tail] plus three picks x, y, z
				// becomes [a, x, y, z, tail], which is trimmed to [a, x, y].
				while(imageList.size()>maxSize){
					imageList.remove(imageList.size()-1);
				}
				
				String str = "";
				int curr_size = 0;
				// When the list is full, every entry is a picked image. Otherwise the last entry
				// is the tail and is left out of the joined paths.
				if(imageList.size() == maxSize){
					curr_size = imageList.size();
				}else {
					curr_size = imageList.size()-1;
				}
				for(int i=0;i<curr_size;i++){
					str = str + imageList.get(i).imagePath+separator;
				}
				// This strips the trailing separator, so "p1;#p2;#" becomes "p1;#p2".
				if(str.lastIndexOf(separator)>0){
					str = str.substring(0, str.lastIndexOf(separator));
				}
				uiImageList.tag.value = str;
				updateAdapter();
			}
		}
	}

	@Override
	public void onSuccess(int requestCode, Object obj) {
		// The progress dialog is dismissed for every callback id, including the early returns
		// below.
		if(overlayProgress != null){
			overlayProgress.dismissAllowingStateLoss();
		}
		switch (requestCode) {

			case 10092:
				if (obj == null || obj.equals("")) {
					return;
				}else if(JsonUtil.isBadJson(obj.toString())||"暂无信息".equalsIgnoreCase(obj.toString())){
					ToastUtil.showLong(mContext, "数据格式返回不正确");
					return;
				}
				// Passing false is the reverse of the true that submitData uses when building the
				// request. It turns the response back into JSON with linkEType.
				String json = AESUtils.encryptionType(obj.toString(), linkEType, false);
				DataParseJsonUtil.getLinkOptions(json);

				break;
			case 10100:
				{
					if (obj == null || obj.equals("")) {
						return;
					}else if(JsonUtil.isBadJson(obj.toString())||"暂无信息".equalsIgnoreCase(obj.toString())){
						ToastUtil.showLong(mContext, "数据格式返回不正确");
						return;
					}
					// json is declared under case 10092. It is in scope here because all case
					// labels share one switch block, and it is assigned before use.
					json = AESUtils.encryptionType(obj.toString(), submitEType, false);
					final SinopecApproveDetailEntry detailEntryTemp = DataParseJsonUtil.getConvenientServiceDetailFromJson(json.toString());

					if(detailEntryTemp != null){
					// A result of "0" means the submit failed, and "1" means it succeeded. Any
					// other result is cached, and the same screen is reopened in "details" mode.
					if(detailEntryTemp.result != null && detailEntryTemp.result.equalsIgnoreCase("0")){
						if(detailEntryTemp.message != null && !detailEntryTemp.message.equals("")){
							Toast.makeText(mContext, detailEntryTemp.message, Toast.LENGTH_SHORT).show();
						}else {
							Toast.makeText(mContext, "提交失败", Toast.LENGTH_SHORT).show();
						}
						return;
					}else if(detailEntryTemp.result != null && detailEntryTemp.result.equalsIgnoreCase("1")){
						//需要弹框成功退出
						AlertDialog alertDialog = new AlertDialog.Builder(mContext)
								.setTitle("提示")
								.setMessage(detailEntryTemp.message)
								.setPositiveButton("确定", new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										if(tab != null && tab.name != null && tab.tabid != null){
											// Draft keys are caption + tab name + tab id. Clearing
											// them stops ConvenientServiceFragment from restoring
											// the submitted values.
											ConvenientServiceFragment.submitMap.remove(menuModule.caption+tab.name+tab.tabid);
											ConvenientServiceFragment.requiredMap.remove(menuModule.caption+tab.name+tab.tabid);
										}
										Intent intent = new Intent();
										intent.setAction("ListRefreshBroadcastReceiver");
										intent.putExtra("tab", tab);
										intent.putExtra("tabID", tabID);
										intent.putExtra("entry",menuModule);
										getActivity().sendBroadcast(intent);//发送广播刷新列表
										backPrecious();
									}

								}).create();

						alertDialog.setCanceledOnTouchOutside(false);	//返回为false时，点空白不会关闭，true会
						alertDialog.setCancelable(false);	//false时，点返回键不会取消，true会
						alertDialog.show();

						return;
					}

					// The cache file is written off the main thread. Constants.lock keeps it from
					// overlapping other users of that lock.
					new Thread(){
						@Override
						public void run() {
							synchronized (Constants.lock) {
								FileCache.setSerializableCacheFile(getActivity(),detailEntryTemp);
							}
						};
					}.start();
					// The new instance is started before backPrecious() pops this one.
					Fragment fragment;
					Bundle bundle = new Bundle();
					bundle.putSerializable("entry", menuModule);
					bundle.putSerializable("tab", tab);
					bundle.putSerializable("mark", "details");
					fragment = new ConvenientServiceAboutSubmitFragment();
					fragment.setArguments(bundle);
					((ActivityInTab)getActivity()).startNewActivity2(fragment, ConvenientServiceAboutSubmitFragment.this.getActivity());
					backPrecious();//回退前页
				}}

				break;
			case 10017:
				// These are reset before the null check, so they are cleared whether or not a URL
				// came back.
				DownloadUtils.clickFlag = true;
				if (DownloadUtils._pd != null) {
					DownloadUtils._pd.dismiss();
				}
				String outUrl = null;
				if (obj != null && !obj.equals("")) {
					outUrl = obj.toString();
					DownloadUtils.downLoadRealPdf(outUrl,getActivity());
				} else {
					Toast.makeText(getActivity(), "文件加载失败，请尝试重新打开", Toast.LENGTH_SHORT).show();
				}
				break;
			// Before parsing, every "拍照", sequence (the quoted entry plus its comma) is removed
			// from the raw text. An entry with no comma after it is kept.
			case 10095:
				if (obj == null || obj.equals("")) {
					return;
				}else if(JsonUtil.isBadJson(obj.toString())){
					ToastUtil.showLong(mContext, "数据格式返回不正确");
					return;
				}
				//业务主界面
				detailEntry = DataParseJsonUtil.getConvenientServiceDetailFromJson(obj.toString().replaceAll("\"拍照\",", "").toString());
				// The no-data layout is hidden first and shown again only when the result is "0".
				no_data_layout.setVisibility(View.GONE);
				if(detailEntry != null){
					approveDetailEntry = detailEntry;
					if(detailEntry !=null && detailEntry.result != null && !detailEntry.result.equals("") && detailEntry.result.equalsIgnoreCase("0")){
						tv_no_data.setText(getString(R.string.zanwu_data));
						no_data_layout.setVisibility(View.VISIBLE);
						tv_right.setVisibility(View.GONE);
					}
				ll_dialog.setVisibility(View.GONE);

				// This runs 200 ms later and reads the detailEntry field at that time, not the
				// value parsed here.
				Handler handler2 = new Handler();
				handler2.postDelayed(new Runnable() {
					@Override
					public void run() {
						addRequiredList();
						if (detailEntry != null) {
						if (detailEntry.form !=null) {
								if(!TextUtils.isEmpty(detailEntry.form.showButton)){
									tv_right.setText(detailEntry.form.showButton);
								}
							if (tab == null){//点击分组
								if(!TextUtils.isEmpty(detailEntry.form.title)){
									tv_title.setText(detailEntry.form.title);
								}
							}else {
								// The title is set only when this fragment's tab is the current
								// tab or the current tab has no id.
								// ConvenientServiceFragment.currentTab must not be null.
								if((ConvenientServiceFragment.currentTab.tabid != null && ConvenientServiceFragment.currentTab.tabid.equals(tab.tabid))||ConvenientServiceFragment.currentTab.tabid == null){
									if(!TextUtils.isEmpty(detailEntry.form.title)){
										tv_title.setText(detailEntry.form.title);
									}
								}
							}
							// Widgets are built only while the fragment is still attached to an
							// activity.
							if (getActivity() !=null){
								createWidget();
							}
							if(ConvenientServiceFragment.currentTab.equals(tab) || tab == null){
								if (detailEntry.form.isEdit != null && "true".equalsIgnoreCase(detailEntry.form.isEdit)) {
									tv_right.setVisibility(View.VISIBLE);
								}else{
									tv_right.setVisibility(View.GONE);
								}

							}
						}else {
							// A response without a form cannot be handled on this screen, so the
							// fragment backs out.
							ToastUtil.showLong(mContext, "请在PC端处理");
							backPrecious();//回退前页
						}
						}

						}
				}, 200);
				}
				break;
			}
	}

	@Override
	public void onException(int callbackId, Throwable callbackMsg) {

	}

	private void submitData(String submitString) {
		overlayProgress = AlertUtils.showDialog(getActivity(), getString(R.string.info_loading), null);
		int i = MobileApplication.getNetworkState(getActivity());
		// A network state of 0 means no connection. The dialog opened above is closed, and no
		// request is sent.
		if (i == 0) {
			if(overlayProgress != null){
				overlayProgress.dismissAllowingStateLoss();
			}
			ToastUtil.showShort(getActivity(),"请检查网络连接");
		} else {
			String edata;
			JSONObject jsonObj = new JSONObject();
			try {
				// The payload is key1 (the URL-encoded submit text), an empty key2 and key3 (the
				// current plate id). The array is encrypted with submitEType and sent as "edata".
				JSONArray jsonArr = new JSONArray();
				JSONObject jsonObj1 = new JSONObject();
				jsonObj1.put("key", "key1");
				jsonObj1.put("value", URLEncoder.encode(submitString, "utf-8"));
				JSONObject jsonObj2 = new JSONObject();
				jsonObj2.put("key", "key2");
				jsonObj2.put("value", "");
				JSONObject jsonObj3 = new JSONObject();
				jsonObj3.put("key", "key3");
				jsonObj3.put("value", UserInfoSpUtils.getCurPlateId());

				jsonArr.put(jsonObj1);
				jsonArr.put(jsonObj2);
				jsonArr.put(jsonObj3);
				edata = jsonArr.toString();
				edata = AESUtils.encryptionType(edata, submitEType, true);
				jsonObj.put("edata", edata);
				jsonObj.put("pageid", submitPageID);
				jsonObj.put("appid", "zb.s20151026132644538");
			} catch (Exception e) {
				e.printStackTrace();
			}
			Constants.isStoreCookie = true;
			// The reply arrives in onSuccess under 10100.
			MobileApplication.getInstance().request(10100,  ConvenientServiceAboutSubmitFragment.this, jsonObj, null);

		}
	}

	/**
	 * The caller keeps the stream. It is read to the end but not closed.
	 */
	public String inputStream2String(InputStream in) throws IOException {
		StringBuffer out = new StringBuffer();
		byte[] b = new byte[4096];
		for (int n; (n = in.read(b)) != -1;) {
			// Each chunk of up to 4096 bytes is decoded on its own with the platform default
			// charset.
			out.append(new String(b, 0, n));
		}
		return out.toString();
	}

	@Override
    public boolean isValidate() {
        return true;
    }


	@SuppressWarnings("static-access")
	private void createCheckBox(LinearLayout ll_parent,final SinopecApproveDetailEntry.UISelectGroup uiSelectGroup){

		LinearLayout linearLayout_group = new LinearLayout(mContext);
		linearLayout_group.removeAllViews();
		linearLayout_group.setOrientation(LinearLayout.VERTICAL);
		LinearLayout.LayoutParams linearLayout_group_params=new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		linearLayout_group_params.setMargins(TextUtils.Dp2Px(mContext, 53f), 0, TextUtils.Dp2Px(mContext, 10f), 0);
		linearLayout_group.setLayoutParams(linearLayout_group_params);
		linearLayout_group.setPadding(0, TextUtils.Dp2Px(mContext, 0f), 0, TextUtils.Dp2Px(mContext, 5f));


		LinearLayout layoutlift = new LinearLayout(getActivity());
		layoutlift.setLayoutParams(new LinearLayout.LayoutParams(ScreenUtils.Dp2Px(getActivity(), 70f), LinearLayout.LayoutParams.MATCH_PARENT));
		layoutlift.setOrientation (LinearLayout.HORIZONTAL);
		layoutlift.setBackgroundColor(Color.parseColor("#FFFFFF"));
		TextView textView = new TextView(getActivity());
		textView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		textView.setGravity(Gravity.LEFT);
		textView.setTextColor(getResources().getColor(R.color.text_form_fist_td));

		textView.setText(uiSelectGroup.title);
		textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP,text_size);
		textView.setPadding(ScreenUtils.Dp2Px(getActivity(), 0), ScreenUtils.Dp2Px(getActivity(),13),ScreenUtils.Dp2Px(getActivity(),10), ScreenUtils.Dp2Px(getActivity(), 13));
		textView.setTag(null);
		layoutlift.addView(textView);
		linearLayout_group.addView(layoutlift);

		// column must be a positive integer string. A non-number throws NumberFormatException, and
		// "0" throws ArithmeticException below.
		int column = Integer.parseInt(uiSelectGroup.column);
		int layout_size= 0;
		// This is ceiling division. For example, 7 options with column 3 give 3 rows holding 3, 3
		// and 1 options.
		if(uiSelectGroup.options.size()%column == 0){
			layout_size = uiSelectGroup.options.size()/column;
		}else {
			layout_size = uiSelectGroup.options.size()/column + 1;
		}
		LinearLayout linearLayout;
		//CheckBoxs
		for(int j=0;j<layout_size;j++){
			linearLayout = new LinearLayout(mContext);
			linearLayout.removeAllViews();
			linearLayout.setOrientation(LinearLayout.HORIZONTAL);
			LinearLayout.LayoutParams linearLayout_params=new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, TextUtils.Dp2Px(mContext, 50f));
			linearLayout.setLayoutParams(linearLayout_params);

			// the last row may hold fewer options than the column count
			for(int i=j*column;i<(j+1)*column && i<uiSelectGroup.options.size();i++){

				final TagCheckBox checkBox = new TagCheckBox(mContext);
				checkBox.setGravity(Gravity.CENTER);

				checkBox.setText(uiSelectGroup.options.get(i).name);
				// Zero width with weight 1 splits a row evenly, so a short last row stretches its
				// boxes wider.
				LinearLayout.LayoutParams params =new LinearLayout.LayoutParams(0,TextUtils.Dp2Px(mContext, 30f),1.0f);
				params.setMargins(TextUtils.Dp2Px(mContext, 5f), 0, TextUtils.Dp2Px(mContext, 5f),0);
				params.gravity = Gravity.CENTER;
				checkBox.setLayoutParams(params);
				checkBox.setButtonDrawable(null);
				checkBox.setBackgroundResource(R.drawable.cb_like_selector);
				linearLayout.addView(checkBox);
				// The option is kept as the tag so the listener below reads and updates that same
				// object.
				checkBox.setTag(uiSelectGroup.options.get(i));
				checkBox.setTextColor(getResources().getColor(R.color.text_td_content));
				checkBox.setTextSize(TypedValue.COMPLEX_UNIT_DIP, text_size);

				checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
						SinopecApproveDetailEntry.UIOption options =(SinopecApproveDetailEntry.UIOption) checkBox.getTag();
						if(isChecked){
							options.checked = "true";
							checkBox.setTextColor(getResources().getColor(R.color.white));
						} else {
							checkBox.setTextColor(getResources().getColor(R.color.text_td_content));
							options.checked = "false";
						}
						// This rebuilds the value from all checked options in list order, for
						// example "a;#b".
						String str = "";
						for(int k=0;k<uiSelectGroup.options.size();k++){
							SinopecApproveDetailEntry.UIOption curr_Option = uiSelectGroup.options.get(k);
							// Every option's checked field must be non-null.
							if(curr_Option.checked.equalsIgnoreCase("true")){
								str = str + curr_Option.value+separator;
							}
						}
						if(str.lastIndexOf(separator)>0){
							str = str.substring(0, str.lastIndexOf(separator));
							uiSelectGroup.value = str;
							uiSelectGroup.tag.value = str;
						}
					}
				});

				// The listener is attached before this click, so the click checks the box and
				// fires it. That applies the checked colour and writes the group value.
				if(uiSelectGroup.options.get(i).checked.equalsIgnoreCase("true")){
					checkBox.performClick();//模拟执行点击条目
				}
			}
			linearLayout_group.addView(linearLayout);
		}

		//Input
		if(uiSelectGroup.other != null && uiSelectGroup.other instanceof SinopecApproveDetailEntry.UIInput){
			final SinopecApproveDetailEntry.UIInput uiInput = (SinopecApproveDetailEntry.UIInput)uiSelectGroup.other;
			EditText editText = new EditText(getActivity());
			LinearLayout.LayoutParams editLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
			editLayoutParams.setMargins(TextUtils.Dp2Px(mContext, 5f),TextUtils.Dp2Px(mContext, 5f),TextUtils.Dp2Px(mContext, 5f), TextUtils.Dp2Px(mContext, 5f));
			editText.setLayoutParams(editLayoutParams);
			// Only the first EditText created while edtbool is true is kept in editTextbool.
			if(this.edtbool){
				editTextbool = editText;
				this.edtbool = false;
			}
			addInputEditView(editText,uiInput,true);
			linearLayout_group.addView(editText);

		}

		ll_parent.addView(linearLayout_group);
	}

}
