package com.lanbelia.healthmanager.bean;

/**
 * 健康知识 / 行动建议条目；content 是文章地址。
 */
public class KnowledgeBean {

	private String title;
	/**
	 * Load this as a page address; it is not the article text.
	 */
	private String content;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

}
