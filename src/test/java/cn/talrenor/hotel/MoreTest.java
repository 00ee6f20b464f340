/*
 * Runs the More screen and the app-wide features reached from it: about, feedback, notices, update
 * check and download, push notifications, the launch cover image, options menus, exit and the
 * recommended-app link, followed by rule and error cases. Assertions about what the app sent are
 * made on the shared test server, whose private fields state() reads by reflection. Robolectric
 * records started services without running them, so run() finds the next start of a chosen service
 * class and drives it, and noUpdateService drains the queue to prove an update service was not
 * started. The @Before method resets the static update flag, image decoding and login state that
 * tests here change.
 */
package cn.talrenor.hotel;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.graphics.BitmapFactory;
import android.location.LocationManager;
import android.os.*;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.KeyEvent;
import android.widget.*;

import cn.talrenor.hotel.bean.APIContants;
import cn.talrenor.hotel.bean.Constants;
import cn.talrenor.hotel.net.ThreadManger;
import cn.talrenor.hotel.service.*;
import cn.talrenor.hotel.ui.*;
import cn.talrenor.hotel.util.SharePreferencesUtil;

import java.io.File;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.*;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.simple.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.*;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.*;

/**
 * 更多：关于、反馈、公告、更新、推送、封面、菜单、退出、推荐应用
 */
public class MoreTest extends AppTest {

	static Application app;

	@Before
	public void home() {
		app = RuntimeEnvironment.getApplication();
		// A value of 1 is the default here; the update tests set 0 and then see exactly one
		// UpdateService start across two launches.
		Constants.TAG_UPDATE = 1;
		// With invalid image data refused, a cover file that is empty or only partly written does
		// not decode, which coverSaved relies on.
		ShadowBitmapFactory.setAllowInvalidImageData(false);
		// Every test starts logged out.
		SharePreferencesUtil.clearLoginUserMemberId(app);
	}

