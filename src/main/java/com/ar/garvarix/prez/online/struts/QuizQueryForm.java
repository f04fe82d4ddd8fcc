/*
 * Carries the user's quiz criteria between the query page and the quiz actions, which copy its
 * properties by name into a QuizQuery with PropertyUtils. Struts calls reset to restore defaults
 * before populating, and validate then checks the criteria that depend on the chosen filter and
 * mode. The selection method is held separately for the general and subject filters, and
 * getSelectionMethod picks one by the current filter.
 */
package com.ar.garvarix.prez.online.struts;

import com.ar.brisarex.utilities.Constants;
import com.ar.brisarex.utilities.Distributor;
import com.ar.garvarix.model.QuizQuery;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionMapping;

public final class QuizQueryForm extends ActionForm
{
    /**
	 * Action that should be taken on Form 
	 * (create, modify, print...)
	 */
	private String action = "create";

	/**
	 * Number of questions user wants on his test
	 */
	private int count;
	
	/**
	 * Compared with QuizQuery.FILTER_GENERAL, FILTER_SUBJECT and FILTER_KEYWORD by
	 * getSelectionMethod and validate.
	 */
	private int filter;
	private int subFilter;
	private int mode;
	/**
	 * One selection method per filter, so each filter keeps its own choice; setSelectionMethod
	 * overwrites both.
	 */
	private int selectionMethodSubject;
	private int selectionMethodGeneral;
	private int studySessionId;
	private int readingId;
	private String keyword;
	/**
	 * Entered in minutes: for a MODE_TEST quiz, QuizQueryAction multiplies the copied value by 60,
	 * so 45 becomes 2700.
	 */
	private int quizTime;
	private boolean only4Answers;

	/**
	 * Both arrays are refilled by reset with the values 1 to n, where n is the length of the
	 * longest level study-session id array.
	 */
	private int[] weightedQuestionsYnGeneral;
	private int[] weightedQuestionsYnSaved;

	// ------------------------------------------------------------- Properties

	public String getAction() {
		return (this.action);
	}

	public void setAction(String action) {
		this.action = action;
	}

	public int getCount() {
		return (this.count);
	}

	public void setCount(int count) {
		this.count = count;
	}

	public int getFilter() {
		return (this.filter);
	}

	public void setFilter(int filter) {
		this.filter = filter;
	}

	public int getMode() {
		return (this.mode);
	}

	public void setMode(int mode) {
		this.mode = mode;
	}

	public int getSelectionMethod() {
		// Any filter value other than general or subject yields 0.
		if (filter == QuizQuery.FILTER_GENERAL)
			return selectionMethodGeneral;
		else if (filter == QuizQuery.FILTER_SUBJECT)
			return selectionMethodSubject;
		else 
			return 0;
	}

	/**
	 * Writes both per-filter fields, so one posted value applies to whichever filter is chosen.
	 */
	public void setSelectionMethod(int selectionMethod) {
		selectionMethodGeneral = selectionMethod;
		selectionMethodSubject = selectionMethod;
	}

	public int getSelectionMethodSubject() {
		return selectionMethodSubject;
	}

	public void setSelectionMethodSubject(int selectionMethodSubject)
	{
	    this.selectionMethodSubject = selectionMethodSubject;
	}

	public int getSelectionMethodGeneral() {
		return selectionMethodGeneral;
	}

	public void setSelectionMethodGeneral(int selectionMethodGeneral) {
		this.selectionMethodGeneral = selectionMethodGeneral;
	}

    public int getStudySessionId() {
        return studySessionId;
    }
    
    public void setStudySessionId(int studySessionId) {
        this.studySessionId = studySessionId;
    }
    
    public int getReadingId() {
        return readingId;
    }
    
    public void setReadingId(int readingId) {
        this.readingId = readingId;
    }

    public String getKeyword() {
        return keyword;
    }
    
    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

	/**
	* It is used only when filter is set to 'Study Session' and denotes 
	* study session level and number.
	*/
	public void setSubFilter(int subFilter)
	{
	    this.subFilter = subFilter;
	}

