/*
 * Robolectric tests of hotel search. They cover the search form opened from the main screen, its
 * city and area pickers, calendars and history, the location-based "current city" search, and the
 * hotel list's sorting, paging and filter screens. Static helpers open a child screen by clicking,
 * then start the intent taken with nextStarted. back() hands the child's result to the parent and
 * idles the main looper, so each picker step is open, select, back. Results are read from adapters
 * and toasts after loaded() waits for ThreadManger's shared progress dialog to close. Some tests
 * change shared state; the page size and default time zone are restored in finally blocks.
 */
package cn.talrenor.hotel;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.*;

import cn.talrenor.hotel.bean.*;
import cn.talrenor.hotel.calendar.BaseCalendar;
import cn.talrenor.hotel.net.*;
import cn.talrenor.hotel.service.BaiduLocationService;
import cn.talrenor.hotel.ui.*;

import java.time.LocalDate;
import java.util.HashMap;
import java.util.TimeZone;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** 查询酒店：查询页、历史记录、当前位置周边、列表的排序翻页、筛选 */
public class SearchTest extends AppTest {

	@Test
	public void formSearchesWithChosenCityAreaDatesStarPriceAndKeyword() throws Exception {
		HotelSearchActivity form = form(false);
		SelectCityActivity sc = open(form, R.id.select_city, SelectCityActivity.class);
		AutoCompleteTextView actv = (AutoCompleteTextView) sc.findViewById(R.id.actv);
		actv.setText("上");
		// "上" matches only Shanghai, and the pinyin "bei" matches only Beijing. Clicking item 0
		// then picks Beijing.
		waitFor(() -> actv.getAdapter().getCount() == 1 && "上海".equals(actv.getAdapter().getItem(0)));
		actv.setText("bei");
		waitFor(() -> actv.getAdapter().getCount() == 1 && "北京".equals(actv.getAdapter().getItem(0)));
		actv.getOnItemClickListener().onItemClick(null, null, 0, 0);
		back(form, sc);
		area(form, "朝阳区");
		// Check-in is three days ahead and check-out five.
		String in = LocalDate.now().plusDays(3).toString(), out = LocalDate.now().plusDays(5).toString();
		pick(form, calendar(form, R.id.select_in_date), in);
		BaseCalendar cal = calendar(form, R.id.select_out_date);
		// The check-out calendar disables the chosen check-in day.
		assertFalse(day(cal, in).isEnabled());
		pick(form, cal, out);
		// Item index 2 in the star dialog and index 4 in the price dialog.
		choose(form, R.id.star_level, 2);
		choose(form, R.id.price, 4);
		((EditText) form.findViewById(R.id.keyword)).setText("精品");
		HotelListActivity list = open(form, R.id.submit, HotelListActivity.class);
		ListView l = rows(list);
		// Only one hotel matches city, area, star, price and keyword together.
		assertEquals("本页酒店数:1", text(list, R.id.hotel_count_text));
		assertEquals("三里屯精品酒店", row(l, 0, R.id.title));
		assertEquals("入住:" + in, text(list, R.id.in_date_text_view));
		assertEquals("离店:" + out, text(list, R.id.out_date_text_view));
	}

	@Test
	public void cityListDownloadedByTheCityScreenAlsoFillsTheSuggestions() throws Exception {
		// A null cityList makes the city screen download the list. The suggestions must then work
		// from that download.
		AppContext.cityList = null;
		SelectCityActivity sc = start(SelectCityActivity.class, new Intent());
		waitFor(() -> list(sc).getAdapter().getCount() > 0);
		AutoCompleteTextView actv = (AutoCompleteTextView) sc.findViewById(R.id.actv);
		actv.setText("shang");
		waitFor(() -> actv.getAdapter().getCount() == 1 && "上海".equals(actv.getAdapter().getItem(0)));
	}

