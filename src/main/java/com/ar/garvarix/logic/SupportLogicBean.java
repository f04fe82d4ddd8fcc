package com.ar.garvarix.logic;

import com.ar.brisarex.logic.MessageLogicBean;
import com.ar.brisarex.model.User;
import com.ar.brisarex.model.UserDb;
import com.ar.brisarex.utilities.Constants;
import com.ar.garvarix.prez.online.struts.IssueForm;

import java.io.Serializable;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * <code>SupportLogicBean</code> is responsible for contacting the support team
 */
public class SupportLogicBean implements Serializable {

    /** Commons-Logging Log for this class */
    private static Log m_log = LogFactory.getLog("com.ar.garvarix.logic.SupportLogicBean");

    private UserDb m_database = null;

    /**
     * public Constructor
     * @param db UserDb
     */
    public SupportLogicBean(UserDb db) {
        m_database = db;
       	m_log.debug("SupportLogicBean created");
    }

    /**
	 * Create a message with an error report
	 *
     * @param recipient User
     * @param currentUser User
     * @param issueForm IssueForm
	 */

	public void reportIssue(User recipient, User currentUser, IssueForm issueForm) {
		// The body names the user and their email, and includes the question id and the
		// description from the form.
		StringBuffer buffer = new StringBuffer();
		buffer.append("Dear ");
		buffer.append(recipient.getFirstName());
        buffer.append(",\n\n");
		buffer.append(currentUser.getFirstName());
        buffer.append(" ");
        buffer.append(currentUser.getLastName());
        buffer.append(" (");
        buffer.append(currentUser.getEmail());
        buffer.append(")");
		buffer.append(" is using the Example Learning Testbank product. ");
        buffer.append(currentUser.getFirstName());
        buffer.append(" They have sent you an error or issue report. The report is below.\n\n");
		buffer.append(new StringBuffer("User: "+currentUser.getEmail()+"\n\nQuestion: "+issueForm.getQuestionId()+"\n\nDescription: "+issueForm.getDescription()));

		String subject = "TestBank: Error or Issue Reported. Issue Type:"+issueForm.getIssueType();
		// The message is sent from the configured address; the caller's User keeps its email.
		User sender = new User();
		sender.setEmail(MessageLogicBean.getProperty(Constants.ISSUE_REPORT_SUBMITTER_KEY));
		
		 // send the message
        MessageLogicBean.sendMessage(recipient, sender, subject, buffer.toString());

	}
}
