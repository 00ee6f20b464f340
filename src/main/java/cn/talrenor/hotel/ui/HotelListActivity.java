/*
 * Shows hotel search results as a paged list or as clustered markers on a Baidu map, and
 * re-queries the hotel search service when the user sorts, filters, pages, relocates or
 * long-presses the map. onCreate reads the launch extras into fields, builds the list, footer and
 * map, then getDataFromNet fills the static hashMap of request parameters and passes it to
 * ThreadManger.exeTask. Replies come back through onCallbackFromThread, which appends or replaces
 * the page in list_Total and hotels_old and redraws both views. Map markers are regrouped by zoom
 * band (1 to 4) into the static totalMap1/2/3, and the band changes through a 500 ms zoom poll,
 * the zoom buttons or marker taps. The collections are static, so other screens see them;
 * hotels_old is also published as AppContext.hotelList, and after a reply mapData is the same list
 * object.
 */
package cn.talrenor.hotel.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.talrenor.hotel.R;
import cn.talrenor.hotel.bean.APIContants;
import cn.talrenor.hotel.bean.AppContext;
import cn.talrenor.hotel.bean.Area;
import cn.talrenor.hotel.bean.AsyncImageLoader;
import cn.talrenor.hotel.bean.ComparatorHotelDistance;
import cn.talrenor.hotel.bean.ComparatorHotelPrice;
import cn.talrenor.hotel.bean.Hotel;
import cn.talrenor.hotel.bean.MyApplication;
import cn.talrenor.hotel.bean.MyItemizedOverlay;
import cn.talrenor.hotel.bean.ResultData;
import cn.talrenor.hotel.bean.ThreadCallBack;
import cn.talrenor.hotel.net.ThreadManger;
import cn.talrenor.hotel.system.ArActivity;
import cn.talrenor.hotel.util.LogUtil;
import cn.talrenor.hotel.util.SharePreferencesUtil;
import cn.talrenor.hotel.util.StringUtil;
import cn.talrenor.hotel.util.ToastUtil;
import cn.talrenor.hotel.wiget.BaseMapActivity;
import cn.talrenor.hotel.wiget.SeekBarChangeListener;
import cn.talrenor.hotel.wiget.SeekBarWithTwoThumb;

