/*
 * Shows a list of check-ins in one of two modes chosen by the no_header intent extra: one hotel's
 * check-ins with a header of hotel details, or the logged-in member's own check-ins with no
 * header. onCreate reads the intent extras, builds the views, then asks ThreadManger for the data.
 * ThreadManger answers through onCallbackFromThread, which passes the result to setUi, which fills
 * the header and installs a MyAdapter on the list. The no_header flag and the hotel code are
 * shared state that steer header creation, request parameters, the top-bar buttons, item clicks
 * and the back key, so the intent must be read before the views are built.
 */
package cn.talrenor.hotel.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.LocationManager;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.talrenor.hotel.MainActivity;
import cn.talrenor.hotel.R;
import cn.talrenor.hotel.bean.APIContants;
import cn.talrenor.hotel.bean.AppContext;
import cn.talrenor.hotel.bean.AsyncImageLoader;
import cn.talrenor.hotel.bean.CheckIn;
import cn.talrenor.hotel.bean.Comment;
import cn.talrenor.hotel.bean.Hotel;
import cn.talrenor.hotel.bean.ResultData;
import cn.talrenor.hotel.bean.ThreadCallBack;
import cn.talrenor.hotel.net.ThreadManger;
import cn.talrenor.hotel.util.ImageUtil;
import cn.talrenor.hotel.util.LogUtil;
import cn.talrenor.hotel.util.NewLocationUtil;
import cn.talrenor.hotel.util.SharePreferencesUtil;
import cn.talrenor.hotel.util.StringUtil;
import cn.talrenor.hotel.wiget.BaseActivity;

import java.util.ArrayList;
import java.util.HashMap;

