/*
 * Base for the app's activities: each instance records itself in AppContext.activities, reads the
 * screen size into width and height, and listens for an app-wide exit broadcast that finishes it.
 * onCreate registers the receiver and onDestroy unregisters it and removes the activity from the
 * shared list, so the two must stay paired. The options menu is rebuilt before each display, and
 * whether SharePreferencesUtil holds a member id decides what its login item says and where
 * selections lead. The flow callbacks only log, and subclasses override them.
 */
package cn.talrenor.hotel.wiget;

import android.app.Activity;
import android.app.AlertDialog;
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

import com.mobclick.android.MobclickAgent;

/**
 * 所有Activity继承此类
 */
public abstract class BaseActivity extends Activity {

    /**
     * Screen width and height in pixels, filled in onCreate from the default display; they stay 0
     * until onCreate has run.
     */
    public int width;
    public int height;
    private final String TAG = "BaseActivity";
    /**
     * Static, so all instances share one DisplayMetrics object, and each onCreate replaces it.
     */
    private static DisplayMetrics dm;
    
    public int getWidth() {
    	Log.i("width", "width:"+width);
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
    	Log.i("height", "height:"+height);
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }
    
    ExitListenerReceiver exitre;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // Adds this activity to the app-wide list, and onDestroy removes it.
        AppContext.activities.add(this);
        
        // Hands this activity to the MobclickAgent analytics SDK for error reporting; onResume and
        // onPause below report the session to the same SDK.
        MobclickAgent.onError(this);
        dm = new DisplayMetrics();
        // 取得窗口属性
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // 窗口的宽度
        width = dm.widthPixels;
        // 窗口高度
        height = dm.heightPixels;
        
