/*
 * Holds a check-in comment's avatar, user name, content and date; all four are set once by the
 * constructor and never changed afterwards.
 */
package cn.talrenor.hotel.bean;

/**
 * 签到点评
 */
public class Comment {
	private String image;// 头像
	private String name;// 用户名
	private String content;// 点评内容
	private String date;// 签到日期

	public Comment(String image, String name, String content, String date) {
		this.image = image;
		this.name = name;
		this.content = content;
		this.date = date;
	}
}
