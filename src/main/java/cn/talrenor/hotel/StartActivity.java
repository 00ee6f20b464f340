/*
 * Shows a splash screen whose cover image is picked by screen height and today's date, then sends
 * the user on to MainActivity. One background thread clears the stored login member id, compares
 * the installed versionCode with the one last recorded, and loads the city list. That same thread
 * then posts message 3 unless it has just posted message 4 for the install prompt. Two more
 * threads start the location, config and push services. The handler runs on the main thread and
 * does the UI work those threads ask for, so navigation, dialogs and domain updates happen there.
 */
package cn.talrenor.hotel;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.view.Display;
import android.view.Menu;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;

import cn.talrenor.hotel.bean.APIContants;
import cn.talrenor.hotel.bean.AppContext;
import cn.talrenor.hotel.bean.CityNew;
import cn.talrenor.hotel.bean.Constants;
import cn.talrenor.hotel.bean.Domain;
import cn.talrenor.hotel.bean.ResultData;
import cn.talrenor.hotel.net.NetManger;
import cn.talrenor.hotel.net.ParseManger;
import cn.talrenor.hotel.service.BaiduLocationService;
import cn.talrenor.hotel.service.PushService;
import cn.talrenor.hotel.service.UpdateConfigService;
import cn.talrenor.hotel.service.UpdateService;
import cn.talrenor.hotel.util.GetFilePathUtils;
import cn.talrenor.hotel.util.LogUtil;
import cn.talrenor.hotel.util.SharePreferencesUtil;
import cn.talrenor.hotel.util.StringUtil;
import cn.talrenor.hotel.wiget.BaseActivity;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

/**
 * 
 * Title: 进入主页面
 */
public class StartActivity extends BaseActivity {
	
	ProgressBar progressBar;//进度条
	ImageView image;//图片
	/**
	 * Filled in onCreate before getCoverImage runs, which reads its width and height.
	 */
	Display display;//获取当前手机分辨率
	/** 进度条 **/
	ProgressDialog pd;
	/**  配置说明 **/
	SharedPreferences preferences;
	/** 服务器返回的域名 **/
	ResultData domainData;
	/** 服务获取的域名版本号 **/
	private String shareDomainVersion;
	/** 服务获取的域名 **/
	private String shareDomainName;
	// 是否第一次安装
	private boolean isFirstLaunch = false;
	// 是否弹出了安装提示框
	private boolean isInstallPrompt = false;
	/** 更新apk文件名(在应用自己的files目录下，其他应用不能改写) **/
	private String apkFile;
	
