/*
 * Downloads an APK from a URL supplied by the binding or starting Intent, saves it in the app's
 * files directory, and launches the package installer. A client binds, calls DownloadBinder.start
 * to run download on a new thread, and may call cancel. The copy loop checks the volatile
 * cancelled flag between 1 KB reads. On success the service records that the new version is not
 * yet installed; any failure or cancellation deletes the partial file, and the service stops
 * itself in every case.
 */
package cn.talrenor.hotel.service;

import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Binder;
import android.os.IBinder;
import android.preference.PreferenceManager;

import cn.talrenor.hotel.util.LogUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载新版本apk并安装
 */
public class DownloadService extends Service {
	/* 下载地址 */
	private String updateURL;
	/* 是否已取消 */
	private volatile boolean cancelled;
	/* 在应用自己的files目录下，其他应用不能改写 */
	private File apkFile;
	private DownloadBinder binder = new DownloadBinder();

	public class DownloadBinder extends Binder {
		// 开始下载
		public void start() {
			cancelled = false;
			new Thread() {
				@Override
				public void run() {
					download();
				}
			}.start();
		}

		public void cancel() {
			cancelled = true;
		}

		public boolean isCancelled() {
			return cancelled;
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		updateURL = intent.getStringExtra("updateURL");
		return binder;
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		if (intent != null && intent.getStringExtra("updateURL") != null) {
			updateURL = intent.getStringExtra("updateURL");
		}
	}

	private void download() {
		apkFile = getFileStreamPath("myHotel.apk");
		HttpURLConnection conn = null;
		FileOutputStream fos = null;
		try {
			conn = (HttpURLConnection) new URL(updateURL).openConnection();
			if (conn.getResponseCode() != 200) {
				throw new Exception("StatusCode!=200");
			}
			InputStream is = conn.getInputStream();
			// 安装程序可读
			fos = openFileOutput(apkFile.getName(), MODE_WORLD_READABLE);
			byte[] buf = new byte[1024];
			int ch;
			// cancelled is checked after each read, so cancelling stops within one buffer, and the
			// bytes of that last read are not written.
			while ((ch = is.read(buf)) != -1 && !cancelled) {
				fos.write(buf, 0, ch);
			}
			fos.close();
			is.close();
			// Cancellation goes through the catch block, so the partial file is deleted and no
			// installer is started.
			if (cancelled) {
				throw new Exception("取消下载");
			}
			// 记录新版本尚未安装
			PreferenceManager.getDefaultSharedPreferences(this).edit()
					.putBoolean("key_latest_version_install", false).commit();
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
		} catch (Exception e) {
			LogUtil.printError(e.getMessage());
			if (fos != null) {
				try {
					fos.close();
				} catch (Exception ex) {
				}
			}
			apkFile.delete();
		} finally {
			// 断开连接，输入流随之关闭
			if (conn != null) {
				conn.disconnect();
			}
		}
		stopSelf();
	}
}
