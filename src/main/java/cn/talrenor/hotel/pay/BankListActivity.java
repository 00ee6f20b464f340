/*
 * Shows a bank picker for paying an order. onCreate reads the member and order details from the
 * launching Intent. initView then shows and wires only the bank rows that match payType, either
 * "credit" or "debit". A tap goes through onClick to jumpActivity with the row's id name as the
 * bank code. jumpActivity forwards that code and the stored order fields to CreditPayActivity or
 * DebitPayActivity. The fields filled by getDataFromIntent are the state these methods share, so
 * they must be read before initView runs and before any click is handled.
 */
package cn.talrenor.hotel.pay;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.talrenor.hotel.R;
import cn.talrenor.hotel.wiget.BaseActivity;

/**
 * 银行选择列表页面
 */
public class BankListActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Row views, one per bank. Each stays null unless initView looks it up for the current
	 * payType, and only those looked-up rows get this activity as their click listener.
	 */
	LinearLayout icbc_btn;// 工银
	LinearLayout ab_btn;// 农行
	LinearLayout boc_btn;// 中行
	LinearLayout ccb_btn;// 建行
	LinearLayout spdb_btn;// 浦发
	LinearLayout cmbc_btn;// 民生
	LinearLayout cib_btn;// 兴业
	LinearLayout comm_btn;// 交行
	LinearLayout ceb_btn;// 光大
	LinearLayout sdb_btn;// 深发
	LinearLayout ecitic_btn;// 中信
	LinearLayout gdb_btn;// 广发
	LinearLayout pingan_btn;// 平安
	LinearLayout hxb_btn;// 华夏
	LinearLayout bea_btn;//东亚银行 

	LinearLayout gzcb_btn;// 广州
	LinearLayout srcb_btn;// 上海农商
	LinearLayout shanghai_btn;// 上海银行
	LinearLayout njcb_btn;// 南京银行
	LinearLayout cbhb_btn;// 渤海
	LinearLayout hccb_btn;// 杭州
	LinearLayout nbcb_btn;// 宁波
	LinearLayout bjrcb_btn;// 北京农商
	LinearLayout hs_btn;// 衡水银行
	LinearLayout post_btn;// 邮政
	LinearLayout gznc_btn;// 广州农商银行
	LinearLayout psbc_btn;// 邮政储蓄
	LinearLayout beijing_btn;// 北京银行
	LinearLayout cz_btn;// 长治
	LinearLayout jsb_btn;// 江苏银行
	LinearLayout rcc_btn;//农村信用社

	LinearLayout visa_btn;// 境外VISA卡
	LinearLayout mastercard_btn;// 境外万事达卡
	LinearLayout union_btn;// 境外银联

	LinearLayout cmb_pay_btn;// 招行一网通

	
	
	/**
	 * Order and payer values copied from the launching Intent and passed on unchanged to the
	 * payment screen.
	 */
	String memberId;
	String orderCode;
	String orderTotalMoney;
	String actualPay;
	/**
	 * The "0" starting values are overwritten in getDataFromIntent by whatever the Intent holds,
	 * which is null when that extra is absent.
	 */
	String webAccount = "0";
	String xlb = "0";
	TextView titleView;
	String payType;
	String titleText;

	/**
	 * Read with a default of false, then forwarded to the next screen as a boolean extra.
	 */
	boolean isNetPhonePay;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 去除默认头
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Order matters here. requestWindowFeature above must come before setContentView, or
		// Android throws. The layout must be set before initView calls findViewById.
		// getDataFromIntent must run before initView because initView branches on payType.
		setContentView(R.layout.bank_list_view);
		getDataFromIntent();
		initView();
	}

	/**
	 * Sets a fixed header text and hides the right-hand header view. For "credit" it shows and
	 * wires 15 rows, and for "debit" 12. Any other payType, including null, registers no bank
	 * listener at all, so no row can reach jumpActivity.
	 */
	private void initView() {
		titleView = (TextView) findViewById(R.id.navi);
		// The titleText extra is not shown in the header; it is only passed on in jumpActivity.
		titleView.setText("选择银行");

		View rightView = findViewById(R.id.right);
		rightView.setVisibility(View.GONE);

		// equals is called on the literal, so a null payType falls through both branches instead
		// of throwing.
		if ("credit".equals(payType)) {
			// 中行
			boc_btn = (LinearLayout) findViewById(R.id.boc_btn);
			boc_btn.setOnClickListener(this);
			boc_btn.setVisibility(View.VISIBLE);
			// 农行
			ab_btn = (LinearLayout) findViewById(R.id.ab_btn);
			ab_btn.setOnClickListener(this);
			ab_btn.setVisibility(View.VISIBLE);
			// 工行
			icbc_btn = (LinearLayout) findViewById(R.id.icbc_btn);
			icbc_btn.setOnClickListener(this);
			icbc_btn.setVisibility(View.VISIBLE);
			// 建行
			ccb_btn = (LinearLayout) findViewById(R.id.ccb_btn);
			ccb_btn.setOnClickListener(this);
			ccb_btn.setVisibility(View.VISIBLE);
			// 兴业
			cib_btn = (LinearLayout) findViewById(R.id.cib_btn);
			cib_btn.setOnClickListener(this);
			cib_btn.setVisibility(View.VISIBLE);

			// 浦发
			spdb_btn = (LinearLayout) findViewById(R.id.spdb_btn);
			spdb_btn.setOnClickListener(this);
			spdb_btn.setVisibility(View.VISIBLE);
			// 广发
			gdb_btn = (LinearLayout) findViewById(R.id.gdb_btn);
			gdb_btn.setOnClickListener(this);
			gdb_btn.setVisibility(View.VISIBLE);

			// 上海银行
			shanghai_btn = (LinearLayout) findViewById(R.id.shanghai_btn);
			shanghai_btn.setOnClickListener(this);
			shanghai_btn.setVisibility(View.VISIBLE);

			// 华夏
			hxb_btn = (LinearLayout) findViewById(R.id.hxb_btn);
			hxb_btn.setOnClickListener(this);
			hxb_btn.setVisibility(View.VISIBLE);
			// 民生
			cmbc_btn = (LinearLayout) findViewById(R.id.cmbc_btn);
			cmbc_btn.setOnClickListener(this);
			cmbc_btn.setVisibility(View.VISIBLE);
			// 中信
			ecitic_btn = (LinearLayout) findViewById(R.id.ecitic_btn);
			ecitic_btn.setOnClickListener(this);
			ecitic_btn.setVisibility(View.VISIBLE);

			// 平安
			pingan_btn = (LinearLayout) findViewById(R.id.pingan_btn);
			pingan_btn.setOnClickListener(this);
			pingan_btn.setVisibility(View.VISIBLE);
			// 光大
			ceb_btn = (LinearLayout) findViewById(R.id.ceb_btn);
			ceb_btn.setOnClickListener(this);
			ceb_btn.setVisibility(View.VISIBLE);

			// 宁波
			nbcb_btn = (LinearLayout) findViewById(R.id.nbcb_btn);
			nbcb_btn.setOnClickListener(this);
			nbcb_btn.setVisibility(View.VISIBLE);
			// 交行
			comm_btn = (LinearLayout) findViewById(R.id.comm_btn);
			comm_btn.setOnClickListener(this);
			comm_btn.setVisibility(View.VISIBLE);

		} else if ("debit".equals(payType)) {
			// 招行一网通
			cmb_pay_btn = (LinearLayout) findViewById(R.id.cmb_pay_btn);
			cmb_pay_btn.setOnClickListener(this);
			cmb_pay_btn.setVisibility(View.VISIBLE);
			
			// 兴业
			cib_btn = (LinearLayout) findViewById(R.id.cib_btn);
			cib_btn.setOnClickListener(this);
			cib_btn.setVisibility(View.VISIBLE);
			// 光大
			ceb_btn = (LinearLayout) findViewById(R.id.ceb_btn);
			ceb_btn.setOnClickListener(this);
			ceb_btn.setVisibility(View.VISIBLE);
			// 华夏
			hxb_btn = (LinearLayout) findViewById(R.id.hxb_btn);
			hxb_btn.setOnClickListener(this);
			hxb_btn.setVisibility(View.VISIBLE);
			// 交行
			comm_btn = (LinearLayout) findViewById(R.id.comm_btn);
			comm_btn.setOnClickListener(this);
			comm_btn.setVisibility(View.VISIBLE);
			// 建行
			ccb_btn = (LinearLayout) findViewById(R.id.ccb_btn);
			ccb_btn.setOnClickListener(this);
			ccb_btn.setVisibility(View.VISIBLE);
			// 中行
			boc_btn = (LinearLayout) findViewById(R.id.boc_btn);
			boc_btn.setOnClickListener(this);
			boc_btn.setVisibility(View.VISIBLE);
			// 中信
			ecitic_btn = (LinearLayout) findViewById(R.id.ecitic_btn);
			ecitic_btn.setOnClickListener(this);
			ecitic_btn.setVisibility(View.VISIBLE);
			// 农行
			ab_btn = (LinearLayout) findViewById(R.id.ab_btn);
			ab_btn.setOnClickListener(this);
			ab_btn.setVisibility(View.VISIBLE);
			// 浦发
			spdb_btn = (LinearLayout) findViewById(R.id.spdb_btn);
			spdb_btn.setOnClickListener(this);
			spdb_btn.setVisibility(View.VISIBLE);
			//农信社
			rcc_btn = (LinearLayout) findViewById(R.id.rcc_btn);
			rcc_btn.setOnClickListener(this);
			rcc_btn.setVisibility(View.VISIBLE);
			//邮政储蓄
			psbc_btn = (LinearLayout) findViewById(R.id.psbc_btn);
			psbc_btn.setOnClickListener(this);
			psbc_btn.setVisibility(View.VISIBLE);
			
			
			
		}

	}

	/**
	 * Copies each extra into a field. getStringExtra returns null for a missing key, so any of
	 * these strings may be null when jumpActivity forwards them.
	 */
	private void getDataFromIntent() {
		memberId = getIntent().getStringExtra("memberId");
		orderCode = getIntent().getStringExtra("orderCode");
		orderTotalMoney = getIntent().getStringExtra("orderTotalMoney");
		actualPay = getIntent().getStringExtra("actualPay");
		webAccount = getIntent().getStringExtra("webAccount");
		xlb = getIntent().getStringExtra("xlb");
		payType = getIntent().getStringExtra("payType");
		titleText = getIntent().getStringExtra("titleText");

		// Unlike the strings, a missing boolean extra falls back to false rather than null.
		isNetPhonePay = getIntent().getBooleanExtra("isNetPhonePay", false);
	}

	@Override
	public void onClick(View v) {
		// Each case passes its row's id name as the bank code. For example, a tap on R.id.icbc_btn
		// sends "icbc_btn". Only rows wired in initView can trigger this method, and an id with no
		// case falls to default and does nothing.
		switch (v.getId()) {
		case R.id.icbc_btn:// 工银
			jumpActivity("icbc_btn");
			break;
		case R.id.ab_btn:// 农行
			jumpActivity("ab_btn");
			break;
		case R.id.ccb_btn:// 建
			jumpActivity("ccb_btn");
			break;
		case R.id.boc_btn:// 中
			jumpActivity("boc_btn");
			break;
		case R.id.cmb_pay_btn:// 招行
			jumpActivity("cmb_pay_btn");
			break;
		case R.id.comm_btn:// 交
			jumpActivity("comm_btn");
			break;
		case R.id.cmbc_btn:// 民生
			jumpActivity("cmbc_btn");
			break;
		case R.id.cib_btn:// 兴业
			jumpActivity("cib_btn");
			break;
		case R.id.sdb_btn:// 深发
			jumpActivity("sdb_btn");
			break;
		case R.id.beijing_btn:// 北京银行
			jumpActivity("beijing_btn");
			break;
		case R.id.hxb_btn:// 华
			jumpActivity("hxb_btn");
			break;
		case R.id.gdb_btn:// 广
			jumpActivity("gdb_btn");
			break;
		case R.id.spdb_btn:// 浦
			jumpActivity("spdb_btn");
			break;
		case R.id.ceb_btn:// 光大
			jumpActivity("ceb_btn");
			break;
		case R.id.gzcb_btn:// 广州
			jumpActivity("gzcb_btn");
			break;
		case R.id.srcb_btn:// 上海农村
			jumpActivity("srcb_btn");
			break;
		case R.id.psbc_btn:// 邮政储蓄
			jumpActivity("psbc_btn");
			break;
		case R.id.post_btn:// 邮政
			jumpActivity("post_btn");
			break;
		case R.id.gznc_btn:// 广州农商银行
			jumpActivity("gznc_btn");
			break;
		case R.id.cbhb_btn:// 渤
			jumpActivity("cbhb_btn");
			break;
		case R.id.bjrcb_btn:// 北京农商
			jumpActivity("bjrcb_btn");
			break;
		case R.id.njcb_btn:// 南京
			jumpActivity("njcb_btn");
			break;
		case R.id.ecitic_btn:// 中信
			jumpActivity("ecitic_btn");
			break;
		case R.id.nbcb_btn:// 宁波
			jumpActivity("nbcb_btn");
			break;
		case R.id.pingan_btn:// 平安
			jumpActivity("pingan_btn");
			break;
		case R.id.hccb_btn:// 杭州
			jumpActivity("hccb_btn");
			break;
		case R.id.hs_btn:// 衡水
			jumpActivity("hs_btn");
			break;
		case R.id.cz_btn:// 长治
			jumpActivity("cz_btn");
			break;
		case R.id.shanghai_btn:// 上海
			jumpActivity("shanghai_btn");
			break;
		case R.id.jsb_btn:// 江苏银行
			jumpActivity("jsb_btn");
			break;
		case R.id.bea_btn://东亚银行
			jumpActivity("bea_btn");
			break;
		case R.id.visa_btn://境外VISA卡
			jumpActivity("visa_btn");
			break;
		case R.id.mastercard_btn://境外万事达卡
			jumpActivity("mastercard_btn");
			break;
		case R.id.union_btn://境外银联
			jumpActivity("union_btn");
			break;
		case R.id.rcc_btn://农村信用社
			jumpActivity("rcc_btn");
			break;
		default:
			break;
		}
	}

	/**
	 * Builds the Intent for the chosen bank. It carries the bank code and every field read in
	 * getDataFromIntent except payType, because the choice of target activity already reflects it.
	 */
	private void jumpActivity(String bankCode) {
		Intent intent = new Intent();
		intent.putExtra("bankCode", bankCode);
		intent.putExtra("memberId", memberId);
		intent.putExtra("orderCode", orderCode);
		intent.putExtra("orderTotalMoney", orderTotalMoney);
		intent.putExtra("actualPay", actualPay);
		intent.putExtra("webAccount", webAccount);
		intent.putExtra("titleText", titleText);
		intent.putExtra("xlb", xlb);
		intent.putExtra("isNetPhonePay", isNetPhonePay);
		
		// CreditPayActivity is the starting value, so a payType other than "credit" or "debit"
		// still opens the credit screen. The credit branch below sets the same class again.
		Class clazz = CreditPayActivity.class;
		if("credit".equals(payType))
		{
			clazz = CreditPayActivity.class;
			
		}else if("debit".equals(payType))
		{
			// Only the exact string "debit" sends the user to DebitPayActivity. A case difference
			// such as "Debit" lands on the credit screen.
			clazz = DebitPayActivity.class;
		}
		
		intent.setClass(this, clazz);
		
		// This method never calls finish, so the bank list stays on the back stack and the back
		// button returns to it.
		startActivity(intent);
	}
}
