/*
 * Shows a landscape augmented-reality view of nearby hotels. Hotels from HotelListActivity.arList
 * are filtered by the star, price and distance extras, placed relative to the lat/lon extras and
 * sorted. Each hotel then gets a hidden TextView and a marker registered with a HotelSetup.
 * Orientation sensor readings rotate the compass image and, in auto mode, pick the hotel whose
 * bearing is closest to the heading, showing its details in a PopupWindow whose layout, width and
 * offset depend on the screen height. Tapping a label switches to manual mode and marks that hotel
 * as pressed, and tapping the popup opens HotelDetailActivity. The static arrayList, lat and lon
 * are filled in onCreate and read by the sensor callbacks, and lifecycle and menu events are
 * forwarded to the active Setup.
 */
package cn.talrenor.hotel.system;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.SensorListener;
import android.hardware.SensorManager;
import android.location.Location;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.talrenor.hotel.R;
import cn.talrenor.hotel.ar.port.MyImageView_s;
import cn.talrenor.hotel.bean.AsyncImageLoader;
import cn.talrenor.hotel.bean.Hotel;
import cn.talrenor.hotel.de.rwth.setups.HotelSetup;
import cn.talrenor.hotel.ui.HotelDetailActivity;
import cn.talrenor.hotel.ui.HotelListActivity;
import cn.talrenor.hotel.util.LogUtil;
import cn.talrenor.hotel.wiget.BaseActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

import util.Log;

/**
 * SurfaceHolder.Callback and View.OnClickListener are implemented with empty bodies; the work
 * happens in the SensorListener callbacks and in the anonymous click listeners created in
 * initView, initDialinView and intPopUpWindow.
 */
