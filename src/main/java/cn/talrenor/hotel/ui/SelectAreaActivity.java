/*
 * Shows a list of areas handed over in the launching Intent and returns the chosen one to the
 * caller. getDataFromIntent takes the "area" list and inserts a no-limit entry at index 0. setUi
 * then hands that same list to MyAdapter, so row positions equal list indexes. Tapping an Area, or
 * the first row, sends an Area back with result code AREAINFO and finishes; tapping any other
 * non-Area row does nothing.
 */
package cn.talrenor.hotel.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.talrenor.hotel.R;
import cn.talrenor.hotel.bean.Area;
import cn.talrenor.hotel.bean.City;
import cn.talrenor.hotel.util.ToastUtil;
import cn.talrenor.hotel.wiget.BaseActivity;

import java.util.ArrayList;

public class SelectAreaActivity extends BaseActivity {

	ListView listView;
	ArrayList arrayList = new ArrayList();
	private static final int CITYINFO = 1;
	private static final int AREAINFO = 3;
	MyAdapter myAdapter;
	ArrayList hot;
	TextView overlay;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		initView();
		getDataFromIntent();
		setUi();

	}

	private void getDataFromIntent() {
		arrayList = (ArrayList) getIntent().getSerializableExtra("area");
		// With no areas the screen calls finish, but finish does not end onCreate, so setUi still
		// runs with whatever arrayList holds; a null list gives an adapter with zero rows.
		if (arrayList == null || arrayList.size() == 0) {
			ToastUtil.showToast(this, "请先选择城市");
			finish();
			return;
		}
		// Index 0 is the plain-text no-limit row; both the click handler and getView depend on it
		// sitting at position 0.
		arrayList.add(0, "不限");

	}

	private void setUi() {
		myAdapter = new MyAdapter(this, arrayList);
		listView.setAdapter(myAdapter);
	}

	private void initView() {
		listView = (ListView) findViewById(R.id.listView);
		listView.setFastScrollEnabled(true);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				Object obj = listView.getItemAtPosition(arg2);
				// An Area row is returned to the caller as it is.
				if (obj instanceof Area) {
					Area area = (Area) obj;
					Intent intent = new Intent();
					intent.putExtra("area", area);
					setResult(AREAINFO, intent);
					finish();
				} else {
					// Only the string at index 0 produces a result: it becomes a new Area flagged
					// with setNoLimit(true), so the caller can tell it apart from a real area. Any
					// other non-Area item is ignored.
					if (arg2 == 0) {
						Area area = new Area();
						area.setNoLimit(true);
						Intent intent = new Intent();
						intent.putExtra("area", area);
						setResult(AREAINFO, intent);
						finish();
					}
				}

			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	private ArrayList<City> predData() {
		return null;
	}

	class MyAdapter extends BaseAdapter {
		private Context context;
		private ArrayList arrayList;
		private Resources resources;

		public MyAdapter(Context context, ArrayList arrayList) {
			this.context = context;
			this.arrayList = arrayList;
			resources = this.context.getResources();
		}

		/**
		 * Swaps in a new backing list by reference (it is not copied) and asks the list view to
		 * redraw.
		 */
		public void refresh(ArrayList arrayList) {
			this.arrayList = arrayList;
			this.notifyDataSetChanged();

		}

		/**
		 * Empties the held list itself, which after setUi is the activity's arrayList too; no
		 * redraw is requested here.
		 */
		public void clear() {
			if (arrayList != null) {
				arrayList.clear();
			}
		}

		public int getCount() {
			return arrayList != null && arrayList.size() > 0 ? arrayList.size()
					: 0;
		}

		public Object getItem(int arg0) {
			return arrayList.get(arg0);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {

			ViewHolder holder = null;
			// A newly inflated row stores its TextView in a ViewHolder tag, so reused rows skip
			// the findViewById lookup.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = ((Activity) context).getLayoutInflater().inflate(
						R.layout.city_item, null);
				holder.city = (TextView) convertView.findViewById(R.id.city);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			Object obj = arrayList.get(position);
			// Text colour and background are set on every branch, because a reused row may still
			// carry the style of a different item type.
			if (obj instanceof Area) {
				Area c = (Area) obj;
				holder.city.setText(c.getAreaName());
				holder.city.setTextColor(resources.getColor(R.color.black));
				convertView.setBackgroundResource(R.drawable.item_white);
			} else {
				holder.city.setText(obj.toString());
				// The no-limit row at position 0 gets the same look as an Area row; any other
				// plain string gets white text on the city_title colour.
				if (position == 0) {
					holder.city.setTextColor(resources.getColor(R.color.black));
					convertView.setBackgroundResource(R.drawable.item_white);
				} else {
					holder.city.setTextColor(resources.getColor(R.color.white));
					convertView.setBackgroundColor(resources
							.getColor(R.color.city_title));
				}
			}

			return convertView;
		}

		class ViewHolder {
			TextView city;
		}
	}
}
