/*
 * Drives the quiz, statistics, performance, sharing and issue-report pages over HTTP against the
 * application that WebAppHarness starts once per JVM. Each test checks rendered pages, database
 * rows and captured mail. Each test inserts its own user and logs on through a Browser whose
 * cookies carry the session, so the quiz key and the last query stay with that browser. A quiz is
 * made by createQuiz, which posts the form, and opened by takeQuiz, which follows the key link.
 * Results are posted as XML built by stats and read back with queryInt, and table rows are
 * compared as pipe-joined text from row, which RankJobTest also uses.
 */
package com.ar.garvarix;

import static com.ar.garvarix.WebAppHarness.*;
import static org.junit.Assert.*;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.BeforeClass;
import org.junit.Test;

/** Quiz, statistics, performance, sharing and issue-report jobs, through the running web application. */
public class QuizJobsTest
{
  /**
   * Starts the shared application before any test; if another test class already started it, start
   * returns the cached base address at once.
   */
  @BeforeClass
  public static void startApp() throws Exception
  {
    start();
  }

  /**
   * Every call builds a new Browser with its own cookie jar, so sessions of different browsers
   * never mix.
   */
  private static Browser loggedOn(String email) throws Exception
  {
    Browser browser = new Browser();
    browser.logOn(email);
    return browser;
  }

  /** Creates a quiz from the form's fields and returns the page QuizQueryAction forwards to. */
  private static String createQuiz(Browser browser, String... fields) throws Exception
  {
    // The generation page is fetched first, so the post comes from a session that has shown the
    // form.
    browser.get("/quizQueryGeneration.do");
    // Defaults come first (mode 0, quiz time 180 seconds, selection method 0, sub-filter 0) and
    // the caller's name/value pairs follow; a name given in both is sent twice.
    List<String> form = new ArrayList<>(Arrays.asList("mode", "0", "quizTime", "180", "selectionMethod", "0", "subFilter", "0"));
    form.addAll(Arrays.asList(fields));
    return browser.post("/quizQuery.do", form.toArray(new String[0]));
  }

  /** Takes the quiz the page links to and returns the quiz page. */
  private static String takeQuiz(Browser browser, String page) throws Exception
  {
    // The key may carry a minus sign, so a link generateQuiz.do?key=-42 leads to
    // /generateQuiz.do?key=-42; a page without such a link fails inside find with an
    // AssertionError.
    return browser.get("/generateQuiz.do?key=" + find(page, "generateQuiz.do\\?key=([-0-9]+)"));
  }

  private static List<Integer> questionIds(String quizPage)
  {
    List<Integer> ids = new ArrayList<>();
    // Ids are collected in page order, which the item-set test relies on; callers that ignore
    // order pass the list through sorted.
    Matcher m = Pattern.compile("data-id=\"(\\d+)\"").matcher(quizPage);
    while (m.find())
      ids.add(Integer.valueOf(m.group(1)));
    return ids;
  }

  /** The cells of the table row that starts with the label, joined by |. */
  static String row(String page, String label)
  {
    for (String tr : page.split("<tr>"))
    {
      // Keeps the text before the closing tr, turns each cell boundary into a pipe, drops tags,
      // non-breaking spaces, newlines and runs of two or more whitespace characters, then cuts
      // trailing pipes left by empty last cells. Single spaces survive, so labels such as Code of
      // Ethics still match. For example <td>Ethics</td> <td>5</td><td></td> becomes Ethics|5. A
      // row holding only the label never matches, since a pipe must follow it.
      String cells = tr.split("</tr>")[0].replaceAll("</td>\\s*<td>", "|").replaceAll("<[^>]*>|&nbsp;|\\s{2,}|\\n", "").trim().replaceAll("\\|+$", "");
      if (cells.startsWith(label + "|"))
        return cells;
    }
    // The whole page goes into the message, so a failure shows what was rendered instead.
    throw new AssertionError("no row " + label + " in " + page);
  }

