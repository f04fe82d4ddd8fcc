package com.ar.garvarix.logic;

import com.ar.brisarex.logic.MessageLogicBean;
import com.ar.brisarex.model.User;
import com.ar.brisarex.model.UserDb;
import com.ar.brisarex.utilities.Constants;
import com.ar.garvarix.model.QuestionStatistics;
import com.ar.garvarix.model.TestStatistics;
import com.ar.garvarix.prez.online.reports.PerformanceReport;
import com.ar.garvarix.prez.online.reports.PerformanceStat;

import java.io.Serializable;
import java.net.URL;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.exolab.castor.xml.Unmarshaller;
import org.xml.sax.InputSource;

/**
 * Responsible performance related operations.
 * 
 */

public class GroupLogicBean implements Serializable
{
  private UserDb m_database = null;
  private static Log m_log = LogFactory.getLog("com.ar.garvarix.logic.GroupLogicBean");
  public static final int SHARE_DATA_PERFORMANCE_COVERAGE_REPORT = 1;
  public static final int SHARE_DATA_TEST_RESULTS = 2;

  /**
   * GroupLogicBean constructor
   * 
   * @param database  The database handle.
   */
  public GroupLogicBean(UserDb database)
  {
    m_database = database;
    m_log.debug("GroupLogicBean created");
  }
  
  /**
   * This method is responsible for sending a message to a user
   * with the performance and coverage report of another user.
   * 
   * @param toUser the recipient
   * @param fromUser the user sharing the report
   * @param performanceReport the report to share
   */
  public void sharePerformanceReport(User toUser, User fromUser, PerformanceReport performanceReport)
  {
    StringBuffer message = new StringBuffer();
    message.append("Dear ");
    message.append(toUser.getFirstName());
    message.append(",");
    message.append("\n\n");
    message.append(fromUser.getFirstName());
    message.append(" ");
    message.append(fromUser.getLastName());
    message.append(" (");
    message.append(fromUser.getEmail());
    message.append(")");
    message.append(" is using the Northwind Learning Testbank product to prepare for the CFA Exam. ");
    message.append(fromUser.getFirstName());
    message.append(" decided to share TestBank Performance and Coverage status with you. The report is below.");
    message.append("\n\n");
    
    StringBuffer detailsSection = new StringBuffer();
    PerformanceStat summary = (PerformanceStat) performanceReport.getPerformanceStats().get(0);
    detailsSection.append("\nSummary\n");
    detailsSection.append("Average score: ").append(summary.getAvgScore());
    detailsSection.append("\nTime score: ").append(summary.getTimeScore());
    detailsSection.append("\nQuestions Covered: ").append(summary.getNumberOfQuestionsCovered());
    
    detailsSection.append("\n\n*************\nDetails\n");
    for(int i=1; i< performanceReport.getPerformanceStats().size(); i++)
    {
      PerformanceStat performanceStat = (PerformanceStat) performanceReport.getPerformanceStats().get(i);
      detailsSection.append("\n");
      if(performanceStat.isIsGroup())
        detailsSection.append("\n");
      else
        detailsSection.append("   -");
      
      detailsSection.append(performanceStat.getLabel());
      detailsSection.append(", Average score: ").append(performanceStat.getAvgScore());
      detailsSection.append(", Time score: ").append(performanceStat.getTimeScore());
      detailsSection.append(", Questions Covered: ").append(performanceStat.getNumberOfQuestionsCovered());
    }

    message.append(detailsSection);
    
    User sender = new User();
    sender.setEmail(MessageLogicBean.getProperty(Constants.SHARE_DATA_SUBMITTER_KEY));
    MessageLogicBean.sendMessage(toUser, sender, "TestBank performance and coverage report sent from " + fromUser.getLastName(), message.toString());
  }
  
  /**
   * This method is responsible for sending a message to a user
   * with the statistics of a test taken by another user.
   */
  public void shareTestStatistics(User toUser, User fromUser, TestStatistics statistics)
  {
    StringBuffer message = new StringBuffer();
    message.append("Dear ");
    message.append(toUser.getFirstName());
    message.append(",");
    message.append("\n\n");
    
    message.append(fromUser.getFirstName());
    message.append(" ");
    message.append(fromUser.getLastName());
    message.append(" (");
    message.append(fromUser.getEmail());
    message.append(")");
    message.append(" just took a CFA test using the Northwind Learning Testbank product. ");
    message.append(fromUser.getFirstName());
    message.append(" decided to share test results with you. Test results are below.");
    message.append("\n\n");
    
    int correct = 0;
    int incorrect = 0;
    StringBuffer detailsSection = new StringBuffer();
    for(int i=0; i< statistics.getQuestionStats().size(); i++)
    {
      QuestionStatistics questionStats = (QuestionStatistics) statistics.getQuestionStats().get(i);
      detailsSection.append("\n\n");
      detailsSection.append("Question ").append(i+1);
      if(questionStats.getQuestionCorrect())
      {
        detailsSection.append(". Correct");
        correct++;
      }
      else
      {
        detailsSection.append(". Incorrect");
        incorrect++;
      }
      
      detailsSection.append(". Northwind Learning question id is ");
      detailsSection.append(questionStats.getQuestionId());
      detailsSection.append(".");
    }
    
    int correctPercents = (int) Math.round(100.0 * correct / (incorrect + correct));
    StringBuffer testResultsSection = new StringBuffer();
    testResultsSection.append("TEST RESULTS\n");
    testResultsSection.append(correct);
    testResultsSection.append("/");
    testResultsSection.append(incorrect + correct);
    testResultsSection.append(": ");
    testResultsSection.append(correctPercents);
    testResultsSection.append("%");
    testResultsSection.append("\nTest Duration: ");
    testResultsSection.append(statistics.getTestTime()/60);
    testResultsSection.append(" minutes\n");

    message.append(testResultsSection).append(detailsSection);
    
    User sender = new User();
    sender.setEmail(MessageLogicBean.getProperty(Constants.SHARE_DATA_SUBMITTER_KEY));
    MessageLogicBean.sendMessage(toUser, sender, "TestBank test statistics sent from " + fromUser.getLastName(), message.toString());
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
