/*
 * Opens a named resource through the given class's loader, or through the system loader when the
 * class reports none; returns null if not found.
 */
package com.prironix.edp.commons.common;

import java.io.InputStream;

public class OSGIResourceLoader 
{
	public static  InputStream getResourceAsStream(String name, 
												   Class bundleActivator)
	{
		InputStream instream = null;
		ClassLoader loader = bundleActivator.getClassLoader();
		if (loader == null) 
		{
			instream = ClassLoader.getSystemResourceAsStream(name);
		} 
		else 
		{
			instream = loader.getResourceAsStream(name);
		}
		return instream;
	}
}
