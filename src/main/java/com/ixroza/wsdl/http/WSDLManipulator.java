package com.ixroza.wsdl.http;

import com.ixroza.fw.xml.DocumentBuilderSource;

import javax.wsdl.Definition;
import javax.wsdl.Types;
import javax.wsdl.extensions.UnknownExtensibilityElement;

/**
 * Writes into a WSDL definition what is not tied to a service: the stored schema, kept in the
 * types as {@code <shttp:schema language="..." namespace="...">schema text</shttp:schema>}
 * (see {@link WSDLInspector}).
 */
public class WSDLManipulator {

    private final Definition definition;
    private DocumentBuilderSource builder;

    public WSDLManipulator(Definition definition) {
        this.definition = definition;
    }

    public void setBuilder(DocumentBuilderSource builder) {
        this.builder = builder;
    }

    /**
     * Stores the schema text of a language (e.g. "json") for a namespace in the types,
     * replacing the schema already stored for that namespace.
     */
    public void addSchema(String language, String namespace, String schema) {
        Types types = definition.getTypes();
        if (types == null) {
            types = definition.createTypes();
            definition.setTypes(types);
        }

        HttpSchema existing = new WSDLInspector(definition).getSchema(namespace);
        if (existing != null) {
            types.removeExtensibilityElement(existing.getElement());
        }

        UnknownExtensibilityElement element = new WSDLContext(definition, builder)
                .createElement(WSDLContext.SCHEMA);
        element.getElement().setAttribute("language", language);
        element.getElement().setAttribute("namespace", namespace);
        element.getElement().setTextContent(schema);
        types.addExtensibilityElement(element);
    }
}
