/*
 * Shows the details of one hotel. onCreate reads the hotel code, the stay dates and other extras
 * from the launching Intent, binds the views, then requests the hotel from the viewHotel.jsp
 * endpoint through ThreadManger. The reply arrives in onCallbackFromThread, which stores the Hotel
 * in the shared hotel field and passes it to setUi. setUi fills the text, hides each section whose
 * value is empty, draws the star rating and gives the Gallery an ImageAdapter for the hotel's
 * images. Until that reply, hotel stays null, so the check-in, picture and map handlers in onClick
 * check it before starting their screens.
 */
package cn.talrenor.hotel.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.TextAppearanceSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.talrenor.hotel.R;
import cn.talrenor.hotel.bean.APIContants;
import cn.talrenor.hotel.bean.AsyncImageLoader;
import cn.talrenor.hotel.bean.Hotel;
import cn.talrenor.hotel.bean.Image;
import cn.talrenor.hotel.bean.ResultData;
import cn.talrenor.hotel.bean.ThreadCallBack;
import cn.talrenor.hotel.net.ThreadManger;
import cn.talrenor.hotel.util.StringUtil;
import cn.talrenor.hotel.wiget.BaseActivity;

import java.util.ArrayList;
import java.util.HashMap;

public class HotelDetailActivity extends BaseActivity implements View.OnClickListener , ThreadCallBack{
	String origin;
	String hotelCode;
	String distance;
	/**
	 * Null until onCallbackFromThread receives a Hotel. setCheckInCount, setImageInfo and onClick
	 * all read this field.
	 */
	Hotel hotel;
	String in_date;
	String out_date;
	/**
	 * The top bar's right-hand view, used as a map button. setUi shows it only when the hotel has
	 * a latitude.
	 */
	TextView look_map;
	Gallery switcher;
	Button book;
	TextView price;
	TextView hotel_name;
	TextView checkIn_count;
	TextView pic_count;
	ImageView srat1;
	ImageView srat2;
	ImageView srat3;
	ImageView srat4;
	ImageView srat5;
	ImageView srat6;
	TextView addr;
	View addr_layout;
	TextView phone;
	View phone_layout;
	TextView sellpoint;
	View sellpoint_layout;
	TextView detail;
	View detail_layout;
	TextView traffic;
	View traffic_layout;
	TextView hotelEquip;
	View hotelEquip_layout;
	TextView roomEquip;
	View roomEquip_layout;
	TextView dinner;
	View dinner_layout;
	TextView entertainment;
	View entertainment_layout;
	TextView conference;
	View conference_layout;
	/**
	 * Read from the Intent and only forwarded to PathActicity in onClick.
	 */
	String ThreeModule;

	@Override
	public void onCallbackFromThread(ResultData resultData) {
		// A null result or a missing list is reported as a load failure, and the screen stays as
		// laid out.
		if (resultData == null || resultData.getArrayList() == null) {
			Toast.makeText(this, R.string.get_fail, Toast.LENGTH_SHORT).show();

			return;
		}else {
			// The first list element decides the outcome. A String is treated as a message from
			// the request and shown as a toast; anything else is cast to Hotel and shown.
			if(resultData.getArrayList().get(0)instanceof String){
					Toast.makeText(this, resultData.getArrayList().get(0).toString(), Toast.LENGTH_SHORT).show();
			} else{
				hotel = (Hotel)resultData.getArrayList().get(0);
				setUi(hotel);
			}
		}
	
	}

