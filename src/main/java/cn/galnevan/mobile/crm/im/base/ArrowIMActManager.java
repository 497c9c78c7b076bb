/*
 * Keeps process-wide static lists of open activities and fragments so any screen can finish them,
 * or can call a named public method by reflection on those that implement a given interface.
 * Screens join with add and leave with remove or finishActivity. The refresh methods then walk
 * both lists, skip entries already finishing or being removed, and pass any arguments as one
 * Object array. Alongside these sit process-level helpers: a top-task check and a foreground check
 * through ActivityManager, sending the app behind the home screen, and a double-press exit that
 * logs out of the IM client and kills the process.
 */
package cn.galnevan.mobile.crm.im.base;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.support.v4.app.Fragment;
import android.util.Log;

import cn.galnevan.mobile.crm.utils.ToastUtil;
import cn.lanvanix.deeper.moblie.MobileApplication;

import com.clcong.arrow.core.ArrowClient;
import com.clcong.arrow.core.ClientParamException;
import com.clcong.arrow.core.config.ArrowIMConfig;
import com.clcong.arrow.core.message.login.LoginOutParams;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.LinkedList;
import java.util.List;

/**
 * 管理已打开的 Activity 和 Fragment，并可通过反射刷新实现了指定接口的界面
 */
public class ArrowIMActManager {
    /**
     * Static list shared by every screen in the process, with no locking; ArrowIMBaseActivity adds
     * itself here in onCreate and leaves through finishActivity in onDestroy.
     */
    private static LinkedList<Activity> acys = new LinkedList<Activity>();
    private static LinkedList<Fragment> fragList = new LinkedList<Fragment>();
    /**
     * Millisecond time of the last back press counted by exitApp; starting at 0 makes the first
     * press always fall into the toast branch.
     */
    private static long time1 = 0;
    private static MobileApplication application;
	private static SharedPreferences sp;

    
    public static void add(Activity acy) {
        acys.add(acy);
    }

    public static void remove(Activity acy) {
        acys.remove(acy);
    }
    
    public static void add(Fragment frag) {
    	fragList.add(frag);
    }

    public static void remove(Fragment frag) {
    	fragList.remove(frag);
    }
    
    
    //科普 ConcurrentModificationException, 可能产生 场景，在遍历执行finish()过程中 我将该activity从集合中删除
    

    public static void finishActivity(Class<?> clazz) {
    	if (clazz != null) {
    		for (Activity enity : acys) {
        		if (enity.getClass().equals(clazz)) {
        			enity.finish();
        			// Removing while the for-each loop goes on would make the next iteration step
        			// throw, so the loop stops right after the first activity of exactly this
        			// class; subclasses never match equals, and later instances of the same class
        			// stay open.
        			acys.remove(enity);
        			break;
				}
			}
		}
    }
    
    public static void finishActivity(Activity activity) {
    	if (activity != null) {
    		// Only listed activities are handled; the isFinishing check keeps finish from being
    		// called twice when this runs from onDestroy, where the call then only drops the entry
    		// from the list.
    		if (acys.contains(activity)) {
    			if (!activity.isFinishing()) {
    				activity.finish();
				}
    			acys.remove(activity);
			}
		}
    }
    
    
    /**
     * 刷新指定界面，调用的方法没有入参
     */
    public static void refreshSpecifiedActOrFrag(Class<?> clzz, Class<?> interfaceName, String methodName) {
    	// An empty array makes methodInvoke look up the no-argument overload of methodName.
    	refreshSpecifiedActOrFrag(clzz, interfaceName, methodName, new Object[0]);
    }
    
    public static void refreshActOrFrag(Class<?> interfaceName, String methodName) {
    	refreshActOrFrag(interfaceName, methodName, new Object[0]);
    }
    
