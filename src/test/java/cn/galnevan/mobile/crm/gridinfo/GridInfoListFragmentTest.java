/*
 * Covers the grid-info app: the grid list, a grid's map screen, and the list-plus-map of objects
 * around a grid. The first test follows a grid that has coordinates from the list to a kind of
 * object, through its markers, to the object's web page. The second gives the device a known
 * network location and granted permissions before opening a grid without coordinates. It then
 * pauses and resumes that screen so the grid takes the device's place and its looked-up address.
 * Marker indexes follow the order the screen adds them: 0 is the device and 1 is the grid.
 */
package cn.galnevan.mobile.crm.gridinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;
import static zb.s20151026132644538.LoginSteps.launch;
import static zb.s20151026132644538.LoginSteps.waitFor;
import static zb.s20151026132644538.MineSteps.next;
import static zb.s20151026132644538.MineSteps.openApp;
import static zb.s20151026132644538.MineSteps.shown;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

import com.amap.api.maps.MapSteps;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.Marker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import cn.galnevan.mobile.crm.clientmanager.ANewActivity;
import cn.galnevan.mobile.crm.common.control.UrlWebViewActivity;
import zb.s20151026132644538.R;
import zb.s20151026132644538.TestServer;

/**
 * The grid-info app lists the grids of the user's department; a grid is shown on the map with
 * the kinds of objects around it; checking a kind lists those objects near the grid on a map,
 * where a marker's card opens the object's page.
 */
@RunWith(RobolectricTestRunner.class)
public class GridInfoListFragmentTest {

	@Test
	public void gridOnTheMapAndTheObjectsAroundIt() {
		Activity grids = openApp(TestServer.use(), "hanmei", "网格信息");
		ListView list = (ListView) grids.findViewById(R.id.ml_approve_list);
		// Three grids, plus the header views, plus one footer row.
		waitFor("the grids", () -> list.getAdapter() != null && list.getAdapter().getCount() == 3 + list.getHeaderViewsCount() + 1);
		list.performItemClick(null, list.getHeaderViewsCount(), 0);

		Activity grid = launch(next(ANewActivity.class));
		shown(grid, GridInfoFragment.class);
		// Marker 0 is the device's place, so the grid's own marker is at index 1.
		Marker own = MapSteps.markers((MapView) grid.findViewById(R.id.map)).get(1);
		assertEquals("国贸网格", own.getTitle());
		assertEquals(39.9087, own.getPosition().latitude, 1e-6);
		// The first kind checkbox (现有客户) opens the objects near the grid in their own activity.
		grid.findViewById(R.id.myCb1).performClick();

		Activity around = launch(next(ListViewActivity.class));
		ListView objects = (ListView) around.findViewById(R.id.list_view);
		waitFor("the objects", () -> objects.getAdapter() != null);
		assertEquals("现有客户：共2条", ((TextView) around.findViewById(R.id.tv_searchResult)).getText().toString());
		assertEquals("国贸大厦", ((TextView) objects.getAdapter().getView(0, null, objects).findViewById(R.id.tv_title)).getText().toString());

		MapView map = (MapView) around.findViewById(R.id.mapView);
		List<Marker> markers = MapSteps.markers(map);
		// One marker for the grid and one for each of the two customers in the list.
		assertEquals("the grid and its two customers", 3, markers.size());
		// Tapping the third marker fills the card at the bottom with that object instead of
		// opening a page.
		MapSteps.tap(map, markers.get(2));
		View card = around.findViewById(R.id.rl_markerView);
		assertEquals(View.VISIBLE, card.getVisibility());
		assertEquals("建外SOHO", ((TextView) card.findViewById(R.id.tv_title)).getText().toString());
		card.performClick();
		// A click on the card starts the web view, passing the object's name as the title extra.
		assertEquals("建外SOHO", next(UrlWebViewActivity.class).getStringExtra("title"));
	}

	@Test
	public void gridWithoutCoordinatesTakesTheDevicesPlaceAndItsAddress() {
		// A recent network fix is placed as the last known location, and both location permissions
		// are granted, so the app can read it without waiting for updates.
		Location here = new Location(LocationManager.NETWORK_PROVIDER);
		here.setLatitude(39.9095);
		here.setLongitude(116.3985);
		here.setTime(System.currentTimeMillis());
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
				Manifest.permission.ACCESS_COARSE_LOCATION);
		LocationManager device = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		shadowOf(device).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
		shadowOf(device).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, here);

		Activity grids = openApp(TestServer.use(), "hanmei", "网格信息");
		ListView list = (ListView) grids.findViewById(R.id.ml_approve_list);
		waitFor("the grids", () -> list.getAdapter() != null && list.getAdapter().getCount() > 3);
		// The third grid (headers + 2) has no coordinates on the server.
		list.performItemClick(null, list.getHeaderViewsCount() + 2, 0);
		// Built through a controller rather than launch so the test can pause and resume this same
		// activity later.
		ActivityController<ANewActivity> grid = Robolectric.buildActivity(ANewActivity.class, next(ANewActivity.class)).setup();
		List<Marker> markers = MapSteps.markers((MapView) grid.get().findViewById(R.id.map));
		waitFor("the device's place", () -> markers.get(0).getPosition() != null);
		// Until the grid is placed, its marker has no position.
		assertNull("no place yet for the grid", markers.get(1).getPosition());

		// back from another screen, the grid is placed where the device is, under its address
		grid.pause().resume();
		waitFor("the address", () -> GridInfoFragment.curGridInfo.title.startsWith("北京市东城区东长安街天安门"));
		// The placed grid is added as a new marker at index 2, at the device's latitude and titled
		// with the address.
		Marker placed = MapSteps.markers((MapView) grid.get().findViewById(R.id.map)).get(2);
		assertEquals(39.9095, placed.getPosition().latitude, 1e-6);
		assertEquals(GridInfoFragment.curGridInfo.title, placed.getTitle());
	}
}
