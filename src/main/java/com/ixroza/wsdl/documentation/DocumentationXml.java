package com.ixroza.wsdl.documentation;

import java.util.ArrayList;
import java.util.List;

import javax.wsdl.WSDLElement;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * DOM helpers shared by the documentation classes. Every piece of documentation
 * is an element in the {@value #NAMESPACE} namespace, written with the prefix
 * {@value #PREFIX}; a value is the element's text, or one of its attributes.
 */
final class DocumentationXml {

    /** The namespace of the documentation elements. */
    static final String NAMESPACE = "http://ixroza.com/wsdl/doc";

    /** The prefix written on the documentation elements. */
    static final String PREFIX = "sdoc";

    /** The WSDL 1.1 namespace, that of <code>wsdl:documentation</code>. */
    static final String WSDL_NAMESPACE = "http://schemas.xmlsoap.org/wsdl/";

    private DocumentationXml() {
    }

    /**
     * Gives the <code>wsdl:documentation</code> element of a WSDL element. When it
     * is missing and <code>create</code> is set, it is made from the factory.
     * @return the element, or null when it is missing and not created
     */
    static Element getDocumentation(WSDLElement owner, DocumentationFactory factory, boolean create) {
        Element result = owner.getDocumentationElement();
        if (result == null && create) {
            if (factory == null) {
                throw new IllegalStateException("Documentation opened for reading cannot be written");
            }
            result = factory.createDocumentationElement();
            owner.setDocumentationElement(result);
        }
        return result;
    }

    /** Gives the documentation children of the given local name, in document order. */
    static List<Element> getChildren(Element parent, String name) {
        List<Element> result = new ArrayList<Element>();
        if (parent != null) {
            for (Node node = parent.getFirstChild(); node != null; node = node.getNextSibling()) {
                if (node.getNodeType() == Node.ELEMENT_NODE && NAMESPACE.equals(node.getNamespaceURI())
                        && name.equals(node.getLocalName())) {
                    result.add((Element) node);
                }
            }
        }
        return result;
    }

    /** Gives the first documentation child of the given local name, or null. */
    static Element getChild(Element parent, String name) {
        List<Element> children = getChildren(parent, name);
        return children.isEmpty() ? null : children.get(0);
    }

    /** Gives the first documentation child of the given local name whose attribute has the value (null: absent). */
    static Element getChild(Element parent, String name, String attribute, String value) {
        for (Element child : getChildren(parent, name)) {
            String found = getAttribute(child, attribute);
            if (value == null ? found == null : value.equals(found)) {
                return child;
            }
        }
        return null;
    }

    /** Appends a new documentation element of the given local name. */
    static Element addChild(Element parent, String name) {
        Element child = parent.getOwnerDocument().createElementNS(NAMESPACE, PREFIX + ":" + name);
        parent.appendChild(child);
        return child;
    }

    /** Removes the documentation children of the given local name. */
    static void removeChildren(Element parent, String name) {
        for (Element child : getChildren(parent, name)) {
            parent.removeChild(child);
        }
    }

    /** Gives the text of the first child of the given name, or null when there is none. */
    static String getText(Element parent, String name) {
        Element child = getChild(parent, name);
        return child == null ? null : child.getTextContent();
    }

    /** Replaces the children of the given name by one holding the value; a null value removes them. */
    static void setText(Element parent, String name, String value) {
        removeChildren(parent, name);
        if (value != null) {
            addChild(parent, name).setTextContent(value);
        }
    }

    /** Gives an attribute's value, or null when it is absent. */
    static String getAttribute(Element element, String name) {
        return element.hasAttribute(name) ? element.getAttribute(name) : null;
    }

    /** Sets an attribute unless the value is null. */
    static void setAttribute(Element element, String name, String value) {
        if (value != null) {
            element.setAttribute(name, value);
        }
    }

    /** Parses a stored flag; null when the text is absent. */
    static Boolean toBoolean(String text) {
        return text == null ? null : Boolean.valueOf(text.trim());
    }

    /** Parses a stored integer; null when the text is absent or not a number. */
    static Integer toInteger(String text) {
        if (text == null) {
            return null;
        }
        try {
            return Integer.valueOf(text.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** Gives the text of a value, or null. */
    static String toText(Object value) {
        return value == null ? null : value.toString();
    }
}
