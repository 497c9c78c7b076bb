/*
 * Receives a long press on a workbench grid item and its position.
 */
package cn.galnevan.mobile.crm.workbench;

import android.view.View;

/**
 * 工作台网格项的长按监听
 */
public interface MyItemLongClickListener {
    void onItemlongClick(View view, int postion);
}
