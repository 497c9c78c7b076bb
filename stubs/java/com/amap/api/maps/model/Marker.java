/*
 * Stand-in for the AMap map SDK (com.amap.api.maps), which can't be had: a marker on a map. It
 * stands at a map point (setPosition), or at a pixel of the map view (setPositionByPixels), where
 * it stays while the map moves under it, its position then being the map point under that pixel.
 */
package com.amap.api.maps.model;

public final class Marker {

	/** The map the marker is on. */
	public interface Host {

		LatLng fromScreenLocation(int x, int y);

		void showInfoWindow(Marker marker);

		void removeMarker(Marker marker);

		void invalidate();
	}

	private Host host;
	private LatLng position;
	private int pixelX;
	private int pixelY;
	private boolean pinned;
	private String title;
	private String snippet;
	private BitmapDescriptor icon;
	private boolean draggable;
	private boolean perspective;
	private Object object;

	public Marker(Host host, MarkerOptions options) {
		this.host = host;
		snippet = options.snippet;
		icon = options.icon != null ? options.icon : BitmapDescriptorFactory.defaultMarker(0f);
		draggable = options.draggable;
	}

	public void setPosition(LatLng position) {
		this.position = position;
		pinned = false;
		changed();
	}

	public void setPositionByPixels(int x, int y) {
		pixelX = x;
		pixelY = y;
		pinned = true;
		changed();
	}

	/** The map point of the marker; null until it has been placed. */
	public LatLng getPosition() {
		if (pinned && host != null) {
			return host.fromScreenLocation(pixelX, pixelY);
		}
		return position;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getTitle() {
		return title;
	}

	public String getSnippet() {
		return snippet;
	}

	public void setIcon(BitmapDescriptor icon) {
		this.icon = icon;
		changed();
	}

	public BitmapDescriptor getIcon() {
		return icon;
	}

	public void setPerspective(boolean perspective) {
		this.perspective = perspective;
	}

	public void setObject(Object object) {
		this.object = object;
	}

	public Object getObject() {
		return object;
	}

	public void showInfoWindow() {
		if (host != null) {
			host.showInfoWindow(this);
		}
	}

	public void remove() {
		if (host != null) {
			host.removeMarker(this);
		}
	}

	public void destroy() {
		remove();
		host = null;
		object = null;
	}

	private void changed() {
		if (host != null) {
			host.invalidate();
		}
	}
}
