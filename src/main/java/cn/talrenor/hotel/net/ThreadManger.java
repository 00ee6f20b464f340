/*
 * Runs numbered server requests off the UI thread and hands each parsed result back to the caller
 * through its ThreadCallBack. Either exeTask overload checks the network, may show a loading
 * dialog, and submits a job to a two-thread pool. The job calls sendToServer, which posts to the
 * URL and picks a ParseManger parser by task id. The result then goes through the static handler,
 * which calls onCallbackFromThread before the task's own dialog is dismissed. The static thread,
 * dialog and mContext are overwritten by each call; NetManger.stop is reset on every call and
 * raised when a dialog is cancelled.
 */
package cn.talrenor.hotel.net;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.widget.TextView;

import cn.talrenor.hotel.R;
import cn.talrenor.hotel.bean.APIContants;
import cn.talrenor.hotel.bean.ResultData;
import cn.talrenor.hotel.bean.ThreadCallBack;
import cn.talrenor.hotel.util.LogUtil;

import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * [线程管理类]<br/>
 */
public class ThreadManger {

	/* 业务处理加载线程 */
	public static Thread thread = null;

	/* 只运行两个线程的线程池 */
	public static ExecutorService threadPool = Executors.newFixedThreadPool(2);

	/* 上下文环境(应用的，解析时读写配置用) */
	private static Context mContext;

	/* 最近一个任务的加载框 */
	public static Dialog dialog;

	/**
	 * Created when the class initialises, so messages are handled on that thread's looper. Each
	 * message carries the ResultData in obj and the callback under the "callback" key; arg1, the
	 * task id, is not read here.
	 */
	static Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// 网络通信结果
			ResultData resultData = (ResultData) msg.obj;

			// 在子线程中实现ThreadCallBack接口的对象
			ThreadCallBack callBack = (ThreadCallBack) msg.getData().getSerializable("callback");

