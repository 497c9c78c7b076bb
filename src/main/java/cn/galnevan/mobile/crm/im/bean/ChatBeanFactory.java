/*
 * Builds the concrete chat bean for either a network request or a stored ChatInfo record.
 * createMessage picks the format and content string, createChatBean chooses the subclass from the
 * format, and initContent fills the new bean through fromArrowRequest or fromChatInfo. The boolean
 * results of those calls are ignored, so a bean whose content failed to parse is still returned.
 * Null is returned when the input is null or no subclass matches the format.
 */
package cn.galnevan.mobile.crm.im.bean;

import android.content.Context;
import android.text.TextUtils;

import com.clcong.arrow.core.buf.db.bean.ChatInfo;
import com.clcong.arrow.core.message.MessageFormat;
import com.clcong.arrow.core.message.SendGroupMessageRequest;
import com.clcong.arrow.core.message.SendMessageRequest;
import com.clcong.arrow.core.message.base.ArrowMessage;
import com.clcong.arrow.core.message.base.ArrowRequest;
import com.clcong.arrow.core.message.notify.group.AllowOrDisallowInvitedToGroupRequest;
import com.clcong.arrow.core.message.notify.group.DeleteGroupMemberRequest;

public class ChatBeanFactory {

	private static BaseChatBean initContent(Context context,
			ArrowMessage arrowrequest, MessageFormat format, String content) {
		BaseChatBean bean = createChatBean(format);
		if(bean != null)
		{
			// The fill result is discarded; the caller gets the bean even if base init or content
			// parsing failed.
			bean.fromArrowRequest(context, arrowrequest, content);
		}
		return bean;

	}

	private static BaseChatBean initContent(Context context,
			ChatInfo chatInfo, MessageFormat format, String content) {
		if(chatInfo == null) return null;
		BaseChatBean bean = null;
		bean = createChatBean(format);
		if(bean != null)
		{
			bean.fromChatInfo(context, chatInfo, content);
		}
		
		return bean;

	}

	/**
	 * 从聊天请求,要重新获取实体对象ChatMessage
	 * 
	 * @param arrowRequest
	 * @return
	 */
	public static BaseChatBean createMessage(Context context,
			ArrowRequest arrowRequest, boolean isComing) {

		BaseChatBean bean = null;
		if (arrowRequest != null) {
			if (arrowRequest instanceof SendMessageRequest) {// 单对单的聊天消息
				SendMessageRequest smq = (SendMessageRequest) arrowRequest;
				String str;
				// Only incoming images with a non-empty file URL use the URL as content. Outgoing
				// images and all other formats use the message text.
				if ((smq.getMessageFormat() == MessageFormat.IMAGE && !TextUtils
						.isEmpty(smq.getFileUrlContent())) && isComing) {
					str = smq.getFileUrlContent();
				} else {
					str = smq.getMessageContent();
				}
				bean = initContent(context, arrowRequest,
						smq.getMessageFormat(), str);

			} else if (arrowRequest instanceof SendGroupMessageRequest) {
				SendGroupMessageRequest smq = (SendGroupMessageRequest) arrowRequest;
				String str;
				// As in single chat, only incoming images with a non-empty file URL use the URL;
				// everything else uses the message text.
				if (smq.getMessageFormat() == MessageFormat.IMAGE
						&& !TextUtils.isEmpty(smq.getFileUrlContent()) && isComing) {
					str = smq.getFileUrlContent();
				} else {
					str = smq.getMessageContent();
				}

				bean = initContent(context, arrowRequest,
						smq.getMessageFormat(), str);
			} else if (arrowRequest instanceof AllowOrDisallowInvitedToGroupRequest) {
				AllowOrDisallowInvitedToGroupRequest ad = (AllowOrDisallowInvitedToGroupRequest) arrowRequest;

				// The bean is created for NOTIFY_USER_AGREE_INVITE. When the request's status is
				// 1, initBaseProperties later overwrites its format with one of two more specific
				// notify formats.
				bean = initContent(context, arrowRequest,
						MessageFormat.NOTIFY_USER_AGREE_INVITE, ad.getContent());

			} else if (arrowRequest instanceof DeleteGroupMemberRequest) {
				DeleteGroupMemberRequest request = (DeleteGroupMemberRequest) arrowRequest;
				MessageFormat format = null;
				// 1表示被踢出
				// 2表示主动要求退出
				if (request.getRequestType() == 1) {
					format = MessageFormat.NOTIFY_MANAGER_FORCE_CANCEL_GROUP;
				} else if (request.getRequestType() == 2) {
					format = MessageFormat.NOTIFY_USER_CANCEL_GROUP;
				}
				bean = initContent(context, arrowRequest, format, null);// 这里content
																		// 是提示信息，可以为空

			}
		}
		return bean;
	}

	/**
	 * 从聊天记录获取消息实体对象
	 * 
	 * @param chatInfo
	 * @return
	 */
	public static BaseChatBean createMessage(Context context, ChatInfo chatInfo) {
		if(chatInfo == null)
			return null;
		
		return initContent(context, chatInfo, chatInfo.getMessageFormat(),
				chatInfo.getContent());
	}

	/**
	 * 按消息类型创建对应的实体对象，通知类消息统一为NotifyMessageChatBean
	 * 
	 * @param format
	 * @return
	 */
	private static BaseChatBean createChatBean(MessageFormat format) {
		// The guard is needed because a switch on a null enum throws NullPointerException.
		if(format == null) return null;
		BaseChatBean bean = null;

		// VEDIO and FILE both map to FileChatBean. Other non-notify formats leave bean null.
		switch (format) {
		case TEXT:
			bean = new TextChatBean();
			break;
		case IMAGE:
			bean = new ImageChatBean();
			break;
		case AUDIO:
			bean = new AudioChatBean();
			break;
		case VEDIO:
			bean = new FileChatBean();
			break;
		case FILE:
			bean = new FileChatBean();
			break;
		case AT:
			bean = new AtChatBean();
			break;
		case NOTIFATION:
			bean = new NotifationChatBean();
			break;
		default:
			break;
		}
		// This check runs after the switch and replaces any bean it made, so every format whose
		// isChatNotify is true yields a NotifyMessageChatBean that carries that format.
		if(format.isChatNotify())
		{
			bean = new NotifyMessageChatBean();
			bean.setMessageFormat(format);
		}
		return bean;
	}
}
