package com.ar.brisarex.model;

import java.io.Serializable;

/**
 * Base of the content the application serves: questions and glossary terms.
 */
public class ContentItem implements Serializable
{
  private int id;

  public int getId()
  {
    return id;
  }

  public void setId(int id)
  {
    this.id = id;
  }
}
