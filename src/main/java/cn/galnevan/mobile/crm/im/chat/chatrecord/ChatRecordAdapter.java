/*
 * Binds chat messages to a list view, drawing incoming messages with a left-hand layout and
 * outgoing ones with a right-hand layout, and handles taps on their avatars, images, audio, files
 * and videos. setList copies the messages into the adapter's own list; getView inflates or
 * recycles a row, caches a ViewHolderRecord and a per-row OnClick in the row's tags, then runs
 * setSendProgressDisplay, setMainDisplay (which shows one content container per message format and
 * also fills the avatar and send-fail views) and setTimeDisplay, in that order. OnClick looks
 * messages up by the position it was last bound to and opens profiles, the image pager or the
 * video player, starts downloads, plays audio, or asks the listener to resend a message or open a
 * file. Unheard incoming audio rows are recorded in a map, so that the audio completion receiver
 * can play the next one on its own.
 */
package cn.galnevan.mobile.crm.im.chat.chatrecord;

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
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.galnevan.mobile.crm.emojicon.EmojiconTextView;
import cn.galnevan.mobile.crm.im.bean.AtChatBean;
import cn.galnevan.mobile.crm.im.bean.AudioChatBean;
import cn.galnevan.mobile.crm.im.bean.BaseChatBean;
import cn.galnevan.mobile.crm.im.bean.FileChatBean;
import cn.galnevan.mobile.crm.im.bean.ImageChatBean;
import cn.galnevan.mobile.crm.im.bean.NotifationChatBean;
import cn.galnevan.mobile.crm.im.bean.NotifyMessageChatBean;
import cn.galnevan.mobile.crm.im.bean.TextChatBean;
import cn.galnevan.mobile.crm.im.chat.ChatVideoPalyActivity;
import cn.galnevan.mobile.crm.im.chat.DownFileCallBack;
import cn.galnevan.mobile.crm.im.chat.ImagePagerActivity;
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

/**
 * @Description：聊天适配器
 */
public class ChatRecordAdapter extends BaseAdapter {

    /**
     * Callbacks to the host screen. Every call to them from OnClick sits behind a null check on
     * chatAdapterListener, so when no listener is set these calls are skipped, while the adapter's
     * own work (hiding the red point, starting playback, starting downloads) still happens.
     */
    public interface IChatAdapterListener {

        /***
         * 重新发送消息
         */
        public void reSendMessage(int position, BaseChatBean entity);

        /**
         * Called with downLoaded true when an incoming audio bubble is tapped. By then the adapter
         * has already set the bean's downloaded flag and hidden the red point, so the host only
         * has to record the heard state.
         */
        public void upDateAudioChatState(long chatMsgId, int position, boolean downLoaded);

        /**
         * Receives an absolute path. For incoming files it is the receive-file cache path built
         * from the file's base name; for outgoing file bubbles it is the bean's own
         * getFileAbsolutePath value.
         */
        void openLocalFile(String s);
    }


    /**
     * Built once by initDisplayConfig with RGB_565 pixels and the screen size as the largest
     * bitmap size.
     */
    private BitmapDisplayConfig bigPicDisplayConfig;

    /***
     * 当前 adapter 的集合 同此集合操作
     */
    private List<BaseChatBean> list;
    /**
     * 当前context
     */
    private Context context;

    private LayoutInflater inflater;

    /**
     * imageLoader 加载本地图
     */
    private ImageLoader imageLoader;
    /**
     * 判断是单聊还是群聊
     */
    private Boolean isSingle;

    /**
     * xutil 框架的 BitmapUtils
     */
    private BitmapUtils bitmapUtils;

    /**
     * user name
     */
    private String userName;

    /**
     * 添加监听
     */
    private IChatAdapterListener chatAdapterListener;
    /**
     * Maps a chat message id, stored as a string, to the receive-audio bubble layout of an
     * incoming audio that has not been heard yet. setAudioDisplay adds entries, setList clears
     * them all, and updateVedioReceiver removes an entry once that audio finishes. Because rows
     * are recycled, a stored layout may later show a different message, which is why the receiver
     * also compares the layout's tag with the id.
     */
    private Map<String, LinearLayout> map = new HashMap<String, LinearLayout>();

    /**
     * Resizes the target ImageView to 200 px wide, keeping the bitmap's aspect ratio through
     * integer percent math. Example: a 400x300 bitmap gives bitmapTimes = 400*100/300 = 133 and
     * viewHeight = 200*100/133 = 150, so the view becomes 200x150.
     */
    BitmapLoadCallBack<ImageView> bitmapCallback = new BitmapLoadCallBack<ImageView>() {
        @Override
        public void onLoadCompleted(ImageView container, String uri, Bitmap bitmap, BitmapDisplayConfig config, BitmapLoadFrom from) {
            int viewWidth = 200;
            int bitmapTimes = bitmap.getWidth() * 100 / bitmap.getHeight();
            int viewHeight = viewWidth * 100 / bitmapTimes;

            // The layout params object is changed in place; the new width and height take effect
            // on the view's next layout pass, when setBitmap below causes a redraw.
            ViewGroup.LayoutParams param = container.getLayoutParams();
            param.height = viewHeight;
            param.width = viewWidth;

            this.setBitmap(container, bitmap);
        }

        @Override
        public void onLoadStarted(ImageView container, String uri, BitmapDisplayConfig config) {
            // Only defers to the base behaviour; nothing is shown before the load finishes.
            super.onLoadStarted(container, uri, config);
        }

        // On failure nothing is changed, so the view keeps whatever it showed before.
        @Override
        public void onLoadFailed(ImageView container, String uri, Drawable drawable) {
        }
    };

    /**
     * The adapter starts with an empty list; nothing is shown until setList is called.
     */
    public ChatRecordAdapter(Context context) {
        this.init(context);
    }

    /**
     * 初始化list集合 和 当前context
     *
     * @param context
     */
    private void init(Context context) {
        // The context is stored here before initDisplayConfig runs, because that method reads the
        // screen size from this context.
        this.imageLoader = new ImageLoader(context);
        this.context = context;
        this.list = new ArrayList<BaseChatBean>();
        this.inflater = LayoutInflater.from(this.context);
        //发送人用户名
        this.userName = new ArrowIMConfig(this.context).getUserName();

        // Creates the xUtils bitmap helper with an empty string and 1024 * 1024 = 1,048,576 as its
        // size argument.
        this.bitmapUtils = new BitmapUtils(this.context, "", 1024 * 1024);

        // Must come last in init: building the display config reads the screen size through
        // this.context.
        this.initDisplayConfig();
    }

    /***
     * 初始化 图片是显示 配置
     */
    private void initDisplayConfig() {
        // The null check means repeated calls keep the first config instead of building a new one.
        if (this.bigPicDisplayConfig == null) {
            bigPicDisplayConfig = new BitmapDisplayConfig();
            bigPicDisplayConfig.setBitmapConfig(Bitmap.Config.RGB_565);
            bigPicDisplayConfig.setBitmapMaxSize(BitmapCommonUtils.getScreenSize(context));
        }
    }


    /**
     * 添加监听
     *
     * @param chatAdapterListener
     */
    public void setChatAdapterListener(IChatAdapterListener chatAdapterListener) {
        // May be set to null; clicks then still update the bubbles and play audio, but skip the
        // host callbacks.
        this.chatAdapterListener = chatAdapterListener;
    }

    /**
     * 返回当前 adapter 的集合 同此集合操作
     *
     * @return
     */
    public List<BaseChatBean> getList() {
        // Returns the adapter's live backing list, not a copy. Changes made through it reach the
        // screen only after notifyDataSetChanged, and OnClick indexes into this same list by
        // position.
        return this.list;
    }

    /**
     * 设置 adapter 的数据源
     *
     * @param list
     */
    public void setList(List<BaseChatBean> list) {
        // A null argument is ignored and the current rows stay. Otherwise the given items are
        // copied into the adapter's own list, so later changes to the caller's list do not affect
        // it. The audio map is cleared first because its ids and layouts belong to the rows being
        // replaced.
        if (list != null) {
            this.map.clear();
            this.list.clear();
            this.list.addAll(list);
            this.notifyDataSetChanged();
        }
    }

