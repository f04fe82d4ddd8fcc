/*
 * Logs a user on from the email and password request parameters. It reads the user database from
 * application scope and has AccountManagerLogicBean check the credentials. A missing match or a
 * past expiration date adds a global error. The outcome is stored as the session's "user"
 * attribute either way, so a failed attempt leaves the session with no logged-on user. Errors
 * return the request to the mapping's input page, a missing database goes to the "failure" forward
 * and success goes to "success".
 */
package com.ar.brisarex.prez.online.struts;

import com.ar.brisarex.logic.AccountManagerLogicBean;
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

/**
 * Log on an existing account with its email and password, unless it has expired.
 */
public final class LogonAction extends Action
{
  private static Log m_log =
    LogFactory.getLog( "com.ar.brisarex.prez.online.struts.LogonAction" );

  public ActionForward execute( ActionMapping  mapping,
                                ActionForm     form,
                                HttpServletRequest       request,
                                HttpServletResponse      response )
    throws IOException, ServletException
  {
    ActionErrors errors = new ActionErrors();
    HttpSession session = request.getSession(  );

    // get the database
    UserDb database = (UserDb)servlet.getServletContext().getAttribute("database");
    // The database is an application-scope attribute; without it no credentials can be checked.
    if (database == null)
    {
      m_log.error("Logon failed. Database missing from application scope.");
      errors.add(ActionErrors.GLOBAL_ERROR,
                 new ActionError("error.database.missing"));
      saveErrors(request, errors);
      return (mapping.findForward("failure"));
    }

    User user = new User();
    user.setEmail(request.getParameter("email"));
    user.setPassword(request.getParameter("password"));

    // logOn returns a user or null, and its result replaces the object built from the parameters,
    // so the expiration check reads the returned user.
    user = new AccountManagerLogicBean(database).logOn(user);
    if (user == null)
    {
      errors.add(ActionErrors.GLOBAL_ERROR,
                 new ActionError("error.password.mismatch"));
    }
    else if (user.getDateExpiration().compareTo(new java.util.Date()) < 0)
    {
      errors.add(ActionErrors.GLOBAL_ERROR,
                 new ActionError("error.accountExpired"));
      // Clearing the user means an expired account gets no session user even though its password
      // matched.
      user = null;
    }
    session.setAttribute( "user", user);

    if (!errors.isEmpty(  ))
    {
      saveErrors( request, errors );
      // The same input page is shown again, carrying the saved errors.
      return (new ActionForward( mapping.getInput(  ) ));
    }

    // Reached only when no error was added, so user is not null here.
    if (m_log.isInfoEnabled(  ))
      m_log.info( "User '" + user.getEmail(  ) + "' logged on in session " + session.getId(  ) );

    return (mapping.findForward( "success" ));
  }
}
