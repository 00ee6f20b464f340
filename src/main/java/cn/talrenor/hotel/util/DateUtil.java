/*
 * Formats dates as yyyy-MM-dd and maps them to Chinese weekday names; initDate formats today plus
 * an offset and passes that string back through getWeek, so both methods must use the same
 * pattern.
 */
package cn.talrenor.hotel.util;

import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * 日期工具，日期格式均为yyyy-MM-dd
 */
public class DateUtil {

	private static final String[] WEEKS = { "星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六" };

	/**
	 * 取得日期对应的星期，日期无效时返回""
	 */
	public static String getWeek(String date) {
		try {
			Calendar cal = Calendar.getInstance();
			cal.setTime(new SimpleDateFormat("yyyy-MM-dd").parse(date));
			// DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so subtracting one indexes
			// WEEKS from 0; a Monday gives 2 - 1 = 1.
			return WEEKS[cal.get(Calendar.DAY_OF_WEEK) - 1];
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * 显示今天起第n天的日期及星期
	 */
	public static void initDate(TextView tv, int daysFromToday) {
		Calendar cal = Calendar.getInstance();
		// A negative offset counts backwards, and Calendar carries the day over month and year
		// ends.
		cal.add(Calendar.DAY_OF_MONTH, daysFromToday);
		String date = new SimpleDateFormat("yyyy-MM-dd").format(cal.getTime());
		tv.setText(date + " " + getWeek(date));
	}

	public static String replaceDatePattern(String date, String from, String to) {
		return date.replace(from, to);
	}
}
