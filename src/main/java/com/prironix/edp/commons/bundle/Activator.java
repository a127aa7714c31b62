/*
 * When the bundle starts, registers the well-known EDP namespaces with the Saxon utilities and
 * then the well-known Saxon extension functions. Stopping the bundle does nothing, and setInstance
 * keeps no reference.
 */
package com.prironix.edp.commons.bundle;

import com.prironix.commons.sys.utils.osgi.AbstractSSYActivator;
import com.prironix.edp.commons.xml.IWellknownEDPNamespaces;
import com.prironix.edp.commons.xml.IWellknownSaxonExtensions;

import org.osgi.framework.BundleContext;

/**
 * The activator class controls the plug-in life cycle
 * 
 * 
 */
public class Activator extends AbstractSSYActivator
{

	@Override
	protected void setInstance(AbstractSSYActivator self)
	{
	}

	@Override
	protected void customStartBundle(BundleContext context) throws Exception {		
		 IWellknownEDPNamespaces.registerAllNamespacesInSaxonUtils();
		 IWellknownSaxonExtensions.registerAllFunctionsInSaxonUtils(); 
	}
	

	/**
	 * Nothing registered in customStartBundle is unregistered here.
	 */
	@Override
	protected void customStopBundle(BundleContext context) throws Exception {}
	
}
