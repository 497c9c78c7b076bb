/*
 * Stand-in for the AMap map SDK (com.amap.api.maps), which can't be had: what feeds the map the
 * device's location once the map activates it (setMyLocationEnabled(true)).
 */
package com.amap.api.maps;

import android.location.Location;

public interface LocationSource {

	void activate(OnLocationChangedListener listener);

	void deactivate();

	interface OnLocationChangedListener {

		void onLocationChanged(Location location);
	}
}