public class CheckInListActivity extends BaseActivity implements
		View.OnClickListener, ThreadCallBack {

	ListView listView;
	/**
	 * The header views are assigned only when no_header is false and stay null otherwise, so setUi
	 * and item clicks touch them only on that branch.
	 */
	TextView signInNum, shopManager, addr, hotel_name;
	ImageView image,checkor_icon;
	View shopManager_layout;
	/**
	 * hotelCode starts from the intent and is replaced by the server's hotel code in setUi;
	 * distance is a string parsed in initTop to decide whether check-in is offered.
	 */
	String hotelCode,distance;
	String hotelName;
	/**
	 * True means the list shows the logged-in member's own check-ins, with no hotel header.
	 */
	boolean no_header;

	/**
	 * A null result or a null list counts as failure; a toast is shown and the list keeps whatever
	 * adapter it had, so a failed refresh does not clear earlier data.
	 */
	@Override
	public void onCallbackFromThread(ResultData resultData) {
		if (resultData == null || resultData.getArrayList() == null) {
			Toast.makeText(this, R.string.get_fail, Toast.LENGTH_SHORT).show();
		} else {
			setUi(resultData);
		}
	}

	/**
	 * getdataFromIntent must run first because initView reads no_header and distance, and the
	 * request built afterwards needs hotelCode.
	 */
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.check_in_view);
		getdataFromIntent();
		initView();
		getDataFromNet();
	}

	/**
	 * In member mode no request is sent when no member ID is stored, so the list stays empty. The
	 * two modes pass different task codes and different keys (memberId or prodCode) to the same
	 * endpoint.
	 */
	private void getDataFromNet() {
		String reqUrl = APIContants.API + "search_sign_in.jsp?";
		HashMap<String, String> hashMap = new HashMap<String, String>();
		hashMap.put("source", APIContants.PARAM_SOURCE);
		if (no_header) {
			String memberId = SharePreferencesUtil
					.getLoginUserMemberId(getApplicationContext());
			if (StringUtil.isNotEmpty(memberId)) {
				hashMap.put("memberId", memberId);
				ThreadManger.exeTask(this, 18,
						hashMap, reqUrl);
			}

		} else {
			hashMap.put("prodCode", hotelCode);
			ThreadManger.exeTask(this, 19,
					hashMap, reqUrl);
		}
	}

	private void getdataFromIntent() {
		no_header = getIntent().getBooleanExtra("no_header", false);
		hotelCode = getIntent().getStringExtra("hotelCode");
		distance = getIntent().getStringExtra("distance");
	}

	/**
	 * Header fields are filled only in hotel mode; in both modes the list adapter is rebuilt from
	 * the result, with no_header passed through as the adapter's isMy flag.
	 */
	private void setUi(ResultData resultData) {

		if (!no_header) {
			Hotel hotel = resultData.getHotel();
			if (hotel != null) {
				hotelCode = hotel.getCode();
				signInNum.setText(hotel.getSignInNum() + "人签到");
				addr.setText("地址:" + hotel.getAddr());
				hotelName = hotel.getHotelName();
				hotel_name.setText(hotelName);
				// A null or empty shop-manager name hides the icon and shows an invitation text
				// instead of a name.
				if(hotel.getShopManager()==null||"".equals(hotel.getShopManager())){
					checkor_icon.setVisibility(View.GONE);
					shopManager.setText("暂无虚拟店长，快来签到吧！");
				}else{
					shopManager.setText("虚拟荣誉店长:" + hotel.getShopManager());
					checkor_icon.setVisibility(View.VISIBLE);
				}

				String imageUrl = hotel.getIconUrl();
				// The shared picMap cache is checked before the URL itself, so a cached bitmap
				// wins and no load is started.
				if(AppContext.picMap.containsKey(imageUrl)){
					image.setImageBitmap(AppContext.picMap.get(imageUrl));
				}else if (imageUrl != null && !"".equals(imageUrl)) {
					Bitmap bitmap = AsyncImageLoader.loadDrawable(imageUrl,
							new AsyncImageLoader.ImageCallback() {
								@Override
								public void imageLoaded(
										Bitmap imageDrawable, String imageUrl) {
									if (imageDrawable != null) {
										image.setImageBitmap(imageDrawable);
									}
								}
							});
					// If loadDrawable returns a bitmap it is shown at once; otherwise the default
					// picture stays until the callback supplies the downloaded one.
					if (bitmap != null) {
						image.setImageBitmap(bitmap);
					} else {
						image.setImageResource(R.drawable.defaultuser);
					}
				}
			} else {
				// With no hotel in the result, the shop-manager section is hidden and the other
				// header texts keep their layout defaults.
				shopManager_layout.setVisibility(View.GONE);
			}
		}
		MyAdapter adapter = new MyAdapter(this, resultData.getArrayList(),
				no_header);
		listView.setAdapter(adapter);
	}

	/**
	 * Builds a fixed list of ten identical sample comments, each with a null first argument.
	 */
	private ArrayList<Comment> predData() {
		ArrayList<Comment> arrayList = new ArrayList<Comment>();
		for (int i = 0; i < 10; i++) {
			Comment comment = new Comment(
					null,
					"user@example.com",
					"服务态度好,打车方便,洗澡方便，娱乐设施齐全，服务态度好,打车方便,洗澡方便，娱乐设施齐全",
					"2010-10-05签到");
			arrayList.add(comment);
		}
		return arrayList;
	}

	/**
	 * The view with id back is styled as a refresh button in initTop, so tapping it re-runs the
	 * request. The right button either opens a hotel list or starts a check-in, depending on the
	 * mode.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			getDataFromNet();
			break;
		case R.id.right:
			if (no_header) {
				Intent intent = new Intent(this, HotelListActivity.class);
				if(AppContext.currLoc!=null){
					intent.putExtra("latitude", AppContext.currLoc.getLat());
					intent.putExtra("longitude", AppContext.currLoc.getLon());
				}else{
					// The next two lines read AppContext.currLoc, so they depend on readLocInfo
					// having filled it in.
					NewLocationUtil.readLocInfo(this);
					intent.putExtra("latitude", AppContext.currLoc.getLat());
					intent.putExtra("longitude", AppContext.currLoc.getLon());
				}
				intent.putExtra("from_map", true);
				intent.putExtra("displayList", true);
				intent.putExtra("display3km", true);
				startActivity(intent);
			} else {
				Intent intent = new Intent();
				intent.putExtra("hotelCode", hotelCode);
				intent.putExtra("hotelName", hotelName);
				// A stored member ID sends the user straight to CheckInWriteActivity; otherwise
				// LoginAndRegActivity gets the same hotel extras plus a tab flag of 0 and an
				// activity flag.
				if (StringUtil.isNotEmpty(SharePreferencesUtil
						.getLoginUserMemberId(getApplicationContext()))) {
					intent.setClass(this, CheckInWriteActivity.class);
				} else {
					intent.putExtra("tab_flag", 0);
					intent.putExtra("activity_flag", "upload_checkin_activity_flag");
					intent.setClass(this, LoginAndRegActivity.class);
				}
				startActivity(intent);
			}
			break;
		default:
			break;
		}

	}

	/**
	 * initHeader needs listView to be found first because it attaches the header to it.
	 */
	private void initView() {
		initTop();

		listView = (ListView) findViewById(R.id.listView);
		initHeader();
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// In hotel mode position 0 is the header row, so it is skipped; getItemAtPosition
				// accounts for the header offset, so later positions map to the right CheckIn.
				if (no_header || position != 0) {
					CheckIn checkIn = (CheckIn) parent
							.getItemAtPosition(position);
					String imageUrl = checkIn.getImage();
					if (imageUrl != null && !"".equals(imageUrl)) {
						openImageDialog(imageUrl);
					}
				}
			}
		});
	}

	/**
	 * The header is added here, before setUi calls setAdapter, which older ListView versions
	 * require.
	 */
	private void initHeader() {
		if (!no_header) {
			View view = getLayoutInflater().inflate(R.layout.header_view, null);
			listView.addHeaderView(view);
			signInNum = (TextView) view.findViewById(R.id.signInNum);
			shopManager = (TextView) view.findViewById(R.id.shopManager);
			checkor_icon = (ImageView) view.findViewById(R.id.checkor_icon);
			shopManager_layout = view.findViewById(R.id.shopManager_layout);
			addr = (TextView) view.findViewById(R.id.addr);
			hotel_name = (TextView) view.findViewById(R.id.hotel_name);
			image = (ImageView) view.findViewById(R.id.image);
		}

	}

	/**
	 * The dialog opens with the spinner visible; tapping the image or outside it closes the
	 * dialog.
	 */
	protected void openImageDialog(String imageUrl) {
		LogUtil.printInfo("imageUrl : " + imageUrl);
		final Dialog dialog = new Dialog(this, R.style.NobackDialog);
		dialog.setCanceledOnTouchOutside(true);
		View view = getLayoutInflater().inflate(R.layout.image_dialog, null);
		final ImageView imageView = (ImageView) view.findViewById(R.id.image);
		final ProgressBar progressBar = (ProgressBar) view
				.findViewById(R.id.progressBar);
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.cancel();
			}
		});
		dialog.setContentView(view);
		dialog.show();
		Bitmap bitmap = AsyncImageLoader.loadDrawable(imageUrl,
				new AsyncImageLoader.ImageCallback() {
					@Override
					public void imageLoaded(Bitmap imageDrawable,
							String imageUrl) {
						if (imageDrawable != null) {
							imageView.setImageBitmap(imageDrawable);
							progressBar.setVisibility(View.GONE);
						} else {
							progressBar.setVisibility(View.VISIBLE);
						}
					}
				});
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
			progressBar.setVisibility(View.GONE);
		} else {
			progressBar.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * The back view is reused as a refresh button with a custom background and no text. The right
	 * view is shown as a check-in button in both modes before the visibility rules below apply.
	 */
	private void initTop() {
		TextView back = (TextView) findViewById(R.id.back);
		back.setOnClickListener(this);
		back.setBackgroundResource(R.drawable.refresh_button_selector);
		back.setVisibility(View.VISIBLE);
		back.setText("");
		TextView checkin = (TextView) findViewById(R.id.right);
		checkin.setTextSize(14);
		TextView navi = (TextView) findViewById(R.id.navi);
		if (no_header) {
			checkin.setVisibility(View.VISIBLE);
			navi.setText("我的签到");
			checkin.setText("");
			checkin.setBackgroundResource(R.drawable.checkin_button_selector);
		} else {
			checkin.setText("");
			checkin.setBackgroundResource(R.drawable.checkin_button_selector);
			navi.setText("签到");
			checkin.setVisibility(View.VISIBLE);
			checkin.setBackgroundResource(R.drawable.checkin_button_selector);
		}
		checkin.setOnClickListener(this);
		
		// Check-in is only offered within 3000 of the hotel
		if(!no_header){
			// A null, empty or literal "null" distance hides the button. Otherwise, "2500" parses
			// to 2500.0, which is at most 3000, so the button is shown, while "3500" hides it.
			// Text that is not numeric makes Double.valueOf throw NumberFormatException.
			if(distance==null||"".equals(distance)||"null".equals(distance)){
				checkin.setVisibility(View.GONE);
			}else{
				if(Double.valueOf(distance)<=3000){
					checkin.setVisibility(View.VISIBLE);
				}else{
					checkin.setVisibility(View.GONE);
				}
			}
		}else{
			// In member mode the button is shown only when a location provider is enabled.
			if(!checkLoc()){
				checkin.setVisibility(View.GONE);
			}else{
				checkin.setVisibility(View.VISIBLE);
			}
		}

	}

	/**
	 * Returns true when either the GPS or the network provider is enabled; it does not check that
	 * a location fix exists.
	 */
	private boolean checkLoc() {
		LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		// 判断GPS是否正常启动
		boolean GPS_status = locationManager
				.isProviderEnabled(android.location.LocationManager.GPS_PROVIDER);
		boolean NETWORK_status = locationManager
				.isProviderEnabled(android.location.LocationManager.NETWORK_PROVIDER);
		return NETWORK_status || GPS_status;
	}
	
	
	/**
	 * In member mode the back key opens MainActivity and finishes this screen; in hotel mode it
	 * uses the default behaviour. Other keys return false without reaching the superclass.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (no_header) {
				Intent intent = new Intent();
				intent.setClass(this, MainActivity.class);
				startActivity(intent);
				finish();
			}else{
				return super.onKeyDown(keyCode, event);
			}
		}
		
		return false;
	}

	/**
	 * Holds an untyped list whose items are cast to CheckIn. isMy picks the hotel's product name
	 * instead of the user's name for the title line.
	 */
	class MyAdapter extends BaseAdapter {
		private Context context;
		private ArrayList arrayList;
		private boolean isMy;

		public MyAdapter(Context context, ArrayList arrayList, boolean isMy) {
			super();
			this.context = context;
			this.arrayList = arrayList;
			this.isMy = isMy;
		}

		@Override
		public int getCount() {
			// A null or empty list gives a count of 0, so getItem is never called on a null list.
			return arrayList != null && arrayList.size() > 0 ? arrayList.size()
					: 0;
		}

		@Override
		public Object getItem(int arg0) {
			return arrayList.get(arg0);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			// Recycled rows reuse the ViewHolder stored in the tag, which avoids repeated
			// findViewById calls.
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = ((Activity) context).getLayoutInflater().inflate(
						R.layout.checkin_item, null);
				viewHolder.icon = (ImageView) convertView.findViewById(R.id.icon);
				viewHolder.username = (TextView) convertView.findViewById(R.id.username);
				viewHolder.desc = (TextView) convertView.findViewById(R.id.desc);
				viewHolder.time = (TextView) convertView.findViewById(R.id.time);
				viewHolder.before = (TextView) convertView.findViewById(R.id.before);
				viewHolder.image_layout = convertView
						.findViewById(R.id.image_layout);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			// Rows alternate colours: position 0 is white, position 1 uses hotel_list_item, and so
			// on.
			if (position % 2 == 0) {
				convertView
						.setBackgroundColor(getResources().getColor(R.color.white));
			} else {
				convertView.setBackgroundColor(getResources().getColor(
						R.color.hotel_list_item));
			}

			CheckIn checkIn = (CheckIn) arrayList.get(position);
			if (isMy) {
				viewHolder.username.setText(checkIn.getProdName());
				viewHolder.desc.setText(checkIn.getInfo());
				viewHolder.before.setText(checkIn.getTime());
				viewHolder.time.setText(checkIn.getDate() + "签到");
			} else {
				viewHolder.username.setText(checkIn.getName());
				viewHolder.desc.setText(checkIn.getInfo());
				viewHolder.before.setText(checkIn.getTime());
				viewHolder.time.setText(checkIn.getDate() + "签到");
			}

			String imageUrl = checkIn.getImage();
			if (imageUrl != null && !"".equals(imageUrl)) {
				// Use the thumbnail: insert "_min" before the 4-char extension
				StringBuffer ab = new StringBuffer(imageUrl);
				int dst = imageUrl.length() - 4;
				imageUrl = ab.insert(dst, "_min", 0, 4).toString();
				// The icon is tagged with the thumbnail URL so the callback can find it with
				// findViewWithTag. If the row has been recycled for another URL, no view matches
				// and the late image is dropped.
				viewHolder.icon.setTag(imageUrl);
				viewHolder.image_layout.setVisibility(View.VISIBLE);
				Bitmap bitmap = AsyncImageLoader.loadDrawable(imageUrl,
						new AsyncImageLoader.ImageCallback() {
							@Override
							public void imageLoaded(Bitmap imageDrawable,
									String imageUrl) {
								ImageView imageView = (ImageView) listView
										.findViewWithTag(imageUrl);
								if (imageDrawable != null && imageView != null) {
									imageView.setImageBitmap(imageDrawable);
								}
							}
						});
				if(bitmap==null){
					// A bitmap returned at once, or the default picture, gets corners of radius
					// 10; images delivered later through the callback are set without rounding.
					bitmap=ImageUtil.drawableToBitmap(getResources().getDrawable(R.drawable.defaultuser));
				}
				bitmap = ImageUtil.getRoundedCornerBitmap(bitmap, 10.0F);
				if(bitmap!=null){
					viewHolder.icon.setImageBitmap(bitmap);
				}
			} else {
				viewHolder.image_layout.setVisibility(View.GONE);
			}
			return convertView;
		}

		/**
		 * Caches the row's child views so getView can reuse them through the row's tag.
		 */
		class ViewHolder {
			ImageView icon;
			TextView username;
			TextView desc;
			TextView before;
			TextView time;
			View image_layout;
		}

	}

}
