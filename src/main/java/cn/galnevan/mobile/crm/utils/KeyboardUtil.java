/*
 * Drives an on-screen KeyboardView that types into one EditText. The constructor loads three key
 * layouts, shows the numeric or letter one, and attaches the listener. Each key press then inserts
 * at the cursor, deletes one character, hides the view, flips letter case, or toggles between
 * letters and symbols. The upperCase flag and the letter keyboard's labels and codes are shared
 * state that only the shift branch changes. showKeyboard and hideKeyboard only change visibility.
 */
package cn.galnevan.mobile.crm.utils;

import android.app.Activity;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.text.Editable;
import android.view.View;
import android.widget.EditText;

import zb.s20151026132644538.R;

/**
 * 登录页的自定义键盘（布局中的 R.id.keyboard_view）：数字键盘（R.xml.number），
 * 或字母键盘（R.xml.qwerty）与符号键盘（R.xml.symbols）切换
 */
public class KeyboardUtil {

	private final KeyboardView keyboardView;
	private final EditText editText;
	private final Keyboard letters;
	private final Keyboard symbols;
	private final Keyboard numbers;
	private boolean upperCase = false;

	public KeyboardUtil(Activity activity, EditText editText, boolean numeric) {
		this.editText = editText;
		// The activity's current layout must already contain keyboard_view, otherwise this is null
		// and setKeyboard below throws.
		keyboardView = (KeyboardView) activity.findViewById(R.id.keyboard_view);
		letters = new Keyboard(activity, R.xml.qwerty);
		symbols = new Keyboard(activity, R.xml.symbols);
		numbers = new Keyboard(activity, R.xml.number);
		keyboardView.setKeyboard(numeric ? numbers : letters);
		keyboardView.setEnabled(true);
		keyboardView.setPreviewEnabled(false);
		// Field initializers run before the constructor body, so listener is already built when it
		// is attached here.
		keyboardView.setOnKeyboardActionListener(listener);
	}

	private final KeyboardView.OnKeyboardActionListener listener = new KeyboardView.OnKeyboardActionListener() {

		@Override
		public void onKey(int primaryCode, int[] keyCodes) {
			Editable editable = editText.getText();
			// getSelectionStart gives -1 when the field has no cursor, which is why delete needs
			// start > 0 and insert clamps with Math.max.
			int start = editText.getSelectionStart();
			if (primaryCode == Keyboard.KEYCODE_DELETE) {
				if (editable != null && start > 0) {
					editable.delete(start - 1, start);
				}
			} else if (primaryCode == Keyboard.KEYCODE_CANCEL || primaryCode == Keyboard.KEYCODE_DONE) {
				hideKeyboard();
			} else if (primaryCode == Keyboard.KEYCODE_SHIFT) {
				// Shift relabels the letter keys in place, for example "a" becomes "A" and its
				// code becomes 'A' (65), so a later press inserts the upper-case character; keys
				// whose label is not one letter are left alone.
				upperCase = !upperCase;
				for (Keyboard.Key key : letters.getKeys()) {
					if (key.label != null && key.label.length() == 1 && Character.isLetter(key.label.charAt(0))) {
						key.label = upperCase ? key.label.toString().toUpperCase() : key.label.toString().toLowerCase();
						key.codes[0] = key.label.charAt(0);
					}
				}
				// Setting the same keyboard again makes the view redraw the changed labels.
				keyboardView.setKeyboard(letters);
			} else if (primaryCode == Keyboard.KEYCODE_MODE_CHANGE) {
				// From symbols this goes back to letters; from letters or numbers it goes to
				// symbols.
				keyboardView.setKeyboard(keyboardView.getKeyboard() == symbols ? letters : symbols);
			} else {
				// Any other code is inserted as one char at the cursor, for example code 49
				// inserts "1".
				editable.insert(Math.max(start, 0), Character.toString((char) primaryCode));
			}
		}

		@Override
		public void onPress(int primaryCode) {
		}

		@Override
		public void onRelease(int primaryCode) {
		}

		@Override
		public void onText(CharSequence text) {
		}

		@Override
		public void swipeLeft() {
		}

		@Override
		public void swipeRight() {
		}

		@Override
		public void swipeDown() {
		}

		@Override
		public void swipeUp() {
		}
	};

	public void showKeyboard() {
		keyboardView.setVisibility(View.VISIBLE);
	}

	public void hideKeyboard() {
		keyboardView.setVisibility(View.GONE);
	}
}
