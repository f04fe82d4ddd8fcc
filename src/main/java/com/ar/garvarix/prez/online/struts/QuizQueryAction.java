package com.ar.garvarix.prez.online.struts;

import com.ar.brisarex.model.User;
import com.ar.garvarix.logic.QuizGenerationEngine;
import com.ar.garvarix.model.Quiz;
import com.ar.garvarix.model.QuizQuery;
import com.ar.garvarix.model.UserData;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.commons.beanutils.PropertyUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.struts.action.Action;
import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
* Implementation of <strong>Action</strong> that processes a quiz query.
*
*/
public final class QuizQueryAction extends Action {
	//  Log 
	private static Log m_log = LogFactory.getLog(QuizQueryAction.class.getName());

	public ActionForward execute(ActionMapping mapping, ActionForm form,
	                             HttpServletRequest request,
	                             HttpServletResponse response)
		throws IOException, ServletException {

		getLocale(request);
		getResources(request);

		// Extract attributes and parameters we will need
		ActionErrors errors = new ActionErrors();
		HttpSession session = request.getSession();		

		// Default to "create" if no action is specified
		String action = request.getParameter("action");
		if (action == null)
			action = "create";
	
		// check if there is a QuizQuery bean in session scope.
		// If we have an existing QuizQuery (modify search), retrieve from session
		QuizQuery quizQuery = null;
		if (session.getAttribute("quiz_query") != null)
			quizQuery = (QuizQuery) session.getAttribute("quiz_query");
		// Check if QuizQueryForm exists.
		Quiz quiz = null;
		if (form == null) {
			// Create a new form (like after cancel)
			form = new QuizQueryForm();
			if ("request".equals(mapping.getScope()))
				request.setAttribute(mapping.getAttribute(), form);
			else
				session.setAttribute(mapping.getAttribute(), form);
		}

		// Check if we got UserData 
		QuizQueryForm queryForm = (QuizQueryForm) form;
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
		QuizGenerationEngine engine = new QuizGenerationEngine(data);



		// Check if operation is in fact canceled 
		if (isCancelled(request)) {

			// Remove the obsolete form bean
			if (mapping.getAttribute() != null) {
				session.removeAttribute(mapping.getAttribute());
			}

			// Forward control to the appropriate 'Cancel' URI (if any)
			return (mapping.findForward("cancel"));
		}

		if (m_log.isDebugEnabled()) {
			m_log.debug("Processing " + action + " action");
		}

		if (action.equals("modify")) { // Means we want to show the query
				// populate query fileds in the form (we want to be able to modify).
			try {
				PropertyUtils.copyProperties(queryForm, quizQuery);
			} catch (Exception e) {
				// Report the error
				m_log.error("Could not copy properties between beans: " +
								e.getMessage());
				errors.add("content", new ActionError("QuizQueryForm.populate"));
				saveErrors(request,errors);		
				return (mapping.findForward("failure"));
					
			}
			return (mapping.findForward("modify_search"));
		} else if (action.equals("create")) {
			// Create a new quizQuery (or modify the existing one)
			if (quizQuery == null)
				quizQuery = new QuizQuery();

			try {
				// copy properties of our form into the QuizQuery
				PropertyUtils.copyProperties(quizQuery, queryForm);
				quizQuery.setUserData(data);
				quizQuery.recalculateStudySessionWeighting();

				// let's generate quiz
				m_log.debug("Generating quiz...");
				quiz = engine.generateQuiz(quizQuery);
				// If the quiz is of timed mode override default time with 
				// time set by the user in QuizQueryForm
				if (quiz != null && quizQuery.getMode() == QuizQuery.MODE_TEST)
					quiz.setQuizTime(quizQuery.getQuizTime() * 60);
				// Check if quiz was generated properly
				if (quiz == null) {
					m_log.error("There was an error generating quiz.");
					errors.add(ActionErrors.GLOBAL_ERROR, new ActionError("error.quizGenerationFailed"));
					saveErrors(request, errors);
					return (mapping.findForward("failure"));
				}
				// Now that we generated the quiz set it in the quizQuery.
				quizQuery.setQuiz(quiz);
			} catch (Exception e) {
				m_log.error("There was an exception when generating quiz: " + e.getMessage());
				errors.add(ActionErrors.GLOBAL_ERROR, new ActionError("error.quizGenerationFailed"));
				saveErrors(request, errors);
				return (mapping.findForward("failure"));
			}
		} else
			return (mapping.findForward("failure"));

		session.setAttribute("quiz_query", quizQuery);
		// Put Quiz query in application scope as well, so that application would 
		// not forget who was running a given test
		servlet.getServletContext().setAttribute(quizQuery.getKey(), quizQuery);

		// Report any errors we have discovered back to the original form
		if (!errors.isEmpty()) {
			saveErrors(request, errors);
			return (new ActionForward(mapping.getInput()));    
		}
		
		// Save our transaction token
		saveToken(request);
		// Forward control to the appropriate success URI (if any)
		// If the quiz is smaller than what user asked for then redirect him
		// to confirmation page with a warning. Maybe the request is less detailed
		// or there are no questions to satisfy it.
		if (quiz.getQuestions().size() < quizQuery.getCount()) {
			m_log.debug("forwarding to problem/confirmation page...");
			return (mapping.findForward("problem"));
		} else
			return (mapping.findForward("success"));
	}
}
