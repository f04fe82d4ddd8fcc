/*
 * Drives the running web application through the WebAppHarness helpers. start() runs once before
 * all tests, and each test makes its own Browser. Users are put in the database directly with
 * insertUser or sql. All tests share one database, so new emails carry System.nanoTime to stay
 * unique. Tests that switch the account service with usePaidService call useStandIn again in a
 * finally block, so a failed assertion does not leave the paid answer in place for later tests.
 */
package com.ar.garvarix;

import static com.ar.garvarix.WebAppHarness.*;
import static org.junit.Assert.*;

import org.eclipse.jetty.servlet.ServletHolder;
import org.junit.BeforeClass;
import org.junit.Test;

/** Start-up, activation, logon and the account jobs, through the running web application. */
public class AccountJobsTest
{
  @BeforeClass
  public static void startApp() throws Exception
  {
    start();
  }

  @Test
  public void startUpPublishesDatabaseAndLevelLists() throws Exception
  {
    Browser browser = new Browser();
    String page = browser.logOn(insertUser("Ann", "Lee", 1));
    assertEquals(200, browser.status);
    page = browser.get("/quizQueryGeneration.do");
    assertTrue(page, page.contains("SS1, Ethics"));
    assertTrue(page, page.contains("SS1, Reading 2"));
    // "SS1, Valuation" appears for the level-2 user in the paid activation test, so its absence
    // here shows that only the logged-on user's level is listed.
    assertFalse("another level's study session", page.contains("SS1, Valuation"));
  }

  @Test
  public void stoppingTheDatabaseServletClosesItsConnections() throws Exception
  {
    ServletHolder holder = context.getServletHandler().getServlet("database");
    // Counts connections to the test database other than this query's own, which is how the
    // servlet's connections are seen from outside.
    String pool = "SELECT COUNT(*) FROM information_schema.PROCESSLIST WHERE DB = 'testbank_test' AND ID <> CONNECTION_ID()";
    assertTrue(queryInt(pool) > 0);
    holder.stop();
    try
    {
      int open = queryInt(pool);
      // Closing may lag behind the stop, so the count is polled up to 50 times, 100 ms apart,
      // about five seconds in all.
      for (int i = 0; i < 50 && open > 0; i++)
      {
        Thread.sleep(100);
        open = queryInt(pool);
      }
      assertEquals(0, open);
    }
    finally
    {
      // Restarting and initializing the servlet in finally keeps the database available to later
      // tests even when the assertion fails.
      holder.start();
      holder.initialize();
    }
    // Re-initializing must put the database back into the servlet context.
    assertNotNull(context.getServletContext().getAttribute("database"));
  }

  @Test
  public void activationAnsweredUnpaidIsRefused() throws Exception
  {
    // With useStandIn in place, activating this code is expected to be refused.
    useStandIn();
    String page = new Browser().post("/activateAccount.do", "code", "ABC-123", "level", "2");
    assertTrue(page, page.contains("Your account could not be activated"));
  }

  @Test
  public void activationAnsweredPaidSavesAndLogsOnTheNewUser() throws Exception
  {
    String email = "paid" + System.nanoTime() + "@testbank.example";
    usePaidService("<user><email>" + email + "</email><password>pw1</password><first-name>Paul</first-name>"
        + "<last-name>Payne</last-name><city>Denver</city><date-expiration>2099-01-01T00:00:00.000</date-expiration></user>");
    try
    {
      Browser browser = new Browser();
      String page = browser.post("/activateAccount.do", "code", "PAID-1", "level", "2");
      // Success lands on a page that links to quiz generation, and the saved user keeps the posted
      // level, 2.
      assertTrue(page, page.contains("quizQueryGeneration.do"));
      assertEquals(2, queryInt("SELECT candidate_level FROM users WHERE email = ?", email));
      page = browser.get("/quizQueryGeneration.do");
      assertTrue("level 2 lists for the new user: " + page, page.contains("SS1, Valuation"));
    }
    finally
    {
      useStandIn();
    }
  }

  @Test
  public void activationOfAnExpiredAccountIsRefused() throws Exception
  {
    usePaidService("<user><email>old" + System.nanoTime() + "@testbank.example</email><password>pw</password>"
        + "<date-expiration>2001-01-01T00:00:00.000</date-expiration></user>");
    try
    {
      // No level is posted; the past expiration date alone must stop activation.
      String page = new Browser().post("/activateAccount.do", "code", "OLD-1");
      assertTrue(page, page.contains("Your account has expired"));
    }
    finally
    {
      useStandIn();
    }
  }

  @Test
  public void logOnWithGoodAndWrongPassword() throws Exception
  {
    String email = insertUser("Bob", "Stone", 1);
    Browser browser = new Browser();
    String page = browser.post("/logon.do", "email", email, "password", "wrong");
    assertTrue(page, page.contains("The email or password is not correct"));
    // A failed logon leaves no user in the session, so this protected page points back to
    // activation instead.
    page = browser.get("/viewPerformance.do");
    assertTrue("not logged on: " + page, page.contains("activateAccount.do"));

    page = browser.logOn(email);
    assertTrue(page, page.contains("viewPerformance.do"));
    page = browser.get("/viewPerformance.do");
    assertTrue(page, page.contains("Aggregate"));
  }

  @Test
  public void expiredUserCannotLogOn() throws Exception
  {
    String email = insertUser("Eve", "Old", 1);
    // The date is moved into the past after the insert, so the password still matches and only
    // LogonAction's expiration check refuses.
    sql("UPDATE users SET date_expiration = '2001-01-01' WHERE email = ?", email);
    String page = new Browser().logOn(email);
    assertTrue(page, page.contains("Your account has expired"));
  }

  @Test
  public void resetUserDataDeletesRecordsAndRebuildsTheReport() throws Exception
  {
    String email = insertUser("Cal", "Reed", 1);
    // One record of 4 attempts and 1 miss, which the report is expected to show as 75, matching 3
    // right out of 4.
    sql("INSERT INTO user_questions (user_id, question_id, attempts, misses, bookmarked) VALUES (?, 1101, 4, 1, 1)", userId(email));
    Browser browser = new Browser();
    browser.logOn(email);
    String page = browser.get("/viewPerformance.do");
    // Whitespace is stripped so the cell matches however the page is indented.
    assertTrue(page, page.replaceAll("\\s+", "").contains("<td>75</td>"));

    page = browser.get("/resetUserData.do");
    // Reset must delete this user's rows, and the page shown after it must no longer carry the 75.
    assertEquals(0, queryInt("SELECT COUNT(*) FROM user_questions WHERE user_id = ?", userId(email)));
    assertFalse(page, page.replaceAll("\\s+", "").contains("<td>75</td>"));
  }
}