    /**
     * 可同时传N个参数，只要支持变参的方法都接受
     * 刷新指定界面，同时这个界面必须实现指定接口，如果该界面不实现指定接口，则不执行
     * @param clzz 界面
     * @param interfaceName 接口
     * @param methodName 方法
     * @param objects 参数
     */
    public static void refreshSpecifiedActOrFrag(Class<?> clzz, Class<?> interfaceName, String methodName, Object... objects) {
    	// interfaceName must be non-null, because getName is called on it for each activity or
    	// fragment whose class matches.
    	if (clzz != null) {
    		for (Activity enity : acys) {
        		if (enity.isFinishing()) {
					
				} else if (enity.getClass().equals(clzz)) {
					if (isInterface(enity.getClass(), interfaceName.getName())) {
						methodInvoke(enity, methodName, objects);
					}
					// Only the first live instance of exactly clzz is considered; the break
					// applies even when that instance lacks the interface, so a second instance is
					// never tried.
					break;
				}
			}
    		for (Fragment enity2 : fragList) {
    			if (enity2.isRemoving()) {
					
				} else if (enity2.getClass().equals(clzz)) {
					if (isInterface(enity2.getClass(), interfaceName.getName())) {
						methodInvoke(enity2, methodName, objects);
					}
					break;
				}
			}
		}
    }
    
	/**
	 * 不必唯一，所有实现了指定接口的activity和fragment都会刷新，不管有几个
	 * @param interfaceName
	 * @param methodName
	 * @param objects
	 */
	public static void refreshActOrFrag(Class<?> interfaceName, String methodName, Object... objects) {
		// Unlike the specified variant, every live activity and every fragment not being removed
		// that implements the interface is invoked, in list order.
		if (interfaceName != null) {
			for (Activity enity : acys) {
				if (enity.isFinishing()) {

				} else if (isInterface(enity.getClass(), interfaceName.getName())) {
					methodInvoke(enity, methodName, objects);
				}
			}
			for (Fragment enity2 : fragList) {
				if (enity2.isRemoving()) {
					
				} else if (isInterface(enity2.getClass(), interfaceName.getName())) {
					methodInvoke(enity2, methodName, objects);
				}
			}
		}
	}

    /**
     * Checks the interfaces declared directly on clzz and, recursively, the interfaces those
     * extend; interfaces reached only through a superclass are not visited, since getInterfaces
     * lists only what the class itself declares. Example: class A implements B and B extends C;
     * the loop does not match B, then finds C among B's interfaces and returns true.
     */
    public static boolean isInterface(Class<?> clzz, String interfaceName) {
    	boolean flag = true;
    	Class<?>[] clzzs = clzz.getInterfaces();
    	int len = clzzs.length;
		for (int i = 0; i < len; i++) {
			if (clzzs[i].getName().equals(interfaceName)) {
				return flag;
			} 
			Class[] clzzs1 = clzzs[i].getInterfaces();
			int size = clzzs1.length;
			for (int x = 0; x < size; x ++) {
				if (clzzs1[x].getName().equals(interfaceName) || isInterface(clzzs1[x], interfaceName)) {
					return flag;
				}
			}
		}
    	return !flag;
    }
    
    /**
     * Lookup and invocation failures are printed and swallowed, so one screen lacking the method
     * does not stop the loop over the rest.
     */
    private static void methodInvoke(Object object, String methodName, Object... param){
    	try {
    		if (param == null || param.length == 0) {
    			Method method = object.getClass().getMethod(methodName);
    	        method.invoke(object);  
			} else {
                //调用带指定类型参数的方法
			    Method method = object.getClass().getMethod(methodName, param.getClass());  
			    method.invoke(object, new Object[] {param});  
			}
            
        } catch (NoSuchMethodException e) {  
            e.printStackTrace();  
        } catch (IllegalArgumentException e) {  
            e.printStackTrace();  
        } catch (IllegalAccessException e) {  
            e.printStackTrace();  
        } catch (InvocationTargetException e) {  
            e.printStackTrace();  
        }   
    }

    public static void finishAllActivity() {
        while (acys.size() != 0) {
        	// poll takes the head off the list, so each pass shrinks it and the loop ends once it
        	// is empty; activities already finishing are dropped without a second finish.
        	Activity acy = acys.poll();
        	if (!acy.isFinishing()) {
        		acy.finish();
			}
        }
    }

    public static boolean isTopActivy(Context context, String clazzName){
        ActivityManager mActivityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Scans up to 100 running tasks and matches by substring of the top component's string
        // form, so "com.x.Chat" is also true when the top activity is com.x.ChatList; an empty
        // task list gives false.
        List<ActivityManager.RunningTaskInfo> task = mActivityManager.getRunningTasks(100);
        boolean isHas = false;
        for (ActivityManager.RunningTaskInfo info : task) {
            isHas = info.topActivity.toString().contains(clazzName);
            if (isHas) {
                break;
            }
        }
        return isHas;
    }
    
