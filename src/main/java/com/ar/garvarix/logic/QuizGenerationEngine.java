package com.ar.garvarix.logic;

import com.ar.brisarex.model.Question;
import com.ar.brisarex.utilities.Distributor;
import com.ar.garvarix.model.Quiz;
import com.ar.garvarix.model.QuizQuery;
import com.ar.garvarix.model.UserData;
import com.ar.garvarix.model.UserQuestion;
import com.ar.garvarix.model.UserQuestionSet;

import java.util.Collections;
import java.util.Vector;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Processes generating quiz
 */
public class QuizGenerationEngine {
	/** Commons-Logging Log for this class */
	private static Log m_log = LogFactory.getLog("com.ar.garvarix.logic.QuizGenerationEngine");

	private UserData userData;

	public QuizGenerationEngine(UserData userData) {
		this.userData = userData;
	}

	/**
	 * Filters 0 and 1 build a subject quiz, 2 a keyword quiz, and 3 a subject quiz limited to
	 * saved questions. Any other filter returns null rather than an empty quiz.
	 */
	public Quiz generateQuiz(QuizQuery qq) {
		Quiz q = new Quiz();

		// Check the quiz mode and process the method accordingly
		if (m_log.isDebugEnabled()) {
			m_log.debug("Generating quiz of " + qq.getCount() + " questions. Mode is " + qq.getMode() + " and filter is " + qq.getFilter()
				+ " and study session is " + qq.getStudySessionId() + " and reading is " + qq.getReadingId()
				+ " and subfilter is " + qq.getSubFilter()+" and limit to 3 answers is "+qq.isOnly4Answers()
				+ " selection method is " + qq.getSelectionMethod());
		}

		// filter 0: all subjects, 1: application, 2: keyword, 3: saved
		if ((qq.getFilter() == QuizQuery.FILTER_GENERAL) || (qq.getFilter() == QuizQuery.FILTER_SUBJECT)) 
			q = generateGeneralSubjectQuiz(qq);
		else if (qq.getFilter() == QuizQuery.FILTER_KEYWORD) 			
			q = generateKeywordQuiz(qq);
		// special type of quiz, It's like a subject quiz just with a sub filter of saved questions
		else if (qq.getFilter() == QuizQuery.FILTER_SAVED) {
			// This changes the caller's QuizQuery. The filter stays 3, so the general quiz takes
			// the weighted branch and also runs calculateBatchSize.
			qq.setSubFilter(QuizQuery.SUB_FILTER_SAVED);
			q = generateGeneralSubjectQuiz(qq);
		} else  {
			m_log.error("Quiz generated with invalid filter mode");
			return null;
		}

		// Trim the Question vector since we don't know how large we need it
		int quizTime = 0;
		Vector v = q.getQuestions();
		v.trimToSize();
		for (int i = 0; i < v.size(); i++) {
			Question mQ = (Question) v.elementAt(i);
			
			// The query's setting overrides whatever each question already held.
			mQ.setOnly4Answers(qq.isOnly4Answers());
			
			// Changes answerTime set per question to quiz time
			quizTime = quizTime + mQ.getAnswerTime();
			
			// Check to see if there's a UserQuestion, if there is, and the flag is set, flag the question on the quiz
			if (m_log.isDebugEnabled())
				m_log.debug("Checking bookmark status for " + mQ);
			// The bookmark flag comes from the user's UserQuestion for this question id. Questions
			// the user has no record for show as not bookmarked.
			if (mQ != null && userData.getQuestions().containsKey(new Integer(mQ.getId()))) {
				mQ.setBookmarked(((UserQuestion) userData.getQuestions().get(new Integer(mQ.getId()))).getBookmarked());
			} else if (mQ != null) {
				mQ.setBookmarked(false);
			}
	
		}
		
		// Set the amount of time on the new quiz
		q.setQuizTime(quizTime);

		// Group the questions by item set unless this is an all subjects quiz
		if (qq.getFilter() != QuizQuery.FILTER_GENERAL)
			q.groupItemSets();

		return q;
	}

	/**
	 * Generates a shuffled quiz of questions matching the query's keyword
	 */
	private Quiz generateKeywordQuiz(QuizQuery qq) {
		Vector arr = new Vector();
		Quiz q = new Quiz();
			
		if (m_log.isDebugEnabled()) {
			m_log.debug("Generating keyword quiz with keyword of " + qq.getKeyword());
		}
			
		// The count is passed as a limit, so fewer questions may come back. The shuffle makes the
		// order differ from call to call.
		arr.addAll(userData.getQuestionsByKeyword(qq.getKeyword(), qq.getCount()));
		if (m_log.isDebugEnabled()) {
			m_log.debug("Keyword quiz has " + arr.size() + " questions.");
		}
	
		//scramble the array
		Collections.shuffle(arr);
		q.setQuestions(arr);
		return q;
	}
	
