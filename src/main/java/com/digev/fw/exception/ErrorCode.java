package com.digev.fw.exception;

/**
 * An error code: a name and a message pattern whose {0}, {1}, ... are filled with the error's
 * arguments.
 */
public class ErrorCode {

    public static final ErrorCode UNSUPPORTED_OPERATION = new ErrorCode("UNSUPPORTED_OPERATION",
            "Unsupported operation: {0}");
    public static final ErrorCode ERR_PROPERTY_PARSE_ERROR = new ErrorCode("ERR_PROPERTY_PARSE_ERROR",
            "Property could not be parsed: {0}");

    private final String name;
    private final String message;

    public ErrorCode(String name, String message) {
        this.name = name;
        this.message = message;
    }

    public String getName() {
        return name;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return name;
    }
}
