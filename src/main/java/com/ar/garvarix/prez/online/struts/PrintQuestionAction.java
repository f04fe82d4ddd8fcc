package com.ar.garvarix.prez.online.struts;

import com.ar.brisarex.model.Question;
import com.ar.brisarex.model.User;
import com.ar.brisarex.model.UserDb;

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

public final class PrintQuestionAction extends Action {
	//  Log 
	private static Log m_log = LogFactory.getLog(PrintQuestionAction.class.getName());

	public ActionForward execute(ActionMapping mapping, ActionForm form,
	                                     HttpServletRequest request,
	                                     HttpServletResponse response)
		throws IOException, 
		ServletException {

		getLocale(request);
		getResources(request);

		// Extract attributes and parameters we will need
		ActionErrors errors = new ActionErrors();
		HttpSession session = request.getSession();		

		String action = request.getParameter("action");
		if (action == null)
			action = "print";
		
		int id = 0;
		String type = "question";
		// an id that is not a number stays 0, which names no question
		if (request.getParameter("id") != null) {
			try { id = Integer.parseInt(request.getParameter("id")); } catch (NumberFormatException e) { }
		}


		Question question;

		// check if user is cached in session scope (he should be here)
		User user = (User) session.getAttribute("user");			
		if (user == null) {
			if (m_log.isDebugEnabled()) {
				m_log.info("User is not logged on in session " 
								   + session.getId());
			}
			return (mapping.findForward("logon"));
		}
			
		// get database from application scope, see if it is there
		UserDb database = (UserDb) servlet.getServletContext().getAttribute("database");
		if (database == null) {
			m_log.error("Glossary search failed. Database missing from application scope.");
			errors.add(ActionErrors.GLOBAL_ERROR, new ActionError("error.database.missing"));
			saveErrors(request, errors);
			return (mapping.findForward("failure"));
		}

		m_log.debug("Performing print question action...");

		// Retrieve the question object from database, randomize it, and store				
		try {
			question = (Question) database.getContentItem(id, type);
			if (question.getItemSetId() > 0) {
				question.setItemSet(database.getItemSet(question.getItemSetId()));
			}
		} catch (Exception e) {
			m_log.error("Application exception when displaying");
			errors.add("content", new ActionError("error.searchFailed"));
			saveErrors(request,errors);
			return (mapping.findForward("failure"));
		}
		
		question.randomizeAnswers();
		session.setAttribute ("content_item", question);
		
		// Report any errors we have discovered back to the original form
		if (!errors.isEmpty()) {
			saveErrors(request, errors);
			return (new ActionForward(mapping.getInput()));    
		}
		// Save our transaction token
		saveToken(request);
		// Forward control to the appropriate success URI (if any)  
		return (mapping.findForward("success"));
	}
}
