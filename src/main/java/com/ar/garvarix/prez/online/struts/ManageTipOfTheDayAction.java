package com.ar.garvarix.prez.online.struts;

import com.ar.brisarex.model.UserDb;
import com.ar.garvarix.logic.QuestionOfTheDayBean;
import com.ar.garvarix.logic.TermOfTheDayBean;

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

/**
 * Action class for managing the tip of the day, generating new terms and
 * questions of the day.
 *
 */
public final class ManageTipOfTheDayAction extends Action {

  /**
   * Commons Logging instance.
   */
  private static Log m_log =
    LogFactory.getLog( "com.ar.garvarix.prez.online.struts.ManageTipOfTheDayAction");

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
    request.getSession(  );

    // get the database
    UserDb database = (UserDb)servlet.getServletContext().getAttribute("database");
    if (database == null)
    {
      errors.add(ActionErrors.GLOBAL_ERROR,
                 new ActionError("error.database.missing"));
      saveErrors(request,errors);
      return (mapping.findForward("failure"));
    }

    // Create the QuestionOfTheDayBean...
    QuestionOfTheDayBean questionOfTheDayBean = null;
    if ((questionOfTheDayBean = (QuestionOfTheDayBean)servlet.getServletContext().getAttribute("questionOfTheDay")) == null)
    {
      try
      {
        questionOfTheDayBean =
          new QuestionOfTheDayBean(database,QuestionOfTheDayBean.defaultSetSize);
        if (m_log.isDebugEnabled()) m_log.debug("questionOfTheDayBean created.");
      }
      catch (Exception ex)
      {
        m_log.error("Could not create questionOfTheDayBean: " + ex.getMessage());
        saveErrors(request,errors);
        return (mapping.findForward("failure"));
      }
      servlet.getServletContext().setAttribute("questionOfTheDay",questionOfTheDayBean);
    }

    // Create the TermOfTheDayBean...
    TermOfTheDayBean termOfTheDayBean = null;
    if (servlet.getServletContext().getAttribute("termOfTheDay") == null)
    {
      try
      {
        termOfTheDayBean =
          new TermOfTheDayBean(database);
      }
      catch (Exception ex)
      {
        m_log.error("Could not create termOfTheDayBean: " + ex.getMessage());
        saveErrors(request,errors);
        return (mapping.findForward("failure"));
      }
      servlet.getServletContext().setAttribute("termOfTheDay",termOfTheDayBean);
    }

    // Generate a new tip of the requested type
    String     exportChoice = request.getParameter( "action");

    if ( exportChoice != null  && exportChoice.equals( "generate" ) )
    {
        int type;
        String strType = request.getParameter("type");
        if (strType != null)
        {
            type = Integer.valueOf(strType);

            switch (type)
            {
            // term of the day
            case 0:
                try
                {
                    TermOfTheDayBean.generateTerm();
                    if (m_log.isDebugEnabled())
                        m_log.debug("new term generated.");
                }
                catch (Exception ex)
                {
                    m_log.error("Could not generate term of the day: " + ex.getMessage());
                    saveErrors(request,errors);
                    return (mapping.findForward("failure"));
                }
                break;
            // question of the day for a level
            case 1:
            case 2:
            case 3:
                try
                {
                    QuestionOfTheDayBean.generateQuestion(type);
                    if (m_log.isDebugEnabled())
                        m_log.debug("new question generated.");
                }
                catch (Exception ex)
                {
                    m_log.error("Could not generate question of the day: " + ex.getMessage());
                    saveErrors(request,errors);
                    return (mapping.findForward("failure"));
                }
                break;
            }
        }
    }

    return (mapping.findForward( "success" ));
  }

}
