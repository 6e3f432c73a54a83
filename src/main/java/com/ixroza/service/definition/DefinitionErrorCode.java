/*
 * Holds the error codes of definition parsing, each with one {0} placeholder that GException fills
 * from its arguments or from the cause's message.
 */
package com.ixroza.service.definition;

import com.digev.fw.exception.ErrorCode;

/**
 * The error codes of definition parsing and conversion.
 */
public class DefinitionErrorCode {

    public static final ErrorCode DOCUMENT_PARSE_ERROR = new ErrorCode("DOCUMENT_PARSE_ERROR",
            "The document could not be parsed: {0}");
    public static final ErrorCode IO_ERROR = new ErrorCode("IO_ERROR", "The document could not be read: {0}");
    public static final ErrorCode INVALID_DOCUMENT_LOCATION = new ErrorCode("INVALID_DOCUMENT_LOCATION",
            "Invalid document location: {0}");
    public static final ErrorCode OVERLOADED_OPERATIONS_NOT_SUPPORTED = new ErrorCode(
            "OVERLOADED_OPERATIONS_NOT_SUPPORTED", "Overloaded operations are not supported: {0}");

    /**
     * The class only holds constants, so it is never instantiated.
     */
    private DefinitionErrorCode() {
    }
}
