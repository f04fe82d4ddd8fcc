/*
 * Makes sure one question-of-the-day bean is stored in application scope before forwarding to
 * success. The shared database is read from the servlet context, and the request fails with a
 * global error if it is absent. The bean is built only when the context holds none, so later
 * requests reuse the stored instance. A construction failure forwards to failure without storing
 * anything.
 */
package com.ar.garvarix.prez.online.struts;

import com.ar.brisarex.model.UserDb;
import com.ar.garvarix.logic.QuestionOfTheDayBean;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.struts.action.Action;
import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public final class QuestionOfTheDayAction extends Action {
	//  Log 
	private static Log m_log = LogFactory.getLog(QuestionOfTheDayAction.class.getName());

	public ActionForward execute(ActionMapping mapping, ActionForm form,
	                                     HttpServletRequest request,
	                                     HttpServletResponse response)
		throws IOException, 
		ServletException {

		getLocale(request);
		getResources(request);

		// Extract attributes and parameters we will need
		ActionErrors errors = new ActionErrors();
		request.getSession();		


		// get database from application scope, see if it is there
		UserDb database = (UserDb) servlet.getServletContext().getAttribute("database");
		// Without the database the bean cannot be built, so the request stops here before the bean
		// lookup.
		if (database == null) {
			errors.add(ActionErrors.GLOBAL_ERROR, new ActionError("error.database.missing"));
			saveErrors(request, errors);
			return mapping.findForward("failure");
		}

		// find the current questionOfTheDay bean if fail - create a new one
		QuestionOfTheDayBean bean = (QuestionOfTheDayBean) servlet.getServletContext().
			getAttribute("questionOfTheDay");
		if (bean == null) {
			try {
				// The new bean reads from the database found above and is sized by
				// QuestionOfTheDayBean.defaultSetSize; any exception from its constructor is
				// caught below.
				bean = new QuestionOfTheDayBean(database, QuestionOfTheDayBean.defaultSetSize);
				if (m_log.isDebugEnabled()) {
					m_log.debug("questionOfTheDayBean created.");
				}
			} catch (Exception e) {
				m_log.error("Could not create questionOfTheDayBean: " + e.getMessage());
				errors.add("content", new ActionError("error.QuestionOfTheDayCreationFailed"));
				saveErrors(request, errors);
				return mapping.findForward("failure");
			}
			// Stored only after successful construction, so a failed attempt leaves the attribute
			// empty and the next request tries again.
			servlet.getServletContext().setAttribute("questionOfTheDay",bean);
		}

		// Forward control to the appropriate success URI
		return (mapping.findForward("success"));
	}
}
