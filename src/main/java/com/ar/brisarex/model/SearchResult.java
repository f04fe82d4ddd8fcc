/*
 * Wraps the vector of found items. getContentItems copies it into a ContentItem array and throws
 * ArrayStoreException if the vector holds anything else.
 */
package com.ar.brisarex.model;

import java.util.Vector;

/**
 * The content items a search found.
 */
public class SearchResult
{
  private Vector results = new Vector();

  public SearchResult(Vector results)
  {
    this.results = results;
  }

  public int getSize()
  {
    return results.size();
  }

  public Vector getResults()
  {
    return results;
  }

  public ContentItem[] getContentItems()
  {
    return (ContentItem[]) results.toArray(new ContentItem[results.size()]);
  }
}
