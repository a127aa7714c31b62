package com.prironix.edp.desktop.log;

import com.prironix.edp.desktop.core.Activator;

import org.apache.log4j.AppenderSkeleton;
import org.apache.log4j.Level;
import org.apache.log4j.spi.LoggingEvent;
import org.eclipse.core.runtime.ILog;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

/**
 * Log4j appender that forwards logging events to the Eclipse log of the plug-in.
 *
 */

public class EclipseAppender extends AppenderSkeleton {

    /**
     * This is resolved when the class loads, so the plug-in activator must already be running
     * before log4j creates this appender.
     */
    private final static ILog ECLIPSE_LOGGER = Activator.getDefault().getLog();

    /**
     * Default constructor
     *
     */
    public EclipseAppender() {
        super();
    }

    /* (non-Javadoc)
     * @see org.apache.log4j.Appender#close()
     */
    public void close() {
    }

    /* (non-Javadoc)
     * @see org.apache.log4j.Appender#requiresLayout()
     */
    public boolean requiresLayout() {
        return false;
    }

    /* (non-Javadoc)
     * @see org.apache.log4j.AppenderSkeleton#append(org.apache.log4j.spi.LoggingEvent)
     */
    @Override
    protected void append(LoggingEvent event) {
        // The Eclipse entry holds what the configured log4j layout makes of the event, or the
        // rendered message when no layout is configured.
        final String message = layout != null ? layout.format(event) : event.getRenderedMessage();
        // maps the log4j level to an Eclipse status severity; other levels are not forwarded
        switch (event.getLevel().toInt()) {
        // DEBUG has no Eclipse severity of its own and is logged as INFO, and FATAL is logged as
        // ERROR. Every entry carries the core plug-in id.
        case Level.DEBUG_INT:
            ECLIPSE_LOGGER.log(new Status(IStatus.INFO, "com.prironix.edp.desktop.core", message));
            break;
        case Level.INFO_INT:
            ECLIPSE_LOGGER.log(new Status(IStatus.INFO, "com.prironix.edp.desktop.core", message));
            break;
        case Level.WARN_INT:
            ECLIPSE_LOGGER.log(new Status(IStatus.WARNING, "com.prironix.edp.desktop.core", message));
            break;
        case Level.ERROR_INT:
            ECLIPSE_LOGGER.log(new Status(IStatus.ERROR, "com.prironix.edp.desktop.core", message));
            break;
        case Level.FATAL_INT:
            ECLIPSE_LOGGER.log(new Status(IStatus.ERROR, "com.prironix.edp.desktop.core", message));
            break;
        default:
            break;
        }
    }
}
