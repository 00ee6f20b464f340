/*
 * Robolectric tests walk the booking flow from the room list through order entry, credit-card
 * guarantee and the payment screen, then the order list and order detail, and check the validation
 * and error messages on the way. Helpers either drive the screens (bookRoom clicks through hotel
 * detail and room list) or post an order straight to the backend (order), so list and detail tests
 * start from a known order. Login is set by writing the member id into shared preferences. Every
 * stay starts on MON, so nightly rates are fixed. Each screen is started from the intent the
 * previous screen launched, so calls must follow the app's page order.
 */
package cn.talrenor.hotel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.talrenor.hotel.bean.APIContants;
import cn.talrenor.hotel.net.NetManger;
import cn.talrenor.hotel.ui.BookDetailActivity;
import cn.talrenor.hotel.ui.ConfirmBookActivity;
import cn.talrenor.hotel.ui.ConfirmPayActivity;
import cn.talrenor.hotel.ui.CreditcardActivity;
import cn.talrenor.hotel.ui.HotelDetailActivity;
import cn.talrenor.hotel.ui.LoginActivity;
import cn.talrenor.hotel.ui.LoginAndRegActivity;
import cn.talrenor.hotel.ui.OrderDetailActivity;
import cn.talrenor.hotel.ui.OrderListActivity;
import cn.talrenor.hotel.util.SharePreferencesUtil;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.temporal.TemporalAdjusters;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * 预订与订单：填写订单、信用卡担保、订单列表与详情、取消、去支付
 */
public class BookingTest extends AppTest {

	/* 一个月后的周一(不与别的测试抢房)：各晚房价都是平日价(H0101 R01 880、R03 760) */
	static final LocalDate MON = LocalDate.now().plusDays(30).with(TemporalAdjusters.nextOrSame(DayOfWeek.MONDAY));

