/*
 * Sends either a performance report or test statistics to a recipient given by email and first
 * name. The sender names, recipient email and dataType parameters are checked first, and any gap
 * returns the user to the input page. The request then splits on dataOrigin: "testbankOnline"
 * takes the data from the logged-on session, while any other value rebuilds it from URL-encoded
 * XML in the xmlData parameter through StatisticsEngine. In both cases GroupLogicBean does the
 * sending, with a sender User from the session or looked up by email. Errors found after the first
 * checks forward to "failure" instead of the input page.
 */
package com.ar.garvarix.prez.online.struts;

import com.ar.brisarex.logic.AccountManagerLogicBean;
import com.ar.brisarex.model.User;
import com.ar.brisarex.model.UserDb;
import com.ar.garvarix.logic.GroupLogicBean;
import com.ar.garvarix.logic.StatisticsEngine;
import com.ar.garvarix.model.TestStatistics;
import com.ar.garvarix.model.UserData;
import com.ar.garvarix.prez.online.reports.PerformanceReport;

import java.io.IOException;
import java.net.URLDecoder;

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
 * Share statistics and achievement data with another user.
 *
 */
public final class ShareDataAction extends Action {
    private static Log m_log = LogFactory.getLog("com.ar.garvarix.prez.online.struts.ShareDataAction");

