/*
 * Stand-in for the AMap location SDK (com.amap.api.location), which can't be had. The location is
 * a device: this reports what the device's location service (android.location.LocationManager)
 * is set to. requestLocationData hands its last known location, then each new one, to the
 * listener as an AMapLocation, on the main thread; AMap's network provider ("lbs") reads the
 * device's network provider, "gps" its GPS.
 */
package com.amap.api.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class LocationManagerProxy {

	private static final String TAG = "LocationManagerProxy";

	private final LocationManager locationManager;
	private final Map<AMapLocationListener, LocationListener> requests = new HashMap<AMapLocationListener, LocationListener>();

	private LocationManagerProxy(Context context) {
		locationManager = (LocationManager) context.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
	}

	public static LocationManagerProxy getInstance(Context context) {
		return new LocationManagerProxy(context);
	}

	public void requestLocationData(String provider, long minTime, float minDistance, final AMapLocationListener listener) {
		removeUpdates(listener);
		String deviceProvider = LocationManager.GPS_PROVIDER.equals(provider) ? LocationManager.GPS_PROVIDER
				: LocationManager.NETWORK_PROVIDER;
		final LocationListener relay = new LocationListener() {
			@Override
			public void onLocationChanged(Location location) {
				listener.onLocationChanged(new AMapLocation(location));
			}

			@Override
			public void onStatusChanged(String p, int status, Bundle extras) {
				listener.onStatusChanged(p, status, extras);
			}

			@Override
			public void onProviderEnabled(String p) {
				listener.onProviderEnabled(p);
			}

			@Override
			public void onProviderDisabled(String p) {
				listener.onProviderDisabled(p);
			}
		};
		requests.put(listener, relay);
		final Location last;
		try {
			locationManager.requestLocationUpdates(deviceProvider, minTime, minDistance, relay, Looper.getMainLooper());
			last = locationManager.getLastKnownLocation(deviceProvider);
		} catch (RuntimeException e) {
			// no such provider, or no permission to read it
			Log.w(TAG, "no location from " + deviceProvider, e);
			return;
		}
		if (last != null) {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					if (requests.get(listener) == relay) {
						relay.onLocationChanged(last);
					}
				}
			});
		}
	}

	public void removeUpdates(AMapLocationListener listener) {
		LocationListener relay = requests.remove(listener);
		if (relay != null) {
			locationManager.removeUpdates(relay);
		}
	}

	public void destory() {
		for (LocationListener relay : requests.values()) {
			locationManager.removeUpdates(relay);
		}
		requests.clear();
	}
}
