/*
 * Builds and holds, per exam level, a cache of question sets taken from the database. load walks
 * all readings and keeps those whose study session has this instance's level, storing each
 * reading's questions as one set. It then builds one combined set per study session from those
 * reading sets. Each instance puts itself into a static array slot indexed by its level when
 * constructed, and getCurrentApplicationData reads it back from there, so construction must come
 * before lookup and load before the sets are read. Keyword search and study-session listing go to
 * the database directly rather than through the cache.
 */
package com.ar.garvarix.model;

import com.ar.brisarex.model.AimrReading;
import com.ar.brisarex.model.AimrStudySession;
import com.ar.brisarex.model.Question;
import com.ar.brisarex.model.SearchQuery;
import com.ar.brisarex.model.SearchResult;
import com.ar.brisarex.model.TestBankDbException;
import com.ar.brisarex.model.UserDb;

import java.io.Serializable;
import java.util.Vector;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

class ApplicationData implements Serializable 
{
    static private Log m_log = LogFactory.getLog("com.ar.garvarix.model.ApplicationData");

    public static final int CACHE_MODE_DEV = 1;
    public static final int CACHE_MODE_LIVE = 2;
	
    /**
     * Transient, like the study-session sets, so a serialized instance carries only level and
     * appQuestionSets.
     */
    private transient UserDb database = null;
    private int level;
    
	Vector appQuestionSets = new Vector();
	private transient Vector appStudySessionQuestionSets = new Vector();

	/**
	 * Slots are indexed directly by level. Levels 1, 2 and 3 fill slots 1 to 3, and slot 0 stays
	 * null unless a level-0 instance is built. A level above 3 throws
	 * ArrayIndexOutOfBoundsException in the constructor.
	 */
	private static ApplicationData[] currentCache = new ApplicationData[4];

	protected static ApplicationData getCurrentApplicationData(int l)
	{
		
		// Returns null for a level whose instance has not been constructed. A constructed instance
		// is still empty until its load has run.
		return currentCache[l];		
	}	

    
	protected ApplicationData(UserDb db, int l)
    {
        database = db;
		level = l;

		// A later instance with the same level replaces the earlier one in the cache.
		currentCache[l] = this;
        
        m_log.debug("ApplicationData bean created");
        
    }
    
    // Prevents creation of ApplicationData object with no parameter
    // (should never be called)
    private ApplicationData()
    {
    }
    
    protected Vector getAppQuestionSets()
    {
        return appQuestionSets;
    }
   
    public int getLevel()
    {
        return level;
    }
    
	
	//**********above are variables and methods needed to operate the caching scheme for ApplicationData
	protected Vector getQuestionsByKeyword(String keyword, int l)
	{
		// Returned as is, and so empty, when the search throws, returns null or finds nothing.
		Vector retval = new Vector();


		//search for questions by keyword
		SearchQuery squery = new SearchQuery();
		squery.setContentType("question");
		squery.setSearchAttribute("text");
		squery.setCriteria(keyword);
		squery.setRecordCount(500);   // we want to get only up to 500 questions

		SearchResult sresult = null;
		try
		{
			sresult = database.performSearch(squery);
		}
		catch(Exception ex)
		{
			m_log.error("Error occurred when performing search for keyword in quiz generation", ex);
			//return empty vector
			return retval;
		}

		//if success, gather questions that satisfy level
		if(sresult != null)
		{
			if(sresult.getSize() > 0)
			{

				// The level filter below removes entries from the vector the search returned, not
				// from a copy of it.
				retval = sresult.getResults();
				
				for(int i = 0; i < retval.size(); i++)
				{
					Question theQuestion = (Question)retval.get(i);

					// Only levels 1 to 3 filter; any other l returns every found question. A
					// question stays only if it has a reading for that level and that reading's
					// study session has the same level.
					switch(l)
					{
					case 1:
					if(theQuestion.getLevel1AimrReading() == null || theQuestion.getLevel1AimrReading().getAimrStudySession().getLevel() != l)
					{
						retval.remove(i);
						// Stepping back after a removal makes the next pass check the element that
						// shifted into index i. For example, removing index 2 of 5 moves the old
						// index 3 to 2, which is examined next.
						i--;
					}
					break;

					case 2:
					if(theQuestion.getLevel2AimrReading() == null || theQuestion.getLevel2AimrReading().getAimrStudySession().getLevel() != l)
					{
						retval.remove(i);
						i--;
					}
					break;

					case 3:
					if(theQuestion.getLevel3AimrReading() == null || theQuestion.getLevel3AimrReading().getAimrStudySession().getLevel() != l)
					{
						retval.remove(i);
						i--;
					}
					break;
					}
				}
				
			}
		}
		



		return retval;

	}
	

