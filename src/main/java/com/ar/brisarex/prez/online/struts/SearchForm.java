package com.ar.brisarex.prez.online.struts;

import org.apache.struts.action.ActionForm;

/**
 * The glossary search form. Its properties are copied into a SearchQuery, whose content type is
 * "term" unless set otherwise.
 */
public final class SearchForm extends ActionForm
{
  private String action = "search";
  private String criteria;
  private String termSearchAttribute;

  public String getAction()
  {
    return action;
  }

  public void setAction(String action)
  {
    this.action = action;
  }

  public String getCriteria()
  {
    return criteria;
  }

  public void setCriteria(String criteria)
  {
    this.criteria = criteria;
  }

  public String getTermSearchAttribute()
  {
    return termSearchAttribute;
  }

  public void setTermSearchAttribute(String termSearchAttribute)
  {
    this.termSearchAttribute = termSearchAttribute;
  }
}