    // 分配两个 ViewType，左边的布局和右边的布局分开复用

    @Override
    public int getItemViewType(int position) {
        // Type 0 is an incoming (left) row and type 1 an outgoing (right) row. The list view hands
        // back only a convertView of the same type, which getView relies on when it reads just one
        // side's fields from the cached holder.
        boolean coming = this.list.get(position).isComing();
        return coming ? 0 : 1;
    }

    @Override
    public int getViewTypeCount() {
        // Must match the two values returned by getItemViewType, or recycled rows could be given
        // to the wrong layout.
        return 2;
    }

    @Override
    public int getCount() {
        return this.list.size();
    }

    @Override
    public Object getItem(int position) {
        return this.list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is only the position, so it changes whenever items are inserted or removed before
        // this row.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // Fresh rows get a new holder and OnClick; recycled rows get both back from their tags.
        ViewHolderRecord holder = null;
        // 判断 添加组件
        OnClick onClick = null;

        // On first inflate every child view of the chosen side is looked up once and all tappable
        // children share one OnClick. The other side's holder fields stay null, so display code
        // must only touch fields that match the message's isComing value.
        if (convertView == null) { // 初始化时添加事件监听
            holder = new ViewHolderRecord();

            if (this.getItemViewType(position) == 0) {

                convertView = this.inflater.inflate(R.layout.chatting_left, parent, false);
                //left
                holder.left_layout = (LinearLayout) convertView.findViewById(R.id.left_layout);
                holder.left_header = (CircleImageView) convertView.findViewById(R.id.left_header);
                holder.left_header.setUseDefaultStyle(true);
                holder.left_name = (TextView) convertView.findViewById(R.id.left_name);
                //left_ emoji
                holder.receive_emoji_layout = (RelativeLayout) convertView.findViewById(R.id.receive_emoji_layout);
                holder.receive_emoji_text = (EmojiconTextView) convertView.findViewById(R.id.receive_emoji_text);
                // Emoji are drawn at one and a half times the text size; for example a 30 px text
                // size gives 30 * 15 / 10 = 45 px emoji.
                holder.receive_emoji_text.setEmojiconSize((int) (holder.receive_emoji_text.getTextSize() * 15 / 10));
                //left_ image
                holder.receiveImgLayout = (LinearLayout) convertView.findViewById(R.id.receiveImgLayout);
                holder.receiveImage = (ImageView) convertView.findViewById(R.id.receiveImage);
                // left_audio
                holder.receiveAudioLayout = (RelativeLayout) convertView.findViewById(R.id.receiveAudioLayout);
                holder.receiveAudioImgLayout = (LinearLayout) convertView.findViewById(R.id.receiveAudioImgLayout);
                holder.receiveAudioImg = (ImageView) convertView.findViewById(R.id.receiveAudioImg);
                holder.receiveAudio_red_point = (ImageView) convertView.findViewById(R.id.receiveAudio_red_point);
                holder.receiveAudioLength = (TextView) convertView.findViewById(R.id.receiveAudioLength);
                // left_file
                holder.receiveFileLayout = (LinearLayout) convertView.findViewById(R.id.receiveFileLayout);
                holder.receiveFileImg = (ImageView) convertView.findViewById(R.id.receiveFileImg);
                holder.receiveFileName = (TextView) convertView.findViewById(R.id.receiveFileName);
                holder.receiveFileSize = (TextView) convertView.findViewById(R.id.receiveFileSize);
                holder.receiveFileText = (TextView) convertView.findViewById(R.id.receiveFileText);
                holder.receiveProgLayout = (LinearLayout) convertView.findViewById(R.id.receiveProgLayout);
                holder.receive_file_prog = (ProgressBar) convertView.findViewById(R.id.receive_file_prog);
                // time
                holder.time = (TextView) convertView.findViewById(R.id.time);
                holder.left_notityLayout = (RelativeLayout) convertView.findViewById(R.id.left_notityLayout);
                holder.left_notity = (TextView) convertView.findViewById(R.id.left_notity);
                // left_video
                holder.receiveVideoLayout = (RelativeLayout) convertView.findViewById(R.id.receiveVideoLayout);
                holder.receiveViewo = (ImageView) convertView.findViewById(R.id.receiveVideo);
                holder.receiveVideoProgLayout = (LinearLayout) convertView.findViewById(R.id.receiveVideoProgLayout);
                holder.receive_video_prog = (ProgressBar) convertView.findViewById(R.id.receive_video_prog);
                //点击事件
                onClick = new OnClick();
                //长按事件
                OnItemLong onLongClick = new OnItemLong();
                //各个子item 侦听事件
                holder.left_header.setOnClickListener(onClick);
                holder.receiveAudioImgLayout.setOnClickListener(onClick);
                holder.receiveAudioImg.setOnClickListener(onClick);
                holder.receiveAudioLayout.setOnClickListener(onClick);
                holder.receiveImage.setOnClickListener(onClick);
                holder.receiveFileImg.setOnClickListener(onClick);
                holder.receiveFileLayout.setOnClickListener(onClick);
                holder.receiveVideoLayout.setOnClickListener(onClick);
                holder.receiveViewo.setOnClickListener(onClick);
                //长按事件
                holder.receive_emoji_layout.setOnLongClickListener(onLongClick);
                holder.receive_emoji_text.setOnLongClickListener(onLongClick);
                holder.receiveAudioImg.setOnLongClickListener(onLongClick);
                holder.receiveAudioImgLayout.setOnLongClickListener(onLongClick);
                holder.receiveAudioLayout.setOnLongClickListener(onLongClick);
                holder.receiveImage.setOnLongClickListener(onLongClick);
                holder.receiveImgLayout.setOnLongClickListener(onLongClick);
                holder.receiveFileImg.setOnLongClickListener(onLongClick);
                holder.receiveFileLayout.setOnLongClickListener(onLongClick);
                holder.receiveFileName.setOnLongClickListener(onLongClick);
                holder.receiveVideoLayout.setOnLongClickListener(onLongClick);
                holder.receiveViewo.setOnLongClickListener(onLongClick);

                // The notify container is looked up on both sides because setMainDisplay includes
                // it in the group of containers for both directions.
                holder.notifyLinear = (LinearLayout) convertView.findViewById(R.id.notifyLinear);
                holder.notifyTxt = (TextView) convertView.findViewById(R.id.notifyTxt);
            } else {
                convertView = this.inflater.inflate(R.layout.chatting_right, parent, false);
                //right
                holder.right_layout = (RelativeLayout) convertView.findViewById(R.id.right_layout);
                holder.right_header = (CircleImageView) convertView.findViewById(R.id.right_header);
                holder.right_header.setUseDefaultStyle(true);
                holder.right_name = (TextView) convertView.findViewById(R.id.right_name);
                //right_ emoji
                holder.send_emoji_layout = (LinearLayout) convertView.findViewById(R.id.send_emoji_layout);
                holder.send_emoji_text = (EmojiconTextView) convertView.findViewById(R.id.send_emoji_text);
                // Same 1.5x emoji scaling as the incoming text view, so both sides draw emoji the
                // same size.
                holder.send_emoji_text.setEmojiconSize((int) (holder.send_emoji_text.getTextSize() * 15 / 10));
                //right_ file
                holder.sendFileLayout = (LinearLayout) convertView.findViewById(R.id.sendFileLayout);
                holder.sendFileImg = (ImageView) convertView.findViewById(R.id.sendFileImg);
                holder.sendFileName = (TextView) convertView.findViewById(R.id.sendFileName);
                holder.sendFileSize = (TextView) convertView.findViewById(R.id.sendFileSize);
                holder.sendFileText = (TextView) convertView.findViewById(R.id.sendFileText);
                // right_audio
                holder.sendAudioLayout = (LinearLayout) convertView.findViewById(R.id.sendAudioLayout);
                holder.sendAudioImgLayout = (RelativeLayout) convertView.findViewById(R.id.sendAudioImgLayout);
                holder.sendAudioImg = (ImageView) convertView.findViewById(R.id.sendAudioImg);
                holder.sendAudioLength = (TextView) convertView.findViewById(R.id.sendAudioLength);
                holder.sendProgLayout = (LinearLayout) convertView.findViewById(R.id.sendProgLayout);
                holder.send_file_prog = (ProgressBar) convertView.findViewById(R.id.send_file_prog);
                //right imge
                holder.sendImageLayout = (RelativeLayout) convertView.findViewById(R.id.sendImageLayout);
                holder.sendImage = (ImageView) convertView.findViewById(R.id.sendImage);
                holder.right_notityLayout = (RelativeLayout) convertView.findViewById(R.id.right_notityLayout);
                holder.right_notity = (TextView) convertView.findViewById(R.id.right_notity);

                holder.notifyLinear = (LinearLayout) convertView.findViewById(R.id.notifyLinear);
                holder.notifyTxt = (TextView) convertView.findViewById(R.id.notifyTxt);
                holder.sendVideoLayout = (RelativeLayout) convertView.findViewById(R.id.sendVideoLayout);
                holder.sendViewo = (ImageView) convertView.findViewById(R.id.sendVideo);
                holder.sendVideoProgLayout = (LinearLayout) convertView.findViewById(R.id.sendVideoProgLayout);
                holder.send_video_prog = (ProgressBar) convertView.findViewById(R.id.send_video_prog);

                //time
                holder.time = (TextView) convertView.findViewById(R.id.time);

                holder.sendFailRela = (RelativeLayout) convertView.findViewById(R.id.sendFailRela);
                // The send-progress container is only on the right layout; setSendProgressDisplay
                // shows it while an outgoing message is being sent.
                holder.sendProgressRela = (RelativeLayout) convertView.findViewById(R.id.sendProgressRela);
                holder.sendProgressBar = (ProgressBar) convertView.findViewById(R.id.sendProgressBar);
                //事件
                onClick = new OnClick();
                //各个子item 侦听事件
                holder.right_header.setOnClickListener(onClick);
                holder.sendAudioImgLayout.setOnClickListener(onClick);
                holder.sendAudioImg.setOnClickListener(onClick);
                holder.sendAudioLayout.setOnClickListener(onClick);
                holder.sendImage.setOnClickListener(onClick);
                holder.sendFileLayout.setOnClickListener(onClick);
                holder.sendFileImg.setOnClickListener(onClick);
                holder.sendFailRela.setOnClickListener(onClick);
                holder.sendViewo.setOnClickListener(onClick);
                holder.sendVideoLayout.setOnClickListener(onClick);
                //长按事件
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

            // The holder is the row's default tag; getView casts it back when the row is recycled.
            convertView.setTag(holder);
            // The row's OnClick is stored under the time view's resource id as the tag key. Both
            // layouts assign holder.time, so the key exists for either side and the same key finds
            // the OnClick again on recycle.
            convertView.setTag(holder.time.getId(), onClick);

        } else {
            holder = (ViewHolderRecord) convertView.getTag();

            onClick = (OnClick) convertView.getTag(holder.time.getId());

        }

        // Rebinds the row's click handler to the current position on every bind, so a tap on a
        // recycled row acts on the message it now shows.
        onClick.setPosition(holder, position);

        BaseChatBean bean = this.list.get(position);
        // The bean keeps a reference to the holder now showing it; setSendProgressDisplay reads
        // that reference back, so this call has to come first.
        bean.setHolderRecord(holder);
        // sendProgressDisplay
        this.setSendProgressDisplay(bean);

        // 各个控件类型的 显示
        // 聊天显示
        this.setMainDisplay(holder, bean);
        this.setTimeDisplay(holder, bean, position);
        return convertView;
    }

    /***
     * 单条消息--->聊天失败
     *
     * @param holder
     * @param baseChatBean
     */
    private void setSendFailDisplay(ViewHolderRecord holder, BaseChatBean baseChatBean) {
        // A null bean or an incoming message leaves the fail indicator untouched, as incoming rows
        // do not have one.
        if (baseChatBean == null)
            return;
        int sendMessageStatus = baseChatBean.getSendMessageStatus();
        boolean isSending = baseChatBean.isSending();
        boolean isComing = baseChatBean.isComing();
        if (isComing)
            return;

        // While sending, the fail indicator is hidden. Otherwise status 0 shows it and status 1
        // hides it; any other status leaves whatever visibility the recycled row had.
        if (isSending)
            holder.sendFailRela.setVisibility(View.INVISIBLE);
        else
            if (sendMessageStatus == 0)
                holder.sendFailRela.setVisibility(View.VISIBLE);
            else if (sendMessageStatus == 1)
                holder.sendFailRela.setVisibility(View.INVISIBLE);

    }

    /**
     * @param holder
     * @param entity
     * @Description: 设置 区分消息类型 显示主要内容
     */
    private void setMainDisplay(ViewHolderRecord holder, BaseChatBean entity) {
        // With no format the method returns early and resets nothing, so a recycled row keeps its
        // previous content.
        MessageFormat messageFormat = entity.getMessageFormat();
        if (messageFormat == null)
            return;

        boolean isComing = entity.isComing();

        // 隐藏聊天通知消息
        if (messageFormat.isChatNotify()) {
            if (isComing)
                holder.left_layout.setVisibility(View.GONE);
            else
                holder.right_layout.setVisibility(View.GONE);
        } else {
            if (isComing)
                holder.left_layout.setVisibility(View.VISIBLE);
            else
                holder.right_layout.setVisibility(View.VISIBLE);
        }

        if (isComing) {
            // Lists every content container on the incoming side; setMain then shows the one whose
            // id equals showId and hides all the others.
            ArrayList<ViewGroup> group = new ArrayList<ViewGroup>();
            group.add(holder.receive_emoji_layout);
            // Clears the audio tag so a recycled layout no longer matches a pending audio id in
            // updateVedioReceiver; setAudioDisplay sets it again if this row holds an unheard
            // audio.
            holder.receiveAudioImgLayout.setTag(null);
            group.add(holder.receiveAudioLayout);
            group.add(holder.receiveImgLayout);
            group.add(holder.receiveFileLayout);
            group.add(holder.receiveVideoLayout);
            group.add(holder.left_notityLayout);
            group.add(holder.notifyLinear);

            // Stays 0 for formats the switch does not handle, and setMain then hides every
            // container because it only shows ids above 0.
            int showId = 0;
            switch (messageFormat) {
                case TEXT:
                    showId = holder.receive_emoji_layout.getId();
                    // Text and @ messages share the emoji text container; only the bean type
                    // passed to the helper differs.
                    this.setTextDisplay(holder, (TextChatBean) entity);
                    break;
                case IMAGE:
                    showId = holder.receiveImgLayout.getId();
                    this.setContentImageDisplay(holder, (ImageChatBean) entity);
                    break;
                case AUDIO:
                    showId = holder.receiveAudioLayout.getId();
                    this.setAudioDisplay(holder, (AudioChatBean) entity);
                    break;
                case VEDIO:
                    showId = holder.receiveVideoLayout.getId();
                    this.setVideoDisplay(holder, (FileChatBean) entity);
                    break;
                case FILE:
                    showId = holder.receiveFileLayout.getId();
                    this.setFileDisplay(holder, (FileChatBean) entity);
                    break;
                case AT:
                    showId = holder.receive_emoji_layout.getId();
                    this.setAtDisplay(holder, (AtChatBean) entity);
                    break;
            }
            // Checked after the switch so that a notification format always ends up showing the
            // notify container, whatever the switch picked.
            if (messageFormat.isChatNotify()) {
                showId = holder.notifyLinear.getId();
                setNotifyDislpay(holder, entity);
            }

            setMain(group, showId);
        } else {

            // Same selection as the incoming branch, using the right-hand containers.
            ArrayList<ViewGroup> group = new ArrayList<ViewGroup>();
            group.add(holder.send_emoji_layout);
            group.add(holder.sendAudioLayout);
            group.add(holder.sendImageLayout);
            group.add(holder.sendFileLayout);
            group.add(holder.sendVideoLayout);
            group.add(holder.right_notityLayout);
            group.add(holder.notifyLinear);
            int showId = 0;
            switch (messageFormat) {
                case TEXT:
                    showId = holder.send_emoji_layout.getId();
                    this.setTextDisplay(holder, (TextChatBean) entity);
                    break;
                case IMAGE:
                    showId = holder.sendImageLayout.getId();
                    this.setContentImageDisplay(holder, (ImageChatBean) entity);
                    break;
                case AUDIO:
                    showId = holder.sendAudioLayout.getId();
                    this.setAudioDisplay(holder, (AudioChatBean) entity);
                    break;
                case VEDIO:
                    showId = holder.sendVideoLayout.getId();
                    this.setVideoDisplay(holder, (FileChatBean) entity);
                    break;
                case FILE:
                    showId = holder.sendFileLayout.getId();
                    this.setFileDisplay(holder, (FileChatBean) entity);
                    break;
                case AT:
                    showId = holder.send_emoji_layout.getId();
                    this.setAtDisplay(holder, (AtChatBean) entity);
                    break;
            }
            if (messageFormat.isChatNotify()) {
                showId = holder.notifyLinear.getId();
                setNotifyDislpay(holder, entity);
            }

            setMain(group, showId);
        }
        // Avatar and send-fail state are set after the content containers, for every format
        // including notifications.
        this.setPersonDisplay(holder, entity);
        this.setSendFailDisplay(holder, entity);
    }

    /**
     * Shows exactly the container whose id matches and hides the rest. Example: with showId equal
     * to the image container's id, the image container becomes VISIBLE and the text, audio, file,
     * video and notify containers become GONE. An id of 0 or below hides them all.
     */
    private void setMain(List<ViewGroup> viewGroup, int visibileViewId) {
        if (viewGroup == null || viewGroup.size() == 0)
            return;

        int len = viewGroup.size();

        for (int i = 0; i < len; i++) {
            if (visibileViewId > 0 && visibileViewId == viewGroup.get(i).getId())
                viewGroup.get(i).setVisibility(View.VISIBLE);
            else
                viewGroup.get(i).setVisibility(View.GONE);

        }
    }

    /**
     * Only a notification bean of type NotifyMessageChatBean gets its notify text written; setMain
     * runs afterwards and sets the final visibility of the notify container.
     */
    private void setNotifyDislpay(ViewHolderRecord holder, BaseChatBean entity) {
        if (entity == null)
            return;
        MessageFormat messageFormat = entity.getMessageFormat();
        if (messageFormat.isChatNotify() && entity instanceof NotifyMessageChatBean) {
            NotifyMessageChatBean notifyBean = (NotifyMessageChatBean) entity;
            holder.notifyLinear.setVisibility(View.VISIBLE);
            holder.notifyTxt.setText(notifyBean.getNotifyContent());
        } else
            holder.notifyLinear.setVisibility(View.GONE);
    }

    /**
     * 个人显示的 信息
     *
     * @param holder
     * @param entity
     */
    private void setPersonDisplay(ViewHolderRecord holder, BaseChatBean entity) {
        // Notifications hide the bubble layout again here. For other messages an icon containing
        // "http" is loaded over the network, any other non-empty icon is read as a local file path
        // and decoded small, and an empty or null icon shows the default avatar.
        if (entity == null)
            return;

        // 聊天通知消息不显示头像
        if (entity.getMessageFormat().isChatNotify()) {
            if (entity.isComing())
                holder.left_layout.setVisibility(View.GONE);
            else
                holder.right_layout.setVisibility(View.GONE);
        } else {

            boolean isComing = entity.isComing();
            // 显示 头像 以及名字
            if (isComing) {

                if (entity.getFriendIcon() != null && !entity.getFriendIcon().isEmpty()) {
                    if (entity.getFriendIcon().contains("http"))
                        this.iniImage(holder.left_header, entity.getFriendIcon(), true);
                    else
                        holder.left_header.setImageBitmap(ImgUtil.getSmallBitmap(entity.getFriendIcon()));

                } else
                    holder.left_header.setImageResource(R.drawable.mini_avatar);

                holder.left_layout.setVisibility(View.VISIBLE);
                // 群聊显示名称
                if (!isSingle)
                    holder.left_name.setText(entity.getFriendName());
                else
                    holder.left_name.setVisibility(View.GONE);

            } else {
                if (entity.getUserIcon() != null && !entity.getUserIcon().isEmpty()) {
                    if (entity.getUserIcon().contains("http"))
                        this.iniImage(holder.right_header, entity.getUserIcon(), true);
                    else
                        holder.right_header.setImageBitmap(ImgUtil.getSmallBitmap(entity.getUserIcon()));
                } else
                    holder.right_header.setImageResource(R.drawable.mini_avatar);

                // Outgoing rows never show a name, only the avatar.
                holder.right_name.setVisibility(View.GONE);
                holder.right_layout.setVisibility(View.VISIBLE);
            }
        }
    }


    /**
     * 在线图片
     *
     * @param imageView
     * @param imageUrl
     */
    private void iniImage(ImageView imageView, String imageUrl, final boolean isgroup) {
        // Loads a remote image with the Universal Image Loader singleton. On failure the view
        // falls back to the default avatar when isgroup is true and to the group background when
        // it is false; the callers in setPersonDisplay pass true.
        com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(imageUrl, imageView, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                ImageView imageView = (ImageView) view;
                if (isgroup)
                    imageView.setImageResource(R.drawable.mini_avatar);
                else
                    imageView.setImageResource(R.drawable.default_group_bg);
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            }
        });
    }


    /**
     * Writes the message content into the emoji text view of the side that matches isComing, and
     * records the holder on the bean.
     */
    private void setTextDisplay(ViewHolderRecord holder, TextChatBean textChatBean) {
        if (textChatBean != null) {
            textChatBean.setHolderRecord(holder);
            if (textChatBean.isComing()) {
                holder.receive_emoji_text.setText(textChatBean.getContent());
            } else {
                holder.send_emoji_text.setText(textChatBean.getContent());
            }
        }
    }

    /**
     * 通知显示
     *
     * @param holder
     * @param textChatBean
     */
    private void setNotityDisplay(ViewHolderRecord holder, NotifationChatBean textChatBean) {
        // Shows the title in the left or right notification container, matching the message
        // direction, and records the holder on the bean.
        if (textChatBean != null) {
            textChatBean.setHolderRecord(holder);

            if (textChatBean.isComing()) {
                holder.left_notityLayout.setVisibility(View.VISIBLE);
                holder.left_notity.setText(textChatBean.getTitle());
            } else {
                holder.right_notityLayout.setVisibility(View.VISIBLE);
                holder.right_notity.setText(textChatBean.getTitle());
            }
        }
    }

    /***
     * @Description：显示 @ 消息
     */
    private void setAtDisplay(ViewHolderRecord holder, AtChatBean atChatBean) {
        // @ messages use the same emoji text views as plain text, so mentions are drawn as
        // ordinary text content.
        if (atChatBean != null) {
            atChatBean.setHolderRecord(holder);
            if (atChatBean.isComing()) {
                holder.receive_emoji_text.setText(atChatBean.getContent());
            } else {
                holder.send_emoji_text.setText(atChatBean.getContent());
            }

        }

    }

    /**
     * 将图片 显示 左右之分
     *
     * @param holder
     * @param entity
     */
    private void setContentImageDisplay(ViewHolderRecord holder, ImageChatBean entity) {
        if (entity == null)
            return;

        // The side decides which value is checked for emptiness: the remote URL for incoming
        // images and the local path for outgoing ones.
        ImageView imageView = null;
        String urlstr = null;
        boolean isComing = entity.isComing();
        if (isComing) {
            imageView = holder.receiveImage;
            urlstr = entity.getImageUrlContent();
        } else {
            imageView = holder.sendImage;
            urlstr = entity.getImageAbsolutePath();
        }

        // Drops any hardware or software layer on the image view before the bitmap is set.
        imageView.setLayerType(View.LAYER_TYPE_NONE, null);

        if (!StringUtils.isEmpty(urlstr)) {

            // Whichever side the message is on, an existing local file wins: it is shown through
            // the app's ImageLoader, and only when the file is absent is the remote URL loaded.
            File file = new File(entity.getImageAbsolutePath());
            if (!file.exists())
                com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(entity.getImageUrlContent(), imageView, new SimpleImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    }
                });
            else
                imageLoader.disPlayLocalImage(entity.getImageAbsolutePath(), imageView);

        }
    }

    /**
     * 设置头像
     *
     * @param imageView
     * @param imgUrl
     * @param isPerson
     */
    protected void setHeaderIconDisplaynew(ImageView imageView, String imgUrl, boolean isPerson) {

        // Like the avatar logic in setPersonDisplay, but loads remote icons through a new xUtils
        // BitmapUtils each call, and isPerson picks the fallback image when the URL is empty: the
        // default avatar for a person, the group background otherwise.
        if (!StringUtils.isEmpty(imgUrl)) {
            if (imgUrl.contains("http")) {
                BitmapUtils bUtils = new BitmapUtils(context);
                bUtils.display(imageView, imgUrl);
            } else {
                imageView.setImageBitmap(ImgUtil.getSmallBitmap(imgUrl));
            }
        } else {
            if (isPerson)
                imageView.setImageResource(R.drawable.mini_avatar);
            else
                imageView.setImageResource(R.drawable.default_group_bg);
        }
    }


    /**
     * 文件类消息的显示
     *
     * @param holder
     * @param entity
     */
    private void setFileDisplay(ViewHolderRecord holder, FileChatBean entity) {
        // Sends incoming files to setReceiveFileText and outgoing ones to setSendFileText.
        if (entity == null)
            return;

        boolean isComing = entity.isComing();
        if (isComing) {
            this.setReceiveFileText(holder, entity);
        } else {
            this.setSendFileText(holder, entity);
        }
    }

    /**
     * Sends incoming videos to setReceiveVideoText and outgoing ones to setSendVideoText.
     */
    private void setVideoDisplay(ViewHolderRecord holder, FileChatBean entity) {
        if (entity == null)
            return;

        boolean isComing = entity.isComing();
        if (isComing) {
            this.setReceiveVideoText(holder, entity);
        } else {
            this.setSendVideoText(holder, entity);
        }
    }

    @SuppressLint("UseValueOf")
    private void setReceiveVideoText(ViewHolderRecord holder, FileChatBean entity) {
        if (entity == null)
            return;

        // Only VEDIO messages get a thumbnail here. The video counts as available if the cache
        // copy exists under its base name or the bean is flagged downloaded.
        if (entity.getMessageFormat() == MessageFormat.VEDIO) {
            String fileName = baseFileName(entity.getFileName());
            String saveAbsPath = "/sdcard/im/videoCache/receiveVideo/" + fileName;
            File file = new File(saveAbsPath);

            if (file.exists() || entity.isDownLoaded()) {
                // Thumbnails are cached per chat message id; for example id 42 uses
                // /sdcard/im/imageCache/receiveImgcache/42.png. A cached PNG is decoded directly;
                // otherwise a frame is taken from the video, saved to that path for later binds
                // and shown.
                String urlString = "/sdcard/im/imageCache/receiveImgcache/" + entity.getChatMessageId() + ".png";
                File file2 = new File(urlString);
                if (file2.exists()) {
                    holder.receiveViewo.setImageBitmap(ImageUtils.decodeFile(urlString));
                } else {
                    Bitmap bitmap = ImageUtils.getVideoThumbnail(entity.getFileAbsolutePath(), urlString);
                    ImageUtils.saveBitmapToSDCard(bitmap, urlString);
                    holder.receiveViewo.setImageBitmap(bitmap);
                }
            } else {
                // Clears the thumbnail so a recycled row does not keep another message's image.
                holder.receiveViewo.setImageBitmap(null);
            }
        }
    }

    private void setReceiveFileText(ViewHolderRecord holder, FileChatBean entity) {
        if (entity == null)
            return;

        // The size shown is the bean's file length string as stored; the status reads "已下载"
        // (downloaded) or "未下载" (not downloaded) from the bean's flag, not from the disk.
        holder.receiveFileName.setText(entity.getFileName());
        holder.receiveFileSize.setText(entity.getFileLength());
        if (entity.isDownLoaded()) {
            holder.receiveFileText.setText("已下载");
        } else {
            holder.receiveFileText.setText("未下载");
        }
        this.setFileImg(holder.receiveFileImg, entity.getFileName());
    }

    private void setSendVideoText(ViewHolderRecord holder, FileChatBean entity) {
        if (entity == null)
            return;
        // Every path through this method leaves the bean's readed flag false. The thumbnail uses
        // the sendImgcache folder keyed by chat message id, built the same way as for received
        // videos.
        if (!StringUtils.isEmpty(entity.getFileAbsolutePath())) {
            File file = new File(entity.getFileAbsolutePath());
            if (file.exists()) {
                if (entity.isReaded()) {
                    entity.setReaded(false);
                }
                String urlnameString = "/sdcard/im/imageCache/sendImgcache/" + entity.getChatMessageId() + ".png";
                File file2 = new File(urlnameString);
                if (file2.exists()) {
                    holder.sendViewo.setImageBitmap(ImageUtils.decodeFile(urlnameString));
                } else {
                    Bitmap bitmap = ImageUtils.getVideoThumbnail(entity.getFileAbsolutePath(), urlnameString);
                    ImageUtils.saveBitmapToSDCard(bitmap, urlnameString);
                    holder.sendViewo.setImageBitmap(bitmap);
                }
            } else {
                entity.setReaded(false);
            }
        } else {
            entity.setReaded(false);
        }
    }

    private void setSendFileText(ViewHolderRecord holder, FileChatBean entity) {
        if (entity == null)
            return;

        // When the local file exists, the status text ("已发送" sent for status 1, "失败" failed
        // otherwise) is only rewritten if the readed flag was false; when it was true the flag is
        // cleared and the status text stays as it was.
        if (!StringUtils.isEmpty(entity.getFileAbsolutePath())) {
            File file = new File(entity.getFileAbsolutePath());
            if (file.exists()) {
                if (entity.isReaded()) {
                    entity.setReaded(false);
                    holder.sendFileSize.setText(entity.getFileLength());
                } else {
                    holder.sendFileSize.setText(entity.getFileLength());
                    //发送状态的显示
                    if (entity.getSendMessageStatus() == 1) {
                        holder.sendFileText.setText("已发送");
                    } else {
                        holder.sendFileText.setText("失败");
                    }
                }
            } else {
                // A missing local file shows "文件不存在" (file does not exist) in the size field.
                holder.sendFileSize.setText("文件不存在");
                entity.setReaded(false);
            }

            // The name shown is the last part of the local path, and it is set even when the file
            // no longer exists.
            holder.sendFileName.setText(file.getName());

            this.setFileImg(holder.sendFileImg, entity.getFileName());
        } else {
            this.setFileImg(holder.sendFileImg, entity.getFileName());
            holder.sendFileSize.setText("文件不存在");
            entity.setReaded(false);
        }
    }


    /**
     * 设置 音频
     *
     * @param holder
     * @param entity
     */
    private void setAudioDisplay(ViewHolderRecord holder, AudioChatBean entity) {
        if (entity == null)
            return;

        boolean isComing = entity.isComing();

        // The bubble width grows in steps with the length in seconds: 1–10 gives 80 dp, 11–20
        // gives 100, 21–30 gives 120, 31–45 gives 140 and above 45 gives 170; 0 or less gives 0.
        // For example a length of 25 gives 120 dp. A non-numeric length makes parseInt throw
        // NumberFormatException.
        int audioLength = Integer.parseInt(entity.getAudioLenth());

        int audioWidth = 0;
        if (audioLength <= 10 && audioLength > 0) {
            audioWidth = 80;
        }
        if (audioLength <= 20 && audioLength > 10) {
            audioWidth = 100;
        }
        if (audioLength <= 30 && audioLength > 20) {
            audioWidth = 120;
        }
        if (audioLength <= 45 && audioLength > 30) {
            audioWidth = 140;
        }
        if (audioLength > 45) {
            audioWidth = 170;
        }

        if (isComing) {

            // The incoming audio container sits in a RelativeLayout, so its params are cast to
            // that type; the outgoing one below uses LinearLayout params.
            RelativeLayout.LayoutParams linearParams = (RelativeLayout.LayoutParams) holder.receiveAudioImgLayout.getLayoutParams();
            linearParams.height = linearParams.height;
            linearParams.width = TextUtils.Dp2Px(this.context, audioWidth);

            holder.receiveAudioImgLayout.setLayoutParams(linearParams);

            holder.receiveAudioImg.setImageResource(R.drawable.chatto_voice_playing_f3);
            // Shows the seconds followed by a double quote, for example 25".
            holder.receiveAudioLength.setText("" + entity.getAudioLenth() + "\"");

            // An unheard incoming audio gets the red point and is recorded in the map, with its id
            // also stored as the layout's tag, so updateVedioReceiver can find and click it later.
            if (entity.isDownLoaded()) {
                holder.receiveAudio_red_point.setVisibility(View.INVISIBLE);
            } else {
                holder.receiveAudio_red_point.setVisibility(View.VISIBLE);
                this.map.put(entity.getChatMessageId() + "", holder.receiveAudioImgLayout);
                holder.receiveAudioImgLayout.setTag(entity.getChatMessageId() + "");
            }

        } else {
            // Same width steps for outgoing audio; no red point or map entry, since outgoing audio
            // is never queued for automatic playback.
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.sendAudioImgLayout.getLayoutParams();
            params.height = params.height;
            params.width = TextUtils.Dp2Px(this.context, audioWidth);

            holder.sendAudioImgLayout.setLayoutParams(params);
            holder.sendAudioImg.setImageResource(R.drawable.chatfrom_voice_playing_f3);
            holder.sendAudioLength.setText("" + entity.getAudioLenth() + "\"");

        }
    }

    /**
     * Recomputed on every setTimeDisplay call from the previous list item; it holds no state
     * between rows.
     */
    private Date previousDate = null;

    /**
     * A time stamp is shown on the first row and whenever a message is more than 60,000 ms after
     * the one before it. Example: a previous message at 10:00:00 hides the time for a message at
     * 10:00:45 but shows it for one at 10:01:30. A millis value of 0 always hides the time, and
     * any exception thrown while formatting is caught and the row is left as it is.
     */
    private void setTimeDisplay(ViewHolderRecord holder, BaseChatBean entity, int position) {

        if (entity.getMillis() == 0) {
            holder.time.setVisibility(View.GONE);
        } else {


            if (position > 0) {
                this.previousDate = new Date(this.list.get(position - 1).getMillis());
            } else {
                this.previousDate = null;
            }
            try {
                // 设置显示的时间
                if (this.previousDate == null || entity.getMillis() - this.previousDate.getTime() > 60 * 1000) {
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
     * Shows the spinner only for outgoing messages that are still sending, except files and
     * videos, for which it stays hidden. It reads the holder back from the bean, so getView must
     * call setHolderRecord first.
     */
    private void setSendProgressDisplay(BaseChatBean bean) {
        if (bean == null)
            return;
        ViewHolderRecord holder = bean.getHolderRecord();
        if (holder == null)
            return;
        if (bean.isComing())
            return;

        if (bean.isSending()) {
            MessageFormat messageFormat = bean.getMessageFormat();
            if (!(messageFormat == MessageFormat.FILE) && !(messageFormat == MessageFormat.VEDIO))
                holder.sendProgressRela.setVisibility(View.VISIBLE);
            else
                holder.sendProgressRela.setVisibility(View.INVISIBLE);
        } else
            holder.sendProgressRela.setVisibility(View.INVISIBLE);
    }

    /**
     * 设置是否是单聊，群聊可见，单聊不可见
     * @param isSingle
     */
    public void setIsSingle(Boolean isSingle){
        // Also decides whether the incoming sender's name is shown and whether the profile screen
        // gets a start button.
        this.isSingle=isSingle;
    }

	/*
     * 绑定事件监听对象
	 */

    private class OnClick implements View.OnClickListener {

        /**
         * Set by setPosition on every bind, so they always refer to the row's current message.
         */
        private ViewHolderRecord holder;
        private int position;

        public void setPosition(ViewHolderRecord holder, int position) {
            this.position = position;
            this.holder = holder;
        }

        @Override
        public void onClick(View v) {
            // Left and right views share case labels because each row only has one side's views.
            switch (v.getId()) {
                case R.id.left_header:
                case R.id.right_header:
                    // Incoming avatars open the friend's profile using the target id, friend name
                    // and icon, with the start button only in group chats; outgoing avatars open
                    // the current user's profile using the id and login name from ArrowIMConfig,
                    // without the start button. Appending "" turns a null name or icon into the
                    // text "null".
                    BaseChatBean baseChatBean = list.get(position);
                    ResultOfGetUserInfo userBean=new ResultOfGetUserInfo();
                    if(list.get(position).isComing()){
                        userBean.setUserId(baseChatBean.getTargetId());
                        userBean.setUserName(baseChatBean.getFriendName()+"");
                        userBean.setUserIcon(baseChatBean.getFriendIcon()+"");
                        PersonInfoBean bean=new PersonInfoBean();
                        bean.setType(PersonInfoBean.LOOK_UP);
                        if(isSingle)
                            bean.setDisplayStartBtn(false);
                        else
                            bean.setDisplayStartBtn(true);
                        bean.setActionTitle("用户信息");
                        bean.setID(list.get(position).getTargetId());
                        PersonInfoIntent personInfoIntent=new PersonInfoIntent(context, PersonInfoAct.class, bean,userBean);
                        context.startActivity(personInfoIntent.getIntent());
                    }else{
                        userBean.setUserId(baseChatBean.getUserId());
                        userBean.setUserName(baseChatBean.getUserName()+"");
                        userBean.setUserIcon(baseChatBean.getUserIcon()+"");
                        userBean.setUserLoginName(new ArrowIMConfig(context).getLoginName());
                        PersonInfoBean bean=new PersonInfoBean();
                        bean.setType(PersonInfoBean.LOOK_UP);
                        bean.setDisplayStartBtn(false);
                        bean.setActionTitle("用户信息");
                        bean.setID(new ArrowIMConfig(context).getUserId());
                        PersonInfoIntent personInfoIntent=new PersonInfoIntent(context, PersonInfoAct.class, bean,userBean);
                        context.startActivity(personInfoIntent.getIntent());
                    }
                    break;
                case R.id.receiveImage:
                case R.id.sendImage:
                {
                    BaseChatBean entity = list.get(position);
                    // Gathers every image in the conversation for paging: incoming images by URL
                    // and outgoing ones by local path, but only when that file exists.
                    ArrayList<String> arrayList = new ArrayList<String>();
                    ImageChatBean imageBean;
                    for (int i = 0; i < list.size(); i++) {
                        if (MessageFormat.IMAGE == list.get(i).getMessageFormat()) {
                            imageBean = (ImageChatBean) list.get(i);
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

                    imageBean = (ImageChatBean) entity;
                    String filePath;
                    File f = null;
                    if (imageBean.isComing()) {
                        filePath = imageBean.getImageUrlContent();
                    } else {
                        filePath = imageBean.getImageAbsolutePath();
                        f = new File(filePath);
                    }
                    // The pager opens only for a non-empty path that is either an http URL or an
                    // existing local file.
                    if (!StringUtils.isEmpty(filePath) && (filePath.startsWith("http") || (f != null && f.exists()))) {
                        // 打开ImagePagerActivity,显示大图
                        if (MessageFormat.IMAGE == entity.getMessageFormat()) {
                            Intent intent = new Intent(context, ImagePagerActivity.class);
                            intent.putExtra("image_urls", arrayList);
                            int index = 1;
                            // Finds where the tapped image sits in the gathered list so the pager
                            // opens on it.
                            for (int i = 0; i < arrayList.size(); i++) {
                                if (arrayList.get(i).equals(filePath)) {
                                    index = i;
                                    break;
                                }
                            }
                            intent.putExtra("image_index", index);
                            context.startActivity(intent);
                        }
                    }

                }
                break;
                case R.id.receiveVideo: {

                    // A downloaded video whose stored path exists is played at once. Otherwise the
                    // cache path under videoCache/receiveVideo is used: if it exists it is played,
                    // and if not a download is started. The bean's path is set to the cache path
                    // right away, before the download finishes.
                    FileChatBean fileChatBean = (FileChatBean) list.get(position);
                    File filedel = null;
                    if (fileChatBean.getFileAbsolutePath() != null) {
                        filedel = new File(fileChatBean.getFileAbsolutePath());
                    }
                    if (fileChatBean.isDownLoaded() && filedel != null && filedel.exists()) {
                        String path = "";
                        if (fileChatBean.getFileAbsolutePath() != null) {
                            path = fileChatBean.getFileAbsolutePath();
                        } else if (fileChatBean.getFileName() != null) {
                            path = "/sdcard/im/videoCache/receiveVideo/" + baseFileName(fileChatBean.getFileName());
                        }
                        fileChatBean.setFileAbsolutePath(path);

                        Intent intent = new Intent(context, ChatVideoPalyActivity.class);
                        intent.putExtra("url", path);
                        context.startActivity(intent);
                    } else {
                        String fileName = baseFileName(fileChatBean.getFileName());
                        String saveAbsPath = "/sdcard/im/videoCache/receiveVideo/" + fileName;
                        File file = new File(saveAbsPath);
                        if (!file.exists()) {
                            DownFileCallBack downFileCallBack = new DownFileCallBack(context, fileChatBean,
                                    saveAbsPath);
                            downFileCallBack.downLoad();
                            fileChatBean.setFileAbsolutePath(saveAbsPath);
                        } else {
                            fileChatBean.setFileAbsolutePath(saveAbsPath);
                            Intent intent = new Intent(context, ChatVideoPalyActivity.class);
                            intent.putExtra("url", saveAbsPath);
                            context.startActivity(intent);
                        }
                    }

                }
                break;
                case R.id.receiveAudioLayout:
                case R.id.receiveAudioImgLayout:
                case R.id.receiveAudioImg: {
                    // Tapping incoming audio marks it heard (red point hidden, flag set, listener
                    // told) and then plays it. The completion receiver is passed in so the next
                    // unheard audio starts when this one ends.
                    BaseChatBean entity = list.get(position);
                    AudioChatBean audioChatBean;
                    if (entity != null) {
                        audioChatBean = (AudioChatBean) entity;

                        if (MessageFormat.AUDIO == entity.getMessageFormat()) {
                            if (entity.isComing()) {
                                holder.receiveAudio_red_point.setVisibility(View.INVISIBLE);
                                audioChatBean.setDownLoaded(true);
                                if (chatAdapterListener != null)
                                    chatAdapterListener.upDateAudioChatState(audioChatBean.getChatMessageId(),
                                            position, true);
                            }
                            AudioPlayer.getInstance().startPlay(audioChatBean.getAudioName(), entity,
                                    updateVedioReceiver);
                        }

                    }
                    break;
                }

                case R.id.receiveFileLayout:
                case R.id.receiveFileImg: {
                    // Incoming files are cached under fileCache/receiveFile by base name; a tap
                    // opens the cached copy only when it exists and the bean is flagged
                    // downloaded, and otherwise starts a download.
                    FileChatBean bean = (FileChatBean) list.get(position);
                    if (bean != null && bean.getMessageFormat() == MessageFormat.FILE) {
                        String fileName = baseFileName(bean.getFileName());
                        String saveAbsPath = "/sdcard/im/fileCache/receiveFile/" + fileName;
                        if (bean.isComing()) {
                            File file = new File(saveAbsPath);
                            if (file.exists() && bean.isDownLoaded()) {
                                if (chatAdapterListener != null)
                                    chatAdapterListener.openLocalFile(saveAbsPath);
                            } else {
                                DownFileCallBack downFileCallBack = new DownFileCallBack(context, bean, saveAbsPath);
                                downFileCallBack.downLoad();
                            }
                        } else {
                            if (chatAdapterListener != null)
                                chatAdapterListener.openLocalFile(saveAbsPath);
                        }
                    }
                    break;
                }
                case R.id.sendFileLayout:
                case R.id.sendFileImg: {

                    // A failed outgoing file (status 0) is not opened; other statuses pass the
                    // bean's local path to the listener.
                    FileChatBean fileChatBean = (FileChatBean) list.get(position);
                    if (fileChatBean.getSendMessageStatus() != 0) {
                        String fileAbsPath = fileChatBean.getFileAbsolutePath();
                        if (chatAdapterListener != null)
                            chatAdapterListener.openLocalFile(fileAbsPath);
                    }
                    break;
                }
                case R.id.sendAudioLayout:
                case R.id.sendAudioImgLayout:
                case R.id.sendAudioImg: {
                    BaseChatBean entity = list.get(position);
                    AudioChatBean audioChatBean;
                    if (entity != null) {
                        audioChatBean = (AudioChatBean) entity;

                        if (MessageFormat.AUDIO == entity.getMessageFormat()) {
                            if (entity.isComing()) {
                                holder.receiveAudio_red_point.setVisibility(View.INVISIBLE);
                                audioChatBean.setDownLoaded(true);
                                if (chatAdapterListener != null)
                                    chatAdapterListener.upDateAudioChatState(audioChatBean.getChatMessageId(),
                                            position, true);
                            }
                            // Outgoing audio is played with no completion receiver, so nothing
                            // plays after it.
                            AudioPlayer.getInstance().startPlay(audioChatBean.getAudioName(), entity, null);
                        }

                    }
                    break;
                }
                case R.id.sendVideo: {
                    // A local file is played directly. With no local file and no URL, a "未找到文件"
                    // (file not found) toast is shown. With a URL, a cached copy under
                    // videoCache/sendVideo is played if present, and otherwise a download is
                    // started. Each break inside these nested blocks leaves the switch, skipping
                    // the startActivity at the end.
                    FileChatBean fileChatBean = (FileChatBean) list.get(position);
                    Intent intent = new Intent(context, ChatVideoPalyActivity.class);
                    File file = new File(fileChatBean.getFileAbsolutePath());
                    if (file != null && file.exists()) {
                        intent.putExtra("url", fileChatBean.getFileAbsolutePath());
                    } else {
                        if (fileChatBean.getFileUrl() == null || fileChatBean.getFileUrl().equals("")) {
                            ToastUtil.showShort(context, "未找到文件");
                            break;
                        } else {
                            String fileName = baseFileName(fileChatBean.getFileName());
                            String saveAbsPath = "/sdcard/im/videoCache/sendVideo/" + fileName;
                            File file1 = new File(saveAbsPath);
                            if (!file1.exists()) {
                                DownFileCallBack downFileCallBack = new DownFileCallBack(context, fileChatBean,
                                        saveAbsPath);
                                downFileCallBack.downLoad();
                                break;
                            } else {
                                intent.putExtra("url", saveAbsPath);
                                context.startActivity(intent);
                                break;
                            }
                        }
                    }
                    context.startActivity(intent);

                }
                break;
                case R.id.sendFailRela: {

                    // Resending only happens for a failed message (status 0) when a listener is
                    // set. The message is marked sending and resending and the list is refreshed,
                    // so the fail indicator hides and the spinner shows. Only formats other than
                    // file and video are then handed to reSendMessage.
                    BaseChatBean chatBean = list.get(position);
                    MessageFormat format = chatBean.getMessageFormat();
                    if (chatAdapterListener != null) {

                        if (chatBean.getSendMessageStatus() == 0) {
                            chatBean.setSending(true);
                            chatBean.setResending(true);
                            notifyDataSetChanged();
                            if ((format == MessageFormat.FILE) || (format == MessageFormat.VEDIO)) {
                                FileChatBean bean = (FileChatBean) chatBean;
                            } else {
                                chatAdapterListener.reSendMessage(position, list.get(position));
                            }
                        }
                    }
                }
                break;

            }
        }

    }

    /**
     * Every long click returns false, so no long click is consumed by the adapter.
     */
    private class OnItemLong implements View.OnLongClickListener {
        private ViewHolderRecord holder;
        private int position;

        public void setPosition(ViewHolderRecord holder, int position) {
            this.position = position;
            this.holder = holder;
        }

        @Override
        public boolean onLongClick(View v) {
            switch (v.getId()) {
                default:
                    return false;
            }
        }

    }

    /**
     * When an incoming audio finishes, this plays the next unheard one. The keys are chat message
     * ids stored as strings and are sorted by numeric value. For example, keys "12", "9" and
     * "15" sort to "9", "12", "15", so after "12" the next key is "15". If mesgId is not a key,
     * nextIndex stays "" and nothing is clicked.
     */
    UpdateVedioReceiver updateVedioReceiver = new UpdateVedioReceiver() {

        @Override
        public void oncallback(Boolean succful, String mesgId) {
            // Runs only after a successful playback and only when some unheard audio is recorded.
            if (map != null && map.size() > 0 && succful) {
                Boolean getThis = false;
                String nextIndex = "";
                Object[] key = map.keySet().toArray();
                Arrays.sort(key, new Comparator<Object>() {
                    @Override
                    public int compare(Object a, Object b) {
                        // Keys are parsed as longs for sorting, so each key must be a numeric id
                        // string or the sort throws NumberFormatException.
                        return Long.valueOf((String) a).compareTo(Long.valueOf((String) b));
                    }
                });
                for (int i = 0; i < key.length; i++) {
                    if (key[i].equals(mesgId))
                        getThis = true;
                    else {
                        if (getThis) {
                            nextIndex = (String) key[i];
                            break;
                        }
                    }
                }
                // The finished audio's entry is removed even when no next entry was found.
                map.remove(mesgId);
                LinearLayout layout = map.get(nextIndex);
                // The tag check ensures the recycled layout still shows the queued message,
                // because setMainDisplay clears the tag on rebind. performClick then goes through
                // OnClick, which plays that audio and chains on again.
                if (layout != null && nextIndex.equals(layout.getTag()))
                    layout.performClick();
            }

        }
    };

    /**
     * Orders messages by send time, earliest first, by comparing millisecond values.
     */
    @Deprecated
    public class ComparatorChatInfo implements Comparator<BaseChatBean> {
        @Override
        public int compare(BaseChatBean c1, BaseChatBean c2) {
            Long s = c1.getSendTime().getTime();
            return s.compareTo(c2.getSendTime().getTime());
        }
    }


    /**
     * 文件类型 显示
     *
     * @param imageView
     * @param fileUrl
     */
    private void setFileImg(ImageView imageView, String fileUrl) {
        if (fileUrl == null || "".equals(fileUrl)) {
            imageView.setBackgroundResource(R.drawable.doc_icon_unknown);
            return;
        }
        String type = getMIMEType(fileUrl);
        if (type.contains("pdf")) {
            imageView.setBackgroundResource(R.drawable.doc_icon_pdf);
        } else if (type.contains("excel")) {
            imageView.setBackgroundResource(R.drawable.doc_icon_excel);
        } else if (type.contains("powerpoint")) {
            imageView.setBackgroundResource(R.drawable.doc_icon_ppt);
        } else if (type.contains("msword")) {
            imageView.setBackgroundResource(R.drawable.doc_icon_word);
        } else {
            imageView.setBackgroundResource(R.drawable.doc_icon_unknown);
        }
    }

    /**
     * 取文件名中最后一段，不含目录部分
     */
    private static String baseFileName(String fileName) {
        // Keeps only the last path segment: "docs/2/report.pdf" gives "report.pdf". A null name
        // stays null.
        return fileName == null ? null : new File(fileName).getName();
    }

    //根据扩展名获取 MIME 类型
    private static String getMIMEType(String filepath) {
        String type = "";
        String end = filepath.substring(filepath.lastIndexOf(".") + 1).toLowerCase();
        if (end.equals("m4a") || end.equals("mp3") || end.equals("mid") ||
                end.equals("xmf") || end.equals("ogg") || end.equals("wav")) {
            type = "audio/*";
        } else if (end.equals("3gp") || end.equals("mp4") || end.equals("avi")) {
            type = "video/*";
        } else if (end.equalsIgnoreCase("jpg") || end.equals("gif") || end.equals("png") ||
                end.equals("jpeg") || end.equals("bmp")) {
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
        } else {
            type = "*/*";
        }
        return type;
    }

    /**
     * Holds the child views of one row. Only the fields of the inflated side are filled; the other
     * side's fields stay null. Beans also keep a reference to it through setHolderRecord.
     */
    public class ViewHolderRecord {

        /**
         * The incoming video thumbnail, filled or cleared by setReceiveVideoText.
         */
        public ImageView receiveViewo;
        public RelativeLayout receiveVideoLayout;

        private RelativeLayout left_notityLayout;

        private RelativeLayout right_notityLayout;
        private TextView left_notity;
        private TextView right_notity;

        //left
        private LinearLayout left_layout;
        private CircleImageView left_header;
        private TextView left_name;
        // left_ emoji
        private RelativeLayout receive_emoji_layout;
        private EmojiconTextView receive_emoji_text;
        // left_image
        private LinearLayout receiveImgLayout;
        private ImageView receiveImage;
        //left_ audio
        private RelativeLayout receiveAudioLayout;
        private LinearLayout receiveAudioImgLayout;
        public ImageView receiveAudioImg;
        private TextView receiveAudioLength;
        /**
         * Shown for incoming audio that has not been heard yet and hidden on the first tap.
         */
        private ImageView receiveAudio_red_point;
        //left_file
        public LinearLayout receiveFileLayout;
        public ImageView receiveFileImg;
        public TextView receiveFileName;
        public TextView receiveFileSize;
        public TextView receiveFileText;
        /**
         * The incoming file progress views are looked up in getView, but no display method here
         * changes them.
         */
        public LinearLayout receiveProgLayout;
        public ProgressBar receive_file_prog;
        //time
        private TextView time;
        //right
        private RelativeLayout right_layout;
        private CircleImageView right_header;
        private TextView right_name;
        //emoji
        private LinearLayout send_emoji_layout;
        private EmojiconTextView send_emoji_text;

        //right_image
        private RelativeLayout sendImageLayout;
        private ImageView sendImage;
        //right file
        public LinearLayout sendFileLayout;
        public ImageView sendFileImg;
        public TextView sendFileName;
        public TextView sendFileSize;
        public TextView sendFileText;
        //right_audio
        private LinearLayout sendAudioLayout;
        public ImageView sendAudioImg;
        private RelativeLayout sendAudioImgLayout;
        private TextView sendAudioLength;
        /**
         * Outgoing file progress views, looked up in getView but not changed by any display method
         * here.
         */
        public LinearLayout sendProgLayout;
        public ProgressBar send_file_prog;

        //right_video
        public RelativeLayout sendVideoLayout;
        /**
         * The outgoing video thumbnail, filled by setSendVideoText from a cached or newly
         * generated PNG.
         */
        public ImageView sendViewo;


        // 发送失败 界面显示
        public RelativeLayout sendFailRela;
        // 显示正在发送 进度条
        public RelativeLayout sendProgressRela;
        /**
         * Looked up on outgoing rows; the adapter only toggles its container, sendProgressRela.
         */
        public ProgressBar sendProgressBar;
        public ProgressBar receive_video_prog;

        public LinearLayout receiveVideoProgLayout;
        public ProgressBar send_video_prog;

        public LinearLayout sendVideoProgLayout;

        //notify
        private LinearLayout notifyLinear;
        private TextView notifyTxt;

    }

}
