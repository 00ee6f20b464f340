/*
 * Robolectric tests for the hotel detail page, its picture gallery, the room price list and the
 * date-change page. They open details from a city's hotel list through detail, or start pages
 * directly with a hand-built intent. Some cases change server state (a fully booked hotel) or
 * point the API at an unreachable address to reach the no-price and network-error paths. rooms
 * waits for the three room rows, star reads which drawable a star view was built from, and t reads
 * a text view inside a row.
 */
package cn.talrenor.hotel;

import static cn.talrenor.hotel.SearchTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.*;

import cn.talrenor.hotel.bean.APIContants;
import cn.talrenor.hotel.bean.Hotel;
import cn.talrenor.hotel.net.NetManger;
import cn.talrenor.hotel.ui.*;
import cn.talrenor.hotel.util.SharePreferencesUtil;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.temporal.TemporalAdjusters;
import java.util.TimeZone;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** 酒店详情、图片、房价与修改日期 */
public class HotelDetailTest extends AppTest {

	@Test
	public void detailFromTheListShowsPriceStarsSectionsAndCounts() throws Exception {
		ListView l = rows(cityList("北京"));
		// Keeps the price from list row 1 to compare with the detail page, which adds 起.
		String price = row(l, 1, R.id.price);
		HotelDetailActivity d = detail(l, 1);
		assertEquals("西单商务酒店", text(d, R.id.hotel_name));
		assertEquals(price + "起", text(d, R.id.price));
		// A full 4th star and an empty 5th mean the hotel shows four stars.
		assertEquals(R.drawable.star_icon, star(d, R.id.srat4));
		assertEquals(R.drawable.nostar, star(d, R.id.srat5));
		assertEquals("西城区西单北大街120号", text(d, R.id.addr));
		assertEquals("010-66020002", text(d, R.id.phone));
		assertEquals("地铁1号线、4号线西单站步行200米。", text(d, R.id.traffic));
		assertEquals("位于西单商圈中心的商务酒店。", text(d, R.id.detail));
		assertEquals("会议室2间", text(d, R.id.conference));
		// Sections with no content are hidden rather than left empty.
		assertEquals(View.GONE, d.findViewById(R.id.entertainment_layout).getVisibility());
		assertEquals("图片(2)", text(d, R.id.pic_count));
		assertTrue(text(d, R.id.checkIn_count).matches("签到\\(\\d+\\)"));
		assertEquals("预订", text(d, R.id.book));
	}

	@Test
	public void picturesLoadFromTheServerAndBookFromThere() throws Exception {
		HotelDetailActivity d = detail(rows(cityList("北京")), 0);
		PicDetailActivity p = open(d, R.id.pic_detail, PicDetailActivity.class);
		Gallery g = (Gallery) p.findViewById(R.id.switcher);
		// The gallery pulls three pictures from the server although the detail page counts them
		// separately.
		assertEquals(3, g.getAdapter().getCount());
		View pic = g.getAdapter().getView(0, null, g);
		waitFor(() -> ((ImageView) pic.findViewById(R.id.image)).getDrawable() != null);
		assertEquals(View.VISIBLE, pic.findViewById(R.id.image_lay).getVisibility());
		BookDetailActivity b = open(p, R.id.book, BookDetailActivity.class);
		// Booking from the picture page passes the same hotel, H0101, to the room list.
		assertEquals("H0101", ((Hotel) b.getIntent().getSerializableExtra("hotel")).getCode());
	}

	@Test
	public void roomPricesShowRoomsSoldOutAndBookThroughLogin() throws Exception {
		HotelDetailActivity d = detail(rows(cityList("北京")), 0);
		String low = text(d, R.id.price);
		BookDetailActivity b = open(d, R.id.book, BookDetailActivity.class);
		LinearLayout c = rooms(b);
		View r1 = c.getChildAt(0), r2 = c.getChildAt(1), r3 = c.getChildAt(2);
		assertEquals("豪华大床房  ", t(r1, R.id.name));
		assertEquals("床型:大床", t(r1, R.id.bed_type));
		assertEquals("宽带:免费宽带", t(r1, R.id.internet));
		assertEquals("早餐:含双早", t(r1, R.id.breakfast));
		// The second room type is sold out: its button reads 无房 and is disabled.
		assertEquals("无房", t(r2, R.id.book));
		assertFalse(r2.findViewById(R.id.book).isEnabled());
		// The third room's price equals the detail page's lowest price once 起 is added.
		assertEquals(low, t(r3, R.id.price) + "起");
		assertEquals(View.GONE, r3.findViewById(R.id.detail).getVisibility());
		r3.findViewById(R.id.look_detail).performClick();
		assertEquals(View.VISIBLE, r3.findViewById(R.id.detail).getVisibility());
		assertEquals("早餐:无早", t(r3, R.id.breakfast));
		SharePreferencesUtil.clearLoginUserMemberId(b);
		// Without a logged-in member, booking a room goes to login first.
		r1.findViewById(R.id.book).performClick();
		assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
		SharePreferencesUtil.saveLoginUserMemberId(b, "M0001");
		r1.findViewById(R.id.book).performClick();
		Intent confirm = nextStarted();
		assertEquals(ConfirmBookActivity.class.getName(), confirm.getComponent().getClassName());
		// With a member id, booking R01 opens the booking page with that room on the hotel.
		assertEquals("R01", ((Hotel) confirm.getSerializableExtra("hotel")).getRoom().getCode());
	}

