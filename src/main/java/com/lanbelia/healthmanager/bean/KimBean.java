package com.lanbelia.healthmanager.bean;

/**
 * 亲属账号。
 */
public class KimBean {

	/**
	 * Only the name of a relative's account is kept.
	 */
	private String name;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

}
