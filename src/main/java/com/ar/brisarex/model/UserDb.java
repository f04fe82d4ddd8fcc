package com.ar.brisarex.model;

import com.ar.garvarix.model.UserData;
import com.ar.garvarix.model.UserQuestion;
import com.ar.garvarix.prez.online.reports.PerformanceRankStat;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.sql.DataSource;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.exolab.castor.mapping.Mapping;

/**
 * The application's database handle: reads content and stores user data over plain JDBC. Every
 * method takes its own connection from the data source and gives it back before returning.
 */
public class UserDb
{
  private static Log m_log = LogFactory.getLog("com.ar.brisarex.model.UserDb");

  /** Question columns plus the three readings and their study sessions, aliased per level. */
  private static final String QUESTION_SELECT =
      "SELECT q.id, q.text, q.question_type_id, q.answer_time, q.item_set_id, q.item_set_position, q.correct_answer, "
    + "r1.id AS r1_id, r1.aimr_number AS r1_aimr_number, r1.application_name AS r1_application_name, "
    + "s1.id AS s1_id, s1.level AS s1_level, s1.aimr_number AS s1_aimr_number, s1.application_name AS s1_application_name, "
    + "r2.id AS r2_id, r2.aimr_number AS r2_aimr_number, r2.application_name AS r2_application_name, "
    + "s2.id AS s2_id, s2.level AS s2_level, s2.aimr_number AS s2_aimr_number, s2.application_name AS s2_application_name, "
    + "r3.id AS r3_id, r3.aimr_number AS r3_aimr_number, r3.application_name AS r3_application_name, "
    + "s3.id AS s3_id, s3.level AS s3_level, s3.aimr_number AS s3_aimr_number, s3.application_name AS s3_application_name";

  /** The joins QUESTION_SELECT needs; they follow a FROM clause that names the questions q. */
  private static final String QUESTION_JOINS =
      " LEFT JOIN readings r1 ON r1.id = q.level1_reading_id"
    + " LEFT JOIN study_sessions s1 ON s1.id = r1.study_session_id"
    + " LEFT JOIN readings r2 ON r2.id = q.level2_reading_id"
    + " LEFT JOIN study_sessions s2 ON s2.id = r2.study_session_id"
    + " LEFT JOIN readings r3 ON r3.id = q.level3_reading_id"
    + " LEFT JOIN study_sessions s3 ON s3.id = r3.study_session_id";

  private static final String USER_COLUMNS =
      "email, password, first_name, last_name, candidate_level, date_created, date_expiration, city";

  private DataSource m_dataSource = null;
  private Mapping m_mapping = null;
  private int m_deploymentMode;
  private String m_fileSystemDataPath;

  /**
   * Keeps the data source, loads the Castor mapping and runs the statements of the database file
   * so that the tables exist.
   *
   * @param mappingUrl  the Castor mapping file
   * @param databaseUrl the SQL file: statements end with ';' at a line end, '--' lines are skipped
   * @param dataSource  the connection pool
   */
  public void load(URL mappingUrl, URL databaseUrl, DataSource dataSource) throws Exception
  {
    m_dataSource = dataSource;

    Mapping mapping = new Mapping();
    mapping.loadMapping(mappingUrl);
    m_mapping = mapping;
    m_log.debug("Mapping loaded from " + mappingUrl);

    List statements = new ArrayList();
    BufferedReader reader = new BufferedReader(new InputStreamReader(databaseUrl.openStream(), "UTF-8"));
    try
    {
      StringBuffer sql = new StringBuffer();
      String line;
      while ((line = reader.readLine()) != null)
      {
        String trimmed = line.trim();
        if (trimmed.length() == 0 || trimmed.startsWith("--"))
          continue;
        if (trimmed.endsWith(";"))
        {
          sql.append(trimmed.substring(0, trimmed.length() - 1));
          statements.add(sql.toString());
          sql.setLength(0);
        }
        else
          sql.append(line).append('\n');
      }
      if (sql.toString().trim().length() > 0)
        statements.add(sql.toString());
    }
    finally
    {
      reader.close();
    }

    Connection con = null;
    Statement st = null;
    try
    {
      con = m_dataSource.getConnection();
      st = con.createStatement();
      for (int i = 0; i < statements.size(); i++)
        st.execute((String) statements.get(i));
      m_log.debug(statements.size() + " statements run from " + databaseUrl);
    }
    finally
    {
      close(null, st, con);
    }
  }

