/*
 * A frame layout whose last child is a panel pinned to the bottom and slid up and down with
 * translationY. The constructor reads sizes and the animation duration from XML attributes.
 * onFinishInflate adds the optional background layout underneath and parks the panel at its
 * resting offset. show, hide and the touch handlers then animate between offset 0 (fully up) and
 * that resting offset. panelShowing tracks whether the panel is up; hideTitleFromOutSide decides
 * whether the resting position leaves the title strip visible or hides the panel completely.
 */
package cn.galnevan.mobile.crm.slidebottompanel;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import zb.s20151026132644538.R;

/**
 * Bottom drawer: its panel (the child given in the layout, over an optional background layout)
 * shows only its title strip at the bottom; a tap or an upward drag on it slides the whole panel
 * up, a downward drag or hide() slides it back. The title strip itself can also be hidden from
 * outside (e.g. while a map marker's card is shown).
 */
public class SlideBottomPanel extends FrameLayout {

	private int titleHeight;
	private int panelHeight;
	private int moveTrigger;
	private int duration;
	private int backgroundLayout;
	private boolean panelShowing;
	private boolean hideTitleFromOutSide;
	private float downY;
	private boolean touchOnPanel;

	public SlideBottomPanel(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = getResources().getDisplayMetrics().density;
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SlideBottomPanel);
		backgroundLayout = a.getResourceId(R.styleable.SlideBottomPanel_sbp_background_layout, 0);
		// Defaults when an attribute is absent: a 60dp title, a 380dp panel, a 30dp drag trigger
		// and a 250 ms animation.
		titleHeight = a.getDimensionPixelSize(R.styleable.SlideBottomPanel_sbp_title_height_no_display, (int) (60 * density));
		panelHeight = a.getDimensionPixelSize(R.styleable.SlideBottomPanel_sbp_panel_height, (int) (380 * density));
		moveTrigger = a.getDimensionPixelSize(R.styleable.SlideBottomPanel_sbp_move_distance_trigger, (int) (30 * density));
		duration = a.getInt(R.styleable.SlideBottomPanel_sbp_animation_duration, 250);
		hideTitleFromOutSide = a.getBoolean(R.styleable.SlideBottomPanel_sbp_hide_panel_title, false);
		a.recycle();
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		if (backgroundLayout != 0) {
			// Inserted at index 0 so it sits under the panel and the panel stays the last child,
			// which getPanel relies on.
			addView(LayoutInflater.from(getContext()).inflate(backgroundLayout, this, false), 0);
		}
		View panel = getPanel();
		if (panel != null) {
			LayoutParams lp = (LayoutParams) panel.getLayoutParams();
			lp.height = panelHeight;
			lp.gravity = android.view.Gravity.BOTTOM;
			panel.setLayoutParams(lp);
			// Starts collapsed. With the defaults at density 2, panelHeight 760 and titleHeight
			// 120 give an offset of 640, leaving 120px of title visible.
			panel.setTranslationY(restingOffset());
		}
	}

	private View getPanel() {
		return getChildCount() == 0 ? null : getChildAt(getChildCount() - 1);
	}

	/** 面板收起时的位移：只露出标题，或者（外部隐藏标题时）完全隐藏 */
	private int restingOffset() {
		return hideTitleFromOutSide ? panelHeight : panelHeight - titleHeight;
	}

	private void slideTo(int offset) {
		View panel = getPanel();
		if (panel != null) {
			panel.animate().translationY(offset).setDuration(duration).start();
		}
	}

	public boolean isPanelShowing() {
		return panelShowing;
	}

	public void show() {
		// A disabled panel, or one whose title is hidden from outside, cannot be opened; hide
		// still works in both cases.
		if (!isEnabled() || hideTitleFromOutSide) {
			return;
		}
		panelShowing = true;
		slideTo(0);
	}

	public void hide() {
		panelShowing = false;
		slideTo(restingOffset());
	}

	public boolean isHideTitleFromOutSide() {
		return hideTitleFromOutSide;
	}

	/**
	 * Both title-mode switches end in hide(), so the panel collapses to the resting offset that
	 * matches the new mode.
	 */
	public void hidePanelTitleForOutside() {
		hideTitleFromOutSide = true;
		hide();
	}

	public void showPanelTitleForOutside() {
		hideTitleFromOutSide = false;
		hide();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		View panel = getPanel();
		if (panel == null) {
			return false;
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downY = ev.getY();
			// The panel's visible top edge is its layout top plus its current translation, and
			// touches from there down count as on the panel. For example, a layout top of 400 with
			// a translation of 640 puts the edge at 1040.
			touchOnPanel = ev.getY() >= panel.getTop() + panel.getTranslationY();
			// 收起时点在标题上由本控件处理（点击展开）
			return touchOnPanel && !panelShowing;
		case MotionEvent.ACTION_MOVE:
			// The gesture is taken from the children only once the finger has moved more than
			// moveTrigger vertically. Taps and small moves on an open panel therefore still reach
			// its content.
			return touchOnPanel && Math.abs(ev.getY() - downY) > moveTrigger;
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Touches that began above the panel are left to other views.
		if (!touchOnPanel) {
			return false;
		}
		if (ev.getAction() == MotionEvent.ACTION_UP) {
			float dy = ev.getY() - downY;
			// On release, a drag down past the trigger collapses the panel and a drag up past it
			// opens the panel. A tap or short move on the collapsed title also opens it, while a
			// short move on an open panel changes nothing. With a 60px trigger, dy = -80 opens,
			// and dy = 30 on an open panel does nothing.
			if (dy > moveTrigger) {
				hide();
			} else if (dy < -moveTrigger || !panelShowing) {
				show();
			}
		}
		return true;
	}
}
