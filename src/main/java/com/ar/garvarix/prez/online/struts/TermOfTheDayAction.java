package com.ar.garvarix.prez.online.struts;

import com.ar.brisarex.model.UserDb;
import com.ar.garvarix.logic.TermOfTheDayBean;

import java.io.IOException;
import java.util.Calendar;

import javax.servlet.ServletException;
import javax.servlet.http.Cookie;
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
 * Choose the glossary term of the day and display it. The TermOfTheDayBean is created once
 * and stored in application scope.
 *
 */
public final class TermOfTheDayAction extends Action {
    private static Log m_log = LogFactory.getLog("com.ar.garvarix.prez.online.struts.TermOfTheDayAction");

    /**
     * Choose the glossary term of the day and display it.
     *
     * @param mapping       The ActionMapping used to select this instance
     * @param form          The ActionForm bean for this request (if any)
     * @param request       The HTTP request we are processing
     * @param response      The HTTP response we are creating
     *
     * @exception IOException if an input/output error occurs
     * @exception ServletException if a servlet exception occurs
     */
    public ActionForward execute(ActionMapping mapping,
                                 ActionForm form,
                                 HttpServletRequest request,
                                 HttpServletResponse response)
        throws IOException, ServletException {

        getLocale(request);
        getResources(request);
        ActionErrors errors = new ActionErrors();
        request.getSession();

        // Get database resource
        UserDb database = (UserDb)servlet.getServletContext().getAttribute("database");
        if (database == null) {
            errors.add(ActionErrors.GLOBAL_ERROR, new ActionError("error.database.missing"));
            saveErrors(request, errors);
            return mapping.findForward("failure");  
        }
            
        TermOfTheDayBean termOfTheDayBean = null;
        
        if (servlet.getServletContext().getAttribute("termOfTheDay") == null) {
                try {
                    termOfTheDayBean =
                        new TermOfTheDayBean(database);
                } 
                catch (Exception e) {
                    m_log.error("Could not create termOfTheDayBean: " + e.getMessage());
                    return (mapping.findForward("failure"));
                }
                servlet.getServletContext().setAttribute("termOfTheDay", termOfTheDayBean);
        }
        
        // Cookie whose value is the current time plus 100000 ms
        Cookie cookie = new Cookie(QuestionOfDayUtils.COOKIE_NAME, ""+(Calendar.getInstance().getTime().getTime()+100000L));
        cookie.setDomain(".company.example");
        response.addCookie(cookie);
        
        return (mapping.findForward("success"));

    }
}
