/*
 * Checks the question pools that UserQuestionSet hands out for each sub-filter and sort, its
 * per-type counts, and how a UserQuestion record adds up attempt statistics.
 */
package com.ar.garvarix.model;

import static com.ar.garvarix.model.TestData.*;
import static org.junit.Assert.*;

import com.ar.brisarex.model.Question;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import org.junit.Test;

public class UserQuestionSetTest
{
  /** 1, 2, 4, 5 multiple choice and 3 essay; 4 unseen, 5 never to be seen again, 1 and 3 saved. */
  private static UserQuestionSet set()
  {
    Vector questions = new Vector();
    Vector records = new Vector();
    // Each row is id, type, attempts, misses, saved and never see again. An attempts value of -1
    // gives the question no record.
    int[][] rows = {{1, 1, 5, 1, 1, 0}, {2, 1, 4, 3, 0, 0}, {3, 2, 2, 0, 1, 0}, {4, 1, -1}, {5, 1, 1, 0, 0, 1}};
    for (int[] r : rows)
    {
      Question q = question(r[0], r[1], 60);
      questions.add(q);
      if (r[2] >= 0)
      {
        UserQuestion uq = record(r[0], r[2], r[3], r[4] == 1, r[5] == 1);
        uq.setQuestion(q);
        records.add(uq);
      }
    }
    return sessionSet(session(1, 1), questions, records);
  }

  private static List<Integer> ids(Collection questions)
  {
    List<Integer> ids = new ArrayList<>();
    for (Iterator it = questions.iterator(); it.hasNext();)
      ids.add(((Question) it.next()).getId());
    return ids;
  }

  @Test
  public void sortsAllValidQuestions()
  {
    // Question 5 is never to be seen again and is expected to be left out. Random order is
    // compared as a set.
    assertEquals(new HashSet<>(Arrays.asList(1, 2, 3, 4)), new HashSet<>(ids(set().getQuestions(10, 0, QuizQuery.RANDOM_SORT))));
    // Least seen: question 4 has no record, then 3 with 2 attempts, 2 with 4 and 1 with 5.
    assertEquals(Arrays.asList(4, 3, 2, 1), ids(set().getQuestions(10, 0, QuizQuery.LEAST_OFTEN_SEEN_SORT)));
    // Most missed: question 2 with 3 misses, then 1 with 1 miss, then 3 and 4 with none.
    assertEquals(Arrays.asList(2, 1, 3, 4), ids(set().getQuestions(10, 0, QuizQuery.MOST_OFTEN_MISSED_SORT)));
    // A count of 2 keeps the first two questions of the sorted pool.
    assertEquals(Arrays.asList(4, 3), ids(set().getQuestions(2, 0, QuizQuery.LEAST_OFTEN_SEEN_SORT)));
  }

  @Test
  public void sortedSubFiltersKeepToTheirQuestions()
  {
    assertEquals(Arrays.asList(3, 1), ids(set().getQuestions(10, QuizQuery.SUB_FILTER_SAVED, QuizQuery.LEAST_OFTEN_SEEN_SORT)));
    // The multiple-choice pool leaves out essay 3 and question 5, giving 2, 1, 4 by misses.
    assertEquals(Arrays.asList(2, 1, 4), ids(set().getQuestions(10, QuizQuery.SUB_FILTER_MULTIPLE_CHOICE, QuizQuery.MOST_OFTEN_MISSED_SORT)));
    assertEquals(Arrays.asList(3), ids(set().getQuestions(10, QuizQuery.SUB_FILTER_ESSAY, QuizQuery.LEAST_OFTEN_SEEN_SORT)));
  }

  @Test
  public void neverSeeAgainLowersOnlyTheCountOfItsType()
  {
    assertEquals(3, set().getMultipleChoiceQuestionCount());
    assertEquals(1, set().getEssayQuestionCount());
    Question essay = question(6, 2, 60);
    UserQuestion uq = record(6, 1, 0, false, true);
    uq.setQuestion(essay);
    // Question 7 has no record and counts as multiple choice. The essay's never-see-again record
    // takes the essay count from 1 to 0.
    UserQuestionSet s = sessionSet(session(1, 1), new Vector(Arrays.asList(question(7, 1, 60), essay)), new Vector(Arrays.asList(uq)));
    assertEquals(1, s.getMultipleChoiceQuestionCount());
    assertEquals(0, s.getEssayQuestionCount());
  }

  @Test
  public void unknownSubFilterOrSortGivesNoPool()
  {
    // Sub-filter 7 and sort 9 are expected to give null, not an empty pool.
    assertNull(set().getQuestions(10, 7, QuizQuery.RANDOM_SORT));
    assertNull(set().getQuestions(10, 0, 9));
  }

  @Test
  public void recordCountsAttemptsMissesAverageTimeAndFlags()
  {
    UserQuestion uq = new UserQuestion();
    uq.addQuestionStatistics(stats(true, 10, false));
    uq.addQuestionStatistics(stats(false, 20, true));
    uq.addQuestionStatistics(stats(true, 0, true));
    assertEquals(3, uq.getAttempts());
    assertEquals(1, uq.getMisses());
    // The attempt with time 0 is left out: (10 + 20) / 2 = 15.
    assertEquals("average over the timed attempts", 15, uq.getAvgDuration());
    assertTrue(uq.getBookmarked());
  }

  private static QuestionStatistics stats(boolean correct, int time, boolean bookmarked)
  {
    QuestionStatistics qs = new QuestionStatistics();
    qs.setQuestionCorrect(correct);
    qs.setQuestionTime(time);
    qs.setBookmarked(bookmarked);
    return qs;
  }
}
