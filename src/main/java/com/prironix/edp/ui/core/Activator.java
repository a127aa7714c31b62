package com.prironix.edp.ui.core;

import com.prironix.edp.ui.osgi.EventBrokerManager;

import java.util.Collection;
import java.util.Iterator;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;
import org.osgi.framework.InvalidSyntaxException;
import org.osgi.framework.ServiceReference;

/**
 * The activator class controls the plug-in life cycle
 */
public class Activator extends AbstractUIPlugin {

	/** The plug-in identifier of APS Edoc Proxy Client UI */
	public static final String PLUGIN_ID = "com.prironix.edp.ui"; //$NON-NLS-1$

	/** System property to define whether or not the toolbar items have a label */
	public static final String SYSTEMPROPERTY_SHOWTOOLBARITEMLABELS = PLUGIN_ID + ".showtoolbaritemlabels"; //$NON-NLS-1$

	// The shared instance
	private static Activator s_Plugin;
	// The bundle context instance
	private static BundleContext s_Context;

	/*
	 * (non-Javadoc)
	 * @see org.eclipse.ui.plugin.AbstractUIPlugin#start(org.osgi.framework.BundleContext)
	 */
	@Override
	public void start(BundleContext context) throws Exception {
		// super.start runs before the statics are set, so anything that sees a non-null
		// getDefault() sees a plug-in whose base start has completed. The statics are set before
		// the event broker starts, so code reached from handleStart can already use getDefault()
		// and getContext().
		super.start(context);
		setPlugin(this);
		setContext(context);
		// start the "global" Eclipse event broker
		EventBrokerManager.getInstance().handleStart(context);
	}

	/*
	 * (non-Javadoc)
	 * @see org.eclipse.ui.plugin.AbstractUIPlugin#stop(org.osgi.framework.BundleContext)
	 */
	@Override
	public void stop(BundleContext context) throws Exception {
		// Stop runs in reverse order: the statics are cleared first, then the broker stops, and
		// super.stop runs last. From here on getDefault() and getContext() return null.
		setPlugin(null);
		setContext(null);
		// stop the "global" Eclipse event broker
		EventBrokerManager.getInstance().handleStop();
		super.stop(context);
	}

	/**
	 * Returns the singleton instance of the plug-in activator for this plug-in
	 * 
	 * @return the singleton instance of the plug-in activator for this plug-in
	 */
	public static Activator getDefault() {
		// Null before start and after stop.
		return s_Plugin;
	}

	/**
	 * Returns the singleton instance of the {@link BundleContext} for this
	 * plug-in
	 * 
	 * @return the singleton instance of the {@link BundleContext} for this
	 *         plug-in
	 */
	public static BundleContext getContext() {
		return s_Context;
	}

	/**
	 * Sets the current {@link BundleContext} singleton instance
	 * 
	 * @param bundleContext
	 *            the {@link BundleContext} singleton instance to set
	 */
	private static synchronized void setContext(final BundleContext bundleContext) {
		s_Context = bundleContext;
	}

	/**
	 * Sets the current {@link Activator} singleton instance
	 * 
	 * @param plugin
	 *            the {@link Activator} singleton instance to set
	 */
	private static synchronized void setPlugin(final Activator plugin) {
		s_Plugin = plugin;
	}

	/**
	 * Returns an image descriptor for the image file at the given plug-in
	 * relative path
	 * 
	 * @param path the path
	 * @return the image descriptor
	 */
	public static ImageDescriptor getImageDescriptor(String path) {
		return imageDescriptorFromPlugin(getDefault().getBundle().getSymbolicName(), path);
	}

	/**
	 * Return an OSGI service of the desired service type
	 * 
	 * @param <T> the service type
	 * @param clz the class of the desired service
	 * @return the desired service of type <T>, or <code>null</code> if none
	 *         is found
	 */
	public <T> T getService(final Class<T> clz) {
		// Uses this bundle's own context rather than s_Context. It is null while the bundle is not
		// starting, active or stopping, and then the method returns null.
		BundleContext bundleCtx = getBundle().getBundleContext();
		if (bundleCtx != null) {
			Collection<ServiceReference<T>> references = null;
			try {
				// A null filter matches every service of the class, so the syntax exception is not
				// expected and is rethrown unchecked. The collection may be empty but is not null.
				references = bundleCtx.getServiceReferences(clz, null);
			} catch (InvalidSyntaxException e) {
				throw new RuntimeException(e);
			}
			Iterator<ServiceReference<T>> referencesIt = references.iterator();
			// simply use first reference found
			if (referencesIt.hasNext()) {
				// Takes whichever reference the framework lists first; no ranking is compared
				// here. The result can still be null if the service went away after the lookup.
				return bundleCtx.getService(referencesIt.next());
			}
		}
		return null;
	}

}
