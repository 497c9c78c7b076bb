/*
 * Converts a stored NotifyInfo into a GroupNotifyNode that the notification list can display. It
 * tests the message's runtime type against five group message classes and copies the user and
 * group icons and names from it. It picks an action phrase from requestType or status, and sets
 * two flags: isUserAdd, which decides whether the user or the group is the main subject of the
 * row, and isRequest, which separates actionable requests from plain notices. A message matching
 * no branch leaves every field at its default of null, 0 or false; the notify id is copied in all
 * cases.
 */
package cn.galnevan.mobile.crm.im.contact.group.notify;

import cn.galnevan.mobile.crm.utils.DateUtil;

import com.clcong.arrow.core.buf.db.bean.NotifyInfo;
import com.clcong.arrow.core.message.notify.group.AddGroupMemberRequest;
import com.clcong.arrow.core.message.notify.group.AllowOrDisallowInvitedToGroupRequest;
import com.clcong.arrow.core.message.notify.group.AllowOrDisallowUserAddedToGroupRequest;
import com.clcong.arrow.core.message.notify.group.DeleteGroupMemberRequest;
import com.clcong.arrow.core.message.notify.group.DeleteGroupRequest;

import java.util.Date;

public class GroupNotifyInfoCover {

    /**
     * Each branch fills only some locals, so the rest keep their defaults. For example, an
     * AddGroupMemberRequest with requestType 2 leaves groupID at 0, because only its invitation
     * path reads getGroupId.
     */
    public GroupNotifyNode getGroupNotifyData(NotifyInfo node) {
        String groupIcon = null;
        String groupName = null;
        int groupID = 0;

        String userIcon = null;
        String userName = null;
        String strAction = null;
        String content = null;
        Date date = null;
        String loginName = null;
        // 是否是用户在操作加群,false是群主在操作
        boolean isUserAdd = false;
        // Set true only in the AddGroupMemberRequest branch. Every other branch produces a notice
        // that needs no reply.
        boolean isRequest = false;
        if (node.getMessage() instanceof AddGroupMemberRequest) {
            AddGroupMemberRequest msg = (AddGroupMemberRequest) node.getMessage();
            userIcon = msg.getSourceIcon();
            userName = msg.getSourceName();
            loginName = msg.getSourceLoginName();
            groupIcon = msg.getGroupIcon();
            groupName = msg.getGroupName();
            // requestType 2 means a user applied to join, so the user is the main subject. Any
            // other value is treated as an invitation sent to the current user, and only then is
            // the group id kept.
            if (msg.getRequestType() == 2) {
                isUserAdd = true;
                strAction = "申请加入群";
            } else {
                // 邀请人加群
                strAction = "邀请您加入群";
                isUserAdd = false;
                groupID = msg.getGroupId();
            }
            // 是请求加入群，不是通知
            isRequest = true;
            content = msg.getContent();
            // getDateTime is passed to the Date(long) constructor, so it is read as milliseconds
            // since the epoch.
            date = new Date(msg.getDateTime());

        } else if (node.getMessage() instanceof AllowOrDisallowUserAddedToGroupRequest) {
            // 群主对加群请求的审核结果
            AllowOrDisallowUserAddedToGroupRequest msg = (AllowOrDisallowUserAddedToGroupRequest) node.getMessage();
            userIcon = msg.getManagerIcon();
            userName = msg.getManagerName();
            groupIcon = msg.getGroupIcon();
            groupName = msg.getGroupName();
            groupID = msg.getGroupId();
            isUserAdd = false;
            // Status 1 means the manager approved. Any other value, including 0, produces the
            // rejection phrase.
            if (msg.getStatus() == 1) {
                strAction = "同意了您的加群请求";
            } else {
                strAction = "拒绝了您的加群请求";
            }
            content = msg.getContent();
            date = new Date(msg.getDateTime());
            // 不是请求，是通知
            isRequest = false;
        } else if (node.getMessage() instanceof AllowOrDisallowInvitedToGroupRequest) {
            // 被邀请用户是否同意入群
            AllowOrDisallowInvitedToGroupRequest msg = (AllowOrDisallowInvitedToGroupRequest) node.getMessage();
            // The person shown is the invited user, and the login name comes from the member field
            // rather than a source field.
            userIcon = msg.getUserIcon();
            userName = msg.getUserName();
            groupIcon = msg.getGroupIcon();
            groupName = msg.getGroupName();
            loginName = msg.getMemberLoginName();
            if (msg.getStatus() == 1) {
                strAction = "同意了您的入群邀请";
            } else {
                strAction = "拒绝了您的入群邀请";
            }
            // True here, so the adapter puts the invited user in the main slot and the group in
            // the secondary slot.
            isUserAdd = true;
            content = msg.getContent();
            date = new Date(msg.getDateTime());
            // 不是请求，是通知
            isRequest = false;
        } else if (node.getMessage() instanceof DeleteGroupMemberRequest) {
            DeleteGroupMemberRequest msg = (DeleteGroupMemberRequest) node.getMessage();
            userIcon = msg.getSourceIcon();
            userName = msg.getSourceName();
            groupIcon = msg.getGroupIcon();
            groupName = msg.getGroupName();
            // requestType 2 means the member left on their own and is shown as the subject. Other
            // values mean a manager removed the current user, and only that path keeps the group
            // id.
            if (msg.getRequestType() == 2) {
                strAction = "退出了该群";
                isUserAdd = true;
            } else {
                strAction = "已将您移除该群";
                isUserAdd = false;
                groupID = msg.getGroupId();
            }
            // Content is not read for member removal, so the note stays null.
            date = new Date(msg.getDateTime());
            // 不是请求，是通知
            isRequest = false;
        } else if (node.getMessage() instanceof DeleteGroupRequest) {
            DeleteGroupRequest msg = (DeleteGroupRequest) node.getMessage();
            userIcon = msg.getSourceIcon();
            userName = msg.getSourceName();
            groupIcon = msg.getGroupIcon();
            groupName = msg.getGroupName();
            strAction = "解散了该群";
            isUserAdd = false;
            groupID = msg.getGroupId();
            date = new Date(msg.getDateTime());
            isRequest = false;
        }

        // The node is built even when no branch matched, with the default values described above.
        GroupNotifyNode data = new GroupNotifyNode();
        data.setAction(strAction);
        data.setGroupID(groupID);
        data.setGroupIcon(groupIcon);
        data.setGroupName(groupName);
        data.setUserIcon(userIcon);
        data.setUserName(userName);
        data.setNote(content);
        data.setTime(DateUtil.getDate(date));
        data.setLoginName(loginName);
        data.setUserAddRequest(isUserAdd);
        data.setRequest(isRequest);
        data.setNotifyId(node.getNotifyId());

        return data;
    }
}
