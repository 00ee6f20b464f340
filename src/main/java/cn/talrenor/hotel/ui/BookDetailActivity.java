/*
 * Shows bookable rooms and prices for one hotel and hands a chosen room on to booking. onCreate
 * reads a summary Hotel from the intent, wires the views, then asks the server for rooms for that
 * hotel's dates. The reply arrives in onCallbackFromThread as a detailed Hotel, and setUi writes
 * the dates and builds one expandable row per room into the container. Changing the dates goes
 * through ModiDateActivity: the new dates are stored on the summary hotel and the same request
 * runs again. Pressing a room's book button attaches that room to the detailed hotel and opens
 * either the confirm screen or login.
 */
package cn.talrenor.hotel.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.talrenor.hotel.R;
import cn.talrenor.hotel.bean.APIContants;
import cn.talrenor.hotel.bean.Hotel;
import cn.talrenor.hotel.bean.ResultData;
import cn.talrenor.hotel.bean.Room;
import cn.talrenor.hotel.bean.ThreadCallBack;
import cn.talrenor.hotel.net.ThreadManger;
import cn.talrenor.hotel.util.DateUtil;
import cn.talrenor.hotel.util.SharePreferencesUtil;
import cn.talrenor.hotel.util.StringUtil;
import cn.talrenor.hotel.wiget.BaseActivity;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 
 * @ClassName: BookDetailActivity 
 * @Description: 预订详情 
 */
public class BookDetailActivity extends BaseActivity implements View.OnClickListener,ThreadCallBack{

	TextView in_date,out_date;
	LinearLayout container;
	String idate,odate;
	Hotel hotelOne,hotelTwo;//hotelOne是传过来的简单的对象，hotelTwo是详细的对象
	
	Button book;
	String HotelName;
	String HotelCode;
	String hotelCode;
	String in_date_text,out_date_text;
	View detail,desc_succinct,desc_detail;
    String city;
    
