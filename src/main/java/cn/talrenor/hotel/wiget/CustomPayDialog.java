/*
 * Dialog that shows a payment summary. The amounts and pay type come from the constructor, and the
 * amounts can also come from the setters. onCreate inflates the custom_pay_dialog layout and
 * writes each amount into its text view with a 元 suffix. Setters only change what is shown if
 * called before onCreate runs, since the texts are set just there.
 */
package cn.talrenor.hotel.wiget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;
import android.widget.TextView;

import cn.talrenor.hotel.R;

public class CustomPayDialog extends Dialog {
	
	private TextView textView;
	private TextView payMoneyNumTextView;
	private TextView webMoneyNumTextView;
	private TextView goldenCoinTextView;
	private TextView payTypeTextView;
	private String moneyNum;
	private String webMoneyNum;
	private String goldenCoin;
	private String payType;

	public CustomPayDialog(Context context) {
		super(context);
	}
	
	/**
	 * payType has no setter; it is read only in onCreate.
	 */
	public CustomPayDialog(Context context, String moneyNum, String webMoneyNum, String goldenCoin, String payType) {
		super(context);
		this.moneyNum = moneyNum;
		this.webMoneyNum = webMoneyNum;
		this.goldenCoin = goldenCoin;
		this.payType = payType;
	}
	 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 这个方法必须写在前面
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.custom_pay_dialog);
		
		textView=(TextView)findViewById(R.id.text);
		payMoneyNumTextView = (TextView) findViewById(R.id.pay_money_num_text_view);
		webMoneyNumTextView = (TextView) findViewById(R.id.web_money_num_text_view);
		goldenCoinTextView = (TextView) findViewById(R.id.golden_coin_num_text_view);
		payTypeTextView = (TextView) findViewById(R.id.pay_type_text_view);

		// Values are joined as strings, so a null amount shows as "null元".
		payMoneyNumTextView.setText(moneyNum + "元");
		webMoneyNumTextView.setText(webMoneyNum + "元,");
		goldenCoinTextView.setText(goldenCoin+ "元)");
		// Only "alipay" overrides the pay-type label and the message; any other value keeps the
		// layout's own text.
		if("alipay".equals(payType)){
			payTypeTextView.setText("(支付宝金额");
			textView.setText("请稍候,正在进入支付宝页面");
		}
	}

	
	@Override
	protected void onStop() {
		Log.d("TAG", "+++++++++++++++++++++++++++");
	}
	
	

	public String getMoneyNum() {
		return moneyNum;
	}

	public void setMoneyNum(String moneyNum) {
		this.moneyNum = moneyNum;
	}

	public String getWebMoneyNum() {
		return webMoneyNum;
	}

	public void setWebMoneyNum(String webMoneyNum) {
		this.webMoneyNum = webMoneyNum;
	}

	public String getGoldenCoin() {
		return goldenCoin;
	}

	public void setGoldenCoin(String goldenCoin) {
		this.goldenCoin = goldenCoin;
	}






}
