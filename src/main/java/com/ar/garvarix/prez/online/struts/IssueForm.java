/*
 * Carries the fields of one issue report between the page and its action as plain properties, with
 * no checks of its own. Unfilled text fields stay null, and unfilled numbers stay 0.
 */
package com.ar.garvarix.prez.online.struts;

import org.apache.struts.action.ActionForm;

/**
 * The issue report form. Name and email are asked of visitors who are not logged on.
 */
public final class IssueForm extends ActionForm
{
	private String email;
	private String firstName;
	private String lastName;
	/**
	 * An int, so the form cannot tell a missing question id from 0.
	 */
	private int questionId;
	private String description;
	/**
	 * Also an int; this class gives no meaning to its values.
	 */
	private int issueType;

	public String getEmail() {
		return email;
	}
	public void setEmail(String email) {
		this.email = email;
	}
	public String getFirstName() {
		return firstName;
	}
	public void setFirstName(String firstName) {
		this.firstName = firstName;
	}
	public String getLastName() {
		return lastName;
	}
	public void setLastName(String lastName) {
		this.lastName = lastName;
	}
	public int getQuestionId() {
		return questionId;
	}
	public void setQuestionId(int questionId) {
		this.questionId = questionId;
	}
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public int getIssueType() {
		return issueType;
	}
	public void setIssueType(int issueType) {
		this.issueType = issueType;
	}
}
