package com.ar.garvarix.prez.online.struts;

import com.ar.brisarex.model.User;
import com.ar.garvarix.model.QuizQuery;
import com.ar.garvarix.model.StudySessions;
import com.ar.garvarix.model.UserData;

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
 * Implementation of <strong>Action</strong> that prepares a quiz query.
 */
public final class QuizQueryGenerationAction extends Action {
	//  Log 
	private static Log m_log = LogFactory.getLog(QuizQueryGenerationAction.class.getName());

	public ActionForward execute(ActionMapping mapping, ActionForm form,
	                             HttpServletRequest request,
	                             HttpServletResponse response)
		throws IOException, ServletException {

		getLocale(request);
		getResources(request);

		// Extract attributes and parameters we will need
		ActionErrors errors = new ActionErrors();
		HttpSession session = request.getSession();		
		UserData data = null;
		// check if user is cached in session scope (he should be here)
		User user = (User) session.getAttribute("user");			
		if (user == null) {
			if (m_log.isDebugEnabled()) {
				m_log.info("User is not logged on in session " 
								   + session.getId());
			}
			return (mapping.findForward("logon"));
		} else {
			// User is logged on, load it from session
			data = (UserData) session.getAttribute("user_cache");
			if (data == null) {
				m_log.error("UserData not found, can't create quizQuery for user: " + user);
				errors.add("content", new ActionError("error.userData.missing"));
				saveErrors(request,errors);
				return (mapping.findForward("failure"));
			}						
		}

		// Reuse the quiz query from session scope, or start a new one.
		QuizQuery quizQuery = null;
		if (session.getAttribute("quiz_query") != null)
			quizQuery = (QuizQuery) session.getAttribute("quiz_query");
		else
			quizQuery = new QuizQuery();

		quizQuery.setUserData(data);
		quizQuery.setCount(120);
		request.setAttribute("quiz_query", quizQuery);
		// add study session weighting table to a request
		request.setAttribute("study_sessions", new StudySessions(data));
		// Save our transaction token
		saveToken(request);
		// Forward control to the appropriate success URI (if any)
		return (mapping.findForward("success"));
	}
}
