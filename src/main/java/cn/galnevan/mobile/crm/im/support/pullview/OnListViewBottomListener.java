package cn.galnevan.mobile.crm.im.support.pullview;

/**
 * Tells MMPullDownView whether its list shows its last row at the very bottom.
 */
public interface OnListViewBottomListener {
	boolean getIsListViewToBottom();
}
