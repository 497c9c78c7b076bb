/*
 * Reports the progress and result of sending a chat file or video through the arrow HTTP layer and
 * updates the sender's chat row. setFileChatBean must run before the request starts, because it
 * supplies the holder that every callback uses. On success the server's JSON gives the message id
 * and URL, which are stored on the bean before the bean is passed to the activity's
 * executTimerTask. On failure the bean is taken out of the activity's send list.
 */
package cn.galnevan.mobile.crm.im.chat;

import android.content.Context;
import android.view.View;

import cn.galnevan.mobile.crm.im.bean.FileChatBean;
import cn.galnevan.mobile.crm.utils.StringUtils;
import cn.galnevan.mobile.crm.utils.ToastUtil;

import com.clcong.arrow.core.httprequest.ArrowHttpProcessListener;
import com.google.gson.Gson;

import org.xutils.ex.HttpException;

public class UploadFileCallBack extends ArrowHttpProcessListener<String> {

	private ChatAdapter.ViewHolder holder;
	private long totalSize = -1;
	/**
	 * True selects the file row views; false selects only the video progress views.
	 */
	private boolean isFile = true;
	private Context context;
	private FileChatBean fileChatBean;

	public FileChatBean getFileChatBean() {
		return fileChatBean;
	}

	public void setFileChatBean(FileChatBean fileChatBean) {
		this.fileChatBean = fileChatBean;
		holder = this.fileChatBean.getHolder();
	}

	public UploadFileCallBack(Context context, boolean isFile) {
		this.context = context;
		this.isFile = isFile;
	}

	@Override
	public void onStart() {
		super.onStart();
		if (isFile) {
			holder.sendFileLayout.setVisibility(View.VISIBLE);
			holder.sendProgLayout.setVisibility(View.VISIBLE);
		} else {
			holder.sendVideoProgLayout.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onFailure(HttpException e, String msg) {
		if (isFile) {
			holder.sendProgLayout.setVisibility(View.GONE);
			holder.sendFileLayout.setVisibility(View.VISIBLE);
			holder.sendFileSize.setText(fileChatBean.getFileLength());
			holder.sendFileText.setText("失败");
			holder.sendFailRela.setVisibility(View.VISIBLE);
		} else {
			holder.sendVideoProgLayout.setVisibility(View.GONE);
		}
		fileChatBean.setSending(false);
		// Only an ArrowChatAct context is told to drop the message and refresh; any other context
		// just gets the toast.
		if (context instanceof ArrowChatAct) {
			((ArrowChatAct) context).removeSendMessageList(fileChatBean);
			((ArrowChatAct) context).notifyDataAndSetEnd();
		}
		ToastUtil.showShort(context, "上传失败");

	}

	@Override
	public void onSuccess(String result) {
		holder.sendProgLayout.setVisibility(View.GONE);
		holder.sendVideoProgLayout.setVisibility(View.GONE);
		Gson gson = new Gson();
		UpLoadFileCallBackBean bean = gson.fromJson(result, UpLoadFileCallBackBean.class);
		// If reading the id throws, the message id stays 0.
		long messageId = 0;
		try {
			messageId = bean.getMessageId();
		} catch (Exception e) {
			e.printStackTrace();
		}
		fileChatBean.setChatMessageId(messageId);
		fileChatBean.setFileUrl(bean.getUrl());

		if (context instanceof ArrowChatAct) {
			((ArrowChatAct) context).executTimerTask(fileChatBean);
		}
		if (isFile) {
			holder.sendFileSize.setText(fileChatBean.getFileLength());
			holder.sendFileText.setText("已发送");
		} else {
			// A sent video is marked as not read.
			fileChatBean.setReaded(false);
		}

	}

	@Override
	public void onLoading(long total, long current, boolean isUploading) {
		super.onLoading(total, current, isUploading);
		if (totalSize <= 0) {
			totalSize = total;
		}

		int progress = getProgressValue(current, total);

		if (isFile) {
			holder.send_file_prog.setProgress(progress);
			holder.sendFileSize.setText(StringUtils.getFormatSize(current));
			// For 512 of 2048 bytes the bar shows 25 and the text shows "25%".
			holder.sendFileText.setText(progress + "%");
		} else {
			holder.send_video_prog.setProgress(progress);
		}

	}

	private int getProgressValue(long current, long total) {
		return (int) (current * 100 / total) < 100 ? (int) (current * 100 / total) : 100;
	}

}
