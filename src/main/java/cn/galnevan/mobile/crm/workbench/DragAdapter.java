/*
 * Backs a draggable grid of menu tiles held in worksList, each a SinopecMenuGroup or
 * SinopecMenuModule, where a caption of "*" marks a placeholder drawn as the add icon instead of a
 * named entry. Callers reorder with exchange, remove in two steps with setRemove then remove, or
 * delete through the tile's delete icon, which acts only while showDeleteLogo(true) is in effect.
 * Each list change sets isListChanged and calls notifyDataSetChanged, and getView reads the shared
 * flags isChanged, holdPosition, isItemShow, isVisible and remove_position to draw the affected
 * tile empty.
 */
package cn.galnevan.mobile.crm.workbench;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.galnevan.mobile.crm.common.model.SinopecMenuGroup;
import cn.galnevan.mobile.crm.common.model.SinopecMenuModule;
import cn.galnevan.mobile.crm.utils.DataCache;
import cn.galnevan.mobile.crm.utils.ImageLoader;

import java.util.List;

import zb.s20151026132644538.R;

/**
 * 拖动变更频道排序
 * 
 */
public class DragAdapter extends BaseAdapter {
	private static final String TAG = "DragAdapter";
	/** 是否显示放下的ITEM */
	private boolean isItemShow = false;
	private Context context;
	/** 是否发生了拖动交换 */
	private boolean isChanged = false;
	/** 列表是否改变 */
	private boolean isListChanged = false;
	/** 用户频道列表 */
	public List<Object> worksList;
	/** 要删除的position */
	public int remove_position = -1;
	/** TextView 频道内容 */
	private TextView works_name;
	/** 是否可编辑 */
	private boolean isCanEdit = false;
	private int holdPosition;
	/**
	 * When false, getView draws the last tile empty.
	 */
	boolean isVisible = true;
	private ImageLoader imageLoader;
	
	public DragAdapter(Context context, List<Object> worksList) {
		this.context = context;
		this.worksList = worksList;
		imageLoader = new ImageLoader(context);
	}
	public int getCount() {
		if (worksList == null)
			return 0;
		return worksList.size();
	}

	public Object getItem(int position) {
		// An empty list gives null, which fails both instanceof checks in getView, so the tile
		// keeps its layout defaults.
		if ((worksList == null) || (worksList.size() == 0)) {
			return null;
		} else {
			return worksList.get(position);
		}
	}

