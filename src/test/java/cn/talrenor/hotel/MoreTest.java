package cn.talrenor.hotel;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.Service;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.location.LocationManager;
import android.os.Environment;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.talrenor.hotel.bean.APIContants;
import cn.talrenor.hotel.bean.Constants;
import cn.talrenor.hotel.net.ThreadManger;
import cn.talrenor.hotel.service.BaiduLocationService;
import cn.talrenor.hotel.service.DownloadService;
import cn.talrenor.hotel.service.PushService;
import cn.talrenor.hotel.service.UpdateService;
import cn.talrenor.hotel.ui.*;
import cn.talrenor.hotel.util.SharePreferencesUtil;

import java.io.File;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.simple.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowBroadcastReceiver;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * 更多：关于、反馈、公告、更新、推送、封面、菜单、退出、推荐应用
 */
public class MoreTest extends AppTest {

	Application app;

	@Before
	public void home() {
		app = RuntimeEnvironment.getApplication();
		Constants.TAG_UPDATE = 1;
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		SharePreferencesUtil.clearLoginUserMemberId(app);
	}

	MainActivity main() {
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	/** 首页点“更多” */
	MoreActivity more() throws Exception {
		click(main(), R.id.more);
		return start(MoreActivity.class, nextStarted());
	}

	/** 点“更多”的第pos行 */
	static void row(MoreActivity m, int pos) {
		ListView lv = (ListView) m.findViewById(R.id.listView);
		lv.performItemClick(lv.getAdapter().getView(pos, null, lv), pos, 0);
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static Object state(String name) throws Exception {
		Field f = server.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(server);
	}

	/** 选菜单中标题为title的一项 */
	static void menu(Activity a, String title) {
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

	/** 运行下一个被启动的cls服务（跳过其它服务） */
	static <T extends Service> ServiceController<T> run(Class<T> cls) throws Exception {
		Intent[] i = new Intent[1];
		waitFor(() -> {
			Intent n = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
			if (n != null && n.getComponent().getClassName().equals(cls.getName())) {
				i[0] = n;
			}
			return i[0] != null;
		});
		return Robolectric.buildService(cls, i[0]).create().startCommand(0, 1);
	}

	@Test
	public void aboutShowsCompanyFromServerAndPhoneOpensDialer() throws Exception {
		row(more(), 0);
		AboutActivity a = start(AboutActivity.class, nextStarted());
		waitFor(() -> text(a, R.id.company_phone_text_view).length() > 0);
		assertEquals(APIContants.VERSION, text(a, R.id.version_text_view));
		assertEquals("掌上酒店", text(a, R.id.company_name_text_view));
		assertEquals("www.hotelsite.example", text(a, R.id.company_website_text_view));
		assertEquals("北京市朝阳区建国路99号", text(a, R.id.company_address_text_view));
		assertEquals("400-600-8800(点击拨打)", text(a, R.id.company_phone_text_view));
		click(a, R.id.company_phone_text_view);
		Intent dial = nextStarted();
		assertEquals(Intent.ACTION_VIEW, dial.getAction());
		assertEquals("tel:400-600-8800", dial.getDataString());
	}

	@Test
	public void feedbackRefusesEmptyMessageThenServerStoresIt() throws Exception {
		row(more(), 1);
		FeedBackActivity f = start(FeedBackActivity.class, nextStarted());
		List<JSONObject> stored = (List<JSONObject>) state("feedbacks");
		int before = stored.size();
		click(f, R.id.feedback_submit_button);
		assertEquals("请填写您的意见", ShadowToast.getTextOfLatestToast());
		((EditText) f.findViewById(R.id.feed_message_edit_text)).setText("早餐很好，希望增加停车位");
		((EditText) f.findViewById(R.id.contact_edit_text)).setText("13800138000");
		((EditText) f.findViewById(R.id.name_edit_text)).setText("张三");
		click(f, R.id.feedback_submit_button);
		waitFor(() -> "意见提交成功，感谢您的参与！".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(f.isFinishing());
		assertEquals(before + 1, stored.size());
		assertEquals("早餐很好，希望增加停车位", stored.get(before).get("feedMessage"));
		assertEquals("张三", stored.get(before).get("name"));
	}

	@Test
	public void homeShowsLatestNoticeAndNoticeLinksOpenBrowser() throws Exception {
		MainActivity home = main();
		waitFor(() -> text(home, R.id.short_title_text_view).equals("五一特惠"));
		click(home, R.id.notice);
		NoticeActivity n = start(NoticeActivity.class, nextStarted());
		ListView lv = (ListView) n.findViewById(R.id.notice_list);
		assertEquals(2, lv.getAdapter().getCount());
		android.view.View row = lv.getAdapter().getView(1, null, lv);
		assertEquals("酒店签到赢金币", ((TextView) row.findViewById(R.id.notice_title)).getText().toString());
		TextView link = (TextView) row.findViewById(R.id.notice_url);
		((Spanned) link.getText()).getSpans(0, link.length(), URLSpan.class)[0].onClick(link);
		Intent browse = nextStarted();
		assertEquals(Intent.ACTION_VIEW, browse.getAction());
		assertEquals(server.getUrl() + "/notice/2.html", browse.getDataString());
	}

	@Test
	public void checkUpdateDownloadsNewVersionAndAsksInstallerElseShowsMessage() throws Exception {
		MoreActivity m = more();
		row(m, 2);
		run(UpdateService.class);
		Intent up = nextStarted();
		ServiceController<DownloadService> dl = Robolectric.buildService(DownloadService.class).create();
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, DownloadService.class),
				dl.get().onBind(new Intent()));
		start(UpdateActivity.class, up);
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("1.新增酒店签到\n2.修复若干问题", shadowOf(d).getMessage().toString());
		dl.withIntent(shadowOf(app).getNextStartedService()).startCommand(0, 2);
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Intent install = nextStarted();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		File apk = new File(install.getData().getPath());
		assertEquals(new File(android.os.Environment.getExternalStorageDirectory(), "myHotel.apk"), apk);
		assertEquals(22, apk.length());

		// 已是最新版本：显示服务器的消息
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = 2;
		row(m, 2);
		waitFor(() -> "当前已是最新版本".equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
		while (shadowOf(app).peekNextStartedService() != null) {
			assertNotEquals(UpdateService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
		}
	}

	@Test
	public void homeRegistersPushTokenAndPushServiceNotifiesWithPushNotices() throws Exception {
		SharePreferencesUtil.clearPushToken(app);
		Robolectric.buildActivity(StartActivity.class).setup();
		start(MainActivity.class, nextStarted());
		waitFor(() -> ((Map) state("pushQueue")).containsKey(SharePreferencesUtil.getPushToken(app)));
		run(PushService.class);
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		waitFor(() -> shadowOf(nm).size() > 0);
		Notification n = shadowOf(nm).getAllNotifications().get(0);
		PushNoticeActivity p = start(PushNoticeActivity.class, shadowOf(n.contentIntent).getSavedIntent());
		ListView lv = (ListView) p.findViewById(R.id.push_notice_list);
		assertEquals("欢迎使用掌上酒店，酒店特惠将第一时间通知您",
				((TextView) lv.getAdapter().getView(0, null, lv).findViewById(R.id.notice_text)).getText().toString());
	}

	@Test
	public void launchSetsLoadingTextAndSavesCoverShownAtNextLaunch() throws Exception {
		APIContants.LOADTIP = "正在加载，请稍候...";
		File cover = new File(APIContants.updateImageCachePath + "min/" + new SimpleDateFormat("yyyyMMdd").format(new Date()) + ".png");
		cover.delete();
		Robolectric.buildActivity(StartActivity.class).setup();
		waitFor(() -> android.graphics.BitmapFactory.decodeFile(cover.getPath()) != null);
		Robolectric.buildActivity(AboutActivity.class).setup();
		assertEquals("正在为您查找酒店...", ((TextView) ThreadManger.dialog.findViewById(R.id.loadTip)).getText().toString());
		StartActivity next = Robolectric.buildActivity(StartActivity.class).setup().get();
		assertTrue(next.findViewById(R.id.imageView).getBackground() instanceof BitmapDrawable);
	}

	@Test
	public void optionsMenuOpensEachScreenThroughLoginWhenNeeded() throws Exception {
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		MoreActivity m = more();
		menu(m, "预订酒店");
		assertEquals(HotelSearchActivity.class.getName(), nextStarted().getComponent().getClassName());
		menu(m, "地图找酒店");
		Intent map = nextStarted();
		assertTrue(map.getBooleanExtra("from_map", false));
		menu(m, "登录/注册");
		assertEquals(LoginAndRegActivity.class.getName(), nextStarted().getComponent().getClassName());
		menu(m, "更多");
		assertEquals(MoreActivity.class.getName(), nextStarted().getComponent().getClassName());
		menu(m, "我的酒店订单");
		assertEquals("my_order_activity_flag", nextStarted().getStringExtra("activity_flag"));
		menu(m, "我的账户");
		LoginAndRegActivity l = start(LoginAndRegActivity.class, nextStarted());
		((EditText) l.findViewById(R.id.login_account_edit_text)).setText("13800138000");
		((EditText) l.findViewById(R.id.login_pwd_edit_text)).setText("123456");
		click(l, R.id.login_submit_btn);
		assertEquals(AccountDetailActivity.class.getName(), nextStarted().getComponent().getClassName());
		// 地图页(BaseMapActivity)的菜单，已登录
		HotelListActivity h = start(HotelListActivity.class, map);
		shadowOf(app).clearNextStartedActivities();
		menu(h, "我的酒店订单");
		assertEquals(OrderListActivity.class.getName(), nextStarted().getComponent().getClassName());
		menu(h, "我的账户");
		assertEquals(AccountDetailActivity.class.getName(), nextStarted().getComponent().getClassName());
		menu(h, "更多");
		assertEquals(MoreActivity.class.getName(), nextStarted().getComponent().getClassName());
		menu(h, "注销");
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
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
		row(m, 3);
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("确定要退出应用吗？", shadowOf(d).getMessage().toString());
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertTrue(home.isFinishing());
		assertTrue(m.isFinishing());
		MainActivity last = start(MainActivity.class, nextStarted());
		assertTrue(last.isFinishing());
		assertEquals(BaiduLocationService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
	}

	@Test
	public void recommendedAppRowAsksBrowserToOpenItsLink() throws Exception {
		click(more(), R.id.myflight_layout);
		Intent browse = nextStarted();
		assertEquals(Intent.ACTION_VIEW, browse.getAction());
		assertEquals("http://download.hotel-app.example/dl/android/Flight_recommend.apk", browse.getDataString());
	}
}
