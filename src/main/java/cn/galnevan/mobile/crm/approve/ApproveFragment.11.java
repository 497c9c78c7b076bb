package cn.galnevan.mobile.crm.approve;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.galnevan.mobile.crm.clientmanager.CommonTab;
import cn.galnevan.mobile.crm.common.control.BaseFragment;
import cn.galnevan.mobile.crm.common.model.ApproveTab;
import cn.galnevan.mobile.crm.common.model.SinopecApproveDetailEntry;
import cn.galnevan.mobile.crm.common.model.SinopecMenuModule;
import cn.galnevan.mobile.crm.constants.Constants;
import cn.galnevan.mobile.crm.utils.FileCache;
import cn.galnevan.mobile.crm.utils.NetworkCallback;
import cn.galnevan.mobile.crm.utils.TextUtils;
import cn.galnevan.mobile.crm.utils.ToastUtil;

/**
 * Fragment that shows one approval detail form and builds its widgets from a
 * SinopecApproveDetailEntry.
 */
public class ApproveFragment extends BaseFragment implements View.OnClickListener,
		AdapterView.OnItemClickListener, NetworkCallback {

	/**
	 * Shared by all instances; ListRefreshReceiver reloads search data only when both this and the
	 * layout below are non-null.
	 */
	public static SinopecApproveDetailEntry.UISearchGroup currentUISearchGroup;
	public static LinearLayout currentUISearchGroupLayout = null;
	private SinopecApproveDetailEntry detailEntry;
	private Context mContext;
	private boolean isEdit = false;
	CommonTab tab;
	private String tabID = "";
	private String title;
	TextView tv_title;
	private String mark = "";
	private SinopecMenuModule menuModule;
	private TextView tv_right;
	LinearLayout ll_dialog;

	/**
	 * Loads the detail off the UI thread and stores it in detailEntry, so result and detailEntry
	 * are the same object afterwards.
	 */
	private class ApproveDetailTask extends
			AsyncTask<ApproveTab, Void, SinopecApproveDetailEntry> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected void onCancelled() {// 异步任务被取消
			super.onCancelled();
			ll_dialog.setVisibility(View.GONE);
		}

		@Override
		protected void onPostExecute(final SinopecApproveDetailEntry result) {
			super.onPostExecute(result);
			ll_dialog.setVisibility(View.GONE);
			Handler handler = new Handler();
			// Runs 200 ms later on the UI thread, so widgets are built only if the fragment still
			// has an activity.
			handler.postDelayed(new Runnable() {

				@Override
				public void run() {
					// Runs even when the result is null.
					addRequiredList();
					if (result != null) {// 获取审批详情结果
						if (result.form != null) {
							if (!TextUtils.isEmpty(detailEntry.form.showButton)) {
								tv_right.setText(detailEntry.form.showButton);
							}
							if (!TextUtils.isEmpty(detailEntry.form.title)) {
								tv_title.setText(detailEntry.form.title);
							}
							if (getActivity() != null) {
								createWidget();
							}

							// The right button shows only for isEdit equal to "true", ignoring
							// case; null or any other value hides it.
							if (result.form.isEdit != null
									&& "true".equalsIgnoreCase(result.form.isEdit)) {
								tv_right.setVisibility(View.VISIBLE);
							} else {
								tv_right.setVisibility(View.GONE);
							}
						} else {
							ToastUtil.showLong(mContext, "请在PC端处理");
							backPrecious();
						}

					}
				}
			}, 200);
		}

		@Override
		protected SinopecApproveDetailEntry doInBackground(ApproveTab... params) {
			// An empty mark reuses the tab's entry only if it has at least one table; otherwise
			// detailEntry keeps its earlier value.
			if (mark.equals("")) {
				if (tab != null && tab.detailEntry != null
						&& tab.detailEntry.form.sinopecTables.size() > 0) {// 使用页签中已有的详情
					detailEntry = tab.detailEntry;
				}
			} else {
				// Cache reads share Constants.lock with other threads using the same cache file.
				synchronized (Constants.lock) {// 多线程
					detailEntry = FileCache
							.getSerializableCacheFile(getActivity());
				}
			}
			return detailEntry;
		}
	}

	public class ListRefreshReceiver extends BroadcastReceiver {
		public static final String TAG = "SearchSelectOtherData";

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equalsIgnoreCase(TAG)) {
				if (currentUISearchGroup != null
						&& currentUISearchGroupLayout != null) {
					getSearchSelectOtherTask(currentUISearchGroup,
							currentUISearchGroupLayout);
				}
			}
		}
	}

	public class FinishSelfReceiver extends BroadcastReceiver {
		public static final String TAG = "FinishSelfBroadcastReceiver";

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equalsIgnoreCase(TAG)) {
				// Passes tab, tabID and menuModule to the list before closing so it can refresh.
				Intent i = new Intent();
				i.setAction("ListRefreshBroadcastReceiver");
				i.putExtra("tab", tab);
				i.putExtra("tabID", tabID);
				i.putExtra("entry", menuModule);
				getActivity().sendBroadcast(i);
				backPrecious();
			}
		}
	}

	public class Holder {
		/** 水平滚动大控件 */
		public HorizontalScrollView hsv;
		/** 水平滚动布局 */
		public LinearLayout ll_scroll;
		/** 水平滚动左边布局 */
		public LinearLayout ll_scrll_left;
		/** 头布局 */
		public LinearLayout ll_parent;
		/** 头 右面布局 */
		public LinearLayout ll_right;
		/** header 左面布局 */
		public LinearLayout ll_left;
		/** 占位置的空间 */
		public View vv_height;
		/** 可以滚动的当前item布局 */
		public LinearLayout ll_content;
	}

	public class MyBroadcastReceiver extends BroadcastReceiver {
		public static final String TAG = "BtnOnclickBroadcastReceiver";

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equalsIgnoreCase(TAG)) {
				CommonTab commonTab = (CommonTab) intent
						.getSerializableExtra("currentTab");
				// Only the fragment whose tab id matches binds its right button to commitRatings.
				if (commonTab.tabid.equals(tab.tabid)) {// 判断是否相等
					tv_right.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							commitRatings();
						}
					});
				}
			}
		}
	}

	/**
	 * 监听输入框内容修改，实时写回对应的值
	 */
	public class MyTextWatcher implements TextWatcher {
		private Object object;

		public MyTextWatcher(Object object) {
			this.object = object;
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			// UIInput updates both value and tag.value; UIEmulate only tag.text; other objects are
			// ignored.
			if (object instanceof SinopecApproveDetailEntry.UIInput) {
				((SinopecApproveDetailEntry.UIInput) object).value = s.toString();
				((SinopecApproveDetailEntry.UIInput) object).tag.value = s.toString();
			} else if (object instanceof SinopecApproveDetailEntry.UIEmulate) {
				((SinopecApproveDetailEntry.UIEmulate) object).tag.text = s.toString();
			}
		}
	}

}
