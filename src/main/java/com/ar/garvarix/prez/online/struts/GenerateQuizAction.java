package com.ar.garvarix.prez.online.struts;

import com.ar.garvarix.model.Quiz;
import com.ar.garvarix.model.QuizQuery;

import java.io.IOException;

import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.struts.action.Action;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * Generate a quiz of the set up from a given quiz query.
 *
 */
public final class GenerateQuizAction extends Action {
  // ----------------------------------------------------- Instance Variables

  /**
   * Commons Logging instance.
   */
  private static Log m_log =
    LogFactory.getLog( "com.ar.garvarix.prez.online.struts.GenerateQuizAction");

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
  public ActionForward execute( ActionMapping       mapping,
                                ActionForm          form,
                                HttpServletRequest  request,
                                HttpServletResponse response )
    throws IOException, ServletException {

    // Extract attributes we will need
    getLocale(request);
    getResources(request);

    ActionErrors errors = new ActionErrors();
    request.getSession();

    String query_key = request.getParameter("key");

    // get the quiz query
    ServletContext context = servlet.getServletContext();
    // a missing key, or one that names no quiz query, finds none
    Object attribute = query_key == null ? null : context.getAttribute(query_key);
    QuizQuery quiz_query = attribute instanceof QuizQuery ? (QuizQuery)attribute : null;

    if (quiz_query == null)
    {
      m_log.error("QuizQuery not found with key of " + query_key);
      return (mapping.findForward("failure"));
    }
    
    Quiz quiz = quiz_query.getQuiz();

    if (quiz == null)
    {
        m_log.error("Query fond, but query does not have quiz associated with it.");
        return (mapping.findForward("failure"));

    }
    quiz_query.setQuiz(null);
    
    // Update the user's state
    request.setAttribute("quiz_query",quiz_query);
    request.setAttribute("quiz",quiz);

    // Save the transaction token
    saveToken(request);

    // Forward control to the specified success URI
    return (mapping.findForward("success"));

  }

}
