/*
 * Stand-in for the AMap search SDK (com.amap.api.services), which can't be had: the answer to a
 * GeocodeQuery, the places found (best first).
 */
package com.amap.api.services.geocoder;

import java.util.List;

public class GeocodeResult {

	private final List<GeocodeAddress> addresses;

	public GeocodeResult(List<GeocodeAddress> addresses) {
		this.addresses = addresses;
	}

	public List<GeocodeAddress> getGeocodeAddressList() {
		return addresses;
	}
}