	@Test
	public void changedDatesComeBackAndTheRoomsReloadForThem() throws Exception {
		BookDetailActivity b = open(detail(rows(cityList("北京")), 0), R.id.book, BookDetailActivity.class);
		rooms(b);
		ModiDateActivity m = open(b, R.id.modi_date, ModiDateActivity.class);
		assertEquals(text(b, R.id.in_date), text(m, R.id.in_date));
		// A Thursday at least a week ahead; three nights cover Thursday, Friday and Saturday.
		LocalDate thu = LocalDate.now().plusDays(7).with(TemporalAdjusters.nextOrSame(DayOfWeek.THURSDAY));
		pick(m, calendar(m, R.id.select_in_date), thu.toString());
		pick(m, calendar(m, R.id.select_out_date), thu.plusDays(3).toString());
		click(m, R.id.right);
		back(b, m);
		LinearLayout c = rooms(b);
		assertTrue(text(b, R.id.in_date).startsWith(thu.toString()));
		assertTrue(text(b, R.id.out_date).startsWith(thu.plusDays(3).toString()));
		// 周四880，周五、周六晚上浮20%：三晚均价997
		assertEquals("￥997", t(c.getChildAt(0), R.id.price));
	}

	@Test
	public void withoutAPriceDetailAndPicturesOfferACallInstead() throws Exception {
		// Dates 200 days ahead keep this stay clear of the other tests' bookings.
		String in = LocalDate.now().plusDays(200).toString(), out = LocalDate.now().plusDays(201).toString();
		// 别的客人订满了这家酒店仅有的房型
		assertTrue(NetManger.doPost(APIContants.API_BASE + "book/bookHotel.jsp?hcode=H0302&rcode=R01&pnum=5&contact.name=x&idate="
				+ in + "&odate=" + out + "&contact.mobile=139" + (10000000 + System.nanoTime() % 89999999), null).contains("\"code\""));
		HotelDetailActivity d = start(HotelDetailActivity.class, new Intent().putExtra("origin", "hbe")
				.putExtra("hotelCode", "H0302").putExtra("in_date", in).putExtra("out_date", out));
		// With no room left there is no price, so the book button turns into a phone call and the
		// price is hidden.
		loaded();
		assertEquals("电话咨询", text(d, R.id.book));
		assertEquals(View.GONE, d.findViewById(R.id.price).getVisibility());
		click(d, R.id.book);
		// The call intent dials the hotel's phone number.
		assertEquals("tel:020-83330002", nextStarted().getDataString());
		PicDetailActivity pic = open(d, R.id.pic_detail, PicDetailActivity.class);
		assertEquals("电话咨询", text(pic, R.id.book));
		click(pic, R.id.book);
		assertEquals("tel:020-83330002", nextStarted().getDataString());
	}

	@Test
	public void detailAndRoomsShowTheServersErrors() throws Exception {
		start(HotelDetailActivity.class, new Intent().putExtra("hotelCode", "H9999"));
		toast("酒店不存在");
		// Port 1 on localhost accepts no connection, so every later request fails with the
		// network-error toast.
		APIContants.API = "http://127.0.0.1:1/web/phone/hotel/";
		start(HotelDetailActivity.class, new Intent().putExtra("hotelCode", "H0101"));
		toast("获取数据失败，请检查网络后重试");
		// Clears earlier toasts so the next check sees only the room list's own error.
		ShadowToast.reset();
		Hotel h = new Hotel();
		h.setCode("H0101");
		start(BookDetailActivity.class, new Intent().putExtra("hotel", h));
		toast("获取数据失败，请检查网络后重试");
	}

	@Test
	public void modiDateKeepsCheckOutAfterCheckIn() throws Exception {
		TimeZone tz = TimeZone.getDefault();
		// The default time zone is fixed for the date arithmetic and restored in the finally
		// block, so other tests keep theirs.
		TimeZone.setDefault(TimeZone.getTimeZone("Asia/Shanghai"));
		try {
			LocalDate now = LocalDate.now();
			// The date extras carry extra text after the date, in the form the pages display.
			ModiDateActivity m = start(ModiDateActivity.class, new Intent().putExtra("in_date", now + " x")
					.putExtra("out_date", now.plusDays(1) + " x"));
			pick(m, calendar(m, R.id.select_in_date), now.plusDays(3).toString());
			// Moving check-in to day 3, past the old check-out on day 1, pushes check-out to day
			// 4.
			assertTrue(text(m, R.id.out_date).startsWith(now.plusDays(4).toString()));
		} finally {
			TimeZone.setDefault(tz);
		}
	}


	/** 点列表第i行打开的详情页(已载入) */
	static HotelDetailActivity detail(ListView l, int i) throws Exception {
		// Passes the row view, position i and id i, as a real tap on row i would.
		l.performItemClick(l.getAdapter().getView(i, null, l), i, i);
		HotelDetailActivity d = start(HotelDetailActivity.class, nextStarted());
		loaded();
		return d;
	}

	static LinearLayout rooms(BookDetailActivity b) throws Exception {
		LinearLayout c = (LinearLayout) b.findViewById(R.id.container);
		// H0101 has three room types, so three rows mean the list has finished loading.
		waitFor(() -> c.getChildCount() == 3);
		return c;
	}

	static int star(HotelDetailActivity d, int id) {
		// Returns the resource id the star's background was created from, e.g. star_icon or
		// nostar.
		return shadowOf(d.findViewById(id).getBackground()).getCreatedFromResId();
	}

	static String t(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}
}
