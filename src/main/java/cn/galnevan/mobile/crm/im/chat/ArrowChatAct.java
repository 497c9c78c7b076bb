/*
 * Chat screen for one conversation, either one-to-one or group, chosen by the ArrowChatBean passed
 * in the intent. History pages come from MessageManager into the field list, which ChatAdapter
 * shows oldest first; incoming messages arrive through the MessageReceiver callbacks and are
 * appended. Outgoing text, @, image, audio, video and file messages are built as beans, appended
 * to list and to sendMessageList, and sent through MessageOperator. Each pending message gets a
 * MessageTask timer keyed by its chat message id; a server response found by
 * processMessageResponse, or the timer firing, goes through messageHandler, which clears the
 * pending state. Voice messages are recorded from the activity's own onTouchEvent, with
 * AudioHandler ticking once a second to enforce the length limit.
 */
package cn.galnevan.mobile.crm.im.chat;

import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.util.LongSparseArray;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.util.SparseArray;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.galnevan.mobile.crm.emojicon.EmojiconGridFragment;
import cn.galnevan.mobile.crm.emojicon.EmojiconsFragment;
import cn.galnevan.mobile.crm.emojicon.emoji.Emojicon;
import cn.galnevan.mobile.crm.im.GlobalConfig;
import cn.galnevan.mobile.crm.im.SensitiveWordInfo;
import cn.galnevan.mobile.crm.im.base.ArrowIMActManager;
import cn.galnevan.mobile.crm.im.base.ArrowIMBaseActivity;
import cn.galnevan.mobile.crm.im.bean.AtChatBean;
import cn.galnevan.mobile.crm.im.bean.AudioChatBean;
import cn.galnevan.mobile.crm.im.bean.BaseChatBean;
import cn.galnevan.mobile.crm.im.bean.ChatBeanFactory;
import cn.galnevan.mobile.crm.im.bean.CommonUserBean;
import cn.galnevan.mobile.crm.im.bean.FileChatBean;
import cn.galnevan.mobile.crm.im.bean.ImageChatBean;
import cn.galnevan.mobile.crm.im.bean.NotifyMessageChatBean;
import cn.galnevan.mobile.crm.im.bean.TextChatBean;
import cn.galnevan.mobile.crm.im.chatset.FriendSettingAct;
import cn.galnevan.mobile.crm.im.chatset.GroupSettingAct;
import cn.galnevan.mobile.crm.im.contact.StartContactMsAct;
import cn.galnevan.mobile.crm.im.file.ChooseFileType;
import cn.galnevan.mobile.crm.im.file.ChooseFileTypeAct;
import cn.galnevan.mobile.crm.im.file.pic.AlbumPhotoAct;
import cn.galnevan.mobile.crm.im.listener.IRefreshDataListener;
import cn.galnevan.mobile.crm.im.refreshreceiver.BackReceiver;
import cn.galnevan.mobile.crm.im.refreshreceiver.BackReceiverUtils;
import cn.galnevan.mobile.crm.im.refreshreceiver.IAtMessageListener;
import cn.galnevan.mobile.crm.im.selectlist.group.TurnSendBean;
import cn.galnevan.mobile.crm.im.selectlist.groupmember.SelectGroupMemberAct;
import cn.galnevan.mobile.crm.im.session.SessionFrag;
import cn.galnevan.mobile.crm.im.support.pullview.MMPullDownView;
import cn.galnevan.mobile.crm.im.support.pullview.OnListViewTopListener;
import cn.galnevan.mobile.crm.im.support.pullview.OnRefreshAdapterDataListener;
import cn.galnevan.mobile.crm.im.utils.image.TakePhotoSuccessAct;
import cn.galnevan.mobile.crm.im.utils.media.audio.AudioPlayer;
import cn.galnevan.mobile.crm.im.utils.media.audio.AudioRecorder;
import cn.galnevan.mobile.crm.im.utils.media.video.MediaVideoBean;
import cn.galnevan.mobile.crm.im.utils.media.video.VideoRecorder;
import cn.galnevan.mobile.crm.im.utils.open.IntentOpenFile;
import cn.galnevan.mobile.crm.im.view.CommonListDialog;
import cn.galnevan.mobile.crm.im.view.PoskeepListView;
import cn.galnevan.mobile.crm.utils.ArrowIMSharePrefUtil;
import cn.galnevan.mobile.crm.utils.CompressPicUtils;
import cn.galnevan.mobile.crm.utils.ConnectUtils;
import cn.galnevan.mobile.crm.utils.DensityUtil;
import cn.galnevan.mobile.crm.utils.EmojiUtil;
import cn.galnevan.mobile.crm.utils.FileUtil;
import cn.galnevan.mobile.crm.utils.HardWareUtils;
import cn.galnevan.mobile.crm.utils.ImageUtils;
import cn.galnevan.mobile.crm.utils.SkinUtils;
import cn.galnevan.mobile.crm.utils.StringUtils;
import cn.galnevan.mobile.crm.utils.TextUtils;
import cn.galnevan.mobile.crm.utils.ToastUtil;
import cn.lanvanix.deeper.moblie.MobileApplication;

import com.clcong.arrow.core.ArrowClient;
import com.clcong.arrow.core.ArrowIMFriendListener;
import com.clcong.arrow.core.ArrowIMGroupListener;
import com.clcong.arrow.core.ArrowIMInfoListener;
import com.clcong.arrow.core.ArrowIMMessageListener;
import com.clcong.arrow.core.MessageReceiver;
import com.clcong.arrow.core.ServiceNotBindException;
import com.clcong.arrow.core.buf.db.MessageManager;
import com.clcong.arrow.core.buf.db.bean.ChatInfo;
import com.clcong.arrow.core.client.MessageOperator;
import com.clcong.arrow.core.client.ProcessListener;
import com.clcong.arrow.core.config.ArrowIMConfig;
import com.clcong.arrow.core.httprequest.ArrowHttpProcessListener;
import com.clcong.arrow.core.message.MessageFormat;
import com.clcong.arrow.core.message.SendGroupMessageRequest;
import com.clcong.arrow.core.message.SendGroupMessageResponse;
import com.clcong.arrow.core.message.SendMessageRequest;
import com.clcong.arrow.core.message.SendMessageResponse;
import com.clcong.arrow.core.message.base.ArrowRequest;
import com.clcong.arrow.core.message.base.ArrowResponse;
import com.clcong.arrow.core.message.info.friend.SendGetUserInfoResponse;
import com.clcong.arrow.core.message.info.friend.SendGetUserInfoResponse.UserInfo;
import com.clcong.arrow.core.message.info.group.ReceiveGroupInfoRequest;
import com.clcong.arrow.core.message.info.group.SendGetGroupInfoResponse;
import com.clcong.arrow.core.message.notify.friend.AddFriendsRequest;
import com.clcong.arrow.core.message.notify.friend.AddFriendsResponse;
import com.clcong.arrow.core.message.notify.friend.DeleteFriendsRequest;
import com.clcong.arrow.core.message.notify.friend.ResultOfAddFriendsRequest;
import com.clcong.arrow.core.message.notify.friend.ResultOfAddFriendsResponse;
import com.clcong.arrow.core.message.notify.group.AddGroupMemberRequest;
import com.clcong.arrow.core.message.notify.group.AllowOrDisallowInvitedToGroupRequest;
import com.clcong.arrow.core.message.notify.group.AllowOrDisallowInvitedToGroupResponse;
import com.clcong.arrow.core.message.notify.group.AllowOrDisallowUserAddedToGroupRequest;
import com.clcong.arrow.core.message.notify.group.AllowOrDisallowUserAddedToGroupResponse;
import com.clcong.arrow.core.message.notify.group.DeleteGroupMemberRequest;
import com.clcong.arrow.core.message.notify.group.DeleteGroupRequest;
import com.clcong.arrow.core.message.notify.group.ModifyGroupInfoRequest;
import com.clcong.arrow.core.message.user.UserInfoUpdateRequest;
import com.google.gson.Gson;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.ex.HttpException;

import zb.s20151026132644538.R;

/**
 * Receives every IM callback itself: initView builds a MessageReceiver that passes this instance
 * for the message, info, group and friend listener roles. The same instance also serves as the
 * emoji panel's listener and as the ChatAdapter callbacks for upload progress and resend.
 */
