package cn.galnevan.mobile.crm.approve;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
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

import cn.galnevan.mobile.crm.clientmanager.CommonTab;
import cn.galnevan.mobile.crm.clientmanager.ConvenientServiceDetailFragment;
import cn.galnevan.mobile.crm.clientmanager.JsonUtil;
import cn.galnevan.mobile.crm.clientmanager.ScreenUtils;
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

public class ApproveFragment extends BaseFragment implements View.OnClickListener,
		AdapterView.OnItemClickListener, NetworkCallback {
	private String submitPageID = "";
	private String submitEType = "";
	private String linkEType = "";

    private int text_size = 15;

	public EditText editTextbool;
	public boolean edtbool = true;
	private Context mContext;
	private boolean isEdit = false;
	private SinopecApproveDetailEntry detailEntry;
	private DialogFragment overlayProgress;
	private String title;
    private String tabID = "";
	private SinopecMenuModule menuModule;
	private RelativeLayout no_data_layout;
	LinearLayout ll_dialog;
	private TextView tv_no_data;
	TextView tv_title;
	CommonTab tab;
	private TextView tv_right;
	private int state;
	private String IMAGE_FILE_NAME;
    private SinopecApproveDetailEntry.UIImageList uiImageList;
    private List<SelectedImage> imageList = Collections.synchronizedList(new ArrayList<SelectedImage>());
    private int maxSize = 0;


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        FragmentActivity activity = getActivity();

        if (resultCode == FragmentActivity.RESULT_OK) {

            // State 105 takes a list of paths from the "file_next_uris" extra. State 104 takes the
            // single path in IMAGE_FILE_NAME.
            if(state == 105 || state == 104){

                List<String> phonePath = new ArrayList<String>();

                List<Pair<String, Attachment>> uploadImages = new ArrayList<Pair<String, Attachment>>();

                if(state == 105){
                    phonePath.addAll(data.getStringArrayListExtra("file_next_uris"));
                }else {
                    phonePath.add(IMAGE_FILE_NAME);
                }

                for(String imagePath: phonePath){
                    // A random UUID names each upload file, so two picks of the same image still
                    // get separate attachments and paths.
                    String fileKey = UUID.randomUUID().toString();
                    String uploadFilePath = SysConstants.FILE_upload_ROOT
                            + fileKey;
                    Attachment attachment = new Attachment();
                    attachment.setFileUrl(fileKey);
                    attachment.setLocalFilePath(uploadFilePath);
                    attachment.setType(1);
                    attachment.setStatus(5);
                    attachment.setProgress(0); // 进度
                    attachment.setIsUploadCancel(false); // 已取消上传设为false

                    uploadImages.add(Pair.create(imagePath, attachment));

                    SelectedImage image = new SelectedImage(imagePath, null, attachment, true);

                    // Inserting before the last position keeps the entry that already sits at the
                    // end of imageList last. This needs at least one entry in the list; an empty
                    // list gives index -1 and throws.
                    imageList.add(imageList.size() - 1, image);
                }

                // Trimming removes from the end, so the trailing entry is dropped first. For
                // example, with maxSize 3, the list [a, X] and two picks b and c, the list becomes
                // [a, b, c, X] and then [a, b, c].
                while (imageList.size() > maxSize) {
                    imageList.remove(imageList.size() - 1);
                }

                // When the list is exactly full, every entry is a picked image. Otherwise the last
                // entry is the trailing one and is left out. For example, [b, X] with maxSize 3
                // gives len 1.
                int len;
                if(imageList.size() == maxSize){
                    len = imageList.size();
                }else{
                    len = imageList.size() - 1;
                }

                String tempstr = "";
                for(int i = 0; i < len; i ++){
                    tempstr += (imageList.get(i).imagePath + separator);
                }

                // This strips the trailing separator, so "a;#b;#" becomes "a;#b". An empty string
                // stays empty.
                if(tempstr.lastIndexOf(separator) > 0){
                    tempstr = tempstr.substring(0, tempstr.lastIndexOf(separator));
                }

                uiImageList.tag.value = tempstr;

                updateAdapter();

            }
        }
    }

    @Override
	public void onSuccess(final int callbackId, Object callbackMsg) {

		// The progress dialog is dismissed for every callback id, before any response checks.
		if (overlayProgress != null) {
			overlayProgress.dismissAllowingStateLoss();
		}
		switch (callbackId) {

		case 10095: {

			if (callbackMsg == null || callbackMsg.equals("")) {

				return;
			}

			if(JsonUtil.isBadJson(callbackMsg.toString())){
				ToastUtil.showLong(mContext,"数据格式返回不正确");
				return;
			}

			detailEntry = DataParseJsonUtil
					.getConvenientServiceDetailFromJson(callbackMsg.toString().replaceAll("\"拍照\",","").toString());   //json串里面去掉名叫拍照的字段

			no_data_layout.setVisibility(View.GONE);

			if (detailEntry != null) {
				// A result of "0" shows the no-data view and hides the submit button. The form is
				// still rendered after the delay.
				if (detailEntry.result != null
						&& !detailEntry.result.equals("")
						&& detailEntry.result.equalsIgnoreCase("0")) {
					String noServer = getString(R.string.zanwu_data);
					tv_no_data.setText(noServer);
					no_data_layout.setVisibility(View.VISIBLE);
					tv_right.setVisibility(View.GONE);
				}

				ll_dialog.setVisibility(View.GONE);
				// The runnable reads detailEntry again when it runs, not when it is posted.
				// createWidget runs only while the fragment still has an activity.
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						addRequiredList();

						if(detailEntry!=null){
							if(detailEntry.form != null){

                                if(!TextUtils.isEmpty(detailEntry.form.showButton))
                                    tv_right.setText(detailEntry.form.showButton); //右上角按钮显示文字

                                if(!TextUtils.isEmpty(detailEntry.form.title))
                                    tv_title.setText(detailEntry.form.title);

                                // 界面元素渲染
							    if(getActivity() != null)
                                    createWidget();

								// 是否显示提交按钮
								if(detailEntry.form.isEdit != null && "true".equalsIgnoreCase(detailEntry.form.isEdit))
									tv_right.setVisibility(View.VISIBLE);
								else
									tv_right.setVisibility(View.GONE);

							}else{
								ToastUtil.showLong(mContext,"请在PC端处理");
								backPrecious();
							}

							// Constants.lock serializes this cache write with the one made on the
							// background thread after a submit, since both write the same kind of
							// entry.
							synchronized (Constants.lock) {
								FileCache.setSerializableCacheFile(getActivity(), detailEntry);
							}
						}
					}
				},200);
			}

			break;
		}

		case 10100: {

			if (callbackMsg == null || callbackMsg.equals("")) {

				return;
			}

			if(JsonUtil.isBadJson(callbackMsg.toString())
					|| "暂无信息"
					.equalsIgnoreCase(callbackMsg.toString())){
				ToastUtil.showLong(mContext,"数据格式返回不正确");
				return;
			}

			// The reply is decoded with the same submitEType that submitData used to encode the
			// request, with the flag set to false here and true there.
			String tmp = AESUtils.encryptionType(callbackMsg.toString(), submitEType, false);

            SinopecApproveDetailEntry detailEntryTemp = DataParseJsonUtil.getConvenientServiceDetailFromJson(tmp.toString());

            if (detailEntryTemp != null) {
                if (detailEntryTemp.result != null
                        && detailEntryTemp.result.equalsIgnoreCase("0")) {
                    if(detailEntryTemp.message != null && !"".equals(detailEntryTemp.message)){
                        Toast.makeText(mContext, detailEntryTemp.message, Toast.LENGTH_SHORT).show();
                    }else{
                        Toast.makeText(mContext, "提交失败", Toast.LENGTH_SHORT).show();
                    }
                }else if (detailEntryTemp.result != null && detailEntryTemp.result.equalsIgnoreCase("1")){

                    // The dialog cannot be cancelled, so the only way out is the OK button. That
                    // button broadcasts the list refresh and then leaves this screen.
                    AlertDialog alertDialog = new AlertDialog.Builder(mContext)
                            .setTitle("提示")
                            .setMessage(detailEntryTemp.message)
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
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

                    alertDialog.setCanceledOnTouchOutside(false);
                    alertDialog.setCancelable(false);
                    alertDialog.show();

                }
                else {

                    // The cache write runs off the calling thread. It uses the same lock as the
                    // write after loading.
                    new Thread() {
                        public void run() {
                            synchronized (Constants.lock) {
                                FileCache.setSerializableCacheFile(getActivity(), detailEntryTemp);
                            }
                        }
                    }.start();

                    Bundle bundle = new Bundle();
                    bundle.putSerializable("entry", menuModule);
                    bundle.putSerializable("tab",tab);
                    bundle.putSerializable("mark","details");
                    Fragment fragment = new ConvenientServiceDetailFragment();
                    fragment.setArguments(bundle);
                    ((ActivityInTab) getActivity()).startNewActivity2(fragment, getActivity());

                    backPrecious();
                }
            }


			break;
		}

            case 10092:{
                if (callbackMsg == null || callbackMsg.equals("")) {

                    return;
                }

                if(JsonUtil.isBadJson(callbackMsg.toString())
                        || "暂无信息"
                        .equalsIgnoreCase(callbackMsg.toString())){
                    ToastUtil.showLong(mContext,"数据格式返回不正确");
                    return;
                }

                // The link options reply is decoded with linkEType before it is parsed.
                String tmp = AESUtils.encryptionType(callbackMsg.toString(), linkEType, false);

                DataParseJsonUtil.getLinkOptions(tmp);

                break;
            }

		case 10017: {

			// The click flag is reset and the progress dialog is dismissed on both success and
			// failure.
			DownloadUtils.clickFlag = true;

			if (DownloadUtils._pd != null)
				DownloadUtils._pd.dismiss();

			if (callbackMsg != null && !callbackMsg.equals("")) {

				DownloadUtils
						.downLoadRealPdf(callbackMsg.toString(), getActivity());
			} else {

				Toast.makeText(getActivity(), "文件加载失败，请尝试重新打开", Toast.LENGTH_SHORT).show();
			}

			break;
		}

		}

	}

	@Override
	public void onException(int callbackId, final Throwable callbackMsg) {
	}

	@Override
	public boolean isValidate() {
		return true;
	}

	/**
	 * 提交数据
	 */
	private void submitData(String submitString) {

		// The progress dialog is shown before the network check, so the no-network branch must
		// dismiss it itself.
		overlayProgress = AlertUtils.showDialog(getActivity(),
				getString(R.string.info_loading), null);

		int availableNetwork = MobileApplication
				.getNetworkState(getActivity());
		if (availableNetwork == 0) {
			if (overlayProgress != null) {
				overlayProgress.dismissAllowingStateLoss();
			}
			ToastUtil.showShort(getActivity(), "请检查网络连接");
		} else {

			JSONObject bodyObj = new JSONObject();

			try {
				JSONArray array = new JSONArray();
				JSONObject obj = new JSONObject();
				// The body is a three-entry key/value array. key1 is the URL-encoded submit
				// string, key2 is empty and key3 is the current plate id. The array is encrypted
				// as a whole into "edata".
				obj.put("key","key1");
				obj.put("value",URLEncoder.encode(submitString,"utf-8"));

				JSONObject obj2 = new JSONObject();
				obj2.put("key","key2");
				obj2.put("value","");

				JSONObject obj3 = new JSONObject();
				obj3.put("key","key3");
				obj3.put("value",UserInfoSpUtils.getCurPlateId());

				array.put(obj);
				array.put(obj2);
				array.put(obj3);

				String tmp = array.toString();

				bodyObj.put("edata",
						AESUtils.encryptionType(tmp, submitEType, true));
				bodyObj.put("pageid", submitPageID);
				bodyObj.put("appid", "zb.s20151026132644538");

			} catch (Exception e) {
				e.printStackTrace();
			}

			Constants.isStoreCookie = true;
			// Request id 10100 routes the reply to the 10100 case in onSuccess.
			MobileApplication.getInstance().request(
					10100, this,
					bodyObj, null);

		}

    }

    /**
     * This reads until the end of the stream. Each chunk of up to 4096 bytes is decoded on its own
     * with the platform default charset.
     */
    public String inputStream2String(InputStream in) throws IOException {
        StringBuffer out = new StringBuffer();
        byte[] b = new byte[4096];
        for (int n; (n = in.read(b)) != -1;) {
            out.append(new String(b, 0, n));
        }
        return out.toString();
    }

	/**
	 * This separator joins image paths in onActivityResult and checked option values in
	 * createCheckBox.
	 */
	private String separator = ";#";

	private void createCheckBox(LinearLayout layout, final SinopecApproveDetailEntry.UISelectGroup uiSelectGroup) {

		LinearLayout linearLayout_group = new LinearLayout(mContext);
		linearLayout_group.removeAllViews();
		linearLayout_group.setOrientation(LinearLayout.VERTICAL);

		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		params.setMargins(TextUtils.Dp2Px(mContext,53), 0, TextUtils.Dp2Px(mContext,10), 0);
        linearLayout_group.setLayoutParams(params);
        linearLayout_group.setPadding(0, TextUtils.Dp2Px(mContext,0), 0, TextUtils.Dp2Px(mContext,5));

		LinearLayout layoutlift = new LinearLayout(getActivity());
        layoutlift.setLayoutParams(new LinearLayout.LayoutParams(
                ScreenUtils.Dp2Px(getActivity(), 70),
                LinearLayout.LayoutParams.MATCH_PARENT));
		layoutlift.setOrientation(LinearLayout.HORIZONTAL);
        layoutlift.setBackgroundColor(Color.parseColor("#FFFFFF"));

		TextView textView = new TextView(getActivity());
		textView.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
        textView.setGravity(Gravity.LEFT);
		textView.setTextColor(getResources().getColor(R.color.text_form_fist_td));
        textView.setText(uiSelectGroup.title);
		textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, text_size);

        textView.setPadding(ScreenUtils.Dp2Px(getActivity(), 0),
                ScreenUtils.Dp2Px(getActivity(), 13), ScreenUtils.Dp2Px(getActivity(), 10), ScreenUtils.Dp2Px(getActivity(), 13));

        textView.setTag(null);
        layoutlift.addView(textView);
        linearLayout_group.addView(layoutlift);

		// column comes from the form as text. A non-numeric value throws NumberFormatException,
		// and zero throws ArithmeticException at the modulo below.
		int column = Integer.parseInt(uiSelectGroup.column);

		int layout_size;

        // The row count is options divided by column, rounded up. For example, 7 options in 3
        // columns give 3 rows of 3, 3 and 1.
        if (uiSelectGroup.options.size() % column == 0) {
            layout_size = uiSelectGroup.options.size() / column;
        } else {
            layout_size = uiSelectGroup.options.size() / column + 1;
        }

		for (int j = 0; j < layout_size; j++) {

			LinearLayout linearLayout = new LinearLayout(mContext);
			linearLayout.removeAllViews();
			linearLayout.setOrientation(LinearLayout.HORIZONTAL);
            linearLayout.setLayoutParams(new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    TextUtils.Dp2Px(mContext, 50)));

			// the last row may hold fewer options than a full row
			for (int i = j * column; i < (j + 1) * column && i < uiSelectGroup.options.size(); i++) {

				final TagCheckBox checkBox = new TagCheckBox(mContext);
                checkBox.setGravity(Gravity.CENTER);
				checkBox.setText(uiSelectGroup.options.get(i).name);

                // Zero width with weight 1 gives each checkbox an equal share of the row.
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, TextUtils.Dp2Px(mContext,30), 1);
                layoutParams.setMargins(TextUtils.Dp2Px(mContext,5), 0, TextUtils.Dp2Px(mContext,5), 0);
                layoutParams.gravity = Gravity.CENTER;
                checkBox.setLayoutParams(layoutParams);

				checkBox.setButtonDrawable(null);
				checkBox.setBackgroundResource(R.drawable.cb_like_selector);
				linearLayout.addView(checkBox);

				// The tag must be set before the listener runs, because the listener reads the
				// option back from it.
				checkBox.setTag(uiSelectGroup.options.get(i));
				checkBox.setTextColor(getResources().getColor( R.color.text_td_content));
				checkBox.setTextSize(TypedValue.COMPLEX_UNIT_SP, text_size);

				checkBox
						.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

							@Override
							public void onCheckedChanged(CompoundButton buttonView,
									boolean isChecked) {

								SinopecApproveDetailEntry.UIOption options = (SinopecApproveDetailEntry.UIOption) checkBox
										.getTag();

								if (isChecked) {
									options.checked = "true";
									checkBox.setTextColor(getResources().getColor(
											R.color.white));

								} else {
									checkBox.setTextColor(getResources().getColor(
											R.color.text_td_content));
									options.checked = "false";

								}

								// The joined value is rebuilt from all options in list order, not
								// from the click order. For example, checked values v1 and v3 give
								// "v1;#v3".
								String tempstr = "";

								for(int k = 0; k < uiSelectGroup.options.size(); k ++  ){
									SinopecApproveDetailEntry.UIOption curr_Option = uiSelectGroup.options.get(k);
									if(curr_Option.checked.equalsIgnoreCase("true")){
										tempstr += (curr_Option.value + separator);
									}
								}

								if(tempstr.lastIndexOf(separator) > 0){
									tempstr = tempstr.substring(0, tempstr.lastIndexOf(separator));
                                    uiSelectGroup.value = tempstr;
									uiSelectGroup.tag.value = tempstr;
								}
							}
						});

				// The listener is already attached, so performClick marks the option, sets the
				// checked text color and rebuilds the joined value as if the user had tapped it.
				if(uiSelectGroup.options.get(i).checked.equalsIgnoreCase("true"))
					checkBox.performClick();

			}

			linearLayout_group.addView(linearLayout);

		}

		if(uiSelectGroup.other != null && uiSelectGroup.other instanceof SinopecApproveDetailEntry.UIInput){

            SinopecApproveDetailEntry.UIInput uiInput = (SinopecApproveDetailEntry.UIInput)uiSelectGroup.other;

			EditText editText = new EditText(getActivity());

            LinearLayout.LayoutParams editLayoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT);
            editLayoutParams.setMargins(TextUtils.Dp2Px(mContext,5), TextUtils.Dp2Px(mContext,5), TextUtils.Dp2Px(mContext,5), TextUtils.Dp2Px(mContext,5));

            editText.setLayoutParams(editLayoutParams);

			// Only the first extra input created while edtbool is still true is kept in
			// editTextbool. Later calls leave it unchanged.
			if(edtbool) {
				editTextbool = editText;
				edtbool=false;
			}

            addInputEditView(editText, uiInput, true);

            linearLayout_group.addView(editText);
		}

		layout.addView(linearLayout_group);
	}
}
