-- Private store scheme 2: query lists
CREATE TABLE IF NOT EXISTS ql_QueryLists (
  QLID INTEGER PRIMARY KEY AUTOINCREMENT,
  Name TEXT NOT NULL UNIQUE,
  StrategyID TEXT,
  WorkflowID TEXT,
  CurrentSorting TEXT
);
CREATE TABLE IF NOT EXISTS ql_QueryDefinitions (
  QDID INTEGER PRIMARY KEY AUTOINCREMENT,
  QLID INTEGER NOT NULL,
  Name TEXT,
  QueryDefKey TEXT,
  FullQueryDefKey TEXT,
  TotalHits INTEGER,
  StateID TEXT,
  StateChanged INTEGER
);
CREATE INDEX IF NOT EXISTS ql_QueryDefinitions_QLID ON ql_QueryDefinitions (QLID);
INSERT OR IGNORE INTO ql_QueryLists (Name, StrategyID, WorkflowID, CurrentSorting)
  VALUES ('com.prironix.edp.privatestore.queryFavorites', 'edp.ql.strategy.system.favorite', 'edp.ql.workflow.system.favorites', 'EXECUTED_DESC');
INSERT OR IGNORE INTO ql_QueryLists (Name, StrategyID, WorkflowID, CurrentSorting)
  VALUES ('com.prironix.edp.privatestore.queryHistory', 'edp.ql.strategy.system.history', 'edp.ql.workflow.system.history', 'EXECUTED_DESC');
INSERT OR REPLACE INTO ps_Properties (PropKey, PropValue)
  VALUES ('com.prironix.edp.privatestore.scheme.version', '2');