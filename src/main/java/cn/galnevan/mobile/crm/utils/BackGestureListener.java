package cn.galnevan.mobile.crm.utils;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.WindowManager;

import cn.galnevan.mobile.crm.common.control.BaseActivity;

/**
 * Activity后退监听器
 * */
public class BackGestureListener implements GestureDetector.OnGestureListener {

	int HorizontalScrollLimmit = 0;
	boolean backTriggered = false;
	BaseActivity activity;

	public BackGestureListener(BaseActivity activity) {
		this.activity = activity;

		WindowManager wm = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics outMetrics = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(outMetrics);
		// Swipe threshold is 2/7 of the screen width, using integer division. For example, 1080 px
		// wide gives 2160 / 7 = 308 px.
		HorizontalScrollLimmit = outMetrics.widthPixels * 2 / 7;
	}

	@Override
	public boolean onDown(MotionEvent e) {
		backTriggered = false;
		return false;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {

	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		boolean result = false;
		// Fires only for a left-to-right drag longer than the limit that stays under 80 px
		// vertically. Both are measured from the down event e1; onBackPressed is called at most
		// once per drag.
		if(!backTriggered && (e2.getX() - e1.getX()) > HorizontalScrollLimmit && Math.abs(e1.getY() - e2.getY()) < 80){
			backTriggered = true;
			activity.onBackPressed();
			result = true;
		}
		return result;// 往左向右滑
	}

	@Override
	public void onShowPress(MotionEvent e) {
		
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

}
