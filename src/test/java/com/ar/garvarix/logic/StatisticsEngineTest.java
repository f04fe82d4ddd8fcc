/*
 * Builds a performance report for two study sessions from TestData and checks its rows. It checks
 * each row's figures, the rows of one study session, and a Castor marshal and unmarshal through
 * the webapp's mapping file.
 */
package com.ar.garvarix.logic;

import static com.ar.garvarix.model.TestData.*;
import static org.junit.Assert.*;

import com.ar.brisarex.model.AimrStudySession;
import com.ar.brisarex.model.UserDb;
import com.ar.garvarix.model.UserData;
import com.ar.garvarix.model.UserQuestion;
import com.ar.garvarix.prez.online.reports.PerformanceReport;
import com.ar.garvarix.prez.online.reports.PerformanceStat;

import java.io.File;

import org.exolab.castor.mapping.Mapping;
import org.junit.Test;

public class StatisticsEngineTest
{
  /** Study session 1 with readings 11 and 12, study session 2 with reading 21. */
  private static PerformanceReport report()
  {
    AimrStudySession ss1 = session(1, 1);
    AimrStudySession ss2 = session(2, 1);
    // Question 1101 has 4 attempts, 1 miss and 30 seconds against 60 allowed. Question 2101 has 2
    // attempts, 2 misses and 90 seconds against 90.
    UserQuestion timedHalf = record(1101, 4, 1, true, false);
    timedHalf.setAvgDuration(30);
    UserQuestion timedFull = record(2101, 2, 2, false, false);
    timedFull.setAvgDuration(90);
    UserData data = userData(1, new Object[][] {
        {reading(11, ss1), question(1101, 1, 60), question(1102, 1, 60)},
        {reading(12, ss1), question(1201, 2, 120)},
        {reading(21, ss2), question(2101, 1, 90)}}, timedHalf, timedFull);
    return new StatisticsEngine(data).getPerformanceStatisticsReport();
  }

  private static String figures(PerformanceStat s)
  {
    // Each row becomes one string, so a failed assertion shows every figure at once.
    return s.getId() + " " + s.getLabel() + " " + s.getAvgScore() + " " + s.getTimeScore() + " " + s.getNumberOfQuestionsCovered()
        + " " + s.getNumberOfQuestionsAvailable() + " " + s.getNumberOfQuestionsSaved() + " " + s.isIsGroup();
  }

  @Test
  public void percentAndTimeScoresPerRow()
  {
    PerformanceReport report = report();
    assertEquals(6, report.getPerformanceStats().size());
    // The aggregate pools the attempts: 6 attempts with 3 misses gives 50, not the mean of 75 and
    // 0. Two of the four questions were tried, and 1 is saved.
    assertEquals("0 Aggregate 50 89 2 4 1 false", figures(report.getPerformanceStat(0)));
    assertEquals("1 Session 1 75 87 1 3 1 true", figures(report.getPerformanceStat(1)));
    assertEquals("11 Reading 11 75 87 1 2 1 false", figures(report.getPerformanceStat(2)));
    assertEquals("no attempts", "12 Reading 12 0 0 0 1 0 false", figures(report.getPerformanceStat(3)));
    // Two attempts, both missed, give a score of 0. An average time equal to the 90 seconds
    // allowed gives a time score of 100.
    assertEquals("2 Session 2 0 100 1 1 0 true", figures(report.getPerformanceStat(4)));
  }

  @Test
  public void studySessionRowsAreItsGroupRowAndItsReadings()
  {
    PerformanceReport report = report();
    PerformanceStat[] first = report.getStudySessionPerformanceStat(1);
    assertEquals(3, first.length);
    assertEquals(1, first[0].getId());
    assertEquals(11, first[1].getId());
    assertEquals(12, first[2].getId());
    PerformanceStat[] second = report.getStudySessionPerformanceStat(2);
    assertEquals(2, second.length);
    assertEquals(21, second[1].getId());
    // An unknown study session gives an empty array, not null.
    assertEquals(0, report.getStudySessionPerformanceStat(9).length);
  }

  @Test
  public void performanceReportRoundTripsThroughTheMapping() throws Exception
  {
    final Mapping mapping = new Mapping();
    // The path is relative to the working directory, so the test has to run from the project root.
    mapping.loadMapping(new File("src/main/webapp/WEB-INF/mapping.xml").toURI().toURL());
    UserDb db = new UserDb()
    {
      public Mapping getMapping()
      {
        return mapping;
      }
    };
    PerformanceReport report = report();
    StatisticsEngine engine = new StatisticsEngine(userData(1, new Object[0][]));
    // The engine is built over no questions, and the report is set on its user data, so
    // marshalling works from this report.
    engine.userData.setPerformanceReport(report);
    PerformanceReport back = StatisticsEngine.unMarshalPerformanceReport(db, engine.marshalPerformanceReport(db));
    assertEquals(report.getPerformanceStats().size(), back.getPerformanceStats().size());
    for (int i = 0; i < report.getPerformanceStats().size(); i++)
      assertEquals(figures(report.getPerformanceStat(i)), figures(back.getPerformanceStat(i)));
  }
}
