/*
 * Pairs an AppQuestionSet with one user's UserQuestion records so that question counts and quiz
 * pools leave out questions the user flagged never-see-again. getQuestions picks a source list by
 * sub-filter, orders it by sort method and cuts it to maxQuestions. For the seen/unseen sorts, the
 * user records split that list into unseen questions and seen ones ordered by a comparator. The
 * overall never-see-again total is counted once and cached. Later changes to userQuestions do not
 * alter it, while the saved and valid lists are rebuilt on every call.
 */
package com.ar.garvarix.model;

import com.ar.brisarex.model.AimrReading;
import com.ar.brisarex.model.AimrStudySession;
import com.ar.brisarex.model.Question;

import java.util.Collection;
import java.util.Collections;
import java.util.Vector;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * A decorator for an AppQuestionSet object.
 */
public class UserQuestionSet
{
	private static Log m_log = LogFactory.getLog("com.ar.garvarix.model.UserQuestionSet");

	/**
	 * Elements are cast to UserQuestion everywhere; each record carries the never-see-again and
	 * bookmarked flags and the Question it refers to.
	 */
	private Vector userQuestions;
	/**
	 * Supplies the full question list and the multiple choice and essay sublists; every count and
	 * pool starts from it.
	 */
	private AppQuestionSet appQuestionSet;

	/**
	 * Rebuilt from scratch on each call of getSavedQuestions or getValidQuestions, so only the
	 * latest result is kept.
	 */
	private transient Vector savedQuestions;
	private transient Vector validQuestions;
	/**
	 * -1 means not yet counted; the first call to getNeverSeeAgainQuestionCount() replaces it with
	 * a count of zero or more.
	 */
	private int neverSeeAgainQuestionCount = -1;

	/**
	 * You have to set the appQuestionSet.
	 */
	protected UserQuestionSet(AppQuestionSet appQuestionSet, Vector userQuestions)
	{
		// Both arguments are dereferenced without checks by the other methods, so neither may be
		// null.
		this.appQuestionSet = appQuestionSet;
		this.userQuestions = userQuestions;
	}

	private UserQuestionSet()
	{
		//don't use this
	}

	public Vector getUserQuestions()
	{
		// Returns the live Vector; once the never-see-again total is cached, edits made through it
		// do not change that total.
		return userQuestions;
	}

	/**
	 * From AppQuestionSet
	 */
	public AimrReading getAimrReading()
	{
		return appQuestionSet.getAimrReading();
	}

	/**
	 * From AppQuestionSet
	 */
	public AimrStudySession getAimrStudySession()
	{
		return appQuestionSet.getAimrStudySession();
	}

	/**
	 * From AppQuestionSet
	 */
	public int getQuestionCount(boolean excludeNeverSeeAgain)
	{
		if (excludeNeverSeeAgain)
		{
			// Subtracts every flagged user record, whether or not its question is in the set; e.g.
			// 20 questions with 3 flagged records gives 17.
			return (appQuestionSet.getQuestions().size() - getNeverSeeAgainQuestionCount());
		}
		else
			return appQuestionSet.getQuestions().size();
	}

	private int getNeverSeeAgainQuestionCount()
	{
		if (neverSeeAgainQuestionCount < 0)
		{
			neverSeeAgainQuestionCount = 0;

			for (int i = 0; i < userQuestions.size(); i++)
			{
				if (((UserQuestion) userQuestions.get(i)).getNeverSeeAgain())
				{
					neverSeeAgainQuestionCount++;
				}
			}
		}

		return neverSeeAgainQuestionCount;
	}

	public int getSavedQuestionCount()
	{
		return getSavedQuestions().size();
	}

	public int getMultipleChoiceQuestionCount()
	{
		// Recounted on each call, not cached; e.g. 10 multiple choice questions, 2 of them flagged
		// by the user, gives 8.
		return appQuestionSet.getMultipleChoiceQuestions().size() - getNeverSeeAgainQuestionCount(appQuestionSet.getMultipleChoiceQuestions());		
	}

	public int getEssayQuestionCount()
	{
		return appQuestionSet.getEssayQuestions().size() - getNeverSeeAgainQuestionCount(appQuestionSet.getEssayQuestions());
	}

	private int getNeverSeeAgainQuestionCount(Collection questions)
	{
		int count = 0;

		for (int i = 0; i < userQuestions.size(); i++)
		{
			UserQuestion uq = (UserQuestion) userQuestions.get(i);

			// Membership uses Collection.contains, so records are matched to questions through
			// Question.equals.
			if (uq.getNeverSeeAgain() && questions.contains(uq.getQuestion())) count++;
		}

		return count;
	}

	private Collection getSavedQuestions()
	{
		savedQuestions = new Vector();

		for(int i = 0; i < userQuestions.size(); i++)
		{
			if (((UserQuestion)userQuestions.get(i)).getBookmarked())
			{
				savedQuestions.add(((UserQuestion)userQuestions.get(i)).getQuestion());
			}
		}

		return savedQuestions;
	}

	private Collection getValidQuestions()
	{
		validQuestions = new Vector();

		Vector questions = appQuestionSet.getQuestions();
		
		for (int i = 0; i < questions.size(); i++)
		{
			Question question = (Question)questions.get(i);
			
			boolean valid = true;
			
			for (int j = 0; j < userQuestions.size(); j++)
			{
				// Matches by getId() rather than by Question object, and a single flagged record
				// with that id is enough to drop the question.
				if (((UserQuestion)userQuestions.get(j)).getId() == question.getId())
				{
					if (((UserQuestion)userQuestions.get(j)).getNeverSeeAgain()) 
					{
						valid = false;
					}
				}
			}
			
			if (valid) validQuestions.add(questions.get(i));				
		}

		return validQuestions;
	}

