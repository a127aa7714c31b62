/*
 * Compiles XSLT stylesheets read from the VFS into reusable Templates and caches them by file name
 * in a lazily created singleton. getTransformation checks the synchronized map first, and on a
 * miss locks the map, checks again, loads through getTransformationFromVFS and stores whatever
 * comes back, including null. Each instance subscribes to the core restart topic when it is built.
 * On that event it clears the singleton reference and drops its subscription, so the next
 * getInstance call builds a fresh instance with an empty cache.
 */
package com.prironix.edp.desktop.model;

import com.prironix.commons.sys.xml.SaxonUtilsProvider;
import com.prironix.edp.clientsession.requests.EdpsRequester;
import com.prironix.edp.clientsession.requests.implementations.vfs.VFSReadFileRequest;
import com.prironix.edp.clientsession.session.EDPSessionInfo;
import com.prironix.edp.clientsession.session.EDPSessionManager;
import com.prironix.edp.desktop.osgi.EventBrokerManager;

import java.io.ByteArrayInputStream;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import javax.xml.transform.Templates;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.stream.StreamSource;

import org.osgi.framework.ServiceRegistration;
import org.osgi.service.event.Event;
import org.osgi.service.event.EventHandler;

public class VFSTransformationProvider implements EventHandler {

	private static volatile VFSTransformationProvider	s_Instance					= null;

	private final Map<String, Templates>		m_TransformationsCache		= Collections.synchronizedMap(new HashMap<String, Templates>());

	/**
	 * Initialised during construction, so every new instance registers itself for the restart
	 * event.
	 */
	private ServiceRegistration<?>				m_RestartEventRegistration	= EventBrokerManager.getInstance().getEventBroker().subscribe("com/prironix/edp/desktop/core/restart", this);

	private VFSTransformationProvider() {
	}

	public Templates getTransformation(final String strVFSFileName) throws TransformerConfigurationException {
		Templates res = m_TransformationsCache.get(strVFSFileName);
		if (res == null) {
			synchronized (m_TransformationsCache) {
				res = m_TransformationsCache.get(strVFSFileName);
				// The second lookup under the lock stops two threads from loading the same file.
				// containsKey tells a cached null (a failed load) apart from a missing key, so a
				// failed file is not requested again until restart.
				if (res == null && m_TransformationsCache.containsKey(strVFSFileName) == false) {
					res = getTransformationFromVFS(strVFSFileName);
					m_TransformationsCache.put(strVFSFileName, res);
				}
			}
		}
		return res;
	}

	private Templates getTransformationFromVFS(String strVFSFileName) throws TransformerConfigurationException {
		final EDPSessionInfo sessionInfo = EDPSessionManager.getActiveSession();
		final VFSReadFileRequest request = new VFSReadFileRequest(sessionInfo, strVFSFileName);
		final EdpsRequester<VFSReadFileRequest> requester = new EdpsRequester<VFSReadFileRequest>();
		requester.syncSendRequest(request);
		// Only a 200 response with non-empty data is compiled; anything else yields null. A
		// compile error throws before put is reached, so nothing is cached and the next call
		// retries.
		if (request.getResponseCode() == 200 && request.getFileData() != null && request.getFileData().length != 0) {
			return SaxonUtilsProvider.getUtils().getTemplate(new StreamSource(new ByteArrayInputStream(request.getFileData())));
		}
		return null;
	}

	public static VFSTransformationProvider getInstance() {
		// The volatile field is read once into a local, so the fast path needs no lock.
		VFSTransformationProvider prov = s_Instance;
		if (prov == null) {
			synchronized (VFSTransformationProvider.class) {
				if (s_Instance == null) {
					s_Instance = new VFSTransformationProvider();
				}
				prov = s_Instance;
			}
		}
		return prov;
	}

	/**
	 * Only the static reference is cleared; callers still holding the old instance keep using its
	 * cache.
	 */
	public static void reset() {
		synchronized (VFSTransformationProvider.class) {
			s_Instance = null;
		}
	}

	@Override
	public void handleEvent(Event event) {
		if (event.getTopic().equals("com/prironix/edp/desktop/core/restart")) {
			reset();
			if (m_RestartEventRegistration != null) {
				m_RestartEventRegistration.unregister();
				m_RestartEventRegistration = null;
			}
		}
	}
}