	/**
	 * Each optional text section follows one rule: a non-empty value shows its layout and sets its
	 * text, otherwise the whole layout is hidden so no empty heading remains.
	 */
	private void setUi(Hotel hotel) {
		String price_str = hotel.getPrice();
		// The price counts as absent when it is null, empty or the literal text "null". Absence
		// switches the button to its phone-enquiry label, which onClick reads back to choose
		// between booking and dialing.
		if(price_str!=null&&!"".equals(price_str)&&!"null".equals(price_str)){
			String price_s = "￥" + hotel.getPrice() + "起";
        	SpannableString sp = new SpannableString(price_s);
        	// A null family and null colors keep the TextView's own typeface and color, adding
        	// only bold at size 20. Example: price 299 gives the 5-character string ￥299 plus the
        	// suffix, and the span covers index 4 to 5, so only the trailing character changes.
        	TextAppearanceSpan highlightSpan = new TextAppearanceSpan(null,
        	Typeface.BOLD, 20, null, null);
        	sp.setSpan(highlightSpan, price_s.length()-1,
        			price_s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        	price.setText(sp);
			price.setVisibility(View.VISIBLE);
			// onClick compares the button text with this exact label, so both places must change
			// together.
			book.setText("预订");
		}else{
			book.setText("电话咨询");
			price.setVisibility(View.GONE);
		}
		String phone_str = hotel.getPhone();
		if(StringUtil.isNotEmpty(phone_str)){
			phone_layout.setVisibility(View.VISIBLE);
			phone.setText(phone_str);
		}else{
			phone_layout.setVisibility(View.GONE);
		}
		hotel_name.setText(hotel.getHotelName());
		String lat = hotel.getLat();
		// This is the same latitude test onClick uses before opening the map screen.
		if(StringUtil.isNotEmpty(lat)){
			look_map.setVisibility(View.VISIBLE);
		}else{
			look_map.setVisibility(View.GONE);
		}
		// Both helpers read the hotel field, not this parameter. They match because
		// onCallbackFromThread passes that field.
		setCheckInCount();
		setImageInfo();
		String addr_str = hotel.getAddr();
		if(StringUtil.isNotEmpty(addr_str)){
			addr_layout.setVisibility(View.VISIBLE);
			addr.setText(addr_str);
		}else{
			addr_layout.setVisibility(View.GONE);
		}
		String sellpoint_str = hotel.getSellpoint();
		if(StringUtil.isNotEmpty(sellpoint_str)){
			sellpoint_layout.setVisibility(View.VISIBLE);
			sellpoint.setText(sellpoint_str);
		}else{
			sellpoint_layout.setVisibility(View.GONE);
		}
		String detail_str = hotel.getDetail();
		if(StringUtil.isNotEmpty(detail_str)){
			detail_layout.setVisibility(View.VISIBLE);
			detail.setText(detail_str);
		}else{
			detail_layout.setVisibility(View.GONE);
		}
		String traffic_str = hotel.getTraffic();
		if(StringUtil.isNotEmpty(traffic_str)){
			traffic_layout.setVisibility(View.VISIBLE);
			traffic.setText(traffic_str);
		}else{
			traffic_layout.setVisibility(View.GONE);
		}
		String HotelEquip_str = hotel.getHotelEquip();
		if(StringUtil.isNotEmpty(HotelEquip_str)){
			hotelEquip_layout.setVisibility(View.VISIBLE);
			hotelEquip.setText(HotelEquip_str);
		}else{
			hotelEquip_layout.setVisibility(View.GONE);
		}
		String RoomEquip_str = hotel.getRoomEquip();
		if(StringUtil.isNotEmpty(RoomEquip_str)){
			roomEquip_layout.setVisibility(View.VISIBLE);
			roomEquip.setText(RoomEquip_str);
		}else{
			roomEquip_layout.setVisibility(View.GONE);
		}
		String Dinner_str = hotel.getDinner();
		if(StringUtil.isNotEmpty(Dinner_str)){
			dinner_layout.setVisibility(View.VISIBLE);
			dinner.setText(Dinner_str);
		}else{
			dinner_layout.setVisibility(View.GONE);
		}
		
		String Entertainment_str = hotel.getEntertainment();
		if(StringUtil.isNotEmpty(Entertainment_str)){
			entertainment_layout.setVisibility(View.VISIBLE);
			entertainment.setText(Entertainment_str);
		}else{
			entertainment_layout.setVisibility(View.GONE);
		}
		
		String Conference_str = hotel.getConference();
		if(StringUtil.isNotEmpty(Conference_str)){
			conference_layout.setVisibility(View.VISIBLE);
			conference.setText(Conference_str);
		}else{
			conference_layout.setVisibility(View.GONE);
		}
		
// Applies only when the star text is present and is not "null". The text is parsed as a double and
// compared with whole and half values from 0 to 5. Example: "3.5" gives three full stars, one half
// star and one empty one. A value that matches none of these cases leaves the five icons as they
// were.
String star = hotel.getStar();
if(star != null && !"".equals(star) && !"null".equals(star)){
	double starCount = Double.valueOf(hotel.getStar());
	if(starCount == 0){
		srat1.setBackgroundResource(R.drawable.nostar);
		srat2.setBackgroundResource(R.drawable.nostar);
		srat3.setBackgroundResource(R.drawable.nostar);
		srat4.setBackgroundResource(R.drawable.nostar);
		srat5.setBackgroundResource(R.drawable.nostar);
	} 
	if(starCount == 1){
		srat1.setBackgroundResource(R.drawable.star_icon);
		srat2.setBackgroundResource(R.drawable.nostar);
		srat3.setBackgroundResource(R.drawable.nostar);
		srat4.setBackgroundResource(R.drawable.nostar);
		srat5.setBackgroundResource(R.drawable.nostar);
	}
	if(starCount == 1.5){
		srat1.setBackgroundResource(R.drawable.star_icon);
		srat2.setBackgroundResource(R.drawable.star_icon_half);
		srat3.setBackgroundResource(R.drawable.nostar);
		srat4.setBackgroundResource(R.drawable.nostar);
		srat5.setBackgroundResource(R.drawable.nostar);
	} 
	if(starCount == 2){
		srat1.setBackgroundResource(R.drawable.star_icon);
		srat2.setBackgroundResource(R.drawable.star_icon);
		srat3.setBackgroundResource(R.drawable.nostar);
		srat4.setBackgroundResource(R.drawable.nostar);
		srat5.setBackgroundResource(R.drawable.nostar);
	}
	if(starCount == 2.5){
		srat1.setBackgroundResource(R.drawable.star_icon);
		srat2.setBackgroundResource(R.drawable.star_icon);
		srat3.setBackgroundResource(R.drawable.star_icon_half);
		srat4.setBackgroundResource(R.drawable.nostar);
		srat5.setBackgroundResource(R.drawable.nostar);
	} 
	if(starCount == 3){
		srat1.setBackgroundResource(R.drawable.star_icon);
		srat2.setBackgroundResource(R.drawable.star_icon);
		srat3.setBackgroundResource(R.drawable.star_icon);
		srat4.setBackgroundResource(R.drawable.nostar);
		srat5.setBackgroundResource(R.drawable.nostar);
	} 
	if(starCount == 3.5){
		srat1.setBackgroundResource(R.drawable.star_icon);
		srat2.setBackgroundResource(R.drawable.star_icon);
		srat3.setBackgroundResource(R.drawable.star_icon);
		srat4.setBackgroundResource(R.drawable.star_icon_half);
		srat5.setBackgroundResource(R.drawable.nostar);
	}
	if(starCount == 4){
		srat1.setBackgroundResource(R.drawable.star_icon);
		srat2.setBackgroundResource(R.drawable.star_icon);
		srat3.setBackgroundResource(R.drawable.star_icon);
		srat4.setBackgroundResource(R.drawable.star_icon);
		srat5.setBackgroundResource(R.drawable.nostar);
	}
	if(starCount == 4.5){
		srat1.setBackgroundResource(R.drawable.star_icon);
		srat2.setBackgroundResource(R.drawable.star_icon);
		srat3.setBackgroundResource(R.drawable.star_icon);
		srat4.setBackgroundResource(R.drawable.star_icon);
		srat5.setBackgroundResource(R.drawable.star_icon_half);
	}
	if(starCount == 5){
		srat1.setBackgroundResource(R.drawable.star_icon);
		srat2.setBackgroundResource(R.drawable.star_icon);
		srat3.setBackgroundResource(R.drawable.star_icon);
		srat4.setBackgroundResource(R.drawable.star_icon);
		srat5.setBackgroundResource(R.drawable.star_icon);
	}
}
	
	}

	private void setCheckInCount() {
		// When the count is null, the label keeps the text it already had.
		if (hotel.getCheckInCount()!= null ) {
			checkIn_count.setText("签到" + "(" + hotel.getCheckInCount()+ ")");
		}
		
	}

	private void setImageInfo() {
		// The count label is updated only when the list exists, but the adapter is set either way.
		// A null list makes getCount return 0 and leaves the Gallery empty.
		if(hotel.getMidImages() != null){
			int pic_count_int = hotel.getMidImages().size();
			String count_str = "图片" + "(" + String.valueOf(pic_count_int) + ")";
			pic_count.setText(count_str);
		}
		
		switcher.setAdapter(new ImageAdapter(this,hotel.getMidImages()));
	}
	
	
    /**
     * Gallery adapter over the hotel's images. Each cell loads its image through AsyncImageLoader
     * and shows a progress view until the bitmap is there.
     */
    public class ImageAdapter extends BaseAdapter {
    	private Context mContext; 
    	ArrayList<Image> arrayList;
    	 LayoutInflater inflater;
	     int mGalleryItemBackground;  

    	
    	public ImageAdapter(Activity context,ArrayList<Image> arrayList) {
    		this.mContext = context;
     		inflater = context.getLayoutInflater();
    		this.arrayList = arrayList;
    	}

    	
		public int getCount() {
			return arrayList == null ? 0 : arrayList.size();
		}




		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		/**
		 * Reuses convertView through the ViewHolder kept in its tag. A reused cell can therefore
		 * be given a different position than the one its earlier load was started for.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			if(convertView == null){
				viewHolder = new ViewHolder();
				convertView = ((Activity)mContext).getLayoutInflater().inflate(R.layout.image_detail2, null);
				viewHolder.imageView = (TextView)convertView.findViewById(R.id.image);
				viewHolder.progressBar = convertView.findViewById(R.id.progressBar);
				viewHolder.image_lay = convertView.findViewById(R.id.image_lay);
				convertView.setTag(viewHolder);
			}else{
				viewHolder = (ViewHolder)convertView.getTag();
			}

			Image image = arrayList.get(position);

			String url = image.getPath();
			// Spaces are percent-encoded before loading, so "a b.jpg" becomes "a%20b.jpg". The
			// encoded form is also the tag that the callback compares against.
			if (url.contains(" ")) {
				url = url.replace(" ", "%20");
			}
			// Tagging the view with the URL it now shows lets the callback below ignore a bitmap
			// for a URL the reused cell no longer displays.
			viewHolder.imageView.setTag(url);
		final ViewHolder holder = viewHolder;
			// A non-null return is shown straight away. Otherwise the image area is hidden behind
			// the progress view until imageLoaded runs.
			Bitmap	imageDrawable = AsyncImageLoader.loadDrawable(
					url,
					 new AsyncImageLoader.ImageCallback() {
						public void imageLoaded(Bitmap imageDrawable,
								String imageUrl) {
						// Applies the bitmap only if it is non-null and its URL still equals the
						// cell's tag.
						if(imageDrawable != null && imageUrl.equals(holder.imageView.getTag())){
								Drawable drawable = new BitmapDrawable(
										imageDrawable);
								holder.imageView.setBackgroundDrawable(drawable);
								holder.image_lay.setVisibility(View.VISIBLE);
								holder.progressBar.setVisibility(View.GONE);
						}
					}
				});

			if(imageDrawable != null){
				Drawable drawable = new BitmapDrawable(
						imageDrawable);
				viewHolder.imageView.setBackgroundDrawable(drawable);
				viewHolder.image_lay.setVisibility(View.VISIBLE);
				viewHolder.progressBar.setVisibility(View.GONE);
			}else{
				viewHolder.image_lay.setVisibility(View.GONE);
				viewHolder.progressBar.setVisibility(View.VISIBLE);
			}
	
			return convertView;
		}
		/**
		 * Views of one gallery cell, kept in the cell's tag so findViewById runs only when a cell
		 * is first inflated.
		 */
		class ViewHolder{
			  TextView imageView;
			  View progressBar;
			  View image_lay;
		}

    }
	

	

	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The order matters. The layout must be set before initView looks up views, the Intent
		// extras must be read before getDataFromNet builds its parameters, and the views must
		// exist before the reply reaches setUi.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hoteldetail_view);
		getDataFromIntent();
		initView();
		getDataFromNet();
	}
	




