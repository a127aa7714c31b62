package com.prironix.commons.ui;

import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;

/**
 * The activator class controls the plug-in life cycle
 */
public class Activator extends AbstractUIPlugin {

	/** The plug-in identifier */
	public static final String PLUGIN_ID = "com.prironix.commons.ui"; //$NON-NLS-1$

	// The shared instance
	private static Activator s_Plugin;

	@Override
	public void start(BundleContext context) throws Exception {
		super.start(context);
		s_Plugin = this;
	}

	@Override
	public void stop(BundleContext context) throws Exception {
		s_Plugin = null;
		super.stop(context);
	}

	/**
	 * Returns the shared instance
	 *
	 * @return the shared instance, null before start and after stop
	 */
	public static Activator getDefault() {
		return s_Plugin;
	}
}