	/**
	* It is used only when filter is set to 'Study Session' and denotes 
	* study session level and number.
	*/
	public int getSubFilter()
	{
	    return subFilter;
	}

	/**
	* If the Quiz is in timed mode denotes quizTime set by user.
	*/
    public void setQuizTime(int quizTime)
    {
        this.quizTime = quizTime; 
    }
    
    public int getQuizTime()
	{
	    return quizTime;
	}

	public void setWeightedQuestionsYnGeneral(int[] yesNo) {
        this.weightedQuestionsYnGeneral = yesNo;
    }
    
    public int[] getWeightedQuestionsYnGeneral() {
        return (this.weightedQuestionsYnGeneral);
    }

    public void setWeightedQuestionsYnSaved(int[] yesNo) {
			this.weightedQuestionsYnSaved = yesNo;
		}
    
    public int[] getWeightedQuestionsYnSaved() {
			return (this.weightedQuestionsYnSaved);
		}

	public boolean getOnly4Answers() {
		return only4Answers;
	}

	public void setOnly4Answers(boolean only4Answers) {
		this.only4Answers = only4Answers;
	}

	/**
	* Reset all properties to their default values.
	*/
	public void reset(ActionMapping mapping, HttpServletRequest request) {
		action = "create";
		count = 0;
		filter = QuizQuery.FILTER_GENERAL;
		mode = QuizQuery.MODE_PRACTICE;
		readingId = 0;
		studySessionId = 0;
		keyword = null;
		selectionMethodGeneral = QuizQuery.LEAST_OFTEN_SEEN_SORT;
		selectionMethodSubject = QuizQuery.LEAST_OFTEN_SEEN_SORT;
		quizTime = Constants.EXAM_MODE_QUIZ_TIME_DEFAULT;
		only4Answers = false;

		// Takes the largest of the three Distributor array lengths. For example, lengths 6, 8 and
		// 5 give 8, so each array below becomes {1, 2, ..., 8}; if all three are empty, both
		// arrays are empty.
		int maxLength = 0;
		if (Distributor.LEVEL_1_SS_ID.length > maxLength)
			maxLength = Distributor.LEVEL_1_SS_ID.length;
		if (Distributor.LEVEL_2_SS_ID.length > maxLength)
			maxLength = Distributor.LEVEL_2_SS_ID.length;
		if (Distributor.LEVEL_3_SS_ID.length > maxLength)
			maxLength = Distributor.LEVEL_3_SS_ID.length;

		weightedQuestionsYnGeneral = new int[maxLength];
		for (int i = 0; i < weightedQuestionsYnGeneral.length; i++)
			weightedQuestionsYnGeneral[i] = i + 1;

		weightedQuestionsYnSaved = new int[maxLength];
		for (int i = 0; i < weightedQuestionsYnSaved.length; i++)
			weightedQuestionsYnSaved[i] = i + 1;

		subFilter = QuizQuery.SUB_FILTER_NONE;
	}

	/**
	* Validate the properties that have been set from this HTTP request.
	* @param request The HTTP request we are processing
	*/
	public ActionErrors validate(ActionMapping mapping, HttpServletRequest request) {
		ActionErrors errors = new ActionErrors();
		// reset sets count to 0, so a request that does not post a nonzero count is rejected here.
		if (count == 0)
			errors.add("criteria", new ActionError("error.questionCount.required"));

		// The time is checked only in MODE_TEST; practice mode passes with any value, including 0.
		if ((quizTime == 0) && (mode == QuizQuery.MODE_TEST))
			errors.add("criteria", new ActionError("error.quizTime.required"));

		if ((filter == QuizQuery.FILTER_SUBJECT) && (studySessionId == 0)) {
		    errors.add("subject", new ActionError("error.studySession.required"));
		}

		// The null check runs before the length check, so a missing keyword and a short one such
		// as "ab" both add the same error under the "keyword" key.
		if ((filter == QuizQuery.FILTER_KEYWORD) && 
		                ((keyword == null) || (keyword.length() < 3))) {
		    errors.add("keyword", new ActionError("error.keyword.required"));
		}
		
		// Struts continues to the action only when this is empty; each error is keyed by property
		// so the page can show it beside its field.
		return (errors);
	}
}