	public long getItemId(int position) {
		// Ids are positions, so they shift after any exchange or removal.
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		View view = LayoutInflater.from(context).inflate(R.layout.works_item, null);
		boolean flg = false;
		works_name = (TextView) view.findViewById(R.id.works_name);
		LinearLayout normalLayout=(LinearLayout) view.findViewById(R.id.normal_item_layout);
		ImageView add_works=(ImageView) view.findViewById(R.id.add_works);
		TextView works_count_logo=(TextView) view.findViewById(R.id.works_count_logo);
		ImageView works_logo=(ImageView) view.findViewById(R.id.works_logo);

		final ImageView delete_works_logo = (ImageView) view.findViewById(R.id.delete_works_logo);
		final Object object = getItem(position);
		if(object instanceof SinopecMenuGroup){
			SinopecMenuGroup temp=(SinopecMenuGroup)object;
			// A "*" placeholder hides the named layout and shows only the add icon.
			if(!temp.caption.equals("*")){
				normalLayout.setVisibility(View.VISIBLE);
				add_works.setVisibility(View.INVISIBLE);
				works_count_logo.setVisibility(View.VISIBLE);
				works_name.setText(temp.caption);
				// The badge shows the second element of the first listNumber entry whose first
				// element equals temp.id, only when notification is "1"; otherwise it stays hidden.
				for (String[] imn : DataCache.listNumber) {
					if (TextUtils.equals(temp.id, imn[0])&&temp.notification.equals("1")) {
						flg=true;
						works_count_logo.setVisibility(View.VISIBLE);
						works_count_logo.setText(imn[1]);
						break;
					}else{
						works_count_logo.setVisibility(View.GONE);
					}
				}
				// Also covers an empty listNumber, where the loop never runs and the badge would
				// otherwise stay visible.
				if(!flg){
					works_count_logo.setVisibility(View.GONE);
				}
				imageLoader.displayImage2(temp.itemImg1, works_logo, R.drawable.works_temp_logo1);
			}else{
				normalLayout.setVisibility(View.INVISIBLE);
				add_works.setVisibility(View.VISIBLE);
				works_name.setText("");
			}
			// Edit mode hides the badge and shows the delete icon on every tile except the "*"
			// placeholder.
			if(isCanEdit){
				works_count_logo.setVisibility(View.GONE);
				delete_works_logo.setVisibility(View.VISIBLE);
				if(!temp.caption.equals("*")){
					delete_works_logo.setVisibility(View.VISIBLE);
				}else{
					delete_works_logo.setVisibility(View.GONE);
				}
			}
		}else if (object instanceof SinopecMenuModule) {
			SinopecMenuModule temp=(SinopecMenuModule)object;
				if(!temp.caption.equals("*")){
					normalLayout.setVisibility(View.VISIBLE);
					add_works.setVisibility(View.INVISIBLE);
					works_name.setText(temp.caption);
					for (String[] imn : DataCache.listNumber) {
						if (TextUtils.equals(temp.id, imn[0])&&temp.notification.equals("1")) {
							flg=true;
							works_count_logo.setVisibility(View.VISIBLE);
							works_count_logo.setText(imn[1]);
							break;
						}
					}
					if(!flg){
						works_count_logo.setVisibility(View.GONE);
					}
					imageLoader.displayImage2(temp.itemImg1, works_logo, R.drawable.works_temp_logo1);
				}else{
					normalLayout.setVisibility(View.INVISIBLE);
					add_works.setVisibility(View.VISIBLE);
					works_name.setText("");
				}
				if(isCanEdit){
					works_count_logo.setVisibility(View.GONE);
					delete_works_logo.setVisibility(View.VISIBLE);
					if(!temp.caption.equals("*")){
						delete_works_logo.setVisibility(View.VISIBLE);
					}else{
						delete_works_logo.setVisibility(View.GONE);
					}
				}
		}
		delete_works_logo.setOnClickListener(new android.view.View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Checked at click time, so the listener does nothing once showDeleteLogo(false)
				// has been called.
				if(isCanEdit){
					deleteItem(position);// 删除该项
				}
			}
		});
		
		/** 拖动交换后，放下的位置显示为空 */
		if (isChanged && (position == holdPosition) && !isItemShow) {
			works_name.setText("");
			works_logo.setVisibility(View.INVISIBLE);
			works_name.setSelected(true);
			works_name.setEnabled(true);
			isChanged = false;
		}
		/** 不可见时最后一项显示为空 */
		if (!isVisible && (position == -1 + worksList.size())) {
			works_name.setText("");
			works_logo.setVisibility(View.INVISIBLE);
			works_name.setSelected(true);
			works_name.setEnabled(true);
		}
		if (remove_position == position) {
			works_name.setText("");
			works_logo.setVisibility(View.INVISIBLE);
		}
		return view;
	}

	/** 添加频道列表 */
	public void addItem(Object channel) {
		worksList.add(channel);
		isListChanged = true;
		notifyDataSetChanged();
	}

	// 显示放下的ITEM
	public void setShowDropItem(boolean show) {
		isItemShow = show;
	}
	/** 拖动变更频道排序 */
	public void exchange(int dragPostion, int dropPostion) {
		// Inserting before removing keeps indexes valid: dragging 1 to 3 in [A,B,C,D,E] adds B at
		// 4, giving [A,B,C,D,B,E], then removes index 1, giving [A,C,D,B,E]; dragging 3 to 1 adds
		// D at 1, then removes the shifted original at 4, giving [A,D,B,C,E].
		holdPosition = dropPostion;
		Object dragItem = getItem(dragPostion);
		Log.d(TAG, "startPostion=" + dragPostion + ";endPosition=" + dropPostion);
		if (dragPostion < dropPostion) {
			worksList.add(1 + dropPostion, dragItem);
			worksList.remove(dragPostion);
		} else {
			worksList.add(dropPostion, dragItem);
			worksList.remove(dragPostion + 1);
		}
		isChanged = true;
		isListChanged = true;
		notifyDataSetChanged();
	}

	/** 获取频道列表 */
	public List<Object> getChannnelLst() {
		// Returns the adapter's own list reference, so edits made through it change the grid's
		// data directly.
		return worksList;
	}

	/** 设置删除的position */
	public void setRemove(int position) {
		remove_position = position;
		notifyDataSetChanged();
	}
	public void remove() {
		// Requires a prior setRemove with a valid index; remove_position returns to -1 afterwards.
		worksList.remove(remove_position);
		remove_position = -1;
		isListChanged = true;
		notifyDataSetChanged();
	}
	public void setListDate(List<Object> datas) {
		// Replaces the list without notifyDataSetChanged or setting isListChanged, so the caller
		// must refresh the view.
		worksList = datas;
	}
	public boolean isVisible() {
		return isVisible;
	}
	public boolean isListChanged() {
		return isListChanged;
	}
	public void setVisible(boolean visible) {
		isVisible = visible;
	}

	public void showDeleteLogo(boolean iscanedit) {
		isCanEdit = iscanedit;
	}

	public boolean getCanEdit() {
		return isCanEdit;
	}

	public void deleteItem(int deletePostion) {
		// "*" placeholders are never deleted; for any other tile the id is appended to
		// DataCache.aftermenuList before the grid refreshes.
		Object object= worksList.get(deletePostion);
		if(object instanceof SinopecMenuGroup){
			SinopecMenuGroup temp=(SinopecMenuGroup)object;
			if(!temp.caption.equals("*")){
				worksList.remove(deletePostion);
				DataCache.aftermenuList.add(temp.id);
				isListChanged = true;
				notifyDataSetChanged();
			}
		}else if(object instanceof SinopecMenuModule){
			SinopecMenuModule temp=(SinopecMenuModule)object;
			if(!temp.caption.equals("*")){
				worksList.remove(deletePostion);
				DataCache.aftermenuList.add(temp.id);
				isListChanged = true;
				notifyDataSetChanged();
			}
		}
	}
}
