/*
 * Loads update images from a local cache folder and falls back to a background download that saves
 * the decoded image for later calls. loadDrawable looks in a max or min subfolder, under the
 * SD-card cache path when external storage is mounted and under the app data path otherwise. A hit
 * is returned at once, while a miss queues loadImageFromUrl on a small thread pool and returns
 * null. The download decodes the stream and passes the bitmap to savePic, which picks the same
 * storage branch and subfolder, so a later loadDrawable finds the file by name. A static map of
 * bitmaps keyed by URL is read by the one-argument loadDrawable.
 */
package cn.talrenor.hotel.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.util.Log;

import cn.talrenor.hotel.bean.APIContants;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 异步加载图片
 * 
 */
public class UpdateConfigAsyncImageLoader {

	/**
	 * Only the SD-card branch of the four-argument loadDrawable puts entries here, and
	 * clearImageMap empties it.
	 */
	private static Map<String, Bitmap> imageCache = new HashMap<String, Bitmap>();
	
	/**
	 * Two worker threads mean at most two downloads run at once, and further tasks wait in the
	 * pool's queue.
	 */
	public static ExecutorService pool = Executors.newFixedThreadPool(2);// 默认2个线程池

	public static void clearImageMap(){
		imageCache.clear();
	}

	/**
	 * 加载 图片：本地已存在则直接返回，否则在线程池中下载并保存
	 * @param imageUrl url地址
	 * @param callback 回调函数
	 * @param newIsMax 是否是高分辨率图片
	 * @param newName 图片保存名称
	 * @return 本地已有的图片，需要下载时返回null
	 */
	public static Bitmap loadDrawable(// 在不同线程里面加载所需的图片（防止括塞）
			final String imageUrl,
			final ImageCallback callback,final boolean newIsMax ,final String newName) {
		//1、检查本地是否存在图片  分sdcard和手机data目录
		Bitmap bitmap = null;
		// The folder built here must match the one savePic writes to, since both join the same
		// base path with the same max or min subfolder.
		if (avaiableSdcard()){
			String filePath = null;
			if(newIsMax){
				 filePath = APIContants.updateImageCachePath+"max/";
				 LogUtil.printInfo("检查SD卡是否存在图片     检查高分辨率图片");
			}else{
				 filePath = APIContants.updateImageCachePath+"min/";
				 LogUtil.printInfo("检查SD卡是否存在图片      检查低分辨率图片");
			}
			// A null or empty name, or a missing file, gives null here, so the code falls through
			// to the download.
			bitmap = getPicByPath(filePath,newName);
			if (bitmap != null){
				imageCache.put(imageUrl, bitmap);
				LogUtil.printInfo("图片已经存在     不需要下载");
				return bitmap;
			}
		}else{ //SD卡不可用 从手机data目录获取  
			String filePath = null;
			if(newIsMax){
				 filePath = APIContants.updateImageCachePath_data + "/cn.talrenor.hotel/myhotel/max/";
			}else{
				 filePath = APIContants.updateImageCachePath_data + "/cn.talrenor.hotel/myhotel/min/";
			}
			bitmap = getPicByPath(filePath,newName);
			if (bitmap != null){
				LogUtil.printInfo("图片已经存在      不需要下载");
				return bitmap;
			}
		}
			
		//2、去服务器下载图片 
		Runnable task = new Runnable() {
			
			@Override
			public void run() {
				UpdateConfigAsyncImageLoader.loadImageFromUrl(imageUrl,newIsMax,newName);
			}  
		};
		// The method returns before the download ends, so the caller gets null and must call again
		// later to read the saved file.
		pool.execute(task);

		return null;
	}
	
