/*
 * Reports a finished tap on the list's empty space, outside every item, to a
 * CancelEditVewLinstener, and otherwise behaves as a plain RecyclerView.
 */
package cn.galnevan.mobile.crm.workbench;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 工作台的应用列表：编辑状态下点击空白处（不在任何应用上）取消编辑
 */
public class CancelEditRecyclerView extends RecyclerView {

    private CancelEditVewLinstener cancelEditVewLinstener;

    public CancelEditRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setLinsCancelEditVewLinstener(CancelEditVewLinstener linstener) {
        this.cancelEditVewLinstener = linstener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        // Acts on the lift only when no child lies under it, so a lift after a scroll over empty
        // space counts too; the event still goes to super below, so scrolling and item touches
        // keep working.
        if (e.getAction() == MotionEvent.ACTION_UP && cancelEditVewLinstener != null
                && findChildViewUnder(e.getX(), e.getY()) == null) {
            cancelEditVewLinstener.uppdateCancel();
        }
        return super.onTouchEvent(e);
    }
}
