/*
 * Stand-in for the AMap map SDK (com.amap.api.maps), which can't be had: a change of the map's
 * camera, made by CameraUpdateFactory.
 */
package com.amap.api.maps;

import com.amap.api.maps.model.CameraPosition;

public abstract class CameraUpdate {

	CameraUpdate() {
	}

	/** The camera after this change, on a map of the given size in pixels. */
	abstract CameraPosition apply(CameraPosition current, int width, int height, float density);
}
