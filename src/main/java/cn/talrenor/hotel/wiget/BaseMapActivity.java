/*
 * Base screen for map activities, covering shared lifecycle, exit-broadcast handling and a common
 * options menu. In onCreate it adds itself to the shared AppContext.activities list, copies the
 * screen size into width and height, and registers a receiver that finishes the activity on an
 * exit broadcast; onDestroy undoes the list entry and the registration. Resume and pause are
 * reported to MobclickAgent. The options menu changes with login state, where a non-empty stored
 * member id means logged in, and onOptionsItemSelected routes each menu id to a screen. Logged-out
 * users go to the login screen instead.
 */
package cn.talrenor.hotel.wiget;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.LocationManager;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;

import cn.talrenor.hotel.R;
import cn.talrenor.hotel.bean.AppContext;
import cn.talrenor.hotel.bean.UpdateVersion;
import cn.talrenor.hotel.ui.AccountDetailActivity;
import cn.talrenor.hotel.ui.HotelListActivity;
import cn.talrenor.hotel.ui.HotelSearchActivity;
import cn.talrenor.hotel.ui.LoginAndRegActivity;
import cn.talrenor.hotel.ui.MoreActivity;
import cn.talrenor.hotel.ui.OrderListActivity;
import cn.talrenor.hotel.util.LogUtil;
import cn.talrenor.hotel.util.LogoutUtil;
import cn.talrenor.hotel.util.NewLocationUtil;
import cn.talrenor.hotel.util.SharePreferencesUtil;
import cn.talrenor.hotel.util.StringUtil;

import com.baidu.mapapi.MapActivity;
import com.mobclick.android.MobclickAgent;

public abstract class  BaseMapActivity extends MapActivity {
private final  String TAG ="BaseActivity";

private static final String PACKAGE_NAME = "cn.talrenor.hotel";
private AlertDialog alertDialog = null;
private ProgressDialog dialog;
private String updateMessage; // 升级信息
private int width;
private int height;

public int getWidth() {
	Log.i("width","width:" + this.width);
	return width;
	
}

public void setWidth(int width) {
	this.width = width;
	
}

public  int getHeight() {
	Log.i("height","height:" + this.height);
	return height;
	
}

public void setHeight(int height) {
	this.height = height;
	
}



 /**
  * Created by RegListener and unregistered in onDestroy, so it must have been registered (onCreate
  * does this) before the activity is destroyed.
  */
 ExitListenerReceiver exitre ;

private Intent intent;
private String  currentVersion = "0";
	/** 当前的版本信息 **/
	private UpdateVersion updateVersion;
	/**
	 * Static, so every instance overwrites the same object; the pixel sizes are copied into width
	 * and height right after it is filled.
	 */
	private static DisplayMetrics dm;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	
		// Keeping every open activity in this shared list lets other code reach them; onDestroy
		// removes the entry again.
		AppContext.activities.add(this);// 在此处将activity保存至activities中
		
		MobclickAgent.onError(this);
		dm = new DisplayMetrics(); 
		//获取屏幕信息 
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Sizes are taken once, at creation; later changes are only seen through setWidth and
		// setHeight.
		this.width = dm.widthPixels;
		this.height = dm.heightPixels;
		
