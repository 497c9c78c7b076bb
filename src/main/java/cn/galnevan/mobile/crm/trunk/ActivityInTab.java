/*
 * Hosts the main screen with its title bar and swaps fragments in and out of its content
 * containers. Beside the FragmentManager back stack, it keeps its own list of opened fragments.
 * The navigateTo variants commit a transaction and then call enterFragment, which hides every
 * tracked fragment and appends the new one. exitFragment and onBackPressed walk that list
 * backwards or, once the back stack is empty, run a double-press exit. The static navigateToPage
 * and setFragment methods route a list item to a web page, a menu module or an ANewActivity,
 * chosen by the item's dt and it values. The static instance and sp are assigned in onCreate, so
 * the static helpers rely on this activity having been created first.
 */
package cn.galnevan.mobile.crm.trunk;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.galnevan.mobile.crm.HomePage.AddCustomerActivity;
import cn.galnevan.mobile.crm.HomePage.HomePageFragment;
import cn.galnevan.mobile.crm.WebComponent.WebComponentFragment;
import cn.galnevan.mobile.crm.analysis.StatisticAnalysisFragment;
import cn.galnevan.mobile.crm.approvalcomponet.ApproveListFragment;
import cn.galnevan.mobile.crm.clientmanager.ANewActivity;
import cn.galnevan.mobile.crm.clientmanager.ClientManagerFragment;
import cn.galnevan.mobile.crm.clientmanager.ClientManagerStepFragment;
import cn.galnevan.mobile.crm.clientmanager.CommonListBean;
import cn.galnevan.mobile.crm.clientmanager.CommonListComponentBean;
import cn.galnevan.mobile.crm.clientmanager.CommonListItemBean;
import cn.galnevan.mobile.crm.clientmanager.ConvenientServiceDetailFragment;
import cn.galnevan.mobile.crm.clientmanager.ConvenientServiceFragment;
import cn.galnevan.mobile.crm.common.control.AttendanceManageFragment;
import cn.galnevan.mobile.crm.common.control.BaseActivity;
import cn.galnevan.mobile.crm.common.control.UrlWebViewActivity;
import cn.galnevan.mobile.crm.common.model.ParamsInfo;
import cn.galnevan.mobile.crm.common.model.SinopecMenuModule;
import cn.galnevan.mobile.crm.constants.Constants;
import cn.galnevan.mobile.crm.contact.ContactFragment;
import cn.galnevan.mobile.crm.function.IApproveBackToList;
import cn.galnevan.mobile.crm.gridinfo.GridInfoListFragment;
import cn.galnevan.mobile.crm.gridinfo.ListViewActivity;
import cn.galnevan.mobile.crm.im.base.ArrowIMActManager;
import cn.galnevan.mobile.crm.im.contact.IMContactFragment;
import cn.galnevan.mobile.crm.im.session.SessionFrag;
import cn.galnevan.mobile.crm.im.setting.SettingFrag;
import cn.galnevan.mobile.crm.legwork.LegworkListFragment;
import cn.galnevan.mobile.crm.utils.BackListerner;
import cn.galnevan.mobile.crm.utils.ConnectionUrl;
import cn.galnevan.mobile.crm.utils.DataCache;
import cn.galnevan.mobile.crm.utils.DataParseJsonUtil;
import cn.galnevan.mobile.crm.utils.LogUtil;
import cn.galnevan.mobile.crm.utils.SkinUtils;
import cn.galnevan.mobile.crm.utils.TextUtils;
import cn.galnevan.mobile.crm.utils.UserInfoSpUtils;
import cn.galnevan.mobile.crm.workbench.WorksListActivity;
import cn.lanvanix.deeper.moblie.MobileApplication;
import cn.lanvanix.deeper.moblie.domian.ChartData;

import java.io.File;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import zb.s20151026132644538.R;

public class ActivityInTab extends BaseActivity implements UpdateTab {
	private static final String TAG = "ActivityInLeft";
	/**
	 * Holds the activity most recently created or resumed; getInstance and setFragment read it.
	 */
	private static ActivityInTab activityInTab;
	/**
	 * The fragment that exitFragment inspects to decide between quitting and stepping back. It is
	 * set by the navigateTo overloads without a tag, and by navigateToPage.
	 */
	private Fragment contextFragment;
	private BackListerner backListerner;
	/**
	 * Shared by quit and every exit branch of onBackPressed: true during the 2000 ms window after
	 * a first back press. It is static, so the window spans all instances.
	 */
	private static boolean isExit = false;
	/**
	 * Set to the selected module's id each time setFragment runs.
	 */
	public static String reportID = "";
	public Button iv_switch_menu;
	private TextView mTtitle;
	public Map<String, Fragment> fragmentMap = Constants.getFragmentPairs();

	private NotificationManager notiManager;
	/**
	 * The "sys_config" preferences, assigned in onCreate. Static readers such as setFragment need
	 * onCreate to have run first, because the field stays null until then.
	 */
	public static SharedPreferences sp;

