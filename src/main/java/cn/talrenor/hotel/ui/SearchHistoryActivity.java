/*
 * Lists saved hotel searches as city name plus area, read once from HistoryDataBase when the
 * screen is created. It returns the tapped entry to the caller under the key hotel with result
 * code HISTORYINFO (2). Before returning, the entry's coordinates are replaced with its city's
 * coordinates from AppContext.cityMap when that city code is known.
 */
package cn.talrenor.hotel.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.talrenor.hotel.R;
import cn.talrenor.hotel.bean.AppContext;
import cn.talrenor.hotel.bean.CityNew;
import cn.talrenor.hotel.bean.Hotel;
import cn.talrenor.hotel.util.HistoryDataBase;
import cn.talrenor.hotel.util.ToastUtil;
import cn.talrenor.hotel.wiget.BaseActivity;

import java.util.ArrayList;

/**
 * 酒店搜索历史记录
 */
public class SearchHistoryActivity extends BaseActivity {
	private static final int HISTORYINFO = 2;
	ArrayList<Hotel> historyList;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		((TextView) findViewById(R.id.navi)).setText("历史记录");
		findViewById(R.id.right).setVisibility(View.GONE);

		HistoryDataBase historyDataBase = new HistoryDataBase(this);
		// The database is open only for this read and closed straight after. The list stays in
		// memory for the click handler.
		historyDataBase.open();
		historyList = historyDataBase.getCityData();
		historyDataBase.close();
		// An empty history still shows the empty list, with a toast explaining why.
		if (historyList.size() == 0) {
			ToastUtil.showToast(this, "暂无历史记录");
		}

		ArrayList<String> names = new ArrayList<String>();
		for (Hotel hotel : historyList) {
			names.add(hotel.getCityName() + "  " + hotel.getArea());
		}
		ListView listView = (ListView) findViewById(R.id.listView);
		listView.setAdapter(new ArrayAdapter<String>(this, R.layout.city_item, R.id.city, names));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Hotel hotel = historyList.get(position);
				// 城市经纬度
				CityNew city = AppContext.cityMap.get(hotel.getCityCode());
				if (city != null) {
					hotel.setLat(city.getLat());
					hotel.setLon(city.getLon());
				}
				Intent intent = new Intent();
				intent.putExtra("hotel", hotel);
				setResult(HISTORYINFO, intent);
				finish();
			}
		});
	}
}
