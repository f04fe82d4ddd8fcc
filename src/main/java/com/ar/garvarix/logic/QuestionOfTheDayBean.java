/*
 * Keeps one cached list of questions of the day for each of the three levels, held in static
 * arrays that every instance and every static call share. The constructor loads each level from
 * the database, and if the newest entry is not from today it generates a fresh question. Later,
 * getLevelQuestions detects a change of date and calls generateQuestion, which puts a new question
 * from setQuestionOfTheDay at the front. The constructor must run before any other method, because
 * the arrays are null until it does.
 */
package com.ar.garvarix.logic;

import com.ar.brisarex.model.Question;
import com.ar.brisarex.model.TestBankDbException;
import com.ar.brisarex.model.UserDb;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimeZone;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * This is a bean that is used to retrieve a Item of the Day.
 *
 */


public class QuestionOfTheDayBean
{
  /**
   * Three entries, one for each level, matching the shape that the constructor's nQuestions
   * argument expects.
   */
  public static final int[] defaultSetSize = {4,4,4};
  /**
   * Static, so each new instance replaces the database handle for every user.
   */
  private static UserDb m_database = null;
  private static Log m_log = LogFactory.getLog("com.ar.garvarix.logic.QuestionOfTheDayBean");
  /**
   * getQuestionSign only accepts indexes 0 to 7; any other index throws
   * ArrayIndexOutOfBoundsException.
   */
  private static String[] questionSigns = {"a",
                                          "b",
                                          "c",
                                          "d",
                                          "e",
                                          "f",
                                          "g",
                                          "h"};
  private static Date[] lastGenerationDate;
  private static int[] maxQuestion;
  private static Question[][] levelQuestions;

  // counts calendar days in the local time zone, so a 23- or 25-hour daylight-saving day is one day
  private static int daysBetween(Date d1, Date d2){
    TimeZone zone = TimeZone.getDefault();
    long day = 1000 * 60 * 60 * 24;
    return (int)(Math.floorDiv(d2.getTime() + zone.getOffset(d2.getTime()), day) - Math.floorDiv(d1.getTime() + zone.getOffset(d1.getTime()), day));
  }




  public QuestionOfTheDayBean(UserDb database, int[] nQuestions) throws TestBankDbException{
    m_database=database;


    // get today
    GregorianCalendar cal = new GregorianCalendar();
    cal.set(Calendar.HOUR_OF_DAY,0);
    cal.set(Calendar.MINUTE,0);
    cal.set(Calendar.SECOND,0);
    cal.set(Calendar.MILLISECOND,0);

    Question[] lq = null;
    Date today = cal.getTime();
    levelQuestions = new Question[3][];
    lastGenerationDate= new Date[3];
    maxQuestion = nQuestions;
    if(m_log.isDebugEnabled()){
      m_log.debug("today is "+today.toString());
    }

    // get questions for each level
    for(int i=0;i<3;i++){
      // The check below treats the first element returned as the most recent question.
      lq=m_database.getQuestionsOfTheDay(i+1,maxQuestion[i]);

      // While the constructor runs, lastGenerationDate for this level is still null, so
      // generateQuestion keeps the array's length. For example, four questions from yesterday
      // become today's question plus the three newest of the old ones.
      if(lq.length == 0 || daysBetween(lq[0].getDateCreated(),today) != 0 ){
        if(m_log.isDebugEnabled()){
          m_log.debug("no question found for level "+(i+1)+" for date"+today.toString()+". Generating new question...");
        }
        levelQuestions[i] = lq;
        generateQuestion(today,i+1);
      }
      else{

        if(m_log.isDebugEnabled()){
          m_log.debug(lq.length+" questions created for level "+(i+1));
        }
        levelQuestions[i]=lq;
      }



      // Set only after generation, because generateQuestion reads the null value as a first run.
      lastGenerationDate[i] = today;
    }
    if(m_log.isDebugEnabled()){
      m_log.debug("levelQuestions created.");
    }
  }

  /**
   * Uses the current time rather than midnight, which is fine because daysBetween compares
   * calendar days only.
   */
  public static void generateQuestion(int i) throws TestBankDbException{

    GregorianCalendar cal = new GregorianCalendar();
    Date today = cal.getTime();
    generateQuestion(today,i);
  }

  public static void generateQuestion(Date today, int i) throws TestBankDbException{
    Question[] questions=null;

    if(m_log.isDebugEnabled()){
      m_log.debug("Generating new question for date "+today.toString());
    }

    // On a first run or on the same day, the array keeps its length (at least one), so the oldest
    // entry is dropped.
    if(lastGenerationDate[i-1] == null || daysBetween(today,lastGenerationDate[i-1]) == 0){ // same date.


      if(levelQuestions[i-1].length == 0){
        if(m_log.isDebugEnabled()){
          m_log.debug("create empty set for level "+i);
        }
        levelQuestions[i-1] = new Question[1];

      }

      questions=new Question[levelQuestions[i-1].length];

    }
    else{
      // On a new day the list grows by one until it reaches maxQuestion; for a maximum of 4 it
      // goes 1, 2, 3, 4 and then stays at 4.
      if(levelQuestions[i-1].length < maxQuestion[i-1]){
        if(m_log.isDebugEnabled()){
          m_log.debug("Resizing question array for level "+i);
        }
        questions = new Question[levelQuestions[i-1].length+1];
      }
      else{
        questions = new Question[levelQuestions[i-1].length];
      }
    }

    // keep as many earlier questions as fit behind the new one
    System.arraycopy(levelQuestions[i-1],0,questions,1,Math.min(levelQuestions[i-1].length,questions.length-1));
    questions[0] = m_database.setQuestionOfTheDay(today,i);
    levelQuestions[i-1] = questions;

    if(m_log.isDebugEnabled()){
        m_log.debug("New question generated. ");
      }
  }

  /**
   * The level is 1 to 3, and the returned array is the shared cached one itself. The date is
   * stamped after generating, because generateQuestion uses the old date to decide whether to grow
   * the list.
   */
  public Question[] getLevelQuestions(int i) throws TestBankDbException{

    GregorianCalendar cal = new GregorianCalendar();
    cal.set(Calendar.HOUR_OF_DAY,0);
    cal.set(Calendar.MINUTE,0);
    cal.set(Calendar.SECOND,0);
    cal.set(Calendar.MILLISECOND,0);
    Date todayDate = cal.getTime();

    // Any change of day, forward or backward, triggers a new question.
    if(daysBetween(todayDate,lastGenerationDate[i-1]) != 0){

      if(m_log.isDebugEnabled()){
        m_log.debug("date has changed. The last generation date for level "+i+" questions is "+lastGenerationDate[i-1].toString()
                    +". Generating new question for the date "+todayDate.toString());
      }

      generateQuestion(todayDate,i);
      lastGenerationDate[i-1]=todayDate;

    }
    if(m_log.isDebugEnabled()){
      m_log.debug("getting "+levelQuestions[i-1].length+" questions for level "+i+" date "+todayDate.toString());
    }
    return levelQuestions[i-1];



  }

  public String getQuestionSign(int i){
    return questionSigns[i];
  }


}