  /**
   * @return the Castor mapping loaded by load
   */
  public Mapping getMapping()
  {
    return m_mapping;
  }

  /**
   * @param mode the deployment mode
   */
  public void setDeploymentMode(int mode)
  {
    m_deploymentMode = mode;
  }

  /**
   * @param path the directory holding the file system data
   */
  public void setFileSystemDataPath(String path)
  {
    m_fileSystemDataPath = path;
  }

  /**
   * @return the study sessions of all levels, ordered by id
   */
  public AimrStudySession[] getAimrStudySessions() throws TestBankDbException
  {
    Connection con = null;
    PreparedStatement ps = null;
    ResultSet rs = null;
    try
    {
      con = m_dataSource.getConnection();
      ps = con.prepareStatement("SELECT id AS s_id, level AS s_level, aimr_number AS s_aimr_number,"
          + " application_name AS s_application_name FROM study_sessions ORDER BY id");
      rs = ps.executeQuery();
      List list = new ArrayList();
      while (rs.next())
        list.add(readSession(rs, "s_"));
      return (AimrStudySession[]) list.toArray(new AimrStudySession[list.size()]);
    }
    catch (SQLException e)
    {
      throw new TestBankDbException("Cannot read study sessions", e);
    }
    finally
    {
      close(rs, ps, con);
    }
  }

  /**
   * @param withStudySessions whether each reading gets its study session
   * @return all readings, ordered by id
   */
  public AimrReading[] getAimrReadings(boolean withStudySessions) throws TestBankDbException
  {
    Connection con = null;
    PreparedStatement ps = null;
    ResultSet rs = null;
    try
    {
      con = m_dataSource.getConnection();
      ps = con.prepareStatement("SELECT r.id AS r_id, r.aimr_number AS r_aimr_number, r.application_name AS r_application_name,"
          + " s.id AS s_id, s.level AS s_level, s.aimr_number AS s_aimr_number, s.application_name AS s_application_name"
          + " FROM readings r LEFT JOIN study_sessions s ON s.id = r.study_session_id ORDER BY r.id");
      rs = ps.executeQuery();
      List list = new ArrayList();
      while (rs.next())
      {
        AimrReading reading = readReading(rs, "r_", "s_");
        if (!withStudySessions)
          reading.setAimrStudySession(null);
        list.add(reading);
      }
      return (AimrReading[]) list.toArray(new AimrReading[list.size()]);
    }
    catch (SQLException e)
    {
      throw new TestBankDbException("Cannot read readings", e);
    }
    finally
    {
      close(rs, ps, con);
    }
  }

  /**
   * @param reading the reading
   * @return the fully loaded questions that have this reading at any level, ordered by id
   */
  public Vector getQuestionsByReading(AimrReading reading) throws TestBankDbException
  {
    Connection con = null;
    PreparedStatement ps = null;
    try
    {
      con = m_dataSource.getConnection();
      ps = con.prepareStatement(QUESTION_SELECT + " FROM questions q" + QUESTION_JOINS
          + " WHERE q.level1_reading_id = ? OR q.level2_reading_id = ? OR q.level3_reading_id = ? ORDER BY q.id");
      ps.setInt(1, reading.getId());
      ps.setInt(2, reading.getId());
      ps.setInt(3, reading.getId());
      return loadQuestions(con, ps, false);
    }
    catch (SQLException e)
    {
      throw new TestBankDbException("Cannot read the questions of reading " + reading.getId(), e);
    }
    finally
    {
      close(null, ps, con);
    }
  }

