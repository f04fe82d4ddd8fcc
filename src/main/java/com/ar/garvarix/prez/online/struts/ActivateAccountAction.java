package com.ar.garvarix.prez.online.struts;

import com.ar.brisarex.logic.AccountManagerLogicBean;
import com.ar.brisarex.model.User;
import com.ar.brisarex.model.UserDb;
import com.ar.garvarix.logic.AccountActivationLogicBean;

import java.io.IOException;
import java.util.Date;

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
 * Activate an account from an activation code, create the user if necessary
 * and log on, otherwise redirect with error message set.
 */
public final class ActivateAccountAction extends Action
{
  // ----------------------------------------------------- Instance Variables

  /**
   * Commons Logging instance.
   */
  private static Log m_log =
    LogFactory.getLog( "com.ar.brisarex.prez.online.struts.ActivateAccountAction" );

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
  public ActionForward execute( ActionMapping  mapping,
                                ActionForm     form,
                                HttpServletRequest       request,
                                HttpServletResponse      response )
    throws IOException, ServletException
  {

    // Extract attributes we will need
    getLocale( request );
    getResources( request );

    ActionErrors errors = new ActionErrors();
    HttpSession session = request.getSession(  );
    User user = null;

    // get activation code
    String code = (String)request.getParameter("code");
    if (code == null)
    {
      m_log.warn("A user has attempted to activate account without " +
                 "providing activation code." +
                 session.getId());
      return mapping.findForward("logon");
    }

    int candidateLevel = 1;
    // get candidate level
    if (request.getParameter("level") != null)
      candidateLevel = Integer.parseInt((String)request.getParameter("level"));

    // get the database
    UserDb database = (UserDb)servlet.getServletContext().getAttribute("database");
    if (database == null)
    {
      m_log.error("Report action failed. Database missing from application scope.");
      errors.add(ActionErrors.GLOBAL_ERROR,
                 new ActionError("error.database.missing"));
      saveErrors(request, errors);
      return (mapping.findForward("failure"));
    }

    AccountActivationLogicBean accountActivationLogicBean =
      new AccountActivationLogicBean(database);
    AccountManagerLogicBean accountManagerLogicBean =
      new AccountManagerLogicBean(database);

    if (m_log.isDebugEnabled())
      m_log.debug("Activating account with provided activation code.");

    user =
      accountActivationLogicBean.retrieveAccount(code);

    if (user == null)
    {
      m_log.error("Activate account action failed because user info could not be retrieved from external system.");
      errors.add("content",
                 new ActionError("error.accountActivation"));
      saveErrors(request,errors);
      return (mapping.findForward("failure"));

    }

    if (!accountManagerLogicBean.userExists(user))
    {
      user.setCandidateLevel(candidateLevel);
      user.setDateCreated(new java.util.Date());
      if (m_log.isDebugEnabled()) m_log.debug("Saving new user. Id=" + user.getId() + ", email=" + user.getEmail());
      accountManagerLogicBean.saveUser(user);
    }

        //Check if the account has expired
        if (user.getDateExpiration().compareTo(new java.util.Date()) < 0)
        {
            errors.add(ActionErrors.GLOBAL_ERROR,
                       new ActionError("error.accountExpired"));
            user = null;
        }
        else 
        {
            user = accountManagerLogicBean.logOn(user);
            if (user == null)
            {
                // password mismatch
                errors.add(ActionErrors.GLOBAL_ERROR,
                       new ActionError("error.password.mismatch"));
                
            }
            session.setAttribute( "user", user);
        }

    if (!errors.isEmpty(  ))
    {
      saveErrors( request, errors );
      return (new ActionForward( mapping.getInput(  ) ));
    }

    // Output logon information
    if (m_log.isInfoEnabled(  ))
      m_log.info( "User '" + user.getEmail(  ) + "'" + "logged on in session " +
                  session.getId(  ) );

    // Save the transaction token
    saveToken( request );

    // Forward control to the specified success URI
    return (mapping.findForward( "success" ));

  }

}
