package com.lanbelia.healthmanager.bean;

/**
 * 登录返回。type 是账号类型："4" 健康管家，"5" 医生，"6" 患者。
 */
public class AccountBean {

	/**
	 * Filled from the login reply: result and message describe the attempt, and type and accountId
	 * describe the account.
	 */
	private String result;
	private String message;
	private String type;// 账号类型
	private String accountId;// 账号ID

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

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getAccountId() {
		return accountId;
	}

	public void setAccountId(String accountId) {
		this.accountId = accountId;
	}

	/**
	 * Prints every field, including accountId.
	 */
	@Override
	public String toString() {
		return "AccountBean [result=" + result + ", message=" + message
				+ ", type=" + type + ", accountId=" + accountId + "]";
	}

}
