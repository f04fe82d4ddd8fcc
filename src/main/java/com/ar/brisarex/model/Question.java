/*
 * Carries one question as UserDb loads it: columns from the row first, then the answer texts in
 * position order. It has one reading slot per exam level. randomizeAnswers reorders the answers
 * and moves correctAnswer with them, so the two must always be read together. UserDb sets
 * dateCreated to the day for questions of the day.
 */
package com.ar.brisarex.model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * A question of the bank: its text, its answers and the index of the right one. Question type 1 is
 * multiple choice, 2 is essay. A question sits in at most one reading per level.
 */
public class Question extends ContentItem
{
  private String text;
  private String[] answers = new String[0];
  /**
   * Zero-based index into answers; it must stay in step with that array whenever the array is
   * reordered.
   */
  private int correctAnswer;
  private int questionTypeId;
  private int answerTime;
  private int itemSetId;
  private int itemSetPosition;
  private int itemSetSize;
  private ItemSet itemSet;
  private boolean bookmarked;
  private boolean only4Answers;
  private Date dateCreated;
  /**
   * UserDb fills each level from its own aliased reading columns and leaves it null when no
   * reading is linked at that level.
   */
  private AimrReading level1AimrReading;
  private AimrReading level2AimrReading;
  private AimrReading level3AimrReading;

  /**
   * Shuffles the answers; correctAnswer keeps pointing at the same answer.
   */
  public void randomizeAnswers()
  {
    // With zero or one answer there is nothing to shuffle, and correctAnswer is left as it was.
    if (answers.length < 2)
      return;
    // Shuffles the original indexes rather than the strings, so the right answer can be traced
    // even when two answers have equal text.
    List list = new ArrayList();
    for (int i = 0; i < answers.length; i++)
      list.add(new Integer(i));
    Collections.shuffle(list);
    String[] shuffled = new String[answers.length];
    // Starts from the old index, so an out-of-range correctAnswer, which no position matches,
    // stays unchanged.
    int newCorrect = correctAnswer;
    for (int i = 0; i < shuffled.length; i++)
    {
      // Example: answers A,B,C with correctAnswer 0 and shuffled indexes [2,0,1] give C,A,B; index
      // 0 lands at position 1, so correctAnswer becomes 1.
      int from = ((Integer) list.get(i)).intValue();
      shuffled[i] = answers[from];
      if (from == correctAnswer)
        newCorrect = i;
    }
    // A new array is assigned, so an array taken earlier from getAnswers keeps the old order.
    answers = shuffled;
    correctAnswer = newCorrect;
  }

  public String getText()
  {
    return text;
  }

  public void setText(String text)
  {
    this.text = text;
  }

  public String[] getAnswers()
  {
    return answers;
  }

  public void setAnswers(String[] answers)
  {
    this.answers = answers;
  }

  public int getCorrectAnswer()
  {
    return correctAnswer;
  }

  public void setCorrectAnswer(int correctAnswer)
  {
    this.correctAnswer = correctAnswer;
  }

  public int getQuestionTypeId()
  {
    return questionTypeId;
  }

  public void setQuestionTypeId(int questionTypeId)
  {
    this.questionTypeId = questionTypeId;
  }

  public int getAnswerTime()
  {
    return answerTime;
  }

  public void setAnswerTime(int answerTime)
  {
    this.answerTime = answerTime;
  }

  public int getItemSetId()
  {
    return itemSetId;
  }

  public void setItemSetId(int itemSetId)
  {
    this.itemSetId = itemSetId;
  }

  public int getItemSetPosition()
  {
    return itemSetPosition;
  }

  public void setItemSetPosition(int itemSetPosition)
  {
    this.itemSetPosition = itemSetPosition;
  }

  public int getItemSetSize()
  {
    return itemSetSize;
  }

  public void setItemSetSize(int itemSetSize)
  {
    this.itemSetSize = itemSetSize;
  }

  public ItemSet getItemSet()
  {
    return itemSet;
  }

  public void setItemSet(ItemSet itemSet)
  {
    this.itemSet = itemSet;
  }

  public boolean getBookmarked()
  {
    return bookmarked;
  }

  public void setBookmarked(boolean bookmarked)
  {
    this.bookmarked = bookmarked;
  }

  public boolean isOnly4Answers()
  {
    return only4Answers;
  }

  public void setOnly4Answers(boolean only4Answers)
  {
    this.only4Answers = only4Answers;
  }

  public Date getDateCreated()
  {
    return dateCreated;
  }

  public void setDateCreated(Date dateCreated)
  {
    this.dateCreated = dateCreated;
  }

  public AimrReading getLevel1AimrReading()
  {
    return level1AimrReading;
  }

  public void setLevel1AimrReading(AimrReading level1AimrReading)
  {
    this.level1AimrReading = level1AimrReading;
  }

  public AimrReading getLevel2AimrReading()
  {
    return level2AimrReading;
  }

  public void setLevel2AimrReading(AimrReading level2AimrReading)
  {
    this.level2AimrReading = level2AimrReading;
  }

  public AimrReading getLevel3AimrReading()
  {
    return level3AimrReading;
  }

  public void setLevel3AimrReading(AimrReading level3AimrReading)
  {
    this.level3AimrReading = level3AimrReading;
  }

  public String toString()
  {
    return "Question " + getId();
  }
}
