/*
 * Builds a list of StudySessionDescription entries for one user, one for each group row of the
 * StatisticsEngine performance report. Each row is paired by position with the level's
 * study-session id and weighting tables from Distributor, and an unknown level falls back to the
 * level 1 tables. Each entry gets the row's label and available-question count, the user's
 * saved-question total summed over that session's UserQuestionSets, and the level weighting.
 */
package com.ar.garvarix.model;

import com.ar.brisarex.utilities.Distributor;
import com.ar.garvarix.logic.StatisticsEngine;
import com.ar.garvarix.prez.online.reports.PerformanceStat;

import java.util.Iterator;
import java.util.Vector;

public final class StudySessions {

	private Vector studySessionDescriptions;
	
	/**
	 * Constructor for a user-dependant collection of StudySession
	 */
	public StudySessions(UserData userData) {
		
		StatisticsEngine se = new StatisticsEngine(userData);
		PerformanceStat pstat;
		Iterator stats = se.getPerformanceStatisticsReport().getPerformanceStats().iterator();
		int[] studysessionids = null;
		int[] studysessionweighting = null;
		
		switch (userData.getLevel()) {
			case 1:
				studysessionids = Distributor.LEVEL_1_SS_ID;
				studysessionweighting = Distributor.LEVEL_1_SS_WEIGHTING;
				break;
			case 2:
				studysessionids = Distributor.LEVEL_2_SS_ID;
				studysessionweighting = Distributor.LEVEL_2_SS_WEIGHTING;
				break;
			case 3:
				studysessionids = Distributor.LEVEL_3_SS_ID;
				studysessionweighting = Distributor.LEVEL_3_SS_WEIGHTING;
				break;
			default:
				studysessionids = Distributor.LEVEL_1_SS_ID;
				studysessionweighting = Distributor.LEVEL_1_SS_WEIGHTING;
				break;
		}
		
		this.studySessionDescriptions = new Vector();
		// l_index counts group rows only and starts at 1. It is both the description id and, minus
		// one, the index into the id and weighting arrays. The report must therefore not hold more
		// group rows than those arrays have entries, or the lookup throws
		// ArrayIndexOutOfBoundsException.
		int l_index = 1;
		while (stats.hasNext()) {
			pstat = (PerformanceStat)stats.next();
			if (pstat.isIsGroup()) {
				int l_count = 0;
				
				Vector l_uqs = userData.getUserQuestionSetsByStudySessionId(studysessionids[l_index - 1]);
				
				for (int i = 0; i < l_uqs.size(); i++) {
					UserQuestionSet uqs = (UserQuestionSet)l_uqs.get(i);
					l_count += uqs.getSavedQuestionCount();
				}
				
				StudySessionDescription ssd = new StudySessionDescription(l_index, 
										pstat.getLabel(), 
										pstat.getNumberOfQuestionsAvailable(), 
										l_count,
										studysessionweighting[l_index - 1]);
				studySessionDescriptions.add(ssd);
				
				l_index++;
			}
			
		}
		
	}
	
	/**
	 * @return Returns the studySessionDescriptions.
	 */
	public Vector getStudySessionDescriptions() {
		return studySessionDescriptions;
	}
	/**
	 * @param studySessionDescriptions The studySessionDescriptions to set.
	 */
	public void setStudySessionDescriptions(Vector studySessionDescriptions) {
		this.studySessionDescriptions = studySessionDescriptions;
	}

	
}
