/*
 * Sets up the web application's shared database state when the servlet starts and releases it when
 * the servlet stops. init resolves the mapping and database files from init parameters and copies
 * mail settings into MessageLogicBean. It then opens a connection pool to test the connection
 * settings and loads a UserDb over that pool, publishing it and several lookup lists as servlet
 * context attributes. Finally it builds and loads one ApplicationData cache for each of levels 1,
 * 2 and 3, and any failure along the way stops init with an exception. destroy removes the
 * database attribute and closes the pool, which only m_dataSource references.
 */
package com.ar.garvarix.model;

import com.ar.brisarex.logic.MessageLogicBean;
import com.ar.brisarex.model.AimrReading;
import com.ar.brisarex.model.AimrStudySession;
import com.ar.brisarex.model.TestBankDbException;
import com.ar.brisarex.model.UserDb;
import com.ar.brisarex.prez.online.utilities.LabelValueBean;
import com.ar.brisarex.utilities.Constants;

import java.net.URL;
import java.sql.SQLException;
import java.util.ArrayList;

import javax.servlet.ServletException;
import javax.servlet.UnavailableException;
import javax.servlet.http.HttpServlet;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.struts.util.GenericDataSource;

public final class DatabaseServlet extends HttpServlet
{
	static private Log m_log = LogFactory.getLog("com.ar.garvarix.model.DatabaseServlet");
	
	/**
	 * Assigned only after open succeeds, so closeDataSource finds a pool only once one is open.
	 */
	private GenericDataSource m_dataSource = null;
	  
	public void destroy()
	{
		m_log.debug("Finalizing database servlet");

		// Only the database attribute is removed; the lookup lists and prepType stay in the
		// context. The connection pool is closed.
		getServletContext().removeAttribute("database");
		closeDataSource();
	}

	/**
	 * Does nothing when no pool was opened. A close failure is logged and not rethrown, so the
	 * caller carries on.
	 */
	private void closeDataSource()
	{
		try
		{
			if (m_dataSource != null) m_dataSource.close();
		}
		catch(SQLException e)
		{
			m_log.error("Failed to close data source connection:" + e.getMessage());
		}
	}

