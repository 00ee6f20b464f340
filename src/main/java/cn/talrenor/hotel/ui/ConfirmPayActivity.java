/*
 * Confirms a hotel order's payment: it shows the order and how much the funds account, gold coins
 * and silver coins can cover, then either posts a funds-account payment or fetches the payment
 * channel list. Both requests go through ThreadManger with this activity as the ThreadCallBack.
 * onCallbackFromThread routes each result by the type of its list's first element and posts code
 * 1, 2 or 3 to handler: code 3 opens PayListActivity with a cloned AccountInfo, and code 1 opens
 * OrderDetailActivity. pay() builds and signs an order string for MobileSecurePayer, and mHandler
 * parses the reply from marker-delimited text. isNetPhonePay and the three limits, set in initView
 * and by the check box, drive the amounts sent by payToServer and passed on by handler code 3.
 */
package cn.talrenor.hotel.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.talrenor.hotel.R;
import cn.talrenor.hotel.bean.APIContants;
import cn.talrenor.hotel.bean.AccountInfo;
import cn.talrenor.hotel.bean.GetPayListBean;
import cn.talrenor.hotel.bean.Hotel;
import cn.talrenor.hotel.bean.PayInfo;
import cn.talrenor.hotel.bean.ResultData;
import cn.talrenor.hotel.bean.ThreadCallBack;
import cn.talrenor.hotel.net.NetManger;
import cn.talrenor.hotel.net.ThreadManger;
import cn.talrenor.hotel.pay.Dsa;
import cn.talrenor.hotel.pay.Keys;
import cn.talrenor.hotel.pay.Md5;
import cn.talrenor.hotel.pay.MobileSecurePayer;
import cn.talrenor.hotel.pay.PartnerConfig;
import cn.talrenor.hotel.pay.PayListActivity;
import cn.talrenor.hotel.pay.PaymentIF;
import cn.talrenor.hotel.pay.RemoteSign;
import cn.talrenor.hotel.pay.Rsa;
import cn.talrenor.hotel.util.LogUtil;
import cn.talrenor.hotel.util.SharePreferencesUtil;
import cn.talrenor.hotel.util.ToastUtil;
import cn.talrenor.hotel.wiget.BaseActivity;
import cn.talrenor.hotel.wiget.CustomPayDialog;

import java.io.IOException;
import java.math.BigDecimal;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;

import org.apache.commons.lang.SerializationUtils;
import org.apache.commons.lang.StringUtils;

/**
 * 确认支付页面
 * 
 * 包含：支付类型、支付页面地址
 */
