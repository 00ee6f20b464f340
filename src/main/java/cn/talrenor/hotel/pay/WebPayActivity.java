/*
 * Shows an order's payment summary taken from intent extras and, when the confirm button is
 * pressed, posts an account-balance payment request on a background thread. The worker thread and
 * the UI thread share the orderCode, actualPay and errorMessage fields and talk through numeric
 * handler messages. onCreate must call initView before getDataFromIntent, because the latter
 * writes into the views that initView looks up.
 */
package cn.talrenor.hotel.pay;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import cn.talrenor.hotel.R;
import cn.talrenor.hotel.bean.APIContants;
import cn.talrenor.hotel.bean.PayInfo;
import cn.talrenor.hotel.bean.ResultData;
import cn.talrenor.hotel.net.NetManger;
import cn.talrenor.hotel.net.ParseManger;
import cn.talrenor.hotel.ui.OrderDetailActivity;
import cn.talrenor.hotel.util.LogUtil;
import cn.talrenor.hotel.wiget.BaseActivity;

import java.util.ArrayList;
import java.util.HashMap;

import org.apache.commons.lang.StringUtils;

public class WebPayActivity extends BaseActivity {
	
	TextView order_code_text_view;
	TextView order_total_moeny;
	TextView actual_pay_text_view;
	TextView payed_xlb_text_view;
	Button confrimBtn;
	String orderCode;
	String actualPay;
	String orderTotalMoney;
	String memberId;
	String webAccount;
	String xlb;
	TextView titleView;
	String errorMessage;
	// 等待对话框
    ProgressDialog progressDialog; // 对话框
    PayInfo payInfo;
	
	String batchNo;// 流水号
	String pnrFlag;// 出票结果标志，0 为成功
	
	/**
	 * Processes outcomes posted by sendToServer. It closes the progress dialog first, so the
	 * dialog goes away whatever the result; codes 1, 2 and 3 mean success, login needed and
	 * failure.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (progressDialog != null && progressDialog.isShowing()) { 
				progressDialog.dismiss();
           }
			
			switch (msg.what) {
			// On success it opens the order detail screen, passing orderCode under the key "code",
			// and finishes this screen so Back does not return to the payment page.
			case 1: {
				Intent intent = new Intent();
				intent.putExtra("code", orderCode);
				intent.setClass(getApplicationContext(), OrderDetailActivity.class);
				startActivity(intent);
				Toast.makeText(WebPayActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
				finish();
			}
			break;
			case 2:
				Toast.makeText(WebPayActivity.this, "请先登录再进行支付", Toast.LENGTH_SHORT).show();
				break;
				
			case 3:
				// errorMessage keeps the last server text it was given; when it is blank the
				// default failure text is shown instead.
				Toast.makeText(getApplicationContext(), StringUtils.isBlank(errorMessage) ? "支付失败":errorMessage, Toast.LENGTH_SHORT).show();
				break;
			}
		};
	};


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.web_pay_view);
		initView();
		getDataFromIntent();
		setListeners();
	}

	private void setListeners() {
		 confrimBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The request starts only when checkNetWork returns true; the dialog passes
				// cancelable true, so the user can dismiss it while the request runs.
				if (NetManger.checkNetWork(WebPayActivity.this)) {
					// 创建对话框
	                progressDialog = ProgressDialog.show(WebPayActivity.this, "",
	                        "数据加载中", true, true);
					// The POST runs off the UI thread, and results come back only through handler
					// messages.
					new Thread(new Runnable() {

						@Override
						public void run() {
							sendToServer("webpay");
						}
					}).start();
				}
			}
		});
	}

	private void getDataFromIntent() {
		memberId = getIntent().getStringExtra("memberId");
		orderCode = getIntent().getStringExtra("orderCode");
		orderTotalMoney = getIntent().getStringExtra("orderTotalMoney");
		actualPay = getIntent().getStringExtra("actualPay");
		webAccount = getIntent().getStringExtra("webAccount");
		xlb = getIntent().getStringExtra("xlb");
		// Amounts are shown exactly as they arrived in the extras, prefixed with the yuan sign.
		order_code_text_view.setText(orderCode);
		order_total_moeny.setText("￥" + orderTotalMoney);
		actual_pay_text_view.setText("￥" + actualPay);
		payed_xlb_text_view.setText(" （使用" + xlb +"新旅币）");
	}

	private void initView() {
		titleView = (TextView)findViewById(R.id.navi);
		titleView.setText("账户余额支付");
		findViewById(R.id.right).setVisibility(View.GONE);
		confrimBtn = (Button)findViewById(R.id.confrimBtn);
		order_code_text_view = (TextView)findViewById(R.id.order_code_text_view);
		order_total_moeny = (TextView)findViewById(R.id.order_total_moeny);
		actual_pay_text_view = (TextView)findViewById(R.id.actual_pay_text_view);
		payed_xlb_text_view = (TextView)findViewById(R.id.payed_xlb_text_view);
	}
	
	/**
	 * Builds the form parameters, posts them, parses the reply and turns it into one handler
	 * message.
	 */
	private void sendToServer(String payType) {
//		prodType:支付单类型
//		payType:支付方式
//		orderCode:支付单据号
//		memberId:会员ID
//		source:来源
		String PAY_URL = APIContants.API_BASE + "pay/fPhonePay.jsp";
		// 组装参数
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("prodType", "03");
		params.put("payType", payType);
		params.put("orderCode", orderCode);
		params.put("memberId", memberId);
		params.put("xlbAccount", xlb);
		params.put("source", APIContants.PARAM_SOURCE);

		String pay_url = NetManger.doPost(PAY_URL, params);
		LogUtil.printInfo("pay_url" + pay_url);
		ResultData resultData = ParseManger.getAfterPay(pay_url, WebPayActivity.this);
		
		// A null result or null list is treated as a failure (message 3).
		if (resultData != null&& resultData.getArrayList() != null) {
			// A String as the first element is taken to be the server's error text.
			if (resultData.getArrayList().get(0) instanceof String) {
				errorMessage = resultData.getArrayList().get(0).toString();
				handler.sendEmptyMessage(3);
			} else {
				ArrayList<Object> objects = resultData.getArrayList();
				if (objects != null && objects.get(0) instanceof PayInfo) {
					payInfo = (PayInfo) objects.get(0);
					pnrFlag = payInfo.getPnrFlag();
					// actualPay is replaced with the server's value, so the success check uses the
					// amount the server returned. For example, pnrFlag "0" with actualPay "0"
					// sends message 1, while pnrFlag "0" with actualPay "12.00" sends message 3.
					actualPay = payInfo.getActualPay();
					batchNo = payInfo.getBatchNo();
					if ("0".equals(pnrFlag)) {
						if ("0".equals(actualPay)) {
							if ("webpay".equals(payType)) {
								handler.sendEmptyMessage(1);
							}
						} else {
							if ("webpay".equals(payType)) {
								
								handler.sendEmptyMessage(3);
							}
						}
					}else {						
						handler.sendEmptyMessage(3);
					}
				}
			}
		} else {
			handler.sendEmptyMessage(3);
		}
	}
	
}
