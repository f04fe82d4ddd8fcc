/*
 * Holds a glossary term as UserDb's readTerm builds it. Term searches match on the name or the
 * definition, and results are ordered by name.
 */
package com.ar.brisarex.model;

/**
 * A glossary term and its definition.
 */
public class Term extends ContentItem
{
  private String name;
  private String definition;

  public String getName()
  {
    return name;
  }

  public void setName(String name)
  {
    this.name = name;
  }

  public String getDefinition()
  {
    return definition;
  }

  public void setDefinition(String definition)
  {
    this.definition = definition;
  }
}
