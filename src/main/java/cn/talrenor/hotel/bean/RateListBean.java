package cn.talrenor.hotel.bean;

import java.io.Serializable;

/**
 * 房型每日价格
 */
public class RateListBean implements Serializable {
}