    /**
     * Share the requested performance report or test statistics with the recipient.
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
        
        // Stays 0 when the dataType parameter is absent; that case also adds an error, so the
        // method returns before any branch compares it.
        int dataType = 0;
        
        String senderFirstName = request.getParameter("senderFirstName");
        String senderLastName = request.getParameter("senderLastName");
        // The recipient first name is never checked, so it may be null when set on the recipient
        // below.
        String user_email = request.getParameter("recipientEmail");
        String recipient_first_name = request.getParameter("recipientFirstName");
        // Only null is rejected; empty strings from a submitted but blank field pass this check.
        if (senderFirstName == null || senderLastName == null) {
            errors.add(ActionErrors.GLOBAL_ERROR, new ActionError("error.fullName.required"));
        }
        if (user_email == null) {
            errors.add(ActionErrors.GLOBAL_ERROR, new ActionError("error.toAddress.required"));
        }

        // performance = 1
        // test statistics = 2
        if (request.getParameter("dataType") != null) {
            // A non-numeric value makes parseInt throw NumberFormatException, which this method
            // does not catch.
            dataType = Integer.parseInt(request.getParameter("dataType"));
        }
        else {
            errors.add(ActionErrors.GLOBAL_ERROR, new ActionError("error.shareData.miscFailure"));
            m_log.error("Invalid data type submitted.");
        }
    
        // Report any errors we have discovered back to the original form  
        if (!errors.isEmpty()) {
            // All three checks above add their errors before this point, so one round trip reports
            // every missing field at once.
            saveErrors(request, errors); 
            return (new ActionForward(mapping.getInput()));          
        }    
        
        // The recipient is built only from request values and is not looked up in the user
        // database.
        User recipient = new User();
        recipient.setEmail(user_email);
        recipient.setFirstName(recipient_first_name);
    
        // Get database resource
        UserDb database = (UserDb)servlet.getServletContext().getAttribute("database");
        // Checked after validation, so a bad form is reported even when the database is missing.
        if (database == null) {
            m_log.error("Glossary search failed. Database missing from application scope.");
            errors.add(ActionErrors.GLOBAL_ERROR, 
                       new ActionError("error.database.missing"));
            saveErrors(request, errors);
            return mapping.findForward("failure");  
        }
           
        GroupLogicBean groupBean = new GroupLogicBean(database);
        
        // If dataOrigin attribute is testbankOnline, share data locally
        String dataOrigin = request.getParameter("dataOrigin");
        // A null dataOrigin, or any value other than "testbankOnline", takes the remote branch
        // below.
        if (dataOrigin != null && dataOrigin.equals("testbankOnline")) {
            User user = null;
            user = (User) session.getAttribute("user");
            if (user == null) {
                if (m_log.isDebugEnabled())
                    m_log.info("User is not logged on in session " + session.getId());                
                return (mapping.findForward("logon"));
            }
            // The sender names submitted with the form replace those on the session user before it
            // is passed as the sender.
            user.setFirstName(senderFirstName);
            user.setLastName(senderLastName);
            
            // A dataType that matches neither constant runs neither branch, so nothing is sent,
            // yet the method still reaches the success forward.
            if (dataType == GroupLogicBean.SHARE_DATA_PERFORMANCE_COVERAGE_REPORT) { // Performance data
                // Get the UserData from cache. If it doesn't exist, this is a major problem
                UserData userData = (UserData) session.getAttribute("user_cache");
                if (userData == null) {
                    m_log.error("UserData not found. Can't reset statistics for user: " + user);
                    errors.add("content", new ActionError("error.userData.missing"));
                    saveErrors(request, errors);
                    return mapping.findForward("failure");
                }
                
                // The report is computed fresh from the cached UserData, not read from the
                // session's "performance_report" attribute.
                StatisticsEngine statisticsEngine = new StatisticsEngine(userData);
                PerformanceReport report= statisticsEngine.getPerformanceStatisticsReport();
                 
                groupBean.sharePerformanceReport(recipient, user, report);
                
            }
            else if (dataType == GroupLogicBean.SHARE_DATA_TEST_RESULTS) { // statistics data
                // These statistics must already be in the session under "testStatistics"; this
                // action only reads them.
                TestStatistics statistics = (TestStatistics) session.getAttribute("testStatistics");
                if (statistics == null) {
                    m_log.error("TestStatistics could not be found.");
                    errors.add(ActionErrors.GLOBAL_ERROR, 
                               new ActionError("error.testStatistics.missing"));
                    saveErrors(request, errors);
                    return mapping.findForward("failure");  
                }
                groupBean.shareTestStatistics(recipient, user, statistics);
            }
        }
        else { // data is from a remote third-party 
       
            // A sender email is required only for remote data, since local data takes the sender
            // from the session.
            String user_from_email = request.getParameter("senderEmail");
            if (user_from_email == null) {
                errors.add(ActionErrors.GLOBAL_ERROR, 
                           new ActionError("error.fromAddress.required"));
                saveErrors(request, errors);
                return (mapping.findForward("failure"));
            }
            if (request.getParameter("xmlData") == null) {
                errors.add(ActionErrors.GLOBAL_ERROR, 
                           new ActionError("error.shareData.miscFailure"));
                saveErrors(request, errors);
                return (mapping.findForward("failure"));
            }

            // The XML arrives URL-encoded and is decoded as UTF-8, so "%3Cstats%3E" becomes
            // "<stats>" and any "+" becomes a space before parsing.
            String stats = URLDecoder.decode(request.getParameter("xmlData"),"UTF-8");
            if (m_log.isDebugEnabled())
                m_log.debug("Stats received: " + stats);
            AccountManagerLogicBean accountBean = new AccountManagerLogicBean(database);
            
            m_log.debug("Performing ShareDataAction...");
            
            // Try to get an actual user from the user database, otherwise create one (USER NOT REGISTERED)
            User user_from = new User();
            // Only an exact single match is used; a null result, no match or several matches fall
            // back to a bare User that carries just the email.
            User[] users = accountBean.findUsersByEmail(user_from_email);
            if (users != null && users.length == 1) {
                user_from = users[0];
            }
            else {
                m_log.warn("Share data sender email does not exist in TestBank Online user database: " + user_from_email);
                user_from.setEmail(user_from_email);
            }
            // The submitted names are set on the sender whether it came from the database or was
            // built here.
            user_from.setFirstName(senderFirstName);
            user_from.setLastName(senderLastName);
            
            if (dataType == GroupLogicBean.SHARE_DATA_PERFORMANCE_COVERAGE_REPORT) { // Performance data
                // A null result means the XML could not be turned into a report; the error is
                // recorded and nothing is sent.
                PerformanceReport report = StatisticsEngine.unMarshalPerformanceReport(database, stats);
                if (report == null) {
                    m_log.error("PerformanceReport could not be unMarshalled." + stats);
                    errors.add(ActionErrors.GLOBAL_ERROR, 
                               new ActionError("error.shareData.miscFailure"));
                }
                else {
                    groupBean.sharePerformanceReport(recipient, user_from, report);
                }
            }
            else if (dataType == GroupLogicBean.SHARE_DATA_TEST_RESULTS) { // statistics data
                // As with the report, a null here records an unmarshal error and skips sending.
                TestStatistics statistics = StatisticsEngine.parseXMLStats(database, stats);
                if (statistics == null) {
                    m_log.error("TestStatistics could not be unMarshalled." + stats);
                    errors.add(ActionErrors.GLOBAL_ERROR, 
                               new ActionError("error.receiveStats.unMarshalError"));
                }
                else {
                    groupBean.shareTestStatistics(recipient, user_from, statistics);
                }
            }  
        }
        
        // Report any errors we have discovered back to the original form  
        if (!errors.isEmpty()) {
            // Errors from the remote parsing steps reach here and go to "failure", not back to the
            // input page as the early checks do.
            saveErrors(request, errors); 
            return (mapping.findForward("failure"));          
        }
        
        // Save our transaction token, and forward to the success page
        saveToken(request);
        // Reached after a send, or without one when dataType matched no branch.
        return (mapping.findForward("success"));
    }
}
