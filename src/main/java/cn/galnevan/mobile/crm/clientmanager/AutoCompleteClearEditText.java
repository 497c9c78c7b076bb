/*
 * Reuses ClearEditText's clear-icon wiring on an auto-complete field instead of repeating it.
 */
package cn.galnevan.mobile.crm.clientmanager;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AutoCompleteTextView;

/**
 * AutoCompleteTextView with the clear icon of {@link ClearEditText}.
 */
public class AutoCompleteClearEditText extends AutoCompleteTextView {

    public AutoCompleteClearEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Called after super, once the view and its resources exist.
        ClearEditText.addClearIcon(this);
    }
}
