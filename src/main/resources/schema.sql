CREATE TABLE IF NOT EXISTS pf_business (
    business_id VARCHAR(64) NOT NULL PRIMARY KEY,
    business_url VARCHAR(255),
    data_source_name VARCHAR(64)
);

CREATE TABLE IF NOT EXISTS pf_workflow_define (
    workflow_define_id VARCHAR(64) NOT NULL PRIMARY KEY,
    business_id VARCHAR(64),
    event_xml TEXT
);
