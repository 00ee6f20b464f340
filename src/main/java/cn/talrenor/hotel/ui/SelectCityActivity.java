/*
 * Shows a city picker, a sectioned fast-scrolling list plus an autocomplete box matching Chinese
 * names or pinyin, and returns the chosen city through setResult with code 1 and a "city" extra.
 * onCreate builds the views, then setUi either sorts the cities already in AppContext.cityList or
 * starts a worker thread. That thread reads city data from the server, a local file or the bundled
 * asset, parses it and signals the handler. The handler sorts AppContext.cityList into
 * AppContext.arrayList, refreshes the adapter and rebuilds the suggestions. A letter overlay
 * attached to the window follows scrolling and is removed on destroy.
 */
package cn.talrenor.hotel.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.talrenor.hotel.R;
import cn.talrenor.hotel.bean.APIContants;
import cn.talrenor.hotel.bean.AppContext;
import cn.talrenor.hotel.bean.City;
import cn.talrenor.hotel.bean.CityNew;
import cn.talrenor.hotel.bean.ResultData;
import cn.talrenor.hotel.net.NetManger;
import cn.talrenor.hotel.net.ParseManger;
import cn.talrenor.hotel.util.CityAdapter2;
import cn.talrenor.hotel.util.LogUtil;
import cn.talrenor.hotel.util.StringUtil;
import cn.talrenor.hotel.wiget.BaseActivity;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SelectCityActivity extends BaseActivity {
	/**
	 * Empty list the adapter starts with; refresh later swaps in AppContext.arrayList instead of
	 * filling this one.
	 */
	ArrayList arrayList = new ArrayList();
	ListView listView;
	MyAdapter myAdapter;
	TextView overlay;
	/**
	 * Result code passed to setResult on every selection path.
	 */
	private static final int CITYINFO = 1;
	ProgressDialog pb;

	/**
	 * Rebuilt by initActxView from the two lists below; index i of both arrays refers to the same
	 * city, since sortCity appends each name and pinyin together.
	 */
	private String[] hanzi;
	private String[] pinyin;
	/* 存放汉字的List */
	private List<String> hanzi_cities = new ArrayList<String>();
	/* 存放拼音的List */
	private List<String> pinyin_cities = new ArrayList<String>();

	/**
	 * Created on the main thread, so handleMessage runs there even though downloadCity posts from
	 * a worker thread; the message content is ignored and the data is read from
	 * AppContext.cityList.
	 */
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if (null != pb && pb.isShowing()) {
				pb.cancel();
			}
			// If loading left the list null or empty, the dialog is still dismissed and the list
			// stays empty.
			if (AppContext.cityList != null && AppContext.cityList.size() > 0) {
				AppContext.arrayList = sortCity(AppContext.cityList);
				myAdapter.refresh(AppContext.arrayList);
				initActxView();// 下载的城市已加入提示列表，重建输入提示
			}

		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		initView();
		setUi();
		initActxView();
	}

	/**
	 * Called from onCreate and again after loading, so the suggestion adapter is recreated from
	 * whatever names and pinyin sortCity has collected so far; before any sort the arrays are
	 * empty.
	 */
	private void initActxView() {
		// 输入提示框
		final AutoCompleteTextView actv = (AutoCompleteTextView) findViewById(R.id.actv);
		actv.setVisibility(View.VISIBLE);
		// 将List<String>模式于String数组
		hanzi = hanzi_cities.toArray(new String[hanzi_cities.size()]);
		pinyin = pinyin_cities.toArray(new String[pinyin_cities
				.size()]);

		// 自定义AutoCompleteTextView适配器
		@SuppressWarnings({ "rawtypes", "unchecked" })
		final CityAdapter2 autoComAdapter = new CityAdapter2(
				SelectCityActivity.this,
				android.R.layout.simple_dropdown_item_1line, hanzi, pinyin);
		actv.setAdapter(autoComAdapter);
		actv.setThreshold(1);// 输入一个字就开始提示
		// 和普通ListView响应事件一样
		actv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// The adapter yields the Chinese name, so the CityNew is looked up again by name;
				// if none matches, the extra is null.
				String cityName = (String) autoComAdapter.getItem(position);
				CityNew city = getCityByName(cityName);
				Intent intent = new Intent();
				intent.putExtra("city", city);
				SelectCityActivity.this.setResult(CITYINFO, intent);
				SelectCityActivity.this.finish();
			}
		});
	}

	/**
	 * Linear scan returning the first city whose name equals cityName, or null when none does.
	 */
	protected CityNew getCityByName(String cityName) {
		for (int i = 0; i < AppContext.cityList.size(); i++) {
			CityNew city = AppContext.cityList.get(i);
			String name = city.getCityName();
			if (name.equals(cityName)) {
				return city;
			}
		}
		return null;
	}

	/**
	 * Runs after initView so listView exists. With cities already loaded the list is filled at
	 * once; otherwise a progress dialog is shown and loading moves off the main thread, since
	 * downloadCity does network and file I/O.
	 */
	private void setUi() {
		myAdapter = new MyAdapter(this, arrayList);
		listView.setAdapter(myAdapter);
		if (AppContext.cityList != null && AppContext.cityList.size() > 0) {
			AppContext.arrayList = sortCity(AppContext.cityList);
			myAdapter.refresh(AppContext.arrayList);
		} else {
			pb = new ProgressDialog(this);
			pb.setMessage("数据加载中");
			pb.show();
			new Thread(new Runnable() {
				public void run() {
					downloadCity();
				}
			}).start();
		}

	}

	/**
	 * Runs on the worker thread. A stored version of "-1", which is also the default when the
	 * preference is absent, selects the network request; any other value reads city.txt from
	 * internal storage. In both branches a null result falls back to the bundled asset city.txt,
	 * and the handler is signalled whatever parsing produced.
	 */
	private void downloadCity() {
		SharedPreferences sp = getSharedPreferences("share_city_flag", MODE_PRIVATE);
		String version = sp.getString("share_city_version", "-1");
		// 加载最新的最新城市信息
		// 判断是不是第一次安装

		if ("-1".equals(version)) {// 第一次安装
			LogUtil.printInfo("第一次启动.......");
			String interfaceName = APIContants.API_BASE
					+ "common/get_all_city.jsp?";
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("version", version);
			params.put("source", APIContants.PARAM_SOURCE);
			String result = NetManger.doPost(interfaceName, params);
			if (result == null) {
				LogUtil.printInfo("第一次启动" + "--" + "调用assets文件夹中文件.......");
				result = StringUtil.readAssetsCity(this, "city.txt");
			}
			ResultData data = ParseManger.getAllCity(result, this);
			handler.sendEmptyMessage(0);
			if (data != null && data.getArrayList() != null) {
				List cityList = data.getArrayList();
				if (cityList.get(0) instanceof String) {
				}
				if (cityList.get(0) instanceof CityNew) {
				}
			}

		} else {// N次安装 判断 version 条件满足读取本地文件
			LogUtil.printInfo("第N次启动.......");
			// 读取本地文件
			String result = readFile();
			if (result == null) {
				LogUtil.printInfo("第N次启动" + "--" + "调用assets文件夹中文件.......");
				result = StringUtil.readAssetsCity(this, "city.txt");
			}
			LogUtil.printInfo("第N次启动" + "--" + "调用files文件夹中文件.......");
			ParseManger.getAllCity(result, this);
			handler.sendEmptyMessage(0);

		}
	}

	/**
	 * 读取城市的本地文件数据
	 * 
	 * @return 文件内容，文件不存在或读取失败时为null
	 */
	private String readFile() {
		String result = null;
		// Resolves city.txt in the app's private files directory; lines are joined without
		// separators.
		File file = this.getFileStreamPath("city.txt");
		if (file.exists()) {
			StringBuilder sb = new StringBuilder();
			try (BufferedReader br = new BufferedReader(new FileReader(file))) {

				String data;
				while ((data = br.readLine()) != null) {
					sb.append(data);
				}
				// result is set only after the whole file is read, so an exception mid-read
				// returns null and the caller falls back to the asset.
				result = sb.toString();
				return result;
			} catch (Exception e) {
				e.printStackTrace();
				return result;
			}

		}
		return result;
	}

	/**
	 * Must run before setUi, because it creates listView and the overlay that the scroll listener
	 * writes to.
	 */
	private void initView() {
		TextView navi = (TextView) findViewById(R.id.navi);
		navi.setText("选择城市");
		View rightBtn = findViewById(R.id.right);
		rightBtn.setVisibility(View.GONE);
		initTopView();

		listView = (ListView) findViewById(R.id.listView);
		listView.setFastScrollEnabled(true);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Rows are either CityNew entries or header strings; only CityNew rows, and row 0
				// when a location provider is on, produce a result.
				Object object = listView.getItemAtPosition(position);
				if (object instanceof CityNew) {
					CityNew city = (CityNew) object;
					Intent intent = new Intent();
					intent.putExtra("city", city);
					SelectCityActivity.this.setResult(CITYINFO, intent);
					SelectCityActivity.this.finish();
				} else {
					// Row 0 is the "当前城市" entry only when checkLoc is true, matching the prepend
					// in sortCity; the returned CityNew carries just the curr flag.
					if ((checkLoc() == true) && (position == 0)) {
						Intent intent = new Intent();
						CityNew city = new CityNew();
						city.setCurr(true);
						intent.putExtra("city", city);
						SelectCityActivity.this.setResult(CITYINFO, intent);
						SelectCityActivity.this.finish();
					}
				}
			}
		});
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			boolean visible;

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// visible keeps onScroll from showing the overlay before the user has started any
				// scroll; once set it stays true and only the idle state hides the overlay.
				visible = true;
				if (scrollState == SCROLL_STATE_IDLE)
					overlay.setVisibility(View.INVISIBLE);
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// The size check keeps get within bounds while the list is empty. Rows before
				// hot.size() show a smaller "热门" label; otherwise the top row's first pinyin
				// letter or the header text is shown.
				if (visible == true && AppContext.arrayList.size() > firstVisibleItem) {
					if (firstVisibleItem < hot.size()) {
						overlay.setText("热门");
						overlay.setTextSize(35);
					} else {
						overlay.setTextSize(70);
						Object object = AppContext.arrayList.get(firstVisibleItem);
						if (object instanceof CityNew) {
							CityNew city = (CityNew) object;
							overlay.setText(city.getCityPinYin()
									.substring(0, 1).toUpperCase());
						} else {
							overlay.setText(object.toString().toUpperCase());
						}
					}
					overlay.setVisibility(View.VISIBLE);
				}
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The overlay was added directly to the WindowManager, so it must be removed here;
		// clearing the shared sorted list makes the next opening rebuild it from
		// AppContext.cityList.
		getWindowManager().removeView(overlay);
		if (AppContext.arrayList != null) {
			AppContext.arrayList.clear();
		}
	}

	/**
	 * The overlay is a separate window above the activity; FLAG_NOT_TOUCHABLE lets touches reach
	 * the list beneath, and it starts GONE until scrolling shows it.
	 */
	private void initTopView() {
		overlay = new TextView(this);
		overlay.setBackgroundColor(getResources()
				.getColor(R.color.city_popup));
		overlay.setTextColor(getResources().getColor(R.color.white));
		WindowManager wm = getWindowManager();
		wm.addView(overlay, new WindowManager.LayoutParams(
				WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG,
				WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
				android.graphics.PixelFormat.TRANSLUCENT));
		overlay.setVisibility(View.GONE);
	}

	private ArrayList<City> predData() {
		return null;
	}

	ArrayList hot;

	/**
	 * Expects a non-empty list of CityNew ordered by pinyin, since a letter header is added only
	 * when the first letter changes. It also appends every name and pinyin to the suggestion lists
	 * and replaces hot. Example, location on, Beijing (bj, type "0"), Baoding (bd), Chengdu (cd):
	 * start is 'b', Beijing gives 'B', which differs, so "B" then Beijing; Baoding stays under B;
	 * Chengdu adds "C". Result: 当前城市, 热门城市, Beijing, B, Beijing, Baoding, C, Chengdu.
	 */
	private ArrayList sortCity(ArrayList arrayList) {
		ArrayList curr = new ArrayList();
		curr.add("当前城市");
		ArrayList total = new ArrayList();
		CityNew first = (CityNew) arrayList.get(0);

		char start = first.getCityPinYin().toLowerCase().charAt(0);

		for (int i = 0; i < arrayList.size(); i++) {
			CityNew city = (CityNew) arrayList.get(i);

			hanzi_cities.add(city.getCityName());// 添加城市汉字
			pinyin_cities.add(city.getCityPinYin());// 添加城市拼音

			char temp = city.getCityPinYin().toUpperCase().charAt(0);
			if (start == temp) {
				total.add(city);
			} else {
				start = temp;
				total.add(String.valueOf(temp).toUpperCase());
				total.add(city);
			}
		}

		hot = new ArrayList();
		for (int i = 0; i < arrayList.size(); i++) {
			CityNew city = (CityNew) arrayList.get(i);
			// City type "0" marks a hot city; the header is added only when at least one exists,
			// and the block goes ahead of the letter sections.
			if (city.getCityType().equals("0"))
				hot.add(city);
		}
		if (hot.size() > 0) {
			hot.add(0, "热门城市");
		}
		total.addAll(0, hot);
		if (checkLoc())
			total.addAll(0, curr);
		return total;
	}

	/**
	 * Renders the mixed list: CityNew rows in black on the white item background and strings as
	 * coloured headers. Row 0 is drawn like a normal row when location is available, because it is
	 * then the selectable current-city entry.
	 */
	class MyAdapter extends BaseAdapter {
		private Context context;
		private ArrayList arrayList;
		boolean showCurr;
		private Resources resources;

		public MyAdapter(Context context, ArrayList arrayList) {
			this.context = context;
			this.arrayList = arrayList;
			this.resources = this.context.getResources();
			// Read once at construction, so a location setting changed while the screen is open
			// does not restyle row 0.
			this.showCurr = SelectCityActivity.this.checkLoc();
		}

		public void refresh(ArrayList arrayList) {
			this.arrayList = arrayList;
			this.notifyDataSetChanged();
		}

		public void clear() {
			if (this.arrayList != null) {
				this.arrayList.clear();
			}
		}

		@Override
		public int getCount() {
			return (this.arrayList != null && this.arrayList.size() > 0) ? this.arrayList
					.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return this.arrayList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;

			// Reuses recycled rows through the ViewHolder tag; colours and background are set on
			// every bind because a recycled view may have shown a header or a city before.
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = ((Activity) this.context).getLayoutInflater()
						.inflate(R.layout.city_item, null);
				viewHolder.city = (TextView) convertView
						.findViewById(R.id.city);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			Object object = this.arrayList.get(position);
			if (object instanceof CityNew) {
				CityNew city = (CityNew) object;
				viewHolder.city.setText(city.getCityName());
				viewHolder.city
						.setTextColor(this.resources.getColor(R.color.black));
				convertView.setBackgroundResource(R.drawable.item_white);
			} else {
				if (position == 0) {
					if (this.showCurr) {
						viewHolder.city.setTextColor(this.resources
								.getColor(R.color.black));
						convertView.setBackgroundResource(R.drawable.item_white);
					} else {
						viewHolder.city.setTextColor(this.resources
								.getColor(R.color.white));
						convertView.setBackgroundColor(this.resources
								.getColor(R.color.city_title));
					}
				} else {
					viewHolder.city.setTextColor(this.resources
							.getColor(R.color.white));
					convertView.setBackgroundColor(this.resources
							.getColor(R.color.city_title));
				}
				viewHolder.city.setText(object.toString());
			}

			return convertView;
		}

		class ViewHolder {
			TextView city;
		}
	}

	/**
	 * True when either the network or the GPS provider is enabled; sortCity, the adapter and the
	 * click handler all call it to agree on whether row 0 is the current-city entry.
	 */
	private boolean checkLoc() {
		boolean GPS_status = false;// gps定位是否开启
		boolean NET_status = false;// 网络定位是否开启

		LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		// 是否打开GPS
		if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
			GPS_status = true;
		}
		if (locationManager
				.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
			NET_status = true;
		}
		// 只要两个定位有一个成功则返回true
		return NET_status ? true : GPS_status;
	}

}
