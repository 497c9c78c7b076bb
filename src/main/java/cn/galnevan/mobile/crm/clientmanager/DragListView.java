/*
 * Starts a drag when a press lands inside a row's handle, snapshots that row into a bitmap and
 * draws it over the list at the finger's height. Intercepting the down event routes the rest of
 * the gesture to onTouchEvent, which moves the adapter's drag position whenever the finger enters
 * another row and resets it on release. The adapter must be set through the overload taking the
 * drag adapter, because no drag starts while dragAdapter is null.
 */
package cn.galnevan.mobile.crm.clientmanager;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import zb.s20151026132644538.R;

/**
 * List of the chosen tabs that can be reordered: pressing a row's drag handle
 * (drag_list_item_image) lifts the row, which then follows the finger; the rows it passes move
 * out of its way (the adapter's copy is reordered as it goes) and letting go drops it there.
 */
public class DragListView extends ListView {

    private ClientManagerEditTabFragment.DragListAdapter dragAdapter;
    /** 被拖动行当前所在位置，-1 表示没有拖动 */
    private int dragPosition = -1;
    private Bitmap dragBitmap;
    private float dragY;
    /**
     * Distance from the row's top to the press point, kept so the bitmap stays where it was
     * gripped: a press at y 130 on a row whose top is 100 gives 30, and a finger at 200 then draws
     * the bitmap's top at 170.
     */
    private int dragOffset;
    private final Paint paint = new Paint();

    public DragListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setAlpha(200);
    }

    public void setAdapter(ClientManagerEditTabFragment.DragListAdapter adapter) {
        this.dragAdapter = adapter;
        super.setAdapter(adapter);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN && dragAdapter != null) {
            int position = pointToPosition((int) ev.getX(), (int) ev.getY());
            if (position != INVALID_POSITION) {
                // Child indexes count only the visible rows, so the adapter position is shifted by
                // the first visible one.
                View row = getChildAt(position - getFirstVisiblePosition());
                View handle = row == null ? null : row.findViewById(R.id.drag_list_item_image);
                int left = handleLeft(row, handle);
                if (handle != null && ev.getX() >= left && ev.getX() <= left + handle.getWidth()) {
                    startDrag(row, position, ev.getY());
                    // Returning true takes the gesture away from the children; this down event and
                    // the rest of the gesture go to onTouchEvent.
                    return true;
                }
            }
        }
        return super.onInterceptTouchEvent(ev);
    }

    /** 拖动把手在列表中的左边界（把手可能嵌在行内的布局里） */
    private int handleLeft(View row, View handle) {
        int left = row == null ? 0 : row.getLeft();
        // Walks from the handle up to the row, adding each left offset, because getLeft is
        // relative to the direct parent only.
        for (View v = handle; v != null && v != row; v = (View) v.getParent()) {
            left += v.getLeft();
        }
        return left;
    }

    private void startDrag(View row, int position, float y) {
        // The snapshot is taken while the drawing cache is on; if the cache could not be built it
        // is null and no bitmap is drawn.
        row.setDrawingCacheEnabled(true);
        Bitmap cache = row.getDrawingCache();
        dragBitmap = cache == null ? null : Bitmap.createBitmap(cache);
        row.setDrawingCacheEnabled(false);
        dragPosition = position;
        dragOffset = (int) (y - row.getTop());
        dragY = y;
        dragAdapter.copyList();
        dragAdapter.setHeight(row.getHeight());
        dragAdapter.setCurrentDragPosition(position);
        dragAdapter.setInvisiblePosition(position);
        dragAdapter.showDropItem(false);
        dragAdapter.notifyDataSetChanged();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (dragPosition == -1) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getAction()) {
        case MotionEvent.ACTION_MOVE:
            dragY = ev.getY();
            // The horizontal centre is used so that only the finger's height picks the target row.
            int target = pointToPosition(getWidth() / 2, (int) ev.getY());
            if (target != INVALID_POSITION && target != dragPosition) {
                // True when the row is moving down the list.
                dragAdapter.setIsSameDragDirection(target > dragPosition);
                dragAdapter.exchangeCopy(dragPosition, target);
                dragAdapter.pastList();
                dragPosition = target;
                dragAdapter.setCurrentDragPosition(target);
                dragAdapter.setInvisiblePosition(target);
                dragAdapter.notifyDataSetChanged();
            }
            invalidate();
            break;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            dragAdapter.pastList();
            dragAdapter.setInvisiblePosition(-1);
            dragAdapter.showDropItem(true);
            dragAdapter.notifyDataSetChanged();
            dragPosition = -1;
            dragBitmap = null;
            invalidate();
            break;
        }
        return true;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (dragPosition != -1 && dragBitmap != null) {
            canvas.drawBitmap(dragBitmap, 0, dragY - dragOffset, paint);
        }
    }
}