  /**
   * @param id   the item id
   * @param type "question" or "term"
   * @return the fully loaded Question or the Term, null when there is none
   */
  public Object getContentItem(int id, String type) throws TestBankDbException
  {
    Connection con = null;
    PreparedStatement ps = null;
    ResultSet rs = null;
    try
    {
      con = m_dataSource.getConnection();
      if ("question".equals(type))
      {
        ps = con.prepareStatement(QUESTION_SELECT + " FROM questions q" + QUESTION_JOINS + " WHERE q.id = ?");
        ps.setInt(1, id);
        Vector questions = loadQuestions(con, ps, false);
        return questions.isEmpty() ? null : questions.get(0);
      }
      if ("term".equals(type))
      {
        ps = con.prepareStatement("SELECT id, name, definition FROM terms WHERE id = ?");
        ps.setInt(1, id);
        rs = ps.executeQuery();
        return rs.next() ? readTerm(rs) : null;
      }
      return null;
    }
    catch (SQLException e)
    {
      throw new TestBankDbException("Cannot read " + type + " " + id, e);
    }
    finally
    {
      close(rs, ps, con);
    }
  }

  /**
   * @param id the item set id
   * @return the item set, null when there is none
   */
  public ItemSet getItemSet(int id) throws TestBankDbException
  {
    Connection con = null;
    PreparedStatement ps = null;
    ResultSet rs = null;
    try
    {
      con = m_dataSource.getConnection();
      ps = con.prepareStatement("SELECT id, text FROM item_sets WHERE id = ?");
      ps.setInt(1, id);
      rs = ps.executeQuery();
      if (!rs.next())
        return null;
      ItemSet itemSet = new ItemSet();
      itemSet.setId(rs.getInt("id"));
      itemSet.setText(rs.getString("text"));
      return itemSet;
    }
    catch (SQLException e)
    {
      throw new TestBankDbException("Cannot read item set " + id, e);
    }
    finally
    {
      close(rs, ps, con);
    }
  }

  /**
   * Finds the questions (content type "question") or terms (any other type) whose searched
   * attribute contains the criteria, at most recordCount of them when recordCount is positive.
   *
   * @param query the search query
   * @return the found items: questions fully loaded and ordered by id, terms ordered by name
   */
  public SearchResult performSearch(SearchQuery query) throws TestBankDbException
  {
    if (query.getCriteria() == null)
      return new SearchResult(new Vector());

    // the criteria is matched literally: '!' escapes the LIKE wildcards it may contain
    String pattern = "%" + query.getCriteria().replaceAll("([!%_])", "!$1") + "%";
    String limit = query.getRecordCount() > 0 ? " LIMIT ?" : "";
    boolean questions = "question".equals(query.getContentType());

    Connection con = null;
    PreparedStatement ps = null;
    ResultSet rs = null;
    try
    {
      con = m_dataSource.getConnection();
      if (questions)
      {
        // text is the only searchable question attribute
        ps = con.prepareStatement(QUESTION_SELECT + " FROM questions q" + QUESTION_JOINS
            + " WHERE q.text LIKE ? ESCAPE '!' ORDER BY q.id" + limit);
      }
      else
      {
        String column = "name".equals(query.getTermSearchAttribute()) ? "name" : "definition";
        ps = con.prepareStatement("SELECT id, name, definition FROM terms WHERE " + column
            + " LIKE ? ESCAPE '!' ORDER BY name, id" + limit);
      }
      ps.setString(1, pattern);
      if (query.getRecordCount() > 0)
        ps.setInt(2, query.getRecordCount());

      if (questions)
        return new SearchResult(loadQuestions(con, ps, false));
      Vector terms = new Vector();
      rs = ps.executeQuery();
      while (rs.next())
        terms.add(readTerm(rs));
      return new SearchResult(terms);
    }
    catch (SQLException e)
    {
      throw new TestBankDbException("Search failed", e);
    }
    finally
    {
      close(rs, ps, con);
    }
  }

