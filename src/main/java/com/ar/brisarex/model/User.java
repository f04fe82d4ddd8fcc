/*
 * Holds one account row as UserDb reads and writes it. An id of 0 marks a user not yet stored:
 * UserDb.saveUser inserts it and sets the generated id, and any other id is written to that row.
 * AccountManagerLogicBean finds users by email.
 */
package com.ar.brisarex.model;

import java.io.Serializable;
import java.util.Date;

/**
 * A TestBank Online account.
 */
public class User implements Serializable
{
  private int id;
  private String email;
  /**
   * logOn compares the stored value with the entered password exactly; a null stored password
   * never matches.
   */
  private String password;
  private String firstName;
  private String lastName;
  private int candidateLevel;
  /**
   * Both dates may be null; saveUser then writes SQL NULL, and findUsersByEmail reads NULL back as
   * null.
   */
  private Date dateCreated;
  private Date dateExpiration;
  private String city;

  public int getId()
  {
    return id;
  }

  public void setId(int id)
  {
    this.id = id;
  }

  public String getEmail()
  {
    return email;
  }

  public void setEmail(String email)
  {
    this.email = email;
  }

  public String getPassword()
  {
    return password;
  }

  public void setPassword(String password)
  {
    this.password = password;
  }

  public String getFirstName()
  {
    return firstName;
  }

  public void setFirstName(String firstName)
  {
    this.firstName = firstName;
  }

  public String getLastName()
  {
    return lastName;
  }

  public void setLastName(String lastName)
  {
    this.lastName = lastName;
  }

  public int getCandidateLevel()
  {
    return candidateLevel;
  }

  public void setCandidateLevel(int candidateLevel)
  {
    this.candidateLevel = candidateLevel;
  }

  public Date getDateCreated()
  {
    return dateCreated;
  }

  public void setDateCreated(Date dateCreated)
  {
    this.dateCreated = dateCreated;
  }

  public Date getDateExpiration()
  {
    return dateExpiration;
  }

  public void setDateExpiration(Date dateExpiration)
  {
    this.dateExpiration = dateExpiration;
  }

  public String getCity()
  {
    return city;
  }

  public void setCity(String city)
  {
    this.city = city;
  }

  public String toString()
  {
    return "User " + id + " " + email;
  }
}
