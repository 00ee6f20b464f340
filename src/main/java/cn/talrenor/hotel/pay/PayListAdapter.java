/*
 * Shows a list of rows built from two parallel string lists, title and desc, which the setters
 * must supply before the list is drawn. The row count comes from title, and each row pairs the
 * entries at the same position in both lists.
 */
package cn.talrenor.hotel.pay;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.talrenor.hotel.R;

import java.util.ArrayList;

//支付列表的ListView适配器
public class PayListAdapter extends BaseAdapter {
	private Context context;
	ArrayList<String> title;
	ArrayList<String> desc;
	LayoutInflater layoutInflater;

	public PayListAdapter(Context context) {
		this.context = context;
		layoutInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
    public void setTitle(ArrayList<String> title) {
        this.title = title;
    }
    
    public void setdesc(ArrayList<String> desc) {
        this.desc= desc;
    }	

	@Override
	public int getCount() {
		// Fails if setTitle has not been called; desc needs at least as many entries as title.
		return title.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the title string.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Inflates a new row on every call without reusing convertView.
		LinearLayout linearLayout = (LinearLayout) layoutInflater.inflate(
				R.layout.pay_list, null);
		TextView textTitle = (TextView) linearLayout
				.findViewById(R.id.title);
		TextView textDesc = (TextView) linearLayout.findViewById(R.id.desc);
		textTitle.setText(title.get(position));
		textDesc.setText(desc.get(position));
		return linearLayout;
	}

}
