/*
 * Binds a class's simple name as the tag to a named LogDatabase, and every method forwards its
 * message with that tag.
 */
package com.Dorvadex.core.logging;

public class TagLogger {
    private LogDatabase logger;
    private String tagName;

    public TagLogger(Class tagClass, String loggerName) {
        // Loggers are cached by name, so TagLoggers with the same logger name share one instance.
        // The name ALL throws IllegalArgumentException.
        logger = LogDatabase.getLogger(loggerName);
        this.tagName = tagClass.getSimpleName();
    }

    public void debug(String message) {
        logger.debug(tagName, message);
    }

    public void debugWithException(String message, Throwable e) {
        logger.debugWithException(tagName, message, e);
    }

    /**
     * Stored at Error level despite the name, through logException.
     */
    public void debugException(Throwable throwable) {
        logger.logException(tagName, throwable);
    }

    public void warning(String message) {
        logger.warning(tagName, message);
    }

    public void warningWithException(String message, Throwable e) {
        logger.warningWithException(tagName, message, e);
    }

    public void handledError(String message) {
        logger.handledError(tagName, message);
    }

    public void fatalWithException(String message, Throwable e) {
        logger.fatal(tagName, message, e);
    }

    public void error(String message) {
        logger.logError(tagName, message);
    }
}
