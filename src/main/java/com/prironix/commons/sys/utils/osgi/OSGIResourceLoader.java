/*
 * Looks up a resource by path through the class loader of a given class, returning it as a stream
 * or URL, or null when it is not found.
 */
package com.prironix.commons.sys.utils.osgi;

import java.io.InputStream;
import java.net.URL;

public class OSGIResourceLoader {

    @SuppressWarnings( "rawtypes" )
    public static InputStream getResourceAsStream(String strPath, final Class clazz)
    {
        InputStream input = null;
        
        ClassLoader loader = clazz.getClassLoader();
        // Classes from the bootstrap loader report a null loader, so the lookup falls back to the
        // system class loader.
        if(loader == null) { //Bootstrap (loaded by System)
            input = ClassLoader.getSystemResourceAsStream(strPath);
            
        } else {
            input = loader.getResourceAsStream(strPath);
        }
        
        return input;
    }

    @SuppressWarnings( "rawtypes" )
    public static URL getResourceAsURL(String strPath, final Class clazz)
    {
        URL url = null;
        
        ClassLoader loader = clazz.getClassLoader();
        if(loader == null) { //Bootstrap (loaded by System)
            url = ClassLoader.getSystemResource(strPath);
            
        } else {
            url = loader.getResource(strPath);
        }
        
        return url;
    }
}