	/**
	 * Any missing extra is left null, and getDataFromNet puts these values into the request as
	 * they are.
	 */
	private void getDataFromIntent() {
		origin = getIntent().getStringExtra("origin");
		hotelCode = getIntent().getStringExtra("hotelCode");
		distance = getIntent().getStringExtra("distance");
		in_date = getIntent().getStringExtra("in_date");
		out_date = getIntent().getStringExtra("out_date");
		ThreeModule = getIntent().getStringExtra("ThreeModule");
	}
	

	
	/**
	 * 获取酒店详细信息列表 
	 */
	private void getDataFromNet() {
		// Builds the hotel request. Origin, code and stay dates come from the Intent, while source
		// and map type are fixed.
		String reqUrl = APIContants.API + "viewHotel.jsp?";
		HashMap<String, String> hashMap = new HashMap<String, String>();

		hashMap.put("origin",origin);
		hashMap.put("hotelCode",hotelCode);
		hashMap.put("idate", in_date);
		hashMap.put("odate", out_date);
		hashMap.put("source", APIContants.PARAM_SOURCE);
		hashMap.put("mapType", "baidu");
		// Passes this activity, which implements ThreadCallBack, as the receiver, so the reply is
		// handled by onCallbackFromThread.
		ThreadManger.exeTask(this, 5, hashMap, reqUrl);
		
	}

	
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.book:
			// The branch depends on the label setUi chose. With a price, the hotel and dates go to
			// BookDetailActivity. Otherwise a non-empty phone number is opened as a tel: URI so
			// the user can call.
			if (book.getText().toString().equals("预订")) {
				Intent intent = new Intent(this, BookDetailActivity.class);
				intent.putExtra("hotel", hotel);
				intent.putExtra("in_date", in_date);
				intent.putExtra("out_date", out_date);
				startActivity(intent);
			} else {
				if (hotel!=null
						&& (hotel.getPhone() != null && hotel.getPhone() != null &&!"".equals(hotel.getPhone()))) {
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setData(Uri.parse("tel:" + hotel.getPhone()));
					startActivity(intent);
				}

			}

