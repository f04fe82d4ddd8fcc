package com.ar.garvarix.model;

import com.ar.brisarex.utilities.Distributor;
import com.ar.garvarix.logic.QuizGenerationEngine;

/**
 * Parameters for generating a quiz. filter, subFilter, mode and selectionMethod take the constants
 * below.
 */
public final class QuizQuery {

	final static public int MODE_PRACTICE = 0;
	final static public int MODE_TEST = 1;
	final static public int MODE_PREVIEW = 2;
	
	final static public int FILTER_GENERAL = 0;
	final static public int FILTER_SUBJECT = 1;
	final static public int FILTER_KEYWORD = 2;
	final static public int FILTER_SAVED = 3;
	
	final static public int SUB_FILTER_NONE = 0;
	final static public int SUB_FILTER_SAVED = 1;
	final static public int SUB_FILTER_MULTIPLE_CHOICE = 2;
	final static public int SUB_FILTER_ESSAY = 3;
	
	final static public int RANDOM_SORT          = 0;	
	final static public int MOST_OFTEN_MISSED_SORT  = 1;
	final static public int LEAST_OFTEN_SEEN_SORT   = 2;
		
	private int count;
	private int filter;
	private int subFilter;
	private int mode;
	private int selectionMethod;
	private int studySessionId;
	private int readingId;
	private String keyword;
	private int[] studySessionWeighting;
	private int[] weightedQuestionsYnGeneral;
	private int[] weightedQuestionsYnSaved;
	private int quizTime;
	
	private transient Quiz quiz;
	
	private boolean only4Answers = false;
	
	private transient UserData userData;
	
	/**
	 * The weighting lists start empty rather than null, so recalculateStudySessionWeighting loops
	 * zero times until the setters supply entries.
	 */
	public QuizQuery() {
		weightedQuestionsYnGeneral = new int[0];
		weightedQuestionsYnSaved = new int[0];
	}

	
	/**
	 * @return Returns the count.
	 */
	public int getCount() {
		return count;
	}
	/**
	 * @param count The count to set.
	 */
	public void setCount(int count) {
		this.count = count;
	}
	/**
	 * @return Returns the filter.
	 */
	public int getFilter() {
		return filter;
	}
	/**
	 * @param filter The filter to set.
	 */
	public void setFilter(int filter) {
		this.filter = filter;
	}
	/**
	 * @return Returns the subFilter.
	 */
	public int getSubFilter() {
		return subFilter;
	}
	/**
	 * @param subFilter The subFilter to set.
	 */
	public void setSubFilter(int subFilter) {
		this.subFilter = subFilter;
	}

	
	/**
	 * @return Returns the mode.
	 */
	public int getMode() {
		return mode;
	}
	/**
	 * @param mode The mode to set.
	 */
	public void setMode(int mode) {
		this.mode = mode;
	}
	/**
	 * @return Returns the selectionMethod.
	 */
	public int getSelectionMethod() {
		return selectionMethod;
	}
	/**
	 * @param selectionMethod The selectionMethod to set.
	 */
	public void setSelectionMethod(int selectionMethod) {
		this.selectionMethod = selectionMethod;
	}
	/**
	 * @return Returns the studySessionId.
	 */
	public int getStudySessionId() {
		return studySessionId;
	}
	/**
	 * @param studySessionId The studySessionId to set.
	 */
	public void setStudySessionId(int studySessionId) {
		this.studySessionId = studySessionId;
	}
	/**
	 * @return Returns the readingId.
	 */
	public int getReadingId() {
		return readingId;
	}
	/**
	 * @param readingId The readingId to set.
	 */
	public void setReadingId(int readingId) {
		this.readingId = readingId;
	}

	/**
	 * @return Returns the keyword.
	 */
	public String getKeyword() {
		return keyword;
	}
	/**
	 * @param keyword The keyword to set.
	 */
	public void setKeyword(String keyword) {
		this.keyword = keyword;
	}
	/**
	 * @return Returns the studySessionWeighting.
	 */
	public int[] getStudySessionWeighting() {
		return studySessionWeighting;
	}
	/**
	 * @param studySessionWeighting The studySessionWeighting to set.
	 */
	public void setStudySessionWeighting(int[] studySessionWeighting) {
		this.studySessionWeighting = studySessionWeighting;
	}
	/**
	 * @param weighting The weighting to set.
	 */
	public void setWeightedQuestionsYnGeneral(int[] weighting) {
		weightedQuestionsYnGeneral = weighting;
	}
	/**
	 * @return Returns the weightedQuestionsYnGeneral.
	 */
	public int[] getWeightedQuestionsYnGeneral() {
		return weightedQuestionsYnGeneral;
	}
	/**
	 * @param weighting The weighting to set.
	 */
	public void setWeightedQuestionsYnSaved(int[] weighting) {
		weightedQuestionsYnSaved = weighting;
	}
	/**
	 * @return Returns the weightedQuestionsYnSaved.
	 */
	public int[] getWeightedQuestionsYnSaved() {
		return weightedQuestionsYnSaved;
	}
	/**
	 * @return Returns the quizTime.
	 */
	public int getQuizTime() {
		return quizTime;
	}
	/**
	 * @param quizTime The quizTime to set.
	 */
	public void setQuizTime(int quizTime) {
		this.quizTime = quizTime;
	}
	
