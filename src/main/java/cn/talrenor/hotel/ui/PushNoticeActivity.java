/*
 * Shows a full-screen, untitled list of push notices that the launching Intent passes in. onCreate
 * inflates the layout, then initView must run before setListData, because setListData sets the
 * adapter on the ListView that initView looks up. The inner adapter reads the activity's
 * pushNoticeList field directly, so the rows are exactly what the Intent carried under
 * "pushNoticeList".
 */
package cn.talrenor.hotel.ui;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.talrenor.hotel.R;
import cn.talrenor.hotel.bean.PushNotice;
import cn.talrenor.hotel.wiget.BaseActivity;

import java.util.ArrayList;
import java.util.Map;

public class PushNoticeActivity extends BaseActivity {
	private static String TAG = "PushNoticeActivity";

	private ListView noticeListView;
	private ArrayList<PushNotice> pushNoticeList;

	ArrayList<String> noticeArray = new ArrayList<String>();
	ArrayList<Map<String, Object>> noticeMapList = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to be called before setContentView; the platform rejects it
		// once content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.push_notice_view);
		initView();
		setListData();
	}

	private void initView() {
		noticeListView = (ListView) findViewById(R.id.push_notice_list);
	}

	@SuppressWarnings("unchecked")
	private void setListData() {
		// If the extra is missing, the field stays null, and getCount then reports zero rows
		// instead of failing.
		pushNoticeList = (ArrayList<PushNotice>) this.getIntent()
				.getSerializableExtra("pushNoticeList");
		MyAdapter adapter = new MyAdapter();
		noticeListView.clearTextFilter();
		noticeListView.setAdapter(adapter);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	private class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			Log.d(TAG, "noticeArray.size()=" + noticeArray.size());
			// The row count comes from pushNoticeList, not from the logged noticeArray; a null or
			// empty list gives 0.
			return pushNoticeList != null && pushNoticeList.size() > 0 ? pushNoticeList
					.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return null;

		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			LinearLayout rowLinearLayout = null;
			LayoutInflater inflator = (LayoutInflater) PushNoticeActivity.this
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// A new row is inflated on every call and convertView is not reused; each row shows
			// only the notice text at its position.
			rowLinearLayout = (LinearLayout) inflator.inflate(
					R.layout.push_notice_list_item, null);

			TextView noticeText = (TextView) rowLinearLayout
					.findViewById(R.id.notice_text);
			noticeText.setText(pushNoticeList.get(position).getNoticeText());

			return rowLinearLayout;
		}

	}

}
