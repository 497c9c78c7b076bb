/*
 * Stand-in for the AMap map SDK (com.amap.api.maps), which can't be had. The map of a MapView: it
 * keeps the camera (Web Mercator projection, as the real map), the markers and the device's
 * location it is given, and tells its listeners of camera changes (after the change, on the main
 * thread) and of marker clicks. With my-location enabled it activates its LocationSource; the
 * first location it is fed moves the camera there (LOCATION_TYPE_LOCATE), every one with
 * LOCATION_TYPE_MAP_FOLLOW. Drawing and touch are MapView's.
 */
package com.amap.api.maps;

import android.location.Location;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;

import java.util.ArrayList;
import java.util.List;

public final class AMap {

	public static final int LOCATION_TYPE_LOCATE = 1;
	public static final int LOCATION_TYPE_MAP_FOLLOW = 2;

	static final double TILE_SIZE = 256;
	static final float MIN_ZOOM = 3f;
	static final float MAX_ZOOM = 20f;

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	public interface InfoWindowAdapter {
		View getInfoWindow(Marker marker);

		View getInfoContents(Marker marker);
	}

	public interface OnCameraChangeListener {
		void onCameraChange(CameraPosition position);

		void onCameraChangeFinish(CameraPosition position);
	}

	public interface OnMapTouchListener {
		void onTouch(MotionEvent event);
	}

	private final MapView view;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final UiSettings uiSettings = new UiSettings();
	private final List<Marker> markers = new ArrayList<Marker>();
	private final MarkerHost markerHost = new MarkerHost();
	private CameraPosition camera = new CameraPosition(new LatLng(39.90923, 116.397428), 10f, 0f, 0f);
	private boolean cameraChangePending;
	private OnMarkerClickListener onMarkerClickListener;
	private InfoWindowAdapter infoWindowAdapter;
	private OnCameraChangeListener onCameraChangeListener;
	private OnMapTouchListener onMapTouchListener;
	private MyLocationStyle myLocationStyle = new MyLocationStyle();
	private float myLocationRotateAngle;
	private int myLocationType = LOCATION_TYPE_LOCATE;
	private LocationSource locationSource;
	private LocationSource.OnLocationChangedListener locationListener;
	private boolean myLocationEnabled;
	private boolean locationActive;
	private Location myLocation;
	private boolean destroyed;

	AMap(MapView view) {
		this.view = view;
	}

	// ---- camera

	public CameraPosition getCameraPosition() {
		return camera;
	}

	public void moveCamera(CameraUpdate update) {
		camera = update.apply(camera, view.mapWidth(), view.mapHeight(), view.density());
		view.refresh();
		cameraChanged();
	}

	/**
	 * Moves the camera at once, with no animation, whereas AMap's animateCamera moves it
	 * gradually; the listener here gets a single onCameraChange and onCameraChangeFinish, after
	 * the current main-thread work, instead of a series of changes along the way.
	 */
	public void animateCamera(CameraUpdate update) {
		moveCamera(update);
	}

	/** Tells the listener of a change once the current work is done, as the map's renderer does. */
	private void cameraChanged() {
		if (cameraChangePending) {
			return;
		}
		cameraChangePending = true;
		handler.post(new Runnable() {
			@Override
			public void run() {
				cameraChangePending = false;
				if (!destroyed && onCameraChangeListener != null) {
					onCameraChangeListener.onCameraChange(camera);
					onCameraChangeListener.onCameraChangeFinish(camera);
				}
			}
		});
	}

	/** The map dragged by dx, dy pixels (MapView's touch). */
	void pan(float dx, float dy) {
		double world = worldSize(camera.zoom);
		double x = mercatorX(camera.target.longitude) - dx / world;
		double y = mercatorY(camera.target.latitude) - dy / world;
		camera = new CameraPosition(fromMercator(x, Math.max(0, Math.min(1, y))), camera.zoom, camera.tilt,
				camera.bearing);
		view.refresh();
		if (onCameraChangeListener != null) {
			onCameraChangeListener.onCameraChange(camera);
		}
	}

	void panFinished() {
		if (onCameraChangeListener != null) {
			onCameraChangeListener.onCameraChangeFinish(camera);
		}
	}

	// ---- projection (view pixels)

	private double worldSize(float zoom) {
		return TILE_SIZE * view.density() * Math.pow(2, zoom);
	}

	/**
	 * Projects from the camera's target and zoom only, ignoring its tilt and bearing, whereas
	 * AMap's own projection takes a tilted or rotated camera into account.
	 */
	float[] toScreenLocation(LatLng point) {
		double world = worldSize(camera.zoom);
		double x = (mercatorX(point.longitude) - mercatorX(camera.target.longitude)) * world;
		double y = (mercatorY(point.latitude) - mercatorY(camera.target.latitude)) * world;
		return new float[] { (float) (x + view.mapWidth() / 2.0), (float) (y + view.mapHeight() / 2.0) };
	}

