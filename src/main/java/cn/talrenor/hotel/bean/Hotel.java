/*
 * Holds everything shown about one hotel: address, names, price and distance text, coordinates,
 * images, rooms, descriptive sections and a set of numeric values. Most values are strings and are
 * parsed only where needed, for example by ComparatorHotelPrice and ComparatorHotelDistance when
 * sorting, or compared as text by MyItemizedOverlay. Writing the object out through Java
 * serialization succeeds only if every non-null field value is itself serializable, including the
 * GeoPoint and Room references.
 */
package cn.talrenor.hotel.bean;

import com.baidu.mapapi.GeoPoint;
import java.io.Serializable;
import java.util.ArrayList;

/**
 * 酒店
 */
public class Hotel implements Serializable {
	/**
	 * a, b and c and their _m and _s companions have setters only, apart from getC_s; nothing in
	 * this class derives or checks them.
	 */
	private double a;
	private int a_m;
	private int a_s;
	private String addr;
	/**
	 * angle, angleA and quadrant are stored as given; this class never computes one from another,
	 * so callers must keep them consistent.
	 */
	private double angleA;
	private double angle;
	private String area;
	private String areaCode;
	private String areaType;
	private double b;
	private int b_m;
	private int b_s;
	private String behindPrice;
	private double c;
	private int c_m;
	private int c_s;
	private String checkInCount;
	private String cityCode;
	private String cityName;
	private String code;
	private String conference;
	/**
	 * Primitive flag, false until setCurr(true); it has no getter here.
	 */
	private boolean curr;
	private String detail;
	private String dinner;
	/**
	 * Text parsed by ComparatorHotelDistance, with null or non-numeric values sorting last;
	 * MyItemizedOverlay forwards it to the detail screen only when it is not null, empty or the
	 * literal "null".
	 */
	private String distance;
	private String entertainment;
	private String govareaCode;
	/**
	 * MyItemizedOverlay shows a price bubble only when this equals the exact string "1"; "01", "
	 * 1" or null show none.
	 */
	private String hotelCount;
	private String hotelEquip;
	private String hotelName;
	private String iconUrl;
	private String idate;
	/**
	 * lat and lon are kept as text; nothing here parses them or keeps them in step with mGeoPoint,
	 * x or y.
	 */
	private String lat;
	private String lon;
	/**
	 * A float that starts at 0 until set, so a zero here cannot be told apart from an unset value.
	 */
	private float mapDistance;
	/**
	 * Set through setmGeoPoint, with that exact casing; this class has no getter for it.
	 */
	private GeoPoint mGeoPoint;
	/**
	 * The list setters for midImages and rooms keep the caller's ArrayList itself, so later edits
	 * to that list change this hotel too.
	 */
	private ArrayList<Image> midImages;
	private String odate;
	private String oneModule;
	private int quadrant;
	/**
	 * origin, code and threeModule are copied into the Intent extras when the map bubble opens the
	 * detail screen.
	 */
	private String origin;
	private String phone;
	/**
	 * Text parsed by ComparatorHotelPrice, with missing or non-numeric values sorting last; the
	 * map bubble shows it with 元 appended, so "199" becomes "199元", and shows nothing for null,
	 * empty or "null".
	 */
	private String price;
	/**
	 * room holds a single Room apart from the rooms list; the setters never link or compare the
	 * two.
	 */
	private Room room;
	private String roomEquip;
	private ArrayList<Room> rooms;
	/**
	 * sellpoint can be read, but this class offers no setter for it.
	 */
	private String sellpoint;
	private String shopManager;
	private String signInNum;
	private String star;
	private String threeModule;
	private String traffic;
	private String twoModule;
	/**
	 * x and y are floats that default to 0 and have setters only.
	 */
	private float x;
	private float y;
	public void setA(double a) {
		this.a = a;
	}
	public void setA_m(int a_m) {
		this.a_m = a_m;
	}
	public void setA_s(int a_s) {
		this.a_s = a_s;
	}
	public String getAddr() {
		return addr;
	}
	public void setAddr(String addr) {
		this.addr = addr;
	}
	public double getAngleA() {
		return angleA;
	}
	public void setAngleA(double angleA) {
		this.angleA = angleA;
	}
	public double getAngle() {
		return angle;
	}
	public void setAngle(double angle) {
		this.angle = angle;
	}
	public String getArea() {
		return area;
	}
	public void setArea(String area) {
		this.area = area;
	}
	public String getAreaCode() {
		return areaCode;
	}
	public void setAreaCode(String areaCode) {
		this.areaCode = areaCode;
	}
	public String getAreaType() {
		return areaType;
	}
	public void setAreaType(String areaType) {
		this.areaType = areaType;
	}
	public void setB(double b) {
		this.b = b;
	}
	public void setB_m(int b_m) {
		this.b_m = b_m;
	}
	public void setB_s(int b_s) {
		this.b_s = b_s;
	}
	public void setBehindPrice(String behindPrice) {
		this.behindPrice = behindPrice;
	}
	public void setC(double c) {
		this.c = c;
	}
	public void setC_m(int c_m) {
		this.c_m = c_m;
	}
	public int getC_s() {
		return c_s;
	}
	public void setC_s(int c_s) {
		this.c_s = c_s;
	}
	public String getCheckInCount() {
		return checkInCount;
	}
	public void setCheckInCount(String checkInCount) {
		this.checkInCount = checkInCount;
	}
	public String getCityCode() {
		return cityCode;
	}
	public void setCityCode(String cityCode) {
		this.cityCode = cityCode;
	}
	public String getCityName() {
		return cityName;
	}
	public void setCityName(String cityName) {
		this.cityName = cityName;
	}
	public String getCode() {
		return code;
	}
	public void setCode(String code) {
		this.code = code;
	}
	public String getConference() {
		return conference;
	}
	public void setConference(String conference) {
		this.conference = conference;
	}
	public void setCurr(boolean curr) {
		this.curr = curr;
	}
	public String getDetail() {
		return detail;
	}
	public void setDetail(String detail) {
		this.detail = detail;
	}
	public String getDinner() {
		return dinner;
	}
	public void setDinner(String dinner) {
		this.dinner = dinner;
	}
	public String getDistance() {
		return distance;
	}
	public void setDistance(String distance) {
		this.distance = distance;
	}
	public String getEntertainment() {
		return entertainment;
	}
	public void setEntertainment(String entertainment) {
		this.entertainment = entertainment;
	}
	public void setGovareaCode(String govareaCode) {
		this.govareaCode = govareaCode;
	}
	public String getHotelCount() {
		return hotelCount;
	}
	public void setHotelCount(String hotelCount) {
		this.hotelCount = hotelCount;
	}
	public String getHotelEquip() {
		return hotelEquip;
	}
	public void setHotelEquip(String hotelEquip) {
		this.hotelEquip = hotelEquip;
	}
	public String getHotelName() {
		return hotelName;
	}
	public void setHotelName(String hotelName) {
		this.hotelName = hotelName;
	}
	public String getIconUrl() {
		return iconUrl;
	}
	public void setIconUrl(String iconUrl) {
		this.iconUrl = iconUrl;
	}
	public String getIdate() {
		return idate;
	}
	public void setIdate(String idate) {
		this.idate = idate;
	}
	public String getLat() {
		return lat;
	}
	public void setLat(String lat) {
		this.lat = lat;
	}
	public String getLon() {
		return lon;
	}
	public void setLon(String lon) {
		this.lon = lon;
	}
	public float getMapDistance() {
		return mapDistance;
	}
	public void setMapDistance(float mapDistance) {
		this.mapDistance = mapDistance;
	}
	public void setmGeoPoint(GeoPoint mGeoPoint) {
		this.mGeoPoint = mGeoPoint;
	}
	public ArrayList<Image> getMidImages() {
		return midImages;
	}
	public void setMidImages(ArrayList<Image> midImages) {
		this.midImages = midImages;
	}
	public String getOdate() {
		return odate;
	}
	public void setOdate(String odate) {
		this.odate = odate;
	}
	public String getOneModule() {
		return oneModule;
	}
	public void setOneModule(String oneModule) {
		this.oneModule = oneModule;
	}
	public int getQuadrant() {
		return quadrant;
	}
	public void setQuadrant(int quadrant) {
		this.quadrant = quadrant;
	}
	public String getOrigin() {
		return origin;
	}
	public void setOrigin(String origin) {
		this.origin = origin;
	}
	public String getPhone() {
		return phone;
	}
	public void setPhone(String phone) {
		this.phone = phone;
	}
	public String getPrice() {
		return price;
	}
	public void setPrice(String price) {
		this.price = price;
	}
	public Room getRoom() {
		return room;
	}
	public void setRoom(Room room) {
		this.room = room;
	}
	public String getRoomEquip() {
		return roomEquip;
	}
	public void setRoomEquip(String roomEquip) {
		this.roomEquip = roomEquip;
	}
	public ArrayList<Room> getRooms() {
		return rooms;
	}
	public void setRooms(ArrayList<Room> rooms) {
		this.rooms = rooms;
	}
	public String getSellpoint() {
		return sellpoint;
	}
	public String getShopManager() {
		return shopManager;
	}
	public void setShopManager(String shopManager) {
		this.shopManager = shopManager;
	}
	public String getSignInNum() {
		return signInNum;
	}
	public void setSignInNum(String signInNum) {
		this.signInNum = signInNum;
	}
	public String getStar() {
		return star;
	}
	public void setStar(String star) {
		this.star = star;
	}
	public String getThreeModule() {
		return threeModule;
	}
	public void setThreeModule(String threeModule) {
		this.threeModule = threeModule;
	}
	public String getTraffic() {
		return traffic;
	}
	public void setTraffic(String traffic) {
		this.traffic = traffic;
	}
	public String getTwoModule() {
		return twoModule;
	}
	public void setTwoModule(String twoModule) {
		this.twoModule = twoModule;
	}
	public void setX(float x) {
		this.x = x;
	}
	public void setY(float y) {
		this.y = y;
	}
}
