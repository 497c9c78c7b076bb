package cn.galnevan.mobile.crm.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ToggleButton;

import java.util.ArrayList;
import java.util.List;

/**
 * Bar of drop-down buttons (screening, order-by): each button opens its panel below the bar and
 * closes it on a second press. On a switch bar (isSwitch) a button whose panel is empty (a plain
 * view, no list) opens nothing: a press only reports it, and the caller flips its value. Every press
 * goes to the OnButtonClickListener.
 */
public class ExpandTabView extends LinearLayout {

	private final int buttonLayout;
	private final boolean isSwitch;
	private final List<ToggleButton> buttons = new ArrayList<ToggleButton>();
	private final List<View> panels = new ArrayList<View>();
	private PopupWindow popup;
	private int selectPosition = -1;
	private OnButtonClickListener onButtonClickListener;

	public ExpandTabView(Context context) {
		this(context, 0, false);
	}

	public ExpandTabView(Context context, int buttonLayout) {
		this(context, buttonLayout, false);
	}

	/**
	 * @param buttonLayout layout of one button (a ToggleButton), 0 for a plain one
	 * @param isSwitch     presses on buttons with an empty panel only report
	 */
	public ExpandTabView(Context context, int buttonLayout, boolean isSwitch) {
		super(context);
		this.buttonLayout = buttonLayout;
		this.isSwitch = isSwitch;
		setOrientation(HORIZONTAL);
	}

	/** 按钮文字与各自的下拉面板（按面板个数建按钮） */
	public void setValue(ArrayList<String> textArray, ArrayList<View> viewArray) {
		removeAllViews();
		buttons.clear();
		panels.clear();
		for (int i = 0; i < viewArray.size(); i++) {
			ToggleButton button = buttonLayout == 0 ? new ToggleButton(getContext())
					: (ToggleButton) LayoutInflater.from(getContext()).inflate(buttonLayout, this, false);
			String text = i < textArray.size() ? textArray.get(i) : "";
			button.setText(text);
			button.setTextOn(text);
			button.setTextOff(text);
			final int position = i;
			button.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					onPress(position);
				}
			});
			addView(button, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
			buttons.add(button);
			panels.add(viewArray.get(i));
		}
	}

	/** 设置第 position 个按钮的文字 */
	public void setTitle(String title, int position) {
		if (position >= 0 && position < buttons.size()) {
			ToggleButton button = buttons.get(position);
			button.setTextOn(title);
			button.setTextOff(title);
			button.setText(title);
		}
	}

	public void setOnButtonClickListener(OnButtonClickListener listener) {
		this.onButtonClickListener = listener;
	}

	private void onPress(int position) {
		ToggleButton button = buttons.get(position);
		if (isSwitch && !(panels.get(position) instanceof android.view.ViewGroup)) {
			button.setChecked(false);
		} else if (popup != null && popup.isShowing() && selectPosition == position) {
			onPressBack();
		} else {
			if (popup != null && popup.isShowing()) {
				popup.dismiss();
			}
			for (ToggleButton b : buttons) {
				b.setChecked(b == button);
			}
			selectPosition = position;
			View panel = panels.get(position);
			if (panel.getParent() != null) {
				((android.view.ViewGroup) panel.getParent()).removeView(panel);
			}
			popup = new PopupWindow(panel, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			popup.setBackgroundDrawable(new ColorDrawable(0xFFFFFFFF));
			popup.setOutsideTouchable(false);
			popup.showAsDropDown(this);
		}
		if (onButtonClickListener != null) {
			onButtonClickListener.onClick(position);
		}
	}

	/** 收起打开的面板；返回是否收起了面板 */
	public boolean onPressBack() {
		if (popup != null && popup.isShowing()) {
			popup.dismiss();
			loseFocus();
			return true;
		}
		return false;
	}

	/** 取消按钮的选中状态 */
	public void loseFocus() {
		for (ToggleButton b : buttons) {
			b.setChecked(false);
		}
		selectPosition = -1;
	}

	public interface OnButtonClickListener {
		void onClick(int selectPosition);
	}
}