	/**
	 * Sets up the full-screen layout and cover image on the main thread, then moves all network
	 * and file work onto three threads so the UI thread never blocks on it.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
				 WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.start);
		// Absolute path of the downloaded update package; showOnFirstLaunch deletes it, and the
		// dialog and install() test for it and open it.
		apkFile = getFileStreamPath("myHotel.apk").getPath();
		
		progressBar=(ProgressBar) findViewById(R.id.progress_bar);
		//显示背景图片
		image=(ImageView) findViewById(R.id.imageView);
		// Reset to 0 on every creation of this screen, before any of the threads start.
		Constants.TAG_UPDATE=0;
        
        // display must be assigned before getCoverImage, which reads it on the next lines.
        WindowManager manager = this.getWindowManager();
        display = manager.getDefaultDisplay();
        getCoverImage();//更新封面信息
		
		 //清除登录用的会员ID，载入城市列表后跳转
		Thread thread = new Thread(new Runnable() {
			
			@Override
			public void run() {
				
				// The version check must come before downloadCity, because it may set
				// isInstallPrompt, and the test below reads that flag on this same thread.
				SharePreferencesUtil.clearLoginUserMemberId(getApplicationContext());
				//判断是否要提示更新
				showOnFirstLaunch();
				downloadCity(); 
				
				//弹出安装提示框时由提示框的按钮跳转
				if (!isInstallPrompt) {
					// Navigation is posted to the handler rather than called here, because
					// starting an activity and finishing this one belong on the main thread.
					handler.sendEmptyMessage(3);
				}
			}
		});
		thread.start();
		
	    // Starts location first, then does a blocking POST for update config; UpdateConfigService
	    // is started only after that response has been parsed.
	    new Thread(new Runnable() {
			
			@Override
			public void run() {
				// 获取当前经纬度
				getCurrLoc();
				//获取更新的配置信息
				getUpdateConfigServer();
				
				Intent intent=new Intent(StartActivity.this,UpdateConfigService.class);
				startService(intent);
				
			}
		}).start();
		
		// Only starts PushService; it shares no state with the other threads.
		new Thread() {
			public void run() {
								
				Intent intent=new Intent(StartActivity.this,PushService.class);
				startService(intent);
						
			}
		}.start();
		
	}
	
	// 开启定位服务
	protected void getCurrLoc() {
		Intent intent = new Intent(this, BaiduLocationService.class);
		startService(intent);
	}

	/**
	 * Built in a field initializer while the activity is constructed on the main thread, so
	 * handleMessage runs there; codes: 1 domain update, 2 dismiss pd, 3 navigate, 4 install
	 * prompt.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:// 更新域名
				// The non-empty and instanceof checks make sure the cast to Domain inside
				// updateDomain cannot fail.
				if (domainData != null && domainData.getArrayList() != null
						&& domainData.getArrayList().size() > 0
						&& domainData.getArrayList().get(0) instanceof Domain) {
					updateDomain();
				}
				break;
			  case 2://取消等待框
				   // The null and isShowing checks make this a no-op when no progress dialog is
				   // up.
				   if (pd!=null&&pd.isShowing()) {
					   pd.cancel();
					}
				  break;	 
				// Sent either from the startup thread or never, depending on isInstallPrompt; in
				// the prompt case the dialog buttons call toNextActivity themselves.
				case 3://跳转启动页
						toNextActivity();
					break;
				case 4:// 弹出更新提示框
					showAlertDialog();
					break;
				
				default:
					break;
			}
		}
	};

	/**
	 * 更新从网络获取的域名
	 */
	private void getDomainFromServer() {
		//客户端向服务器获取域名
		String reqUrl = APIContants.API_BASE + "getDomainName.jsp";
		HashMap<String, String> hashMap = new HashMap<String, String>();
		hashMap.put("source", APIContants.PARAM_SOURCE);
		String response = NetManger.doPost(reqUrl, hashMap);
		domainData = ParseManger.getDomainInfo(response);
		handler.sendEmptyMessage(1);
	}

	/**
	 * 更新域名
	 */
	private void updateDomain() {
		String newVersion = ((Domain) domainData.getArrayList().get(0)).getVersion();
		// The name and version are written only when the server's version differs from the stored
		// one; API_URL is set from the stored name either way.
		if (!shareDomainVersion.equals(newVersion)) {
			preferences.edit().putString("domain_name", ((Domain) domainData.getArrayList().get(0)).getDomainName()).commit();
			preferences.edit().putString("domain_version", newVersion).commit();
		}
		APIContants.API_URL = preferences.getString("domain_name", "");
	}

