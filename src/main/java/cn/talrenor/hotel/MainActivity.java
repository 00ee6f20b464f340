/*
 * Home screen of the hotel app: it wires the menu tiles to their activities and shows a login or
 * logout button by login state. On a normal start it also checks network and location, then runs
 * the notice fetch, the update check and the push-token registration on background threads. Those
 * threads store parsed results in noticeData or updateData and post message 4, 5 or 6 to handler,
 * which runs on the main thread and sets the title, starts UpdateService or opens the hotel map.
 * Launched with the "exit" extra, it shuts the app down and skips all network work.
 */
package cn.talrenor.hotel;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.talrenor.hotel.bean.APIContants;
import cn.talrenor.hotel.bean.AppContext;
import cn.talrenor.hotel.bean.Constants;
import cn.talrenor.hotel.bean.Notice;
import cn.talrenor.hotel.bean.ResultData;
import cn.talrenor.hotel.bean.UpdateVersion;
import cn.talrenor.hotel.net.HttpManager;
import cn.talrenor.hotel.net.NetManger;
import cn.talrenor.hotel.net.ParseManger;
import cn.talrenor.hotel.net.RequestParameter;
import cn.talrenor.hotel.service.BaiduLocationService;
import cn.talrenor.hotel.service.UpdateService;
import cn.talrenor.hotel.ui.AccountDetailActivity;
import cn.talrenor.hotel.ui.CheckInListActivity;
import cn.talrenor.hotel.ui.HotelListActivity;
import cn.talrenor.hotel.ui.HotelSearchActivity;
import cn.talrenor.hotel.ui.LoginAndRegActivity;
import cn.talrenor.hotel.ui.MoreActivity;
import cn.talrenor.hotel.ui.NoticeActivity;
import cn.talrenor.hotel.ui.OrderListActivity;
import cn.talrenor.hotel.util.ExitUtil;
import cn.talrenor.hotel.util.LogoutUtil;
import cn.talrenor.hotel.util.NewLocationUtil;
import cn.talrenor.hotel.util.SharePreferencesUtil;
import cn.talrenor.hotel.util.StringUtil;
import cn.talrenor.hotel.util.ToastUtil;
import cn.talrenor.hotel.wiget.BaseActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

import org.apache.commons.lang.StringUtils;

public class MainActivity extends BaseActivity implements View.OnClickListener{
	
