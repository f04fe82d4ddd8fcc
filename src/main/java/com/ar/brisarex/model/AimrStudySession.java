/*
 * Holds one study session as UserDb reads it from the study_sessions table. Readings point at a
 * session, and Question reaches it through its readings.
 */
package com.ar.brisarex.model;

import java.io.Serializable;

/**
 * A study session of one exam level (1 to 3).
 */
public class AimrStudySession implements Serializable
{
  private int id;
  /**
   * Copied from the level column as it is; nothing here checks the 1 to 3 range.
   */
  private int level;
  private int aimrNumber;
  private String applicationName;

  public int getId()
  {
    return id;
  }

  public void setId(int id)
  {
    this.id = id;
  }

  public int getLevel()
  {
    return level;
  }

  public void setLevel(int level)
  {
    this.level = level;
  }

  public int getAimrNumber()
  {
    return aimrNumber;
  }

  public void setAimrNumber(int aimrNumber)
  {
    this.aimrNumber = aimrNumber;
  }

  public String getApplicationName()
  {
    return applicationName;
  }

  public void setApplicationName(String applicationName)
  {
    this.applicationName = applicationName;
  }

  public String toString()
  {
    return "AimrStudySession " + id;
  }
}
