/*
 * Holds one Swagger 1.2 API declaration, meaning the operations of one resource path plus their
 * models, and serializes it to JSON on request. The converter creates it with an ApiListing and a
 * shared ObjectMapper and registers it under a resource listing. getContent writes the listing as
 * UTF-8 application/json. All reference operations either throw or return null, because a
 * declaration has no documents of its own.
 */
package com.ixroza.swagger.v1_2;

import com.digev.fw.exception.ErrorCode;
import com.digev.fw.exception.GException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.ixroza.io.NoCloseReader;
import com.ixroza.io.ReaderDataSource;
import com.ixroza.service.definition.DefinitionDocument;
import com.ixroza.service.definition.DefinitionErrorCode;
import com.ixroza.service.definition.ReferenceURLExporter;
import com.ixroza.swagger.SwaggerDefinition;
import com.ixroza.swagger.model.v1_2.ApiListing;

import java.io.IOException;
import java.io.StringReader;
import java.util.Map;

import javax.activation.DataSource;

/**
 * Implements a swagger "api declaration".  Referenced documents are not supported.
 */
public class SwaggerApiDeclaration implements SwaggerDefinition {

    /**
     * The unescaped resource path without its leading slash, for example "orders" for "/orders".
     */
    private String name;
    private ApiListing listing;
    /**
     * Both the parsing of string models and the output JSON go through this mapper.
     */
    private ObjectMapper mapper;

    /**
     * @param name The name.
     * @param listing The actual ApiListing object.
     * @param mapper Used for json serialization.
     */
    public SwaggerApiDeclaration(String name, ApiListing listing, ObjectMapper mapper) {
        this.name = name;
        this.listing = listing;
        this.mapper = mapper;
    }

    @Override
    public void addReferencedDocument(String name, DefinitionDocument document) throws GException {
        throw new GException(ErrorCode.UNSUPPORTED_OPERATION, new Object[]{"addReferencedDocument"});
    }

    public DefinitionDocument getReferencedDocument(String name) throws GException {
        throw new GException(ErrorCode.UNSUPPORTED_OPERATION, new Object[]{"getReferencedDocument"});
    }

    public DefinitionDocument removeReferencedDocument(String name) throws GException {
        throw new GException(ErrorCode.UNSUPPORTED_OPERATION, new Object[]{"removeReferencedDocument"});
    }

    @Override
    public Map<String, DefinitionDocument> getReferencedDocuments() throws GException {
        // Returns null rather than an empty map; a declaration has no referenced documents.
        return null;
    }

    @Override
    public DataSource getContent(Map<String, String> preferences, ReferenceURLExporter exporter) throws GException {
        try {
            // Models may be stored as a raw JSON string; it must become a tree first, or it would
            // be written out as one quoted string instead of nested JSON.
            Object model = listing.getModels();
            if (model instanceof String)
                listing.setModels(mapper.readTree((String) model));

            // Preferences and exporter play no part; each call serializes the current state of the
            // listing.
            String json = mapper.writeValueAsString(listing);
            return new ReaderDataSource(new NoCloseReader(new StringReader(json)),
                    "utf-8", "application/json");
        } catch (IOException e) {
            // Jackson's parse and write errors are IOExceptions, so both cases come out as
            // IO_ERROR.
            throw new GException(DefinitionErrorCode.IO_ERROR, e);
        }
    }

    /**
     * @return The underlying swagger object.
     */
    public ApiListing getApiListing() {
        return listing;
    }

    public String getName() {
        return name;
    }

    public String getType() {
        return "swagger";
    }

}