	/**
	 * 判断SD卡是否可用
	 * @return
	 */
	public static boolean avaiableSdcard(){
		if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
			return true;
		}else{
			return false;
		}
	}

	// 根据路径获取图片
	public static Drawable getPic_Draw_ByPath(String path,String PicName) {
		LogUtil.printInfo("UpdateConfigAsyncImageLoader    获取图片被调用") ;
		// Only the text after the last slash is kept, so "a/b/c.png" becomes "c.png" appended to
		// path, which must end with a separator.
		String filePath = path + PicName.substring(PicName.lastIndexOf("/") + 1);
		return Drawable.createFromPath(filePath);
	}
	
	// 根据路径获取图片
	public static Bitmap getPicByPath(String path,String PicName){
		Bitmap pic = null;
		if ("".equals(PicName) || PicName == null) {
			return pic;
		}
		
		String filePath = path + PicName;
		File file = new File(filePath);
		if (file.exists()) {
			pic = BitmapFactory.decodeFile(filePath);
		}
		return pic;
	}

	// 加载图片
	public static Bitmap loadDrawable(final String imageUrl) {
		Bitmap drawable = null;
		// Gives null both for a URL that was never stored and after clearImageMap.
		if (imageCache.containsKey(imageUrl)) {
			drawable = imageCache.get(imageUrl);
			if (drawable == null) {
				drawable = null;
			}
		}
		return drawable;
	}

	protected static Bitmap loadImageFromUrl(String imageUrl,boolean isMax,String picName) {
		Bitmap bitmap = null;
		HttpURLConnection conn = null;
		try {
		    URL url = new URL(imageUrl);
			conn = (HttpURLConnection) url.openConnection();
			// Both limits are 10 seconds, and a timeout throws into the catch below, so null is
			// returned, nothing is saved, and the next lookup starts a new download.
			conn.setConnectTimeout(10 * 1000);
			conn.setReadTimeout(10 * 1000);
			conn.connect();
			InputStream inputStream = conn.getInputStream();
			bitmap = BitmapFactory.decodeStream(inputStream);
			inputStream.close();
			// decodeStream gives null for data that is not an image, and in that case nothing is
			// written.
			if(bitmap != null) {
			    LogUtil.printInfo("AsyncImageLoader   下载图片被调用" + imageUrl);
			    // picName goes into savePic's second parameter, which becomes the file name.
			    UpdateConfigAsyncImageLoader.savePic(bitmap,picName,isMax);
			}
		} catch (Exception e) {
			LogUtil.printError("下载图片出错       "+e.getMessage());
			bitmap = null;
		} finally {
			// 断开连接，输入流随之关闭
			if (conn != null) {
				conn.disconnect();
			}
		}
		return bitmap;
	}

	// 把图片保存到sdcard或者手机cn.xhlx.hotel/myhotel/目录下
    public static void savePic(Bitmap bitmap,String imageUrl,boolean isMax) {
        LogUtil.printInfo("保存图片被调用       save into SDCard");
		if (bitmap != null) {
			// A null or empty name skips saving entirely.
			if ((imageUrl != null) && !"".equals(imageUrl)) {
                if(avaiableSdcard()){
                    savePicToSdcard(bitmap,imageUrl,isMax);
                }else{
                    saveToDataDir(bitmap,imageUrl,isMax);
                }
			}
		}
		return;
	}
    
    private static void savePicToSdcard(Bitmap bitmap,String picName,boolean isMax){
        String path = APIContants.updateImageCachePath;
        File file = null;
        if(isMax){
            file = new File(path+"max/"+picName);
        }else{
            file = new File(path+"min/"+picName);
        }
        LogUtil.printInfo("判断路径是否存在     "+ !file.exists() +"   " +path + "max/" + picName +"  是max还是min      "+isMax);
        // An existing file is never overwritten, so an older image with the same name stays in
        // place.
        if(!file.exists()){
            try {
                // mkdirs creates the max or min folder on first save, and any failure in these
                // steps is logged and swallowed.
                file.getParentFile().mkdirs();
                file.createNewFile();
                FileOutputStream outputStream = new FileOutputStream(file);
                // 把bitmap按PNG编码，输出到outputStream；quality=100
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
                outputStream.close();
    			LogUtil.printInfo("保存到了SD卡里面        save into SDCard");
            } catch(Exception e) {
    			LogUtil.printInfo("抛出异常了        " +e.toString());
            }
        }
    }
    
    @SuppressWarnings("static-access")
    static void saveToDataDir(Bitmap bitmap,String fileName,boolean isMax) {
        String path = APIContants.updateImageCachePath_data;
        isMax = isMax;
        File file = null;
        if(isMax){
            file = new File(path+"/cn.talrenor.hotel/myhotel/max/"+fileName);
        }else{
            file = new File(path+"/cn.talrenor.hotel/myhotel/min/"+fileName);
        }
        LogUtil.printInfo("保存到应用目录路径是-----"+path+"/cn.talrenor.hotel/myhotel/"+fileName);
        if(!file.exists()){
            try {
                file.getParentFile().mkdirs();
                file.createNewFile();
                FileOutputStream outputStream = new FileOutputStream(file);
                // PNG is lossless, so the quality value of 100 has no effect on the output.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
                outputStream.close();
            } catch (Exception e) {
                Log.e("", e.toString());
            } 
        }
    }
	
	/**
	 * Receives a loaded bitmap together with the URL it was requested for.
	 */
	public interface ImageCallback {
		public void imageLoaded(Bitmap imageDrawable, String imageUrl);
	}
}
