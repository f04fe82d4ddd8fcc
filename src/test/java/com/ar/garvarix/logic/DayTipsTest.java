/*
 * Tests the day rules of the tip-of-the-day beans against an in-memory UserDb that counts its
 * generations in generated. The day-change tests reach each bean's static lastGenerationDate by
 * reflection and move it back, so the next lookup sees a new day. The last two tests check the
 * test score and the cookie lookup, using a proxy request.
 */
package com.ar.garvarix.logic;

import static org.junit.Assert.*;

import com.ar.brisarex.model.Question;
import com.ar.brisarex.model.Term;
import com.ar.brisarex.model.UserDb;
import com.ar.garvarix.prez.online.struts.QuestionOfDayUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.Calendar;
import java.util.Date;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;

import org.junit.Test;

/** The day rules of the tips of the day, the test score and the logged-on cookie, without the web application. */
public class DayTipsTest
{
  /** Counts the generations; each new question or term gets the next id. */
  private int generated;

  /**
   * JUnit 4 builds a new test object for each test method, so generated starts at 0 in every test.
   * The first question or term generated in a test therefore gets id 101.
   */
  private final UserDb db = new UserDb()
  {
    @Override
    public Question[] getQuestionsOfTheDay(int level, int max)
    {
      return new Question[] {question(level * 10 + 1, midnight(0)), question(level * 10 + 2, midnight(-1))};
    }

    @Override
    public Question setQuestionOfTheDay(Date date, int level)
    {
      // The count is raised before it is used, so the first call gives 101. The date passed in
      // becomes the question's creation date, which the day test reads back.
      return question(100 + ++generated, date);
    }

    @Override
    public Term getTermOfTheDay(Date date)
    {
      return term(1);
    }

    @Override
    public Term setTermOfTheDay(Date date)
    {
      return term(100 + ++generated);
    }
  };

  private static Question question(int id, Date day)
  {
    Question q = new Question();
    q.setId(id);
    q.setDateCreated(day);
    return q;
  }

  private static Term term(int id)
  {
    Term t = new Term();
    t.setId(id);
    return t;
  }

  /** Midnight of today plus the given days. */
  private static Date midnight(int days)
  {
    Calendar cal = Calendar.getInstance();
    cal.set(Calendar.HOUR_OF_DAY, 0);
    cal.set(Calendar.MINUTE, 0);
    cal.set(Calendar.SECOND, 0);
    cal.set(Calendar.MILLISECOND, 0);
    // Days are added after the time is cleared, and Calendar rolls over the month, so midnight(-1)
    // on the first of a month gives the last day of the month before.
    cal.add(Calendar.DAY_OF_MONTH, days);
    return cal.getTime();
  }

  private static Field lastGenerationDate(Class<?> bean) throws Exception
  {
    Field f = bean.getDeclaredField("lastGenerationDate");
    // setAccessible lets the test read and write the field however it is declared. Callers pass
    // null as the owner, so the field is static and shared by every bean of its class.
    f.setAccessible(true);
    return f;
  }

  @Test
  public void questionsOfTheDayKeepTheSetSizeNewestFirst() throws Exception
  {
    QuestionOfTheDayBean bean = new QuestionOfTheDayBean(db, new int[] {2, 2, 2});
    assertEquals(0, generated);
    for (int i = 0; i < 3; i++)
      QuestionOfTheDayBean.generateQuestion(2);
    Question[] questions = bean.getLevelQuestions(2);
    assertEquals(2, questions.length);
    // Three generations on level 2 give 101, 102 and 103. Only two are expected back, newest
    // first, so 101 has been dropped.
    assertEquals(103, questions[0].getId());
    assertEquals(102, questions[1].getId());
    assertEquals(11, bean.getLevelQuestions(1)[0].getId());
  }

