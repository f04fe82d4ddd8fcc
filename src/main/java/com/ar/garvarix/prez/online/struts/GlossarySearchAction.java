package com.ar.garvarix.prez.online.struts;

import com.ar.brisarex.logic.SearchLogicBean;
import com.ar.brisarex.model.SearchQuery;
import com.ar.brisarex.model.SearchResult;
import com.ar.brisarex.model.User;
import com.ar.brisarex.model.UserDb;
import com.ar.brisarex.prez.online.struts.SearchForm;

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
 * Action to handle glossary search requests.
 *
 */
public final class GlossarySearchAction extends Action {
  // ----------------------------------------------------- Instance Variables

  /**
   * Commons Logging instance.
   */
  private static Log m_log =
    LogFactory.getLog( "com.ar.garvarix.prez.online.struts.GlossarySearchAction");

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
    if (action == null) action = "search";

    String search_criteria = request.getParameter("criteria");

    SearchQuery search_query = new SearchQuery();
    SearchResult search_result = null;

    if (form == null) {
      // Create a new form bean and put in the appropriate session or request scope
      form = new SearchForm();
      if ("request".equals(mapping.getScope()))
        request.setAttribute(mapping.getAttribute(), form);
      else
        session.setAttribute(mapping.getAttribute(), form);
    }
    SearchForm searchForm = (SearchForm)form;
    User requesting_user = null;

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

    // get the search form logic bean
    SearchLogicBean  searchLogicBean = new SearchLogicBean(database);

    if (m_log.isDebugEnabled())
      m_log.debug("Processing " + action + " action");

    // if the search criteria is set, set up initial search
    if (search_criteria != null)
      searchForm.setCriteria(search_criteria);

    searchForm.setTermSearchAttribute("definition");
    searchForm.setAction(action);

    if (action.equals("search"))
    {
      if (searchForm.getCriteria() != null)
      {
        // parse request parameters into a search criteria object

        try
        {
          // copy search form parameters into search query
          PropertyUtils.copyProperties(search_query, searchForm);

          // perform search
          search_result = searchLogicBean.performSearch(search_query);

          // check that search returned results
          if (search_result == null ||
              search_result.getContentItems() == null ||
              search_result.getContentItems().length == 0)
          {
            // report error to user
            errors.add(ActionErrors.GLOBAL_ERROR,
                       new ActionError("search.noresults"));
            saveErrors(request, errors);
            session.setAttribute("search_query", search_query);
            session.setAttribute("search_results", search_result);
            return (mapping.findForward("noresults"));
          }
        }
        catch (Exception ex)
        {
          // print out the error and forward to failure
          m_log.error("Application Exception when searching: " + ex.getMessage());
          errors.add("content",
                     new ActionError("error.searchFailed"));
          saveErrors(request,errors);
          return (mapping.findForward("failure"));

        }
      }
    }

    // Update the user's state
    session.setAttribute("search_query",search_query);
    session.setAttribute("search_results",search_result);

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
