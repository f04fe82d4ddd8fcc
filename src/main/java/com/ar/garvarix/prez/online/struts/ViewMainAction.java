package com.ar.garvarix.prez.online.struts;

import com.ar.garvarix.model.QuizQuery;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.struts.action.Action;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * View any pre-loading required for the main menu.
 *
 */
public final class ViewMainAction extends Action {
    private static Log m_log = LogFactory.getLog("com.ar.garvarix.prez.online.struts.ViewMainAction");

    /**
     * Load any required data in to facilitate the main menu.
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
        HttpSession session = request.getSession();

        m_log.debug("Performing view main action...");
        
        // Since the user is returning to the main page, the quiz query object is no longer needed
        if (session.getAttribute("quiz_query") != null) {
            String key = ((QuizQuery)session.getAttribute("quiz_query")).getKey();
            servlet.getServletContext().removeAttribute(key);
            session.removeAttribute("quiz_query");
        }
        
         // Report any errors we have discovered back to the original form  
        if (!errors.isEmpty()) {
            saveErrors(request, errors); 
            return (new ActionForward(mapping.getInput()));          
        }
                
        // Save our transaction token, and forward to the success page
        saveToken(request);
        return (mapping.findForward("success"));
    }
}
