/*
 * Stand-in for the AMap map SDK (com.amap.api.maps), which can't be had: camera changes (zoom
 * level, centre, or the view that shows a box of the map with a margin).
 */
package com.amap.api.maps;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;

public final class CameraUpdateFactory {

	public static CameraUpdate zoomTo(final float zoom) {
		return new CameraUpdate() {
			@Override
			CameraPosition apply(CameraPosition c, int width, int height, float density) {
				return new CameraPosition(c.target, AMap.clampZoom(zoom), c.tilt, c.bearing);
			}
		};
	}

	public static CameraUpdate newLatLng(LatLng latLng) {
		return changeLatLng(latLng);
	}

	public static CameraUpdate changeLatLng(final LatLng latLng) {
		return new CameraUpdate() {
			@Override
			CameraPosition apply(CameraPosition c, int width, int height, float density) {
				return new CameraPosition(latLng, c.zoom, c.tilt, c.bearing);
			}
		};
	}

	public static CameraUpdate newLatLngBounds(final LatLngBounds bounds, final int padding) {
		return new CameraUpdate() {
			@Override
			CameraPosition apply(CameraPosition c, int width, int height, float density) {
				double west = AMap.mercatorX(bounds.southwest.longitude);
				double east = AMap.mercatorX(bounds.northeast.longitude);
				double north = AMap.mercatorY(bounds.northeast.latitude);
				double south = AMap.mercatorY(bounds.southwest.latitude);
				LatLng centre = AMap.fromMercator((west + east) / 2, (north + south) / 2);
				double tile = AMap.TILE_SIZE * density;
				double fitX = Math.log(Math.max(1, width - 2 * padding) / ((east - west) * tile)) / Math.log(2);
				double fitY = Math.log(Math.max(1, height - 2 * padding) / ((south - north) * tile)) / Math.log(2);
				return new CameraPosition(centre, AMap.clampZoom((float) Math.min(fitX, fitY)), c.tilt, c.bearing);
			}
		};
	}
}
