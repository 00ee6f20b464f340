/*
 * Robolectric tests for the start screen: it loads the city list, from the server or, failing
 * that, from assets, then opens the home page, which fetches the latest notice. When a preference
 * says a downloaded update is not installed, the start screen asks first and opens nothing until
 * answered. The tests null AppContext.cityList before each start so the cities are loaded again,
 * and they read started activities from the application's queue in order.
 */
package cn.talrenor.hotel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.widget.TextView;

import cn.talrenor.hotel.bean.APIContants;
import cn.talrenor.hotel.bean.AppContext;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * 启动：闪屏载入城市列表和封面配置后进入首页，首页显示最新公告；新版本未安装时先等用户回答安装提示
 */
public class LaunchTest extends AppTest {

	@Test
	public void startLoadsCitiesFromServerAndHomeShowsLatestNotice() throws Exception {
		AppContext.cityList = null;
		Robolectric.buildActivity(StartActivity.class).setup();
		Intent main = nextStarted();
		assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
		// City code 0101 comes from the server's city list.
		assertTrue(AppContext.cityMap.containsKey("0101"));
		assertEquals("正在为您查找酒店...", APIContants.LOADTIP);

		final MainActivity home = start(MainActivity.class, main);
		final TextView title = (TextView) home.findViewById(R.id.short_title_text_view);
		// The notice title is fetched in the background, so the wait ends once any text is shown.
		waitFor(() -> title.getText().length() > 0);

		// 下载的新版本未安装：再次启动时提示安装，回答前不跳转，“否”进入首页一次
		PreferenceManager.getDefaultSharedPreferences(home).edit().putBoolean("key_latest_version_install", false).commit();
		AppContext.cityList = null;
		Robolectric.buildActivity(StartActivity.class).setup();
		waitFor(() -> AppContext.cityList != null && ShadowAlertDialog.getLatestAlertDialog() != null);
		// The pause gives any delayed navigation time to fire, so the null check below proves the
		// page waits for an answer.
		Thread.sleep(300);
		waitFor(() -> true);
		AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("新版本未安装成功，是否安装?", shadowOf(prompt).getMessage());
		assertNull(shadowOf(home.getApplication()).peekNextStartedActivity());
		prompt.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		// 否 opens the home page once, and nothing else follows.
		assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
		assertNull(shadowOf(home.getApplication()).peekNextStartedActivity());

		// 选“是”：安装应用自己目录下(其他应用不能改写)的安装包
		PreferenceManager.getDefaultSharedPreferences(home).edit().putBoolean("key_latest_version_install", false).commit();
		// Creates an empty myHotel.apk in the app's private files directory for 是 to install.
		home.openFileOutput("myHotel.apk", 0).close();
		Robolectric.buildActivity(StartActivity.class).setup();
		// Waits for a new prompt, since the previous one is still the latest dialog until this
		// start shows its own.
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != prompt);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// The install intent points at the file in the app's own files directory.
		assertEquals(home.getFileStreamPath("myHotel.apk").getPath(), nextStarted().getData().getPath());
	}

	@Test
	public void withNoServerTheCityListComesFromAssets() throws Exception {
		AppContext.cityList = null;
		// Clearing the map as well ensures that 0201 can only come from the fallback load.
		AppContext.cityMap.clear();
		// Port 1 on localhost refuses the connection, so the server list fails and the cities come
		// from assets.
		APIContants.API_BASE = "http://127.0.0.1:1/web/phone/";
		Robolectric.buildActivity(StartActivity.class).setup();
		nextStarted();
		assertTrue(AppContext.cityMap.containsKey("0201"));
	}
}