			break;
			
		case R.id.checkin:
			if (hotel!=null) {
				Intent intent = new Intent(this,CheckInListActivity.class);
				intent.putExtra("hotelCode",hotel.getCode());
				// The distance extra is forwarded only when it holds real text, not an empty
				// string or "null".
				if (distance!=null&&!"".equals(distance)&&!"null".equals(distance)) {
					intent.putExtra("distance", distance);
				}
				intent.putExtra("hotelCode",hotel.getCode());
				startActivity(intent);
			}
			break;

		case R.id.pic_detail:
			if(hotel != null){
				// Opens the picture screen only when there is at least one image.
				if(hotel.getMidImages()!=null&&hotel.getMidImages().size()>0){
					Intent intent = new Intent(this, PicDetailActivity.class);
					intent.putExtra("hotel", hotel);
					intent.putExtra("in_date", in_date);
					intent.putExtra("out_date", out_date);
					startActivity(intent);
				}
			

			}
			
			break;
		case R.id.back:
			this.finish();
			break;
		case R.id.right:
			// Nothing happens before the hotel has loaded.
			if(hotel == null){
				return;
			}
			String lat = hotel.getLat();
			// Uses the same latitude test as setUi. It passes the coordinates, name, dates and
			// ThreeModule to the route screen.
			if (StringUtil.isNotEmpty(lat)) {
				Intent intent = new Intent(this, PathActicity.class);
				intent.putExtra("hotelName", hotel.getHotelName());
				intent.putExtra("ThreeModule", ThreeModule);
				intent.putExtra("lat", hotel.getLat());
				intent.putExtra("lon", hotel.getLon());
				intent.putExtra("in_date", in_date);
				intent.putExtra("out_date", out_date);
				startActivity(intent);
			}
			
