/*
 * Builds per-user performance reports and moves report and statistics data to and from XML.
 * getPerformanceStatisticsReport walks every study session in UserData and each question set
 * within it. It sums attempts, misses, coverage, bookmark and never-see-again counts at three
 * levels: question set, study session and aggregate. It stores the finished report on UserData and
 * returns that stored report on later calls instead of rebuilding it. marshalPerformanceReport
 * writes the report to XML with Castor using UserDb's mapping, and the static readers turn XML
 * back into a PerformanceReport or TestStatistics, returning null when reading fails.
 */
package com.ar.garvarix.logic;

import com.ar.brisarex.model.AimrStudySession;
import com.ar.brisarex.model.TestBankDbException;
import com.ar.brisarex.model.UserDb;
import com.ar.garvarix.model.TestStatistics;
import com.ar.garvarix.model.UserData;
import com.ar.garvarix.model.UserQuestion;
import com.ar.garvarix.model.UserQuestionSet;
import com.ar.garvarix.prez.online.reports.PerformanceRankReport;
import com.ar.garvarix.prez.online.reports.PerformanceRankStat;
import com.ar.garvarix.prez.online.reports.PerformanceReport;
import com.ar.garvarix.prez.online.reports.PerformanceStat;

import java.io.BufferedWriter;
import java.io.StringReader;
import java.io.StringWriter;
import java.io.Writer;
import java.util.Vector;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.exolab.castor.xml.Marshaller;
import org.exolab.castor.xml.Unmarshaller;
import org.xml.sax.InputSource;

/**
 * This statistics engine operates at the level of the current user and handles their stats
 */

public class StatisticsEngine {
	/** Commons-Logging Log for this class */
	private static Log m_log = LogFactory.getLog("com.ar.garvarix.logic.StatisticsEngine");

	/** User data */
	public UserData userData;

	/** Creates a new statistics engine for the given user data */
	public StatisticsEngine(UserData userData) {
		this.userData = userData;
	}

	/**
	 * Creates a performance rank report of the five best users: ids 0 to 4, each row's rank its
	 * place. An empty report when the database cannot be read.
	 */
	public PerformanceRankReport generatePerformanceRankReport(UserDb userDb) {

		PerformanceRankReport prr = new PerformanceRankReport();

		if (m_log.isDebugEnabled())
			m_log.debug("Creating performance rank report...");

		// Starts as an empty array, so if the database query throws, the loop adds nothing and an
		// empty report is returned.
		PerformanceRankStat[] stats = new PerformanceRankStat[0];
		try {
			stats = userDb.getPerformanceRankStats(5);
		} catch (TestBankDbException e) {
			m_log.error("Failed to rank users: " + e.getMessage());
		}

		for (int i = 0; i < stats.length; i++) {
			PerformanceRankStat prs = stats[i];
			// Any id from the database is replaced: id and rank both come from the row's position,
			// so the first row gets id 0 and rank 1.
			prs.setId(i);
			prs.setRank(i + 1);

			prr.addPerformanceRankStat(i, prs);
		}

		return prr;
	}


