package com.lanbelia.healthmanager.bean;

/**
 * 获取手机验证码的返回。
 */
public class CheckCodeBean {

	private String result;
	/**
	 * Kept as a String, so any leading zeros in the code are preserved.
	 */
	private String mobileCode;// 验证码

	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}

	public String getMobileCode() {
		return mobileCode;
	}

	public void setMobileCode(String mobileCode) {
		this.mobileCode = mobileCode;
	}

}
