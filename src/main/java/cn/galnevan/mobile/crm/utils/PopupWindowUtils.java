/*
 * Shows a drop-down list of CommonPopItem entries under an anchor view and reports the picked item
 * to a listener. Callers share the instance from getInstance, so the list, listener, window and
 * selected index live in fields that each showPopwindow call overwrites. A click marks the item
 * and redraws the list. After 200 ms on the static handler, okRunnable hands the item to the
 * listener, resets the check marks from the stored current plate and dismisses the window.
 */
package cn.galnevan.mobile.crm.utils;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.galnevan.mobile.crm.clientmanager.SimpleBaseAdapter;
import cn.galnevan.mobile.crm.common.model.CommonPopItem;

import java.util.List;

import zb.s20151026132644538.R;

public class PopupWindowUtils {

    private int selectedIndex = -1;
    private List<CommonPopItem> curShowList; 
    /**
     * The handler is created when the class loads, so it posts to the looper of that thread;
     * okRunnable is delayed through it.
     */
    private static Handler handler = new Handler();
    private int pop_width = 0;
    private int pop_height = 0;
    private Context curmCxt;
    private DisplayMetrics dm;
    public static PopupWindowUtils instanceUtils;
    /** 要显示的弹出窗口 */
    private PopupWindow mPopupWindow;
    private TextView tv_selected;
    
    public static PopupWindowUtils getInstance(){
        // Creates the single instance lazily and keeps it in the public static field; later calls
        // get the same object, with its state from the previous popup.
        if(instanceUtils == null){
            instanceUtils = new PopupWindowUtils();
        }
        return instanceUtils;
    }
    
    private OnPopItemSelectedListener mListener;
    public void showPopwindow(Context mCxt, View showAt,
            final List<CommonPopItem> showList, OnPopItemSelectedListener listener) {
        this.mListener = listener;
        this.curShowList = showList;
        this.curmCxt = mCxt;
        this.tv_selected = (TextView) showAt.findViewById(R.id.tv_selected);
        // 弹出窗口相对于showAt的偏移量
        int offestX = dip2px(mCxt, 8);
        int offsetY = dip2px(mCxt, 4);
        dm = mCxt.getResources().getDisplayMetrics();
        // The window is 8 dp wider than the anchor, and showAsDropDown shifts it 8 dp left and 4
        // dp up, so it overlaps the anchor's left and bottom edges.
        pop_width = showAt.getWidth() + offestX;
        // 加载弹出用的布局
        LayoutInflater inflater = LayoutInflater.from(mCxt);
        View contentView = inflater.inflate(R.layout.popupwindow_menu, null);
        ListView popListView = (ListView) contentView.findViewById(R.id.lv_menu);
        final PopupWindow4ListAdapter popupAdapter = new PopupWindow4ListAdapter(mCxt, showList);
        popListView.setAdapter(popupAdapter);
        pop_height = dip2px(mCxt, 220);
        // 实例化要显示的弹出窗口，超过5项时限定高度
        if (showList.size() > 5) {
            // For six items at density 2.0 the height is 220 × 2 + 0.5, which gives 440 px, and
            // the list scrolls inside it; five or fewer items use their natural height.
            mPopupWindow = new PopupWindow(contentView, pop_width, pop_height);
        } else {
            mPopupWindow = new PopupWindow(contentView, pop_width, LayoutParams.WRAP_CONTENT);
        }
        // A background set together with focusable lets the window close on an outside touch or
        // the back key.
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        mPopupWindow.setFocusable(true);

        // x,y表示相对于showAt左下角的偏移量
        mPopupWindow.showAsDropDown(showAt, -offestX, -offsetY);

        popListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View view, int posi, long id) {
                selectedIndex = posi;
                for(CommonPopItem item : showList){
                    item.isSelected = false;
                }
                showList.get(posi).isSelected = true;
                popupAdapter.notifyDataSetChanged();
                // The 200 ms delay lets the check mark show on the clicked row before the listener
                // runs and the window closes.
                handler.postDelayed(okRunnable, 200);
                
            }
        });

    }
    private Runnable okRunnable = new Runnable() {
        @Override
        public void run() {
            if(selectedIndex != -1 && mListener != null){
                mListener.popItemSelected(curShowList.get(selectedIndex));
                // After the listener runs, the flags are reset from
                // UserInfoSpUtils.getCurrentPlate(), so the next display marks the stored plate
                // and not just the last click.
                updateCheckedStatus(curShowList);
            }
            // The window is dismissed even when there is no selection or no listener.
            mPopupWindow.dismiss();
        }
    };
    
    public class PopupWindow4ListAdapter extends SimpleBaseAdapter<CommonPopItem> {

        public PopupWindow4ListAdapter(Context context, List<CommonPopItem> data) {
            super(context, data);
        }

        @Override
        public int getItemResource() {
            return R.layout.menu_list_item;
        }

        @Override
        public View getItemView(int position, View convertView, ViewHolder holder) {
            TextView tv_item = holder.getView(R.id.tv_menu_item);
            ImageView imageView = holder.getView(R.id.iv_menu_select);
            CommonPopItem item = getItem(position);
            tv_item.setText(getItem(position).name);
            // INVISIBLE rather than GONE keeps the check mark's space, so item text stays aligned.
            imageView.setVisibility(item.isSelected ? View.VISIBLE : View.INVISIBLE);
            return convertView;
        }

    }

    private void updateCheckedStatus(List<CommonPopItem> data) {
        for (int i = 0; i < data.size(); i++) {
            // Items are matched by name, so every item whose name equals the current plate is
            // marked and all others are cleared.
            if (UserInfoSpUtils.getCurrentPlate().equals(data.get(i).name)) {
                data.get(i).isSelected = true;
            } else {
                data.get(i).isSelected = false;
            }
        }
    }

    public interface OnPopItemSelectedListener {
        void popItemSelected(CommonPopItem popItem);
    }

    public int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest pixel: at density 1.5, 8 dp gives
        // 12.5, which becomes 12 px, and 4 dp gives 6.5, which becomes 6 px.
        return (int)(dpValue * scale + 0.5f);
    }

}
