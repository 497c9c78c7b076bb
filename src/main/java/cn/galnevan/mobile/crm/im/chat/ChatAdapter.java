/*
 * Binds a list of chat messages to ListView rows, with one row layout for incoming messages and
 * another for outgoing ones. getView inflates or recycles a row, caches its views in a ViewHolder,
 * and keeps a per-row OnClick listener as a view tag. It then fills the row through
 * setSendProgressDisplay, setMainDisplay and setTimeDisplay. setMainDisplay picks one content
 * block (text, @, image, audio, video, file or notification) from the message format and hides the
 * rest. Clicks open profiles, image pagers, players or downloads, or pass work back through
 * IChatAdapterListener and IUploadFileProg. Incoming audio rows whose isDownLoaded flag is false
 * are registered by message id in map, so updateVedioReceiver can start the next one when playback
 * finishes.
 */
package cn.galnevan.mobile.crm.im.chat;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.galnevan.mobile.crm.emojicon.EmojiconTextView;
import cn.galnevan.mobile.crm.im.bean.AtChatBean;
import cn.galnevan.mobile.crm.im.bean.AudioChatBean;
import cn.galnevan.mobile.crm.im.bean.BaseChatBean;
import cn.galnevan.mobile.crm.im.bean.FileChatBean;
import cn.galnevan.mobile.crm.im.bean.ImageChatBean;
import cn.galnevan.mobile.crm.im.bean.NotifyMessageChatBean;
import cn.galnevan.mobile.crm.im.bean.TextChatBean;
import cn.galnevan.mobile.crm.im.detail.personinfo.PersonInfoAct;
import cn.galnevan.mobile.crm.im.detail.personinfo.PersonInfoBean;
import cn.galnevan.mobile.crm.im.detail.personinfo.PersonInfoIntent;
import cn.galnevan.mobile.crm.im.refreshreceiver.UpdateVedioReceiver;
import cn.galnevan.mobile.crm.im.support.circleview.CircleImageView;
import cn.galnevan.mobile.crm.im.utils.media.audio.AudioPlayer;
import cn.galnevan.mobile.crm.utils.DateUtil;
import cn.galnevan.mobile.crm.utils.ImageLoader;
import cn.galnevan.mobile.crm.utils.ImageUtils;
import cn.galnevan.mobile.crm.utils.ImgUtil;
import cn.galnevan.mobile.crm.utils.StringUtils;
import cn.galnevan.mobile.crm.utils.TextUtils;
import cn.galnevan.mobile.crm.utils.ToastUtil;

import com.clcong.arrow.core.config.ArrowIMConfig;
import com.clcong.arrow.core.httprequest.result.ResultOfGetUserInfo;
import com.clcong.arrow.core.message.MessageFormat;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapCommonUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import zb.s20151026132644538.R;

public class ChatAdapter extends BaseAdapter {
	/**
	 * Backing list owned by the adapter; setList clears it and copies the caller's items in, so
	 * later changes to the caller's list are not seen until setList is called again.
	 */
	private List<BaseChatBean> list;
	/**
	 * Project loader used by setContentImageDisplay only when the image source names a file that
	 * exists on disk.
	 */
	private ImageLoader imageLoader;
	private LayoutInflater inflater;
	private Context CTX;
	/**
	 * Message id (as a decimal string) mapped to the receiveAudioImgLayout of a row showing an
	 * incoming audio message not yet marked downloaded. updateVedioReceiver sorts these keys to
	 * find the next message to auto-play. Entries are cleared by setList and dropped when their
	 * row is rebound.
	 */
	private Map<String, LinearLayout> map = new HashMap<String, LinearLayout>();
	/**
	 * Built once by initDisplayConfig with RGB_565 pixels and a maximum size equal to the screen
	 * size.
	 */
	private BitmapDisplayConfig bigPicDisplayConfig;
	/**
	 * Set by the three-argument setList and reset to empty by the one-argument one.
	 */
	String bottomString = "";
	/**
	 * Stays null until the three-argument setList supplies the ListView.
	 */
	ListView listView=null;

	// 按图片宽高比调整图片视图尺寸
	BitmapLoadCallBack<ImageView> bitmapCallback = new BitmapLoadCallBack<ImageView>() {
		@Override
		public void onLoadStarted(ImageView container, String uri,
				BitmapDisplayConfig config) {
			super.onLoadStarted(container, uri, config);
		}

		@Override
		public void onLoadCompleted(ImageView view, String uri, Bitmap bitmap,
				BitmapDisplayConfig config, BitmapLoadFrom from) {
			// Width is fixed at 200 and height keeps the bitmap's aspect ratio using integer
			// percent math: tmp is width/height times 100, and 20000/tmp equals 200*100/tmp. For a
			// 400x300 bitmap, tmp = 133 and height = 150. For 300x600, tmp = 50 and height = 400.
			int width = 200;
			int tmp = bitmap.getWidth() * 100 / bitmap.getHeight();
			int height = 20000 / tmp;
			ViewGroup.LayoutParams param = view.getLayoutParams();
			param.height = height;
			param.width = width;
			setBitmap(view, bitmap);
		}

		// On failure the view is left as it was; no placeholder is set.
		@Override
		public void onLoadFailed(ImageView container, String arg1,
								 Drawable arg2) {

		}
	};

	/**
	 * May be null; every call to it in OnClick is guarded by a null check.
	 */
	private IChatAdapterListener chatAdapterListener;
	/**
	 * Receives upload and progress requests for file and video messages. It is called without a
	 * null check, so it has to be supplied through the two-argument constructor before file or
	 * video rows are bound or resent.
	 */
	private IUploadFileProg IUploadFileProg;
	/**
	 * Scratch value rewritten on every setTimeDisplay call; it holds no state between rows.
	 */
	private Date previousDate = null;
	public ChatAdapter(Context CTX) {

	}

	/**
	 * All setup runs in init, which the click handlers and binders depend on for CTX, list and
	 * inflater.
	 */
	public ChatAdapter(Context CTX, IUploadFileProg iUploadFileProgress) {
		init(CTX, iUploadFileProgress);
	}

	/**
	 * CTX is stored before LayoutInflater.from(this.CTX) and initDisplayConfig run, because both
	 * read it.
	 */
	private void init(Context CTX, IUploadFileProg iUploadFileProgress) {
		imageLoader = new ImageLoader(CTX);
		this.CTX = CTX;
		list = new ArrayList<BaseChatBean>();
		this.IUploadFileProg = iUploadFileProgress;
		inflater = LayoutInflater.from(this.CTX);

		initDisplayConfig();
	}

	/** 配置图像原图显示的属性 **/
	private void initDisplayConfig() {
		// The null check makes repeated calls keep the first config instead of rebuilding it.
		if (bigPicDisplayConfig == null) {
			bigPicDisplayConfig = new BitmapDisplayConfig();
			bigPicDisplayConfig.setBitmapConfig(Bitmap.Config.RGB_565);
			bigPicDisplayConfig.setBitmapMaxSize(BitmapCommonUtils
					.getScreenSize(CTX));
		}
	}

	public void setChatAdapterListener(IChatAdapterListener chatAdapterListener) {
		this.chatAdapterListener = chatAdapterListener;
	}

	public List<BaseChatBean> getList() {
		return list;
	}

	/**
	 * A null argument is ignored and the current content stays. Otherwise map is cleared first,
	 * because its layouts belong to rows bound to the old data. notifyDataSetChanged then makes
	 * the ListView call getView again for visible rows.
	 */
	public void setList(List<BaseChatBean> l) {
		if (l != null) {
			map.clear();
			this.list.clear();
			this.list.addAll(l);
			bottomString="";
			this.notifyDataSetChanged();
		}

	}
	
