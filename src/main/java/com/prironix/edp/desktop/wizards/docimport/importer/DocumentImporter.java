package com.prironix.edp.desktop.wizards.docimport.importer;

import com.prironix.commons.ui.SsyMessageDialog;
import com.prironix.edp.clientsession.requests.EdpsRequester;
import com.prironix.edp.clientsession.requests.implementations.login.EDPClient;
import com.prironix.edp.clientsession.requests.implementations.login.LoginRequest;
import com.prironix.edp.clientsession.session.EDPSessionInfo;
import com.prironix.edp.clientsession.session.EDPSessionManager;
import com.prironix.edp.commons.edd.document.model.DocumentOrigin;
import com.prironix.edp.commons.edd.document.model.IEDPDocument;
import com.prironix.edp.commons.edd.readandwrite.EDPDocumentReader;
import com.prironix.edp.desktop.model.EDDProvider;
import com.prironix.edp.desktop.preferences.EDPDesktopPreferenceStore;
import com.prironix.edp.desktop.services.EditorFactoryRegistry;
import com.prironix.edp.desktop.services.IEDPDocumentFactory;
import com.prironix.edp.desktop.uploadJob.UploadMode;
import com.prironix.edp.desktop.wizards.WizardMessages;
import com.prironix.edp.ui.dialogues.ErrorDialogues;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.TimeoutException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Result;
import javax.xml.transform.Source;
import javax.xml.transform.Templates;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.swt.widgets.Display;
import org.xml.sax.SAXException;

/**
 * Actual importer for documents. Can also read XMLs with several documents (but
 * without prefixed <code>xml</code> header). Also augments (EDD data) without saving documents to server.
 *
 *
 */
public class DocumentImporter extends Job implements IWorkProgressListener {
	/** Logger */
	private static final Logger LOGGER = LogManager.getLogger();

	/** Active import jobs at a given time */
	private static volatile int s_iActiveImports = 0;

	/**
	 * counter, counting all imported document fragments (valid and invalid) 
	 * 
	 */
	private int m_iFragmentCounter = 0;

	/**
	 * counter, counting all imported document fragments that were ignored
	 * during import respectively filtering
	 * 
	 */
	private int m_iIgnoredFragmentsCounter = 0;
	
	/** progress monitor used from the eclipse framework  */
	private IProgressMonitor m_Monitor;
	
	/** Input stream with progress monitor */
	private final ProgressInputStream m_DocInStream;
	
	/** true, if the given input document is a XML with several docs */
	private boolean m_bCombined = false;

	/** Mode for the import wizard */
	private DocumentImportMode m_ImportMode = DocumentImportMode.DOCUMENTSIMPORT_ADD_EDDAUGMENT;

	/** optional XSLT to be used with the documents */
	private Templates m_xslTemplate = null;

	/** optional SID for the XSLT */
	private String m_strXslTemplateImportSID;
	
	/**
	 * split level for the input document
	 */
	private int m_iSplitLevel;

	/** count documents imported (documents with augmentation only count if successfully augmented) */
	private int m_importedDocCount;

	/** amount of documents in a single ZIP file that is bulk imported */
	private final int m_iAmountOfDocsInZIP;

	/** document factory used for importing */
	private final IEDPDocumentFactory m_Fac;

	/** cache of document streams waiting for the bulk upload */
	private final List<InputStream> m_DocsCache;
	
	/** Source of the imported data */
	private final String m_strSource;

	/** Counter, important during the import (shows failed imports) */
	private int m_iErrorCounter = 0;

	/**
	 * If true, then error occured due to low space for storing docs on
	 * server
	 */
	private boolean m_bTimeoutDueToLowDiscSpace;

	/** Job Label */
	private static final String JOB_LABEL = WizardMessages.getInstance().getStaticText("DocumentImporter_jobtitle");
	
	/** XML default encoding (as defined) */
	private static final String XML_DEFAULT_ENCODING = "UTF-8";

