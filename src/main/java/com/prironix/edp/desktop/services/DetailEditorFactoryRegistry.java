/*
 * Finds detail-editor factories contributed to an Eclipse extension point. For each configuration
 * element it instantiates the factoryClass attribute and keeps only IEDPDetailEditorFactory
 * results. A lookup by id wraps the found factory together with its name, action label, tooltip,
 * icon and contributor name into a DetailEditorFactoryInfo. The registry itself is a lazily
 * created singleton that reads the extension registry afresh on every call.
 */
package com.prironix.edp.desktop.services;

import com.prironix.edp.desktop.detaileditor.DetailEditorFactoryInfo;
import com.prironix.edp.desktop.detaileditor.IEDPDetailEditorFactory;

import java.util.Vector;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtensionPoint;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.Platform;

public class DetailEditorFactoryRegistry {

	/**
	 * Attribute names in each contribution; factoryId is compared with the requested id ignoring
	 * case.
	 */
	public final static String ATTRIB_DETAIL_EDITOR_FACTORY_ID = "factoryId";
	public final static String ATTRIB_DETAIL_EDITOR_NAME = "Name";

	private final static String EXTENSION_DETAIL_EDITOR_FACTORY = "com.prironix.edp.desktop.core.detaileditorfactory";
	private final static String ATTRIB_DETAIL_EDITOR_FACTORY_CLASS = "factoryClass";
	private final static String ATTRIB_DETAIL_EDITOR_ACTION_DISPLAY_LABEL = "actionDisplayLabel";
	private final static String ATTRIB_DETAIL_EDITOR_ACTION_DISPLAY_TOOLTIP = "actionDisplayTooltip";
	private final static String ATTRIB_DETAIL_EDITOR_ACTION_DISPLAY_ICON = "actionDisplayIcon";

	private static DetailEditorFactoryRegistry s_Instance;

	/**
	 * Synchronized, so concurrent first calls create only one registry.
	 */
	public static synchronized DetailEditorFactoryRegistry getInstance() {
		if (s_Instance == null) {
			s_Instance = new DetailEditorFactoryRegistry();
		}
		return s_Instance;
	}

	/**
	 * Returns the contributing elements whose factoryClass creates an IEDPDetailEditorFactory. The
	 * created instance is discarded and only the element is kept. Elements that throw
	 * CoreException or produce another type are left out, so the result can be an empty vector.
	 */
	public Vector<IConfigurationElement> getEDPDetailEditorConfigurationElements() {
		IConfigurationElement configElement;
		Object executableExtension;
		Vector<IConfigurationElement> configElements = new Vector<IConfigurationElement>();

		IExtensionRegistry registry = Platform.getExtensionRegistry();
		IExtensionPoint extensionPoint = registry.getExtensionPoint(EXTENSION_DETAIL_EDITOR_FACTORY);
		IConfigurationElement[] deFactoryElements = extensionPoint.getConfigurationElements();
		for (int iIndex = 0; iIndex < deFactoryElements.length; iIndex++) {
			configElement = deFactoryElements[iIndex];
			try {
				executableExtension = configElement.createExecutableExtension(ATTRIB_DETAIL_EDITOR_FACTORY_CLASS);
				if (executableExtension instanceof IEDPDetailEditorFactory) {
					configElements.add(configElement);
				}
			} catch (CoreException e) {
				// processing with next element
			}
		}

		return configElements;
	}

	/**
	 * <p>
	 * Liefert die DetailEditor-Factory mit der angegebenen ID.
	 * Sollte dort keine Factory gefunden werden, wird null zurückgegeben
	 * </p>
	 * 
	 * @param strID
	 *            die ID der gesuchten Factory
	 * @return die gefundene Factory oder null
	 * @throws CoreException
	 */
	public DetailEditorFactoryInfo getEDPDetailEditorFactory(final String strID) throws CoreException {
		// A null or empty id returns null at once, before the extension registry is read.
		if (strID == null || strID.isEmpty()) {
			return null;
		}

		IConfigurationElement configElement;
		IConfigurationElement provider = null;

		final IExtensionRegistry registry = Platform.getExtensionRegistry();
		final IExtensionPoint extensionPoint = registry.getExtensionPoint(EXTENSION_DETAIL_EDITOR_FACTORY);
		final IConfigurationElement[] respHandlerFactoryElements = extensionPoint.getConfigurationElements();
		for (int iIndex = 0; iIndex < respHandlerFactoryElements.length; iIndex++) {
			configElement = respHandlerFactoryElements[iIndex];
			// The first element in registry order wins. For example, "Pdf" matches a contribution
			// with factoryId "PDF".
			if (configElement.getAttribute(ATTRIB_DETAIL_EDITOR_FACTORY_ID).equalsIgnoreCase(strID)) {
				provider = configElement;
				break;
			}
		}
		if (provider != null) {
			// Unlike the listing method, a CoreException from instantiation is passed on to the
			// caller here.
			return getFactoryInfo(provider);
		}
		return null;
	}

	/**
	 * Creates a new factory instance on every call. It returns null when the class does not
	 * implement IEDPDetailEditorFactory.
	 */
	private DetailEditorFactoryInfo getFactoryInfo(final IConfigurationElement provider) throws CoreException{
		IEDPDetailEditorFactory factory = null;

		final Object executableExtension = provider.createExecutableExtension(ATTRIB_DETAIL_EDITOR_FACTORY_CLASS);
		if (executableExtension instanceof IEDPDetailEditorFactory) {
			factory = (IEDPDetailEditorFactory) executableExtension;
			final String strName = provider.getAttribute(ATTRIB_DETAIL_EDITOR_NAME);		
	   		final String strDisplayActionLabel = provider.getAttribute(ATTRIB_DETAIL_EDITOR_ACTION_DISPLAY_LABEL);
	   		final String strDisplayActionTooltip = provider.getAttribute(ATTRIB_DETAIL_EDITOR_ACTION_DISPLAY_TOOLTIP);
	   		final String strDisplayActionImageID = provider.getAttribute(ATTRIB_DETAIL_EDITOR_ACTION_DISPLAY_ICON);
	   		// The bundle id is the name of the contributor that declared this extension element.
	   		final String strBundleID = provider.getContributor().getName();
			return new DetailEditorFactoryInfo(strName, strBundleID, factory, strDisplayActionLabel, strDisplayActionTooltip, strDisplayActionImageID); 
		}
		return null;
	}

}
