package com.ar.garvarix.model;

import java.io.Serializable;
import java.util.Vector;

/**
 * Results of one test. A testTime of 0 marks it untimed for UserData.updateStatistics.
 * questionStats holds QuestionStatistics and must be non-null there.
 */
public class TestStatistics implements Serializable {
	
	private String testKey;
	private int testTime;
	private String userKey;
	private Vector questionStats; //questionstats
	
	/**
	 * @return Returns the testKey.
	 */
	public String getTestKey() {
		return testKey;
	}
	/**
	 * @param testKey The testKey to set.
	 */
	public void setTestKey(String testKey) {
		this.testKey = testKey;
	}
	/**
	 * @return Returns the testTime.
	 */
	public int getTestTime() {
		return testTime;
	}
	/**
	 * @param testTime The testTime to set.
	 */
	public void setTestTime(int testTime) {
		this.testTime = testTime;
	}
	/**
	 * @return Returns the userKey.
	 */
	public String getUserKey() {
		return userKey;
	}
	/**
	 * @param userKey The userKey to set.
	 */
	public void setUserKey(String userKey) {
		this.userKey = userKey;
	}
	/**
	 * @return Returns the questionStats.
	 */
	public Vector getQuestionStats() {
		return questionStats;
	}
	/**
	 * @param questionStats The questionStats to set.
	 */
	public void setQuestionStats(Vector questionStats) {
		this.questionStats = questionStats;
	}
		
}