	/**
	 * fragement
	 */
	public List<Fragment> backFragments = new ArrayList<Fragment>();

	/**
	 * Read by callers that need to know which fragment this activity last navigated to.
	 */
	public Fragment getContextFragment() {
		return contextFragment;
	}

	public void setContextFragment(Fragment contextFragment) {
		this.contextFragment = contextFragment;
	}
    
	// 得到单例对象
	public static ActivityInTab getInstance() {
		// Returns the instance set by onCreate or onResume. A new ActivityInTab is constructed
		// only when neither has run yet.
		if (activityInTab == null)
			activityInTab = new ActivityInTab();
		return activityInTab;
	}

	/**
	 * The body is empty and super is not called, so nothing is written into outState.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 回到前台的页面为当前页面（打开过的模块页关闭后，getInstance() 不再给出已结束的那个）
		activityInTab = this;
		notiManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		// Clears every notification this app has posted once the screen is visible again.
		notiManager.cancelAll();
	}

	private RelativeLayout rl_title;
	private Button iv_more;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LogUtil.getInstance().e("==" + getClass().getName());
		activityInTab = this;
		application = (MobileApplication) this.getApplication();
		setContentView(R.layout.activity_in_bottom);
		// Must be assigned before any back press or setFragment call, since both use sp to write
		// "islogin" or read "developerMode".
		sp = getSharedPreferences("sys_config",
				Context.MODE_PRIVATE);
		rl_title = (RelativeLayout) findViewById(R.id.rl_bottom_title);
		iv_switch_menu = (Button) findViewById(R.id.bt_left);
		mTtitle = (TextView) findViewById(R.id.tv_title);
		iv_more = (Button) findViewById(R.id.iv_more_btn);
		iv_more.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(ActivityInTab.this,
						cn.galnevan.mobile.crm.trunk.MoreActivity.class));
				overridePendingTransition(R.anim.fragment_slide_right_enter,
						R.anim.fragment_slide_left_exit);
			}
		});

		// Skin images are loaded from application.folderPath only when a skin folder name is set
		// and sdCardExists is true. Otherwise the fixed color and bundled drawables below are
		// used.
		if (!application.folderName.equals("") && sdCardExists) {
			rl_title.setBackgroundDrawable(SkinUtils
					.getSkinBitmapDrawable(
							this,
							application.folderPath
									+File.separator+ "menu_status_bg.png"));
			iv_switch_menu.setBackgroundDrawable(SkinUtils
					.getSkinBitmapDrawable(
							this,
							application.folderPath 
									+ File.separator+"nav_icon_nav.png"));
			iv_more.setBackgroundDrawable(SkinUtils.getSkinBitmapDrawable(
					this, application.folderPath 
							+ File.separator+"nav_icon_setting.png"));
		} else {
			rl_title.setBackgroundColor(Color.parseColor("#2982e7"));
			iv_switch_menu.setBackgroundResource(R.drawable.back_new);
			iv_more.setBackgroundResource(R.drawable.iv_public_more);
		}
	}

	/**
	 * Sets the text of the title bar's TextView.
	 */
	public void setTitle(String title) {
		mTtitle.setText(title);
	}

	/**
	 * 跳转到fragment的方法--后台采用栈的方式管理
	 * 
	 * @param newFragment
	 */
	public void navigateTo(Fragment newFragment) {
		// Adds newFragment to R.id.main_content on the back stack, leaving the fragments already
		// there in place underneath.
		Log.i(TAG, "addToBackStack()");
		setContextFragment(newFragment);
		FragmentManager manager = getSupportFragmentManager();
		FragmentTransaction ft = manager.beginTransaction();
		// Commits a separate hide transaction for each tracked fragment. These are committed
		// before ft, so they run before the add.
		hideFragment();
		ft.setCustomAnimations(R.anim.fragment_slide_right_enter, // 进入
				R.anim.fragment_slide_left_exit, R.anim.fragment_slide_left_enter, // 退出
				R.anim.fragment_slide_right_exit);
		ft.add(R.id.main_content, newFragment);
		ft.addToBackStack(null);
		ft.commit();
		// Records a leave time through UserInfoSpUtils on each navigation.
		UserInfoSpUtils.updateTimeLeaving();
		// Appends newFragment to backFragments after the hide pass, so newFragment itself is never
		// hidden here.
		enterFragment(newFragment);
	}

	/**
	 * 跳转到fragment的方法--后台采用栈的方式管理
	 * 
	 * @param newFragment
	 */
	public void navigateTo_new(Fragment newFragment) {
		Log.i(TAG, "addToBackStack()");
		setContextFragment(newFragment);
		FragmentManager manager = getSupportFragmentManager();
		FragmentTransaction ft = manager.beginTransaction();
		hideFragment();
		ft.setCustomAnimations(R.anim.fragment_slide_right_enter, // 进入
				R.anim.fragment_slide_left_exit, R.anim.fragment_slide_left_enter, // 退出
				R.anim.fragment_slide_right_exit);
		// Unlike navigateTo, this replaces whatever is in R.id.content instead of adding on top of
		// R.id.main_content.
		ft.replace(R.id.content, newFragment);
		ft.addToBackStack(null);
		ft.commit();
		UserInfoSpUtils.updateTimeLeaving();
		enterFragment(newFragment);
	}

