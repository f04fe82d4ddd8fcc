/*
 * Hands a search query to the UserDb given at construction and returns its result unchanged. A
 * TestBankDbException is passed on to the caller rather than logged.
 */
package com.ar.brisarex.logic;

import com.ar.brisarex.model.SearchQuery;
import com.ar.brisarex.model.SearchResult;
import com.ar.brisarex.model.TestBankDbException;
import com.ar.brisarex.model.UserDb;

import java.io.Serializable;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Runs content searches against the database.
 */
public class SearchLogicBean implements Serializable
{
  private UserDb m_database = null;
  private static Log m_log = LogFactory.getLog("com.ar.brisarex.logic.SearchLogicBean");

  public SearchLogicBean(UserDb database)
  {
    m_database = database;
    m_log.debug("SearchLogicBean created");
  }

  /**
   * Both the empty result for null criteria and the cap from a positive record count are decided
   * inside UserDb.performSearch.
   */
  public SearchResult performSearch(SearchQuery query) throws TestBankDbException
  {
    return m_database.performSearch(query);
  }
}
