/*
 * Takes a finished test's statistics, posted as XML in the xmlStats parameter, parses them against
 * the shared database, and applies them to the user's counters. The parsed statistics carry a test
 * key that must match a QuizQuery that QuizQueryAction stored in the servlet context under that
 * key; that query supplies the UserData for the update. After the update, the query is removed
 * from application and session scope, so a repeated post with the same key finds no query and
 * forwards to failure.
 */
package com.ar.garvarix.prez.online.struts;

import com.ar.brisarex.model.UserDb;
import com.ar.garvarix.logic.StatisticsEngine;
import com.ar.garvarix.model.QuizQuery;
import com.ar.garvarix.model.TestStatistics;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.struts.action.Action;
import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * Implementation of <strong>Action</strong> that receives test statistics.
 */
public final class ReceiveStatsAction extends Action {
	//  Log 
	private static Log m_log = LogFactory.getLog(ReceiveStatsAction.class.getName());

	public ActionForward execute(ActionMapping mapping, ActionForm form,
	                                     HttpServletRequest request,
	                                     HttpServletResponse response)
		throws IOException, 
		ServletException {

		getLocale(request);
		getResources(request);



		// Extract attributes and parameters we will need
		HttpSession session = request.getSession();
		ActionErrors errors = new ActionErrors();
		
		// Null when the parameter is absent; it is passed to parseXMLStats unchanged.
		String xmlStats = request.getParameter("xmlStats");
		if (m_log.isDebugEnabled())
			m_log.debug("Stats received: " + xmlStats);

		// get database from application scope, see if it is there
		UserDb database = (UserDb) servlet.getServletContext().getAttribute("database");
		if (database == null) {
			m_log.error("Database missing from application scope.");
			errors.add(ActionErrors.GLOBAL_ERROR, new ActionError("error.receiveStats.databaseMissing"));
			saveErrors(request, errors);
			return (mapping.findForward("failure"));
		}

		if (m_log.isDebugEnabled())
			m_log.debug("Performing ReceiveStatsAction");
		
		// We are going to need statistics
		TestStatistics testStatistics = StatisticsEngine.parseXMLStats(database, xmlStats);
		// parseXMLStats reports a parse failure with null rather than an exception, and the raw
		// XML is logged with the error.
		if (testStatistics == null) { // problems with unmarshalling
			m_log.error("TestStatistics could not be unMarshalled." + xmlStats);
			errors.add(ActionErrors.GLOBAL_ERROR, new ActionError("error.receiveStats.unMarshalError"));
			saveErrors(request, errors);
			return (mapping.findForward("failure"));
		}
		// Stored before the key lookup, so the statistics stay in the session even when the lookup
		// below fails.
		session.setAttribute("testStatistics", testStatistics);

		// get QuizQuery from Application scope
		String key = testStatistics.getTestKey();
		// The key ties this post to the quiz generated earlier in possibly another request, which
		// is why the query is kept in application scope rather than only in the session.
		QuizQuery quizQuery = (QuizQuery) servlet.getServletContext().getAttribute(key);
		if (quizQuery == null) {
			m_log.error("QuizQuery not found with key of: " + key);
			errors.add(ActionErrors.GLOBAL_ERROR, new ActionError("error.receiveStats.missingQuizQuery"));
			saveErrors(request, errors);
			return (mapping.findForward("failure"));
		}
		
		// Update all the counters
		StatisticsEngine engine = new StatisticsEngine(quizQuery.getUserData());
		engine.updateStatistics(testStatistics);

		// Removal happens only after updateStatistics returns; if it throws, the query stays in
		// both scopes.
		servlet.getServletContext().removeAttribute(key);
		session.removeAttribute("quiz_query");


		if (!errors.isEmpty()) {
			// Report any errors we have discovered
			saveErrors(request, errors);
			return new ActionForward("failure");
		}

		// Save our transaction token
		saveToken(request);
			// Forward control to the appropriate success URI (if any)
		return (mapping.findForward("success"));
	}
}
