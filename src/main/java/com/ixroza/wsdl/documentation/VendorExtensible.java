package com.ixroza.wsdl.documentation;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;

/**
 * Documentation that carries vendor extensions, each kept in the documentation
 * element as <code>&lt;sdoc:extension name="x-.." type="object"&gt;value&lt;/sdoc:extension&gt;</code>
 * (the type attribute is left out when the type is unknown).
 */
public abstract class VendorExtensible {

    private static final String EXTENSION = "extension";

    /**
     * Gives the element that holds this documentation.
     * @param create whether to make the element when it is missing
     * @return the element, or null when it is missing and not made
     */
    protected abstract Element getElement(boolean create);

    /**
     * Gives the text of this documentation's child of the given name, or null.
     */
    protected String getText(String name) {
        return DocumentationXml.getText(getElement(false), name);
    }

    /**
     * Replaces this documentation's child of the given name by one holding the
     * value; a null value removes it.
     */
    protected void setText(String name, String value) {
        Element element = getElement(value != null);
        if (element != null) {
            DocumentationXml.setText(element, name, value);
        }
    }

    /**
     * Adds a vendor extension.
     * @param name the extension's name
     * @param value its value, plain or JSON text
     * @param type its type: "string", "array", "object", "int", "number" or null
     */
    public void addExtension(String name, String value, String type) {
        Element extension = DocumentationXml.addChild(getElement(true), EXTENSION);
        DocumentationXml.setAttribute(extension, "name", name);
        DocumentationXml.setAttribute(extension, "type", type);
        if (value != null) {
            extension.setTextContent(value);
        }
    }

    /**
     * @return the vendor extensions in the order they were added, or null when there are none
     */
    public List<VendorExtension> getExtensions() {
        List<Element> elements = DocumentationXml.getChildren(getElement(false), EXTENSION);
        if (elements.isEmpty()) {
            return null;
        }
        List<VendorExtension> result = new ArrayList<VendorExtension>();
        for (Element element : elements) {
            result.add(new VendorExtension(DocumentationXml.getAttribute(element, "name"),
                    element.getTextContent(), DocumentationXml.getAttribute(element, "type")));
        }
        return result;
    }

    /**
     * A vendor extension read from the documentation.
     */
    public static class VendorExtension {
        private final String name;
        private final String value;
        private final String type;

        public VendorExtension(String name, String value, String type) {
            this.name = name;
            this.value = value;
            this.type = type;
        }

        public String getName() {
            return this.name;
        }

        public String getValue() {
            return this.value;
        }

        public String getType() {
            return this.type;
        }
    }
}
