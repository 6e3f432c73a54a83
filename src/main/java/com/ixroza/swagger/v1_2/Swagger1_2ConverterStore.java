/*
 * Exposes WSDL definitions held in another store as Swagger 1.2 documents, converting them only
 * when content or a referenced document is read. getDefinitions looks up the wrapped store's
 * "wsdl" entry and checks that it is a parsed WSDL with at least one HTTP binding. If so, it
 * returns a one-entry set whose "swagger" document is a LazyConversionDocument. That document runs
 * the converter on every read and serves the resulting resource listing or one of its API
 * declarations. Both setters must be called before getDefinitions, and every write method leaves
 * the wrapped store untouched.
 */
package com.ixroza.swagger.v1_2;

import com.digev.fw.exception.ErrorCode;
import com.digev.fw.exception.GException;
import com.ixroza.service.definition.DefinitionDocument;
import com.ixroza.service.definition.DefinitionSet;
import com.ixroza.service.definition.DefinitionStore;
import com.ixroza.service.definition.ReferenceURLExporter;
import com.ixroza.service.definition.beans.SimpleDefinitionSet;
import com.ixroza.service.definition.wsdl.WSDLDefinition;
import com.ixroza.swagger.SwaggerDefinition;
import com.ixroza.wsdl.http.HttpBinding;
import com.ixroza.wsdl.http.WSDLInspector;

import java.util.Map;

import javax.activation.DataSource;
import javax.wsdl.Definition;

/**
 * A definition store that dynamically converts WSDL 1.1 (HTTP) definitions into swagger 1.2 definitions.
 */
public class Swagger1_2ConverterStore implements DefinitionStore {
    /**
     * Shared by every LazyConversionDocument this store creates; each content or reference read
     * calls it anew, so nothing converted is kept between calls.
     */
    private WSDLToSwagger1_2 converter;
    /**
     * Source of the WSDL definition sets; this store only reads from it.
     */
    private DefinitionStore store;

    /**
     * @param converter The converter to use.
     */
    public void setConverter(WSDLToSwagger1_2 converter) {
        this.converter = converter;
    }

    /**
     * @param store The underlying store of wsdls.
     */
    public void setWsdlStore(DefinitionStore store) {
        this.store = store;
    }

    /**
     * Does nothing: conversions are derived on demand, so there is nothing to add here.
     */
    public void addDefinitions(String key, String organization, DefinitionSet documents) throws GException {
    }

    public void addDefinitions(String key, String organization, String name, String description, String qname,
            DefinitionSet documents) throws GException {
    }

    @Override
    public DefinitionSet getDefinitions(String key, Map<String, String> preferences) throws GException {
        // Preferences pass straight through to the wrapped store; they are not used for the
        // conversion itself.
        DefinitionSet wsdls = store.getDefinitions(key, preferences);
        // A set without a "wsdl" entry has nothing to convert, so the key is treated as not found.
        if (wsdls == null || wsdls.getDefinition("wsdl") == null)
            return null;

        DefinitionDocument definition = wsdls.getDefinition("wsdl");
        // Only parsed WSDL documents can be converted; any other document type under "wsdl" yields
        // null.
        if (definition instanceof WSDLDefinition) {
            Definition wsdl = ((WSDLDefinition) definition).getWSDL();

            if (wsdl != null) {
                WSDLInspector inspector = new WSDLInspector(wsdl);
                // The bindings are checked only so that WSDLs with no HTTP binding are rejected up
                // front; the conversion reruns later when content is read.
                HttpBinding[] bindings = inspector.getBindings();

                if (bindings == null || bindings.length == 0)
                    return null;

                DefinitionSet result = new SimpleDefinitionSet();
                // Wraps the original document rather than its Definition, so a WSDL that later
                // turns null makes reads return null instead of failing.
                result.addDefinition("swagger", new LazyConversionDocument((WSDLDefinition) definition));
                return result;
            }
        }

        return null;
    }

    /**
     * A definition document that will dynamically populate a swagger document from a wrapped
     * WSDL document.
     */
    protected class LazyConversionDocument implements SwaggerDefinition {
        /**
         * The wrapped WSDL document; its name is reused as this document's name.
         */
        private WSDLDefinition definition;

        public LazyConversionDocument(WSDLDefinition wsdl) {
            definition = wsdl;
        }

        public String getName() {
            return definition.getName();
        }

        public String getType() {
            return "swagger";
        }

        @Override
        public void addReferencedDocument(String name, DefinitionDocument document) throws GException {
            // The referenced documents come from the conversion, so they cannot be added by hand.
            throw new GException(ErrorCode.UNSUPPORTED_OPERATION, new String[]{"addReferencedDocument"});
        }

        public DefinitionDocument getReferencedDocument(String name) throws GException {
            Definition wsdl = definition.getWSDL();
            if (wsdl != null) {
                // Converts the whole WSDL again just to pick out one API declaration, which is
                // keyed by its escaped path without the leading slash (for example "orders").
                SwaggerDefinition swagger = converter.convert(wsdl);
                if (swagger != null) {
                    Map<String, DefinitionDocument> refs = swagger.getReferencedDocuments();
                    return refs.get(name);
                }
            }
            return null;
        }

        public DefinitionDocument removeReferencedDocument(String name) throws GException {
            throw new GException(ErrorCode.UNSUPPORTED_OPERATION, new String[]{"removeReferencedDocument"});
        }

        @Override
        public Map<String, DefinitionDocument> getReferencedDocuments() throws GException {
            // Returns null rather than a map; single declarations are reached through
            // getReferencedDocument.
            return null;
        }

        @Override
        public DataSource getContent(Map<String, String> preferences, ReferenceURLExporter exporter) throws GException {
            Definition wsdl = definition.getWSDL();
            if (wsdl != null) {
                SwaggerDefinition swagger = converter.convert(wsdl);
                if (swagger != null) {
                    // The caller's preferences and exporter are not passed on; the resource
                    // listing is serialized with nulls for both.
                    return swagger.getContent(null, null);
                }
            }
            return null;
        }

    }

    /**
     * Reports that nothing was removed, since this store owns no definitions.
     */
    public boolean removeDefinitions(String key) throws GException {
        return false;
    }

    public void updateDefinitions(String key, String name, String description) throws GException {
    }

    public void updateDefinitions(String key, DefinitionSet documents) throws GException {
    }

}
