/*
 * Holds app-wide caches as public static fields that any class can read, mutate or replace; they
 * last for the whole process, so whatever is stored in them, Fragment instances included, stays
 * reachable until removed.
 */
package cn.galnevan.mobile.crm.utils;

import android.support.v4.app.Fragment;

import cn.galnevan.mobile.crm.common.model.SinopecApproveDetailEntry;
import cn.galnevan.mobile.crm.common.model.SinopecMenu;
import cn.galnevan.mobile.crm.common.model.Task;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DataCache
{
	 public static SinopecMenu sinopecMenu=new SinopecMenu();//用于缓存中石化二级菜单
	 public static List<String> beforemenuList = new ArrayList<String>();//用于缓存一级菜单前的显示数据
	 public static List<String> aftermenuList = new ArrayList<String>();//用于缓存一级菜单后的显示数据
	 public static HashMap<String, Integer> taskCount=new HashMap<String, Integer>();//缓存panel中各模块的待办事宜数
	 public static Map<String, String> themeMap=new HashMap<String, String>();//缓存各模块的每列表显示的数据
	 public static List<String> imageQueue=new ArrayList<String>();
	 public static HashMap<String,ArrayList<Task>> sinopecApproveList=new HashMap<String, ArrayList<Task>>();//中石化分组数据，存取一组对象
	 public static HashMap<String,SinopecApproveDetailEntry> sinopecApproveListOperater=new HashMap<String, SinopecApproveDetailEntry>();//中石化分组数据,存取一个对象，列表时使用
	 public static HashMap<String,SinopecApproveDetailEntry> sinopecApproveList2=new HashMap<String, SinopecApproveDetailEntry>();//中石化分组数据,存取一个对象
	 
	 /**
	  * Two-level lookup: a String key selects its own map from String to Fragment.
	  */
	 public static HashMap<String ,HashMap<String,Fragment>> moduleList = new HashMap<String, HashMap<String,Fragment>>();
	 public static HashMap<String ,Fragment> navigationList = new HashMap<String,Fragment>();
	 // 以下两个集合用于 页码控制;
	 public static List<HashMap<String ,Fragment>> list = new ArrayList<HashMap<String,Fragment>>();
	 /**
	  * Kept alongside list with String array entries; nothing here keeps the two lists in step.
	  */
	 public static List<String[]> listNumber = new ArrayList<String[]>();
}
