package com.prironix.edp.desktop.requests.inbox;

import com.prironix.edp.clientsession.requests.AbstractEDPRequest;
import com.prironix.edp.clientsession.requests.EDPRequestInfo;
import com.prironix.edp.commons.edd.session.AbstractSessionInfo;
import com.prironix.edp.desktop.requests.inbox.handler.IDynDataDownloadStreamHandler;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * Request implementation to get the dynamic data of a node of the dynamic data tree.
 * 
 */

public class GetDynDataNodeDataRequest extends AbstractEDPRequest {

	private final static String COMMAND_GET_DYN_DATA_NODE_DATA = "desktopGetDDNodeData";
	private static final String PARAM_DYN_DATA_NODE_PATH = "fullNodePath";

	/**
	 * This stays 500 until customHandleResponseCode stores the server's code. resetRequest sets it
	 * back.
	 */
	private int m_iResponseCode = 500;

	private final IDynDataDownloadStreamHandler m_dlStreamHandler;
	private final File m_targetFile;

	/**
	 * Default Constructor.
	 * 
	 * @param session
	 *            The {@link AbstractSessionInfo} of the current session
	 * @param strPath
	 *            the path of the node you want to get the data for
	 * @param targetFile
	 *            the {@link File} to store the node data in
	 * @param dlStreamHandler
	 *            the {@link IDynDataDownloadStreamHandler} used to handle the
	 *            stream
	 */
	public GetDynDataNodeDataRequest(AbstractSessionInfo session, String strPath, File targetFile,
			IDynDataDownloadStreamHandler dlStreamHandler) {
		super(session);

		setParam(PARAM_DYN_DATA_NODE_PATH, strPath);

		m_dlStreamHandler = dlStreamHandler;
		m_targetFile = targetFile;
	}

	public int getResponseCode() {
		return m_iResponseCode;
	}

	@Override
	public void customHandleResponseCode(int responseCode) {
		m_iResponseCode = responseCode;
	}

	@Override
	public void handleInput(InputStream is) {
		try {
			// The handler writes the response body into the target file given at construction.
			m_dlStreamHandler.handleStream(is, m_targetFile);
		} catch (IOException e) {
			// I/O failures are recorded as request info instead of thrown. Other exceptions from
			// the handler propagate.
			addRequestInfo(new EDPRequestInfo("Requesting DynDataNodeData", e
					.getLocalizedMessage(), e));
		}
	}

	@Override
	protected String getCommand() {
		return COMMAND_GET_DYN_DATA_NODE_DATA;
	}

	@Override
	protected void resetRequest() {
		m_iResponseCode = 500;
	}
}
