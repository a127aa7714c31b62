package com.prironix.edp.desktop.worklists.ui;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;

/**
 * The activator class controls the plug-in life cycle
 */
public class Activator extends AbstractUIPlugin {

	// The plug-in ID
	public static final String PLUGIN_ID = "com.prironix.edp.desktop.worklists.ui"; //$NON-NLS-1$

	// The shared instance
	private static Activator s_Plugin;

	/*
	 * (non-Javadoc)
	 * @see org.eclipse.ui.plugin.AbstractUIPlugin#start(org.osgi.framework.BundleContext)
	 */
	@Override
	public void start(BundleContext p_bundleContext) throws Exception {
		super.start(p_bundleContext);
		s_Plugin = this;
	}

	/*
	 * (non-Javadoc)
	 * @see org.eclipse.ui.plugin.AbstractUIPlugin#stop(org.osgi.framework.BundleContext)
	 */
	@Override
	public void stop(BundleContext p_bundleContext) throws Exception {
		s_Plugin = null;
		super.stop(p_bundleContext);
	}

	/**
	 * Returns the shared instance
	 *
	 * @return the shared instance, null before start and after stop
	 */
	public static Activator getDefault() {
		return s_Plugin;
	}

	/**
	 * Returns an image descriptor for the image file at the given
	 * plug-in relative path
	 *
	 * @param path the path
	 * @return the image descriptor
	 */
	public static ImageDescriptor getImageDescriptor(String path) {
		return imageDescriptorFromPlugin(getDefault().getBundle().getSymbolicName(), path);
	}
}
