/*
 * Keeps one namespace-aware factory and makes a new DOM builder from it on every call, so builders
 * are never shared between callers.
 */
package com.ixroza.fw.xml;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;

/**
 * Hands out namespace-aware DOM builders and new documents.
 */
public class DocumentBuilderSource {

    private final DocumentBuilderFactory factory;

    public DocumentBuilderSource() {
        factory = DocumentBuilderFactory.newInstance();
        factory.setNamespaceAware(true);
    }

    public DocumentBuilder getDocumentBuilder() {
        try {
            return factory.newDocumentBuilder();
        } catch (ParserConfigurationException e) {
            // The checked configuration error is rethrown unchecked, so callers need no throws
            // clause.
            throw new IllegalStateException(e);
        }
    }

    public Document newDocument() {
        return getDocumentBuilder().newDocument();
    }
}