			// 执行回调方法
			callBack.onCallbackFromThread(resultData);
		}
	};

	/**
	 * callBack must be a Context, since it is cast for the application context, the network check
	 * and the dialog. If the network check fails, nothing is shown, run or called back. Here the
	 * dialog is always shown and stays cancelable by default.
	 */
	public static void exeTask(final ThreadCallBack callBack, final int taskId,
			final HashMap hashMap, final String reqUrl) {
		// 如果为true线程继续，否则中断(每个任务各自一个)
		final AtomicBoolean isGo = new AtomicBoolean(true);
		// Clears the shared stop flag that a cancel from an earlier task may have set.
		NetManger.stop = false;
		// Stored for sendToServer, whose parsers read it on the worker thread.
		mContext = ((Context) callBack).getApplicationContext();
		if (NetManger.checkNetWork((Context) callBack)) {
			// Kept in a final local so the dismiss step closes this task's dialog even after a
			// later call replaces the static dialog.
			final Dialog loading = new Dialog((Context) callBack, R.style.NobackDialog);
			dialog = loading;
			dialog.setContentView(R.layout.dialog_loading);
			TextView loadTip = (TextView) dialog.findViewById(R.id.loadTip);
			loadTip.setText(APIContants.LOADTIP);
			dialog.show();
			// Cancelling only flips this task's isGo and the shared stop flag; a request already
			// sent keeps running, but its result is dropped.
			dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

				@Override
				public void onCancel(DialogInterface arg0) {
					LogUtil.printInfo("the dialog is cancel");
					NetManger.stop = true;
					isGo.set(false);
				}
			});

			// The Thread is used only as a Runnable handed to the pool, which calls run; start is
			// not called here.
			thread = new Thread(new Runnable() {

				public void run() {
					ResultData resultData = sendToServer(taskId, hashMap, reqUrl);
					// False only after this task's dialog was cancelled; then no callback runs and
					// the dialog stays as the cancel left it.
					if (isGo.get()) {
						Message msg = new Message();
						msg.arg1 = taskId;
						msg.obj = resultData;
						msg.getData().putSerializable("callback", callBack);
						// Both messages go to the same handler queue in order, so the callback
						// sees the result before the dialog closes.
						handler.sendMessage(msg);
						// 回调之后关闭本任务的加载框
						handler.post(new Runnable() {
							public void run() {
								if (loading != null && loading.isShowing()) {
									loading.dismiss();
								}
							}
						});
					}
				}
			});
			// With two pool threads, a third task waits until one of the first two finishes.
			threadPool.execute(thread);
		}
	}

	/**
	 * Same flow as the overload above, except the dialog is created only when dialogIsAppear is
	 * true and its cancelability follows dialogIsCancelable. For example, dialogIsAppear false
	 * leaves loading null, skips the cancel listener so isGo stays true, and keeps the previous
	 * static dialog; the null check in the dismiss step covers this.
	 */
	public static void exeTask(final ThreadCallBack callBack, final int taskId,
			final HashMap hashMap, final String reqUrl, boolean dialogIsCancelable,
			boolean dialogIsAppear) {
		// 如果为true线程继续，否则中断(每个任务各自一个)
		final AtomicBoolean isGo = new AtomicBoolean(true);
		NetManger.stop = false;
		mContext = ((Context) callBack).getApplicationContext();
		if (NetManger.checkNetWork((Context) callBack)) {
			final Dialog loading = dialogIsAppear ? new Dialog((Context) callBack, R.style.NobackDialog) : null;
			if (dialogIsAppear) {
				dialog = loading;
				dialog.setContentView(R.layout.dialog_loading);
				TextView loadTip = (TextView) dialog.findViewById(R.id.loadTip);
				loadTip.setText(APIContants.LOADTIP);
				// With false the back key cannot cancel the dialog, so isGo stays true and the
				// result is always delivered.
				dialog.setCancelable(dialogIsCancelable);
				dialog.show();
				dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

					@Override
					public void onCancel(DialogInterface arg0) {
						LogUtil.printInfo("the dialog is cancel");
						NetManger.stop = true;
						isGo.set(false);
					}
				});
			}

			thread = new Thread(new Runnable() {

				public void run() {
					ResultData resultData = sendToServer(taskId, hashMap, reqUrl);
					if (isGo.get()) {
						Message msg = new Message();
						msg.arg1 = taskId;
						msg.obj = resultData;
						msg.getData().putSerializable("callback", callBack);
						handler.sendMessage(msg);
						// 回调之后关闭本任务的加载框
						handler.post(new Runnable() {
							public void run() {
								if (loading != null && loading.isShowing()) {
									loading.dismiss();
								}
							}
						});
					}
				}
			});
			threadPool.execute(thread);
		}
	}

	/**
	 * 在子线程中拼接传递参数给服务器
	 */
	public static ResultData sendToServer(int taskId, HashMap<String, String> hashMap,
			String reqUrl) {
		// Stays null for an id with no matching case, so the callback then receives null.
		ResultData resultData = null;
		// Each case posts hashMap to reqUrl and feeds the raw reply to the parser for that id; for
		// example, taskId 2 goes through doPost and then getAccount. Ids 2 and 3 share getAccount,
		// and ids 12 and 13 share getOrderDetail. mContext is whatever the last exeTask call set,
		// and null if none has run.
		switch (taskId) {
			// 获取城市列表
			case 1:
				String registCityJsonResult = NetManger.doPost(reqUrl, hashMap);
				resultData = ParseManger.getCityList(registCityJsonResult, mContext);
				break;
			case 2:
				String loginResult = NetManger.doPost(reqUrl, hashMap);
				// 解析结果得到ResultData的实例对象
				resultData = ParseManger.getAccount(loginResult, mContext);
				break;

			case 3:
				String registerResult = NetManger.doPost(reqUrl, hashMap);
				resultData = ParseManger.getAccount(registerResult, mContext);
				break;
			case 4:
				String updatePswResult = NetManger.doPost(reqUrl, hashMap);
				resultData = ParseManger.getUpdatePsw(updatePswResult, mContext);
				break;
			case 5:
				String hotelDetailResult = NetManger.doPost(reqUrl, hashMap);
				resultData = ParseManger.getHotelDetail(hotelDetailResult, mContext);
				break;
			case 6:
				String bookDetailResult = NetManger.doPost(reqUrl, hashMap);
				resultData = ParseManger.getBookDetail(bookDetailResult, mContext);
				break;
			case 7:
				String getLoginUserInfo = NetManger.doPost(reqUrl, hashMap);
				resultData = ParseManger.getLoginUserInfo(getLoginUserInfo, mContext);
				break;
			case 8:
				String getSendValiMsg = NetManger.doPost(reqUrl, hashMap);
				resultData = ParseManger.getSendValiMsg(getSendValiMsg, mContext);
				break;
			case 9:
				String getRegUserInfo = NetManger.doPost(reqUrl, hashMap);
				resultData = ParseManger.getRegUserInfo(getRegUserInfo, mContext);
				break;
			case 10:
				String getSearchHotel = NetManger.doPost(reqUrl, hashMap);
				resultData = ParseManger.getSearchHotel(getSearchHotel, mContext);
				break;
			case 11:
				String orderListQuery = NetManger.doPost(reqUrl, hashMap);
				resultData = ParseManger.getOrderList(orderListQuery, mContext);
				break;
			case 12:
				String orderDetailQuery = NetManger.doPost(reqUrl, hashMap);
				resultData = ParseManger.getOrderDetail(orderDetailQuery, mContext);
				break;
			case 13:
				String cancelorder = NetManger.doPost(reqUrl, hashMap);
				resultData = ParseManger.getOrderDetail(cancelorder, mContext);
				break;
			case 14:
				String book = NetManger.doPost(reqUrl, hashMap);
				resultData = ParseManger.getBook(book, mContext);
				break;
			case 31:// 支付前
				String beforepay = NetManger.doPost(reqUrl, hashMap);
				resultData = ParseManger.getBeforePay(beforepay, mContext);
				break;
			case 15:// 联系人
				String getContact = NetManger.doPost(reqUrl, hashMap);
				ParseManger.getContact(getContact, mContext);
				break;
			case 16:
				String getAboutInfo = NetManger.doPost(reqUrl, hashMap);
				resultData = ParseManger.getAboutInfo(getAboutInfo, mContext);
				break;
			case 17:
				String submitFeedBack = NetManger.doPost(reqUrl, hashMap);
				resultData = ParseManger.submitFeedBack(submitFeedBack, mContext);
				break;
			case 18:
				String getMyCheckIn = NetManger.doPost(reqUrl, hashMap);
				resultData = ParseManger.getMyCheckIn(getMyCheckIn, mContext);
				break;
			case 19:
				String getHotelCheckIn = NetManger.doPost(reqUrl, hashMap);
				resultData = ParseManger.getHotelCheckIn(getHotelCheckIn, mContext);
				break;
			case 20:
				// The only case that sends the map through uploadFile rather than doPost.
				String getWriteCheckIn = NetManger.uploadFile(reqUrl, hashMap);
				resultData = ParseManger.getWriteCheckIn(getWriteCheckIn, mContext);
				break;
			case 21:
				String getFindPwd = NetManger.doPost(reqUrl, hashMap);
				resultData = ParseManger.getFindPwd(getFindPwd, mContext);
				break;
				
			case 22://酒店担保金额
				String getQueryHotelGuarantee = NetManger.doPost(reqUrl, hashMap);
				resultData = ParseManger.getqueryHotelGuarantee(getQueryHotelGuarantee, mContext);
				break;
				
				
			case 23://银行支付
				String getPayList = NetManger.doPost(reqUrl, hashMap);
				resultData = ParseManger.getPayList(getPayList, mContext);
				break;
			case 24://招商支付
				String getCMBPAY = NetManger.doPost(reqUrl, hashMap);
				resultData = ParseManger.getCMBPAY(getCMBPAY, mContext);
				break;
			case 25://信用卡
				String getCREDITPAY = NetManger.doPost(reqUrl, hashMap);
				resultData = ParseManger.getCREDITPAY(getCREDITPAY,mContext);
				break;
			case 26://借记卡
				String getDEBITCARD = NetManger.doPost(reqUrl, hashMap);
				resultData = ParseManger.getDEBITCARD(getDEBITCARD,mContext);
				break;
			case 27://验证码校验
				String getVERCODEISRIGHT = NetManger.doPost(reqUrl, hashMap);
				resultData = ParseManger.getVERCODEISRIGHT(getVERCODEISRIGHT,mContext);
				break;
			case 28://更新配置
				String getUpdateConfigService = NetManger.doPost(reqUrl, hashMap);
				resultData = ParseManger.getUpdateConfigService(getUpdateConfigService,mContext);
				break;
			case 29://心愿旅行卡
				String getWishTravelCard = NetManger.doPost(reqUrl, hashMap);
				resultData = ParseManger.getWishTravelCard(getWishTravelCard,mContext);
				break;
			case 30://支付后
				String getAfterPay = NetManger.doPost(reqUrl, hashMap);
				resultData = ParseManger.getAfterPay(getAfterPay, mContext);
				break;
			default:
				break;
		}
		return resultData;
	}

	/**
	 * 读取缓存Json
	 */
	private static String readCityJson(Context context) {
		// Reads the private preferences file and key that are both named "cityJson", returning
		// null when nothing is stored.
		SharedPreferences preferences = context.getSharedPreferences("cityJson",
				Context.MODE_PRIVATE);
		String cityJson = preferences.getString("cityJson", null);
		return cityJson;
	}
}
