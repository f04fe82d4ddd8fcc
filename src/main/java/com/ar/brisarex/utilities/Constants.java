/*
 * Holds the application's shared constants: session and application attribute key names, service
 * and file paths, and integer codes for issue types, workflow states, category levels and
 * authorization levels. Other classes read them directly; for example, the account activation
 * beans append a product code to ACCOUNT_RETRIEVAL_URL, and the group bean resolves the sender
 * address through SHARE_DATA_SUBMITTER_KEY.
 */
package com.ar.brisarex.utilities;

/**
 * This class is responsible for keeping the constants used
 * by the application server.
 *
 */
public final class Constants 
{
  /**
   * Path of the logon page, relative to the web application root.
   */
  public static final String LOGON_PATH = "/pages/testbank/logon.jsp";
  
  // Account activation constants
  public static final String ACCOUNT_RETRIEVAL_URL = 
      "http://www.northwind-learning.example/testbank/tb_online_activation.asp?key=YOUR_ACTIVATION_KEY&productCode=";
  /**
   * Key for account updates, kept beside the retrieval address that the activation service reads.
   */
  public static final String ACCOUNT_UPDATE_KEY = "YOUR_ACCOUNT_UPDATE_KEY";

  // Equation Editor paths and so on
  public static final String EQUATION_FILE_SYSTEM_PATH = 
      "C:/Program Files/Apache Group/Tomcat 4.1/webapps/testbank/images/equations";
  /**
   * Ends in a slash, so an image file name can be appended directly to form its web path.
   */
  public static final String EQUATION_RELATIVE_IMAGE_PATH = "/images/equations/";
  /**
   * Largest equation image size allowed; the unit is set by whichever code compares against it.
   */
  public static final int EQUATION_MAX_IMAGE_SIZE = 1024000;
  
  // Online Performance Report key values. This keys are used for getting
  // some elements from the session.
  public static final String FILE_SYSTEM_DATA_PATH = "data"; 
  /**
   * Names of session entries for the online performance reports, so writers and readers of a
   * report must share the same key.
   */
  public static final String PERFORMANCE_KEY = "performance_report";
  public static final String PERFORMANCE_RANK_KEY = "performance_rank_report";
  public static final String QUIZ_QUERY_KEY = "quiz_query";
  public static final String STUDY_SESSIONS_KEY = "study_sessions";
  /**
   * Package name string, held here separately from this class's own package.
   */
  public static final String Package = "com.ar.lcms";
  
  // Attribute keys.
  public static final String DATABASE_KEY ="database";
  /**
   * Each attribute key must stay distinct from the others, because two keys with the same text
   * would overwrite each other's stored object.
   */
  public static final String USER_CACHE_KEY = "user_cache";
  public static final String QUIZ_KEY = "quiz"; //keeps Quiz objects
  public static final String SEARCH_QUERY_KEY = "search_query";
  public static final String SEARCH_RESULTS_KEY = "search_results";
  public static final String READING_REPORT_KEY = "reading_report";
  public static final String USER_REPORT_KEY = "user_report";
  public static final String CONTENT_ITEMS_KEY = "content_items";
  public static final String CONTENT_ITEM_KEY = "content_item";
  public static final String QUESTION_KEY = "question";
  public static final String TERM_KEY = "term";
  public static final String CASE_KEY = "case";
  public static final String ITEM_SET_KEY ="item_set";
  /**
   * Session entry that holds the logged-in User object.
   */
  public static final String USER_KEY = "user"; // keeps User object in session.
  public static final String CONTENT_MANAGER_LOGIC_BEAN_KEY = "contentManagerLogicBean";
  public static final String TEST_STATISTICS_KEY = "testStatistics";
  public static final String PREZ_HELPER_LOGIC_BEAN_KEY = "prezHelperLogicBean";
  public static final String EQUATION_KEY = "equation";
  public static final String USER_ADMIN_USERS_KEY = "users";
  public static final String USER_ADMIN_EDITED_USER_KEY = "edited_user";
  public static final String USER_ADMIN_USER_SEARCH_RESULTS_KEY = "user_search_results";
  /**
   * The value of each of these three keys equals its own name; SHARE_DATA_SUBMITTER_KEY is passed
   * to MessageLogicBean.getProperty to get the From address for shared reports.
   */
  public static final String SMTP_HOST_KEY = "SMTP_HOST_KEY";
  public static final String ISSUE_REPORT_SUBMITTER_KEY = "ISSUE_REPORT_SUBMITTER_KEY";
  public static final String SHARE_DATA_SUBMITTER_KEY = "SHARE_DATA_SUBMITTER_KEY";
  public static final String TERM_OF_THE_DAY_KEY = "termOfTheDay";
  public static final String QUESTION_OF_THE_DAY_KEY = "questionOfTheDay";
  public static final String TEST_RESPONSE_KEY = "testResponse";
  
  // Issue Report Constants
  public static final int ISSUE_REPORT_TYPO = 1;
  /**
   * Issue report types are numbered 1 to 4, and a stored report must keep the same number for the
   * same meaning.
   */
  public static final int ISSUE_REPORT_INCORRECT_CONTENT = 2;
  public static final int ISSUE_REPORT_TECHNICAL_PROBLEM = 3;
  public static final int ISSUE_REPORT_OTHER = 4;
  
  // MI workflow status constants
  public static final int WORKFLOW_STATUS_LAUNCHED = 1;
  /**
   * Workflow states are numbered 1 to 7 in the order listed, and these numbers are the only link
   * between code and a stored status.
   */
  public static final int WORKFLOW_STATUS_ARCHIVED = 2;
  public static final int WORKFLOW_STATUS_DELETED = 3;
  public static final int WORKFLOW_STATUS_NEW = 4;
  public static final int WORKFLOW_STATUS_CONTENT_REVIEW = 5;
  public static final int WORKFLOW_STATUS_FORMAT_REVIEW = 6;
  public static final int WORKFLOW_STATUS_FINAL_REVIEW = 7;

  // Categories level constants
  public static final int LEVEL_1_ID = 1;
  /**
   * Category levels run from 1 to 3, the same level numbers that QuestionOfTheDayBean uses.
   */
  public static final int LEVEL_2_ID = 2;
  public static final int LEVEL_3_ID = 3;
 
  // Authorization levels
  public static final int AUTHORIZATION_LEVEL_EDITOR_IN_CHIEF = 1;
  /**
   * Authorization levels, where 1 is the editor in chief, 2 is the system administrator and 3 is
   * the author.
   */
  public static final int AUTHORIZATION_LEVEL_SYSTEM_ADMIN = 2;
  public static final int AUTHORIZATION_LEVEL_AUTHOR = 3;
  
  // Exam quiz constants
  public static final int EXAM_MODE_QUIZ_TIME_DEFAULT =  180; // quiz time in minutes
  
  // Book Content Constants
  public static final int MAJOR_EDITOR_IN_CHIEF_ID = 1;
  
  
  /**
   * Exam edition label, stored as this literal token text.
   */
  public static final String EXAM_EDITION = "@Constants.EXAM_EDITION@";
}
