package com.prironix.edp.privatestore.ui;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;

/**
 * The activator class controls the plugin life cycle
 * 
 */
public class Activator extends AbstractUIPlugin {

	// The plug-in ID
	public static final String PLUGIN_ID = "com.prironix.edp.privatestore.ui";

	// The shared instance
	private static Activator plugin;
	
	private static BundleContext s_Context;
	
	/**
	 * The constructor
	 */
	public Activator() {
	}

	/*
	 * (non-Javadoc)
	 * @see org.eclipse.core.runtime.Plugin#start(org.osgi.framework.BundleContext)
	 */
	public void start(BundleContext p_bundleContext) throws Exception {
		// The superclass starts first, so getDefault() and getContext() return null until start
		// has finished.
		super.start(p_bundleContext);
		
		plugin = this;
		s_Context = p_bundleContext;
	}

	/*
	 * (non-Javadoc)
	 * @see org.eclipse.core.runtime.Plugin#stop(org.osgi.framework.BundleContext)
	 */
	public void stop(BundleContext p_bundleContext) throws Exception {
		// The static fields are cleared before the superclass stops, so callers get null rather
		// than the context of a stopping bundle.
		plugin = null;
		s_Context = null;
		super.stop(p_bundleContext);
	}

	/**
	 * Returns the shared instance
	 *
	 * @return the shared instance
	 */
	public static Activator getDefault() {
		return plugin;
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

	/**
	 * Returns null outside start/stop, so service lookups through it work only while this bundle
	 * is active.
	 */
	public static BundleContext getContext() {
		return s_Context;
	}	
}
