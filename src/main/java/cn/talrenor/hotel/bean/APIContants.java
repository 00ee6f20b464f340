package cn.talrenor.hotel.bean;

import android.os.Environment;

/**
 * 接口地址及常量
 */
public class APIContants {
	/* 服务器地址（不以/结尾），启动时可被服务器下发的域名替换 */
	public static String API_URL = "http://127.0.0.1:8580";
	/* 手机接口根路径 */
	public static String API_BASE = API_URL + "/web/phone/";
	/* 酒店接口 */
	public static String API = API_BASE + "hotel/";
	/* 会员接口 */
	public static String API_USER = API_BASE + "member/";

	/* 客户端来源 */
	public static String PARAM_SOURCE = "android";
	/* 渠道 */
	public static String CHANNEL = "official";
	/* 支付服务代码 */
	public static String SERVICE_CODE = "myhotel";
	/* 推送令牌前缀 */
	public static String HWID = "android";
	/* 版本号 */
	public static String VERSION = "1.0";

	/* 加载提示，可由服务器配置更新 */
	public static String LOADTIP = "正在加载，请稍候...";
	/* 当前定位所在城市 */
	public static String CITY_NAME;

	/* 签到图片临时目录（SD卡） */
	public static String imageCachePath = Environment.getExternalStorageDirectory() + "/";
	/* 启动封面图片缓存目录（SD卡） */
	public static String updateImageCachePath = Environment.getExternalStorageDirectory() + "/myhotel/";
	/* 启动封面图片缓存目录（手机内存，SD卡不可用时） */
	public static String updateImageCachePath_data = Environment.getDataDirectory() + "/data";
}
