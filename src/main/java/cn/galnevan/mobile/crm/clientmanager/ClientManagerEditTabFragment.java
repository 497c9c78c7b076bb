/*
 * Lets the user choose which tabs of a menu module to show, and in what order, then saves the
 * choice. The arguments supply every tab, the chosen tabs and the module. Chosen tabs appear in a
 * DragListView through DragListAdapter, and the rest appear in a plain list through
 * NotSelectAdapter. Both adapters work directly on the fragment's two shared lists, and their
 * checkbox listeners move a tab from one list to the other and then rebuild both adapters.
 * Pressing the host activity's right-hand text view writes the checked tab ids, in drag-list
 * order, to user preferences and broadcasts that the tabs changed.
 */
package cn.galnevan.mobile.crm.clientmanager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.galnevan.mobile.crm.common.control.BaseActivity;
import cn.galnevan.mobile.crm.common.control.BaseFragment;
import cn.galnevan.mobile.crm.common.model.ApproveTab;
import cn.galnevan.mobile.crm.common.model.SinopecMenuModule;
import cn.galnevan.mobile.crm.utils.UserInfoSpUtils;

import java.util.ArrayList;
import java.util.List;

import zb.s20151026132644538.R;

public class ClientManagerEditTabFragment extends BaseFragment implements
		View.OnClickListener {

	private Context mContext;
	private DragListAdapter adapter = null;
	DragListView dragListView;
	SinopecMenuModule menuModule;
	/**
	 * Tabs offered but not chosen. onCreate fills it from the approveTabs entries whose isCheck is
	 * false, and the checkbox listeners then change it.
	 */
	ArrayList<ApproveTab> not_select_approveTabs = new ArrayList<ApproveTab>();
	/**
	 * Chosen tabs in display order. The drag adapter keeps this same list as arrayTitles, so
	 * reordering or unchecking there changes what onClick saves.
	 */
	ArrayList<ApproveTab> select_approveTabs = new ArrayList<ApproveTab>();

	ArrayList<ApproveTab> approveTabs = new ArrayList<ApproveTab>();

	private ListView not_select_listview;
	private NotSelectAdapter notSelectAdapter;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mContext = mActivity;
		((BaseActivity) getActivity()).setNeedBackGesture(false);

	}

	@Override
	public void onDetach() {
		super.onDetach();
		((BaseActivity) getActivity()).setNeedBackGesture(true);

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		Bundle bundle = getArguments();
		if (bundle != null) {
			// Without arguments, both tab lists stay empty.
			approveTabs = (ArrayList<ApproveTab>) bundle.getSerializable("approveTabs");
			select_approveTabs = (ArrayList<ApproveTab>) bundle.getSerializable("select_Tabs");
			menuModule = (SinopecMenuModule) bundle.getSerializable("entry");

			for (int i = 0; i < approveTabs.size(); i++) {
				ApproveTab approveTab = approveTabs.get(i);
				if (approveTab.isCheck == false) {
					not_select_approveTabs.add(approveTab);
				}
			}
		}
		// These views belong to the host activity's layout, not this fragment's, so the host must
		// contain tv_title and tv_right; tv_right becomes the save button handled in onClick.
		TextView tv_title = (TextView) getActivity().findViewById(R.id.tv_title);
		tv_title.setText("选择状态");
		TextView tv_right = (TextView) getActivity().findViewById(R.id.tv_right);
		tv_right.setVisibility(View.VISIBLE);
		tv_right.setOnClickListener(this);
		tv_right.setText("保存");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.clientmanager_edittab_drag_list_main,
				container, false);
		dragListView = (DragListView) v.findViewById(R.id.other_drag_list);
		not_select_listview = (ListView) v.findViewById(R.id.not_select_listview);
		notifyDataSetChanged_Adapter();
		return v;
	}

	/**
	 * Adapter for the draggable list of chosen tabs. Besides rows and checkboxes, it keeps a
	 * hidden row position, a drag-direction flag, a row height and a working copy of the list;
	 * exchangeCopy reorders the copy and pastList writes it back.
	 */
	public class DragListAdapter extends BaseAdapter {
		private static final String TAG = "DragListAdapter";
		private Context context;
		private int height;
		/**
		 * Row drawn blank while it is dragged; -1 matches no row.
		 */
		private int invisilePosition = -1;
		public boolean isHidden;
		private boolean isChanged = true;
		private boolean ShowItem = false;
		private ArrayList<ApproveTab> arrayTitles;
		private SinopecMenuModule menuModule;
		private ArrayList<ApproveTab> mCopyList = new ArrayList<ApproveTab>();

		private boolean isSameDragDirection = true;
		/**
		 * Direction of the last move: 1 slides rows after the hidden one up, 0 slides rows before
		 * it down, and -1 leaves every row still.
		 */
		private int lastFlag = -1;

		private int dragPosition = -1;

		@SuppressWarnings("unused")
		public DragListAdapter(Context context, SinopecMenuModule menuModule, ArrayList<ApproveTab> list) {
			super();
			this.context = context;
			this.arrayTitles = list;
			this.menuModule = menuModule;
		}

		public void showDropItem(boolean showItem) {
			ShowItem = showItem;
		}

		public void setInvisiblePosition(int position) {
			invisilePosition = position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			View view;
			// A new row is inflated on every call and convertView is ignored, so each row's
			// listener is tied to that row's own tab.
			view = LayoutInflater.from(context).inflate(
					R.layout.clientmanager_edittab_drag_list_item, null);
			TextView textView = (TextView) view.findViewById(R.id.drag_list_item_text);
			ImageView imageView = (ImageView) view.findViewById(R.id.drag_list_item_image);
			textView.setText(arrayTitles.get(position).title);
			final CheckBox checkBox = (CheckBox) view.findViewById(R.id.check_del);
			// The box is set before its listener is attached, so showing the stored state does not
			// fire the listener.
			checkBox.setChecked(arrayTitles.get(position).isCheck);
			checkBox.setTag(arrayTitles.get(position));
			checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView,
						boolean isChecked) {
					ApproveTab approveTab = (ApproveTab) checkBox.getTag();
					if (isChecked) {
						checkBox.setChecked(true);
						approveTab.isCheck = true;
					} else {
						// isCancel runs while this tab still counts as checked, so it sees the
						// count from before the removal.
						if (isCancel(arrayTitles)) {
							checkBox.setChecked(false);
							approveTab.isCheck = false;
							not_select_approveTabs.add(approveTab);
							select_approveTabs.remove(approveTab);

							// 移除了选项卡之后,刷新界面
							notifyDataSetChanged_Adapter();

						} else {
							// Re-checking the box calls this listener again with isChecked true,
							// and that call only keeps the tab checked.
							checkBox.setChecked(true);
							approveTab.isCheck = true;
						}
					}
				}
			});

			if (isChanged) {
				// The dragged row keeps its space, but its text, image and box are hidden unless
				// showDropItem(true) was called.
				if (position == invisilePosition && !ShowItem) {
					view.findViewById(R.id.drag_list_item_text).setVisibility(
							View.INVISIBLE);
					view.findViewById(R.id.drag_list_item_image).setVisibility(
							View.INVISIBLE);
					view.findViewById(R.id.check_del).setVisibility(
							View.INVISIBLE);
				}
				if (lastFlag != -1) {
					if (lastFlag == 1) {
						if (position > invisilePosition) {
							// Rows shift by one row height. For example, with height 80 and
							// lastFlag 1, each row after the hidden one moves up 80 pixels and
							// stays there because fillAfter is set.
							Animation animation = getFromSelfAnimation(0, -height);
							view.startAnimation(animation);
						}
					} else if (lastFlag == 0) {
						if (position < invisilePosition) {
							Animation animation = getFromSelfAnimation(0, height);
							view.startAnimation(animation);
						}
					}
				}
			}
			return view;
		}

		/**
		 * Moves the item at startPosition to endPosition in mCopyList by inserting first and
		 * removing second; the old slot is one further along when the insert came before it. For
		 * example, [A,B,C,D] with 1→2 inserts B at 3, giving [A,B,C,B,D], then removes index 1,
		 * giving [A,C,B,D]. With 2→0 it inserts C at 0 and removes index 3, giving [C,A,B,D].
		 */
		public void exchangeCopy(int startPosition, int endPosition) {
			ApproveTab startObject = getCopyItem(startPosition);
			if (startPosition < endPosition) {
				mCopyList.add(endPosition + 1, startObject);
				mCopyList.remove(startPosition);
			} else {
				mCopyList.add(endPosition, startObject);
				mCopyList.remove(startPosition + 1);
			}
			isChanged = true;
		}

		public ApproveTab getCopyItem(int position) {
			return mCopyList.get(position);
		}

		@Override
		public int getCount() {
			return arrayTitles.size();
		}

		@Override
		public ApproveTab getItem(int position) {
			return arrayTitles.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		public void addDragItem(int index, ApproveTab item) {
			ApproveTab approveTabInfo = arrayTitles.get(index);
			arrayTitles.remove(index);
			arrayTitles.add(index, item);
		}

		/**
		 * Snapshots arrayTitles into mCopyList, which exchangeCopy then edits; it must run before
		 * exchangeCopy or getCopyItem read the copy.
		 */
		public void copyList() {
			mCopyList.clear();
			for (ApproveTab approveTabInfo : arrayTitles) {
				mCopyList.add(approveTabInfo);
			}
		}

		/**
		 * Writes the working copy back into arrayTitles, which is the fragment's
		 * select_approveTabs, so the new order is what onClick saves.
		 */
		public void pastList() {
			arrayTitles.clear();
			for (ApproveTab approveTabInfo : mCopyList) {
				arrayTitles.add(approveTabInfo);
			}
		}

		public void setIsSameDragDirection(boolean isSameDragDirection) {
			this.isSameDragDirection = isSameDragDirection;
		}

		public void setLastFlag(int lastFlag) {
			this.lastFlag = lastFlag;
		}

		public void setHeight(int height) {
			this.height = height;
		}

		public void setCurrentDragPosition(int dragPosition) {
			this.dragPosition = dragPosition;
		}

		/**
		 * Slides a view from its own place to an offset of x,y pixels over 100 ms and holds it
		 * there. The later AccelerateInterpolator replaces the one set first.
		 */
		public Animation getFromSelfAnimation(int x, int y) {
			TranslateAnimation go = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
					Animation.ABSOLUTE, x, Animation.RELATIVE_TO_SELF, 0.0f, Animation.ABSOLUTE, y);
			go.setInterpolator(new AccelerateDecelerateInterpolator());
			go.setFillAfter(true);
			go.setDuration(100);
			go.setInterpolator(new AccelerateInterpolator());
			return go;
		}

		public Animation getToSelfAnimation(int x, int y) {
			TranslateAnimation go = new TranslateAnimation(Animation.ABSOLUTE, x,
					Animation.RELATIVE_TO_SELF, 0.0f, Animation.ABSOLUTE, y, Animation.RELATIVE_TO_SELF,
					0.0f);
			go.setInterpolator(new AccelerateDecelerateInterpolator());
			go.setFillAfter(true);
			go.setDuration(100);
			go.setInterpolator(new AccelerateInterpolator());
			return go;
		}

		public List<ApproveTab> geTabs() {
			return arrayTitles;
		}

		/**
		 * Counts the checked tabs and allows an uncheck only if more than
		 * ClientManagerFragment.defaultTabCount are checked; otherwise it shows a toast and
		 * returns false. For example, with a default of 3, four checked tabs allow one uncheck,
		 * but three checked tabs refuse it.
		 */
		public boolean isCancel(List<ApproveTab> tabs) {
			int count = 0;
			boolean flag = true;
			for (int i = 0; i < tabs.size(); i++) {
				if (tabs.get(i).isCheck) {
					count++;
				}
			}
			if (count <= ClientManagerFragment.defaultTabCount) {
				Toast.makeText(context, "最低不能少于" + ClientManagerFragment.defaultTabCount+"个选项卡", Toast.LENGTH_LONG).show();
				flag = false;
			}
			return flag;
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_right:
			if (adapter != null) {
				
				List<ApproveTab> list = adapter.geTabs();
				// Ids are collected in the drag list's current order, and only for checked tabs.
				StringBuffer tabIDS = new StringBuffer();
				for (int i = 0; i < list.size(); i++) {
					ApproveTab approveTab = list.get(i);
					if (approveTab.isCheck) {
						tabIDS.append(approveTab.tabid + ",");
					}
				}
				// The key joins the module caption and id, and the trailing comma is cut off. For
				// example, tabids 3 and 7 build "3,7,", which is saved as "3,7".
				UserInfoSpUtils.saveTab(menuModule.caption + menuModule.id, tabIDS.toString().substring(0, tabIDS.toString().length() - 1));
				Toast.makeText(mContext, "保存成功", Toast.LENGTH_LONG).show();
				Intent intent = new Intent();
				// The broadcast with this action is sent only after the new ids are saved.
				intent.setAction("TabEditBroadcastReceiver");
				getActivity().sendBroadcast(intent);
				backPrecious();
			}
			break;
		default:
			break;
		}
	}

	

	/**
	 * Instead of notifying the existing adapters, new adapters are built over the same two lists
	 * and set on both views, so a tab moved by a listener shows up in its new list.
	 */
	private void notifyDataSetChanged_Adapter(){
		adapter = new DragListAdapter(mContext, menuModule, select_approveTabs);
		dragListView.setAdapter(adapter);
		
		notSelectAdapter = new NotSelectAdapter(mContext, not_select_approveTabs);
		not_select_listview.setAdapter(notSelectAdapter);
		
	}
	
	/**
	 * Adapter for tabs not yet chosen. Its views come through SimpleBaseAdapter's holder, the row
	 * image is hidden, and ticking a box moves that tab into the chosen list.
	 */
	private class NotSelectAdapter extends SimpleBaseAdapter<ApproveTab> {

		public NotSelectAdapter(Context context, List<ApproveTab> data) {
			super(context, data);
		}

		@Override
		public int getItemResource() {
			return R.layout.clientmanager_edittab_drag_list_item;
		}

		@Override
		public View getItemView(int position, View convertView, SimpleBaseAdapter<ApproveTab>.ViewHolder holder) {
			TextView tv_title = (TextView) holder.getView(R.id.drag_list_item_text);
			ImageView imageView = (ImageView)holder.getView(R.id.drag_list_item_image);
			imageView.setVisibility(View.GONE);
			final CheckBox checkBox = (CheckBox) holder.getView(R.id.check_del);
			final ApproveTab item = getItem(position);
			tv_title.setText(item.title);
			checkBox.setTag(item);
			
			checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView,
						boolean isChecked) {
					ApproveTab approveTab = (ApproveTab) checkBox.getTag();
					if (isChecked) {
						approveTab.isCheck = true;
						not_select_approveTabs.remove(approveTab);
						// A newly chosen tab is appended to the end of select_approveTabs, so it
						// appears last in the drag list; unticking a box here does nothing.
						select_approveTabs.add(approveTab);
						
						//添加了选项卡之后,刷新界面
						notifyDataSetChanged_Adapter();
					}
				}
			});

			return convertView;
		}

	}

}
