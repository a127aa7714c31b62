/*
 * Defines string constants that serve as keys for protocol messages, grouped by component through
 * the prefix of each constant name. Each value is a dot-separated key made of the "eje" prefix, a
 * severity segment (info, warning or error), a component segment, and one or more segments naming
 * the event. Nothing here computes anything or holds state. Every field is a compile-time
 * constant, so code that uses one gets the string copied in when it is compiled, and that code
 * must be recompiled before a changed value takes effect.
 */
package com.prironix.edp.commons.messages;

/**
 * Contains all message keys for protocol messages.
 */
public interface IJMProtocolMessageKeys {

    /**
     * Fields in an interface are implicitly public, static and final, and this initializer is a
     * constant expression, so each class using the field holds its own copy of the string. Editing
     * the value here without rebuilding those classes leaves them with the old key. The constant
     * name does not carry the severity, so the error level has to be read from the second segment
     * of the value. This is the only key whose component segment is "common".
     */
    public final static String COMMON_BROKENJOB = "eje.error.common.brokenjob";

    /**
     * Splitting "eje.warning.mailer.invalidcc" at the dots gives eje, warning, mailer and
     * invalidcc: prefix, severity, component and event. Every value in this interface has at least
     * these four segments. The five mailer keys cover the from, reply-to, to, cc and bcc fields,
     * and each one is at warning level.
     */
    public final static String MAILER_INVALIDFROM = "eje.warning.mailer.invalidfrom";
    public final static String MAILER_INVALIDREPLYTO = "eje.warning.mailer.invalidreplyto";
    public final static String MAILER_INVALIDTO = "eje.warning.mailer.invalidto";
    public final static String MAILER_INVALIDCC = "eje.warning.mailer.invalidcc";
    public final static String MAILER_INVALIDBCC = "eje.warning.mailer.invalidbcc";
    /**
     * The indexbuilder keys mix info, warning and error levels, so a key's level must be read from
     * its value, not assumed for the whole group. The value cannot always be rebuilt from the
     * constant name. For example, INDEXBUILDER_DOCUMENTSPROCESSEDFINAL maps to
     * "documentsprocessedfinished", so any other place that matches these keys should copy the
     * string exactly.
     */
    public final static String INDEXBUILDER_RESETINDEXCONFIG = "eje.info.indexbuilder.resetidxconfig";
    public final static String INDEXBUILDER_ERRORSEXCEEDMAXERRORS = "eje.error.indexbuilder.errorsexceedmaxerrors";
    public final static String INDEXBUILDER_FINISHED = "eje.info.indexbuilder.finished";
    /**
     * This value adds a fifth segment to the key on the line above, giving
     * "eje.info.indexbuilder.finished.noindices". As strings the two are unrelated, and nothing
     * here treats one as a child of the other, so an exact-match comparison for one never matches
     * the other.
     */
    public final static String INDEXBUILDER_FINISHED_NOINDICES = "eje.info.indexbuilder.finished.noindices";
    public final static String INDEXBUILDER_INDEXACTIVATED = "eje.info.indexbuilder.indexactivated";
    public final static String INDEXBUILDER_INDEXACTIVATEDWITHBACKUP = "eje.info.indexbuilder.indexactivatedwithbackup";
    public final static String INDEXBUILDER_CANNOTACTIVATEINDEX = "eje.error.indexbuilder.cannotactivateindex";
    public final static String INDEXBUILDER_CANNOTFINDINDEXANDGROUP = "eje.warning.indexbuilder.cannotfindindexandgroup";
    public final static String INDEXBUILDER_AFFECTEDINDEXGROUP = "eje.warning.indexbuilder.affectedindexgroup";
    public final static String INDEXBUILDER_NOAFFECTEDINDEXGROUP = "eje.info.indexbuilder.noaffectedindexgroup";
    public final static String INDEXBUILDER_AFFECTEDCHAPTER = "eje.info.indexbuilder.affectedchapter";
    public final static String INDEXBUILDER_TEMPINDEXCREATED = "eje.info.indexbuilder.tempindexcreated";
    public final static String INDEXBUILDER_DOCTYPEINPROCESS = "eje.info.indexbuilder.doctypeinprocess";
    public final static String INDEXBUILDER_DOCUMENTSPROCESSED = "eje.info.indexbuilder.documentsprocessed";
    public final static String INDEXBUILDER_DOCUMENTSPROCESSEDFINAL = "eje.info.indexbuilder.documentsprocessedfinished";
    public final static String INDEXBUILDER_MAXAMOUNTOFDOCSREACHED = "eje.info.indexbuilder.maxamountofdocsreached";
    public final static String INDEXBUILDER_MISSINGDOCUMENT = "eje.warning.indexbuilder.missingdocument";
    public final static String INDEXBUILDER_PROCESSFAILEDATDOCUMENT = "eje.warning.indexbuilder.processfailedatdocument";
    public final static String INDEXBUILDER_INDEXINGFAILED = "eje.warning.indexbuilder.indexingfailed";
    /**
     * The component segment here is "abstractcommandjobworker". The six keys cover a job start, a
     * document that cannot be read, successful completion, a general job error, an undefined
     * parameter and an XPath error. The read, job and XPath failures are at error level, and the
     * others are at info level.
     */
    public final static String ABSTRACTCOMMANDJOBWORKER_STARTJOB = "eje.info.abstractcommandjobworker.startjob";
    public final static String ABSTRACTCOMMANDJOBWORKER_CANNOTREADDOC = "eje.error.abstractcommandjobworker.cannotreaddoc";
    public final static String ABSTRACTCOMMANDJOBWORKER_JOBFINISHEDSUCCESFUL = "eje.info.abstractcommandjobworker.jobfinishedsuccessful";
    public final static String ABSTRACTCOMMANDJOBWORKER_JOBERROR = "eje.error.abstractcommandjobworker.joberror";
    public final static String ABSTRACTCOMMANDJOBWORKER_PARAMETERNOTDEFINED = "eje.info.abstractcommandjobworker.parameternotdefined";
    public final static String ABSTRACTCOMMANDJOBWORKER_XPATHERROR = "eje.error.abstractcommandjobworker.xpatherror";
    /**
     * These two info keys use the component segment "abstractdocselector". The docselector keys
     * further down use "docselector", so keys under the two components never collide, even where
     * event names look alike, such as jobstarted here and startjob there.
     */
    public final static String ABSTRACTDOCSELECTOR_JOBSTARTED = "eje.info.abstractdocselector.jobstarted";
    public final static String ABSTRACTDOCSELECTOR_JOBFINISHED = "eje.info.abstractdocselector.jobfinished";
    /**
     * This is the single key for its component, and it is at error level.
     */
    public final static String ABSTRACTDOCUMENTNODEVALIDATOR_JOBABORTED = "eje.error.abstractdocumentnodevalidator.jobaborted";
    /**
     * Unlike most groups, the chaptermanager constants put the severity into the name, as INFO,
     * WARN or ERROR after the prefix. For every chaptermanager constant, that word agrees with the
     * value's second segment, so the name can be trusted for the level here. This key ends in the
     * same "resetidxconfig" segment as INDEXBUILDER_RESETINDEXCONFIG, but the component segment
     * differs, so the two are distinct keys.
     */
    public final static String CHAPTERMANAGER_INFO_RESETINDEXCONFIG = "eje.info.chaptermanager.resetidxconfig";
    /**
     * The three invalid-configuration warnings put an extra "invalidconfig" segment before the
     * event, which makes them five-segment keys. The last of them is named NOINDEXMATCHFORPATTERN,
     * but its value ends in "noindexforpattern", so that value cannot be derived from the name.
     */
    public final static String CHAPTERMANAGER_WARN_INVALIDCONFIG_UNKNOWNOPERATION = "eje.warning.chaptermanager.invalidconfig.unknownoperation";
    public final static String CHAPTERMANAGER_WARN_INVALIDCONFIG_UNKNOWNINDEX = "eje.warning.chaptermanager.invalidconfig.unknownindex";
    public final static String CHAPTERMANAGER_WARN_INVALIDCONFIG_NOINDEXMATCHFORPATTERN = "eje.warning.chaptermanager.invalidconfig.noindexforpattern";
    public final static String CHAPTERMANAGER_INFO_PROCESSINGINDEX = "eje.info.chaptermanager.processingindex";
    public final static String CHAPTERMANAGER_INFO_INDEXPROCESSED = "eje.info.chaptermanager.indexprocessed";
    /**
     * Single operations and mass operations each have a matching set of three keys: executing,
     * executed and failed. The executing and executed keys are info, and the failed key is error.
     * A new kind of operation would follow the same three-key pattern.
     */
    public final static String CHAPTERMANAGER_INFO_EXECUTINGOPERATION = "eje.info.chaptermanager.executingoperation";
    public final static String CHAPTERMANAGER_INFO_OPERATIONEXECUTED = "eje.info.chaptermanager.operationexecuted";
    public final static String CHAPTERMANAGER_ERROR_OPERATIONFAILED = "eje.error.chaptermanager.operationfailed";
    public final static String CHAPTERMANAGER_INFO_EXECUTINGMASSOPERATION = "eje.info.chaptermanager.executingmassoperation";
    public final static String CHAPTERMANAGER_INFO_MASSOPERATIONEXECUTED = "eje.info.chaptermanager.massoperationexecuted";
    public final static String CHAPTERMANAGER_ERROR_MASSOPERATIONFAILED = "eje.error.chaptermanager.massoperationfailed";
    public final static String CHAPTERMANAGER_INFO_FULLTEXTNOTSUPPORTED = "eje.info.chaptermanager.fulltextnotsupported";
    /**
     * The results keys add a "results" segment after the operation name. The failure variants add
     * "failed" after that, so "eje.error.chaptermanager.deleteunusedindex.results.failed" splits
     * into six segments: eje, error, chaptermanager, deleteunusedindex, results and failed. The
     * success and failure keys differ in both severity and length.
     */
    public final static String CHAPTERMANAGER_INFO_REBUILDTABLEINDICES_RESULTS = "eje.info.chaptermanager.rebuildtableindices.results";
    public final static String CHAPTERMANAGER_INFO_QUERYDETAILS_RESULTS = "eje.info.chaptermanager.querydetails.results";
    public final static String CHAPTERMANAGER_INFO_DELETEUNUSEDINDEX_RESULTS = "eje.info.chaptermanager.deleteunusedindex.results";
    public final static String CHAPTERMANAGER_ERROR_DELETEUNUSEDINDEX_RESULTS_FAILED = "eje.error.chaptermanager.deleteunusedindex.results.failed";
    public final static String CHAPTERMANAGER_INFO_DELETEUNUSEDCC_RESULTS = "eje.info.chaptermanager.deleteunusedcc.results";
    public final static String CHAPTERMANAGER_ERROR_DELETEUNUSEDCC_RESULTS_FAILED = "eje.error.chaptermanager.deleteunusedcc.results.failed";
    /**
     * All three combineddocexporter values are at info level, including the one whose constant
     * name ends in EXPORTFAILED. This is a case where the level follows the value, not the wording
     * of the name.
     */
    public final static String COMBINEDDOCEXPORTER_TARGETPATH = "eje.info.combineddocexporter.targetpath";
    public final static String COMBINEDDOCEXPORTER_DOCUMENTSPROCESSEDFINISHED = "eje.info.combineddocexporter.documentsprocessedfinished";
    public final static String COMBINEDDOCEXPORTER_EXPORTFAILED = "eje.info.combineddocexporter.exportfailed";
    /**
     * For docmetaupdater, RESETCONFIGS, MAXERRORSEXCEEDED and UPDATINGFAILED carry the error
     * segment, while DOCUMENTSPROCESSED and STARTUPDATE carry info.
     */
    public final static String DOCMETAUPDATER_RESETCONFIGS = "eje.error.docmetaupdater.resetconfigs";
    public final static String DOCMETAUPDATER_MAXERRORSEXCEEDED = "eje.error.docmetaupdater.maxerrorsexceeded";
    public final static String DOCMETAUPDATER_DOCUMENTSPROCESSED = "eje.info.docmetaupdater.documentsprocessed";
    public final static String DOCMETAUPDATER_UPDATINGFAILED = "eje.error.docmetaupdater.updatingfailed";
    public final static String DOCMETAUPDATER_STARTUPDATE = "eje.info.docmetaupdater.startupdate";
    /**
     * All three docreloader keys are at info level. The "tbldc" segment in the first key also
     * appears inside the databasetransferer start and finish keys, but the differing component
     * segment keeps those strings apart.
     */
    public final static String DOCRELOADER_UPDATINGTBLDC = "eje.info.docreloader.updatingtbldc";
    public final static String DOCRELOADER_DOCUMENTSPROCESSED = "eje.info.docreloader.documentsprocessed";
    public final static String DOCRELOADER_UPDATEFINISHED = "eje.info.docreloader.updatefinished";
    /**
     * The docselector component has one error key and two info keys, separate from the
     * abstractdocselector pair above.
     */
    public final static String DOCSELECTOR_DOCUMENTSPROCESSED = "eje.info.docselector.documentsprocessed";
    public final static String DOCSELECTOR_ERROR = "eje.error.docselector.error";
    public final static String DOCSELECTOR_STARTJOB = "eje.info.docselector.startjob";
    /**
     * In the referencelister group, only JOBFINISHED is an info key. The other five, covering
     * general, encoding, descriptor-collecting, connection and document-loading failures, are all
     * at error level.
     */
    public final static String REFERENCELISTER_ERROR = "eje.error.referencelister.error";
    public final static String REFERENCELISTER_JOBFINISHED = "eje.info.referencelister.jobfinished";
    public final static String REFERENCELISTER_ENCODINGERROR = "eje.error.referencelister.encodingerror";
    public final static String REFERENCELISTER_COLLECTINGDESCERROR = "eje.error.referencelister.collectingdescerror";
    public final static String REFERENCELISTER_CANNOTCONNECT = "eje.error.referencelister.cannotconnect";
    public final static String REFERENCELISTER_ERRORLOADINGDOC = "eje.error.referencelister.errorloadingdoc";
    /**
     * The sitemapgenerator keys describe two phases: building the sitemap data, then the sitemap
     * index, which has its own start, progress and finished keys. STARTERROR is the group's only
     * error key. The attachment-resolve configuration key is a warning, while the plain
     * no-configuration key is info.
     */
    public final static String SITEMAPGENERATOR_START = "eje.info.sitemapgenerator.start";
    public final static String SITEMAPGENERATOR_STARTERROR = "eje.error.sitemapgenerator.starterror";
    public final static String SITEMAPGENERATOR_PROCESSWITHDOCTYPE = "eje.info.sitemapgenerator.processwithdoctype";
    public final static String SITEMAPGENERATOR_PROCESSWITHOUTDOCTYPE = "eje.info.sitemapgenerator.processwithoutdoctype";
    public final static String SITEMAPGENERATOR_PROGRESSSITEMAPDATA = "eje.info.sitemapgenerator.progresssitemapdata";
    public final static String SITEMAPGENERATOR_FINISHED = "eje.info.sitemapgenerator.finished";
    public final static String SITEMAPGENERATOR_STARTSITEMAPINDEX = "eje.info.sitemapgenerator.startsitemapindex";
    public final static String SITEMAPGENERATOR_PROGRESSSITEMAPINDEXDATA = "eje.info.sitemapgenerator.progresssitemapindexdata";
    public final static String SITEMAPGENERATOR_SITEMAPINDEXFINISHED = "eje.info.sitemapgenerator.sitemapindexfinished";
    public final static String SITEMAPGENERATOR_FINISHEDSITEMAP = "eje.info.sitemapgenerator.finishedsitemap";
    public final static String SITEMAPGENERATOR_NOCONFIGURATIONMESSAGE = "eje.info.sitemapgenerator.noconfigurationmessage";
    public final static String SITEMAPGENERATOR_NOATTACHMENTRESOLVECONFIGURATIONMESSAGE = "eje.warning.sitemapgenerator.noattachmentresolveconfigurationmessage";
    /**
     * The compressor keys follow one pattern for each of three stages: document metadata, document
     * content and morph data. Each stage has an update key plus a progress key in a SINGLE and a
     * MULTIPLE form. These are separate strings, so the code that sends the message picks between
     * them, and nothing in these keys decides that.
     */
    public final static String COMPRESSOR_STEPERROR = "eje.warning.compressor.steperror";
    public final static String COMPRESSOR_DOCMETAUPDATE = "eje.info.compressor.docmetaupdate";
    public final static String COMPRESSOR_DOCMETAPROGRESSSINGLE = "eje.info.compressor.docmetaprogresssingle";
    public final static String COMPRESSOR_DOCMETAPROGRESSMULTIPLE = "eje.info.compressor.docmetaprogressmultiple";
    public final static String COMPRESSOR_DOCCONTENTUPDATE = "eje.info.compressor.doccontentupdate";
    public final static String COMPRESSOR_DOCCONTENTPROGRESSSINGLE = "eje.info.compressor.doccontentprogresssingle";
    public final static String COMPRESSOR_DOCCONTENTPROGRESSMULTIPLE = "eje.info.compressor.doccontentprogressmultiple";
    public final static String COMPRESSOR_MORPHUPDATE = "eje.info.compressor.morphupdate";
    public final static String COMPRESSOR_MORPHPROGRESSSINGLE = "eje.info.compressor.morphprogresssingle";
    public final static String COMPRESSOR_MORPHPROGRESSMULTIPLE = "eje.info.compressor.morphprogressmultiple";
    /**
     * MORPHERROR is at info level while STEPERROR above is a warning, so a key's level cannot be
     * judged from the word "error" in its name.
     */
    public final static String COMPRESSOR_MORPHERROR = "eje.info.compressor.morpherror";
    /**
     * NOTCOMPRESSEDSINGLE and NOTCOMPRESSEDMULTIPLE repeat the single and multiple split used by
     * the progress keys, and both are at info level.
     */
    public final static String COMPRESSOR_NOTCOMPRESSEDSINGLE = "eje.info.compressor.notcompressedsingle";
    public final static String COMPRESSOR_NOTCOMPRESSEDMULTIPLE = "eje.info.compressor.notcompressedmultiple";
    /**
     * UNABLEUPDATECONTENT, NODOCCONTENT, NOELEMENTS and the three NOVALID keys that follow are all
     * warnings. Together with STEPERROR, they make up the compressor's warning-level keys.
     */
    public final static String COMPRESSOR_UNABLEUPDATECONTENT = "eje.warning.compressor.unableupdatecontent";
    public final static String COMPRESSOR_NODOCCONTENT = "eje.warning.compressor.nodoccontent";
    public final static String COMPRESSOR_PROGRESS = "eje.info.compressor.progress";
    public final static String COMPRESSOR_NOELEMENTS = "eje.warning.compressor.noelements";
    public final static String COMPRESSOR_NOVALIDMODE = "eje.warning.compressor.novalidmode";
    public final static String COMPRESSOR_NOVALIDTARGET = "eje.warning.compressor.novalidtarget";
    public final static String COMPRESSOR_NOVALIDMORPH = "eje.warning.compressor.novalidmorph";
    /**
     * The CCBUILDER prefix in the constant names maps to the component segment
     * "computedcolumnbuilder" in the values. A text search for a key found in a message will
     * therefore not turn up a constant name that contains it directly. Several of these keys
     * mirror indexbuilder events, such as affected index group, reaching a document maximum,
     * activation with or without backup, and indexing failure.
     */
    public final static String CCBUILDER_NOINDEXGROUP = "eje.warning.computedcolumnbuilder.noindexgroup";
    public final static String CCBUILDER_AFFECTEDINDEXGROUP = "eje.info.computedcolumnbuilder.affectedindexgroup";
    public final static String CCBUILDER_NOCOMPUTEDCOLUMNS = "eje.warning.computedcolumnbuilder.nocomputedcolumns";
    public final static String CCBUILDER_AFFECTEDCOLUMNS = "eje.info.computedcolumnbuilder.affectedcolumns";
    public final static String CCBUILDER_CREATETEMPCOLUMN = "eje.info.computedcolumnbuilder.createtempcolumn";
    public final static String CCBUILDER_PROCESSINGDOCTYPE = "eje.info.computedcolumnbuilder.processingdoctype";
    public final static String CCBUILDER_DOCTYPEPROGRESS = "eje.info.computedcolumnbuilder.doctypeprogress";
    public final static String CCBUILDER_PROGRESS = "eje.info.computedcolumnbuilder.progress";
    public final static String CCBUILDER_REACHEDMAXDOCS = "eje.info.computedcolumnbuilder.reachedmaxdocs";
    /**
     * REACHEDMAXERRORS and ACTIVATECOLUMNFAILED are the computed-column keys at error level. The
     * missing-document, document-error, no-index-group and no-computed-columns keys are warnings,
     * and the rest are info.
     */
    public final static String CCBUILDER_REACHEDMAXERRORS = "eje.error.computedcolumnbuilder.reachedmaxerrors";
    public final static String CCBUILDER_DOCNOTEXISTS = "eje.warning.computedcolumnbuilder.docnotexists";
    public final static String CCBUILDER_DOCERROR = "eje.warning.computedcolumnbuilder.docerror";
    public final static String CCBUILDER_ACTIVATECOLUMN = "eje.info.computedcolumnbuilder.activatecolumn";
    public final static String CCBUILDER_FINISHED = "eje.info.computedcolumnbuilder.finished";
    public final static String CCBUILDER_COLUMNACTIVATED = "eje.info.computedcolumnbuilder.columnactivated";
    public final static String CCBUILDER_COLUMNACTIVATEDWITHBACKUP = "eje.info.computedcolumnbuilder.columnactivatedwithbackup";
    public final static String CCBUILDER_ACTIVATECOLUMNFAILED = "eje.error.computedcolumnbuilder.activatecolumnfailed";
    /**
     * This key is at info level, while INDEXBUILDER_INDEXINGFAILED is at warning level. Each group
     * sets its levels key by key, so don't assume one group's level from the matching key in
     * another.
     */
    public final static String CCBUILDER_INDEXINGFAILED = "eje.info.computedcolumnbuilder.indexingfailed";
    /**
     * The harvester keys for progress, document sources, start and end dates, record counts, sent
     * requests and no matching record are all info. The five keys from ERRORWITHDETAILS onward are
     * all at error level.
     */
    public final static String HARVESTER_PROGRESS = "eje.info.harvester.progress";
    public final static String HARVESTER_DOCSFROMREPOSITORY = "eje.info.harvester.docsfromrepository";
    public final static String HARVESTER_DOCSFROMSET = "eje.info.harvester.docsfromset";
    public final static String HARVESTER_STARTDATE = "eje.info.harvester.startdate";
    public final static String HARVESTER_ENDDATE = "eje.info.harvester.enddate";
    public final static String HARVESTER_RECORDSCOUNT = "eje.info.harvester.recordscount";
    public final static String HARVESTER_REQUESTSENT = "eje.info.harvester.requestsent";
    public final static String HARVESTER_NOMATCHINGRECORD = "eje.info.harvester.nomatchingrecord";
    /**
     * Errors come in WITHDETAILS and WITHOUTDETAILS pairs, for both known and unknown errors. This
     * makes four separate strings, and the sender chooses which one applies.
     */
    public final static String HARVESTER_ERRORWITHDETAILS = "eje.error.harvester.errorwithdetails";
    public final static String HARVESTER_ERRORWITHOUTDETAILS = "eje.error.harvester.errorwithoutdetails";
    public final static String HARVESTER_UNKNOWNERRORWITHDETAILS = "eje.error.harvester.unknownerrorwithdetails";
    public final static String HARVESTER_UNKNOWNERRORWITHOUTDETAILS = "eje.error.harvester.unknownerrorwithoutdetails";
    public final static String HARVESTER_INCORRECTPARAMETERS = "eje.error.harvester.incorrectparameters";
    /**
     * The databasetransferer stages each use a START key and a FINISHED key, and every START key
     * in this group has a FINISHED partner naming the same stage. DRIVERNOTFOUND, together with
     * the three keys near the end of the group, make up the group's only error-level values.
     * Everything else is info.
     */
    public final static String DATABASETRANSFERER_DRIVERNOTFOUND = "eje.error.databasetransferer.drivernotfound";
    public final static String DATABASETRANSFERER_STARTSYSCHAPTER = "eje.info.databasetransferer.startsyschapter";
    public final static String DATABASETRANSFERER_FINISHEDSYSCHAPTER = "eje.info.databasetransferer.finishedsyschapter";
    public final static String DATABASETRANSFERER_STARTCOMMANDS = "eje.info.databasetransferer.startcommands";
    public final static String DATABASETRANSFERER_FINISHEDCOMMANDS = "eje.info.databasetransferer.finishedcommands";
    public final static String DATABASETRANSFERER_STARTVIRTUALFILESYSTEM = "eje.info.databasetransferer.startvirtualfilesystem";
    public final static String DATABASETRANSFERER_FINISHEDVIRTUALFILESYSTEM = "eje.info.databasetransferer.finishedvirtualfilesystem";
    public final static String DATABASETRANSFERER_STARTMORPHS = "eje.info.databasetransferer.startmorphs";
    public final static String DATABASETRANSFERER_FINISHEDMORPHS = "eje.info.databasetransferer.finishedmorphs";
    public final static String DATABASETRANSFERER_STARTINDEXCONTENT = "eje.info.databasetransferer.startindexcontent";
    public final static String DATABASETRANSFERER_FINISHEDINDEXCONTENT = "eje.info.databasetransferer.finishedindexcontent";
    public final static String DATABASETRANSFERER_STARTTBLDN = "eje.info.databasetransferer.starttbldn";
    public final static String DATABASETRANSFERER_FINISHEDTBLDN = "eje.info.databasetransferer.finishedtbldn";
    /**
     * TRANSFERCC is the one transfer key in this group that has no start and finished split. It
     * stands alone as a single info key.
     */
    public final static String DATABASETRANSFERER_TRANSFERCC = "eje.info.databasetransferer.transfercc";
    public final static String DATABASETRANSFERER_STARTTBLDC = "eje.info.databasetransferer.starttbldc";
    public final static String DATABASETRANSFERER_FINISHEDTBLDC = "eje.info.databasetransferer.finishedtbldc";
    public final static String DATABASETRANSFERER_STARTGEOAUGMENTJOBS = "eje.info.databasetransferer.startgeoaugmentjobs";
    public final static String DATABASETRANSFERER_FINISHEDGEOAUGMENTJOBS = "eje.info.databasetransferer.finishedgeoaugmentjobs";
    public final static String DATABASETRANSFERER_STARTSYSCC = "eje.info.databasetransferer.startsyscc";
    public final static String DATABASETRANSFERER_FINISHEDSYSCC = "eje.info.databasetransferer.finishedsyscc";
    public final static String DATABASETRANSFERER_STARTSYSTERMS = "eje.info.databasetransferer.startsysterms";
    public final static String DATABASETRANSFERER_FINISHEDSYSTERMS = "eje.info.databasetransferer.finishedsysterms";
    public final static String DATABASETRANSFERER_STARTJOBS = "eje.info.databasetransferer.startjobs";
    public final static String DATABASETRANSFERER_FINISHEDJOBS = "eje.info.databasetransferer.finishedjobs";
    public final static String DATABASETRANSFERER_STARTJOBDEFINITIONS = "eje.info.databasetransferer.startjobdefinitions";
    /**
     * The constant name and its value are spelled differently here; the value ends in
     * "finishedjobdefinitions". When matching this key elsewhere, copy the value as it stands
     * rather than deriving it from the name.
     */
    public final static String DATABASETRANSFERER_FINISHEDJOBDEFINITONS = "eje.info.databasetransferer.finishedjobdefinitions";
    public final static String DATABASETRANSFERER_STARTSTATETRANSFORMATION = "eje.info.databasetransferer.startstatetransformation";
    public final static String DATABASETRANSFERER_FINISHEDSTATETRANSFORMATION = "eje.info.databasetransferer.finishedstatetransformation";
    public final static String DATABASETRANSFERER_STARTATTACHMENTMORPHS = "eje.info.databasetransferer.startattachmentmorphs";
    public final static String DATABASETRANSFERER_FINISHEDATTACHMENTMORPHS = "eje.info.databasetransferer.finishedattachmentmorphs";
    public final static String DATABASETRANSFERER_STARTATTACHMENTS = "eje.info.databasetransferer.startattachments";
    public final static String DATABASETRANSFERER_FINISHEDATTACHMENTS = "eje.info.databasetransferer.finishedattachments";
    /**
     * The five CREATING keys mark creation of the database, computed columns, an index, the morph
     * table and the dd table. Unlike the stage keys, none of them has a finished counterpart.
     */
    public final static String DATABASETRANSFERER_CREATINGDATABASE = "eje.info.databasetransferer.creatingdatabase";
    public final static String DATABASETRANSFERER_CREATINGCC = "eje.info.databasetransferer.creatingcc";
    public final static String DATABASETRANSFERER_CREATINGINDEX = "eje.info.databasetransferer.creatingindex";
    public final static String DATABASETRANSFERER_CREATINGMORPHTABLE = "eje.info.databasetransferer.creatingmorphtable";
    public final static String DATABASETRANSFERER_CREATINGDDTABLE = "eje.info.databasetransferer.creatingddtable";
    public final static String DATABASETRANSFERER_STARTUSERS = "eje.info.databasetransferer.startusers";
    public final static String DATABASETRANSFERER_FINISHEDUSERS = "eje.info.databasetransferer.finishedusers";
    public final static String DATABASETRANSFERER_STARTSUBJECTS = "eje.info.databasetransferer.startsubjects";
    public final static String DATABASETRANSFERER_FINISHEDSUBJECTS = "eje.info.databasetransferer.finishedsubjects";
    public final static String DATABASETRANSFERER_STARTSUBJECT2SUBJECT = "eje.info.databasetransferer.startsubject2subject";
    public final static String DATABASETRANSFERER_FINISHEDSUBJECT2SUBJECT = "eje.info.databasetransferer.finishedsubject2subject";
    public final static String DATABASETRANSFERER_STARTPRIVILIEGES = "eje.info.databasetransferer.startprivilieges";
    public final static String DATABASETRANSFERER_FINISHEDPRIVILIEGES = "eje.info.databasetransferer.finishedprivilieges";
    public final static String DATABASETRANSFERER_STARTPRIVILIEGES2SUBJECT = "eje.info.databasetransferer.startprivilieges2subject";
    public final static String DATABASETRANSFERER_FINISHEDPRIVILIEGES2SUBJECT = "eje.info.databasetransferer.finishedprivilieges2subject";
    public final static String DATABASETRANSFERER_STARTNODEDATA = "eje.info.databasetransferer.startnodedata";
    public final static String DATABASETRANSFERER_FINISHEDNODEDATA = "eje.info.databasetransferer.finishednodedata";
    public final static String DATABASETRANSFERER_STARTNODES2MOUNTS = "eje.info.databasetransferer.startnodes2mounts";
    public final static String DATABASETRANSFERER_FINISHEDNODES2MOUNTS = "eje.info.databasetransferer.finishednodes2mounts";
    public final static String DATABASETRANSFERER_STARTMOUNTS = "eje.info.databasetransferer.startmounts";
    public final static String DATABASETRANSFERER_FINISHEDMOUNTS = "eje.info.databasetransferer.finishedmounts";
    public final static String DATABASETRANSFERER_STARTGROUPS = "eje.info.databasetransferer.startgroups";
    public final static String DATABASETRANSFERER_FINISHEDGROUPS = "eje.info.databasetransferer.finishedgroups";
    public final static String DATABASETRANSFERER_STARTACES = "eje.info.databasetransferer.startaces";
    public final static String DATABASETRANSFERER_FINISHEDACES = "eje.info.databasetransferer.finishedaces";
    /**
     * NOVALIDURL, NOVALIDDIALECT and UNEXPECTEDERROR are error keys. The PROGRESSLOG key after
     * them is info, so the error keys are not all grouped at the end.
     */
    public final static String DATABASETRANSFERER_NOVALIDURL = "eje.error.databasetransferer.novalidurl";
    public final static String DATABASETRANSFERER_NOVALIDDIALECT = "eje.error.databasetransferer.novaliddialect";
    public final static String DATABASETRANSFERER_UNEXPECTEDERROR = "eje.error.databasetransferer.unexpectederror";
    public final static String DATABASETRANSFERER_PROGRESSLOG = "eje.info.databasetransferer.progresslog";
    /**
     * Constants prefixed PNDBEACONMANAGER_ and constants prefixed PNDBEACONMANGAER_ both map to
     * the component segment "pndbeaconmanager". Search for both prefixes when looking for this
     * component's keys. PNDBEACONMANGAER_IMOPORTSOURCE maps to a value ending in "importsource".
     */
    public final static String PNDBEACONMANAGER_NOVALIDTARGETPATH = "eje.error.pndbeaconmanager.novalidtargetpath";
    public final static String PNDBEACONMANAGER_NOVALIDINDEXNAME = "eje.error.pndbeaconmanager.novalidindexname";
    public final static String PNDBEACONMANGAER_ALREADYEXISTINGMETATAG = "eje.warning.pndbeaconmanager.alreadyexistingmetatag";
    public final static String PNDBEACONMANGAER_MISSINGTARGETORFORMAT = "eje.warning.pndbeaconmanager.missingtargetorformat";
    public final static String PNDBEACONMANGAER_NONAMEFORSOURCE = "eje.warning.pndbeaconmanager.nonameforsource";
    public final static String PNDBEACONMANGAER_NOURLFORSOURCE = "eje.warning.pndbeaconmanager.nourlforsource";
    public final static String PNDBEACONMANGAER_URLALREADYEXISTS = "eje.warning.pndbeaconmanager.urlalreadyexists";
    public final static String PNDBEACONMANGAER_IMOPORTSOURCE = "eje.info.pndbeaconmanager.importsource";
    public final static String PNDBEACONMANGAER_NOSOURCE = "eje.error.pndbeaconmanager.nosource";
    public final static String PNDBEACONMANGAER_STARTIMPORT = "eje.info.pndbeaconmanager.startimport";
    public final static String PNDBEACONMANGAER_STARTEXPORT = "eje.info.pndbeaconmanager.startexport";
    public final static String PNDBEACONMANGAER_WRITINGMETAROWS = "eje.info.pndbeaconmanager.writingmetarows";
    public final static String PNDBEACONMANGAER_FINISHEDMETAROWS = "eje.info.pndbeaconmanager.finishedmetarows";
    public final static String PNDBEACONMANGAER_WRITINGPNDROWS = "eje.info.pndbeaconmanager.writingpndrows";
    public final static String PNDBEACONMANAGER_PNDPROGRESS = "eje.info.pndbeaconmanager.pndprogress";
    /**
     * The three temp-file and file-replacement keys here are errors.
     * EXPORTARCHIVER_CANNOTRENAMETEMPFILE further down shares the event segment but is an info key
     * under a different component, so the two are separate strings.
     */
    public final static String PNDBEACONMANAGER_CANNOTRENAMETEMPFILE = "eje.error.pndbeaconmanager.cannotrenametempfile";
    public final static String PNDBEACONMANAGER_TEMPFILEALLREADYEXISTS = "eje.error.pndbeaconmanager.tempfileallreadyexists";
    public final static String PNDBEACONMANAGER_CANNOTREPLACEFILE = "eje.error.pndbeaconmanager.cannotreplacefile";
    public final static String PNDBEACONMANAGER_EXPORTRESULTMESSAGE = "eje.info.pndbeaconmanager.exportresultmessage";
    public final static String PNDBEACONMANAGER_UNKNOWNMODE = "eje.error.pndbeaconmanager.unknownmode";
    public final static String PNDBEACONMANAGER_IMPORTERROR = "eje.error.pndbeaconmanager.importerror";
    public final static String PNDBEACONMANAGER_STARTINGIMPORT = "eje.info.pndbeaconmanager.startingimport";
    public final static String PNDBEACONMANAGER_UNEXPECTEDIMPORTERROR = "eje.error.pndbeaconmanager.unexpectedimporterror";
    /**
     * UNABLETOLOADBEACONFILE is a warning, whereas WRITINGDOCERROR, IMPORTERROR and
     * UNEXPECTEDIMPORTERROR are errors. PROCESSEDPNDS and IGNOREDPNDS are separate info keys for
     * the two counts.
     */
    public final static String PNDBEACONMANAGER_UNABLETOLOADBEACONFILE = "eje.warning.pndbeaconmanager.unabletoloadbeaconfile";
    public final static String PNDBEACONMANAGER_WRITINGDOCERROR = "eje.error.pndbeaconmanager.writingdocerror";
    public final static String PNDBEACONMANAGER_PROCESSEDPNDS = "eje.info.pndbeaconmanager.processedpnds";
    public final static String PNDBEACONMANAGER_IGNOREDPNDS = "eje.info.pndbeaconmanager.ignoredpnds";
    /**
     * In the exportarchiver group, the checks on dates, thresholds and the source are at error
     * level. The folder and file processing keys, and the rename and delete keys, are info.
     */
    public final static String EXPORTARCHIVER_CHECKSOURCE = "eje.info.exportarchiver.checksource";
    public final static String EXPORTARCHIVER_CANNOTRENAMETEMPFILE = "eje.info.exportarchiver.cannotrenametempfile";
    public final static String EXPORTARCHIVER_FOLDERWILLNOTBEPROCESSED = "eje.info.exportarchiver.folderwillnotbeprocessed";
    /**
     * The value ends in "datecouldnotbeparsed", while the constant name ends in PARSE, so the key
     * has to be copied rather than rebuilt from the name.
     */
    public final static String EXPORTARCHIVER_DATECOULDNOTBEPARSE = "eje.error.exportarchiver.datecouldnotbeparsed";
    public final static String EXPORTARCHIVER_NOTHRESHOLD = "eje.error.exportarchiver.nothreshold";
    public final static String EXPORTARCHIVER_CANNOTPARSETHRESHOLD = "eje.error.exportarchiver.cannotparsethreshold";
    public final static String EXPORTARCHIVER_PROCESSEDFOLDERS = "eje.info.exportarchiver.processedfolders";
    public final static String EXPORTARCHIVER_PROCESSINGFILES = "eje.info.exportarchiver.processingfiles";
    public final static String EXPORTARCHIVER_PROCESSEDFILES = "eje.info.exportarchiver.processedfiles";
    public final static String EXPORTARCHIVER_STARTPROCESSINGFOLDER = "eje.info.exportarchiver.startprocessingfolder";
    public final static String EXPORTARCHIVER_FINISHEDPROCESSINGFOLDER = "eje.info.exportarchiver.finishedprocessingfolder";
    public final static String EXPORTARCHIVER_CANNOTDELETEDIRECTORY = "eje.info.exportarchiver.cannotdeletedirectory";
    /**
     * NOTHRESHOLD, CANNOTPARSETHRESHOLD and INVALIDTHRESHOLD are three distinct error keys. They
     * separate a missing threshold, one that cannot be parsed, and one rejected as invalid.
     */
    public final static String EXPORTARCHIVER_INVALIDTHRESHOLD = "eje.error.exportarchiver.invalidthreshold";
    public final static String EXPORTARCHIVER_NOSOURCENAME = "eje.error.exportarchiver.nosourcename";
    public final static String EXPORTARCHIVER_INVALIDSOURCE = "eje.error.exportarchiver.invalidsource";
    public final static String EXPORTARCHIVER_NOSOURCE = "eje.error.exportarchiver.nosource";
    public final static String EXPORTARCHIVER_POSSIBLESOURCES = "eje.info.exportarchiver.possiblesources";
    /**
     * For shellexecuter, a missing timeout is an info key and an unusable one is a warning. BADRC
     * and PROCESSINTERRUPTED are the error keys.
     */
    public final static String SHELLEXECUTER_NOTIMEOUT = "eje.info.shellexecuter.notimeout";
    public final static String SHELLEXECUTER_NOVALIDTIMEOUT = "eje.warning.shellexecuter.novalidtimeout";
    public final static String SHELLEXECUTER_START = "eje.info.shellexecuter.start";
    public final static String SHELLEXECUTER_BADRC = "eje.error.shellexecuter.badrc";
    public final static String SHELLEXECUTER_PROCESSINTERRUPTED = "eje.error.shellexecuter.processinterrupted";

