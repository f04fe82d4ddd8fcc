/*
 * Checks how recalculateStudySessionWeighting fills the per-session weighting from the filter, the
 * count and the checked values, over two study sessions holding five questions.
 */
package com.ar.garvarix.model;

import static com.ar.garvarix.model.TestData.*;
import static org.junit.Assert.*;

import com.ar.brisarex.model.AimrStudySession;

import org.junit.Test;

public class QuizQueryTest
{
  private static QuizQuery query(int filter, int count)
  {
    AimrStudySession ss1 = session(1, 1);
    AimrStudySession ss2 = session(2, 1);
    // Questions 1, 3 and 4 are saved, question 5 has a record but is not saved, and question 2 has
    // no record.
    UserData data = userData(1, new Object[][] {
        {reading(11, ss1), question(1, 1, 60), question(2, 1, 60)},
        {reading(12, ss1), question(3, 1, 60)},
        {reading(21, ss2), question(4, 1, 60), question(5, 1, 60)}},
        record(1, 1, 0, true, false), record(3, 1, 0, true, false), record(4, 1, 0, true, false), record(5, 1, 0, false, false));
    QuizQuery query = new QuizQuery();
    query.setUserData(data);
    query.setFilter(filter);
    query.setCount(count);
    return query;
  }

  @Test
  public void generalWeightingKeepsOnlyTheCheckedStudySessions()
  {
    QuizQuery query = query(QuizQuery.FILTER_GENERAL, 10);
    query.setWeightedQuestionsYnGeneral(new int[] {1, 3});
    query.recalculateStudySessionWeighting();
    // The checked values 1 and 3 keep slots 0 and 2, split 6 and 4 for a count of 10. The other
    // slots get 0.
    assertArrayEquals(new int[] {6, 0, 4, 0, 0}, query.getStudySessionWeighting());
  }

  @Test
  public void savedWeightingFollowsTheSavedQuestions()
  {
    QuizQuery query = query(QuizQuery.FILTER_SAVED, 5);
    query.setWeightedQuestionsYnSaved(new int[] {1, 2, 3, 4, 5});
    query.recalculateStudySessionWeighting();
    assertEquals(QuizQuery.SUB_FILTER_SAVED, query.getSubFilter());
    // Session 1 holds the saved questions 1 and 3, and session 2 holds question 4, so the
    // weighting is 2 and 1.
    assertArrayEquals(new int[] {2, 1, 0, 0, 0}, query.getStudySessionWeighting());
  }

  @Test
  public void subjectQueryKeepsItsWeighting()
  {
    QuizQuery query = query(QuizQuery.FILTER_SUBJECT, 5);
    query.recalculateStudySessionWeighting();
    assertNull(query.getStudySessionWeighting());
  }
}
