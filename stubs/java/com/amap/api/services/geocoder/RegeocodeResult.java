/*
 * Stand-in for the AMap search SDK (com.amap.api.services), which can't be had: the answer to a
 * RegeocodeQuery.
 */
package com.amap.api.services.geocoder;

public class RegeocodeResult {

	private final RegeocodeAddress address;

	public RegeocodeResult(RegeocodeAddress address) {
		this.address = address;
	}

	public RegeocodeAddress getRegeocodeAddress() {
		return address;
	}
}