	LatLng fromScreenLocation(int px, int py) {
		double world = worldSize(camera.zoom);
		double x = mercatorX(camera.target.longitude) + (px - view.mapWidth() / 2.0) / world;
		double y = mercatorY(camera.target.latitude) + (py - view.mapHeight() / 2.0) / world;
		return fromMercator(x, y);
	}

	static double mercatorX(double longitude) {
		return (longitude + 180) / 360;
	}

	static double mercatorY(double latitude) {
		double sin = Math.sin(Math.toRadians(Math.max(-85.05, Math.min(85.05, latitude))));
		return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
	}

	static LatLng fromMercator(double x, double y) {
		double longitude = x * 360 - 180;
		double latitude = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * y))));
		return new LatLng(latitude, longitude);
	}

	static float clampZoom(float zoom) {
		return Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, zoom));
	}

	// ---- markers

	public Marker addMarker(MarkerOptions options) {
		Marker marker = new Marker(markerHost, options);
		markers.add(marker);
		view.refresh();
		return marker;
	}

	List<Marker> getMarkers() {
		return markers;
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		onMarkerClickListener = listener;
	}

	public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
		infoWindowAdapter = adapter;
	}

	InfoWindowAdapter getInfoWindowAdapter() {
		return infoWindowAdapter;
	}

	/** A tap on the marker: the listener, and the info window unless the listener took the click. */
	void markerClicked(Marker marker) {
		if (onMarkerClickListener == null || !onMarkerClickListener.onMarkerClick(marker)) {
			marker.showInfoWindow();
		}
	}

	private class MarkerHost implements Marker.Host {

		@Override
		public LatLng fromScreenLocation(int x, int y) {
			return AMap.this.fromScreenLocation(x, y);
		}

		@Override
		public void showInfoWindow(Marker marker) {
			view.showInfoWindow(marker);
		}

		@Override
		public void removeMarker(Marker marker) {
			markers.remove(marker);
			view.hideInfoWindow(marker);
			view.refresh();
		}

		@Override
		public void invalidate() {
			view.refresh();
		}
	}

	// ---- listeners, settings

	public void setOnCameraChangeListener(OnCameraChangeListener listener) {
		onCameraChangeListener = listener;
	}

	public void setOnMapTouchListener(OnMapTouchListener listener) {
		onMapTouchListener = listener;
	}

	OnMapTouchListener getOnMapTouchListener() {
		return onMapTouchListener;
	}

	public UiSettings getUiSettings() {
		return uiSettings;
	}

	// ---- my location

	public void setMyLocationStyle(MyLocationStyle style) {
		myLocationStyle = style;
		view.refresh();
	}

	MyLocationStyle getMyLocationStyle() {
		return myLocationStyle;
	}

	public void setMyLocationRotateAngle(float rotate) {
		myLocationRotateAngle = rotate;
		view.refresh();
	}

	float getMyLocationRotateAngle() {
		return myLocationRotateAngle;
	}

	public void setMyLocationType(int type) {
		myLocationType = type;
	}

	public void setLocationSource(LocationSource source) {
		deactivateLocation();
		locationSource = source;
		if (myLocationEnabled) {
			activateLocation();
		}
	}

	public void setMyLocationEnabled(boolean enabled) {
		myLocationEnabled = enabled;
		if (enabled) {
			activateLocation();
		} else {
			deactivateLocation();
			myLocation = null;
			view.refresh();
		}
	}

	/** The last location the source fed, shown while my-location is enabled; null before. */
	Location getMyLocation() {
		return myLocationEnabled ? myLocation : null;
	}

	/** Activates the source once the map is ready (after the current work on the main thread). */
	private void activateLocation() {
		if (locationSource == null || locationListener != null) {
			return;
		}
		final LocationSource source = locationSource;
		locationListener = new LocationSource.OnLocationChangedListener() {
			@Override
			public void onLocationChanged(Location location) {
				if (destroyed || locationListener != this || location == null) {
					return;
				}
				boolean first = myLocation == null;
				myLocation = location;
				if (first || myLocationType == LOCATION_TYPE_MAP_FOLLOW) {
					moveCamera(CameraUpdateFactory.changeLatLng(new LatLng(location.getLatitude(),
							location.getLongitude())));
				} else {
					view.refresh();
				}
			}
		};
		final LocationSource.OnLocationChangedListener listener = locationListener;
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (!destroyed && locationListener == listener) {
					locationActive = true;
					source.activate(listener);
				}
			}
		});
	}

	private void deactivateLocation() {
		locationListener = null;
		if (locationActive) {
			locationActive = false;
			locationSource.deactivate();
		}
	}

	/** MapView.onDestroy: the location source stops, the markers go. */
	void destroy() {
		deactivateLocation();
		destroyed = true;
		markers.clear();
	}
}