	/** PI required per document to identify the processing instruction */
	private static final String PI_DESKTOP_INSTRUCTION_KEY = "EDPDesktopInstruction";

	/** 
	 * Processing instruction VALUE that ensures that the document here is ignored
	 * and not passed on for import.
	 */
	private static final String PI_DESKTOP_INSTRUCTION_VAL_IGNORE = "ignore";

	/** optional XSLT parameter name */
	private static final String TEMPLATE_PARAM_IMPORT_SID = "importSID";

	/** optional XSLT parameter name */
	private static final String TEMPLATE_PARAM_ANALYZE_ONLY = "analyseOnly";

	/**
	 * GUID used in the context of XSLT when importing is not allowed ("unknown"
	 * user that has no rights at all)
	 */
	private static final String WELLKNOWN_UNKNOWN_SID = "{02f71717-e5e9-49b1-b204-b80362c75aec}";

	/** Used for checking a transformation result document */
	private static final Pattern PATTERN_VALID_XML_DOC = Pattern.compile("(<\\?xml[^\\?]+\\?>)?(.*)", 40);

	/**
	 * Returns true, if at least one import easily is active
	 * 
	 * @return true, if at least one import easily is active
	 */
	public static boolean isImportActive() {
		// The count is changed from splitter threads, not from the UI.
		if (s_iActiveImports > 0) {
			return true;
		}
		return false;
	}

	/**
	 * Import directly from a file
	 * 
	 * @param strFilename filename to import
	 * @param bCombined true, if the file is a file with several concatenated
	 *                  (but valid) documents and no prefixed <code>xml</code>
	 *                  header, false if the import document is a single one
	 * @param importMode requested import mode
	 * @param xslTemplate optional XSLT template that is executed once per
	 *                    incoming document
	 * @throws IOException Can be thrown if file cannot be opened
	 * @throws ClassNotFoundException not expected to be thrown
	 * @throws InstantiationException not expected to be thrown
	 * @throws IllegalAccessException not expected to be thrown
	 * @throws CoreException not expected to be thrown
	 */
    public DocumentImporter(String strFilename, boolean bCombined, DocumentImportMode importMode, Templates xslTemplate)
            throws IOException, ClassNotFoundException, InstantiationException, IllegalAccessException, CoreException {
        this(new File(strFilename), bCombined, importMode, xslTemplate);
    }

	/**
	 * Import directly from a file
	 * 
	 * @param f filename to import
	 * @param bCombined true, if the file is a file with several concatenated
	 *                  (but valid) documents and no prefixed <code>xml</code>
	 *                  header, false if the import document is a single one
	 * @param importMode requested import mode
	 * @param xslTemplate optional XSLT template that is executed once per
	 *                    incoming document
	 * @throws IOException Can be thrown if file cannot be opened
	 * @throws ClassNotFoundException not expected to be thrown
	 * @throws InstantiationException not expected to be thrown
	 * @throws IllegalAccessException not expected to be thrown
	 * @throws CoreException not expected to be thrown
	 */
    public DocumentImporter(File f, boolean bCombined, DocumentImportMode importMode, Templates xslTemplate)
            throws IOException, ClassNotFoundException, InstantiationException, IllegalAccessException, CoreException {
        this(new BufferedInputStream(new FileInputStream(f)), f.getAbsolutePath(), bCombined, importMode, f.length(),
                xslTemplate);
    }