  private static String stats(String key, String... questions)
  {
    // Questions are given as groups of four strings: id, correct, time, bookmarked. stats(k,
    // "2101", "true", "40", "true") yields one question-statistics element with never-see-again
    // false, inside a root with test time 100. A count that is not a multiple of four throws
    // ArrayIndexOutOfBoundsException.
    StringBuilder xml = new StringBuilder("<test-statistics><test-key>" + key + "</test-key><test-time>100</test-time>");
    for (int i = 0; i < questions.length; i += 4)
      xml.append("<question-statistics><question-id>").append(questions[i]).append("</question-id><correct>")
         .append(questions[i + 1]).append("</correct><time>").append(questions[i + 2]).append("</time><bookmarked>")
         .append(questions[i + 3]).append("</bookmarked><never-see-again>false</never-see-again></question-statistics>");
    return xml.append("</test-statistics>").toString();
  }

  @Test
  public void prepareQuizShowsTheStudySessionTable() throws Exception
  {
    String email = insertUser("Ann", "Lee", 1);
    // Gives this user one bookmarked record for question 1202, attempted once and never missed,
    // before the page is built.
    sql("INSERT INTO user_questions (user_id, question_id, attempts, misses, bookmarked) VALUES (?, 1202, 1, 0, 1)", userId(email));
    String page = loggedOn(email).get("/quizQueryGeneration.do");
    assertEquals("Ethics|5|1|30", row(page, "Ethics"));
    assertEquals("Equity|1|0|10", row(page, "Equity"));
    assertTrue(page, page.contains("name=\"weightedQuestionsYnSaved\" value=\"5\""));
    assertTrue(page, page.contains("SS2, Reading 3"));
  }

  @Test
  public void generalQuizIsWeightedByStudySession() throws Exception
  {
    Browser browser = loggedOn(insertUser("Gil", "Gray", 1));
    // Filter 0 with a count of 5 asks for a general quiz.
    String page = createQuiz(browser, "count", "5", "filter", "0");
    assertTrue(page, page.contains("Quiz ready"));
    List<Integer> ids = questionIds(takeQuiz(browser, page));
    assertEquals(5, ids.size());
    // Three ids are required, and the remaining two may be any two of the five listed ids.
    assertTrue(ids.toString(), ids.containsAll(Arrays.asList(2101, 2102, 3101)));
    ids.removeAll(Arrays.asList(2101, 2102, 3101));
    assertTrue("two from study session 1: " + ids, Arrays.asList(1101, 1102, 1103, 1201, 1202).containsAll(ids));
  }

  @Test
  public void subjectQuizTakesAStudySessionOrAReadingWithItemSetsInOrder() throws Exception
  {
    Browser browser = loggedOn(insertUser("Sue", "Park", 1));
    // Filter 1 with only studySessionId 2 gives a study-session quiz; the ids are compared after
    // sorting.
    String quiz = takeQuiz(browser, createQuiz(browser, "count", "2", "filter", "1", "studySessionId", "2"));
    assertEquals(Arrays.asList(2101, 2102), sorted(questionIds(quiz)));
    assertTrue(quiz, quiz.contains("Quiz time: 180 seconds"));

    quiz = takeQuiz(browser, createQuiz(browser, "count", "2", "filter", "1", "studySessionId", "1", "readingId", "12"));
    // With a readingId the ids are compared in the order returned, 1202 before 1201, as the item
    // sets run.
    assertEquals(Arrays.asList(1202, 1201), questionIds(quiz));
    assertTrue(quiz, quiz.contains("Item set 1, question 1 of 2"));
  }