	/**
	 * 跳转到fragment的方法--后台采用栈的方式管理
	 * 
	 * @param newFragment
	 */
	public void navigateTo(Fragment newFragment, String tag) {
		// Does not update contextFragment, hide beforehand or record a leave time. Only the hide
		// pass inside enterFragment runs.
		FragmentManager manager = getSupportFragmentManager();
		FragmentTransaction ft = manager.beginTransaction();
		ft.setCustomAnimations(R.anim.fragment_slide_right_enter, // 进入
				R.anim.fragment_slide_left_exit, R.anim.fragment_slide_left_enter, // 退出
				R.anim.fragment_slide_right_exit);
		ft.add(R.id.main_content, newFragment, tag);
		ft.addToBackStack(null);
		ft.commit();
		enterFragment(newFragment);
	}

	/**
	 * 工作台跳转到fragment的方法--后台采用栈的方式管理
	 * 
	 * @param newFragment
	 */
	public void navigateToTag(Fragment newFragment, int id, String tag) {
		// Commits without animations and without adding the fragment to backFragments, so
		// exitFragment does not step back through it.
		FragmentManager manager = getSupportFragmentManager();
		FragmentTransaction ft = manager.beginTransaction();
		ft.add(id, newFragment, tag);
		ft.addToBackStack(null);
		ft.commit();
	}

	/**
	 * 增加fragment添加到栈中
	 */
	protected void enterFragment(Fragment newFragment) {
		// The fragment is added only if no equal entry is already listed. For example, [A, B] plus
		// B stays [A, B], while [A, B] plus C becomes [A, B, C].
		boolean flag = false;
		// Runs before the append below, so every previously listed fragment is hidden and the
		// incoming one stays visible.
		hideFragment();
		if (backFragments.size() >= 1) {
			for (int i = 0; i < backFragments.size(); i++) {
				if (backFragments.get(i) != null
						&& backFragments.get(i).equals(newFragment)) {
					flag = true;
				}
			}
			if (!flag) {
				backFragments.add(newFragment);
			}
		} else {
			backFragments.add(newFragment);
		}
	}

	/**
	 * 隐藏栈中所有的fragment
	 */
	public void hideFragment() {
		// Each tracked fragment gets its own committed hide transaction, and null entries are
		// skipped.
		if (backFragments.size() >= 1) {
			FragmentManager mgr;
			for (int i = 0; i < backFragments.size(); i++) {
				Fragment topFragment = backFragments.get(i);
				if (null != topFragment) {
					mgr = getSupportFragmentManager();
					mgr.beginTransaction().hide(topFragment).commit();
				}
			}
		}
	}

	/**
	 * 显示指定的fragment
	 */
	public void switchContent(Fragment to) {
		FragmentTransaction transaction = getSupportFragmentManager()
				.beginTransaction();
		// Adds the fragment the first time and only shows it afterwards. Other fragments are not
		// hidden here and the back stack is not touched.
		if (!to.isAdded()) {
			transaction.add(R.id.main_content, to).commit();
		} else {
			transaction.show(to).commit();
		}
	}

	public void hideAllFragment() {
		FragmentManager manager = getSupportFragmentManager();
		FragmentTransaction ft = manager.beginTransaction();
		// Hides everything the FragmentManager holds, not just backFragments, in one transaction.
		// That transaction is committed even when the list is null or empty.
		List<Fragment> list = manager.getFragments();
		if (list != null && list.size() > 0) {
			for (int i = 0; i < list.size(); i++) {
				Fragment topFragment = list.get(i);
				ft.hide(topFragment);
			}
		}
		ft.commit();
	}

	protected void exitFragment() {
		// The settings, session, IM contact and home page fragments act as roots: back from them
		// goes to the double-press quit, not to a previous fragment.
		if (contextFragment instanceof SettingFrag) {
			quit();
		} else if (contextFragment instanceof SessionFrag) {
			quit();

		} else if (contextFragment instanceof IMContactFragment) {
			quit();
		} else if (contextFragment instanceof HomePageFragment) {
			quit();
		} else {
			// Shows the second-to-last tracked fragment and drops the last. For example, [A, B, C]
			// shows B and leaves [A, B]. With one or no entries, nothing is shown or removed.
			if (backFragments.size() > 1) {
				Fragment previousFragment = backFragments.get(backFragments
						.size() - 2);
				backFragments.remove(backFragments.size() - 1);
				getSupportFragmentManager().beginTransaction()
						.show(previousFragment).commit();
			}
			// Once at most one fragment is tracked, the title falls back to the workbench string.
			if (backFragments.size() < 2) {
				mTtitle = (TextView) findViewById(R.id.tv_title);
				mTtitle.setText(getResources().getString(R.string.workbench));
			}
			// Defers to the superclass back handling after the tracking list is updated.
			// contextFragment keeps its old value.
			super.onBackPressed();
		}

	}

