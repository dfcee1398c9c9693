-- The tables that the brokers update. last_updated holds AnalysisManager.getCurrentDate()'s text.
CREATE TABLE IF NOT EXISTS analysis (
  analysis_id INT PRIMARY KEY,
  status VARCHAR(64),
  last_updated VARCHAR(64)
);

CREATE TABLE IF NOT EXISTS generator (
  generator_id INT PRIMARY KEY,
  status VARCHAR(64),
  last_updated VARCHAR(64)
);

CREATE TABLE IF NOT EXISTS analysis_content (
  content_id INT PRIMARY KEY,
  analysis_id INT,
  generator_id INT,
  job_status VARCHAR(64),
  last_updated VARCHAR(64),
  hash VARCHAR(255),
  results_path VARCHAR(255)
);

CREATE TABLE IF NOT EXISTS visualization (
  id BIGINT PRIMARY KEY,
  job_status VARCHAR(64),
  file_name VARCHAR(255)
);
