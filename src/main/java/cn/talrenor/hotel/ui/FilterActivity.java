/*
 * Lets the user pick hotel search filters and hands them back to the calling screen: a keyword, a
 * star band, a minimum and maximum price, a distance and an area. onCreate restores the previous
 * choices from the "sort_info" preferences, and the confirm button writes them back there. By
 * default the values return to the caller as result extras with result code 3. When the isAr extra
 * is set, goToserver runs the search on a worker thread, writes the request parameters and results
 * into static fields of HotelListActivity, and posts a code to the handler; the handler then
 * dismisses the progress dialog and either finishes or shows a toast on the UI thread. The area
 * choice goes through SelectAreaActivity and comes back in onActivityResult.
 */
package cn.talrenor.hotel.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.talrenor.hotel.R;
import cn.talrenor.hotel.bean.APIContants;
import cn.talrenor.hotel.bean.AppContext;
import cn.talrenor.hotel.bean.Area;
import cn.talrenor.hotel.bean.ResultData;
import cn.talrenor.hotel.net.NetManger;
import cn.talrenor.hotel.net.ParseManger;
import cn.talrenor.hotel.util.LogUtil;
import cn.talrenor.hotel.util.ToastUtil;
import cn.talrenor.hotel.wiget.BaseActivity;

import java.util.ArrayList;

