package com.prironix.edp.clientsession.requests.implementations.doc;

import com.prironix.edp.clientsession.requests.AbstractEdpsRequest;
import com.prironix.edp.clientsession.requests.EdpsRequestInfo;
import com.prironix.edp.commons.edd.document.model.IEDPDocument;
import com.prironix.edp.commons.edd.requests.IDocStreamHandler;
import com.prironix.edp.commons.edd.requests.IHTTPResponseHandler;
import com.prironix.edp.commons.edd.requests.IRequestStatusHandler;
import com.prironix.edp.commons.edd.session.AbstractSessionInfo;

import java.io.InputStream;
import java.util.Map;

import org.apache.logging.log4j.LogManager;

/**
 * Implementation of a Request to get a single Document from server
 */
public class GetDocumentRequest extends AbstractEdpsRequest implements IRequestStatusHandler, IHTTPResponseHandler {

	public static final String SYS_COMMAND_GETDOC = "desktopGetDoc";
	public static final String PARAM_DOCTYPE = "doctype";
	public static final String PARAM_DOCNUMBER = "docnum";
	public static final String PARAM_ACQUIRELOCK = "acquirelock";
	public static final String PARAM_VERSION = "version";
	
	/**
	 * Stays 500 until handleResult reports the real status.
	 */
	private int m_iResponseCode = 500;
	private final IDocStreamHandler m_DocStreamHandler;
	private IEDPDocument m_RequestedDoc = null;

	/**
	 * Requests the latest version of the document without acquiring a lock on it.
	 * @param sessionInfo
	 * @param strDocType
	 * @param strDocNum
	 * @param docStreamHandler
	 */
	public GetDocumentRequest(final AbstractSessionInfo sessionInfo, final String strDocType, final String strDocNum, final IDocStreamHandler docStreamHandler) {
		
		this(sessionInfo, strDocType, strDocNum, docStreamHandler, false, 0);
	}
	
	/**
	 * Requests the latest version of the document.
	 * @param sessionInfo
	 * @param strDocType
	 * @param strDocNum
	 * @param docStreamHandler
	 * @param bRequireLock true to acquire a lock on the document
	 */
	public GetDocumentRequest(final AbstractSessionInfo sessionInfo, final String strDocType, final String strDocNum, final IDocStreamHandler docStreamHandler, final boolean bRequireLock) {
		
		this(sessionInfo, strDocType, strDocNum, docStreamHandler, bRequireLock, 0);
	}
	
	/**
	 * Requests the specified version of the document.
	 * @param sessionInfo
	 * @param strDocType
	 * @param strDocNum
	 * @param docStreamHandler
	 * @param bRequireLock true to acquire a lock on the document
	 * @param lVersion 0-> latest version is requested
	 */
	public GetDocumentRequest(final AbstractSessionInfo sessionInfo, final String strDocType, final String strDocNum, final IDocStreamHandler docStreamHandler, final boolean bRequireLock, final long lVersion) {
		
		super(sessionInfo);
	
		m_DocStreamHandler = docStreamHandler;
		
		setParam(PARAM_DOCTYPE, strDocType);
		setParam(PARAM_DOCNUMBER, strDocNum);
		// Always sent, as "true" or "false".
		setParam(PARAM_ACQUIRELOCK, String.valueOf(bRequireLock));
		// Zero or a negative version leaves the parameter out, which requests the latest version.
		if(lVersion>0) {
			
			setParam(PARAM_VERSION, String.valueOf(lVersion));
		}
	}

	public int getResponseCode() {
		return m_iResponseCode;
	}
	
	public IEDPDocument getDocument() {
		
		return m_RequestedDoc;
	}

	@Override
	protected void resetRequest() {
		
		// Both the status and any document from an earlier run are reset.
		m_iResponseCode = 500;
		m_RequestedDoc = null;
	}

	@Override
	public void handleResult(int responseCode) {

		m_iResponseCode = responseCode;
	}

	@Override
	public void handleCookies(Map<String, String> cookies) {
		// no cookies expected here...
	}

	@Override
	public void handleInput(InputStream is) {

		try {
			// If the stream handler throws, the error is logged and recorded as request info
			// rather than rethrown, and m_RequestedDoc keeps its previous value (null on the first
			// run).
			m_RequestedDoc = m_DocStreamHandler.handleDocStream(is, getSessionInfo());
		} catch (Exception e) {
			
			LogManager.getLogger().error(e);

			addRequestInfo(new EdpsRequestInfo("requesting document", e.getLocalizedMessage(), e));
		}
	}

	@Override
	public void handleRequestComplete() {
		
	}

	@Override
	public void RequestCompleted() {
		// NOT USED
	}

	@Override
	public void RequestHandled() {
		// NOT USED
	}

	@Override
	public void RequestPreparing() {
		// NOT USED
	}

	@Override
	public void RequestRunning() {
		// NOT USED
	}

	@Override
	public void RequestCanceled() {
		// NOT USED
	}
	
	@Override
	public String getCommand() {
		
		return SYS_COMMAND_GETDOC;
	}
}
