/*
 * Shows a list, passed in the place extra, that mixes Place entries with section headers, and
 * returns a tapped Place under the same key with result code PLACEINFO (4). The adapter styles
 * Place rows as white items and any other object as a header row showing its toString text. Taps
 * on headers do nothing. A missing or empty list shows a toast and closes the screen at once.
 */
package cn.talrenor.hotel.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.talrenor.hotel.R;
import cn.talrenor.hotel.bean.Place;
import cn.talrenor.hotel.util.ToastUtil;
import cn.talrenor.hotel.wiget.BaseActivity;

import java.util.ArrayList;

/**
 * 选择地点(火车站、机场、普通区域)
 */
public class SelectPlaceActivity extends BaseActivity {
	private static final int PLACEINFO = 4;
	ArrayList arrayList;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		arrayList = (ArrayList) getIntent().getSerializableExtra("place");
		if (arrayList == null || arrayList.size() == 0) {
			ToastUtil.showToast(this, "没有区域信息");
			finish();
			// return skips the rest of onCreate, so no views are set up for a screen that is
			// already finishing.
			return;
		}
		((TextView) findViewById(R.id.navi)).setText("选择地点");
		findViewById(R.id.right).setVisibility(View.GONE);

		ListView listView = (ListView) findViewById(R.id.listView);
		listView.setAdapter(new MyAdapter());
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Object obj = arrayList.get(position);
				if (obj instanceof Place) {
					Intent intent = new Intent();
					intent.putExtra("place", (Place) obj);
					setResult(PLACEINFO, intent);
					finish();
				}
			}
		});
	}

	class MyAdapter extends BaseAdapter {

		public int getCount() {
			return arrayList.size();
		}

		public Object getItem(int position) {
			return arrayList.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				// Recycled rows keep the style they last had, so both branches below set the text
				// color and background every time.
				convertView = getLayoutInflater().inflate(R.layout.city_item, null);
			}
			TextView city = (TextView) convertView.findViewById(R.id.city);
			Object obj = arrayList.get(position);
			if (obj instanceof Place) {
				city.setText(((Place) obj).getName());
				city.setTextColor(getResources().getColor(R.color.black));
				convertView.setBackgroundResource(R.drawable.item_white);
			} else {
				// 分类标题
				city.setText(obj.toString());
				city.setTextColor(getResources().getColor(R.color.white));
				convertView.setBackgroundColor(getResources().getColor(R.color.city_title));
			}
			return convertView;
		}
	}
}
