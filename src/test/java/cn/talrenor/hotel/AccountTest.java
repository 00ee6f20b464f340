package cn.talrenor.hotel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.Intent;
import android.view.*;
import android.widget.*;

import cn.talrenor.hotel.bean.APIContants;
import cn.talrenor.hotel.net.NetManger;
import cn.talrenor.hotel.ui.*;
import cn.talrenor.hotel.util.SharePreferencesUtil;

import java.lang.reflect.Field;
import java.util.HashMap;

import org.junit.Test;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;

/** 账户：登录、注册、找回及修改密码、账户详情及编辑、心愿旅行卡、注销 */
public class AccountTest extends AppTest {

	static int mobiles;

	/** 填字：id, 文字, id, 文字... */
	static void fill(Activity a, Object... kv) {
		for (int i = 0; i < kv.length; i += 2) {
			((EditText) a.findViewById((Integer) kv[i])).setText((String) kv[i + 1]);
		}
	}

	static String text(Activity a, int id) {
		return texts(a.getWindow().getDecorView(), id);
	}

	static String texts(View v, int... ids) {
		String s = "";
		for (int id : ids) {
			s += (s.isEmpty() ? "" : "|") + ((TextView) v.findViewById(id)).getText();
		}
		return s;
	}

	static String toast(Activity a, int id) throws Exception {
		return toast(a.findViewById(id));
	}

	/** 点击后等待新的提示，返回其文字 */
	static String toast(View v) throws Exception {
		int n = ShadowToast.shownToastCount();
		v.performClick();
		waitFor(() -> ShadowToast.shownToastCount() > n);
		return ShadowToast.getTextOfLatestToast();
	}

