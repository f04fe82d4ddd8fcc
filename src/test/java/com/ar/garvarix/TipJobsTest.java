/*
 * Exercises the glossary search, term details, question print, question of the day, grading, term
 * of the day and tip management pages over HTTP. Rendered text is checked against the fixture data
 * and against rows the application writes to the database. The day-based checks query by TODAY, so
 * they rely on the server and the test agreeing on the current date.
 */
package com.ar.garvarix;

import static com.ar.garvarix.WebAppHarness.*;
import static org.junit.Assert.*;

import com.ar.garvarix.prez.online.struts.QuestionOfDayUtils;

import java.sql.Date;
import java.time.LocalDate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.BeforeClass;
import org.junit.Test;

/** The glossary, print and tip of the day jobs, through the running web application. */
public class TipJobsTest
{
  /**
   * Taken once when the class loads, from the local date, and bound as a SQL date against the day
   * columns.
   */
  private static final Date TODAY = Date.valueOf(LocalDate.now());
  /** The fixture's terms by id. */
  private static final String[] TERMS = {null, "Alpha", "Beta", "Duration"};

  @BeforeClass
  public static void startApp() throws Exception
  {
    start();
  }

  /**
   * Logs on a freshly inserted user, so each call gives its own session.
   */
  private static Browser loggedOn() throws Exception
  {
    Browser browser = new Browser();
    browser.logOn(insertUser("Tia", "Page", 1));
    return browser;
  }

  /**
   * Fails unless the pattern occurs, and returns the matcher at its first match, ready for group
   * calls.
   */
  private static Matcher match(String page, String regex)
  {
    Matcher m = Pattern.compile(regex).matcher(page);
    assertTrue("no " + regex + " in " + page, m.find());
    return m;
  }

  @Test
  public void glossarySearchListsTermsWhoseDefinitionMatches() throws Exception
  {
    Browser browser = loggedOn();
    // The search matches definitions: bond brings up the Duration entry while Alpha is absent.
    String page = browser.get("/glossarySearch.do?criteria=bond");
    assertTrue(page, page.contains(">Duration</a>"));
    assertFalse(page, page.contains("Alpha"));

    page = browser.get("/glossarySearch.do?criteria=zebra");
    assertTrue(page, page.contains("No terms were found"));
    assertFalse(page, page.contains("Duration"));
  }

  @Test
  public void glossaryTermDetailsShowTheTermOrTheFailurePage() throws Exception
  {
    Browser browser = loggedOn();
    String page = browser.get("/glossarySearchDetails.do?id=2");
    assertTrue(page, page.contains("<h1>Beta</h1>"));
    assertTrue(page, page.contains("Sensitivity of a return to the market"));

    // An unknown id gives the search-failure page.
    page = browser.get("/glossarySearchDetails.do?id=99");
    assertTrue("no term 99: " + page, page.contains("The search failed"));
  }

  @Test
  public void printQuestionShowsItsCaseAndAllAnswers() throws Exception
  {
    String page = loggedOn().get("/printQuestion.do?id=1201");
    assertTrue(page, page.contains("Acme second question"));
    assertTrue(page, page.contains("Case: Acme Corp holds a bond portfolio."));
    for (char a = 'A'; a <= 'D'; a++)
      assertTrue(page, page.contains("Answer " + a + " of 1201"));
  }

  @Test
  public void questionOfTheDayShowsALevelQuestionAndRecordsIt() throws Exception
  {
    Browser browser = new Browser();
    String page = browser.get("/questionOfTheDay.do?level=1");
    // Captures the question text from the paragraph before the first choice and the id from the
    // text of answer A, then requires a question with that id and text that has a level 1 reading.
    Matcher m = match(page, "<p>([^<]*)</p>\\s*<input[^>]*value=\"0\"> a\\) Answer A of (\\d+)");
    int id = Integer.parseInt(m.group(2));
    assertEquals(page, 1, queryInt("SELECT COUNT(*) FROM questions WHERE id = ? AND text = ?"
        + " AND level1_reading_id IS NOT NULL", id, m.group(1)));
    for (char a = 'B'; a <= 'D'; a++)
      assertTrue(page, page.contains(Character.toLowerCase(a) + ") Answer " + a + " of " + id));

    // Level 2 must show question 6101. Afterwards each of levels 1 to 3 must have a
    // question-of-the-day row for today, including level 3, which this test does not request.
    page = browser.get("/questionOfTheDay.do?level=2");
    assertTrue(page, page.contains("Value a firm by its free cash flow."));
    assertTrue(page, page.contains("a) Answer A of 6101"));
    for (int level = 1; level <= 3; level++)
      assertTrue("level " + level, queryInt("SELECT COUNT(*) FROM question_of_the_day WHERE level = ? AND day = ?",
          level, TODAY) > 0);
  }