    protected Vector getAimrStudySessions()
    {
        Vector retVal = new Vector();
        //get Study Sessions from database.
        AimrStudySession[] results = new AimrStudySession[0];    
        try
        {
            results = database.getAimrStudySessions();
        }
        catch(Exception e)
        {
            m_log.error("Could not retrieve list of study sessions: " + e);
            // Null signals a database failure. An empty vector means no session has this level.
            return null;
        }
        
        for(int i = 0; i < results.length; i++)
        {
            if(results[i].getLevel() == level)
            {
                retVal.add(results[i]);
            }
        }
        
        return retVal;
    }
	
    protected void load(int mode) throws Exception
    {
        if(m_log.isDebugEnabled())
        {
            m_log.debug("Loading TestBank Application Cache with mode " + mode);
        }
        
		AimrReading[] aimr_reading_list = new AimrReading[0];
                
		try
		{
			
			
			aimr_reading_list = database.getAimrReadings(true);
			int j = aimr_reading_list.length;

			for(int i = 0; i < j; i++)
			{
				if(m_log.isDebugEnabled())
                {
                    m_log.debug("Examined reading is " + aimr_reading_list[i]);
                }
                
                AppQuestionSet aqs;
				
				// In dev mode the scan stops once more than 20 sets exist: i = j ends the loop
				// after its increment. At most 21 reading sets are cached, and the reading at that
				// index is skipped.
				if(mode == CACHE_MODE_DEV && appQuestionSets.size() > 20) i = j;
				
				else if(aimr_reading_list[i].getAimrStudySession() == null 
						|| aimr_reading_list[i].getAimrStudySession().getLevel() != level)
                {
                    if(m_log.isDebugEnabled()) m_log.debug("Reading examined is not applicable to this level. The reading:" + aimr_reading_list[i]);
                }
                else
				{   
					Vector questions =  database.getQuestionsByReading(aimr_reading_list[i]);
                    
					aqs = new AppQuestionSet(aimr_reading_list[i], questions);
					
					appQuestionSets.add(aqs);

                    
				}
			}
			
		}
		catch(TestBankDbException e)
		{
            m_log.error("Database exception when trying to retrieve questions:" + e.getMessage());
			// Rethrown, so the study-session pass below does not run.
			throw e;
		}
        if(m_log.isDebugEnabled()) m_log.debug("Reading question sets now initialized. Now initialing question sets for study sessions...");
       AimrStudySession[] ss_list = new AimrStudySession[0];
       try
       {
           ss_list = database.getAimrStudySessions();
           int j = ss_list.length;
           if(m_log.isDebugEnabled()) m_log.debug("Number of study sessions to create question sets for:" + j);
           // Every study session is visited, whatever its level. Sessions of other levels match no
           // cached reading and get an empty question set.
           for(int i = 0; i < j; i++)
           {
               if(m_log.isDebugEnabled())
               {
                   m_log.debug("Study Session examined is " + ss_list[i]);
               }
   			//for each study session in the list of study sessions, create an AppQuestionSet for that Study Session
                Vector ss_questions = new Vector();
            	// Every entry of appQuestionSets was built from a reading with a non-null study
            	// session, which the getAimrReading chain below relies on.
            	for(int k = 0; k < appQuestionSets.size(); k++)
        		{
            		//concatenate question set for each reading in the study session
        			if((((AppQuestionSet)appQuestionSets.get(k)).getAimrReading()).getAimrStudySession().getId() == ss_list[i].getId())
        			{
                        // Appends the matching readings' questions in cache order. The same
                        // Question objects are shared with the reading sets.
                        ss_questions.addAll(((AppQuestionSet)appQuestionSets.get(k)).getQuestions());
        			}
        		}
                AppQuestionSet ss_qs = new AppQuestionSet(ss_list[i], ss_questions);
                appStudySessionQuestionSets.add(ss_qs);
           }
       }
	   catch(TestBankDbException e)
	   {
        m_log.error("Database exception when trying to retrieve questions:" + e.getMessage());
		throw e;
	   }
    }
	
    
    public Vector getAppStudySessionQuestionSets()
    {
      return appStudySessionQuestionSets;
    }
}