	/**
	 * Same as the one-argument setList, but also stores the ListView and the bottom text instead
	 * of clearing it.
	 */
	public void setList(List<BaseChatBean> l,String bottomString,ListView listView) {
		if (l != null) {
			map.clear();
			this.list.clear();
			this.list.addAll(l);
			this.listView=listView;
			this.bottomString=bottomString;
			this.notifyDataSetChanged();
		}

	}

	/**
	 * 获取item类型
	 * 
	 * **/
	@Override
	public int getItemViewType(int position) {
		// 0 selects the chatting_left layout (incoming) and 1 selects chatting_right (outgoing).
		// ListView requires values from 0 to getViewTypeCount() - 1, and recycles a row only into
		// a slot of the same type.
		boolean isLeft = list.get(position).isComing();
		return isLeft ? 0 : 1;
	}

	/**
	 * 获取item类型的总数
	 * 
	 * **/
	@Override
	public int getViewTypeCount() {
		// Must match the number of distinct values getItemViewType returns.
		return 2;
	}

	/**
	 * 获取ChatInfo集合个数
	 * 
	 * **/
	@Override
	public int getCount() {
		return list.size();
	}

	/**
	 * 获取当前选中索引对应的数组值
	 * 
	 * **/
	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	/**
	 * 设置item的ID
	 * 
	 * **/
	@Override
	public long getItemId(int position) {
		// The id is just the position, so ids are not stable after setList reorders or replaces
		// messages.
		return position;
	}

	/**
	 * 设置item的布局样式
	 * 
	 * **/
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		OnClick listener = null;

		// A new row needs a holder filled only with the views of its own side. Fields for the
		// other side stay null.
		if (convertView == null) {
			holder = new ViewHolder();
			if (getItemViewType(position) == 0) {
				convertView = inflater
						.inflate(R.layout.chatting_left, parent, false);
				holder.left_layout = (LinearLayout) convertView
						.findViewById(R.id.left_layout);
				holder.left_header = (CircleImageView) convertView
						.findViewById(R.id.left_header);
				holder.left_header.setUseDefaultStyle(true);
				holder.left_name = (TextView) convertView
						.findViewById(R.id.left_name);
				holder.receive_emoji_layout = (RelativeLayout) convertView
						.findViewById(R.id.receive_emoji_layout);
				holder.receive_emoji_text = (EmojiconTextView) convertView
						.findViewById(R.id.receive_emoji_text);
				// Emoji glyphs are drawn at 1.3 times the text size and truncated to int. For
				// example, a 40px text size gives 52px emoji.
				holder.receive_emoji_text.setEmojiconSize((int) (13f * holder.receive_emoji_text
						.getTextSize() / 10));
				holder.receiveImgLayout = (LinearLayout) convertView
						.findViewById(R.id.receiveImgLayout);
				holder.receiveImage = (ImageView) convertView
						.findViewById(R.id.receiveImage);
				holder.receiveAudioLayout = (RelativeLayout) convertView
						.findViewById(R.id.receiveAudioLayout);
				holder.receiveAudioImgLayout = (LinearLayout) convertView
						.findViewById(R.id.receiveAudioImgLayout);
				holder.receiveAudioImg = (ImageView) convertView
						.findViewById(R.id.receiveAudioImg);
				holder.receiveAudio_red_point = (ImageView) convertView
						.findViewById(R.id.receiveAudio_red_point);
				holder.receiveAudioLength = (TextView) convertView
						.findViewById(R.id.receiveAudioLength);

				holder.receiveFileLayout = (LinearLayout) convertView
						.findViewById(R.id.receiveFileLayout);
				holder.receiveFileImg = (ImageView) convertView
						.findViewById(R.id.receiveFileImg);
				holder.receiveFileName = (TextView) convertView
						.findViewById(R.id.receiveFileName);
				holder.receiveFileSize = (TextView) convertView
						.findViewById(R.id.receiveFileSize);
				holder.receiveFileText = (TextView) convertView
						.findViewById(R.id.receiveFileText);
				holder.receiveProgLayout = (LinearLayout) convertView
						.findViewById(R.id.receiveProgLayout);
				holder.receive_file_prog = (ProgressBar) convertView
						.findViewById(R.id.receive_file_prog);
				holder.time = (TextView) convertView.findViewById(R.id.time);

				holder.left_notityLayout = (RelativeLayout) convertView
						.findViewById(R.id.left_notityLayout);
				holder.receiveVideoLayout = (RelativeLayout) convertView
						.findViewById(R.id.receiveVideoLayout);
				holder.receiveViewo = (ImageView) convertView
						.findViewById(R.id.receiveVideo);
				holder.receiveVideoProgLayout = (LinearLayout) convertView
						.findViewById(R.id.receiveVideoProgLayout);
				holder.receive_video_prog = (ProgressBar) convertView
						.findViewById(R.id.receive_video_prog);

				// One OnClick per row; it is re-pointed at the current position and holder on
				// every bind at the setPosition call below.
				listener = new OnClick();
				// OnItemLong returns false for every view, so long presses are registered but
				// never consumed.
				OnItemLong onItemLong = new OnItemLong();
				holder.left_header.setOnClickListener(listener);
				holder.receiveAudioImgLayout.setOnClickListener(listener);
				holder.receiveAudioImg.setOnClickListener(listener);
				holder.receiveAudioLayout.setOnClickListener(listener);
				holder.receiveImage.setOnClickListener(listener);
				holder.receiveFileImg.setOnClickListener(listener);
				holder.receiveFileLayout.setOnClickListener(listener);
				holder.receiveVideoLayout.setOnClickListener(listener);
				holder.receiveViewo.setOnClickListener(listener);
				holder.receive_emoji_layout.setOnLongClickListener(onItemLong);
				holder.receive_emoji_text.setOnLongClickListener(onItemLong);
				holder.receiveAudioImg.setOnLongClickListener(onItemLong);
				holder.receiveAudioImgLayout.setOnLongClickListener(onItemLong);
				holder.receiveAudioLayout.setOnLongClickListener(onItemLong);
				holder.receiveImage.setOnLongClickListener(onItemLong);
				holder.receiveImgLayout.setOnLongClickListener(onItemLong);
				holder.receiveFileImg.setOnLongClickListener(onItemLong);
				holder.receiveFileLayout.setOnLongClickListener(onItemLong);
				holder.receiveFileName.setOnLongClickListener(onItemLong);
				holder.receiveVideoLayout.setOnLongClickListener(onItemLong);
				holder.receiveViewo.setOnLongClickListener(onItemLong);

				// The notification views are found in the incoming layout as well, because
				// setMainDisplay includes notifyLinear in the incoming block group.
				holder.notifyLinear = (LinearLayout) convertView
						.findViewById(R.id.notifyLinear);
				holder.notifyTxt = (TextView) convertView
						.findViewById(R.id.notifyTxt);
			} else {
				// The outgoing layout also holds the failure and sending-progress views, which
				// only outgoing rows have.
				convertView = inflater.inflate(R.layout.chatting_right,
						parent, false);
				holder.right_layout = (RelativeLayout) convertView
						.findViewById(R.id.right_layout);
				holder.right_header = (CircleImageView) convertView
						.findViewById(R.id.right_header);
				holder.right_header.setUseDefaultStyle(true);
				holder.right_name = (TextView) convertView
						.findViewById(R.id.right_name);
				holder.send_emoji_layout = (LinearLayout) convertView
						.findViewById(R.id.send_emoji_layout);
				holder.send_emoji_text = (EmojiconTextView) convertView
						.findViewById(R.id.send_emoji_text);
				holder.send_emoji_text.setEmojiconSize((int) (13f * holder.send_emoji_text
						.getTextSize() / 10));

				holder.sendFileLayout = (LinearLayout) convertView
						.findViewById(R.id.sendFileLayout);
				holder.sendFileImg = (ImageView) convertView
						.findViewById(R.id.sendFileImg);
				holder.sendFileName = (TextView) convertView
						.findViewById(R.id.sendFileName);
				holder.sendFileSize = (TextView) convertView
						.findViewById(R.id.sendFileSize);
				holder.sendFileText = (TextView) convertView
						.findViewById(R.id.sendFileText);
				holder.sendAudioLayout = (LinearLayout) convertView
						.findViewById(R.id.sendAudioLayout);
				holder.sendAudioImgLayout = (RelativeLayout) convertView
						.findViewById(R.id.sendAudioImgLayout);
				holder.sendAudioImg = (ImageView) convertView
						.findViewById(R.id.sendAudioImg);
				holder.sendAudioLength = (TextView) convertView
						.findViewById(R.id.sendAudioLength);
				holder.sendProgLayout = (LinearLayout) convertView
						.findViewById(R.id.sendProgLayout);
				holder.send_file_prog = (ProgressBar) convertView
						.findViewById(R.id.send_file_prog);
				holder.sendImageLayout = (RelativeLayout) convertView
						.findViewById(R.id.sendImageLayout);
				holder.sendImage = (ImageView) convertView
						.findViewById(R.id.sendImage);
				holder.right_notityLayout = (RelativeLayout) convertView
						.findViewById(R.id.right_notityLayout);
				holder.notifyLinear = (LinearLayout) convertView
						.findViewById(R.id.notifyLinear);
				holder.notifyTxt = (TextView) convertView
						.findViewById(R.id.notifyTxt);

				holder.sendVideoLayout = (RelativeLayout) convertView
						.findViewById(R.id.sendVideoLayout);
				holder.sendViewo = (ImageView) convertView
						.findViewById(R.id.sendVideo);
				holder.sendVideoProgLayout = (LinearLayout) convertView
						.findViewById(R.id.sendVideoProgLayout);
				holder.send_video_prog = (ProgressBar) convertView
						.findViewById(R.id.send_video_prog);
				holder.time = (TextView) convertView.findViewById(R.id.time);
				// sendFailRela and sendProgressRela exist only here; setSendFailDisplay and
				// setSendProgressDisplay touch them only for outgoing beans.
				holder.sendFailRela = (RelativeLayout) convertView.findViewById(R.id.sendFailRela);
				holder.sendProgressRela = (RelativeLayout) convertView.findViewById(R.id.sendProgressRela);
				holder.sendProgressBar = (ProgressBar) convertView.findViewById(R.id.sendProgressBar);

				listener = new OnClick();
				holder.right_header.setOnClickListener(listener);
				holder.sendAudioImgLayout.setOnClickListener(listener);
				holder.sendAudioImg.setOnClickListener(listener);
				holder.sendAudioLayout.setOnClickListener(listener);
				holder.sendImage.setOnClickListener(listener);
				holder.sendFileLayout.setOnClickListener(listener);
				holder.sendFileImg.setOnClickListener(listener);
				holder.sendFailRela.setOnClickListener(listener);
				holder.sendViewo.setOnClickListener(listener);
				holder.sendVideoLayout.setOnClickListener(listener);

				OnItemLong onItemLong = new OnItemLong();
				holder.sendImageLayout.setOnLongClickListener(onItemLong);
				holder.sendImage.setOnLongClickListener(onItemLong);
				holder.send_emoji_layout.setOnLongClickListener(onItemLong);
				holder.send_emoji_text.setOnLongClickListener(onItemLong);
				holder.sendAudioLayout.setOnLongClickListener(onItemLong);
				holder.sendAudioImg.setOnLongClickListener(onItemLong);
				holder.sendAudioImgLayout.setOnLongClickListener(onItemLong);
				holder.sendFileLayout.setOnLongClickListener(onItemLong);
				holder.sendFileName.setOnLongClickListener(onItemLong);
				holder.sendFileImg.setOnLongClickListener(onItemLong);
				holder.sendVideoLayout.setOnLongClickListener(onItemLong);
				holder.sendViewo.setOnLongClickListener(onItemLong);
			}
			// The holder goes in the plain tag and the listener in a keyed tag. setTag(int,
			// Object) needs a resource id as key, and the time view's id serves because both
			// layouts contain a view with id time.
			convertView.setTag(holder);
			convertView.setTag(holder.time.getId(), listener);
		} else {
			// A recycled view always comes from the same view type, so its holder has the fields
			// for this row's side.
			holder = (ViewHolder) convertView.getTag();
			listener = (OnClick) convertView.getTag(holder.time.getId());
		}
		