	/**
	 * 首次启动时从服务器下载城市列表，否则从本地文件载入城市列表
	 */
	private void downloadCity() {
		// -1 is the sentinel for "no city version stored": with empty prefs the lookup returns
		// "-1", which selects the network path and is sent as version=-1.
		int cityVersion = -1;
		SharedPreferences sharedPreferences = getSharedPreferences("share_city_flag", MODE_PRIVATE);
		String version = sharedPreferences.getString("share_city_version", cityVersion + "");
		LogUtil.printInfo("取出来的version值是        "+version);
		if ("-1".equals(version)) {// 第1次启动访问接口
			LogUtil.printInfo("第一次启动.......");
			isFirstLaunch = true;
			String reqUrl = APIContants.API_BASE + "common/get_all_city.jsp?";
			HashMap<String, String> hashMap = new HashMap<String, String>();
			hashMap.put("version", version);
			hashMap.put("source", APIContants.PARAM_SOURCE);
			hashMap.put("mapType", "baidu");
			String response = NetManger.doPost(reqUrl, hashMap);
			
			
			// When the POST yields null, the bundled asset city.txt is parsed instead, so a first
			// launch without network still gets cities.
			if(response==null){//读取assets中的文件
				LogUtil.printInfo("第一次启动--调用assets文件夹中文件.......");
				response=StringUtil.readAssetsCity(this, "city.txt");
				}
			
			ResultData resultData = ParseManger.getAllCity(response, this);
			if (resultData != null && resultData.getArrayList() != null && resultData.getArrayList().get(0) instanceof String) {
			}
			if (resultData != null && resultData.getArrayList() != null && resultData.getArrayList().get(0) instanceof CityNew) {
			}
		} else { // 第N次启动读取本地文件
			LogUtil.printInfo("第N次启动.......");
			String response = readFile();
			// readFile returns null if files/city.txt is missing or unreadable; the bundled asset
			// is then used.
			if(response==null){//读取assets中的文件
				LogUtil.printInfo("第N次启动--调用assets文件夹中文件.......");
				response=StringUtil.readAssetsCity(this, "city.txt");
				}
			
			LogUtil.printInfo("第N次启动--调用files文件夹中文件.......");
			long start = System.currentTimeMillis();
			// 内存中还没有城市列表时将其载入内存
			if (AppContext.cityList == null || AppContext.cityList.size() <= 0) {
				ParseManger.getAllCity(response, this);
			}
			long end = System.currentTimeMillis();
			LogUtil.printInfo("total : " + (end - start));
		}
	}
	
	/**
	 * 在/data/data/包名/files/下读取文件
	 * 
	 * @return 文件内容，文件不存在或读取失败时为null
	 */
	private String readFile() {
		String content = null;
		File cityFile = StartActivity.this.getFileStreamPath("city.txt");
		// A missing file leaves content null rather than an empty string, and callers rely on that
		// null.
		if (cityFile.exists()) {
			StringBuilder builder = new StringBuilder();
			try {
				BufferedReader bfreader = new BufferedReader(new FileReader(cityFile));
				String result = null;
				while ((result = bfreader.readLine()) != null) {
					// readLine strips line terminators, so the lines are joined with no separator
					// into one string.
					builder.append(result);
				}
				bfreader.close();
				content = builder.toString();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return content;
	}

	/**
	 * 检查版本号，判断是否需要提示安装新版本
	 */
	private void showOnFirstLaunch() {
			try {
				//获取当前应用版本号
				PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
				int currentVersion = info.versionCode;
				LogUtil.printInfo("currentVersion:"+currentVersion);
				//记录配置信息  
				preferences=PreferenceManager.getDefaultSharedPreferences(this);
				// 上次记录的版本号
				 int lastVersion = preferences.getInt("key_help_version_shown", 0);
				
				//判断是否有更新的版本
				if (currentVersion != lastVersion) {
					//记录版本号为最新的
					preferences.edit().putInt("key_help_version_shown", currentVersion).commit();
					//记录最新版本已安装成功
					preferences.edit().putBoolean("key_latest_version_install", true).commit();
					//如果之前下载过则删除之
					File apk = new File(apkFile);  
			        if (apk.exists()) {  
			            apk.delete();  
			        }
					
				}else{
					// Defaults to true, so the prompt appears only when false has been stored for
					// the current versionCode.
					boolean latestInstalled = preferences.getBoolean("key_latest_version_install", true);
					//软件没更新到最新版本时提示是否安装
					if (latestInstalled == false) {
							// Set before posting 4 so the startup thread skips its automatic
							// navigation; the dialog's buttons take over that role.
							isInstallPrompt = true;
							handler.sendEmptyMessage(4);	
				     }
				  }
				} catch (PackageManager.NameNotFoundException e) { 
					LogUtil.printError(e.getMessage());
				}
		}
	/**
	 * 安装下载后的apk文件
	 */
	private void install() {  
		 Intent i = new Intent();  
         i.setAction(Intent.ACTION_VIEW);  
		 // Opens the package file with the package-archive MIME type so the system installer
		 // handles it; finish() then closes the splash screen.
		 i.setDataAndType(Uri.fromFile(new File(apkFile)), "application/vnd.android.package-archive");  
		 startActivity(i);
		 finish();  
	}
	
	/**
	 * 跳转到MainActivity
	 */
	private void toNextActivity() {
		LogUtil.printInfo("跳转被调用了。。。。。");
		Intent intent = new Intent();
		// CLEAR_TOP removes any activities above an existing MainActivity instance in the task.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// Comparing "" first keeps a null result from throwing; either empty or null causes the
		// fixed marker to be stored under "isFirstLaunch".
		if("".equals(SharePreferencesUtil.getIsfirstMap(this, "isFirstLaunch")) || SharePreferencesUtil.getIsfirstMap(this, "isFirstLaunch")==null){
			SharePreferencesUtil.saveIsfirstMap(this, "isFirstLaunch", "111111111111");
		}
		intent.setClass(getApplicationContext(), MainActivity.class);
		startActivity(intent);
		finish();
	}
	
	/**
	 * 弹出更新提示框
	 */
	private void showAlertDialog(){
		// Not cancelable, so the user must press a button; each button either installs or
		// navigates, which replaces the skipped message 3.
		new AlertDialog.Builder(StartActivity.this).setCancelable(false).setMessage("新版本未安装成功，是否安装?").setPositiveButton("是",
				new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {
						File apk = new File(apkFile);  
				        // If the package is present it is installed and this screen finishes;
				        // otherwise UpdateService is started to fetch it and the user goes on to
				        // MainActivity.
				        if (apk.exists()) {  
				            install();  
				        } else {  
				        	// 进行更新
				    		Intent update = new Intent(getApplicationContext(), UpdateService.class);
				    		startService(update);
				    		//跳转到MainActivity
				    		toNextActivity();
				            LogUtil.printInfo("新版本未安装成功，选择否");
				        }  	
					}
				}).setNegativeButton("否", new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {
						// Storing true stops the prompt on later launches until the versionCode
						// changes or false is stored again.
						preferences.edit().putBoolean("key_latest_version_install", true).commit();
						LogUtil.printInfo("新版本未安装成功，选择否");
						//跳转到MainActivity
						toNextActivity();
					}
				}).show();
		
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// Returning false keeps the options menu from ever showing on this screen.
		return false;
	}
	
