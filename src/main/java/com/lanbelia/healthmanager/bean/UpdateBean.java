package com.lanbelia.healthmanager.bean;

/**
 * 版本更新信息。
 */
public class UpdateBean {

	private String url;// 安装包地址
	/**
	 * Text, so compare it as a version. A plain string compare puts "10" before "9".
	 */
	private String lastVersion;// 最新版本号

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getLastVersion() {
		return lastVersion;
	}

	public void setLastVersion(String lastVersion) {
		this.lastVersion = lastVersion;
	}

}
