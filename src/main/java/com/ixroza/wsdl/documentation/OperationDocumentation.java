package com.ixroza.wsdl.documentation;

import javax.wsdl.Operation;

import org.w3c.dom.Element;

/**
 * The documentation of a port type operation: its display name, kept in the
 * operation's <code>wsdl:documentation</code> as
 * <code>&lt;sdoc:displayName&gt;..&lt;/sdoc:displayName&gt;</code>.
 */
public class OperationDocumentation {

    private static final String DISPLAY_NAME = "displayName";

    private final Operation operation;

    private final DocumentationFactory factory;

    /**
     * Writes the documentation of a port type operation.
     */
    public OperationDocumentation(Operation operation, DocumentationFactory factory) {
        this.operation = operation;
        this.factory = factory;
    }

    /**
     * Sets the display name; null removes it.
     */
    public void setDisplayName(String name) {
        Element element = DocumentationXml.getDocumentation(this.operation, this.factory, name != null);
        if (element != null) {
            DocumentationXml.setText(element, DISPLAY_NAME, name);
        }
    }
}
