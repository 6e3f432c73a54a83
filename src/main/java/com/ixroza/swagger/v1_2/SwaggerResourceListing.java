/*
 * Represents the root Swagger 1.2 resource listing (named "api-docs") and holds the API
 * declarations it points to. The converter fills in the ResourceListing and adds one declaration
 * per resource, keyed by its escaped path without the leading slash. Callers then fetch a
 * declaration by that key. getContent serializes only the ResourceListing itself, whose path
 * references tell clients which declaration names to ask for.
 */
package com.ixroza.swagger.v1_2;

import com.digev.fw.exception.GException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.ixroza.io.NoCloseReader;
import com.ixroza.io.ReaderDataSource;
import com.ixroza.service.definition.DefinitionDocument;
import com.ixroza.service.definition.DefinitionErrorCode;
import com.ixroza.service.definition.ReferenceURLExporter;
import com.ixroza.swagger.SwaggerDefinition;
import com.ixroza.swagger.model.v1_2.ResourceListing;

import java.io.IOException;
import java.io.StringReader;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import javax.activation.DataSource;

/**
 * Swagger definition that represents a swagger 1.2 resource listing.
 */
public class SwaggerResourceListing implements SwaggerDefinition {

    /**
     * Every resource listing has this same name, whatever WSDL it came from.
     */
    private static final String DOCUMENT_NAME = "api-docs";

    private ResourceListing resources;
    private ObjectMapper mapper;

    /**
     * Keyed by escaped resource path without the leading slash, such as "orders" or "_id_-x".
     * Adding a name that already exists replaces the earlier document.
     */
    private Map<String, DefinitionDocument> refs = new HashMap<String, DefinitionDocument>();

    /**
     * @param resources The resources.
     * @param mapper The JSON serializer.
     */
    public SwaggerResourceListing(ResourceListing resources, ObjectMapper mapper) {
        this.resources = resources;
        this.mapper = mapper;
    }

    public String getName() {
        return DOCUMENT_NAME;
    }

    public String getType() {
        return "swagger";
    }

    @Override
    public void addReferencedDocument(String name, DefinitionDocument document) throws GException {
        refs.put(name, document);
    }

    public DefinitionDocument getReferencedDocument(String name) throws GException {
        return refs.get(name);
    }

    public DefinitionDocument removeReferencedDocument(String name) throws GException {
        return refs.remove(name);
    }

    @Override
    public Map<String, DefinitionDocument> getReferencedDocuments() throws GException {
        // A read-only view: callers can see later additions but must use add and remove to change
        // the map.
        return Collections.unmodifiableMap(refs);
    }

    @Override
    public DataSource getContent(Map<String, String> preferences, ReferenceURLExporter exporter) throws GException {
        try {
            // The referenced declarations are not embedded; only the listing's own fields,
            // including its path references, are written.
            String json = mapper.writeValueAsString(resources);
            return new ReaderDataSource(new NoCloseReader(new StringReader(json)),
                    "utf-8", "application/json");
        } catch (IOException e) {
            throw new GException(DefinitionErrorCode.IO_ERROR, e);
        }
    }

    /**
     * @return The resource listings.
     */
    public ResourceListing getResourceListing() {
        return resources;
    }

}
