/*
 * Opens a bank card payment page inside a WebView for one order. onCreate reads the order and
 * member details from the launching Intent, wires the title bar, then posts a payment request to
 * the server through ThreadManger with this activity as the callback. When the first element of
 * the reply is a CmbBean, setUi posts message 1 to the handler, which turns the bean's fields into
 * a query string and loads it into the WebView. The title bar button and the back key dialog both
 * lead to the order detail page for the same order code.
 */
package cn.talrenor.hotel.pay;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import cn.talrenor.hotel.R;
import cn.talrenor.hotel.bean.APIContants;
import cn.talrenor.hotel.bean.CmbBean;
import cn.talrenor.hotel.bean.ResultData;
import cn.talrenor.hotel.bean.ThreadCallBack;
import cn.talrenor.hotel.net.ThreadManger;
import cn.talrenor.hotel.ui.OrderDetailActivity;
import cn.talrenor.hotel.util.LogUtil;
import cn.talrenor.hotel.util.StringUtil;
import cn.talrenor.hotel.wiget.BaseActivity;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 加载招商银行支付
 * 
 */
public class CmbWebActivity extends BaseActivity implements
		View.OnClickListener, ThreadCallBack {
	private TextView orderBtn;
	WebView webview;
	Button my_order_button;
	/**
	 * Filled from the Intent extras in getDataFromIntent; orderCode and memberId go into the
	 * request, and orderCode is also passed on to the order detail page.
	 */
	String postUrl, orderCode, xlb, memberId, bankCode;
	boolean isNetPhonePay;
	/**
	 * Replaced by the bean from the server reply; the handler reads it only after setUi posts
	 * message 1.
	 */
	CmbBean cmbBean = new CmbBean();
	TextView titleView;
	String titleText;
	String batchNo;
	String webAccount;
	ProgressDialog dialog;
	// 订单总额
	String orderTotalMoney;
	// 实际支付金额
	String actualPay;
	String orderId;

	String errorMessage;
	String pnrFlag;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.cmb_web_view);
		// Extras are read before initView and sendToServer, since those use titleText, orderCode
		// and memberId.
		getDataFromIntent();
		initView();
		sendToServer();
	}

	private void getDataFromIntent() {
		bankCode = getIntent().getStringExtra("bankCode");
		memberId = getIntent().getStringExtra("memberId");
		orderCode = getIntent().getStringExtra("orderCode");
		orderTotalMoney = getIntent().getStringExtra("orderTotalMoney");
		actualPay = getIntent().getStringExtra("actualPay");
		isNetPhonePay = getIntent().getBooleanExtra("isNetPhonePay", false);
		titleText = getIntent().getStringExtra("titleText");
	}

	private void initView() {

		titleView = (TextView) findViewById(R.id.navi);
		titleView.setText(titleText);
		orderBtn = (TextView) findViewById(R.id.right);
		orderBtn.setText("查看订单");
		orderBtn.setOnClickListener(this);
		webview = (WebView) findViewById(R.id.webview);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.right:
			Intent intent = new Intent();
			intent.putExtra("code", orderCode);
			intent.setClass(CmbWebActivity.this, OrderDetailActivity.class);
			startActivity(intent);
			// Finishing here takes the payment page off the back stack, so returning from the
			// order detail page does not land on it again.
			this.finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void onCallbackFromThread(ResultData resultData) {
		// A null result or null list shows the generic failure text; otherwise only the first
		// element is looked at: a String is shown as the server's message, a CmbBean starts the
		// page load, and anything else is ignored.
		if (resultData != null && resultData.getArrayList() != null) {
			if (resultData.getArrayList().get(0) instanceof String) {
				Toast.makeText(this, resultData.getArrayList().get(0).toString(), Toast.LENGTH_SHORT)
						.show();
			} else {
				ArrayList arrayList = resultData.getArrayList();
				if (arrayList.get(0) instanceof CmbBean) {
					cmbBean = (CmbBean) arrayList.get(0);
					setUi();
				}
			}
		} else {
			Toast.makeText(this, R.string.get_fail,Toast.LENGTH_SHORT
							).show();
		}
	}

	private void setUi() {
		if (cmbBean != null) {
			 // The WebView is driven from the handler rather than here; the handler is created
			 // with the activity, so its messages run on the main thread.
			 handler.sendEmptyMessage(1);
		}
	 
	}

	private void sendToServer() {
		/**
		 * 招行支付手机端发送支付请求
		 */
		String reqUrl = APIContants.API_URL
				+ "/web/phone/pay/fPhonePay.jsp";
		HashMap<String, String> hashMap = new HashMap<String, String>();
		hashMap.put("prodType", "03");
		hashMap.put("payType", "cmbpay");
		hashMap.put("orderCode", orderCode);
		// isNeedXlb is only sent in the isNetPhonePay case; otherwise the key is left out rather
		// than set to another value.
		if (isNetPhonePay) {
			hashMap.put("isNeedXlb", "1");
		}
		hashMap.put("memberId", memberId);
		hashMap.put("source", APIContants.PARAM_SOURCE);

		ThreadManger.exeTask(this, 24, hashMap, reqUrl);
	}

	StringBuffer postParams = new StringBuffer();
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Any progress dialog still showing is closed first, whichever message arrives.
			if (dialog != null && dialog.isShowing())
				dialog.dismiss();
			switch (msg.what) {

			case 1: {
				postUrl = cmbBean.getPostUrl();

				// Pairs are joined as name=value with '&', e.g. BranchID=B and BillNo=N give
				// ...&BranchID=B&BillNo=N..., and the whole string is appended straight onto
				// postUrl with no separator added here.
				postParams.append("MfcISAPICommand="
						+ cmbBean.getMfcISAPICommand());
				postParams.append("&" + "BranchID="
						+ cmbBean.getBranchID() + "&" + "BillNo="
						+ cmbBean.getBillNo() + "&" + "CoNo="
						+ cmbBean.getCoNo() + "&" + "Amount="
						+ cmbBean.getAmount() + "&" + "Date="
						+ cmbBean.getDate());
				postParams.append("&" + "MerchantUrl="
						+ cmbBean.getMerchantUrl());
				// MerchantPara and MerchantCode are optional: a pair is left out entirely when the
				// bean's value is empty rather than sent with an empty value.
				if (!StringUtil.isEmpty(cmbBean.getMerchantPara())) {
					postParams.append("&" + "MerchantPara="
							+ cmbBean.getMerchantPara());
				}
				if (!StringUtil.isEmpty(cmbBean.getMerchantCode())) {
					postParams.append("&" + "MerchantCode="
							+ cmbBean.getMerchantCode());
				}
				LogUtil.printInfo("postParams"+postParams.toString());
				// JavaScript is switched on before the load, so the bank page can run its scripts
				// from the first page on.
				webview.getSettings().setJavaScriptEnabled(true);
				webview.loadUrl(postUrl + postParams.toString());
				// From here on, links and redirects are handled by CMBClient and stay inside this
				// WebView.
				webview.setWebViewClient(new CMBClient());
			}
				break;
			case 2:
				Toast.makeText(CmbWebActivity.this, "请先登录再进行支付", Toast.LENGTH_SHORT).show();
				break;

			case 3:
				// An empty errorMessage falls back to the generic failure text.
				Toast.makeText(
						CmbWebActivity.this.getApplicationContext(),
						"".equals(errorMessage) ? "支付失败" : errorMessage,
						Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};
	private class CMBClient extends WebViewClient {
		/**
		 * Loading the URL in the same view and returning true keeps every navigation inside this
		 * WebView instead of handing it to another app.
		 */
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			view.loadUrl(url);

			return true;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back does not close the page directly: a dialog offers to go to the order detail page
		// instead, so the same order is not paid twice.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			AlertDialog.Builder tDialog = new AlertDialog.Builder(
					CmbWebActivity.this);
			tDialog.setTitle("友情提示");
			tDialog.setMessage("为避免重复支付，系统将跳转至订单详情页面.");
			tDialog.setPositiveButton("确定",
					new android.content.DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							Intent orderIntent = new Intent(CmbWebActivity.this,
									OrderDetailActivity.class);
							orderIntent.putExtra("code", orderCode);
							startActivity(orderIntent);
							CmbWebActivity.this.finish();
						}
					});
			tDialog.setNegativeButton("取消",
					new android.content.DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
						}
					});
			tDialog.show();
			// The back key is not passed to super, so the default back handling is skipped and the
			// page stays open unless the dialog's confirm button is chosen.
			return false;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

}
