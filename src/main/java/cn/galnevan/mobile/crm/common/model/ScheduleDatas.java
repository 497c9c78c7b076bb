/*
 * Serializable container for the results of one schedule query: personal entries, schedules
 * grouped under a string key, and two nested maps of leader schedules, plus the view type, query
 * date range, leader title and remarks. Each getter hands back the stored reference, and each
 * setter stores the given one as is, so callers share the same collections.
 */
package cn.galnevan.mobile.crm.common.model;

import java.io.Serializable;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ScheduleDatas implements Serializable {
	private static final long serialVersionUID = 1L;

	private List<SchedulePersonalData> personalDatas;
	private HashMap<String, List<ScheduleData>> scheduleMap;
	/**
	 * Both the outer and inner maps are LinkedHashMaps, so iteration follows insertion order at
	 * both levels, and each list of leader entries sits two keys deep.
	 */
	private LinkedHashMap<String, LinkedHashMap<String, List<LeaderScheduleData>>> leadersDatasMap;
	/**
	 * Has the same shape as the map above, but is kept as a separate field.
	 */
	private LinkedHashMap<String, LinkedHashMap<String, List<LeaderScheduleData>>> leadersPeopleDatasMap;

	private String viewType; //个人日程  / 视图类型 日 / 周 / 月 / 保密 

	private String startDate; // 日程查询开始时间
	private String endDate; // 日程查询结束时间
	private String leaderScheduleTitle; // 领导日程标题

	/**
	 * This is the only field initialised to an empty map; the collections above stay null until
	 * their setters run, so readers must check them.
	 */
	private Map<String, Integer> sizeMap = new HashMap<String, Integer>(); // name代号，lable拼接后长度
	private String remarks; // 备注

	public List<SchedulePersonalData> getPersonalDatas() {
		return personalDatas;
	}

	public void setPersonalDatas(List<SchedulePersonalData> personalDatas) {
		this.personalDatas = personalDatas;
	}

	public HashMap<String, List<ScheduleData>> getScheduleMap() {
		return scheduleMap;
	}

	public void setScheduleMap(HashMap<String, List<ScheduleData>> scheduleMap) {
		this.scheduleMap = scheduleMap;
	}

	public LinkedHashMap<String, LinkedHashMap<String, List<LeaderScheduleData>>> getLeadersDatasMap() {
		return leadersDatasMap;
	}

	public void setLeadersDatasMap(
			LinkedHashMap<String, LinkedHashMap<String, List<LeaderScheduleData>>> leadersMap) {
		this.leadersDatasMap = leadersMap;
	}

	public LinkedHashMap<String, LinkedHashMap<String, List<LeaderScheduleData>>> getLeadersPeopleDatasMap() {
		return leadersPeopleDatasMap;
	}

	public void setLeadersPeopleDatasMap(
			LinkedHashMap<String, LinkedHashMap<String, List<LeaderScheduleData>>> leadersPeopleMap) {
		this.leadersPeopleDatasMap = leadersPeopleMap;
	}

	public String getViewType() {
		return viewType;
	}

	public void setViewType(String viewType) {
		this.viewType = viewType;
	}

	public String getLeaderScheduleTitle() {
		return leaderScheduleTitle;
	}

	public void setLeaderScheduleTitle(String leaderScheduleTitle) {
		this.leaderScheduleTitle = leaderScheduleTitle;
	}

	public String getStartDate() {
		return startDate;
	}

	public void setStartDate(String startDate) {
		this.startDate = startDate;
	}

	public String getEndDate() {
		return endDate;
	}

	public void setEndDate(String endDate) {
		this.endDate = endDate;
	}

	public Map<String, Integer> getSizeMap() {
		return sizeMap;
	}

	/**
	 * Passing null here discards the default empty map.
	 */
	public void setSizeMap(Map<String, Integer> sizeMap) {
		this.sizeMap = sizeMap;
	}

	public String getRemarks() {
		return remarks;
	}

	public void setRemarks(String remarks) {
		this.remarks = remarks;
	}

}
