package com.ixroza.wsdl.http;

import javax.wsdl.extensions.UnknownExtensibilityElement;

/**
 * A schema stored in the WSDL types: a {@code shttp:schema} element whose text is the schema.
 */
public class HttpSchema {

    private final UnknownExtensibilityElement element;

    HttpSchema(UnknownExtensibilityElement element) {
        this.element = element;
    }

    UnknownExtensibilityElement getElement() {
        return element;
    }

    /** The schema text. */
    public String getSchema() {
        return element.getElement().getTextContent();
    }
}
