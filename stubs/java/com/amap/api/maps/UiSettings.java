/*
 * Stand-in for the AMap map SDK (com.amap.api.maps), which can't be had: which controls the map
 * view offers (kept; the plain map draws none of them).
 */
package com.amap.api.maps;

public final class UiSettings {

	private boolean zoomControlsEnabled = true;
	private boolean scaleControlsEnabled;
	private boolean myLocationButtonEnabled;

	UiSettings() {
	}

	public void setZoomControlsEnabled(boolean enabled) {
		zoomControlsEnabled = enabled;
	}

	public void setScaleControlsEnabled(boolean enabled) {
		scaleControlsEnabled = enabled;
	}

	public void setMyLocationButtonEnabled(boolean enabled) {
		myLocationButtonEnabled = enabled;
	}
}