			break;
			
		default:
			break;
		}

	}

	/**
	 * Looks up every view setUi writes and makes this activity the click listener of the book,
	 * picture and check-in views. It must run after setContentView and before the reply reaches
	 * setUi.
	 */
	private void initView() {
		initTop();
		switcher = (Gallery) findViewById(R.id.switcher);
		book = (Button)findViewById(R.id.book);
		book.setOnClickListener(this);
		View pic_detail = findViewById(R.id.pic_detail);
		pic_detail.setOnClickListener(this);
		View checkin = findViewById(R.id.checkin);
		checkin.setOnClickListener(this);
		price = (TextView)findViewById(R.id.price);
		hotel_name = (TextView)findViewById(R.id.hotel_name);
		checkIn_count = (TextView)findViewById(R.id.checkIn_count);
		pic_count = (TextView)findViewById(R.id.pic_count);

		srat1 = (ImageView)findViewById(R.id.srat1);
		srat2 = (ImageView)findViewById(R.id.srat2);
		srat3 = (ImageView)findViewById(R.id.srat3);
		srat4 = (ImageView)findViewById(R.id.srat4);
		srat5 = (ImageView)findViewById(R.id.srat5);
		addr = (TextView)findViewById(R.id.addr);
		addr_layout = findViewById(R.id.addr_layout);
		phone = (TextView)findViewById(R.id.phone);
		phone_layout = findViewById(R.id.phone_layout);
		sellpoint = (TextView)findViewById(R.id.sellpoint);
		sellpoint_layout = findViewById(R.id.sellpoint_layout);
		detail = (TextView)findViewById(R.id.detail);
		detail_layout = findViewById(R.id.detail_layout);
		traffic = (TextView)findViewById(R.id.traffic);
		traffic_layout = findViewById(R.id.traffic_layout);
		hotelEquip = (TextView)findViewById(R.id.hotelEquip);
		hotelEquip_layout = findViewById(R.id.hotelEquip_layout);
		roomEquip = (TextView)findViewById(R.id.roomEquip);
		roomEquip_layout = findViewById(R.id.roomEquip_layout);  
		dinner = (TextView)findViewById(R.id.dinner);
		dinner_layout = findViewById(R.id.dinner_layout);
		entertainment = (TextView)findViewById(R.id.entertainment);
		entertainment_layout = findViewById(R.id.entertainment_layout);
		conference = (TextView)findViewById(R.id.conference);
		conference_layout = findViewById(R.id.conference_layout);
	
	}

	/**
	 * Sets up the top bar. Back finishes the activity, and the right-hand view loses its text and
	 * becomes the map button handled in onClick.
	 */
	private void initTop() {
		TextView back = (TextView)findViewById(R.id.back);
		back.setOnClickListener(this);
		look_map = 	(TextView)findViewById(R.id.right);
		look_map.setText("");
		look_map.setBackgroundResource(R.drawable.top_dispaly_map_selector);
		look_map.setOnClickListener(this);
		TextView name = (TextView)findViewById(R.id.navi);
		name.setText("酒店详情");
	}
	
}