    /**
     * Both commandloader keys carry the error segment.
     */
    public final static String COMMANDLOADER_NOSTEP = "eje.error.commandloader.nostep";
    public final static String COMMANDLOADER_ABORT = "eje.error.commandloader.abort";
    
    /**
     * This documentcollector key is declared apart from the other documentcollector keys further
     * down. Constant declarations in an interface do not depend on their order, so the two blocks
     * can be moved together without any effect.
     */
    public final static String DOCUMENTCOLLECTOR_STARTCOLLECTING = "eje.info.documentcollector.startcollecting";

    /**
     * The collectionhandler keys add a "bulk" or "single" segment after the component, which gives
     * five-segment keys such as "eje.info.collectionhandler.bulk.start". The error cases in both
     * subgroups are warnings, not errors.
     */
    public final static String COLLECTIONHANDLER_BULK_START = "eje.info.collectionhandler.bulk.start";
    public final static String COLLECTIONHANDLER_BULK_EXPORTSTART = "eje.info.collectionhandler.bulk.exportstart";
    public final static String COLLECTIONHANDLER_BULK_EXPORTERROR = "eje.warning.collectionhandler.bulk.exporterror";
    public final static String COLLECTIONHANDLER_BULK_EXPORTFINISHED = "eje.info.collectionhandler.bulk.exportfinished";
    public final static String COLLECTIONHANDLER_BULK_DELETESTART = "eje.info.collectionhandler.bulk.deletestart";
    /**
     * The constant name and its value are spelled differently here; the value reads
     * "createdocdeleteziperror". Copy the value exactly when matching it elsewhere.
     */
    public final static String COLLECTIONHANDLER_BULK_CREATEDOCDELETZIPERROR = "eje.warning.collectionhandler.bulk.createdocdeleteziperror";
    public final static String COLLECTIONHANDLER_BULK_IGNOREDELETE = "eje.warning.collectionhandler.bulk.ignoredelete";
    public final static String COLLECTIONHANDLER_BULK_DELETEFINISHED = "eje.info.collectionhandler.bulk.deletefinished";
    /**
     * DELETEFINISHEDWITHERROR is a separate info key from DELETEFINISHED, not a variant that is
     * chosen by a parameter.
     */
    public final static String COLLECTIONHANDLER_BULK_DELETEFINISHEDWITHERROR = "eje.info.collectionhandler.bulk.deletefinishedwitherror";

