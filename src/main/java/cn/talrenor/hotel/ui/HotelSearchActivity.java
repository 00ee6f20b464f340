/*
 * Collects hotel search criteria (current position or a chosen city and area, check-in and
 * check-out dates, star level, price range and an optional keyword) and opens HotelListActivity
 * with them as intent extras. The city picker, area picker, calendar and search history screens
 * are started for a result, and onActivityResult writes their answers into the text views: the
 * visible text holds labels and dates, and the tags hold codes. onClick reads these views back
 * when the user submits. The isCurrCity flag decides whether the list is searched by coordinates
 * or by city and area codes. The history database is opened in onCreate, written on city-mode
 * submits and closed in onDestroy.
 */
package cn.talrenor.hotel.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.location.LocationManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.talrenor.hotel.R;
import cn.talrenor.hotel.bean.AppContext;
import cn.talrenor.hotel.bean.Area;
import cn.talrenor.hotel.bean.City;
import cn.talrenor.hotel.bean.CityNew;
import cn.talrenor.hotel.bean.Hotel;
import cn.talrenor.hotel.calendar.BaseCalendar;
import cn.talrenor.hotel.util.DateUtil;
import cn.talrenor.hotel.util.HistoryDataBase;
import cn.talrenor.hotel.util.LogUtil;
import cn.talrenor.hotel.util.NewLocationUtil;
import cn.talrenor.hotel.util.StringUtil;
import cn.talrenor.hotel.util.ToastUtil;
import cn.talrenor.hotel.wiget.BaseActivity;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * 酒店搜索页
 */
