/*
 * Stand-in for the AMap location SDK (com.amap.api.location), which can't be had: the names of
 * its location providers.
 */
package com.amap.api.location;

public class LocationProviderProxy {

	/** AMap's network location. */
	public static final String AMapNetwork = "lbs";
}
