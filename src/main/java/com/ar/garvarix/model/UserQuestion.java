package com.ar.garvarix.model;

import com.ar.brisarex.model.Question;

import java.io.Serializable;

/**
 * One user's record of one question: how often it was attempted and missed, the average answer
 * time over the attempts that carried a time, and the user's flags. The id is the question id.
 */
public class UserQuestion implements Serializable {

	private int id;
	private int attempts;
	private int misses;
	private int timedAttempts;
	private int avgDuration;
	private boolean bookmarked;
	private boolean neverSeeAgain;
	private transient Question question;

	/**
	 * Counts one attempt, and a miss when the answer was wrong. A time of 0 leaves the average
	 * as it is. The bookmark and never-see-again flags are taken as sent.
	 */
	public void addQuestionStatistics(QuestionStatistics stats) {
		attempts++;
		if (!stats.getQuestionCorrect()) {
			misses++;
		}
		if (stats.getQuestionTime() > 0) {
			timedAttempts++;
			avgDuration = (avgDuration * (timedAttempts - 1) + stats.getQuestionTime()) / timedAttempts;
		}
		bookmarked = stats.getBookmarked();
		neverSeeAgain = stats.getNeverSeeAgain();
	}

	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public int getAttempts() {
		return attempts;
	}
	public void setAttempts(int attempts) {
		this.attempts = attempts;
	}
	public int getMisses() {
		return misses;
	}
	public void setMisses(int misses) {
		this.misses = misses;
	}
	public int getTimedAttempts() {
		return timedAttempts;
	}
	public void setTimedAttempts(int timedAttempts) {
		this.timedAttempts = timedAttempts;
	}
	public int getAvgDuration() {
		return avgDuration;
	}
	public void setAvgDuration(int avgDuration) {
		this.avgDuration = avgDuration;
	}
	public boolean getBookmarked() {
		return bookmarked;
	}
	public void setBookmarked(boolean bookmarked) {
		this.bookmarked = bookmarked;
	}
	public boolean getNeverSeeAgain() {
		return neverSeeAgain;
	}
	public void setNeverSeeAgain(boolean neverSeeAgain) {
		this.neverSeeAgain = neverSeeAgain;
	}
	public Question getQuestion() {
		return question;
	}
	public void setQuestion(Question question) {
		this.question = question;
	}
}
