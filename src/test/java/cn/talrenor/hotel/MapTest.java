/*
 * Drives the app's map features through Robolectric: locating the device at launch, opening the
 * hotel map from the home screen, grouping hotel markers by zoom level, tapping markers,
 * long-press searches, and the route and nearby-hotel screens. The static helpers build on each
 * other: openMap clears the shared static position, simulates a GPS fix and walks StartActivity,
 * MainActivity and HotelListActivity in turn; items and markers read MyItemizedOverlay entries off
 * the MapView; tap and longPress project a GeoPoint to screen pixels and dispatch raw touch
 * events. pathOf reuses openMap to reach PathActicity, and searchRoute waits until a RouteOverlay
 * is the first overlay. AppContext.currLoc and HotelListActivity.longPressX/Y are static, so tests
 * clear them before opening the map to stop an earlier test's position from leaking in.
 */
package cn.talrenor.hotel;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cn.talrenor.hotel.bean.AppContext;
import cn.talrenor.hotel.bean.Hotel;
import cn.talrenor.hotel.bean.MyItemizedOverlay;
import cn.talrenor.hotel.net.ThreadManger;
import cn.talrenor.hotel.service.BaiduLocationService;
import cn.talrenor.hotel.ui.*;

import com.baidu.mapapi.*;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * 地图: 当前位置、地图找房(分组、泡泡、长按、定位)、酒店路线与周边酒店
 */
public class MapTest extends AppTest {
	/* 设备所在: 天安门广场 */
	static final double LAT = 39.9055, LON = 116.3976;

