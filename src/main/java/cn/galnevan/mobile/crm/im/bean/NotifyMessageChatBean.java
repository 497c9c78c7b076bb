/*
 * Holds the display text for group join and leave notices. For live messages of the two group
 * request types, the text is a name taken from the request plus either the given content or a
 * fixed suffix, chosen by the message format from the base properties. Stored records and
 * setContent use the content as it is.
 */
package cn.galnevan.mobile.crm.im.bean;

import android.content.Context;

import com.clcong.arrow.core.buf.db.bean.ChatInfo;
import com.clcong.arrow.core.message.MessageFormat;
import com.clcong.arrow.core.message.base.ArrowMessage;
import com.clcong.arrow.core.message.notify.group.AllowOrDisallowInvitedToGroupRequest;
import com.clcong.arrow.core.message.notify.group.DeleteGroupMemberRequest;
import com.clcong.arrow.utils.StringUtil;

/**
 * 通知（加入群，退出群通知)
 */
public class NotifyMessageChatBean extends BaseChatBean {

	/**
	 * 文本内容(公告内容)
	 * 
	 */
	private String notifyContent;

	public String getNotifyContent() {
		return notifyContent;
	}

	@Override
	public boolean setContent(String notifyContent) {
		this.notifyContent = notifyContent;
		return true;
	}

	@Override
	public boolean fromArrowRequest(Context context,
			ArrowMessage arrowMessage, String content) {
		if (!initBaseProperties(context, arrowMessage)) {
			return false;
		}
		// The text is rebuilt on each call, so an earlier value is replaced whenever the message
		// is one of these two types.
		if (arrowMessage instanceof AllowOrDisallowInvitedToGroupRequest) {
			AllowOrDisallowInvitedToGroupRequest request = (AllowOrDisallowInvitedToGroupRequest) arrowMessage;
			String text = "";
			// For this format the user name is put before content, so name "A" and content "
			// joined" give "A joined". An empty name leaves text empty, and the fallback below
			// then applies.
			if (getMessageFormat() == MessageFormat.NOTIFY_USER_RECEIVE_MANAGER_AGREE_JOIN_GROUP) { // 通知别人自己加群了
				if (!StringUtil.isEmpty(request.getUserName())) {
					text = request.getUserName() + content;
				}
			} else if (getMessageFormat() == MessageFormat.NOTIFY_MANAGER_RECEIVE_USER_AGREE_INVITE) { // 通知自己加群了
				text = content;
			}
			notifyContent = text;
		} else if (arrowMessage instanceof DeleteGroupMemberRequest) {
			DeleteGroupMemberRequest request = (DeleteGroupMemberRequest) arrowMessage;
			String text = "";
			// Both leave formats add the same suffix to a different name: the source name when a
			// member leaves on their own, and the deleted member's name when a manager removes
			// them.
			if (getMessageFormat() == MessageFormat.NOTIFY_USER_CANCEL_GROUP) { // 通知别人我自己退群
				if (!StringUtil.isEmpty(request.getSourceName())) {
					text = request.getSourceName() + "已退出群";
				}
			} else if (getMessageFormat() == MessageFormat.NOTIFY_MANAGER_FORCE_CANCEL_GROUP) { // 通知自己某人撤群了
				if (!StringUtil.isEmpty(request.getDeleteMemberName())) {
					text = request.getDeleteMemberName() + "已退出群";
				}
			}
			notifyContent = text;
		}
		// When no text was built (empty name or unmatched format), or a message of another type
		// arrives with no earlier text, the raw content is shown.
		if (StringUtil.isEmpty(notifyContent)) {
			notifyContent = content;
		}
		return true;
	}

	@Override
	public boolean fromChatInfo(Context context, ChatInfo chatInfo,
			String content) {
		if (!initBaseProperties(context, chatInfo)) {
			return false;
		}
		this.notifyContent = content;
		return true;
	}

}
