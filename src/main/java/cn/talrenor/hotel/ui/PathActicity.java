/*
 * Shows a map centred on one hotel and lets the user plan a driving route between that hotel and a
 * typed or picked place, or switch to showing other hotels with the same ThreeModule value.
 * onCreate must run getDataFromIntent before initView and initCurr, because it sets hotelName,
 * currLocGeo and arrayList, which those steps read. Button taps go through onClick: the route
 * button passes two MKPlanNodes to MKSearch, whose listener replaces the map overlays with the
 * first plan's route. The place button loads city data on a worker thread when needed, then posts
 * to handler, which opens SelectPlaceActivity; its result fills whichever text box is enabled. The
 * map manager kept on MyApplication is stopped in onPause and restarted in onResume.
 */
package cn.talrenor.hotel.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.talrenor.hotel.R;
import cn.talrenor.hotel.bean.APIContants;
import cn.talrenor.hotel.bean.AppContext;
import cn.talrenor.hotel.bean.CityNew;
import cn.talrenor.hotel.bean.Hotel;
import cn.talrenor.hotel.bean.MyApplication;
import cn.talrenor.hotel.bean.MyItemizedOverlay;
import cn.talrenor.hotel.bean.Place;
import cn.talrenor.hotel.bean.ResultData;
import cn.talrenor.hotel.net.NetManger;
import cn.talrenor.hotel.net.ParseManger;
import cn.talrenor.hotel.util.LogUtil;
import cn.talrenor.hotel.util.StringUtil;
import cn.talrenor.hotel.util.ToastUtil;
import cn.talrenor.hotel.wiget.BaseMapActivity;

