/*
 * Key for a pending task that counts as equal to another when both type key and caption match.
 */
package cn.galnevan.mobile.crm.common.model;

import java.io.Serializable;

/**
 * 减负机构待办任务标识对象
 */
public class TaskKey implements Serializable{

	public String typeKey;
	public String caption;

	@Override
	public int hashCode() {
		// Every instance hashes alike, which stays consistent with equals.
		return 33;
	}

	@Override
	public boolean equals(Object obj) {
		boolean flag = false;
		if(obj instanceof TaskKey){
			TaskKey taskKey = (TaskKey)obj;
			if(this.typeKey.equals(taskKey.typeKey)
					&& this.caption.equals(taskKey.caption))
				flag = true;
		}		 
		return flag;
	}
}
