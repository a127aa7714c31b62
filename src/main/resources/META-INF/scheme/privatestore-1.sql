-- Private store scheme 1: properties and the document reference lists
CREATE TABLE IF NOT EXISTS ps_Properties (
  PropKey TEXT PRIMARY KEY NOT NULL,
  PropValue TEXT
);
CREATE TABLE IF NOT EXISTS dm_DocRefLists (
  DRLID INTEGER PRIMARY KEY AUTOINCREMENT,
  Name TEXT NOT NULL UNIQUE,
  StrategyID TEXT,
  WorkflowID TEXT,
  CurrentSorting TEXT
);
CREATE TABLE IF NOT EXISTS dm_DocRefs (
  DRID INTEGER PRIMARY KEY AUTOINCREMENT,
  DRLID INTEGER NOT NULL,
  DocTitle TEXT,
  DocType TEXT,
  DocNumber TEXT,
  StateID TEXT,
  StateChanged INTEGER
);
CREATE INDEX IF NOT EXISTS dm_DocRefs_DRLID ON dm_DocRefs (DRLID);
INSERT OR IGNORE INTO dm_DocRefLists (Name, StrategyID, WorkflowID, CurrentSorting)
  VALUES ('com.prironix.edp.privatestore.docFavorites', 'edp.drl.strategy.system.favorite', 'edp.drl.workflow.system.favorites', 'USED_DESC');
INSERT OR IGNORE INTO dm_DocRefLists (Name, StrategyID, WorkflowID, CurrentSorting)
  VALUES ('com.prironix.edp.privatestore.docHistory', 'edp.drl.strategy.system.history', 'edp.drl.workflow.system.history', 'USED_DESC');
INSERT OR REPLACE INTO ps_Properties (PropKey, PropValue)
  VALUES ('com.prironix.edp.privatestore.scheme.version', '1');