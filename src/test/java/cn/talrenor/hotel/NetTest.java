/*
 * Tests the network layer directly: NetManger.doPost against a JDK HttpServer on a local port, the
 * ParseManger parsers on the server's result envelope and on unreadable input, and
 * ThreadManger.exeTask, which shows a loading dialog, runs the request on its thread pool and
 * calls back on the main looper. holdPool keeps the pool busy so a task stays queued while the
 * test cancels its dialog, which shows that a cancelled task never calls back, even after another
 * task has started. Screen is a bare activity that records the callback's result and thread.
 */
package cn.talrenor.hotel;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.TextView;

import cn.talrenor.hotel.bean.*;
import cn.talrenor.hotel.net.*;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.concurrent.CountDownLatch;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * 网络层：表单POST、解析、后台任务回调
 */
public class NetTest extends AppTest {

	@Test
	public void doPostSendsUtf8FormAndReturnsBodyNullOnErrors() throws Exception {
		final HashMap<String, String> got = new HashMap<String, String>();
		// Port 0 lets the system choose a free port, which is read back when building the URL.
		HttpServer s = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		s.createContext("/", ex -> {
			// The body is split on & and = and each part URL-decoded, so the "&" and "=" inside
			// the note value survive only if the client percent-encodes them.
			for (String kv : new String(ex.getRequestBody().readAllBytes(), "UTF-8").split("&")) {
				got.put(URLDecoder.decode(kv.split("=")[0], "UTF-8"), URLDecoder.decode(kv.split("=")[1], "UTF-8"));
			}
			byte[] b = "{\"回答\":\"收到\"}".getBytes("UTF-8");
			// Only /ok answers 200; every other path gets 404 with the same body.
			ex.sendResponseHeaders(ex.getRequestURI().getPath().equals("/ok") ? 200 : 404, b.length);
			ex.getResponseBody().write(b);
			ex.close();
		});
		s.start();
		String url = "http://127.0.0.1:" + s.getAddress().getPort();
		HashMap<String, String> form = new HashMap<String, String>();
		form.put("name", "张三");
		form.put("note", "早餐 & 加床=1");
		assertEquals("{\"回答\":\"收到\"}", NetManger.doPost(url + "/ok", form));
		assertEquals("张三", got.get("name"));
		assertEquals("早餐 & 加床=1", got.get("note"));
		// A 404 response gives null rather than the body.
		assertNull(NetManger.doPost(url + "/missing", form));
		s.stop(0);
		// After the server stops, the connection fails and doPost returns null.
		assertNull(NetManger.doPost(url + "/ok", form));
	}

	@Test
	public void parsersReadTheEnvelopeAndRejectUnparsableText() throws Exception {
		LoginAccountInfo login = (LoginAccountInfo) ParseManger.getLoginUserInfo("{\"result\":{\"message\":\"\"},\"memberId\":\"M1\","
				+ "\"email\":\"a@b.com\",\"code\":\"100001\",\"mobile\":\"13800000000\"}", null).getArrayList().get(0);
		assertEquals("M1", login.getMemberid());
		assertEquals("13800000000", login.getMobile());
		String msg = "{\"result\":{\"message\":\"密码错误\"}}";
		// A non-empty result message means an error: each parser returns a list holding just that
		// message.
		assertEquals("密码错误", ParseManger.getLoginUserInfo(msg, null).getArrayList().get(0));
		assertEquals("密码错误", ParseManger.getAboutInfo(msg, null).getArrayList().get(0));
		assertEquals("密码错误", ParseManger.getUpdateInfo(msg).getArrayList().get(0));
		assertEquals("密码错误", ParseManger.getNoticeInfo(msg).getArrayList().get(0));
		assertEquals("密码错误", ParseManger.getUpdatePsw(msg, null).getArrayList().get(0));
		// An empty message on the password update gives a list whose only element is null.
		assertNull(ParseManger.getUpdatePsw("{\"result\":{\"message\":\"\"}}", null).getArrayList().get(0));
		// Non-JSON text and null input make each parser return null instead of a result.
		for (String bad : new String[] { "<html>500</html>", null }) {
			assertNull(ParseManger.getLoginUserInfo(bad, null));
			assertNull(ParseManger.getAboutInfo(bad, null));
			assertNull(ParseManger.getUpdateInfo(bad));
			assertNull(ParseManger.getNoticeInfo(bad));
		}
	}

