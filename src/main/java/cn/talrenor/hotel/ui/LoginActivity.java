/*
 * Login screen that sits between choosing a hotel and confirming a booking. It receives the
 * booking context (hotel, dates, hotel name and code) through its Intent and forwards the same
 * five extras to ConfirmBookActivity, either at once through quick login or after a successful
 * login. A login is first checked locally, then sent through ThreadManger with this activity as
 * the callback, and the reply is handled in onCallbackFromThread. The account, and the password if
 * the box is checked, are kept in the "MAP_SHARE_LOGIN_TAG" preferences, which initView reads back
 * to prefill the form on the next visit.
 */
package cn.talrenor.hotel.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

import cn.talrenor.hotel.R;
import cn.talrenor.hotel.bean.APIContants;
import cn.talrenor.hotel.bean.AccountInfo;
import cn.talrenor.hotel.bean.Hotel;
import cn.talrenor.hotel.bean.LoginAccountInfo;
import cn.talrenor.hotel.bean.ResultData;
import cn.talrenor.hotel.bean.ThreadCallBack;
import cn.talrenor.hotel.net.ThreadManger;
import cn.talrenor.hotel.util.LogUtil;
import cn.talrenor.hotel.util.RegularUtil;
import cn.talrenor.hotel.util.SharePreferencesUtil;
import cn.talrenor.hotel.util.StringUtil;
import cn.talrenor.hotel.util.ToastUtil;
import cn.talrenor.hotel.wiget.BaseActivity;

import java.util.ArrayList;
import java.util.HashMap;

