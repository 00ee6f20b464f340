package cn.talrenor.hotel;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;

import cn.talrenor.hotel.bean.APIContants;
import cn.talrenor.hotel.server.HotelServer;

import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * 测试基类：启动替代后台(一次)，把应用指向它，并提供等待后台线程与主线程消息的帮助方法
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

	protected static HotelServer server;

	@Before
	public void pointAppAtServer() throws Exception {
		// The server is created and started only on the first test and kept in a static field.
		// Later tests reuse it and only reset its state.
		if (server == null) {
			server = new HotelServer(0);
			server.start();
		}
		server.reset();
		// API_BASE, API and API_USER are all built from API_URL, so they must be reassigned after
		// it, on every test.
		APIContants.API_URL = server.getUrl();
		APIContants.API_BASE = APIContants.API_URL + "/web/phone/";
		APIContants.API = APIContants.API_BASE + "hotel/";
		APIContants.API_USER = APIContants.API_BASE + "member/";
		// SD卡和手机内存(/data/data)目录指向本次测试的临时目录：测试之间不留文件，也不写本机的/data
		APIContants.imageCachePath = Environment.getExternalStorageDirectory() + "/";
		APIContants.updateImageCachePath = APIContants.imageCachePath + "myhotel/";
		APIContants.updateImageCachePath_data = RuntimeEnvironment.getApplication().getDataDir().getPath();
	}

	/** 反复处理主线程消息，直到条件成立(后台线程在此期间完成网络请求) */
	protected static void waitFor(Callable<Boolean> cond) throws Exception {
		// Allows 15 seconds in all. The main looper is idled before each check, so results posted
		// by background threads are delivered before the condition is read.
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (cond.call()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			// Sleeping between polls gives the background threads time to finish their requests.
			Thread.sleep(20);
		}
	}

	/** 等待下一个被启动的界面 */
	protected static Intent nextStarted() throws Exception {
		// Peek first and consume only once an intent exists, because getNextStartedActivity
		// removes the intent it returns.
		waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	/** 按意图启动界面 */
	protected static <T extends Activity> T start(Class<T> cls, Intent intent) {
		return Robolectric.buildActivity(cls, intent.setClass(RuntimeEnvironment.getApplication(), cls)).setup().get();
	}

	protected static void click(Activity a, int id) {
		View v = a.findViewById(id);
		v.performClick();
	}
}