  /**
   * @param user the user
   * @return the user's UserQuestion records; empty when they cannot be read
   */
  public Object[] getUserData(User user)
  {
    List list = new ArrayList();
    Connection con = null;
    PreparedStatement ps = null;
    ResultSet rs = null;
    try
    {
      con = m_dataSource.getConnection();
      ps = con.prepareStatement("SELECT question_id, attempts, misses, timed_attempts, avg_duration, bookmarked,"
          + " never_see_again FROM user_questions WHERE user_id = ? ORDER BY question_id");
      ps.setInt(1, user.getId());
      rs = ps.executeQuery();
      while (rs.next())
      {
        UserQuestion uq = new UserQuestion();
        uq.setId(rs.getInt("question_id"));
        uq.setAttempts(rs.getInt("attempts"));
        uq.setMisses(rs.getInt("misses"));
        uq.setTimedAttempts(rs.getInt("timed_attempts"));
        uq.setAvgDuration(rs.getInt("avg_duration"));
        uq.setBookmarked(rs.getBoolean("bookmarked"));
        uq.setNeverSeeAgain(rs.getBoolean("never_see_again"));
        list.add(uq);
      }
    }
    catch (SQLException e)
    {
      m_log.error("Cannot read the question records of " + user, e);
      list.clear();
    }
    finally
    {
      close(rs, ps, con);
    }
    return list.toArray();
  }

  /**
   * Replaces the user's question records with those of userData, in one transaction.
   *
   * @param userData the user and its records
   */
  public void saveUserData(UserData userData)
  {
    int userId = userData.getUser().getId();
    Connection con = null;
    PreparedStatement ps = null;
    boolean autoCommit = true;
    try
    {
      con = m_dataSource.getConnection();
      autoCommit = con.getAutoCommit();
      con.setAutoCommit(false);
      ps = con.prepareStatement("DELETE FROM user_questions WHERE user_id = ?");
      ps.setInt(1, userId);
      ps.executeUpdate();
      ps.close();

      ps = con.prepareStatement("INSERT INTO user_questions (user_id, question_id, attempts, misses, timed_attempts,"
          + " avg_duration, bookmarked, never_see_again) VALUES (?, ?, ?, ?, ?, ?, ?, ?)");
      for (Iterator it = userData.getQuestions().values().iterator(); it.hasNext();)
      {
        UserQuestion uq = (UserQuestion) it.next();
        ps.setInt(1, userId);
        ps.setInt(2, uq.getId());
        ps.setInt(3, uq.getAttempts());
        ps.setInt(4, uq.getMisses());
        ps.setInt(5, uq.getTimedAttempts());
        ps.setInt(6, uq.getAvgDuration());
        ps.setBoolean(7, uq.getBookmarked());
        ps.setBoolean(8, uq.getNeverSeeAgain());
        ps.addBatch();
      }
      ps.executeBatch();
      con.commit();
    }
    catch (SQLException e)
    {
      m_log.error("Cannot save the question records of user " + userId, e);
      try
      {
        if (con != null)
          con.rollback();
      }
      catch (SQLException e2)
      {
        m_log.error("Rollback failed", e2);
      }
    }
    finally
    {
      try
      {
        if (con != null)
          con.setAutoCommit(autoCommit);
      }
      catch (SQLException e)
      {
        m_log.error("Cannot restore auto-commit", e);
      }
      close(null, ps, con);
    }
  }

  /**
   * Deletes the user's question records.
   *
   * @param user the user
   */
  public void deleteUserData(User user)
  {
    Connection con = null;
    PreparedStatement ps = null;
    try
    {
      con = m_dataSource.getConnection();
      ps = con.prepareStatement("DELETE FROM user_questions WHERE user_id = ?");
      ps.setInt(1, user.getId());
      ps.executeUpdate();
    }
    catch (SQLException e)
    {
      m_log.error("Cannot delete the question records of " + user, e);
    }
    finally
    {
      close(null, ps, con);
    }
  }

