package com.lanbelia.healthmanager.bean;

/**
 * 提交的一条问卷答案（questionSave 的 data）。
 * questionType：0 选择题（questionContent 为选项下标），1 文本题。
 */
public class QuestionBean {

	/**
	 * Ids and type are ints here but Strings in QuestionBean1.
	 */
	private int questionId;
	/**
	 * A String even for choice questions, where it carries the option index as text.
	 */
	private String questionContent;
	private int questionType;

	public QuestionBean() {

	}

	public QuestionBean(int questionId, String questionContent, int questionType) {
		this.questionId = questionId;
		this.questionContent = questionContent;
		this.questionType = questionType;
	}

	public int getQuestionId() {
		return questionId;
	}

	public void setQuestionId(int questionId) {
		this.questionId = questionId;
	}

	public String getQuestionContent() {
		return questionContent;
	}

	public void setQuestionContent(String questionContent) {
		this.questionContent = questionContent;
	}

	public int getQuestionType() {
		return questionType;
	}

	public void setQuestionType(int questionType) {
		this.questionType = questionType;
	}

}