	/**
	 * 替换当前的fragment
	 * 
	 * @param newFragment
	 */
	public void replaceFragment(Fragment newFragment) {
		// Replaces the content of R.id.main_content without a back stack entry or tracking, so
		// back cannot return to the replaced fragment.
		FragmentManager manager = getSupportFragmentManager();
		FragmentTransaction ft = manager.beginTransaction();
		ft.setCustomAnimations(R.anim.fragment_slide_right_enter, // 进入
				R.anim.fragment_slide_left_exit, R.anim.fragment_slide_left_enter, // 退出
				R.anim.fragment_slide_right_exit);
		ft.replace(R.id.main_content, newFragment);
		ft.commit();
	}

	/**
	 * Same as replaceFragment but in the container passed by id.
	 */
	public void replaceFragmentId(Fragment newFragment, int id) {
		FragmentManager manager = getSupportFragmentManager();
		FragmentTransaction ft = manager.beginTransaction();
		ft.setCustomAnimations(R.anim.fragment_slide_right_enter, // 进入
				R.anim.fragment_slide_left_exit, R.anim.fragment_slide_left_enter, // 退出
				R.anim.fragment_slide_right_exit);
		ft.replace(id, newFragment);
		ft.commit();
	}

	/**
	 * 跳转fragment的方法 ---后台采用栈的方式管理---清空栈数据
	 * 
	 * @param newFragment
	 */
	protected void slidmenuNavigaTo(Fragment newFragment) {
		// popBackStack is asynchronous, so the count stays fixed during the loop and one pop is
		// queued per existing entry.
		FragmentManager fm = getSupportFragmentManager();
		for (int i = 0; i < fm.getBackStackEntryCount(); ++i) {
			fm.popBackStack();
		}
		// Clears the tracking list along with the stack, so the fragment added next becomes its
		// only entry.
		backFragments.clear();

		FragmentTransaction ft = fm.beginTransaction();
		ft.add(R.id.main_content, newFragment);
		ft.addToBackStack(null);
		ft.commit();
		enterFragment(newFragment);
	}

	/**
	 * Queues one pop per back stack entry but leaves backFragments unchanged.
	 */
	protected void clearStack() {
		FragmentManager fm = getSupportFragmentManager();
		for (int i = 0; i < fm.getBackStackEntryCount(); ++i) {
			fm.popBackStack();
		}
	}

