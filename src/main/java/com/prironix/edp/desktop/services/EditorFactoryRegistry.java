/*
 * Finds a document factory by id among the configurations of the docfactory extension point and
 * creates an instance of it. The id is matched case-insensitively and the first match wins. Null
 * is returned for a null id, an unknown id, or a created object that is not an
 * IEDPDocumentFactory.
 */
package com.prironix.edp.desktop.services;

import java.io.IOException;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtensionPoint;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.Platform;

public class EditorFactoryRegistry
{
  private static final String EXTENSION_DOCUMENT_FACTORY = "com.prironix.edp.desktop.core.docfactory";
  private static final String ATTRIB_DOCUMENT_FACTORY_CLASS = "factoryClass";
  private static final String ATTRIB_DOCUMENT_FACTORY_ID = "factoryId";

  private static EditorFactoryRegistry s_Instance;

  /**
   * Lazily creates the one shared instance. The method is synchronized, so concurrent first calls
   * still get the same instance.
   */
  public synchronized static EditorFactoryRegistry getInstance()
  {
    if (s_Instance == null)
      s_Instance = new EditorFactoryRegistry();
    return s_Instance;
  }

  public IEDPDocumentFactory getDocumentFactory(String strID) throws IOException, ClassNotFoundException, InstantiationException, IllegalAccessException, CoreException
  {
    IEDPDocumentFactory adf = null;

    if (strID != null)
    {
      IExtensionRegistry registry;
      IConfigurationElement[] docFactoryElements;
      IExtensionPoint extensionPoint;
      IConfigurationElement provider;

      registry = Platform.getExtensionRegistry();
      extensionPoint = registry.getExtensionPoint(EXTENSION_DOCUMENT_FACTORY);
      docFactoryElements = extensionPoint.getConfigurationElements();

      boolean bFound = false;
      provider = null;
      // The loop stops at the first match, so provider then holds the matching element.
      for (int i = 0; i < docFactoryElements.length && !bFound; i++)
      {
        IConfigurationElement ce= docFactoryElements[i];       
        
        bFound = ce.getAttribute(ATTRIB_DOCUMENT_FACTORY_ID).equalsIgnoreCase(strID);
        provider = ce;
      }
      
      if(bFound)
      {
        // Instantiates the class named by the factoryClass attribute through the platform.
        Object o = provider.createExecutableExtension(ATTRIB_DOCUMENT_FACTORY_CLASS);
        if (o instanceof IEDPDocumentFactory)
        {
          adf = (IEDPDocumentFactory) o;
        }
      }
    }

    return adf;
  }

}
