/*
 * Robolectric tests for hotel check-ins: a hotel's check-in list opened from its detail page, a
 * member's own check-ins, and writing a check-in with a gallery or camera photo. hotelCheckIns
 * opens the detail, waits for its check-in count, opens the list and waits through loaded for the
 * adapter. row and suggestion read several text views of one row, joined with |. Whether the
 * list's write button shows depends on the distance extra and on location providers, which button
 * checks by building a fresh list activity for each intent.
 */
package cn.talrenor.hotel;

import static cn.talrenor.hotel.AccountTest.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.location.LocationManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.*;
import android.widget.*;

import cn.talrenor.hotel.bean.*;
import cn.talrenor.hotel.ui.*;

import java.io.*;

import org.junit.Test;
import org.robolectric.*;
import org.robolectric.shadows.ShadowDialog;

/** 签到：酒店的签到、我的签到、写签到(带照片) */
public class CheckInTest extends AppTest {

	/** 从酒店详情(如酒店列表所开)点“签到” */
	static CheckInListActivity hotelCheckIns(String hotel, String distance) throws Exception {
		// The distance extra is what the hotel list would pass; it decides whether the list's
		// write button is shown.
		Activity d = start(HotelDetailActivity.class, new Intent().putExtra("hotelCode", hotel).putExtra("distance", distance));
		// The check-in count label is filled once the detail loads, so its 签到( prefix marks the
		// page as ready.
		waitFor(() -> text(d, R.id.checkIn_count).startsWith("签到("));
		click(d, R.id.checkin);
		return loaded(start(CheckInListActivity.class, nextStarted()));
	}

	static <T extends Activity> T loaded(T c) throws Exception {
		waitFor(() -> list(c).getAdapter() != null);
		return c;
	}

	static ListView list(Activity c) {
		return (ListView) c.findViewById(R.id.listView);
	}

	/** 列表第i行：名字|内容|多久前|日期签到 */
	static String row(Activity c, int i) {
		// getView builds the row afresh at position i; in a hotel's list row 0 is the header, so
		// check-ins start at 1.
		return texts(list(c).getAdapter().getView(i, null, list(c)), R.id.username, R.id.desc, R.id.before, R.id.time);
	}

	static LocationManager lm() {
		return (LocationManager) RuntimeEnvironment.getApplication().getSystemService("location");
	}

	static int button(Intent in) {
		// setup runs the full lifecycle, so the button visibility reflects what onCreate and later
		// callbacks decided for this intent.
		return Robolectric.buildActivity(CheckInListActivity.class, in).setup().get().findViewById(R.id.right).getVisibility();
	}

	@Test
	public void hotelCheckInsThenLoginToWriteOne() throws Exception {
		login("");
		CheckInListActivity c = hotelCheckIns("H0101", "800");
		// Header row: check-in count, the virtual shop manager and the hotel name.
		assertEquals("1人签到|虚拟荣誉店长:张三|京华饭店", texts(list(c), R.id.signInNum, R.id.shopManager, R.id.hotel_name));
		assertTrue(row(c, 1).matches("张三\\|大堂很气派，服务周到\\|2天前\\|[-0-9]+签到"));
		assertEquals(View.VISIBLE, c.findViewById(R.id.right).getVisibility());
		c.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		c.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		// The page is finishing, but its views still react, so the write button can be clicked
		// next.
		assertTrue(c.isFinishing()); // 返回键关闭酒店的签到页
		click(c, R.id.right);
		Intent w = logIn(start(LoginAndRegActivity.class, nextStarted()), "13800138000", "123456");
		is(CheckInWriteActivity.class, w);
		// After login the write page receives the hotel's code and name from the list.
		assertEquals("H0101", w.getStringExtra("hotelCode"));
		assertEquals("京华饭店", w.getStringExtra("hotelName"));
	}

	@Test
	public void myCheckInsAfterLoginAndTheHotelsNearby() throws Exception {
		login("");
		// GPS on and a known current location let the write button lead to nearby hotels with
		// those coordinates.
		shadowOf(lm()).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		AppContext.currLoc = new LoctionInfo("39.9139", "116.4108");
		click(home(), R.id.my_checkin);
		Intent i = logIn(start(LoginAndRegActivity.class, nextStarted()), "13800138000", "123456");
		CheckInListActivity c = loaded(start(CheckInListActivity.class, i));
		assertEquals("我的签到", text(c, R.id.navi));
		// The member's own list has no header row, so its two check-ins are rows 0 and 1.
		assertEquals(2, list(c).getCount());
		assertTrue(row(c, 0).startsWith("京华饭店|大堂很气派，服务周到|2天前|"));
		assertTrue(row(c, 1).startsWith("外滩江景酒店|江景一流|5天前|"));
		click(c, R.id.right);
		Intent h = nextStarted();
		is(HotelListActivity.class, h);
		// The nearby list is limited to 3 km and receives the current latitude.
		assertTrue(h.getBooleanExtra("display3km", false));
		assertEquals("39.9139", h.getStringExtra("latitude"));
	}

