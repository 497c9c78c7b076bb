/*
 * Builds the emoji keyboard in code: a weighted FrameLayout sits above a row of tab buttons. Each
 * tab uses the child fragment manager to swap an EmojiconGridFragment for its category into the
 * frame. The frame id is generated once and kept in the saved state, so child fragments restored
 * after recreation find the same container. The static input and backspace helpers edit any
 * EditText and do not depend on the fragment.
 */
package cn.galnevan.mobile.crm.emojicon;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import cn.galnevan.mobile.crm.emojicon.emoji.Emojicon;
import cn.galnevan.mobile.crm.emojicon.emoji.Nature;
import cn.galnevan.mobile.crm.emojicon.emoji.Objects;
import cn.galnevan.mobile.crm.emojicon.emoji.People;
import cn.galnevan.mobile.crm.emojicon.emoji.Places;
import cn.galnevan.mobile.crm.emojicon.emoji.Symbols;

/**
 * Emoji keyboard: one grid per category (people, nature, objects, places, symbols), a button
 * per category and a backspace button, which goes to the activity when it is an
 * OnEmojiconBackspaceClickedListener.
 */
public class EmojiconsFragment extends Fragment {

	private static final Emojicon[][] CATEGORIES = { People.DATA, Nature.DATA, Objects.DATA, Places.DATA, Symbols.DATA };

	private static final String KEY_PAGES_ID = "pagesId";

	private int pagesId;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		LinearLayout root = new LinearLayout(getActivity());
		root.setOrientation(LinearLayout.VERTICAL);
		final FrameLayout pages = new FrameLayout(getActivity());
		// The id is only read from the bundle while the field is still 0. An instance that already
		// has an id keeps it across view rebuilds.
		if (pagesId == 0 && savedInstanceState != null) {
			pagesId = savedInstanceState.getInt(KEY_PAGES_ID);
		}
		if (pagesId == 0) {
			// generateViewId returns a nonzero id that does not clash with resource-assigned ids;
			// it needs API level 17.
			pagesId = View.generateViewId();
		}
		pages.setId(pagesId);
		// Height 0 with weight 1 lets the frame take all the space left after the tab row.
		root.addView(pages, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
		LinearLayout tabs = new LinearLayout(getActivity());
		root.addView(tabs);
		for (final Emojicon[] category : CATEGORIES) {
			// a category without emoji (Symbols) gets no button
			if (category.length == 0) {
				continue;
			}
			Button tab = new Button(getActivity());
			// The tab is labelled with the first emoji of its category, which is why empty
			// categories are skipped above.
			tab.setText(category[0].getEmoji());
			tab.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					showCategory(pages.getId(), category);
				}
			});
			tabs.addView(tab, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		}
		Button backspace = new Button(getActivity());
		backspace.setText("⌫");
		backspace.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (getActivity() instanceof OnEmojiconBackspaceClickedListener) {
					((OnEmojiconBackspaceClickedListener) getActivity()).onEmojiconBackspaceClicked(v);
				}
			}
		});
		tabs.addView(backspace, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		// On every create the first category is shown, and it replaces any grid the child manager
		// restored.
		showCategory(pages.getId(), CATEGORIES[0]);
		return root;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Saving the id lets a recreated view give the frame the same id, so restored child
		// fragments attach to it.
		outState.putInt(KEY_PAGES_ID, pagesId);
	}

	private void showCategory(int containerId, Emojicon[] category) {
		// commitAllowingStateLoss keeps a tap that comes after the state is saved from throwing;
		// in that case the switch may be lost on restore.
		getChildFragmentManager().beginTransaction()
				.replace(containerId, EmojiconGridFragment.newInstance(category)).commitAllowingStateLoss();
	}

	/** 在光标处插入表情（替换选中的文字） */
	public static void input(EditText editText, Emojicon emojicon) {
		if (editText == null || emojicon == null) {
			return;
		}
		// A missing selection is reported as -1. Clamping it to 0 means the emoji is then inserted
		// at the start of the text.
		int start = Math.max(editText.getSelectionStart(), 0);
		int end = Math.max(editText.getSelectionEnd(), 0);
		// min and max handle selections made backwards. For example, start 5 and end 2 replace the
		// range 2..5 with the emoji.
		editText.getText().replace(Math.min(start, end), Math.max(start, end), emojicon.getEmoji());
	}

	/** 删除光标前的一个字符（表情按一个字符计）或选中的文字 */
	public static void backspace(EditText editText) {
		// editText must be non-null; unlike input, this method does not check for null.
		Editable text = editText.getText();
		int start = editText.getSelectionStart();
		int end = editText.getSelectionEnd();
		if (start < 0) {
			// When there is no cursor, the method acts as if the cursor were at the end of the
			// text.
			start = end = text.length();
		}
		if (start != end) {
			text.delete(Math.min(start, end), Math.max(start, end));
		} else if (start > 0) {
			// Steps back one code point, so a surrogate pair is deleted as one. For example, with
			// the cursor at 5 after a two-unit emoji at 3..4, this deletes 3..5.
			text.delete(Character.offsetByCodePoints(text, start, -1), start);
		}
	}

	public interface OnEmojiconBackspaceClickedListener {
		void onEmojiconBackspaceClicked(View v);
	}
}