    public final static String COLLECTIONHANDLER_SINGLE_START = "eje.info.collectionhandler.single.start";
    public final static String COLLECTIONHANDLER_SINGLE_STARTCREATEJOB = "eje.info.collectionhandler.single.startcreatejob";
    public final static String COLLECTIONHANDLER_SINGLE_ERRORCREATEJOB = "eje.warning.collectionhandler.single.errorcreatejob";
    public final static String COLLECTIONHANDLER_SINGLE_FINISHED = "eje.info.collectionhandler.single.finished";

    /**
     * All the reviserworker keys are at info level. OSRETURN, OSCANCEL and OSCONTINUE are three
     * distinct keys that share the "os" start in their event segment.
     */
    public final static String REVISERWORKER_NOOPERATIONS = "eje.info.reviserworker.nooperations";
    public final static String REVISERWORKER_STARTOPERATION = "eje.info.reviserworker.startoperation";
    public final static String REVISERWORKER_NOTAPPLICABLE = "eje.info.reviserworker.notapplicable";
    public final static String REVISERWORKER_OSRETURN = "eje.info.reviserworker.osreturn";
    public final static String REVISERWORKER_OSCANCEL = "eje.info.reviserworker.oscancel";
    public final static String REVISERWORKER_OSCONTINUE = "eje.info.reviserworker.oscontinue";
    public final static String REVISERWORKER_OPERATIONCOMPLETE = "eje.info.reviserworker.operationcomplete";
    public final static String REVISERWORKER_DOCUMENTSAVE = "eje.info.reviserworker.documentsave";
    