public class FilterActivity
  extends BaseActivity
  implements View.OnClickListener
{
  /**
   * When true, setUi forces the distance row to be visible and fixes the distance at 3 km,
   * overriding the stored value.
   */
  boolean display3km;
  TextView distance;
  View distance_lay;
  /**
   * goToserver writes this on the worker thread just before it sends message 3, so the handler
   * reads the server's text.
   */
  String errorMessage;
  TextView filterView;
  /**
   * Read from the launching intent. When true, initView shows the distance row, unless checkLoc
   * finds no location provider enabled.
   */
  boolean from_map;
  int hotel_count;
  /**
   * Chooses the confirm path in onClick: true runs the search here through goToserver, false
   * returns the filters as result extras.
   */
  boolean isAr;
  EditText keyword_edit_text;
  View line_lay;
  SeekBar myseekbar_distance;
  SeekBar myseekbar_pri_max;
  SeekBar myseekbar_pri_min;
  View price_lay;
  TextView price_max;
  TextView price_min;
  Button star_rb1;
  Button star_rb2;
  Button star_rb3;
  Button star_rb4;
  Button star_rb5;
  TextView titleView;
  ProgressDialog dialog;
  String qword = "";
  /**
   * Built with the no-argument constructor while the activity is constructed on the UI thread, so
   * it handles messages on the main looper. This lets goToserver, which runs on a worker thread,
   * finish the activity or show toasts. Code 1 closes the screen after a successful search, 2
   * reports that no hotels matched, and 3 shows errorMessage.
   */
  private Handler handler = new Handler()
  {
    public void handleMessage(Message msg)
    {
      // The dialog is dismissed before any case runs, so it never outlives a server reply; the
      // null check covers messages that arrive when no dialog was shown.
      if ((FilterActivity.this.dialog != null) && (FilterActivity.this.dialog.isShowing())) {
        FilterActivity.this.dialog.dismiss();
      }
      switch (msg.what)
      {
      case 2: 
        Toast.makeText(FilterActivity.this, "没有符合条件的酒店，请重新进行查询", Toast.LENGTH_SHORT).show();
        break;
      case 1: 
        FilterActivity.this.finish();
        break;
      case 3: 
        Toast.makeText(FilterActivity.this, FilterActivity.this.errorMessage, Toast.LENGTH_SHORT).show();
      }
    }
  };
  TextView area;
  View areaLayout;
  /**
   * Price bounds in the units shown on the price seek bars. setUi replaces them with the stored
   * values, falling back to 0 and 10000.
   */
  int priceMin = 0;
  int priceMax = 2000;
  /**
   * Distance in metres, while the distance seek bar counts kilometres; progress 2 sets 2000 here.
   */
  int distan = 0;
  /**
   * Star choice: 0 means no star filter, and 2 to 5 pick a band. No button sets 1.
   */
  int starFlag = 0;
  View selectArea;
  /**
   * Request code for SelectAreaActivity; onActivityResult also expects this same value as the
   * result code.
   */
  private static final int AREAINFO = 3;
  /**
   * Result intent. onClick creates it before the worker thread starts, so goToserver can add its
   * extra to it.
   */
  Intent data;
  Button deleteBtn;
  
  /**
   * The order matters. getDataFromIntent must run before initView, which reads from_map. initView
   * must run before setUi and initBottomMenu, which use the views and seek bars it looks up.
   */
  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.filter_view);
    getDataFromIntent();
    initView();
    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    setUi();
    initBottomMenu();
  }
  
  /**
   * Restores the last saved filters from "sort_info" into the fields, labels and seek bars.
   * Setting a seek bar's progress also fires the listeners from initView, which rewrite the same
   * labels and fields from the new progress. The stored keyword replaces the one read from the
   * intent. Distance is stored in metres and divided for the bar: 5000 becomes progress 5 and the
   * label "5 KM".
   */
  private void setUi()
  {
    SharedPreferences sp = getSharedPreferences("sort_info", MODE_PRIVATE);
    this.qword = sp.getString("qword", "");
    this.keyword_edit_text.setText(this.qword);
    this.starFlag = sp.getInt("star", 0);
    this.priceMin = sp.getInt("startPrice", 0);
    this.price_min.setText("最低价格:" + this.priceMin + "元");
    this.myseekbar_pri_min.setProgress(this.priceMin);
    this.priceMax = sp.getInt("endPrice", 10000);
    this.price_max.setText("最高价格:" + this.priceMax + "元");
    this.myseekbar_pri_max.setProgress(this.priceMax);
    this.distan = sp.getInt("distan", 0);
    this.distance.setText("距离  : " + this.distan / 1000 + " KM");
    // With display3km set, the block at the end resets the bar's max and progress, so the stored
    // distance is not applied to the bar.
    if (!this.display3km) {
      this.myseekbar_distance.setProgress(this.distan / 1000);
    }
    // The area label always starts as the no-limit text, whatever area the static
    // HotelListActivity fields still hold.
    this.area.setText("不限");
    // Highlights the stored star choice. The selected button gets white text and a pressed
    // background; the others get black text and their normal selectors, with left- and
    // right-shaped drawables on the two end buttons. A stored value outside 0 and 2 to 5 leaves
    // initView's default highlight on the first button.
    switch (this.starFlag)
    {
    case 0: 
      this.star_rb1.setTextColor(Color.WHITE);
      this.star_rb2.setTextColor(Color.BLACK);
      this.star_rb3.setTextColor(Color.BLACK);
      this.star_rb4.setTextColor(Color.BLACK);
      this.star_rb5.setTextColor(Color.BLACK);
      this.star_rb1.setBackgroundResource(R.drawable.level_btn_press_left);
      this.star_rb2.setBackgroundResource(R.drawable.level_btn_center_selector);
      this.star_rb3.setBackgroundResource(R.drawable.level_btn_center_selector);
      this.star_rb4.setBackgroundResource(R.drawable.level_btn_center_selector);
      this.star_rb5.setBackgroundResource(R.drawable.level_btn_right_selector);
      break;
    case 2: 
      this.star_rb2.setTextColor(Color.WHITE);
      this.star_rb1.setTextColor(Color.BLACK);
      this.star_rb3.setTextColor(Color.BLACK);
      this.star_rb4.setTextColor(Color.BLACK);
      this.star_rb5.setTextColor(Color.BLACK);
      this.star_rb1.setBackgroundResource(R.drawable.level_btn_left_selector);
      this.star_rb2.setBackgroundResource(R.drawable.level_btn_press_center);
      this.star_rb3.setBackgroundResource(R.drawable.level_btn_center_selector);
      this.star_rb4.setBackgroundResource(R.drawable.level_btn_center_selector);
      this.star_rb5.setBackgroundResource(R.drawable.level_btn_right_selector);
      break;
    case 3: 
      this.star_rb3.setTextColor(Color.WHITE);
      this.star_rb1.setTextColor(Color.BLACK);
      this.star_rb2.setTextColor(Color.BLACK);
      this.star_rb4.setTextColor(Color.BLACK);
      this.star_rb5.setTextColor(Color.BLACK);
      this.star_rb1.setBackgroundResource(R.drawable.level_btn_left_selector);
      this.star_rb2.setBackgroundResource(R.drawable.level_btn_center_selector);
      this.star_rb3.setBackgroundResource(R.drawable.level_btn_press_center);
      this.star_rb4.setBackgroundResource(R.drawable.level_btn_center_selector);
      this.star_rb5.setBackgroundResource(R.drawable.level_btn_right_selector);
      break;
    case 4: 
      this.star_rb4.setTextColor(Color.WHITE);
      this.star_rb1.setTextColor(Color.BLACK);
      this.star_rb2.setTextColor(Color.BLACK);
      this.star_rb3.setTextColor(Color.BLACK);
      this.star_rb5.setTextColor(Color.BLACK);
      this.star_rb1.setBackgroundResource(R.drawable.level_btn_left_selector);
      this.star_rb2.setBackgroundResource(R.drawable.level_btn_center_selector);
      this.star_rb3.setBackgroundResource(R.drawable.level_btn_center_selector);
      this.star_rb4.setBackgroundResource(R.drawable.level_btn_press_center);
      this.star_rb5.setBackgroundResource(R.drawable.level_btn_right_selector);
      break;
    case 5: 
      this.star_rb5.setTextColor(Color.WHITE);
      this.star_rb1.setTextColor(Color.BLACK);
      this.star_rb2.setTextColor(Color.BLACK);
      this.star_rb3.setTextColor(Color.BLACK);
      this.star_rb4.setTextColor(Color.BLACK);
      this.star_rb1.setBackgroundResource(R.drawable.level_btn_left_selector);
      this.star_rb2.setBackgroundResource(R.drawable.level_btn_center_selector);
      this.star_rb3.setBackgroundResource(R.drawable.level_btn_center_selector);
      this.star_rb4.setBackgroundResource(R.drawable.level_btn_center_selector);
      this.star_rb5.setBackgroundResource(R.drawable.level_btn_press_right);
      break;
    }
    // Runs last, so it overrides both the visibility set in initView and the restored distance.
    // The bar's range becomes 0 to 3 km and distan becomes 3000 metres.
    if (this.display3km)
    {
      this.distance_lay.setVisibility(View.VISIBLE);
      this.line_lay.setVisibility(View.VISIBLE);
      this.price_lay.setBackgroundResource(R.drawable.background_white_half);
      this.distance_lay.setBackgroundResource(R.drawable.background_white_half_up);
      this.distance.setText("距离:3KM");
      this.myseekbar_distance.setMax(3);
      this.myseekbar_distance.setProgress(3);
      this.distan = 3000;
    }
  }
  
  /**
   * Every extra has a default except qword, which is null when absent; setUi overwrites it in
   * either case.
   */
  private void getDataFromIntent()
  {
    this.hotel_count = getIntent().getIntExtra("hotel_count", 0);
    this.from_map = getIntent().getBooleanExtra("from_map", false);
    this.display3km = getIntent().getBooleanExtra("display3km", false);
    this.isAr = getIntent().getBooleanExtra("isAr", false);
    this.qword = getIntent().getStringExtra("qword");
  }
  
  /**
   * Returns true when either the network or the GPS provider is enabled; one of them is enough.
   */
  private boolean checkLoc()
  {
    LocationManager locationManager = (LocationManager)getSystemService(Context.LOCATION_SERVICE);
    

    boolean GPS_status = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    boolean NETWORK_status = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    if (NETWORK_status == true) {
      return true;
    }
    if (GPS_status == true) {
      return true;
    }
    return false;
  }
  
  /**
   * Looks up every view and attaches the seek bar listeners, which keep the labels and the distan,
   * priceMin and priceMax fields in step with the bars.
   */
  private void initView()
  {
    initTop();
    this.keyword_edit_text = ((EditText)findViewById(R.id.keyword_edit_text));
    this.deleteBtn = ((Button)findViewById(R.id.delete_keyword_btn));
    this.star_rb1 = ((Button)findViewById(R.id.nostar));
    // The first button starts highlighted, matching the starFlag default of 0.
    this.star_rb1.setTextColor(Color.WHITE);
    this.star_rb1.setBackgroundResource(R.drawable.level_btn_press_left);
    this.star_rb2 = ((Button)findViewById(R.id.twostar));
    this.star_rb3 = ((Button)findViewById(R.id.threestar));
    this.star_rb4 = ((Button)findViewById(R.id.fourstar));
    this.star_rb5 = ((Button)findViewById(R.id.fivestar));
    this.price_max = ((TextView)findViewById(R.id.price_max));
    this.price_min = ((TextView)findViewById(R.id.price_min));
    this.distance = ((TextView)findViewById(R.id.distance));
    this.distance_lay = findViewById(R.id.distance_lay);
    this.price_lay = findViewById(R.id.price_lay);
    this.line_lay = findViewById(R.id.line_lay);
    this.selectArea = findViewById(R.id.selectArea);
    this.areaLayout = findViewById(R.id.areaLayout);
    this.area = ((TextView)findViewById(R.id.area));
    // The distance row, its separator and the price row's background change together. With the row
    // shown, price takes the half-rounded background and distance the upper half; with it hidden,
    // price takes the full background.
    if (this.from_map)
    {
      this.distance_lay.setVisibility(View.VISIBLE);
      this.line_lay.setVisibility(View.VISIBLE);
      this.price_lay.setBackgroundResource(R.drawable.background_white_half);
      this.distance_lay.setBackgroundResource(R.drawable.background_white_half_up);
    }
    else
    {
      this.distance_lay.setVisibility(View.GONE);
      this.line_lay.setVisibility(View.GONE);
      this.price_lay.setBackgroundResource(R.drawable.background_white);
    }
    this.selectArea.setOnClickListener(this);
    // Applied after the from_map check, so a disabled location provider hides the distance row
    // even when the screen is opened from the map.
    if (!checkLoc())
    {
      this.distance_lay.setVisibility(View.GONE);
      this.line_lay.setVisibility(View.GONE);
      this.price_lay.setBackgroundResource(R.drawable.background_white);
    }
    this.distance.setText("距离:0KM");
    this.myseekbar_distance = ((SeekBar)findViewById(R.id.myseekbar_distance));
    this.myseekbar_distance.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
    {
      public void onStopTrackingTouch(SeekBar seekBar) {}
      
      public void onStartTrackingTouch(SeekBar seekBar) {}
      
      public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
      {
        FilterActivity.this.distance.setText("距离  : " + progress + " KM");
        // Converts kilometres to metres. The seek bar progress is whole kilometres, so distan set
        // here is always a multiple of 1000.
        FilterActivity.this.distan = (progress * 1000);
      }
    });
    this.myseekbar_pri_min = ((SeekBar)findViewById(R.id.myseekbar_pri_min));
    this.myseekbar_pri_min.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
    {
      public void onStopTrackingTouch(SeekBar seekBar) {}
      
      public void onStartTrackingTouch(SeekBar seekBar) {}
      
      public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
      {
        FilterActivity.this.price_min.setText("最低价格:" + progress + "元");
        FilterActivity.this.priceMin = progress;
      }
    });
    this.myseekbar_pri_max = ((SeekBar)findViewById(R.id.myseekbar_pri_max));
    this.myseekbar_pri_max.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
    {
      public void onStopTrackingTouch(SeekBar seekBar) {}
      
      public void onStartTrackingTouch(SeekBar seekBar) {}
      
      public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
      {
        // Progress 10000 is shown with the no-limit label, but priceMax still stores 10000, and
        // that number is what gets sent or returned.
        if (progress == 10000) {
          FilterActivity.this.price_max.setText("最高价格:不限");
        } else {
          FilterActivity.this.price_max.setText("最高价格:" + progress + "元");
        }
        FilterActivity.this.priceMax = progress;
      }
    });
  }
  
  /**
   * Handles the area row, the hidden reset button (R.id.back) and the confirm button (R.id.right).
   */
  public void onClick(View v)
  {
    switch (v.getId())
    {
    case R.id.selectArea: 
      // Checks that a city code is set and the city map is loaded before looking up the city's
      // areas. The empty-string check is called on the literal, so it does not fail when cityCode
      // is null.
      if ("".equals(HotelListActivity.cityCode)) {
        return;
      }
      if ((HotelListActivity.cityCode == null) || (AppContext.cityMap == null)) {
        return;
      }
      ArrayList<Area> arrayList = AppContext.cityMap.get(HotelListActivity.cityCode).getAreaList();
      // The area screen receives the grouped list with header strings from sortArea, not the raw
      // list.
      ArrayList<Area> beutiList = sortArea(arrayList);
      Intent intent_area = new Intent(this, SelectAreaActivity.class);
      intent_area.putExtra("area", beutiList);
      startActivityForResult(intent_area, AREAINFO);
      break;
    case R.id.back: 
      // Restores the field defaults: price 0 to 2000, no star filter, no distance and an empty
      // keyword. Nothing is saved until confirm is pressed.
      this.starFlag = 0;
      this.priceMax = 2000;
      this.priceMin = 0;
      this.myseekbar_pri_min.setProgress(0);
      this.myseekbar_pri_max.setProgress(2000);
      this.price_max.setText("最高价格:" + this.priceMax + "元");
      this.price_min.setText("最高价格:" + this.priceMin + "元");
      this.myseekbar_distance.setProgress(0);
      this.distan = 0;
      this.distance.setText("距离  : " + this.distan + " KM");
      this.keyword_edit_text.setText("");
      break;
    case R.id.right: 
      this.qword = this.keyword_edit_text.getText().toString().trim();
      // Equal bounds are rejected too: min 500 with max 500 shows the toast, and nothing is saved
      // or returned.
      if (this.priceMax <= this.priceMin)
      {
        ToastUtil.showToast(this, "最高价格不能小于最低价格");
        return;
      }
      this.data = new Intent();
      // NetManger.doPost returns the response directly, so the search runs off the UI thread
      // behind a non-cancelable-by-touch progress dialog.
      if (this.isAr)
      {
        LogUtil.printInfo("11111");
        this.dialog = ProgressDialog.show(this, "", "数据加载中", false, true);
        new Thread(new Runnable()
        {
          public void run()
          {
            FilterActivity.this.goToserver();
          }
        }).start();
      }
      else
      {
        // Without isAr, the caller receives the raw filter values and runs the search itself.
        this.data.putExtra("qword", this.qword);
        this.data.putExtra("star", this.starFlag);
        this.data.putExtra("startPrice", this.priceMin);
        this.data.putExtra("endPrice", this.priceMax);
        this.data.putExtra("distan", this.distan);
        
        this.isAr = false;
        
        setResult(3, this.data);
        finish();
      }
      // Runs on both paths. On the server path, the preferences are written before the reply
      // arrives, so they hold the new filters whatever the server answers.
      HotelListActivity.filterPrice = null;
      HotelListActivity.filterStar = null;
      SharedPreferences sp = getSharedPreferences("sort_info", MODE_PRIVATE);
      // Each value gets its own editor and a synchronous commit; setUi reads these same keys the
      // next time the screen opens.
      sp.edit().putInt("star", this.starFlag).commit();
      sp.edit().putInt("startPrice", this.priceMin).commit();
      sp.edit().putInt("endPrice", this.priceMax).commit();
      sp.edit().putInt("distan", this.distan).commit();
      sp.edit().putString("qword", this.qword).commit();
      break;
    }
  }
  
  /**
   * Repurposes the back view as a hidden reset button that is still wired to onClick, and turns
   * the right view into the confirm button.
   */
  private void initTop()
  {
    this.filterView = ((TextView)findViewById(R.id.right));
    TextView back = (TextView)findViewById(R.id.back);
    back.setVisibility(View.GONE);
    back.setText("重置");
    back.setBackgroundResource(R.drawable.look_butto_selector);
    
    back.setOnClickListener(this);
    

    this.filterView.setText("确定");
    this.filterView.setOnClickListener(this);
    this.titleView = ((TextView)findViewById(R.id.navi));
    this.titleView.setText("筛选酒店");
  }
  
  protected void onDestroy()
  {
    super.onDestroy();
  }
  
  /**
   * Runs on a worker thread. It fills the shared static HotelListActivity.hashMap with page 0, the
   * price as "min,max", the star band, the distance in km and the area, then posts the map to
   * searchAllHotels.jsp. It reports through the handler rather than touching views.
   */
  private void goToserver()
  {
    int pageNum = 0;
    
    HotelListActivity.hashMap.put("pageNum", String.valueOf(pageNum));
    // With min 100 and max 800, this sends "100,800".
    HotelListActivity.hashMap.put("filterPrice", this.priceMin + "," + this.priceMax);
    // Each star flag maps to a list of ratings. 2 covers everything from 0 up to 2.5, 3 and 4
    // include their half steps, 5 is exact, and 0 sends an empty filter.
    if (this.starFlag == 0) {
      HotelListActivity.hashMap.put("filterStar", "");
    }
    if (this.starFlag == 5) {
      HotelListActivity.hashMap.put("filterStar", "5");
    }
    if (this.starFlag == 4) {
      HotelListActivity.hashMap.put("filterStar", "4,4.5");
    }
    if (this.starFlag == 3) {
      HotelListActivity.hashMap.put("filterStar", "3,3.5");
    }
    if (this.starFlag == 2) {
      HotelListActivity.hashMap.put("filterStar", "0,0.5,1,1.5,2,2.5");
    }
    // Zero means no distance filter and is sent as an empty string; 3000 metres is sent as "3".
    if (this.distan == 0) {
      HotelListActivity.hashMap.put("distance", "");
    } else {
      HotelListActivity.hashMap.put("distance", String.valueOf(this.distan / 1000));
    }
    HotelListActivity.hashMap.put("source", APIContants.PARAM_SOURCE);
    HotelListActivity.hashMap.put("city", HotelListActivity.cityCode);
    // The area code and type come from onActivityResult; they are empty strings after a no-limit
    // choice.
    HotelListActivity.hashMap.put("filterAreaCode", HotelListActivity.areaCode);
    HotelListActivity.hashMap.put("filterAreaType", HotelListActivity.areaType);
    
    String reqUrl = APIContants.API + "searchAllHotels.jsp?";
    
    String response = NetManger.doPost(reqUrl, HotelListActivity.hashMap);
    ResultData resultData = ParseManger.getSearchHotel(response, this);
    // A null result or a null list is treated as no matching hotels (message 2).
    if ((resultData == null) || (resultData.getArrayList() == null))
    {
      this.handler.sendEmptyMessage(2);
    }
    else if ((resultData.getArrayList().get(0) instanceof String))
    {
      // the server reports errors as a single message string in the list
      this.errorMessage = resultData.getArrayList().get(0).toString();
      this.handler.sendEmptyMessage(3);
    }
    else
    {
      // Results and paging go into HotelListActivity's static fields for the list screen to use
      // after this one finishes.
      HotelListActivity.hotels_old = resultData.getArrayList();
      // Stores the next page to request: a current page of "1" yields 2. Empty or null values
      // leave the previous statics unchanged.
      if ((!"".equals(resultData.getCurrentPageNum())) && (resultData.getCurrentPageNum() != null)) {
        HotelListActivity.pageNum = (Integer.valueOf(resultData.getCurrentPageNum()) + 1);
      }
      if ((!"".equals(resultData.getTotalPageCount())) && (resultData.getTotalPageCount() != null)) {
        HotelListActivity.totalPageNum = Integer.valueOf(resultData.getTotalPageCount());
      }
      LogUtil.printInfo("查询下一页要传入的页号：" + HotelListActivity.pageNum);
      LogUtil.printInfo("总共的页数:" + HotelListActivity.totalPageNum);
      LogUtil.printInfo("当前页查询出来的酒店条数" + HotelListActivity.arList.size());
      
      // The result intent and code are set before message 1 asks the UI thread to finish, so the
      // caller receives them.
      this.isAr = false;
      this.data.putExtra("hotelList", "1");
      setResult(3, this.data);
      this.handler.sendEmptyMessage(1);
    }
  }
  
  /**
   * Attaches the keyword clear button and the five star buttons. Each star listener sets starFlag
   * and repaints all five buttons in the same pattern as setUi, so only one looks selected.
   */
  private void initBottomMenu()
  {
    this.deleteBtn.setOnClickListener(new View.OnClickListener()
    {
      public void onClick(View v)
      {
        FilterActivity.this.qword = "";
        FilterActivity.this.keyword_edit_text.setText("");
      }
    });
    // The first button means no star filter and sets 0.
    this.star_rb1.setOnClickListener(new View.OnClickListener()
    {
      public void onClick(View v)
      {
        FilterActivity.this.starFlag = 0;
        FilterActivity.this.star_rb1.setTextColor(Color.WHITE);
        FilterActivity.this.star_rb2.setTextColor(Color.BLACK);
        FilterActivity.this.star_rb3.setTextColor(Color.BLACK);
        FilterActivity.this.star_rb4.setTextColor(Color.BLACK);
        FilterActivity.this.star_rb5.setTextColor(Color.BLACK);
        FilterActivity.this.star_rb1.setBackgroundResource(R.drawable.level_btn_press_left);
        FilterActivity.this.star_rb2.setBackgroundResource(R.drawable.level_btn_center_selector);
        FilterActivity.this.star_rb3.setBackgroundResource(R.drawable.level_btn_center_selector);
        FilterActivity.this.star_rb4.setBackgroundResource(R.drawable.level_btn_center_selector);
        FilterActivity.this.star_rb5.setBackgroundResource(R.drawable.level_btn_right_selector);
      }
    });
    // The second button sets 2, which goToserver widens to every rating up to 2.5.
    this.star_rb2.setOnClickListener(new View.OnClickListener()
    {
      public void onClick(View v)
      {
        FilterActivity.this.starFlag = 2;
        FilterActivity.this.star_rb2.setTextColor(Color.WHITE);
        FilterActivity.this.star_rb1.setTextColor(Color.BLACK);
        FilterActivity.this.star_rb3.setTextColor(Color.BLACK);
        FilterActivity.this.star_rb4.setTextColor(Color.BLACK);
        FilterActivity.this.star_rb5.setTextColor(Color.BLACK);
        FilterActivity.this.star_rb1.setBackgroundResource(R.drawable.level_btn_left_selector);
        FilterActivity.this.star_rb2.setBackgroundResource(R.drawable.level_btn_press_center);
        FilterActivity.this.star_rb3.setBackgroundResource(R.drawable.level_btn_center_selector);
        FilterActivity.this.star_rb4.setBackgroundResource(R.drawable.level_btn_center_selector);
        FilterActivity.this.star_rb5.setBackgroundResource(R.drawable.level_btn_right_selector);
      }
    });
    this.star_rb3.setOnClickListener(new View.OnClickListener()
    {
      public void onClick(View v)
      {
        FilterActivity.this.starFlag = 3;
        FilterActivity.this.star_rb3.setTextColor(Color.WHITE);
        FilterActivity.this.star_rb1.setTextColor(Color.BLACK);
        FilterActivity.this.star_rb2.setTextColor(Color.BLACK);
        FilterActivity.this.star_rb4.setTextColor(Color.BLACK);
        FilterActivity.this.star_rb5.setTextColor(Color.BLACK);
        FilterActivity.this.star_rb1.setBackgroundResource(R.drawable.level_btn_left_selector);
        FilterActivity.this.star_rb2.setBackgroundResource(R.drawable.level_btn_center_selector);
        FilterActivity.this.star_rb3.setBackgroundResource(R.drawable.level_btn_press_center);
        FilterActivity.this.star_rb4.setBackgroundResource(R.drawable.level_btn_center_selector);
        FilterActivity.this.star_rb5.setBackgroundResource(R.drawable.level_btn_right_selector);
      }
    });
    this.star_rb4.setOnClickListener(new View.OnClickListener()
    {
      public void onClick(View v)
      {
        FilterActivity.this.starFlag = 4;
        FilterActivity.this.star_rb4.setTextColor(Color.WHITE);
        FilterActivity.this.star_rb1.setTextColor(Color.BLACK);
        FilterActivity.this.star_rb2.setTextColor(Color.BLACK);
        FilterActivity.this.star_rb3.setTextColor(Color.BLACK);
        FilterActivity.this.star_rb5.setTextColor(Color.BLACK);
        FilterActivity.this.star_rb1.setBackgroundResource(R.drawable.level_btn_left_selector);
        FilterActivity.this.star_rb2.setBackgroundResource(R.drawable.level_btn_center_selector);
        FilterActivity.this.star_rb3.setBackgroundResource(R.drawable.level_btn_center_selector);
        FilterActivity.this.star_rb4.setBackgroundResource(R.drawable.level_btn_press_center);
        FilterActivity.this.star_rb5.setBackgroundResource(R.drawable.level_btn_right_selector);
      }
    });
    this.star_rb5.setOnClickListener(new View.OnClickListener()
    {
      public void onClick(View v)
      {
        FilterActivity.this.starFlag = 5;
        FilterActivity.this.star_rb5.setTextColor(Color.WHITE);
        FilterActivity.this.star_rb1.setTextColor(Color.BLACK);
        FilterActivity.this.star_rb2.setTextColor(Color.BLACK);
        FilterActivity.this.star_rb3.setTextColor(Color.BLACK);
        FilterActivity.this.star_rb4.setTextColor(Color.BLACK);
        FilterActivity.this.star_rb1.setBackgroundResource(R.drawable.level_btn_left_selector);
        FilterActivity.this.star_rb2.setBackgroundResource(R.drawable.level_btn_center_selector);
        FilterActivity.this.star_rb3.setBackgroundResource(R.drawable.level_btn_center_selector);
        FilterActivity.this.star_rb4.setBackgroundResource(R.drawable.level_btn_center_selector);
        FilterActivity.this.star_rb5.setBackgroundResource(R.drawable.level_btn_press_right);
      }
    });
  }
  
  // groups named areas by type, each group preceded by its header string
  private ArrayList<Area> sortArea(ArrayList<Area> arrayList)
  {
    ArrayList adminList = new ArrayList();
    ArrayList econoList = new ArrayList();
    ArrayList totalList = new ArrayList();
    // Areas with a null or empty name are skipped. Type "1" goes to the administrative group, "2"
    // to the economic group, and any other type is dropped.
    for (int i = 0; i < arrayList.size(); i++)
    {
      Area area = arrayList.get(i);
      String areaName = area.getAreaName();
      if ((areaName != null) && (!areaName.equals("")))
      {
        String areaType = area.getAreaType();
        if (areaType.equals("1")) {
          adminList.add(area);
        } else if (areaType.equals("2")) {
          econoList.add(area);
        }
      }
    }
    // The economic group comes first. The lists are raw, so the header strings sit among Area
    // objects. Example: [A type 1, B type 2, C type 2] becomes [economic header, B, C,
    // administrative header, A]; an empty group gets no header.
    if (econoList.size() > 0)
    {
      econoList.add(0, "经济区");
      totalList.addAll(econoList);
    }
    if (adminList.size() > 0)
    {
      adminList.add(0, "行政区");
      totalList.addAll(adminList);
    }
    return totalList;
  }
  
  /**
   * Accepts only a reply to the area request that also returns code 3. The chosen area is written
   * to HotelListActivity's static fields, where goToserver reads the code and type for
   * filterAreaCode and filterAreaType.
   */
  protected void onActivityResult(int requestCode, int resultCode, Intent data)
  {
    super.onActivityResult(requestCode, resultCode, data);
    if ((requestCode == AREAINFO) && (resultCode == AREAINFO))
    {
      Area area_ = (Area)data.getSerializableExtra("area");
      // A no-limit choice clears the code and type to empty strings and sets the name to the
      // no-limit label.
      if (area_.isNoLimit())
      {
        this.area.setText("不限");
        HotelListActivity.areaCode = "";
        HotelListActivity.areaName = "不限";
        HotelListActivity.areaType = "";
      }
      else
      {
        this.area.setText(area_.getAreaName());
        HotelListActivity.areaName = area_.getAreaName();
        HotelListActivity.areaCode = area_.getAreaCOde();
        HotelListActivity.areaType = area_.getAreaType();
      }
    }
  }
}