	@Test
	public void searchByCityIsSavedAndHistoryFillsTheForm() throws Exception {
		HotelSearchActivity form = form(false);
		city(form, "上海");
		area(form, "浦东新区");
		click(form, R.id.submit);
		nextStarted();
		HotelSearchActivity again = form(false);
		SearchHistoryActivity h = open(again, R.id.right, SearchHistoryActivity.class);
		// History rows show the city and area separated by two spaces.
		item(list(h), "上海  浦东新区");
		back(again, h);
		assertEquals("上海", text(again, R.id.cityname));
		assertEquals("浦东新区", text(again, R.id.area));
		HotelListActivity list = open(again, R.id.submit, HotelListActivity.class);
		assertEquals("陆家嘴国际酒店", row(rows(list), 0, R.id.title));
	}

	@Test
	public void currentCitySearchListsHotelsNearTheDeviceWithDistances() throws Exception {
		HotelListActivity list = nearby();
		ListView l = rows(list);
		assertEquals("京华饭店", row(l, 0, R.id.title));
		// The nearest hotel's distance is shown in metres, the third row's in kilometres.
		assertEquals("距离：434米", row(l, 0, R.id.distance));
		assertEquals("距离：4千米", row(l, 2, R.id.distance));
		// Sorting by price and then by distance again must restore nearest-first order.
		click(list, R.id.sort_price);
		loaded();
		click(list, R.id.sort_distance);
		loaded();
		assertEquals("京华饭店", row(l, 0, R.id.title));
		assertEquals("王府井青年酒店", row(l, 1, R.id.title));
	}

	@Test
	public void listSortsPagesCountsAndOpensTheTappedHotel() throws Exception {
		// Page size 3 gives three hotels plus a next-page row at index 3.
		server.setMaxPageSize(3);
		try {
			HotelListActivity list = cityList("北京");
			ListView l = rows(list);
			assertEquals("本页酒店数:3", text(list, R.id.hotel_count_text));
			// The distance sort is disabled for a city search without a location.
			assertFalse(list.findViewById(R.id.sort_distance).isEnabled());
			// The next page is appended rather than replacing the first, so the count becomes 3 +
			// 2 = 5.
			l.getAdapter().getView(3, null, l).findViewById(R.id.next_page).performClick();
			waitFor(() -> "本页酒店数:5".equals(text(list, R.id.hotel_count_text)));
			assertEquals(5, l.getAdapter().getCount());
			assertEquals("王府井青年酒店", row(l, 4, R.id.title));
			click(list, R.id.sort_price);
			loaded();
			assertEquals("中关村快捷酒店", row(l, 0, R.id.title));
			// A second tap on the same sort reverses it, so a different hotel comes first.
			click(list, R.id.sort_price);
			loaded();
			assertEquals("京华饭店", row(l, 0, R.id.title));
			click(list, R.id.sort_level);
			loaded();
			assertEquals("中关村快捷酒店", row(l, 0, R.id.title));
			click(list, R.id.sort_level);
			loaded();
			assertEquals("三里屯精品酒店", row(l, 1, R.id.title));
			View r = l.getAdapter().getView(0, null, l);
			assertEquals("东城区王府井大街88号", row(l, 0, R.id.area));
			assertTrue(row(l, 0, R.id.price).matches("￥\\d+"));
			// The top hotel's fifth star is drawn with star_icon.
			assertEquals(R.drawable.star_icon, shadowOf(r.findViewById(R.id.star_level5).getBackground()).getCreatedFromResId());
			l.performItemClick(r, 0, 0);
			Intent detail = nextStarted();
			assertEquals(HotelDetailActivity.class.getName(), detail.getComponent().getClassName());
			assertEquals("H0101", detail.getStringExtra("hotelCode"));
		} finally {
			server.setMaxPageSize(Integer.MAX_VALUE);
		}
	}

