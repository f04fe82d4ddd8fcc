/*
 * Holds one question's outcome from a test: its id, whether it was answered correctly, time spent,
 * ideal time, and the bookmark and never-see-again flags, as plain get/set pairs with no checks.
 */
package com.ar.garvarix.model;

public class QuestionStatistics { 
		
	/**
	 * UserData.updateStatistics uses this id to find or create the matching UserQuestion record.
	 */
	private int questionId;
	private boolean questionCorrect;
	/**
	 * When the test is timed, UserData.updateStatistics skips any question whose time is zero.
	 */
	private int questionTime;
	private int questionIdealTime;
	private boolean bookmarked;
	private boolean neverSeeAgain;
	
	public int getQuestionId() {
		return questionId;
	}
	public void setQuestionId(int questionId) {
		this.questionId = questionId;
	}
	public boolean getQuestionCorrect() {
		return questionCorrect;
	}
	public void setQuestionCorrect(boolean questionCorrect) {
		this.questionCorrect = questionCorrect;
	}
	public int getQuestionTime() {
		return questionTime;
	}
	public void setQuestionTime(int questionTime) {
		this.questionTime = questionTime;
	}
	public int getQuestionIdealTime() {
		return questionIdealTime;
	}
	public void setQuestionIdealTime(int questionIdealTime) {
		this.questionIdealTime = questionIdealTime;
	}
	public boolean getBookmarked() {
		return bookmarked;
	}
	public void setBookmarked(boolean saved) {
		this.bookmarked = saved;
	}
	public boolean getNeverSeeAgain() {
		return neverSeeAgain;
	}
	public void setNeverSeeAgain(boolean neverSeeAgain) {
		this.neverSeeAgain = neverSeeAgain;
	}
	
		
	
}
