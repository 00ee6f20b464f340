package cn.talrenor.hotel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import cn.talrenor.hotel.bean.APIContants;
import cn.talrenor.hotel.bean.AppContext;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * 启动：闪屏载入城市列表和封面配置后进入首页，首页显示最新公告
 */
public class LaunchTest extends AppTest {

	@Test
	public void startLoadsCitiesFromServerAndHomeShowsLatestNotice() throws Exception {
		AppContext.cityList = null;
		Robolectric.buildActivity(StartActivity.class).setup();
		Intent main = nextStarted();
		assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
		assertTrue(AppContext.cityMap.containsKey("0101"));
		assertEquals("正在为您查找酒店...", APIContants.LOADTIP);

		final MainActivity home = start(MainActivity.class, main);
		final TextView title = (TextView) home.findViewById(R.id.short_title_text_view);
		waitFor(() -> title.getText().length() > 0);
	}

	@Test
	public void withNoServerTheCityListComesFromAssets() throws Exception {
		AppContext.cityList = null;
		AppContext.cityMap.clear();
		APIContants.API_BASE = "http://127.0.0.1:1/web/phone/";
		Robolectric.buildActivity(StartActivity.class).setup();
		nextStarted();
		assertTrue(AppContext.cityMap.containsKey("0201"));
	}
}
