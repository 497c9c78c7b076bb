package cn.galnevan.mobile.crm.im.support.pullview;

/**
 * Tells MMPullDownView whether its list shows its first row at the very top.
 */
public interface OnListViewTopListener {
	boolean getIsListViewToTop();
}
