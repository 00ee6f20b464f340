package cn.talrenor.hotel.bean;

public class Constants {
	/* 是否已检查过更新：0 未检查，1 已检查 */
	public static int TAG_UPDATE = 0;
}
