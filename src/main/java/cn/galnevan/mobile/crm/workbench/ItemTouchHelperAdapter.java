package cn.galnevan.mobile.crm.workbench;

/**
 * An adapter whose items can be moved by dragging and removed by swiping.
 */
public interface ItemTouchHelperAdapter {
    /** 拖动中经过另一项；返回 true 表示已移动 */
    boolean onItemMove(int fromPosition, int toPosition);

    void onItemDismiss(int position);
}