	/**
	 * Import from an input stream
	 * 
	 * @param in InputStream with retrieved data
	 * @param strSource Source string for the given data
	 * @param bCombined true, if the file is a file with several concatenated
	 *                  documents and no prefixed <code>xml</code> header, false
	 *                  if the import document is a single one
	 * @param importMode requested import mode
	 * @param lBytesToRead amount of bytes to read in total for progress
	 *        information
	 * @param xslTemplate optional XSLT template that is executed once per
	 *                    incoming document
	 * @throws IOException Can be thrown if file cannot be opened
	 * @throws ClassNotFoundException not expected to be thrown
	 * @throws InstantiationException not expected to be thrown
	 * @throws IllegalAccessException not expected to be thrown
	 * @throws CoreException not expected to be thrown
	 */
    public DocumentImporter(InputStream in, String strSource, boolean bCombined, DocumentImportMode importMode, long lBytesToRead, Templates xslTemplate)
            throws IOException, ClassNotFoundException, InstantiationException, IllegalAccessException, CoreException {
        super(JOB_LABEL);
        this.m_importedDocCount = 0;
        m_bTimeoutDueToLowDiscSpace = false;
        // The divisor matches the 100 work units begun in run: a 5,000,000-byte file gives 50,000,
        // and a stream shorter than 100 bytes gives 0.
        m_DocInStream = new ProgressInputStream(in, lBytesToRead / 100, this);
        m_strSource = strSource;
        m_bCombined = bCombined;
        m_ImportMode = importMode;
        m_xslTemplate = xslTemplate;
		m_iSplitLevel = 2;

        // The ZIP batch size is read once, when the job is built. Later preference changes do not
        // affect this job.
        m_iAmountOfDocsInZIP = EDPDesktopPreferenceStore.getInstance().getAmountOfImportedDocsPerZIP();

        // The login is done only when an XSLT is given. Its SID is passed to the stylesheet as
        // importSID. If the login fails, the well-known unknown SID is used, so the parameter is
        // never null.
        if (this.m_xslTemplate != null) {
			EDPSessionInfo session = EDPSessionManager.getActiveSession();
			
        	@SuppressWarnings("unchecked")
            EdpsRequester<LoginRequest> requester = EdpsRequester.class.cast(new EdpsRequester<LoginRequest>());
        	
        	LoginRequest loginReq = new LoginRequest(session.getUsedServer().getBaseURL(), session.getUserID(), session.getUserPassword(),
        			false, EDPClient.EDPDESKTOP, session);
            boolean bSuccess = requester.syncSendRequest(loginReq);
            if (bSuccess && loginReq.getResult().isAuthenticated()) {
                m_strXslTemplateImportSID = loginReq.getResult().getSID();
            }

            if (m_strXslTemplateImportSID == null) {
                m_strXslTemplateImportSID = WELLKNOWN_UNKNOWN_SID;
            }
        }

        // This fixed factory is used only for the bulk saves from the cache. buildAndSaveDoc picks
        // a factory from each document's own factory ID.
        m_Fac = EditorFactoryRegistry.getInstance().getDocumentFactory("edp.singledoc");
		m_DocsCache = new Vector<>();
    }

	/**
	 * Allows to set level of splitting of documents. Uses a default of 2;
	 * values below 2 are ignored
	 * 
	 * @param iSplitLevel
	 *            level
	 */
	public void setSplitLevel(int iSplitLevel) {
		// Must be called before the job runs. The level is used only for combined input; single
		// documents are always split with level 1.
		if (iSplitLevel >= 2)
			m_iSplitLevel = iSplitLevel;
	}

	/**
	 * Always returns a input stream that is markable
	 * 
	 * @param in
	 *            source stream
	 * @return markable stream (a new one if necessary, otherwise the source
	 *         input stream)
	 * @throws IOException
	 *             can be thrown it stream reading fails
	 */
    private InputStream getAsMarkableInputStream(InputStream in) throws IOException {
        InputStream markableIS = null;
        // A non-markable source is read completely into memory and then closed. A markable one is
        // returned unchanged, with nothing read.
        if (!in.markSupported()) {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            int iCurByte = in.read();
            while (iCurByte != -1) {
                bos.write(iCurByte);
                iCurByte = in.read();
            }
            bos.flush();
            markableIS = new ByteArrayInputStream(bos.toByteArray());
            bos.close();
            in.close();
        } else {
            markableIS = in;
        }
        return markableIS;
    }


