package com.prironix.commons.sys.utils;

/**
 * Thrown by {@link TimeUtils} when a timestamp string does not have the expected format.
 */
public class TimeStampParserException extends Exception
{
    private static final long serialVersionUID = -2270462384114733515L;

    public TimeStampParserException( final String strMessage )
    {
        super( strMessage );
    }

    public TimeStampParserException( final String strMessage, final Throwable cause )
    {
        super( strMessage, cause );
    }
}
