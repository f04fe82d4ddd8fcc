/*
 * Holds one row of the performance rank report as plain bean properties that are set one by one
 * and read back through getters; it computes nothing itself.
 */
package com.ar.garvarix.prez.online.reports;

import java.io.Serializable;

/**
 * One row of the performance rank report.
 */
public class PerformanceRankStat implements Serializable
{
	private int id;
	private int rank;
	private String initials;
	private String city;
	private int questionsTaken;
	/**
	 * A whole number, so any fraction must be dropped before it is set.
	 */
	private int percentageScore;

	public int getId()
	{
		return id;
	}
	public void setId(int id)
	{
		this.id = id;
	}
	public int getRank()
	{
		return rank;
	}
	public void setRank(int rank)
	{
		this.rank = rank;
	}
	public String getInitials()
	{
		return initials;
	}
	public void setInitials(String initials)
	{
		this.initials = initials;
	}
	public String getCity()
	{
		return city;
	}
	public void setCity(String city)
	{
		this.city = city;
	}
	public int getQuestionsTaken()
	{
		return questionsTaken;
	}
	public void setQuestionsTaken(int questionsTaken)
	{
		this.questionsTaken = questionsTaken;
	}
	public int getPercentageScore()
	{
		return percentageScore;
	}
	public void setPercentageScore(int percentageScore)
	{
		this.percentageScore = percentageScore;
	}
	/**
	 * Only the id is printed, so two rows with the same id print alike.
	 */
	public String toString()
	{
		return "PerformanceRankStat " + id;
	}
}
