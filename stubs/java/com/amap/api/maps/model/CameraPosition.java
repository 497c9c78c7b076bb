/*
 * Stand-in for the AMap map SDK (com.amap.api.maps), which can't be had: where the map looks
 * (its centre), how near (zoom level) and its tilt and bearing in degrees.
 */
package com.amap.api.maps.model;

public final class CameraPosition {

	public final LatLng target;
	public final float zoom;
	public final float tilt;
	public final float bearing;

	public CameraPosition(LatLng target, float zoom, float tilt, float bearing) {
		this.target = target;
		this.zoom = zoom;
		this.tilt = tilt;
		this.bearing = bearing;
	}
}
