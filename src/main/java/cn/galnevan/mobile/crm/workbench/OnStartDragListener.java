package cn.galnevan.mobile.crm.workbench;

import android.support.v7.widget.RecyclerView;

/**
 * Asked to start dragging an item (the host hands it to its ItemTouchHelper).
 */
public interface OnStartDragListener {
    void onStartDrag(RecyclerView.ViewHolder viewHolder);
}
