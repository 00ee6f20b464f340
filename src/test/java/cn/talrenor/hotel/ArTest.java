package cn.talrenor.hotel;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.hardware.SensorManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.talrenor.hotel.system.ArActivity;
import cn.talrenor.hotel.ui.HotelDetailActivity;
import cn.talrenor.hotel.ui.HotelListActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowBuild;

/**
 * 实景(AR): 3公里内的酒店按方位摆放, 罗盘转向选中酒店并弹出信息, 点击进详情, 返回列表或地图
 */
public class ArTest extends AppTest {

	/**
	 * Holds the intent from the latest ar() call. back() needs this same request intent to hand
	 * the AR result to the list.
	 */
	static Intent arIntent;

	/** 在酒店列表点"实景" */
	static ArActivity ar(HotelListActivity h) throws Exception {
		click(h, R.id.ar);
		return start(ArActivity.class, arIntent = nextStarted());
	}

	/** 把AR界面的结果交回酒店列表, 返回列表是否以地图显示 */
	static boolean back(HotelListActivity h, ArActivity a) {
		assertTrue(a.isFinishing());
		shadowOf(h).receiveResult(arIntent, shadowOf(a).getResultCode(), shadowOf(a).getResultIntent());
		return h.findViewById(R.id.map_layout).getVisibility() == View.VISIBLE;
	}

	/** 酒店标签从左到右 */
	static List<String> marks(ArActivity a) {
		ViewGroup g = a.findViewById(R.id.markView);
		List<View> v = new ArrayList<View>();
		for (int i = 0; i < g.getChildCount(); i++) {
			v.add(g.getChildAt(i));
		}
		// Sorting by left margin gives screen order from left to right, whatever the child order
		// in the layout is.
		v.sort((x, y) -> ((ViewGroup.MarginLayoutParams) x.getLayoutParams()).leftMargin
				- ((ViewGroup.MarginLayoutParams) y.getLayoutParams()).leftMargin);
		List<String> r = new ArrayList<String>();
		for (View x : v) {
			r.add(((TextView) x).getText().toString());
		}
		return r;
	}

	static void tapMark(ArActivity a, String name) {
		ViewGroup g = a.findViewById(R.id.markView);
		for (int i = 0; i < g.getChildCount(); i++) {
			// Every label with this name is clicked, not just the first one.
			if (((TextView) g.getChildAt(i)).getText().toString().equals(name)) {
				g.getChildAt(i).performClick();
			}
		}
	}

	/** 机身朝向(方位角); 横屏时摄像头朝向为方位角减90度 */
	static void heading(ArActivity a, float azimuth) {
		// Only the azimuth is varied; pitch and roll stay 0.
		a.onSensorChanged(SensorManager.SENSOR_ORIENTATION, new float[] { azimuth, 0, 0 });
	}

	static PopupWindow popup() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	static String shown() {
		// Returns null while the popup is hidden, so a test can assert that nothing is shown.
		return popup().isShowing() ? ((TextView) popup().getContentView().findViewById(R.id.title)).getText().toString() : null;
	}