	@Test
	public void filterReloadsTheListForKeywordStarPriceDistanceAndArea() throws Exception {
		HotelListActivity list = nearby();
		rows(list);
		FilterActivity f = open(list, R.id.right, FilterActivity.class);
		((EditText) f.findViewById(R.id.keyword_edit_text)).setText("酒店");
		click(f, R.id.fourstar);
		// Minimum and maximum of 300 are refused: an equal maximum already counts as lower than
		// the minimum.
		seek(f, R.id.myseekbar_pri_min, 300);
		seek(f, R.id.myseekbar_pri_max, 300);
		click(f, R.id.right);
		toast("最高价格不能小于最低价格");
		// The refused filter stays open so the user can correct it.
		assertFalse(f.isFinishing());
		seek(f, R.id.myseekbar_pri_max, 2000);
		// Narrowing the distance to 4 leaves one hotel.
		seek(f, R.id.myseekbar_distance, 4);
		click(f, R.id.right);
		back(list, f);
		assertEquals("西单商务酒店", row(rows(list), 0, R.id.title));
		assertEquals("本页酒店数:1", text(list, R.id.hotel_count_text));
		f = open(list, R.id.right, FilterActivity.class);
		// The filter reopens with the earlier keyword kept.
		assertEquals("酒店", text(f, R.id.keyword_edit_text));
		seek(f, R.id.myseekbar_distance, 10);
		SelectAreaActivity sa = open(f, R.id.selectArea, SelectAreaActivity.class);
		item(list(sa), "朝阳区");
		back(f, sa);
		click(f, R.id.right);
		back(list, f);
		assertEquals("三里屯精品酒店", row(rows(list), 0, R.id.title));
		assertEquals("本页酒店数:1", text(list, R.id.hotel_count_text));
	}

	@Test
	public void formNeedsACityAndKeepsCheckOutAfterCheckIn() throws Exception {
		TimeZone tz = TimeZone.getDefault();
		// Pins the default zone so the test's LocalDate.now and the form's dates fall on the same
		// day. The old zone is restored in finally.
		TimeZone.setDefault(TimeZone.getTimeZone("Asia/Shanghai"));
		try {
			HotelSearchActivity form = form(false);
			assertEquals("选择目的城市", text(form, R.id.cityname));
			click(form, R.id.submit);
			toast("请选择目的城市");
			click(form, R.id.select_area);
			toast("请选择城市");
			// Neither refusal starts a screen.
			assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
			pick(form, calendar(form, R.id.select_in_date), LocalDate.now().plusDays(5).toString());
			// Choosing check-in five days ahead moves check-out to six days ahead. The first ten
			// characters hold the date.
			assertEquals(LocalDate.now().plusDays(6).toString(), text(form, R.id.out_date).substring(0, 10));
		} finally {
			TimeZone.setDefault(tz);
		}
	}

	@Test
	public void listSaysWhenNoHotelMatchesOrTheServerIsUnreachable() throws Exception {
		HotelListActivity list = cityList("深圳");
		toast("没有符合条件的酒店，请重新进行查询.");
		assertEquals("本页酒店数:0", text(list, R.id.hotel_count_text));
		// Port 1 on loopback is used so the connection fails and the network-error toast appears.
		APIContants.API = "http://127.0.0.1:1/web/phone/hotel/";
		start(HotelListActivity.class, new Intent(list.getIntent()));
		toast("您的网络状况不佳,请您检查网络或者重新查询试试.");
	}