  /**
   * @param level the exam level
   * @param max   how many questions at most
   * @return the newest questions of the day of that level, newest first, each with dateCreated
   *         set to its day
   */
  public Question[] getQuestionsOfTheDay(int level, int max) throws TestBankDbException
  {
    Connection con = null;
    PreparedStatement ps = null;
    try
    {
      con = m_dataSource.getConnection();
      ps = con.prepareStatement(QUESTION_SELECT + ", d.day AS qotd_day FROM question_of_the_day d"
          + " JOIN questions q ON q.id = d.question_id" + QUESTION_JOINS
          + " WHERE d.level = ? ORDER BY d.day DESC, d.id DESC LIMIT ?");
      ps.setInt(1, level);
      ps.setInt(2, max);
      Vector questions = loadQuestions(con, ps, true);
      return (Question[]) questions.toArray(new Question[questions.size()]);
    }
    catch (SQLException e)
    {
      throw new TestBankDbException("Cannot read the questions of the day of level " + level, e);
    }
    finally
    {
      close(null, ps, con);
    }
  }

  /**
   * Picks a question of the level among those least often chosen before, randomly among equals,
   * and records it as that level's question for the day.
   *
   * @param date  the day
   * @param level the exam level, 1 to 3
   * @return the fully loaded question with dateCreated set to the day, null when there is none
   */
  public Question setQuestionOfTheDay(Date date, int level) throws TestBankDbException
  {
    String column;
    switch (level)
    {
      case 1:
        column = "q.level1_reading_id";
        break;
      case 2:
        column = "q.level2_reading_id";
        break;
      case 3:
        column = "q.level3_reading_id";
        break;
      default:
        return null;
    }
    java.sql.Date day = dayOf(date);

    Connection con = null;
    PreparedStatement ps = null;
    ResultSet rs = null;
    try
    {
      con = m_dataSource.getConnection();
      ps = con.prepareStatement("SELECT q.id FROM questions q WHERE " + column + " IS NOT NULL ORDER BY"
          + " (SELECT COUNT(*) FROM question_of_the_day d WHERE d.question_id = q.id AND d.level = ?), RAND() LIMIT 1");
      ps.setInt(1, level);
      rs = ps.executeQuery();
      if (!rs.next())
        return null;
      int questionId = rs.getInt(1);
      rs.close();
      rs = null;
      ps.close();

      ps = con.prepareStatement("INSERT INTO question_of_the_day (day, level, question_id) VALUES (?, ?, ?)");
      ps.setDate(1, day);
      ps.setInt(2, level);
      ps.setInt(3, questionId);
      ps.executeUpdate();
      ps.close();

      ps = con.prepareStatement(QUESTION_SELECT + " FROM questions q" + QUESTION_JOINS + " WHERE q.id = ?");
      ps.setInt(1, questionId);
      Vector questions = loadQuestions(con, ps, false);
      if (questions.isEmpty())
        return null;
      Question question = (Question) questions.get(0);
      question.setDateCreated(new Date(day.getTime()));
      return question;
    }
    catch (SQLException e)
    {
      throw new TestBankDbException("Cannot set the question of the day of level " + level, e);
    }
    finally
    {
      close(rs, ps, con);
    }
  }

  /**
   * @param date the day
   * @return the term recorded for that day, null when there is none
   */
  public Term getTermOfTheDay(Date date) throws TestBankDbException
  {
    Connection con = null;
    PreparedStatement ps = null;
    ResultSet rs = null;
    try
    {
      con = m_dataSource.getConnection();
      ps = con.prepareStatement("SELECT t.id, t.name, t.definition FROM term_of_the_day d"
          + " JOIN terms t ON t.id = d.term_id WHERE d.day = ?");
      ps.setDate(1, dayOf(date));
      rs = ps.executeQuery();
      return rs.next() ? readTerm(rs) : null;
    }
    catch (SQLException e)
    {
      throw new TestBankDbException("Cannot read the term of the day", e);
    }
    finally
    {
      close(rs, ps, con);
    }
  }

