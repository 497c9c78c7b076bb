/*
 * Stand-in for the AMap map SDK (com.amap.api.maps), which can't be had: what a new marker starts
 * with.
 */
package com.amap.api.maps.model;

public final class MarkerOptions {

	String snippet;
	BitmapDescriptor icon;
	boolean draggable;

	public MarkerOptions snippet(String snippet) {
		this.snippet = snippet;
		return this;
	}

	public MarkerOptions icon(BitmapDescriptor icon) {
		this.icon = icon;
		return this;
	}

	public MarkerOptions draggable(boolean draggable) {
		this.draggable = draggable;
		return this;
	}
}
