/*
 * On each start, fetches the pending notices for the stored push token on a background thread,
 * posts one notification summarizing them, and then stops. getPushNotice returns early when there
 * is no token. It posts nothing when the request or parsing fails before any notice is added, or
 * when the list is empty. Tapping the notification opens PushNoticeActivity with the whole list.
 */
package cn.talrenor.hotel.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import cn.talrenor.hotel.bean.APIContants;
import cn.talrenor.hotel.bean.PushNotice;
import cn.talrenor.hotel.net.HttpManager;
import cn.talrenor.hotel.net.RequestParameter;
import cn.talrenor.hotel.ui.PushNoticeActivity;
import cn.talrenor.hotel.util.LogUtil;
import cn.talrenor.hotel.util.SharePreferencesUtil;
import cn.talrenor.hotel.util.StringUtil;

import java.util.ArrayList;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;

/**
 * 推送服务：取本机推送标识下的通知，并在通知栏提示
 */
public class PushService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		new Thread() {
			@Override
			public void run() {
				getPushNotice();
				stopSelf();
			}
		}.start();
	}

	private void getPushNotice() {
		String token = SharePreferencesUtil.getPushToken(this);
		if (StringUtil.isEmpty(token)) {
			return;
		}
		ArrayList<RequestParameter> parameter = new ArrayList<RequestParameter>();
		parameter.add(new RequestParameter("token", token));
		ArrayList<PushNotice> pushNoticeList = new ArrayList<PushNotice>();
		try {
			String json = HttpManager.doGet(APIContants.API_URL + "/api/pushNotices.jsp", parameter, this);
			// Expects a JSON object whose noticeList array holds objects with a noticeText string.
			// A missing array or wrong type throws and is logged, and any notices already added
			// are kept.
			JSONArray notices = (JSONArray) ((JSONObject) new JSONParser().parse(json)).get("noticeList");
			for (int i = 0; i < notices.size(); i++) {
				PushNotice notice = new PushNotice();
				notice.setNoticeText((String) ((JSONObject) notices.get(i)).get("noticeText"));
				pushNoticeList.add(notice);
			}
		} catch (Exception e) {
			LogUtil.printError("获取推送通知失败：" + e.getMessage());
		}
		if (pushNoticeList.size() == 0) {
			return;
		}
		Intent intent = new Intent(this, PushNoticeActivity.class);
		intent.putExtra("pushNoticeList", pushNoticeList);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// FLAG_UPDATE_CURRENT replaces the extras of an existing pending intent, so a tap shows
		// the latest list.
		PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		// The title gives the notice count and the text shows the first notice; for example, three
		// notices produce one notification whose title says 3. The fixed id 1 makes each post
		// replace the previous notification.
		Notification notification = new Notification.Builder(this)
				.setSmallIcon(android.R.drawable.ic_dialog_info)
				.setContentTitle("您有" + pushNoticeList.size() + "条新消息")
				.setContentText(pushNoticeList.get(0).getNoticeText())
				.setContentIntent(pendingIntent)
				.setAutoCancel(true)
				.build();
		((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).notify(1, notification);
	}
}