	/**
	 * Generates a quiz of questions for an application, saved or all subjects quiz
	 */
	private Quiz generateGeneralSubjectQuiz(QuizQuery qq) {
		// related setup
		if (m_log.isDebugEnabled()) {
			m_log.debug("Generating general quiz.. saved, subject, or general");
		}
		Vector arr = new Vector();
		Quiz q = new Quiz();
		int questionCount = qq.getCount();

		/*
		 * Depending on the quiz mode, and other factors
		 * we want to determine how many questions per
		 * question set we want.
		 */

		// If quiz mode indicates that this is an application quiz
		if (qq.getFilter() == QuizQuery.FILTER_SUBJECT) {
			// A nonzero reading id takes precedence over the study session. If both are 0, uqs
			// stays null and the quiz comes back without questions set.
			UserQuestionSet uqs = null;
			
			// get questions from an individual aimrReading
			if (qq.getReadingId() == 0) {
				// get the App questions from the AIMRStudySession
				if (qq.getStudySessionId() != 0) {
					uqs = userData.getUserStudySessionQuestionSetByStudySessionId(qq.getStudySessionId());
				} else {
					m_log.error("subject mode and Reading or SS was not selected, can't select readings");
				}
			} else  {
				uqs = userData.getUserQuestionSetByReadingId(qq.getReadingId());
			}
			
			if (uqs == null) {
				m_log.error("User selected reading or study session that didn't return any question set. SS=" + qq.getStudySessionId() + ", Reading=" + qq.getReadingId());
				return q;
			}

			arr.addAll(uqs.getQuestions(questionCount, qq.getSubFilter(), qq.getSelectionMethod()));	

		}

		// else this must be a general quiz
		else {
		
			/* 
			 * This is where the different KO levels come into play. Both the count per study sessions and the list of AIMR study sessions included in the test varies by KO level select. If the level is not 2 or 3, KO1 is used. See logic below. 
			 * Furthermore, we use Distributor class, which takes the total count and gives out weighted total count for each study session.
			 */
			
			int[] questionCountPerSS = Distributor.LEVEL_1_SS_WEIGHTING;
			// calledByUser is true only when the query carries a non-empty weighting. That
			// weighting is then used as given, without scaling it to the count.
			boolean calledByUser = false;
			
			if ((qq.getStudySessionWeighting() != null) && (qq.getStudySessionWeighting().length > 0)) {
				questionCountPerSS = qq.getStudySessionWeighting();
				calledByUser = true;
				m_log.debug("Weightings were set by user or in QuizQuery during recalculation");
			} else  {
				// Only levels 2 and 3 have their own tables. Any other level, including 0, falls
				// back to the level 1 tables.
				switch (userData.getLevel()) {
					case 2: questionCountPerSS = Distributor.weightDistribute( questionCount, Distributor.LEVEL_2_SS_WEIGHTING, Distributor.LEVEL_2_SS_REMAINDER_RANK); break;
					case 3: questionCountPerSS = Distributor.weightDistribute( questionCount, Distributor.LEVEL_3_SS_WEIGHTING, Distributor.LEVEL_3_SS_REMAINDER_RANK); break;
					//if level = 1 or not specified (any undesired results come with level 1)
					default: questionCountPerSS = Distributor.weightDistribute( questionCount, Distributor.LEVEL_1_SS_WEIGHTING, Distributor.LEVEL_1_SS_REMAINDER_RANK); 

				}
			}

			if (m_log.isDebugEnabled()) {
				m_log.debug("Output weightings per study session after weight distribution...");
				for (int j = 0; j < questionCountPerSS.length; j++) {
					m_log.debug(String.valueOf(questionCountPerSS[j]));
				}
			}

			// Adjust the count per Study Session and/or count sub filtered if there are limitation on the counts per category for individual study sessions.
	
			if ((qq.getFilter() == QuizQuery.FILTER_SAVED) || (qq.getSubFilter() == QuizQuery.SUB_FILTER_SAVED)) {
				// Available counts only limit the batch for saved quizzes (filter 3 or sub filter
				// 1). Other modes use the weighted counts as they stand.
				questionCountPerSS = calculateBatchSize(questionCount, questionCountPerSS, calledByUser, userData.getUserStudySessionQuestionSets(), qq.getSubFilter(), userData.getLevel());
			}
			
			if (m_log.isDebugEnabled()) {
				m_log.debug("Output weightings per study session after correction for actual counts available...");
				for (int j = 0; j < questionCountPerSS.length; j++) {
					m_log.debug(String.valueOf(questionCountPerSS[j]));
				}
			}
	
			UserQuestionSet ssUqs;
	
			// Position i in questionCountPerSS is also the position in the level's LEVEL_n_SS_ID
			// table. Weighting arrays must therefore follow the same order and be no longer than
			// that table. Entries of 0 or less are skipped.
			for (int i = 0; i < questionCountPerSS.length; i++) {
				ssUqs=null;	// clear for each loop iteration.
				// if the count for this SS is an integer value > 0, assume that it is to be included.
				if (questionCountPerSS[i] > 0) {
					switch (userData.getLevel()) {
						case 2: ssUqs = userData.getUserStudySessionQuestionSetByStudySessionId(Distributor.LEVEL_2_SS_ID[i]); break;
						case 3: ssUqs = userData.getUserStudySessionQuestionSetByStudySessionId(Distributor.LEVEL_3_SS_ID[i]); break;
						//if level = 1 or not specified (any undesired results come with level 1)
						default: ssUqs = userData.getUserStudySessionQuestionSetByStudySessionId(Distributor.LEVEL_1_SS_ID[i]); break;
					}
	
					if (m_log.isDebugEnabled()) {
						switch (userData.getLevel()) {
							case 2: m_log.debug("Study Session ID: " + Distributor.LEVEL_2_SS_ID[i]); break;
							case 3: m_log.debug("Study Session ID: " + Distributor.LEVEL_3_SS_ID[i]); break;
							//if level = 1 or not specified (any undesired results come with level 1)
							default: m_log.debug("Study Session ID: " + Distributor.LEVEL_1_SS_ID[i]); 
						}
						m_log.debug("this Study Session's weighting: " + questionCountPerSS[i]);
					}
	
					arr.addAll(ssUqs.getQuestions(questionCountPerSS[i], qq.getSubFilter(), qq.getSelectionMethod()));
				} 
			}
		}

		if (m_log.isDebugEnabled()) {
			m_log.debug("Number of questions added to this quiz: " + arr.size());
		}

		//set the questionSet into the quiz
		q.setQuestions(arr);

		if (m_log.isDebugEnabled()) {
			printQuizSummary(q);
		}

		return q;
	}