  @Test
  public void gradeTestScoresTheAnswersToTheQuestionOfTheDay() throws Exception
  {
    Browser browser = new Browser();
    // Loads level 2 first so the grading post follows it in the same session; userAnswers[0] is
    // the chosen choice index, 0 for a and 3 for d.
    browser.get("/questionOfTheDay.do?level=2");
    String page = browser.post("/gradeTest.do", "level", "2", "userAnswers[0]", "0");
    assertTrue(page, page.contains("Score: 100%"));
    assertTrue(page, page.contains("<li>right; the right answer is a</li>"));

    page = browser.post("/gradeTest.do", "level", "2", "userAnswers[0]", "3");
    assertTrue(page, page.contains("Score: 0%"));
    assertTrue(page, page.contains("<li>wrong; the right answer is a</li>"));
  }

  @Test
  public void termOfTheDayShowsTodaysTermAndSetsTheCookie() throws Exception
  {
    Browser browser = new Browser();
    String page = browser.get("/termOfTheDay.do");
    // The shown name and definition must match today's recorded term, and the response must set
    // the cookie named by QuestionOfDayUtils.COOKIE_NAME.
    Matcher m = match(page, "<h2>([^<]*)</h2>\\s*<p>([^<]*)</p>");
    assertEquals(page, 1, queryInt("SELECT COUNT(*) FROM term_of_the_day d JOIN terms t ON t.id = d.term_id"
        + " WHERE d.day = ? AND t.name = ? AND t.definition = ?", TODAY, m.group(1), m.group(2)));
    assertTrue(browser.headers.map().toString(), browser.headers.allValues("set-cookie").stream()
        .anyMatch(v -> v.startsWith(QuestionOfDayUtils.COOKIE_NAME + "=")));
  }

  @Test
  public void manageTipOfTheDayGeneratesANewTermAndQuestion() throws Exception
  {
    Browser browser = new Browser();
    browser.get("/manageTipOfTheDay.do");
    int term = queryInt("SELECT term_id FROM term_of_the_day WHERE day = ?", TODAY);
    // the term least chosen on other days comes first: make today's term the most chosen one
    sql("INSERT INTO term_of_the_day (day, term_id) VALUES (?, ?), (?, ?)",
        Date.valueOf(LocalDate.now().minusDays(1)), term, Date.valueOf(LocalDate.now().minusDays(2)), term);
    // type=0 generates the term again; with today's term now chosen on two earlier days, a
    // different term is expected, and TERMS maps its id to the name on the page.
    String page = browser.get("/manageTipOfTheDay.do?action=generate&type=0");
    int newTerm = queryInt("SELECT term_id FROM term_of_the_day WHERE day = ?", TODAY);
    assertNotEquals(term, newTerm);
    assertTrue(page, page.contains("Term of the day: " + TERMS[newTerm] + "<"));

    int questions = queryInt("SELECT COUNT(*) FROM question_of_the_day WHERE level = 2 AND day = ?", TODAY);
    // type=2 adds one more level 2 row for today, and the newest row by id holds 6101.
    browser.get("/manageTipOfTheDay.do?action=generate&type=2");
    assertEquals(questions + 1, queryInt("SELECT COUNT(*) FROM question_of_the_day WHERE level = 2 AND day = ?", TODAY));
    assertEquals(6101, queryInt("SELECT question_id FROM question_of_the_day WHERE level = 2 ORDER BY id DESC LIMIT 1"));
  }
}
