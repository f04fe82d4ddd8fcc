/*
 * Holds one row of a performance report: an id, a label, average and time scores, and question
 * counts. isGroup marks a study-session header row, whose id PerformanceReport compares with a
 * session id to split rows. All fields start at 0, false or null.
 */
package com.ar.garvarix.prez.online.reports;

public class PerformanceStat
{
	/**
	 * For group rows this is the value PerformanceReport.getStudySessionPerformanceStat compares
	 * with its sessionId.
	 */
	private int id = 0;
	private String label = null;
	private int avgScore = 0;
	private int timeScore = 0;
	/**
	 * The count fields are stored as given. No setter checks ranges, so negative values are kept.
	 */
	private int numberOfQuestionsCovered = 0;	
	private boolean isEven = false;
	private boolean isGroup = false;
	private int numberOfQuestionsAvailable = 0;
	private int numberOfQuestionsSaved = 0;
	private int numberOfQuestionsNeverSeeAgain = 0;
	private int numberOfQuestionsMultipleChoice = 0;
	private int numberOfQuestionsEssay = 0;	
	
	public PerformanceStat()
	{
		
	}
	
	public int getId()
	{
		return id;
	}
	
	public void setId(int id)
	{
		this.id = id;
	}
	public String getLabel()
	{
		return label;
	}
	public void setLabel(String label)
	{
		this.label = label;
	}
	
	public String getLabelXML()
	{
		// Wraps the label unescaped, so a null label yields the text null inside the CDATA
		// section.
		return "<![CDATA[" + label + "]]>";
	}
	
	public void setLabelXML(String label)
	{
		// Stores the string as given, without removing a CDATA wrapper, so
		// setLabelXML(getLabelXML()) wraps the label twice on the next read.
		this.label = label;
	}
	
	public int getAvgScore()
	{
		return avgScore;
	}
	public void setAvgScore(int avgScore)
	{
		this.avgScore = avgScore;
	}
	
	public int getTimeScore()
	{
		return timeScore;
	}
	public void setTimeScore(int timeScore)
	{
		this.timeScore = timeScore;
	}
	
	public int getNumberOfQuestionsCovered()
	{
		return numberOfQuestionsCovered;
	}
	public void setNumberOfQuestionsCovered(int numberOfQuestionsCovered)
	{
		this.numberOfQuestionsCovered = numberOfQuestionsCovered;
	}
	
	public int getNumberOfQuestionsAvailable()
	{
		return numberOfQuestionsAvailable;
	}
	public void setNumberOfQuestionsAvailable(int numberOfQuestionsAvailable)
	{
		this.numberOfQuestionsAvailable = numberOfQuestionsAvailable;
	}
	
	public int getNumberOfQuestionsSaved()
	{
		return numberOfQuestionsSaved;
	}
	public void setNumberOfQuestionsSaved(int numberOfQuestionsSaved)
	{
		this.numberOfQuestionsSaved = numberOfQuestionsSaved;
	}

	public int getNumberOfQuestionsNeverSeeAgain()
	{
		return numberOfQuestionsNeverSeeAgain;
	}
	public void setNumberOfQuestionsNeverSeeAgain(
			int numberOfQuestionsNeverSeeAgain)
	{
		this.numberOfQuestionsNeverSeeAgain = numberOfQuestionsNeverSeeAgain;
	}
	
	public int getNumberOfQuestionsMultipleChoice()
	{
		return numberOfQuestionsMultipleChoice;
	}
	public void setNumberOfQuestionsMultipleChoice(
			int numberOfQuestionsMultipleChoice)
	{
		this.numberOfQuestionsMultipleChoice = numberOfQuestionsMultipleChoice;
	}
	
	public int getNumberOfQuestionsEssay()
	{
		return numberOfQuestionsEssay;
	}
	public void setNumberOfQuestionsEssay(int numberOfQuestionsEssay)
	{
		this.numberOfQuestionsEssay = numberOfQuestionsEssay;
	}
	
	public String toString()
	{
		// Shows only the id; the debug line in PerformanceReport.addPerformanceStat prints this
		// text.
		return "PerformanceStat " +  id;
	}
	public boolean isIsEven()
	{
		return isEven;
	}
	public void setIsEven(boolean isEven)
	{
		this.isEven = isEven;
	}
	
	/**
	 * @return Returns the isGroup.
	 */
	public boolean isIsGroup()
	{
		// True marks the row as a session header; every row after it up to the next header is
		// treated as part of that session.
		return isGroup;
	}
	/**
	 * @param isGroup The isGroup to set.
	 */
	public void setIsGroup(boolean isGroup)
	{
		this.isGroup = isGroup;
	}
}
