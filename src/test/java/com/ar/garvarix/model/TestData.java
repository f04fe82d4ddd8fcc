package com.ar.garvarix.model;

import com.ar.brisarex.model.AimrReading;
import com.ar.brisarex.model.AimrStudySession;
import com.ar.brisarex.model.Question;
import com.ar.brisarex.model.User;
import com.ar.brisarex.model.UserDb;

import java.util.Arrays;
import java.util.Vector;

/**
 * Builds a user's data without a database: the level's reading and study session question sets
 * go into a new ApplicationData, and its study sessions and the user's records come from a UserDb
 * that only hands them out (saving is left out).
 */
public final class TestData
{
  public static AimrStudySession session(int id, int level)
  {
    AimrStudySession s = new AimrStudySession();
    s.setId(id);
    s.setLevel(level);
    s.setApplicationName("Session " + id);
    return s;
  }

  public static AimrReading reading(int id, AimrStudySession session)
  {
    AimrReading r = new AimrReading();
    r.setId(id);
    r.setAimrStudySession(session);
    r.setApplicationName("Reading " + id);
    return r;
  }

  public static Question question(int id, int type, int answerTime)
  {
    Question q = new Question();
    q.setId(id);
    q.setQuestionTypeId(type);
    q.setAnswerTime(answerTime);
    return q;
  }

  public static UserQuestion record(int id, int attempts, int misses, boolean bookmarked, boolean neverSeeAgain)
  {
    UserQuestion uq = new UserQuestion();
    uq.setId(id);
    uq.setAttempts(attempts);
    uq.setMisses(misses);
    uq.setBookmarked(bookmarked);
    uq.setNeverSeeAgain(neverSeeAgain);
    return uq;
  }

  /** The study sessions of the level, each followed by its readings and each reading by its questions. */
  public static UserData userData(int level, Object[][] readingsAndQuestions, final UserQuestion... records)
  {
    final Vector sessions = new Vector();
    UserDb db = new UserDb()
    {
      public AimrStudySession[] getAimrStudySessions()
      {
        return (AimrStudySession[]) sessions.toArray(new AimrStudySession[sessions.size()]);
      }

      public Object[] getUserData(User u)
      {
        return records;
      }

      public void saveUserData(UserData d)
      {
      }
    };
    ApplicationData ad = new ApplicationData(db, level);
    for (int i = 0; i < readingsAndQuestions.length; i++)
    {
      AimrReading r = (AimrReading) readingsAndQuestions[i][0];
      Vector questions = new Vector(Arrays.asList(readingsAndQuestions[i]).subList(1, readingsAndQuestions[i].length));
      ad.appQuestionSets.add(new AppQuestionSet(r, questions));
      if (!sessions.contains(r.getAimrStudySession()))
        sessions.add(r.getAimrStudySession());
    }
    for (int i = 0; i < sessions.size(); i++)
    {
      Vector questions = new Vector();
      for (int j = 0; j < ad.appQuestionSets.size(); j++)
      {
        AppQuestionSet set = (AppQuestionSet) ad.appQuestionSets.get(j);
        if (set.getAimrReading().getAimrStudySession() == sessions.get(i))
          questions.addAll(set.getQuestions());
      }
      ad.getAppStudySessionQuestionSets().add(new AppQuestionSet((AimrStudySession) sessions.get(i), questions));
    }
    User user = new User();
    user.setCandidateLevel(level);
    user.setEmail("unit@testbank.example");
    UserData data = new UserData(user, db);
    data.load();
    return data;
  }

  /** A study session's question set over the given questions. */
  public static UserQuestionSet sessionSet(AimrStudySession session, Vector questions, Vector records)
  {
    return new UserQuestionSet(new AppQuestionSet(session, questions), records);
  }
}
