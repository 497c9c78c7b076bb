/*
 * Stand-in for the AMap map SDK (com.amap.api.maps), which can't be had: how the map draws the
 * device's location (its icon, and the accuracy circle's colours and border).
 */
package com.amap.api.maps.model;

import android.graphics.Color;

public final class MyLocationStyle {

	private BitmapDescriptor myLocationIcon;
	private int strokeColor = Color.argb(180, 3, 145, 255);
	private int radiusFillColor = Color.argb(10, 0, 0, 180);
	private float strokeWidth = 1f;

	public MyLocationStyle myLocationIcon(BitmapDescriptor icon) {
		myLocationIcon = icon;
		return this;
	}

	public MyLocationStyle strokeColor(int color) {
		strokeColor = color;
		return this;
	}

	public MyLocationStyle radiusFillColor(int color) {
		radiusFillColor = color;
		return this;
	}

	public MyLocationStyle strokeWidth(float width) {
		strokeWidth = width;
		return this;
	}

	public BitmapDescriptor getMyLocationIcon() {
		return myLocationIcon;
	}

	public int getStrokeColor() {
		return strokeColor;
	}

	public int getRadiusFillColor() {
		return radiusFillColor;
	}

	public float getStrokeWidth() {
		return strokeWidth;
	}
}
