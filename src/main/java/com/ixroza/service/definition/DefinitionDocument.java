package com.ixroza.service.definition;

import com.digev.fw.exception.GException;

import java.util.Map;

import javax.activation.DataSource;

/**
 * A service definition document (a WSDL, a Swagger listing, ...) with the documents it refers to.
 */
public interface DefinitionDocument {

    void addReferencedDocument(String name, DefinitionDocument document) throws GException;

    Map<String, DefinitionDocument> getReferencedDocuments() throws GException;

    /**
     * @param name The name of a referenced document.
     * @return The referenced document of that name, or null.
     */
    DefinitionDocument getReferencedDocument(String name) throws GException;

    /**
     * @param preferences The caller's preferences for the content.
     * @param exporter Exports the URLs of referenced documents; may be null.
     * @return The document's content.
     */
    DataSource getContent(Map<String, String> preferences, ReferenceURLExporter exporter) throws GException;
}