	/**
	 * Marks the member as logged in by storing its id in shared preferences; other tests clear it
	 * the same way to act as a guest.
	 */
	static void login(String memberId) {
		SharePreferencesUtil.saveLoginUserMemberId(RuntimeEnvironment.getApplication(), memberId);
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static void type(Activity a, int id, String s) {
		((TextView) a.findViewById(id)).setText(s);
	}

	/** 点最近对话框的“确定”(按钮消息经主线程送达) */
	static void ok() throws Exception {
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// The always-true condition ends the wait at once, but going through waitFor still lets
		// queued main-thread work run before the caller asserts.
		waitFor(() -> true);
	}

	static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/** 酒店详情点“预订”进房价页，再点第room个房型的“预订”，返回它启动的意图 */
	static Intent bookRoom(String hotel, int nights, int room) throws Exception {
		// A one-night stay checks out on the Tuesday after MON; with nights = 3 it checks out on
		// the Thursday.
		Intent i = new Intent().putExtra("origin", "0").putExtra("hotelCode", hotel).putExtra("in_date", MON.toString())
				.putExtra("out_date", MON.plusDays(nights).toString());
		final HotelDetailActivity d = start(HotelDetailActivity.class, i);
		// The detail loads in the background; the book button reads 预订 only once a price has
		// arrived (it reads 电话咨询 otherwise, see HotelDetailTest).
		waitFor(() -> "预订".equals(text(d, R.id.book)));
		click(d, R.id.book);
		BookDetailActivity b = start(BookDetailActivity.class, nextStarted());
		final LinearLayout rooms = (LinearLayout) b.findViewById(R.id.container);
		// Room rows are added in the background, so this waits until the requested index exists;
		// room = 2 needs at least three rows.
		waitFor(() -> rooms.getChildCount() > room);
		rooms.getChildAt(room).findViewById(R.id.book).performClick();
		// The intent is returned rather than started, so callers can check whether it targets
		// ConfirmBookActivity or LoginActivity first.
		return nextStarted();
	}

	/** 填写入住人与联系人，点“提交订单” */
	static void submit(ConfirmBookActivity c, String guest, String contact, String mobile) {
		// Only the first room's guest is filled; tests that add rooms fill the extra rows
		// themselves before calling this.
		guest(c, 0).setText(guest);
		type(c, R.id.contact_name, contact);
		type(c, R.id.contact_phone, mobile);
		click(c, R.id.book);
	}

	static TextView guest(ConfirmBookActivity c, int row) {
		// add_contact holds one row per booked room, so row equals the room index and the name
		// sits in name1_text.
		return (TextView) ((LinearLayout) c.findViewById(R.id.add_contact)).getChildAt(row).findViewById(R.id.name1_text);
	}

	/** 直接向后台下一个订单，返回订单号 */
	static String order(String member, String hotel, String room) throws Exception {
		// Posts the fields the booking page sends: one room, one night from MON, with 王五 as guest
		// and contact.
		HashMap<String, String> m = new HashMap<String, String>();
		m.put("memberId", member);
		m.put("hcode", hotel);
		m.put("rcode", room);
		m.put("idate", MON.toString());
		m.put("odate", MON.plusDays(1).toString());
		m.put("pname", "王五");
		m.put("contact.name", "王五");
		m.put("contact.mobile", "13800138000");
		String r = NetManger.doPost(APIContants.API_BASE + "book/bookHotel.jsp", m);
		// Keeps just the order code from the JSON reply, e.g. a reply containing
		// "code":"O12345678901" yields O12345678901; if no such code matches, replaceAll returns
		// the reply unchanged.
		return r.replaceAll(".*\"code\":\"(O\\d+)\".*", "$1");
	}

	/**
	 * Fields go in the card page's order: card number, holder name, ID number, expiry such as
	 * 1228.
	 */
	static void fillCard(Activity a, String num, String name, String id, String expiry) {
		type(a, R.id.dbcardnum_text, num);
		type(a, R.id.dbname_text, name);
		type(a, R.id.dbnum_text, id);
		type(a, R.id.dbdate_text, expiry);
	}

	/** 订单列表(进入时为待支付页) */
	static OrderListActivity list(Intent i) throws Exception {
		// The wait ends either when the list gets an adapter or when a toast newer than this count
		// appears, which covers the member with no orders.
		final int toasts = ShadowToast.shownToastCount();
		final OrderListActivity l = start(OrderListActivity.class, i);
		waitFor(() -> ((ListView) l.findViewById(R.id.listView)).getAdapter() != null || ShadowToast.shownToastCount() > toasts);
		return l;
	}

	/**
	 * The tests call contains and indexOf with order-code strings, so this works only while the
	 * adapter items are those code strings.
	 */
	static List<Object> codes(OrderListActivity l) {
		ListView lv = (ListView) l.findViewById(R.id.listView);
		List<Object> r = new ArrayList<Object>();
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			r.add(lv.getAdapter().getItem(i));
		}
		return r;
	}

	/** 在“全部”页点这张订单 */
	static OrderDetailActivity open(OrderListActivity l, String code) throws Exception {
		// The list opens on the waiting-for-payment tab, where a front-desk order does not appear;
		// the All tab lists every order.
		click(l, R.id.tab_order_all);
		ListView lv = (ListView) l.findViewById(R.id.listView);
		shadowOf(lv).performItemClick(codes(l).indexOf(code));
		final OrderDetailActivity d = start(OrderDetailActivity.class, nextStarted());
		// The detail page loads in the background, so this waits until it shows the requested
		// code.
		waitFor(() -> code.equals(text(d, R.id.code)));
		return d;
	}

	// ------------------------------------------------------------ 各项工作

