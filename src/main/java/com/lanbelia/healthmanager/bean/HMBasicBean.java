package com.lanbelia.healthmanager.bean;

import java.util.List;

/**
 * 通用返回结构：result "1" 成功，"0" 失败；data 为列表。
 * unReadNum 只在 getMessageList 返回，url 只在 getDetailedReport / getHeadImage 返回。
 */
public class HMBasicBean<T> {

	/**
	 * A string compared with "1", not a boolean or a number.
	 */
	private String result;
	private String message;
	/**
	 * T is erased at runtime, so the parser needs the full parameterized type to build T elements
	 * instead of generic maps.
	 */
	private List<T> data;
	/**
	 * Null in every response that does not carry it.
	 */
	private String unReadNum;// 未读数量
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

	public List<T> getData() {
		return data;
	}

	public void setData(List<T> data) {
		this.data = data;
	}

	public String getUnReadNum() {
		return unReadNum;
	}

	public void setUnReadNum(String unReadNum) {
		this.unReadNum = unReadNum;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	@Override
	public String toString() {
		return "HMBasicBean [result=" + result + ", message=" + message
				+ ", data=" + data + ", unReadNum=" + unReadNum + ", url="
				+ url + "]";
	}

}
