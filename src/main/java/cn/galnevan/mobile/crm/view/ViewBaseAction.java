/*
 * Contract for views that can be shown and hidden on demand.
 */
package cn.galnevan.mobile.crm.view;

public interface ViewBaseAction {
	/** 显示 */
	void show();

	/** 隐藏 */
	void hide();
}
