/*
 * Fetches bitmaps over HTTP on a background thread, keeps them in a shared URL-keyed cache of soft
 * references, and hands each result to the caller's callback on the main thread.
 */
package cn.talrenor.hotel.bean;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;

/**
 * 异步加载网络图片
 */
public class AsyncImageLoader {
	/**
	 * Shared by every caller; access is locked on the map itself because download threads write to
	 * it while the UI thread reads.
	 */
	private static HashMap<String, SoftReference<Bitmap>> imageCache = new HashMap<String, SoftReference<Bitmap>>();
	private static Handler handler = new Handler(Looper.getMainLooper());

	/**
	 * 已缓存则直接返回，否则返回null并在线程中下载，完成后在主线程回调
	 */
	public static Bitmap loadDrawable(final String imageUrl, final ImageCallback callback) {
		synchronized (imageCache) {
			SoftReference<Bitmap> ref = imageCache.get(imageUrl);
			// The garbage collector may already have cleared the soft reference, so a present key
			// with a null referent counts as a miss and leads to a new download.
			if (ref != null && ref.get() != null) {
				return ref.get();
			}
		}
		new Thread() {
			public void run() {
				final Bitmap bitmap = loadImageFromUrl(imageUrl);
				// Failed downloads are not cached, so the next request for that URL tries again;
				// the callback below still fires, with a null bitmap.
				if (bitmap != null) {
					synchronized (imageCache) {
						imageCache.put(imageUrl, new SoftReference<Bitmap>(bitmap));
					}
				}
				handler.post(new Runnable() {
					public void run() {
						callback.imageLoaded(bitmap, imageUrl);
					}
				});
			}
		}.start();
		return null;
	}

	// 下载图片
	private static Bitmap loadImageFromUrl(String imageUrl) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(imageUrl).openConnection();
			// Connect and read each time out after 10 seconds, and any exception yields null.
			conn.setConnectTimeout(10 * 1000);
			conn.setReadTimeout(10 * 1000);
			InputStream in = conn.getInputStream();
			Bitmap bitmap = BitmapFactory.decodeStream(in);
			in.close();
			return bitmap;
		} catch (Exception e) {
			return null;
		} finally {
			// 断开连接，输入流随之关闭
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	public interface ImageCallback {
		public void imageLoaded(Bitmap imageDrawable, String imageUrl);
	}
}
