package com.amap.api.maps;

import android.os.SystemClock;
import android.view.MotionEvent;

import java.util.ArrayList;
import java.util.List;

import com.amap.api.maps.model.Marker;

/** The map as a user sees and taps it: the markers it shows, a tap on one of them. */
public final class MapSteps {

	/** The markers on the map, in the order they were added. */
	public static List<Marker> markers(MapView view) {
		return new ArrayList<Marker>(view.getMap().getMarkers());
	}

	/** Taps the map just above the marker's point (its picture stands on the point). */
	public static void tap(MapView view, Marker marker) {
		float[] p = view.getMap().toScreenLocation(marker.getPosition());
		long now = SystemClock.uptimeMillis();
		for (int action : new int[] { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP }) {
			MotionEvent e = MotionEvent.obtain(now, now, action, p[0], p[1] - 2, 0);
			view.dispatchTouchEvent(e);
			e.recycle();
		}
	}
}