	/**
	 * This runs only when debug is enabled, yet it writes at warn level. Questions without a level
	 * 1 reading are skipped.
	 */
	private void printQuizSummary(Quiz q) {
		for (int i = 0; i < q.getQuestions().size(); i++) {
			Question qz = (Question) q.getQuestions().get(i);
			if (qz.getLevel1AimrReading() != null) {
				m_log.warn(qz.getLevel1AimrReading().getAimrStudySession().getId() + "," + qz.getLevel1AimrReading().getId());
			}

		}
	}
	
	/** will calculate the batch size for a TestBank quiz. User data test stats are expected as a parameter. Sometimes users specify a # number of questions per category. We will have to fit them into the quiz. */
	public static int[] calculateBatchSize(int totalCount, 
		int[] desiredWeights, boolean countOverridden, Vector uqs, int questionType, int serviceLevel) {
	
		// Returns a new array the length of desiredWeights and leaves desiredWeights unchanged. It
		// finds each set's slot in the level's id table and records how many questions of the
		// requested type it holds. It then spreads the total over those counts.
		int[] questionCount  = new int[desiredWeights.length];
		int[] revisedWeights = new int[desiredWeights.length];
	
	
		if (m_log.isDebugEnabled()) {
			m_log.debug("Number of question sets: " + uqs.size());
			m_log.debug("Length of original requested batch: " + desiredWeights.length);
		}
	
		// copy the values of desired weights into revised-weights (this will not overwrite the original values!)
		for (int i=0; i< desiredWeights.length; i++) {
			revisedWeights[i] = desiredWeights[i];
		}
		for (int i=0; i < uqs.size(); i++) {
	
			UserQuestionSet uqsTmp = (UserQuestionSet) uqs.get(i);
			// If the set's study session id is not in the level's table, index stays 0. If it
			// matches more than once, the last match wins.
			int index = 0;

			switch (serviceLevel) {
				case 2: 
					for (int k = 0 ; k < Distributor.LEVEL_2_SS_ID.length; k++) {
						if (uqsTmp.getAimrStudySession().getId() == Distributor.LEVEL_2_SS_ID[k]) {
							index = k;
						}
					}
					break;
				
				case 3: 
					for (int k = 0 ; k < Distributor.LEVEL_3_SS_ID.length; k++) {
						if (uqsTmp.getAimrStudySession().getId() == Distributor.LEVEL_3_SS_ID[k]) {
							index = k;
						}
					}
					break;

				//if serviceLevel = 1 or not specified (any undesired results come with serviceLevel 1)
				default: 
					for (int k = 0 ; k < Distributor.LEVEL_1_SS_ID.length; k++) {
						if (uqsTmp.getAimrStudySession().getId() == Distributor.LEVEL_1_SS_ID[k]) {
							index = k;
						}
					}
					break;
			}
			
			
			// question type 1: saved, 2: multiple choice, 3: essay, otherwise all
			switch(questionType) {
				case QuizQuery.SUB_FILTER_SAVED:
					questionCount[index] = uqsTmp.getSavedQuestionCount();
					break;
				case QuizQuery.SUB_FILTER_MULTIPLE_CHOICE:
					questionCount[index] = uqsTmp.getMultipleChoiceQuestionCount();
					break;
				case QuizQuery.SUB_FILTER_ESSAY:
					questionCount[index] = uqsTmp.getEssayQuestionCount();
					break;

				default:
					questionCount[index] = uqsTmp.getQuestionCount(true);
					break;

			}
			
			if (m_log.isDebugEnabled())
				m_log.debug("Question set " + i + "," + index + " has " + questionCount[index]);
	
			// lower the weights back if needed.
			if ( questionCount[index] < desiredWeights[index] ) {
				revisedWeights[index] = questionCount[index];
			} else if ((desiredWeights[index] == 0) && (countOverridden)) {
				questionCount[index]= 0;
			}
	
			if (m_log.isDebugEnabled()) {
				m_log.debug("Question set " + i + " now has " + revisedWeights[index]);
			}
			m_log.debug("newBatch="+revisedWeights[index]+"questionCount="+questionCount[index]);
		}
		if (m_log.isDebugEnabled()) {
			m_log.debug("desired weight #, Max available #: questions available for these question sets...");
			for (int i = 0; i < questionCount.length; i++) {
				m_log.debug(revisedWeights[i] + "," + questionCount[i]);
			}
		}
		
		// now that num to take per category is determined, the rest should be simple.
		// also, if more questions desired than available in current batch, set desired to max.
		if (Distributor.sumArray(questionCount) < totalCount) {
			totalCount = Distributor.sumArray(questionCount);
		}
		// The weights revised in the loop above are replaced here. What carries forward is
		// questionCount, including any entry zeroed because the user gave that study session a
		// weight of 0.
		revisedWeights = Distributor.evenCapDistribute(totalCount, questionCount);
		// sometimes due to rounding, we need approximately x more to reach the desired #. The remainder should not exceed the rank's array size
	
		// remainder number is used to point at remainder rank order array and roughly indicates the # of elements in that ranking array
		int remainder = totalCount - Distributor.sumArray(revisedWeights);
		// it is possible there are no more questions to add.
		if (remainder > 0) {
			// will balance the distribution.
			switch(serviceLevel) {
				case 2: revisedWeights = Distributor.distRemainderByCountAvailable(remainder, revisedWeights, questionCount, Distributor.LEVEL_2_SS_REMAINDER_RANK); break;
				case 3: revisedWeights = Distributor.distRemainderByCountAvailable(remainder, revisedWeights, questionCount, Distributor.LEVEL_3_SS_REMAINDER_RANK); break;
				//if level = 1 or not specified (any undesired results come with level 1)
				default: revisedWeights = Distributor.distRemainderByCountAvailable(remainder, revisedWeights, questionCount, Distributor.LEVEL_1_SS_REMAINDER_RANK); 
			}
		}
	
		if (m_log.isDebugEnabled()) {
			m_log.debug("Post, distributing... desired weight #, Max available #: questions available for these question sets...");
			for (int i = 0; i < questionCount.length; i++) {
				m_log.debug(revisedWeights[i] + "," + questionCount[i]);
			}
		}
	
		// now I have the required # per SS. and the next step is to return that # to parent methods.	 
		return revisedWeights;
	
		
	}
	

}
