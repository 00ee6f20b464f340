/*
 * Shows an update prompt for the new app version carried in the launching intent and hands the
 * download to a bound DownloadService. onCreate reads the version data, shows a confirm or decline
 * dialog, and starts and binds the service. Confirming calls the binder's start. Declining stops
 * UpdateService and saves the version with an install flag in default shared preferences.
 * DownThread can also stream the APK into the app's files directory, sharing the count and total
 * fields with mHandler and reporting progress, completion, errors and cancellation to it through
 * the GUI_* message codes.
 */
package cn.talrenor.hotel.ui;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.view.Window;

import cn.talrenor.hotel.bean.UpdateVersion;
import cn.talrenor.hotel.service.DownloadService;
import cn.talrenor.hotel.service.UpdateService;
import cn.talrenor.hotel.wiget.BaseActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class UpdateActivity extends BaseActivity {

	private static String TAG = "UpdateActivity";

	/**
	 * Message codes sent from DownThread to mHandler, each selecting one branch of handleMessage.
	 */
	protected static final int GUI_STOP_NOTIFIER = 0x108;
	protected static final int GUI_THREADING_NOTIFIER = 0x109;
	protected static final int GUI_ERROR_NOTIFIER = 0x110;
	protected static final int GUI_IO_NOTIFIER = 0x111;
	protected static final int GUI_INTERRUPTED_NOTIFIER = 0x112;
	protected static final int GUI_PROGRESS_NOTIFIER = 0x113;
	protected static final int GUI_UPDATE_CONTENT_NOTIFIER = 0x114;

	/**
	 * Set in onCreate from the received UpdateVersion; DownThread reads updateURL and the prompt
	 * shows desc.
	 */
	public static String version;
	public static String desc;
	public static String updateURL;

	private UpdateVersion updateVersion;

	/**
	 * Saved under key_latest_version; falls back to 0 when the version string is not a plain
	 * number.
	 */
	private long newVersion;

	private SharedPreferences prefs;

	/**
	 * Stays null until onServiceConnected runs, so the confirm button and cancel depend on the
	 * bind having completed.
	 */
	private DownloadService.DownloadBinder binder;
	private ProgressDialog download;
	/**
	 * count is bytes written so far and total is the response length; DownThread writes both and
	 * mHandler reads them for the progress dialog.
	 */
	private int count = 0;
	private long total;

	private DownThread downThread;

	// 在应用自己的files目录下，其他应用不能改写
	private String apkFile;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// openFileOutput in DownThread resolves the same name to this path, and install() opens
		// it.
		apkFile = getFileStreamPath("myHotel.apk").getPath();

		updateVersion = (UpdateVersion) getIntent().getSerializableExtra(
				UpdateService.VERSION);
		// Without an UpdateVersion extra nothing is shown, and prefs stays null.
		if (null != updateVersion) {
			updateURL = updateVersion.getApkUrl();
			desc = updateVersion.getDesc();

			try {
				// For example "120" gives 120, while "1.2.0" throws and leaves 0.
				newVersion = Long.parseLong(updateVersion.getVersion());
			} catch (Exception e) {
				e.printStackTrace();
				newVersion = 0;
			}

			prefs = PreferenceManager.getDefaultSharedPreferences(this);

			download();

			Intent src = new Intent(UpdateActivity.this, DownloadService.class);
			src.putExtra("updateURL", updateURL);
			// Starting as well as binding keeps the service running after onDestroy unbinds it.
			startService(src);
			bindService(src, conn, Context.BIND_AUTO_CREATE);
		}
	}

	private ServiceConnection conn = new ServiceConnection() {
		@Override
		public void onServiceDisconnected(ComponentName name) {

		}

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			binder = (DownloadService.DownloadBinder) service;
		}
	};

	/**
	 * Created on the UI thread, so dialog changes requested by DownThread run there.
	 */
	Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {

			// Sent only when the bytes written equal the content length; false marks this version
			// as not declined before installing.
			case GUI_STOP_NOTIFIER:
				download.dismiss();
				prefs.edit().putLong("key_latest_version", newVersion)
						.commit();
				prefs.edit()
						.putBoolean("key_latest_version_install",
								false).commit();
				install();
				break;
			case GUI_PROGRESS_NOTIFIER:
				// 初始化下载对话框长度
				download.setMax((int) total);
				download.setProgress(0);
				break;

			case GUI_THREADING_NOTIFIER:
				// 改变对话框进度
				download.setProgress(count);
				break;

			// Protocol and IO failures share one dialog, whose button leaves through
			// stopService().
			case GUI_ERROR_NOTIFIER:
			case GUI_IO_NOTIFIER:
				if (download != null) {
					download.dismiss();
				}
				new AlertDialog.Builder(UpdateActivity.this).setCancelable(false)
						.setMessage("应用程序更新出错").setPositiveButton("退出",
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										stopService();
									}
								}).show();
				break;
			// Cancelling records the version with the install flag true, the same as declining in
			// the prompt.
			case GUI_INTERRUPTED_NOTIFIER:
				download.dismiss();
				new AlertDialog.Builder(UpdateActivity.this)
						.setCancelable(false).setMessage("取消更新应用程序")
						.setPositiveButton("退出", new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								stopService();
								prefs.edit()
										.putLong("key_latest_version",
												newVersion).commit();
								prefs.edit()
										.putBoolean(
												"key_latest_version_install",
												true).commit();
							}
						}).show();
				break;
			case GUI_UPDATE_CONTENT_NOTIFIER:
				download();
				break;
			}
		}
	};

	/**
	 * The package-archive MIME type lets the system installer handle the file; UpdateService is
	 * then stopped and the activity finished.
	 */
	private void install() {
		Intent intent = new Intent();
		intent.setAction("android.intent.action.VIEW");
		intent.setDataAndType(Uri.fromFile(new File(apkFile)),
				"application/vnd.android.package-archive");
		startActivity(intent);
		stopService();
	}

	private void download() {
		downThread = new DownThread(); // 初始化下载任务

		new AlertDialog.Builder(this).setTitle("版本更新")
				.setCancelable(false).setMessage(desc).setPositiveButton("确定更新",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {

								// The activity finishes before the binder starts the download; the
								// service was started with startService, so it keeps running.
								finish();

								binder.start();

							}
						}).setNegativeButton("取消更新", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Declining stores the offered version with the install flag true.
						stopService();
						prefs.edit().putLong("key_latest_version",
								newVersion).commit();
						prefs.edit()
								.putBoolean(
										"key_latest_version_install",
										true).commit();
					}
				}).show();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		prefs = null;
		// Unbinds only when a binder arrived, meaning the connection was made.
		if (null != binder) {
			unbindService(conn);
		}
	}

	/**
	 * Stops UpdateService rather than DownloadService, then closes this activity; every dialog
	 * exit path ends here.
	 */
	private void stopService() {
		Intent i = new Intent(this, UpdateService.class);
		stopService(i);

		Log.v(TAG, "stopService");

		finish();

		Log.v(TAG, "finish activity");
	}

	/**
	 * Streams updateURL into apkFile in 1 KB chunks, checking cancel between chunks.
	 */
	class DownThread extends Thread {

		private File file;
		private boolean cancel = false;

		@Override
		public void run() {
			HttpClient client = new DefaultHttpClient();
			HttpGet get = new HttpGet(updateURL);
			InputStream is = null;

			try {
				HttpResponse response = client.execute(get);
				// Any status other than 200 is thrown as IOException so it reaches the
				// GUI_IO_NOTIFIER branch.
				if (response.getStatusLine().getStatusCode() == 200) {
					HttpEntity entity = response.getEntity();
					total = entity.getContentLength();
					mHandler.sendEmptyMessage(GUI_PROGRESS_NOTIFIER);

					is = entity.getContent();
					if (is != null) {
						file = new File(apkFile);
						// 安装程序可读
						FileOutputStream fos = openFileOutput(file.getName(), MODE_WORLD_READABLE);

						byte[] buf = new byte[1024];
						int ch = -1;
						while ((ch = is.read(buf)) != -1) {
							// Throwing here jumps to the cancel branch, which deletes the partial
							// file.
							if (cancel) {
								throw new InterruptedException();
							}

							count += ch;
							fos.write(buf, 0, ch);
							mHandler.sendEmptyMessage(GUI_THREADING_NOTIFIER);
						}

						// For example, a total of 2048 read as two 1024-byte chunks gives a count
						// of 2048 and triggers install; a negative (unknown) length never matches.
						if (count == total) {
							mHandler.sendEmptyMessage(GUI_STOP_NOTIFIER);
						}
						fos.flush();
						if (fos != null) {
							fos.close();
						}
					}
				} else {
					throw new IOException("StatusCode!=200");
				}
			} catch (ClientProtocolException e) {
				e.printStackTrace();
				mHandler.sendEmptyMessage(GUI_ERROR_NOTIFIER);

				// file is null if the failure happened before the output file was created.
				if (file != null && file.exists()) {
					file.delete();
				}
			} catch (IOException e) {
				e.printStackTrace();
				mHandler.sendEmptyMessage(GUI_IO_NOTIFIER);
			} catch (InterruptedException e) {
				e.printStackTrace();

				// file is assigned before the loop, which is the only place cancel is checked, so
				// it is set here.
				if (file.exists()) {
					file.delete();
				}
				mHandler.sendEmptyMessage(GUI_INTERRUPTED_NOTIFIER);
			} finally {
				if (is != null) {
					try {
						is.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}

		@SuppressWarnings("unused")
		private void setCancel(boolean c) {
			this.cancel = c;
		}
	}

	/**
	 * Has the View-parameter signature used by layout onClick attributes; it cancels through the
	 * service only when bound and not already cancelled.
	 */
	public void cancel(View view) {
		if (null != binder && !binder.isCancelled()) {
			binder.cancel();
		}
	}

}
