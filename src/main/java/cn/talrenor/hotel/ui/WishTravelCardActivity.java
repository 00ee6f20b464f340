/*
 * Screen where a logged-in member enters a wish travel card number and password to recharge. The
 * recharge button checks that both fields are non-empty, then posts the member id, card number and
 * password to a payment endpoint through ThreadManger. The reply comes back in
 * onCallbackFromThread, which shows either a message or the success text and then opens the
 * account detail screen. The card fields and memberId are filled in the click handler just before
 * getDataFromNet reads them, so the request always carries the values from that click.
 */
package cn.talrenor.hotel.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.talrenor.hotel.R;
import cn.talrenor.hotel.bean.APIContants;
import cn.talrenor.hotel.bean.ResultData;
import cn.talrenor.hotel.bean.ThreadCallBack;
import cn.talrenor.hotel.bean.WishTravelCardBean;
import cn.talrenor.hotel.net.ThreadManger;
import cn.talrenor.hotel.util.SharePreferencesUtil;
import cn.talrenor.hotel.wiget.BaseActivity;

import java.util.ArrayList;
import java.util.HashMap;

public class WishTravelCardActivity extends BaseActivity implements ThreadCallBack {
	EditText wish_num;
	EditText wish_password;
	Button recharge;
	Button delWishNum;
	Button delWishPwd;
	TextView left;
	
	String wishCardNum;
	String wishCardPassword;
	String memberId;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wish_travel_card);
		// Keeps the soft keyboard closed when the screen opens; it appears only when the user taps
		// a field.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		
		initView();
		setListener();
	}

	private void initView() {
		wish_num = (EditText) findViewById(R.id.wish_num_edit_text);
		wish_password = (EditText) findViewById(R.id.wish_password_edit_text);
		recharge = (Button) findViewById(R.id.recharge);
		delWishNum = (Button)findViewById(R.id.delete_wish_num_btn);
		delWishPwd = (Button)findViewById(R.id.delete_wish_pwd_btn);
		
		TextView navi = (TextView)findViewById(R.id.navi);
		navi.setText("用心愿旅行卡充值");
		left = (TextView)findViewById(R.id.left);
		// The back link is hidden, but it still gets a click listener that opens the account
		// detail screen.
		left.setVisibility(View.GONE);
		left.setText("返回");
	}

	private void setListener() {
		recharge.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				wishCardNum = wish_num.getText().toString().trim();
				wishCardPassword = wish_password.getText().toString().trim();
				// The member id is read from stored login data on every click and sent without
				// being checked here.
				memberId = SharePreferencesUtil.getLoginUserMemberId(WishTravelCardActivity.this);
				// The input is trimmed first, so "  " counts as empty. The card number is checked
				// before the password, so an empty number shows only the card-number message.
				if (!"".equals(wishCardNum)&& wishCardNum != null) {
					if (!"".equals(wishCardPassword)&& wishCardPassword != null) {
						getDataFromNet();
					} else {
						Toast.makeText(WishTravelCardActivity.this, "抱歉，密码不能为空", Toast.LENGTH_SHORT)
								.show();
					}
				} else {
					Toast.makeText(WishTravelCardActivity.this, "抱歉，卡号不能为空", Toast.LENGTH_SHORT).show();
				}
			}
		});
		
		delWishNum.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				wish_num.setText(null);
				
			}
		});
		
		delWishPwd.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				wish_password.setText(null);
			}
		});
		
		left.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(WishTravelCardActivity.this, AccountDetailActivity.class);
				startActivity(intent);				
			}
		});
	}

	private void getDataFromNet() {
		String reqUrl = APIContants.API_BASE + "pay/fPhoneRechargeWish.jsp?";
		
		HashMap<String, String> param = new HashMap<String, String>();
		param.put("memberId", memberId);
		param.put("cardNo", wishCardNum);
		param.put("password", wishCardPassword);
		
		// Task id 29 is passed with the parameters. Because this activity is passed as the
		// callback, the result arrives in onCallbackFromThread.
		ThreadManger.exeTask(this, 29, param, reqUrl);
	}

	@Override
	public void onCallbackFromThread(ResultData resultData) {
		if (resultData != null && resultData.getArrayList() != null) {
			// A String first element is shown as is, as a message toast.
			if (resultData.getArrayList().get(0) instanceof String) {
				Toast.makeText(WishTravelCardActivity.this,
						resultData.getArrayList().get(0).toString(),
						Toast.LENGTH_SHORT).show();
			} else {
				ArrayList list = resultData.getArrayList();
				// Only a WishTravelCardBean first item shows the success text and moves on to the
				// account detail screen. Any other type does nothing.
				if (list.size() > 0 && list.get(0) instanceof WishTravelCardBean) {
					WishTravelCardBean wishBean = new WishTravelCardBean();
					wishBean = (WishTravelCardBean) list.get(0);
					Toast.makeText(WishTravelCardActivity.this, wishBean.getSuccess(), Toast.LENGTH_LONG).show();
					Intent intent = new Intent();
					intent.setClass(WishTravelCardActivity.this, AccountDetailActivity.class);
					startActivity(intent);
				}
			}
		} else {
			// A null result or a null list shows the generic get_fail message.
			Toast.makeText(WishTravelCardActivity.this,
					R.string.get_fail,
					Toast.LENGTH_SHORT).show();
		}
		
	}

}