  /**
   * Picks a term among those least often chosen on other days, randomly among equals, and
   * records it for the day, replacing the one recorded before.
   *
   * @param date the day
   * @return the term, null when there are no terms
   */
  public Term setTermOfTheDay(Date date) throws TestBankDbException
  {
    java.sql.Date day = dayOf(date);
    Connection con = null;
    PreparedStatement ps = null;
    ResultSet rs = null;
    try
    {
      con = m_dataSource.getConnection();
      ps = con.prepareStatement("SELECT t.id, t.name, t.definition FROM terms t ORDER BY"
          + " (SELECT COUNT(*) FROM term_of_the_day d WHERE d.term_id = t.id AND d.day <> ?), RAND() LIMIT 1");
      ps.setDate(1, day);
      rs = ps.executeQuery();
      if (!rs.next())
        return null;
      Term term = readTerm(rs);
      rs.close();
      rs = null;
      ps.close();

      ps = con.prepareStatement("INSERT INTO term_of_the_day (day, term_id) VALUES (?, ?)"
          + " ON DUPLICATE KEY UPDATE term_id = VALUES(term_id)");
      ps.setDate(1, day);
      ps.setInt(2, term.getId());
      ps.executeUpdate();
      return term;
    }
    catch (SQLException e)
    {
      throw new TestBankDbException("Cannot set the term of the day", e);
    }
    finally
    {
      close(rs, ps, con);
    }
  }

  /**
   * @param email the email address
   * @return the users with that email, ordered by id
   */
  public User[] findUsersByEmail(String email) throws TestBankDbException
  {
    Connection con = null;
    PreparedStatement ps = null;
    ResultSet rs = null;
    try
    {
      con = m_dataSource.getConnection();
      ps = con.prepareStatement("SELECT id, " + USER_COLUMNS + " FROM users WHERE email = ? ORDER BY id");
      ps.setString(1, email);
      rs = ps.executeQuery();
      List list = new ArrayList();
      while (rs.next())
      {
        User user = new User();
        user.setId(rs.getInt("id"));
        user.setEmail(rs.getString("email"));
        user.setPassword(rs.getString("password"));
        user.setFirstName(rs.getString("first_name"));
        user.setLastName(rs.getString("last_name"));
        user.setCandidateLevel(rs.getInt("candidate_level"));
        Timestamp created = rs.getTimestamp("date_created");
        user.setDateCreated(created == null ? null : new Date(created.getTime()));
        Timestamp expiration = rs.getTimestamp("date_expiration");
        user.setDateExpiration(expiration == null ? null : new Date(expiration.getTime()));
        user.setCity(rs.getString("city"));
        list.add(user);
      }
      return (User[]) list.toArray(new User[list.size()]);
    }
    catch (SQLException e)
    {
      throw new TestBankDbException("Cannot find users by email", e);
    }
    finally
    {
      close(rs, ps, con);
    }
  }