    /**
     * Every key from here through HANDLEDESCRIPTORERROR is a warning under the documentcollector
     * component. STARTCOLLECTING, declared earlier, is the component's only info key.
     */
    public final static String DOCUMENTCOLLECTOR_INVALIDSPLITPATTERN = "eje.warning.documentcollector.invalidsplitpattern";
    public final static String DOCUMENTCOLLECTOR_EMPTYINDEX = "eje.warning.documentcollector.emptyindex";
    public final static String DOCUMENTCOLLECTOR_EMPTYDESC = "eje.warning.documentcollector.emptydesc";
    public final static String DOCUMENTCOLLECTOR_UNKNOWNERROR = "eje.warning.documentcollector.unknownerror";
    public final static String DOCUMENTCOLLECTOR_INDEXNOTFOUND = "eje.warning.documentcollector.indexnotfound";
    public final static String DOCUMENTCOLLECTOR_HANDLEDESCRIPTORERROR = "eje.warning.documentcollector.handledescriptorerror";

    /**
     * The value's event segment is "protoclheader", not spelled the way the constant name
     * suggests, so it has to be copied as it stands. In this group, FAILEDBULKOPERATIONS is the
     * only error, FAILEDINDEXING is a warning, and the header and processed-documents keys are
     * info.
     */
    public final static String ELASTICSEARCHREINDEXER_PROTOCOLHEADER = "eje.info.elasticsearchreindexer.protoclheader";
    public final static String ELASTICSEARCHREINDEXER_FAILEDINDEXING = "eje.warning.elasticsearchreindexer.failedindexing";
    public final static String ELASTICSEARCHREINDEXER_FAILEDBULKOPERATIONS = "eje.error.elasticsearchreindexer.failedbulkoperations";
    public final static String ELASTICSEARCHREINDEXER_PROCESSEDDOCS = "eje.info.elasticsearchreindexer.processeddocs";
      
