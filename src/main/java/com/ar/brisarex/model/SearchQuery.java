package com.ar.brisarex.model;

/**
 * What to search for: the content type ("question" or "term"), the attribute the criteria is
 * matched against, and how many items to return at most (0 for all).
 */
public class SearchQuery
{
  private String contentType = "term";
  private String searchAttribute;
  private String termSearchAttribute;
  private String criteria;
  private int recordCount;

  public String getContentType()
  {
    return contentType;
  }

  public void setContentType(String contentType)
  {
    this.contentType = contentType;
  }

  public String getSearchAttribute()
  {
    return searchAttribute;
  }

  public void setSearchAttribute(String searchAttribute)
  {
    this.searchAttribute = searchAttribute;
  }

  public String getTermSearchAttribute()
  {
    return termSearchAttribute;
  }

  public void setTermSearchAttribute(String termSearchAttribute)
  {
    this.termSearchAttribute = termSearchAttribute;
  }

  public String getCriteria()
  {
    return criteria;
  }

  public void setCriteria(String criteria)
  {
    this.criteria = criteria;
  }

  public int getRecordCount()
  {
    return recordCount;
  }

  public void setRecordCount(int recordCount)
  {
    this.recordCount = recordCount;
  }
}
