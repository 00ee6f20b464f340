/*
 * Runs the order-confirmation screen for one hotel room booking. onCreate reads the hotel, room
 * and dates from the intent, builds the views, shows the price, fetches frequent guests on a
 * background thread and pre-fills the last contact used. Changing the room count (1 to 4) rewrites
 * count_text, whose TextWatcher rebuilds one guest-name row per room; textStr carries the typed
 * names across that rebuild. The book button validates guests and contact, fills the static
 * orderMap and first runs a guarantee query (task 22). onCallbackFromThread and the handler then
 * either submit the booking (task 14), offer a credit-card guarantee, or open the payment screen.
 */
package cn.talrenor.hotel.ui;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.talrenor.hotel.R;
import cn.talrenor.hotel.bean.APIContants;
import cn.talrenor.hotel.bean.AccountInfo;
import cn.talrenor.hotel.bean.AppContext;
import cn.talrenor.hotel.bean.CommonPassenger;
import cn.talrenor.hotel.bean.Hotel;
import cn.talrenor.hotel.bean.QueryHotelGuaranteeBean;
import cn.talrenor.hotel.bean.ResultData;
import cn.talrenor.hotel.bean.ThreadCallBack;
import cn.talrenor.hotel.net.NetManger;
import cn.talrenor.hotel.net.ParseManger;
import cn.talrenor.hotel.net.ThreadManger;
import cn.talrenor.hotel.util.DateUtil;
import cn.talrenor.hotel.util.LogUtil;
import cn.talrenor.hotel.util.SharePreferencesUtil;
import cn.talrenor.hotel.util.StringUtil;
import cn.talrenor.hotel.util.ToastUtil;
import cn.talrenor.hotel.util.ValidateUtil;
import cn.talrenor.hotel.wiget.BaseActivity;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang.StringUtils;

/**
 * 
 * 确认下单
 * 
 */
