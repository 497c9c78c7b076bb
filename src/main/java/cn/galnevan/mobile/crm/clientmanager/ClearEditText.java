/*
 * Wires one shared update routine to text changes and focus changes. The routine shows or hides
 * the right compound drawable, while keeping the other three drawables as they are. A touch
 * listener then treats a finger lifted over that drawable as a clear request. addClearIcon holds
 * all the logic, so any EditText subclass can take part by calling it from its constructor.
 */
package cn.galnevan.mobile.crm.clientmanager;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

/**
 * EditText with a clear icon at its right end, shown while it is focused and has text; a tap
 * on the icon empties it.
 */
public class ClearEditText extends EditText {

    public ClearEditText(Context context) {
        super(context);
        addClearIcon(this);
    }

    /** Gives an edit text the clear icon (also used by AutoCompleteClearEditText). */
    static void addClearIcon(final EditText editText) {
        final Drawable clear = editText.getResources().getDrawable(android.R.drawable.ic_menu_close_clear_cancel);
        // The icon is 20 dp square; at density 2.0 that is 40 by 40 px.
        int size = (int) (20 * editText.getResources().getDisplayMetrics().density);
        clear.setBounds(0, 0, size, size);
        final Runnable update = new Runnable() {
            @Override
            public void run() {
                Drawable[] d = editText.getCompoundDrawables();
                boolean show = editText.hasFocus() && editText.length() > 0;
                // Only the right-hand slot is changed; the left, top and bottom drawables are
                // passed back unchanged.
                editText.setCompoundDrawables(d[0], d[1], show ? clear : null, d[3]);
            }
        };
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                update.run();
            }
        });
        // Android keeps one focus listener and one touch listener per view, so a caller that sets
        // its own later replaces this behaviour.
        editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                update.run();
            }
        });
        editText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The icon area is everything right of width minus total right padding; the
                // drawable check stops taps there from clearing the field while the icon is
                // hidden.
                if (event.getAction() == MotionEvent.ACTION_UP && editText.getCompoundDrawables()[2] != null
                        && event.getX() > editText.getWidth() - editText.getTotalPaddingRight()) {
                    editText.setText("");
                    // Returning true consumes the tap, so it does not also move the cursor.
                    return true;
                }
                return false;
            }
        });
    }
}
