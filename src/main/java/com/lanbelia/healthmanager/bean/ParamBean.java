package com.lanbelia.healthmanager.bean;

/**
 * 一个请求参数：key 为参数名，value 按自身类型发送。
 */
public class ParamBean {

	private String key;
	/**
	 * An Object, so numbers and strings keep their own type. With no setters, a parameter is fixed
	 * once built.
	 */
	private Object value;

	public ParamBean(String key, Object value) {
		this.key = key;
		this.value = value;
	}

	public String getKey() {
		return key;
	}

	public Object getValue() {
		return value;
	}

}
