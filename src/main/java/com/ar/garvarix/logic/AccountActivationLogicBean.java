package com.ar.garvarix.logic;

import com.ar.brisarex.model.User;
import com.ar.brisarex.model.UserDb;
import com.ar.brisarex.utilities.Constants;

import java.io.Serializable;
import java.net.URL;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.exolab.castor.xml.Unmarshaller;
import org.xml.sax.InputSource;

/**
 * Responsible for activating accounts after the user has purchased
 * accounts online.
 * 
 */
public class AccountActivationLogicBean implements Serializable
{
  private UserDb m_database = null;
  private static Log m_log = LogFactory.getLog("com.ar.garvarix.logic.AccountActivationLogicBean");

  /**
   * AccountActivationLogicBean constructor
   * 
   * @param database  The database handle.
   */
  public AccountActivationLogicBean(UserDb database)
  {
    m_database = database;
    m_log.debug("AccountActivationLogicBean created");
  }

  /**
   * The method uses a special URL to read the user information saved in XML format and
   * returned by the online activation service. It reads information about a new or
   * updated user account.
   * 
   * @param productCode a product code which tells the online service what information
   *    to return
   * @return the retrieved user, or null if the data could not be read
   */
  public User retrieveAccount(String productCode)
  {
    User result = new User();

    if (m_log.isDebugEnabled())
      m_log.debug(" Activating user with product code: " + productCode);

    try
    {
      URL url = new URL(Constants.ACCOUNT_RETRIEVAL_URL + productCode);
      // the query holds the service key, so only host and path are logged
      if (m_log.isDebugEnabled())
        m_log.debug("URL created. URL:" + url.getHost() + url.getPath());

      // unmarshal the url connection inputStream using user description xml;
      if (m_log.isDebugEnabled())
        m_log.debug("Unmarshal the data... ");
      Unmarshaller unmar = new Unmarshaller(m_database.getMapping());

      result = (User) unmar.unmarshal(new InputSource(url.openStream()));
    }
    catch (Exception e)
    {
      m_log.error("Failed to umarshel xml received from northwind-learning.example:" + e);
      result = null;
    }

    return result;
  }
}
