package cn.talrenor.hotel.bean;

import android.app.Activity;
import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 全局数据
 */
public class AppContext {
	/* 已打开的界面 */
	public static List<Activity> activities = new ArrayList<Activity>();
	/* 当前位置 */
	public static LoctionInfo currLoc;
	/* 当前登录账户 */
	public static AccountInfo account;
	/* 城市列表 */
	public static ArrayList<CityNew> cityList;
	/* 城市code -> 城市 */
	public static HashMap<String, CityNew> cityMap = new HashMap<String, CityNew>();
	/* 按拼音分组的城市列表（含分组标题） */
	public static ArrayList arrayList;
	/* 当前选择的城市 */
	public static City city;
	/* 常用旅客 */
	public static ArrayList<CommonPassenger> contactList;
	/* 酒店列表 */
	public static ArrayList<Hotel> hotelList;
	/* 按价格排序后的酒店列表 */
	public static ArrayList<Hotel> hotelPriceList;
	/* 图片地址 -> 图片 */
	public static Map<String, Bitmap> picMap = new HashMap<String, Bitmap>();
	/* 首页公告标题 */
	public static String SHORT_TITLE;
}
