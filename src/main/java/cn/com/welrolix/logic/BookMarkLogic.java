/*
 * Keeps homepage bookmarks in the single preference string "bookMarks". saveBookMark appends a
 * record, and loadBookMarks splits the whole string back into ItemEntry objects. An entry named
 * "Home" with url "a/b" appends "@@name:Home##url:a/b". Names and URLs must not contain "@@" or
 * "##", because the split would then misalign the fields.
 */
package cn.com.welrolix.logic;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import cn.com.welrolix.application.MobileApplication;
import cn.com.welrolix.model.ItemEntry;

import java.util.ArrayList;
import java.util.List;

public class BookMarkLogic {
	private static final String GROUP_DIVIDER = "@@";
	private static final String CONTENT_DIVIDER = "##";
	//保存收藏首页地址
	public static void saveBookMark(ItemEntry entry){
		// Skips the entry only when both name and url are empty; either one alone is still saved.
		if("".equals(entry.name)&&"".equals(entry.url)){ return;}
		//load preverence
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(MobileApplication.appContext);
		String bookMarks = sp.getString("bookMarks", "");
		bookMarks = bookMarks + GROUP_DIVIDER
		  			+ "name:"+entry.name
		  			+ CONTENT_DIVIDER
		  			+ "url:"+entry.url;
		//save preverence
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("bookMarks", bookMarks);
        // commit writes the value synchronously before returning.
        editor.commit();
	}
	//加载收藏首页地址
	public static List<ItemEntry> loadBookMarks(){
		List<ItemEntry> entries = new ArrayList<ItemEntry>();
		//load preverence
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(MobileApplication.appContext);
		String bookMarks = sp.getString("bookMarks", "");
		if(bookMarks!=null&&!"".equalsIgnoreCase(bookMarks)){
			// The string starts with a divider, so the first split piece is empty and is skipped
			// below.
			String[] marks = bookMarks.split(GROUP_DIVIDER);
			for(String mark :marks){
				if(!"".equalsIgnoreCase(mark)){
					String[] ma = mark.split(CONTENT_DIVIDER);
					ItemEntry entry = new ItemEntry();
					// replaceAll removes "name:" wherever it appears in the field, not just as the
					// prefix.
					entry.name = ma[0].replaceAll("name:", "");
					entry.url = ma[1].replaceAll("url:", "");
					entries.add(entry);
				}
			}
		}
		return entries;
	}
}