  @Test
  public void questionOfTheDayChangesWithTheDay() throws Exception
  {
    QuestionOfTheDayBean bean = new QuestionOfTheDayBean(db, new int[] {2, 2, 2});
    // the next day: the generation date the constructor kept, one calendar day earlier
    Date[] last = (Date[]) lastGenerationDate(QuestionOfTheDayBean.class).get(null);
    Calendar cal = Calendar.getInstance();
    cal.setTime(last[0]);
    cal.add(Calendar.DAY_OF_MONTH, -1);
    // The array element is changed in place, so the bean's static date moves back a day. The test
    // pairs element 0 with the level 1 lookup below.
    last[0] = cal.getTime();

    Question first = bean.getLevelQuestions(1)[0];
    assertEquals(101, first.getId());
    assertEquals(midnight(0), first.getDateCreated());
    bean.getLevelQuestions(1);
    assertEquals(1, generated);
  }

  @Test
  public void questionOfTheDayChangesAfterADaylightSavingDayOf23Hours() throws Exception
  {
    TimeZone zone = TimeZone.getDefault();
    // clocks go forward an hour at noon yesterday, so yesterday lasted 23 hours
    Calendar yesterday = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
    yesterday.add(Calendar.DAY_OF_MONTH, -1);
    Calendar end = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
    end.add(Calendar.DAY_OF_MONTH, 10);
    // With a day-of-week of 0, SimpleTimeZone takes the month and day as an exact date. A raw
    // offset of 0 and a start at noon yesterday make yesterday 23 hours long in the default zone.
    TimeZone.setDefault(new SimpleTimeZone(0, "Short", yesterday.get(Calendar.MONTH), yesterday.get(Calendar.DAY_OF_MONTH),
        0, 12 * 3600000, end.get(Calendar.MONTH), end.get(Calendar.DAY_OF_MONTH), 0, 12 * 3600000));
    try
    {
      QuestionOfTheDayBean bean = new QuestionOfTheDayBean(db, new int[] {2, 2, 2});
      ((Date[]) lastGenerationDate(QuestionOfTheDayBean.class).get(null))[0] = midnight(-1);
      assertEquals(101, bean.getLevelQuestions(1)[0].getId());
    }
    finally
    {
      TimeZone.setDefault(zone);
    }
  }

  @Test
  public void termOfTheDayChangesWithTheCalendarDay() throws Exception
  {
    TermOfTheDayBean bean = new TermOfTheDayBean(db);
    Field last = lastGenerationDate(TermOfTheDayBean.class);
    last.set(null, new Date(midnight(0).getTime() - 1000));
    assertEquals(101, bean.getTerm().getId());
    assertEquals(1, generated);

    // One second after midnight is still today, so the kept term 101 comes back and the count
    // stays at 1. The db's own term 1 is not expected.
    last.set(null, new Date(midnight(0).getTime() + 1000));
    assertEquals(101, bean.getTerm().getId());
    assertEquals(1, generated);
  }

  @Test
  public void scoreCountsTheRightAnswers()
  {
    TestResponseBean response = new TestResponseBean();
    response.setCorrectAnswers(new int[] {0, 1, 2, 3});
    response.setUserAnswers(new int[] {0, 1, 2, 0});
    response.computeScore();
    // Three of four answers match (index 3 answers 0 against 3), and 3 / 4 gives 75.
    assertEquals(75, response.getPercentScore());
    assertTrue(response.getIsCorrectAnswers(2));
    assertFalse(response.getIsCorrectAnswers(3));
  }

  private static HttpServletRequest requestWith(Cookie... cookies)
  {
    // The proxy answers only getCookies and throws on any other call, so the cookie check fails
    // this test if it reads anything else from the request.
    return (HttpServletRequest) Proxy.newProxyInstance(DayTipsTest.class.getClassLoader(),
        new Class<?>[] {HttpServletRequest.class}, (proxy, method, args) -> {
          if (method.getName().equals("getCookies"))
            return cookies;
          throw new UnsupportedOperationException(method.getName());
        });
  }

  @Test
  public void loggedCookieIsFoundByItsName()
  {
    assertTrue(QuestionOfDayUtils.checkUserLoggedCookie(
        requestWith(new Cookie("other", "1"), new Cookie(QuestionOfDayUtils.COOKIE_NAME, "2"))));
    assertFalse(QuestionOfDayUtils.checkUserLoggedCookie(requestWith(new Cookie("other", "1"))));
    // getCookies returns null when a request has no cookies, and the check must then answer false.
    assertFalse(QuestionOfDayUtils.checkUserLoggedCookie(requestWith((Cookie[]) null)));
  }
}