		this.RegListener();
	
		
		
	}
	
	public void RegListener(){
		//注册一个监听器，退出APP时便销毁该Activity
		exitre = new ExitListenerReceiver();
		 IntentFilter intentfilter = new IntentFilter();
		 // The action is the package name plus ".ExitListenerReceiver", so one broadcast with that
		 // action finishes every instance that registered it.
		 intentfilter.addAction(getPackageName()+".ExitListenerReceiver");
		 registerReceiver(exitre, intentfilter);
			
		}
	
	protected void onDestroy() {
		super.onDestroy();
		if (AppContext.activities.contains(this)) {// 在此处将activity移除
			AppContext.activities.remove(this);

		}
			// Pairs with the registerReceiver call in RegListener, so the receiver is not left
			// registered once the activity is gone.
			unregisterReceiver(exitre);
		}
		@Override
		protected void onResume() {
			
			super.onResume();
			MobclickAgent.onResume(this);
		
		}
		
		
		@Override
		protected void onPause() {
			super.onPause();
			MobclickAgent.onPause(this);
		}
		


	 
	 
		/**
		 * 开始某个流程。
		 * 
		 * @param id 任务的Id。
		 */
		public void onStartFlow(int id){
			  // The flow hooks here only log; subclasses override the ones they need.
			  LogUtil.printInfo("BaseActivityonStartFlow ");
		
		};
		
		/**
		 * 某个流程的进度更新了。
		 * 
		 * @param id 任务的Id。
		 */
		public void onUpdateFlow(int id, int progress){
			 LogUtil.printInfo("BaseActivityonUpdateFlow ");
		};
		
		/**
		 * 某个流程结束了。
		 * 
		 * @param id 任务的Id。
		 * @param result 执行结果。
		 */
		public void onEndFlow(int id, Object result){
			 LogUtil.printInfo("BaseActivityonEndFlow " + id + "  result "+result);
		};
		/**
		 * Error hook for a flow; the base version only logs the error code.
		 */
		public void onErrorFlow(int id, Integer errorCode){
			 LogUtil.printInfo("BaseActivityonErrorFlow "+errorCode);
		};
		
		/**
		 * 某个流程开启了后被取消了。
		 * @param id 任务的Id。
		 */
		public void onCancelledFlow(int id){
			 LogUtil.printInfo("BaseActivityonCancelledFlow ");
		};
		/**
		 * 创建Menu<br>
		 * 可以在任何view下呼出选项菜单
		 */
		@Override
		public boolean onPrepareOptionsMenu(Menu menu) {
			// The menu is rebuilt each time it is prepared, so it is cleared first; otherwise the
			// items would pile up on every opening.
			menu.clear();
			menu.add(0, 1, 1, "地图找酒店").setIcon(R.drawable.map_normal);
			menu.add(0, 2, 2, "预订酒店").setIcon(R.drawable.book_nomal);
			menu.add(0, 3, 3, "我的酒店订单").setIcon(R.drawable.my_order_normal);
			//判断用户是否登录
			if (StringUtil.isNotEmpty(SharePreferencesUtil.getLoginUserMemberId(getApplicationContext()))){
				menu.add(0, 5, 5, "注销").setIcon(R.drawable.icon_logout);
			}else{
				menu.add(0, 5, 5, "登录/注册").setIcon(R.drawable.icon_register);
			}
			// Added after item 5 but given order 4, so it sorts before it. Ids 1 to 6 are the
			// values onOptionsItemSelected checks.
			menu.add(0, 4, 4, "我的账户").setIcon(R.drawable.my_account_normal);
			menu.add(0, 6, 6, "更多").setIcon(R.drawable.more_normal);
			return super.onPrepareOptionsMenu(menu);
		}
		/**
		 * 检测GPS,网络是否可用
		 */
		private boolean checkLoc() {
			LocationManager locationManager = (LocationManager) getSystemService(
					Context.LOCATION_SERVICE);
			boolean GPS_status = locationManager
					.isProviderEnabled(LocationManager.GPS_PROVIDER);
			boolean NETWORK_status = locationManager
					.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
			// Location counts as available if either the network or the GPS provider is enabled;
			// only both off returns false.
			if((NETWORK_status) || (GPS_status ))
			{
				return true;
			}
			return false;
		}
		/**
		* 打开GPS对话框
		*/
		private static void openDialog(final Context context) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle("定位功能未开启");
		builder.setMessage("现在开启？");
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int whichButton) {
		// Opens the system security settings screen through an explicit component, where location
		// providers can be switched on.
		Intent mIntent = new Intent("/");
		ComponentName comp = new ComponentName("com.android.settings",
		"com.android.settings.SecuritySettings");
		mIntent.setComponent(comp);
		mIntent.setAction("android.intent.action.VIEW");
		context.startActivity(mIntent);
		}
		}).setNeutralButton("取消", new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int whichButton) {
		    
		}
		}).create().show();
		 
		}

		@Override
		public boolean onOptionsItemSelected(MenuItem item) {
			// Each id is tested by its own if; since ids are distinct, at most one branch runs,
			// and super is called afterwards in every case.
			if (item.getItemId() == 2){
				 this.intent = new Intent();
				 intent.setClass(getApplicationContext(), HotelSearchActivity.class);
				 startActivity(intent);
			}
			if (item.getItemId() == 1){
				//地图找酒店,需要判断最后一次定位位置
				if (!checkLoc()){
					openDialog(this);
				}else{
					intent = new Intent(getApplicationContext(), HotelListActivity.class);
					// The cached location is used first. If it is null, readLocInfo(this) is
					// called and the cache is checked again. If it is still null, the list starts
					// without coordinates but still gets the from_map and isCurrCity flags.
					if (AppContext.currLoc!=null) {
						intent.putExtra("latitude", AppContext.currLoc.getLat());
						intent.putExtra("longitude", AppContext.currLoc.getLon());
					}else{
						//取位置信息
						NewLocationUtil.readLocInfo(this);
						if (AppContext.currLoc!=null) {
							intent.putExtra("latitude", AppContext.currLoc.getLat());
							intent.putExtra("longitude", AppContext.currLoc.getLon());
						}
					}
					intent.putExtra("from_map", true);
					intent.putExtra("isCurrCity", true);
					startActivity(intent);
				}
			}
			if (item.getItemId() == 3){
				//我的订单
				intent = new Intent();
				//判断用户是否登录
				if (StringUtil.isNotEmpty(SharePreferencesUtil.getLoginUserMemberId(getApplicationContext()))){
					intent.setClass(getApplicationContext(), OrderListActivity.class);
				}else{
					// Logged-out users go to the login screen with tab_flag 0, and activity_flag
					// tells it which target was requested.
					intent.putExtra("tab_flag", 0);
					intent.putExtra("activity_flag", "my_order_activity_flag");
					intent.setClass(getApplicationContext(), LoginAndRegActivity.class);
				}
				startActivity(intent);
			}
			if (item.getItemId() == 5){
				if (StringUtil.isNotEmpty(SharePreferencesUtil.getLoginUserMemberId(getApplicationContext()))){
					//注销用户
					LogoutUtil.openDialog(this);
				}else{
					intent = new Intent();
                    intent.putExtra("tab_flag", 0);
					intent.setClass(getApplicationContext(), LoginAndRegActivity.class);
					startActivity(intent);
				}
			}
			if (item.getItemId() == 4){
				//我的账户
				intent = new Intent();
				//判断用户是否登录
				if (StringUtil.isNotEmpty(SharePreferencesUtil.getLoginUserMemberId(getApplicationContext()))){
					intent.setClass(getApplicationContext(), AccountDetailActivity.class);
				}else{
					intent.putExtra("tab_flag", 0);
					intent.putExtra("activity_flag", "my_account_activity_flag");
					intent.setClass(getApplicationContext(), LoginAndRegActivity.class);
				}
				startActivity(intent);
			}
			if (item.getItemId() == 6){
				// A local Intent that shadows the intent field, which stays unchanged here.
				Intent intent = new Intent(getApplicationContext(), MoreActivity.class);
				
				startActivity(intent);
			}
			return super.onOptionsItemSelected(item);
		}

		class ExitListenerReceiver extends BroadcastReceiver{
			   public void onReceive(Context context, Intent intent) {
				   // Finishes the activity, given as the receiving context; the cast assumes that
				   // context is an Activity.
				   Activity activity = (Activity)context;
			       activity.finish();
			       
			    }
		}
	

	    
}
