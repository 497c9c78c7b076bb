/*
 * Grid adapter that shows one ImageView per background drawable id and reuses the passed-in view
 * when there is one. Each getView call reads the saved position from shared preferences and frames
 * the matching cell, so a new saved value shows up the next time the grid redraws.
 */
package cn.galnevan.mobile.crm.im.chat;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

/**
 * Grid of chat background thumbnails; the one saved for the chat (preferences named after the
 * chat id, key the chat id, value the position) is framed.
 */
public class ChangeBgAdapter extends BaseAdapter {

	private final Context context;
	private final int[] imgIds;
	private final String chatId;

	public ChangeBgAdapter(Context context, int[] imgIds, String chatId) {
		this.context = context;
		this.imgIds = imgIds;
		this.chatId = chatId;
	}

	@Override
	public int getCount() {
		return imgIds.length;
	}

	@Override
	public Object getItem(int position) {
		return imgIds[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView imageView = (ImageView) convertView;
		if (imageView == null) {
			imageView = new ImageView(context);
			// Thumbnails are 100dp tall, so at density 2.0 this is 200 px; the width fills the
			// grid column.
			int size = (int) (100 * context.getResources().getDisplayMetrics().density);
			imageView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, size));
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		}
		imageView.setImageResource(imgIds[position]);
		// Read on every call rather than cached; the default -1 means nothing is saved, and it
		// frames no cell because positions start at 0.
		int selected = context.getSharedPreferences(chatId, Context.MODE_PRIVATE).getInt(chatId, -1);
		// 选中的背景加蓝色边框
		int pad = position == selected ? (int) (4 * context.getResources().getDisplayMetrics().density) : 0;
		// Padding and colour are also reset for unselected cells, because a reused view may still
		// carry the frame from an earlier position.
		imageView.setPadding(pad, pad, pad, pad);
		// The 4dp padding lets this opaque blue show around the image as a border; 0 is fully
		// transparent.
		imageView.setBackgroundColor(position == selected ? 0xFF3399FF : 0);
		return imageView;
	}
}
