-- Private store scheme 3: lists of creatable document types
CREATE TABLE IF NOT EXISTS cr_CreatableRefLists (
  CRLID INTEGER PRIMARY KEY AUTOINCREMENT,
  Name TEXT NOT NULL UNIQUE,
  StrategyID TEXT,
  WorkflowID TEXT,
  CurrentSorting TEXT
);
CREATE TABLE IF NOT EXISTS cr_CreatableRefs (
  CRID INTEGER PRIMARY KEY AUTOINCREMENT,
  CRLID INTEGER NOT NULL,
  DocType TEXT,
  DocNumber TEXT,
  DocDefType TEXT,
  StateID TEXT,
  StateChanged INTEGER
);
CREATE INDEX IF NOT EXISTS cr_CreatableRefs_CRLID ON cr_CreatableRefs (CRLID);
INSERT OR IGNORE INTO cr_CreatableRefLists (Name, StrategyID, WorkflowID, CurrentSorting)
  VALUES ('com.prironix.edp.privatestore.creatableFavorites', 'edp.drl.strategy.system.favorite', 'edp.crl.workflow.system.favorites', 'USED_DESC');
INSERT OR IGNORE INTO cr_CreatableRefLists (Name, StrategyID, WorkflowID, CurrentSorting)
  VALUES ('com.prironix.edp.privatestore.creatableHistory', 'edp.drl.strategy.system.history', 'edp.crl.workflow.system.history', 'USED_DESC');
INSERT OR REPLACE INTO ps_Properties (PropKey, PropValue)
  VALUES ('com.prironix.edp.privatestore.scheme.version', '3');