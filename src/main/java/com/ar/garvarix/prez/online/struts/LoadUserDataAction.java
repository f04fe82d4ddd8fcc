package com.ar.garvarix.prez.online.struts;

import com.ar.brisarex.model.User;
import com.ar.brisarex.model.UserDb;
import com.ar.garvarix.model.QuizQuery;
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
 * Handle loading of user data
 *
 */
public final class LoadUserDataAction extends Action {
  // ----------------------------------------------------- Instance Variables

  /**
   * Commons Logging instance.
   */
  private static Log m_log =
    LogFactory.getLog( "com.ar.garvarix.prez.online.struts.LoadUserDataAction");

  // --------------------------------------------------------- Public Methods


  /**
   * Process the specified HTTP request, and create the corresponding HTTP
   * response (or forward to another web component that will create it).
   * Return an <code>ActionForward</code> instance describing where and how
   * control should be forwarded, or <code>null</code> if the response has
   * already been completed.
   *
   * @param mapping The ActionMapping used to process this request
   * @param request The HTTP request we are processing
   * @param response The HTTP response we are creating
   *
   * @exception IOException if an input/output error occurs
   * @exception ServletException if a servlet exception occurs
   */
  public ActionForward execute(ActionMapping       mapping,
                               ActionForm          form,
                               HttpServletRequest  request,
                               HttpServletResponse response )
    throws IOException, ServletException {

    // Extract attributes we will need
    getLocale(request);
    getResources(request);

    HttpSession session = request.getSession();

    // Report any errors we have discovered back to the original form
    ActionErrors errors = new ActionErrors();

    // Is the requesting user logged on?
    User                  requesting_user = null;
    // get logged on user
    requesting_user = (User)session.getAttribute("user");
    if (requesting_user == null)
    {
        if (m_log.isDebugEnabled())
            m_log.info("User is not logged on in session " + session.getId());

        return (mapping.findForward("logon"));
    }

    m_log.debug("Performing LoadUserDataAction");

    // retrieve user data object
    UserData userData = (UserData)session.getAttribute("user_cache");
    if (userData == null)
    {
      // get the database
      UserDb database = (UserDb)servlet.getServletContext().getAttribute("database");
      if (database == null)
      {
        m_log.error("Database missing from application scope.");
        errors.add(ActionErrors.GLOBAL_ERROR,
                   new ActionError("error.receiveStats.databaseMissing"));
        saveErrors(request, errors);
        return (mapping.findForward("failure"));
      }
      userData = new UserData(requesting_user, database);
      if (userData == null)
      {
        m_log.error("Database missing from application scope.");
        errors.add(ActionErrors.GLOBAL_ERROR,
                   new ActionError("error.applicationData.missing"));
        saveErrors(request, errors);
        return (mapping.findForward("failure"));
      }
    }
    userData.load();

    // generate appropriate quiz query
    QuizQuery query = null;

    // check if we generating a quiz query for "smart" drill down
    if (session.getAttribute("quiz_query") != null)
    {
      // add UserData object to the quiz query
      query = (QuizQuery)session.getAttribute("quiz_query");
      query.setUserData(userData);

      // study session weightings of an existing query are not recalculated
    }
    else
    {
      query = new QuizQuery();
      query.setUserData(userData);
      query.setCount(120);

      // calculate the study session weightings.
      query.recalculateStudySessionWeighting();
    }

    // update user data
    session.setAttribute("quiz_query",query);
    session.setAttribute("user_cache",userData);

    // If a message is required, save the specified key(s)
    // into the request for use by the <struts:messages> tag
    // on the next page
    if (!errors.isEmpty()) {
      saveErrors(request, errors);
      return (new ActionForward(mapping.getInput()));
    }

    // Save the transaction token
    saveToken(request);

    // Forward control to the specified success URI
    return (mapping.findForward("success"));

  }

}