	/**
	 * 获取手机分辨率，高度不低于800时取max目录下的图片，否则取min目录下的图片
	 * 启动时加载此封面图片
	 */
	private void getCoverImage(){		
		
		// Heights are in pixels: 480x854 or 480x800 use the max folder, 320x480 uses min.
		int width =display.getWidth();
		int height =display.getHeight();
		LogUtil.printInfo("获取到的分辨率是-------"+width +"    "+height);
		// Today's date as yyyyMMdd is passed with the folder listing to getCompleteFileName, which
		// picks the file to load.
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMdd");  
		String dateStr = simpleDateFormat.format(new Date());  

		if(height>=800){
			ArrayList<String> fileLists = GetFilePathUtils.getFileName(APIContants.updateImageCachePath+"max/");
			String completeFileName = GetFilePathUtils.getCompleteFileName(fileLists ,dateStr);
			Bitmap mapBitmap = null;
			// The external cache folder is tried first; if nothing there decodes, the copy under
			// the app data path is tried next.
			if(BitmapFactory.decodeFile(APIContants.updateImageCachePath+"max/"+completeFileName)!=null){
				mapBitmap = BitmapFactory.decodeFile(APIContants.updateImageCachePath+"max/"+completeFileName);
			}
			// 获取原来的宽高  
			if(mapBitmap!=null){
				int oriWidth = mapBitmap.getWidth();  
				int oriHeight = mapBitmap.getHeight();  
				  
				Bitmap bit2 = Bitmap.createBitmap(mapBitmap, 0, 0, oriWidth,oriHeight);  
				if(bit2!=null){
					image.setBackgroundDrawable(new BitmapDrawable(bit2));
				}
			}else{
				ArrayList<String> fileList = GetFilePathUtils.getFileName(APIContants.updateImageCachePath_data+"/cn.talrenor.hotel/myhotel/max/");
				completeFileName = GetFilePathUtils.getCompleteFileName(fileList, dateStr);
				if(BitmapFactory.decodeFile(APIContants.updateImageCachePath_data+"/cn.talrenor.hotel/myhotel/max/"+completeFileName)!=null){
					mapBitmap = BitmapFactory.decodeFile(APIContants.updateImageCachePath_data+"/cn.talrenor.hotel/myhotel/max/"+completeFileName);
				}
				// 获取原来的宽高  
				if(mapBitmap!=null){
					int oriWidth = mapBitmap.getWidth();  
					int oriHeight = mapBitmap.getHeight();  
					  
					Bitmap bit2 = Bitmap.createBitmap(mapBitmap, 0, 0, oriWidth,oriHeight);  
					if(bit2!=null){
						image.setBackgroundDrawable(new BitmapDrawable(bit2));
					}
				}
			}
		}else{
			// Same two-step lookup as the max branch, using the min folders for screens shorter
			// than 800 pixels.
			ArrayList<String> fileLists = GetFilePathUtils.getFileName(APIContants.updateImageCachePath+"min/");
			String completeFileName = GetFilePathUtils.getCompleteFileName(fileLists ,dateStr);
			Bitmap mapBitmap = null;
			if(BitmapFactory.decodeFile(APIContants.updateImageCachePath+"min/"+completeFileName)!=null){
				mapBitmap = BitmapFactory.decodeFile(APIContants.updateImageCachePath+"min/"+completeFileName);
			}
			// 获取原来的宽高  
			if(mapBitmap!=null){
				int oriWidth = mapBitmap.getWidth();  
				int oriHeight = mapBitmap.getHeight();  
				  
				Bitmap bit2 = Bitmap.createBitmap(mapBitmap, 0, 0, oriWidth,oriHeight);  
				if(bit2!=null){
					image.setBackgroundDrawable(new BitmapDrawable(bit2));
				}
			}else{
				ArrayList<String> fileList = GetFilePathUtils.getFileName(APIContants.updateImageCachePath_data+"/cn.talrenor.hotel/myhotel/min/");
				completeFileName = GetFilePathUtils.getCompleteFileName(fileList, dateStr);
				if(BitmapFactory.decodeFile(APIContants.updateImageCachePath_data+"/cn.talrenor.hotel/myhotel/min/"+completeFileName)!=null){
					mapBitmap = BitmapFactory.decodeFile(APIContants.updateImageCachePath_data+"/cn.talrenor.hotel/myhotel/min/"+completeFileName);
				}
				// 获取原来的宽高  
				if(mapBitmap!=null){
					int oriWidth = mapBitmap.getWidth();  
					int oriHeight = mapBitmap.getHeight();  
					  
					Bitmap bit2 = Bitmap.createBitmap(mapBitmap, 0, 0, oriWidth,oriHeight);  
					if(bit2!=null){
						image.setBackgroundDrawable(new BitmapDrawable(bit2));
					}
				}
			}
		}
	}
	
	/**
	 * 更新配置信息
	 */
	private void getUpdateConfigServer(){
			
			// Sends prod=myhotel and source to updateConfig.jsp; this runs on a worker thread
			// because doPost blocks.
			HashMap<String, String> hashMap = new HashMap<String, String>();
			hashMap.put("prod", "myhotel");// 产品名
			hashMap.put("source", APIContants.PARAM_SOURCE);
			
			String Url=APIContants.API_BASE+"common/updateConfig.jsp?";
				
			String resultJson=NetManger.doPost(Url,hashMap);
			
			LogUtil.printInfo("查询更新配置信息返回的数据是------"+resultJson);
			
			// Whatever was returned, including null, is passed to the parser along with this
			// activity as context.
			ParseManger.getUpdateConfigService(resultJson,this);
			
			
	}
	
}
