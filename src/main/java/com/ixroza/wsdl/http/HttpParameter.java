package com.ixroza.wsdl.http;

import javax.wsdl.extensions.UnknownExtensibilityElement;

import org.w3c.dom.Element;

/**
 * A parameter of an HTTP operation: a {@code <shttp:parameter type="..." name="..." part="..."/>}
 * element in the binding operation's input, output or fault. Its children hold its
 * documentation (written by others) and, optionally, its schema per media type as
 * {@code <shttp:schema mediaType="...">schema text</shttp:schema>}.
 */
public class HttpParameter {

    private final UnknownExtensibilityElement element;

    HttpParameter(UnknownExtensibilityElement element) {
        this.element = element;
    }

    /** The parameter's element, live in the WSDL. */
    public UnknownExtensibilityElement getElement() {
        return element;
    }

    public String getName() {
        return WSDLContext.getAttribute(element.getElement(), "name");
    }

    /** The type: "query", "form", "header", "path", "cookie" or "entity". */
    public String getType() {
        return WSDLContext.getAttribute(element.getElement(), "type");
    }

    /** The name of the message part the parameter carries (its own name when not given). */
    public String getPart() {
        String result = WSDLContext.getAttribute(element.getElement(), "part");
        return result == null ? getName() : result;
    }

    /** The parameter's schema text for the media type, or null when it has none. */
    public String getSchema(String mediaType) {
        for (Element schema : WSDLContext.children(element.getElement(), WSDLContext.SCHEMA)) {
            if (mediaType != null && mediaType.equals(schema.getAttribute("mediaType"))) {
                return schema.getTextContent();
            }
        }
        return null;
    }
}