	/**
	 * The shadow of this manager is what tests use to simulate fixes, switch providers on or off
	 * and set last-known locations.
	 */
	static LocationManager lm() {
		return (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
	}

	/**
	 * Builds a fix for the given provider, stamped with the current wall-clock time.
	 */
	static Location loc(String provider, double lat, double lon) {
		Location l = new Location(provider);
		l.setLatitude(lat);
		l.setLongitude(lon);
		l.setTime(System.currentTimeMillis());
		return l;
	}

	/**
	 * Throws ClassCastException if the view with this id is not a TextView.
	 */
	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** 设备在天安门, 启动应用, 首页"地图找房", 等到地图显示当前位置和按缩放级别分组的酒店 */
	static HotelListActivity openMap() throws Exception {
		AppContext.currLoc = null;
		HotelListActivity.longPressX = HotelListActivity.longPressY = 0;// 上次长按的点
		// The fix is simulated before the start screen is built, so a location lookup made during
		// launch can already see it.
		shadowOf(lm()).simulateLocation(loc(LocationManager.GPS_PROVIDER, LAT, LON));
		Robolectric.buildActivity(StartActivity.class).setup();
		click(start(MainActivity.class, nextStarted()), R.id.look_map);
		HotelListActivity h = start(HotelListActivity.class, nextStarted());
		// The header is filled only once the current position is known, so its prefix marks the
		// map as ready.
		waitFor(() -> text(h, R.id.cityname).startsWith("当前位置："));
		// Runs main-looper tasks scheduled up to 600 ms of simulated time ahead, so delayed marker
		// grouping has happened before the test reads the overlays.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
		return h;
	}

	/** 地图上的酒店标注 "名称:数量或编号#价格" */
	static List<String> markers(HotelListActivity h) {
		// Each entry is title:snippet, for example a group of two as "王府井青年酒店:2" or a single hotel
		// as "京华饭店:H0101#price".
		List<String> r = new ArrayList<String>();
		for (OverlayItem it : items(h.findViewById(R.id.baidumap))) {
			r.add(it.getTitle() + ":" + it.getSnippet());
		}
		// Sorted so that assertions and list indexes do not depend on the order in which overlays
		// were added.
		Collections.sort(r);
		return r;
	}

	static List<OverlayItem> items(View mv) {
		List<OverlayItem> r = new ArrayList<OverlayItem>();
		// Only MyItemizedOverlay instances contribute; for any other overlay the combined loop
		// condition fails at once, so it runs zero times.
		for (Overlay o : ((MapView) mv).getOverlays()) {
			for (int i = 0; o instanceof MyItemizedOverlay && i < ((MyItemizedOverlay) o).size(); i++) {
				// Items with a null title are left out of the result.
				if (((MyItemizedOverlay) o).getItem(i).getTitle() != null) {
					r.add(((MyItemizedOverlay) o).getItem(i));
				}
			}
		}
		return r;
	}

	/** 点标注(标注图片以底边中点对准经纬度, 占位图片只有1像素) */
	static void tap(HotelListActivity h, String title) throws Exception {
		MapView mv = h.findViewById(R.id.baidumap);
		for (OverlayItem it : items(mv)) {
			if (it.getTitle().equals(title)) {
				// Projects the item's geographic point to MapView pixel coordinates.
				Point p = mv.getProjection().toPixels(it.getPoint(), null);
				long t = SystemClock.uptimeMillis();
				// Touches one pixel above the projected point: the marker image sits with its
				// bottom edge on the point and is only one pixel tall, so this lands on the image.
				mv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, p.x, p.y - 1, 0));
				// The UP follows 50 ms after the DOWN at the same spot, which makes the pair a
				// short tap rather than a long press.
				mv.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, p.x, p.y - 1, 0));
				waitFor(() -> true);
				return;
			}
		}
		// Reached only when no marker carries this title; the title becomes the failure message.
		fail(title);
	}

	@Test
	public void launchLocatesTheDeviceAndHomeOpensTheMapThere() throws Exception {
		AppContext.currLoc = null;
		Robolectric.buildActivity(StartActivity.class).setup();
		// The home-screen intent is taken off the queue before the started services are polled.
		Intent main = nextStarted();
		// A one-element array lets the lambda below store the intent it finds.
		Intent[] svc = new Intent[1];
		waitFor(() -> (svc[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null
				&& svc[0].getComponent().getClassName().equals(BaiduLocationService.class.getName()));
		// Robolectric only records startService calls, so the location service is created and
		// started by hand with the captured intent.
		Robolectric.buildService(BaiduLocationService.class, svc[0]).create().startCommand(0, 1);
		// Simulated after the service has started, so the fix reaches whatever listener the
		// service registered.
		shadowOf(lm()).simulateLocation(loc(LocationManager.GPS_PROVIDER, LAT, LON));
		waitFor(() -> AppContext.currLoc != null);
		// The latitude is kept as the string "39.9055", and the longitude is also written to the
		// "locinfo" preferences.
		assertEquals("39.9055", AppContext.currLoc.getLat());
		assertEquals("116.3976", RuntimeEnvironment.getApplication().getSharedPreferences("locinfo", 0).getString("lon", null));

		click(start(MainActivity.class, main), R.id.look_map);
		Intent map = nextStarted();
		assertEquals(HotelListActivity.class.getName(), map.getComponent().getClassName());
		// Coordinates travel to the map screen as string extras, together with the from_map flag.
		assertEquals("39.9055", map.getStringExtra("latitude"));
		assertEquals("116.3976", map.getStringExtra("longitude"));
		assertTrue(map.getBooleanExtra("from_map", false));
	}

	@Test
	public void locationOffAsksToOpenSettingsAndAnUnknownPositionIsLookedUp() throws Exception {
		// With both providers off, building the home screen alone raises the "location off"
		// dialog.
		shadowOf(lm()).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		shadowOf(lm()).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
		MainActivity home = start(MainActivity.class, new Intent());
		assertEquals("定位功能未开启", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
		// Button -1 is AlertDialog.BUTTON_POSITIVE; it opens the system location-source settings.
		ShadowAlertDialog.getLatestAlertDialog().getButton(-1).performClick();
		assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, nextStarted().getAction());
		// Cleared so that the next getLatestAlertDialog check can only pass on a dialog raised by
		// the map button.
		ShadowAlertDialog.reset();
		click(home, R.id.look_map);
		assertEquals("定位功能未开启", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());

		// 定位已开, 未知位置: 先读保存的位置, 没有则取系统最近的定位, 仍没有则提示
		shadowOf(lm()).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		AppContext.currLoc = null;
		click(home, R.id.look_map);
		waitFor(() -> "没有获取到位置信息，请重试".equals(ShadowToast.getTextOfLatestToast()));
		// With no saved position and no last-known fix, only the toast appears and no screen is
		// started.
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

		// A network last-known fix is now available, so the map opens with its latitude.
		shadowOf(lm()).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, loc(LocationManager.NETWORK_PROVIDER, 31.2304, 121.4737));
		click(home, R.id.look_map);
		Intent map = nextStarted();
		assertEquals("31.2304", map.getStringExtra("latitude"));
		// Confirms that the click started exactly one activity.
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

		AppContext.currLoc = null;
		// The saved preference is chosen even though the last-known fix set above is still
		// present, so saved values come first.
		home.getSharedPreferences("locinfo", 0).edit().putString("lat", "23.1291").putString("lon", "113.2644").commit();
		click(home, R.id.look_map);
		assertEquals("113.2644", nextStarted().getStringExtra("longitude"));
	}

	@Test
	public void mapShowsHotelsAroundTheDeviceGroupedAndATappedHotelOpensItsDetail() throws Exception {
		HotelListActivity h = openMap();
		// The header prints the coordinates with six decimals, so 39.9055 becomes 39.905500.
		assertTrue(text(h, R.id.cityname), text(h, R.id.cityname).startsWith("当前位置：北京市(北纬39.905500, 东经116.397600)"));
		// At the opening zoom the five hotels show as four markers, two of them grouped under one
		// title.
		assertEquals("[三里屯精品酒店:1, 中关村快捷酒店:1, 王府井青年酒店:2, 西单商务酒店:1]", markers(h).toString());
		// Tapping a group zooms in: the first tap sets level 15 and the second level 17, where
		// every hotel has its own marker.
		tap(h, "王府井青年酒店");
		MapView mv = h.findViewById(R.id.baidumap);
		assertEquals(15, mv.getZoomLevel());
		tap(h, "王府井青年酒店");
		assertEquals(17, mv.getZoomLevel());
		assertEquals(5, markers(h).size());
		// In sorted order index 2 is the single-hotel marker "京华饭店:H0101#price"; removing the
		// prefix leaves the price the popup must show.
		String price = markers(h).get(2).replace("京华饭店:H0101#", "");
		tap(h, "京华饭店");
		// The popup views are children of the MapView, so they are looked up there rather than in
		// the activity.
		TextView desc = mv.findViewById(R.id.desc);
		assertEquals("京华饭店", desc.getText().toString());
		assertEquals(price + "元", ((TextView) mv.findViewById(R.id.price)).getText().toString());
		((View) desc.getParent()).performClick();
		Intent detail = nextStarted();
		assertEquals(HotelDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("H0101", detail.getStringExtra("hotelCode"));
		assertEquals("Z010101", detail.getStringExtra("ThreeModule"));
	}

	@Test
	public void zoomButtonsRegroupTheHotelsByLevel() throws Exception {
		HotelListActivity h = openMap();
		// One zoom-in step still gives four markers; a second step merges all five hotels into a
		// single group.
		click(h, R.id.zoomin);
		assertEquals(4, markers(h).size());
		click(h, R.id.zoomin);
		assertEquals("[中关村快捷酒店:5]", markers(h).toString());
		for (int i = 0; i < 3; i++) {
			click(h, R.id.zoomout);
		}
		// Two zoom-ins followed by three zoom-outs leave the map one step out from where it
		// opened, at level 15.
		assertEquals(15, ((MapView) h.findViewById(R.id.baidumap)).getZoomLevel());
		assertTrue(markers(h).contains("王府井青年酒店:2"));
		for (int i = 0; i < 3; i++) {
			click(h, R.id.zoomout);
		}
		// Three more zoom-outs separate every hotel; in sorted order index 4 is the Xidan hotel
		// with code H0102.
		assertEquals(5, markers(h).size());
		assertTrue(markers(h).get(4).startsWith("西单商务酒店:H0102#"));
		click(h, R.id.zoomout);
		// One step beyond the last level does not move the map and raises the limit toast.
		assertEquals("已经到最大级别", ShadowToast.getTextOfLatestToast());
	}

	/** 长按地图一点, 等到列表按到该点的距离重新排好 */
	static String longPress(HotelListActivity h, double lat, double lon) throws Exception {
		MapView mv = h.findViewById(R.id.baidumap);
		// GeoPoint takes microdegrees, so 39.9330 becomes 39933000; the int cast truncates any
		// finer digits.
		Point p = mv.getProjection().toPixels(new GeoPoint((int) (lat * 1e6), (int) (lon * 1e6)), null);
		// Only ACTION_DOWN is sent; advancing the looper a second without an UP lets the
		// long-press timeout fire.
		mv.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, p.x, p.y, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		return firstAfterSearch(h);
	}

	static String firstAfterSearch(HotelListActivity h) throws Exception {
		// The search is finished once the shared loading dialog is no longer showing; position 0
		// is then the hotel nearest the searched point.
		waitFor(() -> !ThreadManger.dialog.isShowing());
		ListView lv = h.findViewById(R.id.listView);
		return ((Hotel) lv.getItemAtPosition(0)).getHotelName();
	}

	@Test
	public void longPressSearchesAroundThePointAndGpsAndRefreshSearchAroundTheDevice() throws Exception {
		HotelListActivity h = openMap();
		// From the device position the nearest hotel is the Wangfujing one; a long press near
		// Sanlitun makes that hotel nearest and moves the header to 39.93.
		assertEquals("王府井青年酒店", firstAfterSearch(h));
		assertEquals("三里屯精品酒店", longPress(h, 39.9330, 116.4540));
		assertTrue(text(h, R.id.cityname), text(h, R.id.cityname).contains("北纬39.93"));
		// The GPS button searches around the device again, and so does the back button after
		// another long press.
		click(h, R.id.gps_btn);
		assertEquals("王府井青年酒店", firstAfterSearch(h));
		assertTrue(text(h, R.id.cityname).contains("北纬39.905500"));
		assertEquals("中关村快捷酒店", longPress(h, 39.9800, 116.3200));
		click(h, R.id.back);
		assertEquals("王府井青年酒店", firstAfterSearch(h));
		assertTrue(text(h, R.id.cityname).contains("北纬39.905500"));
	}

	@Test
	public void gpsAndRefreshWithNoKnownPositionSearchWithoutMovingTheMap() throws Exception {
		AppContext.currLoc = null;
		// The hotel list is opened by city with no known device position.
		HotelListActivity h = SearchTest.cityList("北京");
		String first = firstAfterSearch(h);
		MapView mv = h.findViewById(R.id.baidumap);
		// The map centre is saved so the test can show that GPS and back leave the map where it
		// is.
		GeoPoint c = mv.getMapCenter();
		click(h, R.id.map);
		click(h, R.id.gps_btn);
		SearchTest.toast("请选择城市");
		// Cleared so that the second toast check cannot be satisfied by the toast from the GPS
		// click.
		ShadowToast.reset();
		click(h, R.id.back);
		SearchTest.toast("请选择城市");
		assertEquals(pt(c), pt(mv.getMapCenter()));
		assertEquals(first, firstAfterSearch(h));
	}

	/** 从地图切到列表, 点酒店进详情, 等详情载入后点地图按钮进路线 */
	static PathActicity pathOf(String hotel) throws Exception {
		HotelListActivity h = openMap();
		click(h, R.id.list);
		ListView lv = h.findViewById(R.id.listView);
		// The loop has no body: the condition moves i on until the name matches, then
		// performItemClick runs once, and its true result ends the loop.
		for (int i = 0; !((Hotel) lv.getItemAtPosition(i)).getHotelName().equals(hotel) || !lv.performItemClick(null, i, i); i++) {
		}
		HotelDetailActivity d = start(HotelDetailActivity.class, nextStarted());
		// Waits for the detail screen to show the hotel name before pressing its map button.
		waitFor(() -> text(d, R.id.hotel_name).length() > 0);
		click(d, R.id.right);
		return start(PathActicity.class, nextStarted());
	}

	static RouteOverlay searchRoute(PathActicity p) throws Exception {
		click(p, R.id.search_path);
		MapView mv = p.findViewById(R.id.baidumap);
		// The route is drawn once the first overlay has become a RouteOverlay.
		waitFor(() -> mv.getOverlays().get(0) instanceof RouteOverlay);
		return (RouteOverlay) mv.getOverlays().get(0);
	}

	static String pt(GeoPoint g) {
		// Microdegree integers joined by a comma, so points compare exactly, for example
		// "39894900,116322000".
		return g.getLatitudeE6() + "," + g.getLongitudeE6();
	}

	@Test
	public void routeFromTheHotelToAChosenPlaceSwapsAndShowsHotelsAround() throws Exception {
		HashMap<String, GeoPoint> places = new HashMap<String, GeoPoint>();
		places.put("北京西站", new GeoPoint(39894900, 116322000));
		// MKSearch is given the one place name it can resolve, with its coordinates.
		MKSearch.setPlaces(places);
		PathActicity p = pathOf("京华饭店");
		assertEquals("京华饭店", text(p, R.id.start));
		click(p, R.id.select_place);
		Intent sel = nextStarted();
		SelectPlaceActivity s = start(SelectPlaceActivity.class, sel);
		ListView lv = s.findViewById(R.id.listView);
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < lv.getCount(); i++) {
			// Each row's text is read from a freshly built adapter view, so header rows such as
			// the category titles are included.
			rows.add(((TextView) lv.getAdapter().getView(i, null, lv).findViewById(R.id.city)).getText().toString());
		}
		assertEquals("[火车站, 北京站, 北京西站, 机场, 首都国际机场, 普通区域, 天安门广场]", rows.toString());
		lv.performItemClick(null, 2, 2);
		// The selection screen's result is handed back to the route screen by hand.
		shadowOf(p).receiveResult(sel, shadowOf(s).getResultCode(), shadowOf(s).getResultIntent());
		assertEquals("北京西站", text(p, R.id.end));

		RouteOverlay r = searchRoute(p);
		// The route starts at the hotel's coordinates and ends at the chosen place, about 7800 m
		// away give or take 300.
		assertEquals("39913900,116410800", pt(r.getRoute().getStart()));
		assertEquals("39894900,116322000", pt(r.getRoute().getEnd()));
		assertEquals(7800, r.getRoute().getDistance(), 300);
		// Swap exchanges the start and end fields, and the next search runs in the opposite
		// direction.
		click(p, R.id.swap);
		assertEquals("北京西站", text(p, R.id.start));
		r = searchRoute(p);
		assertEquals("39894900,116322000", pt(r.getRoute().getStart()));
		assertEquals("39913900,116410800", pt(r.getRoute().getEnd()));

		// "Around" changes the title bar and shows the single hotel near the route.
		click(p, R.id.around);
		assertEquals("周边酒店", text(p, R.id.navi));
		List<OverlayItem> around = items(p.findViewById(R.id.baidumap));
		assertEquals(1, around.size());
		assertEquals("王府井青年酒店", around.get(0).getTitle());
	}

	@Test
	public void routeTellsWhenNothingIsFoundOrMissingAndWhenNoHotelIsAround() throws Exception {
		// With no places registered, no end point can be resolved.
		MKSearch.setPlaces(new HashMap<String, GeoPoint>());
		PathActicity p = pathOf("西单商务酒店");
		click(p, R.id.search_path);
		// With an empty end field the search is refused before any lookup is made.
		assertEquals("请输入起点或终点", ShadowToast.getTextOfLatestToast());
		((TextView) p.findViewById(R.id.end)).setText("北京西站");
		click(p, R.id.search_path);
		// A name that cannot be resolved produces the "not found" toast.
		waitFor(() -> "抱歉，未找到结果".equals(ShadowToast.getTextOfLatestToast()));
		click(p, R.id.around);
		assertEquals("周边没有酒店!", ShadowToast.getTextOfLatestToast());
	}
}
