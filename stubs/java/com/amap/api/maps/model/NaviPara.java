/*
 * Stand-in for the AMap map SDK (com.amap.api.maps), which can't be had: where and how the AMap
 * app should navigate to.
 */
package com.amap.api.maps.model;

public final class NaviPara {

	public static final int DRIVING_AVOID_CONGESTION = 4;

	private LatLng targetPoint;
	private int naviStyle;

	public void setTargetPoint(LatLng targetPoint) {
		this.targetPoint = targetPoint;
	}

	public LatLng getTargetPoint() {
		return targetPoint;
	}

	public void setNaviStyle(int naviStyle) {
		this.naviStyle = naviStyle;
	}

	public int getNaviStyle() {
		return naviStyle;
	}
}