	// create quiz pool
	public Collection getQuestions(
		int maxQuestions,
		int sortFilter,
		int sortMethod)
	{
		Vector returnTo = new Vector();
		Vector temp = null;

		// An empty question set returns an empty Vector without checking sortFilter or sortMethod.
		if (appQuestionSet.getQuestions().size() > 0)
		{
			Vector sorted = new Vector();

			switch (sortFilter)
			{
				case QuizQuery.SUB_FILTER_NONE : // all valid questions
					temp = (Vector) getValidQuestions();
					break;

				case QuizQuery.SUB_FILTER_SAVED : // saved questions
					temp = (Vector) getSavedQuestions();
					break;

				case QuizQuery.SUB_FILTER_MULTIPLE_CHOICE : // multiple choice questions
					temp = appQuestionSet.getMultipleChoiceQuestions();
					break;

				case QuizQuery.SUB_FILTER_ESSAY : // essay questions
					temp = appQuestionSet.getEssayQuestions();
					break;

				default :
					m_log.error("Valid sub-filter not provided. Can't create quiz.");
					// An unknown sub-filter returns null, so callers must handle null as well as
					// an empty collection.
					return null;
			}

			//only sort if there are more than one item in the list
			if (temp.size() > 1)
			{
				// With zero or one question the sort method is never checked, so an invalid value
				// only yields null when there are at least two.
				switch (sortMethod)
				{
					case QuizQuery.RANDOM_SORT : // shuffled
						Collections.shuffle(temp);
						break;
						
					case QuizQuery.MOST_OFTEN_MISSED_SORT : // most often missed
						temp = (Vector) sortMostOftenMissed(temp);
						break;
						
					case QuizQuery.LEAST_OFTEN_SEEN_SORT : // least often seen
						temp = (Vector) sortLeastOftenSeen(temp);
						break;
						
					default :
						m_log.error("Valid sort method was not provided. Can't create quiz.");
						return null;
				}
			}

			// E.g. 30 questions and maxQuestions 10 copies the first 10. A negative maxQuestions
			// makes subList throw.
			if (temp.size() > maxQuestions)
			{
				returnTo.addAll(temp.subList(0, maxQuestions));
			}
			else
			{
				// Returns temp itself, not a copy.
				returnTo = temp;
			}
		}

		return returnTo;
	}

	/**
	 * Unseen questions come first in random order, then seen ones ordered by
	 * LeastOftenSeenComparator. The seen part holds the user questions of those passed in
	 * that are not flagged never-see-again.
	 */
	private Collection sortLeastOftenSeen(Collection questions)
	{
		Vector temp = new Vector();
		Vector unseenQuestions = new Vector();
		Vector sortSeen = new Vector();
		
		// Every passed question starts as unseen, and each one that has a user record is removed.
		// Vector.remove drops only the first equal element.
		unseenQuestions.addAll(questions);
		
		for(int i = 0; i < userQuestions.size(); i++)
		{
			UserQuestion uq = ((UserQuestion)userQuestions.get(i));
			
			if (unseenQuestions.contains(uq.getQuestion()))
			{
				//remove from the unseenQuestions
				unseenQuestions.remove(uq.getQuestion());
			}

			// Flagged records are removed from the unseen list yet never added to the seen list,
			// so they drop out. E.g. passed A, B, C with records for A (flagged) and B gives [C,
			// B].
			if (!uq.getNeverSeeAgain() && questions.contains(uq.getQuestion())) sortSeen.add(uq);
		}

		if (m_log.isDebugEnabled()) m_log.debug("Number of questions not seen for this reading is " + unseenQuestions.size());
		
		Collections.sort(sortSeen, new LeastOftenSeenComparator());
		Collections.shuffle(unseenQuestions);
		
		temp.addAll(unseenQuestions);
		
		for (int i = 0; i < sortSeen.size(); i++)
		{
			temp.add(((UserQuestion) sortSeen.get(i)).getQuestion());
		}

		return temp;
	}

	/**
	 * Puts the seen part first, sorted by MostOftenMissedComparator, then the shuffled unseen
	 * part. With the same A, B, C example the result is [B, C].
	 */
	private Collection sortMostOftenMissed(Collection questions)
	{
		Vector temp = new Vector();
		Vector unseenQuestions = new Vector();
		Vector sort = new Vector();
		
		unseenQuestions.addAll(questions);
		
		for(int i = 0; i < userQuestions.size(); i++)
		{
			UserQuestion uq = ((UserQuestion)userQuestions.get(i));
			
			if (unseenQuestions.contains(uq.getQuestion()))
			{
				//remove from the unseenQuestions
				unseenQuestions.remove(uq.getQuestion());
			}
			
			if (!uq.getNeverSeeAgain() && questions.contains(uq.getQuestion())) sort.add(uq);
		}

		if (m_log.isDebugEnabled()) m_log.debug("Number of questions not seen for this reading is " + unseenQuestions.size());

		Collections.sort(sort, new MostOftenMissedComparator());
		Collections.shuffle(unseenQuestions);

		for (int i = 0; i < sort.size(); i++)
		{
			temp.add(((UserQuestion) sort.get(i)).getQuestion());
		}

		temp.addAll(unseenQuestions);

		if (m_log.isDebugEnabled()) m_log.debug("Sorted" + temp.size() + " most often missed questions");

		return temp;
	}
}
