package com.prironix.aps.desktop;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;

/**
 * The activator class of the desktop application plug-in. It holds the shared instance, whose
 * dialog settings keep the view settings, and resolves the plug-in's images.
 */
public class Activator extends AbstractUIPlugin {

	/** The plug-in identifier */
	public static final String PLUGIN_ID = "com.prironix.aps.desktop"; //$NON-NLS-1$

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

	/**
	 * Returns an image descriptor for the image file at the given plug-in relative path.
	 *
	 * @param path the path
	 * @return the image descriptor, null if there is no such file
	 */
	public static ImageDescriptor getImageDescriptor(String path) {
		return imageDescriptorFromPlugin(PLUGIN_ID, path.replace('\\', '/'));
	}
}
