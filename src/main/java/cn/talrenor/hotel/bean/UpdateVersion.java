/*
 * Serializable description of an available app release, holding its download URL, description text
 * and version. It is passed as an Intent extra under UpdateService.VERSION to open the update
 * page.
 */
package cn.talrenor.hotel.bean;

import java.io.Serializable;

/**
 * 版本更新信息
 */
public class UpdateVersion implements Serializable {
	private String apkUrl;
	private String desc;
	private String version;
	public String getApkUrl() {
		return apkUrl;
	}
	public void setApkUrl(String apkUrl) {
		this.apkUrl = apkUrl;
	}
	public String getDesc() {
		return desc;
	}
	public void setDesc(String desc) {
		this.desc = desc;
	}
	public String getVersion() {
		return version;
	}
	public void setVersion(String version) {
		this.version = version;
	}
}