  @Test
  public void keywordQuizWithFewerQuestionsOffersToGoOnOrChange() throws Exception
  {
    Browser browser = loggedOn(insertUser("Kim", "Ray", 1));
    // Asking for 5 questions with the keyword filter finds only two, so the page links to
    // modifying the query, and taking the quiz still gives the two matches.
    String page = createQuiz(browser, "count", "5", "filter", "2", "keyword", "bond");
    assertTrue(page, page.contains("modifyQuizQuery.do?action=modify"));
    assertEquals(Arrays.asList(2101, 2102), sorted(questionIds(takeQuiz(browser, page))));

    // The modify page refills the form with this browser's earlier keyword and count.
    page = browser.get("/modifyQuizQuery.do?action=modify");
    assertTrue(page, page.contains("name=\"keyword\" value=\"bond\""));
    assertTrue(page, page.contains("name=\"count\" value=\"5\""));
  }

  @Test
  public void savedQuizTakesTheSavedQuestions() throws Exception
  {
    String email = insertUser("Sam", "Hill", 1);
    // Two bookmarked records plus one unbookmarked record for 2101; the saved quiz (filter 3) must
    // take only the bookmarked 1101 and 3101.
    for (int id : new int[] {1101, 3101})
      sql("INSERT INTO user_questions (user_id, question_id, attempts, misses, bookmarked) VALUES (?, ?, 1, 0, 1)", userId(email), id);
    sql("INSERT INTO user_questions (user_id, question_id, attempts, misses, bookmarked) VALUES (?, 2101, 1, 0, 0)", userId(email));
    Browser browser = loggedOn(email);
    assertEquals(Arrays.asList(1101, 3101), sorted(questionIds(takeQuiz(browser, createQuiz(browser, "count", "5", "filter", "3")))));
  }

  @Test
  public void quizFormValidatesAndCancelReturnsToTheMenu() throws Exception
  {
    Browser browser = loggedOn(insertUser("Val", "Idd", 1));
    // A count of 0 fails validation and the form is shown again.
    String page = createQuiz(browser, "count", "0", "filter", "0");
    assertTrue(page, page.contains("The number of questions is required"));
    assertTrue(page, page.contains("Create a quiz"));
    // Struts treats a posted org.apache.struts.taglib.html.CANCEL parameter as a cancel, so
    // validation is skipped and the page reached links to the rank view.
    page = browser.post("/quizQuery.do", "org.apache.struts.taglib.html.CANCEL", "Cancel");
    assertTrue(page, page.contains("viewPerformanceRank.do"));
  }

  @Test
  public void receivedStatisticsAreSaved() throws Exception
  {
    String email = insertUser("Ron", "Stat", 1);
    Browser browser = loggedOn(email);
    // The key is read from the quiz-ready page and the quiz is opened with it before results are
    // posted for it.
    String key = find(createQuiz(browser, "count", "2", "filter", "1", "studySessionId", "2"), "key=([-0-9]+)");
    browser.get("/generateQuiz.do?key=" + key);

    // One right, bookmarked answer of 40 seconds for 2101 and one wrong answer of 60 seconds for
    // 2102. With a single attempt, the stored average duration equals the 40 seconds sent.
    String page = browser.post("/receiveStats.do", "xmlStats", stats(key, "2101", "true", "40", "true", "2102", "false", "60", "false"));
    assertEquals(200, browser.status);
    assertEquals(1, queryInt("SELECT attempts FROM user_questions WHERE user_id = ? AND question_id = 2101", userId(email)));
    assertEquals(0, queryInt("SELECT misses FROM user_questions WHERE user_id = ? AND question_id = 2101", userId(email)));
    assertEquals(40, queryInt("SELECT avg_duration FROM user_questions WHERE user_id = ? AND question_id = 2101", userId(email)));
    assertEquals(1, queryInt("SELECT bookmarked FROM user_questions WHERE user_id = ? AND question_id = 2101", userId(email)));
    assertEquals(1, queryInt("SELECT misses FROM user_questions WHERE user_id = ? AND question_id = 2102", userId(email)));
    assertTrue(page, page.contains("viewPerformance.do"));

    // A second post with the same key is refused, so each key accepts one set of results.
    page = browser.post("/receiveStats.do", "xmlStats", stats(key, "2101", "true", "40", "true"));
    assertTrue("key used up: " + page, page.contains("The quiz these results belong to was not found"));
    // Truncated XML gets its own unreadable-results message.
    page = browser.post("/receiveStats.do", "xmlStats", "<test-statistics><test-key>");
    assertTrue(page, page.contains("The test results could not be read"));
  }

