package com.lanbelia.healthmanager.bean;

import java.util.List;

/**
 * 一天的健康事件和消息；time 形如 "yyyy/M/d H:mm:ss"。
 */
public class TimeEventBean {

	/**
	 * Same format as MessageInfoBean2.createTime, so one date pattern parses both.
	 */
	private String time;
	private List<EventBean> event;
	private List<MessageInfoBean2> message;

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public List<EventBean> getEvent() {
		return event;
	}

	public void setEvent(List<EventBean> event) {
		this.event = event;
	}

	public List<MessageInfoBean2> getMessage() {
		return message;
	}

	public void setMessage(List<MessageInfoBean2> message) {
		this.message = message;
	}

}
