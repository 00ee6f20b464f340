package cn.talrenor.hotel.pay;

/**
 * 支付宝商户配置(占位值)
 */
public final class PartnerConfig {
	// 合作商户ID
	public static final String PARTNER = "2088000000000000";
	// 卖家支付宝账号
	public static final String SELLER = "seller@example.com";
}
