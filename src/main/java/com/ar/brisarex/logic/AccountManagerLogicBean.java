package com.ar.brisarex.logic;

import com.ar.brisarex.model.TestBankDbException;
import com.ar.brisarex.model.User;
import com.ar.brisarex.model.UserDb;

import java.io.Serializable;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Finds, saves and logs on user accounts. Database failures are logged and answered as if the
 * user were not found.
 */
public class AccountManagerLogicBean implements Serializable
{
  private UserDb m_database = null;
  private static Log m_log = LogFactory.getLog("com.ar.brisarex.logic.AccountManagerLogicBean");

  public AccountManagerLogicBean(UserDb database)
  {
    m_database = database;
    m_log.debug("AccountManagerLogicBean created");
  }

  /**
   * @return the users with the given email, or null when the database could not be read
   */
  public User[] findUsersByEmail(String email)
  {
    try
    {
      return m_database.findUsersByEmail(email);
    }
    catch (TestBankDbException e)
    {
      m_log.error("Failed to find users by email: " + e.getMessage());
      return null;
    }
  }

  public boolean userExists(User user)
  {
    User[] users = findUsersByEmail(user.getEmail());
    return users != null && users.length > 0;
  }

  public void saveUser(User user)
  {
    try
    {
      m_database.saveUser(user);
    }
    catch (TestBankDbException e)
    {
      m_log.error("Failed to save user " + user.getEmail() + ": " + e.getMessage());
    }
  }

  /**
   * @return the stored user whose email and password match the given ones, else null
   */
  public User logOn(User user)
  {
    User[] users = findUsersByEmail(user.getEmail());
    for (int i = 0; users != null && i < users.length; i++)
    {
      if (users[i].getPassword() != null && users[i].getPassword().equals(user.getPassword()))
        return users[i];
    }
    return null;
  }
}