		// Without rebinding, a recycled row's clicks would still act on the message it showed
		// before.
		listener.setPosition(holder, position);
		// A recycled row drops any audio registration left from the message it showed before.
		map.values().remove(holder.receiveAudioImgLayout);
		// The bean keeps the holder so setSendProgressDisplay, which reads bean.getHolder(), can
		// reach this row's views. It must be set before that call.
		BaseChatBean bean=list.get(position);
		bean.setHolder(holder);
		
		setSendProgressDisplay(bean);
		setMainDisplay(holder,bean);
		setTimeDisplay(holder,bean, position);
		return convertView;
	}
	
	/**
	 * 发送失败标识显示
	 * @param holder
	 * @param baseChatBean
	 */
	private void setSendFailDisplay(ViewHolder holder, BaseChatBean baseChatBean) {
		// Only outgoing beans are handled. While sending, the marker is hidden. Once sending is
		// over, status 0 shows it and status 1 hides it. Any other status leaves the visibility
		// the recycled row already had.
		if(baseChatBean!=null){
			int status=baseChatBean.getSendMessageStatus();
			boolean isSending=baseChatBean.isSending();
			boolean isComing=baseChatBean.isComing();
			if(!isComing){
				if(isSending==false){
					if(status==0){
						holder.sendFailRela.setVisibility(View.VISIBLE);
					}else if(status==1){
						holder.sendFailRela.setVisibility(View.INVISIBLE);
					}
				}else{
					holder.sendFailRela.setVisibility(View.INVISIBLE);
				}
			}
		}
	}
	
	private void setMainDisplay(ViewHolder holder,BaseChatBean entity) {
		// A null format leaves the whole row as it was last bound.
		MessageFormat format=entity.getMessageFormat();
		if(format!=null){
			boolean bool = entity.isComing();
			// A showId of 0 makes setMain hide every block, because setMain only shows views whose
			// id is greater than 0.
			int showId = 0;
			// Notification messages hide the avatar-and-bubble layout of their side;
			// setPersonDisplay applies the same rule again later.
			if(format.isChatNotify()){
				if (bool) {
					holder.left_layout.setVisibility(View.GONE);
				}else {
					holder.right_layout.setVisibility(View.GONE);
				}
			}else {
				if(bool){
					holder.left_layout.setVisibility(View.VISIBLE);
				}else {
					holder.right_layout.setVisibility(View.VISIBLE);
				}
			}
			
			if (bool) {
				List<ViewGroup> group = new ArrayList<ViewGroup>();
				group.add(holder.receive_emoji_layout);
				group.add(holder.receiveAudioLayout);
				group.add(holder.receiveImgLayout);
				group.add(holder.receiveFileLayout);
				group.add(holder.receiveVideoLayout);
				group.add(holder.left_notityLayout);
				group.add(holder.notifyLinear);
				showId=0;
				// Each case casts the bean to the subclass matching its format, so a bean's class
				// must agree with getMessageFormat(). Formats not listed leave showId at 0.
				switch (format) {
				case TEXT:
					showId=holder.receive_emoji_layout.getId();
					setTextDisplay(holder, (TextChatBean)entity);
					break;
				case IMAGE:
					showId=holder.receiveImgLayout.getId();
					setContentImageDisplay(holder, (ImageChatBean)entity);
					break;
				case AUDIO:
					showId=holder.receiveAudioLayout.getId();
					setAudioDisplay(holder, (AudioChatBean)entity);
					break;
				case VEDIO:
					showId=holder.receiveVideoLayout.getId();
					setVideoDisplay(holder, (FileChatBean)entity);
					break;
				case FILE:
					showId=holder.receiveFileLayout.getId();
					setFileDisplay(holder, (FileChatBean)entity);break;
				case AT:
					showId=holder.receive_emoji_layout.getId();
					setAtDisplay(holder, (AtChatBean)entity);
					break;
				}
				// Checked after the switch so a notification format always wins and shows
				// notifyLinear instead of any content block.
				if(format.isChatNotify()){
					showId=holder.notifyLinear.getId();
					setNotifyDislpay(holder,  entity);
					
				}
				setMain(group, showId);
			}else {
				List<ViewGroup> group = new ArrayList<ViewGroup>();
				group.add(holder.send_emoji_layout);
				group.add(holder.sendAudioLayout);
				group.add(holder.sendImageLayout);
				group.add(holder.sendFileLayout);
				group.add(holder.sendVideoLayout);
				group.add(holder.right_notityLayout);
				group.add(holder.notifyLinear);
				showId=0;
				switch (format) {
				case TEXT:
					showId=holder.send_emoji_layout.getId();
					setTextDisplay(holder, (TextChatBean)entity);
					break;
				case IMAGE:
					showId=holder.sendImageLayout.getId();
					setContentImageDisplay(holder, (ImageChatBean)entity);
					break;
				case AUDIO:
					showId=holder.sendAudioLayout.getId();
					setAudioDisplay(holder, (AudioChatBean)entity);
					break;
				case VEDIO:
					showId=holder.sendVideoLayout.getId();
					setVideoDisplay(holder, (FileChatBean)entity);
					break;

				case FILE:
					showId=holder.sendFileLayout.getId();
					setFileDisplay(holder, (FileChatBean)entity);
					break;
				case AT:
					showId=holder.send_emoji_layout.getId();
					setAtDisplay(holder, (AtChatBean)entity);
					break;
				}
				if(format.isChatNotify()){
					showId=holder.notifyLinear.getId();
					setNotifyDislpay(holder,  entity);
				}
				setMain(group, showId);
			}
			// The avatar, name and failure marker are set after the content block, so they apply
			// to whichever block is now visible.
			setPersonDisplay(holder, entity);
			setSendFailDisplay(holder,entity);

		}
	}
	
	private void setMain(List<ViewGroup> viewGroup, int visibileViewId) {
		// For example, with showId equal to receiveImgLayout's id, that block becomes VISIBLE and
		// the other six become GONE. A null or empty group does nothing.
		if (viewGroup != null && viewGroup.size() != 0) {
			int len = viewGroup.size();
			for (int i = 0; i < len; i++) {
				if (visibileViewId>0&&visibileViewId == viewGroup.get(i).getId()) {
					viewGroup.get(i).setVisibility(View.VISIBLE);
				} else {
					viewGroup.get(i).setVisibility(View.GONE);
				}
			}
		}
	}

	/**
	 * @param holder
	 * @param entity
	 */
	private void setNotifyDislpay(ViewHolder holder, BaseChatBean entity) {
		// Only a NotifyMessageChatBean whose format is a notification gets its text shown. Any
		// other bean hides notifyLinear.
		if(entity!=null){
			if(entity.getMessageFormat().isChatNotify()&&entity instanceof NotifyMessageChatBean){
				NotifyMessageChatBean bean=(NotifyMessageChatBean) entity;
				holder.notifyLinear.setVisibility(View.VISIBLE);
				holder.notifyTxt.setText(bean.getNotifyContent());
			}else {
				holder.notifyLinear.setVisibility(View.GONE);
			}
		}
		
	}

	private void setPersonDisplay(ViewHolder holder, BaseChatBean entity) {
		if(entity!=null){
			// Avatar source: an empty or null icon uses mini_avatar. An icon containing "http" is
			// loaded through the universal image loader. Anything else is treated as a local path
			// and decoded by ImgUtil.getSmallBitmap.
			if(entity.getMessageFormat().isChatNotify()){
				if (entity.isComing()) {
					holder.left_layout.setVisibility(View.GONE);
				}else {
					holder.right_layout.setVisibility(View.GONE);
				}
			}else {
				boolean bool = entity.isComing();
				if (bool) {
					if (entity.getFriendIcon() == null || entity.getFriendIcon().isEmpty()) {
						holder.left_header.setImageResource(R.drawable.mini_avatar);
					} else {
						if(entity.getFriendIcon().contains("http")){
							iniImage(holder.left_header,entity.getFriendIcon(),true);
						}else {
							holder.left_header.setImageBitmap(ImgUtil.getSmallBitmap(entity.getFriendIcon()));
						}
					}
					holder.left_layout.setVisibility(View.VISIBLE);
					holder.left_name.setText(entity.getFriendName());
					holder.left_name.setVisibility(View.VISIBLE);
					// isSingle is a Boolean unboxed here, so setIsSingle must have been called
					// with a non-null value before incoming rows bind. The name is hidden when
					// isSingle is true.
					if(!isSingle){
						holder.left_name.setText(entity.getFriendName());
					}else {
						holder.left_name.setVisibility(View.GONE);
					}
				} else {
					if (entity.getUserIcon() == null || entity.getUserIcon().isEmpty()) {
						holder.right_header
								.setImageResource(R.drawable.mini_avatar);
					} else {
						if(entity.getUserIcon().contains("http")){
							iniImage(holder.right_header,entity.getUserIcon(),true);
						}else {
							holder.right_header.setImageBitmap(ImgUtil.getSmallBitmap(entity.getUserIcon()));
						}
					}
					// The outgoing name is set but always kept hidden.
					holder.right_name.setText(entity.getUserName());
					holder.right_name.setVisibility(View.GONE);
					holder.right_layout.setVisibility(View.VISIBLE);
				}
			}
		}
	}
	
	
	private void iniImage(ImageView image, String url, final boolean isgroup) {
		// The failure image depends on isgroup: true gives mini_avatar and false gives
		// default_group_bg. Both callers in setPersonDisplay pass true.
		com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(
				url, image, new SimpleImageLoadingListener() {
					@Override
					public void onLoadingStarted(String imageUri, View view) {

					}

					@Override
					public void onLoadingFailed(String imageUri, View view,
												FailReason failReason) {
						((ImageView) view)
								.setImageResource(isgroup ? R.drawable.mini_avatar
										: R.drawable.default_group_bg);
					}

					@Override
					public void onLoadingComplete(String imageUri, View view,
												  Bitmap loadedImage) {
					}
				});
	}

	/**
	 * 设置文本消息显示
	 * @param holder 
	 * @param entity
	 */
	private void setTextDisplay(ViewHolder holder,TextChatBean entity) {
		if (entity != null) {
			// The holder is stored again on the bean. Incoming text goes into receive_emoji_text
			// and outgoing into send_emoji_text, matching the side whose views exist.
			entity.setHolder(holder);
			if(entity.isComing()){
				holder.receive_emoji_text.setText(entity.getContent());
			}else{
				holder.send_emoji_text.setText(entity.getContent());
			}
		}
	}
	
	/**
	 * 设置@消息显示
	 * @param holder 
	 * @param entity
	 */
	private void setAtDisplay(ViewHolder holder,AtChatBean entity) {
		if (entity != null) {
			// @ messages share the text bubble and its emoji text view with plain text messages.
			entity.setHolder(holder);
			if(entity.isComing()){
				holder.receive_emoji_text.setText(entity.getContent());
			}else{
				holder.send_emoji_text.setText(entity.getContent());
			}
		}
	}

	/**
	 * 设置图像显示
	 * @param entity
	 */
	private void setContentImageDisplay(ViewHolder holder, ImageChatBean entity) {
		String urlstr = "";
		if (entity != null) {
			ImageView image;
			// Incoming images read the remote content URL and outgoing images read the local
			// absolute path. The hardware layer is turned off on the chosen view before loading.
			if(entity.isComing()){
				image = holder.receiveImage;
				image.setLayerType(View.LAYER_TYPE_NONE, null);
				urlstr = entity.getImageUrlContent();
			}else{
				image = holder.sendImage;
				image.setLayerType(View.LAYER_TYPE_NONE, null);
				urlstr = entity.getImageAbsolutePath();
			}
			// An empty source leaves the view's current drawable untouched. An existing file goes
			// through the local loader. Anything else goes to the universal image loader, which
			// shows defal_down_lym_fail on failure.
			if (!StringUtils.isEmpty(urlstr)) {
				File file = new File(urlstr);
				if (file != null && file.exists()) {
					imageLoader.disPlayLocalImage(file.getPath(), image);
				} else {
					com.nostra13.universalimageloader.core.ImageLoader.getInstance()
					.displayImage(urlstr, image, new SimpleImageLoadingListener() {
						@Override
						public void onLoadingStarted(String imageUri, View view) {

						}

						@Override
						public void onLoadingFailed(String imageUri, View view,
								FailReason failReason) {
							((ImageView) view)
							.setImageResource(R.drawable.defal_down_lym_fail);
						}

						@Override
						public void onLoadingComplete(String imageUri, View view,
								Bitmap loadedImage) {
						}
					});
				}
			}
		}
	}

	/**
	 * 设置用户头像显示
	 * @param imageView
	 * @param imgUrl
	 * @param bool
	 */
	protected void setHeaderIconDisplaynew(final ImageView imageView, String imgUrl, boolean bool) {
		// A URL containing "http" is loaded with a new BitmapUtils each call. Other values are
		// decoded as local paths. An empty value picks mini_avatar when bool is true and
		// default_group_bg otherwise.
		if (!StringUtils.isEmpty(imgUrl)) {
			if(imgUrl.contains("http")){
			BitmapUtils bUtils = new BitmapUtils(CTX);
			bUtils.display(imageView, imgUrl);
			}else{
				imageView.setImageBitmap(ImgUtil.getSmallBitmap(imgUrl));
			}
		} else {
			if (bool) {
				imageView.setImageResource(R.drawable.mini_avatar);
			} else {
				imageView.setImageResource(R.drawable.default_group_bg);
			}
		}
	}
	
	/**
	 * 文件
	 * @param holder
	 * @param entity
	 */
	private void setFileDisplay(ViewHolder holder, FileChatBean entity) {
		if (entity != null) {
			// Dispatches by side because incoming and outgoing file rows use different views and
			// rules.
			boolean bool = entity.isComing();
			if (bool) {
				setReceiveFileText(holder, entity);
			} else {
				setSendFileText(holder, entity);
			}
		}
	}
	
	/**
	 * 视频
	 * @param holder
	 * @param entity
	 */
	private void setVideoDisplay(ViewHolder holder, FileChatBean entity) {
		if (entity != null) {
			// Dispatches by side; the incoming path only sets a thumbnail, and the outgoing path
			// may also start an upload.
			boolean bool = entity.isComing();
			if (bool) {
				setReceiveVideoText(holder, entity);
			} else {
				setSendVideoText(holder, entity);
			}
		}
	}

	@SuppressLint("UseValueOf")
	private void setReceiveVideoText(ViewHolder holder, FileChatBean entity) {
		if (entity != null) {
			// A thumbnail is set only when the video exists in the receive cache or the bean is
			// marked downloaded. Otherwise the view keeps whatever bitmap the recycled row had.
			if (entity.getMessageFormat() == MessageFormat.VEDIO) {
				String fileName = entity.getFileName();
				String saveAbsPath = "/sdcard/im/videoCache/receiveVideo/"
						+ baseFileName(fileName);
				File file = new File(saveAbsPath);
				if (file.exists() || entity.isDownLoaded()) {
					// The thumbnail is cached as <messageId>.png. It is decoded from the cache
					// when present; otherwise it is extracted from getFileAbsolutePath() and saved
					// for later binds.
					String urlString = "/sdcard/im/imageCache/receiveImgcache/" + entity.getChatMessageId() + ".png";
					File file2 = new File(urlString);
					if(file2.exists()){
						Bitmap bitmap = ImageUtils.decodeFile(urlString);
						holder.receiveViewo.setImageBitmap(bitmap);
					}else{
						Bitmap bitmap = ImageUtils.getVideoThumbnail(entity.getFileAbsolutePath(),urlString);
						ImageUtils.saveBitmapToSDCard(bitmap, urlString);
						holder.receiveViewo.setImageBitmap(bitmap);
					}
				}
			}
		}
	}

	/**
	 * 接收文件设置
	 * @param holder
	 * @param entity
	 */
	private void setReceiveFileText(ViewHolder holder, FileChatBean entity) {
		if (entity != null) {
			holder.receiveFileName.setText(entity.getFileName());
			holder.receiveFileSize.setText(entity.getFileLength());
			// The status label is chosen only from isDownLoaded, not from whether the cached file
			// exists.
			if (entity.isDownLoaded()) {
				holder.receiveFileText.setText("已下载");
			} else {
				holder.receiveFileText.setText("未下载");
			}
			// The icon comes from the file name's extension through setFileImg.
			setFileImg(holder.receiveFileImg,entity.getFileName());
		}
	}

	/**
	 * 发送视频设置
	 * @param entity
	 */
	private void setSendVideoText(final ViewHolder holder, final FileChatBean entity) {
		if (entity != null) {
			if (!StringUtils.isEmpty(entity.getFileAbsolutePath())) {
				File file = new File(entity.getFileAbsolutePath());
				if (file != null && file.exists()) {
					// The readed flag works as a one-shot upload trigger. It is cleared before
					// asking IUploadFileProg to upload (isText false), so later rebinds of the
					// same row do not request the upload again.
					if (entity.isReaded()) {
						entity.setReaded(false);
						IUploadFileProg.upLoadFileRefreshProgress(entity, false);
					}

					// The outgoing thumbnail cache is keyed by message id, like the incoming one
					// but in sendImgcache.
					String urlnameString = "/sdcard/im/imageCache/sendImgcache/" + entity.getChatMessageId() + ".png";
					File file2 = new File(urlnameString);
					if(file2.exists()){
						Bitmap bitmap = ImageUtils.decodeFile(urlnameString);
						holder.sendViewo.setImageBitmap(bitmap);
					}else{
						Bitmap bitmap = ImageUtils.getVideoThumbnail(entity.getFileAbsolutePath(),urlnameString);
						ImageUtils.saveBitmapToSDCard(bitmap, urlnameString);
						holder.sendViewo.setImageBitmap(bitmap);
					}
				} else {
					// A missing file or empty path clears the trigger without any upload.
					entity.setReaded(false);
				}

			} else {
				entity.setReaded(false);
			}
		}
	}

	/**
	 * 发送文件设置
	 * @param holder
	 * @param entity
	 */
	private void setSendFileText(ViewHolder holder, FileChatBean entity) {
		if (entity != null) {
			if (!StringUtils.isEmpty(entity.getFileAbsolutePath())) {
				File file = new File(entity.getFileAbsolutePath());
				if (file != null && file.exists()) {
					// Same one-shot trigger as for video, but with isText true. When no upload is
					// pending, status 1 shows the sent label and any other status shows the failed
					// label.
					if (entity.isReaded()) {
						entity.setReaded(false);
						IUploadFileProg.upLoadFileRefreshProgress(entity, true);
						holder.sendFileSize.setText(entity.getFileLength());
					} else {
						holder.sendFileSize.setText(entity.getFileLength());
						if(entity.getSendMessageStatus()==1){
							holder.sendFileText.setText("已发送");
						}else{
							holder.sendFileText.setText("失败");
						}
					}
				} else {
					// A missing file shows the not-found text and clears the upload trigger.
					holder.sendFileSize.setText("文件不存在");
					entity.setReaded(false);
				}
				// The shown name is the last segment of the absolute path, not getFileName().
				holder.sendFileName.setText(file.getName());
				setFileImg(holder.sendFileImg, entity.getFileName());
			}else {
					setFileImg(holder.sendFileImg, entity.getFileName());
					holder.sendFileSize.setText("文件不存在");
					entity.setReaded(false);
			}
		}
	}

	/**
	 * 语音消息
	 * @param holder
	 * @param entity
	 */
	private void setAudioDisplay(ViewHolder holder, AudioChatBean entity) {
		if (entity != null) {
			boolean bool = entity.isComing();
			// The length must be an integer string, because parseInt throws otherwise. The bubble
			// width in dp is bucketed: 1-10 gives 80, 11-20 gives 100, 21-30 gives 120, 31-45
			// gives 140, and above 45 gives 170. Zero or negative gives 0. For example, "25" gives
			// 120dp.
			int i = Integer.parseInt(entity.getAudioLenth());
			int Audiolengh = 0;
			if(i<=10&&i>0){
				Audiolengh=80;
			}
			if(i<=20&&i>10){
				Audiolengh=100;
			}
			if(i<=30&&i>20){
				Audiolengh=120;
			}
			if(i<=45&&i>30){
				Audiolengh=140;
			}
			if(i>45){
				Audiolengh=170;
			}
			if (bool) {
				// The LayoutParams class must match each view's parent: the receive bubble sits in
				// a RelativeLayout and the send bubble in a LinearLayout.
				holder.receiveAudioImgLayout.setLayoutParams(new RelativeLayout.LayoutParams(TextUtils.Dp2Px(CTX, Audiolengh),
						RelativeLayout.LayoutParams.WRAP_CONTENT));
				holder.receiveAudioImg
						.setImageResource(R.drawable.chatto_voice_playing_f3);
				holder.receiveAudioLength.setText(new StringBuilder(String.valueOf(entity.getAudioLenth())).append("\"")
						.toString());

				// Audio not yet marked downloaded shows the red dot and is registered for
				// auto-play chaining. The key is the id as a string, which updateVedioReceiver
				// parses back with Long.valueOf.
				if (entity.isDownLoaded()) {
					holder.receiveAudio_red_point.setVisibility(View.INVISIBLE);
				} else {
					holder.receiveAudio_red_point.setVisibility(View.VISIBLE);
					map.put(entity.getChatMessageId()+"", holder.receiveAudioImgLayout);
				}
			} else {
				
				holder.sendAudioImgLayout.setLayoutParams(new LinearLayout.LayoutParams(TextUtils.Dp2Px(CTX, Audiolengh),
				LinearLayout.LayoutParams.WRAP_CONTENT));
				holder.sendAudioImg
						.setImageResource(R.drawable.chatfrom_voice_playing_f3);
				holder.sendAudioLength.setText(new StringBuilder(String.valueOf(entity.getAudioLenth())).append("\"")
						.toString());
			}
		}
	}

	/**
	 * 设置时间显示
	 * @param holder
	 * @param entity
	 */
	private void setTimeDisplay(ViewHolder holder, BaseChatBean entity, int position) {

		// A time of 0 hides the header. Otherwise it is shown for the first row or when the gap
		// from the previous row exceeds 60000 ms. For example, a gap of 45000 stays hidden and a
		// gap of 90000 is shown. A previous row with time 0 counts as a large gap.
		if (entity.getMillis() == 0) {
			holder.time.setVisibility(View.GONE);
		} else {
			if (position > 0) {
				previousDate = new Date(list.get(position - 1).getMillis());
			} else {
				previousDate = null;
			}
			try {
				if (previousDate == null
						|| entity.getMillis() - previousDate.getTime() > 60000) {
					holder.time.setVisibility(View.VISIBLE);
					holder.time.setText(DateUtil.getDate(entity.getMillis()));
				} else {
					holder.time.setVisibility(View.GONE);
				}
			} catch (Exception e) {
			}
		}
	}
	/**
	 * 进度条显示
	 * @param bean
	 */
	private void setSendProgressDisplay(BaseChatBean bean) {
		// Only outgoing beans with a holder are handled. While sending, file and video rows keep
		// the spinner hidden and every other format shows it. When not sending, it is hidden.
		if(bean!=null){
			ViewHolder holder=bean.getHolder();
			if(holder!=null&&bean.isComing()==false){
				boolean bool=bean.isSending();
				if(bool==true){
					MessageFormat format=bean.getMessageFormat();
					if(format==MessageFormat.FILE||format==MessageFormat.VEDIO){
						holder.sendProgressRela.setVisibility(View.INVISIBLE);
					}else{
						holder.sendProgressRela.setVisibility(View.VISIBLE);
					}
				}else{
					holder.sendProgressRela.setVisibility(View.INVISIBLE);
				}
			}
		}
	}
	
	/**
	 * Only the views of the inflated side are non-null, plus time, notifyLinear and notifyTxt,
	 * which both layouts have. Code must touch only the fields matching the bean's isComing.
	 */
	public class ViewHolder {
		private TextView time, left_name, right_name, receiveAudioLength,
				sendAudioLength, notifyTxt;
		public TextView receiveFileName, sendFileName,
				receiveFileSize, sendFileSize, receiveFileText, sendFileText;
		public ImageView sendAudioImg, receiveAudioImg, sendFileImg,
				receiveFileImg, sendViewo, receiveViewo;
		private ImageView receiveAudio_red_point;
		private CircleImageView right_header,left_header;
		private ImageView sendImage, receiveImage;
		public RelativeLayout  sendVideoLayout, receiveVideoLayout,sendFailRela,sendProgressRela;
		private RelativeLayout receive_emoji_layout, sendAudioImgLayout,
				receiveAudioLayout, sendImageLayout,right_notityLayout,left_notityLayout, right_layout;
		private EmojiconTextView receive_emoji_text, send_emoji_text;

		private LinearLayout  send_emoji_layout, sendAudioLayout,
				receiveImgLayout, receiveAudioImgLayout, left_layout, notifyLinear;
		public LinearLayout sendFileLayout,receiveFileLayout,sendProgLayout, receiveProgLayout,sendVideoProgLayout,receiveVideoProgLayout;	
		public ProgressBar send_file_prog,receive_file_prog,send_video_prog,receive_video_prog,sendProgressBar;
	};

	/**
	 * One instance per row. position and holder are replaced on every bind through setPosition, so
	 * a click always acts on the message currently shown.
	 */
	private class OnClick implements android.view.View.OnClickListener {

		private ViewHolder holder;
		private int position;

		public void setPosition(ViewHolder holder, int position) {
			this.position = position;
			this.holder = holder;
		}

		@Override
		public void onClick(View arg0) {
			switch (arg0.getId()) {
			// Incoming avatars open the sender's profile from target and friend fields, and show
			// the start button only when isSingle is false. Outgoing avatars open the user's own
			// profile using the id and login name from ArrowIMConfig. Appending "" turns a null
			// name or icon into the text "null".
			case R.id.left_header:
			case R.id.right_header:
				BaseChatBean baseChatBean = list.get(position);
				ResultOfGetUserInfo userBean = new ResultOfGetUserInfo();
				if (list.get(position).isComing()) {
					userBean.setUserId(baseChatBean.getTargetId());
					userBean.setUserName(baseChatBean.getFriendName()+"");
					userBean.setUserIcon(baseChatBean.getFriendIcon()+"");
					PersonInfoBean bean = new PersonInfoBean();
					bean.setType(PersonInfoBean.LOOK_UP);
					if(isSingle){
						bean.setDisplayStartBtn(false);
					}else{
						bean.setDisplayStartBtn(true);
					}
					bean.setActionTitle("用户信息");
					bean.setID(list.get(position).getTargetId());
					PersonInfoIntent personInfoIntent = new PersonInfoIntent(
							CTX, PersonInfoAct.class, bean, userBean);
					CTX.startActivity(personInfoIntent.getIntent());
				} else {
					userBean.setUserId(baseChatBean.getUserId());
					userBean.setUserName(baseChatBean.getUserName()+"");
					userBean.setUserIcon(baseChatBean.getUserIcon()+"");
					userBean.setUserLoginName(new ArrowIMConfig(CTX)
							.getLoginName());

					PersonInfoBean bean = new PersonInfoBean();
					bean.setType(PersonInfoBean.LOOK_UP);
					bean.setDisplayStartBtn(false);
					bean.setActionTitle("用户信息");
					bean.setID(new ArrowIMConfig(CTX).getUserId());
					PersonInfoIntent personInfoIntent = new PersonInfoIntent(
							CTX, PersonInfoAct.class, bean, userBean);
					CTX.startActivity(personInfoIntent.getIntent());
				}
				break;
			// Gathers every image message in list order: incoming ones always add their URL,
			// outgoing ones only when the local file exists. The clicked image's index in that
			// list is passed to the pager. For example, clicking the third of [A, B, C] gives
			// index 2. If it is not found, the index stays 1.
			case R.id.sendImage:
			case R.id.receiveImage:
				BaseChatBean entity = list.get(position);
				ArrayList<String> arrayList = new ArrayList<String>();
				for (int i = 0; i < list.size(); i++) {
					if (MessageFormat.IMAGE == list.get(i).getMessageFormat()) {
						ImageChatBean imageBean = (ImageChatBean) list.get(i);
						if (imageBean.isComing()) {
							arrayList.add(imageBean.getImageUrlContent());
						} else {
							File file = new File(imageBean.getImageAbsolutePath());
							if (file != null && file.exists()) {
								arrayList.add(imageBean.getImageAbsolutePath());
							}
						}
					}
				}
				String filePath = "";
				ImageChatBean imageBean = (ImageChatBean) entity;
				File f = null;
				if (imageBean.isComing()) {
					filePath = imageBean.getImageUrlContent();
				} else {
					filePath = imageBean.getImageAbsolutePath();
					f = new File(filePath);
				}
				// The pager opens only for a non-empty source that is an http URL or an existing
				// file.
				if (!StringUtils.isEmpty(filePath) && (filePath.startsWith("http")||new File(filePath).exists())) {
					if (MessageFormat.IMAGE == entity.getMessageFormat()) {
						Intent intent = new Intent(CTX, ImagePagerActivity.class);
						intent.putExtra("image_urls", arrayList);
						int index = 1;
						for (int i = 0; i < arrayList.size(); i++) {
							if (arrayList.get(i).equals(filePath)) {
								index = i;
								break;
							}
						}
						intent.putExtra("image_index", index);
						CTX.startActivity(intent);
					}
				}
				break;
			// Clicking incoming audio hides the red dot, marks it downloaded and reports this
			// through the listener. Playback is then given updateVedioReceiver, so finishing this
			// clip can auto-play the next registered one.
			case R.id.receiveAudioImg:
			case R.id.receiveAudioImgLayout:
			case R.id.receiveAudioLayout:
				entity = list.get(position);
				if (entity != null) {
					AudioChatBean audioChatBean = (AudioChatBean) entity;
					if (MessageFormat.AUDIO == entity.getMessageFormat()) {
						if (entity.isComing()) {
							holder.receiveAudio_red_point
									.setVisibility(View.INVISIBLE);
							audioChatBean.setDownLoaded(true);
							if (chatAdapterListener != null) {
								chatAdapterListener.upDateAudioChatState(
										audioChatBean.getChatMessageId(),
										position, true);
							}
						}

						AudioPlayer.getInstance().startPlay(audioChatBean.getAudioName(),entity,updateVedioReceiver);

					}
				}
				break;

			// Outgoing audio plays with no completion callback, so it never chains to another
			// message.
			case R.id.sendAudioImg:
			case R.id.sendAudioImgLayout:
			case R.id.sendAudioLayout:
				entity = list.get(position);
				if (entity != null) {
					AudioChatBean audioChatBean = (AudioChatBean) entity;
					if (MessageFormat.AUDIO == entity.getMessageFormat()) {
						if (entity.isComing()) {
							holder.receiveAudio_red_point
									.setVisibility(View.INVISIBLE);
							audioChatBean.setDownLoaded(true);
							if (chatAdapterListener != null) {
								chatAdapterListener.upDateAudioChatState(
										audioChatBean.getChatMessageId(),
										position, true);
							}
						}
						AudioPlayer.getInstance().startPlay(audioChatBean.getAudioName(),entity,null);

					}
				}
				break;
			// Incoming files use a cache path built from the base file name. If that file exists
			// and the bean is marked downloaded, it is opened; otherwise a download is started
			// into that path.
			case R.id.receiveFileLayout:
			case R.id.receiveFileImg:
				FileChatBean bean = (FileChatBean) list.get(position);
				if (bean != null) {
					if (bean.getMessageFormat() == MessageFormat.FILE) {
						String fileName = bean.getFileName();
						String saveAbsPath = "/sdcard/im/fileCache/receiveFile/"
								+ baseFileName(fileName);
						if (bean.isComing()) {
							if (new File(saveAbsPath).exists()&&bean.isDownLoaded()) {
								if (chatAdapterListener != null) {
									chatAdapterListener.openLocalFile(saveAbsPath);
								}
							}else{
								new DownFileCallBack(CTX,bean,saveAbsPath).downLoad();
							}
						}else{
							if (chatAdapterListener != null) {
								chatAdapterListener.openLocalFile(saveAbsPath);
							}
						}
					}
				}
				break;
			// Outgoing files open from their original path unless the send status is 0.
			case R.id.sendFileLayout:
			case R.id.sendFileImg:
				bean = (FileChatBean) list.get(position);
				if (bean.getSendMessageStatus() != 0) {
					String fileAbsPath = bean.getFileAbsolutePath();
					if (chatAdapterListener != null) {
						chatAdapterListener.openLocalFile(fileAbsPath);
					}
				}
				break;
			// An incoming video plays from its stored absolute path when it is marked downloaded
			// and that file exists. Otherwise it plays from the receive cache if the file is
			// there, or starts a download into the cache. The cache path is recorded as the
			// absolute path so a later click finds it.
			case R.id.receiveVideo:
				FileChatBean voBean = (FileChatBean) list.get(position);
				File filedel=null;
				if(voBean.getFileAbsolutePath()!=null){
					filedel=new File(voBean.getFileAbsolutePath());
				}
				if(voBean.isDownLoaded()&&filedel!=null&&filedel.exists()){
					String path="";
					if(voBean.getFileAbsolutePath()!=null){
						path=voBean.getFileAbsolutePath();
					}else{
						if(voBean.getFileName()!=null){
							path="/sdcard/im/videoCache/receiveVideo/"+baseFileName(voBean.getFileName()); 
						}}
					voBean.setFileAbsolutePath(path);
					Intent intent = new Intent(CTX, ChatVideoPalyActivity.class);
					intent.putExtra("url", path);
					CTX.startActivity(intent);
				}else{
					String fileName = voBean.getFileName();
					String saveAbsPath = "/sdcard/im/videoCache/receiveVideo/"
							+ baseFileName(fileName);
					File file = new File(saveAbsPath);
					if(file.exists()){
						voBean.setFileAbsolutePath(saveAbsPath);
						Intent intent = new Intent(CTX, ChatVideoPalyActivity.class);
						intent.putExtra("url", saveAbsPath);
						CTX.startActivity(intent);
					}else{
						DownFileCallBack callback=new DownFileCallBack(CTX,voBean, saveAbsPath);
						callback.downLoad();
						voBean.setFileAbsolutePath(saveAbsPath);
					}
				}
				break;
			// An outgoing video plays from its local file when present. Otherwise a video with a
			// URL plays from the send cache or starts downloading there, and one without a URL
			// shows a not-found toast. The inner breaks skip the final startActivity.
			case R.id.sendVideo:
				voBean = (FileChatBean) list.get(position);
				Intent intent = new Intent(CTX, ChatVideoPalyActivity.class);
				File file = new File(voBean.getFileAbsolutePath());
				if(file!=null&&file.exists()){
					intent.putExtra("url", voBean.getFileAbsolutePath());
				}else{
					if(voBean.getFileUrl()!=null&&!voBean.getFileUrl().equals("")){
						String fileName = voBean.getFileName();
						String saveAbsPath = "/sdcard/im/videoCache/sendVideo/"
								+ baseFileName(fileName);
						File file2 = new File(saveAbsPath);
						if(file2.exists()){
							intent.putExtra("url", saveAbsPath);
							CTX.startActivity(intent);
						}else{
							DownFileCallBack callback=new DownFileCallBack(CTX, voBean,saveAbsPath);
							callback.downLoad();
						}
						break;
					}else{
						ToastUtil.showShort(CTX, "未找到文件");
						break;
					}
				}
				CTX.startActivity(intent);
				break;
			// Only a failed message (status 0) with a listener set is resent. It is marked sending
			// and resending, and the list is refreshed so the failure marker hides and the spinner
			// state updates. Files and videos then go to IUploadFileProg with isText false;
			// everything else goes to reSendMessage.
			case R.id.sendFailRela:
				BaseChatBean b = list.get(position);
				MessageFormat format=b.getMessageFormat();
				if (chatAdapterListener != null&&b.getSendMessageStatus() == 0) {
					b.setSending(true);
					b.setResending(true);
					ChatAdapter.this.notifyDataSetChanged();
					if(format==MessageFormat.FILE||format==MessageFormat.VEDIO){//文件，视频重发消息
						FileChatBean fileBean=(FileChatBean)b;
						IUploadFileProg.upLoadFileRefreshProgress(fileBean, false);
					}else{//正常重发消息
						chatAdapterListener.reSendMessage(position,list.get(position));
					}
				}
				break;
			default:
				break;
			}
		}
	}

	private class OnItemLong implements View.OnLongClickListener {
		@Override
		public boolean onLongClick(View v) {
			switch (v.getId()) {
			default:
				return false;
			}
		}
	}

	public interface IUploadFileProg {
		/**
		 * isText is true when requested from a file row, and false from a video row or a resend.
		 */
		void upLoadFileRefreshProgress(FileChatBean baseChatbean,boolean isText);
	}

	public interface IChatAdapterListener {
		void openLocalFile(String filePath);

		void reSendMessage(int position, BaseChatBean bean);

		/**
		 * Called with isDownState true when an incoming audio message is played, so the holder can
		 * persist that it was played.
		 */
		void upDateAudioChatState(long chatMessageId, int position,
				boolean isDownState);

	}

	@Deprecated
	public class ComparatorChatInfo implements Comparator<BaseChatBean> {

		@Override
		public int compare(BaseChatBean c1, BaseChatBean c2) {
			Long s = c1.getSendTime().getTime();
			return s.compareTo(c2.getSendTime().getTime());
		}
	}

	// 语音播放完成后自动播放下一条未读语音
	UpdateVedioReceiver updateVedioReceiver = new UpdateVedioReceiver() {

		@Override
		public void oncallback(Boolean bool, String MessageId) {
			// Nothing chains when playback did not finish (bool false) or no audio is registered.
			if(map==null||map.size()<=0||!bool){
				return;
			}

			boolean bl = false;
			String index = "";
			Object[] key_arr = map.keySet().toArray();   
			// Keys are sorted by their numeric id value, so "next" means the next higher id. For
			// example, ids "9" and "10" sort as "9", "10", so finishing "9" chains to "10".
			Arrays.sort(key_arr, new Comparator<Object>() {
				@Override
				public int compare(Object a, Object b) {
					return Long.valueOf((String) a).compareTo(Long.valueOf((String) b));
				}
			});
			// The next key is the first one after MessageId in the sorted order. For example, with
			// keys 5, 7 and 12, finishing 7 picks 12. If MessageId is not registered, index stays
			// empty and nothing plays.
			for (int i = 0; i < key_arr.length; i++) {
				if(key_arr[i].equals(MessageId)){
					bl = true;
				}else{
					if (bl){
						index = (String) key_arr[i];
						break;
					}
				}
			}
			// The finished message is unregistered before the lookup. performClick then runs that
			// row's OnClick audio case, which plays it with this same receiver and so continues
			// the chain.
			map.remove(MessageId);
			LinearLayout layout = map.get(index);
			if(layout != null){
				layout.performClick();
			}

	}};

	/**
	 * Null until setIsSingle is called; it is unboxed in setPersonDisplay and in the avatar click.
	 */
	private Boolean isSingle;

	public void setIsSingle(Boolean isSingle) {
		this.isSingle = isSingle;

	}
	private static String baseFileName(String fileName) {
		// Keeps only the last path segment, so cache paths built from it stay directly inside
		// their cache folder. For example, "docs/a/report.pdf" gives "report.pdf", "sub/.." gives
		// "_", and a null name becomes "null".
		String name = new File(String.valueOf(fileName)).getName();
		if (name.equals("..") || name.equals(".")) {
			return "_";
		}
		return name;
	}

	private void setFileImg(ImageView imageView, String fileUrl){
		// A null or empty name gets the unknown-document icon. Otherwise the icon is picked by a
		// substring of the MIME type, for example "plan.xlsx" gives vnd.ms-excel, which contains
		// "excel".
		if (fileUrl==null || "".equals(fileUrl)) {
			imageView
			.setBackgroundResource(R.drawable.doc_icon_unknown);
			return;
		}
		String type = getMIMEType(fileUrl);
		if (type.contains("pdf")) {
			imageView
			.setBackgroundResource(R.drawable.doc_icon_pdf);
		} else if (type.contains("excel")) {
			imageView
			.setBackgroundResource(R.drawable.doc_icon_excel);
		} else if (type.contains("powerpoint")) {
			imageView
			.setBackgroundResource(R.drawable.doc_icon_ppt);
		} else if (type.contains("msword")) {
			imageView
			.setBackgroundResource(R.drawable.doc_icon_word);
		} else {
			imageView
			.setBackgroundResource(R.drawable.doc_icon_unknown);
		}
	}

	private static String getMIMEType(String filepath) {
		String type = "*/*";
		String end = filepath
				.substring(filepath.lastIndexOf(".") + 1, filepath.length())
				.toLowerCase();
		if (end.equals("m4a")|| end.equals("mp3") || end.equals("mid") || end.equals("xmf")
				|| end.equals("ogg") || end.equals("wav")) {
			type = "audio/*";
		} else if (end.equals("3gp") || end.equals("mp4") || end.equals("avi")) {
			type = "video/*";
		} else if (end.equalsIgnoreCase("jpg") || end.equals("gif")
				|| end.equals("png") || end.equals("jpeg") || end.equals("bmp")) {
			type = "image/*";
		} else if (end.equals("tif")) {
			type = "tif/*";
		} else if (end.equals("txt")) {
			type = "text/plain";
		} else if (end.equals("htm") || end.equals("html")) {
			type = "text/html";
		} else if (end.equals("pdf")) {
			type = "application/pdf";
		} else if (end.equals("ppt")) {
			type = "application/vnd.ms-powerpoint";
		} else if (end.equals("chm")) {
			type = "application/x-chm";
		} else if (end.equals("doc") || end.equals("docx")) {
			type = "application/msword";
		} else if (end.equals("xls") || end.equals("xlsx")) {
			type = "application/vnd.ms-excel";
		} else if (end.equals("apk")) {
			type = "application/vnd.android.package-archive";
		}
		return type;
	}


}
