/*
 * Stores a Swagger schema as text inside a WSDL definition under a configured namespace and
 * language, and reads it back as a parsed tree. Writes go through WSDLManipulator and reads
 * through WSDLInspector, both keyed by the same namespace, and one mapper both serialises and
 * parses. The mapper and builder must be set before use. SwaggerParser.getSchemaHandler sets them
 * together with the language and namespace, which otherwise default to the JSON values.
 */
package com.ixroza.swagger.impl;

import com.digev.fw.exception.GException;
import com.digev.fw.log.Log;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.ixroza.fw.xml.DocumentBuilderSource;
import com.ixroza.swagger.SwaggerConstants;
import com.ixroza.swagger.SwaggerSchemaHandler;
import com.ixroza.wsdl.http.HttpSchema;
import com.ixroza.wsdl.http.WSDLInspector;
import com.ixroza.wsdl.http.WSDLManipulator;

import java.io.IOException;
import java.util.Map;

import javax.wsdl.Definition;

import org.apache.commons.lang.StringUtils;

public class SchemaHandlerImpl implements SwaggerSchemaHandler {

    private static final Log log = Log.getLog(SchemaHandlerImpl.class);

    private String namespace = SwaggerConstants.JSON_SCHEMA_NAMESPACE;
    private String language = SwaggerConstants.JSON_SCHEMA;

    private ObjectMapper mapper;
    private DocumentBuilderSource builder;

    public SchemaHandlerImpl() {

    }

    public SchemaHandlerImpl(ObjectMapper mapper) {
        this.mapper = mapper;
    }

    @Override
    public void setSchema(Object schema, Definition wsdl) throws GException {

        try {
            // An empty Map schema is skipped, leaving the definition without a schema entry; an
            // empty List or String is still written. Serialisation failures surface as a
            // GException.
            if (schema instanceof Map) {
                if (((Map) schema).isEmpty())
                    return;
            }

            WSDLManipulator manipulator = new WSDLManipulator(wsdl);
            manipulator.setBuilder(builder);
            manipulator.addSchema(language, namespace, getAsString(schema));
        } catch (JsonProcessingException e) {
            throw new GException(e);
        }
    }

    @Override
    public Object getSchema(Definition wsdl) {

        WSDLInspector inspector = new WSDLInspector(wsdl);

        // Looks up the text stored under the configured namespace; the result is null when nothing
        // is stored or the text is blank.
        HttpSchema result = inspector.getSchema(namespace);

        if (result != null) {

            String s = result.getSchema();

            if (StringUtils.isNotBlank(s)) {
                try {
                    return mapper.readTree(s);

                } catch (JsonProcessingException e) {
                    log.error(e);

                } catch (IOException e) {
                    log.error(e);
                }

                // Reached only when parsing failed: the raw text is returned, so callers may get
                // either a JsonNode tree or a String.
                return s;
            }

        }

        return null;
    }

    /**
     * Strings are stored verbatim; other objects are written by the mapper, as JSON or YAML
     * depending on which mapper was set.
     */
    protected String getAsString(Object schema) throws JsonProcessingException {
        if (schema instanceof String) {
            return (String) schema;
        } else {
            return mapper.writeValueAsString(schema);
        }
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public void setNamespace(String namespace) {
        this.namespace = namespace;
    }

    public void setObjectMapper(ObjectMapper mapper) {
        this.mapper = mapper;
    }

    public void setBuilder(DocumentBuilderSource builder) {
        this.builder = builder;
    }
}
