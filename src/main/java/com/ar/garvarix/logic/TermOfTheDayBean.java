package com.ar.garvarix.logic;

import com.ar.brisarex.model.Term;
import com.ar.brisarex.model.TestBankDbException;
import com.ar.brisarex.model.UserDb;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * All state here is static, so every instance shares one database, one current term and one last
 * generation date. Constructing a new bean replaces them for all callers.
 */
public class TermOfTheDayBean
{
	private static UserDb m_database = null;
	static private Log m_log = LogFactory.getLog("com.ar.garvarix.logic.TermOfTheDayBean");

	private static Date lastGenerationDate;
	private static Term term;
	
	/**
	 * The given date's day at midnight.
	 */
	private static Date midnight(Date d)
	{
		GregorianCalendar cal = new GregorianCalendar();
		cal.setTime(d);
		cal.set(Calendar.HOUR_OF_DAY, 0);
		cal.set(Calendar.MINUTE, 0);
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MILLISECOND, 0);
		return cal.getTime();
	}
	
	public TermOfTheDayBean(UserDb database) throws TestBankDbException
	{
		m_database = database;
		
		Date today = new GregorianCalendar().getTime();
		
		if(m_log.isDebugEnabled())
		{
			m_log.debug("today is " + today.toString());
		}

		Term existingTerm = m_database.getTermOfTheDay(today);
		
		if (existingTerm == null)
		{
			//no term for today. Generate one and store it in the database and continue.
			if(m_log.isDebugEnabled())
			{
				m_log.debug("no term found for date" + today.toString() + ". Generating new term...");
			}
			
			generateTerm(today);
			
		}
		else
		{
			//just continue. A term already exists for today.
			term = existingTerm;
		}
			
		lastGenerationDate = today;
	}

	/**
	 * A bean must have been constructed first, because only the constructor sets m_database.
	 */
	public static void generateTerm() throws TestBankDbException
	{
		generateTerm(new GregorianCalendar().getTime());
	}

	public static void generateTerm(Date gendate) throws TestBankDbException
	{
		if(m_log.isDebugEnabled())
		{
			m_log.debug("Generating new term for date " + gendate.toString());
		}

		term = m_database.setTermOfTheDay(gendate);
	}
	
	public Term getTerm() throws TestBankDbException
	{
		Date now = new GregorianCalendar().getTime();
		
		// A new term is generated when the calendar day changes: the days are compared at
		// midnight. The state is shared by all instances, so one request at a time checks it.
		synchronized (TermOfTheDayBean.class)
		{
			if (!midnight(now).equals(midnight(lastGenerationDate)))
			{
				if(m_log.isDebugEnabled())
				{
					m_log.debug("date has changed. The last generation date is " + lastGenerationDate.toString() + ". Generating new term for the date " + now.toString());
				}
				
				//date has changed. Generate a new term for the new date.
				
				generateTerm(now);
				lastGenerationDate = now;
			}
		}
			
		if(m_log.isDebugEnabled())
		{
			m_log.debug("getting term for date " + now.toString());
		}
		
		return term;
	}
	
	/**
	 * Gets the lastGenerationDate
	 * @return Returns a Date
	 */
	public Date getLastGenerationDate()
	{
		return lastGenerationDate;
	}


}