        // Must run in onCreate, because onDestroy unregisters exitre unconditionally and Android
        // throws IllegalArgumentException when unregistering a receiver that was never registered.
        RegListener();
        

    }
    
    public void RegListener() {
        exitre = new ExitListenerReceiver();
        IntentFilter intentfilter = new IntentFilter();
        // The action is built from the package name, so one broadcast of
        // "<package>.ExitListenerReceiver" reaches every live BaseActivity and closes them all.
        intentfilter.addAction(getPackageName() + ".ExitListenerReceiver");
        registerReceiver(exitre, intentfilter);
    }

    class ExitListenerReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Unqualified getClass() here resolves to the receiver itself, so the log shows the
            // receiver's class name, not the activity's.
            LogUtil.printInfo("exit :" + getClass().getName());
            ((Activity) context).finish();
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The contains check makes removal a no-op when the activity is no longer in the list.
        if (AppContext.activities.contains(this)) {
            AppContext.activities.remove(this);
        }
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
     * flow 被请求
     * <p>
     * Called when a flow is requested.
     * </p>
     */
    public void onStartFlow(int flowId) {
        // Default flow callbacks only log the event; subclasses override the ones they need.
        LogUtil.printInfo(TAG+ "onStartFlow " );
    }

    /**
     * flow 进行时回调
     * <p>
     * Callbacks during the flow are justifiable (such as updating the progress
     * bar).
     * </p>
     * <p>
     * flow 进行时可以被回调，如更新进度条
     * </p>
     */
    public void onUpdateFlow(int flowId, int i) {
        LogUtil.printInfo(TAG + "onUpdateFlow " );
    }

    /**
     * flow 结束时回调
     */
    public void onEndFlow(int flowId, Object obj) {
        LogUtil.printInfo(TAG + "onEndFlow " + flowId + " result "+obj );
    }

    /**
     * Callback when an Error occurs.
     * <p>
     * flow 遇到错误时回调
     * </p>
     */
    public void onErrorFlow(int flowId, Integer errorCode) {
        LogUtil.printInfo(TAG + "onErrorFlow " + errorCode );
    }

    /**
     * Callback when the flow be cancelled.
     * flow 被取消时回调
     */
    public void onCancelledFlow(int flowId) {
        LogUtil.printInfo(TAG + "onCancelledFlow " );
    }
    
    
    
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // The menu is cleared and rebuilt on each call so the login/logout item always matches the
        // stored login state.
        menu.clear();
        // Item ids run from Menu.FIRST to Menu.FIRST+5 and must match the checks in
        // onOptionsItemSelected; the third argument sets display order: map 1, book 2, orders 3,
        // account 4, login/logout 5, more 6.
        menu.add(Menu.NONE, Menu.FIRST + 1, 2, "预订酒店").setIcon(
                R.drawable.book_nomal);
        menu.add(Menu.NONE, Menu.FIRST, 1, "地图找酒店").setIcon(
                R.drawable.map_normal);
        menu.add(Menu.NONE, Menu.FIRST + 2, 3, "我的酒店订单").setIcon(
                R.drawable.my_order_normal);
        // A non-empty stored member id means a user is logged in, so both branches reuse id
        // Menu.FIRST+4 with a different label.
        if(StringUtil.isNotEmpty(SharePreferencesUtil.getLoginUserMemberId(getApplicationContext()))){
         menu.add(Menu.NONE, Menu.FIRST + 4, 5, "注销").setIcon(
                R.drawable.icon_logout);
        }else{
        menu.add(Menu.NONE, Menu.FIRST + 4, 5, "登录/注册").setIcon(R.drawable.icon_register);
        }
        menu.add(Menu.NONE, Menu.FIRST + 3, 4, "我的账户").setIcon(
                R.drawable.my_account_normal);
        menu.add(Menu.NONE, Menu.FIRST + 5, 6, "更多").setIcon(
                R.drawable.more_normal);
        return super.onPrepareOptionsMenu(menu);
    }
    
    private Intent intent;
    private boolean checkLoc() {
        LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        boolean GPS_status = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        boolean NETWORK_status = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        // Reports location as available when either the GPS or the network provider is enabled.
        if(NETWORK_status || GPS_status){
            return true;
        }else{
            return false;
        }
    }
    
    private static void openDialog(final Context context) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        builder.setTitle("定位功能未开启");
        builder.setMessage("现在开启？");
        builder.setPositiveButton("确定",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                            // Explicitly targets the settings app's SecuritySettings screen so the
                            // user can turn location on there.
                            Intent mIntent = new Intent("/");
                            ComponentName comp = new ComponentName(
                                            "com.android.settings",
                                            "com.android.settings.SecuritySettings");
                            mIntent.setComponent(comp);
                            mIntent.setAction("android.intent.action.VIEW");
                            context.startActivity(mIntent);
                    }
                })
                .setNeutralButton("取消",
                        new DialogInterface.OnClickListener() {
                            // Leaves the click empty; the dialog simply closes.
                            public void onClick(DialogInterface dialog,int whichButton) {
                            }
                        }).create().show();
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The checks are separate ifs, but item ids are distinct, so at most one branch runs per
        // selection.
        if (item.getItemId() == Menu.FIRST + 1) {
            intent = new Intent();
            intent.setClass(getApplicationContext(), HotelSearchActivity.class);
            startActivity(intent);
        }
        if (item.getItemId() == Menu.FIRST) {
            // When no location provider is on, the dialog is shown instead of the hotel list, and
            // nothing else happens for this tap.
            if(!checkLoc()){
                openDialog(BaseActivity.this);
            }else{
        	intent = new Intent(getApplicationContext(),
                        HotelListActivity.class);
        	if(AppContext.currLoc != null){
        		intent.putExtra("latitude", AppContext.currLoc.getLat());
                    intent.putExtra("longitude", AppContext.currLoc.getLon());
        	}else{
        	        // With no cached location, NewLocationUtil.readLocInfo is called and currLoc
        	        // checked again; if it is still null, the list opens without latitude and
        	        // longitude extras.
        	        NewLocationUtil.readLocInfo(BaseActivity.this);
                    if(AppContext.currLoc != null){
                        intent.putExtra("latitude", AppContext.currLoc.getLat());
                        intent.putExtra("longitude", AppContext.currLoc.getLon());
                    }
        	}
        	// These two flags are set on every map launch, whether or not coordinates were found.
        	intent.putExtra("from_map", true);
            intent.putExtra("isCurrCity", true);
            startActivity(intent);
            }
        }
        if (item.getItemId() == Menu.FIRST + 2) {
            intent = new Intent();
                        // Logged-out users go to LoginAndRegActivity instead, with tab_flag 0 and
                        // an activity_flag naming the orders screen they asked for.
                        if(StringUtil.isNotEmpty(SharePreferencesUtil.getLoginUserMemberId(getApplicationContext()))){
                            intent.setClass(getApplicationContext(), OrderListActivity.class);
                        }else{
                            intent.putExtra("tab_flag", 0);
                            intent.putExtra("activity_flag", "my_order_activity_flag");
                            intent.setClass(getApplicationContext(), LoginAndRegActivity.class);
                        }
            startActivity(intent);
        }
        if (item.getItemId() == Menu.FIRST + 4) {
            if(StringUtil.isNotEmpty(SharePreferencesUtil.getLoginUserMemberId(getApplicationContext()))){
                // When logged in, this item works as logout and shows LogoutUtil's dialog.
                LogoutUtil.openDialog(this);
            }else{
                intent = new Intent();
                // This login launch passes no activity_flag, unlike the orders and account
                // branches.
                intent.putExtra("tab_flag", 0);
                intent.setClass(getApplicationContext(), LoginAndRegActivity.class);
                startActivity(intent);
            }
        }
        if (item.getItemId() == Menu.FIRST + 3) {
            intent = new Intent();
            if(StringUtil.isNotEmpty(SharePreferencesUtil.getLoginUserMemberId(getApplicationContext()))){
                intent.setClass(getApplicationContext(), AccountDetailActivity.class);
            }else{
                intent.putExtra("tab_flag", 0);
                // Same login redirect as orders, but with activity_flag set to
                // "my_account_activity_flag".
                intent.putExtra("activity_flag", "my_account_activity_flag");
                intent.setClass(getApplicationContext(), LoginAndRegActivity.class);
            }
            startActivity(intent);
        }
        if (item.getItemId() == Menu.FIRST + 5) {
            startActivity(new Intent(getApplicationContext(), MoreActivity.class));
        }
        // The superclass is called for every item, including the ones handled above.
        return super.onOptionsItemSelected(item);
    }

}
