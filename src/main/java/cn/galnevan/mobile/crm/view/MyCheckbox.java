/*
 * Checkable row widget: the two-argument constructor inflates a layout into this LinearLayout,
 * reads an icon, two strings and two flags from the myCheckBox styleable, and setGridinfo binds
 * them to the child views. A click toggles the checked state, and setChecked swaps the background
 * and arrow image and notifies the one OnCheckedChangeListener.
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

public class MyCheckbox extends LinearLayout implements Checkable {

	private Drawable mSrc = null;
	public String textStr = "";
	public ImageView pic_gridinfo;
	public ImageView ic_arrow;
	public TextView tv_gridinfo;
	public TextView tv_giType;
	public String typeStr;
	private boolean showArrow = false;
	private boolean changeBackground = true;
	private View mView;

	public MyCheckbox(Context context) {
		this(context, null);
	}

	public MyCheckbox(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public MyCheckbox(Context context, AttributeSet attrs) {
		super(context, attrs);
		// mContext must be set before setGridinfo, which passes it to ScreenUtils.Dp2Px.
		mContext = context;
		LayoutInflater.from(context).inflate(R.layout.my_checkbox, this, true);
		mView = findViewById(R.id.ll_myCheckBox);

		TypedArray tArray = context.obtainStyledAttributes(attrs,
				R.styleable.myCheckBox);

		// Attributes are read by position in the myCheckBox styleable, so these indexes must
		// follow its declared order; a string attribute that is not set yields null.
		mSrc = tArray.getDrawable(0);
		textStr = tArray.getString(2 + 3);
		typeStr = tArray.getString(3 + 3);
		showArrow = tArray.getBoolean(6 + 3, false);
		changeBackground = tArray.getBoolean(7 + 3, true);
		setGridinfo();
		// Recycled only after every value has been copied out, since the array may not be used
		// after recycle.
		tArray.recycle();
	}

	public void setGridinfo() {
		tv_gridinfo = (TextView) findViewById(R.id.tv_gridinfo);
		tv_giType = (TextView) findViewById(R.id.tv_giType);
		pic_gridinfo = (ImageView) findViewById(R.id.pic_gridinfo);
		ic_arrow = (ImageView) findViewById(R.id.ic_arrow);

		pic_gridinfo.setImageDrawable(mSrc);

		// Forces the icon to a 24 dp square; the cast requires the icon's parent in the layout to
		// be a RelativeLayout.
		int dp24 = ScreenUtils.Dp2Px(mContext, 24);
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) pic_gridinfo
				.getLayoutParams();
		params.height = dp24;
		params.width = dp24;
		pic_gridinfo.setLayoutParams(params);
		tv_gridinfo.setText(textStr);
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
		// values; only the views change, and getText reads the view.
		tv_gridinfo.setText(textStr);
		tv_giType.setText(typeStr);
	}
	private Context mContext;

	/**
	 * Title All Checkable down here
	 */
	@Override
	public boolean performClick() {
		// Toggling before super.performClick lets any click listener see the new state.
		toggle();
		return super.performClick();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// The container's own touch handling sees every event first, and when it returns true the
		// children are cut off, so a tap on any child counts as a click on the whole row.
		return onTouchEvent(ev);
	}

	private boolean mChecked = false;

	@Override
	public void toggle() {
		setChecked(!mChecked);
	}

	@Override
	public boolean isChecked() {
		return mChecked;
	}

	@Override
	public void setChecked(boolean checked) {
		// Setting the current value again does nothing, so calling setChecked(true) twice fires
		// the listener once.
		if (mChecked != checked) {
			mChecked = checked;
			if (changeBackground) {
				mView.setBackgroundResource(checked ? R.drawable.shape_white_on : R.drawable.shape_white);
			}
			ic_arrow.setImageResource(checked ? R.drawable.oragin_header_arrow_up
			                          : R.drawable.oragin_header_arrow_down);
			refreshDrawableState();
			if (mListener != null) {
				mListener.onCheckedChanged(this, mChecked, pic_gridinfo);
			}
		}
	}

	private OnCheckedChangeListener mListener;

	public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
		// Clearing the click listener also makes the view clickable, which taps need in order to
		// reach performClick.
		setOnClickListener(null);
		mListener = listener;
	}

	public interface OnCheckedChangeListener {
		void onCheckedChanged(MyCheckbox checkBox, boolean isChecked, ImageView pic_gridinfo);
	}

}
