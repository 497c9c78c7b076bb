package cn.galnevan.mobile.crm.common.control;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The refreshing list as the analysis and notice screens import it: the same list as
 * {@link cn.galnevan.mobile.crm.clientmanager.MyListView}.
 */
public class MyListView extends cn.galnevan.mobile.crm.clientmanager.MyListView {

	public MyListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
