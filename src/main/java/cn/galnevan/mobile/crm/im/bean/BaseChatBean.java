/*
 * Abstract base for every chat message bean. It stores the shared state: message id, format, send
 * time, direction, read/download/send status, the current user's and the other party's identity,
 * and adapter view holders used by the list views. Subclasses implement fromArrowRequest and
 * fromChatInfo by first calling the matching initBaseProperties overload and then parsing their
 * content. The current user's icon and name are always read from an ArrowIMConfig built from the
 * given Context. The target fields hold the other party of the message.
 */
package cn.galnevan.mobile.crm.im.bean;

import android.content.Context;

import cn.galnevan.mobile.crm.im.chat.ChatAdapter;
import cn.galnevan.mobile.crm.im.chat.chatrecord.ChatRecordAdapter;

import com.clcong.arrow.core.buf.db.bean.ChatInfo;
import com.clcong.arrow.core.config.ArrowIMConfig;
import com.clcong.arrow.core.message.MessageFormat;
import com.clcong.arrow.core.message.SendGroupMessageRequest;
import com.clcong.arrow.core.message.SendMessageRequest;
import com.clcong.arrow.core.message.base.ArrowMessage;
import com.clcong.arrow.core.message.notify.group.AllowOrDisallowInvitedToGroupRequest;

import java.util.Date;

public abstract class BaseChatBean {

	public abstract boolean fromArrowRequest(Context context,
			ArrowMessage chatInfo, String content);

	public abstract boolean fromChatInfo(Context context, ChatInfo chatInfo,
			String content);
	
	public abstract boolean setContent(String content);
	
	/**
	 * 这里是初始化所有的基础属性
	 * 
	 * @param context
	 * @param chatInfo
	 * @return
	 */
	public boolean initBaseProperties(Context context, ChatInfo chatInfo) {
		boolean result = false;
		if (chatInfo == null) {
			result = false;
		} else {
			setChatMessageId(chatInfo.getChatMessageId());
			setSendMessageStatus(chatInfo.getSendStatus());
			setMessageFormat(chatInfo.getMessageFormat());
			setReaded(chatInfo.isReaded());
			setDownLoaded(chatInfo.isDownLoaded());
			setComing(chatInfo.isComing());
			setSendTime(chatInfo.getDateTime());
			setMillis(chatInfo.getMillis());

			// 这个是对方的ID
			setTargetId(chatInfo.getFriendId());
			setTargetIcon(chatInfo.getFriendIcon());
			setTargetName(chatInfo.getFriendName());

			// 这个是自身的ID
			ArrowIMConfig config = new ArrowIMConfig(context);
			setUserId(chatInfo.getCurrentUserId());
			setUserIcon(config.getUserIcon());
			setUserName(config.getUserName());

			result = true;
		}

		return result;

	}

	/**
	 * 这里是公共的抽象属性
	 * 
	 * @param context
	 * @param arrowRequest
	 */
	public boolean initBaseProperties(Context context,
			ArrowMessage arrowRequest) {
		boolean result = false;
		if (arrowRequest != null) {
			if (arrowRequest instanceof SendMessageRequest) {
				SendMessageRequest smq = (SendMessageRequest) arrowRequest;
				setChatMessageId(smq.getServerMessageId());
				setMessageFormat(smq.getMessageFormat());
				setSendTime(new Date(smq.getChatRecordReceiveTime()));
				setMillis(smq.getChatRecordReceiveTime());

				ArrowIMConfig config = new ArrowIMConfig(context);
				// Direction is decided by comparing the configured user id. If it equals the
				// receiver id, the message is incoming. If it equals the source id, the message is
				// outgoing with send status 1. If neither matches, isComing keeps its current
				// value, which defaults to true. Example: config id 5, userId 5, sourceId 9 gives
				// an incoming message with target 9.
				if(config.getUserId() == smq.getUserId())
				{
					setComing(true);
				}
				else if(config.getUserId() == smq.getSourceId())
				{
					setComing(false);
					setSendMessageStatus(1);
				}
				// The target is the other party: the sender for incoming messages, the receiver
				// for the current user's own messages (receiver icon and name are not set here).
				if(isComing())
				{
					setTargetId(smq.getSourceId());
					setTargetIcon(smq.getSourceIcon());
					setTargetName(smq.getSourceName());
				}
				else
				{
					setTargetId(smq.getUserId());
				}

				setUserId(config.getUserId());
				setUserIcon(config.getUserIcon());
				setUserName(config.getUserName());
				
			} else if (arrowRequest instanceof SendGroupMessageRequest) {
				SendGroupMessageRequest sgq = (SendGroupMessageRequest) arrowRequest;
				setChatMessageId(sgq.getServerMessageId());
				setMessageFormat(sgq.getMessageFormat());
				setSendTime(new Date(sgq.getChatRecordReceiveTime()));
				setMillis(sgq.getChatRecordReceiveTime());

				ArrowIMConfig config = new ArrowIMConfig(context);
				// In a group, any message whose source is not the current user counts as incoming.
				// The target below is always the sender, even for the user's own messages.
				if(config.getUserId() != sgq.getSourceId())
				{//别人发过来的
					setComing(true);
				}
				else
				{
					setComing(false);
					setSendMessageStatus(1);
					
				}
				
				setTargetId(sgq.getSourceId());
				setTargetIcon(sgq.getSourceIcon());
				setTargetName(sgq.getSourceName());

				setUserId(config.getUserId());
				setUserIcon(config.getUserIcon());
				setUserName(config.getUserName());
			} else if (arrowRequest instanceof AllowOrDisallowInvitedToGroupRequest) {
				AllowOrDisallowInvitedToGroupRequest ad = (AllowOrDisallowInvitedToGroupRequest) arrowRequest;
				// 1表示同意
				if(ad.getStatus() == 1)
				{
					ArrowIMConfig config = new ArrowIMConfig(context);
					int currentUserId = config.getUserId();
					// The format depends on whether the current user is the request's target id.
					// It replaces the format the factory used to create the bean.
					if(currentUserId == ad.getTargetId())
					{
						setMessageFormat(MessageFormat.NOTIFY_USER_RECEIVE_MANAGER_AGREE_JOIN_GROUP);
					}
					else
					{
						setMessageFormat(MessageFormat.NOTIFY_MANAGER_RECEIVE_USER_AGREE_INVITE);
					}
					// The same getDateTime value feeds both sendTime and millis, as the receive
					// time does in the branches above.
					setSendTime(new Date(ad.getDateTime()));
					setMillis(ad.getDateTime());
					setComing(true);	
					setTargetId(ad.getUserId());
					setTargetIcon(ad.getUserIcon());
					setTargetName(ad.getUserName());

					setUserId(config.getUserId());
					setUserIcon(config.getUserIcon());
					setUserName(config.getUserName());
				}
			}
			result = true;
		}

		return result;
	}