    /**
     * Handles transformation by the given transformer. If source input stream
     * does not support mark/reset functionality, it will be buffered.
     * 
     * If the transformation result is empty or no XML, the method will return
     * the untransformed original input stream.
     *
     * @param docInputStream the doc input stream to handle
     * @return the input stream or null, if document shall be ignored
     * @throws TransformerException Can be thrown if XSL transformation fails
     * @throws IOException Can be thrown in handling IO
     */
	private InputStream transformSingleDocument(InputStream docInputStream) throws TransformerException, IOException {
        // The transformer consumes the stream, so it must be resettable for the fallback to the
        // original content.
        docInputStream = getAsMarkableInputStream(docInputStream);
        InputStream transformedDocInputStream = docInputStream;
        if (m_xslTemplate != null) {
            Transformer xslProc = m_xslTemplate.newTransformer();
            xslProc.setOutputProperty(OutputKeys.INDENT, "no");
            xslProc.setParameter(TEMPLATE_PARAM_IMPORT_SID, m_strXslTemplateImportSID);
            // Passed as a Boolean. It is true only in EDDAUGMENT_ONLY mode.
            xslProc.setParameter(TEMPLATE_PARAM_ANALYZE_ONLY, isAnalzeOnly());

            ByteArrayOutputStream transResContent = new ByteArrayOutputStream();
            Source xmlSource = new StreamSource(docInputStream);
            Result transRes = new StreamResult(transResContent);

            xslProc.transform(xmlSource, transRes);

            String strOutputEncoding = xslProc.getOutputProperty(OutputKeys.ENCODING);
            if (strOutputEncoding == null) {
                strOutputEncoding = XML_DEFAULT_ENCODING;
            }
            String strTransformResult = transResContent.toString(strOutputEncoding).trim();
            // The pattern flags 40 are DOTALL|MULTILINE, and "(.*)" then matches any text, so
            // matches() succeeds for any result; what decides is whether group 2, the part after
            // an optional XML declaration, is empty.
            Matcher transformResultMatcher = PATTERN_VALID_XML_DOC.matcher(strTransformResult);
            // This check comes first, so an ignore instruction anywhere in the output drops the
            // document. Only the exact form "<?EDPDesktopInstruction ignore?>" with a single space
            // is recognised.
            if (strTransformResult.contains("<?" + PI_DESKTOP_INSTRUCTION_KEY + " " + PI_DESKTOP_INSTRUCTION_VAL_IGNORE + "?>")) {
                transformedDocInputStream = null;
            } else if (transformResultMatcher.matches()) {
                // A result that is empty or holds only an XML declaration falls back to the
                // untransformed original.
                if (transformResultMatcher.group(2).trim().length() > 0) {
                    // Uses the raw output bytes, not the trimmed string, so the output encoding is
                    // kept.
                    transformedDocInputStream = new ByteArrayInputStream(transResContent.toByteArray());
                } else {
                    // No mark() is ever set. For the ByteArrayInputStream that run passes in,
                    // reset() goes back to offset 0, which is what the fallback relies on.
                    docInputStream.reset();
                    transformedDocInputStream = docInputStream;
                }
            } else {
                docInputStream.reset();
                transformedDocInputStream = docInputStream;
            }
        }
        return transformedDocInputStream;
    }

    /**
     * Returns true if import mode means just augmenting and not importing
     * any documents at all
     *
     * @return true if import mode means just augmenting and not importing
     *         any documents at all
     */
    private boolean isAnalzeOnly() {
        if (this.m_ImportMode == DocumentImportMode.EDDAUGMENT_ONLY) {
            return true;
        } else {
            return false;
        }
    }