import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.GeoPoint;
import com.baidu.mapapi.ItemizedOverlay;
import com.baidu.mapapi.LocationListener;
import com.baidu.mapapi.MKAddrInfo;
import com.baidu.mapapi.MKBusLineResult;
import com.baidu.mapapi.MKDrivingRouteResult;
import com.baidu.mapapi.MKPoiResult;
import com.baidu.mapapi.MKSearch;
import com.baidu.mapapi.MKSearchListener;
import com.baidu.mapapi.MKSuggestionResult;
import com.baidu.mapapi.MKTransitRouteResult;
import com.baidu.mapapi.MKWalkingRouteResult;
import com.baidu.mapapi.MapController;
import com.baidu.mapapi.MapView;
import com.baidu.mapapi.MyLocationOverlay;
import com.baidu.mapapi.Overlay;
import com.baidu.mapapi.OverlayItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class HotelListActivity extends BaseMapActivity implements View.OnClickListener, SeekBarChangeListener, ThreadCallBack,
		GestureDetector.OnGestureListener {
	private static final long serialVersionUID = 1L;
	Dialog dialog_load;
	/**
	 * Gathers every page received since the last fresh query. onCallbackFromThread clears it
	 * unless "more" was pressed. It is the AR source, and after each reply the map draws from this
	 * same object.
	 */
	public static ArrayList<Hotel> hotels_old = new ArrayList<Hotel>();// 请求查询服务得到的数据得到的所有酒店集合
	/**
	 * Refilled on each AR tap with the hotels from hotels_old whose distance is at most 3000, in
	 * distance order.
	 */
	public static ArrayList<Hotel> arList = new ArrayList<Hotel>();// ar用的数据集合

	/**
	 * The adapter keeps this exact list reference, so the list must be changed in place
	 * (clear/addAll) and never reassigned, or the ListView would stop seeing updates.
	 */
	public static ArrayList<Hotel> list_Total = new ArrayList<Hotel>();// listview的适配器使用的数据集合
	/**
	 * Static and kept between requests. Sort, page and long-press actions change only a few keys,
	 * so every other parameter of the previous query is sent again unchanged.
	 */
	public static HashMap<String, String> hashMap = new HashMap<String, String>();// 请求参数的值集合
	MyAdapter adapter;// listview的适配器

	/**
	 * Set to the page number in the reply plus one. setUi compares it with totalPageNum to decide
	 * whether the "more" footer stays.
	 */
	public static int pageNum = 0;// 下一次要请求的页码

	/**
	 * Zoom band: map level 12 or lower is band 1, 13-14 is band 2, 15-16 is band 3, and anything
	 * higher is band 4. The same mapping appears in getZoomLev and in both zoom buttons.
	 */
	public static int currZoom = 1;// 地图中用户当前的缩放等级。
	public static ArrayList<Hotel> mapData = new ArrayList<Hotel>();// 地图中用的数据
	/**
	 * Index 0 of each list is a double[]{lat, lng} group centre, followed by that group's hotels.
	 * totalMap1 is keyed by getOneModule, totalMap2 by getTwoModule and totalMap3 by
	 * getThreeModule.
	 */
	static HashMap<String, ArrayList> totalMap1 = new HashMap<String, ArrayList>();// 按商圈分组的酒店，首元素为分组的中心点
	static HashMap<String, ArrayList> totalMap3 = new HashMap<String, ArrayList>();
	static HashMap<String, ArrayList> totalMap2 = new HashMap<String, ArrayList>();

	/**
	 * Last level seen by getZoomLev. It starts at 0, so the first poll redraws unless the map
	 * reports level 0.
	 */
	int zoomTemp;// 地图当前缩放等级,这个是监听缩放变化进行的间隔判断

	/**
	 * Its handleMessage does nothing. It only serves as a main-thread queue for zoomChecker.
	 */
	Handler handlerZoom = new Handler() {
		public void handleMessage(Message msg) {
		}
	};

	// 定时检查地图缩放等级的变化
	private Runnable zoomChecker = new Runnable() {
		@Override
		public void run() {
			getZoomLev();
			handlerZoom.removeCallbacks(zoomChecker);
			handlerZoom.postDelayed(zoomChecker, zoomCheckingDelay);
		}
	};
	/** Zoom check delay, in milliseconds. */
	public static final int zoomCheckingDelay = 500;

	// 这是首次进入地图进行的一次提示
	Dialog dialog;
	View view;
	public static String areaCode;
	public static String areaName;
	public static String areaType;
	public static String cityCode;

	public static String s_in_date;
	public static String s_out_date;
	public static String filterStar;
	public static String filterPrice;

	private View popView; // 点击mapview后所弹出的泡泡图
	/**
	 * Degrees from the last long press. Once non-zero, the AR launch sends this point instead of
	 * the latitude/longitude fields.
	 */
	public static double longPressX;// 长按选中位置的经度
	public static double longPressY;// 长按选中位置的纬度

	MapView mapView;
	private MapController mMapCtrl;// 地图控制器

	public final int MSG_VIEW_LONGPRESS = 10001;

	/**
	 * Created only in initMyLoc. onLongPress keeps at most one item in it.
	 */
	MyItemizedOverlay longPressOverlay = null;// 长按图层

	MyItemizedOverlay myItemizedOverlay = null;// 地图图层

	MyItemizedOverlay myItemizedOverlayTwo = null;// 地图图层二

	/**
	 * Fed by mapTouchListener. Of its callbacks, only onLongPress does any work.
	 */
	private GestureDetector gestureScanner = new GestureDetector(this);// 手势

	ArrayList<Hotel> hotels_old2 = new ArrayList<Hotel>();
	ArrayList<Hotel> hotels_old1 = new ArrayList<Hotel>();

	/**
	 * When true, setUi skips the "no results" toast. The value is also forwarded to the filter
	 * screen.
	 */
	boolean display3km;
	boolean displayList;// 是否以列表方式显示
	ArrayList<Hotel> hotels = new ArrayList<Hotel>();
	ArrayList<Hotel> hotels_All = new ArrayList<Hotel>();
	ArrayList<Hotel> hotels_map = new ArrayList<Hotel>();
	ArrayList<Area> areaList = new ArrayList<Area>();
	public static int totalPageNum;
	Button ar, map, list_image;
	public GeoPoint currLocGeo;
	public GeoPoint changeGeo;
	boolean from_map;
	boolean isCurrCity;
	/**
	 * Launch flag. When true, the AR button only shows a toast.
	 */
	boolean ar_not;
	boolean animToCenter;
	LinearLayout isFirstMap;
	Button gps_btn;
	Button orientation_btn;
	Button hotel_add_btn;
	View loading;
	TextView nextName;
	/**
	 * Result codes that the AR screen sends back to onActivityResult. AR_RESULT_LIST is also the
	 * request code used to start that screen.
	 */
	public static int AR_RESULT_LIST = 4;
	public static int AR_RESULT_MAP = 5;
	TextView filterView;
	public GeoPoint locPoint;
	ArrayList<Hotel> page = new ArrayList<Hotel>();
	TextView in_date_view;
	TextView out_date_view;
	TextView hotel_count_text;// 酒店数量
	ListView listView;
	final String reqUrl = APIContants.API + "searchAllHotels.jsp?";
	View date_bar_layout;
	TextView sort;
	View sort_bar, map_layout, sort_layout, sort_bar_layout;
	View sort_level, sort_distance, sort_price;
	String s_cityCode, s_areaCode, s_areaName, s_price_text;
	int star, startPrice, endPrice, distan;
	View path_layout;
	TextView screen;
	TextView look_map;
	LinearLayout city_layout;
	TextView cityname;
	/**
	 * Start as launch extras. getXandY overwrites them with the first hotel that has coordinates,
	 * and the AR launch falls back to them.
	 */
	String latitude, longitude;
	String firstAddress;
	boolean isDisplayMap = false;

	String cityName = "";
	String qword = "";
	boolean isClickMore = false;

	String filterAreaType="";

	View footView;

	/**
	 * Built in onCreate. The AR worker thread fills its extras, and the handler starts it on
	 * message 3.
	 */
	Intent intentAr;//用来跳转AR时候使用的intent启动变量

	private boolean isForMap = false;// 地图模块查询酒店列表词条
	MKSearch mSearch = null;	// 搜索模块
	private String address = "";
	LocationListener mLocationListener = null;//onResume时注册此listener，onPause时需要Remove
	MyLocationOverlay mLocationOverlay = null;	//定位图层
	int currSort = -1;
	boolean fromSortPage = false;
	@Override
	protected boolean isRouteDisplayed() {
		return false;
	}

	/**
	 * Replaced in getDataFromIntent by the launch extra, which may be null, and sent as
	 * filterStar.
	 */
	String s_star_level_text = "0";

	/**
	 * Every message first dismisses the loading dialog shown for the AR launch. Message 1 hides
	 * the location bar, 2 shows the reverse-geocoded address, and 3 opens the AR screen.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (null != dialog_load && dialog_load.isShowing()) {
				dialog_load.dismiss();
			}
			switch (msg.what) {
			case 1:
				city_layout.setVisibility(View.GONE);
				break;
			case 2:
				city_layout.setVisibility(View.VISIBLE);
				cityname.setText("当前位置：" + address);
				break;
			case 3:
				startActivityForResult(intentAr,HotelListActivity.AR_RESULT_LIST);
				break;
			default:

				break;
			}
		}
	};

	@Override
	public void onCallbackFromThread(ResultData resultData) {
		loading.setVisibility(View.GONE);
		nextName.setText("更多...");
		bottomButtonIsPress = true;
		if (resultData != null && resultData.getArrayList() != null) {
			if(resultData.getArrayList().get(0) instanceof String) {
				Toast.makeText(this, resultData.getArrayList().get(0).toString(),
						Toast.LENGTH_SHORT).show();
				} else {
					page = resultData.getArrayList();
					// Example: a reply with current page "0" and total "3" gives pageNum 1 and
					// totalPageNum 3, so the footer stays until pageNum reaches 3.
					if (!"".equals(resultData.getCurrentPageNum())&& resultData.getCurrentPageNum() != null) {
						pageNum = Integer.valueOf(resultData.getCurrentPageNum()) + 1;
					}
					if (!"".equals(resultData.getTotalPageCount())&& resultData.getTotalPageCount() != null) {
						totalPageNum = Integer.valueOf(resultData.getTotalPageCount());
					}
					cityCode = resultData.getCityCode();
					LogUtil.printInfo("查询下一页要传入的页号：" + pageNum);
					LogUtil.printInfo("总共的页数:" + totalPageNum);
					LogUtil.printInfo("当前页查询出来的酒店条数" + page.size());
					// A fresh query (sort, filter, relocate, long press) replaces the data, and a
					// "more" click appends to it. The flag is consumed here either way.
					if (!isClickMore) {
						list_Total.clear();
						mapData.clear();
						hotels_old.clear();
					}
					isClickMore = false;
					hotels_old.addAll(page);// 将数据存放到这个地方，以便用户点击ar时候提供方便
					AppContext.hotelList = hotels_old;
					LogUtil.printInfo("hotel的大小是" + hotels_old.size());
					// A copy of just this page, so setUi appends only the new hotels to
					// list_Total. Its size is sent to the filter screen as hotel_count.
					hotels = (ArrayList<Hotel>) page.clone();
					setUi(hotels, false);
		          	s_in_date=resultData.getIdate();
		           	s_out_date=resultData.getOdate();
		           	in_date_view.setText("入住:"+s_in_date);
		           	out_date_view.setText("离店:"+s_out_date);
					// With no known centre, the first hotel that has coordinates becomes the
					// centre.
					if ("".equals(currLocGeo) || currLocGeo == null) {
						getXandY();
					}
					// 设置地图中点的位置
					if(currLocGeo != null){
						// The address comes back asynchronously in onGetAddrResult and is shown
						// through handler message 2.
						mSearch.reverseGeocode(currLocGeo);
						this.mapView.getController().animateTo(currLocGeo); 
					}
					
					// From here on, mapData and hotels_map are the same object as hotels_old. A
					// later mapData.clear() therefore also empties hotels_old and
					// AppContext.hotelList.
					mapData = hotels_old;
					hotels_map = mapData;
					if (mapView.getOverlays() != null) {
						mapView.getOverlays().clear();
					}
					// New data is drawn with band-3 grouping whatever currZoom holds. Because
					// zoomTemp is unchanged, the poll regroups it only after the map level
					// changes.
					refreshMap(mapData, 3);
				}
		} else {
			// On a failed or empty fresh query the list is emptied, so the counter shows 0.
			// Appended pages that come back empty leave the earlier data in place.
			if (!isClickMore) {
				list_Total.clear();
				mapData.clear();
				hotel_count_text.setText("本页酒店数" + ":" + list_Total.size());

			}
			isClickMore = false;
			// Drops the "more" footer once the last page number has been reached.
			if (pageNum == totalPageNum)
				listView.removeFooterView(footView);
			// A null reply means the request itself failed, and a reply without hotels means
			// nothing matched.
			if (resultData == null) {
				Toast.makeText(this, "您的网络状况不佳,请您检查网络或者重新查询试试.",
						Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(this, "没有符合条件的酒店，请重新进行查询.",
						Toast.LENGTH_SHORT).show();
			}

		}
	}

	@Override
	protected void onResume() {
		MyApplication app = (MyApplication)this.getApplication();
		app.mBMapMan.start();
		//注册定位事件
		app.mBMapMan.getLocationManager().requestLocationUpdates(mLocationListener);
		mLocationOverlay.enableMyLocation();
		super.onResume();
		handlerZoom.postDelayed(zoomChecker, zoomCheckingDelay);

	}
	@Override
	protected void onPause() {

		MyApplication app = (MyApplication)this.getApplication();
		if (app.mBMapMan != null) {
			app.mBMapMan.stop();
		}
		app.mBMapMan.getLocationManager().removeUpdates(mLocationListener);
		mLocationOverlay.disableMyLocation();
		super.onPause();
		handlerZoom.removeCallbacks(zoomChecker);
	}

	/**
	 * Redraws only when the map level differs from the last one seen. Example: after a pinch to
	 * level 15, zoomTemp becomes 15, currZoom becomes 3, and the markers regroup by three-level
	 * module.
	 */
	protected void getZoomLev() {
	    int zoomLev = mapView.getZoomLevel();
	    if (zoomTemp != zoomLev) {
	      Log.i("test", "zoomLev : " + zoomLev);
	      zoomTemp = zoomLev;

	      if (zoomTemp <= 12) {
	        currZoom = 1;
	        refreshMap(mapData, 1);
	      } else if (zoomTemp >= 13 && zoomTemp <= 14)
	      {// 中
	    	  currZoom = 2;
	    	  refreshMap(mapData, 2);
	      } else if (zoomTemp >= 15 && zoomTemp <= 16)
	      {// 近
	    	  currZoom = 3;
	    	  refreshMap(mapData, 3);
	      } else {
	    	currZoom = 4;
	    	refreshMap(mapData, 4);
		  } 
	    }
	  }

	/**
	 * Scans hotels_old for the first hotel that has both lat and lon, leaving them in the
	 * latitude/longitude fields, which the AR launch also reads. Degrees are scaled to
	 * microdegrees, for example 39.9 becomes 39900000. Returns null when no hotel qualifies, and
	 * leaves currLocGeo unchanged in that case.
	 */
	private GeoPoint getXandY() {
		for (int j = 0; j < hotels_old.size(); j++) {
			latitude = hotels_old.get(j).getLat();
			longitude = hotels_old.get(j).getLon();
			if (!"".equals(latitude) && latitude != null
					&& !"".equals(longitude) && longitude != null) {
				break;
			}
		}
		if ("".equals(latitude) || latitude == null || "".equals(longitude) || longitude == null) {
			return null;// 没有酒店带经纬度
		}
		LogUtil.printInfo("主动取到经纬度");
		currLocGeo = new GeoPoint((int) (Double.valueOf(latitude).doubleValue() * 1E6),
				(int) (Double.valueOf(longitude).doubleValue() * 1E6));
		locPoint = currLocGeo;
		return currLocGeo;
	}

	/**
	 * An empty or null list removes every overlay, including the my-location layer, instead of
	 * grouping.
	 */
	public void refreshMap(ArrayList arrayList, int zoom) {
		if (arrayList != null && arrayList.size() > 0) {
			setMapUi(arrayList, zoom);
		} else {
			if (mapView.getOverlays() != null) {
				mapView.getOverlays().clear();
			}
			mapView.postInvalidate();
		}
	}
	/**
	 * Clears the overlays and re-adds the location layer when a centre is known. Band 4 draws one
	 * marker per hotel at its own position. Bands 1-3 draw one marker per group at the group
	 * centre, with the group's front hotel as its label and the group size as its snippet.
	 */
	public void setMapUi(ArrayList arrayList, int zoom) {
		Hotel hotel;
		if (arrayList != null && arrayList.size() != 0) {
			if (zoom == 1 || zoom == 2 || zoom == 3) {
				animToCenter = false;
			} else {
				animToCenter = false;
			}
			if (mapView.getOverlays() != null) {
				mapView.getOverlays().clear();
			}
			if (currLocGeo != null) {
				initMyLoc();
			}
			// 算法
			AppContext.hotelPriceList = null;
			// The sortGroup methods only rebuild when their map is empty, so all three are cleared
			// before every redraw.
			totalMap1.clear();// 先清空集合
			totalMap2.clear();// 先清空集合
			totalMap3.clear();// 先清空集合
			if (zoom == 1) {
				sortGroup1(arrayList);
			} else if (zoom == 2) {
				sortGroup2(arrayList);
			} else if (zoom == 3) {
				sortGroup3(arrayList);
			}
			// Each hotel with a latitude gets its own overlay, whose snippet is "code#price".
			// Double.valueOf throws on text that does not parse as a number.
			if (zoom == 4) {
				for (int i = 0; i < arrayList.size(); i++) {
					Object obj = arrayList.get(i);
					if (obj instanceof Hotel) {
						hotel = (Hotel) obj;
						String lati2;

						lati2 = hotel.getLat();
						if (lati2 != null && !"".equals(lati2)) {
							myItemizedOverlay = new MyItemizedOverlay(
									getResources().getDrawable(
											R.drawable.popup_black_one), this);
							double lat = Double.valueOf(lati2);
							String longi2 = hotel.getLon();
							double longi = Double.valueOf(longi2);
							int mLat = (int) (lat * 1E6);
							int mLon = (int) (longi * 1E6);
							GeoPoint hotelPoint2 = new GeoPoint(mLat, mLon);
							hotel.setmGeoPoint(hotelPoint2);
							hotel.setHotelCount("1");
							OverlayItem overlayitem = new OverlayItem(
									hotelPoint2, hotel.getHotelName(),
									hotel.getCode() + "#" + hotel.getPrice());
							myItemizedOverlay.addOverlay(overlayitem);
							myItemizedOverlay.addCurrentOverlayData(hotel);
							if (null != myItemizedOverlay) {
								// Focus listeners are attached only below band 4. Tapping such a
								// marker zooms in one band through MyOverlay.
								if (currZoom != 4) {
									myItemizedOverlay
									.setOnFocusChangeListener(new MyOverlay());
								}
								if (mapView.getOverlays() != null) {										
									mapView.getOverlays().add(myItemizedOverlay);
									mapView.postInvalidate();
								}
							}
						}
					}
				}
			} else {
				Set<String> strings = null;
				if (zoom == 1) {
					strings = totalMap1.keySet();
				} else if (zoom == 2) {
					strings = totalMap2.keySet();
				} else if (zoom == 3) {
					strings = totalMap3.keySet();
				}
				// strings is set only for bands 1-3, the only values that reach this branch.
				Iterator<String> it = strings.iterator();
				while (it.hasNext()) {

					String key = it.next();
					ArrayList hotelsZoom = null;
					double[] latLng;
					if (zoom == 1) {
						hotelsZoom = totalMap1.get(key);
					} else if (zoom == 2) {
						hotelsZoom = totalMap2.get(key);
					} else if (zoom == 3) {
						hotelsZoom = totalMap3.get(key);
					}
					// Index 0 holds the centre, so size - 1 is the hotel count. For example,
					// [centre, h] is a lone hotel: it gets the single-hotel icon and no focus
					// listener, so tapping it does not zoom.
					if (hotelsZoom.size() - 1 == 1) {
						// Index 1 is the group's first priced hotel in the sorted order, or its
						// first hotel when none has a price.
						hotel = (Hotel) hotelsZoom.get(1);
						latLng = (double[]) hotelsZoom.get(0);
						hotel.setHotelCount("1");
						String lati = null;
						lati = hotel.getLat();
						// The group is skipped when its front hotel has no latitude, even if other
						// members set the centre.
						if (lati != null && !"".equals(lati)) {
							myItemizedOverlay = new MyItemizedOverlay(getResources()
									.getDrawable(R.drawable.popup_black_one), this);
							double lat = latLng[0];
							double longi = latLng[1];
							int mLat = (int) (lat * 1E6);
							int mLon = (int) (longi * 1E6);
							GeoPoint hotelPoint = new GeoPoint(mLat, mLon);
							hotel.setmGeoPoint(hotelPoint);
							OverlayItem overlayitem = null;

							// The label is the hotel name in bands 1-3 and the price when currZoom
							// is 4.
							if (currZoom == 1 || currZoom == 2 || currZoom == 3) {
								overlayitem = new OverlayItem(hotelPoint,
										hotel.getHotelName(), (hotelsZoom.size() - 1)
												+ "");
							} else if (currZoom == 4) {
								overlayitem = new OverlayItem(hotelPoint,
										hotel.getPrice(), (hotelsZoom.size() - 1) + "");
							}
							// Stores the group size on the front hotel so the overlay data carries
							// the count.
							hotel.setHotelCount((hotelsZoom.size() - 1) + "");
							myItemizedOverlay.addOverlay(overlayitem);
							myItemizedOverlay.addCurrentOverlayData(hotel);
							if (null != myItemizedOverlay && mapView.getOverlays() != null) {							
								mapView.getOverlays().add(myItemizedOverlay);
								mapView.postInvalidate();
							}
						}
					} else {
						hotel = (Hotel) hotelsZoom.get(1);
						latLng = (double[]) hotelsZoom.get(0);

						String lati = null;

						lati = hotel.getLat();

						if (lati != null && !"".equals(lati)) {
							myItemizedOverlay = new MyItemizedOverlay(getResources()
									.getDrawable(R.drawable.popupmap), this);
							double lat = latLng[0];
							double longi = latLng[1];
							int mLat = (int) (lat * 1E6);
							int mLon = (int) (longi * 1E6);
							GeoPoint hotelPoint2 = new GeoPoint(mLat, mLon);
							hotel.setmGeoPoint(hotelPoint2);
							OverlayItem overlayitem = null;

							if (currZoom == 1 || currZoom == 2 || currZoom == 3) {
								overlayitem = new OverlayItem(hotelPoint2,
										hotel.getHotelName(), (hotelsZoom.size() - 1)
												+ "");
							} else if (currZoom == 4) {
								overlayitem = new OverlayItem(hotelPoint2,
										hotel.getPrice(), (hotelsZoom.size() - 1) + "");
							}
							hotel.setHotelCount((hotelsZoom.size() - 1) + "");
							myItemizedOverlay.addOverlay(overlayitem);
							myItemizedOverlay.addCurrentOverlayData(hotel);
							if (null != myItemizedOverlay) {
								if (currZoom != 4) {
									myItemizedOverlay
									.setOnFocusChangeListener(new MyOverlay());
								}
								if (mapView.getOverlays() != null) {									
									mapView.getOverlays().add(myItemizedOverlay);
									mapView.postInvalidate();
								}
							}
						}
					}
				}
			}
		}

	}

	/**
	 * Groups the hotels by one-level module. On the first build the caller's list is sorted in
	 * place with ComparatorHotelPrice, and a clone is cached in AppContext.hotelPriceList. Hotels
	 * with an empty module are left out. The first priced hotel met while a new group is open goes
	 * to the front. Example: [h1 no price, h2 200, h3 300] becomes [h2, h1, h3], and then [centre,
	 * h2, h1, h3].
	 */
	private void sortGroup1(ArrayList arrayList) {
		Hotel hotel;
		if (totalMap1 == null || totalMap1.size() <= 0) {
			if (null == AppContext.hotelPriceList
					|| AppContext.hotelPriceList.size() == 0) {
				ComparatorHotelPrice comparatorHotelPrice = new ComparatorHotelPrice();
				Collections.sort(arrayList, comparatorHotelPrice);// 根据酒店的最低价格进行排序
				AppContext.hotelPriceList = (ArrayList) arrayList.clone();
			}
			boolean fristFlag = true;
			for (int i = 0; i < AppContext.hotelPriceList.size(); i++) {// 按一级商圈分组
				hotel = AppContext.hotelPriceList.get(i);
				String oneModule = hotel.getOneModule();
				if (oneModule != null && !"".equals(oneModule)) {
					if (totalMap1.get(oneModule) == null) {
						totalMap1.put(oneModule, new ArrayList<Hotel>());
						fristFlag = true;// 新分组中第一个有价格的酒店放到最前面
					}
					if (hotel.getPrice() != null && !"".equals(hotel.getPrice())
							&& !"null".equals(hotel.getPrice())) {// 进行按各个地区最低价格计算
						if (fristFlag == true) {
							fristFlag = false;
							totalMap1.get(oneModule).add(0, hotel);
						} else {
							totalMap1.get(oneModule).add(hotel);
						}
					} else {
						totalMap1.get(oneModule).add(hotel);
					}
				}
			}
			// Computes each centre before inserting it at index 0, so calcCenter sees only Hotel
			// objects.
			Set<String> set = totalMap1.keySet();
			Iterator<String> it = set.iterator();
			while (it.hasNext()) {
				String key = it.next();
				ArrayList arrayList2 = totalMap1.get(key);
				double[] geoPoint = calcCenter(arrayList2);
				arrayList2.add(0, geoPoint);
				totalMap1.put(key, arrayList2);
			}

		}

	}

	// 求一组酒店经纬度的平均值(没有经纬度的酒店不计)
	private static double[] calcCenter(ArrayList<Hotel> arrayList2) {
		double totalLat = 0;
		double totalLng = 0;
		int count = 0;
		for (int i = 0; i < arrayList2.size(); i++) {
			Hotel hotel = arrayList2.get(i);
			String lat = hotel.getLat();
			if (!StringUtil.isNotEmpty(lat) || !StringUtil.isNotEmpty(hotel.getLon())) {
				continue;
			}
			count++;
			double d1 = Double.valueOf(lat);
			totalLat += d1;
			String lng = hotel.getLon();
			double d2 = Double.valueOf(lng);
			totalLng += d2;
		}

		return new double[] { totalLat / count,
				totalLng / count };
	}

	/**
	 * Same procedure as sortGroup1, keyed by three-level module, and used for band 3, which is
	 * also the band for fresh replies.
	 */
	private void sortGroup3(ArrayList arrayList) {
		Hotel hotel;
		if (totalMap3 == null || totalMap3.size() <= 0) {
			if (null == AppContext.hotelPriceList
					|| AppContext.hotelPriceList.size() == 0) {
				ComparatorHotelPrice comparatorHotelPrice = new ComparatorHotelPrice();
				Collections.sort(arrayList, comparatorHotelPrice);// 根据酒店的最低价格进行排序
				AppContext.hotelPriceList = (ArrayList) arrayList.clone();
			}
			boolean fristFlag = true;
			for (int i = 0; i < AppContext.hotelPriceList.size(); i++) {// 按三级商圈分组
				hotel = AppContext.hotelPriceList.get(i);
				String threeModule = hotel.getThreeModule();
				if (threeModule != null && !"".equals(threeModule)) {
					if (totalMap3.get(threeModule) == null) {
						totalMap3.put(threeModule, new ArrayList<Hotel>());
						fristFlag = true;// 新分组中第一个有价格的酒店放到最前面
					}
					if (hotel.getPrice() != null && !"".equals(hotel.getPrice())
							&& !"null".equals(hotel.getPrice())) {// 进行按各个地区最低价格计算
						if (fristFlag == true) {
							fristFlag = false;
							totalMap3.get(threeModule).add(0, hotel);
						} else {
							totalMap3.get(threeModule).add(hotel);
						}
					} else {
						totalMap3.get(threeModule).add(hotel);
					}
				}
			}
			Set<String> set = totalMap3.keySet();
			Iterator<String> it = set.iterator();
			while (it.hasNext()) {
				String key = it.next();
				ArrayList arrayList2 = totalMap3.get(key);
				double[] geoPoint = calcCenter(arrayList2);
				arrayList2.add(0, geoPoint);
				totalMap3.put(key, arrayList2);
			}

		}

	}

	/**
	 * Same procedure as sortGroup1, keyed by two-level module, and used for band 2 (map levels
	 * 13-14).
	 */
	private void sortGroup2(ArrayList arrayList) {
		Hotel hotel;
		if (totalMap2 == null || totalMap2.size() <= 0) {
			if (null == AppContext.hotelPriceList
					|| AppContext.hotelPriceList.size() == 0) {
				ComparatorHotelPrice comparatorHotelPrice = new ComparatorHotelPrice();
				Collections.sort(arrayList, comparatorHotelPrice);// 根据酒店的最低价格进行排序
				AppContext.hotelPriceList = (ArrayList) arrayList.clone();
			}
			boolean fristFlag = true;
			for (int i = 0; i < AppContext.hotelPriceList.size(); i++) {// 按二级商圈分组
				hotel = AppContext.hotelPriceList.get(i);
				String twoModule = hotel.getTwoModule();
				if (twoModule != null && !"".equals(twoModule)) {
					if (totalMap2.get(twoModule) == null) {
						totalMap2.put(twoModule, new ArrayList<Hotel>());
						fristFlag = true;// 新分组中第一个有价格的酒店放到最前面
					}
					if (hotel.getPrice() != null && !"".equals(hotel.getPrice())
							&& !"null".equals(hotel.getPrice())) {// 进行按各个地区最低价格计算
						if (fristFlag == true) {
							fristFlag = false;
							totalMap2.get(twoModule).add(0, hotel);
						} else {
							totalMap2.get(twoModule).add(hotel);
						}
					} else {
						totalMap2.get(twoModule).add(hotel);
					}
				}
			}
			Set<String> set = totalMap2.keySet();
			Iterator<String> it = set.iterator();
			while (it.hasNext()) {
				String key = it.next();
				ArrayList arrayList2 = totalMap2.get(key);
				double[] geoPoint = calcCenter(arrayList2);
				arrayList2.add(0, geoPoint);
				totalMap2.put(key, arrayList2);
			}

		}

	}

	/**
	 * Runs after setMapUi has cleared the overlays. It puts the location layer back and recreates
	 * the marker layers. In long-press mode it adds a start pin at currLocGeo, which onLongPress
	 * set to the pressed point. Otherwise it leaves longPressOverlay empty but non-null, ready for
	 * the next long press.
	 */
	private void initMyLoc() {
		Drawable marker = getResources().getDrawable(R.drawable.my_location); // 得到需要标在地图上的资源
		marker.setBounds(0, 0, marker.getIntrinsicWidth(),
				marker.getIntrinsicHeight());// 为了显示方便，设置了一下它的范围
		OverlayItem overlayitem = new OverlayItem(currLocGeo, null, null);

		myItemizedOverlay = new MyItemizedOverlay(marker, this);

		myItemizedOverlayTwo = new MyItemizedOverlay(marker, this);
		mMapCtrl = mapView.getController();
		if (mapView.getOverlays() != null) {
			mapView.getOverlays().add(mLocationOverlay);
		}
		// onLongPress sets this flag. The gps and back buttons turn it off, so the pin disappears
		// on their next redraw.
		if (isForLongPress == true) {
			LogUtil.printInfo("执行了长按触发");
			new OverlayItem(locPoint, null, null);
				longPressOverlay = new MyItemizedOverlay(getResources()
						.getDrawable(R.drawable.point_start), this);
			longPressOverlay.addOverlay(overlayitem);
			longPressOverlay.addCurrentOverlayData(currLocGeo);
			
			if (mapView.getOverlays() != null) {
				mapView.getOverlays().add(longPressOverlay);
			}
			// 地图动态移动到选中中地

			if (animToCenter == true) {
				mapView.getController().animateTo(currLocGeo);
			}
		} else {
			LogUtil.printInfo("执行了默认的地图层");
			longPressOverlay = new MyItemizedOverlay(getResources().getDrawable(R.drawable.point_start), this);
			if (animToCenter == true) {
				mapView.getController().animateTo(currLocGeo);
			}
		}

	}

	/**
	 * Appends the page to list_Total and updates the counter. On the first call it adds the footer
	 * before setAdapter, the order ListView requires on older Android versions. toTop also scrolls
	 * to the first row. The footer is removed when pageNum equals totalPageNum, for example 3 and
	 * 3.
	 */
	private void setUi(List<Hotel> arrayList, boolean toTop) {
		if (arrayList.size() == 0 && display3km == false) {
			Toast.makeText(this, "没有符合条件的酒店，请重新进行查询",
					Toast.LENGTH_SHORT).show();
		}
		list_Total.addAll(arrayList);
		hotel_count_text.setText("本页酒店数:" + list_Total.size());
		if (adapter == null) {
			if (listView.getFooterViewsCount() == 0) {
				listView.addFooterView(footView);
			}
			adapter = new MyAdapter(this, list_Total);
			listView.setAdapter(adapter);
		} else {
			if (toTop == true) {
				if (!"".equals(adapter) && adapter != null) {
					adapter.notifyDataSetChanged();
				}
				listView.setSelection(0);
			} else {
				if (!"".equals(adapter) && adapter != null) {
					adapter.notifyDataSetChanged();
				}
			}
		}
		
		LogUtil.printInfo("list_Total的大小是"+arrayList.size());
		if (pageNum == totalPageNum) {
			listView.removeFooterView(footView);
		} else {
			if (listView.getFooterViewsCount() == 0) {
				listView.addFooterView(footView);
			}
		}
	}

	@Override
	public void SeekBarValueChanged(View view, int Thumb1Value, int Thumb2Value) {
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (data != null) {
			if (resultCode == AR_RESULT_LIST) {
				list_image.setBackgroundResource(R.drawable.list_btn_press);
				ar.setBackgroundResource(R.drawable.ar_button_normal);
				map.setBackgroundResource(R.drawable.dispaly_map_selector);
				disPlayList();
				// list_Total is cleared first so that setUi's addAll does not duplicate rows.
				list_Total.clear();
				setUi(hotels_old,false);
				mapData = hotels_old;
				hotels_map = mapData;
				if (mapView.getOverlays() != null) {
					mapView.getOverlays().clear();
				}
				refreshMap(mapData, currZoom);
				LogUtil.printInfo("跳转回来的大小是"+hotels_old.size());
			} else if (resultCode == AR_RESULT_MAP) {
				map.setBackgroundResource(R.drawable.dispaly_map_press);
				ar.setBackgroundResource(R.drawable.ar_button_normal);
				list_image.setBackgroundResource(R.drawable.list_button_selector);
				disPlayMap();
				list_Total.clear();
				setUi(hotels_old,false);
				mapData = hotels_old;
				hotels_map = mapData;
				if (mapView.getOverlays() != null) {
					mapView.getOverlays().clear();
				}
				refreshMap(mapData, currZoom);
				LogUtil.printInfo("跳转回来的大小是"+hotels_old.size());
			}
			if (resultCode == 3 && requestCode == 3) {
				new ArrayList<Hotel>();
				fromSortPage=true;
				star = data.getIntExtra("star", 0);
				startPrice = data.getIntExtra("startPrice", 0);
				endPrice = data.getIntExtra("endPrice", 500);
				distan = data.getIntExtra("distan", 0);
				qword = data.getStringExtra("qword");
				list_Total.clear();
				if (!"".equals(adapter) && adapter != null) {
					adapter.notifyDataSetChanged();
				}
				// mapData is usually the same object as hotels_old, so this also empties
				// hotels_old before the new query.
				mapData.clear();
				hotels_map = mapData;
				if (mapView.getOverlays() != null) {
					mapView.getOverlays().clear();
				}
				// The filter screen's star choice becomes a list of ratings. For example, 4 sends
				// "4,4.5", 0 sends no star filter, and any unlisted value keeps its plain number.
				pageNum = 0;
				hashMap.put("pageNum", String.valueOf(pageNum));
				hashMap.put("filterStar", String.valueOf(star));
				hashMap.put("filterPrice", startPrice + "," + endPrice);
				hashMap.put("qword", qword);
				if (star == 0) {
					hashMap.put("filterStar", "");
				}
				if (star == 5) {
					hashMap.put("filterStar", "5");
				}
				if (star == 4) {
					hashMap.put("filterStar", "4,4.5");
				}
				if (star == 3) {
					hashMap.put("filterStar", "3,3.5");
				}
				if (star == 2) {
					hashMap.put("filterStar", "0,0.5,1,1.5,2,2.5");
				}
				// Integer division by 1000, for example 2500 gives "2" and 999 gives "0". A value
				// of 0 sends an empty distance.
				if (distan == 0) {
					hashMap.put("distance", "");
				} else {
					hashMap.put("distance", String.valueOf(distan / 1000));
				}
				hashMap.put("city", cityCode);
				hashMap.put("filterAreaType",areaType);
				hashMap.put("filterAreaCode",areaCode);
				hashMap.put("source", APIContants.PARAM_SOURCE);
				ThreadManger.exeTask(HotelListActivity.this, 10, hashMap,
						reqUrl);

			}

		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mapData != null) {
			mapData.clear();
		}
	}

	@Override
	public void onLongPress(MotionEvent e) {
		try {
		e.getPointerCount();// 获取触屏的手指个数
		GeoPoint currLocGeonew = mapView.getProjection().fromPixels((int) e.getX(), (int) e.getY());// 获取长按的经纬度
		// Stored in degrees. longPressY is latitude and longPressX is longitude, matching the y/x
		// request keys.
		longPressY = currLocGeonew.getLatitudeE6() / 1e6;
		longPressX = currLocGeonew.getLongitudeE6() / 1e6;
		List<Overlay> overlays = mapView.getOverlays();
		// Removing the old item keeps at most one pin.
		if (longPressOverlay.size() > 0) {
			longPressOverlay.removeOverlay(0);
		}
		currLocGeo = new GeoPoint((int) (longPressY * 1E6),
				(int) (longPressX * 1E6));
		OverlayItem overlayitem = new OverlayItem(currLocGeo, null, null);
		mMapCtrl = mapView.getController();
		longPressOverlay.addOverlay(overlayitem);
		longPressOverlay.addCurrentOverlayData(currLocGeo);
		if (overlays != null) {
			overlays.add(longPressOverlay);
		}
		mapView.getController().animateTo(currLocGeo);
		hashMap.put("y", String.valueOf(longPressY));
		hashMap.put("x", String.valueOf(longPressX));
		if (from_map == false) {
			hashMap.put("city", "");
			hashMap.put("filterAreaType", "");
			hashMap.put("filterAreaCode", "");
		}
		// Makes the redraw after this query draw the start pin in initMyLoc.
		isForLongPress = true;
		ThreadManger.exeTask(HotelListActivity.this, 10, hashMap, reqUrl);
		}
		catch(Exception e1){
			LogUtil.printInfo("捕获到异常------HotelListActivity>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>"+e1.toString()+"");
		}
	}

	boolean isForLongPress = false;
	/**
	 * Set to false while a footer page request runs, which blocks the list, map and AR buttons
	 * until the callback arrives.
	 */
	boolean bottomButtonIsPress = true;
	String secondAddress;
	boolean sortType_asc_level = true;
	boolean sortType_asc_price = true;

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.sort_level || v.getId() == R.id.sort_price
				|| v.getId() == R.id.sort_distance) {
			switeResum(v.getId());
		}
		switch (v.getId()) {
		case R.id.sort_price: {
			list_Total.clear();
			sort_level.setBackgroundResource(R.drawable.sort_center_normal);
			// Toggles between taps: the first tap sorts ascending and the next descending.
			if (sortType_asc_price == true) {
				sort_price.setBackgroundResource(R.drawable.sort_left_press_up);
				if (!"".equals(adapter) && adapter != null) {
					adapter.notifyDataSetChanged();
				}
				hashMap.put("pageNum", "0");
				hashMap.put("sortField", "price");
				hashMap.put("sortType", "asc");
				ThreadManger.exeTask(HotelListActivity.this, 10, hashMap,
						reqUrl);
				sortType_asc_price = false;
			} else {
				sort_price
						.setBackgroundResource(R.drawable.sort_left_press_down);
				if (!"".equals(adapter) && adapter != null) {
					adapter.notifyDataSetChanged();
				}
				hashMap.put("pageNum", "0");
				hashMap.put("sortField", "price");
				hashMap.put("sortType", "desc");
				ThreadManger.exeTask(HotelListActivity.this, 10, hashMap,
						reqUrl);
				sortType_asc_price = true;
			}
			break;
		}
		case R.id.sort_level: {
			sort_price.setBackgroundResource(R.drawable.sort_left_normal);
			if (sortType_asc_level == true) {
				sort_level
						.setBackgroundResource(R.drawable.sort_center_pres_up);
				list_Total.clear();
				if (!"".equals(adapter) && adapter != null) {
					adapter.notifyDataSetChanged();
				}
				hashMap.put("pageNum", "0");
				hashMap.put("sortField", "star");
				hashMap.put("sortType", "asc");
				ThreadManger.exeTask(HotelListActivity.this, 10, hashMap,
						reqUrl);
				sortType_asc_level = false;
			} else {
				sort_level.setBackgroundResource(R.drawable.sort_center_pres_down);
				list_Total.clear();
				if (!"".equals(adapter) && adapter != null) {
					adapter.notifyDataSetChanged();
				}
				hashMap.put("pageNum", "0");
				hashMap.put("sortField", "star");
				hashMap.put("sortType", "desc");
				ThreadManger.exeTask(HotelListActivity.this, 10, hashMap,
						reqUrl);
				sortType_asc_level = true;
			}
			break;
		}
		case R.id.sort_distance: {
			list_Total.clear();
			if (!"".equals(adapter) && adapter != null) {
				adapter.notifyDataSetChanged();
			}
			hashMap.put("pageNum", "0");
			hashMap.put("sortField", "distance");
			hashMap.put("sortType", "asc");
			ThreadManger.exeTask(HotelListActivity.this, 10, hashMap, reqUrl);
			break;
		}
		
		// Recentres on the device location and starts a fresh distance-sorted search. Clearing
		// hashMap drops the city, area and long-press keys. The position comes from
		// AppContext.currLoc, then from the saved "locinfo" preferences, and a fix from
		// mLocationListener (changeGeo) overrides both for the map centre. With no saved position
		// the x/y values are empty and currLocGeo stays as it was.
		case R.id.gps_btn:{
			isForLongPress = false;
			if (!hashMap.isEmpty()) {
				hashMap.clear();
			}
			if (AppContext.currLoc != null) {
				hashMap.put("y", AppContext.currLoc.getLat());
				hashMap.put("x", AppContext.currLoc.getLon());
				currLocGeo = new GeoPoint((int) (Double.valueOf(
						AppContext.currLoc.getLat()).doubleValue() * 1E6),
						(int) (Double.valueOf(AppContext.currLoc.getLon())
								.doubleValue() * 1E6));
			} else {
				SharedPreferences sp = getSharedPreferences("locinfo",
						Context.MODE_PRIVATE);
				hashMap.put("y", sp.getString("lat", ""));
				hashMap.put("x", sp.getString("lon", ""));
				if (!"".equals(sp.getString("lat", ""))) {// 没有保存的位置时保留原来的位置
					currLocGeo = new GeoPoint((int) (Double.valueOf(
							sp.getString("lat", "")).doubleValue() * 1E6),
							(int) (Double.valueOf(sp.getString("lon", ""))
									.doubleValue() * 1E6));
				}
			}
			if (changeGeo != null) {
				mapView.getController().animateTo(changeGeo);
				currLocGeo = changeGeo;
			}
			hashMap.put("idate", s_in_date);
			hashMap.put("odate", s_out_date);
			hashMap.put("pageSize", "25");
			hashMap.put("pageNum", "0");
			hashMap.put("filterPrice", s_price_text);
			hashMap.put("filterStar", s_star_level_text);
			hashMap.put("citySource", "hbe");
			hashMap.put("sortField", "distance");
			hashMap.put("sortType", "asc");
			hashMap.put("qword", qword);
			hashMap.put("pageNum", "0");
			hashMap.put("source", APIContants.PARAM_SOURCE);
			hashMap.put("sortField", "distance");
			hashMap.put("mapType", "baidu");
			ThreadManger.exeTask(HotelListActivity.this, 10, hashMap, reqUrl);

			break;
			
		}
		case R.id.orientation_btn: {		
			// Recentres without a new query, and shows the second address when one is set.
			mapView.getController().animateTo(currLocGeo);
			if (StringUtil.isNotEmpty(secondAddress)) {
				city_layout.setVisibility(View.VISIBLE);
				cityname.setText("当前位置：" + secondAddress);
			}
			break;
		}
		case R.id.hotel_add_btn: {
			// Requests the next page only while pageNum is below totalPageNum. The reply is
			// appended because isClickMore is set.
			isClickMore = true;

			if (pageNum < totalPageNum) {
				if (!"".equals(adapter) && adapter != null) {
					adapter.notifyDataSetChanged();
				}
				hashMap.put("pageNum", String.valueOf(pageNum));
				ThreadManger.exeTask(HotelListActivity.this, 10, hashMap,
						reqUrl);

			} else {
				Toast.makeText(this, "抱歉，已经是最后一页了", Toast.LENGTH_SHORT)
						.show();
			}
			break;
		}
		case R.id.list: {//列表模式
			// Switches views only when no footer page request is running.
			if (bottomButtonIsPress) {
				map.setBackgroundResource(R.drawable.dispaly_map_normal);
				ar.setBackgroundResource(R.drawable.ar_button_normal);
				list_image.setBackgroundResource(R.drawable.list_btn_press);
				disPlayList();
			}
			break;
		}
		case R.id.ar: {
			// Unless blocked by ar_not or the listed device model, it shows a non-cancellable
			// loading dialog. A worker thread waits 1500 ms, sorts hotels_old by distance in place
			// (which also reorders the map's list), keeps the hotels at most 3000 away in arList
			// and fills intentAr. Handler message 3 then dismisses the dialog and starts the AR
			// screen on the main thread.
			if (bottomButtonIsPress) {
				map.setBackgroundResource(R.drawable.dispaly_map_normal);
				list_image
						.setBackgroundResource(R.drawable.list_btn_normal);
				ar.setBackgroundResource(R.drawable.ar_button);
				if (ar_not == true) {
					ToastUtil.showToast(this, "实景模式不可用");
					break;
				} else {
					String androidVersion = Build.MODEL;
					LogUtil.printInfo(androidVersion);
					if (androidVersion != null
							&& androidVersion.toLowerCase().equals(
									"htc a9188")) {
						ToastUtil.showToast(this, "实景模式不可用");
						break;
					} else {

						dialog_load = new Dialog(this, R.style.NobackDialog);
						dialog_load.setContentView(R.layout.dialog_loading);
						TextView loadTip = (TextView) dialog_load
								.findViewById(R.id.loadTip);
						loadTip.setText(APIContants.LOADTIP);
						dialog_load.setCancelable(false);
						dialog_load.show();

						new Thread(new Runnable() {
							@Override
							public void run() {
								try {
									Thread.sleep(1500);
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
								if (hotels_old != null) {
									arList.clear();
									ComparatorHotelDistance comparatorHotelDistance = new ComparatorHotelDistance();
									Collections.sort(hotels_old,
											comparatorHotelDistance);// 根据酒店的距离进行排序
									for (int i = 0; i < hotels_old.size(); i++) {
										Hotel hotel = hotels_old.get(i);
										String distance = hotel.getDistance();
										if (distance != null
												&& !"".equals(distance)
												&& !"null".equals(distance)) {
											// Hotels without a usable distance are left out of the
											// AR set.
											if (Float.valueOf(distance) <= 3000) {
												arList.add(hotel);
											}
										} else {
											continue;
										}
									}
									intentAr.putExtra("star", star);
									intentAr.putExtra("startPrice", startPrice);
									intentAr.putExtra("endPrice", endPrice);
									intentAr.putExtra("distan", distan);
									intentAr.putExtra("qword", qword);
									// Tells the AR screen which mode was showing, so its result
									// code can restore it.
									if (map_layout.getVisibility() == View.VISIBLE) {
										intentAr.putExtra("fromMap", true);
										intentAr.putExtra("IsFromMap", true);
									} else {
										intentAr.putExtra("fromMap", false);
										intentAr.putExtra("IsFromMap", false);
									}
									int currentapiVersion = Build.VERSION.SDK_INT;
									// A long-press point takes priority over the search centre
									// kept in latitude/longitude.
									if (longPressX != 0 && longPressY != 0) {
										intentAr.putExtra("lat", String.valueOf(longPressY));
										intentAr.putExtra("lon", String.valueOf(longPressX));
									} else {
										intentAr.putExtra("lat",latitude);
										intentAr.putExtra("lon",longitude);
									}
									intentAr.putExtra("s_out_date", s_out_date);
									intentAr.putExtra("s_in_date", s_in_date);
									LogUtil.printInfo("ccccccccccc"+s_in_date+s_out_date);
									handler.sendEmptyMessage(3);

								}
							}
						}).start();
					}
				}

			}
			break;
		}
		case R.id.map: {
			if (bottomButtonIsPress) {
				map.setBackgroundResource(R.drawable.dispaly_map_press);
				list_image.setBackgroundResource(R.drawable.list_btn_normal);
				ar.setBackgroundResource(R.drawable.ar_button_normal);
				disPlayMap();
			}
			break;
		}
		case R.id.next_page:{
			// The footer shows its loading state and the bottom buttons are disabled until
			// onCallbackFromThread restores them. The two extra flags passed to ThreadManger
			// select its mode for this call.
			loading.setVisibility(View.VISIBLE);
			nextName.setText("加载中...");
			isClickMore = true;
			if (pageNum <= totalPageNum) {
				bottomButtonIsPress = false;
				if (!"".equals(adapter) && adapter != null) {
					adapter.notifyDataSetChanged();
				}
				hashMap.put("pageNum", String.valueOf(pageNum));
				ThreadManger.exeTask(HotelListActivity.this, 10, hashMap,
						reqUrl,true,false);

			} else {
				Toast.makeText(this, "抱歉，已经是最后一次了", Toast.LENGTH_SHORT)
						.show();
			}
			break;
		}
		case R.id.my_loc: {
			mapView.getController().animateTo(currLocGeo);
			break;
		}
		case R.id.around: {
			if (path_layout.getVisibility() == View.VISIBLE) {
				path_layout.setVisibility(View.GONE);
			}
			break;
		}
		case R.id.tracfia: {
			if (path_layout.getVisibility() == View.GONE) {
				path_layout.setVisibility(View.VISIBLE);
			} else {
				path_layout.setVisibility(View.GONE);
			}
			break;
		}
		case R.id.screen: {
			openScreenDialog();
			break;
		}
		case R.id.back: {//恢复定位
			// Works like gps_btn but ignores changeGeo. It centres on the resolved position only
			// when one is known.
			isForLongPress = false;
			if (!hashMap.isEmpty()) {
				hashMap.clear();
			}
			if (AppContext.currLoc != null) {
				hashMap.put("y", AppContext.currLoc.getLat());
				hashMap.put("x", AppContext.currLoc.getLon());
				currLocGeo = new GeoPoint((int) (Double.valueOf(
						AppContext.currLoc.getLat()).doubleValue() * 1E6),
						(int) (Double.valueOf(AppContext.currLoc.getLon())
								.doubleValue() * 1E6));
			} else {
				SharedPreferences sp = getSharedPreferences("locinfo",
						Context.MODE_PRIVATE);
				hashMap.put("y", sp.getString("lat", ""));
				hashMap.put("x", sp.getString("lon", ""));
				if (!"".equals(sp.getString("lat", ""))) {// 没有保存的位置时保留原来的位置
					currLocGeo = new GeoPoint((int) (Double.valueOf(
							sp.getString("lat", "")).doubleValue() * 1E6),
							(int) (Double.valueOf(sp.getString("lon", ""))
									.doubleValue() * 1E6));
				}
			}
			if (currLocGeo != null) {
				mapView.getController().animateTo(currLocGeo);
			}
			hashMap.put("idate", s_in_date);
			hashMap.put("odate", s_out_date);
			hashMap.put("pageSize", "25");
			hashMap.put("pageNum", "0");
			hashMap.put("filterPrice", s_price_text);
			hashMap.put("filterStar", s_star_level_text);
			hashMap.put("citySource", "hbe");
			hashMap.put("sortField", "distance");
			hashMap.put("sortType", "asc");
			hashMap.put("qword", qword);
			hashMap.put("pageNum", "0");
			hashMap.put("source", APIContants.PARAM_SOURCE);
			hashMap.put("sortField", "distance");
			hashMap.put("mapType", "baidu");
			ThreadManger.exeTask(HotelListActivity.this, 10, hashMap, reqUrl);

			break;
		}
		case R.id.right: {
			// Opens the filter screen with request code 3. Its result is handled in
			// onActivityResult.
			LogUtil.printInfo("back筛选条件");
			Intent intent = new Intent();
			intent.setClass(this, FilterActivity.class);
			intent.putExtra("from_map", from_map);
			intent.putExtra("display3km", display3km);
			intent.putExtra("qword", qword);
			if(hotels!=null&&hotels.size()>0){
				intent.putExtra("hotel_count", hotels.size());
			}
			intent.putExtra("isAr", false);
			startActivityForResult(intent, 3);
			break;
		}
		default:
			break;
		}

	}

	/**
	 * Both buttons have null listeners, so either one just closes the dialog. The bars in it only
	 * report values.
	 */
	private void openScreenDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("筛选");
		View view = getLayoutInflater().inflate(R.layout.screen_dialog_view,
				null);
		initSeekBar(view);
		builder.setView(view);
		builder.setPositiveButton("重置", null);
		builder.setNegativeButton("筛选", null);
		builder.show();
	}

	private void initSeekBar(View dialogView) {
		SeekBarWithTwoThumb twoThumb_level = (SeekBarWithTwoThumb) dialogView
				.findViewById(R.id.myseekbar_level);
		twoThumb_level.setSeekBarChangeListener(this);
		SeekBarWithTwoThumb twoThumb_price = (SeekBarWithTwoThumb) dialogView
				.findViewById(R.id.myseekbar_price);
		twoThumb_price.setSeekBarChangeListener(this);
		SeekBar seekBar_distance = (SeekBar) dialogView
				.findViewById(R.id.myseekbar_distance);
		seekBar_distance
				.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
					@Override
					public void onStopTrackingTouch(SeekBar arg0) {
					}

					@Override
					public void onStartTrackingTouch(SeekBar arg0) {
					}

					@Override
					public void onProgressChanged(SeekBar arg0, int progress,
							boolean arg2) {
						LogUtil.printInfo("progress : " + progress);
					}
				});
	}

	/**
	 * Resets all three sort buttons to their selector images, then marks the pressed one. The
	 * distance button keeps its disabled image for searches that are not coordinate-based.
	 */
	private void switeResum(int id) {
		sort_price.setBackgroundResource(R.drawable.sort_left_selector);
		sort_level.setBackgroundResource(R.drawable.sort_center_selector);
		sort_distance.setBackgroundResource(R.drawable.sort_right_selector);
		switch (id) {
		case R.id.sort_price:
			sort_price.setBackgroundResource(R.drawable.sort_left_press);
			if (from_map == false) {
				sort_distance.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.button_distance_disable));
			}

			break;
		case R.id.sort_level:
			sort_level.setBackgroundResource(R.drawable.sort_center_press);
			if (from_map == false) {
				sort_distance.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.button_distance_disable));
			}
			break;
		case R.id.sort_distance:
			sort_distance.setBackgroundResource(R.drawable.sort_right_press);
			break;
		default:
			break;
		}
	}

	/**
	 * List mode hides the map and shows the list with its sort bar. disPlayMap below does the
	 * reverse.
	 */
	private void disPlayList() {

		map_layout.setVisibility(View.GONE);
		listView.setVisibility(View.VISIBLE);
		sort_layout.setVisibility(View.VISIBLE);
	}

	private void disPlayMap() {
		map_layout.setVisibility(View.VISIBLE);
		listView.setVisibility(View.GONE);
		sort_layout.setVisibility(View.GONE);
	}

	/**
	 * Reads list_Total through the reference it was given, so notifyDataSetChanged is enough to
	 * show changes. Every item id is 0.
	 */
	class MyAdapter extends BaseAdapter {
		private Context context;
		private List<Hotel> arrayList;

		public MyAdapter(Context context, List<Hotel> arrayList) {
			super();
			this.context = context;
			this.arrayList = arrayList;
		}

		@Override
		public int getCount() {
			return (arrayList != null && arrayList.size() > 0) ? arrayList
					.size() : 0;
		}

		@Override
		public Object getItem(int position) {

			return arrayList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = ((Activity) context).getLayoutInflater().inflate(
						R.layout.hotellist_item, null);
				viewHolder.icon = (ImageView) convertView
						.findViewById(R.id.icon);
				viewHolder.title = (TextView) convertView
						.findViewById(R.id.title);
				viewHolder.area = (TextView) convertView.findViewById(R.id.area);
				viewHolder.distance = (TextView) convertView
						.findViewById(R.id.distance);
				viewHolder.price = (TextView) convertView
						.findViewById(R.id.price);
				viewHolder.price_text = (TextView) convertView
						.findViewById(R.id.price_text);
				viewHolder.star_level1 = (ImageView) convertView
						.findViewById(R.id.star_level1);
				viewHolder.star_level2 = (ImageView) convertView
						.findViewById(R.id.star_level2);
				viewHolder.star_level3 = (ImageView) convertView
						.findViewById(R.id.star_level3);
				viewHolder.star_level4 = (ImageView) convertView
						.findViewById(R.id.star_level4);
				viewHolder.star_level5 = (ImageView) convertView
						.findViewById(R.id.star_level5);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			// Alternates row backgrounds by position.
			if (position % 2 == 0) {
				convertView.setBackgroundResource(R.drawable.item_white);
			} else {
				convertView.setBackgroundResource(R.drawable.item_color_two);
			}

			Hotel hotel1 = new Hotel();
			String star = null;
			hotel1 = arrayList.get(position);
			viewHolder.title.setText(hotel1.getHotelName());

			if (!"".equals(hotel1.getAddr()) && hotel1.getAddr() != null) {
				viewHolder.area.setText(hotel1.getAddr());
			} else {
				viewHolder.area.setText("");
			}
			// Distance is shown only for coordinate-based searches. Example: "850" is shown as
			// "850米", while "1200" gives ceil(1.2) = 2 and is shown as "2千米".
			if (from_map == true) {
				String distance = hotel1.getDistance();
				if (distance != null && !"".equals(distance) && !"null".equals(distance)) {
					double distanceDou =  Double.valueOf(distance);
					
					if(distanceDou<1000){
						viewHolder.distance.setText("距离：" + distance + "米");
					}else{
						int distanceInt = (int) Math.ceil(distanceDou/1000);
						viewHolder.distance.setText("距离：" +distanceInt + "千米");
					}
					viewHolder.distance.setVisibility(View.VISIBLE);
				} else {
					viewHolder.distance.setVisibility(View.GONE);
				}

			} else {
				viewHolder.distance.setVisibility(View.GONE);
			}
			if (hotel1.getPrice() != null && !"".equals(hotel1.getPrice())
					&& !"null".equals(hotel1.getPrice())) {
				viewHolder.price.setText("￥" + hotel1.getPrice());
				viewHolder.price_text.setVisibility(View.VISIBLE);
				viewHolder.price.setVisibility(View.VISIBLE);
			} else {
				viewHolder.price_text.setVisibility(View.INVISIBLE);
				viewHolder.price.setVisibility(View.INVISIBLE);
			}
			star = hotel1.getStar();
			Log.i("test", "star : " + star);
			// The rating must equal one of 0, 1, 1.5, 2 up to 5 exactly. An empty or null rating
			// shows five empty stars.
			if (star != null && !"".equals(star)) {
				double starCount = Double.valueOf(hotel1.getStar());
				if (starCount == 0) {
					viewHolder.star_level1.setBackgroundResource(R.drawable.nostar);
					viewHolder.star_level2.setBackgroundResource(R.drawable.nostar);
					viewHolder.star_level3.setBackgroundResource(R.drawable.nostar);
					viewHolder.star_level4.setBackgroundResource(R.drawable.nostar);
					viewHolder.star_level5.setBackgroundResource(R.drawable.nostar);
				} else if (starCount == 1) {
					viewHolder.star_level1.setBackgroundResource(R.drawable.star_icon);
					viewHolder.star_level2.setBackgroundResource(R.drawable.nostar);
					viewHolder.star_level3.setBackgroundResource(R.drawable.nostar);
					viewHolder.star_level4.setBackgroundResource(R.drawable.nostar);
					viewHolder.star_level5.setBackgroundResource(R.drawable.nostar);
				} else if (starCount == 1.5) {
					viewHolder.star_level1.setBackgroundResource(R.drawable.star_icon);
					viewHolder.star_level2.setBackgroundResource(R.drawable.star_icon_half);
					viewHolder.star_level3.setBackgroundResource(R.drawable.nostar);
					viewHolder.star_level4.setBackgroundResource(R.drawable.nostar);
					viewHolder.star_level5.setBackgroundResource(R.drawable.nostar);
				} else if (starCount == 2) {
					viewHolder.star_level1.setBackgroundResource(R.drawable.star_icon);
					viewHolder.star_level2.setBackgroundResource(R.drawable.star_icon);
					viewHolder.star_level3.setBackgroundResource(R.drawable.nostar);
					viewHolder.star_level4.setBackgroundResource(R.drawable.nostar);
					viewHolder.star_level5.setBackgroundResource(R.drawable.nostar);
				} else if (starCount == 2.5) {
					viewHolder.star_level1.setBackgroundResource(R.drawable.star_icon);
					viewHolder.star_level2.setBackgroundResource(R.drawable.star_icon);
					viewHolder.star_level3.setBackgroundResource(R.drawable.star_icon_half);
					viewHolder.star_level4.setBackgroundResource(R.drawable.nostar);
					viewHolder.star_level5.setBackgroundResource(R.drawable.nostar);
				} else if (starCount == 3) {
					viewHolder.star_level1.setBackgroundResource(R.drawable.star_icon);
					viewHolder.star_level2.setBackgroundResource(R.drawable.star_icon);
					viewHolder.star_level3.setBackgroundResource(R.drawable.star_icon);
					viewHolder.star_level4.setBackgroundResource(R.drawable.nostar);
					viewHolder.star_level5.setBackgroundResource(R.drawable.nostar);
				} else if (starCount == 3.5) {
					viewHolder.star_level1.setBackgroundResource(R.drawable.star_icon);
					viewHolder.star_level2.setBackgroundResource(R.drawable.star_icon);
					viewHolder.star_level3.setBackgroundResource(R.drawable.star_icon);
					viewHolder.star_level4.setBackgroundResource(R.drawable.star_icon_half);
					viewHolder.star_level5.setBackgroundResource(R.drawable.nostar);
				} else if (starCount == 4) {
					viewHolder.star_level1.setBackgroundResource(R.drawable.star_icon);
					viewHolder.star_level2.setBackgroundResource(R.drawable.star_icon);
					viewHolder.star_level3.setBackgroundResource(R.drawable.star_icon);
					viewHolder.star_level4.setBackgroundResource(R.drawable.star_icon);
					viewHolder.star_level5.setBackgroundResource(R.drawable.nostar);
				} else if (starCount == 4.5) {
					viewHolder.star_level1.setBackgroundResource(R.drawable.star_icon);
					viewHolder.star_level2.setBackgroundResource(R.drawable.star_icon);
					viewHolder.star_level3.setBackgroundResource(R.drawable.star_icon);
					viewHolder.star_level4.setBackgroundResource(R.drawable.star_icon);
					viewHolder.star_level5.setBackgroundResource(R.drawable.star_icon_half);
				} else if (starCount == 5) {
					viewHolder.star_level1.setBackgroundResource(R.drawable.star_icon);
					viewHolder.star_level2.setBackgroundResource(R.drawable.star_icon);
					viewHolder.star_level3.setBackgroundResource(R.drawable.star_icon);
					viewHolder.star_level4.setBackgroundResource(R.drawable.star_icon);
					viewHolder.star_level5.setBackgroundResource(R.drawable.star_icon);
				}
			} else {
				viewHolder.star_level1.setBackgroundResource(R.drawable.nostar);
				viewHolder.star_level2.setBackgroundResource(R.drawable.nostar);
				viewHolder.star_level3.setBackgroundResource(R.drawable.nostar);
				viewHolder.star_level4.setBackgroundResource(R.drawable.nostar);
				viewHolder.star_level5.setBackgroundResource(R.drawable.nostar);
			}
			// Tags the icon with its URL so the image callback can find this row again. A null
			// bitmap shows the default icon until the callback arrives.
			if (!"".equals(hotel1.getIconUrl())&& hotel1.getIconUrl() != null) {
				 String url = hotel1.getIconUrl().replace(" ", "");
				if (url.contains(" ")) {
					url = url.replace(" ", "%20");
				}
				viewHolder.icon.setTag(url);
				Bitmap bitmap = AsyncImageLoader.loadDrawable(url,new AsyncImageJOBListIcon());
				if (bitmap == null) {
					viewHolder.icon.setBackgroundResource(R.drawable.defaultuser);
				} else {
					viewHolder.icon.setBackgroundDrawable(new BitmapDrawable(
							bitmap));
				}
			}
			return convertView;
		}

		class ViewHolder {
			ImageView icon;
			TextView title, price_text, area, distance, price;
			ImageView star_level1, star_level2, star_level3, star_level4,
					star_level5;
		}

		/**
		 * Looks the row up by URL tag. If the row has since been reused for another hotel, the
		 * lookup fails and nothing is drawn.
		 */
		class AsyncImageJOBListIcon implements AsyncImageLoader.ImageCallback {

			@Override
			public void imageLoaded(Bitmap imageDrawable, String imageUrl) {
				ImageView imageView = (ImageView) listView.findViewWithTag(imageUrl);
				if (imageDrawable != null && imageView != null) {
					imageView.setBackgroundDrawable(new BitmapDrawable(imageDrawable));
				}
			}
		}
	}

	/**
	 * The footer is built before the list so setUi can attach it, and initMap runs before any data
	 * arrives. A first-use tip dialog appears while the stored flag is empty or null. Tapping it
	 * saves a value so the dialog is not shown again.
	 */
	private void initView() {
		initTop();
		initFootView();
		listView = (ListView) findViewById(R.id.listView);
		listView.setFastScrollEnabled(true);//设置快速滚动
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
					Hotel selectHotel = (Hotel) parent
							.getItemAtPosition(position);
					Intent intent = new Intent(HotelListActivity.this,
							HotelDetailActivity.class);
					if (selectHotel.getDistance() != null
							&& !"".equals(selectHotel.getDistance())
							&& !"null".equals(selectHotel.getDistance())) {
						intent.putExtra("distance", selectHotel.getDistance());
					}
					intent.putExtra("origin", selectHotel.getOrigin());
					intent.putExtra("hotelCode", selectHotel.getCode());
					intent.putExtra("in_date", s_in_date);
					intent.putExtra("out_date", s_out_date);
					intent.putExtra("ThreeModule", selectHotel.getThreeModule());
					startActivity(intent);
					loading.setVisibility(View.GONE);
					nextName.setText("更多...");
			}
		});
		sort_price = findViewById(R.id.sort_price);
		sort_price.setOnClickListener(this);
		sort_level = findViewById(R.id.sort_level);
		sort_level.setOnClickListener(this);
		sort_distance = findViewById(R.id.sort_distance);
		sort_distance.setOnClickListener(this);
		// Distance sorting is enabled only for coordinate-based searches.
		if (from_map == true) {
			sort_distance.setEnabled(true);
		} else {
			sort_distance
					.setBackgroundDrawable(getResources().getDrawable(
							R.drawable.button_distance_disable));
			sort_distance.setEnabled(false);
		}
		in_date_view = (TextView) findViewById(R.id.in_date_text_view);
		out_date_view = (TextView) findViewById(R.id.out_date_text_view);
		hotel_count_text = (TextView) findViewById(R.id.hotel_count_text);

		map_layout = findViewById(R.id.map_layout);
		sort_layout = findViewById(R.id.sort_layout);
		gps_btn = (Button) findViewById(R.id.gps_btn);
		orientation_btn = (Button) findViewById(R.id.orientation_btn);
		hotel_add_btn = (Button) findViewById(R.id.hotel_add_btn);
		gps_btn.setOnClickListener(this);
		orientation_btn.setOnClickListener(this);
		hotel_add_btn.setOnClickListener(this);
		if (s_out_date != null && !"".equals(s_out_date)) {
			in_date_view.setText("入住:" + s_in_date);
			out_date_view.setText("离店:" + s_out_date);
		} else {
			in_date_view.setText("入住:");
			out_date_view.setText("离店:");
		}
		if (!displayList) {
			disPlayMap();
		} else {
			disPlayList();
		}
		initMap();


		list_image = (Button) findViewById(R.id.list);
		list_image.setOnClickListener(this);
		ar = (Button) findViewById(R.id.ar);
		ar.setOnClickListener(this);
		map = (Button) findViewById(R.id.map);
		map.setOnClickListener(this);
		isFirstMap = (LinearLayout) findViewById(R.id.isFirstMap);
		if ("".equals(SharePreferencesUtil.getIsfirstMap(this, "isFirstMap"))
				|| null == SharePreferencesUtil.getIsfirstMap(this,
						"isFirstMap")) {
			dialog = new Dialog(this, R.style.NobackDialog);
			dialog.setContentView(R.layout.dialog_map);
			dialog.show();
			view = dialog.findViewById(R.id.map);
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					LogUtil.printInfo("首次显示dialog------->>>>>>>>>>>>");
					dialog.dismiss();
					SharePreferencesUtil.saveIsfirstMap(HotelListActivity.this,
							"isFirstMap", "1111");

				}
			});

		}
	}

	private void initMap() {
		// 初始化地图
		MyApplication app = (MyApplication)this.getApplication();
		if (app.mBMapMan == null) {
			app.mBMapMan = new BMapManager(this.getApplication());
			app.mBMapMan.init(app.mStrKey, new MyApplication.MyGeneralListener());
		}
		app.mBMapMan.start();
		// 如果使用地图SDK，请初始化地图Activity
		super.initMapActivity(app.mBMapMan);
		
		mapView = (MapView) findViewById(R.id.baidumap);
		mapView.setBuiltInZoomControls(false);
		mapView.getController().setZoom(14);

		if (currLocGeo!=null) {
			mapView.getController().setCenter(currLocGeo);
		}
		mapView.setDrawOverlayWhenZooming(true);

		mLocationOverlay = new MyLocationOverlay(HotelListActivity.this, mapView);  //添加定位图层
		
		if (mapView.getOverlays() != null) {
			mapView.getOverlays().clear();
		}
		
		if (myItemizedOverlay != null) {
			mapView.getOverlays().remove(myItemizedOverlay);
		}
		mapView.postInvalidate();
		
		mLocationListener = new LocationListener(){
			public void onLocationChanged(Location location) {
				if (location != null){
					changeGeo = new GeoPoint((int)(location.getLatitude()*1e6), 
							  (int)(location.getLongitude()*1e6));
				}
			}
		};
		
		mapView.setOnTouchListener(mapTouchListener);
		findViewById(R.id.zoomin).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// This local shadows the static field, which the code below writes as
						// HotelListActivity.currZoom.
						int currZoom = mapView.getZoomLevel();
						
						if(currZoom<=1){
			                ToastUtil.showToast(HotelListActivity.this, "已经到最小级别");
			            }else
			            {
			            	currZoom--;
			              mapView.getController().setZoom(currZoom);
			              
			              if (currZoom <= 12) {
			      	        HotelListActivity.currZoom = 1;
			      	        refreshMap(mapData, 1);
			      	      } else if (currZoom >= 13 && currZoom <= 14)
			      	      {
			      	        HotelListActivity.currZoom = 2;
			      	       refreshMap(mapData, 2);
			      	      } else if (currZoom >= 15 && currZoom <= 16)
			      	      {
			      	        HotelListActivity.currZoom = 3;
			      	        refreshMap(mapData, 3);
			      	      } else
			      	      {
			      	        HotelListActivity.currZoom = 4;
			      	        refreshMap(mapData, 4);
			      	      }
			              
			            }
					}

				});
		findViewById(R.id.zoomout).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						int  currZoom = mapView.getZoomLevel();
						
						if(currZoom>=mapView.getMaxZoomLevel()){
			                ToastUtil.showToast(HotelListActivity.this, "已经到最大级别");
			            }else
			            {
			            	currZoom++;
			              mapView.getController().setZoom(currZoom);
			              
			              if (currZoom <= 12) {
			      	        HotelListActivity.currZoom = 1;
			      	        refreshMap(mapData, 1);
			      	      } else if (currZoom >= 13 && currZoom <= 14)
			      	      {
			      	        HotelListActivity.currZoom = 2;
			      	       refreshMap(mapData, 2);
			      	      } else if (currZoom >= 15 && currZoom <= 16)
			      	      {
			      	        HotelListActivity.currZoom = 3;
			      	        refreshMap(mapData, 3);
			      	      } else
			      	      {
			      	        HotelListActivity.currZoom = 4;
			      	        refreshMap(mapData, 4);
			      	      }
			              
			            }
					}

				});
		mSearch = new MKSearch();
		// Only reverse-geocode results are used. They set the shown address and
		// APIContants.CITY_NAME, then post message 2.
		mSearch.init(app.mBMapMan, new MKSearchListener() {
			
			@Override
			public void onGetWalkingRouteResult(MKWalkingRouteResult arg0, int arg1) {
			}
			
			@Override
			public void onGetTransitRouteResult(MKTransitRouteResult arg0, int arg1) {
			}
			
			@Override
			public void onGetPoiResult(MKPoiResult arg0, int arg1, int arg2) {
			}
			
			@Override
			public void onGetDrivingRouteResult(MKDrivingRouteResult arg0, int arg1) {
			}
			
			@Override
			public void onGetBusDetailResult(MKBusLineResult arg0, int arg1) {
			}
			
			@Override
			public void onGetAddrResult(MKAddrInfo res, int error) {
				// 反向地理编码结果，更新当前位置
				if(null != res) {
					address = res.strAddr;
					APIContants.CITY_NAME = res.addressComponents.city;
					handler.sendEmptyMessage(2);
				}
			}
			
			@Override
			public void onGetPoiDetailSearchResult(int arg0, int arg1) {
			}
			
			@Override
			public void onGetSuggestionResult(MKSuggestionResult arg0, int arg1) {
			}
			
			@Override
			public void onGetRGCShareUrlResult(String arg0, int arg1) {
			}
		});
		
	}
	
	/**
	 * The footer's more_text and loading views are switched by the next_page click and reset by
	 * the callback.
	 */
	private void initFootView() {
	 LayoutInflater inflate = LayoutInflater.from(this);
	 footView = inflate.inflate(R.layout.next_page_bar, null);
	 View next_page = footView.findViewById(R.id.next_page);
	 loading =  footView.findViewById(R.id.loading);
	 nextName=(TextView) next_page.findViewById(R.id.more_text);
	 next_page.setOnClickListener(this);
	}

	/**
	 * The "right" view opens the filter screen and the "back" view works as a relocate button.
	 * Both are routed through onClick.
	 */
	private void initTop() {
		TextView sort = (TextView) findViewById(R.id.right);
		TextView navi = (TextView) findViewById(R.id.navi);
		TextView refresh = (TextView) findViewById(R.id.back);
		navi.setText("查询结果");
		sort.setBackgroundResource(R.drawable.sort_selector);
		sort.setVisibility(View.VISIBLE);
		sort.setText("");
		sort.setOnClickListener(this);
		refresh.setBackgroundResource(R.drawable.refresh_location_selector);
		refresh.setText("");
		refresh.setOnClickListener(this);
	}

	/**
	 * Must run after setContentView because it looks up the city views. The centre comes from the
	 * latitude/longitude extras, or else from the saved "currCity" preferences, or stays null. The
	 * static areaCode, areaName, areaType and filter fields mirror the extras for other screens.
	 */
	private void getDataFromIntent() {
		cityname = (TextView) findViewById(R.id.cityname);
		city_layout = (LinearLayout) findViewById(R.id.city_layout);
		Intent intent = getIntent();
		qword = intent.getStringExtra("qword");
		s_cityCode = intent.getStringExtra("s_cityCode");
		s_areaCode = intent.getStringExtra("s_areaCode");
		areaCode = s_areaCode;
		s_areaName = intent.getStringExtra("s_areaName");
		areaName = s_areaName;
		s_in_date = intent.getStringExtra("s_in_date");
		s_out_date = intent.getStringExtra("s_out_date");
		s_star_level_text = intent.getStringExtra("s_star_level_text");
		filterStar = s_star_level_text;
		s_price_text = intent.getStringExtra("s_price_text");
		filterPrice = s_price_text;
		filterAreaType = intent.getStringExtra("filterAreaType");
		areaType = filterAreaType;
		latitude = intent.getStringExtra("latitude");
		longitude = intent.getStringExtra("longitude");
		if (latitude != null && !"".equals(latitude)) {
			currLocGeo = new GeoPoint((int) (Double.valueOf(latitude).doubleValue() * 1E6),(int) (Double.valueOf(longitude).doubleValue() * 1E6));
			locPoint = currLocGeo;
		} else {
			SharedPreferences sp = getSharedPreferences("currCity",Context.MODE_PRIVATE);
			String lat = sp.getString("lat", "");
    		String lon = sp.getString("lon", "");
			if (lat != null && !"".equals(lat)) {
				 currLocGeo = new GeoPoint((int) (Double.valueOf(lat).doubleValue() * 1E6),(int) (Double.valueOf(lon).doubleValue() * 1E6));
				 locPoint = currLocGeo;
			}
		}
		from_map = intent.getBooleanExtra("from_map", false);
		displayList = intent.getBooleanExtra("displayList", false);
		display3km = intent.getBooleanExtra("display3km", false);
		isCurrCity = intent.getBooleanExtra("isCurrCity", false);
		ar_not = intent.getBooleanExtra("ar_not", false);
		isForMap = intent.getBooleanExtra("isForMap", isForMap);

	}

	/**
	 * Coordinate searches send y = latitude and x = longitude sorted by distance. City searches
	 * send the city and area codes. Both ask for page 0 with 25 hotels, and isForMap adds distance
	 * sorting.
	 */
	private void getDataFromNet() {
		isClickMore = false;

		if (from_map) {
			hashMap.clear();
			hashMap.put("y", latitude);
			hashMap.put("x", longitude);
			hashMap.put("idate", s_in_date);
			hashMap.put("odate", s_out_date);
			hashMap.put("pageSize", "25");
			hashMap.put("pageNum", "0");
			hashMap.put("filterPrice", s_price_text);
			hashMap.put("filterStar", s_star_level_text);
			hashMap.put("citySource", "hbe");
			hashMap.put("sortField", "distance");
			hashMap.put("sortType", "asc");
			hashMap.put("qword", qword);
			hashMap.put("mapType", "baidu");
			LogUtil.printInfo("按坐标查询");
		}

		else {
			hashMap.clear();
			hashMap.put("city", s_cityCode);
			hashMap.put("filterAreaType",filterAreaType );
			LogUtil.printInfo("区域类型是--"+filterAreaType);
			hashMap.put("filterAreaCode", s_areaCode);
			hashMap.put("idate", s_in_date);
			hashMap.put("odate", s_out_date);
			hashMap.put("citySource", "hbe");
			hashMap.put("pageSize", "25");
			hashMap.put("pageNum", "0");
			hashMap.put("filterPrice", s_price_text);
			hashMap.put("filterStar", s_star_level_text);
			hashMap.put("sortType", "asc");
			hashMap.put("qword", qword);
			hashMap.put("mapType", "baidu");
			LogUtil.printInfo("按城市查询");
		}
		hashMap.put("source", APIContants.PARAM_SOURCE);
		if(isForMap== true){
			hashMap.put("sortField", "distance");
		}
		ThreadManger.exeTask(HotelListActivity.this, 10, hashMap, reqUrl);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.baidu_hotel_list_view);
		intentAr = new Intent(HotelListActivity.this,ArActivity.class);
		getDataFromIntent();
		initView();
		getDataFromNet();
	}

	/**
	 * Tapping a cluster zooms in one band at that band's first level: band 1 to level 13 (band 2),
	 * band 2 to 15 (band 3), and bands 3-4 to 17 (band 4). These levels fall in the same bands
	 * that getZoomLev computes.
	 */
	class MyOverlay implements
			ItemizedOverlay.OnFocusChangeListener {
		@Override
		public void onFocusChanged(
				ItemizedOverlay overlay,
				OverlayItem newFocus) {
			if (popView != null) {
				popView.setVisibility(View.GONE);
			}
			if (newFocus != null) {
				if (currZoom == 1) {
					mapView.getController().setZoom(13);
					currZoom = 2;
					refreshMap(mapData, currZoom);
				} else if (currZoom == 2) {
					mapView.getController().setZoom(15);
					currZoom = 3;
					refreshMap(mapData, currZoom);
				}else if(currZoom ==3||currZoom ==4){
					mapView.getController().setZoom(17);
					currZoom = 4;
					refreshMap(mapData, currZoom);
				}
			}
		}
	}

	/**
	 * These gesture callbacks all return false and do nothing.
	 */
	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		return false;
	}
	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return false;
	}
	@Override
	public void onShowPress(MotionEvent e) {
	}
	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}
	/**
	 * Passes every map touch to gestureScanner so long presses reach onLongPress. Since the
	 * callbacks return false, touches generally still reach the MapView's own pan and zoom
	 * handling.
	 */
	private View.OnTouchListener mapTouchListener=new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			return gestureScanner.onTouchEvent(event);
		}
	};
}
