package cn.galnevan.mobile.crm.clientmanager;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.util.Pair;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import cn.galnevan.mobile.crm.common.control.BaseFragment;
import cn.galnevan.mobile.crm.common.control.PicListActivity;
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
import cn.lanvanix.deeper.moblie.MobileApplication;
import cn.lanvanix.deeper.moblie.pic.util.SysConstants;

import java.io.File;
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

/**
 * Shows a convenient-service detail form, submits it with request 10100 and attaches images from
 * the camera or the picture list. The last entry of imageList is either an image or the trailing
 * non-image item.
 */
public class ConvenientServiceDetailFragment extends BaseFragment implements
		View.OnClickListener, AdapterView.OnItemClickListener, NetworkCallback {
	CommonTab tab;
	TextView tv_title;
	private String title;
	private SinopecMenuModule menuModule;
	private String submitPageID = "";
	private String submitEType = "";
	LinearLayout ll_dialog;
	private String linkEType = "";

	private boolean isEdit = false;
	private RelativeLayout no_data_layout;
	private TextView tv_no_data;
	private TextView tv_right;
	private Context mContext;
	private String separator = ";#";
	private String tabID = "";
	private SinopecApproveDetailEntry detailEntry;
	private int state;

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
	}

	@Override
	public boolean isValidate() {
		return true;
	}

	private void submitData(String dataStr) {
		overlayProgress = AlertUtils.showDialog(getActivity(),
				getString(R.string.info_loading), null);

		int network = MobileApplication.getNetworkState(getActivity());
		// 0 means no connection. The progress dialog shown just above must be dismissed here,
		// because no callback will come to close it.
		if (network == 0) {
			if (overlayProgress != null) {
				overlayProgress.dismissAllowingStateLoss();
			}

			ToastUtil.showShort(getActivity(), "请检查网络连接");
		} else {
			JSONObject params = new JSONObject();
			try {
				JSONArray ja = new JSONArray();
				JSONObject jo1 = new JSONObject();
				jo1.put("key", "key1");
				// The single-argument encode leaves '*' unescaped, so it is replaced by hand to
				// get "%2A".
				jo1.put("value", URLEncoder.encode(dataStr)
						.replaceAll("\\*", "%2A"));

				JSONObject jo2 = new JSONObject();
				jo2.put("key", "key2");
				jo2.put("value", "");
				JSONObject jo3 = new JSONObject();
				jo3.put("key", "key3");
				jo3.put("value", UserInfoSpUtils.getCurPlateId());
				ja.put(jo1);
				ja.put(jo2);
				ja.put(jo3);
				params.put("edata", AESUtils.encryptionType(ja.toString(),
						this.submitEType, true));
				params.put("pageid", this.submitPageID);
				params.put("appid", "zb.s20151026132644538");
			} catch (Exception e) {
				e.printStackTrace();
			}

			// This is set just before request 10100 is sent.
			Constants.isStoreCookie = true;
			MobileApplication.getInstance().request(10100, this, params, null);
		}
	}

	@Override
	public void onSuccess(int requestCode, Object content) {
		// The progress dialog is closed first, for every request code, including ones that return
		// early on bad data.
		if (overlayProgress != null) {
			overlayProgress.dismissAllowingStateLoss();
		}
		switch (requestCode) {
		case 10092:
			if (content != null && !content.equals("")) {
				if (JsonUtil.isBadJson(content.toString())
						|| "暂无信息".equalsIgnoreCase(content.toString())) {
					ToastUtil.showLong(mContext, "数据格式返回不正确");
					return;
				}
				String data2 = AESUtils.encryptionType(content.toString(),
						this.linkEType, false);
				DataParseJsonUtil.getLinkOptions(data2);
			}
			break;
		case 10095:
			if (content != null && !content.equals("")) {
				if (JsonUtil.isBadJson(content.toString())) {
					ToastUtil.showLong(mContext, "数据格式返回不正确");
					return;
				}
				// Removes every quoted "拍照" entry followed by a comma before the JSON is parsed.
				String jsonString = content.toString().replaceAll("\"拍照\",",
						"");
				detailEntry = DataParseJsonUtil
						.getConvenientServiceDetailFromJson(jsonString
								.toString());
				no_data_layout.setVisibility(View.GONE);

				if (detailEntry != null) {
					approveDetailEntry = detailEntry;
					if (detailEntry.result != null
							&& !detailEntry.result.equals("")
							&& detailEntry.result.equalsIgnoreCase("0")) {
						tv_no_data.setText(getString(R.string.zanwu_data));
						no_data_layout.setVisibility(View.VISIBLE);
						tv_right.setVisibility(View.GONE);
					}
					ll_dialog.setVisibility(View.GONE);

					// The form is built 200 ms later on the main thread. detailEntry is checked
					// again inside because a later 10095 response can replace the field before the
					// runnable runs.
					new Handler().postDelayed(new Runnable() {

						@Override
						public void run() {
							addRequiredList();
							if (detailEntry != null) {
								if (detailEntry.form != null) {
									if (!TextUtils
											.isEmpty(detailEntry.form.showButton)) {
										tv_right.setText(detailEntry.form.showButton);
									}
									if (tab == null) {
										if (!TextUtils
												.isEmpty(detailEntry.form.title)) {
											tv_title.setText(detailEntry.form.title);
										}
									} else if ((ConvenientServiceFragment.currentTab.tabid != null
											&& ConvenientServiceFragment.currentTab.tabid
													.equals(tab.tabid) || ConvenientServiceFragment.currentTab.tabid == null)
											&& !TextUtils
													.isEmpty(detailEntry.form.title)) {
										tv_title.setText(detailEntry.form.title);
									}
									if (getActivity() != null) {
										createWidget();
									}

									// 根据tab判断是否需要显示保存/提交按钮
									if (ConvenientServiceFragment.currentTab
											.equals(tab) || tab == null) {
										if (detailEntry.form.isEdit != null
												&& "true".equalsIgnoreCase(detailEntry.form.isEdit)) {
											tv_right.setVisibility(View.VISIBLE);
										} else {
											tv_right.setVisibility(View.GONE);
										}
									}

								} else {
									ToastUtil.showLong(mContext, "请在PC端处理");
									backPrecious();
								}
								// This writes the same cache file as the background thread in case
								// 10100, so both writes hold Constants.lock.
								synchronized (Constants.lock) {
									FileCache.setSerializableCacheFile(
											getActivity(), detailEntry);
								}
							}
						}
					}, 200l);
				}
			}
			break;
		case 10100:
			if (content != null && !content.equals("")) {
				if (JsonUtil.isBadJson(content.toString())
						|| "暂无信息".equalsIgnoreCase(content.toString())) {
					ToastUtil.showLong(mContext, "数据格式返回不正确");
					return;
				}
				final String content2 = AESUtils.encryptionType(
						content.toString(), submitEType, false);
				final SinopecApproveDetailEntry detailEntryTemp = DataParseJsonUtil
						.getConvenientServiceDetailFromJson(content2
								.toString());
				if (detailEntryTemp != null) {
					// Result "0" means the submit failed. The server message is shown if there is
					// one.
					if (detailEntryTemp.result != null
							&& detailEntryTemp.result.equalsIgnoreCase("0")) {
						if (detailEntryTemp.message != null
								&& !detailEntryTemp.message.equals("")) {
							Toast.makeText(mContext, detailEntryTemp.message,
									Toast.LENGTH_SHORT).show();
						} else {
							Toast.makeText(mContext, "提交失败",
									Toast.LENGTH_SHORT).show();
						}

					} else if (detailEntryTemp.result != null
							&& detailEntryTemp.result.equalsIgnoreCase("1")) {
						// Result "1" means success. The dialog cannot be cancelled, so the cache
						// cleanup, list refresh and back navigation only run after the user
						// confirms.
						AlertDialog alertdialog = new AlertDialog.Builder(
								mContext)
								.setTitle("提示")
								.setMessage(detailEntryTemp.message)
								.setPositiveButton("确定",
										new DialogInterface.OnClickListener() {

											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {
												if (tab != null
														&& tab.name != null
														&& tab.tabid != null) {
													// Both maps are keyed by caption + tab name + tab
													// id, so all three are needed to remove the entries
													// for this form.
													ConvenientServiceFragment.submitMap
															.remove(menuModule.caption
																	+ tab.name
																	+ tab.tabid);
													ConvenientServiceFragment.requiredMap
															.remove(menuModule.caption
																	+ tab.name
																	+ tab.tabid);
												}
												// 通知列表页刷新
												Intent intent = new Intent();
												intent.setAction("ListRefreshBroadcastReceiver");
												intent.putExtra("tab", tab);
												intent.putExtra("tabID", tabID);
												intent.putExtra("entry",
														menuModule);
												getActivity().sendBroadcast(
														intent);

												backPrecious();

											}
										})
								.create();
						alertdialog.setCanceledOnTouchOutside(false);
						alertdialog.setCancelable(false);
						alertdialog.show();// 显示对话框
					} else {
						// Any other result opens a new detail page for the returned entry and
						// closes this one. The cache write runs off the main thread.
						new Thread() {
							public void run() {
								synchronized (Constants.lock) {
									FileCache.setSerializableCacheFile(getActivity(), detailEntryTemp);
								}
							}
						}.start();
						
						Bundle bundle = new Bundle();
						bundle.putSerializable("entry", menuModule);
						bundle.putSerializable("tab", tab);
						bundle.putSerializable("mark", "details");
						Fragment detFragment = new ConvenientServiceDetailFragment();
						detFragment.setArguments(bundle);
						((ActivityInTab) getActivity())
								.startNewActivity2(detFragment, getActivity());
						backPrecious();
					}

				}

			}
			break;
		case 10017:
			// The flag is reset before content is checked, so a new download can be started even
			// when this one failed.
			DownloadUtils.clickFlag = true;
			if (DownloadUtils._pd != null) {
				DownloadUtils._pd.dismiss();
			}
			if (content != null && !content.equals("")) {
				DownloadUtils.downLoadRealPdf(content.toString(),
						getActivity());
			} else {
				Toast.makeText(getActivity(), "文件加载失败，请尝试重新打开",
						Toast.LENGTH_SHORT).show();
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onException(int requestCode, Throwable exception) {

	}

	private SinopecApproveDetailEntry.UIImageList uiImageList;
	private SinopecApproveDetailEntry approveDetailEntry = null;
	private List<SelectedImage> imageList = Collections
			.synchronizedList(new ArrayList<SelectedImage>());
	private int maxSize = 0;

	@Override
	public void onclickBtn3() {
		super.onclickBtn3();
	}

	@Override
	public void onclickBtn2() {
		super.onclickBtn2();
		state = 104;
		// The path is kept in a field because onActivityResult needs it after the camera returns.
		// The millisecond timestamp keeps successive photos from sharing a name.
		IMAGE_FILE_NAME = SysConstants.FILE_DIR_ROOT + System.currentTimeMillis() + ".jpg";
		File file = new File(IMAGE_FILE_NAME);

		Uri imageuri = Uri.fromFile(file);
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, imageuri);
		startActivityForResult(intent, state);
	}

	@Override
	public void onclickBtn1() {
		super.onclickBtn1();
		// If the last entry is deletable it is a real image and counts. Otherwise it is the
		// trailing item and is excluded. Example: maxSize 9 with 3 images plus the trailing item
		// gives selected 3 and "max" 6. This throws if imageList is empty.
		int selected = imageList.get(imageList.size() - 1).deletable ? imageList.size()
				: imageList.size() - 1;

		Intent intent = new Intent(mContext, PicListActivity.class);
		intent.putExtra("max", maxSize - selected);
		startActivityForResult(intent, 105);
		state = 105;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Activity activity = getActivity();

		switch (resultCode) {
		case Activity.RESULT_OK:
			// This branches on the state field, not on requestCode. Each picker launcher must set
			// state before its result arrives.
			switch (state) {
			case 105:
			case 104:
				List<String> phonePath = new ArrayList<String>();
				if (state == 105) {
					phonePath.addAll(data.getStringArrayListExtra("file_next_uris"));
				} else {
					// The camera reports no path back, so the file name saved in onclickBtn2 is
					// the one used.
					phonePath.add(IMAGE_FILE_NAME);
				}
				List<Pair<String, Attachment>> uploadImages = new ArrayList<Pair<String, Attachment>>();
				for (String imagePath : phonePath) {
					String fileKey = UUID.randomUUID().toString();
					String uploadFilePath = SysConstants.FILE_upload_ROOT + fileKey;

					Attachment attachment = new Attachment();
					attachment.setFileUrl(fileKey);
					attachment.setLocalFilePath(uploadFilePath);
					attachment.setType(1);
					attachment.setStatus(5);
					attachment.setProgress(0);
					attachment.setIsUploadCancel(false);

					uploadImages.add(Pair.create(imagePath, attachment));
					SelectedImage selectedImage = new SelectedImage(imagePath, null, attachment, true);
					// Inserting at size - 1 keeps the trailing item last. This assumes imageList
					// is never empty here.
					imageList.add(imageList.size() - 1, selectedImage);
				}
				// Pad entries are inserted before the last element, so the trimming here can drop
				// new images once the list is longer than maxSize.
				while (imageList.size() > maxSize) {
					imageList.remove(imageList.size() - 1);
				}
				String ImageStr = "";
				// When the list holds exactly maxSize entries, all are joined as images. Otherwise
				// the last entry is skipped as the trailing item. Example: maxSize 9 with 3 images
				// plus the trailing item gives size 4, so len is 3.
				int len = imageList.size() == maxSize ? imageList.size()
						: imageList.size() - 1;// 图片+按钮图标如果等于最大显示图片张数+1时，图标不显示
				for (int i = 0; i < len; i++) {
					SelectedImage sImage = imageList.get(i);
					ImageStr += sImage.imagePath + separator;
				}
				// Drops the trailing separator, so "a;#b;#" becomes "a;#b". An empty string has no
				// separator and is left as it is.
				if (ImageStr.lastIndexOf(separator) > 0) {
					ImageStr = ImageStr.substring(0,
							ImageStr.lastIndexOf(separator));
				}
				uiImageList.tag.value = ImageStr;
				uiImageList.value = ImageStr;
				updateAdapter();
				break;
			}
			break;
		case Activity.RESULT_CANCELED:
			break;
		default:
			break;
		}
	}

	/**
	 * 解析输入流 得到文件内容
	 * 
	 * @throws IOException
	 */
	public String inputStream2String(InputStream inputStream) throws IOException {
		// Reads 4096-byte chunks until read returns -1, and converts each chunk with the default
		// charset.
		StringBuffer out = new StringBuffer();
		byte[] b = new byte[4096];
		for (int n; (n = inputStream.read(b)) != -1;) {
			out.append(new String(b, 0, n));
		}
		return out.toString();
	}

	private String IMAGE_FILE_NAME;// 临时文件名称
	private DialogFragment overlayProgress;

}
