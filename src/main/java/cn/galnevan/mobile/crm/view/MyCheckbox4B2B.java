/*
 * Checkable row widget with a second, independent focus state. The constructor reads a flag that
 * picks one of two layouts, then reads icon, arrow and text-colour drawables and colours from the
 * myCheckBox styleable, and setGridinfo binds them in the unfocused look. setChecked changes the
 * background and arrow and notifies the listener. setFocus swaps the arrow, text colour and icon
 * without notifying anyone. Both states draw into the same arrow view, so whichever was set last
 * decides its image.
 */
package cn.galnevan.mobile.crm.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Checkable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.galnevan.mobile.crm.clientmanager.ScreenUtils;

import zb.s20151026132644538.R;

public class MyCheckbox4B2B extends LinearLayout implements Checkable {

	private Drawable mSrc = null;
	private Drawable mSrcChecked = null;
	private Drawable arrow_none;
	private Drawable arrow_checked;
	private Drawable arrow_unchecked;
	public String textStr = "";
	public ImageView pic_gridinfo;
	public ImageView ic_arrow;
	public TextView tv_gridinfo;
	public TextView tv_giType;
	public String typeStr;
	private boolean showArrow = false;
	private boolean changeBackground = true;
	private boolean isright = false;
	private View mView;
	private int text_color;
	private int text_color_checked;

	public MyCheckbox4B2B(Context context) {
		this(context, null);
	}

	public MyCheckbox4B2B(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public MyCheckbox4B2B(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		TypedArray tArray = context.obtainStyledAttributes(attrs,
				R.styleable.myCheckBox);
		// This flag must be read before inflating, because it chooses which layout is inflated;
		// both layouts must supply the same view ids.
		isright = tArray.getBoolean(11, false);
		if (isright) {
			LayoutInflater.from(context).inflate(R.layout.cbox_4_b2b_1, this, true);
		} else {
			LayoutInflater.from(context).inflate(R.layout.cbox_4_b2b, this, true);
		}
		mView = findViewById(R.id.ll_myCheckBox);

		mSrc = tArray.getDrawable(0);
		mSrcChecked = tArray.getDrawable(1);
		arrow_none = tArray.getDrawable(2);
		arrow_unchecked = tArray.getDrawable(3);
		arrow_checked = tArray.getDrawable(4);

		// When a colour attribute is not set, the colour falls back to the app's black or
		// tab_text_c resource.
		text_color = tArray.getColor(7, context.getResources().getColor(R.color.black));
		text_color_checked = tArray.getColor(8, context.getResources().getColor(R.color.tab_text_c));
		textStr = tArray.getString(2 + 3);
		typeStr = tArray.getString(3 + 3);
		showArrow = tArray.getBoolean(6 + 3, false);
		changeBackground = tArray.getBoolean(7 + 3, true);
		setGridinfo();
		tArray.recycle();
	}

	public void setGridinfo() {
		tv_gridinfo = (TextView) findViewById(R.id.tv_gridinfo);
		tv_giType = (TextView) findViewById(R.id.tv_giType);
		pic_gridinfo = (ImageView) findViewById(R.id.pic_gridinfo);
		ic_arrow = (ImageView) findViewById(R.id.ic_arrow);

		pic_gridinfo.setImageDrawable(mSrc);
		// The arrow starts as arrow_none together with mSrc and text_color, which matches mIsFocus
		// being false; a first setFocus(false) therefore changes nothing.
		ic_arrow.setImageDrawable(arrow_none);

		// The icon is forced to a 24 dp square; the cast requires that the icon sits directly in a
		// RelativeLayout.
		int dp24 = ScreenUtils.Dp2Px(mContext, 24);
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) pic_gridinfo
				.getLayoutParams();
		params.height = dp24;
		params.width = dp24;
		pic_gridinfo.setLayoutParams(params);
		tv_gridinfo.setText(textStr);
		tv_gridinfo.setTextColor(text_color);
		tv_giType.setText(typeStr);
		ic_arrow.setVisibility(showArrow ? View.VISIBLE : View.GONE);
	}

	public void setText(String valueText) {
		tv_gridinfo.setText(valueText);
	}
	public String getText() {
		return tv_gridinfo.getText().toString();
	}
	/**
	 * 只能更新中间的数据和类型
	 *
	 */
	public void updateGridInfo(String textStr, String typeStr) {
		// The parameters shadow the public fields, so textStr and typeStr keep their constructor
		// values, and the text colour is left unchanged.
		tv_gridinfo.setText(textStr);
		tv_giType.setText(typeStr);
	}
	private Context mContext;

	/**
	 * Title All Checkable down here
	 */
	@Override
	public boolean performClick() {
		toggle();
		return super.performClick();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Touches go to the row's own handling first, so a tap on a child acts on the whole
		// control when that handling consumes it.
		return onTouchEvent(ev);
	}

	private boolean mChecked = false;
	/**
	 * Focus is tracked apart from mChecked and changes only through setFocus.
	 */
	private boolean mIsFocus = false;

	@Override
	public void toggle() {
		setChecked(!mChecked);
	}

	@Override
	public boolean isChecked() {
		return mChecked;
	}

	public boolean isFocus() {
		return mIsFocus;
	}

	@Override
	public void setChecked(boolean checked) {
		if (mChecked != checked) {
			mChecked = checked;
			if (changeBackground) {
				mView.setBackgroundResource(checked ? R.drawable.shape_white_on : R.drawable.shape_white);
			}
			// The arrow is set even when showArrow hid it. Unchecking shows arrow_unchecked rather
			// than arrow_none, so after a toggle the arrow no longer matches the initial unfocused
			// look.
			if (checked) {
				ic_arrow.setImageDrawable(arrow_checked);
			} else {
				ic_arrow.setImageDrawable(arrow_unchecked);
			}
			refreshDrawableState();
			if (mListener != null) {
				mListener.onCheckedChanged(this, mChecked, pic_gridinfo);
			}
		}
	}

	public void setFocus(boolean isFocus) {
		// Like setChecked, this acts only on a real change. It overwrites the arrow that
		// setChecked set: for example, setChecked(true) followed by setFocus(false) after an
		// earlier setFocus(true) leaves arrow_none showing while the row is still checked.
		if (mIsFocus != isFocus) {
			mIsFocus = isFocus;
			if (isFocus) {
				ic_arrow.setImageDrawable(arrow_checked);
				tv_gridinfo.setTextColor(text_color_checked);
				pic_gridinfo.setImageDrawable(mSrcChecked);
			} else {
				ic_arrow.setImageDrawable(arrow_none);
				tv_gridinfo.setTextColor(text_color);
				pic_gridinfo.setImageDrawable(mSrc);
			}
			refreshDrawableState();
		}
	}

	private OnCheckedChangeListener mListener;

	public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
		// Clearing the click listener also makes the view clickable, so taps reach performClick
		// and toggle.
		setOnClickListener(null);
		mListener = listener;
	}

	public interface OnCheckedChangeListener {
		void onCheckedChanged(MyCheckbox4B2B checkBox, boolean isChecked, ImageView pic_gridinfo);
	}

}
