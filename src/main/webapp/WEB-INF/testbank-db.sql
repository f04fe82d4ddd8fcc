-- TestBank Online database schema (MariaDB 10.11, InnoDB, utf8mb4).
-- UserDb.load runs this file at startup: statements end with ';' at a line end,
-- blank lines and lines starting with '--' are skipped. It holds no content.

CREATE TABLE IF NOT EXISTS users (
  id INT NOT NULL AUTO_INCREMENT,
  email VARCHAR(255) NULL,
  password VARCHAR(255) NULL,
  first_name VARCHAR(100) NULL,
  last_name VARCHAR(100) NULL,
  candidate_level INT NOT NULL DEFAULT 0,
  date_created DATETIME NULL,
  date_expiration DATETIME NULL,
  city VARCHAR(100) NULL,
  PRIMARY KEY (id),
  KEY idx_users_email (email)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS study_sessions (
  id INT NOT NULL AUTO_INCREMENT,
  level INT NOT NULL,
  aimr_number INT NOT NULL DEFAULT 0,
  application_name VARCHAR(255) NULL,
  PRIMARY KEY (id)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS readings (
  id INT NOT NULL AUTO_INCREMENT,
  study_session_id INT NULL,
  aimr_number INT NOT NULL DEFAULT 0,
  application_name VARCHAR(255) NULL,
  PRIMARY KEY (id),
  KEY idx_readings_study_session (study_session_id)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS item_sets (
  id INT NOT NULL AUTO_INCREMENT,
  text TEXT NULL,
  PRIMARY KEY (id)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- correct_answer is the index into the question's answers, taken in position order (0 = first)
CREATE TABLE IF NOT EXISTS questions (
  id INT NOT NULL AUTO_INCREMENT,
  text TEXT NULL,
  question_type_id INT NOT NULL DEFAULT 1,
  answer_time INT NOT NULL DEFAULT 0,
  item_set_id INT NULL,
  item_set_position INT NOT NULL DEFAULT 0,
  correct_answer INT NOT NULL DEFAULT 0,
  level1_reading_id INT NULL,
  level2_reading_id INT NULL,
  level3_reading_id INT NULL,
  PRIMARY KEY (id),
  KEY idx_questions_level1_reading (level1_reading_id),
  KEY idx_questions_level2_reading (level2_reading_id),
  KEY idx_questions_level3_reading (level3_reading_id)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS answers (
  question_id INT NOT NULL,
  position INT NOT NULL,
  text TEXT NULL,
  PRIMARY KEY (question_id, position)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS terms (
  id INT NOT NULL AUTO_INCREMENT,
  name VARCHAR(255) NOT NULL,
  definition TEXT NULL,
  PRIMARY KEY (id),
  KEY idx_terms_name (name)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS question_of_the_day (
  id INT NOT NULL AUTO_INCREMENT,
  day DATE NOT NULL,
  level INT NOT NULL,
  question_id INT NOT NULL,
  PRIMARY KEY (id),
  KEY idx_qotd_level_day (level, day),
  KEY idx_qotd_question_level (question_id, level)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS term_of_the_day (
  day DATE NOT NULL,
  term_id INT NOT NULL,
  PRIMARY KEY (day),
  KEY idx_totd_term (term_id)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS user_questions (
  user_id INT NOT NULL,
  question_id INT NOT NULL,
  attempts INT NOT NULL DEFAULT 0,
  misses INT NOT NULL DEFAULT 0,
  timed_attempts INT NOT NULL DEFAULT 0,
  avg_duration INT NOT NULL DEFAULT 0,
  bookmarked TINYINT(1) NOT NULL DEFAULT 0,
  never_see_again TINYINT(1) NOT NULL DEFAULT 0,
  PRIMARY KEY (user_id, question_id)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;