    /**
     * 放置应用到后台
     * @param context
     */
    public static void setAppToBackground(Context context) {
        PackageManager packageManager = context.getPackageManager();
        Intent homeIntent = new Intent(Intent.ACTION_MAIN)
                .addCategory(Intent.CATEGORY_HOME);
        // Resolves the activity that handles the home category, so it can be launched by explicit
        // component below.
        ResolveInfo info = packageManager.resolveActivity(homeIntent, 0);
        // 获取到系统主界面的包名和其中的显示给用户看的主界面类名，我们就可以回到主界面了。
        ActivityInfo ai = info.activityInfo;
        Intent startIntent = new Intent(Intent.ACTION_MAIN);
        startIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        startIntent.setComponent(new ComponentName(ai.packageName, ai.name));
        // .FLAG_ACTIVITY_NEW_TASK-作为一个新的活动任务来运行，而不是被运行到活动内部
        startIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // A missing home activity is ignored silently, and a SecurityException is only logged;
        // neither case is passed to the caller.
        try {
            context.startActivity(startIntent);
        } catch (ActivityNotFoundException e) {
        } catch (SecurityException e) {
            Log.e("",
                    "Launcher does not have the permission to launch "
                            + startIntent
                            + ". Make sure to create a MAIN intent-filter for the corresponding activity "
                            + "or use the exported attribute for this activity.",
                    e);
        }
    }
    
    /** 判断当前应用程序处于前台还是后台 */
    
    public static boolean isBackground(Context context) {

        ActivityManager activityManager = (ActivityManager) context

                .getSystemService(Context.ACTIVITY_SERVICE);

        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager

                .getRunningAppProcesses();

        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {

            // Only the process named after this package is checked, and the first such entry
            // decides the result.
            if (appProcess.processName.equals(context.getPackageName())) {

                // Only the exact IMPORTANCE_BACKGROUND level counts as background; any other
                // importance is reported as foreground, and returning false after the loop also
                // covers the case where no process matches.
                if (appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND) {

                    Log.i("ArrowIM", "后台 " + appProcess.processName);

                    return true;

                } else {

                    Log.i("ArrowIM", "前台 " + appProcess.processName);

                    return false;

                }

            }

        }

        return false;

    }
    
    public static void exitApp(Context context, Activity loginActivity) {
		long time2 = System.currentTimeMillis();
		// Worked case: with time1 at 0, a press at 10000 ms differs by 10000, so it shows the
		// toast and stores 10000; a press at 11500 differs by 1500 and exits; a press at 14000
		// instead differs by 4000 and restarts the cycle.
		if (time2 - time1 > 3000) {
			time1 = time2;
			ToastUtil.showShort(context, "再按一次退出程序");
		} else {
			// sp and application are assigned only here, on the exiting press.
			sp = loginActivity.getSharedPreferences("sys_config", Context.MODE_PRIVATE);
			application = (MobileApplication) loginActivity.getApplication();
			SharedPreferences.Editor editor = sp.edit();
            editor.putBoolean("islogin", false);
            // commit writes synchronously, so islogin is false on disk before killProcess below
            // ends the process.
            editor.commit();
            ArrowIMConfig config = new ArrowIMConfig(loginActivity);
    		LoginOutParams loginOutParams = new LoginOutParams();
    		loginOutParams.setAppId(config.getAppId());
    		loginOutParams.setCurrentUserId(config.getUserId());
    		loginOutParams.setDeviceType((short)1);
            // Falls back to 0 when no imappid is stored; the short cast keeps only the low 16 bits
            // of the parsed value.
            int subappid = Integer.parseInt(sp.getString("imappid", "0"));
            loginOutParams.setSubAppId((short) subappid);

			// A ClientParamException from logout is printed and the exit carries on regardless.
			try {
				ArrowClient.logout(loginActivity, loginOutParams, true);
			} catch (ClientParamException e) {
				e.printStackTrace();
			}
			application.clearActivity();
            ArrowIMActManager.finishAllActivity();
            android.os.Process.killProcess(android.os.Process.myPid());
		}
	}
}
