/*
 * Orders hotels by their price text parsed as a double.
 */
package cn.talrenor.hotel.bean;

import java.util.Comparator;

/**
 * 按酒店最低价格从低到高排序，没有价格的排在后面
 */
public class ComparatorHotelPrice implements Comparator<Hotel> {
	public int compare(Hotel h1, Hotel h2) {
		return Double.compare(value(h1.getPrice()), value(h2.getPrice()));
	}

	/**
	 * Any parse failure, whether null (NullPointerException) or text like "abc", returns
	 * Double.MAX_VALUE, so two hotels lacking a value compare equal and both sort after ordinary
	 * numbers.
	 */
	static double value(String s) {
		try {
			return Double.parseDouble(s);
		} catch (Exception e) {
			return Double.MAX_VALUE;
		}
	}
}
