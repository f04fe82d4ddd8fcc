package com.ar.brisarex.logic;

import com.ar.brisarex.model.User;
import com.ar.brisarex.utilities.Constants;

import java.util.HashMap;
import java.util.Properties;

import javax.mail.Message;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Sends plain text mail over SMTP, to the host kept under Constants.SMTP_HOST_KEY. The other
 * properties hold the configured sender addresses.
 */
public class MessageLogicBean
{
  private static Log m_log = LogFactory.getLog("com.ar.brisarex.logic.MessageLogicBean");
  private static HashMap properties = new HashMap();

  public static void setProperty(String key, String value)
  {
    properties.put(key, value);
  }

  public static String getProperty(String key)
  {
    return (String) properties.get(key);
  }

  /**
   * Sends one message from the sender's address to the recipient's. The session starts from the
   * JVM's system properties, so mail.smtp.port can be set there. A failure is logged.
   */
  public static void sendMessage(User to, User from, String subject, String body)
  {
    try
    {
      Properties props = new Properties();
      props.putAll(System.getProperties());
      props.put("mail.smtp.host", getProperty(Constants.SMTP_HOST_KEY));
      Session session = Session.getInstance(props);

      MimeMessage message = new MimeMessage(session);
      message.setFrom(new InternetAddress(from.getEmail()));
      message.setRecipient(Message.RecipientType.TO, new InternetAddress(to.getEmail()));
      message.setSubject(subject);
      message.setText(body);
      Transport.send(message);
      if (m_log.isDebugEnabled())
        m_log.debug("Message sent to " + to.getEmail());
    }
    catch (Exception e)
    {
      m_log.error("Failed to send message to " + to.getEmail() + ": " + e);
    }
  }
}
