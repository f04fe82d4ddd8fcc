package com.ar.garvarix.prez.online.struts;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionMapping;

/**
 * The answers given to the questions of the day of a level. It carries no other property of
 * TestResponseBean, into which GradeTestAction copies it.
 */
public final class QuestionOfTheDayForm extends ActionForm
{
	private int level;
	private int[] userAnswers;

	public int getLevel() {
		return level;
	}
	public void setLevel(int level) {
		this.level = level;
	}
	public int[] getUserAnswers() {
		return userAnswers;
	}
	public void setUserAnswers(int[] userAnswers) {
		this.userAnswers = userAnswers;
	}

	/**
	 * One slot per question of the day (userAnswers[i] on the page); -1 stands for no answer.
	 */
	public void reset(ActionMapping mapping, HttpServletRequest request) {
		level = 1;
		userAnswers = new int[8];
		for (int i = 0; i < userAnswers.length; i++)
			userAnswers[i] = -1;
	}
}
