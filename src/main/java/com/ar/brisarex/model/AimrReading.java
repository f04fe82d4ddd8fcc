/*
 * Holds one reading as UserDb builds it from a joined row: its id, number and application name,
 * plus its study session. UserDb leaves the session null when the join found none, or when
 * readings were asked for without sessions.
 */
package com.ar.brisarex.model;

import java.io.Serializable;

/**
 * A reading of a study session.
 */
public class AimrReading implements Serializable
{
  private int id;
  private int aimrNumber;
  private String applicationName;
  /**
   * Null when there is no session, so callers must check before reading its level.
   */
  private AimrStudySession aimrStudySession;

  public int getId()
  {
    return id;
  }

  public void setId(int id)
  {
    this.id = id;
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

  public AimrStudySession getAimrStudySession()
  {
    return aimrStudySession;
  }

  public void setAimrStudySession(AimrStudySession aimrStudySession)
  {
    this.aimrStudySession = aimrStudySession;
  }

  public String toString()
  {
    return "AimrReading " + id;
  }
}