    /**
	 * Handles a single document InputStream according to the requested mode
	 * 
	 * @param docInputStream
	 *            stream of document bytes
     * @throws TimeoutException thrown if storing a document to server failed
     *             due to space alert at server side
     */
	private void handleSingleDocument(InputStream docInputStream) throws TimeoutException {
        try {
			InputStream transformedDocInpuStream = transformSingleDocument(docInputStream);
			if (transformedDocInpuStream != null) {
				switch (m_ImportMode) {
					case DOCUMENTSIMPORT_ADD_EDDAUGMENT:
						buildAndSaveDoc(transformedDocInpuStream);
						break;
					case EDDAUGMENT_ONLY:
						buildAndIgnoreDoc(transformedDocInpuStream);
						break;
					case DOCUMENTSIMPORT_ONLY:
						simpleSaveDoc(transformedDocInpuStream);
						break;
					default:
						break;
				}
			} else {
				// transformedDocInpuStream == null => Document shall be ignored
				m_iIgnoredFragmentsCounter++;
			}
        } catch (TimeoutException e) {
            // A low-disc-space timeout aborts the whole import. Any other failure is counted for
            // this one document, and the loop goes on with the next.
            throw e;
        } catch (Exception e) {
            // The stream may already be partly read. dumpDocument resets it, so the original,
            // untransformed document is written.
            File dumpFile = dumpDocument(docInputStream);
            if (dumpFile != null) {
                importError(WizardMessages.getInstance().getStaticText("DocumentImporter_systemmessage_errordocimportfailedanddumped"), e);
            } else {
                importError(WizardMessages.getInstance().getStaticText("DocumentImporter_systemmessage_errordocimportfailed"), e);
            }
        }
    }

    /**
	 * Dumps a document
	 * 
	 * @param in
	 *            incoming stream
	 * @return the dump file instance or null, if dumping failed
	 */
    private File dumpDocument(InputStream in) {
        File dumpFile = null;
        try
        {
            File dumpFileTargetDir = new File(EDPSessionManager.getActiveSession().getCurrentUserUploadTempDir());
            in = getAsMarkableInputStream(in);
            // The stream is a ByteArrayInputStream when called from handleSingleDocument, so
            // reset() returns to the start and the full document is dumped.
            in.reset();

            dumpFile = File.createTempFile("import-", ".xml", dumpFileTargetDir);
            if (!dumpFile.canWrite()) {
                throw new IOException("File " + dumpFile.getAbsolutePath() + " cannot be opened for writing.");
            }

            try(OutputStream os = new FileOutputStream(dumpFile)) {
                int iCurByte = in.read();
                while (iCurByte != -1) {
                    os.write(iCurByte);
                    iCurByte = in.read();
                }
            }

            in.close();
        } catch (Exception e) {
            // A partial dump is removed, or deletion is deferred to JVM exit. Returning null makes
            // the caller log the not-dumped message. One failed document whose dump also fails
            // therefore counts two errors.
            if (dumpFile != null) {
                if (!dumpFile.delete()) {
                	dumpFile.deleteOnExit();
                }
                dumpFile = null;
            }

            importError(WizardMessages.getInstance().getStaticText("DocumentImporter_systemmessage_errorcreatingdump"), e);
        }
        return dumpFile;
    }

/**
	 * Builds the full document completely from the given XML document and saves
	 * this document completely in the DMS
	 * 
	 * @param in InputStream
	 * 
	 * @throws Exception thrown if reading or saving the document fails
	 */
	@SuppressWarnings("unchecked")
	private void buildAndSaveDoc(InputStream in) throws Exception {
		EDPDocumentReader docReader = new EDPDocumentReader(EDDProvider.getInstance().getEDD());
		IEDPDocument doc = docReader.readEDPDocFile(in, DocumentOrigin.doOther);

		IEDPDocumentFactory fac = EditorFactoryRegistry.getInstance().getDocumentFactory(doc.getFactoryID());
		fac.saveAsFinal(doc, UploadMode.BULK);
        
		// Counted only after saveAsFinal returns without an exception.
		m_importedDocCount++;
	}