	Intent intent;
	TextView shortTitleView;
	TextView noticeBtn;
	LinearLayout loginBtn;
	ResultData noticeData;
	ResultData updateData;
	ArrayList noticeList;
	ProgressDialog pd;
	TextView login_max_font, login_min_font;
	private String currentVersion = "0";
	Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			
			// Message codes: 4 after the notice fetch, 5 after the update check, 6 after the
			// background location attempt started by getLocByThread.
			switch (msg.what) {
				case 4: 
					
					if (noticeData != null && noticeData.getArrayList() != null) {
						noticeList = noticeData.getArrayList();
						// noticeList is kept whenever the reply has a list, even an empty one, but
						// the title is refreshed only when the first item is a Notice.
						if(noticeList.size()>0 && noticeList.get(0) instanceof Notice){
							setUi();
						}
					}
					break;
				case 5:
					if (updateData != null && updateData.getArrayList() != null && updateData.getArrayList().size() > 0) {
						// Only the first element is passed to UpdateService as the "updateVersion"
						// extra; a reply without one starts no service.
						if(updateData.getArrayList().get(0) instanceof UpdateVersion){
							Intent intent = new Intent();
							intent.setClass(MainActivity.this, UpdateService.class);
							intent.putExtra("updateVersion", (UpdateVersion)updateData.getArrayList().get(0));
							startService(intent);
						}
					}
					break;
				case 6:
					
					// pd was created and shown by getLocByThread, the only sender of message 6, so
					// it is set by the time this runs.
					pd.cancel();
					
					intent = new Intent(MainActivity.this, HotelListActivity.class);
					// If the background attempt still found no location, the user only gets a
					// toast and must tap the map tile again.
					if(AppContext.currLoc!=null){
						intent.putExtra("latitude", AppContext.currLoc.getLat());
						intent.putExtra("longitude", AppContext.currLoc.getLon());
						intent.putExtra("from_map", true);
						intent.putExtra("isCurrCity", true);
						startActivity(intent);
					}else{
						ToastUtil.showToast(MainActivity.this, "没有获取到位置信息，请重试");
					}
					break;
				default:
					break;
			}
		};
	};
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.main_new);
		// With "exit" true, the location service is stopped, this activity and each one in
		// AppContext.activities are finished, and below SDK 8 the package is also restarted
		// through ActivityManager.
		boolean exit = getIntent().getBooleanExtra("exit", false);
		if(exit){
			Intent intent = new Intent(this, BaiduLocationService.class);
			stopService(intent);
			finish();
			if(AppContext.activities !=null && AppContext.activities.size() >0){
				for(int i=0;i < AppContext.activities.size(); i++){
					Activity activity = AppContext.activities.get(i);
					activity.finish();
				}
			}
			if (Build.VERSION.SDK_INT < 8) {
				ActivityManager activityMgr = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
				activityMgr.restartPackage(getPackageName());
			}
		}
		// Runs before the exit return, so the view fields are assigned on both paths.
		initView();
		if (exit) {// 退出时不再检查网络和定位，也不请求公告和更新
			return;
		}

		// 检查网络情况
		NetManger.checkNetWork(MainActivity.this);
		// 检查是否打开定位
		if (!checkLoc()) {
			openDialog(MainActivity.this);
		}
		getNoticeInfo();
		updateVersion();
		
		new Thread(){
			@Override
			public void run() {
				requestPushNotice();
			}
		}.start();

	}
	
	void requestPushNotice(){
		try{
			List<RequestParameter> parameter = new ArrayList<RequestParameter>();
			// A token is generated only when none is stored, so later launches reuse it:
			// APIContants.HWID, an underscore, then a random UUID with its dashes removed, which
			// leaves 32 hex characters.
			String anrId;
			if(StringUtils.isBlank(SharePreferencesUtil.getPushToken(this))){
				UUID uuid = UUID.randomUUID(); 
				anrId = APIContants.HWID+"_"+  uuid.toString().replaceAll("-", "").trim();
				SharePreferencesUtil.savePushToken(this, anrId);				
			}
			
			// Read back from preferences so the same value is sent whether it was just generated
			// or already stored.
			parameter.add(new RequestParameter("token", SharePreferencesUtil.getPushToken(this)));
			HttpManager.doGet(APIContants.API_URL + "/api/bookPush.jsp", parameter, this);
		}catch(Exception e){
		}
	}
	
	/**
	 * 检查定位是否打开
	 * @return
	 */
	private boolean checkLoc(){
		boolean NETWORK_status = false;
		LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		// GPS is checked first and network location only when GPS is off; either provider being
		// enabled counts as location available.
		boolean GPS_status = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);// 判断GPS是否正常启动
 
        if (GPS_status == true) {
            return true;
        }
 
        NETWORK_status = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);// 判断网络定位是否正常启动
        if (NETWORK_status) {
            return true;
        }
        
        return false;
	}
	
	/**
	 * 提示对话框
	 * @param context
	 */
	private static void openDialog(final Context context) {
		// Static and given a context so both onCreate and the map tile can prompt; the positive
		// button opens the system location settings, and the neutral one only closes the dialog.
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle("定位功能未开启");
		builder.setMessage("现在开启？");

		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int whichButton) {

				Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
				context.startActivity(intent);

			}
		}).setNeutralButton("取消", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int whichButton) {

			}
		}).create().show();
	}
	
	/**
	 * 根据登录状态刷新登录按钮
	 */
	@Override
	protected void onResume() {
		// Runs on every return to this screen, so the button reflects a login or logout done in
		// another activity; an empty member id means nobody is logged in.
		super.onResume();
		// 若用户已经登录，显示“注销”
		if(StringUtil.isEmpty(SharePreferencesUtil.getLoginUserMemberId(getApplicationContext()))){
			loginBtn.setBackgroundResource(R.drawable.btn_login_button_search_selector);
			login_max_font.setText("登录/注册");
			login_min_font.setText("登录/注册您的示例商旅账户");
		}else{
			loginBtn.setBackgroundResource(R.drawable.btn_logout_button_search_selector);
			login_max_font.setText("注销");
			login_min_font.setText("退出登录");
		}
	}
	
	private void updateVersion(){
		// TAG_UPDATE is set before the thread starts, so later onCreate calls skip the update
		// check for as long as it stays 1.
		if (Constants.TAG_UPDATE == 0){
			Constants.TAG_UPDATE = 1;
			
			new Thread(new Runnable() {
				@Override
				public void run() {
					
					String reqUrl = APIContants.API_BASE +"download/hotelUpdate.jsp";
					String response;
					HashMap<String, String> hashMap = new HashMap<String, String>();
					
					try {
						PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
						// versionCode as text; if the package lookup fails, currentVersion keeps
						// its previous value, "0" on first use.
						currentVersion = String.valueOf(info.versionCode);
					} catch (PackageManager.NameNotFoundException e) {
						e.printStackTrace();
					}
					
					hashMap.put("currentVersion", currentVersion);
					hashMap.put("channel", APIContants.CHANNEL);
					hashMap.put("source", APIContants.PARAM_SOURCE);
					response = NetManger.doPost(reqUrl, hashMap);
					
					updateData = ParseManger.getUpdateInfo(response);
					// Posted even when parsing yields nothing; the handler's null and size checks
					// decide whether anything happens.
					handler.sendEmptyMessage(5);
					
				}
			}).start();
		}
		
	}
	
	private void getNoticeInfo(){
		
		new Thread(new Runnable() {
			@Override
			public void run() {
				
				String reqUrl = APIContants.API_BASE + "common/notices.jsp";
				String response;
				HashMap<String, String> hashMap = new HashMap<String, String>();
				hashMap.put("type", "android-hotel");
				hashMap.put("channel", APIContants.CHANNEL);
				hashMap.put("source", APIContants.PARAM_SOURCE);
				response = NetManger.doPost(reqUrl, hashMap);
				// noticeData is written on this worker thread and read by the handler after
				// message 4 arrives.
				noticeData = ParseManger.getNoticeInfo(response);
				handler.sendEmptyMessage(4);
				
			}
		}).start();
		
	}
	
	private void setUi(){
		shortTitleView.setText(AppContext.SHORT_TITLE);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.book:
				startActivity(new Intent(MainActivity.this, HotelSearchActivity.class));
				break;
			
			case R.id.notice:
				if(noticeList!=null && noticeList.size() > 0){
					intent = new Intent();
					intent.putExtra("noticeList", noticeList);
					intent.setClass(MainActivity.this, NoticeActivity.class);
					startActivity(intent);
				}else{
					ToastUtil.showToast(MainActivity.this, "暂无公告内容");
				}
				break;
			case R.id.look_map: // 地图找房
				
				// 若未开启定位，提示
				if(!checkLoc()){
					openDialog(MainActivity.this);
					
				// 若已开启定位
				}else{
					// 打开GPS图标
					NewLocationUtil.openGpsIcon(MainActivity.this);
					// This intent is sent only when a location is found; otherwise getLocByThread
					// takes over, and message 6 opens HotelListActivity with its own intent later.
					intent = new Intent(MainActivity.this, HotelListActivity.class);
					/*
					 * 先使用已有的位置；
					 * 若没有，读取本地保存的位置信息；
					 * 若仍没有，开启线程重新定位，无效时提示用户。
					 */
					if(AppContext.currLoc != null){
						intent.putExtra("latitude", AppContext.currLoc.getLat());
						intent.putExtra("longitude", AppContext.currLoc.getLon());
					}else{
						NewLocationUtil.readLocInfo(MainActivity.this);
						if(AppContext.currLoc!=null){
							intent.putExtra("latitude", AppContext.currLoc.getLat());
							intent.putExtra("longitude", AppContext.currLoc.getLon());
						}else{
							getLocByThread();
							break;// 定位线程结束后再打开地图
						}
					}
					// isCurrCity is saved to preferences as well as put on the intent; commit()
					// writes it synchronously before the activity starts.
					intent.putExtra("from_map", true);
					//一定要跟当前定位城市一致
					getSharedPreferences("isCurrCity",Activity.MODE_PRIVATE).edit().putBoolean("isCurrCity", true).commit();
					intent.putExtra("isCurrCity", true);
					intent.putExtra("isForMap", true);
					startActivity(intent);
				}
				
				break;
			case R.id.my_order:
				// Logged-in users go straight to their orders; others go to LoginAndRegActivity on
				// tab 0 with an activity_flag naming the screen they asked for. Check-ins and
				// account repeat this pattern.
				intent = new Intent();
				// 若用户已经登录
				if(StringUtil.isNotEmpty(SharePreferencesUtil.getLoginUserMemberId(getApplicationContext()))){
					intent.setClass(getApplicationContext(), OrderListActivity.class);
				}else{
					intent.putExtra("tab_flag", 0);
					intent.putExtra("activity_flag", "my_order_activity_flag");
					intent.setClass(getApplicationContext(), LoginAndRegActivity.class);
				}
				startActivity(intent);
				break;
			case R.id.my_checkin:
				intent = new Intent();
				intent.putExtra("no_header", true);
				// 若用户已经登录
				if(StringUtil.isNotEmpty(SharePreferencesUtil.getLoginUserMemberId(getApplicationContext()))){
					intent.setClass(getApplicationContext(), CheckInListActivity.class);
				}else{
					intent.putExtra("tab_flag", 0);
					intent.putExtra("activity_flag", "my_checkin_activity_flag");
					intent.setClass(getApplicationContext(), LoginAndRegActivity.class);
				}
				startActivity(intent);
				break;
			case R.id.my_account:
				intent = new Intent();
				// 若用户已经登录
				if(StringUtil.isNotEmpty(SharePreferencesUtil.getLoginUserMemberId(getApplicationContext()))){
					intent.setClass(getApplicationContext(), AccountDetailActivity.class);
				}else{
					intent.putExtra("tab_flag", 0);
					intent.putExtra("activity_flag", "my_account_activity_flag");
					intent.setClass(getApplicationContext(), LoginAndRegActivity.class);
				}
				startActivity(intent);
				break;
			case R.id.login:
				// 若用户已经登录
				if(StringUtil.isNotEmpty(SharePreferencesUtil.getLoginUserMemberId(getApplicationContext()))){
					// A logged-in user gets a logout confirmation dialog from LogoutUtil instead
					// of a new screen.
					LogoutUtil.openDialog(MainActivity.this);
				}else{
					intent = new Intent();
					intent.putExtra("tab_flag", 0);
					intent.setClass(getApplicationContext(), LoginAndRegActivity.class);
					startActivity(intent);
				}
				break;
			case R.id.more:
				startActivity(new Intent(MainActivity.this, MoreActivity.class));
				break;
			default:
				break;
		}
	}
	
	/**
	 * 使用线程重新定位
	 */
	private void getLocByThread(){
		// Shown on the main thread before the worker starts; case 6 of handler cancels it once the
		// location lookup returns.
		pd = new ProgressDialog(MainActivity.this);
		pd.setMessage("数据加载中...");
		pd.show();
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Runs off the main thread; case 6 opens the map only if this leaves
				// AppContext.currLoc set.
				NewLocationUtil.getLocationByMutilType(MainActivity.this);
				handler.sendEmptyMessage(6);
			}
		}).start();
	}
	
	private void initView() {
		
		// Fields assigned here are used by setUi and onResume, so initView has to run before
		// either.
		shortTitleView = (TextView)findViewById(R.id.short_title_text_view);
		
		View noticeLayout = findViewById(R.id.notice);
		noticeLayout.setOnClickListener(MainActivity.this);
		findViewById(R.id.notice_btn);
		
		findViewById(R.id.book).setOnClickListener(MainActivity.this);
		
		findViewById(R.id.look_map).setOnClickListener(this);
		findViewById(R.id.my_order).setOnClickListener(this);
		findViewById(R.id.my_checkin).setOnClickListener(this);
		findViewById(R.id.my_account).setOnClickListener(this);
		
		login_max_font = (TextView) findViewById(R.id.login_max_font);
		login_min_font = (TextView) findViewById(R.id.login_min_font);
		loginBtn = (LinearLayout)findViewById(R.id.login);
		loginBtn.setOnClickListener(this);
		
		findViewById(R.id.more).setOnClickListener(this);
		
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean rst = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {// 返回
			// Back opens the exit confirmation dialog instead of going to super, and rst stays
			// false.
			ExitUtil.openDialog(this);
		}
		else {
			rst = super.onKeyDown(keyCode, event);
		}
		return rst;
	}
}
