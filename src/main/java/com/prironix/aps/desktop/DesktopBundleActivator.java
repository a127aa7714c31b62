package com.prironix.aps.desktop;

import java.util.ArrayList;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;

/**
 * The activator of the one bundle that holds all former plug-ins: starts the
 * Activator of each of them, lower layers first, and stops them in reverse
 * order. As with separate plug-ins, one that fails to start doesn't keep the
 * others from starting.
 */
public class DesktopBundleActivator implements BundleActivator {

	private static final Logger LOGGER = LogManager.getLogger();

	private final List<BundleActivator> m_Started = new ArrayList<>();

	private static List<BundleActivator> createPartActivators() {
		List<BundleActivator> activators = new ArrayList<>();
		// GEF runs inside this bundle, so its plug-in class is started here too.
		activators.add(new org.eclipse.gef.internal.InternalGEFPlugin());
		activators.add(new com.prironix.edp.commons.bundle.Activator());
		activators.add(new com.prironix.edp.clientsession.core.Activator());
		activators.add(new com.prironix.edp.desktop.worklists.Activator());
		activators.add(new com.prironix.edp.privatestore.Activator());
		activators.add(new com.prironix.commons.ui.Activator());
		activators.add(new com.prironix.edp.ui.core.Activator());
		activators.add(new com.prironix.edp.desktop.worklists.ui.Activator());
		activators.add(new com.prironix.edp.privatestore.ui.Activator());
		activators.add(new com.prironix.edp.desktop.core.Activator());
		activators.add(new com.prironix.aps.desktop.Activator());
		activators.add(new com.prironix.aps.desktop.dm.Activator());
		activators.add(new com.prironix.edp.desktop.jm.Activator());
		activators.add(new com.prironix.edp.desktop.rcm.Activator());
		activators.add(new com.prironix.edp.desktop.um.Activator());
		return activators;
	}

	@Override
	public void start(BundleContext p_Context) throws Exception {
		for (BundleActivator activator : createPartActivators()) {
			try {
				activator.start(p_Context);
				m_Started.add(activator);
			} catch (Exception e) {
				LOGGER.error("Unable to start " + activator.getClass().getName(), e);
			}
		}
	}

	@Override
	public void stop(BundleContext p_Context) throws Exception {
		for (int i = m_Started.size() - 1; i >= 0; i--) {
			try {
				m_Started.get(i).stop(p_Context);
			} catch (Exception e) {
				LOGGER.error("Unable to stop " + m_Started.get(i).getClass().getName(), e);
			}
		}
		m_Started.clear();
	}
}
