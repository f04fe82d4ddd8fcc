package com.ar.garvarix.prez.online.struts;

import com.ar.brisarex.logic.MessageLogicBean;
import com.ar.brisarex.model.User;
import com.ar.brisarex.model.UserDb;
import com.ar.brisarex.utilities.Constants;
import com.ar.garvarix.logic.SupportLogicBean;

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
 * Report user issues and feedback to the TestBank administrators.
 *
 */
public final class ReportIssueAction extends Action {
    private static Log m_log = LogFactory.getLog("com.ar.garvarix.prez.online.struts.ReportIssueAction");

    /**
     * Delegate the report to TestBank administrator to them SupportLogicBean manager.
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
        IssueForm issueForm = (IssueForm) form;
        User adminUser = null;
        // Fall back to the details entered in the form when no user is logged on
        User user = (User) session.getAttribute("user");
        if (user == null) {
          user = new User();
          user.setEmail(issueForm.getEmail()); 
          user.setFirstName(issueForm.getFirstName());
          user.setLastName(issueForm.getLastName()); 
        }
        
        // Get database resource
        UserDb database = (UserDb)servlet.getServletContext().getAttribute("database");
        if (database == null) {
            m_log.error("Glossary search failed. Database missing from application scope.");
            errors.add(ActionErrors.GLOBAL_ERROR, 
                       new ActionError("error.database.missing"));
            saveErrors(request, errors);
            return mapping.findForward("failure");  
        }
            
        SupportLogicBean supportBean = new SupportLogicBean(database);
        if (mapping.getPath().equals("/reportIssue")) {
            return mapping.findForward("success");
        }
        m_log.debug("Reporting an issue from user...");
        adminUser = new User();
        adminUser.setFirstName("TestBank Admin");
        
        // Set the email address based on the type of feedback. For now
        // use the ISSUE_REPORT_SUBMITTER_KEY email address for all.
        int type = issueForm.getIssueType();
        switch (type) {
            case Constants.ISSUE_REPORT_TYPO:
            adminUser.setEmail(MessageLogicBean.getProperty(Constants.ISSUE_REPORT_SUBMITTER_KEY));
                break;
            case Constants.ISSUE_REPORT_INCORRECT_CONTENT:
                adminUser.setEmail(MessageLogicBean.getProperty(Constants.ISSUE_REPORT_SUBMITTER_KEY));
                break;
            case Constants.ISSUE_REPORT_TECHNICAL_PROBLEM:
                adminUser.setEmail(MessageLogicBean.getProperty(Constants.ISSUE_REPORT_SUBMITTER_KEY));
                break;
            case Constants.ISSUE_REPORT_OTHER:
                adminUser.setEmail(MessageLogicBean.getProperty(Constants.ISSUE_REPORT_SUBMITTER_KEY));
                break;
            default:
                adminUser.setEmail(MessageLogicBean.getProperty(Constants.ISSUE_REPORT_SUBMITTER_KEY));

        }
        supportBean.reportIssue(adminUser, user, issueForm);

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
