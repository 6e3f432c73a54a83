/*
 * Each call to getLog builds a new wrapper around the java.util.logging logger named after the
 * class's fully qualified name.
 */
package com.digev.fw.log;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * A class's log, over {@link java.util.logging}.
 */
public class Log {

    private final Logger logger;

    private Log(Logger logger) {
        this.logger = logger;
    }

    public static Log getLog(Class<?> type) {
        return new Log(Logger.getLogger(type.getName()));
    }

    public void error(Throwable e) {
        logThrowable(e, LogLevel.ERROR);
    }

    public void warn(String message) {
        logger.warning(message);
    }

    public void logThrowable(Throwable e, LogLevel level) {
        Level target = level.getLevel();
        // The level check skips the call when it would not be logged, and String.valueOf turns a
        // null message into "null".
        if (logger.isLoggable(target))
            logger.log(target, String.valueOf(e.getMessage()), e);
    }
}