public class ConfirmPayActivity extends BaseActivity implements ThreadCallBack,
		View.OnClickListener, PaymentIF {

	/**
	 * accountInfo comes from the launching intent; accountInfo2 is a deep copy made in handler
	 * code 3, so lowering its paid amount leaves this screen's values unchanged.
	 */
	AccountInfo accountInfo, accountInfo2;
	Hotel hotel;
	PayInfo payInfo;
	View order_total_price_text_view, order_code_text_view,
			order_login_account_text_view, order_login_pwd_text_view, alipay_btn,
			account_layout, webpay_btn, lay_2, lay_4;
	TextView find_pwd; 
	
	/*
	 * 计算额度
	 */
	double totalMoney; //支付总额
	double actualMoney; //实际应付
	
	/**
	 * The three limits are parsed in initView and stay 0.0 when parsing fails. They are subtracted
	 * from actualMoney in initView, payToServer and handler code 3.
	 */
	double goldLimit; //金币额度
	double silverLimit; //银币额度
	double webAccountLimit; //资金账户额度
	
	
	TextView notify_tv, webaccount_golden_silver_text_view;
	// edit_text，checkBox
	TextView other_pay_view;
	CheckBox checkBox1;
	EditText PayPasswordEdit;
	
	/**
	 * Starts empty and is replaced by the GetPayListBean list from onCallbackFromThread before
	 * handler code 3 sends it to PayListActivity.
	 */
	ArrayList<GetPayListBean> list = new ArrayList<GetPayListBean>();

	String pnrFlag;
	String payType;

	/**
	 * Static, so every instance shares it; pay() uses it to choose between the partner-aware sign
	 * overload and the plain one.
	 */
	public static boolean isNewPartnerId = true;

	/**
	 * Sent as notify_url in the order string that pay() builds.
	 */
	private final String NOTIFY_RUL = APIContants.API_BASE+"pay/fPhonePayRt.jsp";
	private final String PAY_URL = APIContants.API_BASE+"pay/fPhonePay.jsp";
	// 交易标题就是酒店的名称，所以这里给个默认值就行了
	String subject = "酒店";
	// 交易的详细描述,这里是酒店详情里面的intro字段，所以可能太长了
	String body;
	 //订单号，这里是生成订单时服务器返回的批次号，即每预订一次酒店的批次号都是不同的。
	String batchNo;
	// 是否可以使用快钱账户支付
	boolean isNetPhonePay=false;
	// 是否可以使用支付宝支付
	String isSupport="";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.confirmpay_view);
		// Must run before initView, because initView reads accountInfo straight away.
		getDataFromIntent();
		initView();
		// Runs after initView, because it changes the visibility of account_layout and alipay_btn,
		// which initView looks up.
		showLayout();
	}

	@Override
	public void onCallbackFromThread(ResultData resultData) {
		// A null result, or a result with a null list, shows the get_fail toast.
		if (resultData != null) {
			if (resultData.getArrayList() != null) {
				if (resultData.getArrayList().size() > 0 && resultData.getArrayList().get(0) instanceof String) {
					//如果这个地方的List的第一个数据是String类型的话，
					//说明网络数据解析的时候出错了，因为解析数据的调度方法
					//当解析异常的时候，会向List中存入一个String，详见：
					//ThreadMangerBase.responseResult()
					Toast.makeText(ConfirmPayActivity.this, resultData.getArrayList().get(0).toString(), Toast.LENGTH_SHORT).show();
				}else{
					ArrayList<?> arrayList = resultData.getArrayList();
					// An empty list also takes this branch, so it replaces list with the empty
					// list and posts code 2 (failure). A non-empty GetPayListBean list posts code
					// 3 and opens the channel list.
					if (arrayList.size()==0 || arrayList.get(0) instanceof GetPayListBean) {
						list = (ArrayList<GetPayListBean>) resultData.getArrayList();
						if (list != null && list.size()>0 ) {
							handler.sendEmptyMessage(3);
						} else {
							handler.sendEmptyMessage(2);
						}
					} else if (arrayList != null && arrayList.get(0) instanceof PayInfo) {
						payInfo = (PayInfo) arrayList.get(0);
						// batchNo is kept for pay(), which sends it as out_trade_no.
						batchNo = payInfo.getBatchNo();
						if(StringUtils.isNotEmpty(payInfo.getActualPay())){
							try {
								// Example: "0" posts code 1 (order detail), "12.50" fetches the
								// channel list, and "-1", "abc" or an empty value post code 2.
								double actualPay = Double.parseDouble(payInfo.getActualPay());
								if(actualPay == 0){
									// 该消息里面会跳转到订单详情页面
									handler.sendEmptyMessage(1);
								}else if(actualPay > 0){
									getPayChannelList();
								}else{
									handler.sendEmptyMessage(2);
								}
							} catch (Exception e) {
								handler.sendEmptyMessage(2);
							}
						}else{
							handler.sendEmptyMessage(2);
						}
					}
				}
			} else {
				Toast.makeText(this, R.string.get_fail, Toast.LENGTH_SHORT).show();
			}
		} else {
			Toast.makeText(this, R.string.get_fail, Toast.LENGTH_SHORT).show();
		}
	}

	private void getDataFromIntent() {
		accountInfo = (AccountInfo) getIntent().getSerializableExtra("accountInfo");
		payType = getIntent().getStringExtra("payType");
		isSupport=getIntent().getStringExtra("isSupport");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 去支付按钮
		case R.id.alipay_btn:
			// 判断支付密码是否有输入
			if (isNetPhonePay) {
				// 如果未输入支付密码，提示用户必须输入支付密码
				if ("".equals(PayPasswordEdit.getText().toString()) || PayPasswordEdit.getText().toString() == null) {
					Toast toast=Toast.makeText(getApplicationContext(),"抱歉，请输入支付密码!",Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.CENTER,0,0);
					toast.show();
				}else{
					// 判断了是否输入支付密码，开始请求后台，并去支付
					payToServer("webpay");
					
				}
			} else {
				// Without the funds account the whole payment goes through the channel list.
				getPayChannelList();
			}
			break;
		case R.id.look_order_detail:
			// Opens the order detail only when NetManger reports a network connection; otherwise
			// the tap does nothing here.
			if(NetManger.checkNetWork(this)){
				Intent intent = new Intent();
				intent.putExtra("code", accountInfo.getOrderCode());
				intent.setClass(this, OrderDetailActivity.class);
				startActivity(intent);
				finish();
			}
			break;
		default:
			break;
		}
	}
	  private void getPayChannelList(){
		    // Task id 23 with no parameters; every value travels in the query string.
		    String reqUrl = APIContants.API_URL+"/web/phone/pay/getPayChannelList.jsp?source="+APIContants.PARAM_SOURCE+"&serviceCode="+APIContants.SERVICE_CODE+"&key=xxxx";
			ThreadManger.exeTask(this, 23, null, reqUrl);
		}

	// 请求后台订单信息

	private void payToServer(String payType) {
		
		// Parameters for task 30. All amounts are sent as strings, and the password field is read
		// even when it is hidden.
		HashMap<String, String> hashMap = new HashMap<String, String>(); // 参数名要与服务器一致
		hashMap.put("prodType", "03");
		hashMap.put("payType", payType);
		hashMap.put("orderCode", accountInfo.getOrderCode());
		hashMap.put("memberId", accountInfo.getMemberid());
		hashMap.put("source", APIContants.PARAM_SOURCE);
		if (isNetPhonePay) {
			// isNeedXlb is added only when the funds-account box is checked; otherwise the key is
			// left out.
			hashMap.put("isNeedXlb", "1"); // isNeedXlb(先赚宝,使用邮箱之前是否勾选此项必选参数，1已选 0 未选)	
		} 
		hashMap.put("payPassword", String.valueOf(PayPasswordEdit.getText())); // 快钱密码，isNeedXlb=1时必传
		// The remainder is rounded half-up to two places and written without an exponent; for
		// example 100 - 30 - 20 - 10.5 gives "39.50".
		hashMap.put("actualPay", new BigDecimal(actualMoney - webAccountLimit - goldLimit - silverLimit).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString()); // actualPay(实际需支付的金额)=账单总金额-快钱支付金额-校园先赚宝金额，如后台传给app的值是17.33，webAccountLimit为5，goldLimit为8，slverLimit为4.33，则actualpay的值为：17.33 -5 -8-4.33=0.00;
		// String.valueOf on a double always sends a decimal point, so 30 goes out as "30.0".
		hashMap.put("webAccountLimit", String.valueOf(webAccountLimit)); // 快钱支付额度，若不传，就是全部
		hashMap.put("goldLimit", String.valueOf(goldLimit)); // 金币支付额度，若不传，就是全部
		hashMap.put("silverLimit", String.valueOf(silverLimit)); // 银币支付额度，若不传，就是全部
		ThreadManger.exeTask(this, 30, hashMap, APIContants.API_URL + "/web/phone/pay/fPhonePay.jsp");
	}

	private void showLayout() {
		// isFirst "1" shows the new-account panel and saves the member id, email and password.
		// Each commit writes separately. A value other than "1" or "0" leaves the layout's default
		// visibility.
		if ("1".equals(accountInfo.getIsFirst())) {
			account_layout.setVisibility(View.VISIBLE);
			SharePreferencesUtil.saveLoginUserMemberId(getApplicationContext(), accountInfo.getMemberid());
			SharedPreferences share = getSharedPreferences("MAP_SHARE_LOGIN_TAG", MODE_PRIVATE);
			share.edit().putString("MAP_LOGIN_ACCOUNT", accountInfo.getEmail()).commit();
			share.edit().putString("MAP_LOGIN_PASSWORD", accountInfo.getPassword()).commit();
		}
		if ("0".equals(accountInfo.getIsFirst())) {
			account_layout.setVisibility(View.GONE);
		}
		// The pay button appears for payType "2" or "4", or when isSupport is "1"; otherwise it is
		// hidden and onClick's payment branch cannot be reached.
		if ("2".equals(payType) || "4".equals(payType) || "1".equals(isSupport)) {
			alipay_btn.setVisibility(View.VISIBLE);
		} else {
			alipay_btn.setVisibility(View.GONE);
		}
	}

	private void initView() {
		initTop();
		order_total_price_text_view = findViewById(R.id.order_total_price_text_view);
		order_code_text_view = findViewById(R.id.order_code_text_view);
		order_login_account_text_view = findViewById(R.id.order_login_account_text_view);
		order_login_pwd_text_view = findViewById(R.id.order_login_pwd_text_view);
		notify_tv = (TextView) findViewById(R.id.notify_message1_text_view);
		notify_tv.setText(accountInfo.getRmk());
		alipay_btn = findViewById(R.id.alipay_btn);
		account_layout = findViewById(R.id.account_layout);
		lay_2 = findViewById(R.id.lay_2);
		lay_4 = findViewById(R.id.lay_4);
		PayPasswordEdit = (EditText) findViewById(R.id.paypassword_input_edit_text);
		// 勾选后显示支付密码输入区域，并使用快钱账户支付
		checkBox1 = (CheckBox) findViewById(R.id.checkBox1);
		// The listener keeps isNetPhonePay in step with the box. That flag decides onClick's path,
		// whether payToServer adds isNeedXlb, and whether handler code 3 lowers the paid amount.
		checkBox1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (checkBox1.isChecked()) {
					lay_4.setVisibility(View.VISIBLE);
					isNetPhonePay = true;
				}else{
					lay_4.setVisibility(View.GONE);
					isNetPhonePay = false;
				}
			}
		});
		webaccount_golden_silver_text_view = (TextView)findViewById(R.id.webaccount_golden_silver_text_view);
		find_pwd = (TextView)findViewById(R.id.find_pwd);
		// 找回密码：打开浏览器
		find_pwd.setOnClickListener(new View.OnClickListener(){
			
			@Override
			public void onClick(View v) {
				// Opens the address in whichever app handles ACTION_VIEW for it.
				Uri content_uri_browsers = Uri.parse("http://www.hotelsite.example");
				Intent intent = new Intent(Intent.ACTION_VIEW, content_uri_browsers); 
				startActivity(intent);
				
			}
			
		});
		
	
		((TextView) order_total_price_text_view).setText("￥" + accountInfo.getTotalMoney());
		((TextView) order_code_text_view).setText(accountInfo.getOrderCode());
		((TextView) order_login_account_text_view).setText(accountInfo.getEmail());
		((TextView) order_login_pwd_text_view).setText(accountInfo.getPassword());
		
		//与后台规定，actualPay(实际需支付的金额)=账单总金额-快钱支付金额-校园先赚宝金额，如果账单总金额为17.33，可快钱里面有5元，金币有8，银币有4.33，则actualpay为0，最终不足的部分由支付宝支付    total_fee=paid
		// 获取应付的总金额
		try {
			// All four values are parsed in one try. If one throws, for example on a null or
			// non-numeric string, the values after it stay 0.0; a failing paid value also leaves
			// actualMoney at 0.0.
			actualMoney = Double.valueOf(accountInfo.getPaid());
			webAccountLimit = Double.valueOf(accountInfo.getWebAccountLimit());
 			goldLimit = Double.valueOf(accountInfo.getGoldLimit());
			silverLimit = Double.valueOf(accountInfo.getSilverLimit());
		} catch (Exception e) {
			e.printStackTrace();
		};
		
		// Example: paid 100, funds 30, gold 20, silver 10.5 gives 39.5. BigDecimal rounds it
		// half-up to two places, and the double is shown as "39.5".
		double remainder = actualMoney - webAccountLimit - goldLimit - silverLimit;
		
		BigDecimal b = new BigDecimal(remainder);
		double roundedRemainder = b.setScale(2,BigDecimal.ROUND_HALF_UP).doubleValue();
		webaccount_golden_silver_text_view.setText("您可以使用资金账户余额付款"+webAccountLimit+"元，金币付款"+goldLimit+"元，银币付款"+ silverLimit+ "元，剩余"+ roundedRemainder+"元可选择其他方式支付");
		
		// 如果所有的支付都不可用的话，就只提示给用户支付方式即可，另外两个布局直接隐藏
		if (webAccountLimit == 0 &&goldLimit == 0 && silverLimit == 0) {
			lay_2.setVisibility(View.GONE);
			lay_4.setVisibility(View.GONE);
		}

		Button look_order_detail = (Button) findViewById(R.id.look_order_detail);
		look_order_detail.setOnClickListener(this);
		alipay_btn.setOnClickListener(this);

	}

	// 1：支付完成跳转订单详情；2：获取数据失败；3：进入支付方式列表
	private Handler handler = new Handler() {
		// Message codes are posted only by onCallbackFromThread.
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				Intent intent = new Intent(ConfirmPayActivity.this,OrderDetailActivity.class);
				intent.putExtra("code", accountInfo.getOrderCode());
				ConfirmPayActivity.this.startActivity(intent);
				finish();
				// The toast uses the activity context after finish() has been called, and it still
				// appears.
				ToastUtil.showToast(ConfirmPayActivity.this, "支付成功");
				break;
			case 2:
				ToastUtil.showToast(getApplicationContext(), "获取数据失败,请重试");
				break;
			case 3:
				// 正常支付流程，
				Intent intent_2 = new Intent();
				intent_2.putExtra("payList", list);
				// SerializationUtils.clone makes a deep copy through serialization, so AccountInfo
				// and its fields must be Serializable.
				accountInfo2 = (AccountInfo) SerializationUtils.clone(accountInfo);
				//如果使用了快钱支付，就将剩下的金额传过去，如果没有使用快钱，就传入的是总金额
				if(isNetPhonePay){
					try {
						double paid = Double.valueOf(accountInfo.getPaid());//获取应付金额
						// Example: paid "100" with limits 30, 20 and 10.5 makes accountInfo2's
						// paid "39.50". If parsing fails, the copy keeps the full paid amount.
						double  reminder = paid - webAccountLimit - goldLimit -silverLimit;
						accountInfo2.setPaid(new BigDecimal(reminder).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString());
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				
				intent_2.putExtra("accountInfo", accountInfo2);
				intent_2.putExtra("isNetPhonePay", isNetPhonePay);
				intent_2.setClass(ConfirmPayActivity.this, PayListActivity.class);
				startActivity(intent_2);
				break;
			default:
				break;
			}
		};
	};

	private void initTop() {
		View rightView = findViewById(R.id.right);
		rightView.setVisibility(View.GONE);
		TextView navi = (TextView) findViewById(R.id.navi);
		navi.setText("酒店预订-订单信息");
		
	}

	// ----------------------支付接口------------------------

	/*
	 * 该方法用来拼接订单信息、签名并调用支付宝支付
	 * */
	public boolean pay() {

		// Returns true only when MobileSecurePayer.pay accepts the request; a failed signature
		// returns false after a toast.
		boolean bRet = false;
		// 合作者身份ID ，身份和交易号
		String strOrderInfo = "partner=" + "\"" + PartnerConfig.PARTNER + "\"";
		// 支付宝账户名
		strOrderInfo += "&";
		strOrderInfo += "seller=" + "\"" + PartnerConfig.SELLER + "\"";
		// 订单号
		strOrderInfo += "&";
		strOrderInfo += "out_trade_no=" + "\"" + batchNo + "\"";
		// 商品名称
		strOrderInfo += "&";
		strOrderInfo += "subject=" + "\"" + subject + "\"";
		// 商品内容
		strOrderInfo += "&";
		strOrderInfo += "body=" + "\"" + body + "\"";
		// 商品价格
		strOrderInfo += "&";
		// total_fee is accountInfo's full paid amount and does not take away the account or coin
		// limits.
		strOrderInfo += "total_fee=" + "\"" + accountInfo.getPaid() + "\"";

		strOrderInfo += "&";
		strOrderInfo += "notify_url=" + "\"" + NOTIFY_RUL + "\"";

		// 生成签名
		String strsign;
		// Both branches use the "REMOTE" type. The partner-aware overload also passes PARTNER to
		// RemoteSign.
		if (isNewPartnerId)
			strsign = sign("REMOTE", strOrderInfo, PartnerConfig.PARTNER);
		else
			strsign = sign("REMOTE", strOrderInfo);
		if (strsign == null) {
			closeProgress();
			Toast.makeText(this, "签名失败", Toast.LENGTH_SHORT).show();
		} else {
			// 仅需对sign 做URL编码
			strsign = URLEncoder.encode(strsign);
			// 完整的符合支付宝参数规范的订单信息
			String info = strOrderInfo + "&sign=\"" + strsign + "\"&" + getSignType();

			MobileSecurePayer msp = new MobileSecurePayer();
			// mHandler receives the payer's reply, and the 1 passed here is the what value that
			// mHandler's case 1 handles.
			bRet = msp.pay(info, mHandler, 1, this);

			if (bRet)
				// 关闭进度框
				closeProgress();
		}
		return bRet;
	}

	String getSignType() {

		return "sign_type=" + "\"RSA\"";
	}

	/**
	 * The type is matched by substring, in the order RSA, DSA, MD5 and then REMOTE, so a type
	 * containing "RSA" always uses the RSA key. An unknown type returns null.
	 */
	String sign(String signType, String content) {
		String sign = null;

		if (signType.indexOf("RSA") >= 0) {
			sign = Rsa.sign(content, Keys.privateKey_Rsa);
		} else if (signType.indexOf("DSA") >= 0) {
			sign = Dsa.sign(content, Keys.privateKey_Dsa);
		} else if (signType.indexOf("MD5") >= 0) {
			sign = Md5.sign(content, Keys.MD5_KEY);
		} else if (signType.indexOf("REMOTE") >= 0) {
			// An IOException from RemoteSign closes the progress dialog, shows a toast and returns
			// null.
			try {
				sign = RemoteSign.sign(content);
			} catch (IOException e) {
				e.printStackTrace();
				closeProgress();
				Toast.makeText(this, "签名失败", Toast.LENGTH_SHORT).show();
			}
		}
		return sign;
	}

	/**
	 * Same dispatch as the two-argument sign; only the REMOTE branch uses partnerId.
	 */
	String sign(String signType, String content, String partnerId) {
		String sign = null;

		if (signType.indexOf("RSA") >= 0) {
			sign = Rsa.sign(content, Keys.privateKey_Rsa);
		} else if (signType.indexOf("DSA") >= 0) {
			sign = Dsa.sign(content, Keys.privateKey_Dsa);
		} else if (signType.indexOf("MD5") >= 0) {
			sign = Md5.sign(content, Keys.MD5_KEY);
		} else if (signType.indexOf("REMOTE") >= 0) {
			try {
				sign = RemoteSign.sign(partnerId, content);
			} catch (IOException e) {
				e.printStackTrace();
				closeProgress();
				Toast.makeText(this, "签名失败", Toast.LENGTH_SHORT).show();

			}
		}
		return sign;
	}

	/**
	 * Both values must match exactly: resultStatus "9000" and success "true". Because the
	 * constants are on the left, null inputs just give false.
	 */
	boolean simpleCheck(String resultStatus, String success) {
		if ("9000".equals(resultStatus) && "true".equals(success))
			return true;
		else
			return false;
	}

	/**
	 * Both overloads pass the check to RemoteSign.doCheck with UTF-8 as the charset.
	 */
	boolean signCheck(String content, String sign) {
		return RemoteSign.doCheck(content, sign, "UTF-8");
	}

	boolean signCheck(String content, String sign, String partnerId) {
		return RemoteSign.doCheck(content, sign, partnerId, "UTF-8");
	}

	/**
	 * the handler use to receive the pay result. this the pay result is
	 * synchronize.and should inquiry the pay resul for sure.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			try {
				// msg.obj must be a String; any other type throws a ClassCastException, which the
				// outer catch swallows.
				String strRet = (String) msg.obj;
				LogUtil.printInfo("------->msg.obj的内容1:" + (String) msg.obj);
				switch (msg.what) {
				// 以为我们默认的PAY_FLAG为1所以这里也是1
				case 1: {

					closeProgress();
					LogUtil.printInfo("------->msg.obj的内容2:" + (String) msg.obj);
					try {
						// Each field is cut between fixed markers. For
						// "resultStatus={9000};memo={}..." the status is "9000". The memo,
						// out_trade_no and sign_type extractions are run but their values are not
						// kept.
						String resultStatus = getStringInTheMiddle((String) msg.obj, "resultStatus={",
								"};memo=", false);
						getStringInTheMiddle(strRet, ";memo={", "};result=", false);
						String result = getStringInTheMiddle(strRet, ";result={", "&sign_type=", false);
						getStringInTheMiddle(strRet, "&out_trade_no=\"",
								"\"&subject=", false);
						String success = getStringInTheMiddle(strRet, "&success=\"",
								"\"&", false);
						getStringInTheMiddle(strRet, "&sign_type=\"",
								"\"&sign=", false);
						String sign = getStringInTheMiddle(strRet, "&sign=\"", "\"}", false);

						LogUtil.printInfo(">>>>>>>>>" + resultStatus + "--------" +
								 success);
						LogUtil.printInfo("-------------sign:" + sign + "     ----result:" + result);

						// Only the status and success flag decide the outcome; the extracted sign
						// and result are logged but never checked.
						if (simpleCheck(resultStatus, success)) {
							// 判断resultStatus 为“9000”且success为"true"则代表支付成功		
							Toast.makeText(ConfirmPayActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
							
							//如果支付成功，就页面跳转到订单详情页面
							Intent intent = new Intent(ConfirmPayActivity.this,OrderDetailActivity.class);
							intent.putExtra("code", accountInfo.getOrderCode());
							ConfirmPayActivity.this.startActivity(intent);
							finish();
						}else
							Toast.makeText(ConfirmPayActivity.this, "未支付", Toast.LENGTH_SHORT).show();
							
					} catch (Exception e) {
						LogUtil.printError("报错了");
						e.printStackTrace();
					}

					break;
				}
				}

				// Called after every message, including codes other than 1.
				super.handleMessage(msg);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * Setting the field to null after dismissing makes any later call do nothing, and any
	 * exception from dismiss is only printed.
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
	CustomPayDialog customPayDialog;

	
	/**
	 * 取出stringToSearchIn中startPattern与endPattern之间的子字符串，
	 * 找不到endPattern时取到末尾，找不到startPattern时返回空字符串
	 * 
	 * @param stringToSearchIn
	 * @param startPattern
	 * @param endPattern
	 * @param ignoreCase
	 * @return 子字符串
	 */
	private static String getStringInTheMiddle(String stringToSearchIn, String startPattern, String endPattern,
		boolean ignoreCase) {
		// Example: "a=[x]b" with start "[" and end "]" gives "x". A null input string throws a
		// NullPointerException.
		String result = "";
		String tmp = stringToSearchIn;

		// Only the searched text is lowercased; the patterns are used as given.
		if (ignoreCase)
			tmp = stringToSearchIn.toLowerCase();

		int pos1 = tmp.indexOf(startPattern);
		if (pos1 >= 0) {
			pos1 += startPattern.length();
			int pos2 = tmp.indexOf(endPattern, pos1);

			// indexOf starts at pos1, so an end marker found before the start marker is never
			// matched. A result of -1 means the rest of the string is returned.
			if (pos2 > 0)
				result = tmp.substring(pos1, pos2);
			else
				// end not found
				result = tmp.substring(pos1, tmp.length());
		} else
			// start not found
			result = "";

		return result;
	}

	/*
	 * @see
	 * android.app.Activity#onKeyDown(int, android.view.KeyEvent)
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back always leaves this screen for the order detail page and finishes this activity.
		// Other keys get no handling here, and the method returns false for every key.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent = new Intent(ConfirmPayActivity.this,OrderDetailActivity.class);
			intent.putExtra("code", accountInfo.getOrderCode());
			ConfirmPayActivity.this.startActivity(intent);
			finish();
		}

		return false;
	}

	/**
	 * the OnCancelListener for lephone.
	 * 
	 * 
	 */
	static class AlixOnCancelListener implements DialogInterface.OnCancelListener {
		Activity mcontext;

		AlixOnCancelListener(Activity context) {
			mcontext = context;
		}

		public void onCancel(DialogInterface dialog) {
			mcontext.onKeyDown(KeyEvent.KEYCODE_BACK, null);
		}
	}
	
}
