/*
 * Orders hotels by distance using ComparatorHotelPrice.value, which maps null or unparsable text
 * to Double.MAX_VALUE; so "0.8" sorts before "2.1", which sorts before null.
 */
package cn.talrenor.hotel.bean;

import java.util.Comparator;

/**
 * 按酒店距离从近到远排序，没有距离的排在后面
 */
public class ComparatorHotelDistance implements Comparator<Hotel> {
	public int compare(Hotel h1, Hotel h2) {
		return Double.compare(ComparatorHotelPrice.value(h1.getDistance()),
				ComparatorHotelPrice.value(h2.getDistance()));
	}
}
