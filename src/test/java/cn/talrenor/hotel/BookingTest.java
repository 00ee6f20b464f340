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
import java.util.HashMap;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * 预订与订单：填写订单、信用卡担保、订单列表与详情、取消、去支付
 */
public class BookingTest extends AppTest {

	/* 下一个周一：各晚房价都是平日价(H0101 R01 880、R03 760) */
	static final LocalDate MON = LocalDate.now().plusDays(1).with(java.time.temporal.TemporalAdjusters.nextOrSame(DayOfWeek.MONDAY));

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
		waitFor(() -> true);
	}

	static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/** 酒店详情点“预订”进房价页，再点第room个房型的“预订”，返回它启动的意图 */
	static Intent bookRoom(String hotel, int nights, int room) throws Exception {
		Intent i = new Intent().putExtra("origin", "0").putExtra("hotelCode", hotel).putExtra("in_date", MON.toString())
				.putExtra("out_date", MON.plusDays(nights).toString());
		final HotelDetailActivity d = start(HotelDetailActivity.class, i);
		waitFor(() -> "预订".equals(text(d, R.id.book)));
		click(d, R.id.book);
		BookDetailActivity b = start(BookDetailActivity.class, nextStarted());
		final LinearLayout rooms = (LinearLayout) b.findViewById(R.id.container);
		waitFor(() -> rooms.getChildCount() > room);
		rooms.getChildAt(room).findViewById(R.id.book).performClick();
		return nextStarted();
	}

	/** 填写入住人与联系人，点“提交订单” */
	static void submit(ConfirmBookActivity c, String guest, String contact, String mobile) {
		((TextView) ((LinearLayout) c.findViewById(R.id.add_contact)).getChildAt(0).findViewById(R.id.name1_text)).setText(guest);
		type(c, R.id.contact_name, contact);
		type(c, R.id.contact_phone, mobile);
		click(c, R.id.book);
	}

	static TextView guest(ConfirmBookActivity c, int row) {
		return (TextView) ((LinearLayout) c.findViewById(R.id.add_contact)).getChildAt(row).findViewById(R.id.name1_text);
	}

	/** 直接向后台下一个订单，返回订单号 */
	static String order(String member, String hotel, String room) throws Exception {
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
		return r.replaceAll(".*\"code\":\"(O\\d+)\".*", "$1");
	}

	// ------------------------------------------------------------ 各项工作

	@Test
	public void memberBooksTwoRoomsWithAFrequentGuestAndPayScreenShowsTheOrder() throws Exception {
		login("M0001");
		Intent i = bookRoom("H0101", 1, 0);
		assertEquals(ConfirmBookActivity.class.getName(), i.getComponent().getClassName());
		ConfirmBookActivity c = start(ConfirmBookActivity.class, i);
		assertEquals("共计￥880.0", text(c, R.id.price));
		// 从常旅客中选第一位入住人
		c.findViewById(R.id.select_name1).performClick();
		ShadowAlertDialog pick = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals("张三", pick.getItems()[0]);
		pick.clickOnItem(0);
		ok();
		assertEquals("张三", guest(c, 0).getText().toString());
		click(c, R.id.count_next);
		assertEquals("2间房1晚", text(c, R.id.idate_odate));
		assertEquals("共计￥1760.0", text(c, R.id.price));
		assertEquals("张三", guest(c, 0).getText().toString());
		guest(c, 1).setText("李四");
		click(c, R.id.come_count);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(4);
		assertEquals("18:00-19:00", text(c, R.id.ComeTime));
		type(c, R.id.contact_name, "张三");
		type(c, R.id.contact_phone, "13800138000");
		click(c, R.id.book);

		ConfirmPayActivity p = start(ConfirmPayActivity.class, nextStarted());
		String code = text(p, R.id.order_code_text_view);
		assertTrue(code, code.matches("O\\d{11}"));
		assertEquals("￥1760", text(p, R.id.order_total_price_text_view));
		click(p, R.id.look_order_detail);
		final OrderDetailActivity d = start(OrderDetailActivity.class, nextStarted());
		waitFor(() -> code.equals(text(d, R.id.code)));
		assertEquals("张三,李四", text(d, R.id.pnames));
	}

	@Test
	public void quickBookingWithoutLoginOpensAnAccountFromTheMobile() throws Exception {
		SharePreferencesUtil.clearLoginUserMemberId(RuntimeEnvironment.getApplication());
		ConfirmBookActivity.orderMap.put("memberId", "M0001"); // 此前登录时的预订留下的
		Intent i = bookRoom("H0102", 1, 1);
		LoginActivity l = start(LoginActivity.class, i);
		click(l, R.id.quick_login_btn);
		ConfirmBookActivity c = start(ConfirmBookActivity.class, nextStarted());
		submit(c, "赵六", "赵六", "13711112222");
		ConfirmPayActivity p = start(ConfirmPayActivity.class, nextStarted());
		assertEquals(View.VISIBLE, p.findViewById(R.id.account_layout).getVisibility());
		assertEquals("13711112222", text(p, R.id.order_login_account_text_view));
		assertTrue(text(p, R.id.order_login_pwd_text_view).matches("\\d{6}"));
		String member = SharePreferencesUtil.getLoginUserMemberId(p);
		assertNotEquals("M0001", member);
		assertFalse(member.isEmpty());
	}
}
