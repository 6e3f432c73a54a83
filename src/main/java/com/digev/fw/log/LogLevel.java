package com.digev.fw.log;

import java.util.logging.Level;

/**
 * Log levels, each mapped onto a {@link java.util.logging.Level}.
 */
public enum LogLevel {

    DEBUG(Level.FINE), INFO(Level.INFO), WARN(Level.WARNING), ERROR(Level.SEVERE);

    private final Level level;

    LogLevel(Level level) {
        this.level = level;
    }

    public Level getLevel() {
        return level;
    }
}