	/**
	 * Builds the full document completely from the given XML document but just
	 * ignores this document - used for EDD augments
	 * 
	 * @param in InputStream
	 * 
	 * @throws Exception thrown if reading the document fails
	 */
	private void buildAndIgnoreDoc(InputStream in) throws Exception {
        EDPDocumentReader docReader = new EDPDocumentReader(EDDProvider.getInstance().getEDD());
        // The document is read against the EDD and then discarded. Nothing is saved and
        // m_importedDocCount stays 0, which is why the augment-only dialog shows no count.
        docReader.readEDPDocFile(in, DocumentOrigin.doOther);
	}
	
	/**
	 * Adds the given document stream to the cache and saves the cached
	 * documents in the DMS as soon as the cache is full
	 * 
	 * @param in InputStream
	 * 
	 * @throws Exception thrown if saving the cached documents fails
	 */
	@SuppressWarnings("unchecked")
	private void simpleSaveDoc(InputStream in) throws Exception {
		m_DocsCache.add(in);
	
		// With 50 docs per ZIP and 120 documents, this flushes twice with 50 each, and the
		// StopItem flushes the last 20. A size of 1 or less flushes every document at once.
		if (m_DocsCache.size() >= m_iAmountOfDocsInZIP) {
			flushCache();
		}	
	}
	
	/**
	 * Saves the current cache.
	 * @throws Exception thrown if saving the cached documents fails
	 */
	private void flushCache() throws Exception {
		if (m_DocsCache.size() > 0) {
            // If this throws, the cache is not cleared and the count is not raised, so these
            // streams stay cached for the next flush.
            m_Fac.saveAsFinal(m_DocsCache, m_strSource,  UploadMode.BULK);
            m_importedDocCount += m_DocsCache.size();
            m_DocsCache.clear();
		}
	}
	
	@Override
	protected IStatus run(IProgressMonitor monitor) {
        // A job cancelled before it starts returns without starting the splitter or showing a
        // dialog.
        if (monitor.isCanceled())
        {
            return Status.CANCEL_STATUS;
        }
        // Error counting is per run, because showFinishedDialog decides on this counter.
        m_iErrorCounter = 0;
        m_Monitor = monitor;
        monitor.beginTask(JOB_LABEL, 100);

        CombinedSplitterThread splitterThread = null;
        try {
			// Capacity 10 bounds how far the splitter can read ahead; its put() blocks while the
			// job thread is busy saving.
			ArrayBlockingQueue<Object> queue = new ArrayBlockingQueue<Object>(10);
			splitterThread = new CombinedSplitterThread(m_DocInStream, queue,
					m_bCombined, m_iSplitLevel);
			splitterThread.start();
			Object objCurrent;
			while (true) {
				if (monitor.isCanceled()) {
					// Cancel is checked only between items. The interrupt releases a splitter
					// blocked in put().
					splitterThread.interrupt();
					return Status.CANCEL_STATUS; //NOSONAR
				}

				objCurrent = queue.take();
				if (objCurrent instanceof StopItem) {
                    try {
                        flushCache();
                    } catch (TimeoutException e) {
                        // Passed to the outer catch, which sets the low-disc-space flag.
                        throw e;
                    } catch (Exception e) {
                        importError(WizardMessages.getInstance().getStaticText("DocumentImporter_systemmessage_errorflushingdocs"), e);
                    }
					break;
				} else {
					if (objCurrent instanceof StringBuilder) {
						StringBuilder sbDocFragment = StringBuilder.class.cast(objCurrent);
						// Whitespace-only fragments are skipped without an error, though the
						// splitter has already counted them.
						if (sbDocFragment.toString().trim().length() > 0) {
							// The fragment is always encoded as UTF-8 here, whatever encoding the
							// source file used.
							handleSingleDocument(new ByteArrayInputStream(sbDocFragment.toString().getBytes("UTF-8")));
						}
					} else {
                        importError(WizardMessages.getInstance().getStaticText("DocumentImporter_systemmessage_errorinternal"));
					}
				}
			}
		} catch (TimeoutException e) {
		    splitterThread.interrupt();
		    m_bTimeoutDueToLowDiscSpace = true;
		} catch (InterruptedException | UnsupportedEncodingException e) { //NOSONAR
			// import simply ends here
		} finally {
            // This also runs on the cancel return, so a cancelled import still shows a finished
            // dialog. syncExec blocks this job thread until the dialog runnable returns.
            monitor.done();
            showFinishedDialog();
		}

		// Reached only on paths that do not return CANCEL_STATUS.
		m_Monitor = null;
		return Status.OK_STATUS;
	}

