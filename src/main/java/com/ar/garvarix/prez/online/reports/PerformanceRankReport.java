/*
 * Keeps PerformanceRankStat rows in report order; they are inserted at a position and read back by
 * index or as the whole Vector.
 */
package com.ar.garvarix.prez.online.reports;

import java.io.Serializable;
import java.util.Vector;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class PerformanceRankReport implements Serializable
{
	private Vector performanceRankStats = new Vector();
    private static Log m_log = LogFactory.getLog("com.ar.garvarix.prez.online.reports.PerformanceRankReport");
	
	public PerformanceRankReport()
	{
	}
	
	public void addPerformanceRankStat(int index, PerformanceRankStat rankStat)
	{
		// Later rows shift up by one. The index must lie between 0 and the current size, or
		// Vector.add throws.
		performanceRankStats.add(index,rankStat);
        if (m_log.isDebugEnabled())
        {
            m_log.debug(" Object added to performanceRankStats collection... " + rankStat);
        }
	}
    
	public PerformanceRankStat getPerformanceRankStat(int index)
	{
		return (PerformanceRankStat) performanceRankStats.get(index);
	}
    
    public Vector getPerformanceRankStats()
	{
		// Returns the live Vector, not a copy.
		return this.performanceRankStats;
	}
	public void setPerformanceRankStats(Vector performanceRanksStats)
	{
		this.performanceRankStats = performanceRanksStats;
	}
}