	private String userName;

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	/**
	 * 这个是当前用户的
	 */
	private int userId;

	public int getUserId() {
		return userId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	/**
	 * 这个是对方的ID
	 */
	private int targetId;

	public int getTargetId() {
		return targetId;
	}

	public void setTargetId(int targetId) {
		this.targetId = targetId;
	}

	/**
	 * 你的头像
	 */
	private String userIcon;

	public String getUserIcon() {
		return userIcon;
	}

	public void setUserIcon(String userIcon) {
		this.userIcon = userIcon;
	}

	/**
	 * 好友头像
	 */
	private String targetIcon;

	/**
	 * Reads targetIcon; there is no getTargetIcon.
	 */
	public String getFriendIcon() {
		return targetIcon;
	}

	public void setTargetIcon(String targetIcon) {
		this.targetIcon = targetIcon;
	}

	/**
	 * 好友名称
	 */
	private String targetName;

	public String getFriendName() {
		return targetName;
	}

	public void setTargetName(String targetName) {
		this.targetName = targetName;
	}

	/**
	 * 消息的发送时间
	 */
	private Date sendTime = new Date(System.currentTimeMillis());

	public Date getSendTime() {
		return sendTime;
	}

	public void setSendTime(Date sendTime) {
		this.sendTime = sendTime;
	}

	/**
	 * 是否已读
	 */
	private boolean isReaded;

	public boolean isReaded() {
		return isReaded;
	}

	public void setReaded(boolean isReaded) {
		this.isReaded = isReaded;
	}

	/**
	 * 消息在服务器上的标识
	 */
	private long chatMessageId;

	public long getChatMessageId() {
		return chatMessageId;
	}

	public void setChatMessageId(long chatMessageId) {
		this.chatMessageId = chatMessageId;
	}

	/**
	 * 消息类型
	 */
	private MessageFormat messageFormat;

	public MessageFormat getMessageFormat() {
		return messageFormat;
	}

	public void setMessageFormat(MessageFormat messageFormat) {
		this.messageFormat = messageFormat;
	}

	/**
	 * 是否是对方发来的
	 */
	private boolean isComing = true;

	public boolean isComing() {
		return isComing;
	}

	public void setComing(boolean isComing) {
		this.isComing = isComing;
	}

	/**
	 * 发送消息的状态
	 */
	private int sendMessageStatus;

	public int getSendMessageStatus() {
		return sendMessageStatus;
	}

	public void setSendMessageStatus(int sendMessageStatus) {
		this.sendMessageStatus = sendMessageStatus;
	}

	/**
	 * 是否正在发送
	 */
	private boolean isSending = false;
	/**
	 * 是否正在重发
	 */
	private boolean isResending = false;

	public boolean isSending() {
		return isSending;
	}

	public void setSending(boolean isSending) {
		this.isSending = isSending;
	}

	public boolean isResending() {
		return isResending;
	}

	public void setResending(boolean isResending) {
		this.isResending = isResending;
	}

	/**
	 * Epoch milliseconds. When set by initBaseProperties it holds the same instant as sendTime.
	 */
	private long millis;

	public long getMillis() {
		return millis;
	}

	public void setMillis(long millis) {
		this.millis = millis;
	}

	/**
	 * 一些临时属性，一般是viewHolder
	 */
	private ChatAdapter.ViewHolder holder;
	/**
	 * Set only from ChatInfo.isDownLoaded; a network request leaves it false.
	 */
	private boolean isDownLoaded = false;

	public ChatAdapter.ViewHolder getHolder() {
		return holder;
	}

	public void setHolder(ChatAdapter.ViewHolder holder) {
		this.holder = holder;
	}

	public boolean isDownLoaded() {
		return isDownLoaded;
	}

	public void setDownLoaded(boolean isDownLoaded) {
		this.isDownLoaded = isDownLoaded;
	}

	/**
	 * 消息的holder
	 */
	private ChatRecordAdapter.ViewHolderRecord holderRecord;

	public ChatRecordAdapter.ViewHolderRecord getHolderRecord() {
		return holderRecord;
	}

	public void setHolderRecord(ChatRecordAdapter.ViewHolderRecord holderRecord) {
		this.holderRecord = holderRecord;
	}
}
