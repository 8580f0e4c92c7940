package com.lanbelia.healthmanager.bean;

import java.util.List;

/**
 * 服务器返回的问卷答案；subClass 为子问题的答案。
 */
public class QuestionBean1 {

	private String questionId;
	private String questionContent;
	/**
	 * Nested with the same type, so answers form a tree of any depth. Walk it recursively and
	 * guard against null.
	 */
	private List<QuestionBean1> subClass;

	public String getQuestionId() {
		return questionId;
	}

	public void setQuestionId(String questionId) {
		this.questionId = questionId;
	}

	public String getQuestionContent() {
		return questionContent;
	}

	public void setQuestionContent(String questionContent) {
		this.questionContent = questionContent;
	}

	public List<QuestionBean1> getSubClass() {
		return subClass;
	}

	public void setSubClass(List<QuestionBean1> subClass) {
		this.subClass = subClass;
	}

}
