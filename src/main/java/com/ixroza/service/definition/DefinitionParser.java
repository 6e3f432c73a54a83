package com.ixroza.service.definition;

import com.digev.fw.exception.GException;

import javax.activation.DataSource;

/**
 * Parses a definition document, with the documents it refers to, into a set of definitions.
 */
public interface DefinitionParser {

    /**
     * Hands out the document to parse and the documents it refers to.
     */
    interface DocumentLoader {

        /**
         * @return The document to parse, or null when there is none.
         */
        DataSource getBaseDataSource();

        /**
         * @return The name (URI) of the document to parse.
         */
        String getBaseURI();

        /**
         * @param base The URI that uri is relative to, or null for the base document's URI.
         * @param uri The referenced document's URI.
         * @return The referenced document, or null when it is not known.
         */
        DataSource getReference(String base, String uri);
    }

    /**
     * @return The definitions, or null when the document is not one this parser reads.
     */
    DefinitionSet parse(DocumentLoader loader) throws GException;
}