	static MainActivity main() {
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	/** 首页点“更多” */
	static MoreActivity more() throws Exception {
		click(main(), R.id.more);
		return start(MoreActivity.class, nextStarted());
	}

	/** 点“更多”列表的第pos行 */
	static void row(MoreActivity m, int pos) {
		ListView lv = (ListView) m.findViewById(R.id.listView);
		// A fresh view for that row is built and passed along with its position; the row id is
		// given as 0.
		lv.performItemClick(lv.getAdapter().getView(pos, null, lv), pos, 0);
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static void type(Activity a, int id, String s) {
		((EditText) a.findViewById(id)).setText(s);
	}

	static void opens(Class<?> cls) throws Exception {
		assertEquals(cls.getName(), nextStarted().getComponent().getClassName());
	}

	static AlertDialog dialog() {
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	static String message() {
		return String.valueOf(shadowOf(dialog()).getMessage());
	}

	static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	static void press(int which) {
		dialog().getButton(which).performClick();
	}

	static Object state(String name) throws Exception {
		// Reads a private field of the server object; the returned object is the field's current
		// value, so a list read before an action shows later additions through the same reference.
		Field f = server.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(server);
	}

	static File cover() {
		// The file name is today's date as yyyyMMdd plus .png, so a cover saved under any other
		// date, such as 20000101.png, is not today's cover.
		return new File(APIContants.updateImageCachePath_data + "/cn.talrenor.hotel/myhotel/min/" + new SimpleDateFormat("yyyyMMdd").format(new Date()) + ".png");
	}

	/** 今天的封面图已下载保存好(写了一半时读不出) */
	static boolean coverSaved() {
		try {
			// Decoding returns null when the file is missing or is not an image.
			return BitmapFactory.decodeFile(cover().getPath()) != null;
		} catch (RuntimeException partlyWritten) {
			return false;
		}
	}

	/** 公告页第pos条的“查看详情”链接 */
	static URLSpan link(NoticeActivity n, int pos) {
		ListView lv = (ListView) n.findViewById(R.id.notice_list);
		TextView t = (TextView) lv.getAdapter().getView(pos, null, lv).findViewById(R.id.notice_url);
		// Takes the first URLSpan in that row's link text and fails with an index error if the row
		// has none.
		return ((Spanned) t.getText()).getSpans(0, t.length(), URLSpan.class)[0];
	}

	/** 选菜单中标题为title的一项 */
	static void menu(Activity a, String title) {
		// The menu is filled through onPrepareOptionsMenu, so only items added there can be found.
		RoboMenu m = new RoboMenu(a);
		a.onPrepareOptionsMenu(m);
		for (int i = 0; i < m.size(); i++) {
			if (m.getItem(i).getTitle().equals(title)) {
				a.onOptionsItemSelected(m.getItem(i));
				return;
			}
		}
		fail("菜单没有" + title);
	}

	static void noUpdateService() {
		// Takes every queued service start off the queue and fails on the first one that is an
		// UpdateService.
		while (shadowOf(app).peekNextStartedService() != null) {
			assertNotEquals(UpdateService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
		}
	}

	/** 运行下一个被启动的cls服务(跳过其它服务) */
	static <T extends Service> ServiceController<T> run(Class<T> cls) throws Exception {
		Intent[] i = new Intent[1];
		// The queue is drained one start at a time, skipping other classes; once a match is stored
		// the condition stays true.
		waitFor(() -> {
			Intent n = shadowOf(app).getNextStartedService();
			if (n != null && n.getComponent().getClassName().equals(cls.getName())) {
				i[0] = n;
			}
			return i[0] != null;
		});
		// The service is created and given a start command with flags 0 and start id 1.
		return Robolectric.buildService(cls, i[0]).create().startCommand(0, 1);
	}

	@Test
	public void aboutShowsCompanyFromServerAndPhoneOpensDialer() throws Exception {
		row(more(), 0);
		AboutActivity a = start(AboutActivity.class, nextStarted());
		// The phone field fills last, when the server's reply has arrived.
		waitFor(() -> text(a, R.id.company_phone_text_view).length() > 0);
		assertEquals(APIContants.VERSION, text(a, R.id.version_text_view));
		assertEquals("掌上酒店", text(a, R.id.company_name_text_view));
		assertEquals("www.hotelsite.example", text(a, R.id.company_website_text_view));
		assertEquals("北京市朝阳区建国路99号", text(a, R.id.company_address_text_view));
		assertEquals("400-600-8800(点击拨打)", text(a, R.id.company_phone_text_view));
		click(a, R.id.company_phone_text_view);
		// Only the number is dialled; the "click to call" suffix shown on screen is not part of
		// the URI.
		assertEquals("tel:400-600-8800", nextStarted().getDataString());
	}

	@Test
	public void feedbackRefusesEmptyMessageThenServerStoresIt() throws Exception {
		row(more(), 1);
		FeedBackActivity f = start(FeedBackActivity.class, nextStarted());
		// Size is taken before submitting, so the new entry is expected at index n.
		List<JSONObject> stored = (List<JSONObject>) state("feedbacks");
		int n = stored.size();
		click(f, R.id.feedback_submit_button);
		// An empty message is refused locally with a toast and nothing is sent.
		assertEquals("请填写您的意见", toast());
		type(f, R.id.feed_message_edit_text, "早餐很好，希望增加停车位");
		click(f, R.id.feedback_submit_button);
		waitFor(() -> "意见提交成功，感谢您的参与！".equals(toast()));
		assertTrue(f.isFinishing());
		assertEquals(n + 1, stored.size());
		assertEquals("早餐很好，希望增加停车位", stored.get(n).get("feedMessage"));
	}

	@Test
	public void homeShowsLatestNoticeAndNoticeLinksOpenBrowser() throws Exception {
		MainActivity home = main();
		// The home screen shows the short title of the latest notice once it has loaded.
		waitFor(() -> text(home, R.id.short_title_text_view).equals("五一特惠"));
		click(home, R.id.notice);
		NoticeActivity n = start(NoticeActivity.class, nextStarted());
		ListView lv = (ListView) n.findViewById(R.id.notice_list);
		assertEquals(2, lv.getAdapter().getCount());
		assertEquals("酒店签到赢金币", ((TextView) lv.getAdapter().getView(1, null, lv).findViewById(R.id.notice_title)).getText().toString());
		// Clicking the second notice's link opens a browser view on the server's page for notice
		// 2.
		link(n, 1).onClick(lv);
		Intent browse = nextStarted();
		assertEquals(Intent.ACTION_VIEW, browse.getAction());
		assertEquals(server.getUrl() + "/notice/2.html", browse.getDataString());
	}

	@Test
	public void checkUpdateDownloadsNewVersionAndAsksInstallerElseShowsMessage() throws Exception {
		MoreActivity m = more();
		row(m, 2);
		// Choosing the update row starts UpdateService, which then starts the update screen.
		run(UpdateService.class);
		Intent up = nextStarted();
		// 系统把下载服务绑定给更新页
		ServiceController<DownloadService> dl = Robolectric.buildService(DownloadService.class).create();
		// Binding is answered with the download service's binder, so the update screen connects to
		// a service the test controls.
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, DownloadService.class), dl.get().onBind(new Intent()));
		start(UpdateActivity.class, up);
		assertEquals("1.新增酒店签到\n2.修复若干问题", message());
		// The start intent next in the queue is delivered to the download service with start id 2.
		dl.withIntent(shadowOf(app).getNextStartedService()).startCommand(0, 2);
		press(AlertDialog.BUTTON_POSITIVE);
		Intent install = nextStarted();
		File apk = app.getFileStreamPath("myHotel.apk");
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertEquals(apk.getPath(), install.getData().getPath());
		// The installer intent points at the saved apk with the package-archive MIME type, and the
		// file holds the 22 bytes the server sent.
		assertEquals(22, apk.length());

		// 已是最新版本：显示服务器的消息
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = 2;
		row(m, 2);
		waitFor(() -> "当前已是最新版本".equals(message()));
		noUpdateService();
	}

	@Test
	public void homeRegistersPushTokenAndPushServiceNotifiesWithPushNotices() throws Exception {
		SharePreferencesUtil.clearPushToken(app);
		Robolectric.buildActivity(StartActivity.class).setup();
		start(MainActivity.class, nextStarted());
		// Registration is done once the server's push queue holds an entry under the token the app
		// saved.
		waitFor(() -> ((Map) state("pushQueue")).containsKey(SharePreferencesUtil.getPushToken(app)));
		run(PushService.class);
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		waitFor(() -> shadowOf(nm).size() > 0);
		Notification n = shadowOf(nm).getAllNotifications().get(0);
		// The notification's pending intent carries the intent that opens the push-notice list.
		PushNoticeActivity p = start(PushNoticeActivity.class, shadowOf(n.contentIntent).getSavedIntent());
		ListView lv = (ListView) p.findViewById(R.id.push_notice_list);
		assertEquals("欢迎使用掌上酒店，酒店特惠将第一时间通知您",
				((TextView) lv.getAdapter().getView(0, null, lv).findViewById(R.id.notice_text)).getText().toString());
	}

	@Test
	public void launchSetsLoadingTextAndSavesCoverShownAtNextLaunch() throws Exception {
		// The loading text is set to another value first, so the later check proves launch
		// replaced it with the server's text.
		APIContants.LOADTIP = "正在加载，请稍候...";
		Robolectric.buildActivity(StartActivity.class).setup();
		waitFor(() -> coverSaved());
		// Building any screen that starts a task shows the shared loading dialog, whose tip now
		// carries the server's loading text.
		Robolectric.buildActivity(AboutActivity.class).setup();
		assertEquals("正在为您查找酒店...", ((TextView) ThreadManger.dialog.findViewById(R.id.loadTip)).getText().toString());
		StartActivity next = Robolectric.buildActivity(StartActivity.class).setup().get();
		// The next launch uses today's saved cover as the image background.
		assertNotNull(next.findViewById(R.id.imageView).getBackground());
	}

	@Test
	public void optionsMenuOpensEachScreenThroughLoginWhenNeeded() throws Exception {
		// GPS is switched on so the map item opens the map instead of prompting.
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		MoreActivity m = more();
		menu(m, "预订酒店");
		opens(HotelSearchActivity.class);
		menu(m, "地图找酒店");
		Intent map = nextStarted();
		assertTrue(map.getBooleanExtra("from_map", false));
		menu(m, "登录/注册");
		opens(LoginAndRegActivity.class);
		menu(m, "更多");
		opens(MoreActivity.class);
		// While logged out, the orders item sends the user to the login screen tagged with an
		// activity_flag extra.
		menu(m, "我的酒店订单");
		assertEquals("my_order_activity_flag", nextStarted().getStringExtra("activity_flag"));
		menu(m, "我的账户");
		LoginAndRegActivity l = start(LoginAndRegActivity.class, nextStarted());
		type(l, R.id.login_account_edit_text, "13800138000");
		type(l, R.id.login_pwd_edit_text, "123456");
		// After logging in from "My account", the login screen goes on to the account detail
		// screen.
		click(l, R.id.login_submit_btn);
		opens(AccountDetailActivity.class);
		// 地图页(BaseMapActivity)的菜单，已登录
		HotelListActivity h = start(HotelListActivity.class, map);
		// Clears starts left over from earlier steps, so each following opens() check sees only
		// its own menu choice.
		shadowOf(app).clearNextStartedActivities();
		menu(h, "我的酒店订单");
		opens(OrderListActivity.class);
		menu(h, "更多");
		opens(MoreActivity.class);
		menu(h, "注销");
		// Logout asks for confirmation; confirming returns to the home screen and clears the saved
		// member id.
		press(AlertDialog.BUTTON_POSITIVE);
		opens(MainActivity.class);
		assertEquals("", SharePreferencesUtil.getLoginUserMemberId(app));
	}

	/** 真机上，页面注册的接收者收到的Context是该页面本身；Robolectric给的是发送方的ContextImpl */
	@Implements(BroadcastReceiver.class)
	public static class ReceiverGetsItsActivity extends ShadowBroadcastReceiver {
		@RealObject
		BroadcastReceiver real;

		@Override
		public void onReceive(Context c, Intent i, AtomicBoolean abort) {
			try {
				Field outer = real.getClass().getDeclaredField("this$0");
				outer.setAccessible(true);
				c = (Context) outer.get(real);
			} catch (Exception e) {
			}
			super.onReceive(c, i, abort);
		}
	}

	@Test
	@Config(shadows = ReceiverGetsItsActivity.class)
	public void exitFromMoreClosesEveryOpenScreen() throws Exception {
		MainActivity home = main();
		click(home, R.id.more);
		MoreActivity m = start(MoreActivity.class, nextStarted());
		// Row 3 is the exit row, which asks for confirmation.
		row(m, 3);
		assertEquals("确定要退出应用吗？", message());
		press(AlertDialog.BUTTON_POSITIVE);
		waitFor(() -> home.isFinishing() && m.isFinishing());
		// After the open screens finish, a fresh home screen is started and finishes at once, and
		// the location service is stopped.
		MainActivity last = start(MainActivity.class, nextStarted());
		assertTrue(last.isFinishing());
		assertEquals(BaiduLocationService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
	}

	@Test
	public void recommendedAppRowAsksBrowserToOpenItsLink() throws Exception {
		// The recommended-app row opens its download link in a browser.
		click(more(), R.id.myflight_layout);
		Intent browse = nextStarted();
		assertEquals(Intent.ACTION_VIEW, browse.getAction());
		assertEquals("http://download.hotel-app.example/dl/android/Flight_recommend.apk", browse.getDataString());
	}

	// ---------------------------------------------------------------- 规则与出错

	@Test
	public void aboutWithoutServerAndFeedbackLengthAndPercentRules() throws Exception {
		String base = APIContants.API_BASE;
		// Port 1 on the loopback address is expected to refuse the connection, so the about
		// request fails and the failure toast appears.
		APIContants.API_BASE = "http://127.0.0.1:1/web/phone/";
		AboutActivity a = Robolectric.buildActivity(AboutActivity.class).setup().get();
		waitFor(() -> app.getString(R.string.get_fail).equals(toast()));
		click(a, R.id.company_phone_text_view);
		// No phone number was loaded, so clicking the phone field starts nothing.
		assertNull(shadowOf(app).getNextStartedActivity());
		// The API base is restored before the feedback part, which needs the server.
		APIContants.API_BASE = base;
		FeedBackActivity f = Robolectric.buildActivity(FeedBackActivity.class).setup().get();
		List<JSONObject> stored = (List<JSONObject>) state("feedbacks");
		// A 1001-character message is refused as too long.
		type(f, R.id.feed_message_edit_text, new String(new char[1001]).replace('\0', '好'));
		click(f, R.id.feedback_submit_button);
		assertEquals("您的意见长度过长，请从新输入", toast());
		type(f, R.id.feed_message_edit_text, "满意100%");
		click(f, R.id.feedback_submit_button);
		waitFor(() -> f.isFinishing());
		// The stored message has the percent sign removed: "满意100%" arrives as "满意100".
		assertEquals("满意100", stored.get(stored.size() - 1).get("feedMessage"));
	}

	@Test
	public void noticeLinkCarriesMemberIdWhenLoggedIn() throws Exception {
		SharePreferencesUtil.saveLoginUserMemberId(app, "M0001");
		MainActivity home = main();
		waitFor(() -> text(home, R.id.short_title_text_view).length() > 0);
		click(home, R.id.notice);
		NoticeActivity n = start(NoticeActivity.class, nextStarted());
		// When logged in, the notice link has the member id appended as a memberId query
		// parameter.
		assertEquals(server.getUrl() + "/notice/1.html?memberId=M0001", link(n, 0).getURL());
	}

	@Test
	public void updateCheckedOncePerLaunchAndCancelStopsIt() throws Exception {
		// With the flag at 0 the first launch checks for updates.
		Constants.TAG_UPDATE = 0;
		main();
		run(UpdateService.class);
		Intent up = nextStarted();
		main();
		// The real-time sleep lets background work from the second launch finish before the queue
		// is checked for another update start.
		Thread.sleep(300);
		shadowOf(Looper.getMainLooper()).idle();
		noUpdateService();
		// 取消更新：关闭更新页、停止更新服务，不下载
		UpdateActivity u = start(UpdateActivity.class, up);
		// Cancelling closes the update screen and stops the update service, and nothing is
		// downloaded.
		press(AlertDialog.BUTTON_NEGATIVE);
		waitFor(() -> u.isFinishing());
		assertEquals(UpdateService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
	}

	@Test
	public void bootRefreshesConfigAndOnlyTodaysCoverIsShown() throws Exception {
		APIContants.LOADTIP = "正在加载，请稍候...";
		// A boot broadcast starts the config service, which the test then runs.
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		run(UpdateConfigService.class);
		waitFor(() -> coverSaved());
		assertEquals("正在为您查找酒店...", APIContants.LOADTIP);
		// Renaming today's cover to an old date leaves no cover for today, so the next launch
		// shows no background.
		assertTrue(cover().renameTo(new File(cover().getParent(), "20000101.png")));
		StartActivity s = Robolectric.buildActivity(StartActivity.class).setup().get();
		assertNull(s.findViewById(R.id.imageView).getBackground());
	}

	@Test
	public void mapMenuWithLocationOffAndBackKeyExitCancelled() throws Exception {
		// With GPS off, the map menu item asks whether to turn location on now.
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		menu(Robolectric.buildActivity(MoreActivity.class).setup().get(), "地图找酒店");
		assertEquals("现在开启？", message());
		press(AlertDialog.BUTTON_POSITIVE);
		assertEquals("com.android.settings.SecuritySettings", nextStarted().getComponent().getClassName());
		MainActivity home = main();
		// The back key on the home screen asks for exit confirmation; declining leaves the screen
		// running and starts nothing.
		home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals("确定要退出应用吗？", message());
		press(AlertDialog.BUTTON_NEGATIVE);
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(home.isFinishing());
		assertNull(shadowOf(app).getNextStartedActivity());
	}
}