public class HotelSearchActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Sent to the calendar as "date_flag"; both date pickers use request code 0, so their results
	 * are told apart only by the "in_date_flag" and "out_date_flag" extras.
	 */
	private final int IN_DATE_FLAG = 0;
	private final int OUT_DATE_FLAG = 1;
	EditText keyword;
	EditText helpEditText;
	TextView cityname;
	TextView area;
	TextView in_date;
	TextView out_date;
	TextView star_level_text;
	/**
	 * Index of the price dialog choice; reset to 0 each time the dialog opens and overwritten by
	 * each radio tap before OK applies it.
	 */
	int select_price_which = 0;
	int select_star_which = 0;
	TextView price_text;
	/**
	 * Used both as request code and expected result code for the city picker (1) and area picker
	 * (3); the history screen uses the literal 2.
	 */
	private static final int CITYINFO = 1;
	private static final int AREAINFO = 3;
	/**
	 * Last list built by sortArea, where String headers sit between Area entries.
	 */
	private ArrayList<Area> beutiList;
	/**
	 * Set by the city picker result, the history result or opendialog's fallback; it stays null
	 * until one of them runs, and the select_area branch dereferences it once a real city name is
	 * shown.
	 */
	CityNew city;
	RelativeLayout select_city;
	LinearLayout select_area;
	//屏幕宽度(px)
	int scrWidth;
	/**
	 * Divider between the city and area rows; hidden when the current position is chosen.
	 */
	TextView line;
	
	//清空按钮
	Button deleteButton;
	
	/**
	 * Area type copied from the last area or history result; sent to the list screen and saved
	 * with history, and null until one of those results arrives.
	 */
	String filterAreaType;
	
	//搜索内容
	String qword;
	
	/**
	 * Valid only between open() in onCreate and close() in onDestroy.
	 */
	HistoryDataBase historyDataBase;
	
	//是否选中当前城市
	boolean isCurrCity = true;
	
	/**
	 * Builds the views before opening the database; onClick submit needs both.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hotelsearch_view);
		// Pixel width that chooses between the small padding set (320 or less) and the large one
		// in initView and onActivityResult.
		scrWidth=this.getWindowManager().getDefaultDisplay().getWidth();
		this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		initView();
		
		historyDataBase=new HistoryDataBase(this);
		historyDataBase.open();
		
		// On focus an empty field loses its hint; on blur an empty field gets the "optional" hint
		// back and typed text is trimmed in place. Because onClick clears focus first in every
		// branch, this runs before submit reads the keyword.
		keyword.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(hasFocus){
					if ("".equals(keyword.getText().toString().trim()) || keyword.getText().toString().trim() == null) {
						keyword.setHint("");
					}
				}else {
					if ("".equals(keyword.getText().toString().trim()) || keyword.getText().toString().trim() == null) {
						keyword.setHint("可选填");
					}else {
						keyword.setText(keyword.getText().toString().trim());
					}
				}
				
			}
		});
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		historyDataBase.close();
		
		// Pairs with openGpsIcon, which a current-city submit calls.
		NewLocationUtil.closeGpsIcon(this);
	}

	/**
	 * Wires each clickable row to this activity's onClick, then sets the starting labels, dates,
	 * tags and paddings that submit and the pickers read later.
	 */
	private void initView(){
		initTop();
		
		Button button = (Button) this.findViewById(R.id.submit);
		button.setOnClickListener(this);
		
		select_city = (RelativeLayout) findViewById(R.id.select_city);
		line = (TextView) findViewById(R.id.line);
		select_city.setOnClickListener(this);
		
		keyword = (EditText) findViewById(R.id.keyword);
		keyword.setOnClickListener(this);
		
		helpEditText= (EditText) findViewById(R.id.helpEditText);
		
		View select_in_date = findViewById(R.id.select_in_date);
		select_in_date.setOnClickListener(this);
		
		View select_out_date = findViewById(R.id.select_out_date);
		select_out_date.setOnClickListener(this);
		
		View star_level = findViewById(R.id.star_level);
		star_level.setOnClickListener(this);
		
		View price = findViewById(R.id.price);
		price.setOnClickListener(this);
		
		cityname = (TextView) findViewById(R.id.cityname);
		
		select_area = (LinearLayout) findViewById(R.id.select_area);
		select_area.setOnClickListener(this);
		//判断定位开关是否打开，如果打开，则使用定位
		if (checkLoc() ) {
			isCurrCity = true;
			cityname.setText("当前城市");
		}else {
			isCurrCity = false;
			cityname.setText("选择目的城市");
		}
		
		area = (TextView) findViewById(R.id.area);
		in_date = (TextView) findViewById(R.id.in_date);
		out_date = (TextView) findViewById(R.id.out_date);
		
		// Picks the default stay: from 16:00 on, check-in is tomorrow (offset 1) and check-out the
		// day after (offset 2); before that, today and tomorrow. Later code cuts this text to its
		// first 10 characters and parses it as yyyy-MM-dd.
		Date date = new Date();		
		if (date.getHours() >= 16) {
			DateUtil.initDate(in_date,1);
			DateUtil.initDate(out_date,2);
		}else {
			DateUtil.initDate(in_date,0);
			DateUtil.initDate(out_date,1);
		}
		
		star_level_text = (TextView) findViewById(R.id.star_level_text);
		// Initial tags match the dialogs' "no limit" choice: "0" for stars and "" for price.
		star_level_text.setTag("0");
		price_text = (TextView)findViewById(R.id.price_text);
		price_text.setTag("");
		
		if (scrWidth <=320) {
			select_city.setPadding(10, 15, 10, 15);
			select_area.setPadding(10, 15, 10, 15);
		}else {
			select_city.setPadding(17, 24, 17, 24);
			select_area.setPadding(17, 24, 17, 24);
		}
		
		deleteButton = (Button) findViewById(R.id.delete);
		deleteButton.setOnClickListener(this);
	}
	
	/**
	 * Returns true when the network or the GPS provider is enabled; the order of the checks does
	 * not change the result.
	 */
	private boolean checkLoc() {
		LocationManager locManager;  
        boolean GPS_status;  
        boolean NETWORK_status;  
  
        locManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);  
