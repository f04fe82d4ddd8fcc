package com.ar.garvarix.prez.online.struts;

import com.ar.brisarex.model.ContentItem;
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
 * Action to handle search glossary details requests via glossary page.
 *
 */
public final class GlossarySearchDetailsAction extends Action {
  // ----------------------------------------------------- Instance Variables

  /**
   * Commons Logging instance.
   */
  private static Log m_log =
    LogFactory.getLog( "com.ar.garvarix.prez.online.struts.GlossarySearchDetailsAction");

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

    ActionErrors              errors   = new ActionErrors();
    HttpSession               session  = request.getSession();
    String                    action   = request.getParameter("action");
    if (action == null) action = "display";
    int                       id = 0;
    String                    itemType = "term";

    // an id that is not a number stays 0, which names no term
    if (request.getParameter("id") != null)
        try { id = Integer.parseInt(request.getParameter("id")); } catch (NumberFormatException e) { }

    User requesting_user = null;
    ContentItem contentItem = null;

    // get logged on user
    requesting_user = (User)session.getAttribute("user");
    if (requesting_user == null)
    {
        if (m_log.isDebugEnabled())
            m_log.info("User is not logged on in session " + session.getId());

        return (mapping.findForward("logon"));
    }

    // get the database
    UserDb database = (UserDb)servlet.getServletContext().getAttribute("database");
    if (database == null)
    {
      m_log.error("Glossary search failed. Database missing from application scope.");
      errors.add(ActionErrors.GLOBAL_ERROR,
                 new ActionError("error.database.missing"));
      saveErrors(request, errors);
      return (mapping.findForward("failure"));
    }

    // display item
    // get content item
    m_log.debug("Performing display glossary search details action...");

    try
    {
      contentItem = (ContentItem) database.getContentItem(id, itemType);

      if (contentItem == null)
      {
        m_log.error("Cannot process " + action +
            " action for glossary term with id " +
            id);
        errors.add("content",
                   new ActionError("error.searchFailed"));
        saveErrors(request,errors);
        return (mapping.findForward("failure"));
      }
    }
    catch (Exception ex)
    {
      m_log.error("Application exception when displaying");
      errors.add("content",
                 new ActionError("error.searchFailed"));
      saveErrors(request,errors);
      return (mapping.findForward("failure"));
    }

    // Update the user's state
    session.setAttribute("content_item",contentItem);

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
