/*
 * Groups the questions of one reading or of one study session; the constructor that is called sets
 * one of the two and leaves the other null. The multiple-choice and essay views are filtered from
 * the question vector on first request and cached afterwards. Later changes to that vector
 * therefore do not show in them.
 */
package com.ar.garvarix.model;

import com.ar.brisarex.model.AimrReading;
import com.ar.brisarex.model.AimrStudySession;
import com.ar.brisarex.model.Question;

import java.util.Vector;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

class AppQuestionSet
{
    private static Log m_log = LogFactory.getLog("com.ar.garvarix.model.AppQuestionSet");
	private AimrReading aimrReading;
	private AimrStudySession aimrStudySession;
	private Vector questions;
	private transient Vector multipleChoiceQuestions;
	private transient Vector essayQuestions;
	
	protected AppQuestionSet(AimrReading ssReading, Vector questionSet)
	{
		aimrReading = ssReading;
		questions = questionSet;
	}
	
	protected AppQuestionSet(AimrStudySession ss, Vector questionSet)
	{
		aimrStudySession = ss;
		questions = questionSet;
	}
	
	private AppQuestionSet()
	{
	}

	protected AimrReading getAimrReading()
	{
		return aimrReading;
	}
	
	protected AimrStudySession getAimrStudySession()
	{
		return aimrStudySession;
	}
	
	protected Vector getQuestions()
	{
		return questions;
	}

	protected Vector getMultipleChoiceQuestions()
	{
		// Built once. A question with a type id other than 1 or 2 appears in neither this list nor
		// the essay list.
		if(multipleChoiceQuestions == null)
		{
			multipleChoiceQuestions = new Vector();
			for(int i = 0; i < getQuestions().size(); i++)
			{
				if(((Question)getQuestions().get(i)).getQuestionTypeId() == 1) multipleChoiceQuestions.add(getQuestions().get(i));
			}
		}
		return multipleChoiceQuestions;
	}
	
	protected Vector getEssayQuestions()
	{
		if(essayQuestions == null)
		{
			essayQuestions = new Vector();
			for(int i = 0; i < getQuestions().size(); i++)
			{
				if(((Question)getQuestions().get(i)).getQuestionTypeId() == 2) essayQuestions.add(getQuestions().get(i));
			}
		}
		return essayQuestions;
	}


}