	/** 占住线程池的两个线程，直到返回的闩放开：其间交给线程池的任务只能排队 */
	static CountDownLatch holdPool() {
		CountDownLatch busy = new CountDownLatch(1);
		// Two blocking tasks are queued, one for each pool thread; any task submitted after them
		// waits until the latch is released.
		for (int i = 0; i < 2; i++) {
			ThreadManger.threadPool.execute(() -> { try { busy.await(); } catch (InterruptedException e) { } });
		}
		return busy;
	}

	/** 测试用的界面：记下回调的结果和线程 */
	public static class Screen extends Activity implements ThreadCallBack {
		ResultData result;
		/**
		 * Records which thread ran the callback, so a test can check it was the main looper's
		 * thread.
		 */
		Thread thread;

		@Override
		public void onCallbackFromThread(ResultData resultData) {
			result = resultData;
			thread = Thread.currentThread();
		}
	}

	@Test
	public void threadMangerRunsTaskThenCallsBackOnMainLooper() throws Exception {
		final Screen screen = Robolectric.buildActivity(Screen.class).setup().get();
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("source", APIContants.PARAM_SOURCE);
		String url = APIContants.API_BASE + "common/about.jsp";
		// Task type 16 with the about URL; the loading dialog is shown at once, before the request
		// runs.
		ThreadManger.exeTask(screen, 16, map, url);
		Dialog loading = ThreadManger.dialog;
		assertTrue(loading.isShowing());
		assertEquals(APIContants.LOADTIP, ((TextView) loading.findViewById(R.id.loadTip)).getText().toString());
		waitFor(() -> screen.result != null);
		// The callback runs on the main looper's thread, and the dialog is closed by then.
		assertSame(Looper.getMainLooper().getThread(), screen.thread);
		assertEquals("掌上酒店", ((AboutInfo) screen.result.getArrayList().get(0)).getName());
		assertFalse(loading.isShowing());

		// 用户在任务完成前取消加载框：不再回调
		screen.thread = null;
		CountDownLatch busy = holdPool();
		ThreadManger.exeTask(screen, 16, map, url);
		// Cancelled while the task is still queued behind the held pool threads.
		ThreadManger.dialog.cancel();
		shadowOf(Looper.getMainLooper()).idle();
		busy.countDown();
		// Real time for the released task to finish, then the looper is idled to run anything it
		// posted; the callback must not have run.
		Thread.sleep(500);
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(screen.thread);

		// 没有网络：提示，不发请求
		Dialog last = ThreadManger.dialog;
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network, exeTask shows a toast and returns without making a new dialog,
		// so the shared dialog is still the previous one.
		shadowOf(cm).setActiveNetworkInfo(null);
		ThreadManger.exeTask(screen, 16, map, url);
		assertEquals("网络连接不可用，请检查网络设置", ShadowToast.getTextOfLatestToast());
		assertSame(last, ThreadManger.dialog);
	}

	@Test
	public void concurrentTasksKeepTheirOwnLoadingDialogAndCancel() throws Exception {
		final Screen a = Robolectric.buildActivity(Screen.class).setup().get(), b = Robolectric.buildActivity(Screen.class).setup().get();
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("source", APIContants.PARAM_SOURCE);
		String url = APIContants.API_BASE + "common/about.jsp";
		// 两个任务同时进行：各自完成后关闭各自的加载框
		ThreadManger.exeTask(a, 16, map, url);
		// Each call replaces ThreadManger.dialog, so both dialogs are captured right after their
		// calls.
		Dialog da = ThreadManger.dialog;
		ThreadManger.exeTask(b, 16, map, url);
		Dialog db = ThreadManger.dialog;
		waitFor(() -> a.result != null && b.result != null);
		assertFalse(da.isShowing());
		assertFalse(db.isShowing());

		// 取消的任务在下一个任务开始后也不再回调
		a.result = b.result = null;
		CountDownLatch busy = holdPool();
		ThreadManger.exeTask(a, 16, map, url);
		// Task a is cancelled while queued, then task b starts and replaces the shared dialog
		// before the pool is released.
		ThreadManger.dialog.cancel();
		shadowOf(Looper.getMainLooper()).idle();
		ThreadManger.exeTask(b, 16, map, url);
		busy.countDown();
		waitFor(() -> b.result != null);
		// After b has called back, a short wait and an idle give any late callback for a time to
		// arrive; none must.
		Thread.sleep(300);
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(a.result);
	}
}
