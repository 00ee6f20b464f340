/*
 * Shows the payment methods passed in through the intent as a tappable list and sends each tap
 * either to another payment screen or into the in-app alipay flow. onCreate finds the views, reads
 * the account info, the isNetPhonePay flag and the method list from the intent, fills the parallel
 * title and desc lists for the adapter, and then installs the click listener. For alipay,
 * payToServer runs on a worker thread and reports back through handler; batchNo and actualPay,
 * which it stores, are what pay() later puts into the signed order string. The payment result for
 * that order string arrives through mHandler, which opens the order detail screen on success.
 */
package cn.talrenor.hotel.pay;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.talrenor.hotel.R;
import cn.talrenor.hotel.bean.APIContants;
import cn.talrenor.hotel.bean.AccountInfo;
import cn.talrenor.hotel.bean.GetPayListBean;
import cn.talrenor.hotel.bean.PayInfo;
import cn.talrenor.hotel.bean.ResultData;
import cn.talrenor.hotel.net.NetManger;
import cn.talrenor.hotel.net.ParseManger;
import cn.talrenor.hotel.ui.OrderDetailActivity;
import cn.talrenor.hotel.util.LogUtil;
import cn.talrenor.hotel.wiget.BaseActivity;
import cn.talrenor.hotel.wiget.CustomPayDialog;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

// 支付列表
public class PayListActivity extends BaseActivity implements PaymentIF {
	LinearLayout web_pay_btn;
	LinearLayout ali_pay_btn;
	LinearLayout credit_pay_btn;
	String actualPay;
	CustomPayDialog customPayDialog;
	LinearLayout debit_pay_btn;
	LinearLayout icbc_pay_btn;
	LinearLayout cmb_pay_btn;
	/**
	 * Server page whose address is sent as notify_url inside the order string that pay() builds.
	 */
	private final String NOTIFY_RUL = APIContants.API_BASE
			+ "pay/fPhonePayRt.jsp";
	/**
	 * Endpoint that payToServer posts the order parameters to, expecting a PayInfo back.
	 */
	private final String PAY_URL = APIContants.API_BASE
			+ "pay/fPhonePay.jsp";
	String subject = "酒店";
	/**
	 * Static, so the choice is shared by every instance; when true, pay() signs through the
	 * three-argument sign that passes PartnerConfig.PARTNER to the remote signer.
	 */
	public static boolean isNewPartnerId = true;
	AccountInfo accountInfo;
	TextView titleView;
	String pnrFlag;
	String errorMessage;
	PayInfo payInfo;
	ProgressDialog progressDialog;
	/**
	 * Taken from the intent with a default of false; it is forwarded to the bank screens, and when
	 * true payToServer also sends isNeedXlb=1.
	 */
	boolean isNetPhonePay = false;
	private TextView empty;
	private ListView listView;
	/**
	 * Row positions match indexes in this list because title and desc are filled from it in the
	 * same order, which is why the click listener can call receiveList.get(position).
	 */
	ArrayList<GetPayListBean> receiveList = null;
	private List<Map<String, Object>> data = null;
	ArrayList<String> title = new ArrayList<String>();
	ArrayList<String> desc = new ArrayList<String>();
	/**
	 * Runs on the main thread and receives the outcome that payToServer posts from its worker
	 * thread; the loading dialog is dismissed first for either outcome.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}

			switch (msg.what) {
			// Posted only when the server returned a PayInfo with pnrFlag "0" and an amount other
			// than "0".
			case 1:
				MobileSecurePayHelper mspHelper = new MobileSecurePayHelper();
				mspHelper.detectMobile_sp(PayListActivity.this);
				break;
			// Every other outcome of payToServer lands here; errorMessage is shown if it is
			// non-empty, otherwise a generic failure text.
			case 2:
				Toast.makeText(
						getApplicationContext(),
						(errorMessage == null || "".equals(errorMessage)) ? "支付失败"
								: errorMessage, Toast.LENGTH_SHORT)
						.show();
				break;
			}
		}
	};

	/**
	 * The order of steps matters: the views must be found before GetData uses empty and listView,
	 * and the intent must be read before GetData checks receiveList; requestWindowFeature has to
	 * come before setContentView.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.pay_list_view);
		initView();
		getDataFromIntent();
		GetData();

	}


	/**
	 * With a null or empty list only the empty-state text is set and neither adapter nor click
	 * listener is installed. Otherwise each bean adds one title and one desc, so both lists end up
	 * the same length as receiveList.
	 */
	private void GetData() {

		if (receiveList == null || receiveList.size() == 0) {
			empty.setText("抱歉，显示失败");
		} else {
			empty.setVisibility(View.GONE);
			for (GetPayListBean cc : receiveList) {
				title.add(cc.getTitle());
				desc.add(cc.getDesc());
			}
		
			initListView();

		}

	}

