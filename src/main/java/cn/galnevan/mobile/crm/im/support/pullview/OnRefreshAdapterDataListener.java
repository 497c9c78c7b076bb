package cn.galnevan.mobile.crm.im.support.pullview;

/**
 * Asked by MMPullDownView to load more rows: older ones (isTop) or newer ones.
 */
public interface OnRefreshAdapterDataListener {
	void refreshData(boolean isTop);
}