	@Test
	public void writeWithAGalleryPhotoThenItIsInTheLists() throws Exception {
		newMember();
		// The image cache directory must exist before a photo is picked or saved.
		new File(APIContants.imageCachePath).mkdirs();
		CheckInListActivity c = hotelCheckIns("H0303", "600");
		// H0303 has no check-ins yet for this new member's run, so no shop manager is shown.
		assertEquals("暂无虚拟店长，快来签到吧！", text(c, R.id.shopManager));
		click(c, R.id.right);
		CheckInWriteActivity w = start(CheckInWriteActivity.class, nextStarted());
		assertEquals("珠江琶洲酒店", text(w, R.id.hotelName));
		fill(w, R.id.rmk, "江边跑步很舒服");
		click(w, R.id.look_pic);
		shadowOf(dlg()).clickOnItem(0);
		Intent pick = nextStarted();
		// The gallery pick arrives wrapped as a chooser; the inner intent carries ACTION_PICK.
		assertEquals(Intent.ACTION_PICK, ((Intent) pick.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
		File photo = File.createTempFile("photo", ".png");
		// Writes a real 400×300 PNG so the page can decode the returned file.
		Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, new FileOutputStream(photo));
		shadowOf(w).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
		click(w, R.id.submit);
		CheckInSuccessActivity ok = start(CheckInSuccessActivity.class, nextStarted());
		assertEquals("签到酒店|珠江琶洲酒店", suggestion(ok, 0));
		assertEquals("签到人数|1人", suggestion(ok, 1));
		click(ok, R.id.mycheckin);
		CheckInListActivity mine = loaded(start(CheckInListActivity.class, nextStarted()));
		// The new check-in heads the member's list with 刚刚 as its age.
		assertTrue(row(mine, 0).startsWith("珠江琶洲酒店|江边跑步很舒服|刚刚|"));
		c = hotelCheckIns("H0303", "600");
		assertEquals("1人签到", text(c, R.id.signInNum));
		// Clicking the first check-in row opens a dialog; its progress bar hides once the photo
		// has loaded.
		list(c).performItemClick(null, 1, 1);
		View image = ShadowDialog.getLatestDialog().findViewById(R.id.progressBar);
		waitFor(() -> image.getVisibility() == View.GONE);
	}

	@Test
	public void checkInButtonWithin3000mOrWithLocationOn() throws Exception {
		Intent h = new Intent().putExtra("hotelCode", "H0102");
		// Exactly 3000 m still shows the button, 3001 m hides it, and no distance hides it too;
		// the same intent is reused, so each putExtra replaces the previous distance.
		assertEquals(View.VISIBLE, button(h.putExtra("distance", "3000")));
		assertEquals(View.GONE, button(h.putExtra("distance", "3001")));
		h.removeExtra("distance");
		assertEquals(View.GONE, button(h));
		login("M0001");
		shadowOf(lm()).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		shadowOf(lm()).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
		// With both providers off, a page opened with no_header hides the button.
		assertEquals(View.GONE, button(new Intent().putExtra("no_header", true)));
	}

	@Test
	public void write140CharsCameraPhotoAndSizeLimit() throws Exception {
		newMember();
		new File(APIContants.imageCachePath).mkdirs();
		Intent in = new Intent().putExtra("hotelCode", "H0302").putExtra("hotelName", "北京路悦来酒店");
		CheckInWriteActivity w = Robolectric.buildActivity(CheckInWriteActivity.class, in).setup().get();
		// 150 characters are typed but the field keeps 140, and the counter shows 0 once the limit
		// is reached.
		fill(w, R.id.rmk, new String(new char[150]).replace('\0', '好'));
		assertEquals(140, text(w, R.id.rmk).length());
		assertEquals("0字", text(w, R.id.count_word));
		click(w, R.id.look_pic);
		// targetSdk<30 时Android经媒体库把 file:// 的输出换成 content://，测试环境没有媒体库
		w.getApplicationInfo().targetSdkVersion = 30;
		shadowOf(dlg()).clickOnItem(1);
		// Restores the low target version right after the camera click.
		w.getApplicationInfo().targetSdkVersion = 8;
		Intent cam = nextStarted();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, cam.getAction());
		File f = new File(((Uri) cam.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		// Writes a 640×480 JPEG to the path the camera intent named, as a camera would.
		Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, new FileOutputStream(f));
		shadowOf(w).receiveResult(cam, Activity.RESULT_OK, null);
		assertTrue(((ImageView) w.findViewById(R.id.look_pic)).getDrawable() instanceof BitmapDrawable);
		try (RandomAccessFile r = new RandomAccessFile(f, "rw")) {
			// 2,100,000 bytes is just over 2 MB (2 × 1024 × 1024 = 2,097,152), so submit refuses
			// the photo.
			r.setLength(2100000);
			assertEquals("图片太大，请选择小于2M的图片", toast(w, R.id.submit));
		}
	}

	static String suggestion(Activity a, int i) {
		// Each row of the result page's add_suggestion list holds a label and a value.
		return texts(((ViewGroup) a.findViewById(R.id.add_suggestion)).getChildAt(i), R.id.suggestion_name, R.id.suggestion_value);
	}
}