	/**
	 * 13 times the email's hashCode, as a decimal string. The int product wraps and may be
	 * negative; a hashCode of 10 gives "130". userData, its user and the email must be non-null.
	 */
	public String getKey() {
		return String.valueOf(13*userData.getUser().getEmail().hashCode());
	}


	/**
	 * @return Returns the quiz.
	 */
	public Quiz getQuiz() {
		return quiz;
	}
	/**
	 * @param quiz The quiz to set.
	 */
	public void setQuiz(Quiz quiz) {
		this.quiz = quiz;
	}
	public boolean isOnly4Answers() {
		return only4Answers;
	}

	public void setOnly4Answers(boolean only4Answers) {
		this.only4Answers = only4Answers;
	}
	public UserData getUserData() {
		return userData;
	}
	public void setUserData(UserData userData) {
		this.userData = userData;
	}


	/*
	 * Reweight study session weighting based on the number of questions
	 * within the question workspace.
	 */
	public void recalculateStudySessionWeighting() {
		int[] l_weighting = null;
		int[] l_remainderRank = null;
		
		// Levels other than 1, 2 and 3 fall back to the level 1 tables.
		switch (userData.getLevel()) {
			case 1:
				l_weighting = Distributor.LEVEL_1_SS_WEIGHTING;
				l_remainderRank = Distributor.LEVEL_1_SS_REMAINDER_RANK;
				break;
			case 2:
				l_weighting = Distributor.LEVEL_2_SS_WEIGHTING;
				l_remainderRank = Distributor.LEVEL_2_SS_REMAINDER_RANK;
				break;
			case 3:
				l_weighting = Distributor.LEVEL_3_SS_WEIGHTING;
				l_remainderRank = Distributor.LEVEL_3_SS_REMAINDER_RANK;
				break;
			default:
				l_weighting = Distributor.LEVEL_1_SS_WEIGHTING;
				l_remainderRank = Distributor.LEVEL_1_SS_REMAINDER_RANK;
				break;
		}
		
		// A general query whose subfilter is not SUB_FILTER_SAVED uses the general list. A general
		// query with SUB_FILTER_SAVED falls through to the saved branch.
		if (filter == FILTER_GENERAL && subFilter != SUB_FILTER_SAVED) {
			int[] targetTempWeighting = new int[l_weighting.length];
			
			//initialise with 0s
			for (int i = 0; i < targetTempWeighting.length; i++) {
				targetTempWeighting[i] = 0;
			}
			
			// Entries are 1-based study session positions and must lie between 1 and
			// l_weighting.length. Sessions not listed keep weight 0: weights {10,20,30} with list
			// {1,3} give {10,0,30}.
			for (int i = 0; i < weightedQuestionsYnGeneral.length; i++) {
				targetTempWeighting[weightedQuestionsYnGeneral[i]-1] = 
					l_weighting[weightedQuestionsYnGeneral[i]-1];
			}
			
			// count is spread over the masked weights, with l_remainderRank passed to Distributor
			// as well.
			this.studySessionWeighting = Distributor.weightDistribute(this.count, targetTempWeighting, l_remainderRank);
		}
		else if (filter == FILTER_SAVED || subFilter == SUB_FILTER_SAVED) {
			// This must run before the call below, because this.subFilter is passed there. Any
			// FILTER_SAVED query is therefore treated as saved.
			setSubFilter(SUB_FILTER_SAVED);
			
			int[] sourceTempWeighting = new int[l_weighting.length];
			
			//initialise with 0s
			for (int i = 0; i < sourceTempWeighting.length; i++) {
				sourceTempWeighting[i] = 0;
			}
			
			for (int i = 0; i < weightedQuestionsYnSaved.length; i++) {
				sourceTempWeighting[weightedQuestionsYnSaved[i]-1] = 
					l_weighting[weightedQuestionsYnSaved[i]-1];
			}

			// Subject and keyword filters reach neither branch, so studySessionWeighting keeps its
			// previous value.
			this.studySessionWeighting = QuizGenerationEngine.calculateBatchSize(
											this.count, 
											sourceTempWeighting, 
											true, 
											userData.getUserStudySessionQuestionSets(),
											this.subFilter,
											userData.getLevel());
		}
		
	}}