	@Test
	public void memberBooksTwoRoomsWithAFrequentGuestAndPayScreenShowsTheOrder() throws Exception {
		login("M0001");
		// Room 0 of H0101 is R01 at 880 a night, so one room for one night totals 880.
		Intent i = bookRoom("H0101", 1, 0);
		assertEquals(ConfirmBookActivity.class.getName(), i.getComponent().getClassName());
		ConfirmBookActivity c;
		long t = System.currentTimeMillis();
		synchronized (server) { // 后台忙时填写订单页也立即打开(常旅客在子线程中取)
			c = start(ConfirmBookActivity.class, i);
		}
		// This bounds how long start takes while this thread holds the server's lock; the page
		// must open without waiting on the server.
		assertTrue(System.currentTimeMillis() - t < 10000);
		assertEquals("共计￥880.0", text(c, R.id.price));
		// 从常旅客中选第一位入住人
		waitFor(() -> {
			c.findViewById(R.id.select_name1).performClick();
			return ShadowAlertDialog.getLatestAlertDialog() != null;
		});
		ShadowAlertDialog pick = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals("张三", pick.getItems()[0]);
		pick.clickOnItem(0);
		ok();
		assertEquals("张三", guest(c, 0).getText().toString());
		// A second room doubles the total, 2 × 880 = 1760, and adds an empty guest row while the
		// first name stays.
		click(c, R.id.count_next);
		assertEquals("2间房1晚", text(c, R.id.idate_odate));
		assertEquals("共计￥1760.0", text(c, R.id.price));
		assertEquals("张三", guest(c, 0).getText().toString());
		guest(c, 1).setText("李四");
		click(c, R.id.come_count);
		// Item 4 of the arrival-time list is 18:00-19:00.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(4);
		assertEquals("18:00-19:00", text(c, R.id.ComeTime));
		click(c, R.id.right);
		assertEquals("酒店预订协议", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
		type(c, R.id.contact_name, "张三");
		type(c, R.id.contact_phone, "13800138000");
		click(c, R.id.book);

		// R01 is prepaid with no guarantee, so submitting goes straight to the payment page.
		ConfirmPayActivity p = start(ConfirmPayActivity.class, nextStarted());
		String code = text(p, R.id.order_code_text_view);
		assertTrue(code, code.matches("O\\d{11}"));
		// The payment page shows the total without decimals (￥1760), while the booking page shows
		// 1760.0.
		assertEquals("￥1760", text(p, R.id.order_total_price_text_view));
		click(p, R.id.look_order_detail);
		final OrderDetailActivity d = start(OrderDetailActivity.class, nextStarted());
		waitFor(() -> code.equals(text(d, R.id.code)));
		// Guest names from all rooms are joined with a comma in room order.
		assertEquals("张三,李四", text(d, R.id.pnames));
	}

	@Test
	public void quickBookingWithoutLoginOpensAnAccountFromTheMobile() throws Exception {
		SharePreferencesUtil.clearLoginUserMemberId(RuntimeEnvironment.getApplication());
		// Leaves a stale member id in the static orderMap; the asserts below show the quick
		// booking gets a new member instead of reusing M0001.
		ConfirmBookActivity.orderMap.put("memberId", "M0001"); // 此前登录时的预订留下的
		Intent i = bookRoom("H0102", 1, 1);
		LoginActivity l = start(LoginActivity.class, i);
		// Quick login leads back to the booking page instead of asking for an account.
		click(l, R.id.quick_login_btn);
		ConfirmBookActivity c = start(ConfirmBookActivity.class, nextStarted());
		submit(c, "赵六", "赵六", "13711112222");
		ConfirmPayActivity p = start(ConfirmPayActivity.class, nextStarted());
		assertEquals(View.VISIBLE, p.findViewById(R.id.account_layout).getVisibility());
		assertEquals("13711112222", text(p, R.id.order_login_account_text_view));
		// The new account uses the contact mobile as login and a six-digit generated password.
		assertTrue(text(p, R.id.order_login_pwd_text_view).matches("\\d{6}"));
		String member = SharePreferencesUtil.getLoginUserMemberId(p);
		assertNotEquals("M0001", member);
		assertFalse(member.isEmpty());
	}

	@Test
	public void guaranteedRoomOpensTheCardPageAndTheCardGoesWithTheOrder() throws Exception {
		login("M0001");
		// Room 2 of H0101 is R03 at 760, a type that needs a card guarantee even for one night.
		ConfirmBookActivity c = start(ConfirmBookActivity.class, bookRoom("H0101", 1, 2));
		submit(c, "张三", "张三", "13800138000");
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		ShadowAlertDialog g = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals("此订单需要您提供信用卡担保", g.getTitle());
		assertTrue(g.getMessage().toString().startsWith("担保金额：￥760\n担保条件:该房型需信用卡担保"));
		ok();
		CreditcardActivity card = start(CreditcardActivity.class, nextStarted());
		assertEquals("担保金额:￥760", text(card, R.id.dbmoney));
		click(card, R.id.dbcards_text);
		// Item 20 of the card-type list is VISA, and its index is what the order sends as
		// credit.cardType.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(20);
		assertEquals("VISA", text(card, R.id.dbcards_text));
		fillCard(card, "4111111111111111", "张三", "11010519491231002X", "1228");
		// The gateway accepts cards only while this flag is on; the finally block turns it off so
		// later tests, such as the card-refusal test, see a refusal.
		server.setGatewaysPay(true);
		try {
			click(card, R.id.dbbtn);
			ConfirmPayActivity p = start(ConfirmPayActivity.class, nextStarted());
			assertEquals("￥760", text(p, R.id.order_total_price_text_view));
			click(p, R.id.look_order_detail);
		} finally {
			server.setGatewaysPay(false);
		}
		// orderMap holds the fields sent with the most recent booking, including the card fields.
		HashMap<String, String> sent = ConfirmBookActivity.orderMap;
		// idType 0 is sent because no ID type was picked, so the default type applies.
		assertEquals("20|4111111111111111|张三|0|11010519491231002X|1228", sent.get("credit.cardType") + "|" + sent.get("credit.cardNum")
				+ "|" + sent.get("credit.name") + "|" + sent.get("credit.idType") + "|" + sent.get("credit.idNum") + "|" + sent.get("credit.expireDate"));
		final OrderDetailActivity d = start(OrderDetailActivity.class, nextStarted());
		waitFor(() -> text(d, R.id.payType).length() > 0);
		assertEquals("(现付担保)", text(d, R.id.payType));
		assertEquals("￥760", text(d, R.id.guaranteeMoneyright));
		assertEquals(View.VISIBLE, d.findViewById(R.id.guaranteeRuleLayout).getVisibility());
	}

	@Test
	public void myOrdersTileLogsInFirstThenListsAllAndWaitingOrders() throws Exception {
		// wait is prepaid R01 at H0101 and waits for payment; desk is R02 at H0102, which is paid
		// at the front desk and shows as confirmed.
		String wait = order("M0001", "H0101", "R01"), desk = order("M0001", "H0102", "R02");
		SharePreferencesUtil.clearLoginUserMemberId(RuntimeEnvironment.getApplication());
		MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Drains every queued start so the next nextStarted returns the page opened by the
		// my_order click.
		while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
		}
		click(home, R.id.my_order);
		LoginAndRegActivity login = start(LoginAndRegActivity.class, nextStarted());
		type(login, R.id.login_account_edit_text, "13800138000");
		type(login, R.id.login_pwd_edit_text, "123456");
		click(login, R.id.login_submit_btn);
		OrderListActivity l = list(nextStarted());
		assertTrue(codes(l).contains(wait));
		// The waiting-for-payment tab leaves out the confirmed front-desk order, which only the
		// All tab shows.
		assertFalse(codes(l).contains(desk));
		click(l, R.id.tab_order_all);
		assertTrue(codes(l).contains(desk));
		ListView lv = (ListView) l.findViewById(R.id.listView);
		// Builds the row view for the desk order so its hotel name, price and status can be read.
		View row = lv.getAdapter().getView(codes(l).indexOf(desk), null, lv);
		assertEquals("西单商务酒店|￥398|已确认", ((TextView) row.findViewById(R.id.name)).getText() + "|"
				+ ((TextView) row.findViewById(R.id.price)).getText() + "|" + ((TextView) row.findViewById(R.id.status)).getText());
		assertEquals(desk, text(open(l, desk), R.id.code));
	}

