/*
 * Downloads the file behind one chat message to a local path with xUtils HttpUtils and shows the
 * transfer in that message's chat row. The constructor copies the source URL, the sent/received
 * flag and the view holder out of the FileChatBean. downLoad then starts the transfer, and the
 * anonymous callback picks which views to show and update from the message format (video or other)
 * and that flag. On HTTP 200 the bean is marked downloaded, that status is saved through
 * MessageManager, and video rows get a thumbnail. The callbacks read the holder field only when
 * they fire, so setHolder can point a running download at a recycled row.
 */
package cn.galnevan.mobile.crm.im.chat;

import android.content.Context;
import android.view.View;

import cn.galnevan.mobile.crm.im.bean.FileChatBean;
import cn.galnevan.mobile.crm.utils.ImageUtils;
import cn.galnevan.mobile.crm.utils.StringUtils;
import cn.galnevan.mobile.crm.utils.ToastUtil;

import com.clcong.arrow.core.ServiceNotBindException;
import com.clcong.arrow.core.buf.db.MessageManager;
import com.clcong.arrow.core.message.MessageFormat;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;

public class DownFileCallBack {

	private long totalSize = -1;
	private Context context;
	private ChatAdapter.ViewHolder holder;
	private String sourceFileUrl;
	private String saveFileAbsolutePath;
	/**
	 * True for a received message: every callback then uses the receive* views, otherwise the
	 * send* views.
	 */
	boolean coming = false;

	private FileChatBean bean;

	/**
	 * 
	 * 下载文件回调
	 * 
	 * @param context
	 *            上下文对象
	 * @param bean
	 *            文件消息，提供源文件的网络地址和界面对象
	 * @param saveFileAbsolutePath
	 *            文件所要保存的绝对路径
	 */
	public DownFileCallBack(Context context, FileChatBean bean, String saveFileAbsolutePath) {

		// With no context or no target path the fields stay unset, and downLoad then sees the
		// empty path and returns without starting anything.
		if (context == null || StringUtils.isEmpty(saveFileAbsolutePath)) {
			return;
		}

		this.context = context;
		this.saveFileAbsolutePath = saveFileAbsolutePath;
		this.bean = bean;
		this.coming = bean.isComing();
		this.sourceFileUrl = bean.getFileUrl();
		this.holder = bean.getHolder();
	}

	public void downLoad() {

		if (StringUtils.isEmpty(saveFileAbsolutePath)) {
			return;
		}

		HttpUtils http = new HttpUtils();
		// The two flags are xUtils' autoResume (off, so a partial file is not continued) and
		// autoRename (on).
		http.download(sourceFileUrl, saveFileAbsolutePath, false, true, new RequestCallBack<File>() {

					@Override
					public void onStart() {
						super.onStart();
						// 这里可以显示下载进度
						if (bean.getMessageFormat() == MessageFormat.VEDIO) {
							if (!coming) {
								holder.sendVideoProgLayout
										.setVisibility(View.VISIBLE);
							} else {
								holder.receiveVideoProgLayout
										.setVisibility(View.VISIBLE);
							}
						} else {
							if (!coming) {
								holder.sendProgLayout.setVisibility(View.VISIBLE);
							} else {
								holder.receiveProgLayout.setVisibility(View.VISIBLE);
							}
						}
					}

					@Override
					public void onLoading(long total, long current, boolean isUploading) {
						super.onLoading(total, current, isUploading);

						// Only download progress is shown; reports from an upload phase are
						// ignored.
						if (!isUploading) {
							if (totalSize <= 0) {
								totalSize = total;
							}

							// For example, 512 of 2048 bytes gives 25.
							int progress = getProgressValue(current, total);
							if (bean.getMessageFormat() == MessageFormat.VEDIO) {

								if (!coming) {
									holder.send_video_prog
											.setProgress(progress);
								} else {
									holder.receive_video_prog
											.setProgress(progress);
								}

							} else {

								if (!coming) {
									holder.sendFileSize.setText(StringUtils
											.getFormatSize(current));
									holder.send_file_prog.setProgress(progress);
								} else {
									holder.receiveFileSize
											.setText(StringUtils
													.getFormatSize(current));
									holder.receive_file_prog
											.setProgress(progress);
								}

							}

						}
					}

					@Override
					public void onSuccess(ResponseInfo<File> info) {
						// Both the file and the video progress layouts for this direction are
						// hidden whatever the format, so neither one can stay visible.
						if (!coming) {
							holder.sendProgLayout.setVisibility(View.GONE);
							holder.sendVideoProgLayout.setVisibility(View.GONE);
						} else {
							holder.receiveProgLayout.setVisibility(View.GONE);
							holder.receiveVideoProgLayout
									.setVisibility(View.GONE);
						}
						if (info.statusCode == 200) {
							if (bean.getMessageFormat() == MessageFormat.VEDIO) {

								// The in-memory flag is set before saving, so the row counts as
								// downloaded even when the service is not bound and the database
								// update is skipped.
								bean.setDownLoaded(true);
								try {

									MessageManager
											.instance()
											.upDateDownLoadedStatus(
													context,
													bean.getChatMessageId(),
													true);
								} catch (ServiceNotBindException e) {
									e.printStackTrace();
								}
								bean.setFileAbsolutePath(saveFileAbsolutePath);
								if (!coming) {
									// The thumbnail is taken from the saved video and cached as a
									// PNG named by the chat message id, in separate folders for
									// sent and received messages.
									String urlnameString = "/sdcard/im/imageCache/sendImgcache/"
											+ bean.getChatMessageId() + ".png";
									holder.sendViewo
											.setImageBitmap(ImageUtils
													.getVideoThumbnail(
															bean.getFileAbsolutePath(),
															urlnameString));
								} else {
									String urlnameString = "/sdcard/im/imageCache/receiveImgcache/"
											+ bean.getChatMessageId() + ".png";
									holder.receiveViewo
											.setImageBitmap(ImageUtils
													.getVideoThumbnail(
															bean.getFileAbsolutePath(),
															urlnameString));
								}

							} else {

								if (!coming) {
									holder.sendFileSize.setText(bean.getFileLength());
									holder.sendFileText.setText("已下载");
								} else {
									holder.receiveFileSize.setText(bean.getFileLength());
									holder.receiveFileText.setText("已下载");
								}

								bean.setDownLoaded(true);
								try {
									MessageManager.instance()
											.upDateDownLoadedStatus(
													context,
													bean.getChatMessageId(),
													true);
								} catch (ServiceNotBindException e) {
									e.printStackTrace();
								}

							}

						} else {
							// A finished request with any status other than 200 only shows an
							// error toast, and the bean is not marked downloaded.
							ToastUtil.showShort(context, "下载文件出错");
						}
					}

					@Override
					public void onFailure(HttpException execption, String error) {
						if (!coming) {
							holder.sendProgLayout.setVisibility(View.GONE);
							holder.sendVideoProgLayout.setVisibility(View.GONE);
						} else {
							holder.receiveProgLayout.setVisibility(View.GONE);
							holder.receiveVideoProgLayout.setVisibility(View.GONE);
						}
						ToastUtil.showLong(context, "下载失败!");
					}

				});
	}

	public void setHolder(ChatAdapter.ViewHolder holder) {
		this.holder = holder;
	}

	/**
	 * Percent done, capped at 100: 512 of 2048 gives 25, while 2100 of 2048 gives 102 and is
	 * clamped to 100.
	 */
	private int getProgressValue(long current, long total) {
		return (int) (current * 100 / total) < 100 ? (int) (current * 100 / total) : 100;
	}

}
