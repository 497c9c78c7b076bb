/*
 * Owns a copy of the item list, inflates a row only when no recycled view is passed in, and pairs
 * each row view with a ViewHolder stored in its tag. getView hands the view and holder to the
 * subclass's getItemView, whose return value becomes the row; addAll and replaceAll change the
 * list and refresh the list view.
 */
package cn.galnevan.mobile.crm.clientmanager;

import android.content.Context;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * List adapter base: a subclass names its row layout (getItemResource) and binds a row
 * (getItemView) through the row's ViewHolder, which finds each child view once.
 */
public abstract class SimpleBaseAdapter<T> extends BaseAdapter {

    protected Context context;
    public List<T> data;

    public SimpleBaseAdapter(Context context, List<T> data) {
        this.context = context;
        // Copied, so later changes to the caller's list do not reach the adapter; code that edits
        // data directly must call notifyDataSetChanged itself.
        this.data = data == null ? new ArrayList<T>() : new ArrayList<T>(data);
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public T getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they change when items move.
        return position;
    }

    /** 行布局 */
    public abstract int getItemResource();

    /** 绑定一行，返回 convertView */
    public abstract View getItemView(int position, View convertView, ViewHolder holder);

    @Override
    @SuppressWarnings("unchecked")
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = View.inflate(context, getItemResource(), null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        return getItemView(position, convertView, holder);
    }

    /** 追加数据 */
    public void addAll(List<T> elem) {
        data.addAll(elem);
        notifyDataSetChanged();
    }

    /** 替换全部数据 */
    public void replaceAll(List<T> elem) {
        data.clear();
        data.addAll(elem);
        notifyDataSetChanged();
    }

    public class ViewHolder {
        private final SparseArray<View> views = new SparseArray<View>();
        private final View convertView;

        public ViewHolder(View convertView) {
            this.convertView = convertView;
        }

        @SuppressWarnings("unchecked")
        public <V extends View> V getView(int resId) {
            View v = views.get(resId);
            if (v == null) {
                // Each id is looked up once per row view and then served from the cache; a lookup
                // that finds nothing is retried the next time, since null is what gets stored.
                v = convertView.findViewById(resId);
                views.put(resId, v);
            }
            return (V) v;
        }
    }
}