public class LoginActivity extends BaseActivity implements View.OnClickListener , ThreadCallBack{
	private Button loginBtn;
	private Button quickLoginBtn;
	private EditText mLoginAccoutEditText;
	private EditText mLoginPwdEditText;
	private Button deleteLoginAccoutBtn;
	private Button deleteLoginPwdBtn;//删除密码
	private String loginAccount;
	private String loginPwd;
	private CheckBox savePwdCheckBox;
	/**
	 * Booking context, read by getDataFromIntent and passed on unchanged to ConfirmBookActivity.
	 */
	Hotel hotel;
	String idate;
	String odate;
	String HotelName;
	String HotelCode;
	/**
	 * Set only from a successful login reply.
	 */
	LoginAccountInfo loginAccountInfo;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_view);
		// initView must run before setListeners, because the listeners are attached to the views
		// it looks up.
		initView();
		getDataFromIntent();
		setListeners();
	}
	/**
	 * 从Intent中获取数据
	 */
	private void getDataFromIntent() {
		hotel=(Hotel) getIntent().getSerializableExtra("hotel");
		idate=getIntent().getStringExtra("idate");
		odate=getIntent().getStringExtra("odate");
		HotelName= getIntent().getStringExtra("HotelName");
		HotelCode =getIntent().getStringExtra("HotelCode");
	}
	private void setListeners(){
		loginBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Account and password are kept in fields because login builds the request from
				// them and the save methods store them after the server replies; trimming means
				// input made only of spaces counts as empty.
				loginAccount=mLoginAccoutEditText.getText().toString().trim();
				loginPwd=mLoginPwdEditText.getText().toString().trim();//去除首尾空格
				// The checks run in order and only the first failure is shown; login is sent only
				// when the account is non-empty, the password is non-empty and the account passes
				// RegularUtil.checkAccount.
				if(StringUtil.isEmpty(loginAccount)){
					ToastUtil.showToast(LoginActivity.this, "登录账号不能为空", Toast.LENGTH_SHORT);
				}else if(StringUtil.isEmpty(loginPwd)){
					ToastUtil.showToast(LoginActivity.this, "登录密码不能为空", Toast.LENGTH_SHORT);
				}else if(!RegularUtil.checkAccount(loginAccount)){
					ToastUtil.showToast(LoginActivity.this, "登录账号格式不正确\n可输入邮箱或手机号码", Toast.LENGTH_SHORT);
				}else{
					login();
				}
			}
		});
		quickLoginBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Quick login skips authentication and forwards the booking extras; this activity
				// is not finished, so Back returns to the login form.
				Intent intent=new Intent(LoginActivity.this,ConfirmBookActivity.class);
				intent.putExtra("hotel", hotel);
				intent.putExtra("idate", idate);
				intent.putExtra("odate", odate);
				intent.putExtra("HotelName", HotelName);
				intent.putExtra("HotelCode", HotelCode);
				startActivity(intent);
			}
		});
		deleteLoginAccoutBtn.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// Passing null clears the field.
				mLoginAccoutEditText.setText(null);
			}
		});
		deleteLoginPwdBtn.setOnClickListener(new View.OnClickListener() {
	
			@Override
			public void onClick(View v) {
				mLoginPwdEditText.setText(null);
			}
		});
	
	}
	
	private void login() {
		String reqUrl = APIContants.API_BASE + "login.jsp?";
		HashMap<String, String> hashMap = new HashMap<String, String>();
		hashMap.put("code", loginAccount);
		hashMap.put("pwd", loginPwd);
		hashMap.put("type", "01");
		hashMap.put("source", APIContants.PARAM_SOURCE);
		// The request runs through ThreadManger with this activity as the ThreadCallBack, so the
		// reply arrives in onCallbackFromThread.
		ThreadManger.exeTask(this, 7, hashMap, reqUrl);
	}
	/**
	 * Required by View.OnClickListener; every button here uses its own anonymous listener instead.
	 */
	@Override
	public void onClick(View v) {
	}
	private void initView() {
			loginBtn = (Button) findViewById(R.id.login_btn);
			quickLoginBtn = (Button) findViewById(R.id.quick_login_btn);
			mLoginAccoutEditText = (EditText) findViewById(R.id.login_account_edit_text);
			mLoginPwdEditText = (EditText) findViewById(R.id.login_pwd_edit_text);
			deleteLoginAccoutBtn = (Button) findViewById(R.id.delete_login_accout_btn);
			deleteLoginPwdBtn = (Button) findViewById(R.id.delete_login_pwd_btn);
			savePwdCheckBox = (CheckBox) findViewById(R.id.isSavePwd);
			// Missing keys read as "", so a field is prefilled only when an earlier successful
			// login saved a value.
			SharedPreferences share =this.getSharedPreferences("MAP_SHARE_LOGIN_TAG",MODE_PRIVATE);
			String shareAccount=share.getString("MAP_LOGIN_ACCOUNT", "");
			String sharePassword=share.getString("MAP_LOGIN_PASSWORD", "");
			if(!"".equals(shareAccount)){
				mLoginAccoutEditText.setText(shareAccount);		
				
			}
			if(!"".equals(sharePassword)){
				mLoginPwdEditText.setText(sharePassword);
				// The checkbox comes back checked only when a password is stored, which matches
				// the choice made at the last successful login.
				savePwdCheckBox.setChecked(true);
			}
			//已有密码时焦点移到登录按钮
			if (mLoginPwdEditText.getText().toString().length()>0) {
				loginBtn.requestFocus();
			}
		
	}

	@Override
	public void onCallbackFromThread(ResultData resultData) {
		// A null result or list shows the generic failure string; a String first element is taken
		// as the server's message and shown as it is.
		if (resultData == null || resultData.getArrayList() == null) {
			Toast.makeText(this, R.string.get_fail, Toast.LENGTH_SHORT).show();
		} else if (resultData.getArrayList().get(0) instanceof String) {
			Toast.makeText(this, resultData.getArrayList().get(0).toString(),
					Toast.LENGTH_SHORT).show();
		} else {
			ArrayList returnData = resultData.getArrayList();
			// Only a non-empty list that starts with a LoginAccountInfo counts as success; any
			// other content leaves the screen unchanged.
			if (returnData.size() > 0
					&& returnData.get(0) instanceof LoginAccountInfo) {
				loginAccountInfo = (LoginAccountInfo) returnData.get(0);
				LogUtil.printInfo("登录用户:" + loginAccountInfo);
				AccountInfo accountInfo = new AccountInfo();
				accountInfo.setMemberid(loginAccountInfo.getMemberid());
				accountInfo.setCode(loginAccountInfo.getCode());
				accountInfo.setMobile(loginAccountInfo.getMobile());
				accountInfo.setEmail(loginAccountInfo.getEmail());
				// Of the copied fields, only the member id is stored, through SharePreferencesUtil
				// with the application context.
				SharePreferencesUtil.saveLoginUserMemberId(getApplicationContext(), accountInfo.getMemberid());
				
				//是否记住密码
				if (savePwdCheckBox.isChecked()) {
					saveSharePreferencesYes(true,true);
				} else {
					saveSharePreferencesNo(true,false);
				}
				Intent intent=new Intent(LoginActivity.this,ConfirmBookActivity.class);
				intent.putExtra("hotel", hotel);
				intent.putExtra("idate", idate);
				intent.putExtra("odate", odate);
				intent.putExtra("HotelName", HotelName);
				intent.putExtra("HotelCode", HotelCode);
				startActivity(intent);
				// Finishing right after the start keeps the login form off the back stack once the
				// user is signed in.
				LoginActivity.this.finish();
			}
		}
	}
	/** 
	 * 保存到SharePreferences 记住密码
	 */
	private void saveSharePreferencesYes(boolean isSaveAccount,boolean isSavePwd){
		SharedPreferences share =this.getSharedPreferences("MAP_SHARE_LOGIN_TAG",MODE_PRIVATE);
		if (isSaveAccount) {
			// Each key is written with its own synchronous commit on the calling thread.
			share.edit().putString("MAP_LOGIN_ACCOUNT", loginAccount).commit();
		}
		if (isSavePwd) {
			share.edit().putString("MAP_LOGIN_PASSWORD", loginPwd).commit();
		}
		
	}
	/** 
	 * 保存到SharePreferences 不记住密码
	 */
	private void saveSharePreferencesNo(boolean isSaveAccount,boolean isSavePwd){
		SharedPreferences share =this.getSharedPreferences("MAP_SHARE_LOGIN_TAG",MODE_PRIVATE);
		if (isSaveAccount) {
			share.edit().putString("MAP_LOGIN_ACCOUNT", loginAccount).commit();
		}
		if (!isSavePwd) {
			// With the key removed, initView falls back to its default and leaves the password
			// field empty and the checkbox unchecked.
			share.edit().remove("MAP_LOGIN_PASSWORD").commit();
		}
		
	}
	
}
