/*
 * Runs the password recovery screen: the user enters an account, which must be an email address or
 * mobile number, and it is sent to the find_pwd endpoint through ThreadManger with task id 21, the
 * activity passing itself as the ThreadCallBack. An email result shows the server's text and
 * returns to MainActivity. A phone result opens a code dialog with a 60-second resend countdown
 * driven by a background thread and two handlers. A submitted code goes to verCodeIsRight with
 * task id 27, and a VercodeidrightBean result opens ResetPwdActivity with the phone and code. The
 * fields accountValue, yzmValue and the stop flag carry state between these steps.
 */
package cn.talrenor.hotel.ui;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.talrenor.hotel.MainActivity;
import cn.talrenor.hotel.R;
import cn.talrenor.hotel.bean.APIContants;
import cn.talrenor.hotel.bean.FindPwdBean;
import cn.talrenor.hotel.bean.ResultData;
import cn.talrenor.hotel.bean.ThreadCallBack;
import cn.talrenor.hotel.bean.VercodeidrightBean;
import cn.talrenor.hotel.net.ThreadManger;
import cn.talrenor.hotel.util.RegularUtil;
import cn.talrenor.hotel.util.StringUtil;
import cn.talrenor.hotel.wiget.BaseActivity;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 找回密码
 */
public class FindPwdActivity extends BaseActivity implements ThreadCallBack {

    TextView titleView;

    Button find_pwd_btn;

    EditText accountEdit;

    String accountValue;

    Intent intent;

    String errMsg;

    /**
     * Latest recovery result; its type decides between the email path and the SMS code path.
     */
    FindPwdBean pwdBean;

    ProgressDialog progressDialog;

    AlertDialog yzmAlertDialog;