    public final static String IDENTIFIERHARVESTER_START = "eje.info.identifierharvester.start";
    /**
     * This value uses mixed case, "startNoTimestamp". String comparison with equals is
     * case-sensitive, so a lowercased copy of the key would not match it.
     */
    public final static String IDENTIFIERHARVESTER_START_NO_TIMESTAMP = "eje.info.identifierharvester.startNoTimestamp";
    public final static String IDENTIFIERHARVESTER_SUCCESS = "eje.info.identifierharvester.success";
    /**
     * This constant is named PROGRESS, but its value ends in "processedidentifier". The value has
     * to be taken from here rather than guessed from the name.
     */
    public final static String IDENTIFIERHARVESTER_PROGRESS = "eje.info.identifierharvester.processedidentifier";
    /**
     * The invalid-parameters key and the three keys after it, covering a missing local namespace
     * provider, failed namespace saving and failed response parsing, are the identifierharvester's
     * error-level values.
     */
    public final static String IDENTIFIERHARVESTER_INVALIDPARAMS = "eje.error.identifierharvester.invalidparams";
    public final static String IDENTIFIERHARVESTER_NOLOCALNAMESPACEPROVIDER = "eje.error.identifierharvester.nolocalnamespaceprovider";
    public final static String IDENTIFIERHARVESTER_SAVENAMESPACESFAILED = "eje.error.identifierharvester.savenamespacesfailed";
    public final static String IDENTIFIERHARVESTER_PARSERESPONSEFAILED = "eje.error.identifierharvester.parseresponsefailed";
}
