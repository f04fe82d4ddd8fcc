package com.ar.garvarix.prez.online.struts;

import com.ar.brisarex.model.Question;
import com.ar.garvarix.logic.QuestionOfTheDayBean;
import com.ar.garvarix.logic.TestResponseBean;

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
 * Grade a submitted test against the question of the day set of its level.
 */
public final class GradeTestAction extends Action
{
  // ----------------------------------------------------- Instance Variables


  /**
   * Commons Logging instance.
   */
  private static Log m_log =
    LogFactory.getLog( "com.ar.garvarix.prez.online.struts.GradeTestAction" );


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

    // create form if necessary
    if (form == null)
    {
      // Create a new form bean and put in the appropriate session or request scope
      form = new QuestionOfTheDayForm();
      if ("request".equals( mapping.getScope(  ) ))
        request.setAttribute( mapping.getAttribute(  ), form );
      else
        session.setAttribute( mapping.getAttribute(  ), form );
    }
    QuestionOfTheDayForm testForm = (QuestionOfTheDayForm)form;

    TestResponseBean testResponse = new TestResponseBean();
    QuestionOfTheDayBean questionOfTheDayBean =
      (QuestionOfTheDayBean) servlet.getServletContext().getAttribute("questionOfTheDay");
    if (questionOfTheDayBean == null)
    {
      return (mapping.findForward("failure"));
    }

    try
    {
      // copy the correct answers of the question set first...
      Question[] questionSet = questionOfTheDayBean.getLevelQuestions(testForm.getLevel());

      int[] correctAnswers = new int[questionSet.length];
      for (int j = 0; j < questionSet.length; j++)
      {
        correctAnswers[j] = questionSet[j].getCorrectAnswer();
      }
      testResponse.setCorrectAnswers(correctAnswers);

      //now, copy general properties...
      PropertyUtils.copyProperties(testResponse, testForm);

      testResponse.computeScore();
    }
    catch (Exception ex)
    {
      // print out the error and forward to failure
      m_log.error("Application Exception when grading test", ex);
      errors.add("content",
                 new ActionError("error.gradeFailed"));
      saveErrors(request,errors);
      return (mapping.findForward("failure"));
    }


    request.setAttribute("testResponse",testResponse);

    // If a message is required, save the specified key(s)
    // into the request for use by the <struts:messages> tag
    // on the next page
    if (!errors.isEmpty(  ))
    {
      saveErrors( request, errors );
      return (new ActionForward( mapping.getInput(  ) ));
    }


    // Save the transaction token
    saveToken( request );

    // Forward control to the specified success URI
    return (mapping.findForward( "success" ));

  }

}