	/**
	 * 重写 返回方法
	 */
	@Override
	public void onBackPressed() {
		// Fragement布局之外的页面--关闭activity
		if (CTX instanceof ListViewActivity
				|| CTX instanceof AddCustomerActivity) {
			// When the current context is a list view or add-customer activity, that activity is
			// closed and no fragment handling happens.
			CTX.finish();
		} else {
			// Logs the class name of each tracked fragment.
			for (int i = 0; i < backFragments.size(); i++) {
				LogUtil.getInstance().e("=="+backFragments.get(i).getClass().getName());
			}
			FragmentManager manager = getSupportFragmentManager();
			manager.findFragmentByTag(MobileOATypeSquaredFragment.class
					.getSimpleName());
			LogUtil.getInstance().e("========"+manager.getBackStackEntryCount());

			// Any non-empty back stack leads to exitFragment; a count of exactly 2 returns right
			// after it.
			if (manager.getBackStackEntryCount() > 0) {
				if (manager.getBackStackEntryCount() == 2) {
					manager.getBackStackEntryAt(1);
					exitFragment();
					return;
				}

				exitFragment();

			} else {
				// With an empty back stack, the response depends on application.layoutType,
				// compared ignoring case: "sodoku" finishes at once.
				if ("sodoku".equalsIgnoreCase(application.layoutType)) {
					finish();
				} else if ("left".equalsIgnoreCase(application.layoutType)){
					// In the left layout, the double-press exit only runs when the left-menu
					// activity's static menu is set. Otherwise the press does nothing.
					if (null!=SinopecLeftMenuActivity.menu) {
						// First press: the toast is shown and isExit is set, and a timer clears it
						// after 2000 ms. A second press inside that window, e.g. at 1500 ms, takes
						// the else branch.
						if (!isExit) {
							isExit = true;
							Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT)
									.show();
							Timer timer = new Timer();
							timer.schedule(new TimerTask() {
								@Override
								public void run() {
									isExit = false;
								}
							}, 2000);
						} else {
							// Marks the user logged out, clears the application's activities and
							// kills the process.
							SharedPreferences.Editor edits = sp.edit();
							edits.putBoolean("islogin", false);
							edits.commit();
							application.clearActivity();
							android.os.Process.killProcess(android.os.Process.myPid());
						}
					}
					
				}else if ("bottom".equalsIgnoreCase(application.layoutType) || "top".equalsIgnoreCase(application.layoutType)) {
					// Bottom and top layouts use the same double-press exit as the left layout,
					// without the menu check.
					if (!isExit) {
						isExit = true;
						Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT)
								.show();
						Timer timer = new Timer();
						timer.schedule(new TimerTask() {
							@Override
							public void run() {
								isExit = false;
							}
						}, 2000);
					} else {
						SharedPreferences.Editor edits = sp.edit();
						edits.putBoolean("islogin", false);
						edits.commit();
						application.clearActivity();
						android.os.Process.killProcess(android.os.Process.myPid());
					}
				}else {
					// Any other layout type uses quit, which moves the app to the background
					// instead of killing it.
					quit();
				}
			}
		}
	}

	/**
	 * 退出程序
	 */
	public void quit() {
		// Double-press rule: the first call only warns and opens a 2000 ms window, and a second
		// call inside it logs out and moves the app to the background. For example, presses at 0
		// ms and 2500 ms both only warn.
		if (!isExit) {
			isExit = true;
			Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
			Timer timer = new Timer();
			timer.schedule(new TimerTask() {
				@Override
				public void run() {
					isExit = false;
				}
			}, 2000);
		} else {
			SharedPreferences.Editor edits = sp.edit();
			edits.putBoolean("islogin", false);
			edits.commit();
			// ArrowIMActManager.setAppToBackground receives this activity, and the process keeps
			// running.
			ArrowIMActManager.setAppToBackground(this);
		}
	}

	/**
	 * clear stack <code> Fragment </code> and jump to certain <code>Fragment
	 * </code>
	 * 
	 * @param newFragment
	 */
	public void clearFragmentAndFresh(Fragment newFragment) {
		// Pops every back stack entry, then replaces R.id.content with newFragment on a fresh
		// entry. backFragments is left unchanged.
		FragmentManager fm = getSupportFragmentManager();
		for (int i = 0; i < fm.getBackStackEntryCount(); ++i) {
			fm.popBackStack();
		}

		FragmentTransaction ft = fm.beginTransaction();
		ft.replace(R.id.content, newFragment);
		ft.addToBackStack(null);
		ft.commit();
	}

	public void clearFragmentAndFreshOAApprove(int targetContainer,
			IApproveBackToList toList) {
		// Two back presses step out of the approval screens before the list callback refreshes.
		onBackPressed();
		onBackPressed();
		toList.refreshOAApprove();
	}

	/**
	 * Runs the full back handling twice, including its exit logic if the stack empties.
	 */
	public void backPressed() {
		onBackPressed();
		onBackPressed();
	}

	public void clearFragmentAndFreshOAApprove2(int targetContainer,
			IApproveBackToList toList) {
		// One back press, then the caller's list is asked to refresh.
		onBackPressed();
		toList.refreshOAApprove();
	}

	public void listFreshOAApprove(int targetContainer,
			IApproveBackToList toList) {
		// Only triggers the refresh, without moving back.
		toList.refreshOAApprove();
	}

	/**
	 * Maps a module class code, ignoring case, to a new fragment. Every branch creates a new
	 * instance, so the result is never null. An empty code, by TextUtils.isEmpty, gives
	 * GridInfoListFragment, and an unknown code gives ClientManagerFragment.
	 */
	public Fragment findFragmentByCode(String classCode) {
		Fragment afragment = null;
		if ("ACC001".equalsIgnoreCase(classCode)) {
			afragment = new ClientManagerFragment();
		} else if ("Schedules".equalsIgnoreCase(classCode)
				|| "DocComponent".equalsIgnoreCase(classCode)
				|| "AddressBook".equalsIgnoreCase(classCode)) {
			afragment = new ClientManagerFragment();
		} else if ("webview".equalsIgnoreCase(classCode)) {
			afragment = new WebComponentFragment();
		} else if ("Email".equalsIgnoreCase(classCode)) {
			afragment = new ClientManagerFragment();
		} else if ("ACC005".equalsIgnoreCase(classCode)) {
			// 统计分析
			afragment = new StatisticAnalysisFragment();
		} else if ("ACC006".equalsIgnoreCase(classCode)) {
			// 考勤统计
			afragment = new AttendanceManageFragment();
		} else if ("ClientManager".equalsIgnoreCase(classCode)) {
			afragment = new ClientManagerFragment();;
		} else if ("ContractCRM".equalsIgnoreCase(classCode)) {
			//通讯录
			afragment = new ContactFragment();
		} else if(("GridInfo".equalsIgnoreCase(classCode))||TextUtils.isEmpty(classCode)){
			afragment = new GridInfoListFragment();
		} else if("Legwork".equalsIgnoreCase(classCode)){
			afragment = new LegworkListFragment();
		}
		else if("ClientManagerStep".equalsIgnoreCase(classCode)){
			afragment = new ClientManagerStepFragment();
		}
		else if("SMS_Send".equalsIgnoreCase(classCode)){
			afragment = new ConvenientServiceDetailFragment();
		}
		else if("Approve".equalsIgnoreCase(classCode)){
			afragment = new ApproveListFragment();
		}
		else {
			afragment = new ClientManagerFragment();
		}
		return afragment;
	}

	/**
	 * The UpdateTab callback has an empty body here.
	 */
	@Override
	public void updateTab() {
	}

	/**
	 * Removes four fixed temporary files under external storage. Missing files are skipped, and
	 * the results of delete are not checked.
	 */
	public void deleteSignData() {
		File sealFile = new File(Environment.getExternalStorageDirectory(),
				"examplesoft/oa/temp.sel");
		File signatureFile = new File(
				Environment.getExternalStorageDirectory(),
				"examplesoft/oa/tempImg.sel");
		File pdfFile = new File(Environment.getExternalStorageDirectory(),
				"examplesoft/oa/temp.pdf");
		File mainpdfFile = new File(Environment.getExternalStorageDirectory(),
				"examplesoft/oa/mainTemp.pdf");
		if (sealFile.exists()) {
			sealFile.delete();
		}
		if (signatureFile.exists()) {
			signatureFile.delete();
		}
		if (pdfFile.exists()) {
			pdfFile.delete();
		}
		if (mainpdfFile.exists()) {
			mainpdfFile.delete();
		}
	}

	// 添加删除监听器
	private ArrayList<MyTouchListener> myTouchListeners = new ArrayList<MyTouchListener>();

	/**
	 * Listeners are kept in an ArrayList, so the same listener can be registered more than once
	 * and then receives each event once per registration.
	 */
	public void registerMyTouchListener(MyTouchListener listener) {
		myTouchListeners.add(listener);
	}

	public void unRegisterMyTouchListener(MyTouchListener listener) {
		myTouchListeners.remove(listener);
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {

		// Every registered listener sees each key event before normal dispatch. A listener must
		// not register or unregister from inside its callback, because that changes the list
		// during the for-each.
		for (MyTouchListener listener : myTouchListeners) {
			listener.onTouchEvent(event);
		}

		return super.dispatchKeyEvent(event);

	}

	/**
	 * 声明一个自定义监听接口
	 */
	public interface MyTouchListener {
		public void onTouchEvent(KeyEvent event);
	}

	// onTouchEvent 主要方法
	private static final int XDISTANCE_MIN = 50; // 滑动的最短距离
	private static final int YDISTANCE_MIN = 100; // 滑动的最短距离
	private static final int YSPEED_MIN = 1000;// 速度最小值
	private float xDown; // 刚开始按下时手指的X坐标
	private float yDown; // 刚开始按下时手指的Y坐标
	private float xMove; // y手指移动时的X坐标
	private float yMove; // 手指移动时的Y坐标
	private VelocityTracker mVelocityTracker; // 追踪移动时的速度

	/**
	 * Feeds every touch event to the velocity tracker and measures each gesture from ACTION_DOWN
	 * to ACTION_UP. The event is then passed on unchanged, so nothing is consumed here.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		// ACTION_DOWN ：表示屏幕上至少已有一个手指按下，事件是第一个手指按下时发生；
		// ACTION_POINTER_DOWN ：表示事件时另一个手指按下；
		createVelocityTracker(event);
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Raw coordinates are screen-relative, so the distance does not depend on which view
			// received the touch.
			xDown = event.getRawX();
			yDown = event.getRawY();
			break;

		case MotionEvent.ACTION_UP:
			xMove = event.getRawX();
			yMove = event.getRawY();
			// 活动的距离
			int distanceX = (int) (xMove - xDown);
			int distanceY = (int) (yMove - yDown);
			// 获取顺时速度
			getScrollVelocity();
			// The tracker is recycled only on ACTION_UP. Any other action, cancel included, leaves
			// it in place until the next ACTION_UP.
			recycleVelocityTracker();

			break;

		default:
			break;
		}

		return super.dispatchTouchEvent(event);
	};

	/**
	 * 创建VelocityTracker对象，并将触摸内容加入到VelocityTracker中。
	 * 
	 * @param event
	 */
	private void createVelocityTracker(MotionEvent event) {
		// Obtains a tracker lazily for the first event after a recycle, then adds each event to
		// it.
		if (mVelocityTracker == null) {
			mVelocityTracker = VelocityTracker.obtain();
		}
		mVelocityTracker.addMovement(event);
	}

	/**
	 * 回收VelocityTracker对象。
	 */
	private void recycleVelocityTracker() {
		mVelocityTracker.recycle();
		mVelocityTracker = null;
	}

	/**
	 * 获取手指在内容区域纵向滑动速度的绝对值
	 */
	private int getScrollVelocity() {
		// A units value of 1000 makes the velocity pixels per second. For example, a reading of
		// -2400.7 becomes int -2400, and the method returns 2400.
		mVelocityTracker.computeCurrentVelocity(YSPEED_MIN); // 初始化速度单位
		int velocity = (int) mVelocityTracker.getYVelocity();
		return Math.abs(velocity);
	}

	public void clearFragmentAndFreshOAApproveLeader(int targetContainer,
			IApproveBackToList toList) {
		// One back press, then the leader approval list refreshes.
		onBackPressed();
		toList.refreshOAApprove();
	}

	@Override
	public void startNewActivity2(Fragment fragment,Activity mActivity) {
		Intent intent = new Intent();
		// The fragment is handed over through ANewActivity's static field, not the intent, so it
		// must be set before startActivity, as done here.
		ANewActivity.newFragment = fragment;
		intent.setClass(mActivity,ANewActivity.class);
		startActivity(intent);
	}
	
	
	/**
	 * Unless the list-level dt is "child", the list's it and m override the item's, and its dt
	 * fills the item's only when that is empty. For example, list dt "mod" with an empty item dt
	 * makes the item "mod". Returns false only for "comm". Every other dt, including unmatched
	 * ones, returns true.
	 */
	public static boolean navigateToPage(Context mContext,
			CommonListComponentBean baseBean, CommonListItemBean itemBean) {
		if (!"child".equalsIgnoreCase(baseBean.objOfList.dt)) {
			itemBean.it = baseBean.objOfList.it;
			itemBean.m = baseBean.objOfList.m;
			if(TextUtils.isEmpty(itemBean.dt)){
				itemBean.dt = baseBean.objOfList.dt;
			}
		}
		if ("url".equalsIgnoreCase(itemBean.dt)) {
			if(!TextUtils.isEmpty(itemBean.p)){
				// A "url" item opens its p value in UrlWebViewActivity, with the item title. An
				// empty p opens nothing.
				Intent mIntent = new Intent(mContext, UrlWebViewActivity.class);
				mIntent.putExtra("title", itemBean.title);
				mIntent.putExtra("httpUrl", itemBean.p);
				mContext.startActivity(mIntent);
			}
		} else if ("mod".equalsIgnoreCase(itemBean.dt)) {
			// A "mod" item opens the first cached menu module whose remark equals the item's m,
			// ignoring case. This path requires mContext to be an ActivityInTab and m to be
			// non-null.
			List<Object> menus = DataCache.sinopecMenu.menuObject;
			for (int i = 0; i < menus.size(); i++) {
				Object object = menus.get(i);
				if (object instanceof SinopecMenuModule) {
					SinopecMenuModule module = (SinopecMenuModule) object;
					if(itemBean.m.equalsIgnoreCase(module.remark)){
						// A caption of "*" opens the works list as a fragment in this activity.
						// Any other caption goes through setFragment.
						if(module.caption.equals("*")){
							Fragment listFragment = new WorksListActivity();
							((ActivityInTab)mContext).setContextFragment(listFragment);
							((ActivityInTab) mContext).navigateTo(listFragment);
						}else{
							setFragment(mContext,module,itemBean);
						}
						break;
					}
				}
			}
		} else if ("comm".equalsIgnoreCase(itemBean.dt)) {
			return false;
		} else if ("file".equalsIgnoreCase(itemBean.dt)) {
			
		} else if ("none".equalsIgnoreCase(itemBean.dt)) {
		}
		return true;
	}

	private static void setFragment(Context mContext,SinopecMenuModule module,CommonListItemBean item) {
		// The static reportID and the application-wide chartData are overwritten on every call.
		reportID = module.id;
		ChartData chartData = new ChartData();
		chartData.setUrl(ConnectionUrl.SINOPEC_GET_APP_REPOR_URL);
		chartData.setCookie(Constants.cookie);
		chartData.setPageId(module.id);
		chartData.setScode("zb.s20151026132644538");
		// Reads "developerMode" from the static sp, with default "1". sp must already be set by
		// onCreate.
		chartData.setIsdev(ActivityInTab.sp.getString(
				"developerMode", "1"));
		chartData.setWebserviceURL("http://203.0.113.10/DataAccessWebService/Service1.asmx");
		MobileApplication.getInstance().chartData = chartData;
		Bundle bundle = new Bundle();
		bundle = setDetailId(bundle,module,item,chartData);
		// 3.类型
		if(!TextUtils.isEmpty(item.it) && "l".equalsIgnoreCase(item.it)){
			// findFragmentByCode is reached through getInstance, the last created or resumed
			// activity, not through mContext.
			Fragment fragment = ActivityInTab.getInstance().findFragmentByCode(module.mClass);
			fragment.setArguments(bundle);
			((ActivityInTab)mContext).startNewActivity2(fragment,(ActivityInTab)mContext);
		}else if(!TextUtils.isEmpty(item.it) && "d".equalsIgnoreCase(item.it)){
			if (module.mClass.equalsIgnoreCase("ACC001")) {
				// 客户管理
				Fragment fragment = new ConvenientServiceFragment();
				fragment.setArguments(bundle);
				((ActivityInTab)mContext).startNewActivity2(fragment,(ActivityInTab)mContext);
			} else {
				Fragment fragment = new ConvenientServiceFragment();
				fragment.setArguments(bundle);
				((ActivityInTab)mContext).startNewActivity2(fragment,(ActivityInTab)mContext);
			}
		}else if ("a".equalsIgnoreCase(item.it)) {
			Fragment fragment = new ConvenientServiceDetailFragment();
			fragment.setArguments(bundle);
			((ActivityInTab)mContext).startNewActivity2(fragment,(ActivityInTab)mContext);
		}
	}
	/**
	 * Builds the bundle in place and returns the same object. p is URL-decoded with the platform
	 * default charset and parsed into ParamsInfo only when it is non-empty.
	 */
	private static Bundle setDetailId(Bundle bundle,SinopecMenuModule module,CommonListItemBean item,ChartData chartData){
		ParamsInfo paramsInfo = null;
		
		if(!TextUtils.isEmpty(item.p)){
			paramsInfo = DataParseJsonUtil.getParamsInfo(URLDecoder.decode(item.p));
		}
		
		bundle.putSerializable("entry", module);
		bundle.putSerializable("chartData", chartData);
		bundle.putBoolean("isEdit", false);
		bundle.putString("title", item.title);
		
		bundle.putSerializable("entry", module);
		bundle.putSerializable("tab", null);
		// Without parsed parameters, the bundle carries only the module, chart data, title, flags
		// and "before_fragment".
		if (paramsInfo != null) {
			bundle.putSerializable("ID",
					paramsInfo.ID==null?"":paramsInfo.ID);
			bundle.putSerializable("tabID",
					paramsInfo.tabID==null?"":paramsInfo.tabID);
			bundle.putSerializable("pID",
					paramsInfo.pID==null?"":paramsInfo.pID);
			// These putString calls replace the earlier putSerializable values under the same
			// keys, so tabID, pID and ID end up holding the raw fields, null included.
			bundle.putString("tabID", paramsInfo.tabID);
			// An empty step becomes "0". For example, "" gives "0" and "2" stays "2".
			bundle.putString("step", paramsInfo.step
					.equalsIgnoreCase("") ? "0" : paramsInfo.step);
			// An empty parentID falls back to ID. For example, parentID "" with ID "7" gives "7".
			bundle.putString("parentID",
					(TextUtils.isEmpty(paramsInfo.parentID)||paramsInfo.parentID.equalsIgnoreCase(""))?paramsInfo.ID:paramsInfo.parentID);
			bundle.putString("pID", paramsInfo.pID);
			bundle.putString("ID", paramsInfo.ID);
		}
		bundle.putSerializable("before_fragment","homepage");
		return bundle;
	}
	/**
	 * Works like the component-bean overload but takes the list bean directly. When it or its dt
	 * is null, the item's own it, m and dt are used unchanged.
	 */
	public static boolean navigateToPage(Context mContext,
			CommonListBean objOfList, CommonListItemBean itemBean) {
		if(objOfList!=null && objOfList.dt!=null){
			if (!"child".equalsIgnoreCase(objOfList.dt)) {
				itemBean.it = objOfList.it;
				itemBean.m = objOfList.m;
				if(TextUtils.isEmpty(itemBean.dt)){
					itemBean.dt = objOfList.dt;
				}
			}
		}
		if ("url".equalsIgnoreCase(itemBean.dt)) {
			if(!TextUtils.isEmpty(itemBean.p)){
				Intent mIntent = new Intent(mContext, UrlWebViewActivity.class);
				mIntent.putExtra("title", itemBean.title);
				mIntent.putExtra("httpUrl", itemBean.p);
				mContext.startActivity(mIntent);
			}
		} else if ("mod".equalsIgnoreCase(itemBean.dt)) {
			List<Object> menus = DataCache.sinopecMenu.menuObject;
			for (int i = 0; i < menus.size(); i++) {
				Object object = menus.get(i);
				if (object instanceof SinopecMenuModule) {
					SinopecMenuModule module = (SinopecMenuModule) object;
					if(itemBean.m.equalsIgnoreCase(module.remark)){
						if(module.caption.equals("*")){
							Fragment listFragment = new WorksListActivity();
							((ActivityInTab)mContext).setContextFragment(listFragment);
							((ActivityInTab) mContext).navigateTo(listFragment);
						}else{
							setFragment(mContext,module,itemBean);
						}
						break;
					}
				}
			}
		} else if ("comm".equalsIgnoreCase(itemBean.dt)) {
			// "comm" is the only dt that returns false, and it opens nothing here.
			return false;
		} else if ("file".equalsIgnoreCase(itemBean.dt)) {
			
		} else if ("none".equalsIgnoreCase(itemBean.dt)) {
		}
		return true;
	}
}
