/*
 * Collects credit card details for one order and sends them to the server as a card payment
 * request. onCreate reads the order, amounts and bank code from the Intent, then fills the summary
 * views and a bank service line hint. The confirm button validates the inputs, disables itself and
 * starts the request through ThreadManger. onCallbackFromThread re-enables the button and, for a
 * CreditcardBean reply, setUi chooses handler message 1 (a success dialog that leads to the order
 * detail page) or 2 (a failure toast).
 */
package cn.talrenor.hotel.pay;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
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
import cn.talrenor.hotel.util.LogUtil;
import cn.talrenor.hotel.util.StringUtil;
import cn.talrenor.hotel.util.ValidateUtil;
import cn.talrenor.hotel.wiget.BaseActivity;

import java.util.ArrayList;
import java.util.HashMap;

import org.apache.commons.lang.StringUtils;

/**
 * 信用卡支付
 * 
 */
public class CreditPayActivity extends BaseActivity implements
View.OnClickListener, ThreadCallBack {
	TextView actual_pay_text_view,payed_xlb_text_view,order_total_moeny;
	TextView first_text_view,second_text_view,order_code_text_view;
	LinearLayout tishi_layout;
	AlertDialog alertDialog;
	String orderCode, memberId, bankCode;
	boolean isNetPhonePay;
	String titleText,prodType;
	String actualPay;
	String totalMoney;//订单总额
	String orderId,cardNo,cardHolderName,cardHolderId,expiredDate,cvv2,externalRefNumber,cellphone;
	TextView titleView;
	EditText credit_card_num,credit_name,credit_passcard,credit_date,credit_yzm;
	Button confrimBtn;
	Intent intent ;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.credit_pay_view);
		// Extras must be read before initView, which writes orderCode, totalMoney, actualPay and
		// titleText into the views.
		getDataFromIntent();
		initView();
	}

	private void initView() {
		titleView = (TextView) findViewById(R.id.navi);
		titleView.setText(titleText);
		findViewById(R.id.right).setVisibility(View.GONE);
		confrimBtn = (Button) findViewById(R.id.confrimBtn);
		confrimBtn.setOnClickListener(this);
		order_code_text_view = (TextView) findViewById(R.id.order_code_text_view);//订单号
		order_total_moeny = (TextView) findViewById(R.id.order_total_moeny);//订单总额
		actual_pay_text_view = (TextView) findViewById(R.id.actual_pay_text_view);//实际支付金额
		payed_xlb_text_view = (TextView) findViewById(R.id.payed_xlb_text_view);//已支付小鹿币
		credit_card_num = (EditText) findViewById(R.id.credit_card_num);
		credit_name = (EditText) findViewById(R.id.credit_name);
		credit_passcard = (EditText) findViewById(R.id.credit_passcard);
		credit_date = (EditText) findViewById(R.id.credit_date);
		credit_yzm = (EditText) findViewById(R.id.credit_yzm);
		tishi_layout = (LinearLayout) findViewById(R.id.tishi_layout);
		first_text_view = (TextView) findViewById(R.id.first_text_view);
		second_text_view = (TextView) findViewById(R.id.second_text_view);
		
		order_code_text_view.setText(orderCode);
		// Amounts are shown as received from the Intent, prefixed with the yuan sign; by Java
		// string concatenation a missing extra shows as ￥null.
		order_total_moeny.setText("￥"+totalMoney);
		actual_pay_text_view.setText("￥"+actualPay);
		payed_xlb_text_view.setText("");
		// bankCode picks the service line shown in the hint; a code not in this chain leaves
		// first_text_view as the layout set it.
		if("boc_btn".equals(bankCode)){
			first_text_view.setText("中国银行客服电话95566。");
		}else if("ab_btn".equals(bankCode)){
			first_text_view.setText("中国农业银行客服电话95599。");
		}else if("icbc_btn".equals(bankCode)){
			first_text_view.setText("中国工商银行客服电话95588。");
		}else if("ccb_btn".equals(bankCode)){
			first_text_view.setText("中国建设银行客服电话95533。");
		}else if("cib_btn".equals(bankCode)){
			first_text_view.setText("兴业银行客服电话95561。");
		}else if("spdb_btn".equals(bankCode)){
			first_text_view.setText("浦发银行客服电话95528。");
		}else if("gdb_btn".equals(bankCode)){
			first_text_view.setText("广发银行客服电话95508。");
		}else if("shanghai_btn".equals(bankCode)){
			first_text_view.setText("上海银行客服电话962888。");
		}else if("hxb_btn".equals(bankCode)){
			first_text_view.setText("华夏银行客服电话95577。");
		}else if("cmbc_btn".equals(bankCode)){
			first_text_view.setText("民生银行客服电话95568。");
		}else if("ecitic_btn".equals(bankCode)){
			first_text_view.setText("中信银行客服电话95558。");
		}else if("pingan_btn".equals(bankCode)){
			first_text_view.setText("平安银行客服电话4008824365。");
		}else if("ceb_btn".equals(bankCode)){
			first_text_view.setText("光大银行客服电话95595。");
		}else if("nbcb_btn".equals(bankCode)){
			first_text_view.setText("宁波银行客服电话96528。");
		}else if("comm_btn".equals(bankCode)){
			first_text_view.setText("交通银行客服电话95559。");
		}
		

	}

	private void getDataFromIntent() {
		bankCode = getIntent().getStringExtra("bankCode");
		orderCode = getIntent().getStringExtra("orderCode");
		totalMoney = getIntent().getStringExtra("orderTotalMoney");
		actualPay = getIntent().getStringExtra("actualPay");
		memberId = getIntent().getStringExtra("memberId");
		isNetPhonePay = getIntent().getBooleanExtra("isNetPhonePay", false);
		titleText = getIntent().getStringExtra("titleText");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.confrimBtn:
			// Inputs are trimmed, so an entry of only spaces counts as blank in the checks below.
			cardNo = credit_card_num.getText().toString().trim();
			cardHolderName = credit_name.getText().toString().trim();
			cardHolderId = credit_passcard.getText().toString().trim();
			expiredDate = credit_date.getText().toString().trim();
			cvv2 = credit_yzm.getText().toString().trim();
			// Checks run in the order card number, ID, expiry date, CVV2 and stop at the first
			// failure with its own toast, so only one message shows per click and nothing is sent.
			if(StringUtils.isBlank(cardNo)){
				Toast.makeText(this, "请输入卡号", Toast.LENGTH_SHORT).show();
				return;
			}
			if(StringUtils.isBlank(cardHolderId)){
				Toast.makeText(this, "请输入身份证", Toast.LENGTH_SHORT).show();
				return;
			}else if(!ValidateUtil.Verify(cardHolderId)){
				Toast.makeText(this, "身份证有误，请输入正确的身份证", Toast.LENGTH_SHORT).show();
				return;
			}
			if(StringUtils.isBlank(expiredDate)){
				Toast.makeText(this, "请输入有效期", Toast.LENGTH_SHORT).show();
				return;
			}
			if(StringUtils.isBlank(cvv2)){
				Toast.makeText(this, "请输入CVV2码", Toast.LENGTH_SHORT).show();
				return;
			}
			sendToServer();
			break;
		default:
			break;
		}
	}
	/**
	 * 发送服务器
	 */
	private void sendToServer() {
		// The reference joins the order code, the fixed 03 and the member id with '|', e.g. order
		// A100 and member 7 give A100|03|7.
		String externalRefNumber = orderCode +"|03|"+ memberId;
		String reqUrl = APIContants.API_URL
				+ "/kq99billPayMent!requestStr.action";
		HashMap<String, String> hashMap = new HashMap<String, String>();
		hashMap.put("source", APIContants.PARAM_SOURCE);
		hashMap.put("cardNo", cardNo);
		
		// The amount sent is actualPay, not the order total held in totalMoney.
		hashMap.put("amount",actualPay);
		hashMap.put("externalRefNumber", externalRefNumber);

		if (isNetPhonePay) {
			hashMap.put("isNeedXlb", "1");
		}
		hashMap.put("cardHolderId", cardHolderId);
		hashMap.put("expiredDate", expiredDate);
		hashMap.put("cvv2", cvv2);
		hashMap.put("serviceCode", APIContants.SERVICE_CODE);

		// Without a network the method returns silently: the button stays enabled and no request
		// starts.
		if (NetManger.checkNetWork(this)) {
			confrimBtn.setEnabled(false);// 支付结果返回前不能再次提交，以免重复扣款
			ThreadManger.exeTask(this, 25, hashMap, reqUrl);
		}
	}

	/**
	 * Set by setUi from the reply's message and shown by handler case 2.
	 */
	String errMsg = null;
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {

			case 1:
				showMessageDialog("支付成功，订单更新可能会有延迟，请勿重复支付。");
				break;
			case 2:
				// A blank errMsg falls back to the generic failure text.
				Toast.makeText(CreditPayActivity.this, StringUtils.isBlank(errMsg) ? "支付失败"
						: errMsg, Toast.LENGTH_SHORT).show();
				break;

			}
		}
	};
	/**
	 * Confirming opens the order detail page for orderCode and finishes this activity; the
	 * negative button only closes the dialog.
	 */
	private void showMessageDialog(String string) {
		alertDialog = new AlertDialog.Builder(CreditPayActivity.this).setTitle("提示")
				.setMessage(string)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						intent  = new Intent();
						intent.putExtra("code", orderCode);
						intent.setClass(CreditPayActivity.this,
								OrderDetailActivity.class);
						startActivity(intent);
						CreditPayActivity.this.finish();
					}
				})
				.setNegativeButton("", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						return;
					}
				}).create();
		alertDialog.show();
	}
	CreditcardBean Bean = new CreditcardBean();
	@Override
	public void onCallbackFromThread(ResultData resultData) {
		// Re-enabled before the reply is checked, so the user can submit again after any answer,
		// including a failure or a null result.
		confrimBtn.setEnabled(true);
		// A null result or list shows the generic failure text; a String first element is shown as
		// the server's message; a CreditcardBean is stored in Bean and handed to setUi.
		if (resultData != null && resultData.getArrayList() != null) {
			if (resultData.getArrayList().get(0) instanceof String) {
				Toast.makeText(this, resultData.getArrayList().get(0).toString(), Toast.LENGTH_SHORT)
						.show();
			} else {
				ArrayList arrayList = resultData.getArrayList();
				if (arrayList.get(0) instanceof CreditcardBean) {
					Bean = (CreditcardBean) arrayList.get(0);
					LogUtil.printInfo("resultCode"+"---------"+Bean.getResultCode());
					LogUtil.printInfo("message"+"------------"+Bean.getMessage());
					setUi();
				}
			}
		} else {
			Toast.makeText(this, R.string.get_fail,Toast.LENGTH_SHORT
							).show();
		}
	}


	private void setUi() {
		String resultCode = Bean.getResultCode();
		errMsg = Bean.getMessage();
		// An empty result code counts as success and posts message 1; any other code, e.g. one
		// sent with message M, posts message 2 and the toast shows M.
		if (StringUtil.isEmpty(resultCode)) {
			 handler.sendEmptyMessage(1);
		}else{
			handler.sendEmptyMessage(2);
		}
	 
	}
}
