/*
 * Builds the Intent that opens a search screen carrying a SearchBean under SEARCH_BEAN. With a
 * null bean no Intent is created, and getIntent returns null.
 */
package cn.galnevan.mobile.crm.im.search;

import android.content.Context;
import android.content.Intent;

public class SearchIntent {

    public static final String SEARCH_BEAN = "searchBean";

	private Intent intent;

    public SearchIntent(Context context, Class<?> clazz, SearchBean searchBean) {
        if (searchBean != null) {
			intent = new Intent(context, clazz);
			intent.putExtra(SEARCH_BEAN, searchBean);
		}
    }

	public Intent getIntent() {
		return intent;
	}
}