public class ConfirmBookActivity extends BaseActivity implements
		View.OnClickListener, ThreadCallBack {

	public static int way;

	/**
	 * The three arrays are parallel and must keep the same length and order: the arrival picker
	 * uses one index into all of them, so index 2 gives window 16:00-17:00, start 16:00 and end
	 * 17:00.
	 */
	String[] comeTime = { "14:00-15:00", "15:00-16:00", "16:00-17:00", "17:00-18:00", "18:00-19:00",
			"19:00-20:00", "20:00-21:00", "21:00-22:00", "22:00-23:00","23:00-23:59" };
	
	String[] arriveDate = {"14:00","15:00","16:00","17:00","18:00","19:00","20:00","21:00","22:00","23:00"};
	
	String[] lastArriveDate = {"15:00","16:00","17:00","18:00","19:00","20:00","21:00","22:00","23:00","23:59"};

	/**
	 * These defaults match index 0 of the arrays. Only adatime goes into the order map (as adate);
	 * aTime and lastTime are only kept in step with it.
	 */
	String aTime = "14:00";
	
	String lastTime = "15:00";
	
	String adatime = "14:00-15:00";

	LinearLayout add_contact;//入住人信息列表
	
	private RelativeLayout come_count = null;
	
	private TextView time = null;

	/**
	 * Static, so its entries outlive this screen and carry over between bookings. Each book tap
	 * overwrites the same keys, and memberId is removed explicitly when nobody is logged in so an
	 * earlier member's id is not sent.
	 */
	public static HashMap<String, String> orderMap = new HashMap<String, String>();

	TextView contact_name;

	TextView contact_phone;

	TextView count_text;

	TextView count_next;

	TextView count_pre;

	TextView hname;

	TextView rname;

	TextView price;

	TextView idate_odate;

	/**
	 * Created on the main thread, so its messages run on the UI thread. Codes: 1 means no
	 * guarantee is needed and the order is submitted, 2 offers the credit-card guarantee, 3 shows
	 * an error toast, and 4 means the frequent-guest fetch has finished.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {

			// Any progress dialog is closed before a result is handled, whatever the message code.
			if (dialog != null && dialog.isShowing())
				dialog.dismiss();

			switch (msg.what) {
			// 酒店不需要担保
			case 1:
				// 酒店不需要担保，则直接提交订单
				goToServer();
			
				break;
			// 酒店需要信用卡担保
			case 2:
				// Amount and rule come from the last guarantee query, which stored them in the
				// fields before sending message 2.
				AlertDialog.Builder tDialog = new AlertDialog.Builder(
						ConfirmBookActivity.this);
				// 为对话框设置各种属性
				tDialog.setTitle("此订单需要您提供信用卡担保");
				tDialog.setMessage("担保金额：￥" + guaranteeMoney + "\n担保条件:"
						+ guaranteeRule );
				tDialog.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								// 跳转到信用卡担保页面
								Intent intent = new Intent();
								// Only the guarantee and room payment fields travel in the intent;
								// the order parameters are not put into it.
								intent.putExtra("needGuarantee", needGuarantee);
								intent.putExtra("guaranteeMoney", guaranteeMoney);
								intent.putExtra("guaranteeRule", guaranteeRule);
								intent.putExtra("payType", payType);
								intent.putExtra("isSupport", isSupport);
								intent.putExtra("cancelRule", cancelRule);
								intent.setClass(ConfirmBookActivity.this,
										CreditcardActivity.class);
								startActivity(intent);

							}
						});
				// Cancelling only closes the dialog, so nothing is submitted and the user stays on
				// this screen.
				tDialog.setNegativeButton("取消",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
							}
						});
				tDialog.show();
			
				break;
			case 3:
				// Falls back to a generic retry message when errorMessage is null or blank.
				Toast.makeText(ConfirmBookActivity.this, errorMessage != null
						&& !StringUtils.isBlank(errorMessage) ? errorMessage : "没有取到数据，请重试",
						Toast.LENGTH_SHORT).show();
				break;
			// 常用入住人已取到
			case 4:
				// Takes the list held in AppContext.contactList. Until this message arrives
				// commonPList is null, so the guest-pick buttons report that there are no frequent
				// guests.
				commonPList = AppContext.contactList;
				break;
				
			default:
				break;
			}
		}
	};

	/**
	 * Routes a ThreadManger result by the type of its first element only. A String is shown as a
	 * toast, a QueryHotelGuaranteeBean decides the next booking step, and an AccountInfo leads to
	 * payment. A null result or a null list gives the generic failure toast.
	 */
	@Override
	public void onCallbackFromThread(ResultData resultData) {
		if (resultData != null && resultData.getArrayList() != null) {

			// 返回提示信息
			if (resultData.getArrayList().get(0) instanceof String) {
				Toast.makeText(this, resultData.getArrayList().get(0).toString(),
						Toast.LENGTH_SHORT).show();
				
			} 

			// 担保状态或账户信息
			else {

				ArrayList list = resultData.getArrayList();
				if (list.get(0) instanceof QueryHotelGuaranteeBean) {
					QueryHotelGuaranteeBean bean = (QueryHotelGuaranteeBean) list
							.get(0);
					LogUtil.printInfo("QueryHotelGuaranteeBean:"
							+ bean.getneedGuarantee());
					// Kept in fields because the guarantee dialog and the credit-card intent read
					// them later.
					needGuarantee = bean.getneedGuarantee();
					guaranteeRule = bean.getguaranteeRule();
					guaranteeMoney = bean.getguaranteeMoney();

			
					// "0" goes straight to submission and "1" to the guarantee dialog. Any other
					// value sends no message, so the flow stops here without feedback.
					if ("0".equals(bean.getneedGuarantee())) {
						handler.sendEmptyMessage(1);
					}

					if ("1".equals(bean.getneedGuarantee())) {
						handler.sendEmptyMessage(2);
					}
				}
				
				if(list.get(0) instanceof AccountInfo){
					AccountInfo info = (AccountInfo) list.get(0);
					if(info != null){
						// The contact is saved only at this point, so the next visit pre-fills it
						// solely after an order has reached the payment step.
						saveContactFromPres(contact_name.getText().toString().trim(), contact_phone.getText().toString().trim());
						Intent intent = new Intent(this, ConfirmPayActivity.class);
						intent.putExtra("accountInfo", info);
						intent.putExtra("payType", payType);
						intent.putExtra("isSupport", isSupport);
						intent.putExtra("cancelRule", cancelRule);
						startActivity(intent);
					}
				}
			}

		} else {

			Toast.makeText(ConfirmBookActivity.this, R.string.get_fail,
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * "#.##" keeps at most two decimals and drops trailing zeros, so 358.456 formats as "358.46"
	 * and 200.0 as "200".
	 */
	NumberFormat objFormat; // 精确两位小数

	String idate;

	String odate;

	String HotelName, HotelCode;

	/**
	 * Number of nights between idate and odate, from betweenDay.
	 */
	long day;

	/**
	 * Scratch value re-read from count_text on each plus or minus tap.
	 */
	int count;

	// 房间总价
	double roomTotalPrice;

	// 单个房间的价格
	double roomPrice;

	// 房间数
	int roomCount = 1;

	Hotel hotel;

	private TextView dateGo  = null;
	
	private TextView dateBack = null;
	
	/**
	 * Guest names joined with commas by getPname; null when validation failed.
	 */
	String pname;

	/**
	 * Holds one name field per room row currently on screen. The count_text watcher clears and
	 * rebuilds it together with the rows.
	 */
	ArrayList<TextView> nameTextList = new ArrayList<TextView>();

	TextView name2_text;
	
	TextView name1_text;
	
	private TextView paymentType = null;

	String payType;
	
	String isSupport;
	
	String cancelRule;

	/** 联系人信息 */
	ArrayList<CommonPassenger> commonPList;

	/** 担保状态 */
	// 0:不需要担保
	// 1:需要信用卡担保
	String needGuarantee = "";

	String guaranteeMoney = "";

	String guaranteeRule = "";

	String errorMessage;

	ProgressDialog dialog;
	
	/**
	 * Non-empty names captured just before the room count changes, used to refill the rebuilt rows
	 * in order. Empty fields are skipped, so names shift up: rows "A", "", "C" give [A, C], and
	 * row 2 is refilled with C.
	 */
	ArrayList<String> textStr = new ArrayList<String>();

	/**
	 * Order matters: intent data must be read before initView (which reads the room limit text),
	 * views must exist before setUi and setContactFromPres write to them.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.confirmbook_view);
		getIntentFromIntent();
		objFormat = new DecimalFormat("#.##"); // 精确两位小数
		initView();
		setUi();
		getContactFromNet();
		setContactFromPres();
	}

	/**
	 * 拿到常用信息
	 * */
	private void getContactFromNet() {
		// Only runs for a logged-in member; otherwise commonPList stays null.
		String memberId = SharePreferencesUtil.getLoginUserMemberId(getApplicationContext());
		if (StringUtil.isNotEmpty(memberId)) {
			final String reqUrl = APIContants.API_BASE
					+ "prod/flight/memberPassengerSearch.jsp?";

			final HashMap<String, String> hashMap = new HashMap<String, String>();
			hashMap.put("memberId",
					SharePreferencesUtil
							.getLoginUserMemberId(getApplicationContext()));
			hashMap.put("source", APIContants.PARAM_SOURCE);

			// 在子线程中请求，取到后由handler 4 保存
			new Thread(new Runnable() {
				public void run() {
					// The network call and parsing run off the UI thread. Message 4 is sent
					// whatever the response was, and the handler takes over on the main thread.
					String response = NetManger.doPost(reqUrl, hashMap);

					ParseManger.getContact(response, ConfirmBookActivity.this);
					handler.sendEmptyMessage(4);
				}
			}).start();
		}
	}

	/**
	 * The unit price is the room's behindOneTotalMoney rounded to two decimals, e.g. "358.456"
	 * becomes 358.46. The total starts equal to it because the count starts at 1.
	 */
	private void setUi() {
		if (hotel != null) {
			day = betweenDay(idate, odate);
			hname.setText(HotelName);
			rname.setText(hotel.getRoom().getName());
			// 单间房价
			roomPrice = Double.valueOf(objFormat.format(Double.valueOf(hotel
					.getRoom().getBehindOneTotalMoney())));
			// 此时计算的总价钱
			roomTotalPrice = Double.valueOf(objFormat.format(Double
					.valueOf(hotel.getRoom().getBehindOneTotalMoney())));
			price.setText("共计￥" + roomTotalPrice);
			dateGo.setText(DateUtil.replaceDatePattern(idate, "-", "/") + " "
					+ DateUtil.getWeek(idate));

			dateBack.setText(DateUtil.replaceDatePattern(odate, "-", "/") + " "
					+ DateUtil.getWeek(odate));
			idate_odate.setText("" + roomCount + "间房" + day + "晚");
			
			//设置支付类型
			if ("2".equals(payType)||"1".equals(isSupport)) {
				paymentType.setText("(预付房款)");
			}else{
				paymentType.setText("(酒店前台付款)");
			}
			// The label text is set but the view is then hidden in every case.
			paymentType.setVisibility(View.GONE);
		}
	}

	/**
	 * 计算俩日期相隔天数
	 * */
	static long betweenDay(String date1, String date2) {
		// Parses both dates as yyyy-MM-dd and divides the millisecond gap by 86400000 with integer
		// division. Dates two days apart give 172800000 / 86400000 = 2. A parse failure or null
		// date prints the trace and returns 0.
		long day = 0;
		try {
			SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
			Date dDate;
			Date cDate;
			dDate = df.parse(date1);
			cDate = df.parse(date2);
			day = (cDate.getTime() - dDate.getTime()) / (24 * 60 * 60 * 1000);

		} catch (Exception e) {
			e.printStackTrace();
		}
		return day;
	}

	/**
	 * Expects a hotel extra that has a room, because the room's pay type, support flag and cancel
	 * rule are read right away.
	 */
	private void getIntentFromIntent() {
		hotel = (Hotel) getIntent().getSerializableExtra("hotel");
		idate = getIntent().getStringExtra("idate");
		odate = getIntent().getStringExtra("odate");
		HotelName = getIntent().getStringExtra("HotelName");
		HotelCode = getIntent().getStringExtra("HotelCode");
		payType = hotel.getRoom().getpayType();
		isSupport = hotel.getRoom().getIsSupport();
		cancelRule = hotel.getRoom().getCancelRule();
	}

	/**
	 * 获取常用入住人的名字
	 * */
	private String[] getContact() {
		
		// Returns null when the frequent guests have not been loaded; callers treat null and an
		// empty array alike.
		String[] str = null;
		if (commonPList != null) {
			str = new String[commonPList.size()];

			for (int i = 0; i < commonPList.size(); i++) {
				str[i] = commonPList.get(i).getName().toString();
			}
		}
		return str;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		
		case R.id.come_count:
			new AlertDialog.Builder(this)
					.setTitle("请选择").setIcon(
							android.R.drawable.ic_dialog_info).setItems(
							comeTime, new DialogInterface.OnClickListener() {

								public void onClick(DialogInterface dialog,
										int which) {

									// The one chosen index drives the shown text and all three
									// arrival values.
									time.setText(comeTime[which]);
									aTime = arriveDate[which];
									lastTime = lastArriveDate[which];
									adatime = comeTime[which];
									dialog.dismiss();
								}

							}).show();

			break;
		case R.id.count_next:
			//先清空
			textStr.clear();
			
			for(int i = 0;i<nameTextList.size();i++){
				TextView text = nameTextList.get(i);
				String name = text.getText().toString();
				if(name != null && !"".equals(name))
				textStr.add(name);
			}
			
			// The count comes from the displayed text, not from roomCount. It is capped at 4:
			// going from 2 to 3 at a unit price of 199.5 gives 598.5.
			count = Integer.valueOf(count_text.getText().toString());
			if (count < 4) {
				count_text.setText("" + (++count));
				idate_odate.setText("" + count + "间房" + day + "晚");
				
				// 改变房间价钱
				roomCount = count;
				roomTotalPrice = Double.valueOf(objFormat.format(Double
						.valueOf(roomPrice * count)));
				price.setText("共计￥" + roomTotalPrice);
			}

			// Reaching 4 disables the plus button; any count above 1 re-enables minus.
			if (count == 4) {
				count_next
						.setBackgroundResource(R.drawable.add_sign_btn_selector_no);
				count_next.setClickable(false);
			}

			if (count > 1) {
				count_pre.setBackgroundResource(R.drawable.minus_sign_btn_selector);
				count_pre.setClickable(true);
			}
			break;
		case R.id.count_pre:
			//先清空
			textStr.clear();
			
			for(int i = 0;i<nameTextList.size();i++){
				TextView text = nameTextList.get(i);
				String name = text.getText().toString();
				if(name != null && !"".equals(name))
				textStr.add(name);
			}
			
			count = Integer.valueOf(count_text.getText().toString());
			// roomCount first gets the pre-decrement value and is set again after the decrement,
			// so it ends equal to the displayed count.
			roomCount = count;
			if (count > 1) {
				count_text.setText("" + (--count));
				idate_odate.setText("" + count + "间房" + day + "晚");
				// 改变房间价钱
				roomCount = count;
				roomTotalPrice = Double.valueOf(objFormat.format(Double
						.valueOf(roomPrice * count)));
				price.setText("共计￥" + roomTotalPrice);
			}
			// Reaching 1 disables minus; any count below 4 re-enables plus.
			if (count == 1) {
				count_pre
						.setBackgroundResource(R.drawable.minus_sign_normal_no);
				count_pre.setClickable(false);
			}
			if (count < 4) {
				count_next
						.setBackgroundResource(R.drawable.add_sign_btn_selector);
				count_next.setClickable(true);
			}
			break;
		case R.id.book:
			// getPname has already shown a toast when it returns null, so the tap simply ends.
			pname = getPname();

			// 预定按钮

			if (pname != null) {
				
				// 联系人姓名验证

				String contactName = contact_name.getText().toString().trim();

				if (StringUtil.isEmpty(contactName)) {
					ToastUtil.showToast(ConfirmBookActivity.this, "请输入联系人姓名");
					break;
				}
				// Contact names longer than 20 characters are rejected before the format check.
				if (contactName != null
						&& contactName.length() > 20) {
					Toast.makeText(ConfirmBookActivity.this, "联系人姓名长度不能超过20",
							Toast.LENGTH_SHORT).show();
					break;
				}
				if (!ValidateUtil.valiName(contactName)) {
					Toast.makeText(ConfirmBookActivity.this,
							"联系人姓名格式不正确,必须为汉字或者拼音名以/隔开如：zhang/san",
							Toast.LENGTH_SHORT).show();
					break;
				}

				// 电话验证
				String contactPhone = contact_phone.getText().toString().trim();
				if (StringUtil.isEmpty(contactPhone)) {
					ToastUtil.showToast(ConfirmBookActivity.this, "请输入联系人电话");
					break;
				}
				// The phone must pass isMobileNO, so only mobile numbers are accepted.
				if (!isMobileNO(contactPhone)) {
					ToastUtil.showToast(ConfirmBookActivity.this, "请输入正确的手机号码");
					break;
				}

				orderMap.put("syssource", "xxxxxx");
				orderMap.put("key", "xxxx");
				orderMap.put("hcode", HotelCode);
				orderMap.put("rcode", hotel.getRoom().getCode());
				orderMap.put("idate", idate);
				orderMap.put("odate", odate);
				orderMap.put("adate", adatime);
				// The total is sent as the double's string form, e.g. 598.5.
				orderMap.put("totalMoney", String.valueOf(roomTotalPrice));
				String memberId = SharePreferencesUtil.getLoginUserMemberId(getApplicationContext());
				if (StringUtil.isNotEmpty(memberId)) {
					orderMap.put("memberId", memberId);
					// isFirst is "0" for a logged-in member and "1" otherwise.
					orderMap.put("isFirst", "0");
				}else{
					orderMap.remove("memberId");
					orderMap.put("isFirst", "1");
				}
				// pnum is the room count, which also equals the number of names in pname.
				orderMap.put("pnum", String.valueOf(roomCount));
				orderMap.put("pname", pname);
				orderMap.put("source", APIContants.PARAM_SOURCE);
				orderMap.put("roomPlanCode", hotel.getRoom().getroomPlanCode());
				orderMap.put("payType", hotel.getRoom().getpayType());

				orderMap.put("contact.name", contact_name.getText().toString());
				orderMap.put("contact.phone", contact_phone.getText()
						.toString());
				orderMap.put("contact.mobile", contact_phone.getText()
						.toString());
				orderMap.put("invoice.needtype", "N");
				orderMap.put("invoice.head", "xxxxxxxx");
				orderMap.put("invoice.person", contact_name.getText()
						.toString());
				orderMap.put("invoice.mobile", contact_phone.getText()
						.toString());
				orderMap.put("invoice.address", "beijing");
				orderMap.put("invoice.zipcode", "443002");
				orderMap.put("invoice.deliverytype", "ssssss");
				orderMap.put("invoiceMobile", contact_phone.getText()
						.toString());
				// 先查询是否需要信用卡担保(handler 1:直接提交 2:担保页面)
				ThreadManger.exeTask(this, 22, orderMap, APIContants.API_BASE + "book/queryHotelGuarantee.jsp?");
			}

			break;
			
		case R.id.back:
			finish();
			break;
		case R.id.right:
			openDialog();
			break;

		default:
			break;
		}
	}

	/**
	 * The first alternative already covers every second digit from 3 to 8, so a match is 11
	 * digits: 1, then 3-8, then nine digits. "13812345678" matches, while "12345678901" and
	 * "19912345678" do not.
	 */
	public static boolean isMobileNO(String mobiles) {
		Pattern p = Pattern
				.compile("^((1[3-8][0-9])|(15[^4,\\D])|(18[0,5-9]))\\d{8}$");
		Matcher m = p.matcher(mobiles);
		return m.matches();
	}

	/**
	 * Shows the booking agreement text; opened from the info button in the title bar.
	 */
	private void openDialog() {
		AlertDialog.Builder ab = new AlertDialog.Builder(this);
		ab.setTitle("酒店预订协议");
		ab.setMessage(R.string.warn_info);
		ab.setPositiveButton("确定", null);
		ab.show();
	}

	/**
	 * Checks the rows in order and stops at the first empty, over-long or wrongly formatted name
	 * with a toast and null. Otherwise it joins the names with commas and drops the last comma,
	 * e.g. "zhang/san" and "李四" become "zhang/san,李四"; with no rows it returns "".
	 */
	private String getPname() {

		StringBuffer sb = new StringBuffer("");
		for (int i = 0; i < nameTextList.size(); i++) {
			TextView text = nameTextList.get(i);
			String name = text.getText().toString().trim();
			if (name == null || "".equals(name)) {
				Toast.makeText(ConfirmBookActivity.this, "请输入入住人姓名！",
						Toast.LENGTH_SHORT).show();
				return null;
			} 
			if (name != null
					&& name.length() > 20) {
				Toast.makeText(ConfirmBookActivity.this, "入住人姓名长度不能超过20",
						Toast.LENGTH_SHORT).show();
				return null;
			}if (!ValidateUtil.valiName(name)) {
				Toast.makeText(ConfirmBookActivity.this,
						"入住人姓名格式不正确,必须为汉字或者拼音名以/隔开如：zhang/san",
						Toast.LENGTH_SHORT).show();
				return null;
			}
			if (name != null && !"".equals(name)) {
				sb.append(name);
				sb.append(",");
			}
		}
		if (!"".equals(sb.toString())) {
			sb.deleteCharAt(sb.length() - 1);
		}

		return sb.toString();
	}

	/**
	 * Submits the booking as task 14, reusing the same orderMap that was sent with the guarantee
	 * query.
	 */
	private void goToServer() {
		String reqUrl = APIContants.API_BASE+"book/bookHotel.jsp?";
		ThreadManger.exeTask(this, 14, orderMap, reqUrl);
	}

//	初始化标题栏
	private void initTop() {
		findViewById(R.id.back).setOnClickListener(this);
		TextView info = (TextView) findViewById(R.id.right);
		info.setText("");
		info.setBackgroundResource(R.drawable.info_icon_selector);
		info.setOnClickListener(this);
		((TextView) findViewById(R.id.navi)).setText("填写订单");
	}

	/**
	 * Index picked in the single-choice dialog; reset to -1 on each open so confirming without a
	 * pick leaves the field unchanged.
	 */
	int _which;

	/**
	 * The chosen frequent-guest name is written into the row's field only when confirm is pressed.
	 */
	private void openDialog(final String[] str, String title,
			final TextView textView) {
		_which = -1;
		AlertDialog.Builder ab = new AlertDialog.Builder(this);
		ab.setTitle(title);
		ab.setSingleChoiceItems(str, -1, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				_which = which;
			}
		});
		ab.setPositiveButton("确定", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (_which != -1) {
					textView.setText(str[_which]);
				}
			}
		});
		ab.setNegativeButton("取消", null);
		ab.show();
	}

	// 初始化要显示内容的布局
	private void initView() {
		initTop();
		add_contact = (LinearLayout) findViewById(R.id.add_contact);
		//说明
		TextView limit = (TextView) findViewById(R.id.limit);
		// The room limit note is shown only when the room has non-empty limit text.
		if(hotel == null || hotel.getRoom() == null){
			limit.setVisibility(View.GONE);
		}else{
			String limitStr = hotel.getRoom().getLimit();
			if(limitStr == null || "".equals(limitStr)){
				limit.setVisibility(View.GONE);
			}else{
				limit.setVisibility(View.VISIBLE);
				limit.setText(limitStr);
			}
		}
		
		// The first guest row is inserted here; the count_text watcher replaces it whenever the
		// count changes.
		View view = getLayoutInflater().inflate(R.layout.contact_view, null);
		view.setBackgroundResource(R.drawable.background_white);
		final TextView name1_text = (TextView) view.findViewById(R.id.name1_text);
		nameTextList.add(name1_text);
		view.findViewById(R.id.select_name1).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						String[] str = getContact();
						if (str == null || str.length == 0) {
							ToastUtil.showToast(ConfirmBookActivity.this, "无常旅客信息");
						} else
							openDialog(str, "选择入住人", name1_text);
					}
				});
		add_contact.addView(view, 0);
		Button book = (Button) findViewById(R.id.book);
		book.setOnClickListener(this);
		
		View selectContact = findViewById(R.id.select_contact);
		selectContact.setOnClickListener(this);

		count_text = (TextView) findViewById(R.id.count_text);

		// 房间数变化时重建入住人输入框
		count_text.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

				nameTextList.clear();
				
				// This local shadows the roomCount field; it is only used to size the rows.
				int roomCount = Integer.valueOf(s.toString());
				if (roomCount > 1) {
					reMoveAllContact();
					addContact(roomCount);
				} else {
					add_contact.removeAllViews();
					View view = getLayoutInflater().inflate(
							R.layout.contact_view, null);
					final TextView name1_text = (TextView) view.findViewById(R.id.name1_text);
					nameTextList.add(name1_text);
					
					if(textStr.size()>0){
						String str = textStr.get(0);
						if(str != null){
							name1_text.setText(str);
						}
					}

					view
							.findViewById(R.id.select_name1)
							.setOnClickListener(
									new View.OnClickListener() {

										@Override
										public void onClick(View v) {
											String[] str = getContact();
											if (str == null || str.length == 0) {
												ToastUtil.showToast(ConfirmBookActivity.this, "无常旅客信息");
											} else
												openDialog(str, "选择入住人",
														name1_text);

										}
									});
					view.setBackgroundResource(R.drawable.background_white);
					add_contact.addView(view, 0);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		count_next = (TextView) findViewById(R.id.count_next);
		count_next.setOnClickListener(this);
		count_pre = (TextView) findViewById(R.id.count_pre);
		count_pre.setOnClickListener(this);
		hname = (TextView) findViewById(R.id.hname);
		rname = (TextView) findViewById(R.id.rname);
		price = (TextView) findViewById(R.id.price);
		idate_odate = (TextView) findViewById(R.id.idate_odate);
		come_count = (RelativeLayout) findViewById(R.id.come_count);
		time = (TextView) findViewById(R.id.ComeTime);
		dateGo = (TextView) findViewById(R.id.dateGo);
		dateBack = (TextView) findViewById(R.id.dateBack);
		contact_phone = (TextView) findViewById(R.id.contact_phone);
		contact_name = (TextView) findViewById(R.id.contact_name);
		paymentType = (TextView) findViewById(R.id.paymentType);
		come_count.setOnClickListener(this);

	}
	
	/**
	 * Clears the container and puts back the first row at position 0, refilled from textStr[0]
	 * when a name was captured.
	 */
	protected void reMoveAllContact() {
		add_contact.removeAllViews();
		View view = getLayoutInflater().inflate(R.layout.contact_view, null);
		final TextView name1_text = (TextView) view.findViewById(R.id.name1_text);
		nameTextList.add(name1_text);
		
		if(textStr.size()>0){
			String str = textStr.get(0);
			if(str != null){
				name1_text.setText(str);
			}
		}
		
		view
				.findViewById(R.id.select_name1).setOnClickListener(
						new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								String[] str = getContact();
								if (str == null || str.length == 0) {
									ToastUtil.showToast(ConfirmBookActivity.this, "暂无常用入住人信息");
								} else
									openDialog(str, "选择入住人", name1_text);

							}
						});
		add_contact.addView(view, 0);
	}

	/**
	 * Appends index-1 rows after the first one; row i is refilled from textStr[i+1]. For index 3,
	 * rows i=0 and i=1 take textStr[1] and textStr[2], and i=1 gets the closing background as the
	 * last row.
	 */
	private void addContact(int index) {
		for (int i = 0; i < index - 1; i++) {
			View view = getLayoutInflater().inflate(R.layout.contact_view, null);
			final TextView name1_text = (TextView) view.findViewById(R.id.name1_text);
			nameTextList.add(name1_text);
			
			if(textStr.size()>i+1){
				String str = textStr.get(i+1);
				if(str != null){
					name1_text.setText(str);
				}
			}
			
			view
					.findViewById(R.id.select_name1).setOnClickListener(
							new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									String[] str = getContact();
									if (str == null || str.length == 0) {
										ToastUtil.showToast(ConfirmBookActivity.this, "暂无常用入住人信息");
									} else
										openDialog(str, "选择入住人", name1_text);
								}
							});
			if (i == index - 2) {
				view.setBackgroundResource(R.drawable.background_white_half_up1);
			} else
				view.setBackgroundResource(R.drawable.background_white_center1);
			add_contact.addView(view);
			
		}
	}
	
	/**
	 * 设置上次使用的预定人信息
	 * */
	private void setContactFromPres(){
		// Reads the last saved contact; on first use both defaults are empty, so the fields start
		// blank.
		SharedPreferences share = getSharedPreferences("last_contact_tag", 
				Context.MODE_PRIVATE);
		String name = share.getString("last_contact_name_tag", "");
		String phone = share.getString("last_contact_phone_tag", "");
		contact_name.setText(name);
		contact_phone.setText(phone);
	}
	
	private void saveContactFromPres(String name, String phone){
		SharedPreferences share = getSharedPreferences("last_contact_tag", 
				 Context.MODE_PRIVATE);
		// Two separate edits, each committed synchronously on the UI thread.
		share.edit().putString("last_contact_name_tag", name).commit();
		share.edit().putString("last_contact_phone_tag", phone).commit();
	}
}
