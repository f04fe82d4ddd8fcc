package com.ar.brisarex.model;

import java.io.Serializable;

/**
 * The case text that several questions of an item set share.
 */
public class ItemSet implements Serializable
{
  private int id;
  private String text;

  public int getId()
  {
    return id;
  }

  public void setId(int id)
  {
    this.id = id;
  }

  public String getText()
  {
    return text;
  }

  public void setText(String text)
  {
    this.text = text;
  }
}
