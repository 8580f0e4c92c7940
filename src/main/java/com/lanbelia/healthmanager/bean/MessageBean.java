package com.lanbelia.healthmanager.bean;

/**
 * 只有状态的返回：result "1" 成功，"0" 失败。
 */
public class MessageBean {

	/**
	 * Compare with "1" as a string; a numeric check would not match.
	 */
	private String result;
	private String message;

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

}
