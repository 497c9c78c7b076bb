/*
 * Empty fragment base whose overrides return neutral values: layout id 0, a null context, no view
 * setup and no invalidation.
 */
package cn.galnevan.mobile.crm.im.contact;

import android.content.Context;
import android.view.View;

import cn.galnevan.mobile.crm.im.base.ArrowIMBaseFragment;

public class ContactBaseFrag extends ArrowIMBaseFragment {

    @Override
    protected int getContentViewID() {
        return 0;
    }

    @Override
    protected void initView(View view) {

    }

    @Override
    protected Context initContext() {
        return null;
    }

    @Override
    protected boolean isInvalidateView() {
        return false;
    }
}
