/*
 * Checks how QuizGenerationEngine splits a quiz's question count over study session sets, and how
 * it sets the bookmark flag on the questions of a quiz.
 */
package com.ar.garvarix.logic;

import static com.ar.garvarix.model.TestData.*;
import static org.junit.Assert.*;

import com.ar.brisarex.model.AimrReading;
import com.ar.brisarex.model.AimrStudySession;
import com.ar.brisarex.model.Question;
import com.ar.brisarex.utilities.Distributor;
import com.ar.garvarix.model.QuizQuery;
import com.ar.garvarix.model.UserData;

import java.util.Arrays;
import java.util.Vector;

import org.junit.Test;

public class QuizGenerationEngineTest
{
  private static Vector questions(int count)
  {
    Vector v = new Vector();
    for (int i = 0; i < count; i++)
      v.add(question(i, 1, 60));
    return v;
  }

  @Test
  public void batchSizeCountsEachSetInItsTableSlotWhateverTheSetsOrder()
  {
    // The sets come in the order 3, 1, 2, but each count is expected in slot id minus 1. Session 1
    // has only one question, so it gets 1 and session 3 gets the other 4.
    Vector sets = new Vector(Arrays.asList(
        sessionSet(session(3, 1), questions(4), new Vector()),
        sessionSet(session(1, 1), questions(1), new Vector()),
        sessionSet(session(2, 1), questions(3), new Vector())));
    // study session 2 weighted 0 by the user: none of its questions
    assertArrayEquals(new int[] {1, 0, 4, 0, 0},
        QuizGenerationEngine.calculateBatchSize(5, new int[] {30, 0, 20, 15, 10}, true, sets, 0, 1));
  }

  @Test
  public void batchSizeHandsTheUnevenRestInRankOrder()
  {
    Vector sets = new Vector(Arrays.asList(
        sessionSet(session(3, 1), questions(3), new Vector()),
        sessionSet(session(1, 1), questions(3), new Vector())));
    // Five questions cannot split evenly over two sets of three, so session 1 is expected to get 3
    // and session 3 the 2 left.
    assertArrayEquals(new int[] {3, 0, 2, 0, 0},
        QuizGenerationEngine.calculateBatchSize(5, Distributor.LEVEL_1_SS_WEIGHTING, true, sets, 0, 1));
  }

  @Test
  public void quizShowsOnlyTheUsersOwnBookmarks()
  {
    AimrReading reading = reading(11, session(1, 1));
    Question seen = question(1, 1, 60);
    Question unseen = question(2, 1, 60);
    unseen.setBookmarked(true); // left by another user's quiz
    // Only question 1 has a record of this user, and that record is saved.
    UserData data = userData(1, new Object[][] {{reading, seen, unseen}}, record(1, 1, 0, true, false));

    QuizQuery query = new QuizQuery();
    query.setFilter(QuizQuery.FILTER_SUBJECT);
    query.setReadingId(11);
    query.setCount(2);
    query.setUserData(data);
    new QuizGenerationEngine(data).generateQuiz(query);
    assertTrue(seen.getBookmarked());
    // The flag left on question 2 is expected to be cleared.
    assertFalse(unseen.getBookmarked());
  }
}
