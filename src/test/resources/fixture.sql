-- Content the tests share: level 1 study sessions 1 to 5 (Distributor's table), one study session
-- for levels 2 and 3, their readings, questions with answers, an item set and glossary terms.
INSERT INTO study_sessions (id, level, aimr_number, application_name) VALUES
 (1, 1, 1, 'Ethics'), (2, 1, 2, 'Quantitative Methods'), (3, 1, 3, 'Economics'),
 (4, 1, 4, 'Financial Reporting'), (5, 1, 5, 'Equity'), (6, 2, 1, 'Valuation'), (11, 3, 1, 'Portfolio');
INSERT INTO readings (id, study_session_id, aimr_number, application_name) VALUES
 (11, 1, 1, 'Code of Ethics'), (12, 1, 2, 'Standards'), (21, 2, 3, 'Fixed Income Math'),
 (31, 3, 4, 'Markets'), (41, 4, 5, 'Statements'), (51, 5, 6, 'Stocks'), (61, 6, 1, 'Models'), (111, 11, 1, 'Allocation');
INSERT INTO item_sets (id, text) VALUES (1, 'Case: Acme Corp holds a bond portfolio.');
INSERT INTO questions (id, text, question_type_id, answer_time, item_set_id, item_set_position, correct_answer,
  level1_reading_id, level2_reading_id, level3_reading_id) VALUES
 (1101, 'Which duty comes first?', 1, 60, NULL, 0, 1, 11, NULL, NULL),
 (1102, 'Who enforces the code?', 1, 60, NULL, 0, 0, 11, NULL, NULL),
 (1103, 'Discuss loyalty to clients.', 2, 120, NULL, 0, 0, 11, NULL, NULL),
 (1201, 'Acme second question', 1, 60, 1, 2, 2, 12, NULL, NULL),
 (1202, 'Acme first question', 1, 60, 1, 1, 3, 12, NULL, NULL),
 (2101, 'Price a bond at par.', 1, 90, NULL, 0, 0, 21, NULL, NULL),
 (2102, 'What does bond duration measure?', 1, 90, NULL, 0, 1, 21, NULL, NULL),
 (3101, 'What moves interest rates?', 1, 60, NULL, 0, 2, 31, NULL, NULL),
 (4101, 'Where is revenue reported?', 1, 60, NULL, 0, 0, 41, NULL, NULL),
 (5101, 'What is a dividend?', 1, 60, NULL, 0, 1, 51, NULL, NULL),
 (6101, 'Value a firm by its free cash flow.', 1, 60, NULL, 0, 0, NULL, 61, NULL),
 (11101, 'Choose a strategic allocation.', 1, 60, NULL, 0, 1, NULL, NULL, 111);
INSERT INTO answers (question_id, position, text)
 SELECT id, p.position, CONCAT('Answer ', CHAR(65 + p.position), ' of ', id) FROM questions
 JOIN (SELECT 0 AS position UNION SELECT 1 UNION SELECT 2 UNION SELECT 3) p;
INSERT INTO terms (id, name, definition) VALUES
 (1, 'Alpha', 'Return above the benchmark return'), (2, 'Beta', 'Sensitivity of a return to the market'),
 (3, 'Duration', 'Price sensitivity of a bond to yields');
