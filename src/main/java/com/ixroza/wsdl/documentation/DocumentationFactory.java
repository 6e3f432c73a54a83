package com.ixroza.wsdl.documentation;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

import com.ixroza.fw.xml.DocumentBuilderSource;

/**
 * Makes the <code>wsdl:documentation</code> elements that the documentation
 * classes write into. Handing one to a documentation class opens it for writing;
 * the classes made without one only read.
 */
public class DocumentationFactory {

    private final DocumentBuilderSource builder;

    private Document document;

    /**
     * @param builder the source of the DOM document the elements are made in
     */
    public DocumentationFactory(DocumentBuilderSource builder) {
        this.builder = builder;
    }

    /**
     * Makes a new, empty <code>wsdl:documentation</code> element.
     */
    Element createDocumentationElement() {
        if (this.document == null) {
            this.document = this.builder.newDocument();
        }
        return this.document.createElementNS(DocumentationXml.WSDL_NAMESPACE, "wsdl:documentation");
    }
}
