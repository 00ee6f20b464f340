/*
 * Changes the logged-in member's password. The submit button checks that all three fields are
 * filled and that the new password matches its confirmation, keeps the new password, and posts the
 * old, new and confirmation values with the member id saved at login. The reply comes back through
 * onCallbackFromThread. On success the remembered login password is updated only if one was
 * stored, then the screen closes.
 */
package cn.talrenor.hotel.ui;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.talrenor.hotel.R;
import cn.talrenor.hotel.bean.APIContants;
import cn.talrenor.hotel.bean.ResultData;
import cn.talrenor.hotel.bean.ThreadCallBack;
import cn.talrenor.hotel.net.ThreadManger;
import cn.talrenor.hotel.util.SharePreferencesUtil;
import cn.talrenor.hotel.util.ToastUtil;
import cn.talrenor.hotel.wiget.BaseActivity;

import java.util.HashMap;

/**
 * 
 * @Description: 修改密码 
 */
public class ChangePswActivity extends BaseActivity implements View.OnClickListener,ThreadCallBack{

	EditText original_psw;
	EditText new_psw;
	EditText confrim_psw;
	Button change_psw_submit_btn;
	
	String newPwdValue;  //新密码
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.change_psw_view);
		initView();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.del_original_psw:
			original_psw.setText("");
			break;
		case R.id.del_new_psw:
			new_psw.setText("");
			break;
		case R.id.del_confrim_psw:
			confrim_psw.setText("");
			break;
		case R.id.change_psw_submit_btn:
			// Checks run in order and stop at the first failure; each one compares the raw text,
			// so a field holding only spaces counts as filled.
			if("".equals(original_psw.getText().toString())){
				ToastUtil.showToast(ChangePswActivity.this, "原密码不能为空");
				return ;
			}if("".equals(new_psw.getText().toString())){
				ToastUtil.showToast(ChangePswActivity.this, "新密码不能为空");
				return ;
			}if("".equals(confrim_psw.getText().toString())){
				ToastUtil.showToast(ChangePswActivity.this, "重复新密码不能为空");
				return ;
			}
			// The match is exact and case-sensitive, with no trimming.
			if(!new_psw.getText().toString().equals(confrim_psw.getText().toString())){
				ToastUtil.showToast(ChangePswActivity.this, "新密码与重复新密码不一致");
				return ;
			}
			// Kept in a field because the callback, which runs after this method returns, needs it
			// to update the stored password.
			newPwdValue=new_psw.getText().toString();
			sendToServer();
			break;

		default:
			break;
		}
	}
	private void sendToServer() {
		String reqUrl = APIContants.API_USER+"member_password_update.jsp?";
		HashMap<String,String> httpArg = new HashMap<String,String>();
		//memberid=xxxx&oldpassword=xxxx&newpassword=xxxx&confirmpassword=xxxx&source=and
		httpArg.put("memberid", SharePreferencesUtil.getLoginUserMemberId(getApplicationContext()));
		httpArg.put("oldpassword", original_psw.getText().toString());
		httpArg.put("newpassword", new_psw.getText().toString());
		httpArg.put("confirmpassword", confrim_psw.getText().toString());
		httpArg.put("source",APIContants.PARAM_SOURCE);
		// Passing this activity as the callback routes the server reply into onCallbackFromThread.
		ThreadManger.exeTask(this, 4, httpArg, reqUrl);
	}

	private void initView() {
		initTop();
		original_psw = (EditText)findViewById(R.id.original_psw);
		new_psw = (EditText)findViewById(R.id.new_psw);
		confrim_psw = (EditText)findViewById(R.id.confrim_psw);
		change_psw_submit_btn = (Button)findViewById(R.id.change_psw_submit_btn);
		change_psw_submit_btn.setOnClickListener(this);
		findViewById(R.id.del_original_psw).setOnClickListener(this);
		findViewById(R.id.del_new_psw).setOnClickListener(this);
		findViewById(R.id.del_confrim_psw).setOnClickListener(this);
	}


	private void initTop() {
		findViewById(R.id.back).setOnClickListener(this);
		TextView navi = (TextView)findViewById(R.id.navi);
		navi.setText("修改密码");
		TextView right =(TextView)findViewById(R.id.right);
		right.setVisibility(View.GONE);
	}


	@Override
	public void onCallbackFromThread(ResultData resultData) {
		// A null result or list is shown as a failed request and leaves the screen open for
		// another try.
		if(null == resultData  ||  null == resultData.getArrayList())
		{	
			Toast.makeText(this, R.string.get_fail, Toast.LENGTH_SHORT).show();
			return;
		}
		//如果返回的是字符串则说明有错误信息
		if(resultData.getArrayList().get(0) instanceof String)
		{
			Toast.makeText(this, resultData.getArrayList().get(0).toString(), Toast.LENGTH_SHORT).show();
			return;
		}
		else
		{
			Toast.makeText(this, "密码修改成功", Toast.LENGTH_SHORT).show();
			SharedPreferences share = getSharedPreferences("MAP_SHARE_LOGIN_TAG", MODE_PRIVATE);
			if (share.contains("MAP_LOGIN_PASSWORD")) { //只有记住了密码，才更新保存的密码
				// commit writes synchronously, so the new value is saved before finish closes the
				// screen.
				share.edit().putString("MAP_LOGIN_PASSWORD", newPwdValue).commit();
			}
			finish();
			return;
		}
		
	
	}

}