  @Test
  public void performanceReportShowsTheUsersFigures() throws Exception
  {
    String email = insertUser("Pat", "Form", 1);
    sql("INSERT INTO user_questions (user_id, question_id, attempts, misses) VALUES (?, 1101, 4, 1)", userId(email));
    sql("INSERT INTO user_questions (user_id, question_id, attempts, misses, avg_duration, timed_attempts) VALUES (?, 2101, 2, 0, 45, 2)", userId(email));
    // The first figures match right answers over attempts: 3 of 4 for 1101 is 75, 2 of 2 for 2101
    // is 100, and 5 of 6 in the Aggregate row rounds down to 83.
    String page = loggedOn(email).get("/viewPerformance.do");
    assertEquals("Aggregate|83|91|2|10|0|0|9|1", row(page, "Aggregate"));
    assertEquals("Ethics|75|100|1|5|0|0|4|1", row(page, "Ethics"));
    assertEquals("Code of Ethics|75|100|1|3|0|0|2|1", row(page, "Code of Ethics"));
    assertEquals("Quantitative Methods|100|75|1|2|0|0|2|0", row(page, "Quantitative Methods"));
  }

  @Test
  public void shareDataMailsTheReportOrTheTestResults() throws Exception
  {
    String email = insertUser("Ann", "Share", 1);
    sql("INSERT INTO user_questions (user_id, question_id, attempts, misses) VALUES (?, 1101, 4, 1)", userId(email));
    Browser browser = loggedOn(email);
    // dataType 1 mails the performance report. The mail is found by its average score, 75 from the
    // 1101 record, and names the sender with the logged-on user's email.
    String page = browser.post("/shareData.do", "dataOrigin", "testbankOnline", "senderFirstName", "Ann", "senderLastName", "Share",
        "recipientEmail", "fred@friends.example", "recipientFirstName", "Fred", "dataType", "1");
    assertTrue(page, page.contains("viewMain.do"));
    String mail = mailTo("fred@friends.example", "Average score: 75");
    assertNotNull(mail);
    assertTrue(mail, mail.contains("Dear Fred") && mail.contains("(" + email + ")"));

    String key = find(createQuiz(browser, "count", "2", "filter", "1", "studySessionId", "2"), "key=([-0-9]+)");
    browser.get("/generateQuiz.do?key=" + key);
    // After one right and one wrong answer, dataType 2 mails the test results, read as 1 of 2 at
    // 50%.
    browser.post("/receiveStats.do", "xmlStats", stats(key, "2101", "true", "40", "false", "2102", "false", "60", "false"));
    browser.post("/shareData.do", "dataOrigin", "testbankOnline", "senderFirstName", "Ann", "senderLastName", "Share",
        "recipientEmail", "gina@friends.example", "recipientFirstName", "Gina", "dataType", "2");
    assertNotNull(mailTo("gina@friends.example", "1/2: 50%"));

    // Without senderFirstName the form comes back with the name error, and the recipient field is
    // still on the page.
    page = browser.post("/shareData.do", "senderLastName", "Share", "recipientEmail", "x@friends.example", "dataType", "1");
    assertTrue(page, page.contains("Your first and last name are required") && page.contains("recipientEmail"));
  }