	/** 首页“预订酒店”打开的查询页；定位开关按loc，城市列表如启动时从后台取得 */
	static HotelSearchActivity form(boolean loc) throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		// Both location providers follow loc, so form(false) searches without a device location.
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, loc);
		shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, loc);
		// Loads the city list into the app before the form opens, like the app does at launch.
		ParseManger.getAllCity(NetManger.doPost(APIContants.API_BASE + "common/get_all_city.jsp?", new HashMap<String, String>()), app);
		return open(start(MainActivity.class, new Intent()), R.id.book, HotelSearchActivity.class);
	}

	/** 定位服务取得设备位置(京华饭店以南434米)后，“当前城市”查出的列表 */
	static HotelListActivity nearby() throws Exception {
		// Clears the cached location so the simulated fix below is used.
		AppContext.currLoc = null;
		HotelSearchActivity form = form(true);
		Location loc = new Location(LocationManager.GPS_PROVIDER);
		loc.setLatitude(39.91);
		loc.setLongitude(116.4108);
		loc.setTime(System.currentTimeMillis());
		shadowOf((LocationManager) form.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(loc);
		// Running the location service picks up the simulated fix and switches the form's city to
		// "current city".
		Robolectric.buildService(BaiduLocationService.class).create().startCommand(0, 1);
		assertEquals("当前城市", text(form, R.id.cityname));
		return open(form, R.id.submit, HotelListActivity.class);
	}

	/** 按城市查出的列表 */
	static HotelListActivity cityList(String name) throws Exception {
		HotelSearchActivity form = form(false);
		city(form, name);
		return open(form, R.id.submit, HotelListActivity.class);
	}

	static void city(Activity form, String name) throws Exception {
		SelectCityActivity sc = open(form, R.id.select_city, SelectCityActivity.class);
		item(list(sc), name);
		back(form, sc);
	}

	static void area(Activity form, String name) throws Exception {
		SelectAreaActivity sa = open(form, R.id.select_area, SelectAreaActivity.class);
		item(list(sa), name);
		back(form, sa);
	}

	/** 点击后启动的界面 */
	static <T extends Activity> T open(Activity a, int id, Class<T> cls) throws Exception {
		click(a, id);
		Intent i = nextStarted();
		assertEquals(cls.getName(), i.getComponent().getClassName());
		return start(cls, i);
	}

	/** 子界面的结果交回父界面 */
	static void back(Activity parent, Activity child) {
		assertTrue(child.isFinishing());
		// Delivers the child's result code and data to the parent. The idle then runs the parent's
		// result handling before the caller reads the form.
		shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
		shadowOf(Looper.getMainLooper()).idle();
	}

	static BaseCalendar calendar(Activity a, int id) throws Exception {
		return open(a, id, BaseCalendar.class);
	}

	/** 日历上某天的按钮(必要时翻月) */
	static View day(Activity cal, String date) {
		// Tries next month once, then previous twice. That searches the starting month, the
		// following one and the one before. Returns null if the date never appears.
		int[] moves = { R.id.next_month, R.id.prev_month, R.id.prev_month };
		View v;
		for (int i = 0; (v = cal.getWindow().getDecorView().findViewWithTag(date)) == null && i < 3; i++) {
			click(cal, moves[i]);
		}
		return v;
	}

	static void pick(Activity parent, BaseCalendar cal, String date) {
		day(cal, date).performClick();
		back(parent, cal);
	}

	/** 单选对话框中选第which项并确定 */
	static void choose(Activity a, int id, int which) {
		click(a, id);
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		// Selects item which, then confirms with the positive button. The idle lets the choice
		// reach the form.
		shadowOf(d).clickOnItem(which);
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void seek(Activity a, int id, int progress) {
		((SeekBar) a.findViewById(id)).setProgress(progress);
	}

	static ListView list(Activity a) {
		return (ListView) a.findViewById(R.id.listView);
	}

	/** 点击列表中文字为text的一项 */
	static void item(ListView l, String text) {
		for (int i = 0; i < l.getAdapter().getCount(); i++) {
			View v = l.getAdapter().getView(i, null, l);
			// City, area and history rows all keep their text in the R.id.city view.
			if (text.equals(((TextView) v.findViewById(R.id.city)).getText().toString())) {
				l.performItemClick(v, i, i);
				return;
			}
		}
		// Fails with the text that no row showed.
		fail(text);
	}

	/** 等后台回答，返回酒店列表 */
	static ListView rows(Activity list) throws Exception {
		loaded();
		return list(list);
	}

	static void loaded() throws Exception {
		// The shared progress dialog closing is taken to mean the request has been answered. It
		// must already exist when this is called.
		waitFor(() -> !ThreadManger.dialog.isShowing());
	}

	static String row(ListView l, int i, int id) {
		return ((TextView) l.getAdapter().getView(i, null, l).findViewById(id)).getText().toString();
	}

	static void toast(String s) throws Exception {
		waitFor(() -> s.equals(ShadowToast.getTextOfLatestToast()));
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}
}
