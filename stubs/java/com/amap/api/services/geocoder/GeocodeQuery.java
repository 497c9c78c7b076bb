/*
 * Stand-in for the AMap search SDK (com.amap.api.services), which can't be had: asks for the
 * points of an address (in a city, or anywhere when the city is empty).
 */
package com.amap.api.services.geocoder;

public class GeocodeQuery {

	private final String locationName;
	private final String city;

	public GeocodeQuery(String locationName, String city) {
		this.locationName = locationName;
		this.city = city;
	}

	public String getLocationName() {
		return locationName;
	}

	public String getCity() {
		return city;
	}
}
