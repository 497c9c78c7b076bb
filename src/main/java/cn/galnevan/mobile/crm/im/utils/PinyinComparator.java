/*
 * Orders contact-like objects by their initial letter, upper-cased with the English locale so that
 * case is ignored. Only pairs of the same supported type are compared: friend info, group-chat
 * friend info or client-manager list beans. For the client beans, entries whose letter is "#" go
 * to the end. A mixed or unsupported pair compares as equal, because both strings keep their empty
 * defaults.
 */
package cn.galnevan.mobile.crm.im.utils;

import cn.galnevan.mobile.crm.clientmanager.ClientManagerListBean;
import cn.galnevan.mobile.crm.im.bean.StartGroupChatFriendInfo;

import com.clcong.arrow.core.httprequest.result.ResultOfGetFriends;

import java.util.Comparator;
import java.util.Locale;

/**
 * ClassName: PinyinComparator Function: 按首字母排序的比较器
 * 
 */
public class PinyinComparator implements Comparator<Object> {
	@Override
	public int compare(Object o1, Object o2) {
		// These defaults stay empty when no branch matches, so the final compareTo returns 0.
		String string1 = "";
		String string2 = "";
		if (o1 instanceof ResultOfGetFriends.FriendInfo && o2 instanceof ResultOfGetFriends.FriendInfo) {
			string1 = ((ResultOfGetFriends.FriendInfo) o1).getInitial().toUpperCase(Locale.ENGLISH);
			string2 = ((ResultOfGetFriends.FriendInfo) o2).getInitial().toUpperCase(Locale.ENGLISH);
		} else if (o1 instanceof StartGroupChatFriendInfo && o2 instanceof StartGroupChatFriendInfo) {
			string1 = ((StartGroupChatFriendInfo) o1).getInitial().toUpperCase(Locale.ENGLISH);
			string2 = ((StartGroupChatFriendInfo) o2).getInitial().toUpperCase(Locale.ENGLISH);
		} else if (o1 instanceof ClientManagerListBean && o2 instanceof ClientManagerListBean) {

			/**
			 * 首字母为#的排在最后
			 */
			if (((ClientManagerListBean) o1).firstletter.equals("#")
					&& ((ClientManagerListBean) o2).firstletter.equals("#")) {
				return 0;
			}
			// Because the both-"#" case has already returned, reaching here means only o2 is "#",
			// so o1 sorts first: "A" against "#" gives -1.
			if (((ClientManagerListBean) o2).firstletter.equals("#")) {
				return -1;
			} else if (((ClientManagerListBean) o1).firstletter.equals("#")) {
				return 1;
			}

			string1 = ((ClientManagerListBean) o1).firstletter.toUpperCase(Locale.ENGLISH);
			string2 = ((ClientManagerListBean) o2).firstletter.toUpperCase(Locale.ENGLISH);

		}

		// This compares char values, so "B" against "C" gives a negative result; the upper-casing
		// above makes "b" and "B" tie.
		return string1.compareTo(string2);
	}
}