	public void init() throws ServletException
	{

		URL u_map = null;
		URL u_db = null;
		try
		{
			// ServletContext.getResource returns null when nothing is at the path, which leaves
			// the URL null and reaches the error branch at the end of init instead of this catch.
			// A path not starting with a slash throws MalformedURLException and lands here.
			u_map = getServletContext().getResource(getServletConfig().getInitParameter("mapping_file"));
			u_db = getServletContext().getResource(getServletConfig().getInitParameter("user_db"));
		}
		catch(Exception e)
		{
			m_log.error("Valid JDO mapping file or JDO database file were not provided:" + e.getMessage());
            throw new ServletException(e);
		}


		if(m_log.isDebugEnabled()) m_log.debug("Initializing database servlet " + u_map + "-" + u_db);

        //load the smtp host and the admin emails
        MessageLogicBean.setProperty(Constants.SMTP_HOST_KEY, getServletConfig().getInitParameter("smtpHost"));
        MessageLogicBean.setProperty(Constants.ISSUE_REPORT_SUBMITTER_KEY, getServletConfig().getInitParameter("issueReportSubmitter"));
        MessageLogicBean.setProperty(Constants.SHARE_DATA_SUBMITTER_KEY, getServletConfig().getInitParameter("shareDataSubmitter"));

		m_log.debug("Creating data source connection pool...");
		//create and open datasource connection pool
		GenericDataSource ds = new GenericDataSource();

		// Autocommit is on only for the exact value "true"; "TRUE" or "yes" turn it off. A missing
		// parameter makes equals throw NullPointerException.
		if(getServletConfig().getInitParameter("autoCommit").equals("true"))
		{
			ds.setAutoCommit(true);
		}
		else ds.setAutoCommit(false);

		m_log.debug("reading params1");
		ds.setDescription(getServletConfig().getInitParameter("description"));
		ds.setDriverClass(getServletConfig().getInitParameter("driverClass"));
		// parseInt throws NumberFormatException for a missing or non-numeric count. This is
		// outside any try, so init fails with that exception.
		ds.setMaxCount(Integer.parseInt(getServletConfig().getInitParameter("maxCount")));
		ds.setMinCount(Integer.parseInt(getServletConfig().getInitParameter("minCount")));
		m_log.debug("reading params2");
		ds.setPassword(getServletConfig().getInitParameter("password"));
		ds.setUrl(getServletConfig().getInitParameter("url"));
		ds.setUser(getServletConfig().getInitParameter("user"));
		
		m_log.debug("Trying to esablish connection to datasource to validate parameters provided");
		try
		{
			// Opening the pool here tests the driver, URL and credentials before any data is
			// loaded. On failure the pool is not kept.
			ds.open();
			m_dataSource = ds;
			m_log.debug("Opened data source connection.");
            
		}
		catch(SQLException e)
		{
			m_log.error("Failed to open data source connection:" + e.getMessage());
	    throw new ServletException(e);
		}
		
		// Initialize the file system data path
		String sFileSystemDataPath = getServletConfig().getInitParameter("fileSystemDataPath");
		// A missing path is only logged, and null is then handed to the UserDb below.
		if (sFileSystemDataPath == null )
		m_log.error("File system data path not found.");

		//connect to the database and put it in the application scope
		if(u_map != null & u_db != null)
		{
			UserDb d = null;

			try
			{
				d = new UserDb();
				d.setDeploymentMode(1);
				m_log.debug("Loading database...");
				d.load(u_map, u_db, ds);
				m_log.debug("Database loaded.");
				d.setFileSystemDataPath(sFileSystemDataPath);
				// The database is published before the lookup lists are built. If they fail, this
				// attribute stays set while init still throws.
				getServletContext().setAttribute("database", d);

				getServletContext().setAttribute("prepType", prepType());
				// A ServletException from here is caught by the handler below and rethrown as
				// UnavailableException.
				loadLookupValueBeans(d);

                
			}
			catch(Exception e)
			{
      			m_log.error("UserDb load exception", e);
				throw new UnavailableException("Cannot load database.");
			}

			m_log.debug("Initializing TestBank Application Cache...");
			ApplicationData the_ad_L1 = null;
 			ApplicationData the_ad_L2 = null;
			ApplicationData the_ad_L3 = null;
	 			
			// Each constructor registers its instance in ApplicationData's static level cache, so
			// all three stay reachable through getCurrentApplicationData after these locals go out
			// of scope.
			the_ad_L1 = new ApplicationData(d, 1);
			the_ad_L2 = new ApplicationData(d, 2);
			the_ad_L3 = new ApplicationData(d, 3);

			m_log.debug("Loading TestBank Application Cache...");
			
			int cache_load_mode;
			// Only the exact value "dev" selects the limited dev load; any other value, "DEV"
			// included, selects live. A missing parameter throws NullPointerException.
			if(getServletConfig().getInitParameter("testbank_cache_mode").equals("dev"))
            {
                cache_load_mode = ApplicationData.CACHE_MODE_DEV;
            }
			else 
            {
                cache_load_mode = ApplicationData.CACHE_MODE_LIVE;
            }
            

			try
			{
				// Loaded in level order, and the first failure stops the rest. Later levels are
				// then registered but empty.
				the_ad_L1.load(cache_load_mode);
				the_ad_L2.load(cache_load_mode);
				the_ad_L3.load(cache_load_mode);
			}
			catch(Exception e)
			{
				m_log.error("Failed to load application cache." + e.getMessage());
				throw new ServletException("Cannot load application cache.");

			}



            
		}
		else
		{
			m_log.error("Valid JDO mapping file or JDO database file were not provided.");
			// This is the only failure path in init that closes the pool before throwing.
			closeDataSource();
			throw new ServletException("Cannot load database.");
		}

	}
	
