/*
 * Pairs a server domain name with a version string, both stored and returned unchanged with no
 * validation or parsing.
 */
package cn.talrenor.hotel.bean;

/**
 * 服务器域名
 */
public class Domain {
	private String domainName;
	private String version;
	public String getDomainName() {
		return domainName;
	}
	public void setDomainName(String domainName) {
		this.domainName = domainName;
	}
	public String getVersion() {
		return version;
	}
	public void setVersion(String version) {
		this.version = version;
	}
}
