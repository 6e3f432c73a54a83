/*
 * Wraps a parsed javax.wsdl Definition with the location it came from, an optional name and
 * description, and a table of referenced documents keyed by name. getContent writes the Definition
 * as XML through a WSDLWriter into an in-memory buffer and returns that buffer as a read-only
 * DataSource. The factory is either set beforehand or created on the first getContent call and
 * then reused. ContentSource reads the outer name when asked, so renaming after getContent still
 * shows in the returned source.
 */
package com.ixroza.service.definition.wsdl;

import com.digev.fw.exception.GException;
import com.ixroza.io.OpenByteArrayOutputStream;
import com.ixroza.service.definition.DefinitionDocument;
import com.ixroza.service.definition.DefinitionErrorCode;
import com.ixroza.service.definition.ReferenceURLExporter;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import javax.activation.DataSource;
import javax.wsdl.Definition;
import javax.wsdl.WSDLException;
import javax.wsdl.factory.WSDLFactory;

/**
 * A WSDL 1.1 document; its content is the WSDL written as XML by its factory's writer.
 */
public class WSDLDefinition implements DefinitionDocument {

    private final Definition wsdl;
    private final String location;
    /**
     * Not final: stays null until setWSDLFactory or the first getContent call fills it.
     */
    private WSDLFactory factory;
    private String name;
    private String description;

    /**
     * A HashMap, so referenced documents come back in no set order.
     */
    private final Map<String, DefinitionDocument> refs = new HashMap<String, DefinitionDocument>();

    /**
     * @param wsdl The WSDL.
     * @param location The URI of the document the WSDL was made from.
     */
    public WSDLDefinition(Definition wsdl, String location) {
        this.wsdl = wsdl;
        this.location = location;
    }

    public void setWSDLFactory(WSDLFactory factory) {
        this.factory = factory;
    }

    public Definition getWSDL() {
        return wsdl;
    }

    public String getLocation() {
        return location;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    @Override
    public void addReferencedDocument(String name, DefinitionDocument document) throws GException {
        // A second document under the same name replaces the first.
        refs.put(name, document);
    }

    @Override
    public Map<String, DefinitionDocument> getReferencedDocuments() throws GException {
        // A read-only view, not a copy: documents added later show through it.
        return Collections.unmodifiableMap(refs);
    }

    @Override
    public DefinitionDocument getReferencedDocument(String name) throws GException {
        return refs.get(name);
    }

    @Override
    public DataSource getContent(Map<String, String> preferences, ReferenceURLExporter exporter) throws GException {
        try {
            // Created lazily; if newInstance fails it throws WSDLException, which is caught below
            // like a writing failure.
            if (factory == null)
                factory = WSDLFactory.newInstance();
            OpenByteArrayOutputStream buffer = new OpenByteArrayOutputStream();
            factory.newWSDLWriter().writeWSDL(wsdl, buffer);
            return new ContentSource(buffer);
        } catch (WSDLException e) {
            // Both factory and writer failures become an IO_ERROR GException with the
            // WSDLException as cause.
            throw new GException(DefinitionErrorCode.IO_ERROR, e);
        }
    }

    private class ContentSource implements DataSource {

        private final OpenByteArrayOutputStream content;

        ContentSource(OpenByteArrayOutputStream content) {
            this.content = content;
        }

        @Override
        public InputStream getInputStream() {
            // Reads only the first getCount bytes of the buffer, and each call gives a fresh
            // stream, so the content can be read any number of times.
            return new ByteArrayInputStream(content.getBuffer(), 0, content.getCount());
        }

        @Override
        public OutputStream getOutputStream() throws IOException {
            throw new IOException("read only");
        }

        @Override
        public String getContentType() {
            return "text/xml; charset=utf-8";
        }

        @Override
        public String getName() {
            // The enclosing document's name at call time, or null when it was never set.
            return name;
        }
    }
}
