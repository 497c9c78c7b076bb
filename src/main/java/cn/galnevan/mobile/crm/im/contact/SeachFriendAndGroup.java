/*
 * Container for a list of friend results and a list of group results. Both lists start empty,
 * getters return the held list itself, and setters replace it, so a null passed in is returned as
 * null.
 */
package cn.galnevan.mobile.crm.im.contact;

import java.util.ArrayList;
import java.util.List;

public class SeachFriendAndGroup {
	List<SeachFriendInfo> seachFriendInfos = new ArrayList<SeachFriendInfo>();
	List<SeachGroupInfo> seachGroupInfos = new ArrayList<SeachGroupInfo>();

	public List<SeachFriendInfo> getSeachFriendInfos() {
		return seachFriendInfos;
	}

	public void setSeachFriendInfos(List<SeachFriendInfo> seachFriendInfos) {
		this.seachFriendInfos = seachFriendInfos;
	}

	public List<SeachGroupInfo> getSeachGroupInfos() {
		return seachGroupInfos;
	}

	public void setSeachGroupInfos(List<SeachGroupInfo> seachGroupInfos) {
		this.seachGroupInfos = seachGroupInfos;
	}

}
