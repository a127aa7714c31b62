package com.prironix.edp.desktop.jm;

import com.prironix.edp.commons.jobs.IJobDefinitionManager;
import com.prironix.edp.desktop.jm.model.UserJobDefinitionsManager;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;

/**
 * The activator class of the job management plug-in. Its dialog settings keep the editors' and
 * wizards' view settings.
 */
public class Activator extends AbstractUIPlugin {

	/** The plug-in identifier */
	public static final String PLUGIN_ID = "com.prironix.edp.desktop.jm"; //$NON-NLS-1$

	// The shared instance
	private static Activator s_Plugin;

	@Override
	public void start(BundleContext context) throws Exception {
		super.start(context);
		setPlugin(this);
		// the job definitions the user can run, for the result and document list menus of other parts
		context.registerService(IJobDefinitionManager.class, UserJobDefinitionsManager.getInstance(), null);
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
	 * Returns an image descriptor for the image file at the given path, relative to the bundle
	 * this plug-in runs in.
	 *
	 * @param path the path
	 * @return the image descriptor, or null if there is no such image
	 */
	public static ImageDescriptor getImageDescriptor(String path) {
		return imageDescriptorFromPlugin(getDefault().getBundle().getSymbolicName(), path);
	}
}
