package com.prironix.edp.desktop.jm.services;

import java.util.Vector;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtensionPoint;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.Platform;

/**
 * Registry for job response handler factories<br>
 * <br>
 */
public class JobResponseHandlerFactoryRegistry {

	/// The response handler factory extension name
	private static final String EXTENSION_RESPONCE_HANDLER_FACTORY = "com.prironix.edp.desktop.jm.responsehandlerfactory"; //$NON-NLS-1$

	/// The attribute name for the class
	private static final String ATTRIB_RESPONSE_HANDLER_FACTORY_CLASS = "factoryClass"; //$NON-NLS-1$

	/// The Name attribute of the extension
	public static final String ATTRIB_RESPONSE_HANDLER_NAME = "Name"; //$NON-NLS-1$

	// The ID attribute of the extension
	public static final String ATTRIB_RESPONSE_HANDLER_FACTORY_ID = "factoryId"; //$NON-NLS-1$

	/// The singleton instance
	private static JobResponseHandlerFactoryRegistry s_Instance = null;

	/**
	 * Access to the singleton instance.
	 * @return the singleton instance
	 */
	public synchronized static JobResponseHandlerFactoryRegistry
				getInstance() {
		// Created lazily on first call; the method is synchronized so two threads calling it first
		// still share one instance.
		if (s_Instance == null) {
			s_Instance = new JobResponseHandlerFactoryRegistry();
		}
		return s_Instance;
	}

	/**
	 * Gets the configuration elements for the {@link IJobResponseHandlerFactory} 
	 * from the registry.
	 * @return the configuration elements for the {@link IJobResponseHandlerFactory}.
	 */
	public Vector<IConfigurationElement> getJobConfigurationElements() {
		Vector<IConfigurationElement> configElements 
											= new Vector<IConfigurationElement>();
		// obtain the extension registry for this plug-in
		IExtensionRegistry registry = Platform.getExtensionRegistry();
		IExtensionPoint extensionPoint = registry.getExtensionPoint(
								EXTENSION_RESPONCE_HANDLER_FACTORY);
		// Retrieves all contributors of the extension point
		IConfigurationElement[] respHandlerFactoryElements 
									= extensionPoint.getConfigurationElements();
		for (int iIndex = 0; iIndex < respHandlerFactoryElements.length;
																iIndex++) {
			IConfigurationElement configElement 
						= respHandlerFactoryElements[iIndex];
			try {
				// Each contribution is instantiated only to test its type; the object is dropped
				// and the element, not a factory, is returned, so callers create their own
				// instance.
				Object executableExtension = configElement.createExecutableExtension(
							ATTRIB_RESPONSE_HANDLER_FACTORY_CLASS);
				// Contributions whose class is not an IJobResponseHandlerFactory are left out
				// without notice, as are those that fail to load in the catch below.
				if (executableExtension instanceof IJobResponseHandlerFactory) {
					configElements.add(configElement);
				}
			} catch (CoreException coex) {
				// Unable instantiate of response handler factory. 
				// Not reported to the user.
				continue;
			}
		}
		return configElements;
	}


	/**
	 * Returns a response handler factory based upon its factory ID defined in the plugin.xml file.
	 * @param strID the factory ID of the response handler factory
	 * @return a response handler factory
	 */
	public IJobResponseHandlerFactory getResponseHandlerFactory(String strID) 
				throws CoreException {
		IJobResponseHandlerFactory factory = null;
		// A null ID skips the lookup and returns null.
		if (strID != null) {
			// obtain the extension registry for this plug-in
			IExtensionRegistry registry = Platform.getExtensionRegistry();
			IExtensionPoint extensionPoint = registry.getExtensionPoint(
									EXTENSION_RESPONCE_HANDLER_FACTORY);
			// Retrieves all contributors of the extension point
			IConfigurationElement[] respHandlerFactoryElements 
								= extensionPoint.getConfigurationElements();
			boolean bFound = false;
			IConfigurationElement provider = null;
			// The loop stops right after the first element whose ID matches, ignoring case, so
			// provider then holds that element; with duplicate IDs the earliest wins.
			for (int iIndex = 0; iIndex < respHandlerFactoryElements.length
										 && !bFound; iIndex++) {
				IConfigurationElement configElement 
									= respHandlerFactoryElements[iIndex];
				bFound = configElement.getAttribute(
								ATTRIB_RESPONSE_HANDLER_FACTORY_ID).equalsIgnoreCase(
																		strID);
				provider = configElement;
			}
			// A match whose class is not an IJobResponseHandlerFactory still yields null, but a
			// CoreException from creating it goes to the caller.
			if (bFound) {
				Object executableExtension = provider.createExecutableExtension(
							ATTRIB_RESPONSE_HANDLER_FACTORY_CLASS);
				if (executableExtension instanceof IJobResponseHandlerFactory) {
					factory = (IJobResponseHandlerFactory)executableExtension;
				}
			}
		}
		// if the search fails, return null
		return factory;
	}

}