    /**
     * Overwritten by each room row in setRoomsUi, so after a build it holds the last room's value.
     */
    String payType=null;
    
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.book_detail_view);
		// The intent must be read before getDataFromNet, which uses hotelOne, and initView must
		// come first too because the request clears the container.
		getDataFromIntent();
		initView();
		getDataFromNet();
	}

	
	private void getDataFromNet() {
		// Clearing first means a refetch after a date change replaces the rows instead of adding
		// to them; it also empties the list when no hotel was passed.
		container.removeAllViews();
		//如果传过来的酒店对象不为空，才发送数据
		if(hotelOne != null)
		{
			String reqUrl = APIContants.API + "searchRoom.jsp?";
			// idate and odate are read from the hotel on each call, so dates written back by
			// onActivityResult are the ones sent and later shown by setUi.
			idate = hotelOne.getIdate();
			odate = hotelOne.getOdate();
			HashMap<String,String> httpArg = new HashMap<String,String>();
			httpArg.put("hotelCode", hotelOne.getCode());
			httpArg.put("city", hotelOne.getCityCode());
			httpArg.put("idate", idate);
			httpArg.put("odate", odate);
			httpArg.put("source", APIContants.PARAM_SOURCE);
			httpArg.put("key", "xxxx");
			httpArg.put("citySource", "hbe");
			// This activity is the callback, so the room list returns through
			// onCallbackFromThread.
			ThreadManger.exeTask(this, 6, httpArg, reqUrl);
		}
		
	}
	
	
	private void getDataFromIntent() {
		hotelOne = (Hotel)getIntent().getSerializableExtra("hotel");
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.modi_date:
			Intent intent = new Intent();
			intent.setClass(this, ModiDateActivity.class);
			intent.putExtra("in_date", in_date.getText());
			intent.putExtra("out_date", out_date.getText());
			// Request code 2 is what onActivityResult checks for; the picker receives the
			// currently displayed texts, which include the weekday suffix.
			startActivityForResult(intent,2);
			break;
		case R.id.look_detail:
			if(detail.getVisibility()==View.GONE)
			{
				detail.setVisibility(View.VISIBLE);
			}
			else
			{
				detail.setVisibility(View.GONE);
			}
			break;
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only result code 2 from the date picker counts; any other return leaves the dates and
		// rooms unchanged.
		if(requestCode==2&&resultCode==2)
		{
			in_date.setText(data.getStringExtra("in_date_text"));
			out_date.setText(data.getStringExtra("out_date_text"));
			
			//更新修改后的日期到当前的酒店对象
			hotelOne.setIdate(data.getStringExtra("in_date_text").split(" ")[0]);
			hotelOne.setOdate(data.getStringExtra("out_date_text").split(" ")[0]);
			
			getDataFromNet();
		}
	}
	private void initView() {
		initTop();
		container = (LinearLayout)findViewById(R.id.container);
		in_date = (TextView)findViewById(R.id.in_date);
		out_date = (TextView)findViewById(R.id.out_date);
	}


	private void initTop() {
		findViewById(R.id.back).setOnClickListener(this);
		findViewById(R.id.modi_date).setOnClickListener(this);
		findViewById(R.id.right).setVisibility(View.GONE);
		TextView navi = (TextView)findViewById(R.id.navi);
		navi.setText("酒店房价");
	}
	
	private void setUi() {
		// Each date is shown with its weekday from DateUtil.getWeek after a single space, which
		// onActivityResult relies on when it splits the text.
		in_date.setText(idate+" "+DateUtil.getWeek(idate));
		out_date.setText(odate+" "+DateUtil.getWeek(odate));
		// These come from the summary hotel, not hotelTwo, and are passed to the next screen along
		// with the booking.
		HotelName = hotelOne.getHotelName();
    	HotelCode = hotelOne.getCode();
		ArrayList<Room> rooms = hotelTwo.getRooms();
		// A null or empty room list leaves the container empty and shows no message.
		if(rooms!=null&&rooms.size()>0)
		{
			setRoomsUi(rooms);
		}
	}

	private void setRoomsUi(ArrayList<Room> rooms) {
		for(int i=0; i<rooms.size(); i++)
		{
			final Room room = rooms.get(i);
			final View roomView = getLayoutInflater().inflate(R.layout.room_detail_view, null);
			final View detail = roomView.findViewById(R.id.detail);
			final TextView name_room = (TextView)roomView.findViewById(R.id.name);
			final TextView payTypeName=(TextView)roomView.findViewById(R.id.PayTypeName);
			// Only the first room starts expanded with the up arrow; the rest start collapsed, and
			// each row's toggle flips only its own detail and arrow.
			if(i==0)
			{
				detail.setVisibility(View.VISIBLE);
				name_room.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.drop_up, 0);
			}
			else
			{
				detail.setVisibility(View.GONE);
				name_room.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.drop_down, 0);
			}
			
			roomView.findViewById(R.id.look_detail).setOnClickListener(new View.OnClickListener() {	
				@Override
				public void onClick(View v) {
					if(detail.getVisibility()==View.GONE)
					{
						detail.setVisibility(View.VISIBLE);
						name_room.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.drop_up, 0);
					}
					else
					{
						detail.setVisibility(View.GONE);
						name_room.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.drop_down, 0);
					}				
				}
			});
			TextView book = (TextView)roomView.findViewById(R.id.book);
			String inventory = room.getinventory();
			// An inventory of exactly "0" disables booking for that room; null or any other value
			// allows it.
			if(inventory!=null&&inventory.equals("0"))
			{
				book.setText("无房");
				book.setEnabled(false);
				book.setBackgroundResource(R.drawable.room_full);
			}
			else
			{
				book.setText("预订");
				book.setEnabled(true);
				book.setBackgroundResource(R.drawable.book_button_selector);
			}
			book.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The chosen room is stored on hotelTwo so that the whole detailed hotel, room
					// included, travels in the intent.
					hotelTwo.setRoom(room);
					Intent intent = new Intent();
					Class clazz;
					// A saved member id is treated as logged in and goes straight to confirmation;
					// otherwise LoginActivity opens with the same extras.
					if(StringUtil.isNotEmpty(SharePreferencesUtil.getLoginUserMemberId(getApplicationContext())))
					{
						clazz = ConfirmBookActivity.class;
					}
					else
					{
						clazz = LoginActivity.class;
					}
					intent.setClass(BookDetailActivity.this, clazz);
					intent.putExtra("hotel", hotelTwo);
					intent.putExtra("idate", idate);
					intent.putExtra("odate", odate);
					intent.putExtra("HotelName", HotelName);
					intent.putExtra("HotelCode", HotelCode);
					startActivity(intent);
				}
			});
			TextView name = (TextView)roomView.findViewById(R.id.name);
			name.setText(room.getName()+"  ");
			TextView price = (TextView)roomView.findViewById(R.id.price);
			String isSupport=room.getIsSupport();//是否包含续住价1:包含，0:不包含
			payType=room.getpayType();//是否现付2:是，1:不是
            // The second price shows "--" when payType is "2"; otherwise it shows the average fake
            // price only when isSupport is "1".
            if("2".equals(payType)){
            	payTypeName.setText("--");
            }else{
            	if("1".equals(isSupport)){
            		payTypeName.setText("￥"+room.getAvgFakePrice());
    			}else{
    				payTypeName.setText("--");
    			} 
            }
			price.setText("￥"+room.getavgPrice());
			TextView bed_type = (TextView)roomView.findViewById(R.id.bed_type);
			String bedStr = room.getBedName();
			// Each optional attribute below follows the same rule: a non-empty value is shown with
			// its label, otherwise its view is hidden.
			if(StringUtil.isNotEmpty(bedStr))
			{
				bed_type.setText("床型:"+bedStr);
				bed_type.setVisibility(View.VISIBLE);
			}
			else
			{
				bed_type.setVisibility(View.GONE);
			}
			TextView desc_tv = (TextView)roomView.findViewById(R.id.desc);
			String desc = room.getDesc();
			if(StringUtil.isNotEmpty(desc))
			{
				desc_tv.setText("描述:"+desc);
				desc_tv.setVisibility(View.VISIBLE);
			}
			else
			{
				desc_tv.setVisibility(View.GONE);
			}
			TextView area_tv = (TextView)roomView.findViewById(R.id.area);
			String area = room.getArea();
			if(StringUtil.isNotEmpty(area))
			{
				area_tv.setText("房间面积:"+area+"平米");
				area_tv.setVisibility(View.VISIBLE);
			}
			else
			{
				area_tv.setVisibility(View.GONE);
			}
			TextView internet = (TextView)roomView.findViewById(R.id.internet);
			String internetStr = room.getnetDesc();
			if(StringUtil.isNotEmpty(internetStr))
			{
				internet.setText("宽带:"+internetStr);
				internet.setVisibility(View.VISIBLE);
			}
			else
			{
				internet.setVisibility(View.GONE);
			}
			TextView breakfast = (TextView)roomView.findViewById(R.id.breakfast);
			String breakStr = room.getBreakfast();
			if(StringUtil.isNotEmpty(breakStr))
			{
				breakfast.setText("早餐:"+breakStr);
				breakfast.setVisibility(View.VISIBLE);
			}
			else
			{
				breakfast.setVisibility(View.GONE);
			}
			TextView preference = (TextView)roomView.findViewById(R.id.preference);
			String preferenceStr = room.getPreference();
			preference.setText("优惠:"+room.getPreference());
			if(StringUtil.isNotEmpty(preferenceStr))
			{
				preference.setText("优惠:"+room.getPreference());
				preference.setVisibility(View.VISIBLE);
			}
			else
			{
				preference.setVisibility(View.GONE);
			}
			TextView limit = (TextView)roomView.findViewById(R.id.limit);
			String limitStr = room.getLimit();
			if(StringUtil.isNotEmpty(limitStr))
			{
				// The label is written back into the Room itself, so the room passed on booking
				// carries the prefixed cancellation text.
				room.setLimit("最晚取消时间:"+limitStr);
				limitStr=room.getLimit();
				limit.setText(limitStr);
				limit.setVisibility(View.VISIBLE);
			}
			else
			{
				limit.setVisibility(View.GONE);
			}
			container.addView(roomView);
		}
	}


	@Override
	public void onCallbackFromThread(ResultData resultData) {

		if(null == resultData  ||  null == resultData.getArrayList())
		{	
			Toast.makeText(this, R.string.get_fail, Toast.LENGTH_SHORT).show();
			return;
		}
		//如果返回的是字符串则说明有错误信息
		if(resultData.getArrayList().get(0) instanceof String)
		{
			Toast.makeText(this, resultData.getArrayList().get(0).toString(), Toast.LENGTH_SHORT).show();
			return;
		}
		else
		{
			// The first list element is the detailed hotel, and setUi can run only after it is set
			// because it reads hotelTwo's rooms.
			hotelTwo = (Hotel)resultData.getArrayList().get(0);
			setUi();
		}
	
	}

}