  /**
   * Inserts the user when its id is 0, setting the generated id, otherwise writes the row with
   * that id (inserting it when missing).
   *
   * @param user the user
   */
  public void saveUser(User user) throws TestBankDbException
  {
    boolean isNew = user.getId() == 0;
    Connection con = null;
    PreparedStatement ps = null;
    ResultSet rs = null;
    try
    {
      con = m_dataSource.getConnection();
      if (isNew)
        ps = con.prepareStatement("INSERT INTO users (" + USER_COLUMNS + ") VALUES (?, ?, ?, ?, ?, ?, ?, ?)");
      else
        ps = con.prepareStatement("INSERT INTO users (" + USER_COLUMNS + ", id) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?)"
            + " ON DUPLICATE KEY UPDATE email = VALUES(email), password = VALUES(password),"
            + " first_name = VALUES(first_name), last_name = VALUES(last_name),"
            + " candidate_level = VALUES(candidate_level), date_created = VALUES(date_created),"
            + " date_expiration = VALUES(date_expiration), city = VALUES(city)");
      ps.setString(1, user.getEmail());
      ps.setString(2, user.getPassword());
      ps.setString(3, user.getFirstName());
      ps.setString(4, user.getLastName());
      ps.setInt(5, user.getCandidateLevel());
      if (user.getDateCreated() == null)
        ps.setNull(6, Types.TIMESTAMP);
      else
        ps.setTimestamp(6, new Timestamp(user.getDateCreated().getTime()));
      if (user.getDateExpiration() == null)
        ps.setNull(7, Types.TIMESTAMP);
      else
        ps.setTimestamp(7, new Timestamp(user.getDateExpiration().getTime()));
      ps.setString(8, user.getCity());
      if (!isNew)
        ps.setInt(9, user.getId());
      ps.executeUpdate();

      if (isNew)
      {
        // the pool's connection wrapper lacks prepareStatement(String, int), so the generated id
        // is read back on the same connection
        ps.close();
        ps = con.prepareStatement("SELECT LAST_INSERT_ID()");
        rs = ps.executeQuery();
        if (rs.next())
          user.setId(rs.getInt(1));
      }
    }
    catch (SQLException e)
    {
      throw new TestBankDbException("Cannot save " + user, e);
    }
    finally
    {
      close(rs, ps, con);
    }
  }

  /**
   * Runs the question query ps and fills in each question's answers.
   *
   * @param withDay whether the rows carry a qotd_day column to set as dateCreated
   */
  /**
   * Ranks the users that have attempted questions by their percentage score over all their
   * recorded attempts ((attempts - misses) / attempts, as a whole percent), ties by more questions
   * taken (questions with a record).
   *
   * @param max the number of rows at most
   * @return the best users' rows, best first, without rank and id
   */
  public PerformanceRankStat[] getPerformanceRankStats(int max) throws TestBankDbException
  {
    Connection con = null;
    PreparedStatement ps = null;
    ResultSet rs = null;
    try
    {
      con = m_dataSource.getConnection();
      ps = con.prepareStatement("SELECT u.first_name, u.last_name, u.city, COUNT(*) AS taken,"
        + " FLOOR(100 * (SUM(q.attempts) - SUM(q.misses)) / SUM(q.attempts)) AS score"
        + " FROM users u JOIN user_questions q ON q.user_id = u.id"
        + " GROUP BY u.id, u.first_name, u.last_name, u.city HAVING SUM(q.attempts) > 0"
        + " ORDER BY score DESC, taken DESC, u.id LIMIT ?");
      ps.setInt(1, max);
      rs = ps.executeQuery();
      List list = new ArrayList();
      while (rs.next())
      {
        PerformanceRankStat stat = new PerformanceRankStat();
        stat.setInitials(initial(rs.getString("first_name")) + initial(rs.getString("last_name")));
        stat.setCity(rs.getString("city"));
        stat.setQuestionsTaken(rs.getInt("taken"));
        stat.setPercentageScore(rs.getInt("score"));
        list.add(stat);
      }
      return (PerformanceRankStat[]) list.toArray(new PerformanceRankStat[list.size()]);
    }
    catch (SQLException e)
    {
      throw new TestBankDbException("Cannot rank users", e);
    }
    finally
    {
      close(rs, ps, con);
    }
  }

  private static String initial(String name)
  {
    return name == null || name.length() == 0 ? "" : name.substring(0, 1);
  }

  private Vector loadQuestions(Connection con, PreparedStatement ps, boolean withDay) throws SQLException
  {
    Vector questions = new Vector();
    ResultSet rs = null;
    PreparedStatement answers = null;
    try
    {
      rs = ps.executeQuery();
      while (rs.next())
      {
        Question question = readQuestion(rs);
        if (withDay)
          question.setDateCreated(new Date(rs.getDate("qotd_day").getTime()));
        questions.add(question);
      }
      rs.close();
      rs = null;
      if (questions.isEmpty())
        return questions;

      answers = con.prepareStatement("SELECT text FROM answers WHERE question_id = ? ORDER BY position");
      for (int i = 0; i < questions.size(); i++)
      {
        Question question = (Question) questions.get(i);
        answers.setInt(1, question.getId());
        rs = answers.executeQuery();
        List texts = new ArrayList();
        while (rs.next())
          texts.add(rs.getString(1));
        rs.close();
        rs = null;
        question.setAnswers((String[]) texts.toArray(new String[texts.size()]));
      }
      return questions;
    }
    finally
    {
      close(rs, answers, null);
    }
  }