	@Test
	public void orderDetailPaysWhileWaitingAndCancelsOnTheServer() throws Exception {
		login("M0001");
		String code = order("M0001", "H0101", "R01");
		OrderDetailActivity d = open(list(new Intent()), code);
		assertEquals("待支付|京华饭店|豪华大床房×1|王五|王五 13800138000|￥880|(预付房款)", text(d, R.id.sts) + "|" + text(d, R.id.hname) + "|"
				+ text(d, R.id.rname) + "|" + text(d, R.id.pnames) + "|" + text(d, R.id.name_phone) + "|" + text(d, R.id.totalMoney)
				+ "|" + text(d, R.id.payType));
		// The check-in date field starts with MON and may carry more text after it.
		assertTrue(text(d, R.id.idate).startsWith(MON.toString()));
		click(d, R.id.pay_tv);
		ConfirmPayActivity p = start(ConfirmPayActivity.class, nextStarted());
		assertEquals(code + "|￥880", text(p, R.id.order_code_text_view) + "|" + text(p, R.id.order_total_price_text_view));
		// The payment page spells out how much the balance, gold and silver coins can cover and
		// what is left for other methods.
		assertTrue(text(p, R.id.webaccount_golden_silver_text_view).matches("您可以使用资金账户余额付款[\\d.]+元，金币付款[\\d.]+元，银币付款[\\d.]+元，剩余[\\d.]+元可选择其他方式支付"));

		// Reopens the order from a freshly loaded list; the earlier detail page is not reused.
		final OrderDetailActivity again = open(list(new Intent()), code);
		click(again, R.id.cancle_tv);
		ok();
		// Cancelling goes to the server, so the status changes only after the reply arrives.
		waitFor(() -> "已取消".equals(text(again, R.id.sts)));
		assertEquals(View.GONE, again.findViewById(R.id.cancle_tv).getVisibility());
		assertEquals(View.GONE, again.findViewById(R.id.pay_tv).getVisibility());
		assertEquals("订单已取消", text(again, R.id.kefu_text_view));
	}