	public PerformanceReport getPerformanceStatisticsReport() {
		// A report already stored on userData comes back unchanged, so its figures reflect the
		// question data as it was when the report was first built.
		if (userData.getPerformanceReport() != null) {
			return userData.getPerformanceReport();
		}
		
		PerformanceReport pr = new PerformanceReport();

		m_log.debug("Creating performance report...");

		// Declare a new performance stat
		PerformanceStat aggregateStat = new PerformanceStat();

		// Add that new stat to the report
		pr.addPerformanceStat(0, aggregateStat);

		// Setup variables that we'll use for our aggregate stats
		int combAttempts = 0;
		int combMisses = 0;
		// Time scores start at 100 and change only through the running average below, which is
		// updated only for questions with a nonzero average duration.
		int combScore = 100;
		int combCovered = 0;
		int combAvailable = 0;
		int combSaved = 0;
		int combNeverSeeAgain = 0;
		int combMultNum = 0;
		int combEssayNum = 0;

		Vector appArray = userData.getAimrStudySessions();

		// for each AIMR study session
		for (int i = 0; i < appArray.size(); i++) {
			PerformanceStat appStat = new PerformanceStat();

			pr.getPerformanceStats().add(appStat);
			int appAttempts = 0;
			int appMisses = 0;
			int appScore = 100;
			int appCovered = 0;
			int appAvailable = 0;
			int appSaved = 0;
			int appNeverSeeAgain = 0;
			int appMultNum = 0;
			int appEssayNum = 0;
			
			Object[] sArray = userData.getUserQuestionSetsByStudySessionId(((AimrStudySession) appArray.get(i)).getId()).toArray();

			if (m_log.isDebugEnabled())
				m_log.debug(sArray.length + "QuestionSets examined.");
			for (int j = 0; j < sArray.length; j++) {
				Object[] uqArr = ((UserQuestionSet) sArray[j]).getUserQuestions().toArray();
				
				if (m_log.isDebugEnabled())
					m_log.debug(uqArr.length + "questions found in QuestionSet " + j);

				int attempts = 0;
				int misses = 0;
				int score = 100;
				int covered = 0;
				int saved = 0;
				int neverSeeAgain = 0;

				// The available count comes from the question set itself, whatever the user has
				// done. Covered counts only the UserQuestion records the user has, one per record.
				int availableNum = ((UserQuestionSet) sArray[j]).getQuestionCount(false);
				combAvailable = combAvailable + availableNum;
				appAvailable = appAvailable + availableNum;

				int multNum = ((UserQuestionSet) sArray[j]).getMultipleChoiceQuestionCount();
				combMultNum = combMultNum + multNum;
				appMultNum = appMultNum + multNum;

				int essayNum = ((UserQuestionSet) sArray[j]).getEssayQuestionCount();
				combEssayNum = combEssayNum + essayNum;
				appEssayNum = appEssayNum + essayNum;

				for (int k = 0; k < uqArr.length; k++) {
					UserQuestion uqQuestion = (UserQuestion) uqArr[k];
					combCovered = combCovered + 1;
					covered = covered + 1;
					appCovered = appCovered + 1;
					combAttempts = combAttempts + uqQuestion.getAttempts();
					combMisses = combMisses + uqQuestion.getMisses();
					attempts = attempts + uqQuestion.getAttempts();
					misses = misses + uqQuestion.getMisses();
					appAttempts = appAttempts + uqQuestion.getAttempts();
					appMisses = appMisses + uqQuestion.getMisses();

					//Is it Bookmarked
					if (uqQuestion.getBookmarked()) {
						combSaved = combSaved + 1;
						saved++;
						appSaved++;
					} else if (uqQuestion.getNeverSeeAgain()) {
						combNeverSeeAgain = combNeverSeeAgain + 1;
						neverSeeAgain++;
						appNeverSeeAgain++;
					}

					// Calculate the average time for this question
					if (uqQuestion.getAvgDuration() != 0) {
						if (m_log.isDebugEnabled())
							m_log.debug("Current avgDuration is " + uqQuestion.getAvgDuration() + ". Ideal duration is " + uqQuestion.getQuestion().getAnswerTime());
						
						// This is the ratio of the user's average time to the question's answer
						// time; for example, 30 against 60 gives 0.5, which scores as 50.
						double timeDifPerc = (double) uqQuestion.getAvgDuration() / uqQuestion.getQuestion().getAnswerTime();
						// This is a running average weighted by attempts, where n is the attempt
						// total including this question: new = (old*(n-1) + ratio*100)/n. For
						// example, with old 100, n 4 and ratio 0.5, the result is 350/4, truncated
						// to 87. The other two levels use their own running totals.
						combScore = (int) ((combScore * (combAttempts - 1) + (timeDifPerc * 100)) / combAttempts);
						score = (int) ((score * (attempts - 1) + (timeDifPerc * 100)) / attempts);
						appScore = (int) ((appScore * (appAttempts - 1) + (timeDifPerc * 100)) / appAttempts);

						if (m_log.isDebugEnabled())
							m_log.debug("Current timeDifPerc is " + timeDifPerc + ". New aggregate time score is " + combScore);
					}
				}

				// The comb* references are for aggregate stats, the app* ones for the study session, the rest for the current question set
				PerformanceStat catStat = new PerformanceStat();
				// This is the percentage answered correctly: 10 attempts with 3 misses gives 70.
				// With zero attempts the double division yields NaN, which the int cast turns into
				// 0.
				catStat.setAvgScore((int) (((double) (attempts - misses) / attempts) * 100));
				catStat.setId(((UserQuestionSet) sArray[j]).getAimrReading().getId());
				catStat.setLabel(((UserQuestionSet) sArray[j]).getAimrReading().getApplicationName());
				// With no attempts, the time score is reported as 0 rather than the starting value
				// of 100.
				if (attempts != 0) {
					catStat.setTimeScore(score);
				} else
					catStat.setTimeScore(0);

				// isEven is used to coloring on charts
				if (j % 2 == 0)
					catStat.setIsEven(true);
				else
					catStat.setIsEven(false);
				catStat.setNumberOfQuestionsCovered(covered);
				catStat.setNumberOfQuestionsAvailable(availableNum);
				catStat.setNumberOfQuestionsSaved(saved);
				catStat.setNumberOfQuestionsNeverSeeAgain(neverSeeAgain);
				catStat.setNumberOfQuestionsMultipleChoice(multNum);
				catStat.setNumberOfQuestionsEssay(essayNum);

				pr.getPerformanceStats().add(catStat);
			}

			// Calculate app level stats. Add the strings
			appStat.setAvgScore((int) (((double) (appAttempts - appMisses) / appAttempts) * 100));
			appStat.setId(((AimrStudySession) appArray.get(i)).getId());
			appStat.setLabel(((AimrStudySession) appArray.get(i)).getApplicationName());
			if (appAttempts != 0) {
				appStat.setTimeScore(appScore);
			} else
				appStat.setTimeScore(0);

			// isEven is used to coloring on charts
			if (i % 2 == 0)
				appStat.setIsEven(true);
			else
				appStat.setIsEven(false);

			// The group flag marks session rows apart from the question-set rows that follow them.
			appStat.setIsGroup(true);
			appStat.setNumberOfQuestionsCovered(appCovered);
			appStat.setNumberOfQuestionsAvailable(appAvailable);
			appStat.setNumberOfQuestionsSaved(appSaved);
			appStat.setNumberOfQuestionsNeverSeeAgain(appNeverSeeAgain);
			appStat.setNumberOfQuestionsMultipleChoice(appMultNum);
			appStat.setNumberOfQuestionsEssay(appEssayNum);
		}

		if (m_log.isDebugEnabled())
			m_log.debug("Calculations completed. Total attempts are " + combAttempts + " aggregate misses are " + combMisses);

		// Add the strings
		aggregateStat.setAvgScore((int) (((double) (combAttempts - combMisses) / combAttempts) * 100));
		// Only the label is set here, not an id.
		aggregateStat.setLabel("Aggregate");
		if (combAttempts != 0) {
			aggregateStat.setTimeScore(combScore);
		} else
			aggregateStat.setTimeScore(0);
		aggregateStat.setNumberOfQuestionsCovered(combCovered);
		aggregateStat.setNumberOfQuestionsAvailable(combAvailable);
		aggregateStat.setNumberOfQuestionsSaved(combSaved);
		aggregateStat.setNumberOfQuestionsNeverSeeAgain(combNeverSeeAgain);
		aggregateStat.setNumberOfQuestionsMultipleChoice(combMultNum);
		aggregateStat.setNumberOfQuestionsEssay(combEssayNum);

		// Store this report on the user object so that we don't have to calculate it again
		userData.setPerformanceReport(pr);

		return pr;
	}


	
	/** 
	 * updates the user data with the given test statistics
	 */
	public void updateStatistics(TestStatistics cs) {
		// Only forwards to UserData; the performance report already stored there is not touched.
		userData.updateStatistics(cs);
	}
	
	
	public String marshalPerformanceReport(UserDb userDb) {
		PerformanceReport pr = getPerformanceStatisticsReport();
		// Stays empty if marshalling fails, so callers receive "" rather than null.
		String xmlData = "";
		try { 
			if (m_log.isDebugEnabled())
				m_log.debug("Marshalling the Performance Report... ");

			// The encoding name is given to the marshaller, while the XML itself is written to an
			// in-memory string.
			String enc = "ISO-8859-1";
			StringWriter sw = new StringWriter();
			Writer fw = new BufferedWriter(sw);
			Marshaller marsh = new Marshaller(fw);

			marsh.setEncoding(enc);
			marsh.setMapping(userDb.getMapping());
			marsh.marshal(pr);
			
			// The BufferedWriter may still hold output, so without this flush the string could
			// lack its end.
			fw.flush();
			xmlData = sw.toString();
			
		} catch (Exception e) {
			m_log.error("Failed to marshal report: " + e);
		}
		
		return xmlData;
	}
	
