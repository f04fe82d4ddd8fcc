/*
 * Checks that groupItemSets keeps each item set's questions next to each other in position order
 * and sets their set size. The run is repeated 20 times on fresh questions.
 */
package com.ar.garvarix.model;

import static com.ar.garvarix.model.TestData.question;
import static org.junit.Assert.*;

import com.ar.brisarex.model.Question;

import java.util.Vector;

import org.junit.Test;

public class QuizTest
{
  private static Question inSet(int id, int set, int position)
  {
    Question q = question(id, 1, 60);
    q.setItemSetId(set);
    q.setItemSetPosition(position);
    return q;
  }

  @Test
  public void itemSetsStayTogetherInPositionOrder()
  {
    for (int run = 0; run < 20; run++)
    {
      Vector questions = new Vector();
      // Set 7 holds 4 then 1 by position, and set 9 holds 5, 7, 3. Set 5 holds only question 6,
      // and questions 2 and 8 have set 0.
      questions.add(inSet(1, 7, 2));
      questions.add(inSet(2, 0, 0));
      questions.add(inSet(3, 9, 3));
      questions.add(inSet(4, 7, 1));
      questions.add(inSet(5, 9, 1));
      questions.add(inSet(6, 5, 4));
      questions.add(inSet(7, 9, 2));
      questions.add(inSet(8, 0, 0));
      Quiz quiz = new Quiz();
      quiz.setQuestions(questions);
      quiz.groupItemSets();

      StringBuilder order = new StringBuilder();
      for (Object o : quiz.getQuestions())
        order.append(((Question) o).getId());
      String s = order.toString();
      // Each id is one digit, so a length of 8 means no question was lost or added.
      assertEquals(s, 8, s.length());
      assertTrue(s, s.contains("41") && s.contains("573"));
      Question single = (Question) quiz.getQuestions().get(s.indexOf('6'));
      assertEquals("a set of one is no set", 0, single.getItemSetSize());
      Question last = (Question) quiz.getQuestions().get(s.indexOf('3'));
      assertEquals(3, last.getItemSetPosition());
      assertEquals(3, last.getItemSetSize());
    }
  }
}
