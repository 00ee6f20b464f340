/*
 * Adapter for city suggestions that matches a typed prefix against two parallel arrays, names and
 * their pinyin, and always displays the name. The Filter builds a new list on Android's filtering
 * worker thread, and publishResults swaps it into items. getCount, getItem and getView all read
 * items, which starts as a copy of every name.
 */
package cn.talrenor.hotel.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 城市输入提示适配器：按汉字或拼音前缀匹配，显示汉字城市名
 */
public class CityAdapter2<T> extends BaseAdapter implements Filterable {

	private Context context;
	private int textViewResourceId;
	/* 汉字与拼音，两组一一对应 */
	private T[] hanzi, pinyin;
	/* 当前匹配到的汉字城市名 */
	private List<T> items;

	public CityAdapter2(Context context, int textViewResourceId, T[] hanzi, T[] pinyin) {
		this.context = context;
		this.textViewResourceId = textViewResourceId;
		this.hanzi = hanzi;
		this.pinyin = pinyin;
		this.items = new ArrayList<T>(Arrays.asList(hanzi));
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// The inflated layout's root must be a TextView, because the row view is cast to one
			// below.
			convertView = LayoutInflater.from(context).inflate(textViewResourceId, parent, false);
		}
		((TextView) convertView).setText(String.valueOf(items.get(position)));
		return convertView;
	}

	@Override
	public Filter getFilter() {
		return new Filter() {
			@Override
			protected FilterResults performFiltering(CharSequence prefix) {
				List<T> list = new ArrayList<T>();
				// Matching is a case-insensitive prefix test on either array; for example, "be"
				// matches a name whose pinyin is beijing. A null prefix becomes empty, which
				// matches every entry.
				String p = prefix == null ? "" : prefix.toString().toLowerCase();
				// pinyin must be at least as long as hanzi, because each index i reads both
				// arrays.
				for (int i = 0; i < hanzi.length; i++) {
					if (String.valueOf(hanzi[i]).toLowerCase().startsWith(p)
							|| String.valueOf(pinyin[i]).toLowerCase().startsWith(p)) {
						list.add(hanzi[i]);
					}
				}
				FilterResults results = new FilterResults();
				results.values = list;
				results.count = list.size();
				return results;
			}

			@SuppressWarnings("unchecked")
			@Override
			protected void publishResults(CharSequence constraint, FilterResults results) {
				items = (List<T>) results.values;
				// An empty result invalidates the data set instead of only signalling a change.
				if (results.count > 0) {
					notifyDataSetChanged();
				} else {
					notifyDataSetInvalidated();
				}
			}
		};
	}
}
