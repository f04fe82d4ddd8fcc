/*
 * Checks the performance rank page against four users whose question records are written straight
 * into the database. The rank report cached in the servlet context is removed first, so the page
 * is built from these users.
 */
package com.ar.garvarix;

import static com.ar.garvarix.WebAppHarness.*;
import static org.junit.Assert.*;

import org.junit.Test;

/** View performance rank, through the running web application, on users of known records. */
public class RankJobTest
{
  /**
   * Sets the city and gives one record to each of the first questions ids, all with the same
   * attempts and misses; more than 5 questions overruns the id array.
   */
  private static String userWithRecords(String first, String last, String city, int questions, int attempts, int misses) throws Exception
  {
    String email = insertUser(first, last, 1);
    sql("UPDATE users SET city = ? WHERE email = ?", city, email);
    int[] ids = {1101, 1102, 1103, 1201, 1202};
    for (int i = 0; i < questions; i++)
      sql("INSERT INTO user_questions (user_id, question_id, attempts, misses) VALUES (?, ?, ?, ?)", userId(email), ids[i], attempts, misses);
    return email;
  }

  @Test
  public void rankOrdersUsersByScoreThenQuestionsTaken() throws Exception
  {
    start();
    userWithRecords("Bea", "Best", "Austin", 4, 1, 0);
    String viewer = userWithRecords("Cy", "Cole", "Chicago", 5, 4, 1);
    userWithRecords("Al", "Ace", "Albany", 5, 2, 0);
    userWithRecords("Dan", "Dull", "Dover", 2, 0, 0);
    // Dropping the cached report makes the next request rebuild the ranking from the users just
    // inserted.
    context.getServletContext().removeAttribute("performance_rank_report");

    Browser browser = new Browser();
    browser.logOn(viewer);
    String page = browser.get("/viewPerformanceRank.do");
    // Al (5 questions, none missed) and Bea (4 questions, none missed) both score 100, and Al
    // ranks first on more questions; Cy, with 1 miss in 4 attempts, scores 75.
    assertEquals("1|AA|Albany|5|100", QuizJobsTest.row(page, "1"));
    assertEquals("2|BB|Austin|4|100", QuizJobsTest.row(page, "2"));
    assertEquals("3|CC|Chicago|5|75", QuizJobsTest.row(page, "3"));
    assertFalse("no attempts, no rank: " + page, page.contains("Dover"));
  }
}