public class ArrowChatAct extends ArrowIMBaseActivity implements View.OnClickListener, ArrowIMMessageListener,
		ArrowIMInfoListener, ArrowIMGroupListener, ArrowIMFriendListener,
		EmojiconGridFragment.OnEmojiconClickedListener, EmojiconsFragment.OnEmojiconBackspaceClickedListener,
		ChatAdapter.IUploadFileProg, ChatAdapter.IChatAdapterListener {

	/**
	 * Supplies the layout that the base activity inflates; the ViewInject fields below refer to
	 * views in this layout.
	 */
	@Override
	protected int getContentViewID() {
		return R.layout.chatting_main_act;
	}

	/**
	 * These four views are filled by the ViewInject annotation. The views declared further down
	 * are looked up with findViewById in the init methods instead.
	 */
	@ViewInject(R.id.bt_left)
	private Button bt_left;

	@ViewInject(R.id.tv_title)
	private TextView tv_title;
	@ViewInject(R.id.iv_more_btn)
	private Button iv_more;

	@ViewInject(R.id.listview)
	private PoskeepListView listView;

	/**
	 * Holds both the attachment menu and the emoji panel. setBottomDetailViewDisplay shows or
	 * hides it as a whole, and setBottomAllDimenseDisplay chooses which of the two panels inside
	 * it is visible.
	 */
	private FrameLayout bottom_frame;
	private LinearLayout linear_chatmenu;// 三部分区域
	private LinearLayout emojicons_linear;// 表情
	private RelativeLayout input_text_and_send_Rela;
	private Button send_btn;
	private Button add_btn;
	/**
	 * 发送按钮
	 */
	private Button button_send;
	/**
	 * 长按的文本框
	 */
	private TextView long_press_call;
	/**
	 * Switches between text input and the hold-to-talk button. Its background shows whichever mode
	 * a tap would switch to.
	 */
	private Button pop_long_call_btn;
	private EditText input_editText;
	private TextView img_face;
	private TextView txt_pic;
	private TextView txt_camera;
	private TextView txt_file;
	private TextView txt_video;
	private Button face_btn;
	private MMPullDownView pull_down_view;
	/**
	 * Microphone hint that appears 300 ms after recording starts. It is held back while isShosrt
	 * is true.
	 */
	private LinearLayout voice_rcd_hint_rcding;

	// 音·按住录音布局
	private View record_popup;
	/**
	 * Amplitude indicator that mPollTask redraws through UIHelp every POLL_INTERVAL milliseconds
	 * during recording.
	 */
	private ImageView volume;
	private RelativeLayout chat_long_dialog;
	private ImageView dialog_main_img;
	private TextView dialog_main_text;

	private InputMethodManager imm;
	/**
	 * Beans that were sent and still await a result. processMessageResponse searches this list by
	 * chat message id. Entries leave it through messageHandler, or through HttpCallBack.onFailure
	 * when an upload fails.
	 */
	private List<BaseChatBean> sendMessageList;
	/**
	 * Milliseconds between amplitude polls while recording.
	 */
	private final static int POLL_INTERVAL = 300;
	/**
	 * These are the what codes messageHandler accepts. Any other value makes the handler return
	 * false and leaves the bean pending.
	 */
	private final static int MESSAGE_SUCCESS = 200;
	private final static int MESSAGE_FAILE = -1;

	/**
	 * One MessageTask per pending message, keyed by its chat message id at the moment
	 * executTimerTask ran. The key must match the id that a later response carries, or the timer
	 * is never cancelled by that response.
	 */
	private LongSparseArray<MessageTask> messageTimerArray;

	private ChatAdapter adapter;

	/**
	 * Read once from the intent. getIsSingle decides, throughout the class, between single and
	 * group send calls, receivers and menus.
	 */
	private ArrowChatBean arrowChatBean;
	private AudioRecorder audioRecorder;
	private final String TAG = "ArrowChatAct";

	/**
	 * Both are System.currentTimeMillis values. Their difference divided by 1000 gives the whole
	 * seconds of a recording.
	 */
	private long endVoiceT;
	private long startVoiceT;

	/**
	 * States passed to setChatDialogDisplay. The cancel-zone state is written as the literal 2 at
	 * its call sites.
	 */
	private final int PREPARE_RERECODE = 0;
	private final int ON_RECODING = 1;
	private final int COMPLETEED_RECODING = 2;
	private final int TOOSHORT_RECODING = 4;
	/**
	 * Backing list for the adapter, kept in ascending time order. History pages are inserted at
	 * index 0, and sent or received messages are appended at the end.
	 */
	private List<BaseChatBean> list = new ArrayList<BaseChatBean>();
	/**
	 * True during the 500 ms "too short" display. It stops the delayed microphone hint from
	 * appearing on top of that display.
	 */
	private boolean isShosrt = false;
	/**
	 * Whether the bottom panel counts as open. face_btn and add_btn flip it, and the attachment
	 * actions reset it to false.
	 */
	private boolean menuShow = false;
	/**
	 * Recording state: 1 when idle, 2 while a recording runs. ACTION_DOWN starts a recording only
	 * from 1, ACTION_UP finishes only from 2, and onDestroy stops the recorder if it is still 2.
	 */
	private int flag = 1;
	/**
	 * Per-second tick created at each record start. stop() removes it from handler.
	 */
	Runnable task;
	/**
	 * handler runs the recording tick. mHandler runs the amplitude poll and the delayed popup
	 * changes, so stop() can clear each of them separately.
	 */
	private Handler handler = new Handler();
	private Handler mHandler = new Handler();
	private AudioHandler audioHandler = new AudioHandler();
	/**
	 * Turns a recorder amplitude into the volume image shown in the recording popup.
	 */
	private UIHelp help = new UIHelp(this);
	private String userIcon;
	private String userName;
	private String targetIcon;
	private int targetId;
	private String targetName;
	private MobileApplication application;
	/**
	 * Members picked for @ in the current draft. When it is non-empty, the send button builds an @
	 * message instead of plain text, and clearAtArray empties it after sending.
	 */
	private ArrayList<CommonUserBean> atMessageList;

	private BackReceiver backReceiver;

	/** 最近一次加载消息记录的时间戳 **/
	private long startRecordTime = 0;

	/** 加载的条目数量 **/
	private int loadChatItemSize = 0;

	/**
	 * Labels and ids are paired by index. dialogText1 with dialogId1 (copy, forward, delete) is
	 * used for text messages, and dialogText with dialogId (forward, delete) for the rest. Both
	 * switch statements below match on these same ids.
	 */
	private String[] dialogText = new String[] { "转发", "删除" };
	private String[] dialogText1 = new String[] { "复制", "转发", "删除" };
	private int[] dialogId = new int[] { 10478, 10476 };
	private int[] dialogId1 = new int[] { 10474, 10478, 10476 };
	// 声明ClipboardManager
	ClipboardManager mClipboard = null;

	// 接收消息service
	private MessageReceiver receiver = null;
	/**
	 * Programmatic text changes detach this watcher first. Otherwise its callbacks would treat
	 * them as user edits, for example by opening the member picker when the text ends with "@".
	 */
	private InputWatcher inputWatcher = new InputWatcher();
	/**
	 * Registered on the BackReceiver only for group chats, in iniBackReceiver.
	 */
	private IAtMessageListener atMessageListener = new IAtMessageListener() {
		/**
		 * 发送At消息 从通讯录传过来 从选人那传过来
		 * 
		 * @param userBean
		 */
		@Override
		public void sendAtMessage(CommonUserBean userBean) {
			// A user who is not yet picked is added, and the name plus a trailing space is
			// appended through inputWatcher. Example: the text "hi @" (length 4) and the name "Ann
			// " record the span [3, 7], with start index 3 pointing at the typed "@", and the text
			// becomes "hi @Ann ".
			if (userBean != null) {
				if (atMessageList == null) {
					atMessageList = new ArrayList<CommonUserBean>();
				}
				// Users are compared by user id, so picking the same member twice never adds a
				// second entry.
				boolean exist = false;
				for (CommonUserBean u : atMessageList) {
					if (u.getUserId() == userBean.getUserId()) {
						exist = true;
						break;
					}
				}
				if (!exist) {
					atMessageList.add(userBean);
					String userName = userBean.getUserName();
					if (!StringUtils.isEmpty(userName)) {
						// 拼接上一个空格，便于输入框内容追加
						String currentText = userName + " ";
						inputWatcher.setInputAtTextDisplay(false, userBean.getUserId(), currentText);
					}
				} else {
					// For a repeat pick, the last character (the freshly typed "@") is dropped
					// with the watcher detached, so the picker does not reopen.
					// setInputAtTextDisplay acts only when its first argument is false, so with
					// true the name is not appended again.
					String inputText = input_editText.getText().toString();
					inputText = inputText.substring(0, inputText.length() - 1);
					input_editText.removeTextChangedListener(inputWatcher);
					input_editText.setText(inputText);
					input_editText.addTextChangedListener(inputWatcher);
					String userName = userBean.getUserName();
					userName = userName + " ";
					inputWatcher.setInputAtTextDisplay(true, userBean.getUserId(), userName);
				}
			}
		}
	};
	/**
	 * Called by the pull-down view. isTop is true for a pull at the top of the list.
	 */
	private OnRefreshAdapterDataListener mOnRefreshAdapterDataListener = new OnRefreshAdapterDataListener() {

		@Override
		public void refreshData(boolean isTop) {
			// For a top pull the page size is negated and the anchor is the oldest loaded bean's
			// time. For a bottom pull the size keeps its sign and the anchor is the newest bean's
			// time.
			int size = loadChatItemSize;
			// 如果从ACT传过来的是查看一个消息来源则加载对应消息的
			if (!isLoadPositionChatRecord) {
				if (isTop) {
					size = -size;
					if (list.size() > 0) {
						startRecordTime = list.get(0).getMillis();
					}
				} else {
					if (list.size() > 0) {
						startRecordTime = list.get(list.size() - 1).getMillis();
					}
				}
				List<ChatInfo> chatList = getLocalChatRecord(size);
				int localRecordSize = 0;
				// A page counts as loaded only when there is an anchor time. While startRecordTime
				// is still 0, the result is treated as empty.
				if (startRecordTime > 0) {
					localRecordSize = chatList.size();
				}
				if (localRecordSize <= 0) {
					if (arrowChatBean.getIsSingle()) {

					} else {

					}
				} else if (isTop) {
					// Older records go through convertLocalChatRecord, which prepends them and
					// keeps the former first item in view. Newer records are appended and the
					// adapter is refreshed.
					convertLocalChatRecord(chatList);
				} else {
					list.addAll(getConvertBean(chatList));
					adapter.setList(list);
				}
			} else {
				if (isTop) {
					size = -size;
					if (list.size() > 0) {
						positionRecordTime = list.get(0).getMillis();
					}
				} else {
					if (list.size() > 0) {
						positionRecordTime = list.get(list.size() - 1).getMillis();
					}
				}
				if (positionRecordTime > 0) {
					loadLocalPositionChatRecord(size);
				}
			}
			setAtMenuDisplay();
		}
	};

	/**
	 * The pull view asks whether the list sits at its top before it allows a top pull. The check
	 * also hides the keyboard each time it runs.
	 */
	private OnListViewTopListener mOnListViewTopListener = new OnListViewTopListener() {

		@Override
		public boolean getIsListViewToTop() {
			View topListView = listView.getChildAt(listView.getFirstVisiblePosition());
			imm.hideSoftInputFromWindow(listView.getWindowToken(), 0);
			// The list counts as at the top only when the child found is exactly flush with the
			// list's top edge.
			if (topListView != null && topListView.getTop() == 0) {
				return true;
			}
			return false;
		}
	};

	/**
	 * The long-pressed row index is stored in the dialog, and that dialog's listener reads it
	 * back. Each dialog is created once and reused afterwards.
	 */
	private AdapterView.OnItemLongClickListener itemLongListener = new AdapterView.OnItemLongClickListener() {

		@Override
		public boolean onItemLongClick(AdapterView<?> arg0, View arg1, final int position, long arg3) {

			// Only text messages get the dialog that offers copy, since copyFromEditText handles
			// only TEXT beans.
			if (list.get(position).getMessageFormat() == MessageFormat.TEXT) {
				if (commonListDialog1 == null) {
					commonListDialog1 = new CommonListDialog(CTX, dialogText1, dialogId1, dialogListenerCopy);
					commonListDialog1.setCanceledOnTouchOutside(true);
				}
				commonListDialog1.setPosition(position);
				commonListDialog1.showDialog();
			} else {
				if (commonListDialog == null) {
					commonListDialog = new CommonListDialog(CTX, dialogText, dialogId, dialogListener);
					commonListDialog.setCanceledOnTouchOutside(true);
				}
				commonListDialog.setPosition(position);
				commonListDialog.showDialog();
			}

			// Returning false leaves the long press unconsumed.
			return false;
		}
	};
	private CommonListDialog commonListDialog;
	private CommonListDialog commonListDialog1;

	/**
	 * Listener for the forward and delete dialog used for non-text messages.
	 */
	private View.OnClickListener dialogListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			int position = commonListDialog.getPosition();
			switch (v.getId()) {
			case 10476:
				int code = 0;
				BaseChatBean bean = list.get(position);
				long id = bean.getChatMessageId();
				try {
					// The record is deleted from the local store first. The row leaves the list
					// only when the store reports a positive count, so a failed or unbound delete
					// leaves the display unchanged.
					code = MessageManager.instance().deleteMessage(CTX, userId, id);
				} catch (ServiceNotBindException e) {
					e.printStackTrace();
				}
				if (code > 0) {
					list.remove(position);
					adapter.setList(list);
				}
				commonListDialog.dismissDialog();
				break;
			case 10478:
				skipToTurnSend(position);
				commonListDialog.dismissDialog();
				break;
			default:
				break;
			}
		}
	};
	/**
	 * Same as dialogListener, with an added copy action. It reads the position from
	 * commonListDialog1, the dialog for text messages.
	 */
	private View.OnClickListener dialogListenerCopy = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			int position = commonListDialog1.getPosition();
			switch (v.getId()) {
			case 10474:
				BaseChatBean bean1 = list.get(position);
				copyFromEditText(bean1);
				commonListDialog1.dismissDialog();
				break;
			case 10476:
				int code = 0;
				BaseChatBean bean = list.get(position);
				long id = bean.getChatMessageId();
				try {
					code = MessageManager.instance().deleteMessage(CTX, userId, id);
				} catch (ServiceNotBindException e) {
					e.printStackTrace();
				}
				if (code > 0) {
					list.remove(position);
					adapter.setList(list);
				}
				commonListDialog1.dismissDialog();
				break;
			case 10478:
				skipToTurnSend(position);
				commonListDialog1.dismissDialog();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Order matters here. initIntentData must run first, because arrowChatBean, targetId and
	 * targetName feed the title, the adapter and the listeners. The two pending-message stores are
	 * created before any send can happen.
	 */
	protected void initView(Bundle savedInstanceState) {
		super.initView(savedInstanceState);
		// Keeps the keyboard hidden when the screen opens.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		bt_left.setVisibility(View.VISIBLE);
		bt_left.setOnClickListener(this);
		initIntentData();

		messageTimerArray = new LongSparseArray<MessageTask>();
		sendMessageList = new ArrayList<BaseChatBean>();

		// Page size for every history load. refreshData uses it with the sign set by the pull
		// direction.
		loadChatItemSize = GlobalConfig.getChatRecordPageSize(ArrowChatAct.this);

		imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);

		tv_title.setText(targetName);

		initListView();
		initAdapter();
		initInputBarView();

		startRecordTime = 0;
		// The first notifyDataAndSetEnd call passes "bottom" to the adapter and clears
		// flagSelection. Running it here on the empty list uses up that first call.
		notifyDataAndSetEnd();

		ArrowIMConfig f = new ArrowIMConfig(this);
		// The MessageReceiver is built from the stored app id, user id and password. It is
		// unregistered again in onDestroy.
		receiver = new MessageReceiver(f.getAppId(), f.getUserId(), f.getUserPassword(), this, this, this, this, this);
		ArrowClient.registerListener(this, receiver);

		// The first history page and the read-status update wait for the bind to succeed. The
		// MessageManager calls in this class catch ServiceNotBindException.
		ArrowClient.bindService(CTX, new ProcessListener() {

			@Override
			public void onSuccess() {

				loadLocalChatRecord(GlobalConfig.getChatRecordPageSize(ArrowChatAct.this.CTX));

				refreshMessageAndSession();

			}

			@Override
			public void onFaild() {
			}
		});
		// The @ receiver exists only in group chats, so atMessageListener is never called for a
		// one-to-one chat.
		if (!arrowChatBean.getIsSingle()) {
			iniBackReceiver();
		}
	}

	/**
	 * Registers a BackReceiver that passes picked @ members to atMessageListener. onDestroy
	 * unregisters it.
	 */
	private void iniBackReceiver() {
		backReceiver = new BackReceiver();
		// 设置 At Message消息监听
		backReceiver.setAtMessageListener(atMessageListener);

		BackReceiverUtils.getIntance().registerBackReceiver(CTX, backReceiver);
	}

	/**
	 * The background is reloaded on every resume, so a background picked in the settings screens
	 * shows on return. The setting is read under "chat_bg" plus targetId.
	 */
	protected void onResume() {
		super.onResume();
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				/*
				 * 设置聊天窗口背景 需要先获取是那个聊天窗口的背景，通过保存到SharedPreferences,获取targetId的地址路径 读取图片
				 * 读取的时候需要缩放，否则出现OOM
				 */
				String fileAbsPath = ArrowIMSharePrefUtil.getString(ArrowChatAct.this,
						"chat_bg" + ArrowChatAct.this.targetId, "");
				// An empty setting, or a file that no longer exists, clears the background to
				// resource 0.
				if (!StringUtils.isEmpty(fileAbsPath)) {
					File file = new File(fileAbsPath);
					if (file.exists()) {
						Bitmap chatbgBitmap = ImageUtils.zoomImgByWidth(ImageUtils.getPhotoFromSDCard(fileAbsPath),
								DensityUtil.getScreenWith(ArrowChatAct.this.CTX));
						pull_down_view.setBackgroundDrawable(ImageUtils.bitmapToDrawable(chatbgBitmap));
					} else {
						pull_down_view.setBackgroundResource(0);
					}
				} else {
					pull_down_view.setBackgroundResource(0);
				}
			}
		});
	}

	/**
	 * The bean is read under the extra key "arrow_chat_bean". Target id, name and icon come from
	 * it, and the user's own name and icon come from ArrowIMConfig.
	 */
	private void initIntentData() {
		arrowChatBean = (ArrowChatBean) getIntent().getSerializableExtra("arrow_chat_bean");
		if (arrowChatBean == null || StringUtils.isEmpty(arrowChatBean.getSessionId())) {
			Log.e(TAG, "参数错误 请检查!");
		}
		targetId = arrowChatBean.getTargetId();
		targetName = arrowChatBean.getTargetName();
		targetIcon = arrowChatBean.getTargetIcon();
		ArrowIMConfig config = new ArrowIMConfig(CTX);
		userIcon = config.getUserIcon();
		userName = config.getUserName();

		if (!arrowChatBean.getIsSingle()) {
			iv_more.setBackgroundResource(R.drawable.groupchat_detalis);
		} else {
			iv_more.setBackgroundResource(R.drawable.chat_details);
		}
		iv_more.setVisibility(View.VISIBLE);
		// The details button is 30 dp square, aligned right and centred vertically. rightMargin is
		// set in raw pixels.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(TextUtils.Dp2Px(CTX, 30),
				TextUtils.Dp2Px(CTX, 30));
		params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		params.addRule(RelativeLayout.CENTER_VERTICAL);
		params.rightMargin = 10;
		iv_more.setLayoutParams(params);
		// Group chats open GroupSettingAct with the id, name, icon and session id. One-to-one
		// chats open FriendSettingAct with only the target id.
		iv_more.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!arrowChatBean.getIsSingle()) {
					Intent intent = new Intent(CTX, GroupSettingAct.class);
					intent.putExtra("targetId", targetId);
					intent.putExtra("targetName", targetName);
					intent.putExtra("targetIcon", targetIcon);
					intent.putExtra("SessionId", arrowChatBean.getSessionId());
					startActivity(intent);
				} else {
					Intent intent = new Intent(CTX, FriendSettingAct.class);
					intent.putExtra("targetId", targetId);
					startActivity(intent);
				}
			}
		});
	}

	/**
	 * Also wires the pull-down view that drives history paging. NewApi is suppressed for
	 * setBackground.
	 */
	@SuppressLint("NewApi")
	public void initListView() {
		application = (MobileApplication) CTX.getApplication();

		RelativeLayout layout = (RelativeLayout) findViewById(R.id.rl_bottom_title);

		// The title bar uses the fixed blue colour unless a skin folder is set and its
		// menu_status_bg.png loads as a drawable.
		if (application.folderName.equals("")) {
			layout.setBackgroundColor(Color.parseColor("#2982e7"));
		} else {
			Drawable drawable = SkinUtils.getSkinBitmapDrawable(CTX,
					application.folderPath + File.separator + "menu_status_bg.png");
			if (drawable == null) {
				layout.setBackgroundColor(Color.parseColor("#2982e7"));
			} else {
				layout.setBackground(drawable);
			}
		}

		listView.setKeepScreenOn(true);
		listView.setOnItemLongClickListener(itemLongListener);
		// Both the top and bottom pull views are enabled. refreshData and the top check connect
		// the gestures to history loading.
		pull_down_view = (MMPullDownView) findViewById(R.id.chatting_pull_down_view);
		pull_down_view.setTopViewInitialize(true);
		pull_down_view.setBottomViewInitialize(true);
		pull_down_view.setIsCloseTopAllowRefersh(false);
		pull_down_view.setHasbottomViewWithoutscroll(true);
		pull_down_view.setOnRefreshAdapterDataListener(mOnRefreshAdapterDataListener);
		pull_down_view.setOnListViewTopListener(mOnListViewTopListener);
	}

	private void initInputBarView() {
		initFootView();
		initMenuView();
		initAudioView();
	}

	/**
	 * The activity is both the upload-progress callback and the adapter listener, so resend and
	 * file-send requests from rows return here.
	 */
	private void initAdapter() {
		adapter = new ChatAdapter(this, this);
		adapter.setChatAdapterListener(this);
		adapter.setIsSingle(arrowChatBean.getIsSingle());
		listView.setAdapter(adapter);
	}

	private void initFootView() {
		bottom_frame = (FrameLayout) findViewById(R.id.bottom_frame);
		input_text_and_send_Rela = (RelativeLayout) findViewById(R.id.input_text_and_send_Rela);
		send_btn = (Button) findViewById(R.id.send_btn);
		add_btn = (Button) findViewById(R.id.add_btn);
		button_send = (Button) findViewById(R.id.button_send);
		long_press_call = (TextView) findViewById(R.id.long_press_call);
		pop_long_call_btn = (Button) findViewById(R.id.pop_long_call_btn);

		input_editText = (EditText) findViewById(R.id.input_editText);
		input_editText.addTextChangedListener(inputWatcher);
		// Touching the text box closes the bottom panel. Returning false lets the EditText still
		// take focus and move its cursor.
		input_editText.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					setBottomDetailViewDisplay(false);
				}
				return false;
			}
		});
		send_btn.setOnClickListener(this);
		add_btn.setOnClickListener(this);
		button_send.setOnClickListener(this);
		pop_long_call_btn.setOnClickListener(this);

		// The hold-to-talk view consumes nothing. Recording is driven from the activity's
		// onTouchEvent, which compares coordinates with this view's window location.
		long_press_call.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return false;
			}
		});
	}

	private void initMenuView() {
		emojicons_linear = (LinearLayout) findViewById(R.id.linear_emojicons);
		linear_chatmenu = (LinearLayout) findViewById(R.id.linear_chatmenu);
		img_face = (TextView) findViewById(R.id.img_face);
		txt_pic = (TextView) findViewById(R.id.txt_pic);
		txt_camera = (TextView) findViewById(R.id.txt_camera);
		txt_file = (TextView) findViewById(R.id.txt_file);
		txt_video = (TextView) findViewById(R.id.txt_video);
		face_btn = (Button) findViewById(R.id.face_btn);
		face_btn.setOnClickListener(this);
		img_face.setOnClickListener(this);
		txt_pic.setOnClickListener(this);

		txt_camera.setOnClickListener(this);

		txt_file.setOnClickListener(this);
		txt_video.setOnClickListener(this);
	}

	private void initAudioView() {
		record_popup = findViewById(R.id.record_popup);
		volume = (ImageView) findViewById(R.id.volume);
		dialog_main_img = (ImageView) findViewById(R.id.dialog_main_img);
		chat_long_dialog = (RelativeLayout) findViewById(R.id.chat_long_dialog);
		dialog_main_text = (TextView) findViewById(R.id.dialog_main_text);
		voice_rcd_hint_rcding = (LinearLayout) findViewById(R.id.voice_rcd_hint_rcding);
		audioRecorder = new AudioRecorder();
	}

	/**
	 * The clipboard manager is fetched on first use. Only TEXT beans are copied, under the label
	 * "simple text".
	 */
	private void copyFromEditText(BaseChatBean baseChatBean) {
		if (mClipboard == null) {
			mClipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
		}
		if (baseChatBean.getMessageFormat() == MessageFormat.TEXT) {
			ClipData clip = ClipData.newPlainText("simple text", ((TextChatBean) baseChatBean).getContent());
			mClipboard.setPrimaryClip(clip);
		}
	}

	/** 跳转到转发 **/
	public void skipToTurnSend(int position) {

		// The "IsCloseWord" preference equal to "1" blocks forwarding with a muted toast.
		// Otherwise the message is packed into a TurnSendBean and StartContactMsAct is opened to
		// choose where to forward it.
		if ("1".equals(sp.getString("IsCloseWord", "0"))) {// "0"否,"1"是
			ToastUtil.showShort(CTX, "您已经被禁言");
		} else {
			Intent intent = new Intent(CTX, StartContactMsAct.class);
			MessageFormat format = list.get(position).getMessageFormat();
			TurnSendBean turnBean = new TurnSendBean();
			BaseChatBean baseBean = list.get(position);
			int sendStatus = baseBean.getSendMessageStatus();

			switch (format) {
			case TEXT:
				TextChatBean textChatBean = (TextChatBean) baseBean;

				// This local list of sensitive words shadows the message list field inside this
				// case. The first match shows a toast and returns, so the message is not
				// forwarded.
				List<SensitiveWordInfo> list = MobileApplication.readOAuth();
				if (list != null && list.size() > 0) {
					for (int i = 0; i < list.size(); i++) {
						SensitiveWordInfo info = list.get(i);
						if (info != null && info.getName() != null && !info.getName().equals("")) {
							if (textChatBean.getContent().contains(info.getName())) {
								ToastUtil.showShort(CTX, "消息包含敏感词:" + info.getName());
								return;
							}
						}
					}
				}

				turnBean.setContent(textChatBean.getContent());
				break;
			case IMAGE:
				ImageChatBean imageChatBean = (ImageChatBean) baseBean;
				turnBean.setContent(imageChatBean.getImageUrlContent());
				break;
			case AUDIO:
				AudioChatBean audioChatBean = (AudioChatBean) baseBean;
				// Audio is packed as "name###length" and files or videos as "url###bytes###name".
				// Example: a file with URL u, 2048 bytes, named a.pdf gives "u###2048###a.pdf".
				turnBean.setContent(audioChatBean.getAudioName() + "###" + audioChatBean.getAudioLenth());
				break;
			case VEDIO:
			case FILE:
				FileChatBean fileChatBean = (FileChatBean) baseBean;
				turnBean.setContent(fileChatBean.getFileUrl() + "###" + fileChatBean.getFileLongLength() + "###"
						+ fileChatBean.getFileName());
				break;
			default:
				break;
			}
			if (arrowChatBean.getIsSingle()) {
				turnBean.setTargetId(arrowChatBean.getTargetId());
			} else {
				turnBean.setTargetId(arrowChatBean.getTargetId());
			}
			turnBean.setSingle(arrowChatBean.getIsSingle());
			turnBean.setFormat(format);
			// The original chat message id travels with the forward, along with the format and
			// whether the source chat is single.
			turnBean.setMessageId(baseBean.getChatMessageId());
			intent.putExtra("turn_message_bk", turnBean);
			startActivity(intent);
		}

	}

	/**
	 * Loads the first page. An empty result sets the anchor to the current time; when there is no
	 * network, a load-failure toast is shown.
	 */
	private void loadLocalChatRecord(int size) {
		List<ChatInfo> result = getLocalChatRecord(size);
		try {
			if (result.size() <= 0) {
				startRecordTime = System.currentTimeMillis();
				if (ConnectUtils.isNetworkConnected(CTX)) {
					if (arrowChatBean.getIsSingle()) {
					} else {
					}
				} else {
					ToastUtil.showShort(CTX, "加载失败，请查看网络!");
				}
			} else {
				// For a non-empty result startRecordTime stays 0, so setLoadChatRecordSelection
				// finds no match. Its count then reaches list.size(), and the newest item is
				// selected.
				convertLocalChatRecord(result);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Prepends the converted records, then restores the scroll position around the anchor.
	 */
	private void convertLocalChatRecord(List<ChatInfo> result) {
		list.addAll(0, getConvertBean(result));
		setLoadChatRecordSelection();
	}

	/**
	 * Passes startRecordTime as the anchor and the signed size, with the last flag true for group
	 * chats. Any exception is swallowed and yields an empty list.
	 */
	private List<ChatInfo> getLocalChatRecord(int size) {
		List<ChatInfo> chatList = new ArrayList<ChatInfo>();
		try {
			MessageManager m = MessageManager.instance();
			boolean z = false;
			if (!arrowChatBean.getIsSingle())
				z = true;
			chatList = m.LoadMessageWithLastRecord(CTX, userId, targetId, null, startRecordTime, size, false, z);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return chatList;
	}

	/** 是否是第一次加载 **/
	private boolean isFirstLoadPositionChatRecord = true;
	/** 定位加载消息记录的时间戳 **/
	private long positionRecordTime = 0;

	/** 是否需要加载出某个位置的消息记录 **/
	private boolean isLoadPositionChatRecord = false;

	/**
	 * Loads around positionRecordTime. isFirstLoadPositionChatRecord is passed on the first call
	 * and is cleared after the first non-empty result. A negative size marks a top pull, which
	 * becomes an insert at index 0.
	 */
	private void loadLocalPositionChatRecord(int size) {
		List<ChatInfo> result = new ArrayList<ChatInfo>();
		try {
			MessageManager m = MessageManager.instance();
			result = m.LoadMessage(CTX, userId, targetId, null, positionRecordTime, size, isFirstLoadPositionChatRecord,
					!arrowChatBean.getIsSingle());
			convertLocalPositionChatRecord(result, size < 0);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Records pulled at the top are prepended, and the view is placed back on the anchor. Records
	 * pulled at the bottom are appended.
	 */
	private void convertLocalPositionChatRecord(List<ChatInfo> result, boolean isInsert) {
		if (result != null && result.size() > 0) {

			List<BaseChatBean> s = new ArrayList<BaseChatBean>();
			s = getConvertBean(result);

			if (isInsert) {
				// Example: five records are prepended and the anchor bean sits at index 5. The
				// count stops at 6, and setSelection(5) keeps the anchor in view. Transcript mode
				// is disabled so the adapter refresh does not jump to the bottom.
				int selection = 0;
				list.addAll(0, s);
				for (BaseChatBean b : list) {
					selection++;
					if (b.getMillis() == positionRecordTime) {
						break;
					}
				}
				listView.setTranscriptMode(AbsListView.TRANSCRIPT_MODE_DISABLED);
				adapter.setList(list);
				listView.setSelection(selection - 1);

			} else {
				list.addAll(s);
				adapter.setList(list);
			}
			if (isFirstLoadPositionChatRecord) {
				setListViewPositionToTop();
				isFirstLoadPositionChatRecord = false;
			}

		} else {
			// An empty result is reported to the pull view: a top pull calls
			// setIsCloseTopAllowRefersh(true), and a bottom pull calls
			// setHasbottomViewWithoutscroll(true).
			if (isInsert) {
				pull_down_view.setIsCloseTopAllowRefersh(true);
			} else {
				pull_down_view.setHasbottomViewWithoutscroll(true);
			}
		}
	}

	/**
	 * Finds the 1-based position of the first bean whose time equals startRecordTime, then selects
	 * the item before that count. Example: 20 beans with no match give a count of 20 and
	 * setSelection(19), the last item.
	 */
	private void setLoadChatRecordSelection() {
		int selection = 0;
		for (BaseChatBean b : list) {
			selection++;
			if (b.getMillis() == startRecordTime) {
				break;
			}
		}
		listView.setTranscriptMode(AbsListView.TRANSCRIPT_MODE_DISABLED);
		adapter.setList(list);
		listView.setSelection(selection - 1);
	}

	/**
	 * Posted so the selection runs after the adapter change has been laid out.
	 */
	private void setListViewPositionToTop() {
		listView.post(new Runnable() {
			@Override
			public void run() {
				listView.setSelection(0);// 刷新到某一位置
			}
		});
	}

	/**
	 * Each record's content is rewritten by StringUtils.getContentText, using the current user id,
	 * before ChatBeanFactory builds the bean. Records the factory turns into null are dropped, and
	 * a null input gives an empty list.
	 */
	private List<BaseChatBean> getConvertBean(List<ChatInfo> chatList) {
		List<BaseChatBean> s = new ArrayList<BaseChatBean>();
		BaseChatBean bean = null;
		if (chatList != null) {
			for (ChatInfo r : chatList) {
				try {
					r.setContent(StringUtils.getContentText(r.getContent(), new ArrowIMConfig(CTX).getUserId(), CTX));
				} catch (Exception e) {
					e.printStackTrace();
				}
				bean = ChatBeanFactory.createMessage(CTX, r);
				if (bean != null) {
					s.add(bean);
				}
			}
			return s;
		} else {
			return s;
		}
	}

	/**
	 * Routes the title, input bar and attachment-menu clicks. Every action that sends something
	 * first checks the "IsCloseWord" mute flag.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_left:
			finish();
			break;
		case R.id.pop_long_call_btn:
			if ("1".equals(sp.getString("IsCloseWord", "0"))) {// "0"否,"1"是
				ToastUtil.showShort(CTX, "您已经被禁言");
			} else {
				// Turning voice mode on also marks the menu closed. In voice mode the text row is
				// hidden and the keyboard is hidden; switching back shows the row and the
				// keyboard.
				if (showLongCall == false) {
					menuShow = false;
				}
				showLongCall = !showLongCall; // 改变显示长按
												// 隐藏输入框发送的位置
				setInputAndSendBtnDisplay(v, !showLongCall, !showLongCall);
				setBottomDetailViewDisplay(false);
				setBottomAllDimenseDisplay(false, false);
			}
			break;
		case R.id.face_btn:
			// The face and add buttons share one open/closed toggle. They differ only in which
			// panel inside bottom_frame becomes visible.
			setBottomDetailViewDisplay(!menuShow);
			setBottomAllDimenseDisplay(false, true);
			setInputAndSendBtnDisplay(v, true, false);
			menuShow = !menuShow;
			break;

		case R.id.add_btn:
			setBottomDetailViewDisplay(!menuShow);

			setInputAndSendBtnDisplay(v, true, false);
			setBottomAllDimenseDisplay(true, false);
			menuShow = !menuShow;

			break;
		case R.id.button_send:
			if ("1".equals(sp.getString("IsCloseWord", "0"))) {// "0"否,"1"是
				ToastUtil.showShort(CTX, "您已经被禁言");
			} else {
				// "TextNumberLimit" of "0" or empty means no limit. Example: with a limit of 10, a
				// 12-character message shows the length toast and is not sent.
				int contString = input_editText.getText().toString().length();
				String string = sp.getString("TextNumberLimit", "0");
				if (string == null || string.equals("")) {
					string = "0";
				}
				int testlength = Integer.parseInt(string);

				if (testlength == 0) {

				} else {
					if (contString > testlength) {
						ToastUtil.showShort(CTX, "消息超出长度");
						return;
					}
				}
				List<SensitiveWordInfo> list = MobileApplication.readOAuth();
				if (list != null && list.size() > 0) {
					for (int i = 0; i < list.size(); i++) {
						SensitiveWordInfo info = list.get(i);
						if (info != null && info.getName() != null && !info.getName().equals("")) {
							if (input_editText.getText().toString().contains(info.getName())) {
								ToastUtil.showShort(CTX, "消息包含敏感词:" + info.getName());
								return;
							}
						}
					}
				}
				// When any @ member is picked, the draft goes out as an @ message and the picked
				// spans and members are cleared afterwards.
				if (atMessageList != null && atMessageList.size() > 0) {
					sendAtMsg();
					inputWatcher.clearAtArray();
				} else {
					sendTextMsg();
				}
			}
			break;
		case R.id.send_btn:
			// Deletes the text just before the cursor. Two characters are removed when they
			// contain an emoji, one otherwise. Example: "hi😀" with the cursor at 4 removes indexes
			// 2 to 4. With the cursor at 1, a single character is removed without the emoji check.
			int selectionStart = input_editText.getSelectionStart();
			if (selectionStart > 0) {
				String text = input_editText.getText().toString();
				String body = text.trim();
				if (!android.text.TextUtils.isEmpty(body)) {
					String tempStr = text.substring(0, selectionStart);
					if (tempStr.length() <= 1) {
						input_editText.getEditableText().delete(tempStr.length() - 1, selectionStart);
						return;
					}
					boolean b = EmojiUtil.containsEmoji(tempStr.substring(tempStr.length() - 2, selectionStart));
					if (b) {
						input_editText.getEditableText().delete(tempStr.length() - 2, selectionStart);
					} else {
						input_editText.getEditableText().delete(tempStr.length() - 1, selectionStart);
					}
				}
			}
			break;
		// Shows the emoji panel without toggling bottom_frame and marks the menu open.
		case R.id.img_face:
			setBottomAllDimenseDisplay(false, true);
			setInputAndSendBtnDisplay(v, true, false);
			menuShow = true;
			break;
		case R.id.txt_pic:
			if ("1".equals(sp.getString("IsCloseWord", "0"))) {// "0"否,"1"是
				ToastUtil.showShort(CTX, "您已经被禁言");
			} else {
				// AlbumPhotoAct returns its images with IMAGE_CODE as the result code.
				// onActivityResult switches on that code.
				Intent intentPic = new Intent(CTX, AlbumPhotoAct.class);
				intentPic.putExtra("chooseImageKey", ChooseFileType.IMAGE_CODE);
				startActivityForResult(intentPic, ChooseFileType.IMAGE_CODE);
				setBottomDetailViewDisplay(false);
				setBottomAllDimenseDisplay(true, false);
				menuShow = false;
			}
			break;
		case R.id.txt_video:
			if ("1".equals(sp.getString("IsCloseWord", "0"))) {// "0"否,"1"是
				ToastUtil.showShort(CTX, "您已经被禁言");
			} else {
				// Video recording is offered only on devices that report a camera.
				if (getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA)) {
					Intent intent_video = new Intent(CTX, VideoRecorder.class);
					startActivityForResult(intent_video, ChooseFileType.VIDEO_CODE);
					setBottomDetailViewDisplay(false);
				} else {
					ToastUtil.showShort(ArrowChatAct.this, "摄像头不可用，无法录制!");
				}
				menuShow = false;
			}
			break;
		case R.id.txt_file:
			if ("1".equals(sp.getString("IsCloseWord", "0"))) {// "0"否,"1"是
				ToastUtil.showShort(CTX, "您已经被禁言");
			} else {
				// Choosing files requires a usable SD card. The picked paths come back under
				// "fileList".
				if (HardWareUtils.IsCanUseSdCard()) {
					Intent intent_file = new Intent(CTX, ChooseFileTypeAct.class);
					startActivityForResult(intent_file, ChooseFileType.FILE_CODE);
					setBottomDetailViewDisplay(false);
					setBottomAllDimenseDisplay(true, false);
					menuShow = false;
				} else {
					ToastUtil.showShort(CTX, "SD卡不可用，请检查!");
				}
			}
			break;

		case R.id.txt_camera:
			if ("1".equals(sp.getString("IsCloseWord", "0"))) {// "0"否,"1"是
				ToastUtil.showShort(CTX, "您已经被禁言");
			} else {
				// A fresh random JPG name is stored before the camera opens. onActivityResult
				// rebuilds the photo path from this same field.
				localTempImageFileName = FileUtil.getRandomJPG();
				callCamera();
				setBottomDetailViewDisplay(false);
				setBottomAllDimenseDisplay(true, false);
				menuShow = false;
			}
			break;

		default:
			break;
		}
	}

	/**
	 * Shared between callCamera and the two camera steps in onActivityResult. It must still hold
	 * the same name when the results arrive.
	 */
	private String localTempImageFileName;

	/**
	 * Creates the cache directory first, then passes the target file as EXTRA_OUTPUT so the camera
	 * writes the full image there. Request code 7001 starts the camera chain in onActivityResult.
	 */
	private void callCamera() {
		// 确保路径存在
		File file = new File("/sdcard/im/imageCache/sendImgcache");
		if (!file.exists()) {
			file.mkdirs();
		}
		File file1 = new File("/sdcard/im/imageCache/sendImgcache", localTempImageFileName);
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// 说明Uri指向希望存储的地方
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file1));
		startActivityForResult(intent, 7001);
	}

	/**
	 * toggleSoftInput flips the keyboard state, so it shows the keyboard only when the keyboard is
	 * currently hidden.
	 */
	private void setEditTextAndSoftShow() {
		if (imm != null && input_editText != null) {
			input_editText.requestFocus();
			imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	private void setBottomDetailViewDisplay(boolean bool) {
		if (bottom_frame != null) {
			if (bool) {
				bottom_frame.setVisibility(View.VISIBLE);
			} else {
				bottom_frame.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * 是否显示长按录音按钮
	 */
	private boolean showLongCall = false;

	/**
	 * bool true shows the text row and false shows the hold-to-talk button. The keyboard is then
	 * shown or hidden from the given view's window.
	 */
	private void setInputAndSendBtnDisplay(View v, boolean bool, boolean isShowSoft) {
		if (bool) {
			input_text_and_send_Rela.setVisibility(View.VISIBLE);
			long_press_call.setVisibility(View.GONE);
			pop_long_call_btn.setBackgroundResource(R.drawable.m_audio);
		} else {
			input_text_and_send_Rela.setVisibility(View.GONE);
			long_press_call.setVisibility(View.VISIBLE);
			pop_long_call_btn.setBackgroundResource(R.drawable.c_i_keybord);
		}

		if (isShowSoft) {
			setEditTextAndSoftShow();
		} else {
			imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
		}
	}

	/**
	 * Both flags false hide the attachment menu and the emoji panel together, leaving bottom_frame
	 * visible but empty.
	 */
	private void setBottomAllDimenseDisplay(boolean dimense, boolean emoji) {
		if (dimense) {
			linear_chatmenu.setVisibility(View.VISIBLE);
		} else {
			linear_chatmenu.setVisibility(View.GONE);
		}
		if (emoji) {
			emojicons_linear.setVisibility(View.VISIBLE);
		} else {
			emojicons_linear.setVisibility(View.GONE);
		}
	}

	/**
	 * Request 1 with result 2 is passed on to this screen's caller, and the screen closes.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 1 && resultCode == 2) {
			setResult(resultCode);
			finish();
		}
		if (data != null) {
			Bundle bundle = data.getExtras();
			if (bundle != null) {
				// This switches on resultCode, not requestCode: the picker screens report their
				// type code as the result code. Without extras nothing in this block runs.
				switch (resultCode) {
				/** 发送图片 **/
				case ChooseFileType.IMAGE_CODE:
					sendPic(bundle);
					break;

				// 发送常用文件
				case ChooseFileType.FILE_CODE:
					ArrayList<String> s = data.getStringArrayListExtra("fileList");
					sendMutipleFile(s, MessageFormat.FILE);

					break;
				// 发送视频文件
				case ChooseFileType.VIDEO_CODE:
					MediaVideoBean mediaVideoBean = (MediaVideoBean) data.getSerializableExtra("videoList");
					sendFile(mediaVideoBean.getFileAbsPath(), MessageFormat.VEDIO);

					break;

				default:
					break;
				}
			}
		}

		// The camera chain has two steps. Request 7001 (camera done) opens TakePhotoSuccessAct
		// with the saved path. Request 7 (photo confirmed) sends the same path as an image.
		if (requestCode == 7 && resultCode == RESULT_OK) {
			String fileAbs = "/sdcard/im/imageCache/sendImgcache/" + localTempImageFileName;
			sendTakePhoto(fileAbs);
		}

		// 拍照
		if (requestCode == 7001 && resultCode == RESULT_OK) {
			String fileAbs = "/sdcard/im/imageCache/sendImgcache/" + localTempImageFileName;
			Intent intent = new Intent(this, TakePhotoSuccessAct.class);
			intent.putExtra("path", fileAbs);
			startActivityForResult(intent, 7);
		}
	}

	/** 处理消息发送结果 **/
	private Handler messageHandler = new Handler(new Handler.Callback() {

		// Runs on the looper of the thread that built the activity, so the list and adapter are
		// changed on that thread even when the response or the timer arrived elsewhere. Sending is
		// cleared before the what check, so even an ignored code clears the sending flag.
		@Override
		public boolean handleMessage(Message msg) {
			BaseChatBean bean = (BaseChatBean) msg.obj;
			long messageId = bean.getChatMessageId();
			bean.setSending(false);
			String resultText;
			if (msg.what == MESSAGE_SUCCESS) {
				resultText = "发送成功  " + messageId;
			} else if (msg.what == MESSAGE_FAILE) {
				resultText = "发送失败  " + messageId;
			} else {
				return false;
			}
			// The result always ends the pending state and the timer. The list is updated only
			// while it still holds the bean.
			Log.e("ArrowChat", resultText);
			removeSendMessageList(bean);
			removeTimerArrayAndCancel(messageId);
			if (list.contains(bean)) {
				if (bean.isResending()) {
					bean.setResending(false);
					// A resent bean is re-sorted by time, because success replaced its millis with
					// the server time.
					sortAdapterList(bean);
				}
				notifyDataAndSetEnd();
			}
			return true;
		}
	});

	/**
	 * 1.移除发送的消息单项 2.取消对应的Timer
	 * 
	 * @param messageId
	 */
	private synchronized void removeTimerArrayAndCancel(long messageId) {
		// An id of -100 cancels every timer but leaves the entries in the array. A normal id
		// cancels and removes only that message's timer.
		Log.e("ArrowChat", "" + messageTimerArray.indexOfKey(messageId));
		if (messageTimerArray.indexOfKey(messageId) >= 0) {
			messageTimerArray.get(messageId).cancel();
			messageTimerArray.remove(messageId);
		}

		if (messageId == -100) {
			int size = messageTimerArray.size();
			for (int i = 0; i < size; i++) {
				long key = messageTimerArray.keyAt(i);
				messageTimerArray.get(key).cancel();
			}
		}
	}

	/**
	 * Scheduled with no delay and a 30 000 ms period (2 * 1000 * 15). The run at 0 only sets
	 * isFirst, and the run at 30 s posts MESSAGE_FAILE, so a message with no response fails after
	 * about 30 seconds.
	 */
	private class MessageTask extends TimerTask {

		private BaseChatBean baseChatBean;

		private boolean isFirst = false;

		private Timer timer;

		public void setBaseChatBean(BaseChatBean baseChatBean) {
			this.baseChatBean = baseChatBean;
		}

		public void setTimer(Timer timer) {
			this.timer = timer;
		}

		/**
		 * Also cancels its own Timer, so the timer's thread ends together with the task.
		 */
		@Override
		public boolean cancel() {
			timer.cancel();
			return super.cancel();
		}

		@Override
		public void run() {
			if (isFirst) {
				Log.e("ArrowChat", "MessageTask 正在发送失败handler");
				baseChatBean.setSending(false);
				Message message = messageHandler.obtainMessage();
				message.what = MESSAGE_FAILE;
				message.obj = baseChatBean;
				messageHandler.sendMessage(message);
				isFirst = false;
			} else {
				isFirst = true;
			}
		}
	}

	/**
	 * 执行TimerTask，定时检查消息是否发送超时
	 * 
	 * @param baseChatBean
	 */
	public void executTimerTask(BaseChatBean baseChatBean) {
		// New TEXT and AT beans are shown and marked pending here. Image and audio beans were
		// already added when they were sent. A resent bean is already on screen, so it only
		// rejoins the pending list. The bean's id must be final before this call, because it
		// becomes the timer's key.
		if (baseChatBean != null) {
			Timer timer = new Timer();
			MessageTask messageTask = new MessageTask();
			messageTask.setBaseChatBean(baseChatBean);
			messageTask.setTimer(timer);
			/** 如果是重连的消息则不更新CHATADAPTER **/
			if (!baseChatBean.isResending()) {
				if (baseChatBean.getMessageFormat() == MessageFormat.TEXT
						|| baseChatBean.getMessageFormat() == MessageFormat.AT) {
					addSendMessageToAdapter(baseChatBean);
				}
			} else {
				sendMessageList.add(baseChatBean);
			}
			messageTimerArray.put(baseChatBean.getChatMessageId(), messageTask);
			timer.schedule(messageTask, 0, 2 * 1000 * 15);
		}
	}

	/**
	 * Synchronized with the other list helpers, because responses and timers can call them from
	 * other threads.
	 */
	public synchronized void removeSendMessageList(BaseChatBean bean) {
		if (bean != null && sendMessageList != null && sendMessageList.size() != 0) {
			if (sendMessageList.contains(bean)) {
				sendMessageList.remove(bean);
			}
		}
	}

	/**
	 * Sorts the whole list by ascending millis, and only when it contains the bean.
	 */
	public synchronized void sortAdapterList(BaseChatBean bean) {
		if (bean != null) {
			if (list.contains(bean)) {
				ComparatorChatInfo comparator = new ComparatorChatInfo();
				Collections.sort(list, comparator);
			}
		}
	}

	/**
	 * Marks the bean as sending, puts it in both the pending and the display lists, and scrolls to
	 * the end.
	 */
	private synchronized void addSendMessageToAdapter(BaseChatBean bean) {
		if (bean != null) {
			bean.setSending(true);
			sendMessageList.add(bean);
			list.add(bean);
			notifyDataAndSetEnd();
		}
	}

	private UploadFileCallBack uploadFileCallBack = null;

	/**
	 * sendMutipleFile only adds file and video beans to the list, so their transfer starts through
	 * this upload-progress callback. A new send stores the returned id. A resend keeps the bean's
	 * existing id and passes the group flag.
	 */
	@Override
	public void upLoadFileRefreshProgress(FileChatBean bean, boolean isFile) {
		uploadFileCallBack = new UploadFileCallBack(CTX, isFile);
		uploadFileCallBack.setFileChatBean(bean);

		// The content is "path###bytes###name". Example: a.mp4 of 2048 bytes recorded into the
		// video cache gives "/sdcard/im/videoCache/sendVideo/a.mp4###2048###a.mp4".
		String sendContent = bean.getFileAbsolutePath() + "###" + bean.getFileLongLength()
				+ "###" + bean.getFileName();
		long sendTime = System.currentTimeMillis();
		long id = 0;

		/**
		 * 区分是重新发送（reSend） 还是视频发送（更新UI接口）
		 */
		if (!bean.isResending()) {

			/** 如果是单聊 **/
			if (arrowChatBean.getIsSingle()) {
				try {
					id = MessageOperator.sendByteMessage(CTX, userId, targetId, targetName, targetIcon, sendTime,
							bean.getMessageFormat(), sendContent, uploadFileCallBack);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				try {
					id = MessageOperator.sendGroupByteMessage(CTX, userId, targetId, targetName, targetIcon, sendTime,
							bean.getMessageFormat(), sendContent, uploadFileCallBack);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			bean.setChatMessageId(id);
		} else {
			try {
				MessageOperator.reSendByteMessage(CTX, userId, targetId, !arrowChatBean.getIsSingle(),
						bean.getChatMessageId(), sendContent, bean.getMessageFormat(), sendTime, uploadFileCallBack);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/** 发送文本框消息 **/
	private void sendTextMsg() {
		// Empty text sends nothing. If the send call throws, the id stays 0. The input is cleared
		// before the timer registration adds the bean to the list.
		String contString = input_editText.getText().toString();
		if (contString.length() > 0) {
			TextChatBean bean = new TextChatBean();
			bean.setMessageFormat(MessageFormat.TEXT);
			bean.setUserName(userName);
			bean.setComing(false);
			bean.setTargetName(targetName);
			bean.setUserIcon(userIcon);
			bean.setContent(contString);
			long id = 0;
			long millis = System.currentTimeMillis();
			if (arrowChatBean.getIsSingle()) {
				try {
					id = MessageOperator.sendMessage(ArrowChatAct.this, userId, targetId, targetName, targetIcon,
							millis, contString, bean.getMessageFormat());
				} catch (Exception e) {
					e.printStackTrace();
				}
				clearInputText();
				bean.setChatMessageId(id);
				executTimerTask(bean);
			} else {
				try {

					id = MessageOperator.sendGroupMessage(ArrowChatAct.this, userId, targetId, targetName, targetIcon,
							millis, contString, bean.getMessageFormat());
				} catch (Exception e) {
					e.printStackTrace();
				}
				clearInputText();
				bean.setChatMessageId(id);
				executTimerTask(bean);
			}
		}
	}

	/** 发送@消息 **/
	private void sendAtMsg() {
		// The content is a JSON object holding the trimmed text and the picked ids. Example: the
		// text "@Ann hi" with one pick of id 12 gives content "@Ann hi" and beAtIds [12]. Only
		// group chats send it.
		String inputString = input_editText.getText().toString();
		inputString = inputString.trim();
		JSONObject jObj = null;
		try {
			JSONArray array = new JSONArray();
			for (CommonUserBean c : atMessageList) {
				array.put(c.getUserId());
			}
			jObj = new JSONObject();
			jObj.put("content", inputString);
			jObj.put("beAtIds", array);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String sendContent = jObj.toString();
		Log.e(TAG, "sendAtMsg @ sendContent\n" + sendContent);
		if (sendContent.length() > 0) {
			AtChatBean bean = new AtChatBean();
			bean.setMessageFormat(MessageFormat.AT);
			bean.setUserName(userName);
			bean.setComing(false);
			bean.setTargetName(targetName);
			bean.setUserIcon(userIcon);
			bean.setContent(sendContent);
			long id = 0;
			long millis = System.currentTimeMillis();
			if (!arrowChatBean.getIsSingle()) {
				try {
					id = MessageOperator.sendGroupAtMessage(CTX, userId, targetId, targetName, targetIcon, millis,
							sendContent);
				} catch (Exception e) {
					e.printStackTrace();
				}
				clearInputText();
				bean.setChatMessageId(id);
				executTimerTask(bean);
			}
		}
	}

	/**
	 * The watcher is detached while the text is cleared, so the clear does not count as a
	 * deletion. The buttons are reset here directly because afterTextChanged does not run for it.
	 */
	private void clearInputText() {
		input_editText.removeTextChangedListener(inputWatcher);
		input_editText.setText("");
		add_btn.setVisibility(View.VISIBLE);
		button_send.setVisibility(View.GONE);
		input_editText.addTextChangedListener(inputWatcher);
	}

	/** 输入框监听，处理@成员的显示与删除 **/
	private class InputWatcher implements TextWatcher {

		/**
		 * changeLen and startLen hold the text length after and before each edit, so a shorter
		 * text means a deletion. lastIndex is the end of the newest @ span, and deletions that
		 * start after it skip the span check.
		 */
		private int changeLen;
		private int lastIndex;
		private int startLen;
		private boolean deletingHasAt = false;
		/** key为被@的用户Id，value为其文本在输入框中的起止位置 **/
		private SparseArray<Integer[]> array = null;

		/**
		 * Only the not-yet-picked case records anything. The span starts at the "@" already in the
		 * box and ends after the appended name, and the cursor moves to the end.
		 */
		public void setInputAtTextDisplay(boolean currentAtListContain, int userId, String text) {
			if (!StringUtils.isEmpty(text)) {
				int textLen = text.length();
				Integer[] indexArray = new Integer[2];
				String currentText = input_editText.getText().toString();
				if (!currentAtListContain) {
					int startIndex = currentText.length() - 1;
					int stopIndex = startIndex + textLen;
					input_editText.append(text);
					input_editText.setSelection(input_editText.getText().length());
					indexArray[0] = startIndex;
					indexArray[1] = stopIndex;
					if (array == null) {
						array = new SparseArray<Integer[]>();
					}
					array.put(userId, indexArray);
					lastIndex = stopIndex;
				}
			}
		}

		/**
		 * Clears the spans and the picked members together, and only when both exist.
		 */
		public void clearAtArray() {
			if (array != null && atMessageList != null) {
				array.clear();
				atMessageList.clear();
			}
		}

		/**
		 * The length before the edit is recorded only in group chats, the only chats that track @
		 * spans.
		 */
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			if (!arrowChatBean.getIsSingle()) {
				startLen = s.length();
			}
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// send_btn, the delete key, is enabled only while the box has text.
			if (input_editText.getText().length() > 0) {
				send_btn.setEnabled(true);
			} else {
				send_btn.setEnabled(false);
			}
			if (!arrowChatBean.getIsSingle()) {
				changeLen = s.length();
				if (changeLen < startLen) {
					String str = String.valueOf(s);
					if (str != null) {
						String c = "";
						if (str.length() > 0) {
							c = String.valueOf(str.charAt(str.length() - 1));
						}
						// A deletion that leaves "@" as the last character sets deletingHasAt, so
						// afterTextChanged does not reopen the member picker.
						if ("@".equals(c)) {
							deletingHasAt = true;
						} else {
							deletingHasAt = false;
						}
						int len = 0;
						if (array != null) {
							len = array.size();
						}
						if (atMessageList != null && atMessageList.size() > 0 && len > 0 && start <= lastIndex) {
							ArrayList<Integer> removeIndexList = new ArrayList<Integer>();
							for (int i = 0; i < len; i++) {
								int key = array.keyAt(i);
								if (key > 0) {
									Integer[] index = array.get(key);
									int startIndex = index[0];
									int stopIndex = index[1];
									// A single-character backspace at a span's end selects the
									// whole span instead of deleting it. Example: span [3, 7] in
									// "hi @Ann "; the backspace with start 7 selects 3 to 7. The
									// next deletion covers 3 to 7 and drops the user.
									if (before == 1) {
										if (startIndex <= start && start <= stopIndex) {
											if (start < stopIndex) {
												removeIndexList.add(i);
											} else {
												input_editText.setSelection(startIndex, start);
											}
										}
									} else {
										// A deletion of several characters that overlaps a span in
										// any way removes that span's user.
										int stop = start + before;
										if (stop >= startIndex && start < stopIndex) {
											removeIndexList.add(i);
										}
									}
								}
							}
							// Removal walks backwards, so the removeAt indexes collected above
							// stay valid. The matching user also leaves atMessageList.
							for (int r = removeIndexList.size() - 1; r >= 0; r--) {
								int i = removeIndexList.get(r);
								int removedKey = array.keyAt(i);
								array.removeAt(i);
								for (int j = 0; j < atMessageList.size(); j++) {
									if (atMessageList.get(j).getUserId() == removedKey) {
										atMessageList.remove(j);
										break;
									}
								}
							}
						}
					}
				} else {
					deletingHasAt = false;
				}
			}
		}

		/**
		 * A non-empty box shows the send button in place of the add button.
		 */
		@Override
		public void afterTextChanged(Editable s) {
			if (s.toString() != null && !s.toString().equals("")) {
				add_btn.setVisibility(View.GONE);
				button_send.setVisibility(View.VISIBLE);
			} else {
				add_btn.setVisibility(View.VISIBLE);
				button_send.setVisibility(View.GONE);
			}
			if (s != null && !arrowChatBean.getIsSingle()) {
				String str = s.toString();
				if (!StringUtils.isEmpty(str)) {
					String lastChar = String.valueOf(str.charAt(str.length() - 1));
					// 输入@时跳转选择群成员
					if ("@".equals(lastChar) && !deletingHasAt) {
						Intent intent = new Intent(CTX, SelectGroupMemberAct.class);
						intent.putExtra("targetId", targetId);
						startActivity(intent);
					}
				}
			}
		}
	}

	private ArrayList<String> picList;

	/**
	 * A UUID gives each compressed copy a unique name in the send cache.
	 */
	private String getRandomFileName() {
		return UUID.randomUUID() + ".png";
	}

	private String picUri;

	/**
	 * Each picked image is compressed into a new file in sendImgcache, and each copy is then sent
	 * as its own message. The bean is added to the list before the send call, so it shows right
	 * away. HttpCallBack later sets the server id and starts the timeout.
	 */
	private void sendPic(Bundle bundle) {
		if (bundle != null) {
			picList = bundle.getStringArrayList("imageList");
			if (picList != null && picList.size() >= 0) {

				ArrayList<String> arrayList = new ArrayList<String>();
				for (int i = 0; i < picList.size(); i++) {
					String cropFileAbs = "/sdcard/im/imageCache/sendImgcache/" + getRandomFileName();
					CompressPicUtils.compressAndSave(picList.get(i), cropFileAbs);

					arrayList.add(cropFileAbs);
				}

				for (String picEntity : arrayList) {
					ImageChatBean bean = new ImageChatBean();
					picUri = picEntity;
					bean.setMessageFormat(MessageFormat.IMAGE);
					bean.setContent(picUri);
					bean.setComing(false);
					bean.setTargetName(targetName);
					bean.setUserName(userName);
					bean.setUserIcon(userIcon);

					HttpCallBack callBack = new HttpCallBack();
					callBack.setBaseChatBean(bean);

					addSendMessageToAdapter(bean);
					long id = 0;

					/** 如果是单聊 **/
					if (arrowChatBean.getIsSingle()) {
						try {
							id = MessageOperator.sendByteMessage(CTX, userId, targetId, targetName, targetIcon,
									System.currentTimeMillis(), MessageFormat.IMAGE, picUri, callBack);
						} catch (Exception e) {
							e.printStackTrace();
						}
						bean.setChatMessageId(id);
					} else {
						try {
							id = MessageOperator.sendGroupByteMessage(CTX, userId, targetId, targetName, targetIcon,
									System.currentTimeMillis(), MessageFormat.IMAGE, picUri, callBack);
						} catch (Exception e) {
							e.printStackTrace();
						}
						bean.setChatMessageId(id);
					}
				}
			}
		}
	}

	/**
	 * An empty path sends nothing.
	 */
	private void sendTakePhoto(String sendPhotoAbs) {
		if (!StringUtils.isEmpty(sendPhotoAbs)) {
			executeSendImage(userId, targetId, sendPhotoAbs, arrowChatBean.getIsSingle());
		}
	}

	/**
	 * 执行发送图片
	 * 
	 * @param userId
	 * @param targetId
	 * @param photo
	 * @param isSingle
	 */
	private void executeSendImage(int userId, int targetId, String photo, boolean isSingle) {

		// The parameters shadow the fields of the same names. The local absolute path serves both
		// as the bean's image path and as the content that is uploaded.
		ImageChatBean bean = new ImageChatBean();
		bean.setMessageFormat(MessageFormat.IMAGE);
		bean.setImageAbsolutePath(photo);
		bean.setComing(false);
		bean.setTargetName(targetName);
		bean.setUserName(userName);
		bean.setUserIcon(userIcon);

		addSendMessageToAdapter(bean);

		HttpCallBack callBack = new HttpCallBack();
		callBack.setBaseChatBean(bean);
		long id = 0;
		if (isSingle) {
			try {
				id = MessageOperator.sendByteMessage(CTX, userId, targetId, targetName, targetIcon,
						System.currentTimeMillis(), MessageFormat.IMAGE, bean.getImageAbsolutePath(), callBack);
			} catch (Exception e) {
				e.printStackTrace();
			}
			bean.setChatMessageId(id);
		} else {
			try {
				id = MessageOperator.sendGroupByteMessage(CTX, userId, targetId, targetName, targetIcon,
						System.currentTimeMillis(), MessageFormat.IMAGE, bean.getImageAbsolutePath(), callBack);
			} catch (Exception e) {
				e.printStackTrace();
			}

			bean.setChatMessageId(id);
		}
	}

	/**
	 * 请求上传的回调
	 */
	private class HttpCallBack extends ArrowHttpProcessListener<String> {

		/**
		 * Upload callback for image and audio sends and resends. onSuccess assigns the server
		 * message id and starts the timeout; onFailure never starts one.
		 */
		private BaseChatBean baseChatBean;

		public void setBaseChatBean(BaseChatBean baseChatBean) {
			this.baseChatBean = baseChatBean;
		}

		public HttpCallBack() {
		}

		@Override
		public void onStart() {
			super.onStart();
		}

		@Override
		public void onFailure(HttpException e, String msg) {
			// An upload failure ends the sending state and the pending entry at once. No timer was
			// ever registered for this bean.
			baseChatBean.setSending(false);
			removeSendMessageList(baseChatBean);
			notifyDataAndSetEnd();
		}

		@Override
		public void onSuccess(String result) {
			// The upload result is JSON parsed by Gson. The message id stays 0 when reading it
			// throws, and the returned URL replaces the bean's audio or image URL.
			UpLoadFileCallBackBean backBean = new Gson().fromJson(result, UpLoadFileCallBackBean.class);
			if (baseChatBean != null) {
				long messageId = 0;
				try {
					messageId = backBean.getMessageId();
				} catch (Exception e) {
				}
				if (baseChatBean instanceof AudioChatBean) {
					AudioChatBean audioChatBean = (AudioChatBean) baseChatBean;
					audioChatBean.setAudioUrlContent(backBean.getUrl());
				} else if (baseChatBean instanceof ImageChatBean) {
					ImageChatBean imageChatBean = (ImageChatBean) baseChatBean;
					imageChatBean.setImageUrlContent(backBean.getUrl());
				}
				baseChatBean.setChatMessageId(messageId);

				// The bean's format is neither TEXT nor AT, so executTimerTask only registers the
				// timeout here and does not add the bean again.
				executTimerTask(baseChatBean);
			}
		}

		@Override
		public void onLoading(long total, long current, boolean isUploading) {
			super.onLoading(total, current, isUploading);
		}
	}

	// POINT DOWN 告诉用户正在录音
	//
	// POINT MOVE 告诉用户是否可以取消录音
	//
	// POINT UP 如果长度太小，取消录音，否则提交录音到服务器

	private String voiceName;
	/**
	 * Whole seconds elapsed in the current recording, updated by each AudioHandler tick.
	 */
	int voicetime = 1;

	/**
	 * Handles recording only in voice mode, and every touch hides the keyboard. When the external
	 * storage directory is missing, the method returns false at once.
	 */
	@Override
	public boolean onTouchEvent(final MotionEvent event) {
		View view = getCurrentFocus();
		if (view != null) {
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
		if (!Environment.getExternalStorageDirectory().exists()) {
			return false;
		}
		if (showLongCall) {
			int[] location = new int[2];
			long_press_call.getLocationInWindow(location); // 获取在当前窗口内的绝对坐标
			int long_press_Y = location[1];
			int long_press_X = location[0];

			// 取消发送区域在窗口内的坐标
			int[] del_location = new int[2];
			chat_long_dialog.getLocationInWindow(del_location);
			final int del_Y = del_location[1];
			final int del_X = del_location[0];

			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				if (flag == 1) {

					if (!Environment.getExternalStorageDirectory().exists()) {
						Toast.makeText(this, "SD卡不可用", Toast.LENGTH_LONG).show();
						return false;
					}
					// A recording starts only when the press lands below and to the right of the
					// hold button's top-left corner, and only when none is running.
					if (event.getY() > long_press_Y && event.getX() > long_press_X) {
						setChatDialogDisplay(ON_RECODING);
						record_popup.setVisibility(View.VISIBLE);
						mHandler.postDelayed(new Runnable() {
							public void run() {
								if (!isShosrt) {
									// 话筒显示
									voice_rcd_hint_rcding.setVisibility(View.VISIBLE);
								}
							}
						}, 300);
						startVoiceT = System.currentTimeMillis(); // 开始录音时自动生成文件名---时间戳，格式:1389319316040.amr
						voiceName = startVoiceT + ".amr";

						final float eventY = event.getY();
						final float eventX = event.getX();
						// 每秒触发一次回调，检查录音时长
						task = new Runnable() {
							@Override
							public void run() {
								handler.postDelayed(this, 1000);
								Message msg = new Message();
								Bundle b = new Bundle(); // 存放数据
								b.putFloat("eventY", eventY);
								b.putFloat("eventX", eventX);
								b.putFloat("del_Y", del_Y);
								b.putFloat("del_X", del_X);
								msg.setData(b);
								msg.what = 12;
								audioHandler.sendMessage(msg);
							}
						};
						voicetime = 1;
						// When the recorder fails to start, the popup closes, a permission toast
						// is shown, and flag stays 1.
						boolean b = start(voiceName);
						if (!b) {
							setChatDialogDisplay(PREPARE_RERECODE);
							record_popup.setVisibility(View.GONE);
							ToastUtil.showLong(CTX, "请到设置页面设置权限！");
							return false;
						}
						handler.post(task);
						flag = 2;
					}

				}
			}
			if (event.getAction() == MotionEvent.ACTION_MOVE) {

				// Over the cancel area the popup shows the cancel state. Elsewhere it shows the
				// recording state, or the cancel state when no recording is running.
				if (event.getY() >= del_Y && event.getY() <= del_Y + chat_long_dialog.getHeight() && event.getX() >= del_X
						&& event.getX() <= del_X + chat_long_dialog.getWidth()) {
					setChatDialogDisplay(2);
				} else {
					if (flag == 1) {
						setChatDialogDisplay(2);
					} else {
						setChatDialogDisplay(ON_RECODING);
					}
				}

			}

			if (event.getAction() == MotionEvent.ACTION_UP && flag == 2) {
				setChatDialogDisplay(PREPARE_RERECODE);

				// Releasing over the cancel area stops the recorder and deletes the file.
				if (event.getY() >= del_Y && event.getY() <= del_Y + chat_long_dialog.getHeight() && event.getX() >= del_X
						&& event.getX() <= del_X + chat_long_dialog.getWidth()) {
					stop();
					flag = 1;
					/** 如果取消则删除语音文件 **/
					File file = new File("/sdcard/im/audioCache/sendAudio/" + voiceName);
					if (file.exists()) {
						file.delete();
					}
					record_popup.setVisibility(View.GONE);

				} else {
					stop();
					endVoiceT = System.currentTimeMillis();
					flag = 1;
					// The length is truncated to whole seconds. Example: 1.8 s gives 1 and is
					// sent; 0.9 s gives 0 and shows "too short" for 500 ms.
					int time = (int) ((endVoiceT - startVoiceT) / 1000);
					if (time < 1) {
						isShosrt = true;
						setChatDialogDisplay(TOOSHORT_RECODING);
						mHandler.postDelayed(new Runnable() {
							public void run() {
								record_popup.setVisibility(View.GONE);
								isShosrt = false;
							}
						}, 500);
						return false;
					}

					AudioChatBean bean = new AudioChatBean();
					bean.setTargetName(targetName);
					bean.setUserName(userName);
					bean.setComing(false);
					bean.setMessageFormat(MessageFormat.AUDIO);
					bean.setAudioLenth(String.valueOf(time));
					bean.setAudioName("/sdcard/im/audioCache/sendAudio/" + voiceName);
					bean.setUserIcon(userIcon);

					record_popup.setVisibility(View.GONE);
					// The content is "path###seconds". The bean is added before the send call, and
					// HttpCallBack sets the server id and starts the timeout.
					String audioPath = bean.getAudioName() + "###" + time;

					addSendMessageToAdapter(bean);

					HttpCallBack callBack = new HttpCallBack();
					callBack.setBaseChatBean(bean);

					long id = 0;
					/** 如果是单聊 **/
					if (arrowChatBean.getIsSingle()) {
						try {
							id = MessageOperator.sendByteMessage(CTX, userId, targetId, targetName, targetIcon,
									System.currentTimeMillis(), MessageFormat.AUDIO, audioPath, callBack);
						} catch (Exception e) {
							e.printStackTrace();
						}
						bean.setChatMessageId(id);
					} else {
						try {
							id = MessageOperator.sendGroupByteMessage(CTX, userId, targetId, targetName, targetIcon,
									System.currentTimeMillis(), MessageFormat.AUDIO, audioPath, callBack);
						} catch (Exception e) {
							e.printStackTrace();
						}
						bean.setChatMessageId(id);
					}
				}
			}
		}
		return super.onTouchEvent(event);
	}

	/**
	 * Wraps a single path in a one-element list. An empty path returns false.
	 */
	private boolean sendFile(String fileAbs, MessageFormat format) {
		if (StringUtils.isEmpty(fileAbs)) {
			return false;
		} else {
			ArrayList<String> list = new ArrayList<String>();
			list.add(fileAbs);
			return sendMutipleFile(list, format);
		}
	}

	/**
	 * Stops at the first missing file with a toast and returns false, and files added before it
	 * stay in the list. Returns true only when every file exists.
	 */
	private boolean sendMutipleFile(ArrayList<String> fileAbs, MessageFormat format) {
		if (fileAbs != null && fileAbs.size() > 0) {
			for (String s : fileAbs) {
				File file = new File(s);
				if (file.exists()) {
					FileChatBean bean = new FileChatBean();
					bean.setMessageFormat(format);
					bean.setFileAbsolutePath(s);
					bean.setFileName(file.getName());
					long fileLen = file.length();
					bean.setFileLongLength(fileLen);
					bean.setFileLength(StringUtils.getFormatSize(fileLen));
					bean.setComing(false);
					bean.setUserId(userId);
					bean.setTargetId(targetId);
					bean.setTargetName(targetName);
					bean.setUserName(userName);
					bean.setUserIcon(userIcon);
					bean.setReaded(true);
					addSendMessageToAdapter(bean);
				} else {
					ToastUtil.showLong(this, "文件不存在!");
					return false;
				}
			}
			return true;
		}
		return false;
	}

	/**
	 * Marks the bean as resending, so executTimerTask and messageHandler treat it as already on
	 * screen. Formats other than text, image and audio do nothing here.
	 */
	protected void reSendMessage(BaseChatBean bean) {
		if (bean != null) {

			bean.setResending(true);

			boolean isGroup = false;
			if (arrowChatBean.getIsSingle()) {
				isGroup = false;
			} else {
				isGroup = true;
			}

			// 获取消息类型
			MessageFormat format = bean.getMessageFormat();
			HttpCallBack callBack = new HttpCallBack();
			long sendTime = System.currentTimeMillis();

			switch (format) {
			case TEXT:
				TextChatBean chatBean = (TextChatBean) bean;
				try {
					// A text resend reuses the original chat message id. Its timer starts right
					// away because there is no upload step.
					MessageOperator.reSendMessage(CTX, chatBean.getChatMessageId(), userId, targetId, isGroup,
							chatBean.getContent(), sendTime);
				} catch (Exception e) {
					e.printStackTrace();
				}
				executTimerTask(chatBean);
				break;
			case IMAGE:
				ImageChatBean imageBean = (ImageChatBean) bean;
				callBack.setBaseChatBean(imageBean);
				try {
					// An incoming image is resent from its server URL, and an outgoing one from
					// its local path. The timer starts later, in HttpCallBack.onSuccess.
					if (imageBean.isComing()) {
						MessageOperator.reSendByteMessage(CTX, userId, targetId, isGroup, imageBean.getChatMessageId(),
								imageBean.getImageUrlContent(), imageBean.getMessageFormat(), sendTime, callBack);

					} else {
						MessageOperator.reSendByteMessage(CTX, userId, targetId, isGroup, imageBean.getChatMessageId(),
								imageBean.getImageAbsolutePath(), imageBean.getMessageFormat(), sendTime, callBack);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case AUDIO:
				AudioChatBean audioBean = (AudioChatBean) bean;
				callBack.setBaseChatBean(bean);
				String path = audioBean.getAudioName() + "###" + audioBean.getAudioLenth();
				try {
					MessageOperator.reSendByteMessage(CTX, userId, targetId, isGroup, audioBean.getChatMessageId(),
							path, audioBean.getMessageFormat(), sendTime, callBack);
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;

			default:
				break;
			}
		}
	}

	/**
	 * PREPARE_RERECODE resets the popup and the hold button. ON_RECODING shows the swipe-to-cancel
	 * hint. State 2 shows the cancel target. TOOSHORT_RECODING shows the short-recording warning.
	 */
	private void setChatDialogDisplay(int code) {

		switch (code) {
		case PREPARE_RERECODE:
			volume.setVisibility(View.VISIBLE);
			dialog_main_img.setBackgroundResource(R.drawable.chatting_long_dialog_mic);
			setLongBtnDisplay(0);
			break;
		case ON_RECODING:
			volume.setVisibility(View.VISIBLE);
			dialog_main_text.setTextColor(Color.WHITE);
			dialog_main_text.setText("手指上划，取消发送");
			dialog_main_img.setBackgroundResource(R.drawable.chatting_long_dialog_mic);
			setLongBtnDisplay(1);
			break;
		case 2:
			dialog_main_text.setTextColor(Color.WHITE);
			dialog_main_text.setText("滑动至此，取消发送");
			volume.setVisibility(View.GONE);
			dialog_main_img.setBackgroundResource(R.drawable.chatting_long_dialog_delete);
			break;
		case TOOSHORT_RECODING:
			volume.setVisibility(View.GONE);
			record_popup.setVisibility(View.VISIBLE);
			dialog_main_text.setTextColor(Color.WHITE);
			dialog_main_text.setText("时间太短!");
			dialog_main_img.setBackgroundResource(R.drawable.chatting_voice_too_short);
			break;

		}

	}

	/**
	 * Code 0 is the idle hold button and code 1 is the pressed, recording button.
	 */
	private void setLongBtnDisplay(int code) {
		switch (code) {
		case 0:
			long_press_call.setText("按住 说话");
			long_press_call.setTextColor(getResources().getColor(R.color.black));
			long_press_call.setBackgroundResource(R.drawable.c_i_long_normal);
			break;
		case 1:
			long_press_call.setText("松开 结束");
			long_press_call.setTextColor(getResources().getColor(R.color.white));
			long_press_call.setBackgroundResource(R.drawable.c_i_long_press);
			break;
		}
	}

	private Runnable mSleepTask = new Runnable() {
		public void run() {
			stop();
		}
	};

	/**
	 * Reposts itself every POLL_INTERVAL ms until stop() removes it.
	 */
	private Runnable mPollTask = new Runnable() {
		public void run() {
			double amp = audioRecorder.getAmplitude();
			help.updateDisplay(amp, volume);
			mHandler.postDelayed(mPollTask, POLL_INTERVAL);
		}
	};

	/**
	 * The recorder returns null when it cannot start. Only a successful start begins amplitude
	 * polling.
	 */
	private boolean start(String name) {
		String string = audioRecorder.start(name, this);
		if (string == null) {
			return false;
		} else {
			mHandler.postDelayed(mPollTask, POLL_INTERVAL);
			return true;

		}
	}

	/**
	 * The tick and polls are removed before the recorder stops, so no poll reads the recorder
	 * after it has stopped.
	 */
	private void stop() {
		mHandler.removeCallbacks(mSleepTask);
		mHandler.removeCallbacks(mPollTask);
		if (task != null) {
			handler.removeCallbacks(task);
		}

		audioRecorder.stop();
	}

	/**
	 * Appends an incoming bean and scrolls to the end. A null bean changes nothing.
	 */
	private synchronized void addReceiveMessage(BaseChatBean bean) {
		if (bean != null) {
			list.add(bean);
			notifyDataAndSetEnd();
		}
	}

	private boolean flagSelection = true;

	/**
	 * The first call passes "bottom" to the adapter and later calls pass "". The scroll is posted
	 * so it runs after the adapter has taken the new list.
	 */
	public synchronized void notifyDataAndSetEnd() {

		if (flagSelection) {
			adapter.setList(list, "bottom", listView);
			flagSelection = false;
		} else {
			adapter.setList(list, "", listView);
		}
		listView.post(new Runnable() {
			@Override
			public void run() {
				listView.setSelection(listView.getCount() - 1);
			}
		});
	}

	public class AudioHandler extends Handler {

		/**
		 * Each tick recomputes the elapsed whole seconds. "VoiceSizeLimit" defaults to 60 when
		 * empty.
		 */
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 12:
				endVoiceT = System.currentTimeMillis();
				voicetime = (int) ((endVoiceT - startVoiceT) / 1000);

				String strtime = sp.getString("VoiceSizeLimit", "");
				if (strtime.equals("")) {
					strtime = "60";
				}

				// At the limit the recording is finished as if the finger were lifted at the
				// position recorded at the press. voicetime is then reset to 1.
				if (voicetime == Integer.parseInt(strtime)) {

					Bundle b = msg.getData();

					Float enentY = b.getFloat("eventY");
					Float eventX = b.getFloat("eventX");
					Float del_Y = b.getFloat("del_Y");
					Float del_X = b.getFloat("del_X");

					setChatDialogDisplay(PREPARE_RERECODE);

					if (enentY >= del_Y && enentY <= del_Y + chat_long_dialog.getHeight() && eventX >= del_X
							&& eventX <= del_X + chat_long_dialog.getWidth()) {
						stop();
						flag = 1;
						/** 如果取消则删除语音文件 **/
						File file = new File("/sdcard/im/audioCache/sendAudio/" + voiceName);
						if (file.exists()) {
							file.delete();
						}
						record_popup.setVisibility(View.GONE);
					} else {
						stop();
						endVoiceT = System.currentTimeMillis();
						flag = 1;
						int time = (int) ((endVoiceT - startVoiceT) / 1000);
						if (time < 1) {
							isShosrt = true;
							setChatDialogDisplay(TOOSHORT_RECODING);
							mHandler.postDelayed(new Runnable() {
								public void run() {
									record_popup.setVisibility(View.GONE);
									isShosrt = false;
								}
							}, 500);
							return;
						}

						AudioChatBean bean = new AudioChatBean();
						bean.setTargetName(targetName);
						bean.setUserName(userName);
						bean.setComing(false);
						bean.setMessageFormat(MessageFormat.AUDIO);
						bean.setAudioLenth(String.valueOf(time));
						bean.setAudioName("/sdcard/im/audioCache/sendAudio/" + voiceName);
						bean.setUserIcon(new ArrowIMConfig(CTX).getUserIcon());

						record_popup.setVisibility(View.GONE);
						String audioPath = bean.getAudioName() + "###" + time;

						addSendMessageToAdapter(bean);

						HttpCallBack callBack = new HttpCallBack();
						callBack.setBaseChatBean(bean);

						long id = 0;
						/** 如果是单聊 **/
						if (arrowChatBean.getIsSingle()) {
							try {
								id = MessageOperator.sendByteMessage(CTX, userId, targetId, targetName, targetIcon,
										System.currentTimeMillis(), MessageFormat.AUDIO, audioPath, callBack);
							} catch (Exception e) {
								e.printStackTrace();
							}
							bean.setChatMessageId(id);
						} else {
							try {
								id = MessageOperator.sendGroupByteMessage(CTX, userId, targetId, targetName, targetIcon,
										System.currentTimeMillis(), MessageFormat.AUDIO, audioPath, callBack);
							} catch (Exception e) {
								e.printStackTrace();
							}
							bean.setChatMessageId(id);
						}
					}
					voicetime = 1;

				} else if (Integer.parseInt(strtime) - voicetime == 5) {
					ToastUtil.showShort(CTX, "剩余5秒");
				} else if (Integer.parseInt(strtime) - voicetime == 4) {
					ToastUtil.showShort(CTX, "剩余4秒");
				} else if (Integer.parseInt(strtime) - voicetime == 3) {
					ToastUtil.showShort(CTX, "剩余3秒");
				} else if (Integer.parseInt(strtime) - voicetime == 2) {
					ToastUtil.showShort(CTX, "剩余2秒");
				} else if (Integer.parseInt(strtime) - voicetime == 1) {
					ToastUtil.showShort(CTX, "剩余1秒");
				}
				break;

			default:
				break;
			}
		}

	}

	private void setAtMenuDisplay() {
	}

	/**
	 * Inflates the single-chat menu or the group-chat menu, depending on the chat type.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		if (arrowChatBean.getIsSingle()) {
			getMenuInflater().inflate(R.menu.single_chat_menu, menu);
		} else {
			getMenuInflater().inflate(R.menu.group_chat_setting_menu, menu);
			setAtMenuDisplay();
		}
		return true;
	}

	public boolean onOptionsItemSelected(MenuItem menu) {
		return super.onOptionsItemSelected(menu);
	}

	@Override
	public void onAddFriendsRequest(AddFriendsRequest response) {

	}

	@Override
	public void onAddFriendsResponse(AddFriendsResponse response) {

	}

	@Override
	public void onSendMessageResponse(SendMessageResponse response) {
		processMessageResponse(response, false);
	}

	@Override
	public void onSendGroupMessageResponse(SendGroupMessageResponse response) {
		processMessageResponse(response, true);
	}

	/**
	 * Single responses are cast directly, and group responses are read only when they are
	 * SendGroupMessageResponse. Only the first pending bean with the response's request id is
	 * handled.
	 */
	private synchronized void processMessageResponse(ArrowResponse response, boolean isGroup) {
		if (response != null) {
			long responseMessageId = 0;
			long second = -1;
			int result = -1;
			boolean isGroupMsg = false;
			if (!isGroup) {
				SendMessageResponse r = (SendMessageResponse) response;
				responseMessageId = r.getSendMessageRequestId();
				result = r.getResult();
				second = r.getDateTime();
			} else {
				if (response instanceof SendGroupMessageResponse) {
					SendGroupMessageResponse gResponse = (SendGroupMessageResponse) response;
					responseMessageId = gResponse.getSendMessageRequestId();
					result = gResponse.getResult();
					second = gResponse.getDateTime();
					isGroupMsg = true;
				}
			}

			for (BaseChatBean b : sendMessageList) {
				if (b.getChatMessageId() == responseMessageId) {
					int code = 0;
					Message message = messageHandler.obtainMessage();
					// Result 0 takes the server time as the bean's send time and millis and sets
					// status 1. Result 1 shows a failure toast. Any other result posts what 0,
					// which messageHandler ignores.
					if (result == 0) {
						b.setSendTime(new Date(second));
						b.setMillis(second);
						b.setSendMessageStatus(1);
						b.setChatMessageId(responseMessageId);
						b.setSending(false);
						code = MESSAGE_SUCCESS;
					} else if (result == 1) {
						if (isGroupMsg) {
							ToastUtil.showShort(CTX, "发送群消息失败!");
						} else {
							ToastUtil.showShort(CTX, "发送消息失败!");
						}
						code = MESSAGE_FAILE;
					}
					message.obj = b;
					message.what = code;
					// The result goes through messageHandler, so the list changes on the handler's
					// thread, and the handler cancels the timeout.
					messageHandler.sendMessage(message);
					break;
				}
			}
		}
	}

	/**
	 * Accepts a message between the two parties in either direction, then marks messages read and
	 * refreshes the session list.
	 */
	@Override
	public void onReceiveMessage(SendMessageRequest request) {
		if (request.getUserId() == userId && request.getSourceId() == targetId) {
			processOnReceiveMessage(request);
		} else if (request.getUserId() == targetId && request.getSourceId() == userId) {
			processOnReceiveMessage(request);
		} else {
			return;
		}
		refreshMessageAndSession();
	}

	/**
	 * Builds a bean from any request type through ChatBeanFactory and appends it.
	 */
	private synchronized void processOnReceiveMessage(ArrowRequest request) {
		BaseChatBean bean = ChatBeanFactory.createMessage(this, request, true);
		addReceiveMessage(bean);
	}

	/**
	 * Accepts group messages for this group when the current user is either the request's user or
	 * its source.
	 */
	@Override
	public void onReceiveGroupMessage(SendGroupMessageRequest request) {
		if (request.getUserId() == userId && request.getGroupId() == targetId) {
			processOnReceiveMessage(request);
		} else if (request.getSourceId() == userId && request.getGroupId() == targetId) {
			processOnReceiveMessage(request);
		} else {
			return;
		}
		// A received @ message is marked as downloaded, using its server message id.
		if (request.getMessageFormat() == MessageFormat.AT) {
			processOnReceiveAtMessage(request.getServerMessageId());
		}
		refreshMessageAndSession();
	}

	/**
	 * 刷新消息已读状态 更新RecentSessions
	 */
	private void refreshMessageAndSession() {
		// Marks received messages in this chat as read in the local store, then asks
		// ArrowIMActManager to call refreshData on SessionFrag.
		try {
			MessageManager.instance().upDateRecvMsgReadedStatus(CTX, userId, targetId,
					!arrowChatBean.getIsSingle(), true);
		} catch (ServiceNotBindException e) {
			e.printStackTrace();
		}
		// 更新最近联系人列表
		ArrowIMActManager.refreshSpecifiedActOrFrag(SessionFrag.class, IRefreshDataListener.class, "refreshData");
	}

	/**
	 * 将收到的@消息标记为已下载
	 * 
	 * @param messageId
	 */
	private void processOnReceiveAtMessage(long messageId) {
		// Ids that are not positive are ignored.
		if (messageId > 0) {
			try {
				MessageManager.instance().upDateDownLoadedStatus(CTX, messageId, true);
			} catch (ServiceNotBindException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Adapter callback that stores an audio message's download state. Ids that are not positive
	 * are ignored, and position is not used.
	 */
	@Override
	public void upDateAudioChatState(long chatId, int position, boolean isDownLoaded) {
		if (chatId > 0) {
			try {
				MessageManager.instance().upDateDownLoadedStatus(CTX, chatId, isDownLoaded);
			} catch (ServiceNotBindException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Opens the file with an intent from IntentOpenFile. A failure to start it shows the
	 * no-suitable-app toast.
	 */
	@Override
	public void openLocalFile(String fileAbsPath) {
		if (StringUtils.isEmpty(fileAbsPath)) {
			ToastUtil.showShort(CTX, "参数出错!");
		} else {
			File file = new File(fileAbsPath);
			if (file.exists()) {
				try {
					Intent intent = IntentOpenFile.openFile(file.getAbsolutePath());
					startActivity(intent);
				} catch (Exception e) {
					e.printStackTrace();
					ToastUtil.showShort(this, "您的手机上没有安装打开此类文档的软件");
				}
			} else {
				ToastUtil.showShort(CTX, "文件不存在!");
			}
		}
	}

	@Override
	protected void onDestroy() {
		// The listener is removed, the service unbound and a group's @ receiver unregistered
		// before the timers go. -100 cancels every pending timeout so none runs after this screen
		// is destroyed.
		ArrowClient.unRegisteListener(this, receiver);
		ArrowClient.unBindService(this);
		BackReceiverUtils.getIntance().unRegisterBackReceiver(CTX, backReceiver);
		removeTimerArrayAndCancel(-100);
		// A recording still running when the screen closes is stopped, and the shared AudioPlayer
		// releases its media player.
		if (flag == 2) {
			stop();
		}
		AudioPlayer.getInstance().destroyMediaPlayer();
		super.onDestroy();
	}

	/**
	 * Both emoji callbacks edit the text box, so inputWatcher sees these edits like typed ones.
	 */
	@Override
	public void onEmojiconClicked(Emojicon emojicon) {
		EmojiconsFragment.input(input_editText, emojicon);
	}

	@Override
	public void onEmojiconBackspaceClicked(View v) {
		EmojiconsFragment.backspace(input_editText);
	}

	@Override
	public void onAddGroupMembersRequest(AddGroupMemberRequest request) {

	}

	/**
	 * Orders beans by ascending millis and is used by sortAdapterList.
	 */
	public class ComparatorChatInfo implements Comparator<BaseChatBean> {

		@Override
		public int compare(BaseChatBean c1, BaseChatBean c2) {
			Long s = c1.getMillis();
			return s.compareTo(c2.getMillis());
		}

	}

	/**
	 * Invitation notices for this group are shown as chat items and refresh the session list.
	 */
	@Override
	public void onAllowOrDisallowInvitedToGroupRequest(AllowOrDisallowInvitedToGroupRequest request) {
		if (request.getGroupId() == targetId) {
			processOnReceiveMessage(request);
			refreshMessageAndSession();
		}
	}

	@Override
	public void onAllowOrDisallowInvitedToGroupResponse(AllowOrDisallowInvitedToGroupResponse response) {

	}

	@Override
	public void onAllowOrDisallowUserAddedToGroupRequest(AllowOrDisallowUserAddedToGroupRequest request) {

	}

	@Override
	public void onAllowOrDisallowUserAddedToGroupResponse(AllowOrDisallowUserAddedToGroupResponse response) {

	}

	/**
	 * Type 1 removing the current user from this group closes the screen. Because break sits
	 * inside the if, type 1 for any other member falls through and is shown like the other types.
	 */
	@Override
	public void onDeleteGroupMemberRequest(DeleteGroupMemberRequest request) {
		switch (request.getRequestType()) {
		case 1:
			if (request.getDeleteMemberId() == userId && request.getGroupId() == targetId) {
				finish();
				break;
			}
		default:
			if (request.getGroupId() == targetId) {
				processOnReceiveMessage(request);
				refreshMessageAndSession();
			}
			break;
		}
	}

	/**
	 * Keeps the first UserInfo returned for each user id, then prefixes names onto matching notify
	 * beans. The list is redrawn even when no users came back.
	 */
	@Override
	public void onGetUserInfoResponse(SendGetUserInfoResponse response) {
		List<UserInfo> users = response.getUsers();
		if (users != null && users.size() > 0) {
			SparseArray<UserInfo> array = new SparseArray<SendGetUserInfoResponse.UserInfo>();
			for (UserInfo userInfo : users) {
				int key = userInfo.getUserId();
				if (array.get(key) == null) {
					array.put(key, userInfo);
				}
			}
			UserInfo friendInfo = null;
			for (BaseChatBean b : list) {
				friendInfo = array.get(b.getTargetId());
				if (friendInfo != null) {
					int friendUserId = friendInfo.getUserId();
					if (friendUserId == b.getTargetId() && b instanceof NotifyMessageChatBean) {
						// A notify bean whose target id matches a returned user gets that user's name
						// put in front of its notify text.
						NotifyMessageChatBean bean = (NotifyMessageChatBean) b;
						bean.setContent(friendInfo.getUserName() + bean.getNotifyContent());
					}
				}
			}
		}
		notifyDataAndSetEnd();
	}

	/**
	 * Closes the chat when this target deletes the current user.
	 */
	@Override
	public void onDeleteFriendRequest(DeleteFriendsRequest response) {
		if (response.getTargetId() == userId && response.getSourceId() == targetId) {
			finish();
		}
	}

	/**
	 * Closes the chat when this group is deleted.
	 */
	@Override
	public void onDeleteGroupRequest(DeleteGroupRequest request) {
		if (request.getGroupId() == targetId) {
			finish();
		}
	}

	/**
	 * The session refresh runs for any group change. Only this group's rename updates the title
	 * and targetName, which later sends and forwards use.
	 */
	@Override
	public void onUpdateGroupInfoRequest(ModifyGroupInfoRequest request) {
		refreshMessageAndSession();
		if (!arrowChatBean.getIsSingle() && request.getGroupId() == targetId) {
			tv_title.setText(request.getGroupName());
			targetName = request.getGroupName();
		}
	}

	/**
	 * Adapter resend hook. The row position is not needed because the bean carries everything.
	 */
	@Override
	public void reSendMessage(int position, BaseChatBean bean) {
		reSendMessage(bean);
	}

	/**
	 * With the input method active, the keyboard state is toggled; otherwise the screen finishes.
	 * super.onBackPressed runs in both cases.
	 */
	@Override
	public void onBackPressed() {
		if (imm.isActive()) {
			imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, InputMethodManager.HIDE_NOT_ALWAYS);
		} else {
			finish();
		}
		super.onBackPressed();
	}

	@Override
	public void onResultOfAddFriendsRequest(ResultOfAddFriendsRequest request) {

	}

	@Override
	public void onResultOfAddFriendsResponse(ResultOfAddFriendsResponse response) {

	}

	@Override
	public void onReceiveGroupInfoRequest(ReceiveGroupInfoRequest request) {

	}

	@Override
	public void onUpdateUserInfoRequest(UserInfoUpdateRequest request) {

	}

	@Override
	public void onGetGroupInfoResponse(SendGetGroupInfoResponse response) {
	}

}
