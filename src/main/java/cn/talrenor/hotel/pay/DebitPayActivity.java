/*
 * Debit card payment screen: it shows the order code, total and amount to pay from Intent extras,
 * checks the card number and ID number entered, and submits them to the payment endpoint as a
 * background task. The confirm button is disabled while the request is in flight and re-enabled in
 * onCallbackFromThread. That callback reports a failure as a toast or, when the result code is
 * empty, confirms success and opens the order detail page. Every click reaching onClick is treated
 * as a confirm, since the confirm button is the only view registered with this listener.
 */
package cn.talrenor.hotel.pay;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.talrenor.hotel.R;
import cn.talrenor.hotel.bean.APIContants;
import cn.talrenor.hotel.bean.CreditcardBean;
import cn.talrenor.hotel.bean.ResultData;
import cn.talrenor.hotel.bean.ThreadCallBack;
import cn.talrenor.hotel.net.NetManger;
import cn.talrenor.hotel.net.ThreadManger;
import cn.talrenor.hotel.ui.OrderDetailActivity;
import cn.talrenor.hotel.util.StringUtil;
import cn.talrenor.hotel.util.ValidateUtil;
import cn.talrenor.hotel.wiget.BaseActivity;

import java.util.HashMap;

/**
 * 借记卡支付（信用卡支付CreditPayActivity的对应页面：借记卡没有有效期和CVV2）
 */
public class DebitPayActivity extends BaseActivity implements View.OnClickListener, ThreadCallBack {
	/**
	 * These values come from Intent extras read in onCreate. actualPay is both displayed and sent
	 * as the payment amount.
	 */
	String orderCode, memberId, actualPay, totalMoney, titleText;
	boolean isNetPhonePay;
	EditText debit_card_num, debit_passcard;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.debit_pay_view);
		orderCode = getIntent().getStringExtra("orderCode");
		totalMoney = getIntent().getStringExtra("orderTotalMoney");
		actualPay = getIntent().getStringExtra("actualPay");
		memberId = getIntent().getStringExtra("memberId");
		// When true, the request also carries isNeedXlb=1.
		isNetPhonePay = getIntent().getBooleanExtra("isNetPhonePay", false);
		titleText = getIntent().getStringExtra("titleText");
		initView();
	}

	private void initView() {
		((TextView) findViewById(R.id.navi)).setText(titleText);
		findViewById(R.id.confrimBtn).setOnClickListener(this);
		((TextView) findViewById(R.id.order_code_text_view)).setText(orderCode);//订单号
		((TextView) findViewById(R.id.order_total_moeny)).setText("￥" + totalMoney);//订单总额
		((TextView) findViewById(R.id.actual_pay_text_view)).setText("￥" + actualPay);//实际支付金额
		debit_card_num = (EditText) findViewById(R.id.debit_card_num);
		debit_passcard = (EditText) findViewById(R.id.debit_passcard);
	}

	@Override
	public void onClick(View v) {
		String cardNo = debit_card_num.getText().toString().trim();
		String cardHolderId = debit_passcard.getText().toString().trim();
		// Validation runs in order: empty card number, empty ID, then ValidateUtil.Verify on the
		// ID. The first failure shows a toast and nothing is sent.
		if (StringUtil.isEmpty(cardNo)) {
			Toast.makeText(this, "请输入卡号", Toast.LENGTH_SHORT).show();
			return;
		}
		if (StringUtil.isEmpty(cardHolderId)) {
			Toast.makeText(this, "请输入身份证", Toast.LENGTH_SHORT).show();
			return;
		} else if (!ValidateUtil.Verify(cardHolderId)) {
			Toast.makeText(this, "身份证有误，请输入正确的身份证", Toast.LENGTH_SHORT).show();
			return;
		}
		// 发送服务器（与信用卡相同的快钱接口）
		HashMap<String, String> hashMap = new HashMap<String, String>();
		hashMap.put("source", APIContants.PARAM_SOURCE);
		hashMap.put("cardNo", cardNo);
		hashMap.put("amount", actualPay);
		// Joins the order code, the fixed 03 segment and the member id with '|'. For example,
		// order A1 and member 7 give A1|03|7.
		hashMap.put("externalRefNumber", orderCode + "|03|" + memberId);
		if (isNetPhonePay) {
			hashMap.put("isNeedXlb", "1");
		}
		hashMap.put("cardHolderId", cardHolderId);
		hashMap.put("serviceCode", APIContants.SERVICE_CODE);
		// If checkNetWork fails, nothing is sent and the button stays enabled.
		if (NetManger.checkNetWork(this)) {
			v.setEnabled(false);// 支付结果返回前不能再次提交，以免重复扣款
			// Passes this activity as the ThreadCallBack whose onCallbackFromThread handles the
			// reply; 26 is the task code given to ThreadManger.
			ThreadManger.exeTask(this, 26, hashMap, APIContants.API_URL + "/kq99billPayMent!requestStr.action");
		}
	}

	@Override
	public void onCallbackFromThread(ResultData resultData) {
		// The button is re-enabled first so the user can retry after every outcome, including a
		// null result.
		findViewById(R.id.confrimBtn).setEnabled(true);
		if (resultData == null || resultData.getArrayList() == null) {
			Toast.makeText(this, R.string.get_fail, Toast.LENGTH_SHORT).show();
			return;
		}
		CreditcardBean bean = (CreditcardBean) resultData.getArrayList().get(0);
		// An empty result code counts as success. A non-empty code shows the server message, or a
		// generic failure text when the message is empty.
		if (StringUtil.isEmpty(bean.getResultCode())) {
			new AlertDialog.Builder(this).setTitle("提示").setMessage("支付成功，订单更新可能会有延迟，请勿重复支付。")
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							Intent intent = new Intent(DebitPayActivity.this, OrderDetailActivity.class);
							intent.putExtra("code", orderCode);
							startActivity(intent);
							finish();
						}
					}).show();
		} else {
			Toast.makeText(this, StringUtil.isEmpty(bean.getMessage()) ? "支付失败" : bean.getMessage(), Toast.LENGTH_SHORT).show();
		}
	}
}
