/*
 * Mutable data holder for one bookable room offer: descriptive text, price figures, inventory,
 * payment and cancellation terms, and a list of RateListBean entries. Every scalar value, amounts
 * and counts included, is kept as a String, so any numeric use means parsing by the caller.
 * Several fields can be reached through two accessor spellings, such as getinventory and
 * getInventory; both read and write the same field, so a value set through one is seen through the
 * other. Implementing Serializable lets instances go through standard Java serialization.
 */
package cn.talrenor.hotel.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class Room implements Serializable {
	private String desc;
	private String area;
	private String inventory;
	private String oneTotalMoney;
	private String behindOneTotalMoney;
	private String breakfast;
	private String bedName;
	private String code;
	private String name;
	private String limit;
	private String preference;
	private String payType;
	private String netDesc;
	private String isSupport;
	private String cancelRule;
	private String avgPrice;
	private String avgSalePrice;
	private String avgFakePrice;
	private String roomPlanCode;
	private String priceSupplier;
	private String roomSts;
	private String costAvgPrice;
	/**
	 * Held by reference: setList stores the caller's list and getList returns that same object, so
	 * edits made through either side change this room's rates.
	 */
	private ArrayList<RateListBean> list;
	public String getDesc() {
		return desc;
	}
	public void setDesc(String desc) {
		this.desc = desc;
	}
	public String getArea() {
		return area;
	}
	public void setArea(String area) {
		this.area = area;
	}
	public String getBehindOneTotalMoney() {
		return behindOneTotalMoney;
	}
	public void setBehindOneTotalMoney(String behindOneTotalMoney) {
		this.behindOneTotalMoney = behindOneTotalMoney;
	}
	public String getOneTotalMoney() {
		return oneTotalMoney;
	}
	/**
	 * The parameter is spelled onTotalMoney; it is stored into oneTotalMoney, the field that
	 * getOneTotalMoney returns.
	 */
	public void setOneTotalMoney(String onTotalMoney) {
		this.oneTotalMoney = onTotalMoney;
	}
	/**
	 * Lower-case accessor pair for inventory; getInventory and setInventory further down work on
	 * the same field.
	 */
	public String getinventory() {
		return inventory;
	}
	public void setinventory(String inventory) {
		this.inventory = inventory;
	}

	public String getRoomSts() {
		return roomSts;
	}

	public void setRoomSts(String roomSts) {
		this.roomSts = roomSts;
	}

	public String getBreakfast() {
		return breakfast;
	}

	public void setBreakfast(String breakfast) {
		this.breakfast = breakfast;
	}

	public String getBedName() {
		return bedName;
	}

	public void setBedName(String bedName) {
		this.bedName = bedName;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	/**
	 * Works on the same field as getNetDesc and setNetDesc below, so either pair may be used.
	 */
	public String getnetDesc() {
		return netDesc;
	}

	public void setnetDesc(String netDesc) {
		this.netDesc = netDesc;
	}

	public String getLimit() {
		return limit;
	}

	public void setLimit(String limit) {
		this.limit = limit;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPreference() {
		return preference;
	}

	public void setPreference(String preference) {
		this.preference = preference;
	}

	/**
	 * Shares avgPrice with getAvgPrice and setAvgPrice; the value is plain text and is never
	 * checked to be a number.
	 */
	public String getavgPrice() {
		return avgPrice;
	}

	public void setavgPrice(String avgPrice) {
		this.avgPrice = avgPrice;
	}
	
	public String getPriceSupplier() {
		return priceSupplier;
	}
	public void setPriceSupplier(String priceSupplier) {
		this.priceSupplier = priceSupplier;
	}
	/**
	 * Second spelling of getPayType and setPayType, over the same payType field.
	 */
	public String getpayType() {
		return payType;
	}

	public void setpayType(String payType) {
		this.payType = payType;
	}

	/**
	 * Aliases of getRoomPlanCode and setRoomPlanCode; both pairs write roomPlanCode.
	 */
	public String getroomPlanCode() {
		return roomPlanCode;
	}

	public void setroomPlanCode(String roomPlanCode) {
		this.roomPlanCode = roomPlanCode;
	}

	/**
	 * The setter comes before its getter here; together with getCostAvgPrice and setCostAvgPrice
	 * below, four methods touch costAvgPrice.
	 */
	public void setcostAvgPrice(String costAvgPrice) {
		this.costAvgPrice = costAvgPrice;
	}

	public String getcostAvgPrice() {
		return costAvgPrice;
	}

	public ArrayList<RateListBean> getList() {
		return list;
	}
	public void setList(ArrayList<RateListBean> list) {
		this.list = list;
	}
	/**描述*/
	public String getNetDesc() {
		return netDesc;
	}
	public void setNetDesc(String netDesc) {
		this.netDesc = netDesc;
	}
	/**均价*/
	public String getAvgPrice() {
		return avgPrice;
	}
	public void setAvgPrice(String avgPrice) {
		this.avgPrice = avgPrice;
	}
	/**销售均价*/
	public String getAvgSalePrice() {
		return avgSalePrice;
	}
	public void setAvgSalePrice(String avgSalePrice) {
		this.avgSalePrice = avgSalePrice;
	}
	/**政策是否生效*/
	public String getIsSupport() {
		return isSupport;
	}
	public void setIsSupport(String isSupport) {
		this.isSupport = isSupport;
	}
	/**取消规则*/
	public String getCancelRule() {
		return cancelRule;
	}
	public void setCancelRule(String cancelRule) {
		this.cancelRule = cancelRule;
	}
	/**提示用价格*/
	public String getAvgFakePrice() {
		return avgFakePrice;
	}
	public void setAvgFakePrice(String avgFakePrice) {
		this.avgFakePrice = avgFakePrice;
	}
	/**支付方式*/
	public String getPayType() {
		return payType;
	}
	public void setPayType(String payType) {
		this.payType = payType;
	}
	/**房型计划*/
	public String getRoomPlanCode() {
		return roomPlanCode;
	}
	public void setRoomPlanCode(String roomPlanCode) {
		this.roomPlanCode = roomPlanCode;
	}
	public String getCostAvgPrice() {
		return costAvgPrice;
	}
	public void setCostAvgPrice(String costAvgPrice) {
		this.costAvgPrice = costAvgPrice;
	}
	/**数量*/
	public String getInventory() {
		return inventory;
	}
	public void setInventory(String inventory) {
		this.inventory = inventory;
	}
	/**
	 * Shows only bedName, code, netDesc, limit, name, preference and avgPrice. The other price
	 * fields, inventory, the payment and cancellation terms and the rate list are left out, so any
	 * text built from this method omits them.
	 */
	@Override
	public String toString() {
		return "Room [bedName=" + bedName + ", code=" + code + ", netDesc=" + netDesc + ", limit=" + limit + ", name="
				+ name + ", preference=" + preference + ", avgPrice=" + avgPrice + "]";
	}

}