  @Test
  public void remoteShareUnmarshalsThePostedReport() throws Exception
  {
    // Sent from a browser with no session, so the sender's email comes from the form.
    String report = "<performance-report><performance-stat><label>Aggregate</label><avg-score>64</avg-score>"
        + "<time-score>80</time-score><covered>12</covered></performance-stat></performance-report>";
    Browser desktop = new Browser();
    String page = desktop.post("/shareData.do", "senderEmail", "desk@top.example", "senderFirstName", "Dee", "senderLastName", "Top",
        "recipientEmail", "hal@friends.example", "recipientFirstName", "Hal", "dataType", "1", "xmlData", URLEncoder.encode(report, "UTF-8"));
    assertEquals(200, desktop.status);
    String mail = mailTo("hal@friends.example", "Average score: 64");
    assertNotNull(page, mail);
    assertTrue(mail, mail.contains("Questions Covered: 12") && mail.contains("Dee Top (desk@top.example)"));

    page = desktop.post("/shareData.do", "senderEmail", "desk@top.example", "senderFirstName", "Dee", "senderLastName", "Top",
        "recipientEmail", "hal@friends.example", "recipientFirstName", "Hal", "dataType", "1", "xmlData", "%3Cbroken");
    assertEquals(200, desktop.status);
    assertTrue("failure page, not a 404: " + page, page.contains("The data could not be shared"));

    // With no senderEmail and no logged-on user, the request is rejected and no mail reaches the
    // recipient.
    page = desktop.post("/shareData.do", "senderFirstName", "Dee", "senderLastName", "Top", "recipientEmail", "ivy@friends.example",
        "recipientFirstName", "Ivy", "dataType", "1", "xmlData", URLEncoder.encode(report, "UTF-8"));
    assertTrue(page, page.contains("The sender's email address is required"));
    assertNull("nothing is shared without a sender", mailTo("ivy@friends.example", "Average score"));
  }

  @Test
  public void reportIssueShowsTheFormAndMailsTheReport() throws Exception
  {
    String page = new Browser().get("/reportIssue.do");
    // A visitor without a session gets name and email fields, while the form for a logged-on user
    // leaves the email field out.
    assertTrue("a visitor gives name and email: " + page, page.contains("name=\"email\"") && page.contains("Typo"));

    String email = insertUser("Ida", "Issue", 1);
    Browser browser = loggedOn(email);
    page = browser.get("/reportIssue.do");
    assertFalse(page, page.contains("name=\"email\""));
    // The report mail must carry the question id and the email of the logged-on user.
    page = browser.post("/sendIssueReport.do", "issueType", "2", "questionId", "1101", "description", "Answer B is wrong");
    assertEquals(200, browser.status);
    String mail = mailTo("issues@testbank.example", "Answer B is wrong");
    assertNotNull(page, mail);
    assertTrue(mail, mail.contains("Question: 1101") && mail.contains("User: " + email));
  }

  @Test
  public void sharingOrReportingLeavesTheSessionUsersEmail() throws Exception
  {
    String email = insertUser("Una", "Same", 1);
    Browser browser = loggedOn(email);
    // Shares first and then sends two reports, checking that the second report still names the
    // logged-on user, so sharing must not replace the email kept for the session.
    browser.post("/shareData.do", "dataOrigin", "testbankOnline", "senderFirstName", "Una", "senderLastName", "Same",
        "recipientEmail", "joe@friends.example", "recipientFirstName", "Joe", "dataType", "1");
    browser.post("/sendIssueReport.do", "issueType", "1", "questionId", "1102", "description", "First report");
    browser.post("/sendIssueReport.do", "issueType", "1", "questionId", "1102", "description", "Second report");
    String mail = mailTo("issues@testbank.example", "Second report");
    assertTrue(mail, mail.contains("User: " + email));
  }

  private static List<Integer> sorted(List<Integer> ids)
  {
    // Sorts in place by natural order and returns the same list, so the caller's list changes too.
    ids.sort(null);
    return ids;
  }
}
