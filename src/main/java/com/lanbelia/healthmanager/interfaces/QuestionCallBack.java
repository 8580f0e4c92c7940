/*
 * Callback for question items, each identified by position: option check changes, text edits with
 * an open flag, and asked text.
 */
package com.lanbelia.healthmanager.interfaces;

public interface QuestionCallBack {
	public void onChooseQuestion(int question_position, int option, boolean checked);
	public void onTextChange(int question_position, String text, boolean isOpen);
	public void onAskQuestion(int question_position, String text);
}
