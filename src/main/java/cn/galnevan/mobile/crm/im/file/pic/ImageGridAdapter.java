/*
 * Backs a grid of picture cells, each showing a thumbnail loaded through ImageCache and a badge
 * that marks the item as selected. A tap on the picture posts message 1 to the owner's handler
 * with the whole list and the tapped position. A tap on the badge toggles the item's isSelected
 * flag, keeps selectTotal and the path map in step, and reports the new count through
 * TextCallback. Selection is capped at 9 counting ImageGridUtils.drr's size plus selectTotal; a
 * select past the cap posts message 0 to the handler instead.
 */
package cn.galnevan.mobile.crm.im.file.pic;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.galnevan.mobile.crm.utils.ImageGridUtils;
import cn.galnevan.mobile.crm.utils.StringUtils;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import zb.s20151026132644538.R;

public class ImageGridAdapter extends BaseAdapter {

    private List<ImageBean> dataList;
    private Context context;
    private Handler mHandler;
    private TextCallback textcallback = null;
    final String TAG = getClass().getSimpleName();
    private ImageCache cache;
    /**
     * Holds the path of each item selected through a badge tap, used as both key and value; a
     * deselect removes it again.
     */
    public Map<String, String> map = new HashMap<String, String>();
    /**
     * Seeded by setDatas and then moved by one on each badge toggle; it is not recomputed from the
     * items' isSelected flags.
     */
    private int selectTotal = 0;

    public interface TextCallback{
        public void onListen(int count);
    }
    /**
     * The handler receives what=1 (picture tapped, with a Bundle) and what=0 (selection cap
     * reached).
     */
    public ImageGridAdapter(Context context, List<ImageBean> dataList, Handler mHandler) {
        super();
        this.context = context;
        this.dataList = dataList;
        this.cache = new ImageCache();
        this.cache.initContext(context);
        this.mHandler = mHandler;// 接受update UI请求
    }

    public List<ImageBean> getData(){
    	return this.dataList;
    }


    public void setTextCallback(TextCallback listener){
        textcallback = listener;
    }

    public List<ImageBean> getDatas() {
        return dataList;
    }

    /**
     * The count is taken as given, so callers must pass the number of items already selected in
     * the new list.
     */
    public void setDatas(List<ImageBean> dataList, int selectTotal) {
        this.dataList = dataList;
        this.selectTotal = selectTotal;
        notifyDataSetChanged();
    }
    @Override
    public int getCount() {
        int count = 0;
        if (dataList != null) {
            count = dataList.size();
        }
        return count;
    }

    @Override
    public Object getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position,  View convertView, ViewGroup parent) {
        Holder holder;
        OnClickListener onClickListener;
        // A holder and a listener are made once per inflated cell; the listener is stored under
        // the text view's id as the tag key so one view carries both objects.
        if (convertView == null) {
            holder = new Holder();
            convertView = View.inflate(context, R.layout.c_pic_item_image_grid, null);
            holder.iv = (ImageView) convertView.findViewById(R.id.image);
            holder.selected = (ImageView) convertView.findViewById(R.id.isselected);
            holder.text = (TextView)convertView.findViewById(R.id.item_image_grid_text);
            onClickListener = new OnClickListener();
            convertView.setTag(holder);
            convertView.setTag(holder.text.getId(), onClickListener);
        } else {
            holder = (Holder) convertView.getTag();
            onClickListener = (OnClickListener) convertView.getTag(holder.text.getId());
        }
        final ImageBean item = dataList.get(position);
        // Both views are tagged with the item's path so the load callback can tell whether this
        // cell still shows the same item.
        holder.iv.setTag(item.imagePath);
        holder.selected.setTag(item.imagePath);
        cache.displayBmp(holder.iv,item.thumbnailPath, item.imagePath, callback);
        if(item.isSelected){
        	holder.selected.setImageResource(R.drawable.setting_theme_select);
        }else{
        	holder.selected.setImageResource(R.drawable.circle_view_border2);
        }
        // Recycled cells reuse the same listener, so it must be re-pointed at the current
        // position, holder and item on every bind.
        onClickListener.setPosition(position);
        onClickListener.setHolder(holder);
        onClickListener.setImageBean(item);

        holder.iv.setOnClickListener(onClickListener);
        holder.selected.setOnClickListener(onClickListener);


        return convertView;
    }


    private class OnClickListener implements View.OnClickListener {
        private int position;
        private Holder holder;
        private ImageBean imageBean;
        public void setImageBean(ImageBean imageBean){
            this.imageBean = imageBean;
        }
        public void setHolder(Holder holder) {
            this.holder = holder;
        }
        public void setPosition(int position) {
            this.position = position;
        }

        @Override
        public void onClick(final View view) {
        	switch (view.getId()) {
			case R.id.image:
				 // The whole list travels with the position so the receiver can open the tapped
				 // picture among its neighbours.
				 Bundle bundle = new Bundle();
                 bundle.putSerializable("dataList", (Serializable) dataList);
                 bundle.putInt("position", position);
                 Message msg = mHandler.obtainMessage();
                 msg.what = 1;
                 msg.obj = bundle;
                 mHandler.sendMessage(msg);
				break;
			case R.id.isselected:
				String str = dataList.get(position).imagePath;
				// Under the cap any toggle is allowed: with drr size 3 and selectTotal 5 the sum 8
				// is below 9, so selecting raises selectTotal to 6.
				if(ImageGridUtils.drr.size() + selectTotal < 9){
					imageBean.isSelected = !imageBean.isSelected;
					if (imageBean.isSelected) {
						holder.selected.setImageResource(R.drawable.setting_theme_select);
						selectTotal++;
						if (textcallback != null) {
							textcallback.onListen(selectTotal);
						}
						map.put(str, str);
					} else if (!imageBean.isSelected) {
						holder.selected.setImageResource(R.drawable.circle_view_border2);
						holder.text.setBackgroundColor(Color.TRANSPARENT);
						selectTotal--;
						if (textcallback != null)
							textcallback.onListen(selectTotal);
						map.remove(str);
					}
				}else if(ImageGridUtils.drr.size() + selectTotal >= 9){
					if (imageBean.isSelected) {
						imageBean.isSelected = !imageBean.isSelected;
						holder.selected.setImageResource(R.drawable.circle_view_border2);
						selectTotal--;
						if (textcallback != null)
							textcallback.onListen(selectTotal);
						map.remove(str);
					}else {
						Message message = Message.obtain(mHandler, 0);
						message.sendToTarget();
					}
				}
				break;

			default:
				break;
			}
        }
    }

    private class Holder {
        private ImageView iv;
        private ImageView selected;
        private TextView text;
    }

    /**
     * Sets the bitmap only when params[0] is non-empty and equals the view's current tag, so a
     * late load for a cell recycled to another path is dropped.
     */
    private ImageCache.ImageCallback callback = new ImageCache.ImageCallback() {
        @Override
        public void imageLoad(ImageView imageView, Bitmap bitmap, Object... params) {
            if (imageView != null && bitmap != null) {
                String url = (String)params[0];
                if (!StringUtils.isEmpty(url) && url.equals(imageView.getTag())) {
                    imageView.setImageBitmap(bitmap);
                }
            }
        }
    };
}