//      先判断GPS的开关是否打开  
        GPS_status = locManager.isProviderEnabled(LocationManager.GPS_PROVIDER);  
        NETWORK_status = locManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);  
        boolean isDinwei = false;
        if (NETWORK_status) {  
        	isDinwei = true;
        } else if (GPS_status) {  
        	isDinwei = true;
		}else {
			//GPS和网络定位都没有打开
			isDinwei = false;
		}
		
		return isDinwei;
	}
	
	
	/**
	 * Back closes the screen; the right button opens search history.
	 */
	private void initTop() {
		View backButton = findViewById(R.id.back);
		backButton.setOnClickListener(this);
		//历史记录
		View rightButton = findViewById(R.id.right);
		rightButton.setOnClickListener(this);
	}
	
	
	@Override
	public void onClick(View arg0) {
		// Each branch clears the keyword focus first so the focus listener trims the text and
		// restores the hint.
		switch (arg0.getId()) {
			case R.id.price:
			{
				keyword.clearFocus();
				openPriceDialog();
			}
			break;
			case R.id.submit:
			{
				keyword.clearFocus();
				
				// Submit is refused while the city label still holds the placeholder text set in
				// initView.
				if ("选择目的城市".equals(cityname.getText())) {
					ToastUtil.showToast(this, "请选择目的城市");
					return;
				}
				
				qword = keyword.getText().toString().trim();
				LogUtil.printInfo(qword);
				// The first 10 characters are the yyyy-MM-dd date; the rest is the weekday suffix
				// added when the date was set.
				String s_in_date = in_date.getText().toString().substring(0, 10);
				String s_out_date = out_date.getText().toString().substring(0, 10);
				String s_star_level_text = star_level_text.getText().toString();
				String s_price_text = price_text.getText().toString();

				// Maps the visible price label (not its tag) to a "min,max" pair: "200-400"
				// becomes "200,400", the top band becomes "600,10000", and "no limit" becomes an
				// empty string.
				if ("不限".equals(s_price_text)) {
					s_price_text = "";
				}
				if ("0-200".equals(s_price_text)) {
					s_price_text = "0,200";
				}
				if ("200-400".equals(s_price_text)) {
					s_price_text = "200,400";
				}
				if ("400-600".equals(s_price_text)) {
					s_price_text = "400,600";
				}
				if ("600以上".equals(s_price_text)) {
					s_price_text = "600,10000";
				}

				// Maps the star label to a comma-separated list of ratings, e.g. four-star becomes
				// "4,4.5" and the lowest band becomes every value from 0 to 2.5 in half steps.
				if ("不限".equals(s_star_level_text)) {
					s_star_level_text = "";
				}
				if ("五星级".equals(s_star_level_text)) {
					s_star_level_text = "5";
				}
				if ("四星级".equals(s_star_level_text)) {
					s_star_level_text = "4,4.5";
				}
				if ("三星级".equals(s_star_level_text)) {
					s_star_level_text = "3,3.5";
				}
				if ("二星级及以下".equals(s_star_level_text)) {
					s_star_level_text = "0,0.5,1,1.5,2,2.5";
				}
				
				
				Intent intent = new Intent(this, HotelListActivity.class);
				intent.putExtra("filterAreaType", filterAreaType);
				// In current-city mode the search uses coordinates from AppContext.currLoc. If it
				// is null, readLocInfo is called and the field is checked again; if it is still
				// null, no latitude or longitude extras are sent. No history row is saved in this
				// mode.
				if (isCurrCity) {
					NewLocationUtil.openGpsIcon(this);
					//页面上有map，属于判断标记，去地图页用
					intent.putExtra("from_map", true);
					//去列表页的标记
					intent.putExtra("displayList", true);
					//经纬度
					if (AppContext.currLoc != null) {
						intent.putExtra("latitude", AppContext.currLoc.getLat());
						intent.putExtra("longitude", AppContext.currLoc.getLon());
					}else {
						NewLocationUtil.readLocInfo(this);
						if (AppContext.currLoc != null) {
							intent.putExtra("latitude", AppContext.currLoc.getLat());
							intent.putExtra("longitude", AppContext.currLoc.getLon());
						}
					}
					//input时间，out时间
					intent.putExtra("s_in_date", s_in_date);
					intent.putExtra("s_out_date", s_out_date);
					//星级
					intent.putExtra("s_star_level_text", s_star_level_text);
					//价格
					intent.putExtra("s_price_text", s_price_text);
					intent.putExtra("qword",qword);
				}else {
					// City mode sends codes from the view tags, set by the city, area and history
					// results; the "no limit" area label is sent as an empty name.
					String s_cityCode = cityname.getTag().toString();
					String s_areaCode = area.getTag().toString();
					String s_areaName;
					if (area.getText().toString().equals("不限")) {
						s_areaName = "";
					}else {
						s_areaName = area.getText().toString();
					}
					intent.putExtra("displayList", true);
					//不走首页，但不是地图
					intent.putExtra("ar_not", true);
					//城市、区域编码
					intent.putExtra("s_cityCode", s_cityCode);
					intent.putExtra("s_areaCode", s_areaCode);
					intent.putExtra("s_areaName", s_areaName);
					//input时间，out时间
					intent.putExtra("s_in_date", s_in_date);
					intent.putExtra("s_out_date", s_out_date);
					//星级
					intent.putExtra("s_star_level_text", s_star_level_text);
					//价格
					intent.putExtra("s_price_text", s_price_text);
					intent.putExtra("qword",qword);
					
					//保存历史记录
					String cityText=cityname.getText().toString();
					String cityCode=cityname.getTag().toString();
					String areaText=area.getText().toString();
					String areaCode=area.getTag().toString();
					LogUtil.printInfo("保存的城市，区域信息分别是--------------------"+filterAreaType);
					historyDataBase.insertCityData(cityText, areaText, cityCode, areaCode, filterAreaType);
				}
				
				
				startActivity(intent);
			}
			break;
			case R.id.select_out_date:
			{
				// Sends the current check-out and check-in dates; the chosen date comes back
				// through the "out_date_flag" branch of onActivityResult, which does not check the
				// request code.
				keyword.clearFocus();
				Intent intent = new Intent();
				intent.setClass(HotelSearchActivity.this, BaseCalendar.class);
				Bundle bundle = new Bundle();
				bundle.putInt("date_flag", this.OUT_DATE_FLAG);
				bundle.putString("out_hotel_date",out_date.getText().toString().substring(0,10));
				bundle.putString("inHotelDateStr", in_date.getText().toString().substring(0,10));
				intent.putExtras(bundle);
				startActivityForResult(intent, 0);
			}
			break;
			case R.id.select_city:
			{
				keyword.clearFocus();
				// Answered in onActivityResult only when the result code is also CITYINFO.
				Intent intent = new Intent(this, SelectCityActivity.class);
				startActivityForResult(intent, CITYINFO);
			}
			break;
			case R.id.select_area:
			{
				keyword.clearFocus();
				// Areas exist only for a chosen city, so both placeholder labels are refused and
				// the area is reset to "no limit".
				if ("选择目的城市".equals(cityname.getText()) || "当前城市".equals(cityname.getText())	) {
					ToastUtil.showToast(this, "请选择城市");
					area.setText("不限");
					return;
				}
				// A city built from a history result has no area list of its own, so its areas are
				// looked up in AppContext.cityMap by city code.
				if (city.getAreaList() == null) {
					ArrayList<Area> arrayList = AppContext.cityMap.get(city.getCityCode()).getAreaList();
					beutiList = sortArea(arrayList);
					
					Intent intent_area = new Intent(this, SelectAreaActivity.class);
					intent_area.putExtra("area", beutiList);
					startActivityForResult(intent_area, AREAINFO);
				}else {
					ArrayList<Area> arrayList = city.getAreaList();
					beutiList = sortArea(arrayList);
					
					Intent intent_area = new Intent(this, SelectAreaActivity.class);
					if (!"".equals(beutiList) && beutiList != null) {
						intent_area.putExtra("area", beutiList);
					}
					
					startActivityForResult(intent_area, AREAINFO);
				}
			}
			break;
			case R.id.select_in_date:
			{
				keyword.clearFocus();
				Intent intent = new Intent();
				intent.setClass(HotelSearchActivity.this, BaseCalendar.class);
				Bundle bundle = new Bundle();
				// Sends only the current check-in date; the answer is read from "in_date_flag".
				bundle.putInt("date_flag", this.IN_DATE_FLAG);
				bundle.putString("in_hotel_date", in_date.getText().toString().substring(0,10));
				intent.putExtras(bundle);
				startActivityForResult(intent, 0);	
			}
			break;
			case R.id.star_level:
				keyword.clearFocus();
				openStarLevelDialog();
			break;
			case R.id.delete:
				keyword.clearFocus();
				// Clears the keyword and restores the hint that the focus listener would show for
				// an empty field.
				keyword.setText(null);
				keyword.setHint("可选填");
			break;
			case R.id.back:
				finish();
				break;
			case R.id.right:
			{
				keyword.clearFocus();
				// Request code 2 is matched with result code 2 in onActivityResult.
				startActivityForResult(new Intent(this,SearchHistoryActivity.class), 2);
			}
				break;
		default:
			break;
		}
	}

	/**
	 * Shows the areas of the chosen city in a plain dialog. With no city yet it uses the cityMap
	 * entry keyed "0101". Taps on header rows are ignored because headers are Strings, not Areas.
	 */
	private void opendialog() {
		
		if (city == null) {
			city = AppContext.cityMap.get("0101");
		}
		ArrayList<Area> arrayList = city.getAreaList();
		beutiList = sortArea(arrayList);
		final MyAdapter myAdapter = new MyAdapter(HotelSearchActivity.this,
				beutiList);
		AlertDialog.Builder builder = new AlertDialog.Builder(this);

		builder.setAdapter(myAdapter, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface arg0, int arg1) {
				Object object = myAdapter.getItem(arg1);
				if (object instanceof Area) {
					Area cityAndArea = (Area) object;
					area.setText(cityAndArea.getAreaName());
					area.setTag(cityAndArea.getAreaCOde());
				}
				return;
			}
		});

		builder.setTitle("选择区域");
		builder.show();
	}
	
	private void setListUi(ArrayList<Hotel> hotels) {

	}
	
	/**
	 * Keeps only areas with a non-empty name and splits them by type: "2" goes to the first group
	 * and "1" to the second, other types are dropped. Each non-empty group gets a String header at
	 * its front. Example: [A type 1, B type 2, C type 1] gives ["经济区", B, "行政区", A, C]. Empty
	 * input gives an empty list, never null.
	 */
	private ArrayList<Area> sortArea(ArrayList<Area> arrayList) {
		
		ArrayList adminList = new ArrayList();
		ArrayList econoList = new ArrayList();
		ArrayList totalList = new ArrayList();
		
		for (int i = 0; i < arrayList.size(); i++) {
			Area area = arrayList.get(i);
			String areaName = area.getAreaName();
			if (areaName != null && !areaName.equals("") ) {
				String areaType = area.getAreaType();
				if (areaType.equals("1")) {
					adminList.add(area);
				}else if (areaType.equals("2")){
					econoList.add(area);
				}
			}
		}
		
		if (econoList.size() > 0) {
			econoList.add(0, "经济区");
			totalList.addAll(econoList);
		}
		if (adminList.size() > 0) {
			adminList.add(0, "行政区");
			totalList.addAll(adminList);
		}
		return totalList;
	}
	
	/**
	 * The index is reset to 0 to match the preselected item, so OK without a tap sets "no limit".
	 * Cancel changes nothing.
	 */
	private void openPriceDialog(){
		select_price_which = 0;
		final String [] priceItems = {"不限","0-200","200-400","400-600","600以上"};
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("价格");
		builder.setSingleChoiceItems(priceItems, 0, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				select_price_which = which;
				}
		});
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if(select_price_which!=-1){
					// The label text is what submit reads; the tag holds a dash range, e.g. index
					// 4 gives "600-20000".
					price_text.setText(priceItems[select_price_which]);
					if(select_price_which==0){
						price_text.setTag("");
					}else
					if(select_price_which==1){
						price_text.setTag("0-200");
					}else if(select_price_which==2){
						price_text.setTag("200-400");
					}else if(select_price_which==3){
						price_text.setTag("400-600");
					}else if(select_price_which==4){
						price_text.setTag("600-20000");
					}
				}	
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {			
			@Override
			public void onClick(DialogInterface dialog, int which) {
	
			}
		});
		builder.show();
	}
	
	/**
	 * Same flow as the price dialog. OK sets the label and a tag of "0", "5", "4", "3" or "2" for
	 * the indexes 0 to 4.
	 */
	private void openStarLevelDialog(){
		select_star_which = 0;
		final String [] starItems = {"不限","五星级","四星级","三星级","二星级及以下"};
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("星级");
		builder.setSingleChoiceItems(starItems, 0, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				select_star_which =which;
			}
		});
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if(select_star_which!=-1){
					star_level_text.setText(starItems[select_star_which]);
						if(select_star_which==0){
							star_level_text.setTag("0");
						}else 
						if(select_star_which==1){
								star_level_text.setTag("5");
						}else if(select_star_which==2){
								star_level_text.setTag("4");
						}else if(select_star_which==3){
								star_level_text.setTag("3");
						}else if(select_star_which==4){
								star_level_text.setTag("2");
					} 
				}
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				
			}
		});
		builder.show();
		
	}
	
	/**
	 * Adapter for sortArea's mixed list: Area rows show the area name on white, and any other
	 * object is shown through toString on the city_title colour as a group header.
	 */
	class MyAdapter extends BaseAdapter {

		ArrayList arrayList;
		LayoutInflater inflater;
		Resources resources;

		public MyAdapter(Activity activity, ArrayList arrayList) {
			this.arrayList = arrayList;
			inflater = activity.getLayoutInflater();
			resources = activity.getResources();
		}

		@Override
		public int getCount() {

			return arrayList.size();
		}

		@Override
		public Object getItem(int position) {

			return arrayList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Every row returns id 0; rows are told apart by position.
			return 0;
		}

		class ViewHolder {
			TextView area;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder = null;
			// Recycled rows carry their ViewHolder in the tag, so the inner TextView lookup runs
			// once per inflated row.
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = inflater.inflate(R.layout.city_item, null);
				viewHolder.area = (TextView) convertView
				.findViewById(R.id.city);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			Object object = arrayList.get(position);
			if (object instanceof Area) {
				Area area = (Area) object;
				viewHolder.area.setText(area.getAreaName());
				convertView.setBackgroundColor(resources.getColor(R.color.white));
			} else {
				viewHolder.area.setText(object.toString());
				convertView
						.setBackgroundColor(resources.getColor(R.color.city_title));
			}

			return convertView;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Results without data change nothing. The city, history and area branches match both
		// codes; the two date branches look only at their extras.
		if (null != data) {

			if (requestCode == CITYINFO && resultCode == CITYINFO) {
				LogUtil.printInfo("data : " + data);
				
				city = (CityNew) data.getSerializableExtra("city");
				
				//修改是否当前城市的标记
				isCurrCity = city.isCurr();
				
				// In current-position mode only the labels are reset; the old city and area tags
				// are left as they were.
				if (city.isCurr()) {
					
					line.setVisibility(View.GONE);
					if (scrWidth<=320) {
						select_city.setPadding(10, 17, 10, 17);
					}else {
						select_city.setPadding(17, 24, 17, 24);
					} 
					
					cityname.setText("当前城市");
					area.setText("不限");
				}else {
					
					line.setVisibility(View.VISIBLE);
					if (scrWidth<=320) {
						select_city.setPadding(10, 15, 10, 15);
						select_area.setPadding(10, 15, 10, 15);
					}else {
						select_city.setPadding(17, 24, 17, 24);
						select_area.setPadding(17, 24, 17, 24);
					} 
					 
					
					cityname.setText(city.getCityName());
					cityname.setTag(city.getCityCode());
					
					//存储 “当前位置”
					getSharedPreferences("currCity", MODE_PRIVATE)
					.edit()
					.putString("lat", city.getLat())
					.putString("lon", city.getLon())
					.commit();
					City city1=new City();
					city1.setCityName(city.getCityName());
					city1.setCityCode(city.getCityCode());
					AppContext.city = city1;
					
					area.setText("不限");
					area.setTag("");
					
				}
				
			}
			// A history entry switches to city mode and rebuilds city from the hotel's name and
			// code only, so the area picker later reads areas from AppContext.cityMap.
			if(requestCode==2&&resultCode==2){
				isCurrCity = false;
				
				
				Hotel hotel=(Hotel) data.getSerializableExtra("hotel");
				cityname.setText(hotel.getCityName());
				cityname.setTag(hotel.getCityCode());
				
				//存储 “当前位置”
				getSharedPreferences("currCity", MODE_PRIVATE)
				.edit()
				.putString("lat", hotel.getLat())
				.putString("lon", hotel.getLon())
				.commit();
				
				
				CityNew city2=new CityNew();
				city2.setCityName(hotel.getCityName());
				city2.setCityCode(hotel.getCityCode());
				city=city2;
				
				City city1=new City();  
				city1.setCityName(hotel.getCityName());
				city1.setCityCode(hotel.getCityCode());
				AppContext.city =city1;
				area.setText(hotel.getArea());
				area.setTag(hotel.getAreaCode());
				
				filterAreaType = hotel.getAreaType();
				
				// Shows the area row and divider again, which current-position mode may have
				// hidden.
				select_area.setVisibility(View.VISIBLE);
				line.setVisibility(View.VISIBLE);
				select_area.setBackgroundResource(R.drawable.background_white_half_up);
				select_city.setBackgroundResource(R.drawable.background_white_half);
				if (scrWidth<=320) {
					select_city.setPadding(10, 15, 10, 15);
					select_area.setPadding(10, 15, 10, 15);
				}else {
					select_city.setPadding(17, 24, 17, 24);
					select_area.setPadding(17, 24, 17, 24);
				} 
			}
			
			
			if (requestCode == AREAINFO && resultCode == AREAINFO) {
				// The area type is copied even for a "no limit" pick, which clears the area tag to
				// "".
				Area in=(Area) data.getSerializableExtra("area");
				filterAreaType = in.getAreaType();
				if (in.isNoLimit()) {
					area.setText("不限");
					area.setTag("");
				}else {
					area.setText(in.getAreaName());
					area.setTag(in.getAreaCOde());
				}
				
			}
			// Adds the weekday to the new check-in. If check-in is on or after the current
			// check-out, check-out moves to the day after check-in: check-in on day 10 with
			// check-out on day 9 gives check-out on day 11.
			if (!StringUtil.isEmpty(data.getStringExtra("in_date_flag"))) {
				String dateStr=data.getStringExtra("in_date_flag");
				in_date.setText(dateStr+" "+DateUtil.getWeek(data.getStringExtra("in_date_flag")));
				LogUtil.printInfo(dateStr);
				int r= compare_date(dateStr,out_date.getText().toString().substring(0, 10));
				if(r==1||r==0){
					String outStr=nDaysAfterOneDateString(dateStr, 0);
					out_date.setText(outStr+" "+DateUtil.getWeek(outStr));							
				}
			}
			if (!StringUtil.isEmpty(data.getStringExtra("out_date_flag"))) {
				   String dataStr=data.getStringExtra("out_date_flag");
				   out_date.setText(dataStr+" "+DateUtil.getWeek(dataStr));	
				   
				   Date dt= new Date();
				   SimpleDateFormat matter1 = new SimpleDateFormat("yyyy-MM-dd");
				   String currDate=matter1.format(dt);
				   // When the chosen check-out is today, the stay is reset to today through
				   // tomorrow.
				   int isCurr=compare_date(dataStr,currDate);
				   if(isCurr==0){
					   in_date.setText(currDate+" "+DateUtil.getWeek(currDate));
					   currDate=nDaysAfterOneDateString(currDate, 0);
					   out_date.setText(currDate+" "+DateUtil.getWeek(currDate));	
				   }else{
					   // When check-out falls before check-in, check-in moves to the day before
					   // check-out (n = -2 gives 1 - 2 = -1 day). When they are equal, check-out
					   // moves one day later. When check-out is already after check-in, nothing
					   // else changes.
					   int r= compare_date(dataStr,in_date.getText().toString().substring(0, 10));
					   if(r==-1){
						   String outStr=nDaysAfterOneDateString(dataStr, -2);
						   in_date.setText(outStr+" "+DateUtil.getWeek(outStr));
					   }else if(r==0){
						   in_date.setText(dataStr+" "+DateUtil.getWeek(dataStr));
						   String outStr=nDaysAfterOneDateString(dataStr, 0);
						   out_date.setText(outStr+" "+DateUtil.getWeek(outStr));	
					   }
				   }

			}
			
			
		}	
	}
	
	/**
	 * Parses both strings as yyyy-MM-dd at local midnight and returns 1, -1 or 0 as the first date
	 * is after, before or equal to the second. If either string fails to parse, the trace is
	 * printed and 0 is returned, which callers read as equal.
	 */
	public int compare_date(String DATE1, String DATE2) {
        DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        int i = 0;
        try {
                Date dt1 = df.parse(DATE1);
                Date dt2 = df.parse(DATE2);
                if (dt1.getTime() > dt2.getTime()) {
                	i=  1;
                } else if (dt1.getTime() < dt2.getTime()) {
                	i= -1;
                } else {
                	i= 0;
                }
         } catch (Exception exception) {
                 exception.printStackTrace();
         }
         return i;
	}
	
	/**
	 * Returns the date n + 1 days after basicDate, so n = 0 gives the next day and n = -2 the
	 * previous day. Date.setDate is lenient, so day 31 plus one rolls over to the first day of the
	 * next month.
	 */
	public String nDaysAfterOneDateString(String basicDate, int n) {
		 SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        Date tmpDate = null;
        try {
                tmpDate = df.parse(basicDate);
        } catch (Exception e) {
                // 日期型字符串格式错误
        }
        tmpDate.setDate(tmpDate.getDate() + 1 + n);
        return df.format(tmpDate);
	}
	
	
}
