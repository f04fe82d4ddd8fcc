package com.ar.garvarix.model;

/**
 * Display row for one study session: label, questions available, saved user questions and
 * percentage weighting.
 */
public final class StudySessionDescription {

	private int id;
	private String label;
	private int percentageWeighting;
	private int numberOfQuestionsAvailable;
	private int numberOfUserQuestions;
	
	/**
	 * Label starts null and every count starts at 0.
	 */
	public StudySessionDescription() {
		id = 0;
		label = null;
		percentageWeighting = 0;
		numberOfQuestionsAvailable = 0;
		numberOfUserQuestions = 0;		
	}
	
	/**
	 * The argument order differs from the field order: the weighting comes last, after the two
	 * counts. StudySessions passes a 1-based position as id.
	 */
	public StudySessionDescription(int id, String label, int numberOfQuestionsAvailable, int numberOfUserQuestions, int percentageWeighting) {
		this.id = id;
		this.label = label;
		this.numberOfQuestionsAvailable = numberOfQuestionsAvailable;
		this.numberOfUserQuestions = numberOfUserQuestions;
		this.percentageWeighting = percentageWeighting;
	}
	
	/**
	 * @return Returns the id.
	 */
	public int getId() {
		return id;
	}
	/**
	 * @param id The id to set.
	 */
	public void setId(int id) {
		this.id = id;
	}
	
	
	/**
	 * @return Returns the label.
	 */
	public String getLabel() {
		return label;
	}
	/**
	 * @param label The label to set.
	 */
	public void setLabel(String label) {
		this.label = label;
	}
	/**
	 * @return Returns the percentageWeighting.
	 */
	public int getPercentageWeighting() {
		return percentageWeighting;
	}
	/**
	 * @param percentageWeighting The percentageWeighting to set.
	 */
	public void setPercentageWeighting(int percentageWeighting) {
		this.percentageWeighting = percentageWeighting;
	}
	/**
	 * @return Returns the numberOfQuestionsAvailable.
	 */
	public int getNumberOfQuestionsAvailable() {
		return numberOfQuestionsAvailable;
	}
	/**
	 * @param numberOfQuestionsAvailable The numberOfQuestionsAvailable to set.
	 */
	public void setNumberOfQuestionsAvailable(int numberOfQuestionsAvailable) {
		this.numberOfQuestionsAvailable = numberOfQuestionsAvailable;
	}
	/**
	 * @return Returns the numberOfUserQuestions.
	 */
	public int getNumberOfUserQuestions() {
		return numberOfUserQuestions;
	}
	/**
	 * @param numberOfUserQuestions The numberOfUserQuestions to set.
	 */
	public void setNumberOfUserQuestions(int numberOfUserQuestions) {
		this.numberOfUserQuestions = numberOfUserQuestions;
	}
}