	/** Converts an XML source into a PerformanceReport object (using the mapping of the UserDb object). */
	public static PerformanceReport unMarshalPerformanceReport(UserDb userDb, String xmlData) {
		
		PerformanceReport pr = null;
		try {

			if (m_log.isDebugEnabled())
				m_log.debug("Unmarshal the data... ");

			// This uses the same UserDb mapping that marshalPerformanceReport writes with.
			Unmarshaller unmarsh = new Unmarshaller(userDb.getMapping());
			InputSource is = new InputSource(new StringReader(xmlData));
			// If the XML maps to some other class, the cast throws, the catch logs the error, and
			// null is returned.
			pr = (PerformanceReport) unmarsh.unmarshal(is);
		} catch (Exception e) {
			m_log.error("Failed to unMarshal performance report:" + e);
		}
		return pr;
	}
	
	/** Converts an XML source into a TestStatistics object (using the mapping of the UserDb object). */
	public static TestStatistics parseXMLStats(UserDb userDb, String xmlData) {

		TestStatistics cs = null;
		
		try {

			if (m_log.isDebugEnabled())
				m_log.debug("Unmarshal the data... ");

			Unmarshaller unmarsh = new Unmarshaller(userDb.getMapping());
			InputSource is = new InputSource(new StringReader(xmlData));
			// As with the report reader, a parse failure or a wrong root type leaves cs as null.
			cs = (TestStatistics) unmarsh.unmarshal(is);
		} catch (Exception e) {
			m_log.error("Failed to process statistics:" + e);
		}
		return cs;
	}
	

}