	private void loadLookupValueBeans(UserDb d) throws ServletException
    {
        // Issue Report Page Setup
        ArrayList arrayIssueTypes = new ArrayList();
        // Value "0" marks the placeholder entry; real issue types use 1 to 4.
        arrayIssueTypes.add(new LabelValueBean("Please Select...", "0"));
        arrayIssueTypes.add(new LabelValueBean("Typo", "1"));
        arrayIssueTypes.add(new LabelValueBean("Incorrect question", "2"));
        arrayIssueTypes.add(new LabelValueBean("Technical problem", "3"));
        arrayIssueTypes.add(new LabelValueBean("Other", "4"));                        
        
        getServletContext().setAttribute("issue_types", arrayIssueTypes);
        
        //get study sessions and readings from the database and put them 
        //in label value beans
        //get study session and reading lists from database
        AimrStudySession [] study_sessions = new AimrStudySession[0];
        AimrReading [] readings = new AimrReading[0];
        
        ArrayList aimr_level_1_study_sessions = new ArrayList();
        ArrayList aimr_level_2_study_sessions = new ArrayList();
        ArrayList aimr_level_3_study_sessions = new ArrayList();
        ArrayList aimr_level_1_readings = new ArrayList();
        ArrayList aimr_level_2_readings = new ArrayList();
        ArrayList aimr_level_3_readings = new ArrayList();
        
        // Each per-level list starts with a " - " entry of value "0", so no list is empty even
        // when the database has nothing for that level.
        aimr_level_1_study_sessions.add(new LabelValueBean(" - ", "0"));
        aimr_level_2_study_sessions.add(new LabelValueBean(" - ", "0"));
        aimr_level_3_study_sessions.add(new LabelValueBean(" - ", "0"));
        aimr_level_1_readings.add(new LabelValueBean(" - ", "0"));
        aimr_level_2_readings.add(new LabelValueBean(" - ", "0"));
        aimr_level_3_readings.add(new LabelValueBean(" - ", "0"));
        
        try
        {
        	String label = null;
        	
            study_sessions = d.getAimrStudySessions();

            for(int i = 0; i < study_sessions.length; i++)
            {
            	// prepType() returns "CFA", so this comparison with "SAT" is false and labels take
            	// the SS form. For example, session number 3 named Ethics gives "SS3, Ethics".
            	if(prepType() == "SAT")
            	{
                	label = study_sessions[i].getApplicationName();
            	}
            	else
            	{ 
                	label = "SS" + study_sessions[i].getAimrNumber() 
                    	+ ", " + study_sessions[i].getApplicationName();
            	}
            	
            	// Sessions with a level other than 1, 2 or 3 get no list entry but remain in the
            	// raw array published below.
            	switch(study_sessions[i].getLevel())
                {
                    case 1:
                    aimr_level_1_study_sessions.add(
                        new LabelValueBean(label, 
                        String.valueOf(study_sessions[i].getId())));
                    break;
                    
                    case 2:
                    aimr_level_2_study_sessions.add(
                        new LabelValueBean(label, 
                        String.valueOf(study_sessions[i].getId())));
                    break;
                    
                    case 3:
                    aimr_level_3_study_sessions.add(
                        new LabelValueBean(label, 
                        String.valueOf(study_sessions[i].getId())));
                    break;                                        
                }
            }
            
            readings = d.getAimrReadings(true);
        
            for(int i = 0; i < readings.length; i++)
            {
            	// Same test as above, so a reading numbered 7 in session 3 is labelled "SS3,
            	// Reading 7".
            	if(prepType() == "SAT")
            	{
                	label = "Subject " + readings[i].getAimrStudySession().getAimrNumber() 
                     + ", Topic " + readings[i].getAimrNumber();
            	}
            	else
            	{   
                	label = "SS" + readings[i].getAimrStudySession().getAimrNumber() 
                     + ", Reading " + readings[i].getAimrNumber();
            	}
                // Readings are sorted by their study session's level, and other levels are dropped
                // here too.
                switch(readings[i].getAimrStudySession().getLevel())
                {
                    case 1:
                    aimr_level_1_readings.add(new LabelValueBean(label, String.valueOf(readings[i].getId())));
                    break;

                    case 2:
                    aimr_level_2_readings.add(new LabelValueBean(label, String.valueOf(readings[i].getId())));
                    break;

                    case 3:
                    aimr_level_3_readings.add(new LabelValueBean(label, String.valueOf(readings[i].getId())));
                    break;
                }
            }
        }
        catch(TestBankDbException e)
        {
            m_log.error("Failed to Study Session and Reading label value list:" + e.getMessage());
            throw new ServletException(e);
        }

        // The raw arrays are published next to the per-level lists.
        getServletContext().setAttribute("aimr_study_sessions", study_sessions);
        getServletContext().setAttribute("aimr_readings", readings);
        
        getServletContext().setAttribute("level_1_study_sessions", aimr_level_1_study_sessions);
        getServletContext().setAttribute("level_2_study_sessions", aimr_level_2_study_sessions);
        getServletContext().setAttribute("level_3_study_sessions", aimr_level_3_study_sessions);
        getServletContext().setAttribute("level_1_aimr_readings", aimr_level_1_readings);
        getServletContext().setAttribute("level_2_aimr_readings", aimr_level_2_readings);
        getServletContext().setAttribute("level_3_aimr_readings", aimr_level_3_readings);
    }
    
	public String prepType()
	{
		// Fixed value. It is also stored in the context as prepType and decides the label format
		// in loadLookupValueBeans.
		return "CFA";
	}
	
}
