package com.prironix.aps.desktop.dm;

import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;

/**
 * The activator class of the document management plug-in. Its dialog settings keep the editors'
 * view settings.
 */
public class Activator extends AbstractUIPlugin {

	/** The plug-in identifier */
	public static final String PLUGIN_ID = "com.prironix.aps.desktop.dm"; //$NON-NLS-1$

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
