/*
 * Robolectric tests that drive the app's payment screens as member M0001. Each test books a room
 * through the hotel detail, book detail and confirm-book screens with book(), then pays in one of
 * three ways: from the account, through the pay-channel list, or through a card or bank web form.
 * Most then check that the order detail shows the order confirmed. Two switches decide whether an
 * outside payment succeeds: the test server's gateway flag and MobileSecurePayer's test paid flag.
 * Every order code that book() reads is kept in orders, and cancelOrders resets both switches and
 * cancels those orders after each test.
 */
package cn.talrenor.hotel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import cn.talrenor.hotel.bean.APIContants;
import cn.talrenor.hotel.bean.AccountInfo;
import cn.talrenor.hotel.net.NetManger;
import cn.talrenor.hotel.net.ParseManger;
import cn.talrenor.hotel.pay.BankListActivity;
import cn.talrenor.hotel.pay.CmbWebActivity;
import cn.talrenor.hotel.pay.CreditPayActivity;
import cn.talrenor.hotel.pay.DebitPayActivity;
import cn.talrenor.hotel.pay.MobileSecurePayHelper;
import cn.talrenor.hotel.pay.MobileSecurePayer;
import cn.talrenor.hotel.pay.PayListActivity;
import cn.talrenor.hotel.pay.WebPayActivity;
import cn.talrenor.hotel.ui.BookDetailActivity;
import cn.talrenor.hotel.ui.ConfirmBookActivity;
import cn.talrenor.hotel.ui.ConfirmPayActivity;
import cn.talrenor.hotel.ui.HotelDetailActivity;
import cn.talrenor.hotel.ui.OrderDetailActivity;
import cn.talrenor.hotel.util.SharePreferencesUtil;

import java.net.URL;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Scanner;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * 支付：余额/金币/银币、支付方式列表、支付宝、信用卡、借记卡、招行一网通、账户余额支付页
 */
public class PayTest extends AppTest {

	/**
	 * An identity number the card forms accept. In cardFormsCheck... the same number with a
	 * different last character is refused with the identity-number error.
	 */
	private static final String ID = "11010519491231002X";
	/**
	 * Codes of the orders booked in the running test, in booking order. showsPaid compares against
	 * the first one, so the first booking is the order asserted paid.
	 */
	private final List<String> orders = new ArrayList<String>();

	/* 网关复位；取消本测试的订单，退回余额/金币/银币并释放房间 */
	@After
	public void cancelOrders() {
		// Both payment switches go back to false, so the next test starts with plug-in and gateway
		// payments failing.
		MobileSecurePayer.setPaidForTest(false);
		server.setGatewaysPay(false);
		for (String code : orders) {
			HashMap<String, String> p = new HashMap<String, String>();
			p.put("memberId", "M0001");
			p.put("code", code);
			// The cancel reply is not read, so a cancel that fails does not fail the test.
			NetManger.doPost(APIContants.API_BASE + "order/hotel/order_hotel_cancel.jsp", p);
		}
	}

	/* 会员M0001从酒店详情页预订hotel的第room个房型(预付、无需担保)rooms间一晚，返回随后打开的确认支付页 */
	private ConfirmPayActivity book(String hotel, int room, int rooms) throws Exception {
		// Stores M0001 as the logged-in member before any booking screen opens.
		SharePreferencesUtil.saveLoginUserMemberId(RuntimeEnvironment.getApplication(), "M0001");
		LocalDate d = LocalDate.now();
		// The stay runs from today to tomorrow, which is one night.
		HotelDetailActivity hd = start(HotelDetailActivity.class, new Intent().putExtra("origin", "hbe")
				.putExtra("hotelCode", hotel).putExtra("in_date", d.toString()).putExtra("out_date", d.plusDays(1).toString()));
		// A non-empty hotel name means the detail data has loaded, so the book button can act on
		// it.
		waitFor(() -> text(hd, R.id.hotel_name).length() > 0);
		click(hd, R.id.book);
		BookDetailActivity bd = start(BookDetailActivity.class, nextStarted());
		ViewGroup rooms0 = (ViewGroup) bd.findViewById(R.id.container);
		// Waits until row index room exists. For example, room 1 needs at least two rows, or
		// getChildAt would return null.
		waitFor(() -> rooms0.getChildCount() > room);
		rooms0.getChildAt(room).findViewById(R.id.book).performClick();
		ConfirmBookActivity cb = start(ConfirmBookActivity.class, nextStarted());
		// Taps count_next rooms-1 times: none for rooms=1 and twice for rooms=3.
		for (int i = 1; i < rooms; i++) {
			click(cb, R.id.count_next);
		}
		ViewGroup guests = (ViewGroup) cb.findViewById(R.id.add_contact);
		// Fills a name into every guest row the screen currently shows.
		for (int i = 0; i < guests.getChildCount(); i++) {
			((TextView) guests.getChildAt(i).findViewById(R.id.name1_text)).setText("张三");
		}
		type(cb, R.id.contact_name, "张三");
		type(cb, R.id.contact_phone, "13800138000");
		click(cb, R.id.book);
		ConfirmPayActivity cp = start(ConfirmPayActivity.class, nextStarted());
		// The code is recorded as soon as the pay page opens, so cancelOrders cancels the order
		// even if a later assert fails.
		orders.add(text(cp, R.id.order_code_text_view));
		return cp;
	}