	/**
	 * The click listener is attached only here, after the adapter, so an empty list never gets
	 * one.
	 */
	private void initListView() {
		PayListAdapter adapter = new PayListAdapter(this);
		adapter.setTitle(title);
		adapter.setdesc(desc);
		listView.setAdapter(adapter);
		onClick();
	}

	private void onClick() {

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                       
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent go = new Intent();
				// The type string picks a case; a type matching none of the six leaves i at 0 and
				// takes the web-pay branch.
				int i = 0;
				if ("webpay".equals(receiveList.get(position).getType())) {
					i = 0;
				}
				if ("alipay".equals(receiveList.get(position).getType())) {
					i = 1;
				}
				if ("creditpay".equals(receiveList.get(position).getType())) {
					i = 2;
				}
				if ("debitpay".equals(receiveList.get(position).getType())) {
					i = 3;
				}
				if ("icbcpay".equals(receiveList.get(position).getType())) {
					i = 4;
				}
				if ("cmbpay".equals(receiveList.get(position).getType())) {
					i = 5;
				}
				switch (i) {
				case 0:
					go.putExtra("memberId", accountInfo.getMemberid());
					go.putExtra("orderCode", accountInfo.getOrderCode());
					go.putExtra("orderTotalMoney",
							 accountInfo.getTotalMoney());
					go.putExtra("actualPay", 
							 accountInfo.getPaid());
					go.putExtra("webAccount", accountInfo.getAccount());
					// A null xlb is sent as "0".
					go.putExtra("xlb", accountInfo.getXlb() == null ? "0" : accountInfo.getXlb());
					go.setClass(getApplicationContext(), WebPayActivity.class);
					startActivity(go);
					break;
				// Nothing happens when the network check fails. Otherwise a loading dialog
				// (indeterminate and cancelable) is shown and payToServer runs on a new thread
				// because it makes a blocking network call.
				case 1:
					if (NetManger.checkNetWork(PayListActivity.this)) {
						progressDialog = ProgressDialog.show(PayListActivity.this,
								"", "数据加载中，请稍候", true, true);
						new Thread(new Runnable() {
							@Override
							public void run() {
								payToServer("alipay");
							}
						}).start();
					}
					break;
				// Credit and debit differ only in the payType extra; both open BankListActivity
				// with the tapped row's title.
				case 2:
					go.putExtra("memberId", accountInfo.getMemberid());
					go.putExtra("orderCode", accountInfo.getOrderCode());
					go.putExtra("orderTotalMoney",
							 accountInfo.getTotalMoney());
					go.putExtra("actualPay", 
							 accountInfo.getPaid());
					go.putExtra("payType", "credit");
					go.putExtra("isNetPhonePay", isNetPhonePay);
					go.putExtra("titleText", receiveList.get(position).getTitle());
					go.setClass(getApplicationContext(), BankListActivity.class);
					startActivity(go);
					break;
				case 3:
					go.putExtra("memberId", accountInfo.getMemberid());
					go.putExtra("orderCode", accountInfo.getOrderCode());
					go.putExtra("orderTotalMoney",
							 accountInfo.getTotalMoney());
					go.putExtra("actualPay", 
							 accountInfo.getPaid());
					go.putExtra("payType", "debit");
					go.putExtra("isNetPhonePay", isNetPhonePay);
					go.putExtra("titleText", receiveList.get(position).getTitle());
					go.setClass(getApplicationContext(), BankListActivity.class);
					startActivity(go);
					break;
				case 4:
					break;
				// Opens CmbWebActivity with a fixed bankCode plus the same order extras.
				case 5:
					go.putExtra("bankCode", "cmb_pay_btn");
					go.putExtra("memberId", accountInfo.getMemberid());
					go.putExtra("orderCode", accountInfo.getOrderCode());
					go.putExtra("orderTotalMoney",
							accountInfo.getTotalMoney());
					go.putExtra("actualPay", accountInfo.getPaid());
					go.putExtra("isNetPhonePay", isNetPhonePay);
					go.putExtra("titleText", receiveList.get(position).getTitle());
					go.setClass(getApplicationContext(), CmbWebActivity.class);
					startActivity(go);
					
					break;
				default:
					break;
				}
			}
		});
	}

	/**
	 * 获得支付信息
	 */
	private void payToServer(String payType) {
		// Called on a worker thread, so it touches no views and reports only through handler
		// messages.
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("prodType", "03");
		params.put("payType", payType);
		params.put("orderCode", accountInfo.getOrderCode());
		params.put("memberId", accountInfo.getMemberid());
		params.put("actualPay", accountInfo.getPaid());
		params.put("webAccountLimit", accountInfo.getWebAccountLimit());
		params.put("goldLimit", accountInfo.getGoldLimit());
		params.put("silverLimit", accountInfo.getSilverLimit());
		if(isNetPhonePay) {
			params.put("isNeedXlb","1");
		}
		params.put("source", APIContants.PARAM_SOURCE);
		String pay_url = NetManger.doPost(PAY_URL, params);
		LogUtil.printInfo("pay_url" + pay_url);
		// Only the first element of the parsed list is examined, and it must be a PayInfo.
		ResultData resultData = ParseManger.getAfterPay(pay_url, this);
		if (resultData != null && resultData.getArrayList() != null
				&& resultData.getArrayList().get(0) instanceof PayInfo) {
			payInfo = (PayInfo) resultData.getArrayList().get(0);
			pnrFlag = payInfo.getPnrFlag();
			actualPay = payInfo.getActualPay();
			// Kept for pay(), where it becomes out_trade_no.
			batchNo = payInfo.getBatchNo();
			// Example: pnrFlag "0" with actualPay "12.50" posts 1; pnrFlag "0" with actualPay "0",
			// or any other pnrFlag, posts 2.
			if ("0".equals(pnrFlag)) {
				if ("0".equals(actualPay)) {
					handler.sendEmptyMessage(2);
				} else {
					handler.sendEmptyMessage(1);
				}
			} else {
				handler.sendEmptyMessage(2);
			}
		} else {
			handler.sendEmptyMessage(2);
		}
	}

	private void getDataFromIntent() {
		accountInfo = (AccountInfo) getIntent().getSerializableExtra(
				"accountInfo");
		isNetPhonePay = getIntent().getBooleanExtra("isNetPhonePay", false);
		receiveList = (ArrayList<GetPayListBean>) getIntent().getSerializableExtra("payList");
	}

	private void initView() {
		empty = (TextView) this.findViewById(R.id.xianshi);
		listView = (ListView) this.findViewById(R.id.listView1);
	}

	// 支付宝功能

	// 创建订单前需要在网络中获取批次号 ，然后再在支付宝服务器创建订单
	String batchNo;

	String body;

	/**
	 * Builds key="value" pairs joined by "&" in a fixed order: partner, seller, out_trade_no,
	 * subject, body, total_fee, notify_url. The signature covers exactly this string, so any pair
	 * added to it after signing would not be covered. For example, with actualPay "12.50" the
	 * string ends with total_fee="12.50"&notify_url="…".
	 */
	public boolean pay() {
		boolean bRet = false;
		String strOrderInfo = "";
		// 签约合作者身份ID
		strOrderInfo += "partner=" + "\"" + PartnerConfig.PARTNER + "\"";
		// 签约卖家支付宝账号
		strOrderInfo += "&";
		strOrderInfo += "seller=" + "\"" + PartnerConfig.SELLER + "\"";
		// 商户网站唯一订单号
		strOrderInfo += "&";
		strOrderInfo += "out_trade_no=" + "\"" + batchNo + "\"";
		// 商品名称
		strOrderInfo += "&";
		strOrderInfo += "subject=" + "\"" + subject + "\"";
		// 商品详情
		strOrderInfo += "&";
		strOrderInfo += "body=" + "\"" + body + "\"";
		// 商品金额
		strOrderInfo += "&";

		strOrderInfo += "total_fee=" + "\"" + actualPay + "\"";
		// 服务器异步通知页面路径
		strOrderInfo += "&";
		strOrderInfo += "notify_url=" + "\"" + NOTIFY_RUL + "\"";
		String strsign;
        // isNewPartnerId selects the signer variant that also sends the partner id.
        if (isNewPartnerId) {
            strsign = sign("REMOTE", strOrderInfo, PartnerConfig.PARTNER);
        } else {
            strsign = sign("REMOTE", strOrderInfo);
        }
        // A null signature means remote signing failed or produced nothing; the dialog is closed,
        // a toast is shown and false is returned.
        if (strsign == null) {
            closeProgress();
            Toast.makeText(PayListActivity.this, "签名失败",
                    Toast.LENGTH_SHORT).show();
        } else {
            // The signature is URL-encoded, and the sign and sign_type pairs are appended after
            // the signed part, so neither of them is part of what was signed.
            strsign = URLEncoder.encode(strsign);
            String strReqData = strOrderInfo + "&sign=" + "\"" + strsign + "\""
                    + "&" + getSignType();

            MobileSecurePayer msp = new MobileSecurePayer();
            // MobileSecurePayer gets mHandler and message code 1, which matches the only case
            // mHandler acts on.
            bRet = msp.pay(strReqData, mHandler, 1, PayListActivity.this);
            if (bRet) {
                closeProgress();
            }

        }
		return bRet;
	}

	/**
	 * Appended as the last pair of the request.
	 */
	String getSignType() {
		return "sign_type=\"RSA\"";
	}

	/**
	 * type is matched by substring in the order RSA, DSA, MD5, REMOTE, and the first match wins.
	 * The result stays null when nothing matches, or when the remote call throws IOException; in
	 * that case the dialog is also closed and a toast is shown.
	 */
	String sign(String type, String content) {
		String signValue = null;
		// type ，区分是MD5,RSA,DSA,REMOTE
		if (type.indexOf("RSA") >= 0)
			signValue = Rsa.sign(content, Keys.privateKey_Rsa);
		else if (type.indexOf("DSA") >= 0)
			signValue = Dsa.sign(content, Keys.privateKey_Dsa);
		else if (type.indexOf("MD5") >= 0)
			signValue = Md5.sign(content, Keys.MD5_KEY);
		else if (type.indexOf("REMOTE") >= 0) {
			try {
				signValue = RemoteSign.sign(content);
			} catch (IOException e) {
				e.printStackTrace();
				closeProgress();
				Toast.makeText(PayListActivity.this, "签名失败",
						Toast.LENGTH_SHORT).show();
			}
		}
		return signValue;
	}

	/**
	 * sign the order info. 对订单信息进行签名
	 * 
	 * @param content
	 *            待签名订单信息
	 */
	String sign(String type, String content, String partnerID) {
		String signValue = null;
		// type 区分是MD5，RSA、DSA、REMOTE
		if (type.indexOf("RSA") >= 0)
			signValue = Rsa.sign(content, Keys.privateKey_Rsa);
		else if (type.indexOf("DSA") >= 0)
			signValue = Dsa.sign(content, Keys.privateKey_Dsa);
		else if (type.indexOf("MD5") >= 0)
			signValue = Md5.sign(content, Keys.MD5_KEY);
		else if (type.indexOf("REMOTE") >= 0) {
			try {
				signValue = RemoteSign.sign(partnerID, content);
			} catch (IOException e) {
				e.printStackTrace();
				closeProgress();
				Toast.makeText(PayListActivity.this, "签名失败",
						Toast.LENGTH_SHORT).show();
			}
		}
		return signValue;
	}

	//
	// 使用返回字符串验签
	//
	boolean simpleCheck(String status, String result) {
		// Both values must match exactly; calling equals on the literals means null inputs just
		// give false.
		return "9000".equals(status) && "true".equals(result);
	}

	//
	// sign check callback param string + sign + sign type
	//
	boolean signCheck(String content, String sign) {
		// server
		return RemoteSign.doCheck(content, sign, "UTF-8");
	}

	/**
	 * Same as the two-argument check, with the partner id added to the request.
	 */
	boolean signCheck(String content, String sign, String partnerId) {
		// server
		return RemoteSign.doCheck(content, sign, partnerId, "UTF-8");
	}

	/**
	 * Receives the payment result string in msg.obj. It is cut into fields with
	 * getStringInTheMiddle, but only tradeStatus and success decide the outcome; the other
	 * extracts are logged or discarded.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			try {

				String strRet = (String) msg.obj;
				LogUtil.printInfo("------->msg.obj的内容1:" + strRet);

				switch (msg.what) {
				case 1: {

					closeProgress();
					LogUtil.printInfo("------->msg.obj的内容2:" + strRet);
					try {
						// 处理交易结果
						// 获取交易状态码，具体状态代码请参看文档
						String tradeStatus = getStringInTheMiddle(strRet,
								"resultStatus={", "};memo=", false);

						getStringInTheMiddle(strRet, ";memo={", "};result=",
								false);

						// 结果内容的明文
						String resultMemo = getStringInTheMiddle(strRet,
								";result={", "&sign_type=", false);

						// 商户订单号
						getStringInTheMiddle(strRet, "&out_trade_no=\"",
								"\"&subject=", false);

						// Quoted value after &success=" up to the next "& sequence.
						String success = getStringInTheMiddle(strRet,
								"&success=\"", "\"&", false);

						// 签名类型
						getStringInTheMiddle(strRet, "&sign_type=\"",
								"\"&sign=", false);

						// 签名
						String sign = getStringInTheMiddle(strRet, "&sign=\"",
								"\"}", false);

						LogUtil.printInfo(">>>>>>>>>" + tradeStatus
								+ "--------" + success);
						LogUtil.printInfo("-------------sign:" + sign
								+ "     ----result:" + resultMemo);
						// 建议商户依赖异步通知
						if (simpleCheck(tradeStatus, success)) {
							Toast.makeText(
									PayListActivity.this,
									"支付成功" , Toast.LENGTH_LONG)
									.show();
						    
							// On success the order detail screen opens with the order code, and
							// this screen finishes so Back does not return to the method list.
							Intent order = new Intent(PayListActivity.this,
									OrderDetailActivity.class);
							order.putExtra("code", accountInfo.getOrderCode());
							startActivity(order);
							PayListActivity.this.finish();
						} else {
							Toast.makeText(PayListActivity.this, "未支付",
									Toast.LENGTH_LONG).show();
						}
					} catch (Exception e) {
						LogUtil.printError("报错了");
						e.printStackTrace();
					}

					break;
				}

				default:
					break;
				}
				// Any exception in the switch skips this call and is only printed.
				super.handleMessage(msg);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * Dismisses customPayDialog and clears it, so a repeat call does nothing; the ProgressDialog
	 * shown for payToServer is not touched here.
	 */
	void closeProgress() {
		try {
			if (customPayDialog != null) {
				customPayDialog.dismiss();
				customPayDialog = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns the text after the first startPattern up to the next endPattern. Example: "a={x};b"
	 * with "a={" and "};" gives "x". If startPattern is absent it returns "", and if endPattern is
	 * absent it returns everything after the start. With ignoreCase the text is lowercased and the
	 * result is taken from that copy.
	 */
	private static String getStringInTheMiddle(String stringToSearchIn,
			String startPattern, String endPattern, boolean ignoreCase) {
		String result = "";
		String tmp = stringToSearchIn;
		if (ignoreCase)
			tmp = stringToSearchIn.toLowerCase();

		int pos1 = tmp.indexOf(startPattern);
		if (pos1 >= 0) {
			int pos2 = pos1 + startPattern.length();
			pos2 = tmp.indexOf(endPattern, pos2);
			if (pos2 > 0)
				result = tmp.substring(pos1 + startPattern.length(), pos2);
			else
				result = tmp.substring(pos1 + startPattern.length(), tmp
						.length());
		}

		return result;
	}

}
