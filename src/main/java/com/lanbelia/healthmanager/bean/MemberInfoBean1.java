package com.lanbelia.healthmanager.bean;

/**
 * 患者注册的返回；memberid 全小写。
 */
public class MemberInfoBean1 {

	private String result;
	private String message;
	/**
	 * Keep the lowercase name. It matches the response key, and memberId would stay null.
	 */
	private String memberid;// 会员ID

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

	public String getMemberid() {
		return memberid;
	}

	public void setMemberid(String memberid) {
		this.memberid = memberid;
	}

}
