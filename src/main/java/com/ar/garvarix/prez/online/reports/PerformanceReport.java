/*
 * Keeps PerformanceStat rows in report order, where a group row starts a study session and the
 * rows after it belong to that session. getStudySessionPerformanceStat walks the rows and cuts out
 * one session.
 */
package com.ar.garvarix.prez.online.reports;

import java.io.Serializable;
import java.util.Vector;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class PerformanceReport implements Serializable
{

	private Vector performanceStats = new Vector();
	private static Log m_log = LogFactory
			.getLog("com.ar.garvarix.prez.online.reports.PerformanceReport");

	public PerformanceReport()
	{
	}

	public void addPerformanceStat(int index, PerformanceStat stat)
	{
		// Later rows shift up by one, so inserting out of order changes which session the
		// following rows fall under.
		performanceStats.add(index, stat);
		if (m_log.isDebugEnabled())
		{
			m_log
					.debug(" Object added to performanceStats collection... "
							+ stat);
		}
	}

	public PerformanceStat getPerformanceStat(int index)
	{
		return (PerformanceStat) performanceStats.get(index);
	}

	/**
	 * The study session's group row and the reading rows that follow it, in report order.
	 */
	public PerformanceStat[] getStudySessionPerformanceStat(
			int sessionId)
	{
		Vector tempVector = new Vector();
		// Flips only at group rows. E.g. rows G1, r1, r2, G2, r3 with sessionId matching G2 give
		// [G2, r3]. Rows before the first group row are never included, and no matching group
		// gives an empty array.
		boolean inSession = false;
		for (int i = 0; i < performanceStats.size(); i++)
		{
			PerformanceStat stat = (PerformanceStat) performanceStats.get(i);
			if (stat.isIsGroup())
				inSession = stat.getId() == sessionId;
			if (inSession)
				tempVector.add(stat);
		}

		PerformanceStat[] returnArray = (PerformanceStat[]) tempVector
				.toArray(new PerformanceStat[tempVector.size()]);
		if (m_log.isDebugEnabled())
			m_log.debug(" ReadingStat array size is " + returnArray.length);
		return returnArray;
	}

	public Vector getPerformanceStats()
	{
		return performanceStats;
	}

	public void setPerformanceStats(Vector performanceStats)
	{
		this.performanceStats = performanceStats;
	}
}
