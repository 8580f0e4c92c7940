package com.lanbelia.healthmanager.bean;

/**
 * 健康趋势；url 为趋势页地址。
 */
public class TrendBean {

	/**
	 * Only the page address is mapped; the trend itself is shown from that page.
	 */
	private String url;

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

}