	static AlertDialog dlg() {
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	static AlertDialog codeDialog() throws Exception {
		waitFor(() -> dlg() != null && dlg().isShowing() && dlg().findViewById(R.id.submit_yzm) != null);
		return dlg();
	}

	static View code(AlertDialog d, String code) {
		((EditText) d.findViewById(R.id.yzm_input_edit_text)).setText(code);
		return d.findViewById(R.id.submit_yzm);
	}

	/** 确认框点“确定” */
	static void confirm(String message) throws Exception {
		waitFor(() -> dlg() != null && message.equals(String.valueOf(shadowOf(dlg()).getMessage())));
		dlg().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor(() -> true);
	}

	static void is(Class<?> c, Intent i) {
		assertEquals(c.getName(), i.getComponent().getClassName());
	}

	static void login(String memberId) {
		SharePreferencesUtil.saveLoginUserMemberId(RuntimeEnvironment.getApplication(), memberId);
	}

	static String memberId() {
		return SharePreferencesUtil.getLoginUserMemberId(RuntimeEnvironment.getApplication());
	}

	static String newMobile() {
		return String.format("1375550%04d", ++mobiles);
	}

	/** 新会员(密码123456)登录，返回手机号 */
	static String newMember() {
		String m = newMobile();
		post("sendValidaMsg.jsp", "mobile", m);
		login(post("register.jsp", "mobile", m, "pwd", "123456", "rePwd", "123456", "verCode", server.lastCode(m))
				.replaceAll(".*\"memberId\":\"(\\w+)\".*", "$1"));
		return m;
	}

	static String post(String path, String... kv) {
		HashMap<String, String> p = new HashMap<String, String>();
		for (int i = 0; i < kv.length; i += 2) {
			p.put(kv[i], kv[i + 1]);
		}
		return NetManger.doPost(APIContants.API_BASE + path, p);
	}

	static MainActivity home() {
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	static LoginAndRegActivity loginScreen() {
		return Robolectric.buildActivity(LoginAndRegActivity.class).setup().get();
	}

	/** 登录，返回其后打开的界面 */
	static Intent logIn(LoginAndRegActivity l, String account, String pwd) throws Exception {
		fill(l, R.id.login_account_edit_text, account, R.id.login_pwd_edit_text, pwd);
		click(l, R.id.login_submit_btn);
		return nextStarted();
	}

	@Test
	public void loginFromMyAccountChecksFormatAndPasswordAndRemembersIt() throws Exception {
		login("");
		click(home(), R.id.my_account);
		LoginAndRegActivity l = start(LoginAndRegActivity.class, nextStarted());
		fill(l, R.id.login_account_edit_text, "zhangsan", R.id.login_pwd_edit_text, "123456");
		assertEquals("登录账号格式不正确\n可输入邮箱或手机号码", toast(l, R.id.login_submit_btn));
		fill(l, R.id.login_account_edit_text, "13800138000", R.id.login_pwd_edit_text, "111111");
		assertEquals("账号或密码错误", toast(l, R.id.login_submit_btn));
		((CheckBox) l.findViewById(R.id.isSavePwd)).setChecked(true);
		is(AccountDetailActivity.class, logIn(l, "13800138000", "123456"));
		assertEquals("M0001", memberId());
		LoginAndRegActivity again = loginScreen();
		assertEquals("13800138000|123456", texts(again.findViewById(R.id.login_layout), R.id.login_account_edit_text, R.id.login_pwd_edit_text));
		assertTrue(((CheckBox) again.findViewById(R.id.isSavePwd)).isChecked());
	}

	@Test
	public void loginFromMyOrdersAndWithoutRememberingOrInput() throws Exception {
		login("");
		click(home(), R.id.my_order);
		LoginAndRegActivity l = start(LoginAndRegActivity.class, nextStarted());
		((CheckBox) l.findViewById(R.id.isSavePwd)).setChecked(false);
		is(OrderListActivity.class, logIn(l, "lisi@example.com", "654321"));
		LoginAndRegActivity again = loginScreen();
		assertEquals("lisi@example.com", text(again, R.id.login_account_edit_text));
		assertEquals("登录密码不能为空", toast(again, R.id.login_submit_btn));
		fill(again, R.id.login_account_edit_text, " ");
		assertEquals("登录账号不能为空", toast(again, R.id.login_submit_btn));
	}

	@Test
	public void registerWithTheSmsCodeLogsInAndGoesHome() throws Exception {
		login("");
		click(home(), R.id.login);
		LoginAndRegActivity l = start(LoginAndRegActivity.class, nextStarted());
		click(l, R.id.tab_reg_btn);
		String m = newMobile();
		fill(l, R.id.reg_account_edit_text, m, R.id.reg_pwd_edit_text, "abcdef", R.id.reg_repwd_edit_text, "abcdef");
		click(l, R.id.reg_submit_btn);
		AlertDialog d = codeDialog();
		TextView reget = (TextView) d.findViewById(R.id.reGet_yzm);
		waitFor(() -> reget.getText().toString().matches("验证码短信已发，\\d+秒后可重发"));
		assertFalse(reget.isEnabled());
		code(d, server.lastCode(m)).performClick();
		confirm("恭喜，注册成功!");
		MainActivity main = start(MainActivity.class, nextStarted());
		assertEquals("注销", text(main, R.id.login_max_font));
		// 没勾选记住密码，注册后不保存密码
		assertEquals(m + "|", texts(loginScreen().findViewById(R.id.login_layout), R.id.login_account_edit_text, R.id.login_pwd_edit_text));
	}

	@Test
	public void registerRulesServerMessagesAndResendAfterCountdown() throws Exception {
		LoginAndRegActivity l = Robolectric.buildActivity(LoginAndRegActivity.class, new Intent().putExtra("tab_flag", 1)).setup().get();
		String[][] cases = { { "1380013800", "abcdef", "abcdef", "手机号格式不正确" }, { "13800138001", "abc", "abc", "密码不能小于6位" },
				{ "13800138001", "abcdef", "abcdeg", "两次密码不一样,重新输入" }, { "13800138000", "abcdef", "abcdef", "该手机号已注册" } };
		for (String[] c : cases) {
			fill(l, R.id.reg_account_edit_text, c[0], R.id.reg_pwd_edit_text, c[1], R.id.reg_repwd_edit_text, c[2]);
			assertEquals(c[3], toast(l, R.id.reg_submit_btn));
		}
		String m = newMobile();
		fill(l, R.id.reg_account_edit_text, m, R.id.reg_pwd_edit_text, "abcdef");
		click(l, R.id.reg_submit_btn);
		AlertDialog d = codeDialog();
		assertEquals("验证码错误", toast(code(d, "000000x")));
		// 倒计时走完后可重发；注册按钮此时也重新取验证码(S19)
		String c = server.lastCode(m);
		countdownEnds(l, d).performClick();
		AlertDialog d2 = codeDialog();
		assertNotEquals(d, d2);
		assertNotEquals(c, c = server.lastCode(m));
		countdownEnds(l, d2);
		d2.dismiss();
		click(l, R.id.reg_submit_btn);
		assertNotEquals(d2, codeDialog());
		assertNotEquals(c, server.lastCode(m));
	}

	@Test
	public void findPasswordByMobileThenLoginTakesTheNewOne() throws Exception {
		String m = newMember();
		login("");
		click(loginScreen(), R.id.findPwdBtn);
		FindPwdActivity f = start(FindPwdActivity.class, nextStarted());
		fill(f, R.id.account_editText, m);
		click(f, R.id.find_pwd_btn);
		code(codeDialog(), server.lastCode(m)).performClick();
		ResetPwdActivity r = start(ResetPwdActivity.class, nextStarted());
		fill(r, R.id.new_psw, "qwe", R.id.confrim_psw, "qwe");
		assertEquals("新密码不能少于6位", toast(r, R.id.reset_pwd_btn));
		fill(r, R.id.new_psw, "qwerty", R.id.confrim_psw, "qwerty");
		assertEquals("密码修改成功", toast(r, R.id.reset_pwd_btn));
		is(MainActivity.class, logIn(loginScreen(), m, "qwerty"));
	}

	@Test
	public void findPasswordByEmailAndItsErrors() throws Exception {
		FindPwdActivity f = Robolectric.buildActivity(FindPwdActivity.class).setup().get();
		String[][] cases = { { "lisi", "账号格式有误,请输入手机号或者邮箱" }, { "13755599999", "该账号不存在" } };
		for (String[] c : cases) {
			fill(f, R.id.account_editText, c[0]);
			assertEquals(c[1], toast(f, R.id.find_pwd_btn));
		}
		fill(f, R.id.account_editText, "lisi@example.com");
		try {
			click(f, R.id.find_pwd_btn);
			confirm("新密码已发送至邮箱lisi@example.com");
			is(MainActivity.class, nextStarted());
			is(MainActivity.class, logIn(loginScreen(), "lisi@example.com", server.lastCode("lisi@example.com")));
		} finally {
			post("member/member_password_update.jsp", "memberid", "M0002", "oldpassword", server.lastCode("lisi@example.com"),
					"newpassword", "654321", "confirmpassword", "654321");
		}
	}

	@Test
	public void changePasswordChecksTheOldOneOnTheServer() throws Exception {
		String m = newMember();
		click(home(), R.id.my_account);
		click(start(AccountDetailActivity.class, nextStarted()), R.id.modifi_psw);
		ChangePswActivity c = start(ChangePswActivity.class, nextStarted());
		fill(c, R.id.original_psw, "654321", R.id.new_psw, "abc123", R.id.confrim_psw, "abc124");
		assertEquals("新密码与重复新密码不一致", toast(c, R.id.change_psw_submit_btn));
		fill(c, R.id.confrim_psw, "abc123");
		assertEquals("原密码错误", toast(c, R.id.change_psw_submit_btn));
		fill(c, R.id.original_psw, "123456");
		assertEquals("密码修改成功", toast(c, R.id.change_psw_submit_btn));
		assertTrue(c.isFinishing());
		assertEquals("", text(loginScreen(), R.id.login_pwd_edit_text));
		is(MainActivity.class, logIn(loginScreen(), m, "abc123"));
	}

	@Test
	public void accountDetailFromServerAndEditNameAndAddress() throws Exception {
		login("M0001");
		click(home(), R.id.my_account);
		ActivityController<AccountDetailActivity> dc = Robolectric.buildActivity(AccountDetailActivity.class, nextStarted()).setup();
		AccountDetailActivity a = dc.get();
		waitFor(() -> text(a, R.id.member_id).equals("100001"));
		assertEquals("13800138000|￥500|￥50|￥30|13800138000|张三|北京市东城区东长安街1号", texts(a.getWindow().getDecorView(),
				R.id.account_name, R.id.capital, R.id.gold, R.id.silver, R.id.cellphone, R.id.contact, R.id.addr));
		click(a, R.id.right);
		AccountEditActivity e = start(AccountEditActivity.class, nextStarted());
		assertFalse(e.findViewById(R.id.cellphone).isEnabled());
		fill(e, R.id.contact, "李4");
		assertEquals("联系人姓名格式不正确,必须为汉字或者拼音名以/隔开如：zhang/san", toast(e, R.id.right));
		fill(e, R.id.contact, "李四", R.id.addr, "上海市徐汇区漕溪北路%1号");
		try {
			assertEquals("保存成功", toast(e, R.id.right));
			dc.pause().resume();
			assertEquals("李四|上海市徐汇区漕溪北路1号", texts(a.getWindow().getDecorView(), R.id.contact, R.id.addr));
		} finally {
			post("member/member_info_update.jsp", "memberid", "M0001", "name", "张三", "addr", "北京市东城区东长安街1号");
		}
	}

	@Test
	public void editSetsTheMobileWhenNotBound() throws Exception {
		login("M0002");
		ActivityController<AccountDetailActivity> dc = Robolectric.buildActivity(AccountDetailActivity.class).setup();
		AccountDetailActivity a = dc.get();
		waitFor(() -> text(a, R.id.account_name).equals("lisi@example.com"));
		click(a, R.id.right);
		AccountEditActivity e = start(AccountEditActivity.class, nextStarted());
		fill(e, R.id.cellphone, "13700137000", R.id.contact, "wang/wu");
		assertTrue(e.findViewById(R.id.del_phone).isClickable());
		try {
			assertEquals("保存成功", toast(e, R.id.right));
			dc.pause().resume();
			assertEquals("13700137000", text(a, R.id.cellphone));
		} finally {
			post("member/member_info_update.jsp", "memberid", "M0002", "mobile", "", "name", "", "addr", "");
		}
	}

	@Test
	public void wishTravelCardTopsUpTheBalance() throws Exception {
		newMember();
		click(home(), R.id.my_account);
		click(start(AccountDetailActivity.class, nextStarted()), R.id.wishTravelCard);
		WishTravelCardActivity w = start(WishTravelCardActivity.class, nextStarted());
		assertEquals("抱歉，卡号不能为空", toast(w, R.id.recharge));
		fill(w, R.id.wish_num_edit_text, "WT20240002", R.id.wish_password_edit_text, "111111");
		assertEquals("卡号或密码错误", toast(w, R.id.recharge));
		fill(w, R.id.wish_num_edit_text, "WT20240001", R.id.wish_password_edit_text, "123456");
		assertEquals("充值成功，200元已存入您的账户", toast(w, R.id.recharge));
		AccountDetailActivity a = start(AccountDetailActivity.class, nextStarted());
		waitFor(() -> text(a, R.id.capital).equals("￥200"));
	}

	@Test
	public void logoutFromHomeTileAndMenu() throws Exception {
		login("M0001");
		ActivityController<MainActivity> hc = Robolectric.buildActivity(MainActivity.class).setup();
		assertEquals("注销", text(hc.get(), R.id.login_max_font));
		click(hc.get(), R.id.login);
		confirm("确定要注销当前账户吗？");
		assertEquals("", memberId());
		is(MainActivity.class, nextStarted());
		hc.pause().resume();
		assertEquals("登录/注册", text(hc.get(), R.id.login_max_font));
		login("M0001");
		shadowOf(Robolectric.buildActivity(AccountDetailActivity.class).setup().get()).clickMenuItem(Menu.FIRST + 4);
		confirm("确定要注销当前账户吗？");
		assertEquals("", memberId());
	}

	/** 倒计时走完(打断其每秒的等待)，返回重发按钮 */
	static View countdownEnds(Activity a, AlertDialog d) throws Exception {
		Field f = a.getClass().getDeclaredField("yzmThread");
		f.setAccessible(true);
		Thread t = (Thread) f.get(a);
		while (t.isAlive()) {
			t.interrupt();
			Thread.sleep(2);
		}
		TextView reget = (TextView) d.findViewById(R.id.reGet_yzm);
		waitFor(() -> reget.isEnabled() && "重新发送短信".equals(reget.getText().toString()));
		return reget;
	}
}