import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.GeoPoint;
import com.baidu.mapapi.ItemizedOverlay;
import com.baidu.mapapi.MKAddrInfo;
import com.baidu.mapapi.MKBusLineResult;
import com.baidu.mapapi.MKDrivingRouteResult;
import com.baidu.mapapi.MKPlanNode;
import com.baidu.mapapi.MKPoiResult;
import com.baidu.mapapi.MKSearch;
import com.baidu.mapapi.MKSearchListener;
import com.baidu.mapapi.MKSuggestionResult;
import com.baidu.mapapi.MKTransitRouteResult;
import com.baidu.mapapi.MKWalkingRouteResult;
import com.baidu.mapapi.MapView;
import com.baidu.mapapi.Overlay;
import com.baidu.mapapi.OverlayItem;
import com.baidu.mapapi.RouteOverlay;
import com.baidu.mapapi.TransitOverlay;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PathActicity extends BaseMapActivity implements OnClickListener{

	MapView mapView;
	
	TextView navi,my_loc,around,tracfia;
	
	/**
	 * Hotel position in microdegrees (degrees × 1E6), e.g. latitude 31.2304 becomes 31230400. It
	 * is the fixed end of every route search and the target of the my_loc button.
	 */
	GeoPoint  currLocGeo;
	
	/**
	 * Only one box is editable at a time: the one holding hotelName is disabled, and
	 * onActivityResult writes into whichever one is enabled.
	 */
	EditText start,end;
	
	View popView,path_layout;
	
	MKSearch mSearch = null;	// 搜索模块
    
    /**
     * Used both as the request code and as the result code that SelectPlaceActivity must return.
     */
    private static final int PLACEINFO = 4;
    
    /**
     * hotelNameOld keeps the full name from the intent, while hotelName is cut at the first
     * opening parenthesis.
     */
    String ThreeModule,hotelNameOld,hotelName,lat,lon,in_date,out_date;
    
    /**
     * Filled once in getDataFromIntent with the hotels that share this hotel's ThreeModule value;
     * setUi draws them.
     */
    ArrayList<Hotel> arrayList = new ArrayList<Hotel>();
    
    /**
     * Shown while city data loads on the worker thread and dismissed in handler.
     */
    ProgressDialog pb;
	
	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		setContentView(R.layout.path_view);
		getDataFromIntent();
		initView();
		initCurr();
	}
	
	/**
	 * Clears every overlay, including a drawn route, and redraws only the hotel pin. If currLocGeo
	 * is null it instead reads the "currCity" preferences; an empty saved lat leaves it null and
	 * draws nothing.
	 */
	private void initCurr(){
		mapView.getOverlays().clear();
		if(currLocGeo != null){
			initCurrLoc();
		}else{
			SharedPreferences sp = getSharedPreferences("currCity", Context.MODE_PRIVATE);
			String lat = sp.getString("lat", "");
			String lon = sp.getString("lon", "");
			if(lat == null || "".equals(lat)){
				
			}else{
				currLocGeo = new GeoPoint((int)(Double.valueOf(lat)* 1E6), (int)(Double.valueOf(lon)* 1E6));
			}
		}
	}
	
	
	/**
	 * "Around" mode. It redraws the hotel pin as initCurr does, then puts every other hotel from
	 * arrayList into one shared marker overlay. The overlay is created only when the first hotel
	 * with a latitude is found, so none is added if no hotel has coordinates. A list of fewer than
	 * two hotels shows the toast instead.
	 */
	private void setUi(){
		mapView.getOverlays().clear();
		if(currLocGeo != null){
			initCurrLoc();
		}else{
			SharedPreferences sp = getSharedPreferences("currCity", Context.MODE_PRIVATE);
			String lat = sp.getString("lat", "");
			String lon = sp.getString("lon", "");
			if(lat == null || "".equals(lat)){
				
			}else{
				currLocGeo = new GeoPoint((int)(Double.valueOf(lat)* 1E6), (int)(Double.valueOf(lon)* 1E6));
			}
		}
		if(arrayList != null && arrayList.size() > 1){
			List<Overlay> overlays = mapView.getOverlays();
			MyItemizedOverlay myItemizedOverlay = null;
			for(int i = 0; i< arrayList.size(); i++){
				Hotel hotel  = arrayList.get(i);
				// Skips the hotel on this screen, matched by its untrimmed name, so it is not
				// drawn twice.
				if(hotelNameOld.equals(hotel.getHotelName())){
					continue;
				}
				hotel.setHotelCount("1");
				if(hotel.getLat() != null && !"".equals(hotel.getLat())){
					if (myItemizedOverlay == null) {
						myItemizedOverlay = new MyItemizedOverlay(getResources().getDrawable(R.drawable.popup_black_one),this);
		            }
					double lat = Double.valueOf(hotel.getLat());
					double lon = Double.valueOf(hotel.getLon());
					int lat_int = (int) (lat * 1E6);
					int lon_int = (int) (lon * 1E6);
					GeoPoint gp = new GeoPoint(lat_int, lon_int);
					hotel.setmGeoPoint(gp);
					// The snippet packs code and price as "code#price", e.g. "H12#299".
					// MyOverlay.onFocusChanged splits it on "#": part 0 becomes the pop-up tag and
					// part 1 the price.
					OverlayItem overlayitem = new OverlayItem(gp, hotel.getHotelName(), hotel.getCode()+"#"+ hotel.getPrice());
					myItemizedOverlay.addOverlay(overlayitem);
					myItemizedOverlay.addCurrentOverlayData(hotel);
				}
			}
			if (myItemizedOverlay != null) {
				overlays.add(myItemizedOverlay);
            }
		}else{
			ToastUtil.showToast(this, "周边没有酒店!");
		}
	}
	
	/**
	 * Adds a bubble anchored bottom-centre on the map and keeps it hidden until a marker gains
	 * focus. Tapping it opens HotelDetailActivity with the hotel code stored in its tag and the
	 * stay dates, then closes this screen.
	 */
	private void initPopUp(){
		popView = MapView.inflate(this, R.layout.pop_up, null);
		mapView.addView(popView,  new MapView.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, null, MapView.LayoutParams.BOTTOM_CENTER));
		popView.setVisibility(View.GONE);
		popView.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				String id = (String) popView.getTag();
				Intent intent = new Intent();
				intent.setClass(PathActicity.this, HotelDetailActivity.class);
				intent.putExtra("hotelCode", id);
				intent.putExtra("in_date", in_date);
				intent.putExtra("out_date", out_date);
				LogUtil.printInfo("跳转了");
				startActivity(intent);
				finish();
			}
		});
	}
	
	/**
	 * Builds a one-item thumbtack overlay at currLocGeo, adds it to the map and moves the camera
	 * there. Callers clear the overlays first, so only one pin is ever added per redraw.
	 */
	private void initCurrLoc(){
		List<Overlay> overlays = mapView.getOverlays();
		MyItemizedOverlay myItemizedOverlay = new MyItemizedOverlay(getResources().getDrawable(R.drawable.thumbtack),this);
		OverlayItem overlayitem =new OverlayItem(currLocGeo,null,null);
		myItemizedOverlay.addOverlay(overlayitem);
		myItemizedOverlay.addCurrentOverlayData(currLocGeo);
		overlays.add(myItemizedOverlay);
		mapView.getController().animateTo(currLocGeo);
	}

	/**
	 * Marker focus listener. It hides the bubble, then for a new focus moves the bubble's anchor
	 * to the marker, fills in the title and price, and stores the hotel code in its tag. popView
	 * must already exist (see initPopUp), because its layout params are read directly. The price
	 * is skipped when the second part is empty or the text "null", which is what concatenating a
	 * null price gives: "H12#null" sets no price, while "H12#299" shows "299元".
	 */
	class MyOverlay implements ItemizedOverlay.OnFocusChangeListener{
		//当某个标记被选中的时候，弹出提示框
		@Override
		public void onFocusChanged(ItemizedOverlay overlay, OverlayItem newFocus) {
			if(popView != null){
				popView.setVisibility(View.GONE);
			}
			if (newFocus != null) {
				MapView.LayoutParams geoLP = (MapView.LayoutParams) popView.getLayoutParams();
				GeoPoint geoPoint = new GeoPoint(newFocus.getPoint().getLatitudeE6(),
						newFocus.getPoint().getLongitudeE6());
				geoLP.point = geoPoint;
				mapView.getController().animateTo(geoLP.point);
				TextView desc = (TextView) popView.findViewById(R.id.desc);
				TextView price = (TextView) popView.findViewById(R.id.price);
				String desc_text = newFocus.getTitle();
				String price_name[] = newFocus.getSnippet().split("#");
				desc.setText(desc_text);
				popView.setTag(price_name[0]);
				if (price_name.length > 1) {
					String priceStr = price_name[1];
					if(priceStr != null && !"".equals(priceStr) && !"null".equals(priceStr)){
						price.setText(price_name[1] + "元");
					}
				}
				mapView.updateViewLayout(popView, geoLP);
				popView.setVisibility(View.VISIBLE);
			}
		}
    }
	
	/**
	 * Expects the hotelName, lat and lon extras to be present, with lat and lon numeric. The name
	 * is cut at the first ASCII "(" or, failing that, the full-width "（", so "Grand(East)" becomes
	 * "Grand". The cut name is what appears in the start box and what onClick compares against.
	 */
	private void getDataFromIntent() {
		Intent intent = getIntent();
		hotelName = intent.getStringExtra("hotelName");
		hotelNameOld = hotelName;
		int index = hotelName.indexOf("(");
		if(index != -1){
			hotelName = hotelName.substring(0, index);
		}else{
			index = hotelName.indexOf("（");
			if(index != -1){
				hotelName = hotelName.substring(0, index);
			}
		}
		lat = intent.getStringExtra("lat");
		lon = intent.getStringExtra("lon");
		in_date = intent.getStringExtra("in_date");
		out_date = intent.getStringExtra("out_date");
		
		currLocGeo = new GeoPoint((int) (Double.valueOf(lat) * 1E6), (int) (Double.valueOf(lon) * 1E6));
		//初始化周边酒店
		ThreeModule = intent.getStringExtra("ThreeModule");
		// Copies from the shared AppContext.hotelList only hotels whose non-empty ThreeModule
		// equals the intent's value; with no such extra, arrayList stays empty.
		if(ThreeModule != null && !"".equals(ThreeModule)){
			if(AppContext.hotelList != null){
				for(int i = 0; i< AppContext.hotelList.size();i++){
					Hotel hotel = AppContext.hotelList.get(i);
					String hotelThreeModule = hotel.getThreeModule();
					if(hotelThreeModule == null || "".equals(hotelThreeModule)){
						continue;
					}
					if(ThreeModule.equals(hotelThreeModule)){
						arrayList.add(hotel);
					}
				}
			}
		}
	}
	
	private void initView() {
		initTop();
        initMap();
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		//交换
		case R.id.swap:
			// Swaps the texts, then finds which box now holds the hotel name. That box is disabled
			// with TYPE_NULL so no keyboard opens, and the other box becomes editable and takes
			// focus.
			String startStr = start.getText().toString();
			String endStr = end.getText().toString();
			start.setText(endStr);
			end.setText(startStr);
			startStr = start.getText().toString();
			endStr = end.getText().toString();
			if(startStr.equals(hotelName)){
				start.setEnabled(false);
				start.setSelected(false);
				start.setInputType(InputType.TYPE_NULL);
				start.clearFocus();
				
				end.setEnabled(true);
				end.setInputType(InputType.TYPE_CLASS_TEXT);
				end.requestFocus();
			}else{
				start.setEnabled(true);
				start.setInputType(InputType.TYPE_CLASS_TEXT);
				
				end.setEnabled(false);
				end.setSelected(false);
				end.setInputType(InputType.TYPE_NULL);
				
				end.clearFocus();
				start.requestFocus();
			}
			break;
			//寻路
		case R.id.search_path:
			// Both boxes must be non-empty. By default the route runs from currLocGeo to the place
			// named in the end box. After a swap the start box no longer holds hotelName, so the
			// start is looked up by name and the hotel point becomes the end. The city name scopes
			// the name lookup, with an empty string used when it is unknown. Results arrive in
			// onGetDrivingRouteResult.
			startStr = start.getText().toString();
			endStr = end.getText().toString();
			if(StringUtil.isNotEmpty(startStr) && StringUtil.isNotEmpty(endStr)){
					// 驾车路线搜索：起点为当前位置，终点为输入的名称
					MKPlanNode stNode = new MKPlanNode();
					stNode.pt = currLocGeo;
					
					MKPlanNode enNode = new MKPlanNode();
					enNode.name = endStr;
					if(!startStr.equals(hotelName)){// 交换后：起点为输入的名称，终点为酒店
						stNode.pt = null;
						stNode.name = startStr;
						enNode.pt = currLocGeo;
					}
					if(APIContants.CITY_NAME != null){
						mSearch.drivingSearch(null, stNode, APIContants.CITY_NAME, enNode);
					}else{
						mSearch.drivingSearch(null, stNode, "", enNode);
					}
			}else{
				ToastUtil.showToast(this, "请输入起点或终点");
			}
			break;
		case R.id.select_place:
			// With no city map loaded yet, it shows the dialog and fetches on a worker thread;
			// handler later opens the picker on the main thread.
			if(AppContext.cityMap == null || AppContext.cityMap.size() == 0){
				pb = new ProgressDialog(this);
				pb.setMessage("数据加载中");
				pb.show();
				new Thread(new Runnable() {
					@Override
					public void run() {
						downloadCity();
					}
				}).start();
			}else{
				Intent intent = new Intent(this,SelectPlaceActivity.class);
				String cityCode = null;
				if(AppContext.city != null){
					cityCode = AppContext.city.getCityCode();
				}else{
					// Fallback city code used when AppContext.city has not been set.
					cityCode ="0101";
				}
				CityNew cityNew = AppContext.cityMap.get(cityCode);
				if(cityNew != null){
					ArrayList<Place> placeList = cityNew.getPlaceList();
					if(placeList != null && placeList.size() > 0){
						ArrayList beauPlace = sort(placeList);
						intent.putExtra("place", beauPlace);
						startActivityForResult(intent, PLACEINFO);
					}else{
						ToastUtil.showToast(this, "没有区域信息");
					}
				}else{
					ToastUtil.showToast(this, "没有区域信息");
				}
			}
			break;
		case R.id.my_loc:
			mapView.getController().animateTo(currLocGeo);
			break;
		// Switches to nearby-hotel mode and hides the route panel.
		case R.id.around:
			navi.setText("周边酒店");
			setUi();
			around.setBackgroundResource(R.drawable.around_hotel_normal);
			tracfia.setBackgroundResource(R.drawable.tracfia_press);
			tracfia.setTextColor(getResources().getColor(R.color.white));
			around.setTextColor(getResources().getColor(R.color.black));
			if(path_layout.getVisibility() == View.VISIBLE){
				path_layout.setVisibility(View.GONE);
			}
			break;
		// Returns to route mode and shows only the hotel pin. Each tap toggles the route panel's
		// visibility.
		case R.id.tracfia:
			navi.setText("路线导航");
			initCurr();
			around.setBackgroundResource(R.drawable.around_hotel_press);
			around.setTextColor(getResources().getColor(R.color.white));
			tracfia.setBackgroundResource(R.drawable.tracfia_normal);
			tracfia.setTextColor(getResources().getColor(R.color.black));
			if(path_layout.getVisibility() == View.GONE){
				path_layout.setVisibility(View.VISIBLE);
			}else{
				path_layout.setVisibility(View.GONE);
			}
			break;
		}
	}
	
	/**
	 * Runs on the worker thread started in onClick. A version of "-1" in "share_city_flag" means
	 * no cached copy: the list is posted for from the server, and the bundled asset city.txt is
	 * read if that returns null. Otherwise the city.txt in app files is read, with the same asset
	 * fallback. Both paths parse with ParseManger.getAllCity and then send message 0 to handler.
	 */
	private void downloadCity() {
		SharedPreferences sp = this.getSharedPreferences("share_city_flag",
				Context.MODE_PRIVATE);
		String version = sp.getString("share_city_version", "-1");
		ResultData resultData = null;
		String cityStr = null;
		if ("-1".equals(version)) {
			LogUtil.printInfo("第一次启动.......");
			String reqUrl = APIContants.API_BASE + "common/get_all_city.jsp?";
			HashMap<String, String> hashMap = new HashMap<String, String>();
			hashMap.put("version", version);
			hashMap.put("source", APIContants.PARAM_SOURCE);
			cityStr = NetManger.doPost(reqUrl, hashMap);
			if (cityStr == null) {
				LogUtil.printInfo("第一次启动--调用assets文件夹中文件.......");
				cityStr = StringUtil.readAssetsCity(this, "city.txt");
			}
			resultData = ParseManger.getAllCity(cityStr,this);
			handler.sendEmptyMessage(0);
			if (resultData != null && resultData.getArrayList() != null) {
				if (resultData.getArrayList().get(0) instanceof String) {

				}
				if (resultData.getArrayList().get(0) instanceof CityNew) {

				}
			}
		} else {
			LogUtil.printInfo("第N次启动.......");
			cityStr = readFile();
			if (cityStr == null) {
				LogUtil.printInfo("第N次启动--调用assets文件夹中文件.......");
				cityStr = StringUtil.readAssetsCity(this, "city.txt");
			}
			
			LogUtil.printInfo("第N次启动--调用files文件夹中文件.......");
			resultData = ParseManger.getAllCity(cityStr, this);
			handler.sendEmptyMessage(0);
		}
	}
	
	/**
	 * Created while the activity is constructed on the main thread, so handleMessage runs there
	 * and can dismiss the dialog and start the picker. Unlike onClick, it has no fallback city
	 * code: without AppContext.city it only shows a toast.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (pb != null && pb.isShowing()) {
				pb.cancel();
			}
			Intent intent = new Intent(PathActicity.this, SelectPlaceActivity.class);
			if(AppContext.city != null){
				String cityCode = AppContext.city.getCityCode();
				CityNew cityNew = AppContext.cityMap.get(cityCode);
				if(cityNew != null){
					ArrayList<Place> placeList = cityNew.getPlaceList();
					if(placeList != null && placeList.size() > 0){
						ArrayList beauPlace = sort(placeList);
						intent.putExtra("place", beauPlace);
						startActivityForResult(intent, PLACEINFO);
					}else{
						ToastUtil.showToast(PathActicity.this, "没有区域信息");
					}
				}else{
					ToastUtil.showToast(PathActicity.this, "没有区域信息");
				}
			}else{
				ToastUtil.showToast(PathActicity.this, "没有区域信息");
			}
		}
	};
	
	/**
	 * Reads the app-private city.txt and joins its lines with no separators. It returns null when
	 * the file is missing or reading fails, which makes downloadCity fall back to the asset.
	 */
	private String readFile() {
		File file = getFileStreamPath("city.txt");
		String s = null;
		if (file.exists()) {
			StringBuilder ab = new StringBuilder();
			try (BufferedReader reader = new BufferedReader(new FileReader(file))) {
				String str;
				while ((str = reader.readLine()) != null) {
					ab.append(str);
				}
				s = ab.toString();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return s;
	}
	
	/**
	 * Accepts only a result whose request code and result code both equal PLACEINFO. The chosen
	 * Place's name goes into the enabled box, and the Place itself is kept in that box's tag.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(data != null){
			if(requestCode == PLACEINFO && resultCode == PLACEINFO){
				LogUtil.printInfo("data : "+ data);
				Place place = (Place) data.getSerializableExtra("place");
				if(end.isEnabled()){
					end.setText(place.getName());
					end.setTag(place);
				}else{
					start.setText(place.getName());
					start.setTag(place);
				}
			}
		}
	}
	
	/**
	 * Groups places by type, compared case-insensitively, into railway, airport and area, in that
	 * order. Nameless places and other types are dropped, and each non-empty group is led by a
	 * String header. The result therefore mixes Strings and Places: [area A, railway R] becomes
	 * [railway header, R, area header, A]. Each named place must have a non-null type.
	 */
	private ArrayList sort(ArrayList<Place> placeList){
		ArrayList railwayList = new ArrayList();
		ArrayList airportList = new ArrayList();
		ArrayList areaList = new ArrayList();
		ArrayList totalList = new ArrayList();
		for(int i = 0; i < placeList.size(); i++){
			Place place = placeList.get(i);
			String placeName = place.getName();
			if(placeName == null || placeName.equals("")){
				continue;
			}
			String placeType = place.getType();
			placeType = placeType.toLowerCase();
			if(placeType.equals("railway")){
				railwayList.add(place);
			}else if(placeType.equals("airport")){
				airportList.add(place);
			}else if(placeType.equals("area")){
				areaList.add(place);
			}
		}
		if(railwayList.size() > 0){
			railwayList.add(0, "火车站");
			totalList.addAll(railwayList);
		}
		if(airportList.size() > 0){
			airportList.add(0, "机场");
			totalList.addAll(airportList);
		}
		if(areaList.size() > 0){
			areaList.add(0, "普通区域");
			totalList.addAll(areaList);
		}
		return totalList;
	}
	
	/**
	 * Opens a directions page for the two addresses, passed into the query as given, in the maps
	 * app's own package. startActivity fails if that package is absent, which checkGoogleMap can
	 * test for first.
	 */
	private void openGoogleMap(String srart,String end){
		Intent intent = new Intent(
				Intent.ACTION_VIEW,
				Uri.parse("http://ditu.google.cn/maps?f=d&source=s_d&"
						+ "saddr="+srart+"&" + "hl=zh&t=m&daddr="+end+"&dirflg=d"));
		intent.setClassName("com.google.android.apps.maps",
				"com.google.android.maps.MapsActivity");
		startActivity(intent);
	}
	
	/**
	 * The BMapManager is created and initialised only once and kept on MyApplication, so later
	 * screens reuse it. It must be started and passed to initMapActivity before MKSearch.init
	 * binds to it.
	 */
	private void initMap(){
		mapView = (MapView) findViewById(R.id.baidumap);
		LinearLayout layout = (LinearLayout) findViewById(R.id.zoom);
		
		MyApplication app = (MyApplication)this.getApplication();  
        // 如果BMapManager没有初始化则初始化BMapManager  
        if (app.mBMapMan == null) {  
        	app.mBMapMan = new BMapManager(getApplication());  
        	app.mBMapMan.init(app.mStrKey, new MyApplication.MyGeneralListener());
        }  
        app.mBMapMan.start();
        long iTime = System.nanoTime();  
        super.initMapActivity(app.mBMapMan);  
		long l = System.nanoTime()- iTime;
		
		mapView.getController().setZoom(15);
		mapView.setDrawingCacheEnabled(true);
		mapView.buildDrawingCache();
		mapView.setDrawingCacheQuality(MapView.DRAWING_CACHE_QUALITY_HIGH);
		mapView.preLoad();
	
		 //初始化search对象，与应用程序绑定
        mSearch = new MKSearch();
		// Only driving, transit and walking results are handled. Each clears every overlay,
		// including the hotel pin and markers, then draws the first route of the first plan and
		// centres on its start. An error code other than 0, or a null result, only shows a toast.
		mSearch.init(app.mBMapMan, new MKSearchListener(){

			@Override
			public void onGetAddrResult(MKAddrInfo arg0, int arg1) {}

			@Override
			public void onGetBusDetailResult(MKBusLineResult result, int iError) {}

			@Override
			public void onGetDrivingRouteResult(MKDrivingRouteResult res, int error) {
				//驾乘路线搜索结果
				if (error != 0 || res == null) {
					Toast.makeText(PathActicity.this, "抱歉，未找到结果", Toast.LENGTH_SHORT).show();
					return;
				}
				RouteOverlay routeOverlay = new RouteOverlay(PathActicity.this, mapView);
				//此处仅展示一个方案作为示例
				routeOverlay.setData(res.getPlan(0).getRoute(0));
				mapView.getOverlays().clear();
				mapView.getOverlays().add(routeOverlay);
			    mapView.invalidate();//刷新地图
			    mapView.getController().animateTo(res.getStart().pt);
			}

			@Override
			public void onGetPoiDetailSearchResult(int arg0, int arg1) { }

			@Override
			public void onGetPoiResult(MKPoiResult arg0, int arg1, int arg2) {}

			@Override
			public void onGetRGCShareUrlResult(String arg0, int arg1) {}

			@Override
			public void onGetSuggestionResult(MKSuggestionResult arg0, int arg1) {}

			@Override
			public void onGetTransitRouteResult(MKTransitRouteResult res, int error) {
				if (error != 0 || res == null) {
					Toast.makeText(PathActicity.this, "抱歉，未找到结果", Toast.LENGTH_SHORT).show();
					return;
				}
				TransitOverlay routeOverlay = new TransitOverlay(PathActicity.this, mapView);
				// 此处仅展示一个方案作为示例
				routeOverlay.setData(res.getPlan(0));
				mapView.getOverlays().clear();
				mapView.getOverlays().add(routeOverlay);
				mapView.invalidate();//刷新地图
				mapView.getController().animateTo(res.getStart().pt);
			}

			@Override
			public void onGetWalkingRouteResult(MKWalkingRouteResult res, int error) {
				if (error != 0 || res == null) {
					Toast.makeText(PathActicity.this, "抱歉，未找到结果", Toast.LENGTH_SHORT).show();
					return;
				}
				RouteOverlay routeOverlay = new RouteOverlay(PathActicity.this, mapView);
				// 此处仅展示一个方案作为示例
				routeOverlay.setData(res.getPlan(0).getRoute(0));
				mapView.getOverlays().clear();
				mapView.getOverlays().add(routeOverlay);
				mapView.invalidate();
				mapView.getController().animateTo(res.getStart().pt);
			}
		});
		my_loc = (TextView) findViewById(R.id.my_loc);
		my_loc.setOnClickListener(this);
		
		around = (TextView) findViewById(R.id.around);
		around.setOnClickListener(this);
		
		tracfia = (TextView)findViewById(R.id.tracfia);
		tracfia.setOnClickListener(this);
		
		path_layout = findViewById(R.id.path_layout);
		path_layout.setVisibility(View.VISIBLE);
		
		TextView search_path = (TextView) findViewById(R.id.search_path);
		search_path.setOnClickListener(this);
		
		final TextView select_place = (TextView) findViewById(R.id.select_place);
		select_place.setOnClickListener(this);
		
		final TextView swap = (TextView) findViewById(R.id.swap);
		swap.setOnClickListener(this);
		
		// The start box begins with the hotel name and disabled, so the first search runs from the
		// hotel to the typed or picked end.
		start = (EditText) findViewById(R.id.start);
		start.setText(hotelName);
		
		start.setEnabled(false);
		end  = (EditText) findViewById(R.id.end);
		start.setInputType(InputType.TYPE_NULL);
		end.setInputType(InputType.TYPE_CLASS_TEXT);
	}
	
	/**
	 * Sets the title to route mode and hides the right-hand header button.
	 */
	private void initTop(){
		navi = (TextView) findViewById(R.id.navi);
		navi.setText("路线导航");
		View right = findViewById(R.id.right);
		right.setVisibility(View.GONE);
	}
	
	@Override
	protected boolean isRouteDisplayed() {
		return false;
	}
	
	/**
	 * Scans the installed packages for the maps app; packages with a null versionName are passed
	 * over.
	 */
	protected boolean checkGoogleMap() {
		boolean isInstallGMap = false;
		// 获取packagemanager的实例
		List<PackageInfo> packs = getPackageManager()
				.getInstalledPackages(0);
		for (int i = 0; i < packs.size(); i++) {
			PackageInfo p = packs.get(i);
			if (p.versionName == null) {

			} else {
				if ("com.google.android.apps.maps".equals(p.packageName)) {
					isInstallGMap = true;
					break;
				}
			}
		}
		return isInstallGMap;
	}

	/**
	 * Stops the shared map manager while the screen is hidden. onResume restarts it and relies on
	 * initMap having created it.
	 */
	@Override
	protected void onPause() {
		MyApplication app = (MyApplication)this.getApplication();
		if (app.mBMapMan != null) {
			app.mBMapMan.stop();
		}
		super.onPause();
	}

	@Override
	protected void onResume() {
		MyApplication app = (MyApplication)this.getApplication();
		app.mBMapMan.start();
		super.onResume();
	}
}
