/*
 * Forwards log4j events to the Eclipse platform log. Each event's rendered message becomes a
 * Status, with the logger's name as the plugin id and a severity mapped from the log4j level.
 */
package com.prironix.edp.config.log4j;

import org.apache.log4j.AppenderSkeleton;
import org.apache.log4j.Level;
import org.apache.log4j.spi.LoggingEvent;
import org.eclipse.core.runtime.ILog;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;

public class EclipseAppender extends AppenderSkeleton {

	/**
	 * Looked up once when the class loads, from the core runtime bundle, so every event from any
	 * logger ends up in this one log.
	 */
	private static final ILog ECLIPSE_LOGGER = Platform.getLog(Platform.getBundle("org.eclipse.core.runtime"));

    @Override
    protected void append(LoggingEvent event) {
        final String message = event.getRenderedMessage();
        final String pluginId = event.getLogger().getName();
        // DEBUG and INFO both map to INFO, and FATAL maps to ERROR; any other level matches no
        // case and is not logged.
        switch (event.getLevel().toInt()) {
            case Level.DEBUG_INT:
                ECLIPSE_LOGGER.log(new Status(IStatus.INFO, pluginId, message));
                break;
            case Level.INFO_INT:
                ECLIPSE_LOGGER.log(new Status(IStatus.INFO, pluginId, message));
                break;
            case Level.WARN_INT:
                ECLIPSE_LOGGER.log(new Status(IStatus.WARNING, pluginId, message));
                break;
            case Level.ERROR_INT:
                ECLIPSE_LOGGER.log(new Status(IStatus.ERROR, pluginId, message));
                break;
            case Level.FATAL_INT:
                ECLIPSE_LOGGER.log(new Status(IStatus.ERROR, pluginId, message));
                break;
        }
    }

    @Override
	public void close() {
		// Nothing to release.
	}

	@Override
	public boolean requiresLayout() {
		// False because append uses the rendered message directly and never formats it through a
		// layout.
		return false;
	}

}
