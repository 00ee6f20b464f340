/*
 * "More" menu screen. prepareData fills a four-entry list that MyAdapter shows with icons from
 * item_imgs matched by position, and the item click handler maps the same positions to about,
 * feedback, update check and exit. The update check runs on a plain Thread that posts to a version
 * endpoint, stores the parsed reply in updateData and sends message 1 to handler. The handler runs
 * on the main thread, closes the progress dialog, and either shows a server message or starts
 * UpdateService. A separate row opens a fixed download address in the browser.
 */
package cn.talrenor.hotel.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.talrenor.hotel.R;
import cn.talrenor.hotel.bean.APIContants;
import cn.talrenor.hotel.bean.ResultData;
import cn.talrenor.hotel.bean.UpdateVersion;
import cn.talrenor.hotel.net.NetManger;
import cn.talrenor.hotel.net.ParseManger;
import cn.talrenor.hotel.service.UpdateService;
import cn.talrenor.hotel.util.ExitUtil;
import cn.talrenor.hotel.wiget.BaseActivity;

import java.util.ArrayList;
import java.util.HashMap;

public class MoreActivity extends BaseActivity implements View.OnClickListener {
	Intent intent;
	ArrayList list;
	ListView listView;
	private TextView titleView;
	LinearLayout myflight_layout;
	ProgressDialog pDialog;
	/**
	 * Icons are picked by list position, so their order must match prepareData, and the list must
	 * not grow longer than this array or getView will index past its end.
	 */
	private static final int[] item_imgs = { R.drawable.desc,
			R.drawable.feedback, R.drawable.update, R.drawable.exit };
	/**
	 * Sent as it is when the package info lookup fails.
	 */
	private String currentVersion = "0";
	ResultData updateData;
	/**
	 * Created with the activity on the main thread, so handleMessage can work with dialogs and
	 * start the service.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The progress dialog shown before checkUpdate is closed here whatever the outcome.
			if (pDialog != null && pDialog.isShowing()) {
				pDialog.dismiss();
			}
			switch (msg.what) {
			case 1:
				// A null reply or list ends quietly, apart from closing the dialog.
				if (updateData == null || updateData.getArrayList() == null) {

				} else {
					// A String first element is shown as a message; an UpdateVersion is handed to
					// UpdateService as the "updateVersion" extra.
					if (updateData.getArrayList().size() > 0
							&& updateData.getArrayList().get(0) instanceof String) {
						showMessageDialog((String) updateData.getArrayList()
								.get(0));
					}
					if (updateData.getArrayList().size() > 0
							&& updateData.getArrayList().get(0) instanceof UpdateVersion) {
						Intent intent = new Intent();
						intent.setClass(MoreActivity.this, UpdateService.class);
						intent.putExtra("updateVersion",
								(UpdateVersion) updateData.getArrayList()
										.get(0));
						startService(intent);
					}
				}
				break;
			default:
				break;
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.more_view);
		prepareData();
		initView();
	}

	@Override
	public void onClick(View v) {

	}

	private void prepareData() {
		list = new ArrayList();
		list.add("关于我们");
		list.add("意见反馈");
		list.add("检查更新");
		list.add("退出应用");
	}

	private void initView() {
		findViewById(R.id.right).setVisibility(View.GONE);
		titleView = (TextView) findViewById(R.id.navi);
		titleView.setText("更多");

		// 相关推荐
		myflight_layout = (LinearLayout) findViewById(R.id.myflight_layout);
		myflight_layout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Uri content_uri_browsers = Uri
						.parse("http://download.hotel-app.example/dl/android/Flight_recommend.apk");
				Intent intent = new Intent(Intent.ACTION_VIEW,
						content_uri_browsers);
				startActivity(intent);
			}
		});

		listView = (ListView) findViewById(R.id.listView);
		listView.setAdapter(new MyAdapter(this, list));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int postion,
					long id) {
				switch (postion) {
				case 0:
					// 点击关于界面
					startActivity(new Intent(MoreActivity.this,
							AboutActivity.class));
					// About and feedback close this screen after opening the next one.
					finish();
					break;
				case 1:
					startActivity(new Intent(MoreActivity.this,
							FeedBackActivity.class));
					finish();
					break;
				case 2:
					// No dialog is shown and no request is made when NetManger.checkNetWork fails.
					if (NetManger.checkNetWork(MoreActivity.this)) {
						pDialog = ProgressDialog.show(MoreActivity.this, null,
								APIContants.LOADTIP);
						checkUpdate();
					}
					break;
				case 3:
					ExitUtil.openDialog(MoreActivity.this);
					break;
				default:
					break;
				}
			}
		});
	}

	private void checkUpdate() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				String reqUrl = APIContants.API_BASE + "download/hotelUpdate.jsp";
				HashMap<String, String> hashMap = new HashMap<String, String>();
				PackageInfo info;
				try {
					info = getPackageManager().getPackageInfo(getPackageName(),
							0);
					// versionCode is the integer build number from the manifest.
					currentVersion = String.valueOf(info.versionCode);
				} catch (PackageManager.NameNotFoundException e) {
					e.printStackTrace();
				}
				hashMap.put("currentVersion", currentVersion);
				hashMap.put("channel", APIContants.CHANNEL);
				hashMap.put("source", APIContants.PARAM_SOURCE);
				// updateData is assigned before the message is sent, so the handler reads the
				// reply to this request.
				String response = NetManger.doPost(reqUrl, hashMap);
				updateData = ParseManger.getUpdateInfo(response);
				handler.sendEmptyMessage(1);
			}
		}).start();
	}

	private void showMessageDialog(String msg) {
		// The positive button only closes the dialog.
		new AlertDialog.Builder(this).setMessage(msg)
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				}).setNegativeButton("", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {

					}
				}).create().show();
	}

	/**
	 * Adapter over the menu labels; the position picks both the label and the icon.
	 */
	class MyAdapter extends BaseAdapter {
		private ArrayList arrayList;
		Context context;

		public MyAdapter(Context context, ArrayList list) {
			this.context = context;
			this.arrayList = list;
		}

		@Override
		public int getCount() {
			// Null or empty data gives zero rows.
			if (arrayList == null || arrayList.size() <= 0)
				return 0;
			return arrayList.size();
		}

		@Override
		public Object getItem(int position) {
			return arrayList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Every row reports id 0, so clicks are told apart by position.
			return 0;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			final ViewHolder viewHolder;
			// A new row is inflated only when no recycled view is given; the ViewHolder kept in
			// its tag saves repeated findViewById calls.
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = ((Activity) context).getLayoutInflater().inflate(
						R.layout.more_item, null);
				viewHolder.right_flag = (ImageView) convertView
						.findViewById(R.id.right_flag);
				viewHolder.item_name = (TextView) convertView
						.findViewById(R.id.item_name);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			// Four spaces set the label apart from its left icon.
			viewHolder.item_name.setText("    " + arrayList.get(position).toString());
			viewHolder.item_name.setCompoundDrawablesWithIntrinsicBounds(
					item_imgs[position], 0, 0, 0);
			return convertView;
		}

		class ViewHolder {
			ImageView right_flag;
			TextView item_name;
		}
	}
}
