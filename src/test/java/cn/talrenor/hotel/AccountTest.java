package cn.talrenor.hotel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.view.Menu;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import cn.talrenor.hotel.bean.APIContants;
import cn.talrenor.hotel.net.NetManger;
import cn.talrenor.hotel.ui.AccountDetailActivity;
import cn.talrenor.hotel.ui.AccountEditActivity;
import cn.talrenor.hotel.ui.ChangePswActivity;
import cn.talrenor.hotel.ui.FindPwdActivity;
import cn.talrenor.hotel.ui.LoginAndRegActivity;
import cn.talrenor.hotel.ui.OrderListActivity;
import cn.talrenor.hotel.ui.ResetPwdActivity;
import cn.talrenor.hotel.ui.WishTravelCardActivity;
import cn.talrenor.hotel.util.SharePreferencesUtil;

import java.lang.reflect.Field;
import java.util.HashMap;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * 账户：登录、注册、找回及修改密码、账户详情及编辑、心愿旅行卡、注销
 */
public class AccountTest extends AppTest {

	static int mobiles;

	static Context app() {
		return RuntimeEnvironment.getApplication();
	}

	static void type(Activity a, int id, String s) {
		((EditText) a.findViewById(id)).setText(s);
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** 点击后等待新的提示，返回其文字 */
	static String toast(Activity a, int id) throws Exception {
		return toast(a.findViewById(id));
	}

	static String toast(View v) throws Exception {
		int n = ShadowToast.shownToastCount();
		v.performClick();
		waitFor(() -> ShadowToast.shownToastCount() > n);
		return ShadowToast.getTextOfLatestToast();
	}

	static AlertDialog alert(int viewId) throws Exception {
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing()
				&& (viewId == 0 || ShadowAlertDialog.getLatestAlertDialog().findViewById(viewId) != null));
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	static String newMobile() {
		return String.format("1375550%04d", ++mobiles);
	}

	/** 经后台注册一个新会员并以其登录，返回手机号 */
	static String newMember() throws Exception {
		String m = newMobile();
		post("sendValidaMsg.jsp", "mobile", m);
		String r = post("register.jsp", "mobile", m, "pwd", "123456", "rePwd", "123456", "verCode", server.lastCode(m));
		SharePreferencesUtil.saveLoginUserMemberId(app(), r.replaceAll(".*\"memberId\":\"(\\w+)\".*", "$1"));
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

	/** 在登录页输入账号密码并登录，返回登录后打开的界面 */
	static Intent logIn(LoginAndRegActivity l, String account, String pwd) throws Exception {
		type(l, R.id.login_account_edit_text, account);
		type(l, R.id.login_pwd_edit_text, pwd);
		click(l, R.id.login_submit_btn);
		return nextStarted();
	}

	static String cls(Intent i) {
		return i.getComponent().getClassName();
	}

	@Test
	public void loginChecksTheAccountShowsServerMessageRemembersAndOpensTheAccount() throws Exception {
		SharePreferencesUtil.clearLoginUserMemberId(app());
		click(home(), R.id.my_account);
		LoginAndRegActivity l = start(LoginAndRegActivity.class, nextStarted());
		type(l, R.id.login_account_edit_text, "zhangsan");
		type(l, R.id.login_pwd_edit_text, "123456");
		assertEquals("登录账号格式不正确\n可输入邮箱或手机号码", toast(l, R.id.login_submit_btn));
		type(l, R.id.login_account_edit_text, "13800138000");
		type(l, R.id.login_pwd_edit_text, "111111");
		assertEquals("账号或密码错误", toast(l, R.id.login_submit_btn));
		((CheckBox) l.findViewById(R.id.isSavePwd)).setChecked(true);
		assertEquals(AccountDetailActivity.class.getName(), cls(logIn(l, "13800138000", "123456")));
		assertEquals("M0001", SharePreferencesUtil.getLoginUserMemberId(app()));
		LoginAndRegActivity again = loginScreen();
		assertEquals("13800138000", text(again, R.id.login_account_edit_text));
		assertEquals("123456", text(again, R.id.login_pwd_edit_text));
		assertTrue(((CheckBox) again.findViewById(R.id.isSavePwd)).isChecked());
	}

	@Test
	public void loginOpensTheScreenNamedByTheTileAndForgetsAnUnrememberedPassword() throws Exception {
		MainActivity home = home();
		int[] tiles = { R.id.my_order, R.id.login };
		Class<?>[] next = { OrderListActivity.class, MainActivity.class };
		for (int i = 0; i < tiles.length; i++) {
			SharePreferencesUtil.clearLoginUserMemberId(app());
			click(home, tiles[i]);
			LoginAndRegActivity l = start(LoginAndRegActivity.class, nextStarted());
			((CheckBox) l.findViewById(R.id.isSavePwd)).setChecked(false);
			assertEquals(next[i].getName(), cls(logIn(l, "lisi@example.com", "654321")));
		}
		assertEquals("M0002", SharePreferencesUtil.getLoginUserMemberId(app()));
		LoginAndRegActivity again = loginScreen();
		assertEquals("lisi@example.com", text(again, R.id.login_account_edit_text));
		assertEquals("", text(again, R.id.login_pwd_edit_text));
		assertEquals("登录密码不能为空", toast(again, R.id.login_submit_btn));
		type(again, R.id.login_account_edit_text, " ");
		assertEquals("登录账号不能为空", toast(again, R.id.login_submit_btn));
	}

	@Test
	public void registerWithTheSmsCodeLogsInAndGoesHome() throws Exception {
		SharePreferencesUtil.clearLoginUserMemberId(app());
		click(home(), R.id.login);
		LoginAndRegActivity l = start(LoginAndRegActivity.class, nextStarted());
		click(l, R.id.tab_reg_btn);
		String m = newMobile();
		type(l, R.id.reg_account_edit_text, m);
		type(l, R.id.reg_pwd_edit_text, "abcdef");
		type(l, R.id.reg_repwd_edit_text, "abcdef");
		click(l, R.id.reg_submit_btn);
		AlertDialog d = alert(R.id.submit_yzm);
		TextView reget = (TextView) d.findViewById(R.id.reGet_yzm);
		waitFor(() -> reget.getText().toString().matches("验证码短信已发，\\d+秒后可重发"));
		assertFalse(reget.isEnabled());
		((EditText) d.findViewById(R.id.yzm_input_edit_text)).setText(server.lastCode(m));
		d.findViewById(R.id.submit_yzm).performClick();
		waitFor(() -> "恭喜，注册成功!".equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		MainActivity main = start(MainActivity.class, nextStarted());
		assertEquals("注销", text(main, R.id.login_max_font));
	}

	@Test
	public void registerChecksInputShowsServerMessagesAndResendsAfterTheCountdown() throws Exception {
		LoginAndRegActivity l = Robolectric.buildActivity(LoginAndRegActivity.class, new Intent().putExtra("tab_flag", 1)).setup().get();
		String[][] cases = { { "1380013800", "abcdef", "abcdef", "手机号格式不正确" }, { "13800138001", "abc", "abc", "密码不能小于6位" },
				{ "13800138001", "abcdef", "abcdeg", "两次密码不一样,重新输入" }, { "13800138000", "abcdef", "abcdef", "该手机号已注册" } };
		for (String[] c : cases) {
			type(l, R.id.reg_account_edit_text, c[0]);
			type(l, R.id.reg_pwd_edit_text, c[1]);
			type(l, R.id.reg_repwd_edit_text, c[2]);
			assertEquals(c[3], toast(l, R.id.reg_submit_btn));
		}
		String m = newMobile();
		type(l, R.id.reg_account_edit_text, m);
		type(l, R.id.reg_pwd_edit_text, "abcdef");
		click(l, R.id.reg_submit_btn);
		AlertDialog d = alert(R.id.submit_yzm);
		((EditText) d.findViewById(R.id.yzm_input_edit_text)).setText("000000x");
		assertEquals("验证码错误", toast(d.findViewById(R.id.submit_yzm)));
		// 60秒倒计时走完后可重发；注册按钮此时也重新取验证码(S19)
		TextView reget = countdownEnds(l, d);
		String code = server.lastCode(m);
		reget.performClick();
		AlertDialog d2 = alert(R.id.submit_yzm);
		assertNotEquals(d, d2);
		assertNotEquals(code, code = server.lastCode(m));
		countdownEnds(l, d2);
		d2.dismiss();
		click(l, R.id.reg_submit_btn);
		assertNotEquals(d2, alert(R.id.submit_yzm));
		assertNotEquals(code, server.lastCode(m));
	}

	/** 倒计时走完(打断其每秒的等待)，返回重发按钮 */
	static TextView countdownEnds(Activity a, AlertDialog d) throws Exception {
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
