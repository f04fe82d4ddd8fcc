package com.ar.garvarix.prez.online.struts;

import com.ar.brisarex.model.User;
import com.ar.brisarex.model.UserDb;
import com.ar.garvarix.logic.StatisticsEngine;
import com.ar.garvarix.model.UserData;
import com.ar.garvarix.prez.online.reports.PerformanceRankReport;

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
 * View users performance rank data. The PerformanceRankReport is cached in application scope.
 */
public final class ViewPerformanceRankAction extends Action {
    private static Log m_log = LogFactory.getLog("com.ar.garvarix.prez.online.struts.ViewPerformanceRankAction");

    /**
     * Generate the performance rank report and store in application scope.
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

        User user = null;
        user = (User) session.getAttribute("user");
        if (user == null) {
            if (m_log.isDebugEnabled())
                m_log.info("User is not logged on in session " + session.getId());                
            return (mapping.findForward("logon"));
        }
        
        // Get the UserData from cache (if no data cache doesn't exist this is broken)
        UserData userData = (UserData) session.getAttribute("user_cache");          
        if (userData == null) {
            m_log.error("UserData not found. Can't reset statistics for user: " + user);
            errors.add("content", new ActionError("error.userData.missing"));
            saveErrors(request, errors);
            return mapping.findForward("failure");
        }
         
        StatisticsEngine statisticsEngine = new StatisticsEngine(userData);
        // Try to get the performance rank report from application cache.
        PerformanceRankReport report = (PerformanceRankReport)servlet.getServletContext().
                                        getAttribute("performance_rank_report");

        if (report == null) {
            m_log.debug("PerformanceRankReport not found in application scope.");
            m_log.debug("Creating new PerformanceRankReport...");
            report = statisticsEngine.generatePerformanceRankReport((UserDb)servlet.getServletContext().getAttribute("database"));
            // Report any errors we have discovered back to the original form  
            if (!errors.isEmpty()) {
                saveErrors(request, errors); 
                return (new ActionForward(mapping.getInput()));          
            }
        }
        servlet.getServletContext().setAttribute("performance_rank_report", report);
        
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
