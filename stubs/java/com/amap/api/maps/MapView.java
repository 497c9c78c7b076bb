/*
 * Stand-in for the AMap map SDK (com.amap.api.maps), which can't be had: the map is a renderer,
 * so this view draws a plain surface (a grid that moves with the camera), the device's location
 * and the markers of its AMap. Dragging moves the camera; a tap on a marker clicks it; a tap
 * elsewhere closes the info window. The info window (the adapter's view, or the marker's title
 * and snippet) stands above its marker. The camera is kept across onSaveInstanceState/onCreate.
 */
package com.amap.api.maps;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.location.Location;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MyLocationStyle;

import java.util.List;

/**
 * Draws a flat backdrop, grid lines fixed to map coordinates, the device location and each
 * marker's icon, all placed through the AMap's toScreenLocation; in this stub no map tiles are
 * rendered, unlike the AMap SDK view, which shows the real map. A drag beyond the touch slop pans
 * the camera, and a tap without a drag clicks the topmost marker under it or else closes the open
 * info window. Only the camera target and zoom are carried across onSaveInstanceState and
 * onCreate.
 */
public class MapView extends FrameLayout {

	private static final String STATE_CAMERA = "com.amap.api.maps.MapView.camera";

	private final AMap map;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final int touchSlop;
	private Marker infoWindowMarker;
	private View infoWindow;
	private float downX;
	private float downY;
	private float lastX;
	private float lastY;
	private boolean dragging;

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setWillNotDraw(false);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		map = new AMap(this);
	}

	public AMap getMap() {
		return map;
	}

	public void onCreate(Bundle savedInstanceState) {
		double[] saved = savedInstanceState == null ? null : savedInstanceState.getDoubleArray(STATE_CAMERA);
		if (saved != null) {
			final LatLng target = new LatLng(saved[0], saved[1]);
			final float zoom = (float) saved[2];
			map.moveCamera(new CameraUpdate() {
				@Override
				CameraPosition apply(CameraPosition c, int width, int height, float density) {
					return new CameraPosition(target, zoom, c.tilt, c.bearing);
				}
			});
		}
	}

	/**
	 * Empty in this stub, as is onPause, whereas the AMap view uses these calls to resume and
	 * pause its map drawing.
	 */
	public void onResume() {
	}

	public void onPause() {
	}

	public void onSaveInstanceState(Bundle outState) {
		CameraPosition c = map.getCameraPosition();
		outState.putDoubleArray(STATE_CAMERA, new double[] { c.target.latitude, c.target.longitude, c.zoom });
	}

	public void onDestroy() {
		map.destroy();
		hideInfoWindow(infoWindowMarker);
	}

	// ---- size (before the first layout, the screen's)

	int mapWidth() {
		return getWidth() > 0 ? getWidth() : getResources().getDisplayMetrics().widthPixels;
	}

	int mapHeight() {
		return getHeight() > 0 ? getHeight() : getResources().getDisplayMetrics().heightPixels;
	}

	float density() {
		return getResources().getDisplayMetrics().density;
	}

	void refresh() {
		invalidate();
		if (infoWindow != null) {
			requestLayout();
		}
	}

	// ---- info window

	void showInfoWindow(Marker marker) {
		View content = null;
		AMap.InfoWindowAdapter adapter = map.getInfoWindowAdapter();
		if (adapter != null) {
			content = adapter.getInfoWindow(marker);
			if (content == null) {
				content = adapter.getInfoContents(marker);
			}
		}
		if (content == null) {
			if (marker.getTitle() == null && marker.getSnippet() == null) {
				return;
			}
			content = defaultInfoWindow(marker);
		}
		hideInfoWindow(infoWindowMarker);
		// a tap on the window stays there instead of reaching the map
		FrameLayout frame = new FrameLayout(getContext());
		frame.setClickable(true);
		frame.addView(content);
		infoWindow = frame;
		infoWindowMarker = marker;
		addView(frame, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
	}

	void hideInfoWindow(Marker marker) {
		if (marker != null && marker == infoWindowMarker) {
			removeView(infoWindow);
			infoWindow = null;
			infoWindowMarker = null;
		}
	}

	private View defaultInfoWindow(Marker marker) {
		LinearLayout box = new LinearLayout(getContext());
		box.setOrientation(LinearLayout.VERTICAL);
		box.setBackgroundColor(Color.WHITE);
		int pad = (int) (8 * density());
		box.setPadding(pad, pad, pad, pad);
		if (marker.getTitle() != null) {
			TextView title = new TextView(getContext());
			title.setText(marker.getTitle());
			title.setTextColor(Color.BLACK);
			title.setTypeface(Typeface.DEFAULT_BOLD);
			box.addView(title);
		}
		if (marker.getSnippet() != null) {
			TextView snippet = new TextView(getContext());
			snippet.setText(marker.getSnippet());
			snippet.setTextColor(Color.DKGRAY);
			box.addView(snippet);
		}
		return box;
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		if (infoWindow != null && infoWindowMarker != null && infoWindowMarker.getPosition() != null) {
			float[] p = map.toScreenLocation(infoWindowMarker.getPosition());
			int w = infoWindow.getMeasuredWidth();
			int h = infoWindow.getMeasuredHeight();
			int l = (int) p[0] - w / 2;
			int t = (int) p[1] - iconHeight(infoWindowMarker) - h;
			infoWindow.layout(l, t, l + w, t + h);
		}
	}

	// ---- drawing

	private Bitmap icon(BitmapDescriptor descriptor) {
		return descriptor == null ? null : descriptor.getBitmap(getContext());
	}

	private int iconHeight(Marker marker) {
		Bitmap icon = icon(marker.getIcon());
		return icon == null ? 0 : icon.getHeight();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		canvas.drawColor(Color.rgb(0xF2, 0xEF, 0xE9));
		drawGrid(canvas);
		drawMyLocation(canvas);
		for (Marker marker : map.getMarkers()) {
			LatLng position = marker.getPosition();
			Bitmap icon = icon(marker.getIcon());
			if (position == null || icon == null) {
				continue;
			}
			float[] p = map.toScreenLocation(position);
			canvas.drawBitmap(icon, p[0] - icon.getWidth() / 2f, p[1] - icon.getHeight(), null);
		}
	}

	/** Lines every 256 dp of the map, fixed to the map so that they move with it. */
	private void drawGrid(Canvas canvas) {
		float step = (float) (AMap.TILE_SIZE * density());
		float[] origin = map.toScreenLocation(new LatLng(0, 0));
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(1);
		paint.setColor(Color.rgb(0xD8, 0xD4, 0xCC));
		for (float x = mod(origin[0], step); x < getWidth(); x += step) {
			canvas.drawLine(x, 0, x, getHeight(), paint);
		}
		for (float y = mod(origin[1], step); y < getHeight(); y += step) {
			canvas.drawLine(0, y, getWidth(), y, paint);
		}
	}

	private static float mod(float a, float b) {
		float m = a % b;
		return m < 0 ? m + b : m;
	}

	private void drawMyLocation(Canvas canvas) {
		Location location = map.getMyLocation();
		if (location == null) {
			return;
		}
		MyLocationStyle style = map.getMyLocationStyle();
		float[] p = map.toScreenLocation(new LatLng(location.getLatitude(), location.getLongitude()));
		LatLng east = new LatLng(location.getLatitude(), location.getLongitude() + metresToDegrees(location));
		float radius = Math.abs(map.toScreenLocation(east)[0] - p[0]);
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(style.getRadiusFillColor());
		canvas.drawCircle(p[0], p[1], radius, paint);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(Math.max(1, style.getStrokeWidth()));
		paint.setColor(style.getStrokeColor());
		canvas.drawCircle(p[0], p[1], radius, paint);
		Bitmap icon = icon(style.getMyLocationIcon());
		if (icon != null) {
			canvas.save();
			canvas.rotate(map.getMyLocationRotateAngle(), p[0], p[1]);
			canvas.drawBitmap(icon, p[0] - icon.getWidth() / 2f, p[1] - icon.getHeight() / 2f, null);
			canvas.restore();
		} else {
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(Color.rgb(0x1E, 0x88, 0xE5));
			canvas.drawCircle(p[0], p[1], 6 * density(), paint);
		}
	}

	/** The location's accuracy as degrees of longitude there. */
	private static double metresToDegrees(Location location) {
		double metres = location.hasAccuracy() ? location.getAccuracy() : 0;
		return metres / (111320 * Math.cos(Math.toRadians(location.getLatitude())));
	}

	// ---- touch

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		AMap.OnMapTouchListener touchListener = map.getOnMapTouchListener();
		if (touchListener != null) {
			touchListener.onTouch(event);
		}
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = lastX = event.getX();
			downY = lastY = event.getY();
			dragging = false;
			return true;
		case MotionEvent.ACTION_MOVE:
			if (!dragging && Math.hypot(event.getX() - downX, event.getY() - downY) > touchSlop) {
				dragging = true;
			}
			if (dragging) {
				map.pan(event.getX() - lastX, event.getY() - lastY);
				lastX = event.getX();
				lastY = event.getY();
			}
			return true;
		case MotionEvent.ACTION_UP:
			if (dragging) {
				dragging = false;
				map.panFinished();
			} else {
				Marker marker = markerAt(event.getX(), event.getY());
				if (marker != null) {
					map.markerClicked(marker);
				} else {
					hideInfoWindow(infoWindowMarker);
				}
			}
			return true;
		case MotionEvent.ACTION_CANCEL:
			if (dragging) {
				dragging = false;
				map.panFinished();
			}
			return true;
		default:
			return true;
		}
	}

	/** The topmost marker whose picture is under x, y. */
	private Marker markerAt(float x, float y) {
		List<Marker> markers = map.getMarkers();
		for (int i = markers.size() - 1; i >= 0; i--) {
			Marker marker = markers.get(i);
			Bitmap icon = icon(marker.getIcon());
			LatLng position = marker.getPosition();
			if (icon == null || position == null) {
				continue;
			}
			float[] p = map.toScreenLocation(position);
			if (x >= p[0] - icon.getWidth() / 2f && x <= p[0] + icon.getWidth() / 2f && y >= p[1] - icon.getHeight()
					&& y <= p[1]) {
				return marker;
			}
		}
		return null;
	}
}