    /**
     * Reports an import error
     *
     * @param strErrorMessage the error message
     */
	private void importError(String strErrorMessage) {
		m_iErrorCounter++;
		LOGGER.error(strErrorMessage);
	}

    /**
     * Reports an import error
     *
     * @param strErrorMessage the error message
     * @param e the nested exception
     */
	private void importError(String strErrorMessage, Exception e) {
        m_iErrorCounter++;
        LOGGER.error(strErrorMessage, e);
	}

	/**
	 * Shows a "finished" dialog
	 */
    private void showFinishedDialog() {
        // Low disc space takes precedence over counted errors, and only an error-free run shows
        // the mode-specific success message.
        if (m_bTimeoutDueToLowDiscSpace) {
            Display.getDefault().syncExec(new Runnable() {
                @Override
                public void run() {
                    ErrorDialogues.showUnableToSaveDocumentsDueToLowDiscSpace();
                }
            });

        } else if (m_iErrorCounter > 0) {
            Display.getDefault().syncExec(new Runnable() {
                @Override
                public void run() {
                    SsyMessageDialog.openError(Display.getDefault().getActiveShell(),
                            WizardMessages.getInstance().getStaticText("DocumentImporter_dialogtitle_errorsoccurred"),
                            WizardMessages.getInstance().getStaticText("DocumentImporter_dialogmessage_errorsoccurred"));
                }
            });
        } else {
            Display.getDefault().syncExec(new Runnable() {
                @Override
                public void run() {
                    switch (m_ImportMode) {
                        case DOCUMENTSIMPORT_ADD_EDDAUGMENT:
                            SsyMessageDialog.openInformation(Display.getDefault().getActiveShell(),
                                    WizardMessages.getInstance().getStaticText("DocumentImporter_dialogtitle_importAndAugmentSuccesful"),
                                    WizardMessages.getInstance().getStaticText("DocumentImporter_dialogmessage_importAndAugmentSuccesful",
                                            new Object[] { Integer.valueOf(m_importedDocCount) }));
                            break;
                        case EDDAUGMENT_ONLY:
                            SsyMessageDialog.openInformation(Display.getDefault().getActiveShell(),
                                    WizardMessages.getInstance().getStaticText("DocumentImporter_dialogtitle_eddAugmentSuccessful"),
                                    WizardMessages.getInstance().getStaticText("DocumentImporter_dialogmessage_eddAugmentSuccessful"));
                            break;
                        case DOCUMENTSIMPORT_ONLY:
                            SsyMessageDialog.openInformation(Display.getDefault().getActiveShell(),
                                    WizardMessages.getInstance().getStaticText("DocumentImporter_dialogtitle_importSuccessful"),
                                    WizardMessages.getInstance().getStaticText("DocumentImporter_dialogmessage_importSuccessful",
                                            new Object[] { Integer.valueOf(m_importedDocCount) }));
                            break;
                        default:
                            break;
                    }
                }
            });
        }
    }


    /**
	 * Object that is used for orchestration
	 */
	private class StopItem {
	}

	@Override
	public void amountWorked(long lWorkDone, long lBytesRead) {
		if (m_Monitor != null) {
			// m_Monitor is set only during run, so progress reported before or after a run is
			// dropped.
			m_Monitor.worked((int) lWorkDone);
		}
	}

	/**
	 * Wrapper thread for calling the splitter
	 */
	private class CombinedSplitterThread extends Thread implements IDocFragmentHandler {
		/** Stream that holds the combined document */
		private final InputStream m_CombinedInStream;
		