	// ------------------------------------------------------------ 规则与错误

	@Test
	public void bookingRefusesMissingOrMalformedNamesAndMobiles() throws Exception {
		login("M0001");
		ConfirmBookActivity c = start(ConfirmBookActivity.class, bookRoom("H0101", 1, 0));
		String bad = "格式不正确,必须为汉字或者拼音名以/隔开如：zhang/san";
		// Each case is guest, contact, mobile, expected toast; the long guest name is 21
		// characters (ten 张三 plus 张), one over the limit of 20, and the bad mobile has only 10
		// digits.
		String[][] cases = { { "", "张三", "13800138000", "请输入入住人姓名！" }, { "Tom", "张三", "13800138000", "入住人姓名" + bad },
				{ "张三张三张三张三张三张三张三张三张三张三张", "张三", "13800138000", "入住人姓名长度不能超过20" },
				{ "张三", "", "13800138000", "请输入联系人姓名" }, { "张三", "zhang san", "13800138000", "联系人姓名" + bad },
				{ "张三", "张三", "", "请输入联系人电话" }, { "张三", "张三", "1380013800", "请输入正确的手机号码" } };
		for (String[] k : cases) {
			submit(c, k[0], k[1], k[2]);
			assertEquals(k[3], toast());
		}
		click(c, R.id.count_next); // 第二间房未填入住人
		// zhang/san is a valid pinyin name for room 1, so the toast can only come from the empty
		// second row.
		submit(c, "zhang/san", "张三", "13800138000");
		assertEquals("请输入入住人姓名！", toast());
		waitFor(() -> true);
		// None of the refused submissions started another page.
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	@Test
	public void roomCountStaysWithinOneToFourAndKeepsTheNames() throws Exception {
		login("M0001");
		ConfirmBookActivity c = start(ConfirmBookActivity.class, bookRoom("H0101", 1, 0));
		guest(c, 0).setText("张三");
		// Four clicks from one room would reach five, but the count stops at 4: 4 × 880 = 3520.
		for (int i = 0; i < 4; i++) {
			click(c, R.id.count_next);
		}
		assertEquals("4|4间房1晚|共计￥3520.0", text(c, R.id.count_text) + "|" + text(c, R.id.idate_odate) + "|" + text(c, R.id.price));
		assertFalse(c.findViewById(R.id.count_next).isClickable());
		assertEquals(4, ((LinearLayout) c.findViewById(R.id.add_contact)).getChildCount());
		for (int i = 0; i < 4; i++) {
			// Three clicks reach one room; the fourth shows the count does not fall below 1, and
			// the first guest's name survives the rows added and removed.
			click(c, R.id.count_pre);
		}
		assertEquals("1|共计￥880.0|张三", text(c, R.id.count_text) + "|" + text(c, R.id.price) + "|" + guest(c, 0).getText());
		assertFalse(c.findViewById(R.id.count_pre).isClickable());
	}

	@Test
	public void threeNightsNeedAGuaranteeOfTheFirstNightPerRoomAndCancelStaysPut() throws Exception {
		login("M0001");
		// Three nights with two rooms: the guarantee is the first night for each room, 2 × 880 =
		// 1760.
		ConfirmBookActivity c = start(ConfirmBookActivity.class, bookRoom("H0101", 3, 0));
		click(c, R.id.count_next);
		guest(c, 1).setText("李四");
		submit(c, "张三", "张三", "13800138000");
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog g = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(shadowOf(g).getMessage().toString().startsWith("担保金额：￥1760\n担保条件:连住3晚及以上需信用卡担保"));
		// The negative button dismisses the guarantee dialog without opening the card page.
		g.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		waitFor(() -> true);
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	@Test
	public void cardPageChecksEachFieldAndTheBankMustAcceptTheCard() throws Exception {
		login("M0001");
		ConfirmBookActivity c = start(ConfirmBookActivity.class, bookRoom("H0101", 1, 2));
		submit(c, "张三", "张三", "13800138000");
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		ok();
		CreditcardActivity card = start(CreditcardActivity.class, nextStarted());
		// Each case is card number, name, ID number, expiry, expected toast; the fields are
		// checked in that order, and the ID 110105194912310021 fails the format check that
		// 11010519491231002X passed.
		String[][] cases = { { "", "", "", "", "信用卡号不能为空" }, { "4111111111111111", "", "", "", "姓名不能为空" },
				{ "4111111111111111", "张三", "", "", "证件号码不能为空" }, { "4111111111111111", "张三", "110105194912310021", "", "证件格式不正确" } };
		for (String[] k : cases) {
			fillCard(card, k[0], k[1], k[2], k[3]);
			click(card, R.id.dbbtn);
			assertEquals(k[4], toast());
		}
		click(card, R.id.dbtiye_text); // 护照不校验身份证格式
		// Item 1 of the ID-type list switches away from the ID-card format check, so E12345678
		// passes.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		fillCard(card, "4111111111111111", "张三", "E12345678", "");
		click(card, R.id.dbbtn);
		assertEquals("有效期不能为空", toast());
		fillCard(card, "4111111111111111", "张三", "E12345678", "1228");
		click(card, R.id.dbbtn);
		// The gateway flag is off here, so the bank refuses the card and no payment page opens.
		waitFor(() -> toast().startsWith("信用卡担保未通过银行验证"));
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	@Test
	public void frontDeskOrderCannotBePaidAndAMemberWithoutOrdersIsTold() throws Exception {
		login("M0001");
		String code = order("M0001", "H0102", "R02");
		OrderDetailActivity d = open(list(new Intent()), code);
		// The front-desk order is confirmed at once and has no pay button, but it can still be
		// cancelled.
		assertEquals("已确认|(酒店前台付款)", text(d, R.id.sts) + "|" + text(d, R.id.payType));
		assertEquals(View.GONE, d.findViewById(R.id.pay_tv).getVisibility());
		assertEquals(View.VISIBLE, d.findViewById(R.id.cancle_tv).getVisibility());
		login("M9999");
		// M9999 has no orders; list returns on the toast because no adapter is set.
		list(new Intent());
		assertEquals("暂无订单", toast());
	}
}
