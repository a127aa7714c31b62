/*
 * Defines the string names that identify process steps, workers, monitors, executors, step results
 * and the system plan, gathered in one interface so every class refers to the same values. All
 * members are string constants and the interface declares no methods.
 */
package com.prironix.edp.commons.ejeconfig.process;

/**
 * Fields declared in an interface are implicitly public, static and final, so implementing classes
 * can use these names unqualified and no value can be changed at run time.
 */
public interface IEJEProcessConst
{
  String STEP_ERROR_EXIT = "ErrorExit";
  String STEP_ERROR_DUMP = "ErrorDump";
  String STEP_EXIT = "Exit";
  /**
   * The value starts with "$$$", a prefix shared only with WORKER_NO_OP and SYSTEM_PLAN in this
   * interface.
   */
  String STEP_START_INTERNAL = "$$$StartStep";

  /**
   * The worker values are written out as plain words, and often differ from the constant name:
   * WORKER_ES_INDEXER holds "ElasticSearchIndexer", and WORKER_CCBUILDER holds
   * "ComputedColumnBuilder".
   */
  String WORKER_ANALYZER = "Analyzer";
  String WORKER_ATTACHMENT_MOVER = "AttachmentMover";
  String WORKER_AUGMENTOR = "Augmentor";
  String WORKER_COMMANDLOADER = "CommandLoader";
  String WORKER_CONFLUENCE_CONNECTOR = "ConfluenceConnector";
  String WORKER_CHAPTER_MANAGER = "ChapterManager";
  String WORKER_DB_LOADER = "DbLoader";
  String WORKER_DELETER = "Deleter";
  String WORKER_DOCREFDELETER = "DocRefDeleter";
  String WORKER_DOCMETA_UPDATER = "DocMetaUpdater";
  String WORKER_DOC_RELOADER = "DocReloader";
  String WORKER_DOC_SELECTOR = "DocSelector";
  String WORKER_DOCJOB_SHELLEXECUTER = "DocJobShellExecuter";
  String WORKER_DUMPER = "Dumper";
  String WORKER_EXPORTER = "Exporter";
  String WORKER_ENCODING_NORMALIZER = "EncodingNormalizer";
  String WORKER_EXTRACTOR = "Extractor";
  String WORKER_BULKEXTRACTOR = "BulkExtractor";
  String WORKER_FILE_LOADER = "FileLoader";
  String WORKER_HARVESTER = "Harvester";
  String WORKER_HYPERLINK_VALIDATOR = "HyperlinkValidator";
  String WORKER_MEDIAADRESS_VALIDATOR = "MediaAddressValidator";
  String WORKER_COMBINED_DOCEXPORTER = "CombinedDocExporter";
  String WORKER_INDEXER = "Indexer";
  String WORKER_ES_INDEXER = "ElasticSearchIndexer";
  String WORKER_DOCSTATESYNCHRONIZER = "DocStateSynchronizer";
  String WORKER_DeletedDocDocRefDocStateSynchronizer = "DeletedDocDocRefDocStateSynchronizer";
  String WORKER_REFERENCE_LISTER = "ReferenceLister";
  String WORKER_NO_OP = "$$$NullWorker";
  String WORKER_SELECTOR = "Selector";
  String WORKER_SHELL_EXECUTER = "ShellExecuter";
  String WORKER_SITEMAP_GENERATOR = "SitemapGenerator";
  String WORKER_TRANSFORMER = "Transformer";
  String WORKER_UPLOADER = "Uploader";
  String WORKER_XDAUGMENTOR = "XDAugmentor";
  String WORKER_DOCREFGENERATOR = "DocRefGenerator";
  String WORKER_INDEXBUILDER = "IndexBuilder";
  String WORKER_CCBUILDER = "ComputedColumnBuilder";
  String WORKER_SYSTEMMANAGER = "SystemManager";
  String WORKER_COMPRESSOR = "Compressor";
  String WORKER_DATABASE_TRANSFERER = "DatabaseTransferer";
  String WORKER_PNDBEACONMANAGER = "PNDBeaconManager";

  String WORKER_EXPORTARCHIVER = "ExportArchiver";

  String WORKER_COMMANDLAUNCHER = "CommandLauncher";

  String WORKER_FILEIMPORTER = "FileImporter";

  String WORKER_DBMANAGER = "DbManager";

  String WORKER_PHASEMANAGER = "PhaseManager";

  String WORKER_BRANCHER = "Brancher";

  String WORKER_MAILER = "Mailer";

  String WORKER_BULKOPERATIONEXECUTOR = "BulkOperationExecutor";

  String WORKER_REVISER = "Reviser";

  String WORKER_DOCPROPERTYBUILDER = "DocPropertyBuilder";
  String WORKER_ELASTICSEARCHREINDEXER = "ElasticSearchReindexer";

  String WORKER_IDENTIFIEREXTRACTOR = "IdentifierExtractor";
  String WORKER_IDENTIFIERHARVESTER = "IdentifierHarvester";

  /**
   * The monitor values are short forms, so a configured monitor name such as "DirMon" must match
   * these exact strings, case included.
   */
  String MONITOR_DIR = "DirMon";
  String MONITOR_BULKDIR = "BulkDirMon";
  String MONITOR_DC = "DcMon";
  String MONITOR_CMD = "CmdMon";
  String MONITOR_GC = "GCMon";

  String MONITOR_TIMEDJOBSSCHEDULER = "TimedJobsScheduler";
  String MONITOR_IDENTIFIERQUEUE = "IdQueueMon";

  String MONITOR_REVISER = "RevMon";

  String EXECUTOR_MONITORS = "Monitors";

  String EXECUTOR_BULKMONITORS = "BulkMonitors";

  String EXECUTOR_COMMANDS = "CommandExecutor";

  /**
   * The three step outcomes are all distinct from the step names above, so a result value never
   * equals a step value.
   */
  String STEP_RESULT_SUCCESS = "Success";
  String STEP_RESULT_ERROR = "Error";
  String STEP_RESULT_DEFERRED = "Deferred";

  // System related results and steps
  String SYSTEM_PLAN = "$$$SYSTEM$$$";
  /**
   * SYSTEM_STEP_EXIT has the same value as STEP_EXIT, and SYSTEM_STEP_ERROR equals
   * STEP_RESULT_ERROR, so comparing strings alone cannot tell these pairs apart.
   */
  String SYSTEM_STEP_EXIT = "Exit";
  String SYSTEM_STEP_ERROR = "Error";
  /**
   * The value is "Defer", not the "Deferred" held by STEP_RESULT_DEFERRED, so the two never match
   * under equals.
   */
  String SYSTEM_STEP_DEFER = "Defer";
}
