/*
 * Each constructor passes on to the three-argument one, which builds the message once from the
 * error code, its arguments and the cause.
 */
package com.digev.fw.exception;

import java.text.MessageFormat;

/**
 * The checked exception of the framework: an error code with its arguments, and the cause.
 */
public class GException extends Exception {

    private static final long serialVersionUID = 1L;

    private final ErrorCode errorCode;

    public GException(Throwable cause) {
        // With no error code, the message is the cause's toString, or null when there is no cause.
        this(null, null, cause);
    }

    public GException(ErrorCode errorCode, Throwable cause) {
        this(errorCode, null, cause);
    }

    public GException(ErrorCode errorCode, Object[] arguments) {
        this(errorCode, arguments, null);
    }

    public GException(ErrorCode errorCode, Object[] arguments, Throwable cause) {
        super(message(errorCode, arguments, cause), cause);
        this.errorCode = errorCode;
    }

    public ErrorCode getErrorCode() {
        return errorCode;
    }

    private static String message(ErrorCode errorCode, Object[] arguments, Throwable cause) {
        if (errorCode == null)
            return cause == null ? null : cause.toString();
        // With no arguments, {0} is filled with the cause's message. For example, IO_ERROR with
        // cause message "x" gives "IO_ERROR: The document could not be read: x".
        if (arguments == null)
            arguments = new Object[] {cause == null ? "" : cause.getMessage()};
        return errorCode.getName() + ": " + MessageFormat.format(errorCode.getMessage(), arguments);
    }
}
