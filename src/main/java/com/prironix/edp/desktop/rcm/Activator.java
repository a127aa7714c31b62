package com.prironix.edp.desktop.rcm;

import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;

/**
 * The activator class of the report configuration management plug-in. Its dialog settings keep
 * the editor's and the wizard's view settings.
 */
public class Activator extends AbstractUIPlugin {

	/** The plug-in identifier */
	public static final String PLUGIN_ID = "com.prironix.edp.desktop.rcm"; //$NON-NLS-1$

	// The shared instance
	private static Activator s_Plugin;

	@Override
	public void start(BundleContext context) throws Exception {
		super.start(context);
		setPlugin(this);
	}

	@Override
	public void stop(BundleContext context) throws Exception {
		setPlugin(null);
		super.stop(context);
	}

	private static synchronized void setPlugin(final Activator plugin) {
		s_Plugin = plugin;
	}

	/**
	 * Returns the shared instance, null before start and after stop.
	 *
	 * @return the shared instance
	 */
	public static Activator getDefault() {
		return s_Plugin;
	}
}
