/*
 * Caches one user's per-question history and the question sets built around it, on top of
 * level-wide ApplicationData and a UserDb store. load clears and rebuilds everything: it fills
 * UserQuestions from the database keyed by question id, builds a UserQuestionSet for each
 * application question set holding only the questions the user has records for, and builds one set
 * for each study session of the user's level from its readings' sets. updateStatistics merges a
 * test's results, saves them, and reruns load when a new question appears; reset deletes the
 * stored data and then reloads. Only user and userQuestions are non-transient, so after
 * deserialization the other fields are null until restored.
 */
package com.ar.garvarix.model;

import com.ar.brisarex.model.Question;
import com.ar.brisarex.model.User;
import com.ar.brisarex.model.UserDb;
import com.ar.garvarix.prez.online.reports.PerformanceReport;

import java.io.Serializable;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class UserData implements Serializable {
	
	static private Log m_log = LogFactory.getLog("com.ar.garvarix.model.UserData");
	
	private transient UserDb database = null;

	private transient ApplicationData applicationData;
	private transient Vector userQuestionSets = new Vector();
	private transient Vector userStudySessionQuestionSets = new Vector();
	private User user;
	/**
	 * Keyed by Integer question id; holds only the questions the user has a record for, whether
	 * loaded from the database or added by updateStatistics.
	 */
	private HashMap userQuestions = new HashMap(500);
	private transient PerformanceReport performanceReport = null;

	/**
	 * The question sets start empty, so load must run before the lookups below return anything.
	 */
	public UserData(User u, UserDb db) {
		applicationData = ApplicationData.getCurrentApplicationData(u.getCandidateLevel());
		database = db;
		user = u;
		
		m_log.debug("UserData bean created");
	}
	
	/**
	 * Leaves applicationData, database and user null, so getLevel, load and the lookups throw
	 * NullPointerException on an instance built this way.
	 */
	public UserData() {
	}
	
	
	public User getUser() {
		return user;
	}
	
	/**
	 * The level comes from the ApplicationData chosen in the constructor, not from the user
	 * object.
	 */
	public int getLevel() {
		return applicationData.getLevel();
	}

	public HashMap getQuestions() {
		return userQuestions;
	}
	
	public Vector getAimrStudySessions() {
		return applicationData.getAimrStudySessions();
	}


	/**
	 * @param keyword
	 * @return Vector
	 */
	public Vector getQuestionsByKeyword(String keyword, int count) {
		Vector results = new Vector();
		Vector questions = new Vector();
		
		// Copies the matches into a fresh Vector, so the removals below never touch the collection
		// that ApplicationData returned.
		questions.addAll(applicationData.getQuestionsByKeyword(keyword, user.getCandidateLevel()));
		
		for (int i = 0; i < questions.size()  ; i++) {
			Question question = (Question)questions.get(i);
			if (userQuestions.containsKey(new Integer(question.getId()))) {
				UserQuestion userQuestion = (UserQuestion)userQuestions.get(new Integer(question.getId()));
				if (userQuestion.getNeverSeeAgain()) {
					// Removing at i shifts the next element down, so i is stepped back to check
					// that slot again.
					questions.remove(i);
					i--;
				}
			}
		}
		
		// With more matches than count, the list is shuffled and the first count are kept; for
		// example, 12 matches with count 5 give 5 random ones. Otherwise every match is returned
		// in its original order.
		if (questions.size() > count) {
			m_log.debug("Trimming result set...");
			Collections.shuffle(questions);
			
			//now just take the lesser count
			List tempList = questions.subList(0, count);
			
			results.addAll(tempList);
		}
		else {
			results.addAll(questions);
		}

		return results;
	}

		
	/**
	 * @param studySessionId
	 * @return Vector of UserQuestionSet
	 */
	public Vector getUserQuestionSetsByStudySessionId(int studySessionId) {
		Vector vqs = new Vector();
		
		if (m_log.isDebugEnabled()) {
			m_log.debug("getting question sets for Study Session " + studySessionId);
		}
		
		// Matches on the study session of each set's reading; the result is empty if nothing
		// matches or load has not run.
		for (int i = 0; i < userQuestionSets.size(); i++) {
			if (((UserQuestionSet)userQuestionSets.get(i)).getAimrReading().getAimrStudySession().getId() == studySessionId) {
				vqs.add(userQuestionSets.get(i));
			}
		}
		
		return vqs;
	}

	
	/**
	 * @param studySessionId
	 * @return UserQuestionSet
	 */
	public UserQuestionSet getUserStudySessionQuestionSetByStudySessionId(int studySessionId) {
		UserQuestionSet uqs = null;
		
		if (m_log.isDebugEnabled()) {
			m_log.debug("getting question set for Study Session " + studySessionId);
		}
		
		// The loop stops at the first match, and the method returns null when no study-session set
		// has this id.
		for (int i = 0; uqs == null && i < userStudySessionQuestionSets.size(); i++) {
			if (((UserQuestionSet)userStudySessionQuestionSets.get(i)).getAimrStudySession().getId() == studySessionId) {
				uqs = (UserQuestionSet)userStudySessionQuestionSets.get(i);
			}
		}
		
		return uqs;
	}

	/**
	 * @param readingId
	 * @return UserQuestionSet
	 */
	public UserQuestionSet getUserQuestionSetByReadingId(int readingId) {
		UserQuestionSet uqs = null;
		
		if (m_log.isDebugEnabled()) {
			m_log.debug("getting question set for reading " + readingId);
		}
		
		// Returns the first set whose reading has this id, or null.
		for (int i = 0; uqs == null && i < userQuestionSets.size(); i++) {
			if (((UserQuestionSet)userQuestionSets.get(i)).getAimrReading().getId() == readingId) {
				uqs = (UserQuestionSet)userQuestionSets.get(i);
			}
		}
		
		return uqs;
	}


	/**
	 * @param testStatistics
	 */
	public void updateStatistics(TestStatistics testStatistics) {
		// dirty means some record changed, so the data is saved; dirtyNew means a record was
		// created, so the derived sets are rebuilt.
		boolean dirty = false;
		boolean dirtyNew = false;
		
		for (int qs = 0; qs < testStatistics.getQuestionStats().size(); qs++) {
			QuestionStatistics qsi = (QuestionStatistics)testStatistics.getQuestionStats().get(qs);
			
			if (m_log.isDebugEnabled()) {
				m_log.debug("Question " + qsi.getQuestionId() + " has question time of " + qsi.getQuestionTime() + " and correct status of " + qsi.getQuestionCorrect());
			}
			
			//untimed tests count every question, timed tests only those with a non-zero question time
			if (testStatistics.getTestTime() == 0 || qsi.getQuestionTime() != 0) {

				UserQuestion uq = (UserQuestion)userQuestions.get(new Integer(qsi.getQuestionId()));

				// A question not seen before gets a fresh UserQuestion that goes into the map at
				// once, so a repeat later in the same test updates that same record.
				if (uq == null) {
					uq = new UserQuestion();
					uq.setId(qsi.getQuestionId());
					
					if (m_log.isDebugEnabled()) {
						m_log.debug("Adding UserQuestion " + qsi.getQuestionId() + " to UserData. Testtime=" + testStatistics.getTestTime());
					}
					
					//add to list at the end - need now but will reset the other collections below
					userQuestions.put(new Integer(qsi.getQuestionId()), uq);
					dirtyNew = true;
				}
				
				uq.addQuestionStatistics(qsi);
				dirty = true;
			}

		}
		
		if (dirty) {
			// Saves once after all the questions are merged, and drops the cached report, which no
			// longer matches the saved figures.
			database.saveUserData(this);
			this.performanceReport = null;
		}

		//if we've added anything, all collections are out of date. Reset.
		if (dirtyNew) {
			// load rereads userQuestions from the database, so this step depends on the save above
			// having stored the new records first.
			load();			
		}
	}


	public PerformanceReport getPerformanceReport() {
		return performanceReport;
	}

	/**
	 * @param pr
	 */
	public void setPerformanceReport(PerformanceReport pr) {
		performanceReport = pr;
	}

	public void load() {
		

		// Every cache is cleared first, so load can run repeatedly without duplicating sets or
		// records.
		userQuestionSets.clear();
		userStudySessionQuestionSets.clear();
		userQuestions.clear();
		performanceReport = null;
		
		if (m_log.isDebugEnabled()) {
			m_log.debug("Loading User Application Cache for user " + user);
		}

		//Load this user's question status records
		Object[] tempStuff = database.getUserData(this.user);
		for (int i = 0; i < tempStuff.length; i++) {
			// A later record with the same question id replaces an earlier one.
			userQuestions.put(new Integer(((UserQuestion)tempStuff[i]).getId()), tempStuff[i]);
		}
		
		//generate a user questionset around this user's question set
		Vector appQuestionSets = applicationData.getAppQuestionSets();
		for (int i = 0; i < appQuestionSets.size(); i++) {
			Vector appQuestions = ((AppQuestionSet)appQuestionSets.get(i)).getQuestions();
			Vector tempQuestions = new Vector();
			
			for (int j = 0; j < appQuestions.size(); j++) {
				Question question = (Question)appQuestions.get(j);
				if (userQuestions.containsKey(new Integer(question.getId()))) {
					UserQuestion userQuestion = (UserQuestion)userQuestions.get(new Integer(question.getId()));
					// Attaches the application Question to the user's record, so each set holds
					// UserQuestion objects; questions the user has no record for are left out.
					userQuestion.setQuestion(question);
				
					tempQuestions.add(userQuestion);
				}
			}
	
			// A set is added for every application set, even when tempQuestions is empty.
			UserQuestionSet uqs = new UserQuestionSet((AppQuestionSet)appQuestionSets.get(i), tempQuestions);
	
			if (m_log.isDebugEnabled()) {
				m_log.debug("Adding reading question set to userQuestionSets for this reading:" + ((AppQuestionSet)appQuestionSets.get(i)).getAimrReading().getId());
			}


			userQuestionSets.add(uqs);
		}
		
		Vector appStudySessionquestionSets = applicationData.getAppStudySessionQuestionSets();
		if (m_log.isDebugEnabled()) {
			m_log.debug("Count of appStudySessionQuestionSets found:" + applicationData.getAppStudySessionQuestionSets().size());
		}
		
		for (int i = 0; i < appStudySessionquestionSets.size(); i++) {
			AppQuestionSet appStudySessionQuestionSet = (AppQuestionSet)appStudySessionquestionSets.get(i);
			
			//get rid of study session questionsets that are not relevant to the level
			if (appStudySessionQuestionSet.getAimrStudySession().getLevel() == this.getLevel()) {
				Vector tempQuestions = new Vector();
				
				// Gathers the reading sets that belong to this session, so this loop needs
				// userQuestionSets filled by the loop above first.
				for (int j = 0; j < this.userQuestionSets.size(); j++) {
					if (((UserQuestionSet)userQuestionSets.get(j)).getAimrReading().getAimrStudySession().getId() 
							== appStudySessionQuestionSet.getAimrStudySession().getId()) {
						
						tempQuestions.addAll(((UserQuestionSet)userQuestionSets.get(j)).getUserQuestions());
					}
				}
				UserQuestionSet uqs = new UserQuestionSet(appStudySessionQuestionSet, tempQuestions);
				
				if (m_log.isDebugEnabled()) {
					m_log.debug("Adding study session question set to userStudySessionQuestionSets for this study session:" + uqs.getAimrStudySession().getId());
				}


				userStudySessionQuestionSets.add(uqs);
			}
		}

		if (m_log.isDebugEnabled()) {
			m_log.debug("Loaded User Application Cache for user " + this.user);
		}
	}


	/**
	 * Reset user personalised data. Application data readings and 
	 * study session data remain.
	 */
	public void reset() {
		// Stored records are deleted before the reload, so load finds none and every set comes
		// back with no user questions.
		database.deleteUserData(this.user);
		load();
	}


	/**
	 * Returns the live Vector that load clears and refills, not a copy.
	 */
	public Vector getUserStudySessionQuestionSets() {
		return this.userStudySessionQuestionSets;
	}

}
