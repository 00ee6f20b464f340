/*
 * Drives a screen with a login tab and a registration tab that send credentials to the server and
 * then move the user on. The starting intent picks the tab, and tabFlag makes sure only the submit
 * button of the visible form acts. Registration first validates the form and asks for an SMS code.
 * When that response reaches onCallbackFromThread, a dialog with a 60-second countdown thread is
 * built; the thread posts to yzmHandler, and submitting the code sends the registration.
 * Successful login or registration stores the member id and account, keeps or removes the saved
 * password according to the checkbox, and opens the next screen.
 */
package cn.talrenor.hotel.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.talrenor.hotel.MainActivity;
import cn.talrenor.hotel.R;
import cn.talrenor.hotel.bean.APIContants;
import cn.talrenor.hotel.bean.AccountInfo;
import cn.talrenor.hotel.bean.LoginAccountInfo;
import cn.talrenor.hotel.bean.RegAccountInfo;
import cn.talrenor.hotel.bean.ResultData;
import cn.talrenor.hotel.bean.ThreadCallBack;
import cn.talrenor.hotel.bean.ValidaMsgBean;
import cn.talrenor.hotel.net.ThreadManger;
import cn.talrenor.hotel.util.LogUtil;
import cn.talrenor.hotel.util.RegularUtil;
import cn.talrenor.hotel.util.SharePreferencesUtil;
import cn.talrenor.hotel.util.StringUtil;
import cn.talrenor.hotel.util.ToastUtil;
import cn.talrenor.hotel.wiget.BaseActivity;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Passes itself as the ThreadCallBack for every request it starts, so all server replies return
 * through onCallbackFromThread, which tells them apart by the type of the first list element.
 */
public class LoginAndRegActivity extends BaseActivity implements OnClickListener ,ThreadCallBack {

	private LinearLayout loginLayout;
	private LinearLayout reglayout;
	private EditText mLoginAccoutEditText;
	private EditText mLoginPwdEditText;
	private EditText mRegAccountEditText;
	private EditText mRegPwdEditText;
	private EditText mRegRePwdEditText;
	private Button loginSubmitBtn;
	private Button regSubmitBtn;
	private TextView loginOrRegTitleTextView;
	private Button tabLoginBtn;
	private Button tabRegBtn;
	private Button deleteLoginAccoutBtn;
	private Button deleteLoginPwdBtn;
	private CheckBox savePwdCheckBox;
	private TextView findPwdBtn;
	
	private String hotelName;
	private String hotelCode;
	
	/**
	 * Set from the intent before initView runs and changed by the two tab buttons; the login and
	 * register submit handlers both check it.
	 */
	private int tabFlag = 0; //tabFlag=1 代表 "注册" Tab，其它值（0）代表"登录" Tab
	
	/**
	 * Filled from the trimmed text fields at submit time and read later by login, registToServer
	 * and the two preference save methods, so they must be set before those run.
	 */
	private String loginAccount;
	private String loginPwd;
	private String regAccount;
	private String regPwd;
	private String regRePwd;
	/**
	 * Read once in onCreate and sent as deviceUID with both the code request and the registration.
	 */
	private String imei;  //手机IMEI号
	
	/** 手机验证码  */
	private EditText yzmEditText ; 
	/** 验证码dialog  */
	AlertDialog yzmAlertDialog;
	/** 取消验证码button  */
	private Button yzmExitButton ; 
	/** 提交验证码button  */
	private Button yzmSubmitButton ; 
	/** 重 新提交验证码，倒计时button  */
	private Button yzmRegetButton ; 
	
	private String yzmValue ; //用户输入的验证码
	private String serverYzm ; //服务端返回的校验码
	
	/**
	 * Chooses where a successful login goes; a null or unmatched value leads to MainActivity.
	 */
	private String activityFlag;
	
