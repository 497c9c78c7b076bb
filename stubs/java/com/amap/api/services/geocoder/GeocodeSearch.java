/*
 * Stand-in for the AMap search SDK (com.amap.api.services), which can't be had. Geocoding answers
 * through the stand-in server (stubserver.MapApi, the AMap web API's /v3/geocode/regeo and
 * /v3/geocode/geo under the app's configured server address, WebUtils.rootUrl), on a background
 * thread; the listener is told on the main thread, with code 1000 for an answer and 27 when the
 * server could not be asked.
 */
package com.amap.api.services.geocoder;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import cn.galnevan.mobile.crm.utils.WebUtils;

public class GeocodeSearch {

	public static final String AMAP = "autonavi";

	private static final int CODE_OK = 1000;
	private static final int CODE_NETWORK = 27;

	public interface OnGeocodeSearchListener {

		void onRegeocodeSearched(RegeocodeResult result, int rCode);

		void onGeocodeSearched(GeocodeResult result, int rCode);
	}

	private OnGeocodeSearchListener listener;

	public GeocodeSearch(Context context) {
	}

	public void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) {
		this.listener = listener;
	}

	public void getFromLocationAsyn(final RegeocodeQuery query) {
		final OnGeocodeSearchListener l = listener;
		LatLonPoint p = query.getPoint();
		final String url = WebUtils.rootUrl + "/v3/geocode/regeo?location=" + p.getLongitude() + "," + p.getLatitude()
				+ "&radius=" + (int) query.getRadius() + "&coordsys=" + query.getLatLonType();
		new Thread(new Runnable() {
			@Override
			public void run() {
				RegeocodeResult result = null;
				try {
					JSONObject answer = get(url);
					String address = answer.getJSONObject("regeocode").getString("formatted_address");
					result = new RegeocodeResult(new RegeocodeAddress(address));
				} catch (IOException e) {
					// no answer: result stays null
				} catch (JSONException e) {
					// an answer without an address
				}
				final RegeocodeResult r = result;
				deliver(new Runnable() {
					@Override
					public void run() {
						if (l != null) {
							l.onRegeocodeSearched(r, r != null ? CODE_OK : CODE_NETWORK);
						}
					}
				});
			}
		}, "GeocodeSearch").start();
	}

	public void getFromLocationNameAsyn(final GeocodeQuery query) {
		final OnGeocodeSearchListener l = listener;
		final String url = WebUtils.rootUrl + "/v3/geocode/geo?address=" + Uri.encode(query.getLocationName())
				+ "&city=" + Uri.encode(query.getCity() == null ? "" : query.getCity());
		new Thread(new Runnable() {
			@Override
			public void run() {
				GeocodeResult result = null;
				try {
					JSONArray geocodes = get(url).getJSONArray("geocodes");
					List<GeocodeAddress> list = new ArrayList<GeocodeAddress>();
					for (int i = 0; i < geocodes.length(); i++) {
						JSONObject g = geocodes.getJSONObject(i);
						String[] lngLat = g.getString("location").split(",");
						list.add(new GeocodeAddress(g.getString("formatted_address"),
								new LatLonPoint(Double.parseDouble(lngLat[1]), Double.parseDouble(lngLat[0]))));
					}
					result = new GeocodeResult(list);
				} catch (IOException e) {
					// no answer: result stays null
				} catch (JSONException e) {
					// an answer without places
				}
				final GeocodeResult r = result;
				deliver(new Runnable() {
					@Override
					public void run() {
						if (l != null) {
							l.onGeocodeSearched(r, r != null ? CODE_OK : CODE_NETWORK);
						}
					}
				});
			}
		}, "GeocodeSearch").start();
	}

	private static void deliver(Runnable r) {
		new Handler(Looper.getMainLooper()).post(r);
	}

	/** The server's JSON answer; an answer whose status is not "1" counts as none. */
	private static JSONObject get(String url) throws IOException, JSONException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(15000);
		conn.setReadTimeout(15000);
		try {
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new IOException("HTTP " + conn.getResponseCode());
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			while ((n = in.read(buf)) != -1) {
				out.write(buf, 0, n);
			}
			in.close();
			JSONObject answer = new JSONObject(out.toString("UTF-8"));
			if (!"1".equals(answer.optString("status"))) {
				throw new IOException(answer.optString("info"));
			}
			return answer;
		} finally {
			conn.disconnect();
		}
	}
}