	/* 预订后不用余额，直接去支付 → 支付方式列表 */
	private PayListActivity payList() throws Exception {
		ConfirmPayActivity cp = book("H0104", 1, 1);
		// The balance checkbox is left unchecked, so this button leads to the channel list instead
		// of paying from the account.
		click(cp, R.id.alipay_btn);
		return start(PayListActivity.class, nextStarted());
	}

	/* 点支付方式列表中标题为title的一行 */
	private static void pick(PayListActivity pl, String title) {
		ListView lv = (ListView) pl.findViewById(R.id.listView1);
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			// Passing a null convertView builds a fresh row whose title can be read. The matching
			// row is clicked with its index used as both position and id.
			View row = lv.getAdapter().getView(i, null, lv);
			if (title.equals(text(row, R.id.title))) {
				lv.performItemClick(row, i, i);
				return;
			}
		}
		// Reached only when no row's title equals title.
		throw new AssertionError("no channel " + title);
	}

	private static String text(Object a, int id) {
		// Accepts either an activity or a list row view, since both pick and the screens read text
		// through it.
		View v = a instanceof Activity ? ((Activity) a).findViewById(id) : ((View) a).findViewById(id);
		return ((TextView) v).getText().toString();
	}

	private static void type(Activity a, int id, String s) {
		((TextView) a.findViewById(id)).setText(s);
	}

	private static void waitToast(String s) throws Exception {
		waitFor(() -> s.equals(ShadowToast.getTextOfLatestToast()));
	}

	/* 订单详情页（由意图打开）显示订单已付款确认，不再有“去支付” */
	private void showsPaid(Intent detail) throws Exception {
		// The intent must target the order detail screen and carry the first booked order's code.
		assertEquals(OrderDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(orders.get(0), detail.getStringExtra("code"));
		OrderDetailActivity od = start(OrderDetailActivity.class, detail);
		waitFor(() -> text(od, R.id.sts).length() > 0);
		assertEquals("已确认", text(od, R.id.sts));
		// A hidden pay_tv means the detail offers no further payment for this order.
		assertEquals(View.GONE, od.findViewById(R.id.pay_tv).getVisibility());
	}

	private static void pressOk() {
		// Clicks the positive button of the most recently created dialog.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
	}

	@Test
	public void job1_balanceGoldAndSilverPayTheOrderInFull() throws Exception {
		ConfirmPayActivity cp = book("H0104", 1, 1);
		// This prompt shows that the member can pay this order from the account.
		assertTrue(text(cp, R.id.webaccount_golden_silver_text_view).startsWith("您可以使用资金账户余额付款"));
		click(cp, R.id.checkBox1);
		// The pay password the test server accepts for M0001. The later test shows 123456 is
		// refused.
		type(cp, R.id.paypassword_input_edit_text, "888666");
		click(cp, R.id.alipay_btn);
		// No waitFor here: the account payment has already started the detail screen and shown the
		// toast by the time click returns.
		Intent detail = nextStarted();
		assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
		showsPaid(detail);
	}

	@Test
	public void job2_payListShowsTheServersChannels() throws Exception {
		ListView lv = (ListView) payList().findViewById(R.id.listView1);
		StringBuilder titles = new StringBuilder();
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			titles.append(text(lv.getAdapter().getView(i, null, lv), R.id.title)).append(',');
		}
		// Titles must match the server's channel list in order. The trailing comma comes from
		// appending one after every title.
		assertEquals("支付宝,信用卡,储蓄卡,招商银行一网通,账户余额,", titles.toString());
		// 后台给出空的支付方式列表：提示失败，不崩溃
		ConfirmPayActivity cp = start(ConfirmPayActivity.class, new Intent().putExtra("accountInfo", new AccountInfo()));
		// Feeds a parsed empty channel list straight into the callback, as if the server had sent
		// it.
		cp.onCallbackFromThread(ParseManger.getPayList("{\"payChannelList\":[]}", cp));
		waitToast("获取数据失败,请重试");
	}

	@Test
	public void job3_alipayIsUnpaidUntilThePlugInPays() throws Exception {
		PayListActivity pl = payList();
		pick(pl, "支付宝");
		// With the plug-in's paid flag false, picking Alipay ends with the unpaid toast and no
		// detail screen.
		waitToast("未支付");
		MobileSecurePayer.setPaidForTest(true);
		// Both switches are needed: the plug-in must report paid and the server's gateway must
		// accept it.
		server.setGatewaysPay(true);
		pick(pl, "支付宝");
		Intent detail = nextStarted();
		assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
		showsPaid(detail);
	}

	@Test
	public void job4_creditCardIsPaidOnlyWhenTheGatewayPays() throws Exception {
		pick(payList(), "信用卡");
		BankListActivity bl = start(BankListActivity.class, nextStarted());
		click(bl, R.id.icbc_btn);
		CreditPayActivity c = start(CreditPayActivity.class, nextStarted());
		assertEquals("信用卡", text(c, R.id.navi));
		type(c, R.id.credit_card_num, "4392260012345678");
		type(c, R.id.credit_passcard, ID);
		type(c, R.id.credit_date, "1228");
		type(c, R.id.credit_yzm, "123");
		click(c, R.id.confrimBtn);
		// The button stays disabled until the server answers, then is re-enabled after the refusal
		// so the same form can be sent again.
		assertFalse(c.findViewById(R.id.confrimBtn).isEnabled()); // 后台回答前不能再次提交
		waitToast("银行未确认扣款，支付未完成");
		assertTrue(c.findViewById(R.id.confrimBtn).isEnabled());
		server.setGatewaysPay(true);
		click(c, R.id.confrimBtn);
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
		// Success is shown as a dialog, not a toast. Its OK button opens the order detail.
		assertEquals("支付成功，订单更新可能会有延迟，请勿重复支付。", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		pressOk();
		showsPaid(nextStarted());
	}

	@Test
	public void job5_debitCardIsPaidOnlyWhenTheGatewayPays() throws Exception {
		pick(payList(), "储蓄卡");
		BankListActivity bl = start(BankListActivity.class, nextStarted());
		click(bl, R.id.ccb_btn);
		DebitPayActivity c = start(DebitPayActivity.class, nextStarted());
		assertEquals("储蓄卡", text(c, R.id.navi));
		type(c, R.id.debit_card_num, "6227000012345678");
		type(c, R.id.debit_passcard, ID);
		click(c, R.id.confrimBtn);
		// Same disable-while-waiting rule as the credit form. After the refusal the form is sent
		// again with the gateway on.
		assertFalse(c.findViewById(R.id.confrimBtn).isEnabled());
		waitToast("银行未确认扣款，支付未完成");
		server.setGatewaysPay(true);
		click(c, R.id.confrimBtn);
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
		pressOk();
		showsPaid(nextStarted());
	}

	@Test
	public void job6_cmbLoadsTheBankFormAndOpensTheOrder() throws Exception {
		pick(payList(), "招商银行一网通");
		CmbWebActivity w = start(CmbWebActivity.class, nextStarted());
		assertEquals("招商银行一网通", text(w, R.id.navi));
		WebView web = (WebView) w.findViewById(R.id.webview);
		waitFor(() -> shadowOf(web).getLastLoadedUrl() != null);
		String url = shadowOf(web).getLastLoadedUrl();
		// The WebView must load the server's prepay page with the order code as BillNo. The amount
		// is not compared because the prefix ends at "Amount=".
		assertTrue(url, url.startsWith(server.getUrl() + "/netpayment/BaseHttp.dll?MfcISAPICommand=PrePayEUserP&BranchID=0755&BillNo="
				+ orders.get(0) + "&CoNo=000001&Amount="));
		// Fetches the same URL outside the WebView: the page reports unfinished with the gateway
		// off and success once it is on.
		assertTrue(get(url).contains("支付未完成"));
		server.setGatewaysPay(true);
		assertTrue(get(url).contains("支付成功"));
		// Back shows a dialog whose OK starts a screen carrying the order code. The right button
		// then opens the order detail.
		w.onKeyDown(KeyEvent.KEYCODE_BACK, null);
		pressOk();
		assertEquals(orders.get(0), nextStarted().getStringExtra("code"));
		click(w, R.id.right);
		showsPaid(nextStarted());
	}

	/* 像WebView一样取银行页面 */
	private static String get(String url) throws Exception {
		try (Scanner s = new Scanner(new URL(url).openStream(), "UTF-8")) {
			// The "\A" delimiter makes the whole stream a single token, so next() returns the full
			// page.
			return s.useDelimiter("\\A").next();
		}
	}

	/* 支付方式列表 → 账户余额：余额付清订单；比余额贵的订单被拒绝(后台的提示)且不扣款 */
	@Test
	public void job7_webPayPaysFromTheAccountOrIsRefused() throws Exception {
		PayListActivity pl = payList();
		// The order total comes from the accountInfo the channel list was opened with.
		double total = Double.parseDouble(((AccountInfo) pl.getIntent().getSerializableExtra("accountInfo")).getTotalMoney());
		pick(pl, "账户余额");
		WebPayActivity w = start(WebPayActivity.class, nextStarted());
		// The coin line shows none of that currency used.
		assertEquals(" （使用0新旅币）", text(w, R.id.payed_xlb_text_view));
		click(w, R.id.confrimBtn);
		Intent detail = nextStarted();
		assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
		showsPaid(detail);
		// Expects M0001 to start with 500 in the account, so it drops by exactly the first order's
		// total.
		assertEquals(500 - total, balance(), 0.001);

		// A second booking at H0102 costs more than what is left, so it must be refused with the
		// insufficient-balance toast and leave the balance unchanged.
		click(book("H0102", 0, 1), R.id.alipay_btn);
		pick(start(PayListActivity.class, nextStarted()), "账户余额");
		WebPayActivity dear = start(WebPayActivity.class, nextStarted());
		click(dear, R.id.confrimBtn);
		waitToast("账户余额不足");
		assertEquals(500 - total, balance(), 0.001);
	}

	/* 会员M0001的账户余额，经应用的会员信息解析 */
	private static double balance() {
		HashMap<String, String> p = new HashMap<String, String>();
		p.put("memberid", "M0001");
		String json = NetManger.doPost(APIContants.API_USER + "member_info_search.jsp", p);
		// Parses the member-info reply with no context and reads the account field of its first
		// entry.
		return Double.parseDouble(((AccountInfo) ParseManger.getAccount(json, null).getArrayList().get(0)).getAccount());
	}

	/* 从订单去支付：须输入支付密码、错误的密码显示后台的提示；余额不够时剩余部分进入支付方式列表（重复点击金额不变） */
	@Test
	public void accountPayFromAnOrderNeedsThePayPasswordAndLeavesTheRemainderToTheChannels() throws Exception {
		// Three rooms at H0102, so the order is large enough for a part payment.
		ConfirmPayActivity booked = book("H0102", 0, 3);
		// 先用卡付一部分，余下应付1000.33元(带小数)
		HashMap<String, String> card = new HashMap<String, String>();
		card.put("externalRefNumber", orders.get(0) + "|03|M0001");
		// Pays all but 1000.33 by card. substring(1) drops the leading currency sign: for a total
		// of 1500.00 the card pays 499.67, leaving 1000.33 owed.
		card.put("amount", String.format("%.2f", Double.parseDouble(text(booked, R.id.order_total_price_text_view).substring(1)) - 1000.33));
		server.setGatewaysPay(true);
		// The gateway is on only for this direct card post, then switched off so later channel
		// payments fail.
		NetManger.doPost(APIContants.API_URL + "/kq99billPayMent!requestStr.action", card);
		server.setGatewaysPay(false);
		booked.onKeyDown(KeyEvent.KEYCODE_BACK, null);
		OrderDetailActivity od = start(OrderDetailActivity.class, nextStarted());
		// The order is still partly unpaid, so the detail offers pay_tv again.
		waitFor(() -> od.findViewById(R.id.pay_tv).getVisibility() == View.VISIBLE);
		click(od, R.id.pay_tv);
		ConfirmPayActivity cp = start(ConfirmPayActivity.class, nextStarted());
		String info = text(cp, R.id.webaccount_golden_silver_text_view);
		assertTrue(info, info.startsWith("您可以使用资金账户余额付款"));
		// Pulls out the number between "剩余" and "元". For example, "…剩余12.50元…" gives 12.5.
		double rest = Double.parseDouble(info.replaceAll(".*剩余([0-9.]+)元.*", "$1"));
		click(cp, R.id.checkBox1);
		click(cp, R.id.alipay_btn);
		// An empty password is refused at once with a toast and no server call, so no waitFor is
		// needed.
		assertEquals("抱歉，请输入支付密码!", ShadowToast.getTextOfLatestToast());
		type(cp, R.id.paypassword_input_edit_text, "123456");
		click(cp, R.id.alipay_btn);
		waitToast("支付密码错误");
		type(cp, R.id.paypassword_input_edit_text, "888666");
		// Tapping twice must hand the channel list the same amount still to pay each time, written
		// with two decimals.
		for (int tap = 0; tap < 2; tap++) {
			click(cp, R.id.alipay_btn);
			Intent list = nextStarted();
			assertEquals(PayListActivity.class.getName(), list.getComponent().getClassName());
			assertTrue(list.getBooleanExtra("isNetPhonePay", false));
			assertEquals(rest, Double.parseDouble(((AccountInfo) list.getSerializableExtra("accountInfo")).getPaid()), 0.001);
			assertEquals(String.format("%.2f", rest), ((AccountInfo) list.getSerializableExtra("accountInfo")).getPaid());
		}
	}

	/* 余额付了一部分后，支付宝插件经确认支付页付款：以后台给的批次号付的正是这张订单 */
	@Test
	public void alipayFromTheConfirmPageAfterThePartialAccountPayPaysTheOrder() throws Exception {
		ConfirmPayActivity cp = book("H0102", 0, 3);
		click(cp, R.id.checkBox1);
		type(cp, R.id.paypassword_input_edit_text, "888666");
		click(cp, R.id.alipay_btn);
		// The channel list's intent is dropped: payment goes through the plug-in helper called on
		// the confirm page.
		nextStarted();
		MobileSecurePayer.setPaidForTest(true);
		server.setGatewaysPay(true);
		// With both switches on, the helper pays with the batch number from the server. An order
		// detail for the first order proves that payment hit this order.
		new MobileSecurePayHelper().detectMobile_sp(cp);
		showsPaid(nextStarted());
	}

	/* 卡号、身份证(校验位)、有效期、CVV2 依次检查；通过后显示后台的回答 */
	@Test
	public void cardFormsCheckTheirFieldsAndShowTheGatewaysAnswer() throws Exception {
		// Order O0 is taken to be absent on the server, so a form that passes every check ends
		// with "order not found".
		Intent i = new Intent().putExtra("orderCode", "O0").putExtra("memberId", "M0001").putExtra("actualPay", "1");
		CreditPayActivity c = start(CreditPayActivity.class, i);
		// Each row is card, identity number, expiry date, CVV2 and the expected toast. Each row
		// fills one more field, so the checks fire in this order.
		String[][] credit = { { "", "", "", "", "请输入卡号" }, { "4392", "", "", "", "请输入身份证" },
				{ "4392", "110105194912310021", "", "", "身份证有误，请输入正确的身份证" }, { "4392", ID, "", "", "请输入有效期" },
				{ "4392", ID, "1228", "", "请输入CVV2码" } };
		for (String[] f : credit) {
			type(c, R.id.credit_card_num, f[0]);
			type(c, R.id.credit_passcard, f[1]);
			type(c, R.id.credit_date, f[2]);
			type(c, R.id.credit_yzm, f[3]);
			click(c, R.id.confrimBtn);
			assertEquals(f[4], ShadowToast.getTextOfLatestToast());
		}
		type(c, R.id.credit_yzm, "123");
		click(c, R.id.confrimBtn);
		waitToast("订单不存在");

		DebitPayActivity d = start(DebitPayActivity.class, i);
		String[][] debit = { { "", "", "请输入卡号" }, { "6227", "", "请输入身份证" },
				{ "6227", "11010519491231002", "身份证有误，请输入正确的身份证" } };
		for (String[] f : debit) {
			type(d, R.id.debit_card_num, f[0]);
			type(d, R.id.debit_passcard, f[1]);
			click(d, R.id.confrimBtn);
			assertEquals(f[2], ShadowToast.getTextOfLatestToast());
		}
		// A 15-character number passes the form's check and reaches the server.
		type(d, R.id.debit_passcard, "110105491231002");
		click(d, R.id.confrimBtn);
		waitToast("订单不存在");
	}
}