    /**
     * Views must be bound in initView before setListeners, because the listener reads accountEdit.
     */
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.find_pwd_view);
        initView();
        setListeners();
    }

    private void setListeners() {
        find_pwd_btn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
            	// The value is trimmed and kept in a field because later requests and the reset
            	// screen reuse it as the phone number.
            	accountValue = accountEdit.getText().toString().trim();
            	if(StringUtil.isEmpty(accountValue)){
            		Toast.makeText(FindPwdActivity.this, "账号不能为空", Toast.LENGTH_SHORT).show();
            	}else {
            		// Either format is accepted, so an account like "abc" is rejected here and no
            		// request is sent.
            		if(RegularUtil.isEmail(accountValue)||RegularUtil.isMobile(accountValue)){
            			getDataFromServer();
            		}else {
            			Toast.makeText(FindPwdActivity.this, "账号格式有误,请输入手机号或者邮箱", Toast.LENGTH_SHORT).show();
            		}
            	}
            }
        });
    }

    private void initView() {
        titleView = (TextView) findViewById(R.id.navi);
        titleView.setText("找回密码");
        // The navigation bar's right-hand view is hidden on this screen.
        findViewById(R.id.right).setVisibility(View.GONE);
        find_pwd_btn = (Button) findViewById(R.id.find_pwd_btn);
        accountEdit = (EditText) findViewById(R.id.account_editText);
    }

    private void getDataFromServer() {
        String reqUrl = APIContants.API_BASE + "common/find_pwd.jsp";
        HashMap<String, String> hashMap = new HashMap<String, String>();
        // The server receives the account under "key", whether it is an email address or a phone
        // number.
        hashMap.put("key", accountValue);
        hashMap.put("source", APIContants.PARAM_SOURCE);
        ThreadManger.exeTask(this, 21, hashMap, reqUrl);
    }

    /**
     * The dialog cannot be dismissed except with its button, which always leaves for MainActivity
     * and finishes this screen.
     */
    private void openDialog(String title, String message) {
        new AlertDialog.Builder(this).setTitle(title).setMessage(message).setCancelable(false)
            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    intent = new Intent();
                    intent.setClass(FindPwdActivity.this, MainActivity.class);
                    startActivity(intent);
                    finish();
                }
            }).show();
    }

    @Override
    public void onCallbackFromThread(ResultData resultData) {
        // A null result or a null list counts as a failed request and shows the get_fail message.
        if (resultData != null && resultData.getArrayList() != null) {
            // A String as the first element is a message from the server and is shown as a toast;
            // no dialog or navigation follows.
            if (!resultData.getArrayList().isEmpty() && resultData.getArrayList().get(0) instanceof String) {
            	Toast.makeText(FindPwdActivity.this, resultData.getArrayList().get(0).toString(), Toast.LENGTH_SHORT).show();
			}else{
            ArrayList arrayList = resultData.getArrayList();
            if (arrayList.size() > 0 && arrayList.get(0) instanceof FindPwdBean) {
                pwdBean = (FindPwdBean) arrayList.get(0);
                if (pwdBean != null) {
                    	// For "email" the bean's code is shown as the dialog message rather than
                    	// kept as a code.
                    	if("email".equals(pwdBean.getType())){
                    		openDialog("操作成功", pwdBean.getCode());
                    	}else if ("phone".equals(pwdBean.getType())) {
                    		// For "phone" the code dialog is built from register_dialog, and its
                    		// four views are bound before yzmDialog wires their listeners.
                    		serverYzm = pwdBean.getCode();
                    		LayoutInflater inflater = getLayoutInflater();
                    		View layout = inflater.inflate(R.layout.register_dialog, (ViewGroup) findViewById(R.id.register_dialog_layout));
                    		/* 这里要输入验证码 */
                    		yzmEditText = (EditText) layout.findViewById(R.id.yzm_input_edit_text);
                    		yzmSubmitButton = (Button) layout.findViewById(R.id.submit_yzm);
                    		yzmExitButton = (Button) layout.findViewById(R.id.exit_yzm);
                    		yzmRegetButton = (Button) layout.findViewById(R.id.reGet_yzm);
                    		
                    		yzmDialog(layout);
                    	}
                }
            }
            // This branch answers the task 27 verification; it forwards the code the user typed
            // and the account as "phone".
            if (arrayList.size() > 0 && arrayList.get(0) instanceof VercodeidrightBean) {
            	intent = new Intent();
            	intent.putExtra("code", yzmValue);
            	intent.putExtra("phone", accountValue);
            	intent.setClass(FindPwdActivity.this, ResetPwdActivity.class);
            	startActivity(intent);
            	yzmAlertDialog.dismiss(); // 关闭验证码框并停止倒计时
            	// stop is set before the interrupt so the countdown loop exits at its next check
            	// instead of running on after the caught exception.
            	stop = true;
            	yzmThread.interrupt();
            	finish();
            }
			}
        } else {
            Toast.makeText(FindPwdActivity.this, R.string.get_fail, Toast.LENGTH_SHORT).show();
        }
    }
    
    /**
	 * 验证码对话框
	 */
	private void yzmDialog(View layout) {
		// Each phone result builds a new dialog and starts a new countdown, so a resend replaces
		// yzmAlertDialog and yzmThread.
		yzmAlertDialog = new AlertDialog.Builder(FindPwdActivity.this)
				.setTitle("手机号码验证").setView(layout).create();
		initYzmThread();
		// 提交验证码
		yzmSubmitButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The text is not trimmed; any non-empty input is sent to the server for checking.
				yzmValue = yzmEditText.getText().toString();
				if (!"".equals(yzmValue) && yzmValue != null) {
					// 验证验证码
					 VerToServer();
				} else if ("".equals(yzmValue) || yzmValue == null) {
					Toast.makeText(FindPwdActivity.this, "验证码不能为空",
							Toast.LENGTH_SHORT).show();
				}
			  }
		    });
		
		// 退出验证码输入对话框
		yzmExitButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The dialog may already be closed, so dismiss is called only while it is showing.
				if (yzmAlertDialog != null && yzmAlertDialog.isShowing()) {
					yzmAlertDialog.dismiss();
				}
				stop = true;
				yzmThread.interrupt();
			}
		});

		// 重新获取验证码
		yzmRegetButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Log.i("yzmRegetButton", "激活重发短信按钮");
				if (yzmAlertDialog != null && yzmAlertDialog.isShowing()) {
					yzmAlertDialog.dismiss();
				}
				// Resending repeats the first request; the callback then opens a fresh code dialog
				// and countdown.
				getDataFromServer();
			}
		});
		yzmAlertDialog.setCancelable(false);//点击弹出框以外，弹出窗不会消失
		yzmAlertDialog.show();
		
		
	}

	private EditText yzmEditText;
	private Button yzmSubmitButton;
	private Button yzmExitButton;
	private Button yzmRegetButton;
	/**
	 * Countdown worker; the exit button and a successful verification stop it through the stop
	 * flag and an interrupt.
	 */
	Thread yzmThread;
	/**
	 * Written on the UI thread and read by the timer thread; volatile makes the change visible
	 * across them.
	 */
	volatile boolean stop = false;
	private String serverYzm;
	private String yzmValue;

	private void initYzmThread() {
		// Cleared here so a new countdown can start after an earlier one was stopped.
		stop = false;
		yzmThread = new Thread(new Runnable() {
			// Lives in the Runnable, so every new thread starts again from 60.
			int seconds = 60;

			@Override
			public void run() {
				// With seconds at 60 the loop sends 60 updates (60 down to 1), then at 0 drops to
				// -1, sends message 1 and ends.
				while (!stop && seconds >= 0) {
					if (seconds > 0) {
						Message msg = new Message();
						Bundle bundle = new Bundle();
						bundle.putString("time", "验证码短信已发，" + seconds
								+ "秒后可重发");
						msg.setData(bundle);
						yzmHandler.sendMessage(msg);
						try {
							// Sleeping one second between updates sets the countdown pace; an
							// interrupt cuts the wait short but only stop ends the loop.
							Thread.currentThread().sleep(1000);
						} catch (InterruptedException e) {
							e.printStackTrace();
							Log.e("thread ", "thread interrupted...");
						}
						seconds--;
						Log.i("timer", seconds + "秒");
					} else {
						seconds--;
						Log.i("timer=0", seconds + "----秒");
						yzmHandler2.sendEmptyMessage(1);
					}
				}
				Log.i("yzmThread ", "thread exiting under request...");
			}
		});
		yzmThread.start();
	}

	// 在Handler中开启新Thread计时，不能在Handler中循环显示和执行耗时操作
	Handler yzmHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// Messages without a "time" string leave the button text as it is.
			String info = msg.getData().getString("time");
			if (info != null && !"".equals(info)) {
				yzmRegetButton.setText(info);
			}
			// 倒计时中不能重发，按钮在主线程里置灰
			if (yzmRegetButton.isClickable()) {
				// Both calls are needed so the button looks disabled and ignores taps while the
				// countdown runs.
				yzmRegetButton.setClickable(false);
				yzmRegetButton.setEnabled(false);
			}
		}

	};

	/**
	 * Receives the single end-of-countdown message (what = 1) and restores the resend button.
	 */
	Handler yzmHandler2 = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				yzmRegetButton.setText("重新发送短信");
				if (!yzmRegetButton.isClickable()) {
					yzmRegetButton.setClickable(true);
					yzmRegetButton.setEnabled(true);
				}
			}
		}

	};
	
	/**
	 * 发送验证码值
	 */
	private void VerToServer() {
		// Sends the typed code with the account as "phone"; the answer comes back under task id
		// 27.
		HashMap<String, String> hashMap = new HashMap<String, String>();
		String reqUrl = APIContants.API_BASE + "member/verCodeIsRight.jsp?";
		hashMap.put("phone", accountValue);
		hashMap.put("code", yzmValue);
		hashMap.put("source", APIContants.PARAM_SOURCE);
		ThreadManger.exeTask(FindPwdActivity.this, 27, hashMap, reqUrl);
		
	}
	
}