		/**
		 * Outborn queue
		 */
		private final ArrayBlockingQueue<Object> m_OutputQueue;

		/**
		 * split level for the input document
		 */
		private final int m_iSplitLevel;

		/**
		 * Constructor
		 * 
		 * @param in
		 *            combined document stream
		 * @param queue
		 *            outborne queue
		 * @param bCombined
		 *            true, if several documents, else is acting passthrough
		 * @param iSplitLevel just a parameter for using the multi-level splitter
		 */
		private CombinedSplitterThread(InputStream in, ArrayBlockingQueue<Object> queue, boolean bCombined, int iSplitLevel) {
			m_CombinedInStream = in;
			m_OutputQueue = queue;
			// The inner class has no field of this name, so this writes the importer's own
			// m_bCombined, which the check at 715 reads.
			m_bCombined = bCombined;
			m_iSplitLevel = iSplitLevel;
		}

		@Override
		public void run() {
			synchronized (DocumentImporter.class) {
				s_iActiveImports++;
			}
            SAXParserFactory XMLParserFactory = SAXParserFactory.newInstance();
            XMLParserFactory.setNamespaceAware(true);
            XMLParserFactory.setValidating(false);
            try {
                // no external entities are resolved from imported documents
                XMLParserFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
                XMLParserFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            } catch (ParserConfigurationException | SAXException e) {
                // parser does not support these features, keep its defaults
            }
			CombinedDocSplitter splitter;

			if (m_bCombined) {
				splitter = new CombinedDocSplitter(this, XMLParserFactory, m_iSplitLevel);
			} else {
				// Passed for non-combined input regardless of the configured split level.
				splitter = new CombinedDocSplitter(this, XMLParserFactory, 1);
			}

			try {
				try {
					splitter.produceDocs(m_CombinedInStream);
				} catch (Exception e) {
                    // A parse failure counts one error. Fragments queued before it are still
                    // imported.
                    importError(WizardMessages.getInstance().getStaticText("DocumentImporter_systemmessage_errorimportfailed"), e);
				}
			} finally {
				// The count drops when splitting ends, before the StopItem is queued, so
				// isImportActive can return false while up to 10 queued documents are still being
				// handled on the job thread.
				synchronized (DocumentImporter.class) {
					s_iActiveImports--;
				}
				try {
					// This runs even after a parse error, so the job loop always gets a StopItem
					// and does not wait forever in take().
					m_OutputQueue.put(new StopItem());
				} catch (InterruptedException e) { //NOSONAR
					// return again then
				}
			}

		}

		@Override
		public void handleDocFragment(StringBuilder sbDoc) {
			try {
				// count and pass on to queue
				m_iFragmentCounter++;

				if (m_Monitor != null && !m_Monitor.isCanceled())
				{
                    String strMsg;

                    // The ignored count is raised on the job thread and read here on the splitter
                    // thread, so the message shows the value at that moment.
                    if (m_iIgnoredFragmentsCounter > 0) {
                        strMsg = WizardMessages.getInstance().getStaticText("DocumentImporter_progresmesage_docs_filtered",
                                new Object[] { String.valueOf(m_iFragmentCounter), String.valueOf(m_iIgnoredFragmentsCounter) });
                    } else {
                        strMsg = WizardMessages.getInstance().getStaticText("DocumentImporter_progressmessage_docs",
                                new Object[] { String.valueOf(m_iFragmentCounter), String.valueOf(m_iIgnoredFragmentsCounter) });
                    }
                    m_Monitor.subTask(strMsg);
				}
				// Blocks while 10 items are queued. If interrupted, this fragment is not queued.
				m_OutputQueue.put(sbDoc);
			} catch (InterruptedException e) { //NOSONAR
                //here, we also simply return
				Thread.currentThread().interrupt();
				return;
			}
		}
	}
	
}
