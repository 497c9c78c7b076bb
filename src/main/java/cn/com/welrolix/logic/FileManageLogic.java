/*
 * Keeps pushed file download records in the preference string "pushfiles", one
 * "@@name:X##url:Y##type:T" record per file. saveFileUris appends a record, updateUriStatu changes
 * a record's type from 0 to 1, and loadFileUrls parses every record back into ItemEntry objects.
 * loadLocalFile instead lists the files found in Constant.fileDir. Every load returns an empty
 * list when there is nothing to read.
 */
package cn.com.welrolix.logic;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import cn.com.welrolix.Constant;
import cn.com.welrolix.application.MobileApplication;
import cn.com.welrolix.model.ItemEntry;
import cn.com.welrolix.utils.LogUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FileManageLogic {
	private static final String GROUP_DIVIDER = "@@";
	private static final String CONTENT_DIVIDER = "##";
	//保存文件下载地址
	public static void saveFileUris(ItemEntry entry){
		if("".equals(entry.name)&&"".equals(entry.url)){ return;}
		//load preverence
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(MobileApplication.appContext);
		String messages = sp.getString("pushfiles", "");
		// The duplicate check looks for the whole url field of a stored record. A url that
		// already has its own stored record is not saved again.
		if(!messages.contains(CONTENT_DIVIDER+"url:"+entry.url+CONTENT_DIVIDER)){
			// The type is written from entry.type1 exactly as given.
			messages = messages + GROUP_DIVIDER
		  			+ "name:"+entry.name
		  			+ CONTENT_DIVIDER
		  			+ "url:"+entry.url+CONTENT_DIVIDER+"type:"+entry.type1;
			//save preverence
			SharedPreferences.Editor editor = sp.edit();
			editor.putString("pushfiles", messages);
			editor.commit();
		}
	}
	
	public static void updateUriStatu(String url){
		if("".equals(url)){ return;}
		//load preverence
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(MobileApplication.appContext);
		String messages = sp.getString("pushfiles", "");
		// This is a loose substring check, and the replace below does the exact match.
		if(messages.contains(url)){
			String statuurl = "url:"+url+CONTENT_DIVIDER+"type:1";
			// Turns "url:f.apk##type:0" into "url:f.apk##type:1". Every matching record changes,
			// and a record already at type 1 is left as it is.
			messages = messages.replace("url:"+url+CONTENT_DIVIDER+"type:0", statuurl);
			//save preverence
			SharedPreferences.Editor editor = sp.edit();
			editor.putString("pushfiles", messages);
			editor.commit();
		}
	}
	//加载文件下载地址地址
	public static List<ItemEntry> loadFileUrls(){
		List<ItemEntry> entries = new ArrayList<ItemEntry>();
		//load preverence
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(MobileApplication.appContext);
		String messages = sp.getString("pushfiles", "");
		if(messages!=null&&!"".equalsIgnoreCase(messages)){
			String[] marks = messages.split(GROUP_DIVIDER);
			for(String mark :marks){
				if(!"".equalsIgnoreCase(mark)){
					String[] ma = mark.split(CONTENT_DIVIDER);
					ItemEntry entry = new ItemEntry();
					entry.name = ma[0].replaceAll("name:", "");
					entry.url = ma[1].replaceAll("url:", "");
					// Each stored record must have three fields; the third becomes type1 with its
					// "type:" prefix removed.
					entry.type1 = ma[2].replaceAll("type:", "");
					entries.add(entry);
				}
			}
		}
		return entries;
	}
	
	public static List<ItemEntry> loadLocalFile(){
		List<ItemEntry> itemEntries = new ArrayList<ItemEntry>();
		try {
			File f = new File(Constant.fileDir);
			if(f!=null&&!"".equalsIgnoreCase(f.getAbsolutePath())){
				if(f.isDirectory()){
					// Only a directory is listed. An I/O failure makes listFiles return null, and
					// the resulting exception lands in the catch below, so the list comes back
					// empty.
					File[] files = f.listFiles(); 
					for (File fl : files) {
						ItemEntry entry = new ItemEntry();
						entry.name = fl.getName();
						entry.url = fl.getAbsolutePath();
						itemEntries.add(entry);
					}
				}
			}
		} catch (Exception e) {
			if(LogUtils.debugEnabled){
				// Errors are printed only while debug logging is on; otherwise they are silent.
				e.printStackTrace();
			}
		}
		return itemEntries;
	}
}
