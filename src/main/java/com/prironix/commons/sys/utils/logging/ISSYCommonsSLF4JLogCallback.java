package com.prironix.commons.sys.utils.logging;

/**
 * Receives log messages by level, so that an application can route them to its own logging.
 */
public interface ISSYCommonsSLF4JLogCallback
{
    void trace( String strMessage );

    void debug( String strMessage );

    void info( String strMessage );

    void warn( String strMessage );

    void error( String strMessage );

    void error( String strMessage, Exception e );
}