  /**
   * Builds a question, without its answers, from a row of QUESTION_SELECT.
   */
  private Question readQuestion(ResultSet rs) throws SQLException
  {
    Question question = new Question();
    question.setId(rs.getInt("id"));
    question.setText(rs.getString("text"));
    question.setQuestionTypeId(rs.getInt("question_type_id"));
    question.setAnswerTime(rs.getInt("answer_time"));
    question.setItemSetId(rs.getInt("item_set_id"));
    question.setItemSetPosition(rs.getInt("item_set_position"));
    question.setCorrectAnswer(rs.getInt("correct_answer"));
    question.setLevel1AimrReading(readReading(rs, "r1_", "s1_"));
    question.setLevel2AimrReading(readReading(rs, "r2_", "s2_"));
    question.setLevel3AimrReading(readReading(rs, "r3_", "s3_"));
    return question;
  }

  /**
   * Builds a reading with its study session from the columns with the given alias prefixes.
   *
   * @return the reading, null when its id column is null
   */
  private AimrReading readReading(ResultSet rs, String r, String s) throws SQLException
  {
    int id = rs.getInt(r + "id");
    if (rs.wasNull())
      return null;
    AimrReading reading = new AimrReading();
    reading.setId(id);
    reading.setAimrNumber(rs.getInt(r + "aimr_number"));
    reading.setApplicationName(rs.getString(r + "application_name"));
    reading.setAimrStudySession(readSession(rs, s));
    return reading;
  }

  /**
   * Builds a study session from the columns with the given alias prefix.
   *
   * @return the study session, null when its id column is null
   */
  private AimrStudySession readSession(ResultSet rs, String s) throws SQLException
  {
    int id = rs.getInt(s + "id");
    if (rs.wasNull())
      return null;
    AimrStudySession session = new AimrStudySession();
    session.setId(id);
    session.setLevel(rs.getInt(s + "level"));
    session.setAimrNumber(rs.getInt(s + "aimr_number"));
    session.setApplicationName(rs.getString(s + "application_name"));
    return session;
  }

  /**
   * Builds a term from a row with id, name and definition columns.
   */
  private Term readTerm(ResultSet rs) throws SQLException
  {
    Term term = new Term();
    term.setId(rs.getInt("id"));
    term.setName(rs.getString("name"));
    term.setDefinition(rs.getString("definition"));
    return term;
  }

  /**
   * @return the calendar day of date at local midnight
   */
  private static java.sql.Date dayOf(Date date)
  {
    Calendar cal = Calendar.getInstance();
    cal.setTime(date);
    cal.set(Calendar.HOUR_OF_DAY, 0);
    cal.set(Calendar.MINUTE, 0);
    cal.set(Calendar.SECOND, 0);
    cal.set(Calendar.MILLISECOND, 0);
    return new java.sql.Date(cal.getTimeInMillis());
  }

  /**
   * Closes what is not null, logging failures.
   */
  private static void close(ResultSet rs, Statement st, Connection con)
  {
    try
    {
      if (rs != null)
        rs.close();
    }
    catch (SQLException e)
    {
      m_log.warn("Cannot close result set", e);
    }
    try
    {
      if (st != null)
        st.close();
    }
    catch (SQLException e)
    {
      m_log.warn("Cannot close statement", e);
    }
    try
    {
      if (con != null)
        con.close();
    }
    catch (SQLException e)
    {
      m_log.warn("Cannot close connection", e);
    }
  }
}
