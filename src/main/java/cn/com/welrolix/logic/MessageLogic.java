/*
 * Keeps two appended record lists in preferences: pushed messages under "messages" and update
 * entries under "apklist". Both use "@@" between records and "##" between fields. Each save method
 * appends one record, and each load method splits the stored string back into ItemEntry objects.
 * Fields must not contain either divider.
 */
package cn.com.welrolix.logic;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import cn.com.welrolix.application.MobileApplication;
import cn.com.welrolix.model.ItemEntry;
import cn.com.welrolix.utils.DateUtils;

import java.util.ArrayList;
import java.util.List;

public class MessageLogic {
	private static final String GROUP_DIVIDER = "@@";
	private static final String CONTENT_DIVIDER = "##";
	//保存推文信息
	public static void saveMessage(ItemEntry entry){
		if("".equals(entry.name)&&"".equals(entry.url)){ return;}
		//load preverence
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(MobileApplication.appContext);
		String messages = sp.getString("messages", "");
		// Stores the entry's name together with a fixed label and the current date from
		// DateUtils.getCurrentDate in the url field; entry.url itself is never saved.
		messages = messages + GROUP_DIVIDER
		  			+ "name:"+entry.name
		  			+ CONTENT_DIVIDER
		  			+ "url:"+"发送时间: "+DateUtils.getCurrentDate();
		//save preverence
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("messages", messages);
        editor.commit();
	}
	//保存更新信息
	public static void saveAPKLIST(ItemEntry entry){
		if("".equals(entry.name)&&"".equals(entry.url)){ return;}
		//load preverence
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(MobileApplication.appContext);
		String messages = sp.getString("apklist", "");
		// The version prefix is written as "version: " with a space, while loadAPKLIST strips only
		// "version:".
		messages = messages + GROUP_DIVIDER
		  			+ "name:"+entry.name
		  			+ CONTENT_DIVIDER
		  			+ "url:"+entry.url+CONTENT_DIVIDER+"version: "+entry.version;
		//save preverence
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("apklist", messages);
        editor.commit();
	}
	//加载推文信息
	public static List<ItemEntry> loadBMessages(){
		List<ItemEntry> entries = new ArrayList<ItemEntry>();
		//load preverence
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(MobileApplication.appContext);
		String messages = sp.getString("messages", "");
		if(messages!=null&&!"".equalsIgnoreCase(messages)){
			String[] marks = messages.split(GROUP_DIVIDER);
			for(String mark :marks){
				if(!"".equalsIgnoreCase(mark)){
					String[] ma = mark.split(CONTENT_DIVIDER);
					ItemEntry entry = new ItemEntry();
					entry.name = ma[0].replaceAll("name:", "");
					// Because of how saveMessage writes records, entry.url here is the label and
					// date rather than a link.
					entry.url = ma[1].replaceAll("url:", "");
					entries.add(entry);
				}
			}
		}
		return entries;
	}
	//加载更新信息
	public static List<ItemEntry> loadAPKLIST(){
		List<ItemEntry> entries = new ArrayList<ItemEntry>();
		//load preverence
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(MobileApplication.appContext);
		String messages = sp.getString("apklist", "");
		if(messages!=null&&!"".equalsIgnoreCase(messages)){
			String[] marks = messages.split(GROUP_DIVIDER);
			for(String mark :marks){
				if(!"".equalsIgnoreCase(mark)){
					// Each record must have at least three fields, because ma[2] is read below.
					String[] ma = mark.split(CONTENT_DIVIDER);
					ItemEntry entry = new ItemEntry();
					entry.name = ma[0].replaceAll("name:", "");
					entry.url = ma[1].replaceAll("url:", "");
					// The stored space stays, so version "1.2" loads as " 1.2".
					entry.version = ma[2].replaceAll("version:", "");
					entries.add(entry);
				}
			}
		}
		return entries;
	}
	
}