	//用倒计时60s的来实现 --start
	private static final int CHANGE_FLAG = 0x01;
	private static final int STOP_FLAG = 0x02;
	/**
	 * Shared between the UI thread and the countdown thread. It is 60 before a countdown starts
	 * ticking and ends at -1 when the thread finishes; the register button treats 60 or below zero
	 * as permission to ask for a new code.
	 */
	volatile int seconds = 60;
	/**
	 * Cleared before each countdown thread starts; the loop also ends on its own once seconds
	 * drops below zero.
	 */
	volatile boolean stop = false;
	Thread yzmThread;
	/**
	 * Created while the activity is constructed, so it is bound to the main thread's looper. The
	 * countdown thread can therefore change the resend button only through messages handled here.
	 */
	Handler yzmHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			String strRet = (String)msg.obj;
            switch(msg.what){
                case CHANGE_FLAG:
                	// Each tick updates the text; the isClickable check means the button is
                	// disabled only on the first tick instead of on every tick.
                	if(!StringUtil.isEmpty(strRet)){
                    yzmRegetButton.setText(strRet);
                	}
                	// 倒计时中不能重发，按钮在主线程里置灰
                	if(yzmRegetButton.isClickable()){
                		yzmRegetButton.setClickable(false);
                		yzmRegetButton.setEnabled(false);
                	}
                    
                    break;
                case STOP_FLAG:
                	// Sent once, when the count reaches zero, to restore the label and let the
                	// user request a new code.
                	yzmRegetButton.setText(strRet);
                	if(!yzmRegetButton.isClickable()){
	                    yzmRegetButton.setClickable(true);
	                    yzmRegetButton.setEnabled(true);
                	}
                // 恢复按钮
                   
                   break;
            }
		}
	};
	//用倒计时60s的来实现 --end
	
	private ValidaMsgBean msgBean;
	private LoginAccountInfo loginAccountInfo;
	private RegAccountInfo regAccountInfo;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_reg_view);
		// Must run before initView, because initView reads tabFlag to decide which form is
		// visible.
		getDataFromIntent();
		initView();
		
		TelephonyManager telephonyManager = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
		imei = telephonyManager.getDeviceId();
		
		// Runs after initView, since the listeners need the views it found.
		setListeners();
	}

	private void getDataFromIntent(){
		// A missing extra gives 0, so the login tab is the default.
		tabFlag = this.getIntent().getIntExtra("tab_flag", 0);
		activityFlag = this.getIntent().getStringExtra("activity_flag");

		hotelName = this.getIntent().getStringExtra("hotelName");
		hotelCode = this.getIntent().getStringExtra("hotelCode");
		
	}
	
	private void setListeners() {
		tabLoginBtn.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				loginLayout.setVisibility(View.VISIBLE);  
				reglayout.setVisibility(View.GONE); 
				tabLoginBtn.setBackgroundResource(R.drawable.login_press);
				tabLoginBtn.setTextColor(getResources().getColor(R.color.white));
				tabRegBtn.setBackgroundResource(R.drawable.reg_normal);
				tabRegBtn.setTextColor(getResources().getColor(R.color.save_pwd_gray));
				loginOrRegTitleTextView.setText("登录");
				tabFlag = 0;
			}
		});
		
		tabRegBtn.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				loginLayout.setVisibility(View.GONE);
				reglayout.setVisibility(View.VISIBLE); 
				tabLoginBtn.setBackgroundResource(R.drawable.login_normal);
				tabLoginBtn.setTextColor(getResources().getColor(R.color.save_pwd_gray));
				tabRegBtn.setBackgroundResource(R.drawable.reg_press);
				tabRegBtn.setTextColor(getResources().getColor(R.color.white));
				loginOrRegTitleTextView.setText("注册");
				tabFlag = 1;
			}
		});
		

		deleteLoginAccoutBtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				mLoginAccoutEditText.setText("");
				
			}
		});
		
		deleteLoginPwdBtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				mLoginPwdEditText.setText("");
				
			}
		});
		
		loginSubmitBtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// The click does nothing unless the login tab is active.
				if(tabFlag == 0){
					
					loginAccount = mLoginAccoutEditText.getText().toString().trim();
					loginPwd = mLoginPwdEditText.getText().toString().trim();
					
					if(StringUtil.isEmpty(loginAccount)){
						ToastUtil.showToast(LoginAndRegActivity.this, "登录账号不能为空", Toast.LENGTH_SHORT);
						return ;
					}
					
					if(StringUtil.isEmpty(loginPwd)){
						ToastUtil.showToast(LoginAndRegActivity.this, "登录密码不能为空", Toast.LENGTH_SHORT);
						return ;
					}
					
					// The format check runs only after both empty checks pass, so an empty account
					// gets the empty-field message rather than the format one.
					if(!RegularUtil.checkAccount(loginAccount)){
						ToastUtil.showToast(LoginAndRegActivity.this, "登录账号格式不正确\n可输入邮箱或手机号码", Toast.LENGTH_SHORT);
						return ;
					}
					login();
				} 

				
			}
		});
		
		regSubmitBtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				if(tabFlag == 1){
					//用判断倒计时间来处理重新获取验证码 --start
					if(seconds == 60 || seconds <= 0){ //当倒计时间为60s或者0s时才可以验证码验证 
						
						regAccount = mRegAccountEditText.getText().toString().trim();
						regPwd = mRegPwdEditText.getText().toString().trim();
						regRePwd = mRegRePwdEditText.getText().toString().trim();
						
						if(StringUtil.isEmpty(regAccount)){
							ToastUtil.showToast(LoginAndRegActivity.this, "请输入手机号", Toast.LENGTH_SHORT);
							return ;
						}
						
						if(!RegularUtil.isMobile(regAccount)){
							ToastUtil.showToast(LoginAndRegActivity.this, "手机号格式不正确", Toast.LENGTH_SHORT);
							return ;
						}
						if(StringUtil.isEmpty(regPwd)){
							ToastUtil.showToast(LoginAndRegActivity.this, "密码不能为空", Toast.LENGTH_SHORT);
							return ;
						}
						
						// The length is counted after trimming, so spaces around the password do
						// not count toward the six characters.
						if(regPwd.length()<6){
							ToastUtil.showToast(LoginAndRegActivity.this, "密码不能小于6位", Toast.LENGTH_SHORT);
							return ;
						}
						
						if(StringUtil.isEmpty(regRePwd)){
							ToastUtil.showToast(LoginAndRegActivity.this, "请输入重复密码", Toast.LENGTH_SHORT);
							return ;
						}
						
						if(!regPwd.equals(regRePwd)){
							ToastUtil.showToast(LoginAndRegActivity.this, "两次密码不一样,重新输入", Toast.LENGTH_SHORT);
							return ;
						}
						
						getValiMsg();
					}else{
						// The dialog is still null until the first code response arrives, and in
						// that case the tap has no effect.
						if(yzmAlertDialog != null){
							if(!yzmAlertDialog.isShowing()){
								yzmAlertDialog.show();
							}
						}
						
					}
					//用判断倒计时间来处理重新获取验证码 --end
				}
				
			
			}
		});
		
		findPwdBtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(LoginAndRegActivity.this,FindPwdActivity.class );
				LoginAndRegActivity.this.startActivity(intent);
			}
		});
	}
	
	private void getValiMsg(){
		/** 获取验证码  */
		String reqUrl = APIContants.API_BASE + "sendValidaMsg.jsp?";
		HashMap<String, String> hashMap = new HashMap<String, String>();
		hashMap.put("mobile", regAccount);
		hashMap.put("isNewVer", "1");
		hashMap.put("source", APIContants.PARAM_SOURCE);
		hashMap.put("deviceUID", imei);
		// Resets the countdown before the request, so the dialog built for the response starts
		// counting from 60.
		seconds = 60;
		ThreadManger.exeTask(this, 8, hashMap, reqUrl, false, true);
	}
	private void login(){
		/**  登录调用   */
		String reqUrl = APIContants.API_BASE + "login.jsp?";
		HashMap<String, String> hashMap = new HashMap<String, String>();
		hashMap.put("code", loginAccount);
		hashMap.put("pwd", loginPwd);
		hashMap.put("type", "01");
		hashMap.put("source", APIContants.PARAM_SOURCE);
		// Sends the trimmed login account and password with a fixed type value; the reply returns
		// as a LoginAccountInfo or a String message.
		ThreadManger.exeTask(this, 7, hashMap, reqUrl);
	}
	//注册时调用
	private void registToServer() {
		 /** 注册调用  */
		 String reqUrl = APIContants.API_BASE + "register.jsp?";
		 HashMap<String, String> hashMap = new HashMap<String, String>();
		 hashMap.put("mobile", regAccount);
		 hashMap.put("pwd", regPwd);
		 hashMap.put("rePwd", regRePwd);
		 hashMap.put("isource", APIContants.PARAM_SOURCE);
		 hashMap.put("source", APIContants.PARAM_SOURCE);
		 // yzmValue comes from the code dialog, so this runs only from that dialog's submit
		 // button.
		 hashMap.put("verCode", yzmValue);
		 hashMap.put("deviceUID", imei);
		 ThreadManger.exeTask(this, 9, hashMap, reqUrl);
	 }

	private void initView() {
		loginLayout = (LinearLayout)this.findViewById(R.id.login_layout);
		reglayout =  (LinearLayout)this.findViewById(R.id.reg_layout);
		loginOrRegTitleTextView = (TextView)this.findViewById(R.id.login_reg_title_text_view);
		tabLoginBtn = (Button)this.findViewById(R.id.tab_login_btn);
		tabRegBtn =  (Button)this.findViewById(R.id.tab_reg_btn);
		loginSubmitBtn =  (Button)this.findViewById(R.id.login_submit_btn);
		regSubmitBtn =  (Button)this.findViewById(R.id.reg_submit_btn);
		
		deleteLoginAccoutBtn = (Button)this.findViewById(R.id.delete_login_accout_btn);
		deleteLoginPwdBtn = (Button)this.findViewById(R.id.delete_login_pwd_btn);
		
		savePwdCheckBox = (CheckBox)this.findViewById(R.id.isSavePwd);
		findPwdBtn = (TextView)this.findViewById(R.id.findPwdBtn);
		
		// Repeats the styling of the two tab click handlers so the first screen matches the tab
		// chosen by the intent.
		if( tabFlag == 1){ //"注册" Tab
			loginLayout.setVisibility(View.GONE);  
			reglayout.setVisibility(View.VISIBLE); 
			tabLoginBtn.setBackgroundResource(R.drawable.login_normal);
			tabLoginBtn.setTextColor(getResources().getColor(R.color.save_pwd_gray));
			tabRegBtn.setBackgroundResource(R.drawable.reg_press);
			tabRegBtn.setTextColor(getResources().getColor(R.color.white));
			loginOrRegTitleTextView.setText("注册");
			
		}else{
			loginLayout.setVisibility(View.VISIBLE);  
			reglayout.setVisibility(View.GONE); 
			tabLoginBtn.setBackgroundResource(R.drawable.login_press);
			tabLoginBtn.setTextColor(getResources().getColor(R.color.white));
			tabRegBtn.setBackgroundResource(R.drawable.reg_normal);
			tabRegBtn.setTextColor(getResources().getColor(R.color.save_pwd_gray));
			loginOrRegTitleTextView.setText("登录");
		}
		
		mLoginAccoutEditText = (EditText)this.findViewById(R.id.login_account_edit_text);
		mLoginPwdEditText = (EditText)this.findViewById(R.id.login_pwd_edit_text);
		
		mRegAccountEditText = (EditText)this.findViewById(R.id.reg_account_edit_text);
		mRegPwdEditText = (EditText)this.findViewById(R.id.reg_pwd_edit_text);
		mRegRePwdEditText = (EditText)this.findViewById(R.id.reg_repwd_edit_text);

		
		// Same preferences file and keys that the two save methods write, so whatever was saved at
		// the last login fills the form here.
		SharedPreferences share = getSharedPreferences("MAP_SHARE_LOGIN_TAG",Context.MODE_PRIVATE); 
		String shareAccount = share.getString("MAP_LOGIN_ACCOUNT", "");
		String sharePassword = share.getString("MAP_LOGIN_PASSWORD", "");
		if (!"".equals(shareAccount)) {
			mLoginAccoutEditText.setText(shareAccount);
		}
		if (!"".equals(sharePassword)) {
			mLoginPwdEditText.setText(sharePassword);
			// A stored password ticks the checkbox, so the next login saves it again unless the
			// user unticks it.
			savePwdCheckBox.setChecked(true);
		}
		
		// With a prefilled password, focus moves to the submit button and the user can log in with
		// one tap.
		if(mLoginPwdEditText.getText().toString().length()>0){
			loginSubmitBtn.requestFocus();
		}

	}

	/**
	 * Required by the OnClickListener interface; every button here uses its own anonymous listener
	 * instead.
	 */
	@Override
	public void onClick(View v) {
	}


	/**
	 * A null result or null list shows the generic failure toast. A String first element is the
	 * server's error text and is shown as is. Otherwise the class of the first element picks the
	 * login, code or registration branch.
	 */
	public void onCallbackFromThread(ResultData rd) {
		
		//将返回的数据按格式转换成ArrayList
		if(rd != null && rd.getArrayList() != null) {
			//返回数据统一处理，失败返回String，成功返回各自类型
			
			if(rd.getArrayList().get(0) instanceof String) {//返回字符串
				//失败
				Toast.makeText(this,rd.getArrayList().get(0).toString(), Toast.LENGTH_SHORT).show();
			} else{
				//成功
				ArrayList arrayList = rd.getArrayList();
				if(arrayList.size() > 0 && arrayList.get(0) instanceof LoginAccountInfo){
					//登录成功
					loginAccountInfo = (LoginAccountInfo)arrayList.get(0);
					LogUtil.printInfo("登录用户:"+loginAccountInfo);
					
					AccountInfo accountInfo = new AccountInfo();
					accountInfo.setMemberid(loginAccountInfo.getMemberid());
					accountInfo.setCode(loginAccountInfo.getCode());
					accountInfo.setMobile(loginAccountInfo.getMobile());
					accountInfo.setEmail(loginAccountInfo.getEmail());
					// Saves the member id before moving on, so the next screen can read the
					// logged-in user.
					SharePreferencesUtil.saveLoginUserMemberId(getApplicationContext(),accountInfo.getMemberid());
					
					//只有用户勾选了记住密码，才保存密码
					if(savePwdCheckBox.isChecked()){
						// Both branches pass true for the account, so the account is always
						// written; the checkbox decides only whether the password is written or
						// removed.
						saveSharePreferencesYes(true, true);
					}else{
						saveSharePreferencesNo(true, false);
					}
					Class nextClass = MainActivity.class;
					
					Intent i = null;
					// Equality is checked on the literal, so a null activityFlag drops through to
					// MainActivity. Only the check-in upload target also gets the hotel code and
					// name that came with this screen's intent.
					if("my_order_activity_flag".equals(activityFlag)){
						nextClass = OrderListActivity.class;
						i = new Intent(this, nextClass);
					}else if("my_account_activity_flag".equals(activityFlag)){
						nextClass = AccountDetailActivity.class;
						i = new Intent(this, nextClass);
					}else if("my_checkin_activity_flag".equals(activityFlag)){
						nextClass = CheckInListActivity.class;
						i = new Intent(this, nextClass);
						i.putExtra("no_header", true); //指定启动查询入住人列表 
					}else if("upload_checkin_activity_flag".equals(activityFlag)){
						nextClass = CheckInWriteActivity.class;
						i = new Intent(this, nextClass);

						i.putExtra("hotelCode", hotelCode);
						i.putExtra("hotelName", hotelName);
					}else{
						i = new Intent(this, nextClass);
					}
					
					startActivity(i);
					// Finishing removes this screen, so going back from the next screen does not
					// return to the login form.
					LoginAndRegActivity.this.finish();
				}
				if(arrayList.size() > 0 && arrayList.get(0) instanceof ValidaMsgBean){
					msgBean = (ValidaMsgBean)arrayList.get(0);
					serverYzm = msgBean.getValiMsg();
					LogUtil.printInfo("验证码已获取");
					// Every code response builds a new dialog and a new countdown thread,
					// including those that follow a resend.
					initYzmDialog();
				}
				if(arrayList.size() > 0 && arrayList.get(0) instanceof RegAccountInfo){
					//注册成功
					regAccountInfo = (RegAccountInfo)arrayList.get(0);
					LogUtil.printInfo("登录用户:"+regAccountInfo);
					
					AccountInfo accountInfo = new AccountInfo();
					accountInfo.setMemberid(regAccountInfo.getMemberid());
					accountInfo.setCode(regAccountInfo.getCode());
					accountInfo.setMobile(regAccountInfo.getMobile());
					accountInfo.setEmail(regAccountInfo.getEmail());
					SharePreferencesUtil.saveLoginUserMemberId(getApplicationContext(),accountInfo.getMemberid());
					
					//登录保存账号，勾选了记住密码才保存密码
					this.loginAccount = regAccount;
					this.loginPwd = regPwd;
					if(savePwdCheckBox.isChecked()){
						saveSharePreferencesYes( true, true);
					}else{
						saveSharePreferencesNo(true, false);
					}
					
					if(yzmAlertDialog != null){
						if(yzmAlertDialog.isShowing()){ //如果验证在显示，则手动关闭它。
							yzmAlertDialog.dismiss();
						}
					}
					// Moving on to MainActivity waits until the user confirms this alert.
					showAlert();
				}
			}
		} else {
			Toast.makeText(this,R.string.get_fail, Toast.LENGTH_SHORT).show();
		}
		
	}
	
	private void showAlert(){
		new AlertDialog.Builder(LoginAndRegActivity.this).setMessage("恭喜，注册成功!").setPositiveButton("确定", new DialogInterface.OnClickListener(){

			@Override
			public void onClick(DialogInterface arg0, int arg1) {
				
				Intent intent = new Intent();
				intent.setClass(LoginAndRegActivity.this, MainActivity.class);
				startActivity(intent);
				LoginAndRegActivity.this.finish();
			}

		}).show();
	}
	
	/**  初始化 手机验证  Dialog   */
	 private void initYzmDialog() {
		 // Dismisses any earlier dialog before the field is replaced, so an old dialog is not left
		 // on screen with no reference to it.
		 if(yzmAlertDialog != null){
			 if(yzmAlertDialog.isShowing()){ //如果验证在显示，则手动关闭它。
				 yzmAlertDialog.dismiss();
			 }
		 }
		 LayoutInflater inflater = getLayoutInflater();  
	     View layout = inflater.inflate(R.layout.register_dialog, (ViewGroup) findViewById(R.id.register_dialog_layout));  
	     yzmEditText = (EditText) layout.findViewById(R.id.yzm_input_edit_text);
	     yzmSubmitButton = (Button) layout.findViewById(R.id.submit_yzm);
	     yzmExitButton = (Button) layout.findViewById(R.id.exit_yzm);
	     yzmRegetButton = (Button) layout.findViewById(R.id.reGet_yzm);

	     yzmDialog(layout);
	 }
	 /**  设置  手机验证  Dialog  */
	 private void yzmDialog(View layout) {
		 // The dialog field is assigned before the listeners are set up, and the cancel and resend
		 // listeners read it when clicked.
		 yzmAlertDialog = new  AlertDialog.Builder(this)
			.setTitle("手机号码验证")
        	.setView(layout)
        	.create();
		 // The countdown starts before the dialog is shown, and its first message disables the
		 // resend button.
		 initYzmThread();
		 yzmSubmitButton.setOnClickListener(new View.OnClickListener() {
			 public void onClick(View v) {
				 yzmValue = yzmEditText.getText().toString();
				 // getText().toString() does not return null, so the empty check decides; the code
				 // is sent as typed, without trimming.
				 if(!"".equals(yzmValue) && yzmValue != null){
					 //用户验证码 提交到服务器进行处理匹配
					 registToServer();
				 }else if("".equals(yzmValue) || yzmValue == null){
					 ToastUtil.showToast(LoginAndRegActivity.this, "验证码不能为空", Toast.LENGTH_SHORT);
					 return;
				 }
			 }
		 });
		 yzmExitButton.setOnClickListener(new View.OnClickListener() {
			 public void onClick(View v) {
				 //隐藏验证码dialog
				 if(yzmAlertDialog != null){
					 if(yzmAlertDialog.isShowing()){ //如果验证在显示，则手动关闭它。
						 yzmAlertDialog.dismiss();
					 }
				 }
			}
		 });
		 // Resend closes the current dialog and asks for a new code; the response then builds a
		 // fresh dialog with its own countdown.
		 yzmRegetButton.setOnClickListener(new View.OnClickListener() {
			 public void onClick(View v) {
				 //重新获取验证码
				 LogUtil.printInfo("激活重发短信按钮");
				 if(yzmAlertDialog != null){
					 if(yzmAlertDialog.isShowing()){ //如果验证在显示，则手动关闭它。
						 yzmAlertDialog.dismiss();
					 }
				 }
				 getValiMsg();
			 }
		 });
		 
		 // Because touching outside cannot close it, the dialog closes only through its cancel or
		 // resend buttons, or through registration success.
		 yzmAlertDialog.setCancelable(false); //单击验证码dialog 外面区域不可销毁dialog
		 
		yzmAlertDialog.show();
		
	}
	 
	 private void initYzmThread(){
			// Example trace: from 60, each pass posts the current number, sleeps a second and
			// decrements. At 1 it posts 1, sleeps and reaches 0. The next pass takes the else
			// branch, drops to -1 and posts STOP_FLAG. The pass after that breaks out.
			stop = false;
			yzmThread = new Thread(new Runnable() {
				public void run() {
					while(!stop){
						if(seconds<0){
							break;
						}
	                    Message msg = new Message();
	                    if(seconds>0){  //不能发送短信
	                        msg.what = CHANGE_FLAG;
	                        msg.obj = "验证码短信已发，"+seconds+"秒后可重发";
	                        yzmHandler.sendMessage(msg);
	                        try {
	                        	// An interrupt only cuts the sleep short and is logged; the loop
	                        	// keeps counting.
	                        	Thread.currentThread().sleep(1000); 
	                        } catch (InterruptedException e) {
	                            e.printStackTrace();
	                            Log.e("thread ", "thread interrupted...");
	                        }
	                        
	                        seconds--;
	                        
	                        Log.i("timer", seconds + "秒");
	                    }
	                    else{  //能发送短信
	                    	// Going below zero makes the next pass exit, and it also lets the
	                    	// register button's seconds <= 0 check request a new code.
	                    	seconds--;
	                    	Log.i("timer=0", seconds + "----秒");
                            msg.what = STOP_FLAG;
                            msg.obj = "重新发送短信";
                            yzmHandler.sendMessage(msg);
	                    }
	                    
	                }
					
					Log.i("yzmThread ", "thread exiting under request...");

				}
			});
			yzmThread.start();
		}
	
	/**
	 * Each key is written in its own edit and committed at once, so the values are stored before
	 * the caller navigates away.
	 */
	private void saveSharePreferencesYes(boolean isSaveAccount,boolean isSavePwd) {
		SharedPreferences share = getSharedPreferences("MAP_SHARE_LOGIN_TAG",Context.MODE_PRIVATE); 
		if(isSaveAccount){
			share.edit().putString("MAP_LOGIN_ACCOUNT", loginAccount).commit();
			LogUtil.printInfo("用户名是"+loginAccount);
		}
		if(isSavePwd){
			share.edit().putString("MAP_LOGIN_PASSWORD", loginPwd).commit();
			LogUtil.printInfo("密码已保存");
		}
		
	}

	/**
	 * Writes the account when asked and removes the stored password when isSavePwd is false, so
	 * initView later finds no password and leaves the checkbox unticked.
	 */
	private void saveSharePreferencesNo(boolean isSaveAccount,boolean isSavePwd) {
		SharedPreferences share = getSharedPreferences("MAP_SHARE_LOGIN_TAG",Context.MODE_PRIVATE); 
		if(isSaveAccount){
			share.edit().putString("MAP_LOGIN_ACCOUNT", loginAccount).commit();
			LogUtil.printInfo("用户名是"+loginAccount);
		}
		if(!isSavePwd){
			share.edit().remove("MAP_LOGIN_PASSWORD").commit();
			LogUtil.printInfo("密码已清除");
		}
	}

}
