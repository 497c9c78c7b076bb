/*
 * Receives a tap on a workbench grid item and its adapter position.
 */
package cn.galnevan.mobile.crm.workbench;

import android.view.View;

/**
 * 工作台网格项的点击监听
 */
public interface MyItemClickListener {
    void onItemClick(View view, int postion);
}
