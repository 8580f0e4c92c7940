package com.lanbelia.healthmanager.bean;

/**
 * 加入项目的返回；url 为项目说明页。
 */
public class ProjectBindBean {

	/**
	 * Same result and message fields as MessageBean, plus url.
	 */
	private String result;
	private String message;
	private String url;

	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

}