public class ArActivity extends BaseActivity implements SensorListener, SurfaceHolder.Callback,
		View.OnClickListener {


	public ArActivity() {
		super();
	}

	private static final String LOG_TAG = "ArActivity";

	/**
	 * Static so startWithSetup can store an intent here; onCreate replaces it with getIntent()
	 * before getDate reads the extras from it.
	 */
	private static Intent intent = null;

	// 全部Hotel列表
	public static ArrayList<Hotel> arrayList = new ArrayList<Hotel>();
	/**
	 * Holds the latitude and longitude extras as received strings, latitude at index 0 and
	 * longitude at index 1. calcPoint parses them again as doubles, while lat and lon keep float
	 * copies.
	 */
	String[] latLon = new String[2];
	// textview list
	ArrayList<TextView> textViews = new ArrayList<TextView>();
	
	// 自动,手动
	boolean isAuto = true;
	/**
	 * Holds the hotel currently shown by auto selection. changeHotelLoc compares against it so the
	 * popup is refreshed only when the nearest hotel changes, and manual mode measures its 45
	 * degree release angle from it.
	 */
	Hotel curHotel = null;
	
	PopupWindow window;
	
	/**
	 * These three values are passed as the x offset to showAtLocation and are chosen by screen
	 * height: up to 320, up to 480, and above 480.
	 */
	final int POPUWINDOW_HEIGHT_480 = 250;

	final int POPUWINDOW_HEIGHT_240 = 130;

	final int POPUWINDOW_HEIGHT_720 = 360;

	/**
	 * Holds the current position as floats, set in getDate; sortHotelList and calcAngle subtract
	 * them from each hotel's coordinates. Because they are static, each new instance overwrites
	 * them.
	 */
	public static float lat;

	public static float lon;

	Hotel hotelInfo;

	// 列表Button
	Button list;

	// 地图Button
	Button map;

	String s_in_date;

	String s_out_date;

	// 入也酒店列表的关键字
	String qword;

	// 夹带的三个参数 星级
	int star;

	int startPrice;

	int endPrice;

	// 距离
	int distan;

	/**
	 * Receives the setup from startWithSetup before the activity starts. onCreate moves it into
	 * mySetupToUse and nulls it, so a later launch does not reuse it.
	 */
	private static Setup staticSetupHolder;

	/** The setup to use */
	private Setup mySetupToUse;

	/**
	 * Holds the filtered hotels from getDataFromIntent; it stays empty unless at least one filter
	 * extra is nonzero.
	 */
	ArrayList<Hotel> subHotel = new ArrayList<Hotel>();

	ArrayList<Hotel> subFirstHotel = new ArrayList<Hotel>();

	// 信息展示　
	ImageView imageView;

	SensorManager sm;

	// 方向图标
	MyImageView_s ivCompass;

	RelativeLayout rotateLinearLayout;

	/**
	 * Maps each label created in initDialinView to its hotel. Click handlers resolve the hotel by
	 * view rather than through the hotelInfo field, which the creation loop keeps overwriting.
	 */
	HashMap<TextView, Hotel> hashMap = new HashMap<TextView, Hotel>();

	RelativeLayout all_layout;

	boolean IsFromMap;

	/**
	 * 弹出窗口的布局
	 */
	View view;

	/** 酒店标签 */
	ImageView image_icon;

	/** 酒店名称 */
	TextView title;

	/** 价格 */
	TextView price;

	/** 区域 */
	TextView area;

	// 距离
	TextView distance;

	// 星级
	ImageView star_level1;

	ImageView star_level2;

	ImageView star_level3;

	ImageView star_level4;

	ImageView star_level5;

	Hotel goNext;

	// 商圈(排序按钮).价格,星级,距离
	ImageView ar_sort;

	/**
	 * Stores the last compass rotation in degrees as the negated azimuth. It serves both as the
	 * start angle of the next animation and in the 1 degree jitter check.
	 */
	private float DegressQuondam = 0;

	private RotateAnimation myAni = null;

	public boolean isAuto() {
		return isAuto;
	}

	public void setAuto(boolean isAuto) {
		this.isAuto = isAuto;
	}

	/**
	 * The order of steps matters. getDate must run before getDataFromIntent, which reads the
	 * filter fields and latLon. clearData empties the static list left by an earlier instance
	 * before calcPoint refills it. initView must find rotateLinearLayout before initDialinView
	 * adds labels to it. The popup is built last, and only after that can initUiData use its child
	 * views. Sensor updates start in onResume, so all of this state exists by the time they
	 * arrive.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		LogUtil.printInfo("屏幕分辨率：" + width + height);
		super.onCreate(savedInstanceState);
		sm = (SensorManager) getSystemService(SENSOR_SERVICE);

		Log.d(LOG_TAG, "main onCreate");

		intent = this.getIntent();

		getDate();

		// Creates a HotelSetup bound to this activity when startWithSetup stored none.
		if (staticSetupHolder == null) {
			staticSetupHolder = new HotelSetup(this);
		}

		if (staticSetupHolder != null) {
			// Used the setup specified in static
			mySetupToUse = staticSetupHolder;
			staticSetupHolder = null;
			
			clearData ();
			
			getDataFromIntent(intent);
			this.runSetup();
			initView();
			initDialinView();

			// 初始化PopuwindWindow
			intPopUpWindow(findViewById(R.id.textView));
		} else {
			Log.e(LOG_TAG, "There was no Setup specified to use. Please use ArActivity.show(..) when you want to use this way of starting the AR-view!");
			clearData();
			// Close this activity because we don't have a setup to use!
			finish();
		}
	}

	/**
	 * Float.valueOf throws if the lat or lon extra is missing or malformed, so both must be
	 * present. The numeric filter extras default to 0, which getDataFromIntent reads as "not set"
	 * for star and distance.
	 */
	private void getDate() {
		latLon[0] = intent.getStringExtra("lat");
		latLon[1] = intent.getStringExtra("lon");
		lon = Float.valueOf(latLon[1]);
		lat = Float.valueOf(latLon[0]);
		
		s_in_date = intent.getStringExtra("s_in_date");
		qword = intent.getStringExtra("qword");
		s_out_date = intent.getStringExtra("s_out_date");
		star = intent.getIntExtra("star", 0);
		startPrice = intent.getIntExtra("startPrice", 0);
		endPrice = intent.getIntExtra("endPrice", 0);
		distan = intent.getIntExtra("distan", 0);
		IsFromMap = getIntent().getBooleanExtra("IsFromMap", false);
		
		LogUtil.printInfo("aaaaaaaaaaaaaaaaaaaaaaaaaaaaaa" + s_in_date + s_out_date);
	}

	/**
	 * Empties the label container, the static hotel list, the label map and the label list. It is
	 * called on start and before the list/map buttons finish, so the static list does not carry
	 * hotels into the next launch.
	 */
	private void clearData() {
		if (rotateLinearLayout != null) {
			rotateLinearLayout.removeAllViews();
		}
		if (arrayList != null) {
			arrayList.clear();
		}
		if (hashMap != null) {
			hashMap.clear();
		}
		if (textViews != null) {
			textViews.clear();
		}
	}

	private void initView() {
		all_layout = (RelativeLayout) findViewById(R.id.contentView);
		rotateLinearLayout = (RelativeLayout) findViewById(R.id.addView);
		ivCompass = (MyImageView_s) this.findViewById(R.id.ivCompass);
		list = (Button) findViewById(R.id.list);
		map = (Button) findViewById(R.id.map);
		// Both buttons tell the caller which view to switch to through the result code and then
		// finish; the returned intent carries no extras.
		list.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent();
				ArActivity.this.setResult(HotelListActivity.AR_RESULT_LIST,
						intent);
				clearData ();
				finish();
			}
		});
		map.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent();
				ArActivity.this.setResult(HotelListActivity.AR_RESULT_MAP,
						intent);
				clearData ();
				finish();
			}
		});
	}

	/**
	 * Must run after getDataFromIntent has filled arrayList and after runSetup, because each
	 * hotel's marker is registered with the HotelSetup. Every label starts GONE. The marker is
	 * hotel_small when getC_s() exceeds 300 on screens at least 480 high, or exceeds 130 on
	 * smaller ones; otherwise it is hotel.
	 */
	private void initDialinView() {

		sortHotelList();

		for (int i = 0; i < arrayList.size(); i++) {
			hotelInfo = arrayList.get(i);
			hotelInfo.getQuadrant();
			hotelInfo.getAngleA();

			Log.e(LOG_TAG, "name=" + hotelInfo.getHotelName() + ",getDistance="
					+ hotelInfo.getDistance());

			final TextView textView = new TextView(this);
			textView.setVisibility(View.GONE);
			// A tap switches off auto mode; changeHotelLoc then keeps showing curHotel until the
			// heading moves more than 45 degrees from it.
			textView.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					isAuto = false;
					hotelInfo = hashMap.get(textView);
					// The popup is dismissed and shown again so that it repositions. This step,
					// along with initUiData, is skipped when intPopUpWindow has not built the
					// popup.
					if (window != null) {
						if (height <= 320) {
							window.dismiss();
							window.showAtLocation(
									(View) findViewById(R.id.textView),
									Gravity.BOTTOM, POPUWINDOW_HEIGHT_240, 0);
							window.getContentView().invalidate();
						} else if (height > 320 && height <= 480) {
							window.dismiss();
							window.showAtLocation(
									(View) findViewById(R.id.textView),
									Gravity.BOTTOM, POPUWINDOW_HEIGHT_480, 0);
							window.getContentView().invalidate();
						} else if (height > 480) {
							window.dismiss();
							window.showAtLocation(
									(View) findViewById(R.id.textView),
									Gravity.BOTTOM, POPUWINDOW_HEIGHT_720, 0);
							window.getContentView().invalidate();
						}
						initUiData(hotelInfo);
					}

					// 先恢复所有标签
					Set<TextView> set = hashMap.keySet();
					// Every label is first reset to its unpressed drawable, using the same size
					// thresholds as initDialinView, so only the tapped hotel ends up with a
					// pressed marker.
					Iterator<TextView> iterator = set.iterator();
					while (iterator.hasNext()) {
						TextView textView = iterator.next();
						Hotel hotel = hashMap.get(textView);
						if (height >= 480) {
							if (hotel.getC_s() > 300) {
								textView.setCompoundDrawablesWithIntrinsicBounds(
										0, R.drawable.hotel_small, 0, 0);
							} else {
								textView.setCompoundDrawablesWithIntrinsicBounds(
										0, R.drawable.hotel, 0, 0);
							}
						} else {
							if (hotel.getC_s() > 130) {
								textView.setCompoundDrawablesWithIntrinsicBounds(
										0, R.drawable.hotel_small, 0, 0);
							} else {
								textView.setCompoundDrawablesWithIntrinsicBounds(
										0, R.drawable.hotel, 0, 0);
							}
						}
					}

					// 当前标签的图片改变
					if (height >= 480) {
						if (hotelInfo.getC_s() > 300) {
							((HotelSetup) mySetupToUse).addHotelImage(hotelInfo,
									R.drawable.hotel_small_press, true);
						} else {
							((HotelSetup) mySetupToUse).addHotelImage(hotelInfo,
									R.drawable.hotel_press, true);
						}
					} else {
						if (hotelInfo.getC_s() > 130) {
							((HotelSetup) mySetupToUse).addHotelImage(hotelInfo,
									R.drawable.hotel_small_press, true);
						} else {
							((HotelSetup) mySetupToUse).addHotelImage(hotelInfo,
									R.drawable.hotel_press, true);
						}
					}
					// Afterwards exactly one hotel carries the curr flag, and postInvalidate
					// schedules a redraw of the compass view.
					for (int i = 0; i < arrayList.size(); i++) {
						Hotel temp = arrayList.get(i);
						temp.setCurr(false);
					}
					hotelInfo.setCurr(true);
					ivCompass.postInvalidate();
				}
			});
			if (height >= 480) {
				if (hotelInfo.getC_s() > 300) {
					((HotelSetup) mySetupToUse).addHotelImage(hotelInfo,
							R.drawable.hotel_small);
				} else {
					((HotelSetup) mySetupToUse).addHotelImage(hotelInfo,
							R.drawable.hotel);
				}
			} else {
				if (hotelInfo.getC_s() > 130) {
					((HotelSetup) mySetupToUse).addHotelImage(hotelInfo,
							R.drawable.hotel_small);
				} else {
					((HotelSetup) mySetupToUse).addHotelImage(hotelInfo,
							R.drawable.hotel);
				}
			}
			textView.setTextColor(getResources().getColor(R.color.white));
			textViews.add(textView);
			// The click listener uses this map entry to find the hotel for this label.
			hashMap.put(textView, hotelInfo);
			RelativeLayout.LayoutParams lp;
			lp = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);

			rotateLinearLayout.addView(textView, lp);
		}
	}

	/**
	 * 按照距离远近排序
	 */
	private void sortHotelList() {
		// Squared offsets in degrees are enough for ordering, because taking the square root would
		// not change the order; no conversion to meters is made.
		ArrayList<Hotel> list = new ArrayList<Hotel>();
		for (int i = 0; i < ArActivity.arrayList.size(); i++) {
			Hotel hotel = ArActivity.arrayList.get(i);
			float dLon = Float.valueOf(hotel.getLon()) - ArActivity.lon;
			float dLat = Float.valueOf(hotel.getLat()) - ArActivity.lat;
			hotel.setMapDistance(dLon * dLon + dLat * dLat);
		}
		// Works as a selection sort that repeatedly removes the hotel with the largest
		// mapDistance, so the new list runs farthest first. On a tie the earlier hotel wins
		// because the comparison is strict. Example: offsets 4, 1, 9 come out as 9, 4, 1.
		while (ArActivity.arrayList.size() > 0) {
			Hotel temp = ArActivity.arrayList.get(0);
			for (int i = 1; i < ArActivity.arrayList.size(); i++) {
				Hotel hotel = ArActivity.arrayList.get(i);
				if (temp.getMapDistance() < hotel.getMapDistance()) {
					temp = hotel;
				}
			}
			ArActivity.arrayList.remove(temp);
			list.add(temp);
		}
		// The static field is replaced by a new list object, so any earlier reference to arrayList
		// still points to the emptied old list.
		ArActivity.arrayList = list;
	}

	/**
	 * Requires intPopUpWindow to have looked up the child views. Fills the popup for one hotel and
	 * records it in goNext, which the popup's click listener sends to HotelDetailActivity.
	 */
	public void initUiData(Hotel hotelInfo) {
		view.setVisibility(View.VISIBLE);

		// 酒店名称
		title.setText(hotelInfo.getHotelName());

		// 价格
		price.setText("￥" + hotelInfo.getPrice());

		// 区域
		if (height <= 480) {
			// The empty-string test comes first and is null-safe, so a null address also lands in
			// the empty branch. Up to height 480, an address of 12 or more characters is cut to
			// its first 10 plus "...".
			if ("".equals(hotelInfo.getAddr()) || hotelInfo.getAddr() == null) {
				area.setText("");
			} else {
				if (hotelInfo.getAddr().length() >= 12) {
					area.setText(hotelInfo.getAddr().substring(0, 10) + "...");
				} else {
					area.setText(hotelInfo.getAddr());
				}
			}
		} else {
			if ("".equals(hotelInfo.getAddr()) || hotelInfo.getAddr() == null) {
				area.setText("");
			} else {
				// Taller screens allow up to 16 characters before cutting, still to 10 plus "...".
				// A 14-character address shows in full, while a 17-character one shows as 10
				// characters and "...".
				if (hotelInfo.getAddr().length() >= 17) {
					area.setText(hotelInfo.getAddr().substring(0, 10) + "...");
					LogUtil.printInfo("" + hotelInfo.getAddr().length());
				} else {
					area.setText(hotelInfo.getAddr());
					LogUtil.printInfo("" + hotelInfo.getAddr().length());
				}
			}
		}

		// 设置距离
		String distance_dou = hotelInfo.getDistance();
		// The distance is treated as meters. A value of 350 is shown with its decimal as 350.0
		// meters, while 1200 becomes 1.2 and is rounded up to 2 kilometres.
		if (distance_dou != null && !"".equals(distance_dou)) {
			double distanceDou = Double.valueOf(distance_dou);
			if (distanceDou < 1000) {
				distance.setText(" 距离：" + distanceDou + "米");
			} else {
				int distanceInt = (int) (Math.ceil(distanceDou / 1000));
				distance.setText(" 距离：" + distanceInt + "千米");
			}
			distance.setVisibility(View.VISIBLE);
		} else {
			distance.setVisibility(View.GONE);
		}

		// 设置标识
		String url = hotelInfo.getIconUrl();
		// Spaces are percent-encoded before the URL is loaded.
		if (url != null && url.contains(" ")) {
			url = url.replace(" ", "%20");
		}
		// When loadDrawable returns a bitmap right away it is used directly. Otherwise the default
		// image is shown and the callback replaces it once the image arrives.
		Bitmap bitmap = AsyncImageLoader.loadDrawable(url, new AsyncImageLoader.ImageCallback() {
			public void imageLoaded(Bitmap imageDrawable, String imageUrl) {
				if (imageDrawable != null) {
					image_icon.setBackgroundDrawable(new BitmapDrawable(
							imageDrawable));
				}
			}
		});
		if (bitmap == null) {
			image_icon.setBackgroundResource(R.drawable.defaultuser);
		} else {
			image_icon.setBackgroundDrawable(new BitmapDrawable(bitmap));
		}

		// 星级
		String star = hotelInfo.getStar();
		// Only 0 and the values 1 to 5 in half steps have a branch. Any other number, such as 3.2,
		// leaves the five star images as they were for the previous hotel.
		if (star != null && !"".equals(star)) {
			double starCount = Double.valueOf(star);
			if (starCount == 0.0) {
				star_level1.setBackgroundResource(R.drawable.nostar);
				star_level2.setBackgroundResource(R.drawable.nostar);
				star_level3.setBackgroundResource(R.drawable.nostar);
				star_level4.setBackgroundResource(R.drawable.nostar);
				star_level5.setBackgroundResource(R.drawable.nostar);
			} else if (starCount == 1.0) {
				star_level1.setBackgroundResource(R.drawable.star_icon);
				star_level2.setBackgroundResource(R.drawable.nostar);
				star_level3.setBackgroundResource(R.drawable.nostar);
				star_level4.setBackgroundResource(R.drawable.nostar);
				star_level5.setBackgroundResource(R.drawable.nostar);
			} else if (starCount == 1.5) {
				star_level1.setBackgroundResource(R.drawable.star_icon);
				star_level2.setBackgroundResource(R.drawable.star_icon_half);
				star_level3.setBackgroundResource(R.drawable.nostar);
				star_level4.setBackgroundResource(R.drawable.nostar);
				star_level5.setBackgroundResource(R.drawable.nostar);
			} else if (starCount == 2.0) {
				star_level1.setBackgroundResource(R.drawable.star_icon);
				star_level2.setBackgroundResource(R.drawable.star_icon);
				star_level3.setBackgroundResource(R.drawable.nostar);
				star_level4.setBackgroundResource(R.drawable.nostar);
				star_level5.setBackgroundResource(R.drawable.nostar);
			} else if (starCount == 2.5) {
				star_level1.setBackgroundResource(R.drawable.star_icon);
				star_level2.setBackgroundResource(R.drawable.star_icon);
				star_level3.setBackgroundResource(R.drawable.star_icon_half);
				star_level4.setBackgroundResource(R.drawable.nostar);
				star_level5.setBackgroundResource(R.drawable.nostar);
			} else if (starCount == 3.0) {
				star_level1.setBackgroundResource(R.drawable.star_icon);
				star_level2.setBackgroundResource(R.drawable.star_icon);
				star_level3.setBackgroundResource(R.drawable.star_icon);
				star_level4.setBackgroundResource(R.drawable.nostar);
				star_level5.setBackgroundResource(R.drawable.nostar);
			} else if (starCount == 3.5) {
				star_level1.setBackgroundResource(R.drawable.star_icon);
				star_level2.setBackgroundResource(R.drawable.star_icon);
				star_level3.setBackgroundResource(R.drawable.star_icon);
				star_level4.setBackgroundResource(R.drawable.star_icon_half);
				star_level5.setBackgroundResource(R.drawable.nostar);
			} else if (starCount == 4.0) {
				star_level1.setBackgroundResource(R.drawable.star_icon);
				star_level2.setBackgroundResource(R.drawable.star_icon);
				star_level3.setBackgroundResource(R.drawable.star_icon);
				star_level4.setBackgroundResource(R.drawable.star_icon);
				star_level5.setBackgroundResource(R.drawable.nostar);
			} else if (starCount == 4.5) {
				star_level1.setBackgroundResource(R.drawable.star_icon);
				star_level2.setBackgroundResource(R.drawable.star_icon);
				star_level3.setBackgroundResource(R.drawable.star_icon);
				star_level4.setBackgroundResource(R.drawable.star_icon);
				star_level5.setBackgroundResource(R.drawable.star_icon_half);
			} else if (starCount == 5.0) {
				star_level1.setBackgroundResource(R.drawable.star_icon);
				star_level2.setBackgroundResource(R.drawable.star_icon);
				star_level3.setBackgroundResource(R.drawable.star_icon);
				star_level4.setBackgroundResource(R.drawable.star_icon);
				star_level5.setBackgroundResource(R.drawable.star_icon);
			}
		} else {
			star_level1.setBackgroundResource(R.drawable.nostar);
			star_level2.setBackgroundResource(R.drawable.nostar);
			star_level3.setBackgroundResource(R.drawable.nostar);
			star_level4.setBackgroundResource(R.drawable.nostar);
			star_level5.setBackgroundResource(R.drawable.nostar);
		}
		goNext = hotelInfo;
	}

	public void onClick(View v) {
	}

	/**
	 * Builds the popup once. Its layout and width (320, 480 or 720 pixels, with height wrapping
	 * content) follow the height bands up to 320, up to 480 and above. The child views are looked
	 * up here, so initUiData and showHotelInfo depend on this method having run.
	 */
	private void intPopUpWindow(View parent) {
		if (height <= 320) {
			view = getLayoutInflater().inflate(R.layout.ar_item_320, null);
		} else if (height <= 480 && height > 320) {
			view = getLayoutInflater().inflate(R.layout.ar_item_480, null);
		} else if (height > 480) {
			view = getLayoutInflater().inflate(R.layout.ar_item_720, null);
		}

		Animation anim = null;
		anim = AnimationUtils.loadAnimation(this, R.anim.rotation);
		view.setAnimation(anim);

		// Opens the detail screen for goNext, the hotel last filled in by initUiData. The distance
		// extra is left out when it is null, empty or the text "null".
		view.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(ArActivity.this,
						HotelDetailActivity.class);
				if (goNext.getDistance() != null
						&& !"".equals(goNext.getDistance())
						&& !"null".equals(goNext.getDistance())) {
					intent.putExtra("distance", goNext.getDistance());
				}
				intent.putExtra("origin", goNext.getOrigin());
				intent.putExtra("hotelCode", goNext.getCode());
				intent.putExtra("in_date", s_in_date);
				intent.putExtra("out_date", s_out_date);
				intent.putExtra("ThreeModule", goNext.getThreeModule());
				if (window != null)
					window.dismiss();
				startActivity(intent);
			}
		});

		if (height <= 320) {
			window = new PopupWindow(view, 320,
					ViewGroup.LayoutParams.WRAP_CONTENT);
		} else if (height <= 480) {
			window = new PopupWindow(view, 480,
					ViewGroup.LayoutParams.WRAP_CONTENT);
		} else if (height > 480) {
			window = new PopupWindow(view, 720,
					ViewGroup.LayoutParams.WRAP_CONTENT);
		}

		image_icon = (ImageView) view.findViewById(R.id.icon);
		title = (TextView) view.findViewById(R.id.title);
		price = (TextView) view.findViewById(R.id.price);
		area = (TextView) view.findViewById(R.id.area);
		distance = (TextView) view.findViewById(R.id.distance);

		star_level1 = (ImageView) view.findViewById(R.id.star_level1);
		star_level2 = (ImageView) view.findViewById(R.id.star_level2);
		star_level3 = (ImageView) view.findViewById(R.id.star_level3);
		star_level4 = (ImageView) view.findViewById(R.id.star_level4);
		star_level5 = (ImageView) view.findViewById(R.id.star_level5);
	}

	/**
	 * Keeps the caller's extras by copying the given intent with its class replaced, then closes
	 * the caller. onCreate of the new instance picks up the static setup.
	 */
	public static void startWithSetup(final Activity currentActivity, final Setup setupToUse,Intent i) {
			intent = i;
		staticSetupHolder = setupToUse;
		currentActivity.startActivity(new Intent(i).setClass(currentActivity, ArActivity.class));
		currentActivity.finish();
	}
	
	/**
	 * Starts this activity with the set up matching <code>setupToUse</code>.
	 * This is nearly the same like {@link #startActivity(Intent)}.
	 * 
	 * @param currentActivity
	 *            The current activity from whom you are calling this method.
	 * @param setupToUse
	 *            The setup you want to use for this AR-run.
	 */
	public static void startWithSetup(final Activity currentActivity, final Setup setupToUse) {
		// Starts the activity without extras and leaves the caller open.
		staticSetupHolder = setupToUse;
		currentActivity.startActivity(new Intent(currentActivity, ArActivity.class));
	}

	/**
	 * Runs the setup.
	 */
	private void runSetup() {
		// Called in onCreate after the hotel list is built and before the labels are created.
		this.mySetupToUse.run(this);
	}

	@Override
	protected void onRestart() {
		if (this.mySetupToUse != null) {
			this.mySetupToUse.onRestart(this);
		}
		super.onRestart();
	}

	@Override
	protected void onResume() {
		if (this.mySetupToUse != null) {
			this.mySetupToUse.onResume(this);
		}
		super.onResume();
		// The activity listens to orientation and accelerometer readings only while resumed;
		// onStop unregisters the listener.
		sm.registerListener(this, SensorManager.SENSOR_ORIENTATION
				| SensorManager.SENSOR_ACCELEROMETER,
				SensorManager.SENSOR_DELAY_NORMAL);
	}

	@Override
	protected void onStart() {
		sm = (SensorManager) getSystemService(SENSOR_SERVICE);
		if (this.mySetupToUse != null) {
			this.mySetupToUse.onStart(this);
		}
		super.onStart();
	}

	@Override
	protected void onStop() {
		sm.unregisterListener(this);
		if (this.mySetupToUse != null) {
			this.mySetupToUse.onStop(this);
		}
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		if (this.mySetupToUse != null) {
			this.mySetupToUse.onDestroy(this);
		}
		// Dismissed so the popup window is not left attached after the activity is destroyed.
		if (this.window != null) {
			this.window.dismiss();
		}
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		if (this.mySetupToUse != null) {
			this.mySetupToUse.onPause(this);
		}
		super.onPause();
	}

	/**
	 * When the setup does not consume the key, the result code is set before default handling. The
	 * caller gets AR_RESULT_MAP if the view was opened with IsFromMap, and AR_RESULT_LIST
	 * otherwise.
	 */
	@Override
	public boolean onKeyDown(final int keyCode, final KeyEvent event) {
		if (this.mySetupToUse != null && this.mySetupToUse.onKeyDown(this, keyCode, event)) {
			// Handled by setup
			return true;
		} else {
			if (IsFromMap) {
				Intent intent = new Intent();
				ArActivity.this.setResult(HotelListActivity.AR_RESULT_MAP,
						intent);
			} else {
				Intent intent = new Intent();
				ArActivity.this.setResult(HotelListActivity.AR_RESULT_LIST,
						intent);
			}

			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	public boolean onPrepareOptionsMenu(final Menu menu) {
		// Returning false keeps the options menu from being shown.
		return false;
	}

	@Override
	public boolean onCreateOptionsMenu(final Menu menu) {
		if (this.mySetupToUse != null && this.mySetupToUse.onCreateOptionsMenu(menu)) {
			// Handled by setup
			return true;
		} else {
			return super.onCreateOptionsMenu(menu);
		}
	}

	@Override
	public boolean onMenuItemSelected(final int featureId, final MenuItem item) {
		// When a setup exists it decides alone, and the default handling is not reached.
		if (this.mySetupToUse != null) {
			// Handled by setup
			return this.mySetupToUse.onMenuItemSelected(featureId, item);
		} else {
			return super.onMenuItemSelected(featureId, item);
		}
	}

	@Override
	public void onConfigurationChanged(final Configuration newConfig) {
		Log.d(LOG_TAG, "main onConfigChanged");

		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			Log.d(LOG_TAG, "orientation changed to landscape");
		}
		if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
			Log.d(LOG_TAG, "orientation changed to portrait");

		}

		super.onConfigurationChanged(newConfig);
	}

	/**
	 * Fills arrayList through calcPoint. Any nonzero filter extra makes it build subHotel from
	 * HotelListActivity.arList. If no filter is set, or the filters match nothing, every hotel in
	 * arList is used instead.
	 */
	private void getDataFromIntent(Intent intent) {
		if (star != 0 || startPrice != 0 || endPrice != 0 || distan != 0) {
			subHotel = new ArrayList<Hotel>();

			for (int i = 0; i < HotelListActivity.arList.size(); i++) {
				Hotel hotel = HotelListActivity.arList.get(i);

				// 星级
				if (star != 0) {
					// With star 2 the rule is "at most 2.5 stars": star >= rating - 0.5 keeps 1.5,
					// 2.0 and 2.5 and drops 3.0. Other values keep only the exact rating or half a
					// star above it; for example, star 3 keeps 3.0 and 3.5. Hotels without a
					// rating are dropped.
					if (star == 2) {
						if (hotel.getStar() != null
								&& !"".equals(hotel.getStar())) {
							double starDou = Double.valueOf(hotel.getStar());
							if (!(star >= starDou - 0.5)) {
								continue;
							}
						} else {
							continue;
						}
					} else {
						if (hotel.getStar() != null
								&& !"".equals(hotel.getStar())) {
							double starDou = Double.valueOf(hotel.getStar());
							if (!(star == starDou || star == starDou - 0.5)) {
								continue;
							}
						} else {
							continue;
						}
					}
				}

				// 价格
				if (startPrice != 0) {
					if (hotel.getPrice() != null
							&& !"".equals(hotel.getPrice())&&!"null".equals(hotel.getPrice())) {
						double priceDou = Double.valueOf(hotel.getPrice());
						if (!(priceDou <= endPrice && priceDou >= startPrice)) {
							continue;
						}
					} else {
						continue;
					}
				} else if (hotel.getPrice() != null
						&& !"".equals(hotel.getPrice())&&!"null".equals(hotel.getPrice())) {
					double priceDou = Double.valueOf(hotel.getPrice());
					if (!(priceDou <= endPrice && priceDou >= startPrice)) {
						continue;
					}
				}

				// 距离,没有距离的酒店保留
				if (distan != 0) {
					// Hotels farther than distan are dropped. The comparison is inclusive, so
					// distan 1000 keeps a hotel at exactly 1000.
					if (hotel.getDistance() != null
							&& !"".equals(hotel.getDistance())
							&& !"null".equals(hotel.getDistance())) {
						double distanDou = Double.valueOf(hotel
								.getDistance());
						if (!(distan >= distanDou)) {
							continue;
						}
					}
				}

				subHotel.add(hotel);
			}
		}

		// A nonempty filtered list takes priority and the method returns early.
		if (subHotel != null && subHotel.size() > 0) {
			for (int i = 0; i < subHotel.size(); i++) {
				Hotel hotel = subHotel.get(i);
				double lat = Double.valueOf(hotel.getLat());
				double lon = Double.valueOf(hotel.getLon());
				calcPoint(lat, lon, hotel);
			}
			return;
		}
		if (HotelListActivity.arList != null) {
			for (int i = 0; i < HotelListActivity.arList.size(); i++) {
				Hotel hotel = HotelListActivity.arList.get(i);
				double lat = Double.valueOf(hotel.getLat());
				double lon = Double.valueOf(hotel.getLon());
				calcPoint(lat, lon, hotel);
			}
		}
	}
	
	/**
	 * Builds a right triangle from the current point P, the hotel H and the corner T at the
	 * hotel's latitude and the current longitude. Side a is H–T (the east-west leg), b is P–T (the
	 * north-south leg) and c is H–P, all in meters. angleA is the law-of-cosines angle opposite a,
	 * which is the angle at P, plus 15 degrees.
	 */
	protected void calcPoint(double hotelLat, double hotelLon, Hotel hotel) {
		double currLat = Double.valueOf(latLon[0]);
		double currLon = Double.valueOf(latLon[1]);
		double tempLat = hotelLat;
		double tempLon = Double.valueOf(latLon[1]);
		double a = getDistance(hotelLat, hotelLon, tempLat, tempLon);
		double b = getDistance(currLat, currLon, tempLat, tempLon);
		double c = getDistance(hotelLat, hotelLon, currLat, currLon);
		double angleA = getTriangleAngle(a, b, c, "A") + 15;
		// The coordinates are written back before calcAngle, which reads them from the hotel.
		hotel.setLat(String.valueOf(hotelLat));
		hotel.setLon(String.valueOf(hotelLon));
		hotel.setA(a);
		// Each scaled value truncates a*factor to an int before an integer division by 3000. For
		// example, a = 1500 m on a screen at least 480 high gives 300000/3000 = 100 and
		// 885000/3000 = 295.
		if (height >= 480) {
			hotel.setA_m((int) (a * 200) / 3000);
			hotel.setA_s((int) (a * 590) / 3000);
		} else {
			hotel.setA_m((int) (a * 150) / 3000);
			hotel.setA_s((int) (a * 380) / 3000);
		}
		hotel.setB(b);
		if (height >= 480) {
			hotel.setB_m((int) (b * 150) / 3000);
			hotel.setB_s((int) (b * 590) / 3000);
		} else {
			hotel.setB_m((int) (b * 100) / 3000);
			hotel.setB_s((int) (b * 380) / 3000);
		}
		hotel.setC(c);
		if (height >= 480) {
			hotel.setC_m((int) (c * 150) / 3000);
			hotel.setC_s((int) (c * 590) / 3000);
		} else {
			hotel.setC_m((int) (c * 100) / 3000);
			hotel.setC_s((int) (c * 380) / 3000);
		}
		hotel.setAngleA(angleA);
		calcAngle(hotel);
		
		// 上下左右某一个方向时候的度数 
		if (hotelLon >= currLon) {
			if (hotelLat >= currLat) {
				// 东北
				hotel.setQuadrant(4);
			} else {
				// 东南
				hotel.setQuadrant(3);
			}
		} else {
			if (hotelLat >= currLat) {
				// 西北
				hotel.setQuadrant(1);
			} else {
				// 西南
				hotel.setQuadrant(2);
			}
		}
		// Each processed hotel is appended to the shared list, which onCreate clears first.
		arrayList.add(hotel);
	}

	/**
	 * 两点之间的距离
	 * 
	 * @return meters
	 */
	public double getDistance(double startLat, double startLon, double endLat,
			double endLon) {
		// distanceBetween writes the distance in meters into the first slot. A one-element array
		// is enough, since the bearing slots are filled only when the array is longer.
		float results[] = new float[1];
		Location.distanceBetween(startLat, startLon, endLat, endLon, results);
		return results[0];
	}

	/**
	 * 余弦定理,按边 a, b, c 算出 what 所指的角(度数)
	 */
	private static double getTriangleAngle(double a, double b, double c, String what) {
		// Returns 0 for an unknown label. When the two sides next to the angle multiply to 0, as
		// when the hotel stands at the current position, the division yields NaN or an infinity,
		// and acos then gives NaN.
		double B = 0;

		if (what.equals("A")) {
			B = Math.acos((b * b + c * c - a * a) / (2 * b * c));
		} else if (what.equals("B")) {
			B = Math.acos((a * a + c * c - b * b) / (2 * a * c));
		} else if (what.equals("C")) {
			B = Math.acos((a * a + b * b - c * c) / (2 * a * b));
		}

		return Math.toDegrees(B);
	}

	/**
	 * Computes a compass bearing from the current position, 0 to 360 measured clockwise from north
	 * toward east, from raw degree offsets scaled by 1500 (also stored as x and y). atan2(|x|,
	 * |y|) gives the angle from the north axis in the first quadrant, which is then mirrored by
	 * sign. Examples: x=1,y=1 gives 45; x=1,y=-1 gives 135; x=-1,y=-1 gives 225; x=-1,y=1 gives
	 * 315. The method returns that first-quadrant angle, not the stored bearing.
	 */
	private double calcAngle(Hotel hotel) {
		float x = (Float.valueOf(hotel.getLon()) - lon) * 1500;
		float y = (Float.valueOf(hotel.getLat()) - lat) * 1500;
		hotel.setX(x);
		hotel.setY(y);
		
		float _x = Math.abs(x);
		float _y = Math.abs(y);
		double c = Math.atan2(_x, _y);
		
		double rst = 180 * c / 3.1415926;

		if (x > 0) {
			if (y > 0) {
				hotel.setAngle(rst);
			} else if (y == 0) {
				hotel.setAngle(90);
			} else {
				hotel.setAngle(180 - rst);
			}
		} else if (x == 0) {
			if (y > 0) {
				hotel.setAngle(0);
			} else if (y == 0) {
				hotel.setAngle(0);
			} else {
				hotel.setAngle(180);
			}
		} else {
			if (y > 0) {
				hotel.setAngle(360 - rst);
			} else if (y == 0) {
				hotel.setAngle(270);
			} else {
				hotel.setAngle(180 + rst);
			}
		}
		Log.e(LOG_TAG, "calcAngle:hotel=" + hotel.getHotelName() + ",radian="
				+ rst + ",angel=" + hotel.getAngle() + "x=" + hotel.getLon()
				+ ",y=" + hotel.getLat() + ",lx=" + lon + "ly=" + lat + "x="
				+ x + ",y=" + y);
		return rst;
	}

	public void onAccuracyChanged(int sensor, int accuracy) {
	}

	/**
	 * For SENSOR_ORIENTATION, values[0] is the azimuth in degrees; the same array is modified in
	 * place further down.
	 */
	public void onSensorChanged(int sensor, float[] values) {
		synchronized (this) {
			if (sensor == SensorManager.SENSOR_ORIENTATION) {
				if (Math.abs(-values[0] - DegressQuondam) < 1)// 防抖动(上次记下的是取反的方位角)
					return;
				if (DegressQuondam != -values[0] && ivCompass != null)
					AniRotateImage(-values[0]);

				// Shifts the azimuth into calcAngle's bearing frame: azimuth 30 becomes 300 and
				// azimuth 180 becomes 90. Results stay within 0 to 360, which getCurHotel relies
				// on.
				if (arrayList.size() > 0 && textViews.size() > 0) {
					// 把方位角换算成酒店角度的坐标
					if (values[0] >= 0 && values[0] <= 90) {
						values[0] = values[0] + 270;
					} else {
						values[0] = values[0] - 90;
					}
					changeHotelLoc(values[0]);
				}
			}
		}
	}

	/**
	 * setFillAfter keeps the image at its final angle. Starting from DegressQuondam makes each 300
	 * ms turn continue from where the previous one ended.
	 */
	private void AniRotateImage(float fDegress) {
		myAni = new RotateAnimation(DegressQuondam, fDegress,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		myAni.setDuration(300);
		myAni.setFillAfter(true);
		ivCompass.startAnimation(myAni);
		DegressQuondam = fDegress;
	}

	// 转向后显示酒店信息
	public void showHotelInfo(Hotel hotelInfo) {
		// Any exception while showing, such as the popup fields not yet being set, is logged and
		// swallowed.
		try {
			if (height <= 320) {
				LogUtil.printInfo("480----------------------------" + height);
				window.showAtLocation((View) findViewById(R.id.textView),
						Gravity.BOTTOM, POPUWINDOW_HEIGHT_240, 0);
			} else if (height > 320 && height <= 480) {
				window.showAtLocation((View) findViewById(R.id.textView),
						Gravity.BOTTOM, POPUWINDOW_HEIGHT_480, 0);
				LogUtil.printInfo("320----------------------------" + height);
			} else if (height > 480) {
				window.showAtLocation((View) findViewById(R.id.textView),
						Gravity.BOTTOM, POPUWINDOW_HEIGHT_720, 0);
			}
			initUiData(hotelInfo);
			window.getContentView().invalidate();
		} catch (Exception e) {
			LogUtil.printError("显示酒店信息出错 " + e);
		}
	}

	/**
	 * 通过参数f计算最终点的标签
	 */
	private Hotel getCurHotel(float f) {
		// Returns the hotel whose bearing is closest to f, or null for an empty list; on a tie the
		// earlier hotel in arrayList stays. The difference term lies in 0..180: f = 350 with
		// bearing 10 gives |880 % 360 - 180| = 20. Adding 540 keeps the dividend positive for
		// values within 0..360, so Java's % never sees a negative number.
		Hotel m_hotel = null;
		double z;
		double min = 0;
		for (int i = 0; i < arrayList.size(); i++) {
			Hotel hotel = arrayList.get(i);
			z = Math.abs((f - hotel.getAngle() + 540) % 360 - 180);// 跨过正北(0/360度)时取小的夹角
			if (i == 0) {
				min = z;
				m_hotel = hotel;
			}
			if (min > z) {
				min = z;
				m_hotel = hotel;
			}
		}
		return m_hotel;
	}

	/**
	 * Manual mode keeps the popup on curHotel while the heading stays within 45 degrees of its
	 * bearing, and drops back to auto selection beyond that. With no curHotel, the reading is
	 * logged and dropped. In auto mode the marker and popup are refreshed only when the closest
	 * hotel changes. This method shares the activity's monitor with the block in onSensorChanged.
	 */
	public synchronized void changeHotelLoc(float f) {
		if (!isAuto) {
			if (curHotel == null) {
				Log.e(LOG_TAG,"error:curHotel is null");
				return;
			}
			if (Math.abs((f - curHotel.getAngle() + 540) % 360 - 180) > 45) {
				isAuto = true;
			}else{
				showHotelInfo(curHotel);
				return;
			}
		}
		Hotel m_hotel = getCurHotel(f);
		if (m_hotel != null && m_hotel != curHotel) {
			curHotel = m_hotel;
			((HotelSetup) mySetupToUse).addHotelImage(m_hotel, true);
			showHotelInfo(m_hotel);
			Log.e(LOG_TAG, "getAngle:" + m_hotel.getAngle() + ",f=" + f
					+ ",z=" + "" + ",name=" + m_hotel.getHotelName());
		}
	}

	/**
	 * A null argument is ignored, keeping the previous hotel.
	 */
	public void setCurHotel(Hotel hotel) {
		if (hotel != null)
			curHotel = hotel;
	}

	/**
	 * 通过角度和边算出另一边
	 */
	private static double getSide(double c, double B) {
		// Applies the right-triangle rule with C fixed at 90 degrees: b = c·sin(B)/sin(90°) =
		// c·sin(B), and the result is returned doubled. For example, c = 10 and B = 30 give 5, so
		// 10 is returned.
		double toRadians = Math.toRadians(B);
		double C = 90;
		C = Math.toRadians(C);
		double b = Math.sin(toRadians) * c / Math.sin(C);
		return 2 * b;
	}

	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	public void surfaceCreated(SurfaceHolder holder) {
	}

	public void surfaceDestroyed(SurfaceHolder holder) {
	}

}