	@Test
	public void nearbyHotelsStandByBearingTheCompassSelectsOneAndItsPopupOpensTheDetail() throws Exception {
		HotelListActivity h = MapTest.openMap();
		ArActivity a = ar(h);
		assertEquals("[西单商务酒店, 王府井青年酒店, 京华饭店]", marks(a).toString());
		// 摄像头朝359度：东北约53度的酒店比西边约278度的近
		heading(a, 89);
		assertEquals("王府井青年酒店", shown());
		// A heading of 135 puts the camera at 45 degrees, still nearest the hotel at about 53
		// degrees.
		heading(a, 135);
		assertEquals("王府井青年酒店", shown());
		Animation compass = a.findViewById(R.id.ivCompass).getAnimation();
		Transformation t = new Transformation();
		// Running the compass animation from time 0 to 1000 reaches its end state. This assumes
		// the animation lasts no longer than 1000 ms.
		compass.initialize(100, 100, 100, 100);
		compass.getTransformation(0, t);
		compass.getTransformation(1000, t);
		float[] m = new float[9];
		t.getMatrix().getValues(m);
		// atan2(m[3], m[0]) reads the rotation angle out of the matrix. The compass ends at minus
		// the heading, -135 degrees, within 1 degree.
		assertEquals(-135, Math.toDegrees(Math.atan2(m[3], m[0])), 1);
		// A tap selects this hotel even though the heading points elsewhere.
		tapMark(a, "京华饭店");
		assertEquals("京华饭店", shown());

		popup().getContentView().performClick();
		Intent detail = nextStarted();
		assertEquals(HotelDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("H0101", detail.getStringExtra("hotelCode"));
		assertEquals("Z010101", detail.getStringExtra("ThreeModule"));
		HotelDetailActivity d = start(HotelDetailActivity.class, detail);
		waitFor(() -> "京华饭店".equals(MapTest.text(d, R.id.hotel_name)));

		// The back key is sent as both down and up events.
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		// The AR was opened from the map, so back returns the list in map mode.
		assertTrue(back(h, a));
	}

	@Test
	public void startWithSetupOpensTheArWithTheCallersIntent() throws Exception {
		HotelListActivity h = MapTest.openMap();
		ar(h);
		ArActivity.startWithSetup(h, null, arIntent);
		assertEquals("[西单商务酒店, 王府井青年酒店, 京华饭店]", marks(start(ArActivity.class, nextStarted())).toString());
	}

	@Test
	public void aTappedHotelStaysSelectedUntilTheCameraTurnsAwayAndListAndMapReturnInThatMode() throws Exception {
		HotelListActivity h = MapTest.openMap();
		ArActivity a = ar(h);
		tapMark(a, "京华饭店");
		// A heading of 140 puts the camera at 50 degrees. The tapped hotel stays selected there.
		heading(a, 140);
		assertEquals("京华饭店", shown());
		// A heading of 0 puts the camera at 270 degrees, near the hotel at about 278 degrees, so
		// the selection moves to that hotel.
		heading(a, 0);
		assertEquals("西单商务酒店", shown());
		click(a, R.id.list);
		assertFalse(back(h, a));
		a = ar(h);
		click(a, R.id.map);
		assertTrue(back(h, a));
	}

	/** 筛选后点"定位"重新查找周围全部酒店, 再进AR */
	static String filtered(HotelListActivity h, int star, int from, int to, int distance) throws Exception {
		click(h, R.id.right);
		// Result code 3 and these extras stand for the filter page's answer. An empty qword means
		// no keyword.
		shadowOf(h).receiveResult(nextStarted(), 3, new Intent().putExtra("star", star).putExtra("startPrice", from)
				.putExtra("endPrice", to).putExtra("distan", distance).putExtra("qword", ""));
		MapTest.firstAfterSearch(h);
		// After filtering, "locate" searches the surroundings again, and the AR shows the result
		// of that search.
		click(h, R.id.gps_btn);
		MapTest.firstAfterSearch(h);
		return marks(ar(h)).toString();
	}

	@Test
	public void theListsStarPriceAndDistanceFilterTheArHotels() throws Exception {
		HotelListActivity h = MapTest.openMap();
		// A 2000 m limit leaves two of the three hotels. In the next cases, a distance of 0 still
		// lets in the hotel excluded here, so 0 does not limit by distance.
		assertEquals("[王府井青年酒店, 京华饭店]", filtered(h, 0, 0, 10000, 2000));
		assertEquals("[西单商务酒店]", filtered(h, 4, 0, 10000, 0));
		assertEquals("[西单商务酒店, 王府井青年酒店]", filtered(h, 0, 300, 700, 0));
	}

	@Test
	public void arIsRefusedForACitySearchAndOnABlacklistedPhone() throws Exception {
		// This is a city search with ar_not set, so the AR must be refused.
		HotelListActivity h = start(HotelListActivity.class, new Intent().putExtra("s_cityCode", "0101").putExtra("ar_not", true));
		MapTest.firstAfterSearch(h);
		click(h, R.id.ar);
		assertEquals("实景模式不可用", ShadowToast.getTextOfLatestToast());
		ShadowBuild.setModel("HTC A9188");
		h = MapTest.openMap();
		// The toast is cleared so the next assertion cannot pass on the first refusal's toast.
		ShadowToast.reset();
		click(h, R.id.ar);
		assertEquals("实景模式不可用", ShadowToast.getTextOfLatestToast());
		// Neither refusal started any screen.
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}
}
