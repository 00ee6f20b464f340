/*
 * Lets the user set a new password, using the phone and code handed over in the launching Intent.
 * onCreate reads those extras, binds the views, then wires the two clear icons and the submit
 * button. The button validates both fields locally before sendToServer passes the request to
 * ThreadManger with task id RESET_PWD. The answer comes back through onCallbackFromThread, which
 * shows either the server's message or a success toast and then closes the screen.
 */
package cn.talrenor.hotel.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.talrenor.hotel.R;
import cn.talrenor.hotel.bean.APIContants;
import cn.talrenor.hotel.bean.ResultData;
import cn.talrenor.hotel.bean.ThreadCallBack;
import cn.talrenor.hotel.net.ThreadManger;
import cn.talrenor.hotel.wiget.BaseActivity;

import java.util.HashMap;

public class ResetPwdActivity extends BaseActivity implements ThreadCallBack {

	EditText new_psw;
	EditText confrim_psw;
	Button reset_pwd_btn;
	ImageView del_new_psw;
	ImageView del_confrim_psw;
	String phone;
	TextView titleView;
	String newPwdValue;
	String code;

	/**
	 * This task id is passed with each request to ThreadManger.exeTask.
	 */
	private final int RESET_PWD = 4;

	@Override
	public void onCallbackFromThread(ResultData resultData) {
		// A null result or a null list only shows the generic failure toast; the screen stays open
		// so the user can try again.
		if (resultData == null || resultData.getArrayList() == null) {
			Toast.makeText(ResetPwdActivity.this, R.string.get_fail,
					Toast.LENGTH_SHORT).show();
			return;
		}
		// A String in the first slot is shown as the server's message and the screen stays open;
		// any other object there counts as success.
		if (resultData.getArrayList().get(0) instanceof String) {
			Toast.makeText(ResetPwdActivity.this,
					resultData.getArrayList().get(0).toString(),
					Toast.LENGTH_SHORT).show();
		} else {
			Toast.makeText(ResetPwdActivity.this, "密码修改成功",
					Toast.LENGTH_SHORT).show();
			finish();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.reset_psw_view);
		getDataFromIntent();
		initView();
		setListeners();
	}

	private void initView() {
		titleView = (TextView) findViewById(R.id.navi);
		titleView.setText("重置密码");
		findViewById(R.id.right).setVisibility(View.GONE);
		new_psw = (EditText) findViewById(R.id.new_psw);
		confrim_psw = (EditText) findViewById(R.id.confrim_psw);
		del_new_psw = (ImageView) findViewById(R.id.del_new_psw);
		del_confrim_psw = (ImageView) findViewById(R.id.del_confrim_psw);
		reset_pwd_btn = (Button) findViewById(R.id.reset_pwd_btn);
	}

	private void getDataFromIntent() {
		phone = getIntent().getStringExtra("phone");
		code = getIntent().getStringExtra("code");
	}

	private void setListeners() {
		del_new_psw.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				new_psw.setText("");
			}
		});
		del_confrim_psw.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				confrim_psw.setText("");
			}
		});
		reset_pwd_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The checks run in order and stop at the first failure: empty new password, fewer
				// than 6 characters, empty confirmation, then mismatch. For example, "abc12" fails
				// the length check even when the confirmation matches.
				if ("".equals(new_psw.getText().toString())) {
					Toast.makeText(ResetPwdActivity.this, "新密码不能为空",
							Toast.LENGTH_SHORT).show();
					return;
				} else if (new_psw.getText().toString().length() < 6) {
					Toast.makeText(ResetPwdActivity.this, "新密码不能少于6位",
							Toast.LENGTH_SHORT).show();
					return;
				} else if ("".equals(confrim_psw.getText().toString())) {
					Toast.makeText(ResetPwdActivity.this, "重复新密码不能为空",
							Toast.LENGTH_SHORT).show();
					return;
				} else if (!new_psw.getText().toString()
						.equals(confrim_psw.getText().toString())) {
					Toast.makeText(ResetPwdActivity.this, "新密码与重复新密码不一致",
							Toast.LENGTH_SHORT).show();
					return;
				} else {
					// newPwdValue keeps the accepted password, while sendToServer reads the field
					// text again to build the request.
					newPwdValue = new_psw.getText().toString();
					sendToServer();
				}
			}
		});
	}

	private void sendToServer() {
		String reqUrl = APIContants.API_BASE + "member/get_password.jsp";
		HashMap<String, String> hashMap = new HashMap<String, String>();
		// Both fields are sent, although the click handler has already checked on the device that
		// they are equal.
		hashMap.put("newpassword", new_psw.getText().toString());
		hashMap.put("confirmpassword", confrim_psw.getText().toString());
		hashMap.put("phone", phone);
		// phone and code come from the Intent extras; getStringExtra gives null for any extra the
		// caller did not supply.
		hashMap.put("code", code);
		hashMap.put("source", APIContants.PARAM_SOURCE);
		ThreadManger.exeTask(this, RESET_PWD, hashMap, reqUrl);
	}


}
