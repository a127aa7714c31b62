package com.prironix.edp.desktop.worklists;

import com.prironix.commons.sys.utils.osgi.AbstractSSYActivator;

import org.osgi.framework.BundleContext;

/**
 * The activator class controls the plug-in life cycle
 */
public class Activator extends AbstractSSYActivator {

	// The plug-in ID
	public static final String PLUGIN_ID = "com.prironix.edp.desktop.worklists"; //$NON-NLS-1$

    /**
     * This hook and the stop hook add no bundle work of their own.
     */
    protected void customStartBundle(BundleContext bundleContext) throws Exception {
    	// Nothing to start for this bundle
    }

    protected void customStopBundle(BundleContext bundleContext)	throws Exception {
    	// Nothing to stop for this bundle
    }

    
	/**
	 * The empty override stores nothing, so this class gives other code no static handle to its
	 * activator instance.
	 */
	@Override
	protected void setInstance(AbstractSSYActivator instance) {
		// No shared instance is kept
	}

}
