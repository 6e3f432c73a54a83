package com.ixroza.wsdl.http;

import com.ixroza.fw.xml.DocumentBuilderSource;

import java.util.ArrayList;
import java.util.List;

import javax.wsdl.Definition;
import javax.wsdl.extensions.ElementExtensible;
import javax.wsdl.extensions.UnknownExtensibilityElement;
import javax.xml.namespace.QName;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * The WSDL that the HTTP wrappers share, with the DOM document their new extensibility
 * elements are made in, and the helpers that find and make the elements of the
 * {@code shttp} namespace. The XML form is described on {@link WSDLInspector}.
 */
class WSDLContext {

    static final String NAMESPACE = "http://ixroza.com/wsdl/http";
    static final String PREFIX = "shttp";

    static final String ADDRESS = "address";
    static final String BINDING = "binding";
    static final String OPERATION = "operation";
    static final String LOCATION = "location";
    static final String INPUT_SERIALIZATION = "inputSerialization";
    static final String OUTPUT_SERIALIZATION = "outputSerialization";
    static final String FAULT_SERIALIZATION = "faultSerialization";
    static final String PARAMETER = "parameter";
    static final String SCHEMA = "schema";

    private final Definition definition;
    private final DocumentBuilderSource builder;
    private Document document;

    WSDLContext(Definition definition, DocumentBuilderSource builder) {
        this.definition = definition;
        this.builder = builder == null ? new DocumentBuilderSource() : builder;
    }

    Definition getDefinition() {
        return definition;
    }

    /**
     * Makes a new {@code shttp} element wrapped as an extensibility element (not yet added
     * anywhere). The prefix is the one the definition declares for the namespace; the
     * namespace is declared as {@code shttp} when the definition has no prefix for it.
     */
    UnknownExtensibilityElement createElement(String localName) {
        if (document == null) {
            document = builder.newDocument();
        }
        Element element = document.createElementNS(NAMESPACE, getPrefix() + ":" + localName);
        UnknownExtensibilityElement result = new UnknownExtensibilityElement();
        result.setElementType(new QName(NAMESPACE, localName));
        result.setElement(element);
        return result;
    }

    /** Appends a new {@code shttp} child element, with the text when it is given. */
    Element appendChild(Element parent, String localName, String text) {
        String prefix = parent.getPrefix();
        Element child = parent.getOwnerDocument().createElementNS(NAMESPACE,
                prefix == null ? localName : prefix + ":" + localName);
        if (text != null) {
            child.setTextContent(text);
        }
        parent.appendChild(child);
        return child;
    }

    private String getPrefix() {
        String prefix = definition.getPrefix(NAMESPACE);
        if (prefix == null || prefix.isEmpty()) {
            prefix = PREFIX;
            definition.addNamespace(PREFIX, NAMESPACE);
        }
        return prefix;
    }

    /** True when the object is an extensibility element {@code shttp:localName}. */
    static boolean isElement(Object extension, String localName) {
        if (extension instanceof UnknownExtensibilityElement) {
            Element element = ((UnknownExtensibilityElement) extension).getElement();
            return element != null && isElement(element, localName);
        }
        return false;
    }

    static boolean isElement(Node node, String localName) {
        return node instanceof Element && NAMESPACE.equals(node.getNamespaceURI())
                && localName.equals(node.getLocalName());
    }

    /** The first {@code shttp:localName} extensibility element of the owner, or null. */
    static UnknownExtensibilityElement find(ElementExtensible owner, String localName) {
        List<UnknownExtensibilityElement> found = findAll(owner, localName);
        return found.isEmpty() ? null : found.get(0);
    }

    /** Every {@code shttp:localName} extensibility element of the owner (never null). */
    static List<UnknownExtensibilityElement> findAll(ElementExtensible owner, String localName) {
        List<UnknownExtensibilityElement> result = new ArrayList<>();
        if (owner != null && owner.getExtensibilityElements() != null) {
            for (Object extension : owner.getExtensibilityElements()) {
                if (isElement(extension, localName)) {
                    result.add((UnknownExtensibilityElement) extension);
                }
            }
        }
        return result;
    }

    /** The {@code shttp:localName} children of an element (never null). */
    static List<Element> children(Element parent, String localName) {
        List<Element> result = new ArrayList<>();
        if (parent != null) {
            for (Node node = parent.getFirstChild(); node != null; node = node.getNextSibling()) {
                if (isElement(node, localName)) {
                    result.add((Element) node);
                }
            }
        }
        return result;
    }

    /** The trimmed texts of the {@code shttp:localName} children of an element (never null). */
    static List<String> childTexts(Element parent, String localName) {
        List<String> result = new ArrayList<>();
        for (Element child : children(parent, localName)) {
            result.add(child.getTextContent().trim());
        }
        return result;
    }

    /** An attribute's value, or null when the element does not carry it. */
    static String getAttribute(Element element, String name) {
        return element != null && element.hasAttribute(name) ? element.getAttribute(name) : null;
    }
}
