/*
 * Mutable, serializable record of one push notice tied to a flight number, holding its text, link,
 * type, push time and display state, and copyable through clone.
 */
package cn.talrenor.hotel.bean;

import java.io.Serializable;

public class PushNotice implements Serializable, Cloneable {
	
	private static final long serialVersionUID = 1L;
	private String noticeId;
    private String flightNum;
    private String noticeText;
    /**
     * A primitive long, so it reads as 0 until set, while every String field reads as null.
     */
    private long pushTime;
    private String Shown;
    private String lastNoticeTime;
    private String type;
    private String noticeUrl;
    
    public String getNoticeUrl() {
		return noticeUrl;
	}
	public void setNoticeUrl(String noticeUrl) {
		this.noticeUrl = noticeUrl;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public String getNoticeId() {
		return noticeId;
	}
	public void setNoticeId(String noticeId) {
		 this.noticeId=noticeId;
	}
	
	public String getNoticeText() {
		return noticeText;
	}
	public void setNoticeText(String noticeText) {
		this.noticeText = noticeText;
	}
	public long getPushTime() {
		return pushTime;
	}
	public void setPushTime(long pushTime) {
		this.pushTime = pushTime;
	}
	public String getFlightNum() {
		return flightNum;
	}
	public void setFlightNum(String flightNum) {
		this.flightNum = flightNum;
	}
	public String getShown() {
		return Shown;
	}
	public void setShown(String shown) {
		// The capitalised field differs from the parameter only in case, so no this. prefix is
		// needed.
		Shown = shown;
	}
	public String getLastNoticeTime() {
		return lastNoticeTime;
	}
	public void setLastNoticeTime(String lastNoticeTime) {
		this.lastNoticeTime = lastNoticeTime;
	}
	@Override
	public Object clone() throws CloneNotSupportedException {
		// Builds a fresh instance rather than calling super.clone, so the declared exception is
		// never thrown here. A new field must also be copied below, or copies leave it null.
		PushNotice notice = new PushNotice();
		notice.flightNum = this.flightNum;
		notice.noticeId = this.noticeId;
	    notice.noticeText = this.noticeText;
		notice.pushTime = this.pushTime;
		notice.Shown = this.Shown;
		notice.lastNoticeTime = this.lastNoticeTime;
		notice.type = this.type;
		notice.noticeUrl = this.noticeUrl;
		return notice; 
	}
    
}
